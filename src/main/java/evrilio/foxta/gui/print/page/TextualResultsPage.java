/*
 * Prints raw text on a portrait page. The constructor splits the text on newlines, keeping one
 * string per line, and draw writes each line in a console font, moving down by the font size plus
 * one point per line.
 */
package evrilio.foxta.gui.print.page;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.gui.print.PrintConstants;

public class TextualResultsPage extends AbstractPage
{
	private final List2<String> _contenu;
	private int maxWidth;


	public TextualResultsPage(String contenu)
	{
		_contenu = new SmartList<>();

		// Null or blank input only logs a warning and leaves the page with no lines to draw.
		if (contenu == null || contenu.trim().isEmpty())
			Common.getLogger().warn("<PageResultatsBruts> Nothing to draw inside");
		else
		{
			String[]	lines = contenu.split("\n");

			for (String line : lines)
				_contenu.add(line);
		}
	}


	@Override
	protected void draw(Graphics2D g2d)
	{
		int	posX = TOP_LEFT_CORNER_X;
		int	posY = TOP_LEFT_CORNER_Y + 10;

		g2d.setFont(PrintConstants.CONSOLE_PLAIN_9);

		// Widths are measured only while maxWidth is still zero, so normally just the first draw
		// measures and later draws reuse the result.
		boolean	mustCalculateMaxWidth = maxWidth == 0;

		for (String line : _contenu)
		{
			if (mustCalculateMaxWidth)
			{
				int	width = (int) Math.ceil(Tools.getStringWidth(line, g2d.getFont(), g2d.getFontRenderContext()));

				if (width > maxWidth)
					maxWidth = width;
			}

			g2d.drawString(line, posX, posY);
			posY += PrintConstants.CONSOLE_PLAIN_9.getSize() + 1;
		}
	}

	@Override
	public int getOrientation()
	{
		return PageFormat.PORTRAIT;
	}
}
