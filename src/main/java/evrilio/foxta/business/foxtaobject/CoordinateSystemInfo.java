/*
 * Describes how a coordinate system is set up: which axes it has, the direction of each axis,
 * labels, bounds, grid steps, units, aspect ratio and margin and zoom flags. The nested enums turn
 * stored integer codes into enum values. Each unrecognised code falls back to NONE or N_A, so
 * these factory methods never return null.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.GraphicalBounds;

public interface CoordinateSystemInfo {

    enum CoordinateSystemType {

        NONE,
        HORIZONTAL,
        VERTICAL,
        HORIZONTAL_AND_VERTICAL;

        /**
         * True for HORIZONTAL and HORIZONTAL_AND_VERTICAL, so a combined system passes both this
         * test and isAtLeastVertical.
         */
        public boolean isAtLeastHorizontal() {
            return this == HORIZONTAL || this == HORIZONTAL_AND_VERTICAL;
        }

        public boolean isAtLeastVertical() {
            return this == VERTICAL || this == HORIZONTAL_AND_VERTICAL;
        }

        /**
         * Maps 0, 1 and 2 to HORIZONTAL, VERTICAL and HORIZONTAL_AND_VERTICAL; any other value,
         * such as -1 or 3, yields NONE.
         */
        public static CoordinateSystemType getCoordinateSystemType(final int oldConstantValue) {
            if (oldConstantValue == 0) {
                return HORIZONTAL;
            } else if (oldConstantValue == 1) {
                return VERTICAL;
            } else if (oldConstantValue == 2) {
                return HORIZONTAL_AND_VERTICAL;
            } else {
                return NONE;
            }
        }
    }

    enum HorizontalCoordinateSystemType {
        N_A,
        INCREASING_AXIS,
        DECREASING_AXIS;

        /**
         * Only 10 and 11 are recognised, so 0 or 12 both give N_A. The vertical mapping uses the
         * same two codes.
         */
        public static HorizontalCoordinateSystemType getHorizontalCoordinateSystemType(int oldConstantValue) {
            if (oldConstantValue == 10) {
                return INCREASING_AXIS;
            } else if (oldConstantValue == 11) {
                return DECREASING_AXIS;
            } else {
                return N_A;
            }
        }
    }

    enum VerticalCoordinateSystemType {
        N_A,
        INCREASING_AXIS,
        DECREASING_AXIS;

        public static VerticalCoordinateSystemType getVerticalCoordinateSystemType(int oldConstantValue) {
            if (oldConstantValue == 10) {
                return INCREASING_AXIS;
            } else if (oldConstantValue == 11) {
                return DECREASING_AXIS;
            } else {
                return N_A;
            }
        }
    }

    /**
     * The builder's implementation returns null here unless a type was set, unlike the enum
     * factories.
     */
    CoordinateSystemType getCoordinateSystemType();

    HorizontalCoordinateSystemType getHorizontalCoordinateSystemType();

    VerticalCoordinateSystemType getVerticalCoordinateSystemType();

    String getHorizontalLabel();

    String getVerticalLabel();

    GraphicalBounds getGraphicalBounds();

    double getStepX();

    double getStepY();

    String getUnitX();

    String getUnitY();

    boolean isWithoutMargin();

    double getXYRatio();

    boolean isStrictZoom();
}
