/*
 * Names a temporary result file "taspie.tmp", the same for every storage location and variant. It
 * is optional and may be deleted.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;

public class TaspieTmpResultFile
implements ExchangeFile<TaspieVariant>
{

	@Override
	public String getName(final StorageLocation storageLocation, final TaspieVariant variant)
	{
		return "taspie.tmp";
	}

	@Override
	public boolean isAlwaysPresent()
	{
		return false;
	}

	@Override
	public boolean isNotToBeDeleted()
	{
		return false;
	}

	@Override
	public String getExtension()
	{
		return ".tmp";
	}

}
