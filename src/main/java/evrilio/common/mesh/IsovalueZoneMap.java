package evrilio.common.mesh;

import evrilio.common.Common;
import evrilio.common.ComparableAffineTransform;
import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.SmartList;

/**
 * Merges subzones into one zone per valued color and caches their union and its transformed form.
 */
public class IsovalueZoneMap {
    private final List2<IsovalueZone> isovalueZones = new SmartList<>();
    private SecureArea totalArea = null;
    private SecureArea returnedTotalArea = null;
    private boolean emptyButCalculated = false;

    public void add(IsovalueSubzone isovalueSubzone) {
        synchronized (isovalueZones) {
            IsovalueZone foundIsovalueZone = null;
            for (IsovalueZone isovalueZone : isovalueZones) {
                // Zones are matched by valued color equality, so each color holds at most one
                // zone.
                if (isovalueZone.getValuedColor().equals(isovalueSubzone.getValuedColor())) {
                    foundIsovalueZone = isovalueZone;
                    break;
                }
            }
            if (foundIsovalueZone != null) {
                try {
                    foundIsovalueZone.add(new SecureArea(isovalueSubzone));
                } catch (Exception e) {
                    // A failed merge is only logged; the subzone is dropped and the rest of the
                    // map stays usable.
                    Common.getLogger().warn("An area failed to be added in this map");
                }
            } else {
                isovalueZones.add(new IsovalueZone(isovalueSubzone, isovalueSubzone.getValuedColor()));
            }

            // Only the total is invalidated; the transformed total keeps its earlier value.
            totalArea = null;
        }
    }

    public SecureArea getTotalArea() {
        synchronized (isovalueZones) {
            if (totalArea != null) {
                return totalArea;
            }

            totalArea = new SecureArea();
            // Zones that fail to merge are logged and skipped, so the total can be smaller than
            // the sum of zones.
            for (SecureArea isovalueZone : isovalueZones) {
                try {
                    totalArea.add(isovalueZone);
                } catch (Exception e) {
                    Common.getLogger().warn("An area failed to be added is the total area");
                }
            }
            return totalArea;
        }
    }

    public SecureArea getReturnedTotalArea() {
        // The total is fetched before locking again; the lock is reentrant either way.
        SecureArea allArea = getTotalArea();
        synchronized (isovalueZones) {
            if (returnedTotalArea != null) {
                return returnedTotalArea;
            }
            returnedTotalArea = new SecureArea(allArea.createTransformedArea(ComparableAffineTransform.RETURNING_TRANSFORM));
            return returnedTotalArea;
        }
    }

    public IsovalueZone[] getIsovalueZones() {
        // Read without the lock, so a concurrent add can race with this copy.
        return isovalueZones.toArray(new IsovalueZone[isovalueZones.size()]);
    }

    public boolean isEmptyButCalculated() {
        return emptyButCalculated;
    }

    public void setEmptyButCalculated(boolean emptyButCalculated) {
        this.emptyButCalculated = emptyButCalculated;
    }
}
