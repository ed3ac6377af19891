/*
 * Provides a small dialog that edits the text of a ModifiableTextBlock through one text field,
 * which starts with the current text fully selected. Pressing Enter or OK writes the field back
 * with setText and closes the dialog. Escape, Cancel or the window's close button close it without
 * changes. Delete sets the text to an empty string instead of removing the block. The constructor
 * builds the content and calls setVisible itself, so creating the object is enough to show it.
 */
package evrilio.foxta.gui.print.block;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.wizard.Wizard;

public class TextBlockModificationWizard extends Wizard {

	private final JTextField textField;
	private final ModifiableTextBlock blocTexteModifiable;
	
	public TextBlockModificationWizard(final ModifiableTextBlock btm) {
		super(PrintWizard.getPrintWizard(), Resource.getLabel("assistant_modification_bloc_texte"), true);
		blocTexteModifiable = btm;
		textField = new JTextField(blocTexteModifiable.getText());
		// With the whole text selected, the first keystroke replaces the old text instead of
		// appending to it.
		textField.selectAll();
		textField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(final KeyEvent e) {
				// Escape discards edits; the checks are separate ifs, but a single key code can
				// match only one of them.
				if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
					dispose();
				}
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Enter applies the text exactly as the OK button does.
					blocTexteModifiable.setText(textField.getText());
					dispose();
				}
			}
		});

		final JPanel textFieldPanel = new JPanel(new GridLayout(1, 1));
		textFieldPanel.add(textField);
		textFieldPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		final JButton okButton = GUIFactory.createButton("valider_btn");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				blocTexteModifiable.setText(textField.getText());
				TextBlockModificationWizard.this.dispose();
			}
		});
		final JButton cancelButton = GUIFactory.createButton("annuler_bouton");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				TextBlockModificationWizard.this.dispose();
			}
		});

		final JButton deleteButton = GUIFactory.createButton("supprimer_bouton");
		deleteButton.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				// do not delete block, just empty text
				blocTexteModifiable.setText("");
				TextBlockModificationWizard.this.dispose();
			}
		});

		final JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(deleteButton);
		// The 500-pixel width matches the dialog width set below, so the buttons stay on one
		// centered row.
		buttonPanel.setPreferredSize(new Dimension(500, 35));

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.add(textFieldPanel, BorderLayout.CENTER);
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		setContentPane(mainPanel);

		setResizable(false);
		setSize(new Dimension(500, 110));
		// Closing through the title bar only disposes the window, so it behaves like Cancel and
		// leaves the block unchanged.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(PrintWizard.getPrintWizard());
		// Shown last, after the content and size are set, so the dialog first appears fully laid
		// out and centered on the print wizard.
		setVisible(true);

	}

}
