/*
 * Dialog for editing the lower and upper bounds of the color range for one key. The two spinners
 * start from the key's current pack range, and each label is colored with the palette's first or
 * last color. Each spinner's change listener keeps lower strictly below upper. OK sets validated
 * before disposing, while the reset button loads the panel's default range. Callers read
 * isValidated and the two bounds once the dialog has closed.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;

public class ColorRangeCustomizer<P extends AbstractIsovaluePanel, K extends IsovalueKey> extends LoggedDialog
{
	private final GUIFactory.PJSpinner lowerBoundSpinner, upperBoundSpinner;
	private final AbstractIsovaluePanel<P, K> isovaluePanel;
	private final K key;
	/**
	 * Becomes true only through the OK button. Closing the window disposes the dialog and leaves
	 * this false.
	 */
	private boolean validated;

	public ColorRangeCustomizer(JFrame parent, AbstractIsovaluePanel<P, K> isovaluePanel, K key)
	{
		super(parent, Resource.getLabel("modifier_bornes_degrade"), true);

		this.isovaluePanel = isovaluePanel;
		this.key = key;

		validated = false;

		JPanel mainPanel = new JPanel(null);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
		setContentPane(mainPanel);

		Color[] colors = isovaluePanel.getColors(key);

		JPanel tempPanel = new JPanel();
		JLabel tempLabel = new JLabel(Resource.getLabel("borne_inferieure_degrade"));
		tempLabel.setForeground(colors[0]);
		tempPanel.add(tempLabel);
		// The spinner accepts values between -1e100 and 1e100 in steps of 1, and shows them with
		// the key's formatter.
		lowerBoundSpinner = GUIFactory.createSpinnerNum(isovaluePanel.getIsovaluePack(key).getColorRange().getMin(),
			-1e100, 1e100, 1, 30, isovaluePanel.getFormatter(key));
		lowerBoundSpinner.setPreferredSize(new Dimension(100, 20));
		// A lower bound at or above the upper bound is pulled to just under it. With upper at 5
		// and 7 typed as lower, lower becomes 5 - 1e-10. The value is set without notifying
		// listeners, so this listener does not fire again.
		lowerBoundSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				if (((Double) lowerBoundSpinner.getValue()).doubleValue() >= ((Double) upperBoundSpinner
					.getValue()).doubleValue())
				{
					lowerBoundSpinner.setValueWithoutNotifyingChangeListeners(((Double) upperBoundSpinner.getValue())
						.doubleValue()
						- 1e-10);
				}
			}
		});

		tempPanel.add(lowerBoundSpinner);
		mainPanel.add(tempPanel);

		tempPanel = new JPanel();
		tempLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));
		tempLabel.setForeground(colors[colors.length - 1]);
		tempPanel.add(tempLabel);
		upperBoundSpinner = GUIFactory.createSpinnerNum(isovaluePanel.getIsovaluePack(key).getColorRange().getMax(),
			-1e100, 1e100, 1, 30, isovaluePanel.getFormatter(key));
		upperBoundSpinner.setPreferredSize(new Dimension(100, 20));
		// Mirrors the lower-bound rule: an upper value at or below the lower one becomes lower +
		// 1e-10.
		upperBoundSpinner.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent event)
			{
				if (((Double) upperBoundSpinner.getValue()).doubleValue() <= ((Double) lowerBoundSpinner
					.getValue()).doubleValue())
				{
					upperBoundSpinner.setValueWithoutNotifyingChangeListeners(((Double) lowerBoundSpinner.getValue())
						.doubleValue()
						+ 1e-10);
				}
			}
		});
		tempPanel.add(upperBoundSpinner);
		mainPanel.add(tempPanel);

		tempPanel = new JPanel();
		JButton okButton = new JButton(Resource.getLabel("btn_ok"));
		okButton.setFont(okButton.getFont().deriveFont(Font.BOLD));
		okButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				validated = true;
				dispose();
			}
		});
		tempPanel.add(okButton);

		JButton resetRangeButton = new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
		resetRangeButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent event)
			{
				ColorRange defaultColorsRange = ColorRangeCustomizer.this.isovaluePanel.getDefaultColorRange(key);
				// Both values are set without notifying the listeners, so the default range is
				// applied as is instead of being clamped against the previous bounds.
				lowerBoundSpinner.setValueWithoutNotifyingChangeListeners(defaultColorsRange.getMin());
				upperBoundSpinner.setValueWithoutNotifyingChangeListeners(defaultColorsRange.getMax());
			}
		});
		tempPanel.add(resetRangeButton);
		mainPanel.add(tempPanel);

		// Closing through the window frame disposes the dialog without marking it validated.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setSize(350, 150);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	public boolean isValidated()
	{
		return validated;
	}

	/**
	 * Both getters unwrap the spinners' current Double values, which stay available after the
	 * dialog is disposed.
	 */
	public double getLowerBound()
	{
		return ((Double) lowerBoundSpinner.getValue()).doubleValue();
	}

	public double getUpperBound()
	{
		return ((Double) upperBoundSpinner.getValue()).doubleValue();
	}
}
