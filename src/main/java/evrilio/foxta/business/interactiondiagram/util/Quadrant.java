package evrilio.foxta.business.interactiondiagram.util;

import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Defines the diagram quadrants.
 */
public enum Quadrant {

    /**
     * Quadrant between axis 1 and axis 2.
     */
    QUADRANT_1 {
        @Override
        public Sequence<Axis> getDelimitingAxes() {
            // Each call builds a fresh list, so callers may not rely on getting the same instance
            // twice. Its first element is the starting axis and its last is the ending axis, and
            // getFirst and getLast depend on that order.
            return new SmartList().add2(Axis.AXIS_1).add2(Axis.AXIS_2);
        }
        @Override
        public Quadrant getNextQuadrant() {
            return QUADRANT_2;
        }
    },

    /**
     * Quadrant between axis 2 and axis 3.
     */
    QUADRANT_2 {
        @Override
        public Sequence<Axis> getDelimitingAxes() {
            return new SmartList().add2(Axis.AXIS_2).add2(Axis.AXIS_3);
        }
        @Override
        public Quadrant getNextQuadrant() {
            return QUADRANT_3;
        }
    },

    /**
     * Quadrant between axis 3 and axis 4.
     */
    QUADRANT_3 {
        @Override
        public Sequence<Axis> getDelimitingAxes() {
            return new SmartList().add2(Axis.AXIS_3).add2(Axis.AXIS_4);
        }
        @Override
        public Quadrant getNextQuadrant() {
            return QUADRANT_4;
        }
    },

    /**
     * Quadrant between axis 4 and axis 1.
     */
    QUADRANT_4 {
        @Override
        public Sequence<Axis> getDelimitingAxes() {
            return new SmartList().add2(Axis.AXIS_4).add2(Axis.AXIS_1);
        }
        @Override
        public Quadrant getNextQuadrant() {
            // QUADRANT_4 ends the chain, and callers must treat null as meaning every quadrant has
            // been explored.
            return null;
        }
    };

    /**
     * Returns the quadrant axes.
     * 
     * @return the quadrant axes.
     */
    public abstract Sequence<Axis> getDelimitingAxes();

    /**
     * Returns the next quadrant to explore.
     * 
     * @return the next quadrant to explore or null for the last quadrant.
     */
    public abstract Quadrant getNextQuadrant();

    /**
     * Returns the first quadrant to explore, the {@link #QUADRANT_1}.
     * 
     * @return the first quadrant to explore, the {@link #QUADRANT_1}.
     */
    public static Quadrant getFirstQuadrant() {
        return QUADRANT_1;
    }

    /**
     * Returns the quadrant that englobes the given absolute angle.
     * 
     * @param absoluteAngle
     *            the absolute angle.
     * 
     * @return the quadrant that englobes the given absolute angle or null if the absolute angle is outside of the range [0.0,2.PI)
     */
    public static Quadrant getQuadrant(double absoluteAngle) {
        // The lower bounds are inclusive and the upper bounds exclusive, so an angle on an axis
        // belongs to the quadrant that starts there. For example, PI/2 gives QUADRANT_2. Negative
        // angles, angles of 2*PI or more, and NaN all fall through to null.
        if (absoluteAngle >= 0.0 && absoluteAngle < Math.PI / 2.0) {
            return QUADRANT_1;
        } else if (absoluteAngle >= Math.PI / 2.0 && absoluteAngle < Math.PI) {
            return QUADRANT_2;
        } else if (absoluteAngle >= Math.PI && absoluteAngle < 3.0 * Math.PI / 2.0) {
            return QUADRANT_3;
        } else if (absoluteAngle >= 3.0 * Math.PI / 2.0 && absoluteAngle < 2.0 * Math.PI) {
            return QUADRANT_4;
        }
        return null;
    }
    
}
