/*
 * Edits the soil layers of a Tasneg variant in a table, lets the user pick an oedometric or
 * linear-elastic calculation model, and checks the layer data before it is used. Edits from the
 * radio group, the table model and the row buttons each call updateAffichage to refresh the layer
 * count and repaint, then call notifyInputPanel. The variant is the shared state: the model type
 * and the terrain are read from it and written back to it. updateDataPanel reads the variant again
 * to resync the controls. While the terrain is synchronized with the database, the row buttons are
 * disabled and a tooltip gives the reason.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.ListenableButtonGroup;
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
import evrilio.foxta.business.module.tasneg.CalculationModelType;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasnegGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasnegSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;


public class TasnegSoilDataPanel extends AbstractDataPanel<TasnegVariant> implements ActionListener {
    /**
     * Layer table; every refresh reads its row count for the layer count label.
     */
    private final DynamicXTable table;
    private final JScrollPane tableScrollPane;
    /**
     * Shows the current number of layers; updateAffichage rewrites it.
     */
    private final JLabel jlNbCouches;
    /**
     * Add, delete, modify and delete-all buttons; this panel is their action listener.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;
    /**
     * Both buttons sit in one button group; updateDataPanel sets their selection from the variant.
     */
    private final JRadioButton oedometricalRadioButton, linearElasticalRadioButton;

    public TasnegSoilDataPanel(TasnegVariant tasnegVariant) {
        super(Resource.getLabel("panel_data_couches"), tasnegVariant);
        final JPanel jpGlobal = new JPanel();
        SmartConstraints gbc = new SmartConstraints(0, 0);
        gbc.insets = new Insets(2, 5, 2, 5);
        JPanel calculationModelTypePanel = new JPanel(new GridBagLayout());
        calculationModelTypePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("type_modele_calcul")));
        // Initial selection comes from the variant's model type, so if it matches neither
        // constant, neither button starts selected.
        oedometricalRadioButton = GUIFactory.createRadioButton(null, null, "oedometrique_tasneg", null, null, variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL);
        linearElasticalRadioButton = GUIFactory.createRadioButton(null, null, "elastique_lineaire_tasneg", null, null, variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL);
        ListenableButtonGroup calculationModelTypeListenableButtonGroup = new ListenableButtonGroup();
        calculationModelTypeListenableButtonGroup.add(oedometricalRadioButton);
        calculationModelTypeListenableButtonGroup.add(linearElasticalRadioButton);
        // Any selection other than the oedometric button is stored as linear elastic; the refresh
        // and notification follow the variant update so listeners see the new type.
        calculationModelTypeListenableButtonGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (oedometricalRadioButton.isSelected()) {
                    variant.setCalculationModelType(CalculationModelType.OEDOMETRICAL);
                }
                else {
                    variant.setCalculationModelType(CalculationModelType.LINEAR_ELASTICAL);
                }
                updateAffichage();
                notifyInputPanel();
            }
        });
        calculationModelTypePanel.add(oedometricalRadioButton, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
        calculationModelTypePanel.add(linearElasticalRadioButton, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));
        // Caps the group's height at 70 pixels for layouts that honour maximum size, leaving the
        // remaining height to the table.
        calculationModelTypePanel.setMaximumSize(new Dimension(2000, 70));
        jpGlobal.add(calculationModelTypePanel);
        // The model is built on the panel's variant, so the table and isCorrectlyFilled read the
        // same terrain.
        final TasnegSoilTableModel tstm = new TasnegSoilTableModel(variant);
        table = new DynamicXTable(tstm);
        table.setToolTipText(variant.isDatabaseSynchronized()? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Every model event refreshes the count label and notifies the input panel. Cell edits
        // reach the input panel this way, since they don't go through actionPerformed.
        table.getModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                updateAffichage();
                notifyInputPanel();
            }
        });
        tableScrollPane = new JScrollPane(table);
        tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Renderers and editors are chosen by column class; only the Double renderer is handed the
        // model itself.
        table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
        table.setDefaultRenderer(Color.class, new ColorRenderer());
        table.setDefaultEditor(Integer.class, new SmartCellEditor());
        table.setDefaultEditor(String.class, new SmartCellEditor());
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        table.setDefaultEditor(Color.class, new ColorEditor());
        final JPanel jpTable = new JPanel(new BorderLayout());
        jpTable.add(tableScrollPane, BorderLayout.CENTER);
        jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
        final JPanel jpBoutons = new JPanel(new BorderLayout());
        final JLabel jlCouches = new JLabel(Resource.getLabel("nb_couches"));
        // Starts the count from the model so it is right before any event fires.
        jlNbCouches = new JLabel("" + table.getModel().getRowCount());
        final JPanel jpStats = new JPanel(new GridLayout(1, 2));
        jpStats.add(jlCouches);
        jpStats.add(jlNbCouches);
        pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
        pnlAjoutSupp.setTable(table, Resource.getLabel("table_couches"));
        // Row editing is locked while the terrain is synchronized with the database, but the next
        // line re-enables export so the data can still be exported.
        pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
        pnlAjoutSupp.exportButton.setEnabled(true);
        pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        final JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
        databaseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Shows an opening message, then defers the real work with invokeLater so the
                // message can be painted first. The deferred task clears the message before
                // building the viewer. Any Throwable is logged against the main frame instead of
                // escaping to the event thread.
                MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                            new DatabaseViewer(variant);
                        }
                        catch (Throwable t) {
                            Common.getLogger().error(t, MainFrame.getMainFrame());
                        }
                    }
                });
            }
        });
        JPanel databasePanel = new JPanel();
        databasePanel.add(databaseButton);
        jpBoutons.add(jpStats, BorderLayout.WEST);
        jpBoutons.add(databasePanel, BorderLayout.CENTER);
        jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
        jpTable.add(jpBoutons, BorderLayout.SOUTH);
        jpGlobal.add(jpTable, BorderLayout.CENTER);
        jpGlobal.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(jpGlobal);
        // Registered after the table is attached to the buttons panel, so button events go to
        // actionPerformed below.
        pnlAjoutSupp.setActionListener(this);

    }

    /**
     * The panel keeps no selection to clear.
     */
    @Override
    public void clearSelections() {
    }

    /**
     * Offers only the 3D view, which is also the default below.
     */
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType._3D_VIEW;
    }

    /**
     * The arguments are ignored. Each call returns a vertical system with a decreasing vertical
     * axis, no horizontal type, and all-zero graphical bounds.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType, final VisibilityProvider visibilityProvider) {
        return CoordinateSystemInfoBuilder.instance().
                setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL).
                setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A).
                setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS).
                setHorizontalLabel("X").
                setVerticalLabel("Y").
                setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0)).
                build();
    }

    /**
     * The same default transform is returned for every view type.
     */
    public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Called after every change so the count label matches the model's row count. revalidate lets
     * the scroll pane adjust to added or removed rows.
     */
    private void updateAffichage() {
        jlNbCouches.setText("" + table.getModel().getRowCount());
        tableScrollPane.revalidate();
        repaint();
    }

    /**
     * Returns false at the first broken rule. There must be at least one layer, and the first
     * cotation must lie strictly below the reference cotation. Cotations must strictly decrease
     * from layer to layer: with reference 0, the list -2, -5, -9 passes, while -2, -2 fails. Every
     * layer needs a positive k·tanδ and a positive hole diameter, and its unit weight must not be
     * negative.
     */
    public boolean isCorrectlyFilled() {
        if (variant.getTerrain().isEmpty()) return false;
        if (variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation())
            return false;
        for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
            if (i > 0 && variant.getTerrain().getCotationAt(i) >= variant.getTerrain().getCotationAt(i - 1))
                return false;
            if (variant.getTerrain().getSoilLayerAt(i).getKTanDelta() <= 0)
                return false;
            if (variant.getTerrain().getSoilLayerAt(i).getVolumicWeight() < 0)
                return false;
            if (variant.getTerrain().getSoilLayerAt(i).getHoleDiameter() <= 0)
                return false;
            // Only the fields of the selected model are checked. The oedometric model needs both
            // compressibility coefficients to be zero or more. The linear-elastic model needs a
            // positive Young modulus and a Poisson ratio in [0, 0.5): for example 0.3 passes,
            // while 0.5 fails.
            if (variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL) {
                if (variant.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() < 0)
                    return false;
                if (variant.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() < 0)
                    return false;
            }
            else {
                if (variant.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 0)
                    return false;
                if (variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() < 0 || variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= 0.5)
                    return false;
            }
        }
        return true;
    }

    @Override
    public String getErrorTooltip() {
        // One fixed hint is returned whichever rule failed.
        return Resource.getLabel("tip_tasneg_onglet_couches");
    }

    /**
     * Dispatches on which button fired. A source that matches none of the branches still gets the
     * refresh and notification at the end.
     */
    public void actionPerformed(ActionEvent evt) {
        final Object source = evt.getSource();
        if (source == pnlAjoutSupp.addButton) {
            table.getDirectTableModel().addDefaultRow();
        }
        else if (source == pnlAjoutSupp.deleteButton) {
            // getSelectedRow is -1 when no row is selected, so deletion is skipped then.
            if (table.getSelectedRow() != -1) table.getDirectTableModel().removeRow(table.getSelectedRow());
        }
        else if (source == pnlAjoutSupp.modifyButton) {
            // Opens an editor for the per-layer additional constraint. The worker reads and writes
            // that value straight on the terrain's layer at the given row index, so the index must
            // be a valid layer position.
            new AdvancedTableEditor(
                    MainFrame.getMainFrame(), table,
                    this,
                    new AdvancedTableEditor.SynchronizedTableModelWorker<Double>() {
                        public Double getRow(final int rowIndex) {
                            Common.getLogger().debug("SynchronizedTableModelWorker<Double>.get(" + rowIndex + ")");
                            return variant.getTerrain().getSoilLayerAt(rowIndex).getAdditionalConstraint();
                        }

                        public void setRow(final int rowIndex, Double data) {
                            Common.getLogger().debug("SynchronizedTableModelWorker<Double>.set(" + rowIndex + ")");
                            variant.getTerrain().getSoilLayerAt(rowIndex).setAdditionalConstraint(data);
                        }

                        public String getDescription() {
                            return Resource.getLabel("panel_data_supplement_contrainte");
                        }
                    }
            );
        }
        else if (source == pnlAjoutSupp.deleteAllButton) {
            table.getDirectTableModel().removeAllRows();
        }
        // Runs after every branch. The model listener may already have refreshed for the same
        // change; running the refresh twice does no harm.
        updateAffichage();
        notifyInputPanel();
    }

    /**
     * Brings the controls back in line with the variant after a change made outside this panel,
     * such as database synchronization or a switch of model type. It repeats the lock and tooltip
     * rules from the constructor.
     */
    public void updateDataPanel() {
        updateAffichage();
        pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
        pnlAjoutSupp.exportButton.setEnabled(true);
        pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        oedometricalRadioButton.setSelected(variant.getCalculationModelType() == CalculationModelType.OEDOMETRICAL);
        linearElasticalRadioButton.setSelected(variant.getCalculationModelType() == CalculationModelType.LINEAR_ELASTICAL);
    }

    /**
     * The print shot takes its object visibilities and view type from the main frame's graphical
     * panel as they are at call time.
     */
    public GraphicsPrintShot<TasnegVariant> getGraphicsPrintShot() {
        return new TasnegGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /**
     * Terrain, pile switcher and groundwater are all shown whatever the view type.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
        return new SmartList<FoxtaObjectVisibility>().add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getVariablePilesSwitcher(), true)).add2(new DefaultFoxtaObjectVisibility(variant.getGroundwater(), true));
    }

    /**
     * No hover information is offered for this panel.
     */
    public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType) {
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(final ViewType viewType) {
        // This panel provides no configuration panel for any view.
        return null;
    }
}
