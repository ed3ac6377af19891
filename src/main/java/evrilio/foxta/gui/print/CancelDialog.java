/*
 * Modal-style progress dialog for saving pages to PDF. The label starts at page 0 of the given
 * total and a cancel button sits below it. The caller updates the text with setMessage and polls
 * isCancelled. Clicking cancel sets the flag and disposes the dialog.
 */
package evrilio.foxta.gui.print;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.LoggedDialog;
import evrilio.common.Resource;

public class CancelDialog extends LoggedDialog {

	private final JLabel messageLabel;
	
	/**
	 * Becomes true only through the cancel button and is never reset, so one dialog serves one
	 * save run.
	 */
	private boolean cancelled;
	
//--------------------------------------------------------------------------------------------
		
	public CancelDialog(PrintWizard parent, int totalPageCount) {
		super(parent, Resource.getLabel("enregistrement_en_cours"), true);
		this.cancelled = false;
		JPanel mainPanel = new JPanel(new BorderLayout());
		setContentPane(mainPanel);
		
		JPanel buttonPanel = new JPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		JButton cancelButton = new JButton(Resource.getLabel("annuler"));
		buttonPanel.add(cancelButton);
		cancelButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent event) {
				cancelled = true;
				dispose();
			}
			
		});
		
		// setMessage replaces this whole text, so callers must rebuild the prefix as well as the
		// page count.
		messageLabel = new JLabel(Resource.getLabel("enregistrement_pdf") +
								 " - " + Resource.getLabel("page") + " 0" + "/" + totalPageCount);
		mainPanel.add(messageLabel, BorderLayout.CENTER);
		messageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		setSize(300, 150);
		setResizable(false);
		setLocationRelativeTo(parent);
		// The title-bar close is ignored, so cancelled can only turn true through the button.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	}
	
//--------------------------------------------------------------------------------------------
	
	public void setMessage(String message) {
		this.messageLabel.setText(message);
		// Revalidating lets a longer or shorter text be laid out again before the repaint.
		revalidate();
		repaint();
	}
	
//--------------------------------------------------------------------------------------------
	
	public boolean isCancelled() {
		return cancelled;
	}
	
}
