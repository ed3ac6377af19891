/*
 * Builds a read-only Swing summary of one Tasseldo case: a header row with the case identifier and
 * a caller-supplied back button, then a scrollable vertical stack of titled sections. Parameter
 * sections are two-column label grids filled by addDataLabels and sized by
 * SpringUtilities.makeCompactGrid. Data sections are non-editable XTables over the variant's table
 * models. The shared rowCount field carries the number of grid rows from addDataLabels to
 * makeCompactGrid, so it must be zeroed before each new grid is filled. The stratigraphy
 * definition type selects the layer-based or survey-based sections, and the behavior type selects
 * the behavior table model.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;

import javafx.util.Pair;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.module.tasseldo.StratigraphyDefinitionType;
import evrilio.foxta.business.module.tasseldo.TasseldoBehaviorType;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.SpringUtilities;
import evrilio.foxta.gui.datapanel.ColorRenderer;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.EntityTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoCalculationPointTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoConsolidationTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSoilBehaviorTableModelSupplier;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;

/**
 * Récapitulatif des données d'un cas Tasseldo
 */
@SuppressWarnings("rawtypes")
public class TasseldoInputSynthesisPanel extends JPanel {	
	
	/**
	 * Rows added to the label grid currently being filled. The first grid relies on this starting
	 * value of 0, and every later grid resets it to 0 before its first addDataLabels call.
	 */
	private int rowCount = 0;
    
    /**
     * Adds exactly one two-column row, a localized title followed by ":" and the value text, and
     * counts it. A grid therefore holds rowCount times 2 components, which matches colCount in
     * makeCompactGrid; for example, four calls give a 4x2 grid of 8 labels.
     */
    private void addDataLabels(JPanel panel, String resTitle, String data) {    	
    	panel.add(new JLabel(Resource.getLabel(resTitle) + ":"));    	
    	panel.add(new JLabel(data));
    	++rowCount;
    }

	/**
	 * The whole panel is built once here from the variant's current property values, so later
	 * edits to the variant are not reflected. The back button is only placed in the header, and
	 * its action is wired by the caller.
	 */
	@SuppressWarnings({ "unchecked" })
	public TasseldoInputSynthesisPanel(JButton backwardButton, TasseldoVariant variant) {
		super(new BorderLayout(5, 5));

		// Two columns match the title/value pair of each row; gridMargin is passed as the initial
		// x and y offsets and cellPadding as the x and y padding of every compact grid.
		int colCount = 2;
		int gridMargin = 6;
		int cellPadding = 6;
				
		// BoxLayout needs its target container at construction, so the panel is created first and
		// its layout is set afterwards.
		JPanel jpBouton = new JPanel(null);
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));				
		JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		label.setFont(label.getFont().deriveFont(Font.BOLD, 15));

		jpBouton.add(label);
		// The glue pushes the back button to the right edge, and the struts keep a 5-pixel gap
		// around it.
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(backwardButton);
		jpBouton.add(Box.createHorizontalStrut(5));				
		
		this.add(jpBouton, BorderLayout.NORTH);
		
		JPanel paramPanel = new JPanel(new SpringLayout());

		// These four rows are common to both stratigraphy modes; the grid is not compacted yet
		// because the layer branch appends a fifth row first.
		addDataLabels(paramPanel, "titre_projet", MainFrame.getMainFrame().getProject().getTitle());
		addDataLabels(paramPanel, "titre_calcul", variant.calculationTitleProperty().get());
		addDataLabels(paramPanel, "mode_definition", variant.stratigraphyDefinitionTypeProperty().get().toString());
		addDataLabels(paramPanel, "tassement", variant.settlementTypeProperty().get().toString());
		
		JPanel layoutPanel = new JPanel(new BorderLayout(5, 5));
		layoutPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees")));
		
		// Every section below is stacked top to bottom in the order it is added.
		JPanel innerLayout = new JPanel(null);
		innerLayout.setLayout(new BoxLayout(innerLayout, BoxLayout.PAGE_AXIS));
		
		// Layer mode gives a 5-row parameter grid (the four common rows plus the first layer top);
		// any other mode gives 4 rows.
		if (variant.stratigraphyDefinitionTypeProperty().get() == StratigraphyDefinitionType.BY_LAYERS) {
			addDataLabels(paramPanel, "toit_premiere_couche", Tools.formatValue(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00));
			// Compacting must come after the last label of this panel, since it lays out exactly
			// rowCount times colCount components.
			SpringUtilities.makeCompactGrid(paramPanel, rowCount, colCount, gridMargin, gridMargin, cellPadding, cellPadding);
			
			JPanel tempPanel = new JPanel(new BorderLayout());		
			tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres")));

			tempPanel.add(paramPanel);
			innerLayout.add(tempPanel);
			
			TasseldoSoilTableModel tstm = new TasseldoSoilTableModel(variant);		
			XTable tableSoil = new XTable(tstm);
			tableSoil.setEditable(false);
			// Renderers are chosen by column class, so each column type in the model gets its own
			// formatting.
			tableSoil.setDefaultRenderer(Color.class, new ColorRenderer());
			tableSoil.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
			tableSoil.setDefaultRenderer(String.class, new FoxtaRenderer());
			tableSoil.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));	
			
			tempPanel = new JPanel(new BorderLayout());		
			tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));

			tempPanel.add(GUIFactory.createWheelFastScrollPane(tableSoil), BorderLayout.WEST);		
			// Height grows by 19 pixels per table row plus 60 for header and border; for example,
			// 3 soil layers give 60 + 3*19 = 117 pixels at a fixed width of 500. The table sits
			// WEST so it keeps its natural width.
			tempPanel.setPreferredSize(new Dimension(500, 60 + tstm.getRowCount() * 19));
			innerLayout.add(tempPanel);
						
			// Without this reset the oedometric grid would be compacted with 5 + 3 = 8 rows while
			// it holds only 3.
			rowCount = 0;
			JPanel oedoPanel = new JPanel(new SpringLayout());
			addDataLabels(oedoPanel, "contrainte_verticale_effective_tasseldo", Tools.formatValue(variant.effectiveVerticalConstraintProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
			addDataLabels(oedoPanel, "cote_nappe", Tools.formatValue(variant.groundwaterProperty().get().cotationProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
			addDataLabels(oedoPanel, "poids_volumique_nappe", Tools.formatValue(variant.groundwaterProperty().get().volumicWeightProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
			
			SpringUtilities.makeCompactGrid(oedoPanel, rowCount, colCount, gridMargin, gridMargin, cellPadding, cellPadding);
			
			tempPanel = new JPanel(new BorderLayout());		
			tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_calcul_oedometrique")));

			tempPanel.add(oedoPanel, BorderLayout.WEST);	
			innerLayout.add(tempPanel);
		}
		else {
			// Survey mode has no first layer top row, so the common 4-row grid is compacted as is.
			SpringUtilities.makeCompactGrid(paramPanel, rowCount, colCount, gridMargin, gridMargin, cellPadding, cellPadding);
			
			JPanel tempPanel = new JPanel(new BorderLayout());		
			tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres")));

			tempPanel.add(paramPanel);
			innerLayout.add(tempPanel);

			TasseldoSurveyTableModel stm = new TasseldoSurveyTableModel(variant);
			XTable tableSurveys = new XTable(stm);
			tableSurveys.setEditable(false);
			tableSurveys.setDefaultRenderer(Color.class, new ColorRenderer());
			tableSurveys.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(stm));
			tableSurveys.setDefaultRenderer(String.class, new FoxtaRenderer());
			tableSurveys.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));	
			
			tempPanel = new JPanel(new BorderLayout());		
			tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_sondages")));

			tempPanel.add(GUIFactory.createWheelFastScrollPane(tableSurveys), BorderLayout.WEST);		
			tempPanel.setPreferredSize(new Dimension(500, 60 + stm.getRowCount() * 19));
			innerLayout.add(tempPanel);

			TasseldoSurveyModeSoilTableModel tstm = new TasseldoSurveyModeSoilTableModel(variant);		
			XTable tableSoils = new XTable(tstm);
			tableSoils.setEditable(false);
			tableSoils.setDefaultRenderer(Color.class, new ColorRenderer());
			tableSoils.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
			tableSoils.setDefaultRenderer(String.class, new FoxtaRenderer());
			tableSoils.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));	
			
			tempPanel = new JPanel(new BorderLayout());		
			tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));

			tempPanel.add(GUIFactory.createWheelFastScrollPane(tableSoils), BorderLayout.WEST);		
			tempPanel.setPreferredSize(new Dimension(500, 60 + tstm.getRowCount() * 19));
			innerLayout.add(tempPanel);
						
			// Reset so that the single groundwater row below yields a 1-row grid.
			rowCount = 0;
			JPanel oedoPanel = new JPanel(new SpringLayout());
			addDataLabels(oedoPanel, "poids_volumique_nappe", Tools.formatValue(variant.groundwaterProperty().get().volumicWeightProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
			SpringUtilities.makeCompactGrid(oedoPanel, rowCount, colCount, gridMargin, gridMargin, cellPadding, cellPadding);
						
			tempPanel = new JPanel(new BorderLayout());		
			// This section gets an empty title, unlike the titled oedometric section of layer
			// mode.
			tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));

			tempPanel.add(oedoPanel, BorderLayout.WEST);	
			innerLayout.add(tempPanel);
		}				

		// A LINEAR behavior gets the linear-only model; any other behavior type gets the model
		// holding both linear and non-linear columns. The raw DirectTableModel type is why
		// rawtypes and unchecked warnings are suppressed.
		DirectTableModel tstm2 = (variant.behaviorTypeProperty().get() == TasseldoBehaviorType.LINEAR ? 
				TasseldoSoilBehaviorTableModelSupplier.getLinearSoilBehaviorTableModel(variant) : 
				TasseldoSoilBehaviorTableModelSupplier.getLinearAndNonLinearSoilBehaviorTableModel(variant));
		XTable tableSoil = new XTable(tstm2);
		tableSoil.setEditable(false);
		tableSoil.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm2));
		tableSoil.setDefaultRenderer(String.class, new FoxtaRenderer());
		tableSoil.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		tableSoil.setDefaultRenderer(Color.class, new ColorRenderer());
		
		JPanel tempPanel = new JPanel(new BorderLayout());		
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_data_comportement")));

		tempPanel.add(GUIFactory.createWheelFastScrollPane(tableSoil), BorderLayout.WEST);		
		tempPanel.setPreferredSize(new Dimension(500, 60 + tstm2.getRowCount() * 19));
		innerLayout.add(tempPanel);

		// The filter groups the variant's entities first by a (role class, group geometry wizard
		// class) pair and then by geometry class; the sorted role sequence fixes the order of the
		// sections.
		EntityFilter entityFilter = new EntityFilter(variant.entitiesProperty());
		Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter.getSortedRolesClasses();
		Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter.getMappedEntities();

		for (Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles) {
			// One table is added per role and geometry combination, in the key order of the inner
			// map; each role key from the sorted sequence is looked up in the mapped entities.
			for (Class<? extends Geometry> geomKey : entitiesMap.get(roleKey).keySet()) {
				// The title comes from the first entity of the group, for example a role type name
				// and a geometry type name joined by " - ". This requires every grouped list to
				// hold at least one entity.
				String title = entitiesMap.get(roleKey).get(geomKey).get(0).getRole().getTypeName() + " - " + entitiesMap.get(roleKey).get(geomKey).get(0).getGeometry().getTypeName();
				
				EntityTableModel tetm = new EntityTableModel(entitiesMap.get(roleKey).get(geomKey));
				XTable tableEntity = new XTable(tetm);
				tableEntity.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tetm));
				tableEntity.setDefaultRenderer(String.class, new FoxtaRenderer());
				tableEntity.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));

				tempPanel = new JPanel(new BorderLayout());		
				tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, title));

				tempPanel.add(GUIFactory.createWheelFastScrollPane(tableEntity), BorderLayout.WEST);		
				tempPanel.setPreferredSize(new Dimension(500, 60 + tetm.getRowCount() * 19));
				innerLayout.add(tempPanel);
			}
		}		
		
		// The consolidation grid has 1 row when consolidation is disabled, 10 rows when it is
		// enabled without drainage (1 + 2 + 1 + 6), and 13 rows with drainage.
		rowCount = 0;
		JPanel consolidationParametersPanel = new JPanel(new SpringLayout());
		// Boolean flags are shown through the localized "oui" and "non" labels, not as true or
		// false.
		addDataLabels(consolidationParametersPanel, "activer_dates_consolidation", variant.consolidationEnabledProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));
		
		if (variant.consolidationEnabledProperty().get()) {			
			addDataLabels(consolidationParametersPanel, "temps_reconsolidation_instantane", variant.instantaneousReconsolidationTimeProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));	
			addDataLabels(consolidationParametersPanel, "consolidation_contraintes", variant.constraintConsolidationProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));	
			
			addDataLabels(consolidationParametersPanel, "mise_place_systeme_drain", variant.drainageEnabledProperty().get() ? Resource.getLabel("oui") : Resource.getLabel("non"));
			
			// The three drainage rows appear only when drainage is enabled, and only inside the
			// consolidation-enabled branch.
			if (variant.drainageEnabledProperty().get()) {
				addDataLabels(consolidationParametersPanel, "drainage_type", variant.drainageTypeProperty().get().toString());
				addDataLabels(consolidationParametersPanel, "diametre_maillage_m", Tools.formatValue(variant.drainageMeshDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
				addDataLabels(consolidationParametersPanel, "diametre_equivalent_drain_m", Tools.formatValue(variant.equivalentDrainageDiameterProperty().get(), GUIFactory.DECIMAL_FORMATTER_00));
			}
			
			// Times use DECIMAL_FORMATTER_0 rather than the DECIMAL_FORMATTER_00 used for the
			// lengths and pressures above.
			addDataLabels(consolidationParametersPanel, "delta_t_jour", Tools.formatValue(variant.consolidationStepTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
			addDataLabels(consolidationParametersPanel, "t_final_jour", Tools.formatValue(variant.consolidationFinalTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
			
			addDataLabels(consolidationParametersPanel, "t_1_jour", Tools.formatValue(variant.consolidationFirstIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
			addDataLabels(consolidationParametersPanel, "t_2_jour", Tools.formatValue(variant.consolidationSecondIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
			addDataLabels(consolidationParametersPanel, "t_3_jour", Tools.formatValue(variant.consolidationThirdIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
			addDataLabels(consolidationParametersPanel, "t_4_jour", Tools.formatValue(variant.consolidationFourthIntermediateTimeProperty().get(), GUIFactory.DECIMAL_FORMATTER_0));
		}
				
		// This runs in both cases, so the grid size follows whichever rows the two flags added.
		SpringUtilities.makeCompactGrid(consolidationParametersPanel, rowCount, colCount, gridMargin, gridMargin, cellPadding, cellPadding);		
		tempPanel = new JPanel(new BorderLayout());		
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("panel_data_dates_consolidation_2")));

		tempPanel.add(consolidationParametersPanel, BorderLayout.WEST);

		innerLayout.add(tempPanel);
		
		// The consolidation table and the calculation point table are built whatever the
		// consolidation flag is.
		TasseldoConsolidationTableModel tctm = new TasseldoConsolidationTableModel(variant);
		XTable table = new XTable(tctm);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tctm));
		table.setDefaultRenderer(String.class, new FoxtaRenderer());
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		table.setDefaultRenderer(Color.class, new ColorRenderer());
		
		tempPanel = new JPanel(new BorderLayout());		
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("table_consolidation")));

		tempPanel.add(GUIFactory.createWheelFastScrollPane(table), BorderLayout.WEST);		
		tempPanel.setPreferredSize(new Dimension(500, 60 + tctm.getRowCount() * 19));
		innerLayout.add(tempPanel);
		
		TasseldoCalculationPointTableModel tcptm = new TasseldoCalculationPointTableModel(variant);
		// The table variable is reused; the earlier table is already held by its scroll pane.
		table = new XTable(tcptm);
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tcptm));
		table.setDefaultRenderer(String.class, new FoxtaRenderer());
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(0));
		table.setDefaultRenderer(Color.class, new ColorRenderer());
		
		tempPanel = new JPanel(new BorderLayout());		
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("table_points_calcul")));

		tempPanel.add(GUIFactory.createWheelFastScrollPane(table), BorderLayout.WEST);		
		tempPanel.setPreferredSize(new Dimension(500, 60 + tcptm.getRowCount() * 19));
		innerLayout.add(tempPanel);
		
		// Placing the stack NORTH keeps every section at its preferred height instead of
		// stretching it to fill the viewport.
		layoutPanel.add(innerLayout, BorderLayout.NORTH);
		
		// Only the data area scrolls; the header row added NORTH of this panel stays visible.
		this.add(GUIFactory.createWheelFastScrollPane(layoutPanel, 20, 30), BorderLayout.CENTER);
	}		
}
