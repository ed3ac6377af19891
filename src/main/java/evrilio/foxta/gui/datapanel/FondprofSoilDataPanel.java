/*
 * Builds and runs the soil-layer input panel of a FondprofVariant. The panel holds a reference
 * cotation spinner, two layer tables over the same terrain (one for non-EC7 calculation frames,
 * one for EC7 frames), wizard and help buttons, row-editing buttons and a database button. Three
 * card layouts switch together between OLD_CARD and EC7_CARD from
 * variant.getCadreCalcul().isEC7(), both in the constructor and again in updateDataPanel. Table
 * model changes and spinner changes refresh the data panel at index 2 of the current variant panel
 * and then notify the input panel. The automatic EC7 button fills per-layer coefficients from the
 * pile category and class and lists the remarks it gathered in a dialog, while isCorrectlyFilled
 * checks layer order and the nonzero values required by the active frame and mode.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Style;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Comment;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalCurve;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondprofEC7SoilTableModel;
import evrilio.foxta.gui.tablemodel.FondprofSoilTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.EC7KpcWizard;
import evrilio.foxta.gui.wizard.EC7QslWizard;
import evrilio.foxta.gui.wizard.GammaWizard;
import evrilio.foxta.gui.wizard.KpWizard;
import evrilio.foxta.gui.wizard.QsWizard;
import evrilio.foxta.gui.wizard.Wizard;

/**
 * Every handler in this class reads and writes the inherited variant field, so the two tables, the
 * wizards and the automatic fill all act on the same Terrain and pile. updateDataPanel is the
 * single place that re-syncs every control after the variant's frame, mode or database
 * synchronization changes.
 */
public class FondprofSoilDataPanel extends AbstractDataPanel<FondprofVariant> {

    /**
     * Edits the terrain's reference cotation; its change listener writes the value back into the
     * terrain, and updateDataPanel pushes the terrain value back into it.
     */
    private final GUIFactory.PJSpinner referenceCotationSpinner;
    private final JPanel tablePanel;
    private final SmartCardLayout tableCardLayout;
    /**
     * Layer table shown on OLD_CARD, backed by a FondprofSoilTableModel; the qs and kp wizards act
     * on it.
     */
    private final DynamicXTable soilTable;
    /**
     * Layer table shown on EC7_CARD, backed by a FondprofEC7SoilTableModel; column 3 holds the
     * soil type and is edited through one of the two combo boxes below, depending on
     * variant.isPressio().
     */
    private final DynamicXTable soilTable2;
    /**
     * Combo boxes built once and wrapped in a new DefaultCellEditor each time column 3's editor is
     * reset, so the choice between them follows the current isPressio() value.
     */
    private final GUIFactory.PJComboBox<EC7PressiometricalSoilType> pressiometricalSoilEditor;
    private final GUIFactory.PJComboBox<EC7PenetrometricalSoilType> penetrometricalSoilEditor;
    /**
     * Card panel that swaps the button row below the table: OLD_CARD holds the qs/kp wizards and
     * help buttons, EC7_CARD holds the qsl, kpc, gamma and auto buttons.
     */
    private final JPanel helpAndWizardPanel;
    private final SmartCardLayout helpAndWizardCardLayout;

    /**
     * Wizard buttons for soilTable; enabled only when the variant is pressio, a row is selected,
     * the terrain is not database-synchronized and the frame is FASCICULE_62.
     */
    private final JButton qsWizardButton;
    private final JButton kpWizardButton;
    /**
     * Each help button opens a non-blocking image dialog; their enabled state depends on the frame
     * and on isPressio(), set in the constructor and again in updateDataPanel.
     */
    private final JButton helpButton1;
    private final JButton helpButton2;
    private final JButton helpButton3;
    private final JButton helpButton4;
    private final JButton helpButton5;

    /**
     * Buttons on the EC7 card; the first three start disabled and depend on the soilTable2
     * selection, while autoWizardButton has no enable rule here.
     */
    private final JButton qslWizardButton;
    private final JButton kpcMinMaxWizardButton;
    private final JButton gammaWizardButton;
    private final JButton autoWizardButton;

    /**
     * Card panel holding the two row-editing button panels, one per table, switched with the same
     * card names as the table panel.
     */
    private final JPanel tableButtonPanel;
    private final SmartCardLayout tableButtonCardLayout;
    private final ARMIEButtonsPanel tableButtons;
    private final ARMIEButtonsPanel tableButtons2;

    /**
     * Wizard opened most recently from this panel; before a new one is assigned, the previous one
     * is disposed if still visible, so at most one of them stays open through this reference.
     */
    private Wizard lastShownWizard;
    /**
     * Monitor guarding the dispose-then-replace sequence on lastShownWizard in the wizard button
     * handlers.
     */
    private final Object lockObject = new Object();

    /**
     * Card names shared by tableCardLayout, tableButtonCardLayout and helpAndWizardCardLayout, so
     * showing the same name on all three keeps table, buttons and wizards consistent.
     */
    private static final String OLD_CARD = "OLD_CARD";
    private static final String EC7_CARD = "EC7_CARD";

    public FondprofSoilDataPanel(FondprofVariant fondprofVariant) {
        super(Resource.getLabel("panel_data_couches"), fondprofVariant);
        final JPanel referenceCotationPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));

        // Spinner limited to -10000 to 10000 with a step of 1 and seeded from the terrain's
        // current reference cotation.
        referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(),
                -10000D, 10000d, 1d, 60, GUIFactory.DECIMAL_FORMATTER_00);
        referenceCotationSpinner.setMinimumSize(new Dimension(110, 20));
        referenceCotationSpinner.setPreferredSize(new Dimension(110, 20));
        // Passes focus straight on whenever the spinner gains it, so the spinner never keeps
        // keyboard focus and shift-TAB from soilTable2 lands past it.
        referenceCotationSpinner.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent e) {
                referenceCotationSpinner.transferFocus();
            }
        });
        referenceCotationPanel.add(new JLabel(Resource.getLabel("cote_reference_pieu")));
        referenceCotationPanel.add(referenceCotationSpinner);

        tableCardLayout = new SmartCardLayout();
        tablePanel = new JPanel(tableCardLayout);

        // The model is kept in a local variable so the Double renderer below can be given the same
        // model instance that the table uses.
        FondprofSoilTableModel fpstm = new FondprofSoilTableModel(variant);
        soilTable = new DynamicXTable(fpstm);
        soilTable.setToolTipText(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);


        // The deletion event is handed to the criteria panel before updateDataPanel runs on it, so
        // that panel can take the removed rows into account during the refresh; the cast assumes
        // the data panel at index 2 is a FondprofCriteriaDataPanel.
        soilTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if(e.getType() == TableModelEvent.DELETE) {
                    ((FondprofCriteriaDataPanel)MainFrame.getMainFrame()
                                    .getInputPanel()
                                    .getCurrentVariantPanel()
                                    .getDataPanelAt(2))
                            .setLastDeleteEvent(e);
                }

                ((FondprofCriteriaDataPanel)MainFrame.getMainFrame()
                        .getInputPanel()
                        .getCurrentVariantPanel()
                        .getDataPanelAt(2))
                        .updateDataPanel();

                notifyInputPanel();
            }
        });

        JScrollPane jsp = new JScrollPane(soilTable);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Renderers and editors are registered per column class, so each cell type gets its editor
        // from the value class the model reports rather than from a column index.
        soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
        soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fpstm));
        soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
        soilTable.setDefaultEditor(String.class, new SmartCellEditor());
        soilTable.setDefaultEditor(Integer.class, new SmartCellEditor());
        soilTable.setDefaultEditor(Color.class, new ColorEditor());
        soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
        soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));

        // Recomputes the two OLD_CARD wizard buttons on every selection change, using the same
        // four-part condition that updateDataPanel applies.
        soilTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // true si : pressiometrique et une ligne sélectionnée et pas synchro et panel fasc 62
                qsWizardButton.setEnabled(
                        variant.isPressio()
                        && (!soilTable.getSelectionModel().isSelectionEmpty())
                        && !variant.isDatabaseSynchronized()
                        && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);

                // true si : pressiometrique et une ligne sélectionnée et pas synchro et panel fasc 62
                kpWizardButton.setEnabled(
                                variant.isPressio()
                                && (!soilTable.getSelectionModel().isSelectionEmpty())
                                && !variant.isDatabaseSynchronized()
                                && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);

                // An empty selection also disposes a visible wizard through clearSelections, so a
                // wizard does not stay open with no row to act on.
                if (soilTable.getSelectionModel().isSelectionEmpty()) {
                    clearSelections();
                }
            }
        });

        JPanel tempPanel = new JPanel(new BorderLayout());
        tempPanel.add(jsp, BorderLayout.CENTER);
        tablePanel.add(tempPanel, OLD_CARD);


        FondprofEC7SoilTableModel fpstm2 = new FondprofEC7SoilTableModel(variant);
        soilTable2 = new DynamicXTable(fpstm2);
        // Sets a per-cell tooltip for the soil type column: hovering column 3 shows the selected
        // type's text or the placeholder label, and any other cell clears the tooltip. The row
        // under the pointer is used directly as the terrain layer index.
        soilTable2.addMouseMotionListener(new MouseAdapter() {
            public void mouseMoved(MouseEvent e) {
                // While the terrain is database-synchronized the handler leaves the tooltip alone,
                // so the synchronization message set further down stays visible.
                if(variant.isDatabaseSynchronized()) {
                    return;
                }
                int rowIndex = soilTable2.rowAtPoint(e.getPoint());
                int colIndex = soilTable2.columnAtPoint(e.getPoint());
                // rowAtPoint returns -1 below the last row, which is why rowIndex is checked
                // before any layer is fetched.
                if (colIndex == 3 && rowIndex > -1) {
                    if (variant.isPressio()) {
                        EC7PressiometricalSoilType pressiometricalSoilType = variant.getTerrain().getSoilLayerAt(rowIndex)
                                .getPressiometricalSoilType();
                        if (pressiometricalSoilType == null) {
                            soilTable2.setToolTipText(Resource.getLabel("veuillez_choisir"));
                        } else {
                            soilTable2.setToolTipText(pressiometricalSoilType.toString());
                        }
                    } else {
                        EC7PenetrometricalSoilType penetrometricalSoilType = variant.getTerrain().getSoilLayerAt(rowIndex)
                                .getPenetrometricalSoilType();
                        if (penetrometricalSoilType == null) {
                            soilTable2.setToolTipText(Resource.getLabel("veuillez_choisir"));
                        } else {
                            soilTable2.setToolTipText(penetrometricalSoilType.toString());
                        }
                    }
                }else {
                    soilTable2.setToolTipText(null);
                }
            }
        });

        // Table-wide tooltip that explains why editing is blocked when the terrain is synchronized
        // with the database; null removes it otherwise.
        soilTable2.setToolTipText(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);


        // Same refresh path as soilTable's listener, so edits made on either card update the
        // criteria panel identically.
        soilTable2.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                if(e.getType() == TableModelEvent.DELETE) {
                    ((FondprofCriteriaDataPanel)MainFrame.getMainFrame()
                            .getInputPanel()
                            .getCurrentVariantPanel()
                            .getDataPanelAt(2))
                            .setLastDeleteEvent(e);
                }

                ((FondprofCriteriaDataPanel)MainFrame.getMainFrame()
                        .getInputPanel()
                        .getCurrentVariantPanel()
                        .getDataPanelAt(2))
                        .updateDataPanel();

                notifyInputPanel();
            }
        });



        // Enables the qsl, kpc and gamma buttons only when a soilTable2 row is selected and the
        // terrain is not database-synchronized.
        soilTable2.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // true si : et une ligne sélectionnée et pas synchro
                qslWizardButton.setEnabled((!soilTable2.getSelectionModel().isSelectionEmpty())
                                           && !variant.isDatabaseSynchronized());
                // true si : et une ligne sélectionnée et pas synchro
                kpcMinMaxWizardButton.setEnabled((!soilTable2.getSelectionModel().isSelectionEmpty())
                                                 && !variant.isDatabaseSynchronized());
                gammaWizardButton.setEnabled((!soilTable2.getSelectionModel().isSelectionEmpty())
                                             && !variant.isDatabaseSynchronized());
                if (soilTable2.getSelectionModel().isSelectionEmpty()) {
                    clearSelections();
                }
            }
        });

        jsp = new JScrollPane(soilTable2);
        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

        soilTable2.setDefaultRenderer(Color.class, new ColorRenderer());
        soilTable2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fpstm2));
        soilTable2.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
        soilTable2.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
        // Shows the placeholder label for a soil type cell whose value is null, so a layer without
        // a chosen type does not render as an empty cell.
        TableCellRenderer soilRenderer = new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                           boolean hasFocus, int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                if(value == null) {
                    label.setText(Resource.getLabel("veuillez_choisir"));
                }
                return label;
            }
        };
        soilTable2.setDefaultRenderer(EC7PressiometricalSoilType.class, soilRenderer);
        soilTable2.setDefaultRenderer(EC7PenetrometricalSoilType.class, soilRenderer);

        soilTable2.setDefaultEditor(Double.class, new SmartCellEditor());
        soilTable2.setDefaultEditor(String.class, new SmartCellEditor());
        soilTable2.setDefaultEditor(Integer.class, new SmartCellEditor());
        soilTable2.setDefaultEditor(Color.class, new ColorEditor());






        // Builds a choice array one longer than the enum, with slot 0 left null for the
        // placeholder entry. For an enum of N constants the array has N + 1 slots and slot i holds
        // values()[i - 1].
        EC7PressiometricalSoilType[] pressiometricalSoilTypes = new EC7PressiometricalSoilType[EC7PressiometricalSoilType.values().length + 1];
        pressiometricalSoilTypes[0] = null;
        for (int i = 1; i < pressiometricalSoilTypes.length;i++) {
            pressiometricalSoilTypes[i] = EC7PressiometricalSoilType.values()[i - 1];
        }
        pressiometricalSoilEditor = GUIFactory.createComboBox(pressiometricalSoilTypes);
        // The wrapper keeps the combo's own renderer for layout and selection colours and only
        // adjusts text and tooltip.
        pressiometricalSoilEditor.setRenderer(new SoilTypeRenderer(pressiometricalSoilEditor.getRenderer()));

        EC7PenetrometricalSoilType[] penetrometricalSoilTypes = new EC7PenetrometricalSoilType[EC7PenetrometricalSoilType.values().length + 1];
        penetrometricalSoilTypes[0] = null;
        for (int i = 1; i < penetrometricalSoilTypes.length;i++) {
            penetrometricalSoilTypes[i] = EC7PenetrometricalSoilType.values()[i - 1];
        }
        penetrometricalSoilEditor = GUIFactory.createComboBox(penetrometricalSoilTypes);
        penetrometricalSoilEditor.setRenderer(new SoilTypeRenderer(penetrometricalSoilEditor.getRenderer()));

        // Column 3 gets the combo that matches the current mode; the same choice is made again in
        // the columns-updated listener and in updateDataPanel.
        DefaultCellEditor defaultCellEditor;
        if(variant.isPressio()) {
            defaultCellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
        }else {
            defaultCellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
        }


        soilTable2.getColumnModel().getColumn(3).setCellEditor(defaultCellEditor);

        soilTable2.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // true si : pressiometrique et une ligne sélectionnée et pas synchro
                qslWizardButton.setEnabled(variant.isPressio()
                                           && !soilTable2.getSelectionModel().isSelectionEmpty()
                                           && !variant.isDatabaseSynchronized());
                // true si : pressiometrique et une ligne sélectionnée et pas synchro
                kpcMinMaxWizardButton.setEnabled(variant.isPressio()
                                                 && !soilTable2.getSelectionModel().isSelectionEmpty()
                                                 && !variant.isDatabaseSynchronized());
                // true si : pressiometrique et une ligne sélectionnée et pas synchro
                gammaWizardButton.setEnabled(variant.isPressio()
                                             && !soilTable2.getSelectionModel().isSelectionEmpty()
                                             && !variant.isDatabaseSynchronized());
                if (soilTable2.getSelectionModel().isSelectionEmpty()) {
                    clearSelections();
                }
            }
        });

        // Each time the table reports its columns updated, the handler re-applies the column 3
        // editor and the column widths, the same settings the constructor applies just below.
        soilTable2.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener() {
            @Override
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent) {
                DefaultCellEditor defaultCellEditor;
                if(variant.isPressio()) {
                    defaultCellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
                }else {
                    defaultCellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
                }
                soilTable2.getColumnModel().getColumn(3).setCellEditor(defaultCellEditor);



                soilTable2.getColumnModel().getColumn(0).setMinWidth(50);
                soilTable2.getColumnModel().getColumn(0).setPreferredWidth(40);
                soilTable2.getColumnModel().getColumn(1).setMinWidth(70);
                soilTable2.getColumnModel().getColumn(2).setPreferredWidth(50);
                soilTable2.getColumnModel().getColumn(2).setMinWidth(50);
                soilTable2.getColumnModel().getColumn(3).setPreferredWidth(140);
                soilTable2.getColumnModel().getColumn(3).setMinWidth(120);
                soilTable2.getColumnModel().getColumn(4).setMinWidth(50);
                soilTable2.getColumnModel().getColumn(4).setPreferredWidth(50);
                soilTable2.getColumnModel().getColumn(5).setMinWidth(30);
                soilTable2.getColumnModel().getColumn(6).setMinWidth(30);
                soilTable2.getColumnModel().getColumn(7).setMinWidth(30);
                // Column 8 does not exist in every column layout; the exception from getColumn is
                // swallowed so the widths already set on columns 0 to 7 still apply.
                try{
                    soilTable2.getColumnModel().getColumn(8).setMinWidth(30);
                } catch (Exception e) {

                }
            }
        });

        // Initial widths for the current column set; columns 0 to 7 must exist at this point,
        // otherwise getColumn throws before the panel is built.
        soilTable2.getColumnModel().getColumn(0).setMinWidth(50);
        soilTable2.getColumnModel().getColumn(0).setPreferredWidth(40);
        soilTable2.getColumnModel().getColumn(1).setMinWidth(70);
        soilTable2.getColumnModel().getColumn(2).setPreferredWidth(50);
        soilTable2.getColumnModel().getColumn(2).setMinWidth(50);
        soilTable2.getColumnModel().getColumn(3).setPreferredWidth(140);
        soilTable2.getColumnModel().getColumn(3).setMinWidth(120);
        soilTable2.getColumnModel().getColumn(4).setMinWidth(50);
        soilTable2.getColumnModel().getColumn(4).setPreferredWidth(50);
        soilTable2.getColumnModel().getColumn(5).setMinWidth(30);
        soilTable2.getColumnModel().getColumn(6).setMinWidth(30);
        soilTable2.getColumnModel().getColumn(7).setMinWidth(30);
        try{
            soilTable2.getColumnModel().getColumn(8).setMinWidth(30);
        } catch (Exception e) {

        }

        tempPanel = new JPanel(new BorderLayout());
        tempPanel.add(jsp, BorderLayout.CENTER);
        tablePanel.add(tempPanel, EC7_CARD);


        // Border set to null so that only the etched border on each wizard row is drawn.
        helpAndWizardCardLayout = new SmartCardLayout();
        helpAndWizardPanel = new JPanel(helpAndWizardCardLayout);
        helpAndWizardPanel.setBorder(null);

        JPanel wizardPanel = new JPanel();




        JPanel qsWizardPanel = new JPanel(new GridLayout(1, 1));
        JPanel kpWizardPanel = new JPanel(new GridLayout(1, 1));
        // Both OLD_CARD wizard buttons start disabled and are enabled by the soilTable selection
        // listener or by updateDataPanel.
        qsWizardButton = GUIFactory.createButton(null,
                Images.ASSISTANT_QS.getIcon(0.5f),
                "assistant_qs",
                GUIConstants.DIM_30_30);
        kpWizardButton = GUIFactory.createButton(null,
                Images.ASSISTANT_KP.getIcon(0.5f),
                "assistant_kp",
                GUIConstants.DIM_30_30);
        qsWizardButton.setEnabled(false);
        kpWizardButton.setEnabled(false);
        qsWizardPanel.add(qsWizardButton);
        kpWizardPanel.add(kpWizardButton);
        wizardPanel.add(qsWizardPanel);
        wizardPanel.add(kpWizardPanel);
        wizardPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        // The image shown depends on the manager's language: "FR" selects the French image and any
        // other value selects the _EN variant.
        helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "tip_btn_aide_fondprof_classification_sols");
        helpButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_fondprof_classification_sols",
                        false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
                                Images.AIDE_CLASSIFICATION_SOLS.getIcon(1).getImage() :
                                Images.AIDE_CLASSIFICATION_SOLS_EN.getIcon(1).getImage());
            }
        });
        wizardPanel.add(helpButton1);

        helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "tip_btn_aide_fondprof_facteur_portance_kp");
        helpButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_fondprof_facteur_portance_kp",
                        false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
                                Images.AIDE_FACTEUR_PORTANCE_KP.getIcon(1).getImage() :
                                Images.AIDE_FACTEUR_PORTANCE_KP_EN.getIcon(1).getImage());
            }
        });
        wizardPanel.add(helpButton2);

        helpButton3 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "tip_btn_aide_fondprof_frottement_qs");
        helpButton3.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Unlike the other help buttons, this one shows a single image whatever the
                // language.
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_fondprof_frottement_qs",
                        false,
                        Images.AIDE_FROTTEMENT_QS.getIcon(1).getImage());
            }
        });
        wizardPanel.add(helpButton3);

        helpButton4 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "tip_btn_aide_fondprof_classification_pieux");
        helpButton4.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_fondprof_classification_pieux",
                        false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR")?
                                Images.AIDE_CLASSIFICATION_PIEUX.getIcon(1).getImage() :
                                Images.AIDE_CLASSIFICATION_PIEUX_EN.getIcon(1).getImage());
            }
        });
        wizardPanel.add(helpButton4);

        helpButton5 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
                "tip_btn_aide_fondprof_facteur_portance_kc");
        helpButton5.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(),
                        "titre_aide_fondprof_facteur_portance_kc",
                        false,
                        MainFrame.getMainFrame().getManager().getLangue().equals("FR")?
                                Images.AIDE_FACTEUR_PORTANCE_KC.getIcon(1).getImage() :
                                Images.AIDE_FACTEUR_PORTANCE_KC_EN.getIcon(1).getImage());
            }
        });
        wizardPanel.add(helpButton5);

        // Enable matrix: button 1 needs FASCICULE_62 only, buttons 2 to 4 also need pressio mode,
        // and button 5 needs FASCICULE_62 without pressio mode.
        helpButton1.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
        helpButton2.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
        helpButton3.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
        helpButton4.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
        helpButton5.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.isPressio());
        helpAndWizardPanel.add(wizardPanel, OLD_CARD);

        wizardPanel = new JPanel();
        wizardPanel.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        qslWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_QS.getIcon(0.5f),
                "assistant_qs", GUIConstants.DIM_30_30);
        kpcMinMaxWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_KP.getIcon(0.5f),
                "assistant_kp", GUIConstants.DIM_30_30);
        gammaWizardButton = GUIFactory.createButton(null, Images.ASSISTANT_GAMMA.getIcon(0.25f),
                "assistant_gamma", GUIConstants.DIM_30_30);
        qslWizardButton.setEnabled(false);
        kpcMinMaxWizardButton.setEnabled(false);
        gammaWizardButton.setEnabled(false);
        // The gamma wizard button exists on the EC7 card for every EC7 frame but is only visible
        // for EC7_NEW; updateDataPanel re-applies this.
        gammaWizardButton.setVisible(variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        // Label key picked from two conditions: EC7_NEW with pressio gives auto_fondprof_2018,
        // EC7_NEW without gives auto_fondprof_2018_penetro, any other frame gives auto_fondprof or
        // auto_fondprof_penetro according to isPressio().
        autoWizardButton = new JButton(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ?
                variant.isPressio() ? "auto_fondprof_2018" : "auto_fondprof_2018_penetro" : variant.isPressio()
                        ? "auto_fondprof" : "auto_fondprof_penetro"));
        autoWizardButton.setToolTipText(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ?
                "auto_ec7_2018" : "auto_ec7"));
        wizardPanel.add(qslWizardButton);
        wizardPanel.add(kpcMinMaxWizardButton);
        wizardPanel.add(gammaWizardButton);
        wizardPanel.add(autoWizardButton);
        helpAndWizardPanel.add(wizardPanel, EC7_CARD);



        tableButtonCardLayout = new SmartCardLayout();
        tableButtonPanel = new JPanel(tableButtonCardLayout);
        tableButtonPanel.setBorder(null);


        // Row buttons for soilTable; setEnabled switches all of them with the synchronization
        // state, after which exportButton is turned back on, so export stays available on a
        // synchronized terrain.
        tableButtons = new ARMIEButtonsPanel(0, false, true);
        tableButtons.setTable(soilTable, Resource.getLabel("table_couches"));
        tableButtons.setEnabled(!variant.isDatabaseSynchronized());
        tableButtons.exportButton.setEnabled(true);
        tableButtons.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        tableButtonPanel.add(tableButtons, OLD_CARD);


        tableButtons2 = new ARMIEButtonsPanel(0, false, true);
        tableButtons2.setTable(soilTable2, Resource.getLabel("table_couches"));
        tableButtons2.setEnabled(!variant.isDatabaseSynchronized());
        tableButtons2.exportButton.setEnabled(true);
        tableButtons2.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        tableButtonPanel.add(tableButtons2, EC7_CARD);


        // Key bindings on soilTable2: TAB moves focus to the add-row button, shift-TAB to the
        // reference spinner, and ENTER and shift-ENTER get an EditableCellFocusAction with no
        // target component.
        new EditableCellFocusAction(soilTable2,
                KeyStroke.getKeyStroke("TAB"),
                tableButtons2.addButton);
        new EditableCellFocusAction(soilTable2,
                KeyStroke.getKeyStroke("shift TAB"),
                referenceCotationSpinner);
        new EditableCellFocusAction(soilTable2,
                KeyStroke.getKeyStroke("ENTER"));
        new EditableCellFocusAction(soilTable2,
                KeyStroke.getKeyStroke("shift ENTER"));


        // Opens the database viewer for this variant.
        final JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f),
                Resource.getLabel("bases_donnees"));
        databaseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // A loading message is put on the glass pane first; the invokeLater below lets the
                // current event finish before the message is cleared and the viewer is built.
                MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // Any Throwable raised while building the viewer is logged with the main
                        // frame rather than allowed to escape the event dispatch thread.
                        try {
                            MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                            new DatabaseViewer(variant);
                        } catch(Throwable t) {
                            Common.getLogger().error(t, MainFrame.getMainFrame());
                        }
                    }
                });
            }
        });
        JPanel centerPanel = new JPanel();
        centerPanel.add(databaseButton);


        // South strip layout: wizard and help cards on the left, database button in the centre,
        // row-editing cards on the right.
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(helpAndWizardPanel, BorderLayout.WEST);
        southPanel.add(centerPanel, BorderLayout.CENTER);
        southPanel.add(tableButtonPanel, BorderLayout.EAST);


        // The model adds the row; notifyInputPanel follows so the input panel learns of the
        // change.
        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                soilTable.getDirectTableModel().addDefaultRow();
                notifyInputPanel();
            }
        });
        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing is removed when no row is selected, but the input panel is still
                // notified.
                if(soilTable.getSelectedRow() != -1) {
                    soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
                }
                notifyInputPanel();
            }
        });
        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Opens the advanced editor on soilTable with this panel as its owner, without the
                // clipboard column handling used for soilTable2.
                new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, FondprofSoilDataPanel.this);
            }
        });
        tableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                soilTable.getDirectTableModel().removeAllRows();
                notifyInputPanel();
            }
        });

        // Under the lock, any visible previous wizard is disposed before the new one replaces it
        // in lastShownWizard, so two wizards are not left open through this field.
        qsWizardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                synchronized (lockObject) {
                    if(lastShownWizard != null && lastShownWizard.isVisible()) {
                        lastShownWizard.dispose();
                    }
                    lastShownWizard = new QsWizard(variant, soilTable, 4);
                }
                notifyInputPanel();
            }
        });

        kpWizardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                synchronized (lockObject) {
                    if(lastShownWizard != null && lastShownWizard.isVisible()) {
                        lastShownWizard.dispose();
                    }
                    // The kp wizard receives only the pile's isRefoulant flag and the table, not
                    // the variant itself.
                    lastShownWizard = new KpWizard(variant.getPile().isRefoulant(), soilTable, 7);
                }
                notifyInputPanel();
            }
        });

        // The EC7 wizards need a pile category; without one, an information message is shown and
        // no wizard opens.
        qslWizardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(variant.getPile().getPileCategory() == null) {
                    JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
                            Resource.getLabel("message_pas_categorie_assistant"),
                            Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    synchronized(lockObject) {
                        if(lastShownWizard != null && lastShownWizard.isVisible()) {
                            lastShownWizard.dispose();
                        }
                        // The selected view row is used directly as the terrain layer index; the
                        // button is only enabled while a row is selected.
                        lastShownWizard = new EC7QslWizard(variant,
                                                           variant.getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()),
                                                           variant.isPressio());
                    }
                    notifyInputPanel();
                }
            }
        });

        kpcMinMaxWizardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(variant.getPile().getPileCategory() == null) {
                    JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
                            Resource.getLabel("message_pas_categorie_assistant"),
                            Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    synchronized(lockObject) {
                        if(lastShownWizard != null && lastShownWizard.isVisible()) {
                            lastShownWizard.dispose();
                        }
                        lastShownWizard = new EC7KpcWizard(variant,
                                                           variant.getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()),
                                                           variant.isPressio(),
                                                           null);
                    }
                    notifyInputPanel();
                }
            }
        });

        gammaWizardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(variant.getPile().getPileCategory() == null) {
                    JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
                            Resource.getLabel("message_pas_categorie_assistant"),
                            Resource.getLabel("information"), JOptionPane.INFORMATION_MESSAGE);
                } else {
                    synchronized(lockObject) {
                        if(lastShownWizard != null && lastShownWizard.isVisible()) {
                            lastShownWizard.dispose();
                        }
                        lastShownWizard = new GammaWizard(variant,
                                                          variant.getTerrain().getSoilLayerAt(soilTable2.getSelectedRow()),
                                                          variant.isPressio());
                    }
                    notifyInputPanel();
                }
            }
        });

        autoWizardButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Comment that also remembers its layer; it is local to this handler and only used
                // to fill the per-layer lists below.
                class SoilLayerComment extends Comment {
                    private final SoilLayer soilLayer;
                    SoilLayerComment(SoilLayer soilLayer, String message, Style style) {
                        super(message, style);
                        this.soilLayer = soilLayer;
                    }

                    SoilLayer getSoilLayer() {
                        return soilLayer;
                    }
                }

                class SoilLayerComparator implements Comparator<SoilLayer> {
                    public int compare(SoilLayer o1, SoilLayer o2) {
                        int i1 = variant.getTerrain().getIndexOf(o1);
                        int i2 = variant.getTerrain().getIndexOf(o2);
                        return i1 - i2;
                    }
                }

                // Orders comments with RED_STYLE ones first, then by message text within each
                // group. Example: red "b", normal "a", red "a" sort as red "a", red "b", normal
                // "a". Style is compared by reference against GUIConstants.RED_STYLE.
                class CommentComparator implements Comparator<Comment> {
                    public int compare(Comment o1, Comment o2) {
                        // Equal comments compare as 0 before the style test, keeping the order
                        // consistent with equals for identical entries.
                        if(o1.equals(o2)) return 0;

                        if(o1.getStyle() == GUIConstants.RED_STYLE) {
                            if(o2.getStyle() == GUIConstants.RED_STYLE) {
                                return o1.getMessage().compareTo(o2.getMessage());
                            } else {
                                return -1;
                            }
                        } else {
                            if(o2.getStyle() == GUIConstants.RED_STYLE) {
                                return 1;
                            } else {
                                return o1.getMessage().compareTo(o2.getMessage());
                            }
                        }
                    }
                }

                // One comment list per layer, indexed like the terrain, plus a list for remarks
                // that concern no single layer.
                List2<SoilLayerComment> soilLayerComments[] = new List2[variant.getTerrain().getSoilLayerCount()];
                for(int i = 0; i < soilLayerComments.length; i++) {
                    soilLayerComments[i] = new SmartList();
                }
                List2<Comment> generalComments = new SmartList();

                // Any open wizard is closed first, since this action overwrites the same layer
                // values a wizard edits.
                if(lastShownWizard != null && lastShownWizard.isVisible()) {
                    lastShownWizard.dispose();
                }

                // Without a pile category no layer is changed; the only outcome is a red general
                // comment in the dialog.
                if(variant.getPile().getPileCategory() == null) {
                    generalComments.add(new Comment(Resource.getLabel("veuillez_saisir_categorie"), GUIConstants.RED_STYLE));
                } else {
                    // Each layer is processed in terrain order through both a pressiometrical and
                    // a penetrometrical branch; only the branch matching isPressio() writes
                    // lateral friction and collects comments, while both branches write their
                    // bearing coefficients whenever the layer has that soil type.
                    for(int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                        SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(i);

                        if(soilLayer.getPressiometricalSoilType() != null) {
                            double qsMax = variant.getPile().getPileCategory().getQsMax(soilLayer.getPressiometricalSoilType());
                            double alphaPs = variant.getPile().getPileCategory().getAlphaPs(soilLayer.getPressiometricalSoilType());
                            EC7PressiometricalCurve curve = soilLayer.getPressiometricalSoilType().getCurve();
                            double a = curve.getA();
                            double b = curve.getB();
                            double c = curve.getC();
                            // A NaN qsMax or alphaPs from the category selects the failure branch,
                            // which sets lateral friction to 0 and adds a red
                            // impossible_de_calculer_qsl comment in pressio mode.
                            if(!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
                                // qsl = min(qsMax/1000, alphaPs*(a*pl/1000 + b)*(1 -
                                // exp(-c*pl/1000)))*1000. Example: qsMax 90, alphaPs 1.1, a 0.003,
                                // b 0.04, c 3.5, pl 1500 gives 0.0445*0.99475*1.1 = 0.048693,
                                // below 0.09, so qsl is about 48.69 before truncation.
                                double qsl = Math.min(qsMax / 1000d, alphaPs * (a * soilLayer.getLimitPressure() / 1000d + b) *
                                        (1 - Math.exp(-c * soilLayer.getLimitPressure() / 1000d))) * 1000d;
                                if(variant.isPressio()) {
                                    // The value is truncated through Tools.truncateValue with
                                    // DECIMAL_FORMATTER_00 before being stored as lateral
                                    // friction.
                                    soilLayer.setLateralFriction(Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00));
                                    for(Comment comment : variant.getPile().getPileCategory().getQslComments(soilLayer.getPressiometricalSoilType())) {
                                        SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
                                        // The contains check skips a comment already present for
                                        // this layer, so repeated category remarks appear once.
                                        if(!soilLayerComments[i].contains(soilLayerComment)) {
                                            soilLayerComments[i].add(soilLayerComment);
                                        }
                                    }
                                }
                            } else {
                                if(variant.isPressio()) {
                                    soilLayer.setLateralFriction(0);
                                    soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("impossible_de_calculer_qsl"),
                                            GUIConstants.RED_STYLE));
                                }
                            }

                            // The pile class supplies kpMax, which is stored as the
                            // pressiometrical bearing coefficient whatever the mode; its comments
                            // are only collected in pressio mode.
                            double kpMax = variant.getPile().getPileClass().getKpMax(soilLayer.getPressiometricalSoilType());
                            soilLayer.setPressiometricalBearingCoefficient(kpMax);
                            if(variant.isPressio()) {
                                for(Comment comment : variant.getPile().getPileClass().getKpMaxComments(soilLayer.getPressiometricalSoilType())) {
                                    SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
                                    if(!soilLayerComments[i].contains(soilLayerComment)) {
                                        soilLayerComments[i].add(soilLayerComment);
                                    }
                                }
                            }
                        } else {
                            // A layer without a pressiometrical type gets a red prompt to choose
                            // one, but only in pressio mode.
                            if(variant.isPressio()) {
                                soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("veuillez_saisir_type_sol"),
                                        GUIConstants.RED_STYLE));
                            }
                        }

                        if(soilLayer.getPenetrometricalSoilType() != null) {
                            double qsMax = variant.getPile().getPileCategory().getQsMax(soilLayer.getPenetrometricalSoilType());
                            double alphaPs = variant.getPile().getPileCategory().getAlphaPs(soilLayer.getPenetrometricalSoilType());
                            EC7PenetrometricalCurve curve = soilLayer.getPenetrometricalSoilType().getCurve();
                            double a = curve.getA();
                            double b = curve.getB();
                            double c = curve.getC();
                            if(!Double.isNaN(qsMax) && !Double.isNaN(alphaPs)) {
                                // Same formula as the pressiometrical branch, with the
                                // penetrometrical point resistance in place of the limit pressure
                                // and the penetrometrical soil type's curve.
                                double qsl = Math.min(qsMax / 1000d, alphaPs * (a * soilLayer.getPenetrometricalPointResistance() / 1000d + b) *
                                        (1 - Math.exp(-c * soilLayer.getPenetrometricalPointResistance() / 1000d))) * 1000d;
                                if(!variant.isPressio()) {
                                    soilLayer.setLateralFriction(Tools.truncateValue(qsl, GUIFactory.DECIMAL_FORMATTER_00));
                                    for(Comment comment : variant.getPile().getPileCategory().getQslComments(soilLayer.getPenetrometricalSoilType())) {
                                        SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
                                        if(!soilLayerComments[i].contains(soilLayerComment)) {
                                            soilLayerComments[i].add(soilLayerComment);
                                        }
                                    }
                                }
                            } else {
                                if(!variant.isPressio()) {
                                    soilLayer.setLateralFriction(0);
                                    soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("impossible_de_calculer_qsl"),
                                            GUIConstants.RED_STYLE));
                                }
                            }

                            // kcMin comes from the soil type itself and kcMax from the pile class;
                            // both are stored whenever a penetrometrical type is set.
                            double kcMin = soilLayer.getPenetrometricalSoilType().getKcMin();
                            soilLayer.setMinimalBearingCoefficient(kcMin);
                            double kcMax = variant.getPile().getPileClass().getKcMax(soilLayer.getPenetrometricalSoilType());
                            soilLayer.setMaximalBearingCoefficient(kcMax);
                            if(!variant.isPressio()) {
                                for(Comment comment : variant.getPile().getPileClass().getKcMaxComments(soilLayer.getPenetrometricalSoilType())) {
                                    SoilLayerComment soilLayerComment = new SoilLayerComment(soilLayer, comment.getMessage(), comment.getStyle());
                                    if(!soilLayerComments[i].contains(soilLayerComment)) {
                                        soilLayerComments[i].add(soilLayerComment);
                                    }
                                }
                            }
                        } else {
                            if(!variant.isPressio()) {
                                soilLayerComments[i].add(new SoilLayerComment(soilLayer, Resource.getLabel("veuillez_saisir_type_sol"),
                                        GUIConstants.RED_STYLE));
                            }
                        }

                        // Combined gamma is only recomputed for EC7_NEW, from the mode,
                        // compression flag, pile class, category and both soil types of the layer.
                        if(variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
                            double value = FondprofVariant.getCombinedGamma(variant.isPressio(),
                                                                            variant.getPile().isEnCompression(),
                                                                            variant.getPile().getPileClass(),
                                                                            variant.getPile().getPileCategory(),
                                                                            variant.getTerrain().getSoilLayerAt(i).getPressiometricalSoilType(),
                                                                            variant.getTerrain().getSoilLayerAt(i).getPenetrometricalSoilType());
                            variant.getTerrain().getSoilLayerAt(i).setCombinedGamma(value);
                        }
                    }
                }

                // Input panel and display are refreshed before the dialog opens, so the new values
                // are already visible behind it.
                notifyInputPanel();
                repaint();

                // Lists are sorted before the dialog is built; the later per-layer equality test
                // therefore compares lists in a common order.
                CommentComparator commentComparator = new CommentComparator();
                Collections.sort(generalComments, commentComparator);
                // The dialog appears only when at least one general or layer comment was gathered.
                boolean mustShowDialog = !generalComments.isEmpty();
                for(int i = 0; i < soilLayerComments.length; i++) {
                    Collections.sort(soilLayerComments[i], commentComparator);
                    mustShowDialog |= !soilLayerComments[i].isEmpty();
                }
                if(mustShowDialog) {
                    LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("recapitulatif2"), true);
                    JPanel mainPanel = new JPanel(new BorderLayout());

                    // The document is built from GUIConstants.STYLE_CONTEXT, so the styles carried
                    // by the comments apply inside it; BadLocationException is ignored because
                    // every insert goes at the current end.
                    DefaultStyledDocument document = new DefaultStyledDocument(GUIConstants.STYLE_CONTEXT);

                    for(Comment comment : generalComments) {
                        try {
                            document.insertString(document.getLength(), comment.getMessage() + "\n\n",
                                    comment.getStyle());
                        } catch(BadLocationException ble) {
                        }
                    }

                    // Layers are printed in terrain order, skipping any with no comments.
                    for(int i = 0; i < soilLayerComments.length; i++) {
                        if(!soilLayerComments[i].isEmpty()) {
                            int indexOfSame = -1;
                            // Finds the first earlier layer whose sorted list equals this one by
                            // List2.equals.
                            for(int j = 0; j < i; j++) {
                                if(soilLayerComments[i].equals(soilLayerComments[j])) {
                                    indexOfSame = j;
                                    break;
                                }
                            }
                            // A new list prints the layer name in green, then each comment
                            // indented with its own style.
                            if(indexOfSame == -1) {
                                try {
                                    document.insertString(document.getLength(),
                                            variant.getTerrain().getSoilLayerAt(i).getName() + " :\n\n",
                                            GUIConstants.GREEN_STYLE);
                                } catch(BadLocationException ble) {
                                }
                                for(Comment comment : soilLayerComments[i]) {
                                    try {
                                        document.insertString(document.getLength(), "    - " + comment.getMessage() + "\n\n",
                                                comment.getStyle());
                                    } catch(BadLocationException ble) {
                                    }
                                }
                            } else {
                                // A repeated list prints only the layer name followed by the voir2
                                // label and the earlier layer's name. Example: if layers 0 and 2
                                // share a list, layer 2 shows its name, voir2 and layer 0's name.
                                try {
                                    document.insertString(document.getLength(),
                                            variant.getTerrain().getSoilLayerAt(i).getName() + " : ",
                                            GUIConstants.GREEN_STYLE);
                                } catch(BadLocationException ble) {
                                }
                                try {
                                    document.insertString(document.getLength(),
                                            Resource.getLabel("voir2") + " " + variant.getTerrain().getSoilLayerAt(indexOfSame).getName() +
                                                    "\n\n",
                                            GUIConstants.NORMAL_STYLE);
                                } catch(BadLocationException ble) {
                                }
                            }
                        }
                    }

                    JTextPane textPane = new JTextPane(document);
                    mainPanel.add(new JScrollPane(textPane), BorderLayout.CENTER);
                    JPanel buttonPanel = new JPanel();
                    JButton closeButton = new JButton(Resource.getLabel("fermer"));
                    // The dialog is passed in as argument 0 so the listener can dispose it without
                    // capturing a local.
                    closeButton.addActionListener(new ActionListenerWithArguments(dialog) {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            ((LoggedDialog)getArgument(0)).dispose();
                        }
                    });
                    buttonPanel.add(closeButton);
                    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
                    dialog.setContentPane(mainPanel);
                    // Closing through the window frame disposes the dialog as well, like the close
                    // button.
                    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
                    dialog.setSize(600, 600);
                    dialog.setLocationRelativeTo(MainFrame.getMainFrame());
                    dialog.setVisible(true);
                }
            }
        });

        // Row buttons for soilTable2, mirroring the soilTable handlers.
        tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                soilTable2.getDirectTableModel().addDefaultRow();
                notifyInputPanel();
            }
        });
        tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if(soilTable2.getSelectedRow() != -1) {
                    soilTable2.getDirectTableModel().removeRow(soilTable2.getSelectedRow());
                }
                notifyInputPanel();
            }
        });
        tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // For soilTable2 the advanced editor gets a generator that builds a clipboard
                // wizard with extra parsers for the two soil type column classes.
                new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable2, FondprofSoilDataPanel.this, new AdvancedTableEditor.ClipboardInputWizardGenerator() {
                    public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
                        return new ClipboardInputWizard(advancedTableEditor,
                                new ClipboardInputWizard.AdditionalColumn<EC7PressiometricalSoilType>() {
                                    public Class<EC7PressiometricalSoilType> getDestinationColumnClass() {
                                        return EC7PressiometricalSoilType.class;
                                    }

                                    // Maps a trimmed clipboard entry to a pressiometrical type:
                                    // "1" or "1.0" gives ARGILE_LIMONS, up to "7" or "7.0" giving
                                    // ROCHE_ALTEREE_OU_FRAGMENTEE; any other text, such as "1.5"
                                    // or "8", yields null, the placeholder value.
                                    public EC7PressiometricalSoilType getValueForInputString(String inputString,
                                                                                             int columnIndex) {
                                        inputString = inputString.trim();
                                        if(inputString.equals("1") || inputString.equals("1.0")) {
                                            return EC7PressiometricalSoilType.ARGILE_LIMONS;
                                        } else if(inputString.equals("2") || inputString.equals("2.0")) {
                                            return EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE;
                                        } else if(inputString.equals("3") || inputString.equals("3.0")) {
                                            return EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE;
                                        } else if(inputString.equals("4") || inputString.equals("4.0")) {
                                            return EC7PressiometricalSoilType.SABLES_GRAVES;
                                        } else if(inputString.equals("5") || inputString.equals("5.0")) {
                                            return EC7PressiometricalSoilType.CRAIE;
                                        } else if(inputString.equals("6") || inputString.equals("6.0")) {
                                            return EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX;
                                        } else if(inputString.equals("7") || inputString.equals("7.0")) {
                                            return EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE;
                                        } else {
                                            return null;
                                        }
                                    }
                                },
                                new ClipboardInputWizard.AdditionalColumn<EC7PenetrometricalSoilType>() {
                                    public Class<EC7PenetrometricalSoilType> getDestinationColumnClass() {
                                        return EC7PenetrometricalSoilType.class;
                                    }

                                    // Same scheme for penetrometrical types, with codes "1" to
                                    // "6"; for example " 3.0 " trims to "3.0" and gives
                                    // SABLES_GRAVES.
                                    public EC7PenetrometricalSoilType getValueForInputString(String inputString,
                                                                                             int columnIndex) {
                                        inputString = inputString.trim();
                                        if(inputString.equals("1") || inputString.equals("1.0")) {
                                            return EC7PenetrometricalSoilType.ARGILE_LIMONS;
                                        } else if(inputString.equals("2") || inputString.equals("2.0")) {
                                            return EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES;
                                        } else if(inputString.equals("3") || inputString.equals("3.0")) {
                                            return EC7PenetrometricalSoilType.SABLES_GRAVES;
                                        } else if(inputString.equals("4") || inputString.equals("4.0")) {
                                            return EC7PenetrometricalSoilType.CRAIE;
                                        } else if(inputString.equals("5") || inputString.equals("5.0")) {
                                            return EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX;
                                        } else if(inputString.equals("6") || inputString.equals("6.0")) {
                                            return EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE;
                                        } else {
                                            return null;
                                        }
                                    }
                                });
                    }
                });
            }
        });
        tableButtons2.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                soilTable2.getDirectTableModel().removeAllRows();
                notifyInputPanel();
            }
        });

        // Vertical stack: reference cotation on top, table cards in the middle, buttons at the
        // bottom, with a 5-pixel vertical gap.
        final JPanel globalPanel = new JPanel(new BorderLayout(0, 5));
        globalPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("definition_couches_sol")));

        globalPanel.add(referenceCotationPanel, BorderLayout.NORTH);
        globalPanel.add(tablePanel, BorderLayout.CENTER);
        globalPanel.add(southPanel, BorderLayout.SOUTH);

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(globalPanel, BorderLayout.CENTER);
        addCentralPanel(mainPanel);

        // A spinner change writes the new cotation to the terrain before updating the data panel
        // at index 2, so that panel reads the new value.
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                variant.getTerrain().setReferenceCotation((Double)referenceCotationSpinner.getValue());

                MainFrame.getMainFrame()
                        .getInputPanel()
                        .getCurrentVariantPanel()
                        .getDataPanelAt(2)
                        .updateDataPanel();

                notifyInputPanel();
            }
        });



        // Initial card choice, made the same way as in updateDataPanel.
        tableCardLayout.show(tablePanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
        tableButtonCardLayout.show(tableButtonPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
        helpAndWizardCardLayout.show(helpAndWizardPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
    }

    /**
     * Clears both tables' selections and disposes a visible wizard; the selection listeners also
     * call it when their selection becomes empty.
     */
    @Override
    public void clearSelections() {
        soilTable.clearSelection();
        soilTable2.clearSelection();
        if(lastShownWizard != null && lastShownWizard.isVisible()) {
            lastShownWizard.dispose();
        }
    }

    /**
     * Only the front real view is offered, and it is also the default.
     */
    @Override
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    @Override
    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    @Override
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // Vertical coordinate system with an increasing Z axis and no horizontal type. Bounds use
        // 0.0 and 23.0 horizontally and, vertically, the cotation of the last layer (index count -
        // 1) and the reference cotation.
        return CoordinateSystemInfoBuilder.instance()
                .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                .setHorizontalLabel("X")
                .setVerticalLabel("Z")
                .setGraphicalBounds(new DefaultGraphicalBounds(0.0, 23.0,
                        variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
                        variant.getTerrain().getReferenceCotation()))
                .build();
    }

    @Override
    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Re-syncs every control with the current variant: synchronization locks and tooltips, the
     * spinner value, enable and visibility rules for all buttons, the auto button text, the three
     * cards and the column 3 editor.
     */
    @Override
    public void updateDataPanel() {
        tableButtons.setEnabled(!variant.isDatabaseSynchronized());
        tableButtons2.setEnabled(!variant.isDatabaseSynchronized());
        tableButtons.exportButton.setEnabled(true);
        tableButtons2.exportButton.setEnabled(true);
        tableButtons.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        tableButtons2.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        soilTable.setToolTipText(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        soilTable2.setToolTipText(variant.isDatabaseSynchronized()?
                InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
        // true si : pressiometrique et une ligne sélectionnée et pas synchro et panel fasc 62
        qsWizardButton.setEnabled(variant.isPressio()
                && !soilTable.getSelectionModel().isSelectionEmpty()
                && !variant.isDatabaseSynchronized()
                && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
        // true si : pressiometrique et une ligne sélectionnée et pas synchro et panel fasc 62
        kpWizardButton.setEnabled(variant.isPressio()
                && !soilTable.getSelectionModel().isSelectionEmpty()
                && !variant.isDatabaseSynchronized()
                && variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
        helpButton1.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62);
        helpButton2.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
        helpButton3.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
        helpButton4.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && variant.isPressio());
        helpButton5.setEnabled(variant.getCadreCalcul() == CadreCalcul.FASCICULE_62 && !variant.isPressio());
        qslWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty()
                && !variant.isDatabaseSynchronized());
        kpcMinMaxWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty()
                && !variant.isDatabaseSynchronized());
        gammaWizardButton.setEnabled(!soilTable2.getSelectionModel().isSelectionEmpty()
                && !variant.isDatabaseSynchronized());
        // Visibility and auto button text are refreshed here because the frame can change after
        // construction.
        gammaWizardButton.setVisible(variant.getCadreCalcul() == CadreCalcul.EC7_NEW);
        autoWizardButton.setText(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ?
                                                       variant.isPressio() ? "auto_fondprof_2018" : "auto_fondprof_2018_penetro" :
                                                       variant.isPressio() ? "auto_fondprof" : "auto_fondprof_penetro"));
        autoWizardButton.setToolTipText(Resource.getLabel(variant.getCadreCalcul() == CadreCalcul.EC7_NEW ?
                "auto_ec7_2018" : "auto_ec7"));

        tableCardLayout.show(tablePanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
        tableButtonCardLayout.show(tableButtonPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);
        helpAndWizardCardLayout.show(helpAndWizardPanel, variant.getCadreCalcul().isEC7() ? EC7_CARD : OLD_CARD);

        // The editor is rebuilt so that column 3 offers the combo matching the current mode.
        DefaultCellEditor defaultCellEditor;
        if(variant.isPressio()) {
            defaultCellEditor = new DefaultCellEditor(pressiometricalSoilEditor);
        }else {
            defaultCellEditor = new DefaultCellEditor(penetrometricalSoilEditor);
        }
        soilTable2.getColumnModel().getColumn(3).setCellEditor(defaultCellEditor);

        // Clearing selections also disposes any visible wizard, so none stays open after a frame
        // or mode change.
        clearSelections();
        soilTable.repaint();
        soilTable2.repaint();
    }

    /**
     * Returns false at the first violated rule. Common rules are a nonempty terrain and a first
     * layer below the reference cotation; the rest depends on whether the frame is EC7 and on
     * isPressio().
     */
    @Override
    public boolean isCorrectlyFilled() {
        if(variant.getTerrain().isEmpty()) {
            return false; // Première couche
        }

        // The first layer must lie strictly below the reference; with reference 0, a first
        // cotation of -1 passes and 0 fails.
        if(variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation()) {
            return false; // Débute au dessus du niveau de réference
        }

        Terrain terrain = variant.getTerrain();

        // Non-EC7 frames check ordering and nonzero values together inside one loop per mode.
        if(!variant.getCadreCalcul().isEC7()) {
            if(variant.isPressio()) {
                for(int i = 0; i < terrain.getSoilLayerCount(); i++) {
                    double z = terrain.getCotationAt(i);
                    double pl = terrain.getSoilLayerAt(i).getLimitPressure();
                    double qs = terrain.getSoilLayerAt(i).getLateralFriction();
                    double kp = terrain.getSoilLayerAt(i).getPressiometricalBearingCoefficient();
                    double rhop = terrain.getSoilLayerAt(i).getRhoP();
                    double rhos = terrain.getSoilLayerAt(i).getRhoS();
                    // Since && binds tighter than ||, the order test only applies from the second
                    // layer on, while the zero tests apply to every layer including the first.
                    // Example: cotations 5 then 5 fail at i = 1, and a first layer with limit
                    // pressure 0 fails at i = 0.
                    if(i > 0 && z >= terrain.getCotationAt(i - 1)
                            || pl == 0
                            || qs == 0
                            || kp == 0
                            || rhop == 0
                            || rhos == 0) {
                        return false;
                    }
                }
            } else {
                for(int i = 0; i < terrain.getSoilLayerCount(); i++) {
                    double z = terrain.getCotationAt(i);
                    double qs = terrain.getSoilLayerAt(i).getLateralFriction();
                    double rhos = terrain.getSoilLayerAt(i).getRhoS();
                    double rhop = terrain.getSoilLayerAt(i).getRhoP();
                    double qc = terrain.getSoilLayerAt(i).getPenetrometricalPointResistance();
                    double kc = terrain.getSoilLayerAt(i).getPenetrometricalBearingCoefficient();
                    if(i > 0 && z >= terrain.getCotationAt(i - 1)
                            || qs == 0
                            || rhos == 0
                            || rhop == 0
                            || qc == 0
                            || kc == 0) {
                        return false;
                    }
                }
            }
        } else {
            // Cotations must strictly decrease with the index: 10, 6, 2 passes, while 10, 6, 6
            // returns false at i = 2.
            for(int i = 1; i < terrain.getSoilLayerCount(); i++) {
                if(terrain.getCotationAt(i - 1) <= terrain.getCotationAt(i)) {
                    return false;
                }
            }

            // EC7 pressio requires a soil type plus nonzero limit pressure, lateral friction and
            // pressiometrical bearing coefficient on every layer.
            if(variant.isPressio()) {
                for(int i = 0; i < terrain.getSoilLayerCount(); i++) {
                    if(terrain.getSoilLayerAt(i).getPressiometricalSoilType() == null) {
                        return false;
                    }
                    if(terrain.getSoilLayerAt(i).getLimitPressure() == 0) {
                        return false;
                    }
                    if(terrain.getSoilLayerAt(i).getLateralFriction() == 0) {
                        return false;
                    }
                    if(terrain.getSoilLayerAt(i).getPressiometricalBearingCoefficient() == 0) {
                        return false;
                    }
                }
            } else {
                // EC7 penetro requires a soil type plus nonzero point resistance, lateral friction
                // and both bearing coefficients, the values the automatic fill writes.
                for(int i = 0; i < terrain.getSoilLayerCount(); i++) {
                    if(terrain.getSoilLayerAt(i).getPenetrometricalSoilType() == null) {
                        return false;
                    }
                    if(terrain.getSoilLayerAt(i).getPenetrometricalPointResistance() == 0) {
                        return false;
                    }
                    if(terrain.getSoilLayerAt(i).getLateralFriction() == 0) {
                        return false;
                    }
                    if(terrain.getSoilLayerAt(i).getMinimalBearingCoefficient() == 0) {
                        return false;
                    }
                    if(terrain.getSoilLayerAt(i).getMaximalBearingCoefficient() == 0) {
                        return false;
                    }
                }
            }

            // EC7_NEW additionally requires a nonzero combined gamma on every layer.
            if(variant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
                for(int i = 0; i < terrain.getSoilLayerCount(); i++) {
                    if(terrain.getSoilLayerAt(i).getCombinedGamma() == 0) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public String getErrorTooltip() {
        // The tooltip key follows the same two choices as isCorrectlyFilled: EC7 frame or not,
        // then pressio or penetro.
        if(!variant.getCadreCalcul().isEC7()) {
            if(variant.isPressio()) {
                return Resource.getLabel("tip_fondprof_onglet_couches_pressio");
            }
            return Resource.getLabel("tip_fondprof_onglet_couches_penetro");
        } else { // EC7
            if(variant.isPressio()) {
                return Resource.getLabel("tip_fondprof_onglet_couches_pressio_ec7");
            }
            return Resource.getLabel("tip_fondprof_onglet_couches_penetro_ec7");
        }
    }

    @Override
    public GraphicsPrintShot<FondprofVariant> getGraphicsPrintShot() {
        // The print shot takes the graphical panel's current object visibilities and view type at
        // the moment it is created.
        return new FondprofGraphicsPrintShot(variant,
                this,
                MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
                MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    @Override
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // Both the terrain and the pile are listed, each flagged true, whatever view type is
        // passed.
        return new SmartList<FoxtaObjectVisibility>()
                .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
                .add2(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
    }

    /**
     * This panel supplies no hover information and no view configuration panel.
     */
    @Override
    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        return null;
    }

    @Override
    public JPanel getConfigurationPanel(ViewType viewType) {
        return null;
    }

    /**
     * Wraps a combo's existing list renderer: null entries show the placeholder text and tooltip,
     * and other entries keep their rendering and get their toString as tooltip.
     */
    private static class SoilTypeRenderer implements ListCellRenderer{

        private final ListCellRenderer originCellRenderer;

        private SoilTypeRenderer(ListCellRenderer originCellRenderer) {
            this.originCellRenderer = originCellRenderer;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // The cast assumes the wrapped renderer returns a JLabel.
            JLabel label = (JLabel) originCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if(value == null) {
                label.setText(Resource.getLabel("veuillez_choisir"));
                label.setToolTipText(Resource.getLabel("veuillez_choisir"));
            } else {
                label.setToolTipText(value.toString());
            }
            return label;
        }
    }

}
