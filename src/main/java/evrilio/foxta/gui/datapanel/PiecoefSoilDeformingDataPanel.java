package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.file.PDEFDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.PiecoefSoilDeformingTableModel;
import evrilio.foxta.gui.wizard.GzCalculationEC8Wizard;
import evrilio.foxta.gui.wizard.GzCalculationWizard;
import evrilio.foxta.gui.wizard.PiecoefGzWizard;
import evrilio.foxta.gui.wizard.WizardResult;

/**
 * Onglet de la déformée de sol imposée g(z) du Piecoef (en flambement : la déformée initiale du
 * pieu). Le profil se saisit dans la table, se calcule avec l'assistant G(z) ou l'assistant EC8,
 * ou s'importe des résultats d'un autre calcul Piecoef ou Tasseldo.
 * <p>
 * The G(z) wizard is seeded from the horizon and coefficients last validated here (getCoteToit,
 * getA1...), which this panel keeps for the next opening; the EC8 wizard keeps its inputs in a
 * data bank held by this panel.
 */
public class PiecoefSoilDeformingDataPanel extends AbstractPiecoefFrontViewDataPanel {

	private final JCheckBox activationCheckBox;
	private final DynamicXTable soilDeformingTable;
	private final JScrollPane soilDeformingScrollPane;
	private final ARMIEButtonsPanel actionButtonPanel;
	private final JPanel wizardPanel;
	private final JButton importButton;

	/**
	 * Kept for the panel's lifetime so the EC8 wizard reopens with the inputs last entered in it.
	 */
	private final WizardDataBank ec8WizardDataBank = new DefaultWizardDataBank();

	/** Derniers paramètres validés dans l'assistant G(z). */
	private double coteToit;
	private double coteBase;
	/**
	 * Defaults used until the G(z) wizard is first validated: a1 at 1, the other coefficients and
	 * gMax at 0.
	 */
	private double a1 = 1.0;
	private double a2 = 0.0;
	private double a3 = 0.0;
	private double a4 = 0.0;
	private double gMax = 0.0;

	public PiecoefSoilDeformingDataPanel(final PiecoefVariant variant) {
		super(Resource.getLabel(variant.getTypeCalcul().isFlambement() ? "panel_data_deformee_sol2" : "panel_data_deformee_sol"), variant);

		// The horizon starts as the whole soil column.
		coteToit = variant.getTerrain().getReferenceCotation();
		// With no soil layer the horizon has no height (base equals top); otherwise the base is
		// the cotation the terrain gives for its last layer.
		coteBase = variant.getTerrain().isEmpty() ? coteToit : variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1);

		final JPanel mainPanel = new JPanel(new FlowLayout());
		mainPanel.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(mainPanel);

		activationCheckBox = new JCheckBox(Resource.getLabel("activer_deformee_imposee"), variant.isDeformeeImposeeActivated());
		// The variant is written before updateAffichage, and the input panel is notified last, so
		// it sees the new state.
		activationCheckBox.addActionListener(e -> {
			variant.setDeformeeImposeeActivated(activationCheckBox.isSelected());
			updateAffichage();
			notifyInputPanel();
		});

		final PiecoefSoilDeformingTableModel model = new PiecoefSoilDeformingTableModel(variant);
		soilDeformingTable = new DynamicXTable(model);
		// Every edit made through the model refreshes the enabled state and notifies the input
		// panel.
		soilDeformingTable.getModel().addTableModelListener(e -> {
			updateAffichage();
			notifyInputPanel();
		});
		soilDeformingScrollPane = new JScrollPane(soilDeformingTable);
		soilDeformingScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilDeformingScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		soilDeformingTable.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
		soilDeformingTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));
		soilDeformingTable.setDefaultEditor(Double.class, new SmartCellEditor());

		actionButtonPanel = new ARMIEButtonsPanel(1, false, true);
		actionButtonPanel.setTable(soilDeformingTable, Resource.getLabel("table_deformee_sol"));
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, e -> {
			soilDeformingTable.getDirectTableModel().addDefaultRow();
			updateAffichage();
			notifyInputPanel();
		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, e -> {
			// With no selected row nothing is removed, but the display is still refreshed.
			if (soilDeformingTable.getSelectedRow() > -1)
				soilDeformingTable.getDirectTableModel().removeRow(soilDeformingTable.getSelectedRow());
			updateAffichage();
			notifyInputPanel();
		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, e -> {
			soilDeformingTable.getDirectTableModel().removeAllRows();
			updateAffichage();
			notifyInputPanel();
		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, e -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), soilDeformingTable, PiecoefSoilDeformingDataPanel.this);
			updateAffichage();
			notifyInputPanel();
		});

		/* ASSISTANTS */
		final JButton gzButton = GUIFactory.createButton(Images.ASSISTANT_GZ.getIcon(0.2f), "assistant_gz");
		gzButton.addActionListener(e -> {
			// The wizard reads its starting values from this panel's getters.
			final GzCalculationWizard wizard = new GzCalculationWizard(variant, PiecoefSoilDeformingDataPanel.this);
			// A cancelled wizard leaves both the stored parameters and the profile unchanged.
			if (wizard.isValidated()) {
				coteToit = wizard.getCoteToit();
				coteBase = wizard.getCoteBase();
				a1 = wizard.getA1();
				a2 = wizard.getA2();
				a3 = wizard.getA3();
				a4 = wizard.getA4();
				gMax = wizard.getGMax();
				replaceValues(wizard.getGzValues());
			}
		});
		final JButton ec8Button = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2f), "assistant_gz_ec8");
		ec8Button.addActionListener(e -> {
			// The shared data bank is passed at each opening, so the wizard's inputs carry over.
			final GzCalculationEC8Wizard wizard = new GzCalculationEC8Wizard(variant, ec8WizardDataBank);
			if (wizard.isValidated())
				replaceValues(wizard.getGzValues());
		});
		final JButton ec8HelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "aide_gz_ec8");
		ec8HelpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(), "aide_gz_ec8", false, Images.AIDE_GZ_EC8.getIcon(1.0f).getImage()));
		wizardPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		wizardPanel.add(gzButton);
		wizardPanel.add(ec8Button);
		wizardPanel.add(ec8HelpButton);

		importButton = GUIFactory.createButton(Images.IMPORTER.getIcon(0.2f), "titre_assistant_gz_piecoef");
		// A cancelled import yields a result with neither decoder, which importValues ignores.
		importButton.addActionListener(e -> importValues(new PiecoefGzWizard().getWizardResult()));

		final JPanel buttonsPanel = new JPanel(new BorderLayout());
		final JPanel leftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		leftPanel.add(wizardPanel);
		leftPanel.add(importButton);
		buttonsPanel.add(leftPanel, BorderLayout.WEST);
		buttonsPanel.add(actionButtonPanel, BorderLayout.EAST);

		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("deformee_imposee")));
		tablePanel.add(activationCheckBox, BorderLayout.NORTH);
		tablePanel.add(soilDeformingScrollPane, BorderLayout.CENTER);
		tablePanel.add(buttonsPanel, BorderLayout.SOUTH);
		mainPanel.add(tablePanel);

		updateDataPanel();
	}

	/**
	 * Replaces the profile of the variant by the (z, g) couples given.
	 */
	private void replaceValues(final double[][] values) {
		variant.removeAllGzValues();
		for (final double[] value : values)
			variant.addGzValue(value[0], value[1]);
		// The variant was changed behind the model, so the table is refreshed directly. This fires
		// no model event, hence the explicit updateAffichage and notifyInputPanel calls.
		soilDeformingTable.tableChanged(new TableModelEvent(soilDeformingTable.getModel()));
		updateAffichage();
		notifyInputPanel();
	}

	/**
	 * Reads the profile chosen in the import wizard: the deflection w0 of a Piecoef calculation,
	 * or the lateral displacement (mm, along X or Y) of a Tasseldo calculation point. REPLACE
	 * clears the profile first, ADD appends to it. An empty result (cancelled wizard) changes
	 * nothing.
	 */
	private void importValues(final WizardResult wizardResult) {
		final double[] zs;
		final double[] values;
		if (wizardResult.contains(PDEFDecoder.class)) {
			final PDEFDecoder decoder = wizardResult.get(PDEFDecoder.class);
			zs = decoder.getZs();
			values = decoder.getW0s();
		} else if (wizardResult.contains(TasseldoTASSDecoder.class)) {
			final TasseldoTASSDecoder decoder = wizardResult.get(TasseldoTASSDecoder.class);
			// The index is zero based, the calculation points of the file are one based.
			final int calculationPoint = wizardResult.get(Integer.class) + 1;
			final boolean alongX = wizardResult.get(PiecoefGzWizard.HorizontalDisplacementAxis.class) == PiecoefGzWizard.HorizontalDisplacementAxis.X;
			// zs and values are paired by index, so both streams must filter the results the same
			// way and in the same order.
			zs = decoder.getResultStream()
					.filter(result -> result.getCalculationPointIndex() == calculationPoint)
					.mapToDouble(TasseldoTASSDecoder.Result::getCotation)
					.toArray();
			values = decoder.getResultStream()
					.filter(result -> result.getCalculationPointIndex() == calculationPoint)
					.mapToDouble(result -> (alongX ? result.getXLateralDisplacement() : result.getYLateralDisplacement()) / 1000.0)
					.toArray();
		} else {
			// No known decoder in the result: the profile is left as it is.
			return;
		}
		Common.getLogger().debug("Import of " + values.length + " soil displacement values");
		// Anything but ADD, including a result without an action, replaces the whole profile.
		if (wizardResult.get(PiecoefGzWizard.PiecoefGzImportAction.class) != PiecoefGzWizard.PiecoefGzImportAction.ADD)
			variant.removeAllGzValues();
		// zs and values have the same length, since both come from the same decoder results.
		for (int i = 0; i < values.length; i++)
			variant.addGzValue(zs[i], values[i]);
		soilDeformingTable.tableChanged(new TableModelEvent(soilDeformingTable.getModel()));
		updateAffichage();
		notifyInputPanel();
	}

	public double getCoteToit() {
		return coteToit;
	}

	public double getCoteBase() {
		return coteBase;
	}

	public double getA1() {
		return a1;
	}

	public double getA2() {
		return a2;
	}

	public double getA3() {
		return a3;
	}

	public double getA4() {
		return a4;
	}

	public double getGMax() {
		return gMax;
	}

	@Override
	public void updateDataPanel() {
		activationCheckBox.setSelected(variant.isDeformeeImposeeActivated());
		// The calculation type may have changed since construction, so the title is set again.
		setTitle(Resource.getLabel(variant.getTypeCalcul().isFlambement() ? "panel_data_deformee_sol2" : "panel_data_deformee_sol"));
		updateAffichage();
	}

	/**
	 * The table and its buttons are usable only while the displacement is activated; the G(z)
	 * and EC8 wizards compute a soil displacement, so they are hidden in buckling.
	 */
	private void updateAffichage() {
		final boolean activated = activationCheckBox.isSelected();
		soilDeformingTable.setEnabled(activated);
		actionButtonPanel.setEnabled(activated);
		importButton.setEnabled(activated);
		// Visibility depends only on the calculation type, and enabling only on the activation
		// box.
		wizardPanel.setVisible(!variant.getTypeCalcul().isFlambement());
		// Disabling a JPanel does not disable its children, so each wizard button is disabled on
		// its own.
		for (final java.awt.Component component : wizardPanel.getComponents())
			component.setEnabled(activated);
		// Showing or hiding the wizard panel changes the layout.
		soilDeformingScrollPane.revalidate();
		revalidate();
		repaint();
	}

	/**
	 * An activated displacement needs a profile of at least two points.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// A deactivated displacement is always accepted. An activated one with 0 or 1 point is
		// not.
		return !variant.isDeformeeImposeeActivated() || variant.getGzValuesCount() >= 2;
	}

	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_piecoef_onglet_deformee_sol");
	}
}
