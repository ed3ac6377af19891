/*
 * Edits two discretization counts of a TasplaqVariant, one for circles and one for splines. Both
 * spinners start from the values held by the RoundAwareDiscretizationInfo that the variant returns
 * for a null key. OK writes both spinner values back to those properties and closes the dialog,
 * while Cancel closes it without writing. The dialog becomes visible as soon as it is constructed.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.discretizationinfo.RoundAwareDiscretizationInfo;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.MainFrame;

public class DiscretizationWizard extends Wizard {

	private final TasplaqVariant variant;
	private final JSpinner circleSpinner;
	private final JSpinner splineSpinner;
	
	public DiscretizationWizard(TasplaqVariant variant) {
		super(MainFrame.getMainFrame(), Resource.getLabel("configuration_discretisation"), true);
		
		this.variant = variant;
		
		JPanel pMain = new JPanel(new BorderLayout());
		this.setContentPane(pMain);
		
		JPanel pInput = new JPanel(new GridLayout(2, 2));
		pInput.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pMain.add(pInput, BorderLayout.CENTER);
		
		pInput.add(new JLabel(Resource.getLabel("discretisation_cercles")));
		
		// Ranges are 3 to 1000 for circles and 1 to 1000 for splines. SpinnerNumberModel throws
		// IllegalArgumentException if the stored count lies outside its range.
		circleSpinner = new JSpinner(new SpinnerNumberModel(
				((RoundAwareDiscretizationInfo) variant.getDiscretizationInfoFor(null)).circleFragmentCountProperty().get(),
				3, 1000, 1));
		((DefaultEditor) circleSpinner.getEditor()).getTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				// Select-all is deferred with invokeLater so it runs after the text field has
				// finished its own focus handling, which would otherwise replace the selection.
				// Typing then overwrites the whole value.
				SwingUtilities.invokeLater(() -> {
					((DefaultEditor) circleSpinner.getEditor()).getTextField().selectAll();
				});
			}
		});
		pInput.add(circleSpinner);
		
		pInput.add(new JLabel(Resource.getLabel("discretisation_splines")));
		
		splineSpinner = new JSpinner(new SpinnerNumberModel(
				((RoundAwareDiscretizationInfo) variant.getDiscretizationInfoFor(null)).splineFragmentCountProperty().get(),
				1, 1000, 1));
		((DefaultEditor) splineSpinner.getEditor()).getTextField().addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				SwingUtilities.invokeLater(() -> {
					((DefaultEditor) splineSpinner.getEditor()).getTextField().selectAll();
				});
			}
		});
		pInput.add(splineSpinner);
		
		JPanel pButtons = new JPanel();
		pButtons.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
		pMain.add(pButtons, BorderLayout.SOUTH);
		
		JButton bOk = new JButton(Resource.getLabel("ok"));
		// The discretization info is fetched again here rather than cached, and both properties
		// are set before dispose. The Integer casts hold because each model was built from int
		// values.
		bOk.addActionListener((ae) -> {
			((RoundAwareDiscretizationInfo) variant.getDiscretizationInfoFor(null)).circleFragmentCountProperty().set((Integer) circleSpinner.getValue());
			((RoundAwareDiscretizationInfo) variant.getDiscretizationInfoFor(null)).splineFragmentCountProperty().set((Integer) splineSpinner.getValue());
			
			dispose();
		});
		pButtons.add(bOk);
		
		JButton bCancel = new JButton(Resource.getLabel("annuler"));
		bCancel.addActionListener((ae) -> {
			dispose();
		});
		pButtons.add(bCancel);
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setSize(300, 150);
		setLocationRelativeTo(MainFrame.getMainFrame());
		setResizable(false);
		setVisible(true);
	}
	
}
