/*
 * Builds a resizable window that computes the kinematic soil deformation gz over depth from a
 * user-edited soil layer table, by running an external kernel executable. Three parallel lists
 * (base cotation, rho, G) hold the layer rows; the input table model reads and edits them through
 * the public accessors. The gmax value comes from EC8 combo choices, from a manual spinner, or
 * after the run from the surface acceleration divided by omega0 squared. Calculate writes
 * Input_gz.txt, starts the kernel, parses Output_gz.txt into omega0, f0 and cotation/gz pairs, and
 * then refreshes the output table and the JavaFX chart. Send and Close both save the form into the
 * WizardDataBank before disposing; only Send marks the result as validated, and the next opening
 * restores the saved form.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.function.DoubleSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.BorderPane;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.MeshLayout;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.GmaxDeterminationType;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.SeismicZone;
import evrilio.foxta.business.module.piecoef.SoilClass;
import evrilio.foxta.business.module.piecoef.WorkCategory;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.result.tasplaq.graph.ResultCanvas;
import evrilio.foxta.gui.tablemodel.GzCalculationEC8InputTableModel;
import evrilio.foxta.gui.tablemodel.GzCalculationEC8OutputTableModel;

/**
 * Assistant de calcul de la déformée cinématique du sol (gz) selon l'EC8, à partir des couches
 * de sol saisies, via le noyau de calcul PieGz.
 */
public class GzCalculationEC8Wizard extends Wizard {

   /**
    * Terrain source used twice: to seed the top-cotation spinner and the layer rows in the
    * constructor, and to rebuild the rows when the reset button is pressed.
    */
   private final PiecoefVariant variant;

   private final JPanel inputPanel;
   
   private final JPanel inputPanel1;
   private final JSpinner zTopSpinner;
   private final JSpinner calculationStepSpinner;
   /**
    * Parallel per-layer lists where index i of each list describes the same soil layer; every add,
    * remove and clear in this class touches all three together so their sizes stay equal for the
    * table model and the input file.
    */
   private final List2<Double> baseCotations;
   private final List2<Double> rhos;
   private final List2<Double> gs;   
   private final XTable inputTable;
   private final JScrollPane inputTableScrollPane;
   
   private final JPanel inputPanel2;
   private final GUIFactory.PJComboBox<GmaxDeterminationType> gmaxDeterminationTypeComboBox;
   private final JPanel gmaxDeterminationTypePanel;
   private final GUIFactory.PJComboBox<SeismicZone> seismicZoneComboBox;
   private final JPanel seismicZonePanel;
   private final GUIFactory.PJComboBox<SoilClass> soilClassComboBox;
   private final JPanel soilClassPanel;
   private final GUIFactory.PJComboBox<WorkCategory> workCategoryComboBox;
   private final JPanel workCategoryPanel;
   private final JLabel anResultLabel;
   private final JPanel anResultPanel;
   private final JLabel tctdResultLabel;
   private final JPanel tctdResultPanel;
   private final JSpinner gmaxSpinner;
   private final JPanel gmaxPanel;
   
   private final JPanel outputPanel;
   private final JLabel gmaxResultLabel;
   private final JLabel f0ResultLabel;
   private final JLabel t0ResultLabel;
   private final JLabel omega0ResultLabel;
   /**
    * Last computed results, NaN until known; the output table model, the exports and the chart
    * read them through the getters at the end of the class.
    */
   private double gmax;
   private double f0;
   private double t0;
   private double omega0;
   /**
    * Output rows parsed from the kernel file, kept the same length; gzs already holds values
    * multiplied by the scale factor, so readers never rescale them.
    */
   private final List2<Double> cotations;
   private final List2<Double> gzs;
   private final XTable outputTable;
   private final JScrollPane outputTableScrollPane;
   private final ResultCanvas resultCanvas;
   private final BorderPane borderPane;
   private final JFXPanel chartPanel;

   private final JButton calculateButton;
   private final JButton sendButton;
   private final JButton closeButton;

   /**
    * Set true only by the Send button and false by Close, so callers of isValidated can tell a
    * transfer from a plain close.
    */
   private boolean validated;


   /**
    * Executable started by relative name through ProcessBuilder; the choice between this and the
    * evaluation kernel depends on the launcher version type at calculation time.
    */
   private static final String PROFESSIONAL_KERNEL_NAME = "PieGz_ldk.exe";


   private static final String EVALUATION_KERNEL_NAME = "PieGz_eval.exe";


   @SuppressWarnings("unchecked")
   public GzCalculationEC8Wizard(PiecoefVariant variant, WizardDataBank dataBank) {
      // The label text becomes the title, and the boolean is passed unchanged to the Wizard base
      // constructor.
      super(Resource.getLabel("deformee_cinematique"), true);

      this.variant = variant;

      validated = false;

      JPanel mainPanel = new JPanel(new BorderLayout());
      setContentPane(mainPanel);

      JPanel centerPanel = new JPanel(new MeshLayout(10, 1));
      mainPanel.add(GUIFactory.createWheelFastScrollPane(centerPanel, 21, 30), BorderLayout.CENTER);

      inputPanel = new JPanel(new MeshLayout(2, 1));
      inputPanel.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
      centerPanel.add(inputPanel, new MeshLayout.MeshZone(0, 0, 6, 1));

      inputPanel1 = new JPanel(null);
      inputPanel1.setLayout(new BoxLayout(inputPanel1, BoxLayout.Y_AXIS));
      inputPanel.add(inputPanel1, new MeshLayout.MeshZone(0, 0, 1, 1));

      inputPanel2 = new JPanel(null);
      inputPanel2.setLayout(new BoxLayout(inputPanel2, BoxLayout.Y_AXIS));
      inputPanel.add(inputPanel2, new MeshLayout.MeshZone(1, 0, 1, 1));

      int labelWidth = 200;

      // Top of the first layer; it starts at the terrain reference cotation, and Calculate
      // requires the first base cotation to be strictly below it.
      zTopSpinner = GUIFactory.createSpinnerNum(
            variant.getTerrain().getReferenceCotation(), -1.0E10, 1.0E10, 0.5, 100,
            GUIFactory.DECIMAL_FORMATTER_000);
      JPanel tempPanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "cote_toit_couche_m", "cote_toit_couche_m", null, new Dimension(labelWidth, 30)),
            zTopSpinner);
      tempPanel.setMaximumSize(new Dimension(1000, 40));
      inputPanel1.add(tempPanel);

      // Depth step written to the kernel input; the spinner starts at 0.2 with a lower bound of
      // 0.01.
      calculationStepSpinner = GUIFactory.createSpinnerNum(
            0.2, 0.01, 1.0E10, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_000);
      tempPanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "pas_calcul", "pas_calcul", null, new Dimension(labelWidth, 30)),
         calculationStepSpinner);
      tempPanel.setMaximumSize(new Dimension(1000, 40));
      inputPanel1.add(tempPanel);

      // One row per terrain layer, keeping its cotation but starting rho and G at 0, so Calculate
      // refuses to run until the user enters positive values in every row.
      baseCotations = new SmartList();
      rhos = new SmartList();
      gs = new SmartList();
      for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
         baseCotations.add(variant.getTerrain().getCotationAt(i));
         rhos.add(0.0);
         gs.add(0.0);
      }

      // The model receives the wizard itself and works through getInputTableSize and the get/set
      // accessors, not through a copy of the lists.
      GzCalculationEC8InputTableModel gcecitm = new GzCalculationEC8InputTableModel(this);
      inputTable = new XTable(gcecitm);
      inputTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gcecitm));
      inputTable.setDefaultEditor(Double.class, new SmartCellEditor());
      inputTableScrollPane = new JScrollPane(inputTable);
      inputTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      inputTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      JPanel inputTablePanel = new JPanel(new BorderLayout());
      inputTablePanel.add(inputTableScrollPane, BorderLayout.CENTER);
      inputTablePanel.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("sols")));
      inputTablePanel.setPreferredSize(new Dimension(400, 550));
      tempPanel = createCenterRowPanel(inputTablePanel);
      tempPanel.setMaximumSize(new Dimension(400, 550));
      inputPanel1.add(tempPanel);

      JLabel infoLabel = new JLabel(Resource.getLabel("info_gz"));
      infoLabel.setPreferredSize(new Dimension(400, 40));
      infoLabel.setHorizontalAlignment(SwingConstants.CENTER);
      inputPanel1.add(createCenterRowPanel(infoLabel));

      inputPanel1.add(Box.createVerticalGlue());

      JPanel choicePanel = new JPanel(null);
      choicePanel.setLayout(new BoxLayout(choicePanel, BoxLayout.Y_AXIS));
      choicePanel.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("assistant_gmax")));

      gmaxDeterminationTypeComboBox = GUIFactory.createComboBox(GmaxDeterminationType.class);
      gmaxDeterminationTypeComboBox.setPreferredSize(new Dimension(180, 30));
      gmaxDeterminationTypePanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "determination_gmax", "determination_gmax", null, new Dimension(labelWidth, 30)),
            gmaxDeterminationTypeComboBox);
      gmaxDeterminationTypePanel.setMaximumSize(new Dimension(1000, 40));
      choicePanel.add(gmaxDeterminationTypePanel);

      seismicZoneComboBox = GUIFactory.createComboBox(SeismicZone.class);
      seismicZoneComboBox.setPreferredSize(new Dimension(180, 30));
      seismicZonePanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "zone_sismicite", "zone_sismicite", null, new Dimension(labelWidth, 30)),
            seismicZoneComboBox);
      seismicZonePanel.setMaximumSize(new Dimension(1000, 40));
      choicePanel.add(seismicZonePanel);

      soilClassComboBox = GUIFactory.createComboBox(SoilClass.class);
      soilClassComboBox.setPreferredSize(new Dimension(180, 30));
      soilClassPanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "classe_sol", "classe_sol", null, new Dimension(labelWidth, 30)),
            soilClassComboBox);
      soilClassPanel.setMaximumSize(new Dimension(1000, 40));
      choicePanel.add(soilClassPanel);

      workCategoryComboBox = GUIFactory.createComboBox(WorkCategory.class);
      workCategoryComboBox.setPreferredSize(new Dimension(180, 30));
      workCategoryPanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "categorie_ouvrage", "categorie_ouvrage", null, new Dimension(labelWidth, 30)),
            workCategoryComboBox);
      workCategoryPanel.setMaximumSize(new Dimension(1000, 40));
      choicePanel.add(workCategoryPanel);

      int spaceAfter = 65;

      anResultLabel = new JLabel();
      anResultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      anResultPanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "acceleration_surface_an_ms2", "acceleration_surface_an_ms2", null,
                  new Dimension(labelWidth, 30)),
            anResultLabel, Box.createHorizontalStrut(spaceAfter));
      anResultPanel.setMaximumSize(new Dimension(1000, 40));
      choicePanel.add(anResultPanel);

      tctdResultLabel = new JLabel();
      tctdResultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      tctdResultPanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "produit_spectral_tc_td_s2", "produit_spectral_tc_td_s2", null,
                  new Dimension(labelWidth, 30)),
            tctdResultLabel, Box.createHorizontalStrut(spaceAfter));
      tctdResultPanel.setMaximumSize(new Dimension(1000, 40));
      choicePanel.add(tctdResultPanel);

      // Manual gmax in metres, shown only when the determination type is MANUALLY_IMPOSED; its
      // value is returned directly by the gmax calculator in that mode.
      gmaxSpinner = GUIFactory.createSpinnerNum(
            0.0, 0.0, 1.0E10, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_0000);
      gmaxPanel = createLeftRowPanel(
            GUIFactory.createLabel(
                  "deplacement_max_gmax_m", "deplacement_max_gmax_m", null,
                  new Dimension(labelWidth, 30)),
            gmaxSpinner);
      gmaxPanel.setMaximumSize(new Dimension(1000, 40));
      choicePanel.add(gmaxPanel);

      inputPanel2.add(choicePanel);

      // Any determination type other than MANUALLY_IMPOSED shows zone, soil class, work category
      // and the an row; the TcTd row appears only for FROM_EC8, and the manual gmax spinner only
      // for MANUALLY_IMPOSED.
      Runnable visibilityUpdater = () -> {
         seismicZonePanel.setVisible(
               gmaxDeterminationTypeComboBox.getSelectedItem2() != GmaxDeterminationType.MANUALLY_IMPOSED);
         soilClassPanel.setVisible(
               gmaxDeterminationTypeComboBox.getSelectedItem2() != GmaxDeterminationType.MANUALLY_IMPOSED);
         workCategoryPanel.setVisible(
               gmaxDeterminationTypeComboBox.getSelectedItem2() != GmaxDeterminationType.MANUALLY_IMPOSED);
         anResultPanel.setVisible(
               gmaxDeterminationTypeComboBox.getSelectedItem2() != GmaxDeterminationType.MANUALLY_IMPOSED);
         tctdResultPanel.setVisible(
               gmaxDeterminationTypeComboBox.getSelectedItem2() == GmaxDeterminationType.FROM_EC8);
         gmaxPanel.setVisible(
               gmaxDeterminationTypeComboBox.getSelectedItem2() == GmaxDeterminationType.MANUALLY_IMPOSED);
      };
      // Run once now so the initial combo selection sets the row visibility before the window is
      // shown.
      visibilityUpdater.run();

      inputPanel2.add(Box.createVerticalGlue());

      outputPanel = new JPanel(new MeshLayout(3, 20));
      outputPanel.setBorder(BorderFactory.createTitledBorder(
            MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
      centerPanel.add(outputPanel, new MeshLayout.MeshZone(6, 0, 4, 1));

      // DELETE_ROW starts disabled and is toggled by the selection listener below, so it can only
      // act on a selected row.
      ARMIEButtonsPanel inputTableButtonPanel = new ARMIEButtonsPanel(0, false, false);
      inputTableButtonPanel.setTable(inputTable, Resource.getLabel("table_sols"));
      inputTableButtonPanel.getButton(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW).setEnabled(false);
      inputTableButtonPanel.getButton(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE).setEnabled(true);
      inputTableButtonPanel.addActionListener(
            ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE,
            event -> new AdvancedTableEditor(MainFrame.getMainFrame(), inputTable, null));
      // A new layer is appended at the end with all three values at 0; updateInputTable then
      // redraws the table and restores the selection.
      inputTableButtonPanel.addActionListener(
            ARMIEButtonsPanel.ARMIEButton.ADD_ROW,
            event -> {
               baseCotations.add(0.0);
               rhos.add(0.0);
               gs.add(0.0);
               updateInputTable();
            });
      // The selected index is removed from each of the three lists in turn, which keeps them
      // aligned; with no selection nothing happens.
      inputTableButtonPanel.addActionListener(
            ARMIEButtonsPanel.ARMIEButton.DELETE_ROW,
            event -> {
               int selectedRow = inputTable.getSelectedRow();
               if (selectedRow > -1) {
                  baseCotations.remove(selectedRow);
                  rhos.remove(selectedRow);
                  gs.remove(selectedRow);
                  updateInputTable();
               }
            });
      inputTableButtonPanel.addActionListener(
            ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS,
            event -> {
               baseCotations.clear();
               rhos.clear();
               gs.clear();
               updateInputTable();
            });
      // Enables DELETE_ROW whenever a row is selected and disables it when the selection becomes
      // empty.
      inputTable.getSelectionModel().addListSelectionListener(
            event -> inputTableButtonPanel.getButton(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW)
                  .setEnabled(inputTable.getSelectedRow() > -1));

      // Discards the current rows, including any rho and G typed in, and rebuilds one zero-valued
      // row per terrain layer as the constructor does.
      JButton resetLayersButton = new JButton(Resource.getLabel("reinitialiser_sols"));
      resetLayersButton.setToolTipText(Resource.getLabel("reinitialiser_sols_tip"));
      resetLayersButton.addActionListener(
            event -> {
               baseCotations.clear();
               rhos.clear();
               gs.clear();
               for (int i1 = 0; i1 < variant.getTerrain().getSoilLayerCount(); i1++) {
                  baseCotations.add(variant.getTerrain().getCotationAt(i1));
                  rhos.add(0.0);
                  gs.add(0.0);
               }
               updateInputTable();
            });

      JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f));
      helpButton.setToolTipText(Resource.getLabel("aide_parametres"));
      helpButton.addActionListener(
            e -> GUIFactory.createImageDialog(
                  this, "aide_parametres", true, Images.AIDE_GZ_EC8.getIcon(1F).getImage()));

      JPanel tableButtonPanel = new JPanel(null);
      tableButtonPanel.setLayout(new BoxLayout(tableButtonPanel, BoxLayout.X_AXIS));
      tableButtonPanel.add(resetLayersButton);
      tableButtonPanel.add(Box.createHorizontalGlue());
      tableButtonPanel.add(helpButton);
      tableButtonPanel.add(Box.createHorizontalStrut(20));
      tableButtonPanel.add(inputTableButtonPanel);

      inputTablePanel.add(tableButtonPanel, BorderLayout.SOUTH);

      // NaN is the "not computed" marker that the result labels render as a dash.
      gmax = Double.NaN;
      f0 = Double.NaN;
      t0 = Double.NaN;
      omega0 = Double.NaN;
      cotations = new SmartList<>();
      gzs = new SmartList<>();

      // Returns gmax per mode: FROM_EC8 gives 0.025 * an * TcTd with an = agr * s * gam1, where
      // ZONE_5 takes getS5 and getTCTD5 and every other zone getS14 and getTCTD14; for example agr
      // 1.6, s 1.35 and gam1 1.0 give an 2.16, and with TcTd 0.5 gmax is 0.025 * 2.16 * 0.5 =
      // 0.027 m. FROM_SURFACE_ACCELERATION returns NaN because that gmax needs omega0 from the
      // kernel, and any other type returns the spinner value.
      DoubleSupplier gmaxResultCalculator = () -> {
         if (gmaxDeterminationTypeComboBox.getSelectedItem2() == GmaxDeterminationType.FROM_EC8) {
            double agr = seismicZoneComboBox.getSelectedItem2().getAg();
            double s = (seismicZoneComboBox.getSelectedItem2() == SeismicZone.ZONE_5) ?
                  soilClassComboBox.getSelectedItem2().getS5() : soilClassComboBox.getSelectedItem2().getS14();
            double gam1 = workCategoryComboBox.getSelectedItem2().getGam1();
            double an = agr * s * gam1;
            double tctd =
                  (seismicZoneComboBox.getSelectedItem2() == SeismicZone.ZONE_5) ?
                        soilClassComboBox.getSelectedItem2().getTCTD5() :
                        soilClassComboBox.getSelectedItem2().getTCTD14();
            return 0.025 * an * tctd;
         } else if (gmaxDeterminationTypeComboBox.getSelectedItem2() == GmaxDeterminationType.FROM_SURFACE_ACCELERATION) {
            return Double.NaN;
         } else {
            return (Double) gmaxSpinner.getValue();
         }
      };
      gmaxResultLabel = new JLabel("- m");
      // Overwrites the gmax field and its label on every combo or spinner change, independently of
      // the last kernel run; a NaN result is displayed as a dash.
      Runnable gmaxResultUpdater = () -> {
         gmax = gmaxResultCalculator.getAsDouble();
         if (Double.isNaN(gmax)) {
            gmaxResultLabel.setText("- m");
         }
         else{
            gmaxResultLabel.setText(GUIFactory.DECIMAL_FORMATTER_0000.format(gmax) + " m");
         }
      };

      // Refreshes the an and TcTd labels from the current combos even when those rows are hidden,
      // using the same zone-based choice of s and TcTd as the gmax calculator, then refreshes
      // gmax.
      Runnable dataUpdater = () -> {
         double agr = seismicZoneComboBox.getSelectedItem2().getAg();
         double s = (seismicZoneComboBox.getSelectedItem2() == SeismicZone.ZONE_5) ?
               soilClassComboBox.getSelectedItem2().getS5() : soilClassComboBox.getSelectedItem2().getS14();
         double gam1 = workCategoryComboBox.getSelectedItem2().getGam1();
         double an = agr * s * gam1;
         double tctd =
               (seismicZoneComboBox.getSelectedItem2() == SeismicZone.ZONE_5) ?
                     soilClassComboBox.getSelectedItem2().getTCTD5() :
                     soilClassComboBox.getSelectedItem2().getTCTD14();
         // If formatting throws ParseException, the labels keep their previous text.
         try {
            anResultLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(an));
            tctdResultLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(tctd));
         } catch (ParseException ignored) {
         }

         gmaxResultUpdater.run();
      };

      // A Swing combo selection change fires a DESELECTED event for the old item and a SELECTED
      // event for the new one; returning on DESELECTED makes each change update the form once,
      // with the new item.
      gmaxDeterminationTypeComboBox.addItemListener(
            event -> {
               if (event.getStateChange() == ItemEvent.DESELECTED) {
                  return;
               }
               visibilityUpdater.run();
               dataUpdater.run();
            });
      seismicZoneComboBox.addItemListener(
            event -> {
               if (event.getStateChange() == ItemEvent.DESELECTED) {
                  return;
               }
               dataUpdater.run();
            });
      soilClassComboBox.addItemListener(
            event -> {
               if (event.getStateChange() == ItemEvent.DESELECTED) {
                  return;
               }
               dataUpdater.run();
            });
      workCategoryComboBox.addItemListener(
            event -> {
               if (event.getStateChange() == ItemEvent.DESELECTED) {
                  return;
               }
               dataUpdater.run();
            });
      // Only the gmax label depends on the spinner, so the an and TcTd labels are not recomputed
      // here.
      gmaxSpinner.addChangeListener(event -> gmaxResultUpdater.run());

      JLabel gmaxLabel = new JLabel(Resource.getLabel("deplacement_maximum_sol_gmax_"));
      gmaxLabel.setPreferredSize(new Dimension(170, 24));
      gmaxResultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      gmaxResultLabel.setPreferredSize(new Dimension(100, 24));
      JLabel f0Label = new JLabel(Resource.getLabel("frequence_propre_"));
      f0Label.setPreferredSize(new Dimension(170, 24));
      f0ResultLabel = new JLabel("- Hz");
      f0ResultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      f0ResultLabel.setPreferredSize(new Dimension(100, 24));
      JLabel t0Label = new JLabel(Resource.getLabel("periode_propre_"));
      t0Label.setPreferredSize(new Dimension(170, 24));
      t0ResultLabel = new JLabel("- s");
      t0ResultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      t0ResultLabel.setPreferredSize(new Dimension(100, 24));
      JLabel omega0Label = new JLabel(Resource.getLabel("pulsation_propre_"));
      omega0Label.setPreferredSize(new Dimension(170, 24));
      omega0ResultLabel = new JLabel("- rad/s");
      omega0ResultLabel.setHorizontalAlignment(SwingConstants.RIGHT);
      omega0ResultLabel.setPreferredSize(new Dimension(100, 24));
      // Exports a freshly built output model created with the flag true, while the on-screen table
      // and the second export button use false.
      JButton exportButton1 = GUIFactory
            .createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter", GUIConstants.DIM_30_30);
      exportButton1.addActionListener(
            event -> new TableExportWizard(
                  Resource.getLabel("resultats_deformee"), false,
                  new JComponent[] { new XTable(new GzCalculationEC8OutputTableModel(this, true)) }));

      tempPanel = new JPanel(null);
      tempPanel.setLayout(new BoxLayout(tempPanel, BoxLayout.Y_AXIS));
      tempPanel.add(createCenterRowPanel(gmaxLabel, gmaxResultLabel, Box.createHorizontalStrut(54)));
      tempPanel.add(createCenterRowPanel(f0Label, f0ResultLabel, Box.createHorizontalStrut(54)));
      tempPanel.add(createCenterRowPanel(t0Label, t0ResultLabel, Box.createHorizontalStrut(54)));
      tempPanel.add(createCenterRowPanel(omega0Label, omega0ResultLabel, Box.createHorizontalStrut(20), exportButton1));
      tempPanel.add(new JSeparator());
      tempPanel.setMaximumSize(new Dimension(400, 90));
      // Summary block of gmax, f0, t0 and omega0 with the first export button, placed above the
      // output table and chart in the results mesh.
      outputPanel.add(tempPanel, new MeshLayout.MeshZone(0, 0, 3, 3));

      // Read-only view of cotations and gzs through the wizard getters, with no cell editor
      // installed.
      GzCalculationEC8OutputTableModel gcecotm = new GzCalculationEC8OutputTableModel(this, false);
      outputTable = new XTable(gcecotm);
      outputTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(gcecotm));
      outputTableScrollPane = new JScrollPane(outputTable);
      outputTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      outputTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      outputTableScrollPane.setMinimumSize(new Dimension(150, 608));
      outputTableScrollPane.setPreferredSize(new Dimension(150, 608));
      JPanel outputTablePanel = new JPanel(new BorderLayout());
      outputTablePanel.add(outputTableScrollPane, BorderLayout.CENTER);
      tempPanel = createCenterRowPanel(outputTablePanel);
      tempPanel.setMaximumSize(new Dimension(150, 700));
      outputPanel.add(tempPanel, new MeshLayout.MeshZone(2, 3, 1, 17));

      JButton exportButton2 = GUIFactory
            .createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter", GUIConstants.DIM_30_30);
      exportButton2.addActionListener(
            event -> new TableExportWizard(
                  Resource.getLabel("resultats_deformee"), false,
                  new JComponent[] { new XTable(new GzCalculationEC8OutputTableModel(this, false)) }));
      tempPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      tempPanel.add(exportButton2);
      outputTablePanel.add(tempPanel, BorderLayout.SOUTH);

      // Keeps the JavaFX canvas and its BorderPane the same size as the Swing host panel and
      // redraws on each resize; the listener reads resultCanvas and borderPane at event time, and
      // both are assigned below before the panel is added to the layout.
      chartPanel = new JFXPanel();
      chartPanel.addComponentListener(new ComponentAdapter() {
         @Override
         public void componentResized(ComponentEvent e) {
            resultCanvas.widthProperty().set(chartPanel.getWidth());
            resultCanvas.heightProperty().set(chartPanel.getHeight());
            borderPane.prefWidthProperty().set(chartPanel.getWidth());
            borderPane.prefHeightProperty().set(chartPanel.getHeight());

            resultCanvas.updateDisplay(true);
         }
      });
      // The chart reads its data from a GzCalculationEC8Results built on this wizard; after each
      // calculation it gets a new one through setResults.
      resultCanvas = new ResultCanvas(new GzCalculationEC8Results(this), 1.5);
      borderPane = new BorderPane(resultCanvas);
      Scene scene = new Scene(borderPane);
      chartPanel.setScene(scene);
      chartPanel.setPreferredSize(new Dimension(350, 650));
      tempPanel = createCenterRowPanel(chartPanel);
      tempPanel.setMaximumSize(new Dimension(300, 700));
      outputPanel.add(tempPanel, new MeshLayout.MeshZone(0, 3, 2, 17));

      calculateButton = new JButton(Resource.getLabel("calculer"));
      calculateButton.setFont(calculateButton.getFont().deriveFont(Font.BOLD));
      sendButton = new JButton(Resource.getLabel("transferer"));
      sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
      // Send stays disabled until a calculation finishes and parses at least one output row.
      sendButton.setEnabled(false);
      closeButton = new JButton(Resource.getLabel("fermer"));

      // Stores every input under fixed keys, with enums as ordinals and layers as a count followed
      // by indexed keys; for two layers that is soilLayerCount 2, then baseCotation0, rho0, g0,
      // baseCotation1, rho1, g1.
      Runnable saveToDataBank = () -> {
         dataBank.addValue("zTopSpinner", ((Double) zTopSpinner.getValue()).doubleValue());
         dataBank.addValue("calculationStepSpinner", ((Double) calculationStepSpinner.getValue()).doubleValue());
         dataBank.addValue("gmaxDeterminationTypeComboBox", gmaxDeterminationTypeComboBox.getSelectedItem2().ordinal());
         dataBank.addValue("seismicZoneComboBox", seismicZoneComboBox.getSelectedItem2().ordinal());
         dataBank.addValue("soilClassComboBox", soilClassComboBox.getSelectedItem2().ordinal());
         dataBank.addValue("workCategoryComboBox", workCategoryComboBox.getSelectedItem2().ordinal());
         dataBank.addValue("gmaxSpinner", ((Double) gmaxSpinner.getValue()).doubleValue());
         dataBank.addValue("soilLayerCount", baseCotations.size());
         for (int i1 = 0; i1 < baseCotations.size(); i1++) {
            dataBank.addValue("baseCotation" + i1, baseCotations.get(i1).doubleValue());
            dataBank.addValue("rho" + i1, rhos.get(i1).doubleValue());
            dataBank.addValue("g" + i1, gs.get(i1).doubleValue());
         }
      };

      // Reverses saveToDataBank, indexing values() with the stored ordinals; the first missing key
      // throws ReferenceNotFoundException and stops the restore, so values set before it stay
      // applied, and if only the layer keys are missing the lists end up empty because they are
      // cleared before the count is read.
      Runnable restoreFromDataBank = () -> {
         try {
            zTopSpinner.setValue(dataBank.getDoubleValue("zTopSpinner"));
            calculationStepSpinner.setValue(dataBank.getDoubleValue("calculationStepSpinner"));
            gmaxDeterminationTypeComboBox
                  .setSelectedItem2(GmaxDeterminationType.values()[dataBank.getIntegerValue("gmaxDeterminationTypeComboBox")]);
            seismicZoneComboBox.setSelectedItem2(SeismicZone.values()[dataBank.getIntegerValue("seismicZoneComboBox")]);
            soilClassComboBox.setSelectedItem2(SoilClass.values()[dataBank.getIntegerValue("soilClassComboBox")]);
            workCategoryComboBox.setSelectedItem2(WorkCategory.values()[dataBank.getIntegerValue("workCategoryComboBox")]);
            gmaxSpinner.setValue(dataBank.getDoubleValue("gmaxSpinner"));
            // Refreshes visibility and the derived labels for the restored selections and the
            // restored gmax spinner value.
            visibilityUpdater.run();
            dataUpdater.run();
            baseCotations.clear();
            rhos.clear();
            gs.clear();
            int soilLayerCount = dataBank.getIntegerValue("soilLayerCount");
            for (int i1 = 0; i1 < soilLayerCount; i1++) {
               baseCotations.add(dataBank.getDoubleValue("baseCotation" + i1));
               rhos.add(dataBank.getDoubleValue("rho" + i1));
               gs.add(dataBank.getDoubleValue("g" + i1));
            }
         } catch (ReferenceNotFoundException ignored) {
         }
      };

      calculateButton.addActionListener(
            e -> {
               // With no known version type the kernel name cannot be chosen, so calculation is
               // refused.
               if (Launcher.getLastGoodVersionType() == null) {
                  JOptionPane.showMessageDialog(
                        GzCalculationEC8Wizard.this, Resource.getLabel("impossible_calculer_demo"));
                  return;
               }

               // Input checks run before any file is touched; each failure shows one message and
               // leaves the previous results in place.
               if ((Double) calculationStepSpinner.getValue() <= 0.0) {
                  JOptionPane.showMessageDialog(
                        GzCalculationEC8Wizard.this, Resource.getLabel("pas_calcul_strictement_positif"));
                  return;
               }

               if (baseCotations.isEmpty()) {
                  JOptionPane.showMessageDialog(
                        GzCalculationEC8Wizard.this, Resource.getLabel("couches_inexistantes"));
                  return;
               }
               // Cotations must strictly decrease from the top: with zTop 0, bases -2, -5, -9
               // pass, while a first base of 0 or a second base of -2 after -2 is rejected; every
               // rho and G must also be strictly positive.
               for (int i1 = 0; i1 < baseCotations.size(); i1++) {
                  if (i1 == 0 && baseCotations.get(i1) >= (Double) zTopSpinner.getValue()) {
                     JOptionPane.showMessageDialog(
                           GzCalculationEC8Wizard.this, Resource.getLabel("cotes_non_decroissantes_strictement"));
                     return;
                  }
                  if (i1 > 0 && baseCotations.get(i1) >= baseCotations.get(i1 - 1)) {
                     JOptionPane.showMessageDialog(
                           GzCalculationEC8Wizard.this, Resource.getLabel("cotes_non_decroissantes_strictement"));
                     return;
                  }
                  if (rhos.get(i1) <= 0.0) {
                     JOptionPane.showMessageDialog(
                           GzCalculationEC8Wizard.this, Resource.getLabel("poids_volumique_strictement_positif"));
                     return;
                  }
                  if (gs.get(i1) <= 0.0) {
                     JOptionPane.showMessageDialog(
                           GzCalculationEC8Wizard.this, Resource.getLabel("module_cisaillement_strictement_positif"));
                     return;
                  }
               }

               // Both files are relative to the working directory and shared with the kernel;
               // stale copies are deleted first so an old output cannot be read as a new result,
               // and the click silently stops if deletion fails.
               File inputFile = new File("Input_gz.txt");
               boolean ok = true;
               if (inputFile.exists()) {
                  ok = inputFile.delete();
               }
               if (!ok) {
                  return;
               }

               File outputFile = new File("Output_gz.txt");
               if (outputFile.exists()) {
                  ok = outputFile.delete();
               }
               if (!ok) {
                  return;
               }

               // Remembers the gmax actually written to the kernel, so the displayed gmax matches
               // the input of the run in the non-scaled modes.
               double calculatedGmax;
               try (BufferedWriter inputWriter = new BufferedWriter(new FileWriter(inputFile))) {
                  calculatedGmax = gmaxResultCalculator.getAsDouble();
                  // In this mode the calculator returns NaN, so a unit gmax is sent instead and
                  // the gz rows are rescaled after omega0 is read.
                  if (gmaxDeterminationTypeComboBox.getSelectedItem2() == GmaxDeterminationType.FROM_SURFACE_ACCELERATION) {
                     calculatedGmax = 1.0; // par défaut, le résultat est ensuite mis à l'échelle
                  }
                  // Header line of tab-separated zTop, gmax, step and layer count, followed by one
                  // line per layer with base cotation, rho and G, each in Double.toString form;
                  // for example 0.0, 0.027, 0.2 and 3 give "0.0\t0.027\t0.2\t3".
                  inputWriter.write(
                        zTopSpinner.getValue().toString() + "\t" +
                              calculatedGmax + "\t" +
                              calculationStepSpinner.getValue().toString() + "\t" +
                              baseCotations.size());
                  inputWriter.newLine();
                  for (int i1 = 0; i1 < baseCotations.size(); i1++) {
                     inputWriter.write(baseCotations.get(i1).toString() + "\t" +
                           rhos.get(i1).toString() + "\t" +
                           gs.get(i1).toString());
                     inputWriter.newLine();
                  }
               } catch (IOException ex) {
                  JOptionPane.showMessageDialog(
                        GzCalculationEC8Wizard.this, Resource.getLabel("impossible_calculer_deformee"));
                  return;
               }
               try {
                  // waitFor blocks the Swing event thread until the kernel exits, and the exit
                  // code is not checked; success is judged only from the output file.
                  ProcessBuilder processBuilder = new ProcessBuilder(
                        Launcher.getLastGoodVersionType() == VersionType.EVALUATION ? EVALUATION_KERNEL_NAME : PROFESSIONAL_KERNEL_NAME);
                  processBuilder.start().waitFor();

                  // A missing output file raises FileNotFoundException, an IOException, which ends
                  // in the error dialog below.
                  try (BufferedReader outputReader = new BufferedReader(new FileReader(outputFile))) {
                     // Previous results and labels are reset before parsing, so a failed read
                     // never shows old values next to new ones.
                     cotations.clear();
                     gzs.clear();
                     gmax = Double.NaN;
                     f0 = Double.NaN;
                     t0 = Double.NaN;
                     omega0 = Double.NaN;
                     gmaxResultLabel.setText("- m");
                     f0ResultLabel.setText("- Hz");
                     t0ResultLabel.setText("- s");
                     omega0ResultLabel.setText("- rad/s");
                     // The first line must hold two tokens, omega0 then f0; an empty or missing
                     // first line skips parsing and leaves the results empty.
                     String line = outputReader.readLine();
                     if (line != null && !line.isEmpty()) {
                        // Each of the two groups accepts a signed decimal with a dot or comma and
                        // an optional exponent, signed Infinity, NaN, "#VALUE!" or a run of
                        // asterisks, and the groups are separated by whitespace; matches()
                        // requires the whole trimmed line to fit.
                        Pattern pattern =
                              Pattern.compile("((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+" +
                                    "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)");
                        Matcher matcher = pattern.matcher(line.trim());
                        if (matcher.matches()) {
                           omega0 = Decoder.smartParseDouble(matcher.group(1));
                           omega0ResultLabel.setText(GUIFactory.DECIMAL_FORMATTER_0000.format(omega0) + " rad/s");
                           f0 = Decoder.smartParseDouble(matcher.group(2));
                           f0ResultLabel.setText(GUIFactory.DECIMAL_FORMATTER_0000.format(f0) + " Hz");
                           // Period is derived rather than read, so an f0 of 0 gives an infinite
                           // t0.
                           t0 = 1.0 / f0;
                           t0ResultLabel.setText(GUIFactory.DECIMAL_FORMATTER_0000.format(t0) + " s");

                           // Scale factor for the gz rows, 1 unless the unit-gmax mode was used;
                           // in that mode an 2.16 and omega0 10 give factor 2.16 / 100 = 0.0216,
                           // which becomes gmax, and a kernel gz of 0.5 is stored as 0.0108.
                           double factor = 1.0;
                           if (gmaxDeterminationTypeComboBox.getSelectedItem2() == GmaxDeterminationType.FROM_SURFACE_ACCELERATION) {
                              double agr = seismicZoneComboBox.getSelectedItem2().getAg();
                              double s = (seismicZoneComboBox.getSelectedItem2() == SeismicZone.ZONE_5) ?
                                    soilClassComboBox.getSelectedItem2().getS5() : soilClassComboBox.getSelectedItem2().getS14();
                              double gam1 = workCategoryComboBox.getSelectedItem2().getGam1();
                              double an = agr * s * gam1;
                              factor = an / (omega0 * omega0);
                              gmax = factor;
                           }
                           else {
                              gmax = calculatedGmax;
                           }

                           gmaxResultLabel.setText(GUIFactory.DECIMAL_FORMATTER_0000.format(gmax) + " m");

                           // Reads cotation/gz pairs until end of file or the first empty line; a
                           // non-matching line marks the parse as failed and stops reading.
                           while ((line = outputReader.readLine()) != null && !line.isEmpty()) {
                              matcher = pattern.matcher(line.trim());
                              if (!matcher.matches()) {
                                 ok = false;
                                 break;
                              }
                              double cotation = Decoder.smartParseDouble(matcher.group(1));
                              cotations.add(cotation);
                              double gz = Decoder.smartParseDouble(matcher.group(2));
                              gzs.add(gz * factor);
                           }
                        }
                        else {
                           ok = false;
                        }

                        // On failure the method returns before the table and chart refresh and
                        // with Send disabled; the header labels and any rows parsed before the bad
                        // line remain in the fields.
                        if (!ok) {
                           sendButton.setEnabled(false);
                           return;
                        }
                     }

                     // The output model reads the lists directly, so refreshing the table view and
                     // replacing the chart results is enough to show the new rows.
                     updateOutputTable();
                     resultCanvas.setResults(new GzCalculationEC8Results(this));
                     chartPanel.repaint();

                     // Send is enabled only when at least one row was parsed, even if the header
                     // line was read successfully.
                     sendButton.setEnabled(!cotations.isEmpty());
                  }

               } catch (IOException ex) {
                  // Reached when the kernel cannot be started or the output file cannot be read;
                  // an interruption of waitFor is ignored without a message.
                  JOptionPane.showMessageDialog(
                        GzCalculationEC8Wizard.this, Resource.getLabel("impossible_calculer_deformee"));
               } catch (InterruptedException ignored) {
               }
            });
      // Marks the wizard as validated and saves the form before disposing, so the caller can read
      // the results and the next opening restores this state.
      sendButton.addActionListener(
            e -> {
               validated = true;

               saveToDataBank.run();

               dispose();
            });
      // Also saves the form, so edits survive a plain close, but validated stays false.
      closeButton.addActionListener(
            e -> {
               validated = false;

               saveToDataBank.run();

               dispose();
            });

      mainPanel.add(createCenterRowPanel(calculateButton, sendButton, closeButton), BorderLayout.SOUTH);

      // Fills the an, TcTd and gmax labels for the default combo values before the restore, which
      // runs the same update again with the saved values.
      dataUpdater.run();

      setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

      // Runs after all listeners are installed, so restored combo selections also trigger their
      // item listeners.
      restoreFromDataBank.run();

      setSize(1450, 900);
      setResizable(true);
      setLocationRelativeTo(MainFrame.getMainFrame());
      setVisible(true);
   }

   /**
    * True only if the window was last closed with Send.
    */
   public boolean isValidated() {
      return validated;
   }

   /**
    * Refreshes the table view and keeps the selection at the same index, or moves it to the new
    * last row when that index no longer exists; with three rows and row 2 selected, a delete
    * leaves two rows and selects row 1.
    */
   private void updateInputTable() {
      int selectedRow = inputTable.getSelectedRow();
      inputTable.revalidate();
      inputTableScrollPane.revalidate();
      inputTableScrollPane.repaint();
      inputTable.clearSelection();
      if (selectedRow > -1 && selectedRow < inputTable.getModel().getRowCount()) {
         inputTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
      }
      else if (selectedRow > -1 && selectedRow >= inputTable.getModel().getRowCount()) {
         inputTable.getSelectionModel().setSelectionInterval(
               inputTable.getModel().getRowCount() - 1, inputTable.getModel().getRowCount() - 1);
      }
   }

   /**
    * Same selection-preserving refresh as updateInputTable, applied to the output table after each
    * calculation.
    */
   private void updateOutputTable() {
      int selectedRow = outputTable.getSelectedRow();
      outputTable.revalidate();
      outputTableScrollPane.revalidate();
      outputTableScrollPane.repaint();
      outputTable.clearSelection();
      if (selectedRow > -1 && selectedRow < outputTable.getModel().getRowCount()) {
         outputTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
      }
      else if (selectedRow > -1 && selectedRow >= outputTable.getModel().getRowCount()) {
         outputTable.getSelectionModel().setSelectionInterval(
               outputTable.getModel().getRowCount() - 1, outputTable.getModel().getRowCount() - 1);
      }
   }

   /**
    * Pairs each cotation with its already scaled gz as a two-element row, relying on cotations and
    * gzs having the same length; the result is empty before any successful run.
    */
   public double[][] getGzValues() {
      double[][] results = new double[cotations.size()][];
      for (int i = 0; i < cotations.size(); i++) {
         results[i] = new double[] { cotations.get(i), gzs.get(i) };
      }
      return results;
   }

   /**
    * Row count for the input table model, equal to the size of each of the three layer lists.
    */
   public int getInputTableSize() {
      return baseCotations.size();
   }

   public double getBaseCotation(int index) {
      return baseCotations.get(index);
   }

   /**
    * Setters used by the input table model to write edited cells into the layer lists by row
    * index.
    */
   public void setBaseCotation(int index, double baseCotation) {
      baseCotations.set(index, baseCotation);
   }

   public double getRho(int index) {
      return rhos.get(index);
   }

   public void setRho(int index, double rho) {
      rhos.set(index, rho);
   }

   public double getG(int index) {
      return gs.get(index);
   }

   public void setG(int index, double g) {
      gs.set(index, g);
   }

   /**
    * Appends a zero row to the three lists like the ADD_ROW button does, but does not refresh the
    * table view.
    */
   public void addInputTableRow() {
      baseCotations.add(0.0);
      rhos.add(0.0);
      gs.add(0.0);
   }

   /**
    * Removes one layer from all three lists, keeping them aligned; no view refresh is done here.
    */
   public void removeInputTableRow(int index) {
      baseCotations.remove(index);
      rhos.remove(index);
      gs.remove(index);
   }

   /**
    * Row count for the output table model, equal to the number of parsed output rows.
    */
   public int getOutputTableSize() {
      return cotations.size();
   }
   
   public double getCotation(int index) {
      return cotations.get(index);
   }

   public double getGz(int index) {
      return gzs.get(index);
   }

   /**
    * Result getters return NaN until a calculation sets the value; gmax is also replaced whenever
    * a gmax input changes.
    */
   public double getGmax() {
      return gmax;
   }

   public double getF0() {
      return f0;
   }

   public double getT0() {
      return t0;
   }

   public double getOmega0() {
      return omega0;
   }

   /**
    * Lays the given components out left-aligned in a FlowLayout row, in argument order.
    */
   private JPanel createLeftRowPanel(Component... comp) {
      JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      for (Component component : comp) {
         rowPanel.add(component);
      }
      return rowPanel;
   }

   /**
    * Uses the JPanel default FlowLayout, which centers the given components in the row.
    */
   private JPanel createCenterRowPanel(Component... comp) {
      JPanel rowPanel = new JPanel();
      for (Component component : comp) {
         rowPanel.add(component);
      }
      return rowPanel;
   }
}
