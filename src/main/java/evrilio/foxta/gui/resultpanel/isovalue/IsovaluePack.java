/*
 * A compiled set of isovalue zones with its key, source container, colour range and readiness
 * flags. compileIsovalue runs before optimizeIsovalue.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.function.BooleanSupplier;

import evrilio.common.AtomicDouble;
import evrilio.common.mesh.IsovalueContainer;
import evrilio.common.mesh.IsovalueZoneMap;

public interface IsovaluePack<K extends IsovalueKey> extends IsovalueContainer {

    K getKey();

    IsovalueResultContainer getIsovalueResultContainer();

    String getUnits();

    String getName();

    IsovalueZoneMap getIsovalueZoneMap();

    ColorRange getColorRange();

    boolean isPartiallyRenderable();

    boolean isOptimizedForRendering();

    /**
     * Lets callers check whether the pack already matches a wanted range.
     */
    boolean isConformWithColorRange(ColorRange colorRange);

    void compileIsovalue(AtomicDouble percentage, BooleanSupplier stopped);

    void optimizeIsovalue(AtomicDouble percentage, BooleanSupplier stopped);

}
