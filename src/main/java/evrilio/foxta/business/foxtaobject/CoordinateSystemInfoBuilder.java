/*
 * Assembles a CoordinateSystemInfo through chained setters that write straight into one private
 * mutable instance created with the builder. build() returns that same instance without copying.
 * Setters called on the builder after build() therefore still change the object already handed
 * out, and calling build() twice yields one shared object. The implementation's setters are
 * private, so a holder of the result can read values but cannot change them except through a
 * retained builder.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.GraphicalBounds;

public class CoordinateSystemInfoBuilder {

    /**
     * Created once per builder; every setter mutates it and build() returns it, so the builder and
     * its result share state.
     */
    private final DefaultCoordinateSystemInfo coordinateSystemInfo = new DefaultCoordinateSystemInfo();

    /**
     * Private, so builders come only from instance().
     */
    private CoordinateSystemInfoBuilder() {
    }

    /**
     * Each setter returns this so calls chain, e.g.
     * instance().setStepX(0.5).setUnitX("cm").build(); a later call for the same field overwrites
     * the earlier value.
     */
    public CoordinateSystemInfoBuilder setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType coordinateSystemType) {
        coordinateSystemInfo.setCoordinateSystemType(coordinateSystemType);
        return this;
    }

    public CoordinateSystemInfoBuilder setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType horizontalCoordinateSystemType) {
        coordinateSystemInfo.setHorizontalCoordinateSystemType(horizontalCoordinateSystemType);
        return this;
    }

    public CoordinateSystemInfoBuilder setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType verticalCoordinateSystemType) {
        coordinateSystemInfo.setVerticalCoordinateSystemType(verticalCoordinateSystemType);
        return this;
    }

    /**
     * Passes the value through unchecked; null is stored as given, which matches the unset
     * default.
     */
    public CoordinateSystemInfoBuilder setHorizontalLabel(String horizontalLabel) {
        coordinateSystemInfo.setHorizontalLabel(horizontalLabel);
        return this;
    }

    public CoordinateSystemInfoBuilder setVerticalLabel(String verticalLabel) {
        coordinateSystemInfo.setVerticalLabel(verticalLabel);
        return this;
    }

    public CoordinateSystemInfoBuilder setGraphicalBounds(GraphicalBounds graphicalBounds) {
        coordinateSystemInfo.setGraphicalBounds(graphicalBounds);
        return this;
    }

    public CoordinateSystemInfoBuilder setWithoutMargin(boolean withoutMargin) {
        coordinateSystemInfo.setWithoutMargin(withoutMargin);
        return this;
    }

    /**
     * No range check is made, so zero or negative steps are stored as given.
     */
    public CoordinateSystemInfoBuilder setStepX(double stepX) {
        coordinateSystemInfo.setStepX(stepX);
        return this;
    }

    public CoordinateSystemInfoBuilder setStepY(double stepY) {
        coordinateSystemInfo.setStepY(stepY);
        return this;
    }

    public CoordinateSystemInfoBuilder setUnitX(String unitX) {
        coordinateSystemInfo.setUnitX(unitX);
        return this;
    }

    public CoordinateSystemInfoBuilder setUnitY(String unitY) {
        coordinateSystemInfo.setUnitY(unitY);
        return this;
    }

    /**
     * Stored without validation; if never set, the ratio stays at 1.0.
     */
    public CoordinateSystemInfoBuilder setXYRatio(double xyRatio) {
        coordinateSystemInfo.setXYRatio(xyRatio);
        return this;
    }

    public CoordinateSystemInfoBuilder setStrictZoom(boolean strictZoom) {
        coordinateSystemInfo.setStrictZoom(strictZoom);
        return this;
    }

    /**
     * Hands back the live instance rather than a snapshot.
     */
    public CoordinateSystemInfo build() {
        return coordinateSystemInfo;
    }

    /**
     * Each call makes a fresh builder with its own instance, so separate builds never share state.
     */
    public static CoordinateSystemInfoBuilder instance() {
        return new CoordinateSystemInfoBuilder();
    }

    /**
     * Nested inside the builder so that its private setters can be called by the enclosing class,
     * while code outside the builder cannot reach them.
     */
    private static class DefaultCoordinateSystemInfo implements CoordinateSystemInfo {

        /**
         * Types, labels and bounds default to null, so readers must handle null whenever the
         * builder never set them.
         */
        private CoordinateSystemType coordinateSystemType = null;
        private HorizontalCoordinateSystemType horizontalCoordinateSystemType = null;
        private VerticalCoordinateSystemType verticalCoordinateSystemType = null;
        private String horizontalLabel = null;
        private String verticalLabel = null;
        private GraphicalBounds graphicalBounds = null;
        private boolean withoutMargin = false;
        /**
         * Steps and ratio default to 1.0 and both units to "m" when not set; both flags default to
         * false.
         */
        private double stepX = 1.0;
        private double stepY = 1.0;
        private String unitX = "m";
        private String unitY = "m";
        private double xyRatio = 1.0;
        private boolean strictZoom = false;

        @Override
        public CoordinateSystemType getCoordinateSystemType() {
            return coordinateSystemType;
        }

        private void setCoordinateSystemType(CoordinateSystemType coordinateSystemType) {
            this.coordinateSystemType = coordinateSystemType;
        }

        @Override
        public HorizontalCoordinateSystemType getHorizontalCoordinateSystemType() {
            return horizontalCoordinateSystemType;
        }

        private void setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType horizontalCoordinateSystemType) {
            this.horizontalCoordinateSystemType = horizontalCoordinateSystemType;
        }

        @Override
        public VerticalCoordinateSystemType getVerticalCoordinateSystemType() {
            return verticalCoordinateSystemType;
        }

        private void setVerticalCoordinateSystemType(VerticalCoordinateSystemType verticalCoordinateSystemType) {
            this.verticalCoordinateSystemType = verticalCoordinateSystemType;
        }

        @Override
        public String getHorizontalLabel() {
            return horizontalLabel;
        }

        private void setHorizontalLabel(String horizontalLabel) {
            this.horizontalLabel = horizontalLabel;
        }

        @Override
        public String getVerticalLabel() {
            return verticalLabel;
        }

        private void setVerticalLabel(String verticalLabel) {
            this.verticalLabel = verticalLabel;
        }

        @Override
        public GraphicalBounds getGraphicalBounds() {
            return graphicalBounds;
        }

        private void setGraphicalBounds(GraphicalBounds graphicalBounds) {
            this.graphicalBounds = graphicalBounds;
        }

        @Override
        public boolean isWithoutMargin() {
            return withoutMargin;
        }

        private void setWithoutMargin(boolean withoutMargin) {
            this.withoutMargin = withoutMargin;
        }

        @Override
        public double getStepX() {
            return stepX;
        }

        private void setStepX(double stepX) {
            this.stepX = stepX;
        }

        @Override
        public double getStepY() {
            return stepY;
        }

        private void setStepY(double stepY) {
            this.stepY = stepY;
        }

        @Override
        public String getUnitX() {
            return unitX;
        }

        private void setUnitX(String unitX) {
            this.unitX = unitX;
        }

        @Override
        public String getUnitY() {
            return unitY;
        }

        private void setUnitY(String unitY) {
            this.unitY = unitY;
        }

        @Override
        public double getXYRatio() {
            return xyRatio;
        }

        private void setXYRatio(double xyRatio) {
            this.xyRatio = xyRatio;
        }

        @Override
        public boolean isStrictZoom() {
            return strictZoom;
        }

        private void setStrictZoom(boolean strictZoom) {
            this.strictZoom = strictZoom;
        }
    }
}
