/*
 * Collects pages into a printable book, each paired with an A4 portrait format whose printable
 * area is the whole sheet, and gives every page a link back to this report.
 */
package evrilio.foxta.gui.print;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import evrilio.common.Common;
import evrilio.foxta.gui.print.page.Page;

/**
 * Report
 * 
 */
public class Report extends Book {

    /**
     * Add page
     * 
     * @param page
     *            page to add
     */
    public void addPage(Page page) {
        // Orientation 0 is logged as LANDSCAPE and any other value as PORTRAIT.
        Common.getLogger().debug(
                "Adding page "
                        + page.getClass().getSimpleName()
                        + "/"
                        + (page.getOrientation() == 0 ? "LANDSCAPE"
                                : "PORTRAIT") + "...");

        // A4 portrait paper, the whole sheet being printable
        PageFormat pageFormat = new PageFormat();
        pageFormat.setOrientation(PageFormat.PORTRAIT);
        Paper paper = new Paper();
        // The size and printable area both use 21 by 29.7 cm, converted at 72 dpi.
        paper.setSize(PrintConstants.fromCm72dpi(21), PrintConstants.fromCm72dpi(29.7));
        paper.setImageableArea(0, 0, PrintConstants.fromCm72dpi(21), PrintConstants.fromCm72dpi(29.7));
        pageFormat.setPaper(paper);

        // This Page
        append(page, pageFormat);

        // Reference to this report
        page.setReport(this);
    }
}
