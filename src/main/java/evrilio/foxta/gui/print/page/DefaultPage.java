package evrilio.foxta.gui.print.page;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import evrilio.common.Resource;

public class DefaultPage extends AbstractPage
{
	private final String _truc;


	public DefaultPage(String truc)
	{
		// The argument is a resource key, not display text; the label is looked up once, at
		// construction.
		_truc = Resource.getLabel(truc);
	}


	@Override
	protected void draw(Graphics2D g2d)
	{
		// Draws a single large bold line at a fixed position, with no wrapping.
		g2d.setFont(new Font("Arial", Font.BOLD, 54));
		g2d.drawString(_truc, 50, 200);
	}

	@Override
	public int getOrientation()
	{
		return PageFormat.LANDSCAPE;
	}
}
