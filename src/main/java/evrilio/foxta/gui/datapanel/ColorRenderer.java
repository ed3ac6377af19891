package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;

import evrilio.common.Resource;
import evrilio.common.Tools;

/**
 * Affiche une couleur dans la cellule.
 */
public class ColorRenderer extends FoxtaRenderer {

	/**
	 * Border state is kept between calls because the same renderer instance paints every cell.
	 */
	private Border selectedBorder = null;

	private Color lastColorToRender;
	private final boolean gradiented;

	public ColorRenderer() {
		this(false);
	}

	public ColorRenderer(boolean gradiented) {
		this.gradiented = gradiented;
		setOpaque(true); // MUST do this for background to show up.
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// In gradient mode the cell is filled diagonally from a darkened or lightened shade to the
		// colour itself, leaving a 1-pixel margin for the border.
		if (gradiented) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setPaint(new GradientPaint(new Point(1, 1), Tools.darkenOrLightenColor(lastColorToRender, 0.45f), new Point(getWidth() - 2, getHeight() - 2),
					lastColorToRender));
			g2d.fillRect(1, 1, getWidth() - 2, getHeight() - 2);
		}
	}

	@Override
	public synchronized Component getTableCellRendererComponent(JTable table, Object color, boolean isSelected, boolean hasFocus, int row, int column) {

		lastColorToRender = (Color) color;

		if (!gradiented) {
			setBackground(lastColorToRender);
			// Dans le cas d'un renderer avec dígradž, il n'y a pas de couleur
			// de fond.
		}

		// On ajuste la couleur des bords si besoin. Si la cellule est
		// sŽlectionnŽe, on la colore en noir opaque.
		if (selectedBorder != null && hasFocus && isSelected) {
			if (hasFocus && isSelected) { // CETTE CELLULE EST ACTUELLEMENT EN
				// COURS D'EDITION. ON RECOMMENCE.
				// On est en cours d'edition : on ajuste l'afficheur (et qu'on
				// prie pour que Sun ne change pas la convention de
				// re-utilisation des ColorRenderers...)
				selectedBorder = BorderFactory.createLineBorder(Color.BLACK);
			} else {
				selectedBorder = null;
			}
		} else {
			// Unselected cells get a side border coloured by row, cycling through _tabColors, e.g.
			// row 5 with 3 colours uses index 2.
			selectedBorder = BorderFactory.createMatteBorder(1, 2, 1, 2, _tabColors[row % _tabColors.length]);
		}
		setBorder(selectedBorder);

		// Setting tooltip text.

		try {
			// Hue is scaled from 0..1 to degrees. Darkness is tested first, then low saturation
			// (white or grey), then 60-degree hue sectors centred on red, yellow, green, cyan,
			// blue and magenta.
			float[] hsb = Color.RGBtoHSB(lastColorToRender.getRed(), lastColorToRender.getGreen(), lastColorToRender.getBlue(), null);
			hsb[0] *= 360f;
			String dominante;

			if (hsb[2] < 0.35f) {
				dominante = Resource.getLabel("noir");
			} else if (hsb[1] < 0.15f) {
				if (hsb[2] > 0.85f) {
					dominante = Resource.getLabel("blanc");
				} else {
					dominante = Resource.getLabel("gris");
				}
			} else if (hsb[0] < 30 || hsb[0] >= 330) {
				dominante = Resource.getLabel("rouge");
			} else if (hsb[0] >= 30 && hsb[0] < 90) {
				dominante = Resource.getLabel("jaune");
			} else if (hsb[0] >= 90 && hsb[0] < 150) {
				dominante = Resource.getLabel("vert");
			} else if (hsb[0] >= 150 && hsb[0] < 210) {
				dominante = Resource.getLabel("cyan");
			} else if (hsb[0] >= 210 && hsb[0] < 270) {
				dominante = Resource.getLabel("bleu");
			} else {
				dominante = Resource.getLabel("magenta");
			}
			setToolTipText("Valeur RGB : " + lastColorToRender.getRed() + ", " + lastColorToRender.getGreen() + ", " + lastColorToRender.getBlue() + " ("
					+ Resource.getLabel("dominante") + " : " + dominante + ")");

			// Tooltip reglŽ.
		} catch (NullPointerException e) {
			setToolTipText(null);
		}

		return this; // On retourne cette cellule.
	}
}
