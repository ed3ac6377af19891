package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;

/**
 * Assistant de calcul du frottement latéral unitaire limite qs (ancien cadre réglementaire) from
 * the net limit pressure pl* of the selected layer.
 * <p>
 * The friction curve chosen for the soil and the pile is described by its plateau qs,max and the
 * pressure pl*,max at which the plateau is reached, both read by the user on the regulatory
 * abacus; below pl*,max the curve rises linearly from the origin. The value is sent to the qs
 * column of the selected row, as the kp wizard does for kp.
 * <p>
 * The dialog is modal and shows itself.
 */
public class QsWizard extends Wizard {

	/** Column of the net limit pressure in the table of the old framework. */
	private static final int PL_COLUMN = 6;

	private final XTable table;
	private final int column;

	private final JSpinner plSpinner;
	private final JSpinner qsMaxSpinner;
	private final JSpinner plMaxSpinner;
	private final JLabel qsLabel = new JLabel("", SwingConstants.RIGHT);

	/**
	 * @param column column of qs in the table
	 */
	public QsWizard(FondprofVariant variant, XTable table, int column) {
		super(Resource.getLabel("assistant_qs"), true);
		this.table = table;
		this.column = column;

		double pl = 0.0;
		// With no selected row getSelectedRow() gives -1. pl then stays 0, as it does when the pl*
		// cell holds no Double (for example an empty cell).
		int row = table.getSelectedRow();
		if (row >= 0 && table.getModel().getValueAt(row, PL_COLUMN) instanceof Double)
			pl = (Double) table.getModel().getValueAt(row, PL_COLUMN);

		// Only pl* is read from the table. qs,max starts at 0 and pl*,max at 1, so qs shows 0
		// until the user enters the abacus values.
		plSpinner = GUIFactory.createSpinnerNum(pl, 0.0, 1E100, 0.1, 10, GUIFactory.DECIMAL_FORMATTER_00);
		qsMaxSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1E100, 0.01, 10, GUIFactory.DECIMAL_FORMATTER_000);
		plMaxSpinner = GUIFactory.createSpinnerNum(1.0, 0.0, 1E100, 0.1, 10, GUIFactory.DECIMAL_FORMATTER_00);

		JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setContentPane(mainPanel);

		JPanel dataPanel = new JPanel(new GridLayout(0, 2, 5, 5));
		dataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("courbe_frottement")));
		dataPanel.add(GUIFactory.createLabel("pression_limite_nette_symbole", "tip_pression_limite_nette_symbole"));
		dataPanel.add(plSpinner);
		dataPanel.add(GUIFactory.createLabel("qs_max_courbe", "qs_max_courbe_tip"));
		dataPanel.add(qsMaxSpinner);
		dataPanel.add(GUIFactory.createLabel("pl_palier_courbe", "pl_palier_courbe_tip"));
		dataPanel.add(plMaxSpinner);
		dataPanel.add(GUIFactory.createLabel("frottement_lateral_unitaire_symbole", "tip_frottement_lateral_unitaire_symbole"));
		dataPanel.add(qsLabel);
		mainPanel.add(dataPanel, BorderLayout.CENTER);

		JPanel buttonsPanel = new JPanel();
		JButton sendButton = GUIFactory.createButton("envoyer_valeur_vers_colonne");
		sendButton.addActionListener(e -> {
			// Like the kp wizard, the value goes to the row selected when the button is pressed.
			if (this.table.getSelectedRow() >= 0)
				this.table.setValueAt(getQs(), this.table.getSelectedRow(), this.column);
		});
		JButton closeButton = GUIFactory.createButton("btn_fermer");
		closeButton.addActionListener(e -> dispose());
		buttonsPanel.add(sendButton);
		buttonsPanel.add(closeButton);
		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

		// Every spinner recomputes qs on change. The line below fills the label once at opening,
		// since no change event fires before the user edits a value.
		for (JSpinner spinner : new JSpinner[]{plSpinner, qsMaxSpinner, plMaxSpinner})
			spinner.addChangeListener(e -> qsLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(getQs())));
		qsLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(getQs()));

		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// The dialog is modal, so this call, and the constructor with it, returns only once the
		// dialog is closed.
		setVisible(true);
	}

	private double getQs() {
		return getQs((double) plSpinner.getValue(), (double) qsMaxSpinner.getValue(), (double) plMaxSpinner.getValue());
	}

	/**
	 * qs = qs,max · pl* / pl*,max below the plateau, qs,max beyond.
	 */
	static double getQs(double pl, double qsMax, double plMax) {
		// A plateau pressure of 0 or less leaves no rising branch, so the plateau is returned
		// instead of dividing by zero. With qs,max = 0.08 and pl*,max = 2.0, pl* = 1.0 gives 0.04
		// and pl* = 2.5 gives 0.08.
		if (plMax <= 0 || pl >= plMax)
			return qsMax;
		return qsMax * pl / plMax;
	}
}
