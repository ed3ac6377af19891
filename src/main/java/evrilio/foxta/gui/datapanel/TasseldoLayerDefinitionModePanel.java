/*
 * Builds a Swing panel for editing a Tasseldo variant's soil layers: a table backed by
 * TasseldoSoilTableModel, spinners for the reference cotation, effective vertical constraint and
 * groundwater cotation, layer and subdivision counters, and add/delete/modify/delete-all buttons
 * with help and database buttons. Every edit writes straight into the variant and then calls the
 * parent's notifyInputPanel. The parent drives the reverse path: updateDataPanel pushes variant
 * values back into the widgets, updateDisplay refreshes the counters, and isCorrectlyFilled checks
 * layer ordering and subdivisions. Listeners are attached only after every widget exists.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor.SynchronizedTableModelWorker;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.TasseldoSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;

public class TasseldoLayerDefinitionModePanel extends JPanel
{
	final TasseldoVariant variant;
	final TasseldoSoilDataPanel parent;
	private final JScrollPane tableScrollPane;
	final DynamicXTable table;
	private final JSpinner referenceCotationSpinner;
	private final JLabel jlNbCouches;
	private final JLabel jlNbDecoupages;
	final ARMIEButtonsPanel pnlAjoutSupp;
	private final JSpinner effectiveVerticalConstraintSpinner;
	private final JSpinner groundwaterCotationSpinner;


	public TasseldoLayerDefinitionModePanel(TasseldoVariant variant, TasseldoSoilDataPanel parent)
	{
		super(new BorderLayout());
		this.variant = variant;
		this.parent = parent;

		// The model wraps the variant itself, so table edits change the variant's terrain directly
		// instead of a copy.
		TasseldoSoilTableModel tstm = new TasseldoSoilTableModel(variant);

		// on crée la table
		table = new DynamicXTable(tstm);
		// The tooltip is shown only while the terrain is synchronized with a database; null
		// removes it.
		table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		// une scrollPane pour la table
		tableScrollPane = new JScrollPane(table);
		tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.add(tableScrollPane, BorderLayout.CENTER);
		jpTable.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));

		// on fixe les editor / renderer
		table.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT)); // les separateurs
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
		table.setDefaultRenderer(Color.class, new ColorRenderer());
		table.setDefaultEditor(Integer.class, new SmartCellEditor());
		table.setDefaultEditor(String.class, new SmartCellEditor());
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultEditor(Color.class, new ColorEditor());

		JPanel jpIntermediaire = new JPanel(new BorderLayout());

		SmartConstraints gbc = new SmartConstraints(0, 0);
		gbc.insets = new Insets(2, 5, 2, 5);

		/*
		 * On ajoute enfin dans le panel de gauche...
		 */
		JPanel tableNorthPanel = new JPanel(null);
		tableNorthPanel.setLayout(new BoxLayout(tableNorthPanel, BoxLayout.Y_AXIS));
		jpTable.add(tableNorthPanel, BorderLayout.NORTH);

		// creation des panels du nord
		JLabel referenceCotationLabel = new JLabel(Resource.getLabel("toit_premiere_couche"));
		referenceCotationLabel.setPreferredSize(new Dimension(230, 24));
		// Starts from the terrain's current reference cotation; its change listener is attached
		// later, so this initial value writes nothing back.
		referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel referenceCotationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		referenceCotationPanel.add(referenceCotationLabel);
		referenceCotationPanel.add(referenceCotationSpinner);
		referenceCotationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
		tableNorthPanel.add(referenceCotationPanel);

		JLabel effectiveVerticalConstraintLabel = new JLabel(Resource.getLabel("contrainte_verticale_effective_tasseldo"));
		effectiveVerticalConstraintLabel.setToolTipText(Resource.getLabel("tip_contrainte_verticale_effective"));
		effectiveVerticalConstraintLabel.setPreferredSize(new Dimension(230, 36));
		// Pas plus de puissance par 10
		effectiveVerticalConstraintSpinner = GUIFactory.createSpinnerNum(variant.effectiveVerticalConstraintProperty().get(), -1e100, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel effectiveVerticalConstraintPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		effectiveVerticalConstraintPanel.add(effectiveVerticalConstraintLabel);
		effectiveVerticalConstraintPanel.add(effectiveVerticalConstraintSpinner);
		effectiveVerticalConstraintPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
		tableNorthPanel.add(effectiveVerticalConstraintPanel);

		JLabel groundwaterCotationLabel = new JLabel(Resource.getLabel("cote_nappe"));
		groundwaterCotationLabel.setPreferredSize(new Dimension(230, 24));
		// Reads the cotation through the variant's groundwater object, so that object must already
		// exist when the panel is built.
		groundwaterCotationSpinner = GUIFactory.createSpinnerNum(variant.groundwaterProperty().get().cotationProperty().get(), -1000, 1000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		JPanel groundwaterCotationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		groundwaterCotationPanel.add(groundwaterCotationLabel);
		groundwaterCotationPanel.add(groundwaterCotationSpinner);
		groundwaterCotationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
		tableNorthPanel.add(groundwaterCotationPanel);

		JPanel jpBoutons = new JPanel(new BorderLayout());

		JLabel jlCouches = new JLabel(Resource.getLabel("nb_couches"));
		JLabel jlDecoupages = new JLabel(Resource.getLabel("nb_decoupages"));
		// The initial layer count comes from the table model's row count, while updateDisplay
		// later reads the terrain's soil layer count; both must agree for the label to stay
		// consistent.
		jlNbCouches = new JLabel("" + table.getModel().getRowCount());
		jlNbDecoupages = new JLabel("" + getSommeSubdivisions());

		JPanel jpStats = new JPanel(new GridLayout(2, 2));
		jpStats.add(jlCouches);
		jpStats.add(jlNbCouches);
		jpStats.add(jlDecoupages);
		jpStats.add(jlNbDecoupages);

		// le gestionnaire d'ajout ?

		pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
		pnlAjoutSupp.setTable(table, Resource.getLabel("table_couches"));
		// When the terrain is database-synchronized, the editing buttons are disabled; export is
		// turned back on on the next line, so the two calls must stay in this order.
		pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE
				: null);

		// help tasseldo pendage X tasplaq/Y tasplaq
		JPanel databasePanel = new JPanel();
		JButton helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F),
				"tip_btn_aide_tasplaq_pendage_x");
		// Shows the French help image when the manager's language is exactly "FR" and the English
		// image for any other language.
		helpButton1.addActionListener(e -> {
			GUIFactory.createImageDialog(
					MainFrame.getMainFrame(),
					"titre_aide_tasseldo",
					false,
					MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_X_TASPLAQ
							.getIcon(1).getImage() : Images.AIDE_PENDAGE_X_TASPLAQ_EN.getIcon(1).getImage());
		});
		databasePanel.add(helpButton1);

		JButton helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4F),
				"tip_btn_aide_tasplaq_pendage_y");
		helpButton2.addActionListener(e -> {
			GUIFactory.createImageDialog(
					MainFrame.getMainFrame(),
					"titre_aide_tasseldo",
					false,
					MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.AIDE_PENDAGE_Y_TASPLAQ
							.getIcon(1).getImage() : Images.AIDE_PENDAGE_Y_TASPLAQ_EN.getIcon(1).getImage());
		});
		databasePanel.add(helpButton2);

		// databaseViewer
		JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05F),
				Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(e -> {
			// The busy message is set first; the viewer is built in a later event via invokeLater,
			// after the current event has finished.
			MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						// Clears the busy message before building the viewer; any Throwable raised
						// while building it is logged against the main frame instead of escaping
						// the event thread.
						MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
						new DatabaseViewer(variant);
					}
					catch (Throwable t)
					{
						Common.getLogger().error(t, MainFrame.getMainFrame());
					}
				}
			});
		});
		databasePanel.add(databaseButton);

		// on remplit les 2 panels gauches et droits
		jpBoutons.add(jpStats, BorderLayout.WEST);
		jpBoutons.add(databasePanel, BorderLayout.CENTER);
		jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
		jpIntermediaire.add(jpTable, BorderLayout.CENTER);

		// on remplit la y border
		jpTable.add(jpBoutons, BorderLayout.SOUTH);
		// on remplit le layout
		add(jpIntermediaire, BorderLayout.CENTER);

		// Must run last, because the listeners refer to the table, the spinners and the button
		// panel.
		initializeListeners();
	} // constructeur

	private void initializeListeners()
	{
		// Any change to the table model, whether a cell edit or a row added or removed, notifies
		// the parent.
		table.getModel().addTableModelListener(e -> parent.notifyInputPanel());

		pnlAjoutSupp.setActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					Object source = e.getSource();
					// The button that fired is found by comparing references with the button
					// panel's public buttons.
					if (source == pnlAjoutSupp.addButton)
					{
						table.getDirectTableModel().addDefaultRow();
					}
					else if (source == pnlAjoutSupp.deleteButton)
					{
						// A selected row of -1 means nothing is selected, and delete then does
						// nothing.
						if (table.getSelectedRow() != -1)
						{
							table.getDirectTableModel().removeRow(table.getSelectedRow());
						}
					}
					else if (source == pnlAjoutSupp.modifyButton)
					{
						// Opens the advanced editor with two workers, each mapping a table row
						// index straight to the soil layer at that same index in the terrain; this
						// relies on table rows and terrain layers being in the same order.
						new AdvancedTableEditor(MainFrame.getMainFrame(), table, parent,
								new SynchronizedTableModelWorker<?>[] { new SynchronizedTableModelWorker<SoilBehavior>() {
									@Override
									public SoilBehavior getRow(int rowIndex)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilBehavior>.get(" + rowIndex + ")");
										// Each call builds a new snapshot of the layer's current
										// values, with no owner panel recorded.
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
										return new SoilBehavior(soilLayer.getBehaviorLawType(), soilLayer.getVolumicWeight(),
												soilLayer.getYoungModulus(), soilLayer.getPoissonCoefficient(),
												soilLayer.getOedometricalModulus(), soilLayer.getKMax(), soilLayer.getBeta(),
												soilLayer.getCompressibilityCoefficientInRecompression(),
												soilLayer.getOverconsolidationCoefficient(),
												soilLayer.getVirginCompressibilityCoefficient(), soilLayer.getCAlpha());
									}

									@Override
									public void setRow(int rowIndex, SoilBehavior data)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilBehavior>.set(" + rowIndex + ")");
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
										// Writes back every value in the snapshot, so an unchanged
										// field is rewritten with its earlier value.
										soilLayer.setBehaviorLawType(data.getBehaviorLawType());
										soilLayer.setVolumicWeight(data.getVolumicWeight());
										soilLayer.setYoungModulus(data.getYoungModulus());
										soilLayer.setPoissonCoefficient(data.getPoissonCoefficient());
										soilLayer.setOedometricalModulus(data.getOedometricalModulus());
										soilLayer.setKMax(data.getKMax());
										soilLayer.setBeta(data.getBeta());
										soilLayer.setCompressibilityCoefficientInRecompression(data
												.getCompressibilityCoefficientInRecompression());
										soilLayer.setOverconsolidationCoefficient(data.getOverconsolidationCoefficient());
										soilLayer.setVirginCompressibilityCoefficient(data.getVirginCompressibilityCoefficient());
										soilLayer.setCAlpha(data.getCAlpha());
									}

									@Override
									public String getDescription()
									{
										return Resource.getLabel("definition_comportement");
									}
								}, new SynchronizedTableModelWorker<SoilConsolidation>() {
									@Override
									public SoilConsolidation getRow(int rowIndex)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilConsolidation>.get(" + rowIndex + ")");
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
										// Copies the layer's consolidation flag, type and its two
										// values into a new snapshot.
										return new SoilConsolidation(soilLayer.isConsolidated(), soilLayer.getCv(),
												soilLayer.getConsolidationSoilType(), soilLayer.getK());
									}

									@Override
									public void setRow(int rowIndex, SoilConsolidation data)
									{
										Common.getLogger().debug("SynchronizedTableModelWorker<SoilConsolidation>.set(" + rowIndex + ")");
										SoilLayer soilLayer = variant.getTerrain().getSoilLayerAt(rowIndex);
										// Writes the four consolidation values back onto the layer
										// at the same index.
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
								} }

						);
					}
					else if (source == pnlAjoutSupp.deleteAllButton)
					{
						// Clears every row through the model, which in turn fires the table model
						// listener.
						table.getDirectTableModel().removeAllRows();
					}
					// Runs after every source, including a source not matched above, so the parent
					// is always told once the button handling ends.
					parent.notifyInputPanel();
				}
			}); // add listener

		referenceCotationSpinner.addChangeListener(e -> {
				// Writes the spinner value into the terrain and then notifies the parent; the
				// value is cast to Double before it is stored.
				variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
				parent.notifyInputPanel();
			});

		effectiveVerticalConstraintSpinner.addChangeListener(e -> {
				variant.effectiveVerticalConstraintProperty().set((Double) effectiveVerticalConstraintSpinner.getValue());
				parent.notifyInputPanel();
			});
		
		groundwaterCotationSpinner.addChangeListener(e -> {
				// Changes the cotation on the variant's existing groundwater object instead of
				// replacing that object.
				variant.groundwaterProperty().get().cotationProperty().set((Double) groundwaterCotationSpinner.getValue());
				parent.notifyInputPanel();
			});
	} // initialize listeners


	/**
	 * Adds up the subdivision counts of all layers; for example, layers with 3 and 2 subdivisions
	 * give 5. If a NullPointerException is raised while reading the terrain or a layer, the sum
	 * falls back to 0.
	 */
	private int getSommeSubdivisions()
	{
		int somme = 0;
		try
		{
			for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
			{
				somme += (variant.getTerrain().getSoilLayerAt(i)).getSubdivisionsCount();
			}
			return somme;
		}
		catch (NullPointerException np)
		{
			return 0;
		}
	} // get somme subdivisions


	/*
	 * Update du nombre de decoupages
	 */
	public void updateDisplay()
	{
		// Refreshes both counters from the terrain and revalidates the table's scroll pane so its
		// layout follows any change in row count.
		jlNbCouches.setText("" + variant.getTerrain().getSoilLayerCount());
		jlNbDecoupages.setText("" + getSommeSubdivisions());
		tableScrollPane.revalidate();
	} // update display

	/*
	 * Update du data panel
	 */
	public void updateDataPanel()
	{
		// Repeats the constructor's synchronized-state handling, so the buttons and tooltips
		// follow the variant if its synchronization changes.
		pnlAjoutSupp.setEnabled(!variant.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE
				: null);
		table.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		// Setting a spinner can fire its change listener, which writes the same value back into
		// the variant and notifies the parent.
		referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
		effectiveVerticalConstraintSpinner.setValue(variant.effectiveVerticalConstraintProperty().get());
		groundwaterCotationSpinner.setValue(variant.groundwaterProperty().get().cotationProperty().get());
	} // update data panel

	/*
	 * Les infos du sol sont correctement remplies pour le profil ?
	 */
	public boolean isCorrectlyFilled()
	{
		// A groundwater volumic weight of zero or below makes the profile invalid before any layer
		// is checked.
		if (variant.groundwaterProperty().get().volumicWeightProperty().get() <= 0)
		{
			return (false);
		}
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
		{
			// Cotations must strictly decrease with the layer index, and each layer needs at least
			// one subdivision; for example, cotations 0, -2, -5 pass, while 0, -2, -2 fail because
			// -2 >= -2. With no layers, only the groundwater check applies.
			double zbase = variant.getTerrain().getCotationAt(i);
			int nbSubdi = variant.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
			if ((i > 0 && zbase >= variant.getTerrain().getCotationAt(i - 1)) || nbSubdi <= 0)
			{ return false; }
		}
		return true;
	} // is correctly filled

} // classe TasseldoLayerDefinitionModePanel
