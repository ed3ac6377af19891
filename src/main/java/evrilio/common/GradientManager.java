package evrilio.common;

import java.awt.Color;

/**
 * La classe <code>GradientManager</code> est une classe spécialisée dans la gestion d'un ensemble de couleurs sous forme de dégradé. Elle hérite en effet de l'objet <code>ColorManager</code>.
 * <p>
 * Elle se différencie de cette dernière par son mode de fonctionnement :
 * <ul>
 * <li>La méthode {@link #getColorForValue(double)} accepte n'importe quelle valeur comprise dans l'intervalle défini à la construction, même si cette valeur ne correspond pas à l'une des couleurs de référence.</li>
 * <li>Le calcul de la couleur renvoyée se fait en fonction de la distance de la valeur aux deux couleurs les plus proches, qui permet d'effectuer une interpolation linéaire.</li>
 * </ul>
 * </p>
 */
public final class GradientManager extends ColorManager {

	/**
	 * Crée un <code>GradientManager</code> avec deux couleurs.
	 *
	 * @param beginColor Première couleur de la liste.
	 * @param endColor Dernière couleur de la liste.
	 */
	public GradientManager(Color beginColor, Color endColor) {
		super(beginColor, endColor);
	}

	/**
	 * Crée un <code>GradientManager</code> avec deux couleurs sur une échelle personnalisée.
	 *
	 * @param beginColor Première couleur de la liste.
	 * @param endColor Dernière couleur de la liste.
	 * @param beginValue Valeur à associer à la <b>première</b> couleur.
	 * @param endValue Valeur à associer à la <b>dernière</b> couleur.
	 */
	public GradientManager(Color beginColor, Color endColor, double beginValue, double endValue) {
		super(beginColor, endColor, beginValue, endValue);
	}

	/**
	 * Crée un <code>GradientManager</code> avec une ou plusieurs couleurs.
	 *
	 * @param colors Liste des différentes couleurs utilisées par le schéma.
	 */
	public GradientManager(Color[] colors) {
		super(colors);
	}

	/**
	 * Crée un <code>GradientManager</code> avec une ou plusieurs couleurs sur une échelle personnalisée.
	 *
	 * @param colors Liste des différentes couleurs utilisées par le schéma.
	 * @param firstValue Valeur à associer à la <b>première</b> couleur de la liste.
	 * @param lastValue Valeur à associer à la <b>dernière</b> couleur de la liste.
	 */
	public GradientManager(Color[] colors, double firstValue, double lastValue) {
		super(colors, firstValue, lastValue);
	}

	/**
	 * Crée un <code>GradientManager</code> avec une ou plusieurs couleurs sur une échelle personnalisée.
	 *
	 * @param colors Liste des différentes couleurs utilisées par le schéma.
	 * @param values Liste des valeurs quantitatives de chaque couleur.
	 */
	public GradientManager(Color[] colors, double[] values) {
		super(colors, values);
	}

	/**
	 * Creates a <code>GradientManager</code> with the specified <b>valued colors</b>. This version of constructor accepts any number of value-color couples, therefore creating a flexible color gradient system.
	 *
	 * @param identifiers valued colors
	 */
	public GradientManager(ValuedColor... identifiers) {
		super(identifiers);
	}

	@Override
	public Color getColorForValue(double value) {
		// Out-of-range values are rejected unless approximately equal to a bound.
		if (value < valuedColors[0].getValue() || value > valuedColors[valuedColors.length - 1].getValue()) {
			if (!Tools.areApproximatelyEqual(value, valuedColors[0].getValue()) && !Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length - 1].getValue())) {
				throw new IllegalArgumentException("Specified value out of range : " + value + " [" + valuedColors[0].getValue() + ";" + valuedColors[valuedColors.length - 1].getValue() + "]");
			}
			// Values just outside the range due to rounding are snapped to the bound
			if (Tools.areApproximatelyEqual(value, valuedColors[0].getValue())) {
				value = valuedColors[0].getValue();
			}
			if (Tools.areApproximatelyEqual(value, valuedColors[valuedColors.length - 1].getValue())) {
				value = valuedColors[valuedColors.length - 1].getValue();
			}
		}
		for (ValuedColor vid : valuedColors) {
			// Exact match returns the reference color itself, avoiding interpolation.
			if (vid.getValue() == value) {
				return vid;
			}
		}
		// Assumes valuedColors is sorted by increasing value; the first larger entry brackets
		// value.
		for (int i = 1; i < valuedColors.length; i++) {
			if (valuedColors[i].getValue() > value) {
				// Linear position between neighbours, e.g. value 15 between 10 and 20 gives ratio
				// 0.5.
				final double ratio = (value - valuedColors[i - 1].getValue()) / (valuedColors[i].getValue() - valuedColors[i - 1].getValue());
				// Each channel blends the neighbours; casting to int truncates, e.g. 127.5 becomes
				// 127.
				int red = (int) (((1 - ratio) * valuedColors[i - 1].getRed()) + (ratio * valuedColors[i].getRed()));
				int green = (int) (((1 - ratio) * valuedColors[i - 1].getGreen()) + (ratio * valuedColors[i].getGreen()));
				int blue = (int) (((1 - ratio) * valuedColors[i - 1].getBlue()) + (ratio * valuedColors[i].getBlue()));
				int alpha = (int) (((1 - ratio) * valuedColors[i - 1].getAlpha()) + (ratio * valuedColors[i].getAlpha()));
				// Clamps each channel to 0..255, as Color rejects anything outside that range.
				if (red > 255) {
					red = 255;
				}
				if (red < 0) {
					red = 0;
				}
				if (green > 255) {
					green = 255;
				}
				if (green < 0) {
					green = 0;
				}
				if (blue > 255) {
					blue = 255;
				}
				if (blue < 0) {
					blue = 0;
				}
				if (alpha > 255) {
					alpha = 255;
				}
				if (alpha < 0) {
					alpha = 0;
				}
				return new Color(red, green, blue, alpha);
			}
		}

		// Reached only if no bracket is found, for instance when values are not increasing.
		return null;
	}
}
