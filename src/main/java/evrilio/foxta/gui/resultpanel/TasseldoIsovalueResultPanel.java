/*
 * Shows contour (isovalue) maps of decoded settlement, displacement, constraint and modulus
 * results for one variant, with combo boxes to pick the quantity, the view direction and the slice
 * coordinate. The constructor scans every decoded result once to find the bounds of X, Y, Z and of
 * each quantity. From these it builds the fixed per-quantity ColorRange fields and the
 * TasseldoIsovaluePanel that draws the map. Every combo-box change goes through updateIsovalues,
 * which pairs the chosen quantity's range with a key made of quantity, slice value and view. Print
 * shots and exported images are drawn on a resized clone of the panel, so the visible panel is
 * left as it is.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jfree.data.Range;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TasseldoISODecoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;
import evrilio.foxta.gui.print.printshot.TasseldoIsovaluesPrintShot;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRange;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeCustomizer;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovalueKey;
import evrilio.foxta.gui.resultpanel.isovalue.TasseldoIsovaluePanel;
import evrilio.foxta.gui.wizard.TableExportWizard;

public class TasseldoIsovalueResultPanel
        extends JPanel {

    /**
     * Slice values offered for each axis, one item per coordinate reported by the decoder; they
     * back the combo boxes and are exposed through the getters below.
     */
    private final DoubleComboBoxItem[] xItems;
    private final DoubleComboBoxItem[] yItems;
    private final DoubleComboBoxItem[] zItems;

    private final TasseldoVariant variant;

    private final TasseldoIsovaluePanel isovaluePanel;

    private final PJComboBox<DoubleComboBoxItem> zComboBox;
    private final PJComboBox<DoubleComboBoxItem> xComboBox;
    private final PJComboBox<DoubleComboBoxItem> yComboBox;

    private final PJComboBox<TasseldoIsovalueType> dataComboBox;
    private final PJComboBox<ViewType> viewTypeComboBox;

    /**
     * Default colour bounds per quantity, set once from the scanned results; updateIsovalues
     * passes one of these on every combo change.
     */
    private final ColorRange verticalSettlementRange;
    private final ColorRange xLateralDisplacementRange;
    private final ColorRange yLateralDisplacementRange;
    private final ColorRange effectiveConstraintRange;
    private final ColorRange constraintIncrement1DRange;
    private final ColorRange constraintIncrement3DRange;
    private final ColorRange horizontalXXConstraintRange;
    private final ColorRange horizontalYYConstraintRange;
    private final ColorRange shearXYConstraintRange;
    private final ColorRange deformationModulusRange;

    public TasseldoIsovalueResultPanel(
            JButton backwardButton,
            TasseldoVariant variant,
            DecoderSet decoderSet) {

        super(new BorderLayout());
        this.variant = variant;

        // The single decoder supplies both the result points scanned here and the axis coordinates
        // used for the slice combo boxes.
        TasseldoISODecoder isoDecoder = decoderSet.getDecoder(TasseldoISODecoder.class);

        JButton printShotButton = new JButton(Images.PRINT_SHOT.getIcon(0.31F));
        printShotButton.setToolTipText(Resource.getLabel("tip_print_shot"));
        // The print shot is built when the button is clicked, not now, so it reflects the
        // selection and colour range shown at that moment.
        printShotButton.addActionListener((e)
                -> MainFrame.getMainFrame()
                .getPrintShotManager()
                .add(getIsovaluesPrintShot()));

        double xMin, yMin, zMin, xMax, yMax, zMax;
        double verticalSettlementMin, verticalSettlementMax;
        double xLateralDisplacementMin, xLateralDisplacementMax;
        double yLateralDisplacementMin, yLateralDisplacementMax;
        double effectiveConstraintMin, effectiveConstraintMax;
        double constraintIncrement1DMin, constraintIncrement1DMax;
        double constraintIncrement3DMin, constraintIncrement3DMax;
        double horizontalXXConstraintMin, horizontalXXConstraintMax;
        double horizontalYYConstraintMin, horizontalYYConstraintMax;
        double shearXYConstraintMin, shearXYConstraintMax;
        double deformationModulusMin, deformationModulusMax;
        // Sentinels that any real value below Integer.MAX_VALUE or above Integer.MIN_VALUE
        // replaces on the first result; if they survive the loop, the quantity had no data.
        xMin = yMin = zMin = Integer.MAX_VALUE;
        xMax = yMax = zMax = Integer.MIN_VALUE;
        verticalSettlementMin = xLateralDisplacementMin = yLateralDisplacementMin
                = effectiveConstraintMin = constraintIncrement1DMin = constraintIncrement3DMin
                = horizontalXXConstraintMin = horizontalYYConstraintMin = shearXYConstraintMin = deformationModulusMin = Integer.MAX_VALUE;

        verticalSettlementMax = xLateralDisplacementMax = yLateralDisplacementMax = effectiveConstraintMax
                = constraintIncrement1DMax = constraintIncrement3DMax
                = horizontalXXConstraintMax = horizontalYYConstraintMax = shearXYConstraintMax = deformationModulusMax = Integer.MIN_VALUE;

        Sequence<TasseldoISODecoder.Result> results = isoDecoder.getResults();
        // One pass updates the min and max of all thirteen values per result; each comparison
        // reads the value again through results.get(i).
        for (int i = 0; i < results.size(); i++) {
            if (results.get(i).getX() < xMin) {
                xMin = results.get(i).getX();
            }
            if (results.get(i).getX() > xMax) {
                xMax = results.get(i).getX();
            }
            if (results.get(i).getY() < yMin) {
                yMin = results.get(i).getY();
            }
            if (results.get(i).getY() > yMax) {
                yMax = results.get(i).getY();
            }
            if (results.get(i).getZ() < zMin) {
                zMin = results.get(i).getZ();
            }
            if (results.get(i).getZ() > zMax) {
                zMax = results.get(i).getZ();
            }
            if (results.get(i).getVerticalSettlement() < verticalSettlementMin) {
                verticalSettlementMin = results.get(i).getVerticalSettlement();
            }
            if (results.get(i).getVerticalSettlement() > verticalSettlementMax) {
                verticalSettlementMax = results.get(i).getVerticalSettlement();
            }
            if (results.get(i).getLateralXDisplacement() < xLateralDisplacementMin) {
                xLateralDisplacementMin = results.get(i).getLateralXDisplacement();
            }
            if (results.get(i).getLateralXDisplacement() > xLateralDisplacementMax) {
                xLateralDisplacementMax = results.get(i).getLateralXDisplacement();
            }
            if (results.get(i).getLateralYDisplacement() < yLateralDisplacementMin) {
                yLateralDisplacementMin = results.get(i).getLateralYDisplacement();
            }
            if (results.get(i).getLateralYDisplacement() > yLateralDisplacementMax) {
                yLateralDisplacementMax = results.get(i).getLateralYDisplacement();
            }
            if (results.get(i).getEffectiveConstraint() < effectiveConstraintMin) {
                effectiveConstraintMin = results.get(i).getEffectiveConstraint();
            }
            if (results.get(i).getEffectiveConstraint() > effectiveConstraintMax) {
                effectiveConstraintMax = results.get(i).getEffectiveConstraint();
            }
            if (results.get(i).getConstraintIncrement1D() < constraintIncrement1DMin) {
                constraintIncrement1DMin = results.get(i).getConstraintIncrement1D();
            }
            if (results.get(i).getConstraintIncrement1D() > constraintIncrement1DMax) {
                constraintIncrement1DMax = results.get(i).getConstraintIncrement1D();
            }
            if (results.get(i).getConstraintIncrement3D() < constraintIncrement3DMin) {
                constraintIncrement3DMin = results.get(i).getConstraintIncrement3D();
            }
            if (results.get(i).getConstraintIncrement3D() > constraintIncrement3DMax) {
                constraintIncrement3DMax = results.get(i).getConstraintIncrement3D();
            }
            if (results.get(i).getHorizontalXXConstraint() < horizontalXXConstraintMin) {
                horizontalXXConstraintMin = results.get(i).getHorizontalXXConstraint();
            }
            if (results.get(i).getHorizontalXXConstraint() > horizontalXXConstraintMax) {
                horizontalXXConstraintMax = results.get(i).getHorizontalXXConstraint();
            }
            if (results.get(i).getHorizontalYYConstraint() < horizontalYYConstraintMin) {
                horizontalYYConstraintMin = results.get(i).getHorizontalYYConstraint();
            }
            if (results.get(i).getHorizontalYYConstraint() > horizontalYYConstraintMax) {
                horizontalYYConstraintMax = results.get(i).getHorizontalYYConstraint();
            }
            if (results.get(i).getShearXYConstraint() < shearXYConstraintMin) {
                shearXYConstraintMin = results.get(i).getShearXYConstraint();
            }
            if (results.get(i).getShearXYConstraint() > shearXYConstraintMax) {
                shearXYConstraintMax = results.get(i).getShearXYConstraint();
            }
            if (results.get(i).getDeformationModulus() < deformationModulusMin) {
                deformationModulusMin = results.get(i).getDeformationModulus();
            }
            if (results.get(i).getDeformationModulus() > deformationModulusMax) {
                deformationModulusMax = results.get(i).getDeformationModulus();
            }
        }

        // The sentinels survive on both X and Y only when the result list is empty, and then Z is
        // untouched too; all three axes become [-1, 1] so the JFreeChart Range objects below get
        // lower <= upper, which their constructor requires.
        if (xMin == Integer.MAX_VALUE && xMax == Integer.MIN_VALUE
                && yMin == Integer.MAX_VALUE && yMax == Integer.MIN_VALUE) {
            xMin = yMin = zMin = -1;
            xMax = yMax = zMax = +1;
        }
        // Each measured quantity with no data falls back to [0, 1] so that ColorRange gets an
        // ordered, non-empty interval. A quantity whose values are all equal keeps min == max
        // here; ColorRange widens it.
        if (verticalSettlementMin == Integer.MAX_VALUE && verticalSettlementMax == Integer.MIN_VALUE) {
            verticalSettlementMin = 0;
            verticalSettlementMax = 1;
        }
        if (xLateralDisplacementMin == Integer.MAX_VALUE && xLateralDisplacementMax == Integer.MIN_VALUE) {
            xLateralDisplacementMin = 0;
            xLateralDisplacementMax = 1;
        }
        if (yLateralDisplacementMin == Integer.MAX_VALUE && yLateralDisplacementMax == Integer.MIN_VALUE) {
            yLateralDisplacementMin = 0;
            yLateralDisplacementMax = 1;
        }
        if (effectiveConstraintMin == Integer.MAX_VALUE && effectiveConstraintMax == Integer.MIN_VALUE) {
            effectiveConstraintMin = 0;
            effectiveConstraintMax = 1;
        }
        if (constraintIncrement1DMin == Integer.MAX_VALUE && constraintIncrement1DMax == Integer.MIN_VALUE) {
            constraintIncrement1DMin = 0;
            constraintIncrement1DMax = 1;
        }
        if (constraintIncrement3DMin == Integer.MAX_VALUE && constraintIncrement3DMax == Integer.MIN_VALUE) {
            constraintIncrement3DMin = 0;
            constraintIncrement3DMax = 1;
        }
        if (horizontalXXConstraintMin == Integer.MAX_VALUE && horizontalXXConstraintMax == Integer.MIN_VALUE) {
            horizontalXXConstraintMin = 0;
            horizontalXXConstraintMax = 1;
        }
        if (horizontalYYConstraintMin == Integer.MAX_VALUE && horizontalYYConstraintMax == Integer.MIN_VALUE) {
            horizontalYYConstraintMin = 0;
            horizontalYYConstraintMax = 1;
        }
        if (shearXYConstraintMin == Integer.MAX_VALUE && shearXYConstraintMax == Integer.MIN_VALUE) {
            shearXYConstraintMin = 0;
            shearXYConstraintMax = 1;
        }
        if (deformationModulusMin == Integer.MAX_VALUE && deformationModulusMax == Integer.MIN_VALUE) {
            deformationModulusMin = 0;
            deformationModulusMax = 1;
        }

        // Each range is built only after its empty-data fallback has run, so a quantity with no
        // values gets [0, 1] rather than the sentinels.
        verticalSettlementRange = new ColorRange(verticalSettlementMin, verticalSettlementMax);
        xLateralDisplacementRange = new ColorRange(xLateralDisplacementMin, xLateralDisplacementMax);
        yLateralDisplacementRange = new ColorRange(yLateralDisplacementMin, yLateralDisplacementMax);
        effectiveConstraintRange = new ColorRange(effectiveConstraintMin, effectiveConstraintMax);
        constraintIncrement1DRange = new ColorRange(constraintIncrement1DMin, constraintIncrement1DMax);
        constraintIncrement3DRange = new ColorRange(constraintIncrement3DMin, constraintIncrement3DMax);
        horizontalXXConstraintRange = new ColorRange(horizontalXXConstraintMin, horizontalXXConstraintMax);
        horizontalYYConstraintRange = new ColorRange(horizontalYYConstraintMin, horizontalYYConstraintMax);
        shearXYConstraintRange = new ColorRange(shearXYConstraintMin, shearXYConstraintMax);
        deformationModulusRange = new ColorRange(deformationModulusMin, deformationModulusMax);

        // With at least one result, min <= max holds per axis, so these Range constructions cannot
        // reject their bounds.
        Range xRange = new Range(xMin, xMax);
        Range yRange = new Range(yMin, yMax);
        Range zRange = new Range(zMin, zMax);

        // The isovalue panel receives all bounds and the decoder itself, so it can read the result
        // points on its own when drawing.
        isovaluePanel = new TasseldoIsovaluePanel(
                variant,
                xRange,
                yRange,
                zRange,
                verticalSettlementRange,
                xLateralDisplacementRange,
                yLateralDisplacementRange,
                effectiveConstraintRange,
                constraintIncrement1DRange,
                constraintIncrement3DRange,
                horizontalXXConstraintRange,
                horizontalYYConstraintRange,
                shearXYConstraintRange,
                deformationModulusRange,
                isoDecoder);

        // The view type decides which slice combo box is shown and whose value goes into the key:
        // top view uses Z, X-front uses X, Y-front uses Y.
        viewTypeComboBox = GUIFactory.createComboBox(ViewType.GLOBAL_TOP_REAL_VIEW,
                ViewType.GLOBAL_X_FRONT_REAL_VIEW,
                ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
        // Item listeners do not fire during construction here, because no selection changes after
        // they are added; the first drawing is the explicit updateIsovalues call at the end of the
        // constructor, once every combo box exists.
        viewTypeComboBox.addItemListener((e) -> updateIsovalues());

        // X items keep the decoder's order, each labelled with the prefix "X = ".
        double[] xCotations = isoDecoder.getXPoints();
        xItems = new DoubleComboBoxItem[xCotations.length];
        for (int i = 0; i < xItems.length; i++) {
            xItems[i] = new DoubleComboBoxItem(xCotations[i], "X = ");
        }
        xComboBox = GUIFactory.createComboBox(xItems);
        xComboBox.addItemListener((e) -> updateIsovalues());

        double[] yCotations = isoDecoder.getYPoints();
        yItems = new DoubleComboBoxItem[yCotations.length];
        for (int i = 0; i < yItems.length; i++) {
            yItems[i] = new DoubleComboBoxItem(yCotations[i], "Y = ");
        }
        yComboBox = GUIFactory.createComboBox(yItems);
        yComboBox.addItemListener((e) -> updateIsovalues());

        double[] zCotations = isoDecoder.getZPoints();
        // A null Z array marks the panel as having no result and substitutes a single 0
        // coordinate, so the Z combo box still has one item to select and put into a key.
        if (zCotations == null) {
            isovaluePanel.setNoResult(true);
            zCotations = new double[]{0};
        } else {
            isovaluePanel.setNoResult(false);
        }
        zItems = new DoubleComboBoxItem[zCotations.length];
        for (int i = 0; i < zItems.length; i++) {
            // Z items are stored in reverse: item i takes zCotations[length - 1 - i], so with Z
            // points {a, b, c} the items read c, b, a and the last decoder coordinate is listed
            // first.
            zItems[i] = new DoubleComboBoxItem(zCotations[zItems.length - 1 - i], "Z = ");
        }
        zComboBox = GUIFactory.createComboBox(zItems);
        zComboBox.addItemListener((e) -> updateIsovalues());

        // Every TasseldoIsovalueType constant is offered; updateIsovalues maps each one to a
        // stored range.
        dataComboBox = GUIFactory.createComboBox(TasseldoIsovalueType.values());
        dataComboBox.addItemListener((e) -> updateIsovalues());

        // Left-aligned toolbar: quantity, view, then the three slice boxes, of which
        // updateIsovalues keeps only one visible; the action buttons are appended later.
        JPanel jp = new JPanel(new FlowLayout(FlowLayout.LEFT));
        jp.add(dataComboBox);
        jp.add(viewTypeComboBox);
        jp.add(zComboBox);
        jp.add(xComboBox);
        jp.add(yComboBox);

        JPanel jpBoutonNorth = new JPanel(new BorderLayout());
        // The heading shows the "cas" label followed by the variant identifier in double quotes,
        // in bold 15-point type.
        JLabel l = new JLabel(Resource.getLabel("cas")+" \""+variant.getIdentifier()+"\"");
        l.setFont(l.getFont().deriveFont(Font.BOLD, 15));
        jpBoutonNorth.add(l, BorderLayout.WEST);
        jpBoutonNorth.add(jp, BorderLayout.CENTER);
        // The caller's back button sits on the east side of the header, opposite the variant
        // label.
        jpBoutonNorth.add(backwardButton, BorderLayout.EAST);

        JButton exportButton = GUIFactory.createButton(Images.VERS_IMAGE.getIcon(24), "tip_btn_exporter_nuage");
        exportButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Mouse interaction on the isovalue panel is stopped before the export wizard
                // opens, and the panel is passed as the only component to export.
                isovaluePanel.killMouse();
                new TableExportWizard("export_isovaleurs", false, new JComponent[]{isovaluePanel});
            }
        });

        JButton customizeColorsButton = new JButton(Resource.getLabel("modifier_couleurs") + "...");
        customizeColorsButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // The key is rebuilt from the current selections with the same view-to-slice rule
                // as updateIsovalues, so the customizer works on the map now on screen.
                TasseldoIsovalueType tit = dataComboBox.getSelectedItem2();
                TasseldoIsovalueKey tik
                        = new TasseldoIsovalueKey(
                                tit,
                                (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_TOP_REAL_VIEW
                                                     ? zComboBox
                                                     : viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_X_FRONT_REAL_VIEW
                                                       ? xComboBox
                                                       : yComboBox).getSelectedItem2(),
                                viewTypeComboBox.getSelectedItem2());

                // The customizer opens as a dialog on the main frame; only a validated dialog
                // changes anything.
                ColorRangeCustomizer<TasseldoIsovaluePanel, TasseldoIsovalueKey> customizer
                        = new ColorRangeCustomizer<>(MainFrame.getMainFrame(), isovaluePanel, tik);
                if (customizer.isValidated()) {
                    // The chosen bounds go only into this call; the per-quantity fields keep the
                    // scanned bounds, so the next combo change passes the stored range again
                    // through updateIsovalues.
                    isovaluePanel.showIsovalues(tik,
                                                new ColorRange(customizer.getLowerBound(), customizer.getUpperBound()));
                    // The whole main frame is repainted, not just this panel, after the new
                    // colours are applied.
                    MainFrame.getMainFrame().repaint();
                }
            }
        });
        // These buttons come after the combo boxes in the flow layout, so they sit to the right of
        // the selectors.
        jp.add(customizeColorsButton);
        jp.add(printShotButton);
        jp.add(exportButton);

        // The header is wrapped once more and placed north, leaving the centre of this panel to
        // the map.
        JPanel jpBouton = new JPanel(new BorderLayout());
        jpBouton.add(jpBoutonNorth, BorderLayout.CENTER);

        add(isovaluePanel, BorderLayout.CENTER);
        add(jpBouton, BorderLayout.NORTH);

        // First drawing, using whatever each combo box holds as its initial selection.
        updateIsovalues();
    }

    /**
     * Redraws the map from the current selections: picks the stored range for the chosen quantity,
     * shows only the slice box that matches the view, and builds the key from quantity, that box's
     * item and the view. For example, quantity EFFECTIVE_CONSTRAINT with an X-front view uses
     * effectiveConstraintRange, shows only xComboBox and puts its selected X item into the key.
     */
    private void updateIsovalues() {
        TasseldoIsovalueType tit = dataComboBox.getSelectedItem2();
        ColorRange cr;
        if (tit == TasseldoIsovalueType.VERTICAL_SETTLEMENT) {
            cr = verticalSettlementRange;
        } else if (tit == TasseldoIsovalueType.X_LATERAL_DISPLACEMENT) {
            cr = xLateralDisplacementRange;
        } else if (tit == TasseldoIsovalueType.Y_LATERAL_DISPLACEMENT) {
            cr = yLateralDisplacementRange;
        } else if (tit == TasseldoIsovalueType.EFFECTIVE_CONSTRAINT) {
            cr = effectiveConstraintRange;
        } else if (tit == TasseldoIsovalueType.CONSTRAINT_INCREMENT_1D) {
            cr = constraintIncrement1DRange;
        } else if (tit == TasseldoIsovalueType.CONSTRAINT_INCREMENT_3D) {
            cr = constraintIncrement3DRange;
        } else if (tit == TasseldoIsovalueType.HORIZONTAL_XX_CONSTRAINT) {
            cr = horizontalXXConstraintRange;
        } else if (tit == TasseldoIsovalueType.HORIZONTAL_YY_CONSTRAINT) {
            cr = horizontalYYConstraintRange;
        } else if (tit == TasseldoIsovalueType.SHEAR_XY_CONSTRAINT) {
            cr = shearXYConstraintRange;
        } else {
            cr = deformationModulusRange;
        }
        // Any view other than top or X-front falls to the last branch and uses the Y slice box.
        if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_TOP_REAL_VIEW) {
            zComboBox.setVisible(true);
            xComboBox.setVisible(false);
            yComboBox.setVisible(false);
            isovaluePanel.showIsovalues(new TasseldoIsovalueKey(
                    tit,
                    zComboBox.getSelectedItem2(),
                    viewTypeComboBox.getSelectedItem2()),
                                        cr);
            repaint();
        } else if (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
            zComboBox.setVisible(false);
            xComboBox.setVisible(true);
            yComboBox.setVisible(false);
            isovaluePanel.showIsovalues(new TasseldoIsovalueKey(
                    tit,
                    xComboBox.getSelectedItem2(),
                    viewTypeComboBox.getSelectedItem2()),
                                        cr);
            repaint();
        } else { // ViewType.GLOBAL_Y_FRONT_REAL_VIEW
            zComboBox.setVisible(false);
            xComboBox.setVisible(false);
            yComboBox.setVisible(true);
            isovaluePanel.showIsovalues(new TasseldoIsovalueKey(
                    tit,
                    yComboBox.getSelectedItem2(),
                    viewTypeComboBox.getSelectedItem2()),
                                        cr);
            repaint();
        }
    }

    /**
     * Returns the array built in the constructor itself, in decoder order.
     */
    public DoubleComboBoxItem[] getXItems() {
        return xItems;
    }

    public DoubleComboBoxItem[] getYItems() {
        return yItems;
    }

    /**
     * Returns the array built in the constructor, in reversed decoder order, or holding the single
     * 0 item when the decoder gave no Z points.
     */
    public DoubleComboBoxItem[] getZItems() {
        return zItems;
    }

    /**
     * Draws the current map on a 996 x 596 clone and waits for it to finish, so the image is
     * complete before it is wrapped. It uses the visible panel's current colour range, so a range
     * set through the customizer carries into the print shot. The key and bounds for the print
     * shot are then read back from the clone.
     */
    public TasseldoIsovaluesPrintShot getIsovaluesPrintShot() {
        TasseldoIsovaluePanel p = isovaluePanel.getClone(996, 596);
        p.showOptimizedIsovaluesAndWait(
                new TasseldoIsovalueKey(
                        dataComboBox.getSelectedItem2(),
                        (viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_TOP_REAL_VIEW
                                             ? zComboBox
                                             : viewTypeComboBox.getSelectedItem2() == ViewType.GLOBAL_X_FRONT_REAL_VIEW
                                               ? xComboBox
                                               : yComboBox).getSelectedItem2(),
                        viewTypeComboBox.getSelectedItem2()),
                isovaluePanel.getCurrentColorRange());
        return new TasseldoIsovaluesPrintShot(
                new DivisibleImage(p.getOffscreenImage()),
                variant,
                p.getCurrentKey().getItem(),
                p.getCurrentKey().getTasseldoIsovalueType(),
                p.getCurrentKey().getViewType(),
                p.getCurrentColorRange().getMin(),
                p.getCurrentColorRange().getMax());
    }

    /**
     * Renders any combination of slice item, quantity, view and colour range at the requested size
     * on a fresh clone, without changing the visible panel or its selections; the call returns
     * after drawing has finished.
     */
    public DivisibleImage getIsovaluesImage(
            int width,
            int height,
            DoubleComboBoxItem item,
            TasseldoIsovalueType tasseldoIsovalueType,
            ViewType viewType,
            ColorRange colorsRange) {
        TasseldoIsovaluePanel p = isovaluePanel.getClone(width, height);
        p.showOptimizedIsovaluesAndWait(new TasseldoIsovalueKey(tasseldoIsovalueType, item, viewType), colorsRange);
        return new DivisibleImage(p.getOffscreenImage());
    }

    public TasseldoIsovaluePanel getIsovaluePanel() {
        return isovaluePanel;
    }

    /**
     * Stops the isovalue panel's scheduler; the panel is not otherwise changed here.
     */
    public void stopIsovalueScheduler() {
        isovaluePanel.stopIsovalueScheduler();
    }
}
