package evrilio.foxta.business.result;

/**
 * V is the concrete subtype so each tuple compares only with its own kind; the subclass decides
 * which field drives the ordering.
 */
public abstract class AbstractTuple<V extends AbstractTuple<V>> implements Comparable<V> {
	protected final double _x;
	protected final double _y;
	protected final double _val;

	protected AbstractTuple(double x, double y, double val) {
		_x = x;
		_y = y;
		_val = val;
	}

	/**
	 * @return l'ordonnée s'il y a une ordonnée et une abscisse et la
	 * valeur s'il y a une abscisse et une valeur.
	 * Valeur nulle si aucun des deux précédent ne fonctionne.
	 */
	protected abstract double natural();

	/**
	 * @return seul la valeur ou la valeur du point si abscisse et ordonnée.
	 */
	protected abstract double alter();

	@Override
	public String toString() {
		// Example: x=1, y=2, val=3 prints "1.0;2.0/3.0".
		return _x + ";" + _y + "/" + _val;
	}

}
