/*
 * Interface for a Load exposing getter and setter pairs for a Direction, a lineic load value, a
 * lineic stiffness and three positions: one parallel and two perpendicular bounds.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;

public interface LineicLoad extends Load {

    /**
     * Two axis directions whose toString returns a label looked up in Resource by key, not the
     * constant name.
     */
    public static enum Direction implements XMLExportableEnum<Direction> {
        ALONG_X_AXIS {
            @Override
            public String toString() {
                return Resource.getLabel("axe_x");
            }
        },
        ALONG_Y_AXIS {
            @Override
            public String toString() {
                return Resource.getLabel("axe_y");
            }
        };
    }

    public Direction getDirection();
    public void setDirection(Direction direction);

    public double getLineicLoad();
    public void setLineicLoad(double lineicLoad);

    public double getLineicStiffness();
    public void setLineicStiffness(double lineicStiffness);

    public double getParallelPosition();
    public void setParallelPosition(double parallelPosition);

    public double getPerpendicularBeginPosition();
    public void setPerpendicularBeginPosition(double perpendicularBeginPosition);

    public double getPerpendicularEndPosition();
    public void setPerpendicularEndPosition(double perpendicularEndPosition);
}
