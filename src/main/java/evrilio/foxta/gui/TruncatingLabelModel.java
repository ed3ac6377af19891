/*
 * Shortens a wrapped label's text for display. Text of 26 or more characters becomes its first 15
 * characters, "...", and its last 2: for example, a 30-character text becomes 20 characters.
 * Shorter text passes through unchanged, and willTruncate compares the shown text with the
 * original.
 */
package evrilio.foxta.gui;

import evrilio.common.model.LabelModel;
import evrilio.common.model.ReadOnlyLabelModel;

public class TruncatingLabelModel extends ReadOnlyLabelModel {

	private final LabelModel labelModel;

	// ========================================================

	public TruncatingLabelModel (final LabelModel labelModel) {
		super();
		this.labelModel = labelModel;
	}

	// ========================================================

	@Override
	public String getText () {
		final String text = labelModel.getText();

		if (text.length() < 26) {
			return text;
		}
		return text.substring(0, 15) + "..." + text.substring(text.length() - 2);
	}

	public String getOriginalText () {
		return labelModel.getText();
	}

	public boolean willTruncate () {
		return !getText().equals(getOriginalText());
	}
}
