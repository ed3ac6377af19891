/*
 * Monospaced Swing text area that replaces NUL characters with spaces on setText, rewinds the
 * caret, and copies its text through a throwaway area.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.Font;

import javax.swing.JTextArea;

public class TextArea extends JTextArea {

	public TextArea() {
		super();

		setFont(new Font("Lucida Console", Font.PLAIN, 11));
	}

	@Override
	public void setText(String t) {
		super.setText(t.replace('\0', ' '));
		setCaretPosition(0);
	}

	protected void copyTextWithoutAlterCursor() {
		TextArea temp = new TextArea();
		temp.setText(getText());
		temp.selectAll();
		temp.copy();
		temp = null;
	}
}
