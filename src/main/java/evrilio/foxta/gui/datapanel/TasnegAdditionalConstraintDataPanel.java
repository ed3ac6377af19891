/*
 * Builds the Swing panel that edits a TasnegVariant's additional-constraint inputs: a Q1
 * constraint spinner, a uniform check box, a per-layer table, an xq coefficient spinner, and an
 * import button. Every control writes straight into the shared variant and then calls
 * notifyInputPanel, so the variant stays the single source of the values shown. The check box
 * switches between uniform mode and table mode by hiding the table and disabling its buttons, the
 * import and help buttons and the xq spinner. The import button reads z/sigma pairs from a wizard
 * result and sets each soil layer's value by exact match or linear interpolation. For drawing, the
 * panel offers only the 3D view, showing terrain, piles and groundwater.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasnegAdditionalConstraintTableModel;
import evrilio.foxta.gui.wizard.AdditionalConstraintImportWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Data panel bound to one TasnegVariant through the inherited variant field; it also serves as the
 * ActionListener for the add/delete/modify/delete-all button panel.
 */
public class TasnegAdditionalConstraintDataPanel extends AbstractDataPanel<TasnegVariant> implements ActionListener {
    /**
     * Shows and edits the variant's Q1 constraint; its change listener writes each new value back.
     */
    private final JSpinner q1ConstraintSpinner;

    /**
     * When selected, the variant is in uniform mode and the table, its buttons, import, help and
     * the xq spinner are hidden or disabled.
     */
    private final JCheckBox uniformAdditionalConstraintCheckBox;

    private final JLabel xqCoefficientLabel;

    /**
     * Edits the variant's xq coefficient; it is enabled only outside uniform mode.
     */
    private final JSpinner xqCoefficientSpinner;

    /**
     * Table over a TasnegAdditionalConstraintTableModel built on the same variant, so edits in a
     * cell change the variant directly.
     */
    private final XTable additionalConstraintTable;

    /**
     * Its visibility, not the table's, is toggled by the uniform check box.
     */
    private final JScrollPane additionalConstraintScrollPane;

    /**
     * Row buttons for the table; their clicks reach actionPerformed of this class.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;

    private final JButton importButton;

    private final JButton helpButton;

    public TasnegAdditionalConstraintDataPanel(final TasnegVariant tasnegVariant) {
        super(Resource.getLabel("panel_data_supplement_contrainte"), tasnegVariant);

        // This one constraints object, with 2-pixel vertical and 5-pixel horizontal insets, is
        // passed to every buildConstraints call in the panel.
        SmartConstraints gbc = new SmartConstraints(0, 0);
        gbc.insets = new Insets(2,5,2,5);

        // Central panel
        JPanel centralPanel = new JPanel();
        // Q1 constraint panel
        JPanel q1ConstraintPanel = new JPanel(new GridBagLayout());
        q1ConstraintPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contrainte_q1_tete_profil")));
        JLabel q1ConstraintLabel = new JLabel(Resource.getLabel("contrainte_q1"));
        // Range is -1E20 to 1E20 with a step of 10, so in practice any value can be typed.
        q1ConstraintSpinner = GUIFactory.createSpinnerNum(variant.getQ1Constraint(), -1E20, 1E20, 10.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
        q1ConstraintPanel.add(q1ConstraintLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        q1ConstraintPanel.add(q1ConstraintSpinner, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
        q1ConstraintPanel.setMaximumSize(new Dimension(2000, 70));
        centralPanel.add(q1ConstraintPanel);
        // Additional constraint panel
        JPanel additionalConstraintPanel = new JPanel(new BorderLayout());
        additionalConstraintPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("supplement_contrainte_base_couche")));
        // Uniform additional constraint check box panel
        JPanel uniformAdditionalConstraintPanel = new JPanel(new GridLayout(1, 1));
        uniformAdditionalConstraintCheckBox = GUIFactory.createCheckBox("uniform_tasneg", null, variant.isUniformAdditionalConstraint(), "tip_uniform_tasneg");
        uniformAdditionalConstraintPanel.add(uniformAdditionalConstraintCheckBox, GUIFactory.buildConstraints(gbc, 0, 0, 3, 1));
        // Table panel
        JPanel tablePanel = new JPanel(new GridLayout(1, 1));
        TasnegAdditionalConstraintTableModel model = new TasnegAdditionalConstraintTableModel(variant);
        additionalConstraintTable = new XTable(model);
        // Any change to the model, whether a cell edit or a row added or removed, notifies the
        // input panel.
        additionalConstraintTable.getModel().addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(final TableModelEvent e) {
                notifyInputPanel();
            }

        });
        additionalConstraintScrollPane = new JScrollPane(additionalConstraintTable);
        additionalConstraintScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        additionalConstraintScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The initial state follows the check box, which was itself built from the variant's
        // uniform flag.
        additionalConstraintScrollPane.setVisible(!uniformAdditionalConstraintCheckBox.isSelected());
        // Renderers and editors are chosen by column class: Integer columns use FoxtaRenderer(0),
        // Double columns use the model-aware ColumnedFormattedRenderer.
        additionalConstraintTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
        additionalConstraintTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
        additionalConstraintTable.setDefaultEditor(Integer.class, new SmartCellEditor());
        additionalConstraintTable.setDefaultEditor(Double.class, new SmartCellEditor());
        tablePanel.add(additionalConstraintScrollPane);
        // Buttons panel
        pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true, false, false);
        pnlAjoutSupp.setTable(additionalConstraintTable, Resource.getLabel("table_supplement_contrainte"));
        // Row buttons start disabled in uniform mode, matching the hidden table.
        pnlAjoutSupp.setEnabled(!uniformAdditionalConstraintCheckBox.isSelected());
        // Import button (Groupie wizard)
        importButton = GUIFactory.createButton(null, Images.ASSISTANT_GROUPIE.getIcon(0.25f), "assistant_groupie", GUIConstants.DIM_30_30);
        importButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Any exception thrown by the wizard, the decoders or the layer loop is printed
                // and ends the handler. Layers already set before the failure keep their new
                // values.
                try {
                    // Points are stored in source order; the interpolation below needs them
                    // ordered from highest z to lowest.
                    List2<AdditionalConstraintValue> additionalConstraintValues = new SmartList<AdditionalConstraintValue>();
                    WizardResult wizardResult = new AdditionalConstraintImportWizard().getWizardResult();
                    // Import from Taspie+
                    if (wizardResult.contains(B06Decoder.class)) {
                        Common.getLogger().debug("Import from Taspie+");
                        B06Decoder b06Decoder = wizardResult.get(B06Decoder.class);
                        // The cotation and sigma lists are paired by index, and the loop runs over
                        // the cotation list's size.
                        List2<Double> x = b06Decoder.get(B06Decoder.Codes.CODE_COTATIONS);
                        List2<Double> sigma = b06Decoder.get(B06Decoder.Codes.CODE_SIGMA_0);
                        for (int i = 0; i < x.size(); i++) {
                            additionalConstraintValues.add(new AdditionalConstraintValue(x.get(i), sigma.get(i)));
                        }
                    }
                    // Import from Tasseldo
                    else if (wizardResult.contains(A01Decoder.class)) {
                        Common.getLogger().debug("Import from Tasseldo");
                        A01Decoder a01Decoder = wizardResult.get(A01Decoder.class);
                        // The wizard also supplies which calculation point's z/sigma profile to
                        // read.
                        int calculationPointIndex = wizardResult.get(Integer.class);
                        for (int j = 0; j < a01Decoder.getCalculationPointResult(calculationPointIndex).getSize(); j++) {
                            additionalConstraintValues.add(new AdditionalConstraintValue(a01Decoder.getCalculationPointResult(calculationPointIndex).getZCotations()[j], a01Decoder.getCalculationPointResult(calculationPointIndex).getSigZ()[j]));
                        }
                    } else {
                        // If the result holds neither decoder, nothing changes and no message is
                        // shown.
                        return;
                    }
                    // A line needs two points, so with zero or one imported value the layers are
                    // left untouched and a warning dialog is shown.
                    if (additionalConstraintValues.size() >= 2) {
                        // The first terrain cotation is dropped, so soil layer i is matched with
                        // the cotation at index i+1. For example, [0, -2, -5] gives [-2, -5] for
                        // layers 0 and 1.
                        double[] cotationsListTemp = variant.getTerrain().getCotationList();
                        double[] cotationsList = new double[cotationsListTemp.length - 1];
                        System.arraycopy(cotationsListTemp, 1, cotationsList, 0, cotationsList.length);
                        int i2;
                        int j2;
                        // For each layer
                        for (int i = 0; i < cotationsList.length; i++) {
                            // Case where cotationsList[i] is at the same z as one of additionalConstraintValues
                            for (j2 = 0; j2 < additionalConstraintValues.size() && cotationsList[i] != additionalConstraintValues.get(j2).getZ(); j2++);
                            if (j2 != additionalConstraintValues.size()) {
                                variant.getTerrain().getSoilLayerAt(i).setAdditionalConstraint(additionalConstraintValues.get(j2).getSigma());
                            }
                            // Other cases: linear interpolation
                            else {
                                // Determine i2 and j2 such that cotationsList[i] is between additionalConstraintValues.get(i2) and additionalConstraintValues.get(j2)
                                // Case where cotationsList[i] is above additionalConstraintValues
                                if (cotationsList[i] > additionalConstraintValues.getFirst().getZ()) {
                                    i2 = 0;
                                    j2 = 1;
                                } else
                                    // Case where cotationsList[i] is below additionalConstraintValues
                                    if (cotationsList[i] < additionalConstraintValues.getLast().getZ()) {
                                        // A cotation below the last point is extrapolated from the
                                        // last two points.
                                        i2 = additionalConstraintValues.size() - 2;
                                        j2 = additionalConstraintValues.size() - 1;
                                    }
                                    // Case where cotationsList[i] is within the range of additionalConstraintValues
                                    else {
                                        i2 = additionalConstraintValues.size() - 2;
                                        // Starting at size-2 and moving up, i2 stops at the
                                        // nearest point above the cotation. j2 scans down from
                                        // index 1 and stops at the first point below it. With
                                        // z=[10,5,0] and a cotation of 7, i2=0 and j2=1.
                                        while (i2 >= 0 && !(additionalConstraintValues.get(i2).getZ() > cotationsList[i])) {
                                            i2--;
                                        }
                                        j2 = 1;
                                        while (j2 < additionalConstraintValues.size() && !(additionalConstraintValues.get(j2).getZ() < cotationsList[i])) {
                                            j2++;
                                        }
                                    }
                                AdditionalConstraintValue a1 = additionalConstraintValues.get(i2);
                                AdditionalConstraintValue a2 = additionalConstraintValues.get(j2);
                                // Line through a1 and a2: the slope is the change in sigma over
                                // the change in z, and the intercept is taken at a1. Continuing
                                // the example: A=(50-0)/(5-10)=-10, B=0-(-10*10)=100, giving
                                // -10*7+100 = 30.
                                double coefficientA = (a2.getSigma() - a1.getSigma()) / (a2.getZ() - a1.getZ());
                                double coefficientB = a1.getSigma() - coefficientA * a1.getZ();
                                variant.getTerrain().getSoilLayerAt(i).setAdditionalConstraint(coefficientA * cotationsList[i] + coefficientB);
                            }
                        }
                        // A single notification is sent after every layer has been updated.
                        notifyInputPanel();
                    } else {
                        JOptionPane.showMessageDialog(
                                MainFrame.getMainFrame(),
                                Resource.getLabel("avertissement_contrainte_additionnelle_incalculable"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Immutable z/sigma pair collected from either import source.
            class AdditionalConstraintValue {
                 private final double z;

                 private final double sigma;

                 AdditionalConstraintValue(final double z, final double sigma) {
                     this.z = z;
                     this.sigma = sigma;
                 }

                 /**
                  * Gets the z
                  *
                  * @return the z
                  */
                 private double getZ() {
                     return z;
                 }

                 /**
                  * Gets the sigma
                  *
                  * @return the sigma
                  */
                 private double getSigma() {
                     return sigma;
                 }
             }

        });
        // Holds the import and help buttons, separated by a 20-pixel strut, on the west side of
        // the button row.
        JPanel tempPanel = new JPanel();
        tempPanel.add(importButton);
        // Help button
        helpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
        helpButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // Opens a non-modal help image dialog; the panel's values are not touched.
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasneg_supplement", false, Images.AIDE_TASNEG_2.getIcon(1.0f).getImage());
            }

        });
        tempPanel.add(Box.createHorizontalStrut(20));
        tempPanel.add(helpButton);
        // Buttons panel
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        // The row buttons sit on the east side and import/help on the west, both below the table.
        buttonsPanel.add(pnlAjoutSupp, BorderLayout.EAST);
        buttonsPanel.add(tempPanel, BorderLayout.WEST);
        additionalConstraintPanel.add(uniformAdditionalConstraintPanel, BorderLayout.NORTH);
        additionalConstraintPanel.add(tablePanel, BorderLayout.CENTER);
        additionalConstraintPanel.add(buttonsPanel, BorderLayout.SOUTH);
        centralPanel.add(additionalConstraintPanel);
        // xq coefficient panel
        JPanel xqCoefficientPanel = new JPanel(new GridBagLayout());
        xqCoefficientPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("reduction_contraintes")));
        xqCoefficientLabel = new JLabel(Resource.getLabel("coefficient_xq"));
        xqCoefficientLabel.setToolTipText(Resource.getLabel("tip_coefficient_xq"));
        // The spinner allows 0 to 100 in steps of 0.1, but isCorrectlyFilled accepts only values
        // above 0 and up to 1 outside uniform mode.
        xqCoefficientSpinner = GUIFactory.createSpinnerNum(variant.getXqCoefficient(), 0.0, 100.0, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
        xqCoefficientPanel.add(xqCoefficientLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        xqCoefficientPanel.add(xqCoefficientSpinner, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
        // The initial enabled state is read from the variant rather than the check box; both start
        // from the same flag.
        xqCoefficientSpinner.setEnabled(!variant.isUniformAdditionalConstraint());
        xqCoefficientPanel.setMaximumSize(new Dimension(2000, 70));
        centralPanel.add(xqCoefficientPanel);
        // add central panel
        addCentralPanel(centralPanel);

        // Listeners
        // Buttons panel listener
        pnlAjoutSupp.setActionListener(this);
        q1ConstraintSpinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {
                // The cast holds because the spinner was built with a double value, and the new
                // value is written to the variant before notifying.
                variant.setQ1Constraint((Double) q1ConstraintSpinner.getValue());
                notifyInputPanel();
            }

        });
        xqCoefficientSpinner.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(final ChangeEvent e) {
                variant.setXqCoefficient((Double) xqCoefficientSpinner.getValue());
                notifyInputPanel();
            }

        });
        uniformAdditionalConstraintCheckBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                // The variant is updated first, then each dependent control is hidden or disabled
                // when the box is checked.
                boolean checked = uniformAdditionalConstraintCheckBox.isSelected();
                variant.setUniformAdditionalConstraint(checked);
                additionalConstraintScrollPane.setVisible(!checked);
                pnlAjoutSupp.setEnabled(!checked);
                importButton.setEnabled(!checked);
                helpButton.setEnabled(!checked);
                xqCoefficientSpinner.setEnabled(!checked);
                // Needed so the layout is recomputed after the scroll pane's visibility changes.
                revalidate();
                notifyInputPanel();
            }

        });
    }

    /**
     * The panel keeps no selection of its own, so there is nothing to clear.
     */
    @Override
    public void clearSelections() {
    }

    @Override
    public Sequence<ViewType> getViewTypes() {
        // The 3D view is the only view offered, and also the default.
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
		// Vertical coordinate system with a decreasing vertical axis, no horizontal type, and
		// all-zero graphical bounds. The viewType and visibilityProvider arguments are not used.
		return CoordinateSystemInfoBuilder.instance()
			.setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
			.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
            .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
			.setHorizontalLabel("X")
			.setVerticalLabel("Y")
			.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0))
			.build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    public boolean isCorrectlyFilled() {
        // Outside uniform mode the xq coefficient must lie in (0, 1]: 0 or 1.5 fails, while 1.0
        // passes. In uniform mode the check always passes.
        if (!variant.isUniformAdditionalConstraint() && (variant.getXqCoefficient() <= 0 || variant.getXqCoefficient() > 1)) {
            return false;
        }

        return true;
    }


    @Override
    public String getErrorTooltip() {
        // Returns the same fixed tooltip whatever makes the panel invalid.
        return Resource.getLabel("tip_tasneg_onglet_supplements_contrainte");
    }

    @Override
    public void actionPerformed(final ActionEvent evt) {
        Object source = evt.getSource();
        // Buttons are told apart by identity with the button panel's public fields.
        if (source == pnlAjoutSupp.addButton) {
            additionalConstraintTable.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSupp.deleteButton) {
            // With no row selected the delete does nothing, though the input panel is still
            // notified below.
            if (additionalConstraintTable.getSelectedRow() != -1) {
                additionalConstraintTable.getDirectTableModel().removeRow(additionalConstraintTable.getSelectedRow());
            }
        } else if (source == pnlAjoutSupp.modifyButton) {
            // Opens the advanced editor on this table, passing this panel as its third argument.
            new AdvancedTableEditor(MainFrame.getMainFrame(), additionalConstraintTable, this);
        } else if (source == pnlAjoutSupp.deleteAllButton) {
            additionalConstraintTable.getDirectTableModel().removeAllRows();
        }

        // Runs for every source, including clicks that changed nothing.
        notifyInputPanel();
    }

    @Override
    public void updateDataPanel() {
        // Setting a spinner to a different value fires its change listener, which writes the same
        // value back and notifies. setSelected on the check box fires no action event, so its
        // listener does not run from here.
        q1ConstraintSpinner.setValue(variant.getQ1Constraint());
        uniformAdditionalConstraintCheckBox.setSelected(variant.isUniformAdditionalConstraint());
        xqCoefficientSpinner.setValue(variant.getXqCoefficient());
        // Import and help follow the check box, which has just been synced to the variant.
        importButton.setEnabled(!uniformAdditionalConstraintCheckBox.isSelected());
        helpButton.setEnabled(!uniformAdditionalConstraintCheckBox.isSelected());
        xqCoefficientSpinner.setEnabled(!variant.isUniformAdditionalConstraint());
    }

    @Override
    public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot() {
        // The print shot takes the visibilities and view type currently shown in the main frame's
        // graphical panel, not the ones built by this panel.
        return new TasnegGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        // Terrain, variable piles switcher and groundwater are all visible, whatever view type is
        // passed.
        return new SmartList<FoxtaObjectVisibility>()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getVariablePilesSwitcher(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getGroundwater(), true));
    }

    @Override
    public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType) {
        // No hover information is given for any point or view.
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(final ViewType viewType) {
        // No configuration panel is offered for any view.
        return null;
    }

}
