package evrilio.foxta.business.entity.geometry;

import evrilio.property.DoubleProperty;

/**
 * Triangle defined by the coordinates of its three vertices.
 */
public interface Triangle extends Surface {

    /**
     * @return x<sub>1</sub> coordinate of this triangle.
     */
    public DoubleProperty x1Property();


    /**
     * @return y<sub>1</sub> coordinate of this triangle.
     */
    public DoubleProperty y1Property();
    
    
    /**
     * @return x<sub>2</sub> coordinate of this triangle.
     */
    public DoubleProperty x2Property();


    /**
     * @return y<sub>2</sub> coordinate of this triangle.
     */
    public DoubleProperty y2Property();
    
    
    /**
     * @return x<sub>3</sub> coordinate of this triangle.
     */
    public DoubleProperty x3Property();


    /**
     * @return y<sub>3</sub> coordinate of this triangle.
     */
    public DoubleProperty y3Property();

}
