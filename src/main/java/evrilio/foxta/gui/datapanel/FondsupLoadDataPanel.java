/*
 * Builds the Swing input panel for the loads on a shallow-foundation variant and decides whether
 * that input is complete enough to go on. The constructor binds a table to the variant's loads
 * through FondsupLoadTableModel and adds row-action buttons, spinners for foundation weight and
 * load level, and a seismic section that is shown only under the EC7 framework. Every listener on
 * those spinners, the seismic behavior combo box and the EC8.5 check box writes its value straight
 * into the shared variant and then calls notifyInputPanel, as does any table model change.
 * updateDataPanel refreshes the labels and visibility that depend on the variant, and
 * isCorrectlyFilled checks the loads and seismic settings. The remaining overrides give the
 * graphical view a single front view showing terrain and foundation.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Foundation.FoundationType;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.Load;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.fondsup.SeismicBehavior;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.ARMIEButtonsPanel.ARMIEButton;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor.ClipboardInputWizardGenerator;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor.SynchronizedTableModelWorker;
import evrilio.foxta.gui.datapanel.DynamicXTable.ColumnsUpdateEvent;
import evrilio.foxta.gui.datapanel.DynamicXTable.ColumnsUpdateListener;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondsupGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.FondsupLoadTableModel;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;
import evrilio.foxta.gui.wizard.ClipboardInputWizard.AdditionalColumn;

/**
 * 
 * Panneau de saisie des chargements d'une fondation superficielle.
 *
 */
public class FondsupLoadDataPanel extends AbstractDataPanel<FondsupVariant> {
	
	

	/** Le tableau de données */
	private final DynamicXTable table;
	
	/** Le groupe de boutons ajouter, supprimer, etc... */
	private final ARMIEButtonsPanel ardsPanel;
	
	/** Le panneau central de cet objet */
	private final JPanel mainPanel;
	
	/** Le libellé du poids propre de la semelle */
	private final JLabel labelWeight;
	
	/** Le panneau de saisie du niveau d'application du chargement et du poids de semelle */
	private final JPanel dataFoundationWeightPanel;
	
	/** Le panneau de traitement sismique */
	private final JPanel seismicPanel;
	
	/** Spinner du niveau d'application du chargement */
	private final GUIFactory.PJSpinner loadLevelSpinner;
	
	/**
	 * Crée un panneau de saisie des descriptions du chargement de fondation
	 * superficielle.
	 *
	 * @param fondsupVariant la variante à laquelle la panneau est attaché.
	 */
	public FondsupLoadDataPanel(FondsupVariant fondsupVariant) {
	  // The title key depends on the regulatory framework, and the same choice is repeated in
	  // updateDataPanel so the title follows later framework changes.
	  super(Resource.getLabel(fondsupVariant.getRegulatoryFramework() != RegulatoryFramework.EC7 ? "panel_data_chargements_fondsup" : "panel_data_chargements_fondsup_ec7"), fondsupVariant);
	  FondsupLoadTableModel fltm = new FondsupLoadTableModel(variant);
		// Any change to the table model, including cell edits and row additions or removals, goes
		// through this listener so the input panel re-evaluates completeness after every edit.
		fltm.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				notifyInputPanel();
			}});
		table = new DynamicXTable(fltm);
		
		// Ajout du scroll
		final JScrollPane jsp = new JScrollPane(table);
		jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		jsp.setPreferredSize(new Dimension(300, 200));
		
		// Définit les renderers et les éditeurs du tableau
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		// Double cells are formatted per column by a renderer that receives the table model, while
		// Integer cells use a renderer with no decimals.
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(fltm));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		// Combo box déroulante pour les cellules de combinaison, avec la liste
		// des combinaisons possibles.
		final Combination[] combinations = new Combination[Combination.values().length + 1];
		// Ajout d'une case vide pour que l'utilisateur puisse se
		// rendre compte facilement de l'absence de saisie.
    combinations[0] = null;
    for (int i = 0; i < Combination.values().length; i++) {
      combinations[i+1] = Combination.values()[i];
    }
    // The two custom renderers below show the null entry with the "veuillez_choisir" label text,
    // both in the drop-down list and in the table cell, instead of an empty string.
    final GUIFactory.PJComboBox<Combination> box = GUIFactory.createComboBox(combinations);
    box.setRenderer(new CombinationListCellRenderer());
    table.setDefaultEditor(Combination.class, new DefaultCellEditor(box));
    table.setDefaultRenderer(Combination.class, new CombinationTableCellRenderer());
    table.addMouseMotionListener(new MouseAdapter() {
      @Override
      public void mouseMoved(MouseEvent e) {
        // Tooltips are not updated while the variant is database-synchronized, so whatever tooltip
        // was last set stays on the table.
        if (variant.isDatabaseSynchronized()) {
          return;
        }
        // rowAtPoint and columnAtPoint return -1 outside any cell, so the rowIndex > -1 test keeps
        // getChargement from being called below the last row.
        final int rowIndex    = table.rowAtPoint(e.getPoint());
        final int colIndex    = table.columnAtPoint(e.getPoint());
        // Only the last column gets a per-row tooltip; the view row index is passed directly to
        // getChargement, so the table rows and the variant's load order must stay aligned.
        final boolean warning = (colIndex == table.getColumnCount()-1) && (rowIndex > -1);
        if (warning) {
          final Combination combination = variant.getChargement(rowIndex).getCombination();
          if (combination == null) {
            table.setToolTipText(Resource.getLabel("veuillez_choisir"));
          }
          else {
            table.setToolTipText(combination.toString());
          }
        }
        else {
          // Clearing the tooltip outside the last column keeps a stale combination text from
          // showing over other cells.
          table.setToolTipText(null);
        }
      }
    });
    // Under EC7 the last column is widened to at least 130 pixels; this is set once here and again
    // by the listener below.
    if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
      table.getColumnModel().getColumn(table.getColumnCount() - 1).setMinWidth(130);
      table.getColumnModel().getColumn(table.getColumnCount() - 1).setPreferredWidth(130);
    }
    // Column widths set on the column model are lost when the dynamic table rebuilds its columns,
    // so the EC7 width is reapplied after each column update; other frameworks keep the default
    // width.
    table.addColumnsUpdateListener(new ColumnsUpdateListener() {
      @Override
      public void columnsUpdated(ColumnsUpdateEvent columnsUpdateEvent) {
        if (variant.getRegulatoryFramework() != RegulatoryFramework.EC7) {
          return;
        }
        table.getColumnModel().getColumn(table.getColumnCount() - 1).setMinWidth(130);
        table.getColumnModel().getColumn(table.getColumnCount() - 1).setPreferredWidth(130);
      }
    });
		// Ajout des boutons
		final JPanel buttonsPanel = new JPanel(new BorderLayout());
		buttonsPanel.setPreferredSize(new Dimension(400, 30));
		buttonsPanel.setMaximumSize(new Dimension(1000, 30));
		
		// The button panel is bound to the table so its add, delete, modify and clear actions
		// target this table; each action below changes the model, repaints and notifies.
		ardsPanel = new ARMIEButtonsPanel(0, false, true);
		ardsPanel.setTable(table, Resource.getLabel("table_chargements"));
		buttonsPanel.add(ardsPanel, BorderLayout.EAST);
		
		
		ardsPanel.addActionListener(ARMIEButton.ADD_ROW, new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				table.getDirectTableModel().addDefaultRow();
				repaint();
				notifyInputPanel();
			}
		});
		ardsPanel.addActionListener(ARMIEButton.DELETE_ROW, new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when nothing is selected, so the delete button does
				// nothing without a selection.
				if (table.getSelectedRow() != -1) {
					table.getDirectTableModel().removeRow(table.getSelectedRow());
					repaint();
					notifyInputPanel();
				}
			}
		});
		ardsPanel.addActionListener(ARMIEButton.MODIFY_TABLE, new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				// Opens the advanced table editor on this table with a clipboard wizard that can
				// fill the combination column from pasted text; no synchronized workers are
				// passed.
				new AdvancedTableEditor(MainFrame.getMainFrame(), table, FondsupLoadDataPanel.this, new ClipboardInputWizardGenerator() {
          @Override
          public ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor) {
            return new ClipboardInputWizard(advancedTableEditor, new AdditionalColumn<Combination>() {
              @Override
              public Class<Combination> getDestinationColumnClass() {
                return Combination.class;
              }
              @Override
              public Combination getValueForInputString(String inputString, int columnIndex) {
                // Pasted codes are trimmed and matched as exact text, so " 3 " and "3.0" give
                // ELU_FONDAMENTALES, while "3.00", "03" or a combination's name give null, which
                // the table shows as the empty choice.
                inputString = inputString.trim();
                if (inputString.equals("1") || inputString.equals("1.0")) {
                  return Combination.ELS_QUASI_PERMANENTES;
                }
                else if (inputString.equals("2") || inputString.equals("2.0")) {
                  return Combination.ELS_CARACTERISTIQUES;
                }
                else if (inputString.equals("3") || inputString.equals("3.0")) {
                  return Combination.ELU_FONDAMENTALES;
                }
                else if (inputString.equals("4") || inputString.equals("4.0")) {
                  return Combination.ELU_ACCIDENTELLES;
                }
                else if (inputString.equals("5") || inputString.equals("5.0")) {
                  return Combination.ELU_SISMIQUES;
                }
                return null;
              }
            });
          }
        }, new SynchronizedTableModelWorker[0]);
				// The repaint and notification run once the editor constructor returns, so the
				// panel reflects whatever the editor changed.
				repaint();
				notifyInputPanel();
			}
		});
		ardsPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				table.getDirectTableModel().removeAllRows();
				repaint();
				notifyInputPanel();
			}
		});
		
		// Création du panneau de saisie des données du chargement
		dataFoundationWeightPanel = new JPanel();
		dataFoundationWeightPanel.setLayout(new BoxLayout(dataFoundationWeightPanel, BoxLayout.PAGE_AXIS));
		dataFoundationWeightPanel.setMaximumSize(new Dimension(10000, 130));
		
		final JPanel spinnerDataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Spinner du poids propre
		final GUIFactory.PJSpinner weightSpinner = GUIFactory.createSpinnerNum(variant.getFoundationWeight(), 0.0, 1e9, 10, 100, GUIFactory.DECIMAL_FORMATTER_00);
		weightSpinner.setMaximumSize(new Dimension(100, 24));
		weightSpinner.setPreferredSize(new Dimension(100, 24));
		labelWeight = new JLabel(Resource.getLabel("poids_propre_semelle"));
		labelWeight.setPreferredSize(new Dimension(200, 24));
		spinnerDataPanel.add(GUIFactory.createPanel(labelWeight, weightSpinner, Box.createRigidArea(new Dimension(20, 30))));
		
		// The spinner value is cast to Double, so the model built by createSpinnerNum must hold
		// Double values.
		weightSpinner.addChangeListener(e -> {
			variant.setFoundationWeight((Double) weightSpinner.getValue());
			notifyInputPanel();
		});
		
		// Création du bouton d'aide
		final JButton loadHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F));
		loadHelpButton.setToolTipText(Resource.getLabel("niveau_application_charge_aide"));
		loadHelpButton.addActionListener(e -> {GUIFactory.createImageDialog(MainFrame.getMainFrame(), "niveau_application_charge_aide", false, Images.AIDE_FONDSUP_CHARGE.getIcon(1.0F).getImage());}); 

		// Spinner du niveau d'application du chargement
		loadLevelSpinner = GUIFactory.createSpinnerNum(variant.getLoadLevel(), -10000.0, 10000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		loadLevelSpinner.setMaximumSize(new Dimension(100, 24));
		loadLevelSpinner.setPreferredSize(new Dimension(100, 24));
		final JLabel labelLoad = new JLabel(Resource.getLabel("niveau_application_charge"));
		labelLoad.setPreferredSize(new Dimension(200, 24));
		spinnerDataPanel.add(GUIFactory.createPanel(labelLoad, loadLevelSpinner, Box.createRigidArea(new Dimension(10, 30)), loadHelpButton));
		
		// The load level is z0 in the eccentricity checks of isCorrectlyFilled, so changing it can
		// turn a valid load set invalid.
		loadLevelSpinner.addChangeListener(e -> {
			variant.setLoadLevel((Double) loadLevelSpinner.getValue());
			notifyInputPanel();
		});
				
		// Ajout du panneau de saisie au panneau de saisie des données du chargement
		dataFoundationWeightPanel.add(spinnerDataPanel);
				
		// Ajout du label commentaire
		final JPanel labelPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));
		labelPanel.add(new JLabel(Resource.getLabel("poids_propre_semelle_commentaire")));
		dataFoundationWeightPanel.add(labelPanel);
		
		// Création du panneau de traitement sismique
		seismicPanel = new JPanel();
		seismicPanel.setLayout(new BoxLayout(seismicPanel, BoxLayout.PAGE_AXIS));  
		// The seismic section holds the EC8.5 check box and, under it, a data panel whose inputs
		// are enabled only while the check box is ticked.
		seismicPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("traitement_sismique")));
		seismicPanel.setMaximumSize(new Dimension(10000, 130));

		// Ajout du panneau checkBox
		final JPanel checkBoxPanel = new JPanel(new WrapLayout(FlowLayout.LEFT));

		// CheckBox de vérification d'EC85
		final JCheckBox ec85Checkbox = GUIFactory.createCheckBox("verif_ec85_f", null, variant.getEC85Check(), null);
		checkBoxPanel.add(ec85Checkbox);
		
		seismicPanel.add(checkBoxPanel);
		
		// Création du panneau de saisie des données sismiques
		final JPanel seismicDataPanel = new JPanel();
		// Every seismic input row goes into this panel so setPanelEnabled can toggle them all at
		// once.
		seismicDataPanel.setLayout(new BoxLayout(seismicDataPanel, BoxLayout.PAGE_AXIS));
		seismicPanel.add(seismicDataPanel);
		
		// Création du bouton d'aide 
		final JButton accelerationHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F));
		accelerationHelpButton.setToolTipText(Resource.getLabel("acceleration_sismique_aide"));
		accelerationHelpButton.addActionListener(e -> {GUIFactory.createImageDialog(MainFrame.getMainFrame(), "acceleration_sismique_aide", false, Images.AIDE_FONDSUP_ACCELERATION.getIcon(1.0F).getImage());}); 

		// Création du spinner pour l'accélération sismique
		final GUIFactory.PJSpinner accelerationSpinner = GUIFactory.createSpinnerNum(variant.getSeismicAcceleration(), -10000.0, 10000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		accelerationSpinner.setMaximumSize(new Dimension(160, 24));
		accelerationSpinner.setPreferredSize(new Dimension(160, 24));
		final JLabel accelerationLabel = new JLabel(Resource.getLabel("acceleration_sismique"));
		accelerationLabel.setPreferredSize(new Dimension(280, 24));

		accelerationSpinner.addChangeListener(e -> {
			variant.setSeismicAcceleration((Double) accelerationSpinner.getValue());
			notifyInputPanel();
		});
		
		seismicDataPanel.add(createRowPanel(accelerationLabel, accelerationSpinner, accelerationHelpButton));
		
		// Création de la combo box comportement sismique 
		final JLabel seismicBehaviorLabel = new JLabel(Resource.getLabel("comportement_sismique"));
		seismicBehaviorLabel.setPreferredSize(new Dimension(280, 24));
		final GUIFactory.PJComboBox<SeismicBehavior> seismicBehaviorComboBox = GUIFactory.createComboBox(SeismicBehavior.class);
		// The combo box starts on the variant's current seismic behavior; its item listener is
		// registered later, after the rows it shows or hides have been built.
		seismicBehaviorComboBox.setSelectedItem2(fondsupVariant.getSeismicBehavior());
		seismicBehaviorComboBox.setPreferredSize(new Dimension(160, 24));
		seismicBehaviorComboBox.setMaximumSize(new Dimension(160, 24));
			
		seismicDataPanel.add(createRowPanel(seismicBehaviorLabel, seismicBehaviorComboBox));
		
		// Création du spinner de l'angle de frottement sismique
		final GUIFactory.PJSpinner seismicFrictionAngleSpinner = GUIFactory.createSpinnerNum(variant.getSeismicFrictionAngle(), 0.0, 90.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		seismicFrictionAngleSpinner.setMaximumSize(new Dimension(160, 24));
		seismicFrictionAngleSpinner.setPreferredSize(new Dimension(160, 24));
		final JLabel seismicFrictionAngleLabel = new JLabel(Resource.getLabel("angle_frottement_sismique"));
		seismicFrictionAngleLabel.setPreferredSize(new Dimension(280, 24));

		seismicFrictionAngleSpinner.addChangeListener(e -> {
			variant.setSeismicFrictionAngle((Double) seismicFrictionAngleSpinner.getValue());
			notifyInputPanel();
		});
		
		// These row panels are kept in local variables because the seismic behavior listener and
		// the initial setup toggle their visibility.
		final JPanel seismicFrictionAnglePanel = createRowPanel(seismicFrictionAngleLabel, seismicFrictionAngleSpinner);	
		seismicDataPanel.add(seismicFrictionAnglePanel);
		
		// Création du spinner de la résistance au cisaillement sismique 
		final GUIFactory.PJSpinner seismicShearingStiffnessSpinner = GUIFactory.createSpinnerNum(variant.getSeismicShearingStiffness(), -10000.0, 10000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		seismicShearingStiffnessSpinner.setMaximumSize(new Dimension(160, 24));
		seismicShearingStiffnessSpinner.setPreferredSize(new Dimension(160, 24));
		final JLabel seismicShearingStiffnessLabel = new JLabel(Resource.getLabel("resistance_cisaillement_sismique"));
		seismicShearingStiffnessLabel.setPreferredSize(new Dimension(280, 24));

		seismicShearingStiffnessSpinner.addChangeListener(e -> {
			variant.setSeismicShearingStiffness((Double) seismicShearingStiffnessSpinner.getValue());
			notifyInputPanel();
		});
		
		final JPanel seismicShearingStiffnessPanel = createRowPanel(seismicShearingStiffnessLabel, seismicShearingStiffnessSpinner);	
		seismicDataPanel.add(seismicShearingStiffnessPanel);
		
		// Création du spinner du poids volumique total sismique
		final GUIFactory.PJSpinner totalVolumicWeightSpinner = GUIFactory.createSpinnerNum(variant.getTotalVolumicWeight(), 0.0, 10000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		totalVolumicWeightSpinner.setMaximumSize(new Dimension(160, 24));
		totalVolumicWeightSpinner.setPreferredSize(new Dimension(160, 24));
		final JLabel totalVolumicWeightLabel = new JLabel(Resource.getLabel("poids_volumique_total"));
		totalVolumicWeightLabel.setPreferredSize(new Dimension(280, 24));

		totalVolumicWeightSpinner.addChangeListener(e -> {
			variant.setTotalVolumicWeight((Double) totalVolumicWeightSpinner.getValue());
			notifyInputPanel();
		});
		
		final JPanel totalVolumicWeightPanel = createRowPanel(totalVolumicWeightLabel, totalVolumicWeightSpinner);	
		seismicDataPanel.add(totalVolumicWeightPanel);
		
		// Création du bouton d'aide 
		final JButton seismicModelFactorHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F));
		seismicModelFactorHelpButton.setToolTipText(Resource.getLabel("facteur_modele_seisme_aide"));
		seismicModelFactorHelpButton.addActionListener(e -> {GUIFactory.createImageDialog(MainFrame.getMainFrame(), "facteur_modele_seisme_aide", false, Images.MODEL_FACTEUR_SEISME.getIcon(1.0F).getImage());}); 

		// Création du spinner pour le facteur de modèle sismique
		final GUIFactory.PJSpinner seismicModelFactorSpinner = GUIFactory.createSpinnerNum(variant.getSeismicModelFactor(), -10000.0, 10000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		seismicModelFactorSpinner.setMaximumSize(new Dimension(160, 24));
		seismicModelFactorSpinner.setPreferredSize(new Dimension(160, 24));
		final JLabel seismicModelFactorLabel = new JLabel(Resource.getLabel("facteur_modele_seisme"));
		seismicModelFactorLabel.setPreferredSize(new Dimension(280, 24));

		seismicModelFactorSpinner.addChangeListener(e -> {
			variant.setSeismicModelFactor((Double) seismicModelFactorSpinner.getValue());
			notifyInputPanel();
		});
		
		seismicDataPanel.add(createRowPanel(seismicModelFactorLabel, seismicModelFactorSpinner, seismicModelFactorHelpButton));
		
		
		// RUBBING_BEHAVIOR shows only the friction angle row, CONSISTENT_BEHAVIOR shows only the
		// shear stiffness and volumic weight rows, and any other behavior hides all three.
		seismicBehaviorComboBox.addItemListener(e -> {
			fondsupVariant.setSeismicBehavior(seismicBehaviorComboBox.getSelectedItem2());
			
			seismicFrictionAnglePanel.setVisible(fondsupVariant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR);
			seismicShearingStiffnessPanel.setVisible(fondsupVariant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
			totalVolumicWeightPanel.setVisible(fondsupVariant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
			notifyInputPanel();
		});
		
		// Toggling the check box enables or disables every input in the seismic data panel,
		// including the behavior combo box and help buttons, since they all sit in that panel's
		// rows.
		ec85Checkbox.addActionListener(event -> {
			variant.setEC85Check(ec85Checkbox.isSelected());
			
			// Activer/désactiver tous les composants du panneau de vérification de l'EC85
			setPanelEnabled(seismicDataPanel, variant.getEC85Check());
			
			repaint();
			notifyInputPanel();
		});

		// The same visibility and enabled rules are applied once here so the panel matches the
		// loaded variant before any user event fires.
		seismicFrictionAnglePanel.setVisible(fondsupVariant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR);
		seismicShearingStiffnessPanel.setVisible(fondsupVariant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
		totalVolumicWeightPanel.setVisible(fondsupVariant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR);
		
		setPanelEnabled(seismicDataPanel, variant.getEC85Check());
		// The whole seismic section is hidden outside EC7; updateDataPanel repeats this test when
		// the framework changes.
		seismicPanel.setVisible(variant.getRegulatoryFramework() == RegulatoryFramework.EC7);
		
		
		// Ajout des éléments au panneau central
		mainPanel = new JPanel(null);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(dataFoundationWeightPanel);
		mainPanel.add(jsp);
		mainPanel.add(buttonsPanel);
		// Components are stacked top to bottom in this order: weight and load level inputs, the
		// load table, the buttons, an empty box, then the seismic section.
		mainPanel.add(Box.createVerticalBox());
		mainPanel.add(seismicPanel);
		
		mainPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel(variant.getRegulatoryFramework() != RegulatoryFramework.EC7 ? "cas_charge_fondsup_impression" : "cas_charge_fondsup_impression_ec7")));
		
		// Ajout au panneau central du pannel scroll
		final JScrollPane scrollPane = new JScrollPane(mainPanel);
		add(scrollPane, BorderLayout.CENTER);
	}

	/**
	 * Permet de créer une ligne contenant la liste de composants qu'on ajoute en paramètre.
	 *
	 * @param comp la liste des composants à ajouter
	 */
	private JPanel createRowPanel(Component... comp) {
		// Lays the components out left to right in the order given; with no arguments the row is
		// empty.
		final JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : comp) {
			rowPanel.add(component);
		}

		return rowPanel;
	}

	/**
	 * Active ou désactive tous les composants du panneau.
	 *
	 * @param panel Le panneau dont on souhaite modifier l'état.
	 * @param enabled True pour activer les composants, false pour les désactiver.
	 */
	private void setPanelEnabled(JPanel panel, boolean enabled) {
		// Recurses into nested JPanels and enables or disables only the non-panel leaves, so the
		// nested panels themselves keep their own enabled state; a component that is not a JPanel,
		// such as a spinner, is toggled as a whole without visiting its children.
		for (Component child : panel.getComponents()) {
			if (child instanceof JPanel) {
				// Appel récursif pour parcourir aussi les composants des panneaux fils
				setPanelEnabled((JPanel) child, enabled);
			} 
			else {
				child.setEnabled(enabled);
			}
		}
	}

	/**
	 * Nothing in this panel holds a selection to clear.
	 */
	@Override
	public void clearSelections() {
	}
	
	/**
	 * Only one view type is offered, and it is also the default below.
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_REAL_VIEW;
	}


	/**
	 * Derives the drawing bounds from the terrain and foundation levels. scale is 0 without soil
	 * layers; otherwise it is the final level of the additional layer minus the level of the first
	 * layer (shearing properties origin) or of the last layer. The foundation drawing height is a
	 * third of that: a final level of 2 and a reference layer at -4 give scale 6 and height 2. The
	 * top is the highest of the additional layer's two levels and the foundation base plus that
	 * height.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		final double scale = variant.getTerrain().getSoilLayerCount() == 0 ? 0.0 : variant.getTerrain().getAdditionalLayerFinalCotation() - (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0) : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1));
		final double foundationHeight = 5 * scale / 15;
		final double maximumCotation = Tools.max(variant.getTerrain().getAdditionalLayerInitialCotation(), variant.getTerrain().getAdditionalLayerFinalCotation(), variant.getFoundation().getBaseCotation() + foundationHeight);
		
		// rightOffset uses the last layer's level when the terrain is not empty and the reference
		// level otherwise; the bounds then get 0 and 27 plus that offset, followed by the lower
		// level (the additional layer's initial level for an empty terrain, else the same layer
		// chosen for scale) and the computed top.
		final double rightOffset = !variant.getTerrain().isEmpty() ? variant.getTerrain().getAdditionalLayerFinalCotation() - variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getAdditionalLayerInitialCotation() - variant.getTerrain().getReferenceCotation();
		
		return CoordinateSystemInfoBuilder.instance().
				setCoordinateSystemType(CoordinateSystemType.VERTICAL).
				setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.N_A).
				setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS).
				setHorizontalLabel("X").
				setVerticalLabel("Z").
				setGraphicalBounds(new DefaultGraphicalBounds(0, 27 + rightOffset, variant.getTerrain().isEmpty() ? variant.getTerrain().getAdditionalLayerInitialCotation() : variant.getDimensioningDataOrigin() == DimensioningDataOrigin.SHEARING_PROPERTIES ? variant.getTerrain().getCotationAt(0) : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1), maximumCotation)).
				build();
	}
	
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * Actualise les champs du panneau de saisie.
	 */
	@Override
  public void updateDataPanel() {
		// Re-reads every framework-dependent text because the framework can change after the panel
		// was built, which the constructor alone would not reflect.
		setTitle(Resource.getLabel(variant.getRegulatoryFramework() != RegulatoryFramework.EC7 ? "panel_data_chargements_fondsup" : "panel_data_chargements_fondsup_ec7"));
		mainPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(variant.getRegulatoryFramework() != RegulatoryFramework.EC7 ? "cas_charge_fondsup_impression" : "cas_charge_fondsup_impression_ec7")));
		
		// The foundation weight is per linear metre (kN/ml) for a FLAKED foundation and a total
		// force (kN) for all other types.
		if (variant.getFoundation().getFoundationType() == FoundationType.FLAKED) {
			labelWeight.setText(Resource.getLabel("poids_propre_semelle") + " (kN/ml)*");
		}
		else {
			labelWeight.setText(Resource.getLabel("poids_propre_semelle") + " (kN)*");
		}
		
		seismicPanel.setVisible(variant.getRegulatoryFramework() == RegulatoryFramework.EC7);
		// Only the load level spinner is refreshed from the variant, and through this setter so
		// the change listener, which writes back into the variant and notifies, is not fired.
		loadLevelSpinner.setValueWithoutNotifyingChangeListeners(variant.getLoadLevel());
		
		mainPanel.revalidate();
		mainPanel.repaint();
  }
	
	/**
	 * Indique si les champs de saisie du composant sont réellement 
	 * remplis.
	 * 
	 * PRÉREQUIS:
	 *   - Le poids propre de la semelle doit être positif ou nul et il
	 *     faut au moins un chargement.
	 *   - Pour tous les chargements comportant un mL
	 *     on doit avoir (Vd non nul ou Mbd non nul ou Mld non nul)
	 *     et pour tous les autres chargements on doit avoir
	 *     (Vd non nul ou Mbd non nul).
	 *   - Pour tous les chargements on doit avoir e/b < 1/2, et e/l < 1/2
	 *     pour les semelles rectangulaires et carrées.
	 *     (e = MTotb/(Vd+p0*P0N), b est la largeur de la fondation,
	 *     MTotb = Mbd+Hbd*(z0-zbase), p0 est le poids propre de la semelle,
	 *     P0N est le coefficient appliqué à p0 pour le chargement, zbase est
	 *     la cote d'assiette de la semelle).
	 *   - De même, |Mbd/(Vd+p0*P0N)| (et |Mld/(Vd+p0*P0N)| pour les semelles
	 *     rectangulaires et carrées) doit rester inférieur à la moitié de la
	 *     dimension correspondante de la semelle.
	 * 
	 * En plus, si nous sommes dans le cas EC7, pour tous les chargements,
	 * Il faut que la combinaison soit sélectionnée.
	 * 
	 * Si l'utilisateur a coché la case EC8.5 (donc dans le cas EC7):
	 *  - Il faut au moins un chargement SISMIQUE.
	 *  - Le facteur de modèle sismique doit être supérieur ou égal à 1.
	 *  - L'accélération sismique doit être supérieure ou égale à 0.
	 *  - Pour un comportement frottant, l'angle de frottement
	 *    sismique doit être positif ou nul.
	 *  - Pour un comportement consistant, la résistance au cisaillement
	 *    sismique et le poids volumique total doivent être positifs ou nuls.
	 * 
	 * @return true si les champs de saisie du composant sont réellement remplis.
	 */
	@Override
  public boolean isCorrectlyFilled() {
		// Checks run in order and stop at the first failure: foundation weight, at least one load,
		// then per load the combination, non-zero forces and eccentricity, and finally the EC7
		// seismic settings.
		if (   variant.getFoundationWeight() < 0) {
			return false;
		}
		if (variant.getNbChargements() == 0) {
			return false;
		}
		boolean hasSeismicLoad = false;
		for (int i = 0; i < variant.getNbChargements(); i++) {
			final Load load = variant.getChargement(i);
			// Under EC7 a load with no combination fails at once; seismic loads are only counted
			// under EC7, so hasSeismicLoad stays false in other frameworks.
			if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) {
				if (load.getCombination() == null) {
					return false;
				}
				if (load.getCombination() == Combination.ELU_SISMIQUES) {
					hasSeismicLoad = true;
				}
			}
			// Foundation types that can have an mL moment accept a load whose only non-zero value
			// is Mld; the other types need a non-zero Vd or Mbd.
			if (variant.getFoundation().getFoundationType().canHaveMl()) {
				if (   (load.getVd() == 0.0)
					     && (load.getMbd() == 0.0)
							 && (load.getMld() == 0.0)) {
					return false;
				}
			}
			else {
				if (   (load.getVd() == 0.0)
					     && (load.getMbd() == 0.0)) {
					return false;
				}
			}
			final double z0 = variant.getLoadLevel();
			final double zbase = variant.getFoundation().getBaseCotation();
      // Moment about b at the base: Mbd plus Hbd times the lever arm from load level to base. With
      // Mbd 10, Hbd 2, z0 1 and zbase -1, mtotb is 14; with Vd 100, weight 20 and coefficient 1
      // the divisor is 120 and eb is about 0.117, below b/2 = 1 for a width of 2.
      final double mtotb = load.getMbd()+load.getHbd()*(z0-zbase);
      final double p0 = variant.getFoundationWeight();
      final double p0Weight = load.getCoefP0();
      // eb is taken with its sign, so a negative moment always passes the b/2 test here; the
      // absolute-value tests further down also bound the moment magnitude.
      final double eb = mtotb/(load.getVd()+p0*p0Weight);
      final double b;
      if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) {
        b = variant.getFoundation().getWidth();
      }
      else if (variant.getFoundation().getFoundationType() == FoundationType.SQUARE) {
        b = variant.getFoundation().getSquareLength();
      }
      else if (variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR) {
        b = variant.getFoundation().getDiameter();
      }
      else if (variant.getFoundation().getFoundationType() == FoundationType.FLAKED) {
        b = variant.getFoundation().getWidth();
      }
      else {
        // A foundation type not listed above gets b = 0, so any eccentricity of 0 or more fails
        // the test below.
        b = 0.0;
      }
      if (eb >= b/2) {
        return false;
      }
      // The second eccentricity, about the length, applies only to rectangular and square
      // foundations, using the length or the square side as the dimension.
      if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) {
        final double mtotl = load.getMld()+load.getHld()*(z0-zbase);
        final double el = mtotl/(load.getVd()+p0*p0Weight);
        if (el >= variant.getFoundation().getLength()/2) {
          return false;
        }
      }
      else if (variant.getFoundation().getFoundationType() == FoundationType.SQUARE) {
        final double mtotl = load.getMld()+load.getHld()*(z0-zbase);
        final double el = mtotl/(load.getVd()+p0*p0Weight);
        if (el >= variant.getFoundation().getSquareLength()/2) {
          return false;
        }
      }
      // These checks use only Mbd and Mld in absolute value, without the horizontal force term,
      // against half the matching dimension of each foundation type.
      if (variant.getFoundation().getFoundationType() == FoundationType.RECTANGULAR) {
        if (Math.abs(load.getMbd()/(load.getVd()+p0*p0Weight)) >= variant.getFoundation().getWidth()/2) {
          return false;
        }
        if (Math.abs(load.getMld()/(load.getVd()+p0*p0Weight)) >= variant.getFoundation().getLength()/2) {
          return false;
        }
      }
      else if (variant.getFoundation().getFoundationType() == FoundationType.SQUARE) {
        if (Math.abs(load.getMbd()/(load.getVd()+p0*p0Weight)) >= variant.getFoundation().getSquareLength()/2) {
          return false;
        }
        if (Math.abs(load.getMld()/(load.getVd()+p0*p0Weight)) >= variant.getFoundation().getSquareLength()/2) {
          return false;
        }
      }
      else if (variant.getFoundation().getFoundationType() == FoundationType.FLAKED) {
        if (Math.abs(load.getMbd()/(load.getVd()+p0*p0Weight)) >= variant.getFoundation().getWidth()/2) {
          return false;
        }
      }
      else if (variant.getFoundation().getFoundationType() == FoundationType.CIRCULAR) {
        if (Math.abs(load.getMbd()/(load.getVd()+p0*p0Weight)) >= variant.getFoundation().getDiameter()/2) {
          return false;
        }
      }
		}

		// The following checks apply only under EC7 with the EC8.5 box ticked: at least one
		// ELU_SISMIQUES load, a model factor of at least 1 and a non-negative acceleration.
		if (   (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) && variant.getEC85Check() && !hasSeismicLoad) {
			return false;
		}
		
		if (   (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) && variant.getEC85Check() && variant.getSeismicModelFactor() < 1) {
			return false;
		}
		
		if (   (variant.getRegulatoryFramework() == RegulatoryFramework.EC7) && variant.getEC85Check() && variant.getSeismicAcceleration() < 0) {
			return false;
		}
		
		// Only the parameters of the selected behavior are checked: friction angle for rubbing,
		// shear stiffness and volumic weight for consistent.
		if (   variant.getRegulatoryFramework() == RegulatoryFramework.EC7 
				&& variant.getEC85Check() 
				&& variant.getSeismicBehavior() == SeismicBehavior.RUBBING_BEHAVIOR 
				&& variant.getSeismicFrictionAngle() < 0) {
			
			return false;
		}
		
		if (   variant.getRegulatoryFramework() == RegulatoryFramework.EC7 
				&& variant.getEC85Check() 
				&& variant.getSeismicBehavior() == SeismicBehavior.CONSISTENT_BEHAVIOR 
				&& (variant.getSeismicShearingStiffness() < 0 || variant.getTotalVolumicWeight() < 0)) {
			
			return false;
		}
		
		return true;
  }
	
	/**
	 * Renvoie le tooltip indiquant une erreur.
	 * @return le tooltip indiquant une erreur.
	 */
	@Override
  public String getErrorTooltip() {
	  // The same error tooltip is returned whichever check failed.
	  return Resource.getLabel("tip_fondsup_onglet_chargement");
  }
	
	/**
	 * Renvoie le PrintShot des data (impression).
	 * @return le PrintShot des data (impression).
	 */
	@Override
  public GraphicsPrintShot<FondsupVariant> getGraphicsPrintShot() {
	  // The print shot takes the current object visibilities and view type from the main frame's
	  // graphical panel, so it prints what that panel currently shows.
	  return new FondsupGraphicsPrintShot(variant, this, 
	      MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
  }

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// Both the terrain and the foundation are always visible in this panel's view.
		return new SmartList<FoxtaObjectVisibility>().
				add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true)).
				add2(new DefaultFoxtaObjectVisibility(variant.getFoundation(), true));
	}

  @Override
  public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
    // No hover information is given for any point or view type.
    return null;
  }

  @Override
  public JPanel getConfigurationPanel(ViewType viewType) {
    // This panel offers no configuration panel for any view type.
    return null;
  }
  
  
  /**
   * Renders a null combination as the "veuillez_choisir" label text with the same tooltip, so a
   * missing choice stands out; a set combination keeps the default text and uses its toString as
   * tooltip.
   */
  private static class CombinationTableCellRenderer extends DefaultTableCellRenderer {
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      final JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      if (value == null) {
        label.setText(Resource.getLabel("veuillez_choisir"));
        label.setToolTipText(Resource.getLabel("veuillez_choisir"));
      }
      else {
        label.setToolTipText(value.toString());
      }
      return label;
    };
  };
  
  /**
   * Does the same as the table renderer for the drop-down list, so the empty first entry of the
   * combo box reads as the "veuillez_choisir" label rather than blank.
   */
  private static class CombinationListCellRenderer extends DefaultListCellRenderer {
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      final JLabel label = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (value == null) {
        label.setText(Resource.getLabel("veuillez_choisir"));
        label.setToolTipText(Resource.getLabel("veuillez_choisir"));
      }
      else {
        label.setToolTipText(value.toString());
      }
      return label;
    }
  }



}
