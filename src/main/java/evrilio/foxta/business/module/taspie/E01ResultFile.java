/*
 * Builds the file name of a Taspie variant's ".E01" result file for the exchange-file contract.
 * The name depends on where the file is stored, and the file is reported as neither always present
 * nor protected from deletion.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.gui.MainFrame;

public class E01ResultFile implements ExchangeFile<TaspieVariant> {

	public String getName(StorageLocation storageLocation, TaspieVariant variant) {
		if (storageLocation == StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER) {
			String string = variant.getEnclosingModule().getModuleBigram() + "." + variant.getSerial();
			// Drops the last two characters of the joined text before adding the extension. For
			// example, bigram "TP" and serial "12345" give "TP.12345", then "TP.123.E01".
			return string.substring(0, string.length() - 2) + ".E01";
		} else {
			// For other locations the name uses the current project name and the variant's index
			// within its module, e.g. "Site[TP]-2.E01".
			String string = MainFrame.getMainFrame().getProject().getName() + "[" + variant.getEnclosingModule().getModuleBigram() + "]-" + variant.getEnclosingModule().getVariantIndex(variant);
			return string + ".E01";
		}
	}

	public boolean isAlwaysPresent() {
		return false;
	}

	public boolean isNotToBeDeleted() {
		return false;
	}
	
	public String getExtension() {
		return ".E01";
	}
	
}
