package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeListener;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.TasplaqPlateDataPanel;

/**
 * Assistant de calcul d'une section mixte : merges an upper and a lower layer into one
 * homogenised layer (thickness, modulus, Poisson ratio) and sends it to a new row or to an
 * existing row of the plate table of the data panel. The two layers are either bonded (one section
 * bending about a common neutral axis) or sliding (each layer bending about its own mid-plane).
 * <p>
 * The dialog is not modal, so several rows can be filled in turn; it shows itself.
 */
public class CompositeSectionWizard extends Wizard {

	private final TasplaqPlateDataPanel dataPanel;

	private final JSpinner supThicknessSpinner, supYoungSpinner, supPoissonSpinner;
	private final JSpinner infThicknessSpinner, infYoungSpinner, infPoissonSpinner;
	private final GUIFactory.PJComboBox<String> interfaceComboBox;
	private final GUIFactory.PJComboBox<String> destinationComboBox;

	private final JTextField neutralAxisTextField = createResultField();
	private final JTextField inertiaTextField = createResultField();
	private final JTextField youngTextField = createResultField();
	private final JTextField thicknessTextField = createResultField();
	private final JTextField poissonTextField = createResultField();
	private final JButton sendButton;

	/** Current values {neutral axis, EI, E, h, ν}. */
	private double[] homogenized;

	/**
	 * @param dataPanel the panel whose table receives the values
	 * @param rowCount the number of rows of its table, offered as destinations
	 */
	public CompositeSectionWizard(TasplaqPlateDataPanel dataPanel, int rowCount) {
		// The dialog is not modal, so the constructor returns as soon as the dialog is shown.
		super(Resource.getLabel("titre_assistant_calcul_section_mixte"), false);
		this.dataPanel = dataPanel;

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);

		JPanel dataGrid = new JPanel(new GridLayout(3, 4, 5, 5));
		dataGrid.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("donnees_couches_homogeneiser")));
		dataGrid.add(new JLabel());
		dataGrid.add(new JLabel(Resource.getLabel("epaisseur")));
		dataGrid.add(new JLabel(Resource.getLabel("module_young_kpa_tooltip")));
		dataGrid.add(new JLabel(Resource.getLabel("coefficient_poisson")));
		// Thickness ranges from 0 to 100 in steps of 0.05, the modulus from 0 to 1E9 in steps of
		// 1000, and the Poisson ratio from 0 to 0.5.
		supThicknessSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 100.0, 0.05, 70, GUIFactory.DECIMAL_FORMATTER_00);
		supYoungSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E9, 1000.0, 90, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		supPoissonSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 0.5, 0.05, 70, GUIFactory.DECIMAL_FORMATTER_00);
		infThicknessSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 100.0, 0.05, 70, GUIFactory.DECIMAL_FORMATTER_00);
		infYoungSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E9, 1000.0, 90, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		infPoissonSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 0.5, 0.05, 70, GUIFactory.DECIMAL_FORMATTER_00);
		dataGrid.add(new JLabel(Resource.getLabel("couche_superieure")));
		dataGrid.add(supThicknessSpinner);
		dataGrid.add(supYoungSpinner);
		dataGrid.add(supPoissonSpinner);
		dataGrid.add(new JLabel(Resource.getLabel("couche_inferieure")));
		dataGrid.add(infThicknessSpinner);
		dataGrid.add(infYoungSpinner);
		dataGrid.add(infPoissonSpinner);

		JPanel interfacePanel = new JPanel();
		interfacePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("interface_entre_couches")));
		interfaceComboBox = GUIFactory.createComboBox(Resource.getLabel("colle"), Resource.getLabel("glissant"));
		interfacePanel.add(interfaceComboBox);

		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(dataGrid, BorderLayout.CENTER);
		northPanel.add(interfacePanel, BorderLayout.SOUTH);
		mainPanel.add(northPanel, BorderLayout.NORTH);

		JPanel resultsPanel = new JPanel(new GridLayout(5, 2, 5, 5));
		resultsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_homogeneises")));
		resultsPanel.add(new JLabel(Resource.getLabel("axe_neutre")));
		resultsPanel.add(neutralAxisTextField);
		resultsPanel.add(new JLabel(Resource.getLabel("produit_inertie_equivalent")));
		resultsPanel.add(inertiaTextField);
		resultsPanel.add(new JLabel(Resource.getLabel("module_equivalent")));
		resultsPanel.add(youngTextField);
		resultsPanel.add(new JLabel(Resource.getLabel("epaisseur_equivalente")));
		resultsPanel.add(thicknessTextField);
		resultsPanel.add(new JLabel(Resource.getLabel("coeff_poisson_equivalent")));
		resultsPanel.add(poissonTextField);
		mainPanel.add(resultsPanel, BorderLayout.CENTER);

		// Destination : une nouvelle ligne ou une ligne existante du tableau
		JPanel southPanel = new JPanel();
		southPanel.add(new JLabel(Resource.getLabel("transferer_vers")));
		destinationComboBox = GUIFactory.createComboBox(new String[]{Resource.getLabel("nouvelle_ligne")});
		// Item i (1-based) stands for table row i - 1; send relies on this offset.
		for (int i = 1; i <= rowCount; i++)
			destinationComboBox.addItem(Resource.getLabel("ligne2") + " " + i);
		southPanel.add(destinationComboBox);
		sendButton = GUIFactory.createButton("envoyer");
		sendButton.addActionListener(e -> send());
		southPanel.add(sendButton);
		southPanel.add(Box.createHorizontalStrut(20));
		JButton closeButton = GUIFactory.createButton("fermer");
		closeButton.addActionListener(e -> dispose());
		southPanel.add(closeButton);
		mainPanel.add(southPanel, BorderLayout.SOUTH);

		ChangeListener changeListener = e -> update();
		for (JSpinner spinner : new JSpinner[]{supThicknessSpinner, supYoungSpinner, supPoissonSpinner,
				infThicknessSpinner, infYoungSpinner, infPoissonSpinner})
			spinner.addChangeListener(changeListener);
		interfaceComboBox.addItemListener(e -> update());
		update();

		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(MainFrame.getMainFrame());
		setVisible(true);
	}

	private void update() {
		// The casts need the spinner values to be Doubles. Combo index 0 is "colle", which means
		// bonded.
		homogenized = homogenize((double) supThicknessSpinner.getValue(), (double) supYoungSpinner.getValue(), (double) supPoissonSpinner.getValue(),
				(double) infThicknessSpinner.getValue(), (double) infYoungSpinner.getValue(), (double) infPoissonSpinner.getValue(),
				interfaceComboBox.getSelectedIndex() == 0);
		boolean bonded = interfaceComboBox.getSelectedIndex() == 0;
		// For sliding layers homogenize returns 0 as the neutral axis, so the field is left blank.
		neutralAxisTextField.setText(bonded ? format(GUIFactory.DECIMAL_FORMATTER_00, homogenized[0]) : "");
		inertiaTextField.setText(format(GUIFactory.SCIENTIFIC_FORMATTER_00E00, homogenized[1]));
		youngTextField.setText(format(GUIFactory.SCIENTIFIC_FORMATTER_00E00, homogenized[2]));
		thicknessTextField.setText(format(GUIFactory.DECIMAL_FORMATTER_00, homogenized[3]));
		poissonTextField.setText(format(GUIFactory.DECIMAL_FORMATTER_00, homogenized[4]));
		// Null layers give no section to send.
		sendButton.setEnabled(homogenized[3] > 0 && homogenized[1] > 0);
	}

	/**
	 * Writes E, ν and h to the chosen row; a new row is appended to the table and becomes a
	 * destination of its own.
	 */
	private void send() {
		int destination = destinationComboBox.getSelectedIndex();
		if (destination == 0) {
			// The returned row count labels the new item. Appending keeps item index n mapped to
			// row n - 1.
			int rowCount = dataPanel.createNewRowFromAssistant(this, homogenized[2], homogenized[4], homogenized[3]);
			destinationComboBox.addItem(Resource.getLabel("ligne2") + " " + rowCount);
		} else {
			// The arguments are passed in the order E, ν, h, unlike the order of the array.
			dataPanel.modifyRowFromAssistant(this, destination - 1, homogenized[2], homogenized[4], homogenized[3]);
		}
	}

	/**
	 * Homogenises two layers (1 above 2) of thickness h, modulus E and Poisson ratio ν.
	 * <p>
	 * Bonded layers bend about the common neutral axis, h1 − d below the top with
	 * d = (E1 h1² − E2 h2²) / (2 (E1 h1 + E2 h2)); each layer then contributes E ∫ z² over its
	 * depth. Sliding layers each contribute E h³ / 12. The
	 * equivalent plate has the total thickness h = h1 + h2, the modulus E = 12 EI / h³ giving the
	 * same EI, and the Poisson ratio weighted by the bending stiffness of each layer.
	 *
	 * @return {neutral axis from the top, EI, E, h, ν}
	 */
	static double[] homogenize(double h1, double e1, double nu1, double h2, double e2, double nu2, boolean bonded) {
		double heq = h1 + h2;
		// Example: h1 = 0.2, E1 = 30000, h2 = 0.3, E2 = 10000 gives d = (1200 - 900) / 18000 ≈
		// 0.0167 and a neutral axis at 0.1833 below the top. d is computed but unused for sliding
		// layers, and it is NaN when both thicknesses are 0.
		double d = (e1 * h1 * h1 - e2 * h2 * h2) / (2 * (e1 * h1 + e2 * h2));
		double neutralAxis = 0;
		double ei1, ei2;
		if (bonded) {
			neutralAxis = h1 - d;
			// Layer 1 spans from d below the axis to h1 - d above it. In the example ei1 ≈ 61.67
			// and ei2 ≈ 105.83.
			ei1 = e1 * (d * d * d + (h1 - d) * (h1 - d) * (h1 - d)) / 3;
			ei2 = e2 * (-d * d * d + (h2 + d) * (h2 + d) * (h2 + d)) / 3;
		} else {
			// With the same layers, sliding gives ei1 = 20 and ei2 = 22.5, so EI = 42.5 and E = 12
			// × 42.5 / 0.125 = 4080.
			ei1 = e1 * h1 * h1 * h1 / 12;
			ei2 = e2 * h2 * h2 * h2 / 12;
		}
		double eieq = ei1 + ei2;
		// In the bonded example EI = 167.5 and h = 0.5, so E = 12 × 167.5 / 0.125 = 16080. Zero
		// thickness gives NaN or Infinity.
		double eeq = 12 * eieq / (heq * heq * heq);
		// When EI is 0 this is 0/0 = NaN, and format shows it blank.
		double nueq = (nu2 * ei2 + nu1 * ei1) / (ei2 + ei1);
		return new double[]{neutralAxis, eieq, eeq, heq, nueq};
	}

	private static String format(Formatter formatter, double value) {
		// NaN and infinite results from degenerate layers are shown as empty fields.
		if (Double.isNaN(value) || Double.isInfinite(value))
			return "";
		try {
			return formatter.valueToString(value);
		} catch (ParseException e) {
			return "";
		}
	}

	private static JTextField createResultField() {
		JTextField textField = new JTextField(9);
		textField.setHorizontalAlignment(JTextField.CENTER);
		textField.setEditable(false);
		return textField;
	}
}
