/*
 * Builds the survey-based soil input view of a Tasseldo variant. A surveys table sits on top and a
 * soil-layer table fills the centre, with an interpolation-method chooser placed above the soil
 * table. Both tables and the chooser write straight into the shared variant and report each change
 * through the parent panel's notifyInputPanel. The soil table's modify button opens an editor
 * whose two workers copy behaviour and consolidation values between editor rows and terrain soil
 * layers. Button actions also call refreshDisplay, which updates the view configuration's
 * soil-layer combo box and resets column widths.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.InterpolationMethod;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyModeSoilTableModel;
import evrilio.foxta.gui.tablemodel.TasseldoSurveyTableModel;

public class TasseldoSurveyDefinitionModePanel extends JPanel
{
	/**
	 * datapanel data 
	 */
	/* main data */
	private final TasseldoVariant variant;
	/**
	 * Owning soil data panel; used to look up the configuration panel, to redraw the main panel,
	 * to notify the input panel and as the editors' parent.
	 */
	private final TasseldoSoilDataPanel parent;
	/* interface components */
	private final DataTablePanel surveyTable;
	private final DataTablePanel soilTable;
	private final JPanel bySurveyDefinitionConfigurationPanel;
	/**
	 * Mirrors variant.interpolationMethodProperty(): it is filled from the property at
	 * construction and its listener writes the selection back.
	 */
	private final GUIFactory.PJComboBox<InterpolationMethod> interpolationMethodComboBox;

	public TasseldoSurveyDefinitionModePanel(TasseldoVariant modulevariant, TasseldoSoilDataPanel parent)
	{
		super(new BorderLayout());

		/* main data */
		variant = modulevariant;
		this.parent = parent;

		/* panel for the surveys */
		surveyTable = new DataTablePanel(new TasseldoSurveyTableModel(variant), Resource.getLabel("definition_sondages"), Resource.getLabel("definition_sondages"),
				table -> new AdvancedTableEditor(MainFrame.getMainFrame(), table, parent, false));
		// Fixed preferred height keeps the surveys table compact in the NORTH slot, leaving the
		// remaining space to the soil table in CENTER.
		surveyTable.setPreferredSize(new Dimension(500, 300));
		add(surveyTable, BorderLayout.NORTH);

		/* panel for the soil layers */
		soilTable = new DataTablePanel(new TasseldoSurveyModeSoilTableModel(variant), Resource.getLabel("definition_cotes_couches_sondage"), Resource.getLabel("table_soil_base_level"),
				table -> new AdvancedTableEditor(MainFrame.getMainFrame(), table, parent, true, 
						new AdvancedTableEditor.SynchronizedTableModelWorker[] {
								new AdvancedTableEditor.SynchronizedTableModelWorker<SoilBehavior>()
								{
									@Override
									public SoilBehavior getRow(int rowIndex)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilBehavior>.get("+rowIndex+", soil at "+(rowIndex-1)+")");
										// Editor rows are offset by one from terrain soil layers,
										// so row 3 reads layer 2; the same offset is used in every
										// get and set below.
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex-1);
										// Copies the eleven behaviour values into a separate
										// SoilBehavior, so edits in the editor reach the layer
										// only when setRow writes them back.
										return new SoilBehavior(TasseldoSurveyDefinitionModePanel.this,
												soilLayer.getBehaviorLawType(),
												soilLayer.getVolumicWeight(),
												soilLayer.getYoungModulus(),
												soilLayer.getPoissonCoefficient(),
												soilLayer.getOedometricalModulus(),
												soilLayer.getKMax(),
												soilLayer.getBeta(),
												soilLayer.getCompressibilityCoefficientInRecompression(),
												soilLayer.getOverconsolidationCoefficient(),
												soilLayer.getVirginCompressibilityCoefficient(),
												soilLayer.getCAlpha());
									}

									@Override
									public void setRow(int rowIndex, SoilBehavior data)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilBehavior>.set("+rowIndex+", soil at "+(rowIndex-1)+")");
										// Writes every behaviour value back onto the layer at
										// rowIndex-1, the same layer getRow read from.
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex-1);
										soilLayer.setBehaviorLawType(data.getBehaviorLawType());
										soilLayer.setVolumicWeight(data.getVolumicWeight());
										soilLayer.setYoungModulus(data.getYoungModulus());
										soilLayer.setPoissonCoefficient(data.getPoissonCoefficient());
										soilLayer.setOedometricalModulus(data.getOedometricalModulus());
										soilLayer.setKMax(data.getKMax());
										soilLayer.setBeta(data.getBeta());
										soilLayer.setCompressibilityCoefficientInRecompression(data.getCompressibilityCoefficientInRecompression());
										soilLayer.setOverconsolidationCoefficient(data.getOverconsolidationCoefficient());
										soilLayer.setVirginCompressibilityCoefficient(data.getVirginCompressibilityCoefficient());
										soilLayer.setCAlpha(data.getCAlpha());
									}

									@Override
									public String getDescription()
									{
										return Resource.getLabel("definition_comportement");
									}
								},
								new AdvancedTableEditor.SynchronizedTableModelWorker<SoilConsolidation>()
								{
									@Override
									public SoilConsolidation getRow(int rowIndex)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilConsolidation>.get("+rowIndex+", soil at "+(rowIndex-1)+")");
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex-1);
										// Same pattern for the four consolidation values: copied
										// out here, written back field by field in setRow.
										return new SoilConsolidation(TasseldoSurveyDefinitionModePanel.this,
												soilLayer.isConsolidated(),
												soilLayer.getCv(),
												soilLayer.getConsolidationSoilType(),
												soilLayer.getK());
									}

									@Override
									public void setRow(int rowIndex, SoilConsolidation data)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilConsolidation>.set("+rowIndex+", soil at "+(rowIndex-1)+")");
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex-1);
										soilLayer.setConsolidated(data.isConsolidated());
										soilLayer.setCv(data.getCv());
										soilLayer.setConsolidationSoilType(data.getConsolidationSoilType());
										soilLayer.setK(data.getK()); 
									}

									@Override
									public String getDescription()
									{
										return Resource.getLabel("definition_consolidation");
									}
								}
						})); 
		add(soilTable, BorderLayout.CENTER);
		// With auto-resize off, columns keep their preferred widths and the scroll pane shows a
		// horizontal bar instead of squeezing them.
		soilTable.getXTable().setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		// Widens the first column to 150; refreshDisplay later sets every column, this one
		// included, to 70.
		soilTable.getXTable().getColumn(0).setPreferredWidth(150);

		/* panels for parameters */
		bySurveyDefinitionConfigurationPanel = new JPanel(null);
		// BoxLayout needs its target panel, so it can only be set once the panel exists.
		bySurveyDefinitionConfigurationPanel.setLayout(new BoxLayout(bySurveyDefinitionConfigurationPanel, BoxLayout.Y_AXIS));
		/* variables line */
		JPanel tempPanel2 = new JPanel();
		// Wraps the line in a left-aligned FlowLayout so it does not stretch across the vertical
		// box.
		bySurveyDefinitionConfigurationPanel.add(encapsulate(tempPanel2));
		JLabel label2 = new JLabel(Resource.getLabel("type_interpolation"));
		tempPanel2.add(label2);
		interpolationMethodComboBox = GUIFactory.createComboBox(InterpolationMethod.values());
		// The initial selection is set before the listener is added, so it does not trigger the
		// update chain below.
		interpolationMethodComboBox.setSelectedItem2(variant.interpolationMethodProperty().get());
		interpolationMethodComboBox.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Stores the new method in the variant first, so the redraws below already use it.
				variant.interpolationMethodProperty().set(interpolationMethodComboBox.getSelectedItem2());

				// If any link of this lookup chain is null, the NullPointerException is swallowed,
				// the checkbox update is skipped and the redraws still run.
				try
				{
					((TasseldoSurveyDefinitionModeViewConfigurationPanel) parent.getConfigurationPanel(MainFrame.getMainFrame().getGraphicalPanel().getViewType()))
							.updateIsovalueCheckBoxVisibleState();
				}
				catch(NullPointerException e1)
				{
					// no configuration panel available: nothing to update
				}
				// Redraws the main panel, then the graphical panel, then notifies the input panel
				// of the change.
				parent.updateMainPanel();
				MainFrame.getMainFrame().getGraphicalPanel().updateAll();
				parent.notifyInputPanel();
			}
		});
		tempPanel2.add(interpolationMethodComboBox);

		// Places the interpolation chooser inside the soil table's titled panel, above its scroll
		// pane.
		soilTable.getTablePanel().add(bySurveyDefinitionConfigurationPanel, BorderLayout.NORTH);
	}

	/****************************************************************************************************
	 * GETTERS AND SETTERS
	 ****************************************************************************************************/
	/**
	 * {@link JPanel} threating a parameter in the flow layout of the parent panel.
	 */
	private static JPanel encapsulate(JPanel panel)
	{
		// A single left-aligned wrapper returned for the caller to add to its own layout.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(panel);
		return p;
	}

	public InterpolationMethod getSelectedInterpolationMethod()
	{
		return interpolationMethodComboBox.getSelectedItem2();
	}

	/**
	 * Unlike the combo-box listener, this lookup and cast are not guarded, so it relies on a
	 * survey-mode configuration panel being present for the current view type.
	 */
	public void refreshDisplay()
	{
		((TasseldoSurveyDefinitionModeViewConfigurationPanel) parent.getConfigurationPanel(MainFrame.getMainFrame().getGraphicalPanel().getViewType()))
				.updateDisplayedSoilLayerComboBox();
		// Revalidates the soil table, then gives every column a preferred and minimum width of 70,
		// which replaces the 150 set on column 0 at construction.
		soilTable.revalidate();
		for(int i=0; i<soilTable.getXTable().getColumnCount(); i++)
		{
			soilTable.getXTable().getColumnExt(i).setPreferredWidth(70);
			soilTable.getXTable().getColumnExt(i).setMinWidth(70);
		}
	}

	/****************************************************************************************************
	 * INPUT METHODS
	 ****************************************************************************************************/
	// no specific checks
	public boolean isCorrectlyFilled()
	{
		// Always reports the panel as filled; no field here is checked.
		return true;
	}

	/****************************************************************************************************
	 * DATA PANEL 
	 ****************************************************************************************************/
	private class DataTablePanel extends JPanel
	{
		/**
		 * Shared pieces of one titled table block: the table, its button bar, the scroll pane and
		 * the bordered panel that holds both.
		 */
		private final DynamicXTable table;
		private final ARMIEButtonsPanel pnlAjoutSupp;
		private final JScrollPane tableScrollPane;
		private final JPanel tablePanel;
		
		private DynamicXTable getXTable()
		{
			return table;
		}
		
		private JPanel getTablePanel()
		{
			return tablePanel;
		}
		
		/**
		 * The model must be both a DirectTableModel and a DynamicDirectTableModel; the modify
		 * button hands the table to modifyButtonAction, and excelFileName is passed to the button
		 * bar for export.
		 */
		private <T extends DirectTableModel & DynamicDirectTableModel> DataTablePanel(T model, String title, String excelFileName, Consumer<DynamicXTable> modifyButtonAction)
		{
			super(new BorderLayout());

			table = new DynamicXTable(model);

			// scroll pane
			tableScrollPane = new JScrollPane(table);
			tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

			// panel containing the table
			tablePanel = new JPanel(new BorderLayout());
			tablePanel.add(tableScrollPane, BorderLayout.CENTER);

			// panel containing the table + add/suppress/... buttons
			tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, title));

			// renderers and editors
			table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
			table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
			table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
			table.setDefaultRenderer(Color.class, new ColorRenderer());

			table.setDefaultEditor(Integer.class, new SmartCellEditor());
			table.setDefaultEditor(String.class, new SmartCellEditor());
			table.setDefaultEditor(Double.class, new SmartCellEditor());
			table.setDefaultEditor(Color.class, new ColorEditor());

			// buttons
			JPanel jpIntermediaire = new JPanel(new BorderLayout());
			pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
			pnlAjoutSupp.setTable(table, excelFileName);
			// Export stays enabled even when the table is empty.
			pnlAjoutSupp.exportButton.setEnabled(true);
			JPanel jpButtons = new JPanel(new BorderLayout());
			jpButtons.add(pnlAjoutSupp, BorderLayout.EAST);
			tablePanel.add(jpButtons, BorderLayout.SOUTH);

			// actions
			table.getModel().addTableModelListener(e -> parent.notifyInputPanel());
			pnlAjoutSupp.setActionListener(e ->
			{
				Object source = e.getSource();
				// Delete acts only when a row is selected; getSelectedRow returns -1 when none is.
				if(source == pnlAjoutSupp.addButton) table.getDirectTableModel().addDefaultRow();
				else if(source == pnlAjoutSupp.deleteButton) { if(table.getSelectedRow() != -1) table.getDirectTableModel().removeRow(table.getSelectedRow()); }
				else if(source == pnlAjoutSupp.modifyButton) modifyButtonAction.accept(table); 
				else if(source == pnlAjoutSupp.deleteAllButton) table.getDirectTableModel().removeAllRows();
				// Runs after every button event, even one from an unmatched source, so the input
				// panel and column widths are refreshed each time.
				parent.notifyInputPanel();
				refreshDisplay();
			});

			// addition of the main panels
			jpIntermediaire.add(tablePanel, BorderLayout.CENTER);
			// The intermediate panel wraps the titled table panel and fills this panel's centre.
			add(jpIntermediaire, BorderLayout.CENTER);
		}
	}
}
