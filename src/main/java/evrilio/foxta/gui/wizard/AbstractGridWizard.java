package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.gui.MainFrame;

/**
 * Base of the wizards that create a group of objects regularly spread over a rectangular area
 * [Xmin, Xmax] × [Ymin, Ymax]: either nx × ny cells (zones of a plate) or nx × ny points (nodes,
 * calculation points, from one border to the other). The values given to every object are read
 * from the spinners the subclass adds to {@link #valuesPanel}.
 * <p>
 * The settings are kept in a {@link WizardDataBank} so that the group can be modified later; the
 * dialog is modal and shown by the caller.
 */
public abstract class AbstractGridWizard extends Wizard {

	private final JSpinner xMinSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
	private final JSpinner xMaxSpinner = GUIFactory.createSpinnerNum(10.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
	private final JSpinner yMinSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
	private final JSpinner yMaxSpinner = GUIFactory.createSpinnerNum(10.0, -1E100, 1E100, 1.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
	/**
	 * nx and ny are at least 1, so getCells never divides by zero. At 10,000 × 10,000 the product
	 * nx * ny is 100,000,000, which still fits in an int.
	 */
	private final JSpinner nxSpinner = GUIFactory.createSpinnerNum(2, 1, 10_000, 1, 10);
	private final JSpinner nySpinner = GUIFactory.createSpinnerNum(2, 1, 10_000, 1, 10);

	/** Label / spinner pairs of the values given to every object. */
	protected final JPanel valuesPanel = new JPanel(new GridLayout(0, 2, 5, 5));

	private final JLabel countLabel = new JLabel();
	private final JButton okButton;

	/** true if the points lie on the grid nodes, false if the objects are its cells */
	private final boolean onNodes;

	/**
	 * Stays false unless OK is pressed; Cancel and closing the window both leave it false.
	 */
	private boolean validated;

	/**
	 * @param producibleSetIndex zero-based index of the group modified, or -1 for a new group
	 */
	protected AbstractGridWizard(String title, int producibleSetIndex, boolean onNodes) {
		// The group index is shown one-based: index 0 gives "... 1".
		super(producibleSetIndex < 0 ? title : title + " - " + Resource.getLabel("modification_groupe") + (producibleSetIndex + 1));
		this.onNodes = onNodes;

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		setContentPane(mainPanel);

		JPanel geometryPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		geometryPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geometrie")));
		geometryPanel.add(GUIFactory.createLabel("minx_symbole", "tip_minx_symbole"));
		geometryPanel.add(xMinSpinner);
		geometryPanel.add(GUIFactory.createLabel("maxx_symbole", "tip_maxx_symbole"));
		geometryPanel.add(xMaxSpinner);
		geometryPanel.add(GUIFactory.createLabel("miny_symbole", "tip_miny_symbole"));
		geometryPanel.add(yMinSpinner);
		geometryPanel.add(GUIFactory.createLabel("maxy_symbole", "tip_maxy_symbole"));
		geometryPanel.add(yMaxSpinner);
		geometryPanel.add(GUIFactory.createLabel("nx", "tip_nx"));
		geometryPanel.add(nxSpinner);
		geometryPanel.add(GUIFactory.createLabel("ny", "tip_ny"));
		geometryPanel.add(nySpinner);
		mainPanel.add(geometryPanel, BorderLayout.NORTH);

		valuesPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs")));
		mainPanel.add(valuesPanel, BorderLayout.CENTER);

		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(countLabel, BorderLayout.NORTH);
		JPanel buttonsPanel = new JPanel();
		okButton = GUIFactory.createButton("btn_ok");
		okButton.addActionListener(e -> {
			validated = true;
			dispose();
		});
		JButton cancelButton = GUIFactory.createButton("btn_annuler");
		cancelButton.addActionListener(e -> {
			validated = false;
			dispose();
		});
		buttonsPanel.add(okButton);
		buttonsPanel.add(Box.createHorizontalStrut(20));
		buttonsPanel.add(cancelButton);
		southPanel.add(buttonsPanel, BorderLayout.SOUTH);
		mainPanel.add(southPanel, BorderLayout.SOUTH);

		// The listeners go on every geometry spinner so the count and the OK button follow each
		// edit.
		ChangeListener changeListener = e -> update();
		for (JSpinner spinner : new JSpinner[]{xMinSpinner, xMaxSpinner, yMinSpinner, yMaxSpinner, nxSpinner, nySpinner})
			spinner.addChangeListener(changeListener);
		// Sets the initial label and OK state for the default values. It must run after okButton
		// is assigned, because update() uses it.
		update();

		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/**
	 * Lays the dialog out once the subclass has filled {@link #valuesPanel}.
	 */
	protected void finishLayout() {
		// Packing here, after the subclass has filled valuesPanel, makes the size include the
		// value spinners.
		pack();
		setResizable(false);
		setLocationRelativeTo(MainFrame.getMainFrame());
	}

	/**
	 * Adds a labelled spinner to {@link #valuesPanel}.
	 */
	protected JSpinner addValueSpinner(String labelKey, String toolTipKey, double value, double min, double max, double step) {
		JSpinner spinner = GUIFactory.createSpinnerNum(value, min, max, step, 10, GUIFactory.DECIMAL_FORMATTER_00);
		valuesPanel.add(GUIFactory.createLabel(labelKey, toolTipKey));
		valuesPanel.add(spinner);
		return spinner;
	}

	private void update() {
		int nx = (int) nxSpinner.getValue();
		int ny = (int) nySpinner.getValue();
		// The count is nx * ny for both cells and nodes.
		countLabel.setText(Resource.getLabel("nombre_elements_a_creer") + " : " + (nx * ny));
		okButton.setEnabled(isGridValid());
	}

	/**
	 * Cells need Xmin &lt; Xmax and Ymin &lt; Ymax; nodes accept a null side (a row or a column of
	 * points).
	 */
	private boolean isGridValid() {
		double dx = (double) xMaxSpinner.getValue() - (double) xMinSpinner.getValue();
		double dy = (double) yMaxSpinner.getValue() - (double) yMinSpinner.getValue();
		// Nodes allow dx or dy of 0, which puts every point on one line or column; cells need a
		// positive width and height.
		return onNodes ? dx >= 0 && dy >= 0 : dx > 0 && dy > 0;
	}

	/** @return true if the dialog was closed with OK */
	protected boolean isValidated() {
		return validated;
	}

	/**
	 * @return the cells of the grid, row by row from Ymin, each as {minX, maxX, minY, maxY}
	 */
	protected double[][] getCells() {
		return getCells((double) xMinSpinner.getValue(), (double) xMaxSpinner.getValue(),
				(double) yMinSpinner.getValue(), (double) yMaxSpinner.getValue(),
				(int) nxSpinner.getValue(), (int) nySpinner.getValue());
	}

	/**
	 * @return the points of the grid, row by row from Ymin, each as {x, y}
	 */
	protected double[][] getNodes() {
		return getNodes((double) xMinSpinner.getValue(), (double) xMaxSpinner.getValue(),
				(double) yMinSpinner.getValue(), (double) yMaxSpinner.getValue(),
				(int) nxSpinner.getValue(), (int) nySpinner.getValue());
	}

	/**
	 * Works only on its arguments, without reading the spinners. For example, xMin 0, xMax 10, nx
	 * 4 gives dx 2.5 and x ranges [0, 2.5], [2.5, 5], [5, 7.5], [7.5, 10]. The cell at column i
	 * and row j is stored at j * nx + i.
	 */
	static double[][] getCells(double xMin, double xMax, double yMin, double yMax, int nx, int ny) {
		double dx = (xMax - xMin) / nx;
		double dy = (yMax - yMin) / ny;
		double[][] cells = new double[nx * ny][];
		for (int j = 0; j < ny; j++) {
			for (int i = 0; i < nx; i++) {
				// The last cell ends exactly on the border, without rounding drift.
				cells[j * nx + i] = new double[]{xMin + i * dx, i == nx - 1 ? xMax : xMin + (i + 1) * dx,
						yMin + j * dy, j == ny - 1 ? yMax : yMin + (j + 1) * dy};
			}
		}
		return cells;
	}

	/**
	 * With n points along a side, the first is on its min border and the last on its max border;
	 * a single point is put in the middle of the side.
	 */
	static double[][] getNodes(double xMin, double xMax, double yMin, double yMax, int nx, int ny) {
		double[][] nodes = new double[nx * ny][];
		for (int j = 0; j < ny; j++) {
			// The n == 1 case also avoids dividing by n - 1 = 0. For example, yMin 0, yMax 10: ny
			// 3 gives 0, 5, 10, and ny 1 gives 5.
			double y = ny == 1 ? (yMin + yMax) / 2 : yMin + j * (yMax - yMin) / (ny - 1);
			for (int i = 0; i < nx; i++) {
				double x = nx == 1 ? (xMin + xMax) / 2 : xMin + i * (xMax - xMin) / (nx - 1);
				nodes[j * nx + i] = new double[]{x, y};
			}
		}
		return nodes;
	}

	/**
	 * @return a data bank holding the grid and the values of this wizard
	 */
	protected WizardDataBank createDataBank() {
		WizardDataBank dataBank = new DefaultWizardDataBank();
		// These keys must match the ones read in restoreFromDataBank.
		dataBank.addValue("xMinSpinner", (double) xMinSpinner.getValue());
		dataBank.addValue("xMaxSpinner", (double) xMaxSpinner.getValue());
		dataBank.addValue("yMinSpinner", (double) yMinSpinner.getValue());
		dataBank.addValue("yMaxSpinner", (double) yMaxSpinner.getValue());
		dataBank.addValue("nxSpinner", (int) nxSpinner.getValue());
		dataBank.addValue("nySpinner", (int) nySpinner.getValue());
		// The subclass writes into the same bank, so it must not reuse these six keys.
		saveValues(dataBank);
		return dataBank;
	}

	/**
	 * Fills the wizard with the settings of a group created before.
	 *
	 * @throws WizardDataBank.InvalidDataBankException if a value is missing or of another type
	 */
	public void restoreFromDataBank(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
		// Each setValue fires the spinner listeners, so the count and the OK button follow the
		// restored grid. If a read fails partway, the values already set stay in the spinners.
		try {
			xMinSpinner.setValue(dataBank.getDoubleValue("xMinSpinner"));
			xMaxSpinner.setValue(dataBank.getDoubleValue("xMaxSpinner"));
			yMinSpinner.setValue(dataBank.getDoubleValue("yMinSpinner"));
			yMaxSpinner.setValue(dataBank.getDoubleValue("yMaxSpinner"));
			nxSpinner.setValue(dataBank.getIntegerValue("nxSpinner"));
			nySpinner.setValue(dataBank.getIntegerValue("nySpinner"));
			restoreValues(dataBank);
		} catch (ReferenceNotFoundException | IllegalStateException e) {
			throw new WizardDataBank.InvalidDataBankException();
		}
	}

	protected abstract void saveValues(WizardDataBank dataBank);

	protected abstract void restoreValues(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
}
