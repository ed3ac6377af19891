/*
 * Pairs a message with a Swing text Style and defines equality on both: two comments match when
 * their messages are equal and their styles hold equal attributes.
 */
package evrilio.foxta.business.module.fondprof;

import javax.swing.text.Style;

//==========================================================================================================================================
public class Comment
{
	private final String message;

	private final Style style;

	//------------------------------------------------------------------------------------------------------------------------------------
	public Comment(String message, Style style)
	{
		this.message = message;
		this.style = style;
	}

	//------------------------------------------------------------------------------------------------------------------------------------
	public String getMessage() { return this.message; }

	//------------------------------------------------------------------------------------------------------------------------------------
	public Style getStyle() { return this.style; }

	//------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof Comment))
			return false;

		Comment anotherComment = (Comment)obj;

		// The other comment's message and style are dereferenced, so a null in either of them
		// throws NullPointerException instead of returning false.
		if (!anotherComment.message.equals(this.message))
			return false;

		// Style.isEqual compares attribute sets, so distinct Style objects holding the same
		// attributes count as equal.
		if (!anotherComment.style.isEqual(this.style))
			return false;

		return true;
	}
}
