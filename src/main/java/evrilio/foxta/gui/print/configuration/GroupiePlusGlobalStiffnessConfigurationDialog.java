/*
 * Sets up printing of Groupie Plus global-stiffness snapshots and replaces the inherited page
 * building with one page per load case. doOk walks every snapshot in the list model and splits
 * each enabled snapshot's preview into its divided images. It pairs image j with load index j and
 * titles both the picture block and its page with getLoadString. The built pages go to the print
 * element, and the print wizard is then told to refresh its pages.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.image.BufferedImage;
import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;

public class GroupiePlusGlobalStiffnessConfigurationDialog extends ResultConfigurationDialog {

	public GroupiePlusGlobalStiffnessConfigurationDialog( final PrintElement elementImpression ) {
		super(elementImpression, Resource.getLabel("configuration_impression_raideurs_globales_groupie_plus"), GroupiePlusGlobalStiffnessPrintShot.class); //$NON-NLS-1$
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel()).getGlobalStiffnessPrintShot();
	}

	@Override
	protected Format getFormat() {
		return Format.UNE_IMAGE;
	}
	
	@Override
	protected void doOk() {
		List2<Page> pages = new SmartList<Page>();
		for (int i=0 ; i<printShotList.getModel().getSize() ; i++) {
			GroupiePlusGlobalStiffnessPrintShot printShot = (GroupiePlusGlobalStiffnessPrintShot) printShotList.getModel().getElementAt(i);
			if (printShot.isEnabled()) {
				BufferedImage[] bufferedImages = printShot.getPreviewImage().getDividedBufferedImages();
				for (int j=0 ; j<bufferedImages.length ; j++) {
					List2<PictureBlock> blocks = new SmartList<PictureBlock>();
					// getLoadIndices() needs at least as many entries as there are divided images,
					// or this throws ArrayIndexOutOfBoundsException. For example, two images with
					// indices {3,5} give pages for load cases 4 and 6.
					blocks.add(new PictureBlock(getLoadString(printShot.getLoadIndices()[j], printShot.getVariant()), bufferedImages[j]));
					// The page format is fixed to UNE_IMAGE here rather than read from
					// getFormat(), and the block and page share the same caption.
					pages.add(new CurvePage(getLoadString(printShot.getLoadIndices()[j], printShot.getVariant()), blocks, Format.UNE_IMAGE, 20));
				}
			}
		}
		elementImpression.setPages(pages.toArray(new Page[pages.size()]));
		PrintWizard.getPrintWizard().updatePages();
	}
	
	/**
	 * Builds the caption for a zero-based load index, shown as index+1, followed by Tx, My, Ty,
	 * Mx, Tz and Mz in that order, each formatted with DECIMAL_FORMATTER_00. A component whose
	 * formatting throws ParseException is written as "#" and the remaining components still print.
	 */
	public static String getLoadString(final int index, GroupieVariant variant) {
		ExternalLoad load = variant.getExternalLoad(index);
		String s = Resource.getLabel("cas_chargement2")+" "+(index+1)+" : Tx="; //$NON-NLS-1$ //$NON-NLS-2$
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTx());
		} catch (ParseException e) {
			s += "#"; //$NON-NLS-1$
		}
		s += " My="; //$NON-NLS-1$
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMy());
		} catch (ParseException e) {
			s += "#"; //$NON-NLS-1$
		}
		s += " Ty="; //$NON-NLS-1$
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTy());
		} catch (ParseException e) {
			s += "#"; //$NON-NLS-1$
		}
		s += " Mx="; //$NON-NLS-1$
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMx());
		} catch (ParseException e) {
			s += "#"; //$NON-NLS-1$
		}
		s += " Tz="; //$NON-NLS-1$
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTz());
		} catch (ParseException e) {
			s += "#"; //$NON-NLS-1$
		}
		s += " Mz="; //$NON-NLS-1$
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMz());
		} catch (ParseException e) {
			s += "#"; //$NON-NLS-1$
		}
		return s;
	}
	
}
