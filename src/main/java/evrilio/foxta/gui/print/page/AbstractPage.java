/*
 * Draws one printed or previewed FoXta sheet: a white page with a framed printable area, a title
 * strip (cartouche) along the bottom, the subclass's own content and, for evaluation or unknown
 * licences, a diagonal watermark. print() is the Printable entry point: it rotates landscape
 * pages, scales page units down to printer points, then calls drawContent() with the page count
 * from the report. It undoes both transforms afterwards in reverse order. drawContent() can also
 * be called directly with preview set to true, which skips the transform block. Only draw() and
 * getOrientation() are left to subclasses, and setReport() must run before printing for the page
 * count to be non-zero.
 */
package evrilio.foxta.gui.print.page;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.SimpleDateFormat;
import java.util.Date;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.Resource;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.PrintConstants;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.Report;
import evrilio.foxta.gui.print.block.Block;

/**
 * <p>
 * Implementation partielle de l'interface Page : elle implémente toutes les méthodes, sauf "draw"
 * </p>
 * <p>
 * Cette classe implémente Printable en définissant les dimensions des sassis FoXta
 * </p>
 */
public abstract class AbstractPage implements Page {

    /**
     * x of the first vertical divider in the landscape cartouche, 8 cm converted to page units.
     */
    private static final int FIRST_SEPARATOR_X_LANDSCAPE = (int) PrintConstants.fromCmTodpi(8);

    /**
     * x of the second landscape divider, 18.5 cm in page units; project, module and calculation
     * title are written to its right.
     */
    private static final int SECOND_SEPARATOR_X_LANDSCAPE = (int) PrintConstants.fromCmTodpi(18.5);

    /**
     * Hauteur du cartouche (int) pour le mode paysage
     */
    protected static final int CARTOUCHE_HEIGHT_LANDSCAPE = 30;

    /**
     * The single portrait divider sits at 8 cm; all portrait text is stacked to its right.
     */
    private static final int SEPARATOR_X_PORTRAIT = (int) PrintConstants.fromCmTodpi(8);

    static {
        // Runs once when the class is loaded and logs the landscape sheet geometry at debug level.
        Common.getLogger().debug("For landcape :");
        Common.getLogger().debug("- Horizontal margin is " + MARGIN_X_LANDSCAPE + " pixels");
        Common.getLogger().debug("- Vertical margin is " + MARGIN_Y_LANDSCAPE + " pixels");
        Common.getLogger().debug("- Width of a sheet is " + TOTAL_WIDTH_LANDSCAPE + " pixels");
        Common.getLogger().debug("- Height of a sheet is " + TOTAL_HEIGHT_LANDSCAPE + " pixels");
        Common.getLogger().debug("- Width of the printable part of a sheet is " + PRINTABLE_WIDTH_LANDSCAPE + " pixels");
        Common.getLogger().debug(
                "- Height of the printable part of a sheet is " + PRINTABLE_HEIGHT_LANDSCAPE + " pixels");
    }

    /**
     * Hauteur du cartouche (int) pour le mode portrait
     */
    protected static final int CARTOUCHE_HEIGHT_PORTRAIT = 45;

    /**
     * Rapport
     */
    protected Report report;

    /**
     * {@inheritDoc}
     */
    @Override
    public Block getBlocUnder(int x, int y) {
        // By default nothing on the page can be picked; pages with selectable blocks, such as
        // CurvePage, override this.
        return null;
    }

    /**
     * Permet de dessiner le contenu d'une page
     * 
     * @param g2d
     *            Le plugin graphique sur lequel le contenu va être dessiné
     */
    protected abstract void draw(Graphics2D g2d);

    /**
     * {@inheritDoc}
     */
    @Override
    public void drawContent(Graphics2D g2d, int pageIndex, int pagesCount, boolean preview) {
        // #########################
        // La première chose qu'on doit faire, c'est de transformer le Graphics2D passé en paramètres 
        // pour dessiner aux bonnes dimensions
        if (!preview) {
            // 1 : portrait
            if (getOrientation() == 1) {
                // Portrait only: a quarter turn, then a shift of -842 in y, moves the rotated
                // content back into the visible area.
                g2d.rotate(Math.PI / 2d);
                g2d.translate(0, -842);
            }
            // An extra shrink from page units to 72 dpi points on top of the scale applied in
            // print, applied only outside preview.
            double echelle = PrintConstants.fromCm72dpi(1) / PrintConstants.fromCmTodpi(1);
            g2d.scale(echelle, echelle);
        }
        // #########################

        // 0 : paysage
        if (getOrientation() == 0) {
            // Landscape: fill the whole sheet white first so the preview shows blank paper, then
            // switch to black for every stroke and text after this point.
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, TOTAL_WIDTH_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE);
            g2d.setColor(Color.BLACK);

            // Frame around the printable area, inset by the margins.
            g2d.drawRect(MARGIN_X_LANDSCAPE, MARGIN_Y_LANDSCAPE, PRINTABLE_WIDTH_LANDSCAPE, PRINTABLE_HEIGHT_LANDSCAPE);

            // The top edge of the cartouche lies one cartouche height (30 units) above the
            // printable height; every text offset below, such as yLigne + 23, is measured from
            // this line.
            int yLigne = PRINTABLE_HEIGHT_LANDSCAPE - CARTOUCHE_HEIGHT_LANDSCAPE;
            g2d.drawLine(MARGIN_X_LANDSCAPE, yLigne, TOTAL_WIDTH_LANDSCAPE - MARGIN_X_LANDSCAPE, yLigne);

            // The translation is set first and the 0.38 scale concatenated after it, so the logo
            // shrinks about the cartouche's top-left corner instead of about the origin.
            AffineTransform affineTransform = AffineTransform.getTranslateInstance(MARGIN_X_LANDSCAPE, yLigne);
            affineTransform.concatenate(AffineTransform.getScaleInstance(0.38, 0.38));

            g2d.drawImage(Images.EVRILIO.getIcon(1F).getImage(), affineTransform, null);

            // The first divider runs from the cartouche line down to the bottom margin and
            // separates the logo and product name from the date and licence column.
            g2d.drawLine(FIRST_SEPARATOR_X_LANDSCAPE, yLigne, FIRST_SEPARATOR_X_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE
                    - MARGIN_Y_LANDSCAPE);

            // Product name in bold 15 and its label in plain 10 beneath it, both 170 units right
            // of the margin, to the right of the logo.
            g2d.setFont(PrintConstants.ARIAL_GRAS_15);
            g2d.drawString("FoXta v4", MARGIN_X_LANDSCAPE + 170, yLigne + 30);
            g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
            g2d.drawString("v4.1.17", MARGIN_X_LANDSCAPE + 170, yLigne + 40);

            g2d.drawLine(SECOND_SEPARATOR_X_LANDSCAPE, yLigne, SECOND_SEPARATOR_X_LANDSCAPE, TOTAL_HEIGHT_LANDSCAPE
                    - MARGIN_Y_LANDSCAPE);

            g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
            // "FR" selects a day-first date pattern; any other language value selects month-first,
            // both followed by the time. The date is taken when the page is drawn, not when the
            // report was built.
            String date = new SimpleDateFormat(MainFrame.getMainFrame().getManager().getLangue()
                    .equals("FR") ? "dd/MM/yyyy - HH:mm:ss" : "MM/dd/yyyy - HH:mm:ss").format(new Date());
            g2d.drawString(Resource.getLabel("imprime_le") + " : " + date, FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne
                    + 23);

            // Licence line: an evaluation licence shows its label; otherwise the key's company
            // name is shown, or "Demo" when there is none. Any exception thrown while reading the
            // licence also yields "Demo", so the cartouche is drawn anyway.
            try {
                if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION) {
                    g2d.drawString(Resource.getLabel("licence_evaluation"), FIRST_SEPARATOR_X_LANDSCAPE + 10,
                            yLigne + 37);
                } else if (DllLink.getKeyInfo().getCompanyName1() != null) {
                    if (DllLink.getKeyInfo().getCompanyName2() != null) {
                        // Both company names are joined by a space and trimmed, so an empty second
                        // name leaves no trailing space.
                        g2d.drawString(Resource.getLabel("calcul_realise_par")
                                + " : "
                                + (DllLink.getKeyInfo().getCompanyName1() + " " + DllLink.getKeyInfo()
                                        .getCompanyName2()).trim(), FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
                    } else {
                        g2d.drawString(Resource.getLabel("calcul_realise_par") + " : "
                                + DllLink.getKeyInfo().getCompanyName1(), FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
                    }
                } else {
                    g2d.drawString(Resource.getLabel("calcul_realise_par") + " : Demo",
                            FIRST_SEPARATOR_X_LANDSCAPE + 10, yLigne + 37);
                }
            } catch (Exception e) {
                g2d.drawString(Resource.getLabel("calcul_realise_par") + " : Demo", FIRST_SEPARATOR_X_LANDSCAPE + 10,
                        yLigne + 37);
            }

            // Project, module and variant are read from the main frame at draw time, so every page
            // shows the state current when it is rendered.
            Variant<?> currentVariant = MainFrame.getMainFrame().getCurrentModule().getCurrentVariant();
            g2d.drawString(Resource.getLabel("projet") + " : "
                    + MainFrame.getMainFrame().getProject().getName(), SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 16);
            String moduleString = Resource.getLabel("module") + " : "
                    + MainFrame.getMainFrame().getCurrentModule().getName();
            // The case index is shown 1-based: index 0 in a module with 3 variants prints "(…
            // 1/3)".
            moduleString = moduleString
                    + " ("
                    + Resource.getLabel("cas")
                    + " "
                    + (currentVariant.getEnclosingModule().getCurrentVariantIndex() + 1)
                    + "/"
                    + currentVariant.getEnclosingModule().getVariantCount() + ")";
            g2d.drawString(moduleString, SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 30);

            // Each variant type exposes its title in its own way; two types read it through a
            // property. Any other type prints an empty title after the label.
            String calculationTitle;
            if (currentVariant instanceof FondprofVariant) {
                calculationTitle = ((FondprofVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof FondsupVariant) {
                calculationTitle = ((FondsupVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof GroupieVariant) {
                calculationTitle = ((GroupieVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof PiecoefVariant) {
                calculationTitle = ((PiecoefVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof SemiprofVariant) {
                calculationTitle = ((SemiprofVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof TasnegVariant) {
                calculationTitle = ((TasnegVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof TaspieVariant) {
                calculationTitle = ((TaspieVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof TasplaqVariant) {
                calculationTitle = ((TasplaqVariant) currentVariant).calculationTitleProperty().get();
            } else if (currentVariant instanceof TasseldoVariant) {
                calculationTitle = ((TasseldoVariant) currentVariant).calculationTitleProperty().get();
            } else {
                calculationTitle = "";
            }

            g2d.drawString(Resource.getLabel("titre_calcul") + " : " + calculationTitle,
                    SECOND_SEPARATOR_X_LANDSCAPE + 10, yLigne + 44);

            // The project file path and page number are written in 7 pt just below the bottom
            // margin line (+8), outside the frame.
            g2d.setFont(PrintConstants.ARIAL_PLAIN_7);
            g2d.drawString(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath(), MARGIN_X_LANDSCAPE,
                    TOTAL_HEIGHT_LANDSCAPE - MARGIN_Y_LANDSCAPE + 8);
            // pageIndex is 0-based, so index 0 of 4 prints "1/4". With no report set, pagesCount
            // is 0 and this prints "1/0".
            g2d.drawString(Resource.getLabel("page") + " " + (pageIndex + 1) + "/" + pagesCount,
                    TOTAL_WIDTH_LANDSCAPE - MARGIN_X_LANDSCAPE - 40, TOTAL_HEIGHT_LANDSCAPE - MARGIN_Y_LANDSCAPE + 8);
        } else {
            // Portrait uses the same layout, but the cartouche is 45 units tall, so the five lines
            // of text (12, 26, 40, 54, 68 below the line) fit in one column right of the single
            // divider.
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, TOTAL_WIDTH_PORTRAIT, TOTAL_HEIGHT_PORTRAIT);
            g2d.setColor(Color.BLACK);

            g2d.drawRect(MARGIN_X_PORTRAIT, MARGIN_Y_PORTRAIT, PRINTABLE_WIDTH_PORTRAIT, PRINTABLE_HEIGHT_PORTRAIT);

            int yLigne = PRINTABLE_HEIGHT_PORTRAIT - CARTOUCHE_HEIGHT_PORTRAIT;
            g2d.drawLine(MARGIN_X_PORTRAIT, yLigne, TOTAL_WIDTH_PORTRAIT - MARGIN_X_PORTRAIT, yLigne);

            // The logo sits 7 units below the cartouche line and is scaled by 0.38, as in
            // landscape.
            AffineTransform affineTransform = AffineTransform.getTranslateInstance(MARGIN_X_LANDSCAPE, yLigne + 7);
            affineTransform.concatenate(AffineTransform.getScaleInstance(0.38, 0.38));

            g2d.drawImage(Images.EVRILIO.getIcon(1F).getImage(), affineTransform, null);

            g2d.drawLine(SEPARATOR_X_PORTRAIT, yLigne, SEPARATOR_X_PORTRAIT, TOTAL_HEIGHT_PORTRAIT - MARGIN_Y_PORTRAIT);

            g2d.setFont(PrintConstants.ARIAL_GRAS_15);
            g2d.drawString("FoXta v4", MARGIN_X_PORTRAIT + 170, yLigne + 30);
            g2d.setFont(PrintConstants.ARIAL_PLAIN_10);
            g2d.drawString("v4.1.17", MARGIN_X_PORTRAIT + 170, yLigne + 40);

            g2d.setFont(PrintConstants.ARIAL_PLAIN_10);

            Variant<?> currentVariant = MainFrame.getMainFrame().getCurrentModule().getCurrentVariant();

            String date = new SimpleDateFormat(MainFrame.getMainFrame().getManager().getLangue()
                    .equals("FR") ? "dd/MM/yyyy - HH:mm:ss" : "MM/dd/yyyy - HH:mm:ss").format(new Date());
            g2d.drawString(Resource.getLabel("imprime_le") + " : " + date, SEPARATOR_X_PORTRAIT + 10, yLigne + 12);

            // Same licence fallback as in landscape: evaluation label, company name(s), or "Demo",
            // including when an exception is thrown.
            try {
                if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION) {
                    g2d.drawString(Resource.getLabel("licence_evaluation"), SEPARATOR_X_PORTRAIT + 10, yLigne + 26);
                } else if (DllLink.getKeyInfo().getCompanyName1() != null) {
                    if (DllLink.getKeyInfo().getCompanyName2() != null) {
                        g2d.drawString(Resource.getLabel("calcul_realise_par")
                                + " : "
                                + (DllLink.getKeyInfo().getCompanyName1() + " " + DllLink.getKeyInfo()
                                        .getCompanyName2()).trim(), SEPARATOR_X_PORTRAIT + 10, yLigne + 26);
                    } else {
                        g2d.drawString(Resource.getLabel("calcul_realise_par") + " : "
                                + DllLink.getKeyInfo().getCompanyName1(), SEPARATOR_X_PORTRAIT + 10, yLigne + 26);
                    }
                } else {
                    g2d.drawString(Resource.getLabel("calcul_realise_par") + " : Demo", SEPARATOR_X_PORTRAIT + 10,
                            yLigne + 26);
                }
            } catch (Exception e) {
                g2d.drawString(Resource.getLabel("calcul_realise_par") + " : Demo", SEPARATOR_X_PORTRAIT + 10,
                        yLigne + 26);
            }

            g2d.drawString(Resource.getLabel("projet") + " : "
                    + MainFrame.getMainFrame().getProject().getName(), SEPARATOR_X_PORTRAIT + 10, yLigne + 40);
            String moduleString = Resource.getLabel("module") + " : "
                    + MainFrame.getMainFrame().getCurrentModule().getName();
            moduleString = moduleString
                    + " ("
                    + Resource.getLabel("cas")
                    + " "
                    + (currentVariant.getEnclosingModule().getCurrentVariantIndex() + 1)
                    + "/"
                    + currentVariant.getEnclosingModule().getVariantCount() + ")";
            g2d.drawString(moduleString, SEPARATOR_X_PORTRAIT + 10, yLigne + 54);

            // Same per-type choice of calculation title as in landscape; unknown variant types
            // give an empty string.
            String calculationTitle;
            if (currentVariant instanceof FondprofVariant) {
                calculationTitle = ((FondprofVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof FondsupVariant) {
                calculationTitle = ((FondsupVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof GroupieVariant) {
                calculationTitle = ((GroupieVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof PiecoefVariant) {
                calculationTitle = ((PiecoefVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof SemiprofVariant) {
                calculationTitle = ((SemiprofVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof TasnegVariant) {
                calculationTitle = ((TasnegVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof TaspieVariant) {
                calculationTitle = ((TaspieVariant) currentVariant).getCalculationTitle();
            } else if (currentVariant instanceof TasplaqVariant) {
                calculationTitle = ((TasplaqVariant) currentVariant).calculationTitleProperty().get();
            } else if (currentVariant instanceof TasseldoVariant) {
                calculationTitle = ((TasseldoVariant) currentVariant).calculationTitleProperty().get();
            } else {
                calculationTitle = "";
            }

            g2d.drawString(Resource.getLabel("titre_calcul") + " : " + calculationTitle, SEPARATOR_X_PORTRAIT + 10,
                    yLigne + 68);

            g2d.setFont(PrintConstants.ARIAL_PLAIN_7);
            g2d.drawString(MainFrame.getMainFrame().getProject().getFile().getAbsolutePath(), MARGIN_X_PORTRAIT,
                    TOTAL_HEIGHT_PORTRAIT - MARGIN_Y_PORTRAIT + 8);
            g2d.drawString(Resource.getLabel("page") + " " + (pageIndex + 1) + "/" + pagesCount,
                    TOTAL_WIDTH_PORTRAIT - MARGIN_X_PORTRAIT - 40, TOTAL_HEIGHT_PORTRAIT - MARGIN_Y_PORTRAIT + 8);
        }

        // The subclass content is drawn after the frame and cartouche, so it lies on top of them;
        // the watermark comes after it so it overlays everything.
        draw(g2d);

        // A watermark is added for an evaluation licence and also when no version type is known
        // (null).
        if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION
                || Launcher.getLastGoodVersionType() == null) {
            // On rajoute le filigrane
            g2d.setColor(new Color(0, 0, 0, 30));

            // The current font is saved and restored after the loop; only its style and size
            // (plain, 40) are changed for the watermark text.
            Font tempFont = g2d.getFont();
            g2d.setFont(tempFont.deriveFont(Font.PLAIN).deriveFont(40F));

            if (getOrientation() == 0) {
                // Tiles the label every 150 units in both directions. y runs up to height + 150 so
                // the slanted text still reaches the bottom edge.
                for (int y = 30; y < TOTAL_HEIGHT_LANDSCAPE + 150; y = y + 150) {
                    for (int x = 10; x < TOTAL_WIDTH_LANDSCAPE; x = x + 150) {
                        // Each label is rotated -45° around its own anchor and then rotated back
                        // around the same point, so the transform is unchanged for the next tile.
                        g2d.rotate((-Math.PI / 4), x, y);
                        g2d.drawString(Resource.getLabel(Launcher.getLastGoodVersionType() == VersionType.EVALUATION ? "evaluation2"
                                : "demo"), x, y);
                        g2d.rotate((Math.PI / 4), x, y);
                    }
                }
            } else {
                for (int y = 30; y < TOTAL_HEIGHT_PORTRAIT + 150; y = y + 150) {
                    for (int x = 10; x < TOTAL_WIDTH_PORTRAIT; x = x + 150) {
                        g2d.rotate(-Math.PI / 4, x, y);
                        g2d.drawString(Resource.getLabel(Launcher.getLastGoodVersionType() == VersionType.EVALUATION ? "evaluation2"
                                : "demo"), x, y);
                        g2d.rotate((Math.PI / 4), x, y);
                    }
                }
            }
            // The colour is reset to black rather than to whatever was set before the watermark.
            g2d.setFont(tempFont);
            g2d.setColor(Color.BLACK);
        }
    }

    /**
     * Logs the page, retitles the print wizard, sets up the page transform, draws and restores the
     * transform. It returns PAGE_EXISTS for every pageIndex and never signals NO_SUCH_PAGE itself.
     */
    @Override
    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
        Common.getLogger().debug(
                "Printing page "
                        + pageIndex
                        + "/"
                        + (getOrientation() == 0 ? "LANDSCAPE" : "PORTRAIT") + "...");
        // Only the first PrintWizard window found gets the progress title, which shows the 1-based
        // page number.
        for (Window window : Window.getWindows()) {
            if (window instanceof PrintWizard) {
                ((PrintWizard) window).setTitle(Resource.getLabel("assistant_impression") + " - "
                        + Resource.getLabel("impression_page") + " " + (pageIndex + 1) + "...");
                break;
            }
        }

        Graphics2D g2d = (Graphics2D) graphics;

        // Centre de la rotation
        double center = PrintConstants.fromCm72dpi(14.85);

        // Landscape pages are turned -90° about the point (center, center), which lies on the
        // diagonal.
        if (getOrientation() == 0) {
            g2d.rotate(-Math.PI / 2, center, center);
        }

        // On donne à notre repère les mêmes dimensions que celui du système
        // d'impression, afin d'avoir un pixel égal au nôtre
        double scale = PrintConstants.fromCm72dpi(1)
                / PrintConstants.fromCmTodpi(1);
        // From here on one page unit equals one printer pixel; this is undone just after
        // drawContent by scaling by 1/scale.
        g2d.scale(scale, scale);

        // Without a report the footer shows a page count of 0.
        int pagesCount = 0;
        if (report != null) {
            pagesCount = report.getNumberOfPages();
        }
        drawContent(g2d, pageIndex, pagesCount, false);

        // On revient à une échelle standard
        g2d.scale(1 / scale, 1 / scale);

        // On revient en mode de base
        if (getOrientation() == 0) {
            // The rotation is undone after the scale was undone, the reverse of the setup order,
            // so the Graphics is returned to its original transform.
            g2d.rotate(+Math.PI / 2, center, center);
        }

        return Printable.PAGE_EXISTS;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setReport(Report report) {
        // Supplies the page count that print() passes to the footer.
        this.report = report;
    }
}
