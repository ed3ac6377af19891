/*
 * Builds the calculation-parameters tab for a semiprof variant. It shows a titled grid with the
 * calculation title, reference level, mesh step and foundation weight, a load-incrementation
 * button and two help buttons that open figures. Each control starts from the variant's value, and
 * its listener writes any new value straight back to the variant. The spinner listeners then call
 * notifyInputPanel, while the title listener refreshes the other input-panel views and the window
 * title. updateDataPanel reloads the controls from the variant, and a blank title makes
 * isCorrectlyFilled report the tab as incomplete.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

public class SemiprofParametersDataPanel extends AbstractSemiprofFrontViewDataPanel
{
	/**
	 * The controls are kept as fields so that updateDataPanel can reload them from the variant
	 * after construction.
	 */
	private final JTextField titreCalculTextField;
	private final JSpinner referenceCotationSpinner;
	private final JSpinner meshStepSpinner;
	private final JSpinner foundationWeightSpinner;
	private final JPanel mainPanel;

	public SemiprofParametersDataPanel(final SemiprofVariant variant)
	{
		// The variant goes to the superclass, whose variant field updateDataPanel and
		// isCorrectlyFilled later read.
		super(Resource.getLabel("panel_data_parametres"), variant);
		mainPanel = new JPanel(new BorderLayout());
		mainPanel.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(mainPanel);

		// Autres paramètres
		final JPanel otherParametersPanel = new JPanel(new GridBagLayout());
		// Preferred, maximum and minimum sizes share the same 150-pixel height, so the block keeps
		// that height in the SOUTH slot of mainPanel.
		otherParametersPanel.setPreferredSize(new Dimension(10000, 150));
		otherParametersPanel.setMaximumSize(new Dimension(10000, 150));
		otherParametersPanel.setMinimumSize(new Dimension(10000, 150));
		otherParametersPanel.setBorder(
				BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_calcul")));

		/* SPINNER REFERENCE COTATION */
		referenceCotationSpinner = GUIFactory.createSpinnerNum(variant.getTerrain().getReferenceCotation(),
				-9000.0, 9000.0, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_00);
		// The range is -9000 to 9000 in steps of 1. Value changes made by updateDataPanel's
		// setValue calls can also reach this listener, writing back to the terrain and notifying
		// again.
		referenceCotationSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.getTerrain().setReferenceCotation((Double) referenceCotationSpinner.getValue());
				notifyInputPanel();
			}
		});

		/* TITRE DU CALCUL */
		titreCalculTextField = new JTextField(variant.getCalculationTitle(), 30);
		titreCalculTextField.setPreferredSize(new Dimension(100, 25));
		// keyReleased runs after the keystroke has changed the document, so getText already holds
		// the new title. Only keyboard edits reach this listener.
		titreCalculTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				variant.setCalculationTitle(titreCalculTextField.getText());
				// Every input-panel view except this one is refreshed, so the field being typed
				// into is not reloaded mid-edit. The main window title is updated afterwards.
				MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(SemiprofParametersDataPanel.this);
				MainFrame.getMainFrame().updateTitle();
			}
		});

		/* SPINNER PAS DU MAILLAGE */
		meshStepSpinner = GUIFactory.createSpinnerNum(variant.getMeshStep(), 0.0, 9000.0, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_00);
		// The step is bounded to 0..9000 with an increment of 0.1, so an arrow click moves 0.5 to
		// 0.6.
		meshStepSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setMeshStep((Double) meshStepSpinner.getValue());
				notifyInputPanel();
			}
		});

		/* SPINNER POIDS FONDATION */
		foundationWeightSpinner = GUIFactory.createSpinnerNum(variant.getFoundationWeight(),
				0.0, 1e100, 1.0, 30, GUIFactory.DECIMAL_FORMATTER_00);
		// An upper bound of 1e100 leaves the weight practically open-ended while still refusing
		// negative values.
		foundationWeightSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setFoundationWeight((Double) foundationWeightSpinner.getValue());
				notifyInputPanel();
			}
		});

		/* On remplit */
		GUIFactory.PJLabel label = GUIFactory.createLabel("titre_calcul", "");
		// Labels get a fixed 150-pixel preferred width. Column 0 weighs 1.0 and column 1 weighs
		// 2.0, so extra width splits one third to labels and two thirds to inputs.
		label.setPreferredSize(new Dimension(150, 20));
		otherParametersPanel.add(label,
				new SmartConstraints(0, 0).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0));
		otherParametersPanel.add(titreCalculTextField, new SmartConstraints(1, 0)
				.setFill(GridBagConstraints.HORIZONTAL).setWeight(2.0, 1.0));

		label = GUIFactory.createLabel("cote_de_reference", "");
		label.setPreferredSize(new Dimension(150, 20));
		otherParametersPanel.add(label, new SmartConstraints(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0));
		otherParametersPanel.add(referenceCotationSpinner, new SmartConstraints(1, 1)
				.setFill(GridBagConstraints.HORIZONTAL).setWeight(2.0, 1.0));

		label = GUIFactory.createLabel("pas_calcul", "");
		label.setPreferredSize(new Dimension(150, 20));
		otherParametersPanel.add(label, new SmartConstraints(0, 2).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0));
		otherParametersPanel.add(meshStepSpinner, new SmartConstraints(1, 2)
				.setFill(GridBagConstraints.HORIZONTAL).setWeight(2.0, 1.0));

		label = GUIFactory.createLabel("poids_propre_fondation", "");
		label.setPreferredSize(new Dimension(150, 20));
		otherParametersPanel.add(label, new SmartConstraints(0, 3).setFill(GridBagConstraints.HORIZONTAL).setWeight(1.0, 1.0));
		otherParametersPanel.add(foundationWeightSpinner, new SmartConstraints(1, 3)
				.setFill(GridBagConstraints.HORIZONTAL).setWeight(2.0, 1.0));

		/* BOUTON INCREMENTATION CHARGEMENT */
		final JButton incrementationChargementButton = GUIFactory.createButton(Resource.getLabel("incrementation_chargement")+"...");
		// The dialog runs modally inside its own constructor, so its getters are read only after
		// the user has closed it.
		incrementationChargementButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final IncrementationChargementDialog incrementationChargementDialog = new IncrementationChargementDialog(
						variant.getIncrementCount(), variant.getMaximalIterationCount());
				// Cancel or closing the window leaves modified false, so the variant keeps its
				// counts and nothing is notified.
				if(incrementationChargementDialog.isModified()) {
					variant.setIncrementCount(incrementationChargementDialog.getNombreIncrements());
					variant.setMaximalIterationCount(incrementationChargementDialog.getNombreIterations());
					notifyInputPanel();
				}
			}
		});
		// In row 4, under the inputs, this button sits at the right of column 1, and the help
		// buttons sit at the left of column 0.
		otherParametersPanel.add(incrementationChargementButton, new SmartConstraints(1, 4).setWeight(1.0, 1.0).setAnchor(GridBagConstraints.EAST));

		final JButton helpFig1Button = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpFig1Button.setToolTipText(Resource.getLabel("domaine_application"));
		// The French figure is shown when the manager language equals "FR". Any other language
		// gets the English figure.
		helpFig1Button.addActionListener(e -> GUIFactory.createImageDialog(
				MainFrame.getMainFrame(), "domaine_application", false,
				MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG1.getIcon(1.0f).getImage() : Images.SEMIPROF_FIG1_EN.getIcon(1.0f).getImage()));

		final JButton helpFig1BisButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpFig1BisButton.setToolTipText(Resource.getLabel("principe_modelisation"));
		// This figure has a single image, used for every language.
		helpFig1BisButton.addActionListener(e -> GUIFactory.createImageDialog(
				MainFrame.getMainFrame(), "principe_modelisation", false,
				Images.SEMIPROF_FIG1_BIS.getIcon(1.0f).getImage()));

		final JPanel helpButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		helpButtons.add(helpFig1Button);
		helpButtons.add(helpFig1BisButton);

		otherParametersPanel.add(helpButtons, new SmartConstraints(0, 4).setWeight(1.0, 1.0).setAnchor(GridBagConstraints.WEST));

		// Only the SOUTH slot of mainPanel is filled here.
		mainPanel.add(otherParametersPanel, BorderLayout.SOUTH);

		// The controls are loaded only once all of them exist, because updateDataPanel
		// dereferences every control field.
		updateDataPanel();
	} // Fin du constructeur SemiprofParametersDataPanel

	@Override
	public void updateDataPanel()
	{
		// An IllegalStateException while setting the title is ignored, so the three spinner
		// updates below still run.
		try {
			titreCalculTextField.setText(variant.getCalculationTitle());
		} catch(final IllegalStateException ignored) {
			// bloc vide
		}
		referenceCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
		meshStepSpinner.setValue(variant.getMeshStep());
		foundationWeightSpinner.setValue(variant.getFoundationWeight());
		repaint();
	}

	@Override
	public boolean isCorrectlyFilled() {
		// A title of only whitespace, such as "   ", trims to "" and counts as unfilled.
		// getCalculationTitle must return a non-null value here.
		return !variant.getCalculationTitle().trim().isEmpty();
	}

	@Override
	public String getErrorTooltip() {
		// The same fixed localized message is returned whatever the variant holds.
		return Resource.getLabel("tip_semiprof_onglet_parametres");
	}

	/**
	 * This modal dialog edits the increment and iteration counts. It exposes the chosen values,
	 * and whether OK was pressed, through private getters.
	 */
	private static class IncrementationChargementDialog extends LoggedDialog
	{
		private final JSpinner _nombreIncrementsSpinner;
		private final JSpinner _nombreIterationsSpinner;
		private final JButton _okButton;
		/**
		 * Only the OK button sets this flag. Cancel and the window close button both leave it
		 * false.
		 */
		private boolean modified = false;

		private IncrementationChargementDialog(final int nombreIncrements, final int nombreIterations)
		{
			super(MainFrame.getMainFrame(), Resource.getLabel("incrementation_chargement"), true);
			// DO_NOTHING_ON_CLOSE is set below, so this listener is what disposes the dialog when
			// its close button is used, acting like Cancel.
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					dispose();
				}
			});

			final JPanel panel = new JPanel(new BorderLayout(0, 10));
			panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

			final JPanel buttonPanel = new JPanel();
			panel.add(buttonPanel, BorderLayout.SOUTH);

			_okButton = new JButton(Resource.getLabel("btn_ok"));
			_okButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					modified = true;
					// The flag is set before dispose, which ends the modal wait in setVisible and
					// returns control to the caller.
					dispose();
				}
			});
			_okButton.setPreferredSize(new Dimension(73, 24));
			buttonPanel.add(_okButton);

			final JButton _annulerButton = new JButton(Resource.getLabel("btn_annuler"));
			_annulerButton.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					dispose();
				}
			});
			_annulerButton.setPreferredSize(new Dimension(73, 24));
			buttonPanel.add(_annulerButton);

			final JPanel dataPanel = new JPanel(new GridLayout(2, 1, 0, 10));
			panel.add(dataPanel, BorderLayout.CENTER);

			final JPanel dataPanel1 = new JPanel(new BorderLayout(10, 0));
			dataPanel.add(dataPanel1);

			final JPanel dataPanel2 = new JPanel(new BorderLayout(10, 0));
			dataPanel.add(dataPanel2);

			final JLabel nombreIncrementsLabel = new JLabel(Resource.getLabel("nombre_increments"));
			nombreIncrementsLabel.setPreferredSize(new Dimension(210, 24));
			dataPanel1.add(nombreIncrementsLabel, BorderLayout.WEST);
			final JLabel nombreIterationsLabel = new JLabel(Resource.getLabel("nombre_iterations"));
			nombreIterationsLabel.setPreferredSize(new Dimension(210, 24));
			dataPanel2.add(nombreIterationsLabel, BorderLayout.WEST);

			// Both counts are bounded 1 to 1,000,000 with a step of 1, so zero or negative counts
			// cannot be entered.
			_nombreIncrementsSpinner = GUIFactory.createSpinnerNum(nombreIncrements, 1, 1000000, 1, 30);
			_nombreIncrementsSpinner.setPreferredSize(new Dimension(70, 24));
			dataPanel1.add(_nombreIncrementsSpinner, BorderLayout.CENTER);
			_nombreIterationsSpinner = GUIFactory.createSpinnerNum(nombreIterations, 1, 1000000, 1, 30);
			_nombreIterationsSpinner.setPreferredSize(new Dimension(70, 24));
			dataPanel2.add(_nombreIterationsSpinner, BorderLayout.CENTER);

			setContentPane(panel);
			// Calling pack right after setSize replaces the 450x200 size with the content's
			// preferred size.
			setSize(450, 200);
			pack();
			setResizable(false);
			setLocationRelativeTo(MainFrame.getMainFrame());
			setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
			// Because the dialog is modal, this call blocks until OK, Cancel or the close button
			// disposes it.
			setVisible(true);
		}

		private int getNombreIncrements() {
			// The spinners are read after disposal; they still hold their last values.
			return (Integer) _nombreIncrementsSpinner.getValue();
		}

		private int getNombreIterations() {
			return (Integer) _nombreIterationsSpinner.getValue();
		}

		private boolean isModified() {
			return modified;
		}
	}
}
