/*
 * Sets up the print dialog for GroupiePlus global-stiffness images and builds the pages itself
 * instead of using the superclass's page building. On OK, the preview image of each enabled shot
 * is split into pieces. Each piece becomes a one-image CurvePage titled with its load case. The
 * resulting array replaces the print element's pages, and then the print wizard is told to update.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.image.BufferedImage;
import java.text.ParseException;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.GroupiePlusGlobalStiffnessGraphicalResultPrintShot;
import evrilio.foxta.gui.print.printshot.PrintShot;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.metier.module.Groupie;

public class GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog extends GraphicalResultConfigurationDialog {

	public GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog(PrintElement elementImpression) {
		super(elementImpression, Resource.getLabel("configuration_impression_raideurs_globales_groupie_plus"), GroupiePlusGlobalStiffnessGraphicalResultPrintShot.class);
	}

	@Override
	protected PrintShot<?> createNewPrintShot() {
		return ((GroupiePlusResultPanel) MainFrame.getMainFrame().getResultPanel(GroupiePlusResultPanel.class)).getGlobalStiffnessPrintShot();
	}

	@Override
	protected CurvePage.Format getFormat() {
		return CurvePage.Format.UNE_IMAGE;
	}

	@Override
	protected void doOk() {
		List2<Page> pages = (List2) new SmartList();
		for (int i = 0; i < printShotList.getModel().getSize(); i++) {
			GroupiePlusGlobalStiffnessGraphicalResultPrintShot printShot = (GroupiePlusGlobalStiffnessGraphicalResultPrintShot) printShotList.getModel().getElementAt(i);
			// Disabled shots add no pages. If no shot is enabled, the element gets an empty page
			// array.
			if (printShot.isEnabled()) {
				BufferedImage[] bufferedImages = printShot.getPreviewImage().getDividedBufferedImages();
				for (int j = 0; j < bufferedImages.length; j++) {
					List2<PictureBlock> blocks = (List2) new SmartList();
					// Piece j is labelled by getLoadIndices()[j], so the index array must be at
					// least as long as the piece array, or ArrayIndexOutOfBoundsException is
					// thrown.
					blocks.add(new PictureBlock(getLoadString(printShot.getLoadIndices()[j]), bufferedImages[j]));
					pages.add(new CurvePage(getLoadString(printShot.getLoadIndices()[j]),
							blocks, CurvePage.Format.UNE_IMAGE, 20));
				}
			}
		}
		elementImpression.setPages((Page[]) pages.toArray(new Page[pages.size()]));
		PrintWizard.getPrintWizard().updatePages();
	}

	/**
	 * Shows the zero-based index as a one-based number (index 0 prints 1), followed by Tx, My, Ty,
	 * Mx, Tz and Mz in that order, each formatted with DECIMAL_FORMATTER_00. A component that
	 * fails to format is printed as # and the rest still appear.
	 */
	public static String getLoadString(int index) {
		Groupie.ExternalLoad load = Groupie.MODULE.getExternalLoad(index);
		String s = Resource.getLabel("cas_chargement2") + " " + (index + 1) + " : Tx=";
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTx());
		} catch (ParseException e) {
			s += "#";
		}
		s += " My=";
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMy());
		} catch (ParseException e) {
			s += "#";
		}
		s += " Ty=";
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTy());
		} catch (ParseException e) {
			s += "#";
		}
		s += " Mx=";
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMx());
		} catch (ParseException e) {
			s += "#";
		}
		s += " Tz=";
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getTz());
		} catch (ParseException e) {
			s += "#";
		}
		s += " Mz=";
		try {
			s += GUIFactory.DECIMAL_FORMATTER_00.valueToString(load.getMz());
		} catch (ParseException e) {
			s += "#";
		}
		return s;
	}
}
