/*
 * Joins the shapes of one valued color into a single SecureArea and keeps a lazily built copy
 * transformed by ComparableAffineTransform.RETURNING_TRANSFORM. add and getReturnedArea both lock
 * on the zone's valued color. Every add drops the cached copy, so the next request rebuilds it.
 */
package evrilio.common.mesh;

import java.awt.Shape;
import java.awt.geom.Area;

import evrilio.common.ColorManager;
import evrilio.common.ComparableAffineTransform;
import evrilio.common.SecureArea;

public class IsovalueZone extends SecureArea {
    private final ColorManager.ValuedColor valuedColor;

    /**
     * Null until first requested and again after each add, which marks the copy as stale.
     */
    private SecureArea returnedArea;

    public IsovalueZone(Shape shape, ColorManager.ValuedColor valuedColor) {
        super(shape);

        this.valuedColor = valuedColor;

        this.returnedArea = null;
    }

    public ColorManager.ValuedColor getValuedColor() {
        return valuedColor;
    }

    @Override
    public void add(Area rhs) {
        // Locking on valuedColor, the same object getReturnedArea uses, keeps a union from
        // interleaving with a rebuild of the cached copy.
        synchronized (valuedColor) {
            super.add(rhs);
            returnedArea = null;
        }
    }

    public SecureArea getReturnedArea() {
        synchronized (valuedColor) {
            // The cached copy is cleared by add, so it is rebuilt to include shapes added since the
            // last call.
            if (returnedArea != null) {
                return returnedArea;
            }
            returnedArea = new SecureArea(createTransformedArea(ComparableAffineTransform.RETURNING_TRANSFORM));
            return returnedArea;
        }
    }
}
