/*
 * Each constant draws one marker shape, filled with the context's current fill paint and centred
 * on (x, y), with its size scaled by ratio. Every constant overrides the abstract fillOnContext.
 * getPointStyle turns any non-negative integer into a style by cycling through the declaration
 * order, so series numbered 0, 1, 2 and on get successive shapes. The constants from PLUS_SHAPED
 * onward have empty bodies and leave the context untouched, as NONE does.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.canvas.GraphicsContext;

public enum PointStyle {

    /**
     * Draws nothing, so a point with this style leaves the canvas unchanged.
     */
    NONE {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    LITTLE_POINT {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
            // The bounding box is centred on (x, y) with half-size ratio, giving a dot of diameter
            // 2*ratio; for example, ratio 1.5 at (10, 10) fills the box from (8.5, 8.5) with side
            // 3.
            gc.fillOval(x - ratio, y - ratio, 2.0 * ratio, 2.0 * ratio);
        }
    },
    CIRCULAR {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
            // Twice the little point: the box starts 2*ratio before the centre and has side
            // 4*ratio, so ratio 1.5 gives a disc 6 across.
            gc.fillOval(x - 2.0 * ratio, y - 2.0 * ratio, 4.0 * ratio, 4.0 * ratio);
        }
    },
    TRIANGULAR {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
            // Starting a new path keeps earlier path segments on the context from being filled
            // again with this triangle.
            gc.beginPath();
            // The three vertices lie on a circle of radius 2.5*ratio around (x, y), since
            // 2.5*cos30° ≈ 2.165 and 2.5*sin30° = 1.25. The apex sits on the +y side and the base
            // on the -y side.
            gc.moveTo(x                        , y + 2.5 * ratio  );
            gc.lineTo(x - 2.165 * ratio        , y - 1.25 * ratio);
            gc.lineTo(x + 2.165 * ratio        , y - 1.25 * ratio);
            // closePath joins the last vertex back to the apex, so fill covers a closed outline.
            gc.closePath();
            gc.fill();
        }
    },
    SQUARED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
            gc.beginPath();
            // The corners are ±1.75*ratio from the centre, giving a square of side 3.5*ratio;
            // ratio 2 gives side 7.
            gc.moveTo(x - 1.75 * ratio  , y - 1.75 * ratio);
            gc.lineTo(x - 1.75 * ratio  , y + 1.75 * ratio);
            gc.lineTo(x + 1.75 * ratio  , y + 1.75 * ratio);
            gc.lineTo(x + 1.75 * ratio  , y - 1.75 * ratio);
            gc.closePath();
            gc.fill();
        }
    },
    PLUS_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    CROSS_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    REVERTED_TRIANGULAR {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    PENTAGONAL {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    STAR_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    DIAMOND_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    FIRST_QUARTER_MOON_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    LAST_QUARTER_MOON_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    UP_HALF_CIRCULAR {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    DOWN_HALF_CIRCULAR {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    FOOTSTEP_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    COCK_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    SKULL_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    POOP_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    ICECREAM_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    DONUT_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    LEAF_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    BURGER_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },
    MUSHROOM_SHAPED {
        public void fillOnContext(GraphicsContext gc, double x, double y, double ratio) {
        }
    },

    ;

    /**
     * Every constant must supply this; ratio scales the marker linearly.
     */
    public abstract void fillOnContext(GraphicsContext gc, double x, double y, double ratio);

    public static PointStyle getPointStyle(int i) {
        // The index wraps modulo the 24 constants, so 1 and 25 both give LITTLE_POINT. A negative
        // i leaves a negative remainder in Java and the array access throws.
        return PointStyle.values()[i % PointStyle.values().length];
    }
}
