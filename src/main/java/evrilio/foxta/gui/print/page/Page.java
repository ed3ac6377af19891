/*
 * Defines what every printable page must offer: drawing its content, taking the report to show,
 * finding the block under a point and giving its orientation. It also holds shared layout
 * constants, with the sizes measured in dpi.
 */
package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;
import java.awt.print.Printable;

import evrilio.foxta.gui.print.PrintConstants;
import evrilio.foxta.gui.print.Report;
import evrilio.foxta.gui.print.block.Block;

public interface Page extends Printable
{
	void drawContent(Graphics2D g2d, int textLength, int textHeight, boolean paraphe);

	/**
	 * Méthode appelée pour définir le rapport que doit afficher cette page
	 *
	 * @param report le rapport à afficher.
	 */
	void setReport(Report report);

	/**
	 * DataPage returns the first block containing the point, or null when none does.
	 */
	Block getBlocUnder(int x, int y);

	int getOrientation();


	/**
	 * Fixed origin for placing blocks; the mid-page values are where DataPage starts its second,
	 * right-hand column.
	 */
	int TOP_LEFT_CORNER_X = 35;
	int TOP_LEFT_CORNER_Y = 35;
	int MID_PAGE_X_LANDSCAPE = 560;
	int MID_PAGE_X_PORTRAIT = 380;

	// Paysage
	int MARGIN_X_LANDSCAPE = (int) PrintConstants.fromCmTodpi(0.8);
	int MARGIN_Y_LANDSCAPE = (int) PrintConstants.fromCmTodpi(0.7);

	// En dpi
	int TOTAL_WIDTH_LANDSCAPE = (int) PrintConstants.fromCmTodpi(29.7D);
	int TOTAL_HEIGHT_LANDSCAPE = (int) PrintConstants.fromCmTodpi(21D);

	/**
	 * The printable area is the full A4 size minus a margin on each side, so each margin counts
	 * twice.
	 */
	int PRINTABLE_WIDTH_LANDSCAPE = TOTAL_WIDTH_LANDSCAPE - 2 * MARGIN_X_LANDSCAPE;
	int PRINTABLE_HEIGHT_LANDSCAPE = TOTAL_HEIGHT_LANDSCAPE - 2 * MARGIN_Y_LANDSCAPE;

	// Portrait
	int MARGIN_X_PORTRAIT = (int) PrintConstants.fromCmTodpi(0.7);
	int MARGIN_Y_PORTRAIT = (int) PrintConstants.fromCmTodpi(0.8);

	// En dpi
	int TOTAL_WIDTH_PORTRAIT = (int) PrintConstants.fromCmTodpi(21D);
	int TOTAL_HEIGHT_PORTRAIT = (int) PrintConstants.fromCmTodpi(29.7D);

	int PRINTABLE_WIDTH_PORTRAIT = TOTAL_WIDTH_PORTRAIT - 2 * MARGIN_X_PORTRAIT;
	int PRINTABLE_HEIGHT_PORTRAIT = TOTAL_HEIGHT_PORTRAIT - 2 * MARGIN_Y_PORTRAIT;
}
