/*
 * Declares a drawable object that carries coordinate-system settings, a ratio between X and Y, and
 * 3D painting, and it provides a default setting set that callers can use.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.foxta.business.paintinfo.PaintInfo;

public interface CoordinateSystem
        extends FoxtaObject
{
    /**
     * Horizontal and vertical axes, both increasing, labelled "X" and "Y", with all graphical
     * bounds set to 0.
     */
    public static final CoordinateSystemInfo DEFAULT_COORDINATE_SYSTEM_INFO =
            CoordinateSystemInfoBuilder.instance().setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL).setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS).setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS).setHorizontalLabel("X").setVerticalLabel("Y").setGraphicalBounds(new DefaultGraphicalBounds(0, 0, 0, 0)).build();

    public void setCoordinateSystemInfo(CoordinateSystemInfo csi);

    public double getXYRatio();

    public void paint3D(O3DReference reference, PaintInfo pi);
}
