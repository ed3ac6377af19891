package evrilio.foxta.business.result;

import java.awt.geom.Point2D;
import java.util.Collections;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.Point3D;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueElement;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueResult;

/**
 * Résultat à trois composantes par défaut.
 */
public class DefaultResult3D extends AbstractResult implements Result3D {

	/**
	 * The three lists hold the same points; sort() orders each list by its own tuple type's
	 * comparison.
	 */
	private final List2<XTuple> _listeSuivantX;
	private final List2<YTuple> _listeSuivantY;
	private final List2<ValueTuple> _listeSuivantVal;
	private final String _uniteMaille;
	private final String _uniteVal;
	private final int _nx;
	private final int _ny;
	/**
	 * When false, sort() leaves the X and Y lists in insertion order, so
	 * getMinX/getMaxX/getMinY/getMaxY read the insertion ends.
	 */
	private final boolean completeSorting;

	/**
	 * Constructeur sans remplissage (nécessite donc d'utiliser la méthode add pour
	 * remplir l'objet).
	 * @param nom du résultat (titre).
	 * @param uniteMaille l'unité de la maille.
	 * @param uniteVal l'unité des valeurs.
	 * @param nx
	 * @param ny
	 * @param completeSorting trie aussi les listes suivant X et Y.
	 */
	public DefaultResult3D(String nom, String uniteMaille, String uniteVal,
			int nx, int ny, boolean completeSorting) {
		super(nom);
		_listeSuivantX = new SmartList<XTuple>();
		_listeSuivantY = new SmartList<YTuple>();
		_listeSuivantVal = new SmartList<ValueTuple>();
		_uniteMaille = uniteMaille;
		_uniteVal = uniteVal;
		_nx = nx;
		_ny = ny;
		this.completeSorting = completeSorting;
	}

	/**
	 * Constructeur par défaut de la classe. Ce dernier prend toutes les valeurs du résultat
	 * puis les range.
	 * @param nom du résultat (titre).
	 * @param uniteMaille l'unité la maille.
	 * @param uniteVal l'unité des valeurs (chamsp, ...)
	 * @param points qui seront ensuite rangées dans un second tour...
	 * @param nx
	 * @param ny
	 */
	public DefaultResult3D(String nom, String uniteMaille, String uniteVal,
			List2<Point3D> points, int nx, int ny) {
		super(nom);
		_uniteMaille = uniteMaille;
		_uniteVal = uniteVal;
		_nx = nx;
		_ny = ny;
		completeSorting = true;

		_listeSuivantX = new SmartList<XTuple>();
		_listeSuivantY = new SmartList<YTuple>();
		_listeSuivantVal = new SmartList<ValueTuple>();

		for(Point3D point : points) {
			add(point.getX(), point.getY(), point.getZ());
		}
		// Sorting after every point is added lets min and max read the list ends.
		sort();
	}

	public double getIsovalueValueAt(double x, double y) {
		for (ValueTuple tuple : _listeSuivantVal) {
			// Linear scan with approximate matching; the first match in value order wins.
			if (Tools.areApproximatelyEqual(tuple._x, x)
					&& Tools.areApproximatelyEqual(tuple._y, y))
				return tuple._val;
		}
		// A missing point gives 0.0; use containsValueAt to tell it from a real zero.
		return 0.0;
	}

	public boolean containsValueAt(double x, double y) {
		for (ValueTuple tuple : _listeSuivantVal) {
			if (Tools.areApproximatelyEqual(tuple._x, x)
					&& Tools.areApproximatelyEqual(tuple._y, y))
				return true;
		}
		return false;
	}

	/**
	 * Retourne la valeur du point le plus proche, valeurs nulles comprises.
	 */
	@Override
	public double getNearestValue(double x, double y) {
		// Avec zéro : donc paramètre par défaut à vrai.
		return getNearestValue(x, y, true);
	}

	/**
	 * Retourne la valeur du point le plus proche, avec ou sans les valeurs
	 * nulles.
	 * @param avecZero prend en compte les valeurs nulles !
	 */
	@Override
	public double getNearestValue(double x, double y, boolean avecZero) {
		// Si aucun point : retourner NaN
		if (_listeSuivantVal.isEmpty()) return Double.NaN;
		// Seulement la première fois on utilise le premier point...
		int i = 0;
		// Picks a first reference point; with avecZero false it moves past leading zero values.
		ValueTuple nearest = _listeSuivantVal.get(i);
		// Si l'on souhaite ne pas avoir de zéro et que le premier est nul,
		// il nous le faut un autre : d'où la boucle...
		if (!avecZero) {
			// If every value is zero, get runs past the end and the catch returns NaN.
			while(nearest._val == 0) {
				// NaN si tous nuls...
				try {
					nearest = _listeSuivantVal.get(++i);
				} catch(IndexOutOfBoundsException e) {
					return Double.NaN;
				}
			}
		}
		// Sinon c'est bon : on a un point de référence...
		double distLePlusProche = Math.sqrt(Math.pow(x - nearest._x, 2.0) + Math.pow(y - nearest._y, 2.0));
		// on parcourt tous les éléments en partant de i qui est de manière
		// certaine inférieure à la taille.
		for(int j = i + 1; j < _listeSuivantVal.size(); j++) {
			ValueTuple currentTuple = _listeSuivantVal.get(j);
			// Si l'on peut soit inclure des zéros on soit que la valeur n'est pas nulle...
			if (avecZero || currentTuple._val != 0.0) {
				double currentDist = Math.sqrt(Math.pow(x - currentTuple._x, 2.0) +
						Math.pow(y - currentTuple._y, 2.0));
				// plus proche : on le retient...
				if (currentDist < distLePlusProche) {
					nearest = currentTuple;
					distLePlusProche = currentDist;
				}
			}
		}
		return nearest._val;
	}

	@Override
	public Point2D getNearestPoint(double x, double y) {
		return getNearestPoint(x, y, true);
	}

	@Override
	public Point2D getNearestPoint(double x, double y, boolean avecZero) {
		if (_listeSuivantVal.isEmpty()) return null;
		int i = 0;
		ValueTuple nearest = _listeSuivantVal.get(i);
		if (!avecZero) {
			while(nearest._val == 0) {
				try {
					// An index past the end means only zero values remain, so no point is
					// returned.
					nearest = _listeSuivantVal.get(++i);
				} catch(IndexOutOfBoundsException e) {
					return null;
				}
			}
		}
		double distLePlusProche = Math.sqrt(Math.pow(x - nearest._x, 2.0) + Math.pow(y - nearest._y, 2.0));
		for(int j = i + 1; j < _listeSuivantVal.size(); j++) {
			ValueTuple currentTuple = _listeSuivantVal.get(j);
			if (avecZero || currentTuple._val != 0.0) {
				double currentDist = Math.sqrt(Math.pow(x - currentTuple._x, 2.0) +
						Math.pow(y - currentTuple._y, 2.0));
				if (currentDist < distLePlusProche) {
					nearest = currentTuple;
					distLePlusProche = currentDist;
				}
			}
		}
		return new Point2D.Double(nearest._x, nearest._y);
	}

	@Override
	public int size() {
		return _listeSuivantVal.size();
	}

	@Override
	public double[][] getData() {
		double[][] data = new double[][]{
			new double[_listeSuivantVal.size()],
			new double[_listeSuivantVal.size()],
			new double[_listeSuivantVal.size()]};
		for (int i = 0; i < _listeSuivantVal.size(); i++) {
			data[0][i] = _listeSuivantVal.get(i)._x;
			data[1][i] = _listeSuivantVal.get(i)._y;
			data[2][i] = _listeSuivantVal.get(i)._val;
		}
		return data;
	}

	//########### GESTION LISTES CHAINEES ###########

	@Override
	public void add(double x, double y, double val) {
		_listeSuivantX.add(new XTuple(x, y, val));
		_listeSuivantY.add(new YTuple(x, y, val));
		_listeSuivantVal.add(new ValueTuple(x, y, val));
	}

	@Override
	public void add(double[] x, double[] y, double[] val) {
		// Ajout de neuf noeuds dans l'ordre fixé par les indices.
		int[] indices = {6, 2, 7, 1, 3, 5, 8, 4, 9};
		for(int i = 0; i < 9; i++) {
			_listeSuivantX.add(new XTuple(x[indices[i]], y[indices[i]], val[indices[i]]));
			_listeSuivantY.add(new YTuple(x[indices[i]], y[indices[i]], val[indices[i]]));
			_listeSuivantVal.add(new ValueTuple(x[indices[i]], y[indices[i]], val[indices[i]]));
		}
	}

	/**
	 * Obtenir la composante X.
	 * @param i n° du point souhaité.
	 * @return la coordonnée X du point.
	 */
	@Override
	public double getX(int i) {
		try {
			return _listeSuivantVal.get(i)._x;
		}
		catch(IndexOutOfBoundsException e) {
			return 0;
		}
	}

	/**
	 * Obtenir la composante Y.
	 * @param i n° du point souhaité.
	 * @return la coordonnée Y du point.
	 */
	@Override
	public double getY(int i) {
		try {
			return _listeSuivantVal.get(i)._y;
		}
		catch(IndexOutOfBoundsException e) {
			return 0;
		}
	}

	/**
	 * Obtenir la composante Z (valeur, fonction unité).
	 * @param i n° du point souhaité.
	 * @return la coordonnée Z du point.
	 */
	@Override
	public double getVal(int i) {
		try {
			return _listeSuivantVal.get(i)._val;
		}
		catch(IndexOutOfBoundsException e) {
			return 0;
		}
	}

	/**
	 * Récupération d'un point à deux coordonnées.
	 * @param i n° du point souhaité.
	 * @return la coordonnée (X ; Y) sous forme de point.
	 */
	@Override
	public Point2D getPoint2D(int i) {
		try {
			return new Point2D.Double(_listeSuivantVal.get(i)._x,
					_listeSuivantVal.get(i)._y);
		}
		catch(IndexOutOfBoundsException e) {
			return null;
		}
	}

	public Point2D getIsovalueResult2D(int index) {
		ValueTuple tuple = _listeSuivantVal.get(index);
		return new Point2D.Double(tuple._x, tuple._y);
	}

	/**
	 * Récupère un point à trois coordonnées.
	 * @param i n° du point souhaité.
	 * @return la coordonnée (X ; Y ; Val) sous forme de point.
	 */
	@Override
	public Point3D getPointXYVal(int i) {
		try {
			// Reads from the X-sorted list, so index i does not match getX(i), which uses the
			// value-sorted list.
			return new DefaultPoint3D(_listeSuivantX.get(i)._x,
					_listeSuivantX.get(i)._y,
					_listeSuivantX.get(i)._val);
		}
		catch(IndexOutOfBoundsException e) {
			return null;
		}
	}

	public IsovalueResult getIsovalueResult(int index) {
		ValueTuple tuple = _listeSuivantVal.get(index);
		return new DefaultPoint3D(tuple._x, tuple._y, tuple._val);
	}

	@Override
	public String getName() {
		return _titre;
	}

	/**
	 * Récupération de l'élément le plus grand en VALEUR (Z).
	 */
	@Override
	public double getMaxVal() {
		try {
			// This is the maximum only after sort(); before that it is the last point added.
			return _listeSuivantVal.getLast()._val;
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Récupère le maximum des éléments en valeurs non nuls.
	 */
	@Override
	public double getMaxValNotZero() {
		try {
			double max = _listeSuivantVal.getLast()._val;
			// Walks down from the largest value and returns the first non-zero; if all are zero it
			// returns 0.
			for (int i = _listeSuivantVal.size() - 1; i >= 0; i--) {
				max = _listeSuivantVal.get(i)._val;
				if (max != 0.0) return max;
			}
			return max;
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Récupérer l'élément le plus petit en VALEUR (Z).
	 */
	@Override
	public double getMinVal() {
		try {
			return _listeSuivantVal.getFirst()._val;
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Récupère le minimum des éléments en valeurs non nuls.
	 */
	@Override
	public double getMinValNotZero() {
		try {
			double min = _listeSuivantVal.getFirst()._val;
			// Walks up from the smallest value and returns the first non-zero.
			for (int i = 0; i < _listeSuivantVal.size(); i++) {
				min = _listeSuivantVal.get(i)._val;
				if (min != 0.0) return min;
			}
			return min;
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Récupère l'abscisse maximale...
	 */
	@Override
	public double getMaxX() {
		try {
			// Both lists are final and set in every constructor, so the else branch is never
			// reached.
			if (_listeSuivantX != null) {
				// This holds only after sort() with completeSorting on.
				return _listeSuivantX.getLast()._x;
			}
			else {
				if (_listeSuivantVal.isEmpty()) return 0;
				double max = _listeSuivantVal.getFirst()._x;
				for(int i = 1; i < _listeSuivantVal.size(); i++) {
					if (_listeSuivantVal.get(i)._x > max)
						max = _listeSuivantVal.get(i)._x;
				}
				return max;
			}
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Récupère l'abscisse minimale...
	 */
	@Override
	public double getMinX() {
		try {
			if (_listeSuivantX != null) {
				return _listeSuivantX.getFirst()._x;
			}
			else {
				if (_listeSuivantVal.isEmpty()) return 0;
				double min = _listeSuivantVal.getFirst()._x;
				for(int i = 1; i < _listeSuivantVal.size(); i++) {
					if (_listeSuivantVal.get(i)._x < min)
						min = _listeSuivantVal.get(i)._x;
				}
				return min;
			}
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Récupère l'ordonnée maximale...
	 * @return l'ordonnée maximale...
	 */
	@Override
	public double getMaxY() {
		try {
			if (_listeSuivantY != null) {
				return _listeSuivantY.getLast()._y;
			}
			else {
				if (_listeSuivantVal.isEmpty()) return 0;
				double max = _listeSuivantVal.getFirst()._y;
				for (int i = 1; i < _listeSuivantVal.size(); i++) {
					if (_listeSuivantVal.get(i)._y > max)
						max = _listeSuivantVal.get(i)._y;
				}
				return max;
			}
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	/**
	 * Récupère l'ordonnée minimale...
	 * @return l'ordonnée minimale...
	 */
	@Override
	public double getMinY() {
		try {
			if (_listeSuivantY != null) {
				return _listeSuivantY.getFirst()._y;
			}
			else {
				if (_listeSuivantVal.isEmpty()) return 0;
				double min = _listeSuivantVal.getFirst()._y;
				for (int i = 1; i < _listeSuivantVal.size(); i++) {
					if (_listeSuivantVal.get(i)._y < min)
						min = _listeSuivantVal.get(i)._y;
				}
				return min;
			}
		}
		catch(IndexOutOfBoundsException | NullPointerException e) {
			return 0;
		}
	}

	@Override
	public String getUniteMaille() {
		return _uniteMaille;
	}

	@Override
	public String getUnitString() {
		return _uniteVal;
	}

	@Override
	public Result3D sort() {
		if (completeSorting) {
			Collections.sort(_listeSuivantX);
			Collections.sort(_listeSuivantY);
		}
		Collections.sort(_listeSuivantVal);
		return this;
	}

	@Override
	public int getElementCount() {
		// Always zero elements; getElement always returns null.
		return 0;
	}

	@Override
	public IsovalueElement getElement(int index) {
		return null;
	}

	@Override
	public String toString() {
		String res = "\n + + + " + _titre + " + + + \n";
		// Indexes both lists together, relying on them having the same size, as add keeps them.
		for(int i = 0; i < _listeSuivantX.size(); i++) {
			res += _listeSuivantX.get(i)._x + "  " + _listeSuivantX.get(i)._y +
					"  " + _listeSuivantX.get(i)._val + "      " +
					_listeSuivantY.get(i)._x + "  " + _listeSuivantY.get(i)._y +
					"  " + _listeSuivantY.get(i)._val + "\n";
		}
		return res;
	}

}
