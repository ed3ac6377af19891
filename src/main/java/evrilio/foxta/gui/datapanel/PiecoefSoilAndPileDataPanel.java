/*
 * Edits a Piecoef variant's near-surface degradation zone, its soil layers and its pile
 * discretisation. The check boxes and spinners write into the variant as soon as they change. The
 * two tables read and write the variant through their models, whose listeners redo the layout and
 * notify the input panel. Row buttons, the table editor and the shear check box go through
 * tableChanged, which also refreshes the other tabs. The CPT, PMT, GNU and section wizards write
 * into the tables and then only repaint them. updateDataPanel copies the variant back into the
 * controls, and isCorrectlyFilled checks the layers before the tab counts as complete.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.piecoef.TypeCalcul;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.PiecoefPileTableModel;
import evrilio.foxta.gui.tablemodel.PiecoefSoilTableModel;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.PiecoefCPTWizard;
import evrilio.foxta.gui.wizard.PiecoefGNUWizard;
import evrilio.foxta.gui.wizard.PiecoefPMTWizard;
import evrilio.foxta.gui.wizard.PiecoefSectionWizard;

/**
 * Onglet du sol et du pieu du Piecoef : dégradation près de la surface, couches de sol (avec les
 * assistants CPT, PMT et GNU en saisie assistée) et discrétisation du pieu (avec l'assistant de
 * section et la prise en compte des déformations d'effort tranchant).
 * <p>
 * The wizards write straight into the tables: kf1, p1, kf2, p2 and the hole diameter into
 * columns 4 to 8 of the soil table, EI and Gs into columns 2 and 3 of the pile table. Each
 * wizard keeps its inputs in its own data bank, which lives as long as this panel.
 */
public class PiecoefSoilAndPileDataPanel extends AbstractPiecoefFrontViewDataPanel {

	/**
	 * These five controls are fields because updateDegradation refreshes them; the two labels and
	 * spinners are enabled only while the box is ticked.
	 */
	private final JCheckBox degradationCheckBox;
	private final JLabel degradationTopCotationLabel;
	private final JSpinner degradationTopCotationSpinner;
	private final JLabel degradationBottomCotationLabel;
	private final JSpinner degradationBottomCotationSpinner;

	private final DynamicXTable soilTable;
	private final JScrollPane soilScrollPane;
	/**
	 * Kept as a field so that updateDataPanel can disable the row buttons while the terrain is
	 * synchronized with the database.
	 */
	private final ARMIEButtonsPanel soilArdsPanel;
	/**
	 * Kept as a field so that updateDataPanel can hide it for every calculation type but the
	 * assisted three-level one.
	 */
	private final JPanel soilWizardPanel;

	private final DynamicXTable pileTable;
	private final JScrollPane pileScrollPane;
	private final JCheckBox shearDeformationsCheckBox;

	/**
	 * There are four separate banks, so the CPT, PMT and GNU wizards keep apart the inputs they
	 * were given, even though they fill the same soil columns.
	 */
	private final WizardDataBank cptWizardDataBank = new DefaultWizardDataBank();
	private final WizardDataBank pmtWizardDataBank = new DefaultWizardDataBank();
	private final WizardDataBank gnuWizardDataBank = new DefaultWizardDataBank();
	private final WizardDataBank sectionWizardDataBank = new DefaultWizardDataBank();

	/**
	 * The three sections are added in order to a FlowLayout. The updateDataPanel call must stay
	 * last, because it reads every field built here.
	 */
	public PiecoefSoilAndPileDataPanel(final PiecoefVariant variant) {
		super(Resource.getLabel("panel_data_pieu_charges"), variant);

		final JPanel mainPanel = new JPanel(new FlowLayout());
		mainPanel.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(mainPanel);

		/* DEGRADATION PRES DE LA SURFACE */
		final JPanel degradationPanel = new JPanel(new GridLayout(3, 1));
		degradationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("degradation_proximite_surface")));
		degradationCheckBox = new JCheckBox(Resource.getLabel("prise_en_compte_degradation"), variant.isDegradationInfluenceEnabled());
		degradationCheckBox.addActionListener(e -> {
			variant.setDegradationInfluenceEnabled(degradationCheckBox.isSelected());
			// Ticking the box starts the zone at the reference level and 4 m below it.
			if (degradationCheckBox.isSelected()) {
				// For example, a reference level of 12.0 gives a zone from 12.0 down to 8.0. The
				// bottom is read from the top that was just set. Unticking the box leaves both
				// cotations in the variant and only disables their spinners.
				variant.setDegradationTopCotation(variant.getTerrain().getReferenceCotation());
				variant.setDegradationBottomCotation(variant.getDegradationTopCotation() - 4);
			}
			// This pushes the new cotations into the spinners. Their change listeners then write
			// the same values back into the variant.
			updateDegradation();
			notifyInputPanel();
		});
		degradationPanel.add(degradationCheckBox);
		degradationTopCotationLabel = new JLabel(Resource.getLabel("cote_toit_zone_degradation"));
		// The bounds of ±1e10 leave the cotation unlimited in practice. Each arrow step is 0.5.
		degradationTopCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationTopCotation(), -1e10, 1e10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		degradationTopCotationSpinner.addChangeListener(e -> {
			variant.setDegradationTopCotation((Double) degradationTopCotationSpinner.getValue());
			notifyInputPanel();
		});
		degradationPanel.add(createLine(degradationTopCotationLabel, degradationTopCotationSpinner));
		degradationBottomCotationLabel = new JLabel(Resource.getLabel("cote_base_zone_degradation"));
		degradationBottomCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationBottomCotation(), -1e10, 1e10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
		degradationBottomCotationSpinner.addChangeListener(e -> {
			variant.setDegradationBottomCotation((Double) degradationBottomCotationSpinner.getValue());
			notifyInputPanel();
		});
		degradationPanel.add(createLine(degradationBottomCotationLabel, degradationBottomCotationSpinner));
		mainPanel.add(degradationPanel);

		/* COUCHES DE SOL */
		final PiecoefSoilTableModel soilTableModel = new PiecoefSoilTableModel(variant);
		soilTable = new DynamicXTable(soilTableModel);
		// Cell edits land here. Unlike tableChanged, this listener does not refresh the other
		// tabs.
		soilTable.getModel().addTableModelListener(e -> {
			updateAffichage();
			notifyInputPanel();
		});
		soilScrollPane = new JScrollPane(soilTable);
		soilScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		soilTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		soilTable.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
		soilTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(soilTableModel));
		soilTable.setDefaultRenderer(Color.class, new ColorRenderer());
		soilTable.setDefaultEditor(Color.class, new ColorEditor());
		// One editor instance serves both the String and the Double columns of the soil table.
		final SmartCellEditor soilSmartCellEditor = new SmartCellEditor();
		soilTable.setDefaultEditor(String.class, soilSmartCellEditor);
		soilTable.setDefaultEditor(Double.class, soilSmartCellEditor);

		soilArdsPanel = new ARMIEButtonsPanel(JLabel.CENTER, false, true);
		soilArdsPanel.setTable(soilTable, Resource.getLabel("table_couches"));
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			soilTable.getDirectTableModel().addDefaultRow();
			tableChanged();
		});
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			// With no row selected, getSelectedRow is -1 and nothing is removed, but tableChanged
			// still runs.
			if (soilTable.getSelectedRow() > -1)
				soilTable.getDirectTableModel().removeRow(soilTable.getSelectedRow());
			tableChanged();
		});
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			soilTable.getDirectTableModel().removeAllRows();
			tableChanged();
		});
		soilArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), soilTable, PiecoefSoilAndPileDataPanel.this);
			tableChanged();
		});

		final JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(e -> {
			// The message is painted before the viewer is built in a later event.
			MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
			SwingUtilities.invokeLater(() -> {
				try {
					// The message is cleared before the viewer is built, so it does not stay on
					// screen if construction fails.
					MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
					new DatabaseViewer(variant);
				} catch (final Throwable t) {
					Common.getLogger().error(t, MainFrame.getMainFrame());
				}
			});
		});

		// Assistants de saisie assistée à 3 paliers
		final JButton cptButton = GUIFactory.createButton(Images.ASSISTANT_CPT.getIcon(0.2f), "assistant_cpt");
		cptButton.addActionListener(e -> {
			// The wizard writes into the soil table; the repaint shows the cells it filled.
			new PiecoefCPTWizard(soilTable, cptWizardDataBank);
			soilTable.repaint();
		});
		final JButton pmtButton = GUIFactory.createButton(Images.ASSISTANT_PMT.getIcon(0.2f), "assistant_pmt");
		pmtButton.addActionListener(e -> {
			new PiecoefPMTWizard(soilTable, pmtWizardDataBank);
			soilTable.repaint();
		});
		final JButton gnuButton = GUIFactory.createButton(Images.ASSISTANT_GV.getIcon(0.2f), "assistant_gnu");
		gnuButton.addActionListener(e -> {
			new PiecoefGNUWizard(soilTable, gnuWizardDataBank);
			soilTable.repaint();
		});
		soilWizardPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		soilWizardPanel.add(cptButton);
		soilWizardPanel.add(pmtButton);
		soilWizardPanel.add(gnuButton);

		final JPanel soilButtonPanel = new JPanel(new BorderLayout());
		final JPanel databasePanel = new JPanel();
		databasePanel.add(databaseButton);
		soilButtonPanel.add(soilWizardPanel, BorderLayout.WEST);
		soilButtonPanel.add(databasePanel, BorderLayout.CENTER);
		soilButtonPanel.add(soilArdsPanel, BorderLayout.EAST);

		final JPanel soilPanel = new JPanel(new BorderLayout());
		soilPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("definition_couches_sol")));
		soilPanel.add(soilScrollPane, BorderLayout.CENTER);
		soilPanel.add(soilButtonPanel, BorderLayout.SOUTH);
		mainPanel.add(soilPanel);

		/* DISCRETISATION DU PIEU */
		final PiecoefPileTableModel pileTableModel = new PiecoefPileTableModel(variant);
		pileTable = new DynamicXTable(pileTableModel);
		// This listener does the same for the pile table as the soil listener does above.
		pileTable.getModel().addTableModelListener(e -> {
			updateAffichage();
			notifyInputPanel();
		});
		pileScrollPane = new JScrollPane(pileTable);
		pileScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		pileScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		pileTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		pileTable.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
		pileTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(pileTableModel));
		final SmartCellEditor pileSmartCellEditor = new SmartCellEditor();
		// The pile table has a shared editor for Integer as well as Double columns, whereas the
		// soil table has none for Integer.
		pileTable.setDefaultEditor(Integer.class, pileSmartCellEditor);
		pileTable.setDefaultEditor(Double.class, pileSmartCellEditor);

		// The pile table has one row per soil layer; rows are only added and removed above.
		final ARMIEButtonsPanel pileArdsPanel = new ARMIEButtonsPanel(JLabel.CENTER, false, true, false, false);
		pileArdsPanel.setTable(pileTable, Resource.getLabel("discretisation"));
		pileArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), pileTable, PiecoefSoilAndPileDataPanel.this);
			tableChanged();
		});

		shearDeformationsCheckBox = new JCheckBox(Resource.getLabel("prise_compte_deformations_effort_tranchant"), variant.isShearDeformations());
		shearDeformationsCheckBox.addActionListener(e -> {
			variant.setShearDeformations(shearDeformationsCheckBox.isSelected());
			// The pile table gains or loses its shear stiffness column.
			tableChanged();
		});

		final JButton sectionButton = GUIFactory.createButton(Images.ASSISTANT_EI_GS.getIcon(0.2f), "assistant_proprietes_pieu");
		sectionButton.addActionListener(e -> {
			// The wizard writes the EI and Gs columns; the repaint shows them.
			new PiecoefSectionWizard(pileTable, sectionWizardDataBank);
			pileTable.repaint();
		});

		final JPanel pileButtonPanel = new JPanel(new BorderLayout());
		final JPanel sectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		sectionPanel.add(sectionButton);
		pileButtonPanel.add(sectionPanel, BorderLayout.WEST);
		pileButtonPanel.add(pileArdsPanel, BorderLayout.EAST);

		final JPanel pilePanel = new JPanel(new BorderLayout());
		pilePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("discretisation")));
		pilePanel.add(shearDeformationsCheckBox, BorderLayout.NORTH);
		pilePanel.add(pileScrollPane, BorderLayout.CENTER);
		pilePanel.add(pileButtonPanel, BorderLayout.SOUTH);
		mainPanel.add(pilePanel);

		updateDataPanel();
	}

	/**
	 * The label gets a fixed width of 270, so both cotation lines line up. The outer JPanel keeps
	 * its default FlowLayout, so the row keeps its preferred size instead of stretching across the
	 * GridLayout cell.
	 */
	private static JPanel createLine(final JLabel label, final JSpinner spinner) {
		label.setPreferredSize(new Dimension(270, 24));
		final JPanel inner = new JPanel(new BorderLayout());
		inner.add(label, BorderLayout.CENTER);
		inner.add(spinner, BorderLayout.EAST);
		final JPanel line = new JPanel();
		line.add(inner);
		return line;
	}

	/**
	 * After a change made through the buttons: layout, the other tabs (the loads follow the
	 * layers) and the tab icons.
	 */
	private void tableChanged() {
		// This goes further than the table model listeners: updateAllWithoutDataPanel also
		// refreshes every other tab, but not this one, so the tables being used are not rebuilt.
		updateAffichage();
		notifyInputPanel();
		MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
	}

	/**
	 * The enabled state follows the check box, not the variant. Callers must therefore set the box
	 * first, as updateDataPanel does.
	 */
	private void updateDegradation() {
		degradationTopCotationSpinner.setValue(variant.getDegradationTopCotation());
		degradationBottomCotationSpinner.setValue(variant.getDegradationBottomCotation());
		final boolean enabled = degradationCheckBox.isSelected();
		degradationTopCotationLabel.setEnabled(enabled);
		degradationTopCotationSpinner.setEnabled(enabled);
		degradationBottomCotationLabel.setEnabled(enabled);
		degradationBottomCotationSpinner.setEnabled(enabled);
	}

	@Override
	public void updateDataPanel() {
		// This must come before updateDegradation, which reads the box to enable or disable the
		// spinners.
		degradationCheckBox.setSelected(variant.isDegradationInfluenceEnabled());
		updateDegradation();
		shearDeformationsCheckBox.setSelected(variant.isShearDeformations());
		// The soil wizards fill the columns of the assisted three-level curve only.
		soilWizardPanel.setVisible(variant.getTypeCalcul() == TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_ASSISTEE_3_PALIERS);
		// Disabling the whole panel turns off every row button. The next line turns export back
		// on, so a synchronized terrain can still be exported.
		soilArdsPanel.setEnabled(!variant.isDatabaseSynchronized());
		soilArdsPanel.exportButton.setEnabled(true);
		// A null tooltip removes the database message once the terrain is no longer synchronized.
		soilArdsPanel.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		soilTable.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		updateAffichage();
	}

	/**
	 * Both scroll panes are revalidated because a column or row change in either table alters its
	 * preferred size.
	 */
	private void updateAffichage() {
		soilScrollPane.revalidate();
		pileScrollPane.revalidate();
		revalidate();
		repaint();
	}

	/**
	 * At least one layer; bases strictly decreasing below the reference level; for each layer a
	 * subdivision, a positive EI (and Gs with shear deformations), and, once a type is chosen, a
	 * positive soil modulus (pressiometric modulus or reaction coefficient) and hole diameter.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// An empty terrain fails here, before the loop; otherwise the loop would run zero times
		// and return true.
		if (variant.getTerrain().isEmpty())
			return false;
		final TypeCalcul typeCalcul = variant.getTypeCalcul();
		// These types check getOedometricalModulus; every other type checks
		// getReactionCoefficient.
		final boolean pressiometrical = typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique()
				|| typeCalcul.isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()
				|| typeCalcul == TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE;
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			// The first layer is measured against the reference level, and each later layer
			// against the base of the layer above. For example, with a reference of 10 and bases
			// 8, 5, 5, the third layer fails because 5 >= 5. Equal bases are rejected, and so is a
			// first base at or above the reference.
			final double upperCotation = (i == 0) ? variant.getTerrain().getReferenceCotation() : variant.getTerrain().getCotationAt(i - 1);
			if (variant.getTerrain().getCotationAt(i) >= upperCotation)
				return false;
			final SoilLayer layer = variant.getTerrain().getSoilLayerAt(i);
			// Every layer needs at least one subdivision and a positive inertia product, whatever
			// the calculation type.
			if (layer.getSubdivisionsCount() < 1 || layer.getInertiaProduct() <= 0)
				return false;
			if (variant.isShearDeformations() && layer.getShearStiffness() <= 0)
				return false;
			// While the type is not valid, for instance when the choice of buttons is still
			// incomplete, the modulus and hole diameter are not checked. This tab can then be
			// complete while the parameters tab is not.
			if (typeCalcul.isValid()) {
				if ((pressiometrical ? layer.getOedometricalModulus() : layer.getReactionCoefficient()) <= 0)
					return false;
				if (layer.getHoleDiameter() <= 0)
					return false;
			}
		}
		return true;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_piecoef_onglet_sol_pieu");
	}
}
