/*
 * Collects colored subzones into IsovalueZone objects and serves their union, plain and
 * transformed, from caches. All mutable state is guarded by the isovalueZones list, which add and
 * optimizeZones change and which the getters read. A merging add unions a subzone into the zone of
 * the same valued color, while a non-merging add just appends a new zone. optimizeZones later
 * merges the zones of each color outside the lock and swaps the result in. Every change clears
 * both cached totals, so the next getTotalArea or getReturnedTotalArea rebuilds them.
 */
package evrilio.common.mesh;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import evrilio.common.ColorManager;
import evrilio.common.Common;
import evrilio.common.ComparableAffineTransform;
import evrilio.common.List2;
import evrilio.common.SecureArea;
import evrilio.common.SmartList;

public class IsovalueZoneMap {
    /**
     * Also serves as the lock object for the two cached totals.
     */
    private final List2<IsovalueZone> isovalueZones = new SmartList<>();
    /**
     * Null means stale; getTotalArea rebuilds it from the zones.
     */
    private SecureArea totalArea = null;
    private SecureArea returnedTotalArea = null;
    /**
     * Only stored and returned here; the other methods neither read nor lock it.
     */
    private boolean emptyButCalculated = false;

    /**
     * Unions the subzone into the first zone whose valued color is equal, or appends a new zone if
     * none matches. A failed union is logged and the subzone is dropped, yet the caches are still
     * cleared.
     */
    public void add(IsovalueSubzone isovalueSubzone) {
        synchronized (isovalueZones) {
            IsovalueZone foundIsovalueZone = null;
            for (IsovalueZone isovalueZone : isovalueZones) {
                if (isovalueZone.getValuedColor().equals(isovalueSubzone.getValuedColor())) {
                    foundIsovalueZone = isovalueZone;
                    break;
                }
            }
            if (foundIsovalueZone != null) {
                try {
                    foundIsovalueZone.add(new SecureArea(isovalueSubzone));
                } catch (Exception e) {
                    Common.getLogger().warn("An area failed to be added in this map");
                }
            } else {
                isovalueZones.add(new IsovalueZone(isovalueSubzone, isovalueSubzone.getValuedColor()));
            }

            // Both the total and the transformed total are invalidated.
            totalArea = null;
            returnedTotalArea = null;
        }
    }

    /**
     * With merge false the subzone becomes a zone of its own at once, which is quick and already
     * paintable; {@link #optimizeZones(BooleanSupplier)} merges the zones of one color later.
     */
    public void add(IsovalueSubzone isovalueSubzone, boolean merge) {
        if (merge) {
            add(isovalueSubzone);
            return;
        }
        synchronized (isovalueZones) {
            isovalueZones.add(new IsovalueZone(isovalueSubzone, isovalueSubzone.getValuedColor()));
            totalArea = null;
            returnedTotalArea = null;
        }
    }

    /**
     * Merges the zones of each valued color into one zone. A stop request leaves the map as it
     * was.
     */
    public void optimizeZones(BooleanSupplier stopped) {
        // A LinkedHashMap keeps colors in the order they first appear, so the merged zones keep
        // that order.
        final Map<ColorManager.ValuedColor, List2<IsovalueZone>> zonesByColor = new LinkedHashMap<>();
        final IsovalueZone[] snapshot;
        synchronized (isovalueZones) {
            // Only the copy is taken under the lock; the slow merging below runs unlocked, so adds
            // and reads are not held up.
            snapshot = getIsovalueZones();
        }
        for (IsovalueZone isovalueZone : snapshot) {
            zonesByColor.computeIfAbsent(isovalueZone.getValuedColor(), valuedColor -> new SmartList<>()).add(isovalueZone);
        }
        final List2<IsovalueZone> mergedZones = new SmartList<>();
        for (Map.Entry<ColorManager.ValuedColor, List2<IsovalueZone>> entry : zonesByColor.entrySet()) {
            // Pairwise merging keeps the areas being added small, which is much faster than adding
            // every zone to one growing area.
            List2<SecureArea> areas = new SmartList<>(entry.getValue());
            // Each round pairs neighbours and carries an odd last area over alone: five areas
            // become three, then two, then one.
            while (areas.size() > 1) {
                // Checked once per round; returning here leaves isovalueZones untouched.
                if (stopped.getAsBoolean()) {
                    return;
                }
                final List2<SecureArea> mergedAreas = new SmartList<>();
                for (int i = 0; i < areas.size(); i += 2) {
                    final SecureArea area = new SecureArea(areas.get(i));
                    if (i + 1 < areas.size()) {
                        area.add(areas.get(i + 1));
                    }
                    mergedAreas.add(area);
                }
                areas = mergedAreas;
            }
            // A color with a single zone skips the loop and is rewrapped as it is.
            mergedZones.add(new IsovalueZone(areas.get(0), entry.getKey()));
        }
        if (stopped.getAsBoolean()) {
            return;
        }
        synchronized (isovalueZones) {
            // Zones appended by other threads after the snapshot sit at indices from
            // snapshot.length on, and are carried over unmerged.
            for (int i = snapshot.length; i < isovalueZones.size(); i++) {
                mergedZones.add(isovalueZones.get(i));
            }
            isovalueZones.clear();
            isovalueZones.addAll(mergedZones);
            totalArea = null;
            returnedTotalArea = null;
        }
    }

    /**
     * Builds the union of all zones once and serves it until a change clears it. A zone that fails
     * to add is logged and left out of the total.
     */
    public SecureArea getTotalArea() {
        synchronized (isovalueZones) {
            if (totalArea != null) {
                return totalArea;
            }

            totalArea = new SecureArea();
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

    /**
     * The plain total is fetched first, then the transformed copy is built and cached under the
     * same lock; the list's monitor is reentrant, so nesting is harmless.
     */
    public SecureArea getReturnedTotalArea() {
        SecureArea allArea = getTotalArea();
        synchronized (isovalueZones) {
            if (returnedTotalArea != null) {
                return returnedTotalArea;
            }
            returnedTotalArea = new SecureArea(allArea.createTransformedArea(ComparableAffineTransform.RETURNING_TRANSFORM));
            return returnedTotalArea;
        }
    }

    /**
     * Does not lock by itself; optimizeZones calls it inside a synchronized block for a consistent
     * copy.
     */
    public IsovalueZone[] getIsovalueZones() {
        return isovalueZones.toArray(new IsovalueZone[isovalueZones.size()]);
    }

    public boolean isEmptyButCalculated() {
        return emptyButCalculated;
    }

    public void setEmptyButCalculated(boolean emptyButCalculated) {
        this.emptyButCalculated = emptyButCalculated;
    }
}
