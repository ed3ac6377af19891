package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.Sequence;

/**
 * Defines specific locations in a quadrant (1/2, 1/4, 3/4)
 */
public enum QuadrantLocation {
    
    /**
     * Middle location in the quadrant, one half of the quadrant.
     */
    HALF {
        /**
         * Returns the absolute angle in the quadrant.
         */
        @Override
        public double getAbsoluteAngle(Sequence<Axis> delimitingAxes, double cartesianRatio) {
            // The midpoint is taken in raw angle space and only then adapted to the ratio. For
            // example, with a ratio of 1 in QUADRANT_1 this gives PI/4.
            return getAdaptedAngle((delimitingAxes.getFirst().getAbsoluteAngle() + delimitingAxes.getLast().getEndAbsoluteAngle()) / 2.0, cartesianRatio);
        }
    },
    
    /**
     * First quarter location in the quadrant.
     */
    ONE_QUARTER {
        /**
         * Returns the absolute angle in the quadrant.
         */
        @Override
        public double getAbsoluteAngle(Sequence<Axis> delimitingAxes, double cartesianRatio) {
            // The result is weighted three to one toward the start axis. For QUADRANT_1 with a
            // ratio of 1 that gives PI/8.
            return getAdaptedAngle((3.0 * delimitingAxes.getFirst().getAbsoluteAngle() + delimitingAxes.getLast().getEndAbsoluteAngle()) / 4.0, cartesianRatio);
        }
    },

    /**
     * Third quarter location in the quadrant.
     */
    THREE_QUARTERS {
        /**
         * Returns the absolute angle in the quadrant.
         */
        @Override
        public double getAbsoluteAngle(Sequence<Axis> delimitingAxes, double cartesianRatio) {
            // The result is weighted three to one toward the end axis. For QUADRANT_1 with a ratio
            // of 1 that gives 3*PI/8.
            return getAdaptedAngle((delimitingAxes.getFirst().getAbsoluteAngle() + 3.0 * delimitingAxes.getLast().getEndAbsoluteAngle()) / 4.0, cartesianRatio);
        }
    };

    /**
     * Returns the quadrant location absolute angle when rotating from the delimiting axes in the quadrant.
     * 
     * @param delimitingAxes
     *            the delimiting axes of the quadrant.
     * @param cartesianRatio
     *            the diagram cartesian ratio.
     * 
     * @return the quadrant location absolute angle when rotating from the delimiting axes in the quadrant.
     */
    public abstract double getAbsoluteAngle(Sequence<Axis> delimitingAxes, double cartesianRatio);

    /**
     * Updates the absolute angle according to the cartesian ratio.
     * 
     * @param angle
     *            the current absolute angle.
     * @param cartesianRatio
     *            the cartesian ratio.
     *            
     * @return the new absolute angle according to the cartesian ratio.
     */
    public static double getAdaptedAngle(double angle, double cartesianRatio) {
        double xRatio = Math.cos(angle);
        double yRatio = Math.sin(angle);
        
        // Only one component is ever scaled. At or above 1 the x component is stretched, and below
        // 1 the y component is divided, so both cases widen the result in the same sense. A ratio
        // of 0 divides by zero.
        if (cartesianRatio >= 1.0) {
            xRatio = cartesianRatio * xRatio;
        } else {
            yRatio = yRatio / cartesianRatio;
        }
        
        // atan2 returns values in (-PI, PI]. Adding 2*PI and taking the modulo brings the result
        // into [0, 2*PI). For example, -PI/2 becomes 3*PI/2.
        return (Math.atan2(yRatio, xRatio) + 2.0 * Math.PI) % (2.0 * Math.PI);
    }
    
}
