/*
 * Tuple ordered by y then x, with natural() giving y and alter() giving x; val plays no part in
 * the order.
 */
package evrilio.foxta.business.result;

public class YTuple extends AbstractTuple<YTuple> {

    public YTuple(double x, double y, double val) {
        super(x, y, val);
    }

    @Override
    protected double natural() {
        return _y;
    }

    @Override
    protected double alter() {
        return _x;
    }

    @Override
    public int compareTo(YTuple o) {
        if (o._y > _y) {
            return -1;
        }

        // Equal y falls back to x: (5, 1) against (3, 1) returns 1, and equal y and x returns 0
        // whatever the values.
        if (o._y == _y) {
            if (o._x > _x) {
                return -1;
            }
            if (o._x < _x) {
                return 1;
            }
            return 0;
        }

        return 1;
    }
}
