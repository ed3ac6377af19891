/*
 * Builds and shows a dialog for editing soil-layer data: the global soil-layer database and, when
 * a project is open, the project's own database plus one tab for each case of every loaded
 * computation module. Each tab wraps a table over a table model held outside the dialog, together
 * with a command panel. Edits, copies and link changes all end in updateAllWindows. That method
 * refreshes every tab, the main frame's input panel and its graphics, and can also save the global
 * database. Single layers and whole terrains move between these stores through copySoilLayer and
 * copyTerrain. Module cases linked to the project database stay in step through a listener on the
 * project database's table model, which mirrors row updates, inserts and deletes into them.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.MeshLayout;
import evrilio.common.Resource;
import evrilio.common.Selector;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.GlobalDatabase;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.StandardSoilLayer;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.Terrainable;
import evrilio.foxta.business.foxtaobject.Terrain;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.EC7PenetrometricalSoilType;
import evrilio.foxta.business.module.fondprof.EC7PressiometricalSoilType;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.datapanel.ColorEditor;
import evrilio.foxta.gui.datapanel.ColorRenderer;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.AbstractDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.GlobalDatabaseTableModel;
import evrilio.foxta.gui.tablemodel.LocalDatabaseTableModel;

/**
 * The dialog keeps every tab in tabs and both tabbed panes as fields. The constructor builds the
 * dialog and shows it in one step, so callers only need to instantiate it.
 */
public class DatabaseViewer extends LoggedDialog {
    /**
     * True when a project is open. Field initialisers run before the constructor body, so this
     * value is fixed for the dialog's lifetime. It decides the layout, whether the module flags
     * are read, and whether the global tab's copy controls can ever be enabled.
     */
    private final boolean completeMode = MainFrame.getMainFrame().getProject() != null;
    private final JTabbedPane databasesTabbedPane, modulesTabbedPane;

    /**
     * One flag per module, read once during construction, so they reflect the project as it was
     * when the dialog opened. They are all false outside complete mode, so no module tabs or
     * module entries in the copy lists are built then.
     */
    private final boolean tasseldoLoaded, tasnegLoaded, taspieLoaded, piecoefLoaded, tasplaqLoaded, fondsupLoaded, fondprofLoaded, semiprofLoaded;
    /**
     * Every tab built, in creation order, so updateAllWindows can refresh them all. The tabbed
     * panes hold the same panel objects.
     */
    private final List2<Tab> tabs;
    /**
     * The bright colours tint tab titles: red for the project database, blue for the global one,
     * orange for module cases. The dark variants colour entries in the copy combo boxes with the
     * same scheme.
     */
    private static final Color RED = Color.RED;
    private static final Color DARK_RED = new Color(135, 10, 12);
    private static final Color BLUE = new Color(0, 115, 255);
    private static final Color DARK_BLUE = new Color(8, 68, 140);
    private static final Color ORANGE = new Color(244, 159, 0);
    private static final Color DARK_ORANGE = new Color(130, 90, 12);

    /**
     * Opens the dialog with no module tab preselected.
     */
    public DatabaseViewer() {
        this(null);
    }

    /**
     * If defaultTab is given, it is compared by identity with each module tab's terrainable, and
     * the first match is selected. With null or no match, the module pane keeps its default
     * selection.
     */
    public DatabaseViewer(final SynchronizableTerrainable defaultTab) {
        super(MainFrame.getMainFrame(), Resource.getLabel("editeur_base_de_donnees"), true);
        final JPanel mainPanel = new JPanel(new BorderLayout());
        final JPanel closePanel = new JPanel();
        mainPanel.add(closePanel, BorderLayout.SOUTH);
        final JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        closePanel.add(closeButton);

        // The preview painter client property is set on both panes before any tab is added. Its
        // key is read by the look-and-feel widget library, not by this class.
        databasesTabbedPane = GUIFactory.getMouseWheelScrollableTabbedPane();
        databasesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        modulesTabbedPane = GUIFactory.getMouseWheelScrollableTabbedPane();
        modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());

        // With a project open, the two panes share a vertical split and each half gets a title.
        // Without a project, only the database pane fills the centre; modulesTabbedPane stays
        // empty and is never added to the dialog.
        if (completeMode) {
            final JPanel topPanel = new JPanel(new GridLayout(1, 1));
            topPanel.add(databasesTabbedPane);
            topPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("bases_donnees")));
            final JPanel bottomPanel = new JPanel(new GridLayout(1, 1));
            bottomPanel.add(modulesTabbedPane);
            bottomPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees_modules")));
            final JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, bottomPanel);
            mainPanel.add(splitPane, BorderLayout.CENTER);
            splitPane.setDoubleBuffered(true);
            splitPane.setOneTouchExpandable(true);
            // A resize weight of 0.5 shares extra height equally between the halves, and the
            // divider starts at the midpoint.
            splitPane.setResizeWeight(0.5);
            splitPane.setDividerSize(18);
            splitPane.setDividerLocation(0.5);
            splitPane.setContinuousLayout(true);
        } else {
            mainPanel.add(databasesTabbedPane, BorderLayout.CENTER);
        }
        setContentPane(mainPanel);
        // Must exist before the tabs below are created, since each creation adds to it.
        tabs = new SmartList<Tab>();

        // Each flag asks the open project whether that module is loaded. getProject() is non-null
        // here because completeMode guards this branch.
        if (completeMode) {
            tasseldoLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasseldo.getModule());
            tasnegLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasneg.getModule());
            taspieLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Taspie.getModule());
            piecoefLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Piecoef.getModule());
            tasplaqLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Tasplaq.getModule());
            fondsupLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Fondsup.getModule());
            fondprofLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Fondprof.getModule());
            semiprofLoaded = MainFrame.getMainFrame().getProject().isModuleLoaded(Semiprof.getModule());
        } else {
            // The chained assignment gives each final flag its single value on this path.
            tasseldoLoaded = tasnegLoaded = taspieLoaded = piecoefLoaded = tasplaqLoaded = fondsupLoaded = fondprofLoaded = semiprofLoaded = false;
        }

        Tab tab;
        JLabel tabLabel;

        // The project database tab is added first so it lands at index 0. The copy handlers later
        // select that index directly.
        if (completeMode) {
            tab = new LocalDatabaseTab();
            tabs.add(tab);
            databasesTabbedPane.addTab(Resource.getLabel("base_donnees_projet"), tab);
            // getTabCount() - 1 is the tab just added. A JLabel with the same title text replaces
            // the default caption so its colour and bold font can be set.
            tabLabel = new JLabel(databasesTabbedPane.getTitleAt(databasesTabbedPane.getTabCount() - 1));
            tabLabel.setForeground(RED);
            tabLabel.setFont(tabLabel.getFont().deriveFont(Font.BOLD));
            databasesTabbedPane.setTabComponentAt(databasesTabbedPane.getTabCount() - 1, tabLabel);
        }
        // The global database tab always exists. It lands at index 1 in complete mode and at index
        // 0 otherwise.
        tab = new GlobalDatabaseTab();
        tabs.add(tab);
        databasesTabbedPane.addTab(Resource.getLabel("base_donnees_globale"), tab);
        tabLabel = new JLabel(databasesTabbedPane.getTitleAt(databasesTabbedPane.getTabCount() - 1));
        tabLabel.setForeground(BLUE);
        tabLabel.setFont(tabLabel.getFont().deriveFont(Font.BOLD));
        databasesTabbedPane.setTabComponentAt(databasesTabbedPane.getTabCount() - 1, tabLabel);

        // Each loaded module gets one tab per variant, numbered from 1 as cases: a module with
        // three variants yields cases 1, 2 and 3. Synchronised variants get " (sync)" appended to
        // the tab label, which the checkbox handler later strips by its length. The seven module
        // blocks that follow repeat this pattern for their own modules.
        if (tasseldoLoaded) {
            for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Tasseldo - " + Resource.getLabel("cas") + " " + (i + 1), Tasseldo.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Tasseldo - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Tasseldo.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }
        if (tasnegLoaded) {
            for (int i = 0; i < Tasneg.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Tasneg - " + Resource.getLabel("cas") + " " + (i + 1), Tasneg.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Tasneg - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Tasneg.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }
        if (taspieLoaded) {
            for (int i = 0; i < Taspie.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Taspie+ - " + Resource.getLabel("cas") + " " + (i + 1), Taspie.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Taspie+ - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Taspie.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }
        if (piecoefLoaded) {
            for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Piecoef+ - " + Resource.getLabel("cas") + " " + (i + 1), Piecoef.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Piecoef+ - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Piecoef.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }
        if (tasplaqLoaded) {
            for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Tasplaq - " + Resource.getLabel("cas") + " " + (i + 1), Tasplaq.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Tasplaq - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Tasplaq.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }
        if (fondsupLoaded) {
            for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Fondsup - " + Resource.getLabel("cas") + " " + (i + 1), Fondsup.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Fondsup - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Fondsup.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }
        if (fondprofLoaded) {
            for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Fondprof - " + Resource.getLabel("cas") + " " + (i + 1), Fondprof.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Fondprof - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Fondprof.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }
        if (semiprofLoaded) {
            for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++) {
                tab = new ModuleTab(Resource.getLabel("donnees_module") + " Semiprof - " + Resource.getLabel("cas") + " " + (i + 1), Semiprof.getModule().getVariantAt(i));
                tabs.add(tab);
                modulesTabbedPane.addTab("Semiprof - " + Resource.getLabel("cas") + " " + (i + 1), tab);
                tabLabel = new JLabel(modulesTabbedPane.getTitleAt(modulesTabbedPane.getTabCount() - 1));
                if (Semiprof.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                    tabLabel.setText(tabLabel.getText() + " (sync)");
                }
                tabLabel.setForeground(ORANGE);
                modulesTabbedPane.setTabComponentAt(modulesTabbedPane.getTabCount() - 1, tabLabel);
            }
        }

        // Size, placement and close behaviour are set before the default tab is chosen and the
        // dialog is shown.
        setSize(1024, 768);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        if (defaultTab != null) {
            // Only ModuleTab panels are ever added to modulesTabbedPane, so the cast holds at
            // every index.
            for (int i = 0; i < modulesTabbedPane.getTabCount(); i++) {
                if (((ModuleTab) modulesTabbedPane.getComponentAt(i)).getTerrainable() == defaultTab) {
                    modulesTabbedPane.setSelectedIndex(i);
                    break;
                }
            }
        }
        // Shown last, after every tab is built and any preselection is made.
        setVisible(true);
    }

    /**
     * Copies every listed property from the source layer to the destination through setters,
     * including name and colour, so the destination becomes a duplicate while remaining its own
     * object. Cotations are not layer properties here; copyTerrain copies them separately. If
     * either argument is null, the call changes nothing.
     */
    private static void copySoilLayer(SoilLayer source, SoilLayer destination) {
        if ((source == null) || (destination == null)) {
            return;
        }
        destination.setName(source.getName());
        destination.setColor(source.getColor());
        destination.setYoungModulus(source.getYoungModulus());
        destination.setPoissonCoefficient(source.getPoissonCoefficient());
        destination.setSubdivisionsCount(source.getSubdivisionsCount());
        destination.setCompressibilityCoefficientInRecompression(source.getCompressibilityCoefficientInRecompression());
        destination.setOverconsolidationCoefficient(source.getOverconsolidationCoefficient());
        destination.setVirginCompressibilityCoefficient(source.getVirginCompressibilityCoefficient());
        destination.setVolumicWeight(source.getVolumicWeight());
        destination.setKTanDelta(source.getKTanDelta());
        destination.setHoleDiameter(source.getHoleDiameter());
        destination.setLayerOrigin(source.getLayerOrigin());
        destination.setBehaviorType(source.getBehaviorType());
        destination.setRheologicalCoefficient(source.getRheologicalCoefficient());
        destination.setCreepPressure(source.getCreepPressure());
        destination.setLimitPressure(source.getLimitPressure());
        destination.setReactionCoefficient(source.getReactionCoefficient());
        destination.setPlastificationPressure(source.getPlastificationPressure());
        destination.setReactionCoefficient2(source.getReactionCoefficient2());
        destination.setPlastificationPressure2(source.getPlastificationPressure2());
        destination.setOedometricalModulus(source.getOedometricalModulus());
        destination.setLateralFriction(source.getLateralFriction());
        destination.setRhoS(source.getRhoS());
        destination.setPressiometricalBearingCoefficient(source.getPressiometricalBearingCoefficient());
        destination.setPenetrometricalBearingCoefficient(source.getPenetrometricalBearingCoefficient());
        destination.setRhoP(source.getRhoP());
        destination.setPenetrometricalPointResistance(source.getPenetrometricalPointResistance());
        destination.setPressiometricalSoilType(source.getPressiometricalSoilType());
        destination.setPenetrometricalSoilType(source.getPenetrometricalSoilType());
        destination.setMinimalBearingCoefficient(source.getMinimalBearingCoefficient());
        destination.setMaximalBearingCoefficient(source.getMaximalBearingCoefficient());
        destination.setSoilType(source.getSoilType());
        destination.setQp(source.getQp());
        destination.setAngx(source.getAngx());
        destination.setAngy(source.getAngy());
        destination.setLateralLaw(source.getLateralLaw());
        destination.setFrictionLaw(source.getFrictionLaw());
        destination.setPointLaw(source.getPointLaw());
        destination.setLateralXLaw(source.getLateralXLaw());
        destination.setLateralYLaw(source.getLateralYLaw());
        destination.setEix(source.getEix());
        destination.setEiy(source.getEiy());
        destination.setEs(source.getEs());
        destination.setKf1(source.getKf1());
        destination.setPf1(source.getPf1());
        destination.setKf2(source.getKf2());
        destination.setPf2(source.getPf2());
        destination.setEquivalentDiameter(source.getEquivalentDiameter());
        destination.setKt1(source.getKt1());
        destination.setPt1(source.getPt1());
        destination.setKt2(source.getKt2());
        destination.setPt2(source.getPt2());
        destination.setEquivalentPerimeter(source.getEquivalentPerimeter());
        destination.setDistributedLoadTopDensity(source.getDistributedLoadTopDensity());
        destination.setDistributedLoadBaseDensity(source.getDistributedLoadBaseDensity());
    }

    /**
     * Overwrites the destination's terrain with the source's. First the destination table's row
     * count is made equal to the source's layer count. Then the reference cotation, each cotation
     * and each layer's properties are copied, and finally the destination's result files are
     * removed. Nothing happens if either terrainable or either terrain is null.
     */
    private static void copyTerrain(Terrainable source, Terrainable destination) {
        if ((source == null) || (destination == null)) {
            return;
        }
        if ((source.getTerrain() == null) || (destination.getTerrain() == null)) {
            return;
        }
        final Terrain sourceTerrain = source.getTerrain();
        final Terrain destinationTerrain = destination.getTerrain();
        final DirectTableModel destinationTableModel = destination.getTerrainTableModel();

        final int sourceSoilLayersCount = sourceTerrain.getSoilLayerCount();
        final int destinationSoilLayersCount = destinationTerrain.getSoilLayerCount();

        // Events are neutralised while rows are added or removed, so the destination's table
        // listeners don't react to each intermediate default row. The rows are filled with real
        // data only after events are restored.
        destinationTableModel.setEventNeutralized(true);
        // Example: a source with 5 layers and a destination with 3 adds 2 default rows. A
        // destination with 7 instead removes its last 2 rows, always taking the current last row.
        // Equal counts change no rows.
        if (sourceSoilLayersCount > destinationSoilLayersCount) {
            for (int i = 0; i < sourceSoilLayersCount - destinationSoilLayersCount; i++) {
                destinationTableModel.addDefaultRow();
            }
        } else if (destinationSoilLayersCount > sourceSoilLayersCount) {
            for (int i = 0; i < destinationSoilLayersCount - sourceSoilLayersCount; i++) {
                destinationTableModel.removeRow(destinationTableModel.getRowCount() - 1);
            }
        }
        destinationTableModel.setEventNeutralized(false);
        destinationTerrain.setReferenceCotation(sourceTerrain.getReferenceCotation());
        // Synchronizable destinations keep a second copy of the reference cotation and the layer
        // cotations in their additional database special action, so both copies are written.
        if (destination instanceof SynchronizableTerrainable) {
            ((SynchronizableTerrainable) destination).getAdditionalDatabaseSpecialAction().setReferenceCotation(sourceTerrain.getReferenceCotation());
        }
        // Loops on the source count, which now equals the destination's row count, so every
        // getSoilLayerAt(i) on the destination has a layer.
        for (int i = 0; i < sourceSoilLayersCount; i++) {
            destinationTerrain.setCotationAt(i, sourceTerrain.getCotationAt(i));
            if (destination instanceof SynchronizableTerrainable) {
                ((SynchronizableTerrainable) destination).getAdditionalDatabaseSpecialAction().setCotationAt(i, sourceTerrain.getCotationAt(i));
            }
            copySoilLayer(sourceTerrain.getSoilLayerAt(i), destinationTerrain.getSoilLayerAt(i));
        }
        // Existing results were computed from the replaced terrain, so they are discarded.
        destination.removeResultFiles();
    }

    /**
     * Shared refresh after any change: each tab's updateTab rebuilds its combo lists and control
     * states, then the main frame's input panel and graphics are updated. Callers pass true only
     * when the global database's content changed, and GlobalDatabase.save() then writes it.
     */
    private void updateAllWindows(boolean saveGlobalDatabase) {
        for (final Tab tab : tabs) {
            tab.updateTab();
        }
        repaint();
        MainFrame.getMainFrame().getInputPanel().updateAll();
        MainFrame.getMainFrame().updateGraphics();
        if (saveGlobalDatabase) {
            GlobalDatabase.save();
        }
    }

    /**
     * Base panel for every tab. It holds a title row with the row buttons on the right, the table
     * in the centre, and a command panel at the bottom laid out by the subclass. Subclasses supply
     * the table model, the mesh layout and the refresh logic.
     */
    private abstract class Tab extends JPanel {
        // First level

        protected final String title;
        /**
         * Scroll pane around the table. updateTab revalidates it so a changed row count resizes
         * the view.
         */
        protected final JScrollPane tableScrollPane;
        /**
         * A DynamicXTable when the model is a DynamicDirectTableModel, otherwise a plain XTable.
         */
        protected final XTable table;
        /**
         * Left empty by this constructor; each subclass adds its own panels with mesh zones.
         */
        protected final JPanel commandPanel;
        /**
         * Add, delete and delete-all buttons bound to the table. ModuleTab disables them for
         * synchronised cases.
         */
        protected final ARMIEButtonsPanel buttons;

        /**
         * Used by GlobalDatabaseTab, whose table model comes from its getTableModel() override.
         */
        private Tab(final String title) {
            this(title, null);
        }

        /**
         * This constructor calls getMeshLayout() and, when tableModel is null, getTableModel().
         * Both run before the subclass constructor has assigned its fields, so implementations
         * must not read subclass fields. TerrainableTab passes its model explicitly because its
         * getTableModel() reads the terrainable field, which is still null at this point.
         */
        private Tab(final String title, DirectTableModel tableModel) {
            super(new BorderLayout());
            this.title = title;
            final DirectTableModel tempTableModel = tableModel == null ? getTableModel() : tableModel;
            final JLabel titleLabel = new JLabel(title);
            titleLabel.setFont(new Font("Tahoma", Font.PLAIN, 24));
            titleLabel.setHorizontalAlignment(SwingConstants.LEFT);
            final JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(titleLabel, BorderLayout.CENTER);
            add(northPanel, BorderLayout.NORTH);
            // Command panel
            commandPanel = new JPanel(getMeshLayout());
            add(commandPanel, BorderLayout.SOUTH);
            // Table
            if (tempTableModel instanceof DynamicDirectTableModel) {
                table = new DynamicXTable((DynamicDirectTableModel) tempTableModel);
            } else {
                table = new XTable(tempTableModel);
            }
            // Renderers and editors are chosen by column class. Integers are centred, strings
            // left-aligned, doubles formatted per column by the model, colours drawn as swatches,
            // and enum columns edited through combo boxes.
            table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
            table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
            table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tempTableModel));
            table.setDefaultRenderer(Color.class, new ColorRenderer());
            // Shared by both EC7 soil-type columns. A null value means no type has been chosen
            // yet, and the cell shows a "please choose" prompt instead of staying blank.
            final FoxtaRenderer ec7SoilRenderer = new FoxtaRenderer(SwingConstants.LEFT) {
                @Override
                public Component getTableCellRendererComponent(JTable table2, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    final JLabel label = (JLabel) super.getTableCellRendererComponent(table2, value, isSelected, hasFocus, row, column);
                    if (value == null) {
                        label.setText(Resource.getLabel("veuillez_choisir"));
                    }
                    return label;
                }
            };
            table.setDefaultRenderer(EC7PressiometricalSoilType.class, ec7SoilRenderer);
            table.setDefaultRenderer(EC7PenetrometricalSoilType.class, ec7SoilRenderer);
            table.setDefaultEditor(Integer.class, new SmartCellEditor());
            table.setDefaultEditor(String.class, new SmartCellEditor());
            table.setDefaultEditor(Double.class, new SmartCellEditor());
            table.setDefaultEditor(Color.class, new ColorEditor());
            // Each enum editor is a combo box listing that enum's constants.
            table.setDefaultEditor(SoilLayer.LayerOrigin.class, new DefaultCellEditor(GUIFactory.<SoilLayer.LayerOrigin>createComboBox(SoilLayer.LayerOrigin.class)));
            table.setDefaultEditor(SoilLayer.BehaviorType.class, new DefaultCellEditor(GUIFactory.<SoilLayer.BehaviorType>createComboBox(SoilLayer.BehaviorType.class)));
            table.setDefaultEditor(EC7PressiometricalSoilType.class, new DefaultCellEditor(GUIFactory.<EC7PressiometricalSoilType>createComboBox(EC7PressiometricalSoilType.class)));
            table.setDefaultEditor(EC7PenetrometricalSoilType.class, new DefaultCellEditor(GUIFactory.<EC7PenetrometricalSoilType>createComboBox(EC7PenetrometricalSoilType.class)));
            tableScrollPane = new JScrollPane(table);
            add(tableScrollPane, BorderLayout.CENTER);
            // Table buttons
            buttons = new ARMIEButtonsPanel(0, false, true);
            // Database tabs and module tabs pass different labels to the button panel; the test
            // uses the runtime subclass of this tab.
            buttons.setTable(table, (this instanceof LocalDatabaseTab | this instanceof GlobalDatabaseTab) ? Resource.getLabel("terrain_base_donnees") : Resource.getLabel("terrain_module"));
            // The row handlers call getTableModel() at click time, when subclass fields are set.
            // Only the global tab asks updateAllWindows to save, since only its model is the
            // global database.
            buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        getTableModel().addDefaultRow();
                        updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Nothing is removed without a selected row, but the views are still
                        // refreshed.
                        if (table.getSelectedRow() != -1) {
                            getTableModel().removeRow(table.getSelectedRow());
                        }
                        updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        getTableModel().removeAllRows();
                        updateAllWindows(Tab.this instanceof GlobalDatabaseTab);
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            // The modify button gets no listener here and starts disabled. ModuleTab disables it
            // again when a case is unlinked.
            buttons.modifyButton.setEnabled(false);
            northPanel.add(buttons, BorderLayout.EAST);
        }

        protected String getTitle() {
            return title;
        }

        /**
         * Must not depend on subclass fields, because the base constructor can call it before they
         * are set.
         */
        protected abstract DirectTableModel getTableModel();

        /**
         * Called from the base constructor, so implementations return a fresh layout without
         * reading subclass fields.
         */
        protected abstract MeshLayout getMeshLayout();

        /**
         * Called by updateAllWindows on every tab after each change. Implementations bring their
         * controls back in line with the model.
         */
        protected abstract void updateTab();
    }

    /**
     * Adds the controls shared by tabs built over one terrainable, either the project database or
     * a module case. These are a reference cotation spinner, an export row that copies the
     * selected layer into the global database, and an export row that copies the whole terrain to
     * another case or to the project database. Instances are only built in complete mode, so
     * getProject() is non-null throughout.
     */
    private abstract class TerrainableTab<T extends Terrainable> extends Tab {
        // Second level
        protected final T terrainable;
        /**
         * Its first row holds the reference cotation spinner; ModuleTab adds the link checkbox as
         * the second row.
         */
        protected final JPanel terrainDataPanel;
        protected final GUIFactory.PJSpinner referenceCotationSpinner;
        protected final JPanel copyPanel;
        protected final JLabel copy1Label;
        protected final GUIFactory.PJComboBox<SoilLayerItem> copy1ComboBox;
        protected final JButton copy1Button;
        protected final JLabel copy2Label;
        protected final GUIFactory.PJComboBox<TerrainableItem> copy2ComboBox;
        protected final JButton copy2Button;

        private TerrainableTab(final String title, T terrainable) {
            // The model is passed explicitly; see the base constructor for why.
            super(title, terrainable.getTerrainTableModel());
            // Registered before the copy1 fields are assigned. This works because selection events
            // only arrive after construction ends. Index 0 of the combo is the placeholder, so the
            // button needs both a selected row and an index above 0.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    copy1Label.setEnabled(table.getSelectedRow() != -1);
                    copy1ComboBox.setEnabled(table.getSelectedRow() != -1);
                    copy1Button.setEnabled(table.getSelectedRow() != -1 && copy1ComboBox.getSelectedIndex() > 0);
                }
            });
            this.terrainable = terrainable;
            // Terrain data panel
            terrainDataPanel = new JPanel(new GridLayout(2, 1, 0, 12));
            terrainDataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees_coupe_sol")));
            final JPanel referenceCotationPanel = new JPanel(null);
            referenceCotationPanel.setLayout(new BoxLayout(referenceCotationPanel, BoxLayout.X_AXIS));
            terrainDataPanel.add(referenceCotationPanel);
            // Starts at the terrain's current reference cotation, limited to -1000 to 1000 in
            // steps of 0.5. Each subclass adds the listener that writes changes back, because the
            // project database must also update its linked cases.
            referenceCotationSpinner = GUIFactory.createSpinnerNum(terrainable.getTerrain().getReferenceCotation(), -1000.0, 1000.0, .5, 75, GUIFactory.DECIMAL_FORMATTER_00);
            referenceCotationPanel.add(new JLabel(Resource.getLabel("cote_de_reference")));
            referenceCotationPanel.add(Box.createHorizontalStrut(10));
            referenceCotationPanel.add(referenceCotationSpinner);
            // Copy panels
            copyPanel = new JPanel(new GridLayout(2, 1, 0, 20));
            copyPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("copie_couches_coupes")));
            final JPanel copyPanel1 = new JPanel(null);
            copyPanel1.setLayout(new BoxLayout(copyPanel1, BoxLayout.X_AXIS));
            copyPanel.add(copyPanel1);
            final JPanel copyPanel2 = new JPanel(null);
            copyPanel2.setLayout(new BoxLayout(copyPanel2, BoxLayout.X_AXIS));
            copyPanel.add(copyPanel2);
            // Copy panel 1 (soil layers)
            copy1Label = new JLabel(Resource.getLabel("exporter_couche_vers"));
            copy1Label.setEnabled(false);
            // Items come from TerrainableTab.getSoilLayerItems: the placeholder, every
            // global-database layer, then the entry that creates a new global layer.
            copy1ComboBox = GUIFactory.createComboBox(getSoilLayerItems(), true);
            copy1ComboBox.setMaximumSize(new Dimension(10000, 20));
            copy1ComboBox.setPreferredSize(new Dimension(358, 20));
            copy1ComboBox.setRenderer(new SoilLayerItemCellRenderer(copy1ComboBox.getRenderer(), copy1ComboBox));
            copy1ComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    // A selection change fires DESELECTED for the old item and SELECTED for the
                    // new one; only the second is acted on.
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    copy1Button.setEnabled(copy1ComboBox.getSelectedIndex() > 0);
                }
            });
            copy1ComboBox.setEnabled(false);
            copy1Button = new JButton(Resource.getLabel("copier2"));
            copy1Button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        SoilLayer destinationSoilLayer;
                        // Compared by identity with the shared constant. Choosing "create" adds a
                        // new StandardSoilLayer to the global database and fills it; any other
                        // choice overwrites the chosen global layer.
                        if (copy1ComboBox.getSelectedItem2() == SoilLayerItem.CREATE_SOIL_LAYER_ITEM) {
                            destinationSoilLayer = new StandardSoilLayer();
                            GlobalDatabase.addSoilLayer(destinationSoilLayer);
                        } else {
                            destinationSoilLayer = copy1ComboBox.getSelectedItem2().getSoilLayer();
                        }
                        // The source is the layer at the table's selected row; the button is only
                        // enabled while a row is selected.
                        copySoilLayer(terrainable.getTerrain().getSoilLayerAt(table.getSelectedRow()), destinationSoilLayer);
                        ((GlobalDatabaseTableModel) ((GlobalDatabaseTab) databasesTabbedPane.getComponentAt(1)).getTableModel()).setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(terrainable, false));
                        // The line above set the global table's column filter to the one matching
                        // this terrainable; this file passes false for the global table and true
                        // for the local one. Index 1 is the global tab in complete mode, so the
                        // copied layer appears with the relevant columns.
                        databasesTabbedPane.setSelectedIndex(1);
                        // The global database is saved only when a layer was created, tested
                        // against the "create" entry, which is still selected.
                        updateAllWindows(copy1ComboBox.getSelectedItem2() == SoilLayerItem.CREATE_SOIL_LAYER_ITEM);
                    } catch (Throwable t) {
                        Common.getLogger().error(t, DatabaseViewer.this);
                    }
                }
            });
            copy1Button.setEnabled(false);
            copyPanel1.add(copy1Label);
            copyPanel1.add(Box.createHorizontalStrut(10));
            copyPanel1.add(copy1ComboBox);
            copyPanel1.add(Box.createHorizontalStrut(10));
            copyPanel1.add(copy1Button);
            // Copy panel 2 (whole terrains)
            copy2Label = new JLabel(Resource.getLabel("exporter_terrain_vers"));
            // Whole-terrain export is offered only when this terrain has layers. The button still
            // waits until a destination past the placeholder is chosen.
            copy2Label.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2ComboBox = GUIFactory.createComboBox(getTerrainableItems(), true);
            copy2ComboBox.setMaximumSize(new Dimension(10000, 20));
            copy2ComboBox.setRenderer(new TerrainableItemCellRenderer(copy2ComboBox.getRenderer(), copy2ComboBox));
            copy2ComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    copy2Button.setEnabled(copy2ComboBox.getSelectedIndex() > 0);
                }
            });
            copy2ComboBox.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2Button = new JButton(Resource.getLabel("copier2"));
            copy2Button.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The button is only enabled for indices above 0, so the placeholder,
                        // whose terrainable is null, never reaches this line.
                        final Terrainable destinationTerrainable = copy2ComboBox.getSelectedItem2().getTerrainable();
                        final int res;
                        // An empty destination is overwritten without asking. Otherwise the user
                        // must answer Yes; any other result, including closing the prompt, cancels
                        // the copy.
                        if (destinationTerrainable.getTerrain().isEmpty()) {
                            res = JOptionPane.YES_OPTION;
                        } else {
                            res = JOptionPane.showConfirmDialog(DatabaseViewer.this, Resource.getLabel("confirmation_ecraser_terrain"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
                        }
                        if (res == JOptionPane.YES_OPTION) {
                            copyTerrain(terrainable, destinationTerrainable);
                            // If the project database received the terrain, its tab at index 0 is
                            // shown, using the local column filter that matches this terrainable.
                            if (destinationTerrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                                ((LocalDatabaseTableModel) ((LocalDatabaseTab) databasesTabbedPane.getComponentAt(0)).getTableModel()).setColumnsFilter(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(terrainable, true));
                                databasesTabbedPane.setSelectedIndex(0);
                            }
                            // The global database is untouched, so no save is requested.
                            updateAllWindows(false);
                        }
                    } catch (Throwable t) {
                        Common.getLogger().error(t, DatabaseViewer.this);
                    }
                }
            });
            copy2Button.setEnabled(false);
            copyPanel2.add(copy2Label);
            copyPanel2.add(Box.createHorizontalStrut(10));
            copyPanel2.add(copy2ComboBox);
            copyPanel2.add(Box.createHorizontalStrut(10));
            copyPanel2.add(copy2Button);
        }

        @Override
        protected DirectTableModel getTableModel() {
            return terrainable.getTerrainTableModel();
        }

        protected T getTerrainable() {
            return terrainable;
        }

        /**
         * Builds the destinations for whole-terrain export. The placeholder comes first, then each
         * module case that is neither this terrainable nor synchronised, labelled with its module
         * and 1-based case number. The project database comes last, unless it is this terrainable
         * or has linked cases. Example: from the first of three unsynchronised Tasneg cases, the
         * list holds the placeholder, Tasneg cases 2 and 3, and possibly the project database.
         */
        protected TerrainableItem[] getTerrainableItems() {
            final List2<TerrainableItem> items = new SmartList<TerrainableItem>();
            items.add(TerrainableItem.PLEASE_CHOOSE_ITEM);
            // The module blocks all follow one pattern and run in the same order as the tabs were
            // added.
            if (tasseldoLoaded) {
                for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++) {
                    if ((terrainable != Tasseldo.getModule().getVariantAt(i)) && !Tasseldo.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Tasseldo.getModule().getVariantAt(i), "Tasseldo - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            if (tasnegLoaded) {
                for (int i = 0; i < Tasneg.getModule().getVariantCount(); i++) {
                    if ((terrainable != Tasneg.getModule().getVariantAt(i)) && !Tasneg.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Tasneg.getModule().getVariantAt(i), "Tasneg - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            if (taspieLoaded) {
                for (int i = 0; i < Taspie.getModule().getVariantCount(); i++) {
                    if ((terrainable != Taspie.getModule().getVariantAt(i)) && !Taspie.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Taspie.getModule().getVariantAt(i), "Taspie+ - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            if (piecoefLoaded) {
                for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++) {
                    if ((terrainable != Piecoef.getModule().getVariantAt(i)) && !Piecoef.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Piecoef.getModule().getVariantAt(i), "Piecoef+ - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            if (tasplaqLoaded) {
                for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
                    if ((terrainable != Tasplaq.getModule().getVariantAt(i)) && !Tasplaq.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Tasplaq.getModule().getVariantAt(i), "Tasplaq - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            if (fondsupLoaded) {
                for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++) {
                    if ((terrainable != Fondsup.getModule().getVariantAt(i)) && !Fondsup.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Fondsup.getModule().getVariantAt(i), "Fondsup - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            if (fondprofLoaded) {
                for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++) {
                    if ((terrainable != Fondprof.getModule().getVariantAt(i)) && !Fondprof.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Fondprof.getModule().getVariantAt(i), "Fondprof - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            if (semiprofLoaded) {
                for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++) {
                    if ((terrainable != Semiprof.getModule().getVariantAt(i)) && !Semiprof.getModule().getVariantAt(i).isDatabaseSynchronized()) {
                        items.add(new TerrainableItem(Semiprof.getModule().getVariantAt(i), "Semiprof - " + Resource.getLabel("cas") + " " + (i + 1), false));
                    }
                }
            }
            // A project database with linked cases is left out, so while links exist a whole
            // terrain is never copied into it from here.
            if (terrainable != MainFrame.getMainFrame().getProject().getDatabase() && !MainFrame.getMainFrame().getProject().getDatabase().hasLinkedTerrainables()) {
                items.add(new TerrainableItem(MainFrame.getMainFrame().getProject().getDatabase(), Resource.getLabel("base_donnees_projet"), false));
            }
            // Order in the list is the order shown in the combo box.
            return items.toArray(new TerrainableItem[items.size()]);
        }

        /**
         * Layer destinations for single-layer export: the placeholder, then each global-database
         * layer labelled with its name and tagged with GlobalDatabase.LURE_TERRAINABLE so the
         * renderer colours it as global, then the "create" entry last.
         */
        protected SoilLayerItem[] getSoilLayerItems() {
            final List2<SoilLayerItem> items = new SmartList<SoilLayerItem>();
            items.add(SoilLayerItem.PLEASE_CHOOSE_ITEM);
            for (int i = 0; i < GlobalDatabase.getSoilLayersCount(); i++) {
                items.add(new SoilLayerItem(GlobalDatabase.getSoilLayerAt(i), Resource.getLabel("base_donnees_globale") + " - " + GlobalDatabase.getSoilLayerAt(i).getName(), GlobalDatabase.LURE_TERRAINABLE, false));
            }
            items.add(SoilLayerItem.CREATE_SOIL_LAYER_ITEM);
            return items.toArray(new SoilLayerItem[items.size()]);
        }
    }

    // Third level

    private class ModuleTab extends TerrainableTab<SynchronizableTerrainable> {
        /**
         * Starts ticked when the project database lists this case as linked. Ticking it copies the
         * project terrain into the case and links them; unticking it only removes the link.
         */
        private final JCheckBox linkedTerrainableCheckBox;

        private ModuleTab(final String title, SynchronizableTerrainable terrainable) {
            super(title, terrainable);
            // Writes spinner changes straight into this case's terrain. The listener is added here
            // because the spinner is built in the base constructor.
            referenceCotationSpinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        terrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                        updateAllWindows(false);
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            // The table model is held by the variant, not by this dialog, so listeners of this
            // class left by earlier viewers are removed before a new one is added. Without this,
            // each reopening would add another refresh. The instanceof test matches only
            // ModuleTab's own listener class.
            for (TableModelListener listener : terrainable.getTerrainTableModel().getTableModelListeners()) {
                if (listener instanceof SynchronizationListener) {
                    terrainable.getTerrainTableModel().removeTableModelListener(listener);
                }
            }
            terrainable.getTerrainTableModel().addTableModelListener(new SynchronizationListener());
            // A synchronised case's rows are driven by the project database's listener, so the row
            // buttons are disabled and only export stays enabled.
            if (terrainable.isDatabaseSynchronized()) {
                buttons.setEnabled(false);
                buttons.exportButton.setEnabled(true);
            }
            commandPanel.add(terrainDataPanel, new MeshLayout.MeshZone(0, 0, 1, 1));
            commandPanel.add(copyPanel, new MeshLayout.MeshZone(1, 0, 2, 1));
            linkedTerrainableCheckBox = new JCheckBox(Resource.getLabel("synchronise_avec_base_donnees"), MainFrame.getMainFrame().getProject().getDatabase().isTerrainableLinked(terrainable));
            linkedTerrainableCheckBox.addActionListener(new ActionListener() {
                public synchronized void actionPerformed(ActionEvent e) {
                    try {
                        // The label is read from the selected tab, which is this tab while its
                        // checkbox is being clicked.
                        final JLabel tabLabel = (JLabel) modulesTabbedPane.getTabComponentAt(modulesTabbedPane.getSelectedIndex());
                        if (linkedTerrainableCheckBox.isSelected()) {
                            final int result;
                            // Linking needs no confirmation when both terrains are empty.
                            // Otherwise the user is warned that linking forces a copy.
                            if (MainFrame.getMainFrame().getProject().getDatabase().getTerrain().isEmpty() && terrainable.getTerrain().isEmpty()) {
                                result = JOptionPane.YES_OPTION;
                            } else {
                                result = JOptionPane.showConfirmDialog(DatabaseViewer.this, Resource.getLabel("synchronisation_impose_copie"), Resource.getLabel("confirmation"), JOptionPane.YES_NO_OPTION);
                            }
                            if (result == JOptionPane.YES_OPTION) {
                                // The project terrain overwrites the case first. Then the link is
                                // recorded in both the project database and the case, the "
                                // (sync)" suffix is added, and every row button except export is
                                // disabled.
                                copyTerrain(MainFrame.getMainFrame().getProject().getDatabase(), terrainable);
                                MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked(terrainable, true);
                                terrainable.setDatabaseSynchronized(true);
                                tabLabel.setText(tabLabel.getText() + " (sync)");
                                buttons.setEnabled(false);
                                buttons.exportButton.setEnabled(true);
                                modulesTabbedPane.revalidate();
                                modulesTabbedPane.repaint();
                                updateAllWindows(false);
                            } else {
                                // If the user refuses, the tick is reverted and the link state
                                // stays as it was.
                                linkedTerrainableCheckBox.setSelected(false);
                            }
                        } else {
                            // Unlinking keeps the case's current terrain and clears only the link
                            // record and flag.
                            MainFrame.getMainFrame().getProject().getDatabase().setTerrainableLinked(terrainable, false);
                            terrainable.setDatabaseSynchronized(false);
                            final String text = tabLabel.getText();
                            // Drops the last seven characters, the length of the " (sync)" suffix
                            // added when linking, so a label "X (sync)" becomes "X".
                            tabLabel.setText(text.substring(0, text.length() - 7));
                            buttons.setEnabled(true);
                            buttons.modifyButton.setEnabled(false);
                            modulesTabbedPane.revalidate();
                            modulesTabbedPane.repaint();
                            updateAllWindows(false);
                        }
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            terrainDataPanel.add(linkedTerrainableCheckBox);
        }

        @Override
        protected MeshLayout getMeshLayout() {
            return new MeshLayout(3, 1);
        }

        /**
         * Brings the controls back in line with the model after any change in the dialog. The
         * spinner is set without notifying its listeners, so the refresh doesn't write back and
         * trigger another updateAllWindows. Both combo lists are rebuilt because layers and cases
         * may have been added, removed or linked. The copy1 controls need a non-empty terrain and
         * a selected row, the copy2 controls only a non-empty terrain, and each button also needs
         * a choice past the placeholder.
         */
        @Override
        protected void updateTab() {
            commandPanel.revalidate();
            referenceCotationSpinner.setValueWithoutNotifyingChangeListeners(terrainable.getTerrain().getReferenceCotation());
            copy1Label.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1ComboBox.setNewValues(getSoilLayerItems());
            copy1ComboBox.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1Button.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1 && copy1ComboBox.getSelectedIndex() > 0);
            copy2Label.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2ComboBox.setNewValues(getTerrainableItems());
            copy2ComboBox.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2Button.setEnabled(!terrainable.getTerrain().isEmpty() && copy2ComboBox.getSelectedIndex() > 0);
            tableScrollPane.revalidate();
            repaint();
        }

        /**
         * Any change to this case's terrain table refreshes every view without saving the global
         * database.
         */
        private class SynchronizationListener implements TableModelListener {
            public void tableChanged(TableModelEvent e) {
                try {
                    updateAllWindows(false);
                } catch (Exception ex) {
                    Common.getLogger().error(ex, DatabaseViewer.this);
                }
            }
        }
    }

    /**
     * The project database's tab. Besides the shared terrain controls it has a column-filter
     * selector, and its listeners push its changes to every module case linked to it.
     */
    private class LocalDatabaseTab extends TerrainableTab<LocalDatabase> {
        private final JPanel filterPanel;
        private final GUIFactory.PJComboBox<AbstractDatabaseTableModel.ColumnsFilter> changeFilterComboBox;

        private LocalDatabaseTab() {
            super(Resource.getLabel("base_donnees_projet"), MainFrame.getMainFrame().getProject().getDatabase());
            // Reference cotation edits go to the project terrain and to every linked case. Each
            // case gets the value in both its terrain and its additional database special action,
            // the same pair that copyTerrain writes.
            referenceCotationSpinner.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    try {
                        terrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            linkedTerrainable.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                            linkedTerrainable.getAdditionalDatabaseSpecialAction().setReferenceCotation((Double) referenceCotationSpinner.getValue());
                        }
                        updateAllWindows(false);
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            // As in ModuleTab, listeners of this tab's own class left by earlier dialogs are
            // removed from the project model before a new one is added, so each change is mirrored
            // once.
            for (TableModelListener listener : terrainable.getTerrainTableModel().getTableModelListeners()) {
                if (listener instanceof SynchronizationListener) {
                    terrainable.getTerrainTableModel().removeTableModelListener(listener);
                }
            }
            terrainable.getTerrainTableModel().addTableModelListener(new SynchronizationListener());
            commandPanel.add(terrainDataPanel, new MeshLayout.MeshZone(0, 1, 1, 2));
            commandPanel.add(copyPanel, new MeshLayout.MeshZone(1, 1, 2, 2));
            filterPanel = new JPanel(null);
            filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
            filterPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("colonnes_visibles")));
            commandPanel.add(filterPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
            // Offers only the filters that include cotation columns, minus
            // PIECOEF_ERRONEOUS_TYPE_LOCAL. The global tab offers the complementary set.
            changeFilterComboBox = GUIFactory.createComboBox(AbstractDatabaseTableModel.ColumnsFilter.class, new Selector<AbstractDatabaseTableModel.ColumnsFilter>() {
                public boolean shouldSelect(AbstractDatabaseTableModel.ColumnsFilter t) {
                    return t.hasCotation() && t != AbstractDatabaseTableModel.ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_LOCAL;
                }
            });
            // The initial selection copies the model's current filter. It is set before the item
            // listener is attached, so it doesn't call setColumnsFilter.
            changeFilterComboBox.setSelectedItem2(((LocalDatabaseTableModel) getTableModel()).getColumnsFilter());
            changeFilterComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    try {
                        if (e.getStateChange() == ItemEvent.DESELECTED) {
                            return;
                        }
                        ((LocalDatabaseTableModel) getTableModel()).setColumnsFilter(changeFilterComboBox.getSelectedItem2());
                        repaint();
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            final JButton useCurrentFilterButton = new JButton(Resource.getLabel("utilise_filtre_courant"));
            useCurrentFilterButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Selects in the combo the local filter that matches the module case shown
                        // in the lower pane, then refreshes all views.
                        changeFilterComboBox.setSelectedItem2(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(((ModuleTab) modulesTabbedPane.getSelectedComponent()).getTerrainable(), true));
                        updateAllWindows(false);
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            filterPanel.add(changeFilterComboBox);
            filterPanel.add(Box.createHorizontalStrut(30));
            filterPanel.add(useCurrentFilterButton);
        }

        @Override
        protected MeshLayout getMeshLayout() {
            return new MeshLayout(3, 3);
        }

        @Override
        protected void updateTab() {
            commandPanel.revalidate();
            referenceCotationSpinner.setValueWithoutNotifyingChangeListeners(terrainable.getTerrain().getReferenceCotation());
            copy1Label.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1ComboBox.setNewValues(getSoilLayerItems());
            copy1ComboBox.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1);
            copy1Button.setEnabled(!terrainable.getTerrain().isEmpty() && table.getSelectedRow() != -1 && copy1ComboBox.getSelectedIndex() > 0);
            copy2Label.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2ComboBox.setNewValues(getTerrainableItems());
            copy2ComboBox.setEnabled(!terrainable.getTerrain().isEmpty());
            copy2Button.setEnabled(!terrainable.getTerrain().isEmpty() && copy2ComboBox.getSelectedIndex() > 0);
            // Resets the combo to the model's filter, because copy actions in other tabs may have
            // changed it.
            changeFilterComboBox.setSelectedItem2(((LocalDatabaseTableModel) getTableModel()).getColumnsFilter());
            tableScrollPane.revalidate();
            repaint();
        }

        /**
         * Mirrors project-database table changes into every linked case, using only the event's
         * first row. An update copies that row's layer and cotation into the same row of each
         * case. An insert appends a default row to each case and copies the project's last layer
         * into it. A delete removes that row index from each case. In every branch the cases'
         * result files are removed and all views are refreshed.
         */
        private class SynchronizationListener implements TableModelListener {
            public void tableChanged(TableModelEvent e) {
                try {
                    if (e.getType() == TableModelEvent.UPDATE) {
                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            try {
                                copySoilLayer(terrainable.getTerrain().getSoilLayerAt(e.getFirstRow()), linkedTerrainable.getTerrain().getSoilLayerAt(e.getFirstRow()));
                                linkedTerrainable.getTerrain().setCotationAt(e.getFirstRow(), terrainable.getTerrain().getCotationAt(e.getFirstRow()));
                                linkedTerrainable.getAdditionalDatabaseSpecialAction().setCotationAt(e.getFirstRow(), terrainable.getTerrain().getCotationAt(e.getFirstRow()));
                            } catch (Exception e1) {
                                // Errors on a single linked terrain are ignored
                            }
                            // Result files are removed even when the copy for this case threw.
                            linkedTerrainable.removeResultFiles();
                        }
                    } else if (e.getType() == TableModelEvent.INSERT) {
                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            // Events are neutralised so the case's own listener doesn't react to
                            // the still-default row. The last layers are paired because both
                            // tables have just grown at the end.
                            linkedTerrainable.getTerrainTableModel().setEventNeutralized(true);
                            linkedTerrainable.getTerrainTableModel().addDefaultRow();
                            copySoilLayer(terrainable.getTerrain().getLastSoilLayer(), linkedTerrainable.getTerrain().getLastSoilLayer());
                            linkedTerrainable.getTerrainTableModel().setEventNeutralized(false);
                            linkedTerrainable.removeResultFiles();
                        }
                    } else if (e.getType() == TableModelEvent.DELETE) {
                        for (SynchronizableTerrainable linkedTerrainable : terrainable.getLinkedTerrainables()) {
                            // Unlike in the insert branch, events are not neutralised for this
                            // removal.
                            linkedTerrainable.getTerrainTableModel().removeRow(e.getFirstRow());
                            linkedTerrainable.removeResultFiles();
                        }
                    }
                    updateAllWindows(false);
                } catch (Exception ex) {
                    Common.getLogger().error(ex, DatabaseViewer.this);
                }
            }
        }
    }

    /**
     * The global database's tab. It offers single-layer export into module cases or the project
     * database, plus a column-filter selector. The tab exists in both modes, but without a project
     * its copy controls are never enabled.
     */
    private class GlobalDatabaseTab extends Tab {
        private final JPanel copyPanel;
        private final JLabel copyLabel;
        private final GUIFactory.PJComboBox<SoilLayerItem> copyComboBox;
        private final JButton copyButton;
        private final JPanel filterPanel;
        private final GUIFactory.PJComboBox<AbstractDatabaseTableModel.ColumnsFilter> changeFilterComboBox;

        private GlobalDatabaseTab() {
            // No model is passed, so the base constructor takes GlobalDatabase.getTableModel()
            // through the override below.
            super(Resource.getLabel("base_donnees_globale"));
            // The global table model is static and shared by every dialog, so listeners of this
            // class from earlier dialogs are removed first.
            for (TableModelListener listener : GlobalDatabase.getTableModel().getTableModelListeners()) {
                if (listener instanceof SynchronizationListener) {
                    GlobalDatabase.getTableModel().removeTableModelListener(listener);
                }
            }
            GlobalDatabase.getTableModel().addTableModelListener(new SynchronizationListener());
            // completeMode is final and part of every enable test, so these controls stay disabled
            // for the dialog's whole life when no project is open.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    copyLabel.setEnabled(table.getSelectedRow() != -1 && completeMode);
                    copyComboBox.setEnabled(table.getSelectedRow() != -1 && completeMode);
                    copyButton.setEnabled(table.getSelectedRow() != -1 && copyComboBox.getSelectedIndex() > 0 && completeMode);
                }
            });
            // Copy panel
            copyPanel = new JPanel(null);
            copyPanel.setLayout(new BoxLayout(copyPanel, BoxLayout.X_AXIS));
            copyPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("copie_couches")));
            commandPanel.add(copyPanel, new MeshLayout.MeshZone(0, 1, 3, 1));
            copyLabel = new JLabel(Resource.getLabel("exporter_couche_vers"));
            copyLabel.setEnabled(false);
            // Items come from this class's own getSoilLayerItems, which lists layers in module
            // cases and in the project database rather than in the global database.
            copyComboBox = GUIFactory.createComboBox(getSoilLayerItems(), true);
            copyComboBox.setPreferredSize(new Dimension(680, 20));
            copyComboBox.setMaximumSize(new Dimension(680, 20));
            copyComboBox.setMaximumRowCount(16);
            copyComboBox.setRenderer(new SoilLayerItemCellRenderer(copyComboBox.getRenderer(), copyComboBox));
            copyComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    copyButton.setEnabled(copyComboBox.getSelectedIndex() > 0);
                }
            });
            copyComboBox.setEnabled(false);
            copyButton = new JButton(Resource.getLabel("copier2"));
            copyButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // The item's terrainable is the target store. Among generic items, the
                        // placeholder has none and the other generic entries mean "create a new
                        // layer in" that store.
                        Terrainable terrainable = copyComboBox.getSelectedItem2().getTerrainable();
                        SoilLayer destinationSoilLayer;
                        if (copyComboBox.getSelectedItem2().isGeneric()) {
                            // The placeholder is generic with a null terrainable, so the handler
                            // stops before changing anything.
                            if (terrainable == null) {
                                return;
                            }
                            // A default row is appended to the target table and its last layer
                            // becomes the destination. The target's result files are removed
                            // because its terrain changed.
                            terrainable.getTerrainTableModel().addDefaultRow();
                            destinationSoilLayer = terrainable.getTerrain().getLastSoilLayer();
                            terrainable.removeResultFiles();
                        } else {
                            destinationSoilLayer = copyComboBox.getSelectedItem2().getSoilLayer();
                        }
                        // The source is the global layer at the table's selected row.
                        copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), destinationSoilLayer);
                        // When the target is the project database, its linked cases receive the
                        // same layer. For a newly created layer that is their last layer. For an
                        // existing layer it is the layer at the same index, found with getIndexOf:
                        // overwriting the project layer at index 2 also overwrites index 2 in each
                        // linked case.
                        if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                            if (copyComboBox.getSelectedItem2().isGeneric()) {
                                for (SynchronizableTerrainable linkedTerrainable : ((LocalDatabase) terrainable).getLinkedTerrainables()) {
                                    copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), linkedTerrainable.getTerrain().getLastSoilLayer());
                                    linkedTerrainable.removeResultFiles();
                                }
                            } else {
                                int soilIndex = terrainable.getTerrain().getIndexOf(destinationSoilLayer);
                                for (SynchronizableTerrainable linkedTerrainable : ((LocalDatabase) terrainable).getLinkedTerrainables()) {
                                    copySoilLayer(GlobalDatabase.getSoilLayerAt(table.getSelectedRow()), linkedTerrainable.getTerrain().getSoilLayerAt(soilIndex));
                                    linkedTerrainable.removeResultFiles();
                                }
                            }
                            ((LocalDatabaseTableModel) terrainable.getTerrainTableModel()).checkIgUnder();
                        }
                        // For a module-case target, the lower pane switches to that case's tab so
                        // the copied layer is visible.
                        if (terrainable != null && terrainable != MainFrame.getMainFrame().getProject().getDatabase()) {
                            for (Component c : modulesTabbedPane.getComponents()) {
                                if (c instanceof ModuleTab && ((ModuleTab) c).getTerrainable() == terrainable) {
                                    modulesTabbedPane.setSelectedComponent(c);
                                    break;
                                }
                            }
                        }
                        // The global database is only read here, so no save is requested.
                        updateAllWindows(false);
                    } catch (Throwable t) {
                        Common.getLogger().error(t, DatabaseViewer.this);
                    }
                }
            });
            copyButton.setEnabled(false);
            copyPanel.add(copyLabel);
            copyPanel.add(Box.createHorizontalStrut(10));
            copyPanel.add(copyComboBox);
            copyPanel.add(Box.createHorizontalStrut(10));
            copyPanel.add(copyButton);
            // Visible columns panel
            filterPanel = new JPanel(null);
            filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.X_AXIS));
            filterPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("colonnes_visibles")));
            filterPanel.setPreferredSize(new Dimension(550, 50));
            filterPanel.setMinimumSize(new Dimension(550, 50));
            commandPanel.add(filterPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
            // Offers only the filters without cotation columns, minus
            // PIECOEF_ERRONEOUS_TYPE_GLOBAL, which is the complement of the project tab's set.
            changeFilterComboBox = GUIFactory.createComboBox(AbstractDatabaseTableModel.ColumnsFilter.class, new Selector<AbstractDatabaseTableModel.ColumnsFilter>() {
                public boolean shouldSelect(AbstractDatabaseTableModel.ColumnsFilter t) {
                    return !t.hasCotation() && t != AbstractDatabaseTableModel.ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_GLOBAL;
                }
            });
            changeFilterComboBox.setMaximumSize(new Dimension(10000, 20));
            // Set before the item listener is attached, so the initial selection doesn't reapply
            // the filter to the model.
            changeFilterComboBox.setSelectedItem2(((GlobalDatabaseTableModel) getTableModel()).getColumnsFilter());
            changeFilterComboBox.addItemListener(new ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    ((GlobalDatabaseTableModel) getTableModel()).setColumnsFilter(changeFilterComboBox.getSelectedItem2());
                    repaint();
                }
            });
            final JButton useCurrentFilterButton = new JButton(Resource.getLabel("utilise_filtre_courant"));
            useCurrentFilterButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    try {
                        // Takes the global filter that matches the case shown in the lower pane.
                        changeFilterComboBox.setSelectedItem2(AbstractDatabaseTableModel.ColumnsFilter.getColumnsFilterFor(((ModuleTab) modulesTabbedPane.getSelectedComponent()).getTerrainable(), false));
                        updateAllWindows(false);
                    } catch (Exception ex) {
                        Common.getLogger().error(ex, DatabaseViewer.this);
                    }
                }
            });
            // Hidden without a project, since there is then no module pane to read a case from.
            useCurrentFilterButton.setVisible(completeMode);
            filterPanel.add(changeFilterComboBox);
            filterPanel.add(Box.createHorizontalStrut(30));
            filterPanel.add(useCurrentFilterButton);
        }

        /**
         * Destinations for copying a global layer. For each unsynchronised case of each loaded
         * module there is one entry per layer, then a generic "create new layer in" entry for that
         * case. In complete mode the project database gets the same treatment. Example: a case
         * with two layers contributes three entries. Synchronised cases are skipped because their
         * layers follow the project database.
         */
        private SoilLayerItem[] getSoilLayerItems() {
            final List2<SoilLayerItem> items = new SmartList<SoilLayerItem>();
            items.add(SoilLayerItem.PLEASE_CHOOSE_ITEM);
            if (tasseldoLoaded) {
                for (int i = 0; i < Tasseldo.getModule().getVariantCount(); i++) {
                    final TasseldoVariant variant = Tasseldo.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            // The row description comes from the case's table model. If that
                            // throws, the label falls back to the layer word plus the 1-based
                            // layer number.
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Tasseldo - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Tasseldo - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            if (tasnegLoaded) {
                for (int i = 0; i < Tasneg.getModule().getVariantCount(); i++) {
                    final TasnegVariant variant = Tasneg.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Tasneg - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Tasneg - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            if (taspieLoaded) {
                for (int i = 0; i < Taspie.getModule().getVariantCount(); i++) {
                    final TaspieVariant variant = Taspie.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Taspie+ - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Taspie+ - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            if (piecoefLoaded) {
                for (int i = 0; i < Piecoef.getModule().getVariantCount(); i++) {
                    final PiecoefVariant variant = Piecoef.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Piecoef+ - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Piecoef+ - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            if (tasplaqLoaded) {
                for (int i = 0; i < Tasplaq.getModule().getVariantCount(); i++) {
                    final TasplaqVariant variant = Tasplaq.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Tasplaq - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Tasplaq - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            if (fondsupLoaded) {
                for (int i = 0; i < Fondsup.getModule().getVariantCount(); i++) {
                    final FondsupVariant variant = Fondsup.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Fondsup - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Fondsup - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            if (fondprofLoaded) {
                for (int i = 0; i < Fondprof.getModule().getVariantCount(); i++) {
                    final FondprofVariant variant = Fondprof.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Fondprof - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Fondprof - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            if (semiprofLoaded) {
                for (int i = 0; i < Semiprof.getModule().getVariantCount(); i++) {
                    final SemiprofVariant variant = Semiprof.getModule().getVariantAt(i);
                    if (!variant.isDatabaseSynchronized()) {
                        final DirectTableModel directTableModel = variant.getTerrainTableModel();
                        for (int j = 0; j < variant.getTerrain().getSoilLayerCount(); j++) {
                            String rowString;
                            try {
                                rowString = directTableModel.getPrettyStringForRow(j);
                            } catch (Exception e) {
                                rowString = Resource.getLabel("couche") + " " + (j + 1);
                            }
                            items.add(new SoilLayerItem(variant.getTerrain().getSoilLayerAt(j), "Semiprof - " + Resource.getLabel("cas") + " " + (i + 1) + " - " + rowString, variant, false));
                        }
                        items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_dans") + " Semiprof - " + Resource.getLabel("cas") + " " + (i + 1), variant, true));
                    }
                }
            }
            // A separate LocalDatabaseTableModel with all local columns builds the row
            // descriptions, so they don't depend on the filter chosen in the project tab. These
            // entries carry the project database as their terrainable, which the copy handler and
            // the renderer compare by identity.
            if (completeMode) {
                final Terrainable localDatabaseTerrainable = MainFrame.getMainFrame().getProject().getDatabase();
                final DirectTableModel directTableModel = new LocalDatabaseTableModel(localDatabaseTerrainable.getTerrain(), AbstractDatabaseTableModel.ColumnsFilter.ALL_COLUMNS_LOCAL);
                for (int i = 0; i < localDatabaseTerrainable.getTerrain().getSoilLayerCount(); i++) {
                    String rowString;
                    try {
                        rowString = directTableModel.getPrettyStringForRow(i);
                    } catch (Exception e) {
                        rowString = Resource.getLabel("couche") + " " + (i + 1);
                    }
                    items.add(new SoilLayerItem(localDatabaseTerrainable.getTerrain().getSoilLayerAt(i), Resource.getLabel("base_donnees_projet") + " - " + rowString, localDatabaseTerrainable, false));
                }
                items.add(new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_base_donnees_locale"), localDatabaseTerrainable, true));
            }
            return items.toArray(new SoilLayerItem[items.size()]);
        }

        @Override
        protected MeshLayout getMeshLayout() {
            return new MeshLayout(3, 2);
        }

        /**
         * The copy controls need at least one global layer, a selected row and an open project.
         * The button also needs a choice past the placeholder. The list is rebuilt because cases
         * and layers may have changed.
         */
        @Override
        protected void updateTab() {
            commandPanel.revalidate();
            copyLabel.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && table.getSelectedRow() != -1 && completeMode);
            copyComboBox.setNewValues(getSoilLayerItems());
            copyComboBox.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && table.getSelectedRow() != -1 && completeMode);
            copyButton.setEnabled(GlobalDatabase.getSoilLayersCount() != 0 && table.getSelectedRow() != -1 && copyComboBox.getSelectedIndex() > 0 && completeMode);
            changeFilterComboBox.setSelectedItem2(((GlobalDatabaseTableModel) getTableModel()).getColumnsFilter());
            tableScrollPane.revalidate();
            repaint();
        }

        /**
         * Returns the static global model. It reads no instance field, so it works when the base
         * constructor calls it.
         */
        @Override
        protected DirectTableModel getTableModel() {
            return GlobalDatabase.getTableModel();
        }

        /**
         * Any change to the global table refreshes every view and saves the global database.
         */
        private class SynchronizationListener implements TableModelListener {
            public void tableChanged(TableModelEvent e) {
                try {
                    updateAllWindows(true);
                } catch (Exception ex) {
                    Common.getLogger().error(ex, DatabaseViewer.this);
                }
            }
        }
    }

    /**
     * Base of the combo items. toString returns the name, which the combo boxes display. generic
     * marks entries that are not a concrete layer or case: the placeholders and the "create"
     * entries.
     */
    private static abstract class NamedItem {
        private final String name;
        private final boolean generic;

        protected NamedItem(String name, boolean generic) {
            this.name = name;
            this.generic = generic;
        }

        private String getName() {
            return name;
        }

        protected boolean isGeneric() {
            return generic;
        }

        @Override
        public String toString() {
            return getName();
        }
    }

    private static class TerrainableItem extends NamedItem {
        private final Terrainable terrainable;
        /**
         * A shared placeholder, compared by identity. Its label is resolved once, when the class
         * is initialised.
         */
        private static final TerrainableItem PLEASE_CHOOSE_ITEM = new TerrainableItem(null, "<<< " + Resource.getLabel("veuillez_selectionner_destination") + " >>>", true);

        private TerrainableItem(Terrainable terrainable, String name, boolean generic) {
            super(name, generic);
            this.terrainable = terrainable;
        }

        private Terrainable getTerrainable() {
            return terrainable;
        }
    }

    /**
     * Either a concrete layer (soilLayer set) or a generic entry (soilLayer null), together with
     * the store it belongs to.
     */
    private static class SoilLayerItem extends NamedItem {
        private final SoilLayer soilLayer;
        private final Terrainable terrainable;
        /**
         * The placeholder has no store. CREATE_SOIL_LAYER_ITEM is tagged with
         * GlobalDatabase.LURE_TERRAINABLE like the global layer entries. Both are compared by
         * identity.
         */
        private static final SoilLayerItem PLEASE_CHOOSE_ITEM = new SoilLayerItem(null, "<<< " + Resource.getLabel("veuillez_selectionner_destination") + " >>>", null, true);
        private static final SoilLayerItem CREATE_SOIL_LAYER_ITEM = new SoilLayerItem(null, Resource.getLabel("creer_nouvelle_couche_base_donnees_globale"), GlobalDatabase.LURE_TERRAINABLE, true);

        private SoilLayerItem(SoilLayer soilLayer, String name, Terrainable terrainable, boolean generic) {
            super(name, generic);
            this.soilLayer = soilLayer;
            this.terrainable = terrainable;
        }

        private SoilLayer getSoilLayer() {
            return soilLayer;
        }

        private Terrainable getTerrainable() {
            return terrainable;
        }
    }

    /**
     * Keeps the combo box so renderers can grey out entries while it is disabled.
     */
    private static abstract class NamedItemCellRenderer<T extends NamedItem> extends SmartListCellRenderer<T> {
        protected final JComboBox comboBox;

        protected NamedItemCellRenderer(ListCellRenderer originalCellRenderer, JComboBox comboBox) {
            super(originalCellRenderer);
            this.comboBox = comboBox;
        }
    }

    private static class TerrainableItemCellRenderer extends NamedItemCellRenderer<TerrainableItem> {
        private TerrainableItemCellRenderer(ListCellRenderer originalCellRenderer, JComboBox comboBox) {
            super(originalCellRenderer, comboBox);
        }

        /**
         * Colour code: the placeholder or an empty value is black italic, items whose terrainable
         * is a Module or Variant are dark orange plain, and anything else is dark red bold.
         */
        @Override
        protected void getListCellComponent(JList list, JLabel label, TerrainableItem value,
                                            int index, boolean isSelected, boolean cellHasFocus) {
            if (value == null || value == TerrainableItem.PLEASE_CHOOSE_ITEM) {
                label.setForeground(Color.BLACK);
                label.setFont(label.getFont().deriveFont(Font.ITALIC));
            } else if (value.getTerrainable() instanceof Module || value.getTerrainable() instanceof Variant) {
                label.setForeground(DARK_ORANGE);
                label.setFont(label.getFont().deriveFont(Font.PLAIN));
            } else {
                label.setForeground(DARK_RED);
                label.setFont(label.getFont().deriveFont(Font.BOLD));
            }
            // Applied after the colour choice, so a disabled combo always shows grey text.
            if (!comboBox.isEnabled()) {
                label.setForeground(Color.GRAY);
            }
        }
    }

    private static class SoilLayerItemCellRenderer extends NamedItemCellRenderer<SoilLayerItem> {
        private SoilLayerItemCellRenderer(ListCellRenderer originalCellRenderer, JComboBox comboBox) {
            super(originalCellRenderer, comboBox);
        }

        /**
         * Colour code: the placeholder is black italic and "create in global database" is dark
         * blue bold italic. Other "create" entries are dark red bold italic for the project
         * database and dark orange italic otherwise. Concrete layers are dark blue bold for
         * global, dark red bold for the project database, and dark orange plain otherwise. The
         * project lookups are only reached for entries that exist when a project is open.
         */
        @Override
        protected void getListCellComponent(JList list, JLabel label, SoilLayerItem value,
                                            int index, boolean isSelected, boolean cellHasFocus) {
            if (value == null || value == SoilLayerItem.PLEASE_CHOOSE_ITEM) {
                label.setForeground(Color.BLACK);
                label.setFont(label.getFont().deriveFont(Font.ITALIC));
            } else if (value == SoilLayerItem.CREATE_SOIL_LAYER_ITEM) {
                label.setForeground(DARK_BLUE);
                label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
            } else if (value.isGeneric()) {
                final Terrainable terrainable = value.getTerrainable();
                if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                    label.setForeground(DARK_RED);
                    label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
                } else {
                    label.setForeground(DARK_ORANGE);
                    label.setFont(label.getFont().deriveFont(Font.ITALIC));
                }
            } else {
                final Terrainable terrainable = value.getTerrainable();
                if (terrainable != null && terrainable == GlobalDatabase.LURE_TERRAINABLE) {
                    label.setForeground(DARK_BLUE);
                    label.setFont(label.getFont().deriveFont(Font.BOLD));
                } else if (terrainable != null && terrainable == MainFrame.getMainFrame().getProject().getDatabase()) {
                    label.setForeground(DARK_RED);
                    label.setFont(label.getFont().deriveFont(Font.BOLD));
                } else {
                    label.setForeground(DARK_ORANGE);
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                }
            }
            if (!comboBox.isEnabled()) {
                label.setForeground(Color.GRAY);
            }
        }
    }
}
