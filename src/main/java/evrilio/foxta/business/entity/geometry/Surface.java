package evrilio.foxta.business.entity.geometry;

import evrilio.foxta.business.entity.Vertex;
import evrilio.foxta.business.entity.VertexCoordinates;
import evrilio.foxta.business.entity.VertexCount;

/**
 * Represents a planar surface defined by vertices.
 */
public interface Surface extends Discretizable {
    
    /**
     * @param vertex {@link Vertex} to get.
     * @return {@link VertexCoordinates} of specified vertex.
     */
    public VertexCoordinates getVertex(Vertex vertex);
    
    
    /**
     * @return Count of vertices of this {@link Surface}.
     */
    public VertexCount getVertexCount();
    
    
    /**
     * @return Area of this surface.
     */
    public double getArea();
    
    
    /**
     * @return Perimeter of this surface.
     */
    public double getPerimeter();
    
}
