/*
 * One row of the print wizard, holding a check box and a configure button tied to a PrintElement.
 * setElement attaches the element and shows the button only when its provider reports it
 * configurable. It then revalidates the scroll pane that wraps the wizard's tree. Clicking
 * configure ticks the box and opens the provider's dialog, and any exception from showing it is
 * logged against the wizard.
 */
package evrilio.foxta.gui.print;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.Common;
import evrilio.common.Resource;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

public class CheckBoxAvecElement extends JPanel {

	private final PrintWizard printWizard;
	/**
	 * May be null; the button is then hidden and its action returns at once.
	 */
	private PrintElement printElement;
	private final JCheckBox checkBox;
	private final JButton configureButton;
	
//-------------------------------------------------------------------------------------------	
	
	public CheckBoxAvecElement(PrintWizard printWizard) {
		super(new FlowLayout(FlowLayout.LEFT));
		this.printWizard = printWizard;
		this.checkBox = new JCheckBox();
		
		this.configureButton = new JButton(Resource.getLabel("configurer"));
		this.configureButton.setVisible(false);
		this.configureButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (printElement == null) {
					return;
				}
				// Ticking the box first means that configuring an element also selects it.
				checkBox.setSelected(true);
				// A provider may return no dialog, as NullConfigurationProvider does, and then
				// nothing opens.
				ConfigurationDialog configurationDialog = printElement.getConfigurationProvider().getConfigurationDialog(printElement);
				if (configurationDialog != null) {
					try {
						configurationDialog.setVisible(true);
					} catch(Exception ex) {
						Common.getLogger().error(ex, printWizard, new Runnable[0]);
					}
				}
			}
		});
		
		add(this.checkBox);
		add(this.configureButton);
	}
	
//-------------------------------------------------------------------------------------------	
	
	public PrintElement getElement() {
		return this.printElement;
	}

	public void setElement(PrintElement elt) {
		this.printElement = elt;
		// A non-null element must have a non-null provider, or this throws. The next line casts
		// the tree's grandparent (viewport, then scroll pane) and fails with ClassCastException if
		// the tree is not inside a JScrollPane.
		this.configureButton.setVisible(this.printElement != null && this.printElement.getConfigurationProvider().isConfigurable());
		((JScrollPane)this.printWizard.getTree().getParent().getParent()).revalidate();
	}
	
//-------------------------------------------------------------------------------------------	
	
	public JCheckBox getCheckBox() {
		return this.checkBox;
	}

//-------------------------------------------------------------------------------------------	
	
	public JButton getConfigureButton() {
		return this.configureButton;
	}
	
}
