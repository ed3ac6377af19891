/*
 * A JLabel whose text lives in a LabelModel rather than in the label. getText reads the model, and
 * setText writes it and then repeats JLabel's own steps: the text property event, the mnemonic
 * update, the accessibility event and the relayout. JLabel's constructors call setText before this
 * class's fields are set, so those calls see a null model. The constructors then install the model
 * and call superSetText so the inherited label state holds the same text. setModel swaps the model
 * without firing events or repainting.
 */
package evrilio.common;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JLabel;

import evrilio.common.model.DefaultLabelModel;
import evrilio.common.model.LabelModel;

public class ModeledLabel extends JLabel {
	/**
	 * Assigned only after the JLabel constructor has returned; the text and model constructors
	 * then replace it.
	 */
	private LabelModel model = new DefaultLabelModel();

	public ModeledLabel() {
		super();
	}

	public ModeledLabel(Icon image) {
		super(image);
	}

	public ModeledLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public ModeledLabel(String text) {
		super(text);
		// The text given to super was not kept anywhere because the model was still null then, so
		// it goes into a fresh model here.
		model = new DefaultLabelModel(text);
		// Runs JLabel's own setText, which stores the text in the inherited state and fires its
		// events.
		superSetText(text);
	}

	public ModeledLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		model = new DefaultLabelModel(text);
		superSetText(text);
	}

	public ModeledLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
		model = new DefaultLabelModel(text);
		superSetText(text);
	}

	public ModeledLabel(LabelModel model) {
		// Throws NullPointerException for a null model, before the label is built.
		super(model.getText());
		this.model = model;
		superSetText(model.getText());
	}

	public ModeledLabel(LabelModel model, int horizontalAlignment) {
		super(model.getText(), horizontalAlignment);
		this.model = model;
		superSetText(model.getText());
	}

	public ModeledLabel(LabelModel model, Icon icon, int horizontalAlignment) {
		super(model.getText(), icon, horizontalAlignment);
		this.model = model;
		superSetText(model.getText());
	}

	public LabelModel getModel() {
		return model;
	}

	/**
	 * A null model is ignored, so after construction model is never null; nothing is fired or
	 * repainted here.
	 */
	public void setModel(LabelModel model) {
		if (model != null)
			this.model = model;
	}

	@Override
	public String getText() {
		// Covers the window inside JLabel's constructor when model is still null, answering an
		// empty string instead.
		try {
			return model.getText();
		} catch (NullPointerException e) {
			return "";
		}
	}

	@Override
	public void setText(String text) {
		// Captured before the change so a changed accessible name can be announced below; it is
		// compared by reference, not with equals.
		String oldAccessibleName = null;
		if (accessibleContext != null)
			oldAccessibleName = accessibleContext.getAccessibleName();

		String oldValue;
		// Null only while the JLabel constructor runs; the old value then counts as an empty
		// string.
		if (model != null) {
			oldValue = model.getText();
			model.setText(text);
		} else
			oldValue = "";

		/*
		 * getText is overridden to return the model's text. The model is still
		 * null while the JLabel constructor calls setText, hence the null check
		 * above.
		 */
		firePropertyChange("text", oldValue, text); // NOI18N
		// Recomputes where the mnemonic is underlined in the new text.
		setDisplayedMnemonicIndex(findDisplayedMnemonicIndex(text, getDisplayedMnemonic()));
		if ((accessibleContext != null) && (accessibleContext.getAccessibleName() != oldAccessibleName))
			accessibleContext.firePropertyChange(AccessibleContext.ACCESSIBLE_VISIBLE_DATA_PROPERTY, oldAccessibleName,
					accessibleContext.getAccessibleName());
		// Relayout is skipped only when old and new text are equal non-null strings; two nulls
		// still revalidate and repaint.
		if ((text == null) || (oldValue == null) || !text.equals(oldValue)) {
			revalidate();
			repaint();
		}
	}

	/**
	 * Bypasses the override so the text also reaches JLabel's own setText.
	 */
	protected void superSetText(String text) {
		super.setText(text);
	}

	@Override
	protected String paramString() {
		String textString = (model.getText() != null ? model.getText() : "");
		String labelForString = (labelFor != null ? labelFor.toString() : "");
		String verticalAlignmentString;
		// Each alignment or position constant is turned into its name; any other value gives an
		// empty string.
		if (getVerticalAlignment() == TOP) {
			verticalAlignmentString = "TOP";
		} else if (getVerticalAlignment() == CENTER) {
			verticalAlignmentString = "CENTER";
		} else if (getVerticalAlignment() == BOTTOM) {
			verticalAlignmentString = "BOTTOM";
		} else {
			verticalAlignmentString = "";
		}
		String horizontalAlignmentString;
		if (getHorizontalAlignment() == LEFT) {
			horizontalAlignmentString = "LEFT";
		} else if (getHorizontalAlignment() == CENTER) {
			horizontalAlignmentString = "CENTER";
		} else if (getHorizontalAlignment() == RIGHT) {
			horizontalAlignmentString = "RIGHT";
		} else if (getHorizontalAlignment() == LEADING) {
			horizontalAlignmentString = "LEADING";
		} else if (getHorizontalAlignment() == TRAILING) {
			horizontalAlignmentString = "TRAILING";
		} else {
			horizontalAlignmentString = "";
		}
		String verticalTextPositionString;
		if (getVerticalTextPosition() == TOP) {
			verticalTextPositionString = "TOP";
		} else if (getVerticalTextPosition() == CENTER) {
			verticalTextPositionString = "CENTER";
		} else if (getVerticalTextPosition() == BOTTOM) {
			verticalTextPositionString = "BOTTOM";
		} else {
			verticalTextPositionString = "";
		}
		String horizontalTextPositionString;
		if (getHorizontalTextPosition() == LEFT) {
			horizontalTextPositionString = "LEFT";
		} else if (getHorizontalTextPosition() == CENTER) {
			horizontalTextPositionString = "CENTER";
		} else if (getHorizontalTextPosition() == RIGHT) {
			horizontalTextPositionString = "RIGHT";
		} else if (getHorizontalTextPosition() == LEADING) {
			horizontalTextPositionString = "LEADING";
		} else if (getHorizontalTextPosition() == TRAILING) {
			horizontalTextPositionString = "TRAILING";
		} else {
			horizontalTextPositionString = "";
		}

		return super.paramString() + ",horizontalAlignment=" + horizontalAlignmentString + ",horizontalTextPosition="
				+ horizontalTextPositionString + ",iconTextGap=" + getIconTextGap() + ",labelFor=" + labelForString
				+ ",text=" + textString + ",verticalAlignment=" + verticalAlignmentString + ",verticalTextPosition="
				+ verticalTextPositionString;
	}

	/**
	 * Returns the first index of the specified <code>mnemonic</code> in the
	 * <code>text</code>, by checking the char at the index in
	 * <code>text</code> against both upper, and lower case of
	 * <code>mnemonic</code>. If <code>mnemonic</code> doesn't appear in
	 * <code>text</code> or <code>text</code> is null, <code>-1</code> is
	 * returned.
	 */
	static int findDisplayedMnemonicIndex(String text, int mnemonic) {
		// A zero mnemonic means none is set.
		if (text == null || mnemonic == '\0') {
			return -1;
		}

		// Example: text "Save As" and mnemonic 'A' give an upper-case hit at 5 and a lower-case
		// hit at 1, so 1 is returned.
		char uc = Character.toUpperCase((char) mnemonic);
		char lc = Character.toLowerCase((char) mnemonic);

		int uci = text.indexOf(uc);
		int lci = text.indexOf(lc);

		if (uci == -1) {
			return lci;
		} else if (lci == -1) {
			return uci;
		} else {
			return (lci < uci) ? lci : uci;
		}
	}
}
