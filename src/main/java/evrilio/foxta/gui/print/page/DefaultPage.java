/*
 * Prints a landscape page showing only a title, looked up once from a label key at construction
 * and drawn in 54-point bold Arial.
 */
package evrilio.foxta.gui.print.page;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import evrilio.common.Resource;

public class DefaultPage extends AbstractPage
{
	private final String _title;


	public DefaultPage(String titleKey)
	{
		_title = Resource.getLabel(titleKey);
	}


	@Override
	protected void draw(Graphics2D g2d)
	{
		g2d.setFont(new Font("Arial", Font.BOLD, 54));
		g2d.drawString(_title, 50, 200);
	}

	@Override
	public int getOrientation()
	{
		return PageFormat.LANDSCAPE;
	}
}
