/*
 * Tuple ordered by value first, then x, then y; natural() and alter() return 0 for every instance.
 */
package evrilio.foxta.business.result;

public class ValueTuple extends AbstractTuple<ValueTuple> {

    public ValueTuple(double x, double y, double val) {
        super(x, y, val);
    }

    @Override
    protected double natural() {
        return 0;
    }

    @Override
    protected double alter() {
        return 0;
    }

    @Override
    public int compareTo(ValueTuple o) {
        if (o == this) {
            return 0;
        }

        // Double.compare puts NaN after every number and -0.0 before 0.0, so (x=1, y=2, val=5)
        // sorts before (x=0, y=0, val=7).
        int compare = Double.compare(_val, o._val);
        if (compare != 0) {
            return compare;
        }

        compare = Double.compare(_x, o._x);
        if (compare != 0) {
            return compare;
        }

        return Double.compare(_y, o._y);
    }
}
