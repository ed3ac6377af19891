/*
 * Builds a print-preview dialog with four parts: a checkbox tree of data and result print
 * elements, a scaled sheet that shows one page at a time, page navigation with comment buttons,
 * and export of the listed pages to a PDF file. updatePages turns the checked tree nodes into one
 * flat page list. update then enables or disables the buttons from currentPageIndex and
 * totalPageCount, and resizeAndRefresh fits the sheet to the center panel for the current page's
 * orientation. Export runs on a shared background thread that draws each page into a PDF form and
 * reports progress in a cancel dialog.
 */
package evrilio.foxta.gui.print;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;
import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2DFontTextDrawer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.util.Matrix;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.LabelModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.block.ModifiableTextBlock;
import evrilio.foxta.gui.print.block.TextBlockModificationWizard;
import evrilio.foxta.gui.print.page.ModifiablePage;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.pdf.PDFDocument;
import evrilio.foxta.gui.wizard.Wizard;

/**
 * Keeps the page list, the current index and the display scale as shared state; the listeners, the
 * tree editors and the sheet read or change it through the public methods below.
 */
public class PrintWizard extends Wizard {

    private final JPanel navigationPanel;
    private final JTree tree;
    private final Sheet sheet;
    private final JButton previousPageButton;
    private final JButton nextPageButton;
    private final JLabel scaleLabel;
    private final JPanel centerPanel;
    private final JButton printButton;
    private final JButton addCommentButton;
    private final JButton modifyCommentButton;
    /**
     * Zero-based index into pages of the page on the sheet; the navigation listeners move it by
     * one and rely on update having disabled the button at either end.
     */
    private int currentPageIndex;
    /**
     * Snapshot of pages.size() taken at the end of updatePages; zero means nothing to show, and
     * the label then reads "0/0".
     */
    private int totalPageCount;
    private final JLabel pageNumberLabel1;
    private final JLabel pageNumberLabel2;

    /**
     * Filled with every element given to the constructor, data elements first and then results.
     */
    private List2<PrintElement> printElements;
    /**
     * Pages of all checked elements, flattened in tree order, rebuilt from scratch by each
     * updatePages call.
     */
    private List2<Page> pages;

    private DefaultMutableTreeNode dataNode;
    private DefaultMutableTreeNode resultsNode;

    // Visu/Impression
    private double scale = 0.72; // scale >= 1 to increase, and
                                 // <= 1 to decrease
    private static final double COEFFICIENT_X = 20;
    /**
     * Both coefficients are pixel margins taken off the center panel's size before the fitting
     * scale is computed.
     */
    private static final double COEFFICIENT_Y = 20;
    /**
     * One worker thread for every wizard instance, so two exports started close together run one
     * after the other.
     */
    private static final ExecutorService EXECUTOR_SERVICE = Executors
            .newSingleThreadExecutor();

    /**
     * Constructor
     * 
     * @param dataElements
     *            the data elements
     * @param resultsElements
     *            the results elements
     */
    public PrintWizard(PrintElement[] dataElements,
            PrintElement[] resultsElements) {
        super(Resource.getLabel("assistant_impression"));

        currentPageIndex = 0;
        totalPageCount = 0;
        printElements = new SmartList<PrintElement>();
        pages = new SmartList<Page>();

        // GUI
        // treePanel
        JPanel treePanel = new JPanel(new BorderLayout());
        treePanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("choix_impression")));

        // une petite arborescence...
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("");
        tree = new JTree(root);
        tree.setOpaque(true);
        tree.setBackground(Color.WHITE);
        tree.setUI(new PrintTreeUI());

        tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setCellRenderer(new CheckBoxNodeRenderer(this));

        // Visible rows are 4 plus one per element, for example 3 data and 2 result elements give
        // 9; a null results array counts as zero.
        int nbLignes = 4;

        if (resultsElements == null) {
            nbLignes += dataElements.length;
        } else {
            nbLignes += dataElements.length + resultsElements.length;
        }

        tree.setVisibleRowCount(nbLignes);
        tree.setCellEditor(new CheckBoxNodeEditor(this));
        tree.setEditable(true);

        // data
        dataNode = new DefaultMutableTreeNode(
                "- " + Resource.getLabel("donnees") + " :");
        // Every element starts unchecked, so the page list stays empty until the user checks a
        // box.
        for (int i = 0; i < dataElements.length; ++i) {
            dataNode.add(new DefaultMutableTreeNode(new CheckBoxNode(
                    dataElements[i], false)));
            printElements.add(dataElements[i]);
        }
        root.add(dataNode);

        // results
        resultsNode = new DefaultMutableTreeNode(
                "- " + Resource.getLabel("resultats") + " :");
        if (resultsElements != null) {
            for (int i = 0; i < resultsElements.length; ++i) {
                resultsNode.add(new DefaultMutableTreeNode(new CheckBoxNode(
                        resultsElements[i], false)));
                printElements.add(resultsElements[i]);
            }
        } else {
            // A plain string node stands in when there are no results; updatePages skips it
            // through its instanceof check.
            resultsNode.add(new DefaultMutableTreeNode(
                    Resource.getLabel("aucun_resultat")));
        }
        root.add(resultsNode);

        JScrollPane treeScrollPane = new JScrollPane(tree);
        treeScrollPane.setBorder(null);

        // Expand all
        for (int i = 0; i < tree.getRowCount(); i++) {
            // getRowCount grows as rows expand, so the loop also reaches rows revealed by earlier
            // expansions.
            tree.expandRow(i);
        }

        treePanel.add(treeScrollPane, BorderLayout.CENTER);

        // optionsPanel
        JPanel optionPanel = new JPanel(null);
        optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
        optionPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("options")));

        // printButton
        printButton = GUIFactory.createButton(
                Resource.getLabel("enregistrement_pdf"),
                Images.IMPRIMER.getIcon(32), "enregistrement_pdf");
        // utilisation du get de lastGoodVersionType
        printButton.setEnabled(Launcher.getLastGoodVersionType() != VersionType.EVALUATION
                && Launcher.getLastGoodVersionType() != null);

        // addCommentButton
        addCommentButton = GUIFactory.createButton(
                Images.AJOUTER.getIcon(32), "ajouter_commentaire");

        // modifyCommentButton
        modifyCommentButton = GUIFactory.createButton(
                Images.DEFINITION_MANUELLE.getIcon(32),
                "modifier_commentaire");
        // Hidden until a block is selected; every path in this class that clears the selection
        // hides it again.
        modifyCommentButton.setVisible(false);

        // tempPanel
        JPanel tempPanel = new JPanel();
        tempPanel.add(addCommentButton);
        tempPanel.add(modifyCommentButton);

        optionPanel.add(tempPanel);

        // printPanel
        JPanel printPanel = new JPanel();
        printPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("enregistrement")));

        printPanel.add(printButton);

        // Null layout: the sheet and the page label are placed with setBounds, which is why
        // resizeAndRefresh repositions them by hand.
        centerPanel = new JPanel(null);
        centerPanel.setBorder(BorderFactory.createLoweredBevelBorder());
        centerPanel.setBackground(Color.GRAY);
        centerPanel.setPreferredSize(new Dimension(700, 500));

        // navigation buttons
        previousPageButton = GUIFactory.createButton(
                Images.PRECEDENT.getIcon(32), "page_precedente");
        nextPageButton = GUIFactory.createButton(
                Images.SUIVANT.getIcon(32), "page_suivante");
        previousPageButton.setSize(35, 35);
        nextPageButton.setSize(35, 35);

        // Boutons navigation
        // navigationPanel
        navigationPanel = new JPanel(null);
        navigationPanel.setLayout(new BoxLayout(navigationPanel,
                BoxLayout.Y_AXIS));
        navigationPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("navigation")));
        navigationPanel.setPreferredSize(new Dimension(100, 90));

        tempPanel = new JPanel();
        tempPanel.add(previousPageButton);
        tempPanel.add(nextPageButton);
        navigationPanel.add(tempPanel);

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.add(navigationPanel, BorderLayout.NORTH);
        leftPanel.add(treePanel, BorderLayout.CENTER); // ajout de
                                                       // treePanel
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(optionPanel, BorderLayout.CENTER);
        southPanel.add(printPanel, BorderLayout.SOUTH);
        leftPanel.add(southPanel, BorderLayout.SOUTH);
        leftPanel.setPreferredSize(new Dimension(370, 600));

        // Shared by both page labels so they always show the same text; index 2 of 5 pages reads
        // "- Page 3/5 -", and no pages reads "- Page 0/5 -"-style "0/0".
        LabelModel pageNumberLabelModel = new ReadOnlyLabelModel() {
            @Override
            public String getText() {
                return "- Page "
                        + (totalPageCount <= 0 ? "0" : ""
                                + (currentPageIndex + 1)) + "/"
                        + totalPageCount + " -";
            }
        };

        pageNumberLabel1 = GUIFactory.createLabel2("- Page 100/100 -",
                Resource.getLabel("numero_de_page_actuelle"),
                pageNumberLabelModel);
        // Provisional position; resizeAndRefresh moves the label to just left of the panel's
        // horizontal center.
        pageNumberLabel1.setBounds(340, 6, 150, 12);
        centerPanel.add(pageNumberLabel1);
        pageNumberLabel2 = GUIFactory.createLabel2("- Page 100/100 -",
                Resource.getLabel("numero_de_page_actuelle"),
                pageNumberLabelModel);
        pageNumberLabel2.setHorizontalAlignment(JLabel.CENTER);
        pageNumberLabel2.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        navigationPanel.add(pageNumberLabel2);

        // Label scale
        scaleLabel = GUIFactory.createLabel2("" + getScaleAsPercentage(),
                Resource.getLabel("echelle_feuille"));
        scaleLabel.setBounds(20, 6, 100, 12);
        centerPanel.add(scaleLabel);

        // Sheet
        sheet = new Sheet(this);
        sheet.setOpaque(false);
        // Initial size from the landscape totals times the starting scale, replaced as soon as the
        // panel is resized.
        sheet.setPreferredSize(new Dimension(
                (int) (Page.TOTAL_WIDTH_LANDSCAPE * scale),
                (int) (Page.TOTAL_HEIGHT_LANDSCAPE * scale)));
        sheet.setMinimumSize(new Dimension(297, 210));
        sheet.setBounds(15, 40,
                (int) (Page.TOTAL_WIDTH_LANDSCAPE * scale),
                (int) (Page.TOTAL_HEIGHT_LANDSCAPE * scale));
        sheet.setBackground(Color.WHITE);
        centerPanel.add(sheet);

        // generalPanel
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(leftPanel, BorderLayout.WEST);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(mainPanel);

        // Runs before any page exists, so navigation, print and add-comment all start disabled.
        update();

        // Deselects the block and hides the modify button before moving, because the selection
        // belongs to the page being left; resizeAndRefresh is needed since the new page may have
        // the other orientation.
        previousPageButton.addActionListener(event -> {
            currentPageIndex--;
            if (sheet.getCurrentBlock() != null) {
                sheet.getCurrentBlock().setSelected(false);
            }
            sheet.setCurrentBlock(null);
            modifyCommentButton.setVisible(false);
            resizeAndRefresh();
            update();
        });

        // Mirrors the previous-page listener; the upper bound comes from update disabling this
        // button on the last page.
        nextPageButton.addActionListener(event -> {
            currentPageIndex++;
            if (sheet.getCurrentBlock() != null) {
                sheet.getCurrentBlock().setSelected(false);
            }
            sheet.setCurrentBlock(null);
            modifyCommentButton.setVisible(false);
            resizeAndRefresh();
            update();
        });

        printButton.addActionListener(event -> printButtonAction());

        addCommentButton.addActionListener(event -> {
            // update follows so the buttons reflect the page after the sheet adds the comment.
            sheet.addComment();
            update();
        });

        modifyCommentButton.addActionListener(event -> {
            // The cast requires the sheet's current block to be a ModifiableTextBlock.
            ModifiableTextBlock btm = (ModifiableTextBlock) sheet
                    .getCurrentBlock();

            // on affiche la fenêtre de modification du texte
            new TextBlockModificationWizard(btm);
            // The text is read right after the modification wizard is constructed; empty or
            // whitespace-only text removes the comment from the sheet.
            if (btm.getText().trim().isEmpty()) {
                sheet.removeComment(btm);
            }

            // On déselectionne le block si il est sélectionné
            if (sheet.getCurrentBlock() != null) {
                sheet.getCurrentBlock().setSelected(false);
            }
            sheet.setCurrentBlock(null);
            modifyCommentButton.setVisible(false);

            update();
        });

        // Action lors du redimentionnement de panneau, pour redessiner la
        // feuille
        centerPanel.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                resizeAndRefresh();
            }
        });

        pack();
        // The minimum size is set after pack, so the packed size is raised to at least 1024x768
        // before the window is shown.
        setMinimumSize(new Dimension(1024, 768));
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * Asks for a target file until the user picks a usable one or cancels, then writes every page
     * of the list to that PDF on the background executor.
     */
    public void printButtonAction() {
        String path = "";
        boolean ok = false;
        // Looping lets a refused overwrite bring the save dialog back; cancelling the chooser
        // leaves path empty and ends the loop without saving.
        while (!ok) {
            File selectedFile = new FileChooser(this, Resource
                    .getLabel("menu_enregistrer_sous"),
                    FileChooser.FileChooserType.SAVE_DIALOG, new File(
                            MainFrame.getMainFrame().getManager()
                                    .getRepertoireOuverture()),
                    new FoxtaFileFilter[] {GUIConstants.PDF_FILE_FILTER},
                    GUIConstants.PDF_FILE_FILTER).getSelectedFile();
            if (selectedFile != null) {
                path = selectedFile.getAbsolutePath();
                try { // par sécurité
                    // The folder is the text before the last separator, for example "/tmp/report"
                    // gives "/tmp"; with no separator, lastIndexOf returns -1, substring throws,
                    // and the catch keeps the old folder.
                    String absolutePath = path;
                    // Remembers the chosen folder for the next dialog.
                    MainFrame.getMainFrame().getManager().setRepertoireOuverture(
                            absolutePath.substring(0, absolutePath
                                    .lastIndexOf(File.separator)));
                } catch (Exception ignored) {
                }
                // on rajoute l'extension .pdf, si nécessaire
                if (!path.toLowerCase().endsWith(
                        ".pdf".toLowerCase())) {
                    // The check ignores case, so "Report.PDF" is kept as it is while "report"
                    // becomes "report.pdf"; the existence test below uses this extended path.
                    path += ".pdf";
                }
                // si le fichier existe
                if ((new File(path)).exists()) {
                    // on demande si on écrase
                    int overwrite = JOptionPane.showConfirmDialog(
                            this,
                            Resource
                                    .getLabel("fichier_existe_deja_voulez_vous_ecraser"),
                            Resource.getLabel("menu_enregistrer_sous"),
                            JOptionPane.YES_NO_OPTION);
                    if (overwrite == JOptionPane.YES_OPTION) {
                        ok = true;
                        // on enregistre
                    } else {
                        ok = false;
                        // on ne fait rien
                    }
                } else {
                    ok = true;
                    // le fichier n'existe pas, on enregistre
                }
            } else {
                ok = true;
                path = "";
            }
        } // while

        // si tout s'est bien passé
        if (!path.isEmpty()) {

            sheet.getBlockUnder(0, 0);

            final String outputPath = path;
            // The cancel dialog is sized with the page count, and its cancelled flag is polled by
            // the worker between drawing steps.
            final CancelDialog cancelDialog = new CancelDialog(this,
                    pages.size());
            final Future<?> task = EXECUTOR_SERVICE.submit(() -> {
                try {
                    PDFDocument document = new PDFDocument();
                    if (cancelDialog.isCancelled())
                        return;
                    for (int i = 0; i < pages.size(); i++) {
                        Page printPage = pages.get(i);
                        // Every PDF page is A4 portrait; orientation 0, which resizeAndRefresh
                        // treats as landscape, adds a 90 degree display rotation.
                        PDPage page = new PDPage(PDRectangle.A4);

                        if (printPage.getOrientation() == 0)
                            page.setRotation(90);
                        document.addPage(page);

                        // The canvas takes the media height as its width and the media width as
                        // its height, so every page is drawn on a landscape-shaped area of about
                        // 842 by 595 points.
                        PdfBoxGraphics2D g2d = new PdfBoxGraphics2D(document,
                                page.getMediaBox().getHeight(),
                                page.getMediaBox().getWidth());
                        if (cancelDialog.isCancelled())
                            return;

                        // A new text drawer is made for each page and closed once that page's form
                        // has been drawn.
                        PdfBoxGraphics2DFontTextDrawer fontTextDrawer = new PdfBoxGraphics2DFontTextDrawer();
                        if (cancelDialog.isCancelled())
                            return;
                        // Maps these font names to the fonts PDFDocument supplies, so that text
                        // drawn in them is written with those fonts.
                        fontTextDrawer.registerFont("Segoe UI",
                                document.getSegoeUI());
                        fontTextDrawer.registerFont("Segoe UI Gras",
                                document.getBoldSegoeUI());
                        // The pages draw with the fonts of PrintConstants, registered under the
                        // names the JVM gives them.
                        fontTextDrawer.registerFont(PrintConstants.ARIAL_PLAIN_10.getFontName(),
                                document.getArial());
                        fontTextDrawer.registerFont(PrintConstants.ARIAL_GRAS_10.getFontName(),
                                document.getBoldArial());
                        fontTextDrawer.registerFont(PrintConstants.CONSOLE_PLAIN_9.getFontName(),
                                document.getMonospaced());
                        g2d.setFontTextDrawer(fontTextDrawer);

                        // The page gets its zero-based index and the total count, for example 0
                        // and 5 for the first of five.
                        printPage.drawContent(g2d, i, pages.size(), false);
                        if (cancelDialog.isCancelled())
                            return;

                        // Disposing finishes the drawing; only after that is the form object taken
                        // for placement on the page.
                        g2d.dispose();

                        PDFormXObject xform = g2d.getXFormObject();

                        // The translation is applied first and then the quarter turn, mapping form
                        // point (x, y) to (W - y, x) with W the media width of about 595. The form
                        // origin lands at (595, 0) and its corner (842, 595) at (0, 842), so the
                        // landscape form fills the portrait media box.
                        AffineTransform affineTransform = AffineTransform
                                .getRotateInstance(Math.PI / 2.0);
                        affineTransform.concatenate(AffineTransform
                                .getTranslateInstance(0, -page.getMediaBox()
                                        .getWidth()));
                        Matrix matrix = new Matrix(affineTransform);

                        PDPageContentStream contentStream = new PDPageContentStream(
                                document, page);
                        if (cancelDialog.isCancelled())
                            return;
                        contentStream.transform(matrix);
                        if (cancelDialog.isCancelled())
                            return;
                        contentStream.drawForm(xform);
                        if (cancelDialog.isCancelled())
                            return;
                        contentStream.close();

                        fontTextDrawer.close();
                        if (cancelDialog.isCancelled())
                            return;
                        final int pageIndex = i;
                        // The progress text is posted to the event thread, since this code runs on
                        // the executor thread.
                        SwingUtilities.invokeLater(() -> cancelDialog
                                .setMessage(Resource
                                        .getLabel("enregistrement_pdf")
                                        + " - "
                                        + Resource
                                                .getLabel("page")
                                        + " "
                                        + (pageIndex + 1)
                                        + "/"
                                        + pages.size()));
                    }

                    // An existing file at the path is deleted before the document is saved there.
                    File file = new File(outputPath);
                    file.delete();
                    document.save(file);
                    if (cancelDialog.isCancelled())
                        return;
                    document.close();

                    // After the save and close, the dialog is removed and the completion message
                    // is shown on the event thread.
                    cancelDialog.dispose();
                    SwingUtilities.invokeLater(() -> JOptionPane
                            .showMessageDialog(
                                    this,
                                    Resource
                                            .getLabel("enregistrement_termine")
                                            + "."));
                } catch (IOException ex) {
                    // I/O errors while building or saving get a specific error dialog instead of
                    // the general logger.
                    cancelDialog.dispose();
                    SwingUtilities.invokeLater(() -> JOptionPane
                            .showMessageDialog(
                                    this,
                                    Resource
                                            .getLabel("erreur_lors_enregistrement_pdf"),
                                    Resource
                                            .getLabel("erreur"),
                                    JOptionPane.ERROR_MESSAGE));
                } catch (Exception ex) {
                    // Errors raised after the user cancelled, for example from the interrupt sent
                    // by cancel(true), are not reported.
                    if (!cancelDialog.isCancelled()) {
                        cancelDialog.dispose();
                        SwingUtilities.invokeLater(() -> Common.getLogger()
                                .error(ex, MainFrame.getMainFrame(), new Runnable[0]));
                    }
                }
            });
            // Once setVisible returns, a cancelled dialog leads to cancel(true), which interrupts
            // the worker thread.
            cancelDialog.setVisible(true);
            if (cancelDialog.isCancelled())
                task.cancel(true);
        }
    }

    /**
     * Return the current scale
     * 
     * @return the scale
     */
    public double getScale() {
        return scale;
    }

    /**
     * Return the current tree
     * 
     * @return the main tree
     */
    public JTree getTree() {
        return tree;
    }

    /**
     * Return the pages
     * 
     * @return the pages
     */
    public Sequence<Page> getPages() {
        return pages.cloneSequence();
    }

    /**
     * Return the current page index
     * 
     * @return the current page index
     */
    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    /**
     * Return the total page count
     * 
     * @return the total page count
     */
    public int getTotalPageCount() {
        return totalPageCount;
    }

    /**
     * Return the modify comment button
     * 
     * @return the modify comment button
     */
    public JButton getModifyCommentButton() {
        return modifyCommentButton;
    }

    /**
     * Return the scale in percentage
     * 
     * @return the scale in percentage
     */
    private String getScaleAsPercentage() {
        // Uses at most two decimals and no padding: 0.72 shows "72%", and 0.65432 shows "65.43%".
        return (new DecimalFormat("###.##")).format(scale * 100) + "%";
    }

    /**
     * Resize and refresh
     */
    public void resizeAndRefresh() {
        // With no pages the landscape totals are used; otherwise the current page must be a valid
        // index into pages.
        int orientation = 0;
        if (totalPageCount > 0) {
            orientation = pages.get(currentPageIndex).getOrientation();
        }

        // Redimensionnement de la feuille

        double scaleX = (centerPanel.getWidth() - COEFFICIENT_X)
                / (orientation == 0 ? Page.TOTAL_WIDTH_LANDSCAPE
                        : Page.TOTAL_WIDTH_PORTRAIT);

        // Besides the 20 px margin, 30 px more are kept vertically for the row of labels above the
        // sheet, which starts at y 40.
        double scaleY = (centerPanel.getHeight() - COEFFICIENT_Y - 30)
                / (orientation == 0 ? Page.TOTAL_HEIGHT_LANDSCAPE
                        : Page.TOTAL_HEIGHT_PORTRAIT);

        scale = Math.min(scaleX, scaleY);
        scaleLabel.setText(getScaleAsPercentage());
        sheet
                .setPreferredSize(new Dimension(
                        (int) ((orientation == 0 ? Page.TOTAL_WIDTH_LANDSCAPE
                                : Page.TOTAL_WIDTH_PORTRAIT) * scale),
                        (int) ((orientation == 0 ? Page.TOTAL_HEIGHT_LANDSCAPE
                                : Page.TOTAL_HEIGHT_PORTRAIT) * scale)));
        sheet
                .setBounds(
                        10,
                        40,
                        (int) ((orientation == 0 ? Page.TOTAL_WIDTH_LANDSCAPE
                                : Page.TOTAL_WIDTH_PORTRAIT) * scale),
                        (int) ((orientation == 0 ? Page.TOTAL_HEIGHT_LANDSCAPE
                                : Page.TOTAL_HEIGHT_PORTRAIT) * scale));

        // The sheet is told the same scale it was sized with, so its drawing matches its bounds.
        sheet.setScale(scale);

        // Redimensionne les labels

        pageNumberLabel1.setBounds(centerPanel.getWidth() / 2 - 10, 6, 150, 12);
    }

    /**
     * Update all pages
     */
    public void updatePages() {

        // The old selection belongs to pages that are about to be rebuilt, so it is cleared first.
        if (sheet.getCurrentBlock() != null)
            sheet.getCurrentBlock().setSelected(false);
        sheet.setCurrentBlock(null);
        modifyCommentButton.setVisible(false);

        // Clear pages...
        pages.clear();
        // DATA NODE
        for (int i = 0; i < dataNode.getChildCount(); i++) {
            CheckBoxNode chbNode = (CheckBoxNode) ((DefaultMutableTreeNode) dataNode
                    .getChildAt(i)).getUserObject();
            if (chbNode.isSelected()) {
                // Each checked element is rewound and then drained with hasNext and nextPage; data
                // A with 2 pages and result B with 3 give 5 pages, A's first.
                chbNode.getPrintElement().rewind();
                while (chbNode.getPrintElement().hasNext()) {
                    pages.add(chbNode.getPrintElement().nextPage());
                }
            }
        }
        // RESULTS NODE
        for (int i = 0; i < resultsNode.getChildCount(); i++) {
            // Only CheckBoxNode children are read, which skips the placeholder added when there
            // were no results.
            if (((DefaultMutableTreeNode) resultsNode.getChildAt(i))
                    .getUserObject() instanceof CheckBoxNode) {
                CheckBoxNode chbNode = (CheckBoxNode) ((DefaultMutableTreeNode) resultsNode
                        .getChildAt(i)).getUserObject();
                if (chbNode.isSelected()) {
                    chbNode.getPrintElement().rewind();
                    while (chbNode.getPrintElement().hasNext()) {
                        pages.add(chbNode.getPrintElement().nextPage());
                    }
                }
            }
        }
        totalPageCount = pages.size();
        // The view goes back to the first page after each rebuild, and update refreshes the
        // buttons for the new count.
        currentPageIndex = 0;
        update();
    }

    /**
     * Update pages
     */
    public void update() {
        // Boutons navigation
        boolean hasPrevious = true;
        boolean hasNext = true;
        // Next is disabled on the last page or with no pages, and previous on the first page. With
        // 3 pages and index 2, only previous is enabled; with 1 page, neither is.
        if (currentPageIndex == totalPageCount - 1 || totalPageCount <= 0) {
            hasNext = false;
        }
        if (currentPageIndex < 1 || totalPageCount <= 0) {
            hasPrevious = false;
        }
        // Printing also needs at least one page, besides the version-type condition from the
        // constructor.
        printButton.setEnabled(totalPageCount > 0
                && Launcher.getLastGoodVersionType() != VersionType.EVALUATION
                && Launcher.getLastGoodVersionType() != null);

        // isEmpty is checked first so that get is never called on an empty list; comments can only
        // be added to a ModifiablePage.
        addCommentButton.setEnabled(!pages.isEmpty()
                && pages.get(currentPageIndex) instanceof ModifiablePage);

        previousPageButton.setEnabled(hasPrevious);
        nextPageButton.setEnabled(hasNext);
        navigationPanel.revalidate();
        repaint();
    }

    /**
     * Return the current print wizard
     * 
     * @return the current print wizard
     */
    public static PrintWizard getPrintWizard() {
        // Returns the first visible PrintWizard in Window.getWindows order, or null when none is
        // visible.
        for (Window window : Window.getWindows()) {
            if (window instanceof PrintWizard && window.isVisible()) {
                return (PrintWizard) window;
            }
        }
        return null;
    }
}
