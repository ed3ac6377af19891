/*
 * Tuple ordered by x then y, with natural() giving x and alter() giving y; val plays no part in
 * the order.
 */
package evrilio.foxta.business.result;

public class XTuple extends AbstractTuple<XTuple> {

    public XTuple(double x, double y, double val) {
        super(x, y, val);
    }

    @Override
    protected double natural() {
        return _x;
    }

    @Override
    protected double alter() {
        return _y;
    }

    @Override
    public int compareTo(XTuple o) {
        if (o._x > _x) {
            return -1;
        }

        // Equal x falls back to y: (1, 5) against (1, 3) returns 1, and equal x and y returns 0
        // whatever the values.
        if (o._x == _x) {
            if (o._y > _y) {
                return -1;
            }
            if (o._y < _y) {
                return 1;
            }
            return 0;
        }

        return 1;
    }
}
