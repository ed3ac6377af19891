/*
 * Builds the Swing tab that edits the consolidation settings of a Tasseldo variant. It also gives
 * the graphical panel its view types, drawing bounds and the renderers for load entities and
 * calculation points. The constructor reads each variant property to set the starting state of a
 * widget, then attaches a listener that writes the widget's value back into that same property.
 * Most of these listeners also call notifyInputPanel. The 'activate consolidation' check box gates
 * the enabled state of the other controls, and the drainage check box also gates the two diameter
 * spinners; updateDataPanel applies the same gating again from the variant's current state. For
 * drawing, the top view takes its bounds from all entity geometry, while the two front views use
 * only external-load entities and their z values.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ListPropertyUtils;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.SideLoadEntityRenderer;
import evrilio.foxta.business.foxtaobject.SurfaceEntityRenderer;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasseldo.ConsolidationSoilType;
import evrilio.foxta.business.module.tasseldo.DrainageType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasseldoGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;
import evrilio.property.ReadOnlyListProperty;

/**
 * Tab panel bound to one TasseldoVariant, which is held in the inherited field variant. The upper
 * half keeps the Swing controls and the variant's properties in step. The lower half answers the
 * graphical panel's questions about views, bounds and visible objects.
 */
public class TasseldoConsolidationDataPanel extends AbstractDataPanel<TasseldoVariant> {
	
	//******************************************************************************//
	//*                                   Attributs                                *//
	//******************************************************************************//
	
	/**
	 * Case à cocher 'Activer les dates de consolidation'.
	 */
	private final JCheckBox consolidationEnabledCheckBox;
	
	/**
	 * Case à cocher 'Temps de reconsolidation instantané'.
	 */
	private final JCheckBox instantaneousReconsolidationTimeCheckBox;

	/**
	 * Case à cocher 'consolidation sous contraintes'.
	 */
	private final JCheckBox constraintConsolidationCheckBox;

	/**
	 * Case à cocher 'Mise en place d'un système de drainage'.
	 */
	private final JCheckBox drainageEnabledCheckBox;

	/**
	 * Liste déroulante 'Conditions de drainage'.
	 */
	private final GUIFactory.PJComboBox<DrainageType> drainageConditions;
	
	/**
	 * Spinner 'Delta t'.
	 */
	private final GUIFactory.PJSpinner consolidationStepTimeSpinner;
	
	/**
	 * Spinner 'T final'.
	 */
	private final GUIFactory.PJSpinner consolidationFinalTimeSpinner;
	
	/**
	 * Spinner 'T 1'.
	 */
	private final GUIFactory.PJSpinner consolidationFirstIntermediateTimeSpinner;
	
	/**
	 * Spinner 'T 2'.
	 */
	private final GUIFactory.PJSpinner consolidationSecondIntermediateTimeSpinner;
	
	/**
	 * Spinner 'T 3'.
	 */
	private final GUIFactory.PJSpinner consolidationThirdIntermediateTimeSpinner;
	
	/**
	 * Spinner 'T 4'.
	 */
	private final GUIFactory.PJSpinner consolidationFourthIntermediateTimeSpinner;
 
	/**
	 * Table des paramètres 'Dates de consolidation'
	 */
	private final DynamicXTable soilTable;
	
	/**
	 * Scrollpane de la table des paramètres 'Dates de consolidation'
	 */
	private final JScrollPane soilTableScrollPane;
	
	/**
	 * Boutons de la table des paramètres 'Dates de consolidation'
	 */
	private final ARMIEButtonsPanel soilTableButtons;
	
	/**
	 * Spinner 'diamètre du maillage (m)'
	 */
	private final GUIFactory.PJSpinner drainageMeshDiameterSpinner;

	/**
	 * Spinner 'diamètre équivalent du drain (m)'
	 */
	private final GUIFactory.PJSpinner equivalentDrainageDiameterSpinner;
	
	/**
	 * Liste déroulante 'Option' (solution couplée / non couplée).
	 */
	private final GUIFactory.PJComboBox<String> optionConsolidationCheckBox;
	
	/**
	 * Opens the drainage help image. Its enabled state follows the consolidation flag, both in the
	 * master check box listener and in updateDataPanel.
	 */
	private final JButton drainHelpButton;
	
	
	//******************************************************************************//
	//*                                  Constructeurs                             *//
	//******************************************************************************//

	/**
	 * Constructeur de l'onglet des dates de consolidation.</br>
	 *
	 * @param tasseldoVariant - la variante Tasseldo.
	 */
	public TasseldoConsolidationDataPanel(final TasseldoVariant tasseldoVariant) {
		
		// The parent constructor receives the tab title and the variant. Every listener below
		// reads the inherited field variant, so this call must come before any of them.
		super(Resource.getLabel("panel_data_dates_consolidation_2"),tasseldoVariant);
		
		// Génération de l'inputPanel de l'option de calcul "Tassements par Tasseldo'
		JPanel optionPanel = new JPanel();
		// Vertical stack of rows: the activation row, the consolidation-type row and the
		// drainage-conditions row.
		optionPanel.setLayout(new BoxLayout(optionPanel, BoxLayout.Y_AXIS));
		optionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("options_generales")));		
		
		// Ajout de la case à cocher 'Activer les dates de consolidation'
		consolidationEnabledCheckBox = new JCheckBox(Resource.getLabel("activer_dates_consolidation"));
		// The starting state comes from the variant. setSelected fires no ActionEvent, so the
		// listener below does not run here.
		consolidationEnabledCheckBox.setSelected(variant.consolidationEnabledProperty().get());
		// The listener uses fields that are assigned further down in this constructor. It only
		// runs on a user action after construction has finished, so those fields are set by then.
		consolidationEnabledCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// The property is written first, and every line below reads it back. This makes
				// the enabled states follow the stored value rather than the widget.
				variant.consolidationEnabledProperty().set(consolidationEnabledCheckBox.isSelected());
				optionConsolidationCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
				instantaneousReconsolidationTimeCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
				drainageConditions.setEnabled(variant.consolidationEnabledProperty().get());
				constraintConsolidationCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
				drainageEnabledCheckBox.setEnabled(variant.consolidationEnabledProperty().get());
				consolidationStepTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
				consolidationFinalTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
				consolidationFirstIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
				consolidationSecondIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
				consolidationThirdIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
				consolidationFourthIntermediateTimeSpinner.setEnabled(variant.consolidationEnabledProperty().get());
				drainHelpButton.setEnabled(variant.consolidationEnabledProperty().get());
				// The soil table is hidden rather than disabled, so it takes no space while
				// consolidation is off.
				soilTableScrollPane.setVisible(variant.consolidationEnabledProperty().get());
				soilTableButtons.setEnabled(variant.consolidationEnabledProperty().get());
				// Both diameter spinners need both flags. For example, consolidation on with
				// drainage off leaves them disabled while the other controls become enabled.
				drainageMeshDiameterSpinner.setEnabled(variant.consolidationEnabledProperty().get()
														&& drainageEnabledCheckBox.isSelected());
				equivalentDrainageDiameterSpinner.setEnabled(variant.consolidationEnabledProperty().get()
				&& drainageEnabledCheckBox.isSelected());
				// Called once, after all enabled states have been updated.
				notifyInputPanel();
			}
		});
		
		// Ajout de la liste déroulante 'Option'
		optionConsolidationCheckBox = GUIFactory.createComboBox(new String[]{Resource.getLabel("solution_couple"), Resource.getLabel("solution_non_couple")});
		// Changing the selection fires a DESELECTED event for the old item and a SELECTED event
		// for the new one. Returning on DESELECTED means the property is written only once per
		// change.
		optionConsolidationCheckBox.addItemListener(evt -> {
			if(evt.getStateChange() == ItemEvent.DESELECTED) return;
			// The second entry (index 1, the uncoupled solution label) stores true, and the first
			// entry stores false.
			variant.consolidationCalculationProperty().set(optionConsolidationCheckBox.getSelectedIndex() == 1);
			notifyInputPanel();
		});

		// The item listener is already attached at this point. If this call changes the selection,
		// the listener runs during construction: it writes back the value just read and calls
		// notifyInputPanel.
		optionConsolidationCheckBox.setSelectedIndex(variant.consolidationCalculationProperty().get() ? 1:0);
		
		// WrapLayout with LEFT alignment keeps the check box and the combo box on one left-aligned
		// row. The row can wrap when the panel is narrow.
		JPanel consolidationEnabledPanel = new JPanel(new WrapLayout(WrapLayout.LEFT));
		consolidationEnabledPanel.add(consolidationEnabledCheckBox);
		consolidationEnabledPanel.add(Box.createHorizontalStrut(10));
		consolidationEnabledPanel.add(optionConsolidationCheckBox);
		optionPanel.add(consolidationEnabledPanel);
				
		// Ajout de la case à cocher 'Consolidation instantannée'
		instantaneousReconsolidationTimeCheckBox = new JCheckBox(Resource.getLabel("temps_reconsolidation_instantane"));
		instantaneousReconsolidationTimeCheckBox.setSelected(variant.instantaneousReconsolidationTimeProperty().get());
		// Reading the master check box is enough here, because it was set from
		// consolidationEnabledProperty a few lines above.
		instantaneousReconsolidationTimeCheckBox.setEnabled(consolidationEnabledCheckBox.isSelected());
		instantaneousReconsolidationTimeCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Writes the flag and notifies. This box has no dependent controls.
				variant.instantaneousReconsolidationTimeProperty().set(instantaneousReconsolidationTimeCheckBox.isSelected());
				notifyInputPanel();
			}
		});
		
		constraintConsolidationCheckBox = new JCheckBox(Resource.getLabel("consolidation_contraintes"));
		// Same pattern as the box above: the initial value comes from the variant, the enabled
		// state from the master box, and the listener writes back and notifies.
		constraintConsolidationCheckBox.setSelected(variant.constraintConsolidationProperty().get());
		constraintConsolidationCheckBox.setEnabled(consolidationEnabledCheckBox.isSelected());
		constraintConsolidationCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variant.constraintConsolidationProperty().set(constraintConsolidationCheckBox.isSelected());
				notifyInputPanel();
			}
		});
		
		drainageEnabledCheckBox = new JCheckBox(Resource.getLabel("mise_place_systeme_drain"));
		// The value set here is also read by the diameter spinners and updateDataPanel, which
		// decide their enabled state from this box's selection.
		drainageEnabledCheckBox.setSelected(variant.drainageEnabledProperty().get());
		drainageEnabledCheckBox.setEnabled(consolidationEnabledCheckBox.isSelected());
		drainageEnabledCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				variant.drainageEnabledProperty().set(drainageEnabledCheckBox.isSelected());
				// Reads the master check box here, while the master listener reads the property.
				// The two agree because the master listener writes the property from that same
				// box.
				drainageMeshDiameterSpinner.setEnabled( consolidationEnabledCheckBox.isSelected()
														&& drainageEnabledCheckBox.isSelected());
				equivalentDrainageDiameterSpinner.setEnabled( consolidationEnabledCheckBox.isSelected()
										&& drainageEnabledCheckBox.isSelected());
				notifyInputPanel();
			}
		});

		// The second options row groups the three consolidation-type check boxes.
		JPanel consolidationTypePanel = new JPanel(new WrapLayout(WrapLayout.LEFT));
		consolidationTypePanel.add(instantaneousReconsolidationTimeCheckBox);
		consolidationTypePanel.add(constraintConsolidationCheckBox);
		consolidationTypePanel.add(drainageEnabledCheckBox);
		optionPanel.add(consolidationTypePanel);
		
		// Ajout de la liste déroulante 'Conditions de drainage'
		this.drainageConditions = GUIFactory.createComboBox(DrainageType.class);
		// The DESELECTED filter has the same purpose as for the option combo box. getSelectedItem2
		// returns the selected entry typed as a DrainageType.
		drainageConditions.addItemListener(evt -> {
			if(evt.getStateChange() == ItemEvent.DESELECTED) return;
			variant.drainageTypeProperty().set(drainageConditions.getSelectedItem2());
			notifyInputPanel();
		});
		// Runs after the listener is attached, so a change of selection here writes the same type
		// back and notifies.
		drainageConditions.setSelectedItem2(variant.drainageTypeProperty().get());
		
		// Bouton d'aide sur les conditions de drainage
		this.drainHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		drainHelpButton.setToolTipText(Resource.getLabel("aide_tasseldo_drainage"));
		// Shows a non-blocking image dialog. The image is the French one only when the manager's
		// language is exactly "FR"; any other value gets the English image.
		drainHelpButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasseldo_drainage",
						false,MainFrame.getMainFrame().getManager().getLangue().equals("FR")
						? Images.TASSELDO_DRAINAGE_FR.getIcon(1).getImage()
						: Images.TASSELDO_DRAINAGE_EN.getIcon(1).getImage());
			}
		});
		
		// Third options row: the label, the drainage type combo box and its help button.
		JPanel drainageTypePanel = new JPanel(new WrapLayout(WrapLayout.LEFT));
		drainageTypePanel.add(new JLabel(Resource.getLabel("conditions_drainage")));
		drainageTypePanel.add(drainageConditions);
		drainageTypePanel.add(drainHelpButton);
		optionPanel.add(drainageTypePanel);
		
		// BorderLayout panel: the time spinners go NORTH, the soil table CENTER and the table
		// buttons SOUTH.
		JPanel consolidationPanel = new JPanel(new BorderLayout());
		consolidationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_dates_consolidation_2")));

		JPanel consolidationDefinitionPanel = new JPanel();
		consolidationDefinitionPanel.setLayout(new BoxLayout(consolidationDefinitionPanel, BoxLayout.Y_AXIS));
		// The 10-pixel bottom margin separates the spinner rows from the table below.
		consolidationDefinitionPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		consolidationPanel.add(consolidationDefinitionPanel, BorderLayout.NORTH);
		
		// LignePanel 1
		JPanel firstLinePanel = new JPanel(new WrapLayout(WrapLayout.LEFT));
		// The first row holds only the time-step spinner.
		consolidationDefinitionPanel.add(firstLinePanel);
		
		// Ajout du spinner Delta_t
		this.consolidationStepTimeSpinner = GUIFactory.createSpinnerNum(variant.consolidationStepTimeProperty().get(), 0d, 1.E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		// Each time spinner is created with a range of 0 to 1e10, a step of 1 and a zero-decimal
		// formatter. Its preferred size is fixed so the rows line up.
		consolidationStepTimeSpinner.setPreferredSize(new Dimension(100,28));
		consolidationStepTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		// This listener only writes the property into the variant. It does not call
		// notifyInputPanel, unlike the diameter spinners.
		consolidationStepTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.consolidationStepTimeProperty().set((Double)consolidationStepTimeSpinner.getValue());
			}
		});
		// The label and spinner are wrapped by the helper, which gives each label the same fixed
		// width.
		firstLinePanel.add(getStandardisedJLabelAndJSPinner(Resource.getLabel("delta_t_jour"), consolidationStepTimeSpinner));		
		
		// LignePanel 2
		JPanel secondLinePanel = new JPanel(new WrapLayout(WrapLayout.LEFT));
		// The second row holds T1 to T4 and then T final. T final is added last, so it appears
		// after T4.
		consolidationDefinitionPanel.add(secondLinePanel);
		
		// Ajout du spinner 'T 1'
		this.consolidationFirstIntermediateTimeSpinner = GUIFactory.createSpinnerNum(variant.consolidationFirstIntermediateTimeProperty().get(), 0d, 1.E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0); 
		consolidationFirstIntermediateTimeSpinner.setPreferredSize(new Dimension(100,28));
		consolidationFirstIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationFirstIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.consolidationFirstIntermediateTimeProperty().set((Double)consolidationFirstIntermediateTimeSpinner.getValue());
			}
		});
		// Same label-and-spinner layout as the time-step row.
		secondLinePanel.add(getStandardisedJLabelAndJSPinner(Resource.getLabel("t_1_jour"), consolidationFirstIntermediateTimeSpinner));		
		
		// Ajout du spinner 'T 2'
		this.consolidationSecondIntermediateTimeSpinner = GUIFactory.createSpinnerNum(variant.consolidationSecondIntermediateTimeProperty().get(), 0d, 1.E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationSecondIntermediateTimeSpinner.setPreferredSize(new Dimension(100,28));
		consolidationSecondIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationSecondIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.consolidationSecondIntermediateTimeProperty().set((Double)consolidationSecondIntermediateTimeSpinner.getValue());
			}
		});
		secondLinePanel.add(getStandardisedJLabelAndJSPinner(Resource.getLabel("t_2_jour"), consolidationSecondIntermediateTimeSpinner));		

		// Ajout du spinner 'T 3'
		this.consolidationThirdIntermediateTimeSpinner = GUIFactory.createSpinnerNum(variant.consolidationThirdIntermediateTimeProperty().get(), 0d, 1.E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationThirdIntermediateTimeSpinner.setPreferredSize(new Dimension(100,28));
		consolidationThirdIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationThirdIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.consolidationThirdIntermediateTimeProperty().set((Double)consolidationThirdIntermediateTimeSpinner.getValue());
			}
		});
		secondLinePanel.add(getStandardisedJLabelAndJSPinner(Resource.getLabel("t_3_jour"), consolidationThirdIntermediateTimeSpinner));		
		
		// Ajout du spinner 'T 4'
		this.consolidationFourthIntermediateTimeSpinner = GUIFactory.createSpinnerNum(variant.consolidationFourthIntermediateTimeProperty().get(), 0d, 1.E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		consolidationFourthIntermediateTimeSpinner.setPreferredSize(new Dimension(100,28));
		consolidationFourthIntermediateTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationFourthIntermediateTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.consolidationFourthIntermediateTimeProperty().set((Double)consolidationFourthIntermediateTimeSpinner.getValue());
			}
		});
		secondLinePanel.add(getStandardisedJLabelAndJSPinner(Resource.getLabel("t_4_jour"), consolidationFourthIntermediateTimeSpinner));		

		// Ajout du spinner 'T final'
		this.consolidationFinalTimeSpinner = GUIFactory.createSpinnerNum(variant.consolidationFinalTimeProperty().get(), 0d, 1.E10, 1d, 100, GUIFactory.DECIMAL_FORMATTER_0);
		// T final gets the same range, step, size and enabled rule as the intermediate times.
		consolidationFinalTimeSpinner.setPreferredSize(new Dimension(100,28));
		consolidationFinalTimeSpinner.setEnabled(consolidationEnabledCheckBox.isSelected());
		consolidationFinalTimeSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Only writes the property, like the other time spinners.
				variant.consolidationFinalTimeProperty().set((Double)consolidationFinalTimeSpinner.getValue());
			}
		});
		secondLinePanel.add(getStandardisedJLabelAndJSPinner(Resource.getLabel("t_final_jour"), consolidationFinalTimeSpinner));		
		
		// Ajout du tableau de dates de consolidation
		TasseldoConsolidationTableModel model = new TasseldoConsolidationTableModel(variant);
		// The table model wraps the variant, so edits in the table go to the variant through the
		// model.
		this.soilTable = new DynamicXTable(model);
		// Runs on every model change, for example a row added or removed through the buttons
		// below. It revalidates the table and its scroll pane, scrolls to the first row, then
		// notifies.
		model.addTableModelListener(new TableModelListener() {

			@Override
			public void tableChanged(TableModelEvent e) {
				soilTable.revalidate();
				try {
					// Any exception from scrolling is swallowed, so the revalidation and
					// notification below still run.
					soilTable.scrollRowToVisible(0);
				}
				catch(Exception z) {}
				soilTableScrollPane.revalidate();
				notifyInputPanel();
			}
		});

		// Renderers are picked by column class: Double cells use a renderer built from the model,
		// Integer cells are centred, and String cells are left-aligned.
		soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		// Double cells use SmartCellEditor. Soil-type cells are edited with a combo box listing
		// the ConsolidationSoilType values.
		soilTable.setDefaultEditor(Double.class, new SmartCellEditor());
		soilTable.setDefaultEditor(ConsolidationSoilType.class, new DefaultCellEditor(GUIFactory.createComboBox(ConsolidationSoilType.class)));
		soilTable.setMinimumSize(new Dimension(350,50));
		
		// Ajout du tableau dans un scroll Pane
		soilTableScrollPane = new JScrollPane(soilTable);
		// Starts hidden when consolidation is off, matching the visibility rule in the master
		// listener and updateDataPanel.
		soilTableScrollPane.setVisible(consolidationEnabledCheckBox.isSelected());
		soilTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		consolidationPanel.add(soilTableScrollPane, BorderLayout.CENTER);
		// A preferred height of 200 and a maximum of 300 keep the table from taking up the whole
		// vertical stack.
		soilTableScrollPane.setPreferredSize(new Dimension(350, 200));
		soilTableScrollPane.setMaximumSize(new Dimension(2000, 300));
		
		// Panel de stockage des boutons de la table des dates de consolidation
			JPanel buttonPanel = new JPanel(new BorderLayout());
			// Below the table: the help button goes WEST and the add and remove buttons go EAST.
			consolidationPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		// Ajout des boutons de la table des dates de consolidation
			soilTableButtons = new ARMIEButtonsPanel(0, false, true, false, false);
			// The two tooltips are for adding and removing a date row.
			soilTableButtons.setTooltips(Resource.getLabel("ajoute_date"), Resource.getLabel("supprime_date"));
			buttonPanel.add(soilTableButtons, BorderLayout.EAST);
			
		// Help-Button
			JButton helpCrButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_charges_tasseldo");
			// Unlike the drainage help buttons, this one passes an already resolved label as the
			// dialog title. The image is again picked by whether the language is "FR".
			helpCrButton.addActionListener(evt -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), Resource.getLabel("aide_rapport_consolidation"), false,
						MainFrame.getMainFrame().getManager().getLangue().equals("FR")
								? Images.AIDE_CR_TASSELDO.getIcon(1).getImage()
								: Images.AIDE_CR_TASSELDO_EN.getIcon(1).getImage()));
			// Placing this button WEST keeps it at the opposite end from the table buttons.
			buttonPanel.add(helpCrButton, BorderLayout.WEST);
		// Listeners des boutons
		soilTableButtons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
					// Opens the advanced editor on this table, with this panel as its owner. When
					// the constructor call returns, the same refresh as the model listener runs,
					// plus a repaint of the whole tab.
					new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, TasseldoConsolidationDataPanel.this);						
						soilTable.revalidate();
						try {
							soilTable.scrollRowToVisible(0);
						}
						catch(Exception z) {}
						soilTableScrollPane.revalidate();
						TasseldoConsolidationDataPanel.this.repaint();
						notifyInputPanel();
			}
		});
		
		// Links the button panel to the table and gives it a display label.
		soilTableButtons.setTable(soilTable,Resource.getLabel("table_consolidation"));
		// The buttons follow the consolidation flag in the same way as the other controls.
		soilTableButtons.setEnabled(consolidationEnabledCheckBox.isSelected());
		
		// Panneau qui va enfermer les parametres suivants :
		// "diamètre de maillage" et "diamètre équivalent du drain"
		JPanel drainagePanel = new JPanel(null);
		// The null layout passed to the constructor is replaced here by a vertical BoxLayout,
		// which can only be built once the panel exists.
		drainagePanel.setLayout(new BoxLayout(drainagePanel, BoxLayout.Y_AXIS));
		drainagePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("systeme_drainage")));
		// A fixed preferred height of 120 leaves room for the two diameter rows inside the titled
		// border.
		drainagePanel.setPreferredSize(new Dimension(350, 120));
		// Ajoute 'diamètre de maillage'
		// Panneau qui va englober le spinner 'diamètre de maillage'
		JPanel drainageMeshDiameterPanel = new JPanel();
		// Outer FlowLayout panel that keeps the inner row at its preferred size.
		drainageMeshDiameterPanel.setPreferredSize(new Dimension(400, 28));

		JPanel drainageMeshDiameterInnerPanel = new JPanel(new BorderLayout());
		drainageMeshDiameterInnerPanel.setPreferredSize(new Dimension(422, 28));

		JLabel drainageMeshDiameterLabel = new JLabel(Resource.getLabel("diametre_maillage_m"));
		// The label width of 270 matches the equivalent-diameter label below, so both spinners
		// start at the same x position.
		drainageMeshDiameterLabel.setPreferredSize(new Dimension(270,24));
		
		drainageMeshDiameterInnerPanel.add(drainageMeshDiameterLabel, BorderLayout.WEST);
		
		JButton helpButton2 = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton2.setToolTipText(Resource.getLabel("aide_tasseldo_deqmesh"));
		// Opens the mesh-diameter help image. The image is French only when the language is
		// exactly "FR"; the title is passed as a key string.
		helpButton2.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_tasseldo_deqmesh",
						false,MainFrame.getMainFrame().getManager().getLangue().equals("FR")
						? Images.TASSELDO_DEQMESH_FR.getIcon(1).getImage()
						: Images.TASSELDO_DEQMESH_EN.getIcon(1).getImage());
			}
		});
		
		// A GridLayout with one row and a nonzero row count creates as many columns as components.
		// With the strut and the button, that gives two equal cells, so the button sits in the
		// right-hand cell.
		JPanel tempPanel = new JPanel(new GridLayout(1,1));		//Panel qui sert à placer le bouton d'aide à droite du spinner
		tempPanel.add(Box.createHorizontalStrut(12));
		tempPanel.add(helpButton2);
		drainageMeshDiameterInnerPanel.add(tempPanel, BorderLayout.EAST);
		
		// The diameter spinners go from 0 to 1e10 in steps of 0.5 and show two decimals, while the
		// time spinners step by 1 with no decimals.
		drainageMeshDiameterSpinner = GUIFactory.createSpinnerNum(variant.drainageMeshDiameterProperty().get(), 0d,1.E10,   0.5d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		drainageMeshDiameterSpinner.setPreferredSize(new Dimension(100, 28));
		drainageMeshDiameterSpinner.setMaximumSize(new Dimension(100,28));
		// Enabled only when both consolidation and drainage are on, the same rule used in both
		// check box listeners.
		drainageMeshDiameterSpinner.setEnabled(consolidationEnabledCheckBox.isSelected() && drainageEnabledCheckBox.isSelected());
		// Unlike the time spinners, each change here also calls notifyInputPanel.
		drainageMeshDiameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				variant.drainageMeshDiameterProperty().set((Double) drainageMeshDiameterSpinner.getValue());
				notifyInputPanel();
			}
		});
		// CENTER lets the spinner take the width between the label on the WEST and the help button
		// on the EAST.
		drainageMeshDiameterInnerPanel.add(drainageMeshDiameterSpinner, BorderLayout.CENTER);

		drainageMeshDiameterPanel.add(drainageMeshDiameterInnerPanel);
		drainagePanel.add(drainageMeshDiameterPanel);
		
		// Ajout 'Diamètre équivalent du drain'
		JPanel equivalentDrainageDiameterPanel = new JPanel();
		equivalentDrainageDiameterPanel.setPreferredSize(new Dimension(400,28));
		
		JPanel equivalentDrainageDiameterInnerPanel = new JPanel(new BorderLayout());
		JLabel equivalentDrainageDiameterLabel = new JLabel(Resource.getLabel("diametre_equivalent_drain_m"));
		// Same label width as the mesh diameter row.
		equivalentDrainageDiameterLabel.setPreferredSize(new Dimension(270,24));
		equivalentDrainageDiameterInnerPanel.add(equivalentDrainageDiameterLabel, BorderLayout.WEST);
		equivalentDrainageDiameterSpinner = GUIFactory.createSpinnerNum(variant.equivalentDrainageDiameterProperty().get(), 0d,1.E10,	0.5d, 100, GUIFactory.DECIMAL_FORMATTER_00);
		equivalentDrainageDiameterSpinner.setPreferredSize(new Dimension(100,28));
		equivalentDrainageDiameterSpinner.setMaximumSize(new Dimension(100,28));
		// Same two-flag rule as the mesh diameter spinner.
		equivalentDrainageDiameterSpinner.setEnabled(consolidationEnabledCheckBox.isSelected() && drainageEnabledCheckBox.isSelected());
		equivalentDrainageDiameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Writes the value and notifies, like the mesh diameter spinner.
				variant.equivalentDrainageDiameterProperty().set((Double) equivalentDrainageDiameterSpinner.getValue());
				notifyInputPanel();
			}
		});
		equivalentDrainageDiameterInnerPanel.add(equivalentDrainageDiameterSpinner, BorderLayout.CENTER);
		equivalentDrainageDiameterPanel.add(equivalentDrainageDiameterInnerPanel);
		drainagePanel.add(equivalentDrainageDiameterPanel);
		
		// This panel uses JPanel's default FlowLayout, which ignores the EAST constraint. The
		// 52-pixel strut is therefore placed after the inner panel in flow order.
		equivalentDrainageDiameterPanel.add(Box.createHorizontalStrut(52), BorderLayout.EAST);

		// Stacks the three titled sections from top to bottom: general options, consolidation
		// dates and drainage system.
		JPanel totalPanel = new JPanel(null);
		totalPanel.setLayout(new BoxLayout(totalPanel, BoxLayout.Y_AXIS));
		totalPanel.add(optionPanel);
		totalPanel.add(consolidationPanel);
		totalPanel.add(drainagePanel);

		JPanel intermediatePanel = new JPanel(new BorderLayout());
		intermediatePanel.add(totalPanel, BorderLayout.CENTER);

		JPanel globalPanel = new JPanel(new BorderLayout());
		globalPanel.add(intermediatePanel, BorderLayout.CENTER);
		
		// The nested BorderLayout panels let the stack fill the CENTER of this tab.
		add(globalPanel, BorderLayout.CENTER);				
	}


	/**
	 * Renvoie un panel contenant un label suivi du spinner donné.
	 * @param aName: Le texte du label
	 * @param aSpinner: le spinner
	 * @return   Le panel construit 
	 */
	private JPanel getStandardisedJLabelAndJSPinner(String aName, JSpinner aSpinner) {
		// Uses JPanel's default FlowLayout. The label gets a fixed 100 by 28 size, so the spinners
		// in one row line up behind labels of equal width.
		JPanel surroundingPanel = new JPanel();
		JLabel label = new JLabel(aName);
		label.setPreferredSize(new Dimension(100,28));
		surroundingPanel.add(label);
		surroundingPanel.add(aSpinner);
		return surroundingPanel;
	}
	

	
	//******************************************************************************//
	//*                            Implémentation de DataPanel                     *//
	//******************************************************************************//
	
	@Override
	public void clearSelections() {
	}
	
	/**
	 * The order of the three views is top view, then the front view along X, then the front view
	 * along Y.
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>().add2(ViewType.GLOBAL_TOP_REAL_VIEW).add2(
				ViewType.GLOBAL_X_FRONT_REAL_VIEW).add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
	}
	
	@Override
	public ViewType getDefaultViewType() {
		// The top view is the default, and it is the only view that includes calculation points in
		// its bounds.
		return ViewType.GLOBAL_TOP_REAL_VIEW;
	}
	
	/**
	 * Builds the axes and bounds for one view. In the top view, bounds come from every entity's
	 * point or discretized nodes; in the front views, from external loads only, with their z
	 * value. Any view other than the top and X-front views is handled as the Y-front view.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType aViewType, VisibilityProvider aVisibilityProvider) {

		// Bounds start empty and grow by union in every view, then by the calculation points in
		// the top view.
		GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(true);
		
		// Sélection de la vue en Global
		if(aViewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
			// Sentinels: the first real coordinate always replaces both the minimum and the
			// maximum.
			double minX = 1E100;
			double maxX = -1E100;
			double minY = 1E100;
			double maxY = -1E100;

			// Déterminer les bounds Graphiques en fonction de l'ensemble des entités (géométries) du projet.
			for(Entity entity : variant.entitiesProperty()) {
				for(Geometry geometry : entity.getGeometries()) {
					// A single point adds its own coordinates. For example, a point at (2,3) plus
					// a line with nodes (0,0) and (5,1) gives x from 0 to 5 and y from 0 to 3.
					if(geometry instanceof Punctual) {
						Punctual punctual = (Punctual)geometry;
						double x = punctual.getX();
						double y = punctual.getY();
						if(x < minX) minX = x;
						if(x > maxX) maxX = x;
						if(y < minY) minY = y;
						if(y > maxY) maxY = y;
					}
					else if(geometry instanceof Discretizable) {
						Discretizable discretizable = (Discretizable)geometry;
						// Each geometry is discretized with the variant's settings for it, and
						// every node counts towards the bounds.
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for(int i=0; i<discretized.getNodeCount(); i++) {
							double x = discretized.getX(i);
							double y = discretized.getY(i);
							if(x < minX) minX = x;
							if(x > maxX) maxX = x;
							if(y < minY) minY = y;
							if(y > maxY) maxY = y;
						}
					}
				}
			}
			// Both minima start at 1E100 and only move when a point or node is found, so an
			// unchanged minX means no entity had any geometry; the view then falls back to fixed
			// bounds from 0 to 1 on both axes instead of an inverted box. Calculation points are
			// added to these bounds below.
			if(minX == 1E100)
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(0d, 1d, 0d, 1d));
			else
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minY, maxY));
		}
		// Plan Global X-Front
		else if(aViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
			// The front view along X has Y on the horizontal axis and Z on the vertical axis, as
			// set in the builder call at the end.
			double minZ = 1E100;
			double maxZ = -1E100;
			double minY = 1E100;
			double maxY = -1E100;

			// Déterminer les bounds Graphiques en fonction des charges réparties du projet.
			ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.<Entity>filterListProperty(variant.entitiesProperty(),
					n-> n.getRole() instanceof ExternalLoad);
			// Minimum and maximum accumulate over the entities, and the union is taken after each
			// entity, so the last union covers all of them. For example, loads spanning y from 0
			// to 4 at z=1 and from 2 to 6 at z=3 end with y from 0 to 6 and z from 1 to 3.
			for(Entity entity : filteredEntities) {
				for(Geometry geometry : entity.getGeometries()) {
					if(geometry instanceof Discretizable) {
						Discretizable discretizable = (Discretizable)geometry;
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for(int i=0; i<discretized.getNodeCount(); i++) {
							double y = discretized.getY(i);
							if(y < minY) minY = y;
							if(y > maxY) maxY = y;
						}
					}
				}
				// This cast holds because the filter kept only entities whose role is an
				// ExternalLoad. Each load adds a single z value.
				double z = ((ExternalLoad)entity.getRole()).zProperty().get();
				if(z < minZ) minZ = z;
				if(z > maxZ) maxZ = z;
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minY, maxY, minZ, maxZ));
			}
		}
		// Plan Global Y-Front
		else {
			// Same accumulation as the X-front view, but with X on the horizontal axis.
			double minZ = 1E100;
			double maxZ = -1E100;
			double minX = 1E100;
			double maxX = -1E100;
			ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.<Entity>filterListProperty(variant.entitiesProperty(),
					n-> n.getRole() instanceof ExternalLoad);
			for(Entity entity : filteredEntities) {
				for(Geometry geometry : entity.getGeometries()) {
					if(geometry instanceof Discretizable) {
						Discretizable discretizable = (Discretizable)geometry;
						Discretized discretized = discretizable.discretize(variant.getDiscretizationInfoFor(discretizable));
						for(int i=0; i<discretized.getNodeCount(); i++) {
							double x = discretized.getX(i);
							if(x < minX) minX = x;
							if(x > maxX) maxX = x;
						}
					}
				}
				// Each load contributes one z value, read from its ExternalLoad role.
				double z = ((ExternalLoad)entity.getRole()).zProperty().get();
				if(z < minZ) minZ = z;
				if(z > maxZ) maxZ = z;
				graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(minX, maxX, minZ, maxZ));
			}
		}
		// Points extend the bounds only while the calculation points object is visible under the
		// given provider.
		if(aVisibilityProvider.isFoxtaObjectVisible((FoxtaObject)variant.calculationPointsProperty().get())) {
			// Calculation points are only added to the bounds of the top view.
			if(aViewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
				// Étendre les bounds Graphiques aux points de calcul.
				for(int i=0; i<variant.calculationPointsProperty().get().getCalculationPointCount(); i++) {
					CalculationPoint calculationPoint = variant.calculationPointsProperty().get().getCalculationPoint(i);
					// Each point is added as a zero-size rectangle. For example, bounds x from 0
					// to 5 and a point at x=8 grow to x from 0 to 8.
					graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0, 0));
				}
			}
		}
		// Gestion des différents types de coordonnées.
		if(aViewType == ViewType.GLOBAL_TOP_REAL_VIEW) {
			// The top view uses X horizontally and Y vertically, both increasing.
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X")
					.setVerticalLabel("Y").setGraphicalBounds(graphicalBounds).build();
		}
		else if(aViewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
			// The X-front view uses Y horizontally and Z vertically, both increasing.
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("Y")
					.setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).build();
		}
		else {
			// The Y-front view uses X horizontally and Z vertically, both increasing.
			return CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X")
					.setVerticalLabel("Z").setGraphicalBounds(graphicalBounds).build();
		}
	}
	
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		// Every view uses the same shared default transform.
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * Applies the same enabled and visibility rules as the master check box listener, but from the
	 * variant's state and without notifying. The check boxes themselves are not set again from the
	 * variant here.
	 */
	@Override
	public void updateDataPanel() {
		optionConsolidationCheckBox						.setEnabled(variant.consolidationEnabledProperty().get());
		instantaneousReconsolidationTimeCheckBox			.setEnabled(variant.consolidationEnabledProperty().get());
		drainageConditions									.setEnabled(variant.consolidationEnabledProperty().get());
		constraintConsolidationCheckBox						.setEnabled(variant.consolidationEnabledProperty().get());	
		drainageEnabledCheckBox						.setEnabled(variant.consolidationEnabledProperty().get());
		consolidationStepTimeSpinner						.setEnabled(variant.consolidationEnabledProperty().get());	
		consolidationFinalTimeSpinner						.setEnabled(variant.consolidationEnabledProperty().get());	
		consolidationFirstIntermediateTimeSpinner			.setEnabled(variant.consolidationEnabledProperty().get());		
		consolidationSecondIntermediateTimeSpinner			.setEnabled(variant.consolidationEnabledProperty().get());		
		consolidationThirdIntermediateTimeSpinner			.setEnabled(variant.consolidationEnabledProperty().get());		
		consolidationFourthIntermediateTimeSpinner			.setEnabled(variant.consolidationEnabledProperty().get());
		drainHelpButton										.setEnabled(variant.consolidationEnabledProperty().get());
		soilTableScrollPane									.setVisible(variant.consolidationEnabledProperty().get());
		soilTableButtons									.setEnabled(variant.consolidationEnabledProperty().get());		
		// The drainage part of the rule reads the check box's selection, not
		// drainageEnabledProperty.
		drainageMeshDiameterSpinner							.setEnabled(variant.consolidationEnabledProperty().get() && drainageEnabledCheckBox.isSelected());
		equivalentDrainageDiameterSpinner					.setEnabled(variant.consolidationEnabledProperty().get() && drainageEnabledCheckBox.isSelected());
	}

	@Override
	public boolean isCorrectlyFilled() {
		// This tab reports itself as filled in whatever values it holds.
		return true;
	}

	@Override
	public String getErrorTooltip() {
		// A fixed tooltip label, returned without any checks.
		return Resource.getLabel("tip_tasseldo_onglet_consolidation_dates");
	}

	@Override
	public GraphicsPrintShot<TasseldoVariant> getGraphicsPrintShot() {
		// The snapshot uses the graphical panel's current visibilities and view type, so it prints
		// what is currently shown on screen.
		return new TasseldoGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// The load renderer comes first and the calculation points last, and both are marked
		// visible.
		List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
		if(viewType==ViewType.GLOBAL_TOP_REAL_VIEW) {
			list.add(new DefaultFoxtaObjectVisibility(getTopViewLoadEntitiesRenderer(variant), true));
		}
		else {
			// Calling this for any view other than the top view first clears the graphical panel's
			// temporary objects.
			MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
			list.add(new DefaultFoxtaObjectVisibility(getSideViewLoadEntitiesRenderer(variant), true ));
		}
		// The calculation points are added for every view, but their bounds only count in the top
		// view.
		list.add(new DefaultFoxtaObjectVisibility((FoxtaObject)variant.calculationPointsProperty().get(), true));
		return list;
	}

	private FoxtaObject getTopViewLoadEntitiesRenderer(TasseldoVariant variant) {

		// Filters the variant's entities down to those whose role is an ExternalLoad.
		ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.<Entity>filterListProperty(variant.entitiesProperty(),
				n-> n.getRole() instanceof ExternalLoad);
		// Draws the loads as surfaces, with a red outline and a red fill at alpha 70 out of 255.
		return new SurfaceEntityRenderer(Resource.getLabel("charges_reparties"), filteredEntities, Color.RED, new Color(255,0,0, 70), false);

	}
	
	private FoxtaObject getSideViewLoadEntitiesRenderer(TasseldoVariant variant) {

		// Uses the same external-load filter as the top view.
		ReadOnlyListProperty<Entity> filteredEntities = ListPropertyUtils.<Entity>filterListProperty(variant.entitiesProperty(),
				n-> n.getRole() instanceof ExternalLoad);
		// Side-view renderer, with the same label and colours as the top-view renderer.
		return new SideLoadEntityRenderer(Resource.getLabel("charges_reparties"), filteredEntities, Color.RED, new Color(255,0,0, 70), false);

	}
	

	//******************************************************************************//
	//*                            Implémentation de InfoPanel                     *//
	//******************************************************************************//	
	

	@Override
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {

		// This tab gives no hover information, so callers receive null.
		return null;	
	}
	
	//Pas de fenêtre de dialogue associé à  l'onglet.
	@Override
	public JPanel getConfigurationPanel(ViewType viewType) {
		return null;
	}
}
