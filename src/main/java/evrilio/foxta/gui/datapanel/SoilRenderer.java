/*
 * Renders a soil-layer cell as the layer's name on the layer's own colour. Text is white or black
 * for contrast, and the cell gets a black border when both focused and selected.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.color.ColorSpace;

import javax.swing.BorderFactory;
import javax.swing.JTable;

import evrilio.foxta.business.SoilLayer;

public class SoilRenderer extends FoxtaRenderer
{
	public SoilRenderer() {
		// Le setOpaque est important (sinon, la couleur de la cellule n'est pas appliquée)
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object contenuCellule,
			final boolean isSelected, final boolean hasFocus, final int row, final int column)
	{
		final SoilLayer sol = (SoilLayer) contenuCellule;
		setBackground(sol.getColor());
		// The colour is converted to grey, and a grey level below 0.5, such as dark navy, gets
		// white text; lighter colours get black text.
		if(sol.getColor().getColorComponents(ColorSpace.getInstance(ColorSpace.CS_GRAY), null)[0] < 0.5f) {
			setForeground(Color.WHITE);
		} else {
			setForeground(Color.BLACK);
		}

		if(hasFocus && isSelected) {
			setBorder(BorderFactory.createLineBorder(Color.BLACK));
		} else {
			setBorder(null);
		}

		setText(sol.getName());

		return this;
	}
}
