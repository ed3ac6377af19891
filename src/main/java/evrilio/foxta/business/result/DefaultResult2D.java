package evrilio.foxta.business.result;

import java.awt.geom.Point2D;
import java.util.function.ToDoubleFunction;

import evrilio.common.Selector;
import evrilio.common.Sequence;

/**
 * Resultat 2D generique.
 */
public class DefaultResult2D extends AbstractResult implements Result2D {

	/**
	 * Not final because addMiroirX swaps in a doubled array; the caller's arrays are kept as
	 * given, not copied.
	 */
	private double[] _abscisses;
	private final double[] _ordonnees;
	private final String _uniteX;
	private final String _uniteY;
	/**
	 * Once true, _abscisses holds twice as many entries as _ordonnees: entry i+n is the negation
	 * of entry i.
	 */
	private boolean _isMiroirX = false;
	private double _factX;
	private final double _factY;

	/**
	 * Creation du resultat 2D sans aucune signification spécifique.
	 * <b>Les tableaux fournis en paramètre seront à l'identique dans l'objet
	 * retourné.</b>
	 * @param titre titre du résultat.
	 * @param abscisses tableau des abscisses.
	 * @param ordonnees tableau des ordonnées de méame taille que les abscisses.
	 * @param uniteX unité des abscisses
	 * @param uniteY unité des ordonnées.
	 */
	public DefaultResult2D(String titre, double[] abscisses, double[] ordonnees,
			String uniteX, String uniteY) {
		super(titre);
		_abscisses = abscisses;
		_ordonnees = ordonnees;
		_uniteX = uniteX;
		_uniteY = uniteY;
		_factX = 1;
		_factY = 1;
	}

	/**
	 * Creation du résultat 2D sans aucune signification spécifique.
	 * @param titre titre du résultat.
	 * @param points tableau de Point2D.
	 * @param uniteX unité des abscisses
	 * @param uniteY unité des ordonnées.
	 */
	public DefaultResult2D(String titre, Point2D[] points, String uniteX, String uniteY) {
		super(titre);
		double[] x = new double[points.length];
		double[] y = new double[points.length];
		for (int i = 0; i < points.length; i++) {
			x[i] = points[i].getX();
			y[i] = points[i].getY();
		}
		_abscisses = x;
		_ordonnees = y;
		_uniteX = uniteX;
		_uniteY = uniteY;
		_factX = 1;
		_factY = 1;
	}

	/**
	 * Constructeur à partir d'une séquence d'objet permettant de récupérer chaque
	 * abscisse et ordonnées.
	 * @param titre titre du résultat.
	 * @param sequence séquence des objets.
	 * @param xExtractor extraction de l'abscisse.
	 * @param yExtractor extraction de l'ordonnée.
	 * @param uniteX unité des abscisses
	 * @param uniteY unité des ordonnées.
	 */
	public <T> DefaultResult2D(String titre, Sequence<T> sequence,
			ToDoubleFunction<T> xExtractor, ToDoubleFunction<T> yExtractor,
			String uniteX, String uniteY) {
		this(titre, sequence.stream().mapToDouble(xExtractor::applyAsDouble).toArray(),
				sequence.stream().mapToDouble(yExtractor::applyAsDouble).toArray(),
				uniteX, uniteY);
	}

	@Override
	public double get(int i, int j) {
		try {
			// With the mirror on, an ordinate index at or past _ordonnees.length falls in the
			// catch and yields 0, not the mirrored point.
			return j == 0 ? _abscisses[i] * _factX : _ordonnees[i] * _factY;
		}
		catch(IndexOutOfBoundsException e) {
			// Any bad index gives 0, which cannot be told apart from a real zero value.
			return 0;
		}
	}

	@Override
	public String getUniteX() {
		return _uniteX;
	}

	@Override
	public String getUniteY() {
		return _uniteY;
	}

	@Override
	public int size() {
		// Reports the count before mirroring, e.g. 4 points mirrored into 8 abscissae still gives
		// 4.
		return _isMiroirX ? _abscisses.length / 2 : _abscisses.length;
	}

	@Override
	public double getMinX() {
		if (_abscisses != null && _abscisses.length != 0) {
			double min = _abscisses[0];
			for (int i = 1; i < _abscisses.length; i++) {
				if (min > _abscisses[i]) min = _abscisses[i];
			}
			return min * _factX;
		}
		return 0;
	}

	@Override
	public double getMinX(Selector<Point2D> pointsSelector) {
		if (_abscisses != null && _abscisses.length != 0) {
			// The start value is Integer.MAX_VALUE, so if no point is selected the result is that
			// value times _factX.
			double min = Integer.MAX_VALUE;
			for (int i = 0; i < _abscisses.length; i++) {
				// In mirrored mode, the ordinate for abscissa index i>=n is read from i-n, pairing
				// each negated x with its source y.
				if (pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i],
						(_isMiroirX && i >= _ordonnees.length)
							? _ordonnees[i - _ordonnees.length]
							: _ordonnees[i])))
					if (min > _abscisses[i]) min = _abscisses[i];
			}
			return min * _factX;
		}
		return 0;
	}

	@Override
	public double getMaxX() {
		if (_abscisses != null && _abscisses.length != 0) {
			double max = _abscisses[0];
			for (int i = 1; i < _abscisses.length; i++) {
				if (max < _abscisses[i]) max = _abscisses[i];
			}
			return max * _factX;
		}
		return 0;
	}

	@Override
	public double getMaxX(Selector<Point2D> pointsSelector) {
		if (_abscisses != null && _abscisses.length != 0) {
			// The start value is Integer.MIN_VALUE, so with no point selected the result is that
			// value times _factX.
			double max = Integer.MIN_VALUE;
			for (int i = 0; i < _abscisses.length; i++) {
				if (pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i],
						(_isMiroirX && i >= _ordonnees.length)
							? _ordonnees[i - _ordonnees.length]
							: _ordonnees[i])))
					if (max < _abscisses[i]) max = _abscisses[i];
			}
			return max * _factX;
		}
		return 0;
	}

	@Override
	public double getMinY() {
		if (_ordonnees != null && _ordonnees.length != 0) {
			double min = _ordonnees[0];
			for (int i = 1; i < _ordonnees.length; i++) {
				if (min > _ordonnees[i]) min = _ordonnees[i];
			}
			return min * _factY;
		}
		return 0;
	}

	@Override
	public double getMinY(Selector<Point2D> pointsSelector) {
		if (_ordonnees != null && _ordonnees.length != 0) {
			double min = Integer.MAX_VALUE;
			// Loops over ordinates only, so mirrored abscissae are never offered to the selector
			// here.
			for (int i = 0; i < _ordonnees.length; i++) {
				if (pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i],
						_ordonnees[i])))
					if (min > _ordonnees[i]) min = _ordonnees[i];
			}
			// Only X and Y factors scale results; _factY is always 1 in this class.
			return min * _factY;
		}
		return 0;
	}

	@Override
	public double getMaxY() {
		if (_ordonnees != null && _ordonnees.length != 0) {
			double max = _ordonnees[0];
			for (int i = 1; i < _ordonnees.length; i++) {
				if (max < _ordonnees[i]) max = _ordonnees[i];
			}
			return max * _factY;
		}
		return 0;
	}

	@Override
	public double getMaxY(Selector<Point2D> pointsSelector) {
		if (_ordonnees != null && _ordonnees.length != 0) {
			double max = Integer.MIN_VALUE;
			for (int i = 0; i < _ordonnees.length; i++) {
				if (pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i],
						_ordonnees[i])))
					if (max < _ordonnees[i]) max = _ordonnees[i];
			}
			return max * _factY;
		}
		return 0;
	}

	@Override
	public void addMiroirX() {
		// The early return stops a second call from doubling the array again.
		if (_isMiroirX) return;
		// Example: {1, 2} becomes {1, 2, -1, -2}.
		double[] abscisses = new double[_abscisses.length * 2];
		for (int i = 0; i < _abscisses.length; i++) {
			abscisses[i] = _abscisses[i];
			abscisses[i + _abscisses.length] = -_abscisses[i];
		}
		_abscisses = abscisses;
		_isMiroirX = true;
	}

	@Override
	public boolean isMiroirX() {
		return _isMiroirX;
	}

	/**
	 * Partage les éléments physiques du résultat avec un autre et permet de
	 * préciser un autre facteur.
	 * {@inheritDoc}
	 */
	@Override
	public Result2D duplicateWithXFactor(String titre, double fact) {
		// The new result shares both arrays with this one; only the title, factor and mirror flag
		// are its own.
		DefaultResult2D res2d = new DefaultResult2D(titre, _abscisses, _ordonnees,
				_uniteX, _uniteY);
		res2d.setFactorX(fact);
		// Copied after construction because the constructor always starts unmirrored.
		res2d._isMiroirX = _isMiroirX;
		return res2d;
	}

	@Override
	public void setFactorX(double fact) {
		_factX = fact;
	}

	@Override
	public double getFactorX() {
		return _factX;
	}

	/**
	 * @param abscisse l'abscisse du point dont on voudra obtenir l'ordonnée associée.
	 * @return la valeur de l'ordonnée associée en interpolant linéairement,
	 * NaN hors de la plage des abscisses.
	 */
	@Override
	public double getOrdonneeAt(double abscisse) {
		// Assumes abscissae sorted ascending; the factor and the mirrored half are not taken into
		// account.
		if (abscisse < _abscisses[0]) return Double.NaN;
		int max = 0;
		for (int i = 0; i < _abscisses.length; i++) {
			// Il y a un point correspondant...
			if (abscisse == _abscisses[i]) return _ordonnees[i];
			// max stays 0 when the abscissa is past the last point; max-1 then goes out of bounds
			// and gives NaN.
			if (abscisse < _abscisses[i]) {
				max = i;
				break;
			}
		}
		try {
			// deux points autour : positionner la droite...
			// y = ax + b
			double a = (_ordonnees[max] - _ordonnees[max - 1]) / (_abscisses[max] - _abscisses[max - 1]);
			double b = _ordonnees[max] - a * _abscisses[max];
			return a * abscisse + b;
		}
		catch(IndexOutOfBoundsException e) {
			return  Double.NaN;
		}
	}

	/**
	 * @param ordonnee l'ordonnée du point dont on voudra obtenir l'abscisse associée.
	 * @return la valeur de l'abscisse associée en interpolant linéairement,
	 * NaN hors de la plage des ordonnées.
	 */
	@Override
	public double getAbscisseAt(double ordonnee) {
		// Assumes ordinates increase with the index, giving the same bracketing as in
		// getOrdonneeAt.
		if (ordonnee < _ordonnees[0]) return Double.NaN;
		int max = 0;
		for (int i = 0; i < _ordonnees.length; i++) {
			// Il y a un point correspondant...
			if (ordonnee == _ordonnees[i]) return _abscisses[i];
			if (ordonnee < _ordonnees[i]) {
				max = i;
				break;
			}
		}
		try {
			// 2 points autour : positionner la droite...
			// y = ax + b
			double a = (_ordonnees[max] - _ordonnees[max - 1]) / (_abscisses[max] - _abscisses[max - 1]);
			double b = _ordonnees[max] - a * _abscisses[max];
			// Equal ordinates on both points make a zero, giving an infinite or NaN result.
			return (ordonnee - b) / a;
		}
		catch(IndexOutOfBoundsException e) {
			return Double.NaN;
		}
	}

}
