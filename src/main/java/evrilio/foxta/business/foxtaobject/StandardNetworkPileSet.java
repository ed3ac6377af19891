/*
 * Builds one jPCT mesh holding a faceted column for every pile point of the current Tasneg
 * variant, and hands it to the caller through the O3DReference. paint reads the terrain's soil
 * layers: their hole diameters give the radius at each depth and the cotation list gives the depth
 * bounds. From these it adds a top disc, a side wall per layer, a flat ring where two layers meet
 * and a bottom disc. The mesh is rebuilt on every call, and the Graphics2D is not drawn on.
 */
package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;

import evrilio.common.Resource;
import evrilio.common.model.LabelModel;
import evrilio.foxta.business.module.tasneg.TasnegVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;

public class StandardNetworkPileSet extends AbstractFoxtaObject implements
		NetworkPileSet {

	public StandardNetworkPileSet() {
		// The display name is looked up through Resource under the "pieux" key.
		super(Resource.getLabel("pieux"));//$NON-NLS-1$
	}

	public void paint(Graphics2D g2d, O3DReference reference,
			PaintInfo paintInfo) {
		
		// Hidden objects return before reference.set is called, so the reference keeps whatever it
		// held.
		if(!paintInfo.getVisibilityProvider().isFoxtaObjectVisible(this))
			return;
		
		if(reference==null)
			return;
		Terrain terrain = paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain();
		// With no soil layer there is no diameter for getSoilLayerAt(0) to supply below.
		if(terrain.getSoilLayerCount()<1)
			return;
		
		Point2D[] points=paintInfo.getCurrentVariant(TasnegVariant.class).getPilesPoints();
		// Capacity equals the triangle count. Each 36-degree sector adds 1 top triangle, 2 per
		// layer for the wall, 2 per layer boundary (layers minus one) and 1 bottom triangle, which
		// is 4 per layer. Example: 3 layers and 2 piles give 4*3*10*2 = 240.
		Object3D pile = new Object3D(4*terrain.getSoilLayerCount()*10*points.length);
		for(int k=0;k<points.length;k++)
		{
			double[] cotationList=terrain.getCotationList();
			// The plan point's y becomes mesh X and its x becomes mesh Z; mesh Y is the vertical
			// axis fed by the cotations.
			double XP=points[k].getY();
			double YP=points[k].getX();
	
			// Ten sectors of PI/5 close the circle, so each pile is a stack of decagonal prisms.
			for (int i=0;i<10;i++)
			{
				
				double angle1 = i*Math.PI/5;
				double angle2 = (i+1)*Math.PI/5;
				double r1x = Math.cos(angle1)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				double r1y = Math.sin(angle1)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				double r2x = Math.cos(angle2)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				double r2y = Math.sin(angle2)*terrain.getSoilLayerAt(0).getHoleDiameter()/2;
				
				// Wall u coordinates step by 1/20, so the ten sectors cover u from 0 to 0.5 of the
				// texture.
				float x1 = i/(float)20;
				float x2 = (i+1)/(float)20;
		    	
		    	// The top disc sits at Y = 0 with the first layer's radius. Its texture
		    	// coordinates map the unit circle onto the square centred at (0.5, 0.5).
		    	double Y = 0;
				
		    	//surface du haut 
	    		pile.addTriangle(new SimpleVector(r1x+XP,Y , r1y+YP),
						0.5f + (float)Math.cos(angle1)/2, 0.5f + (float)Math.sin(angle1)/2 ,
						new SimpleVector(r2x+XP,Y , r2y+YP),
						0.5f + (float)Math.cos(angle2)/2, 0.5f + (float)Math.sin(angle2)/2 ,
						new SimpleVector(XP,Y , YP),
						0.5f,0.5f
						
				);
	    			
		    		for (int j=0;j<terrain.getSoilLayerCount();j++)
		    		{
		    			// r1x..r2y are reassigned for each layer, and the bottom disc reuses the
		    			// last layer's values left here.
		    			r1x = Math.cos(angle1)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
						r1y = Math.sin(angle1)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
						r2x = Math.cos(angle2)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
						r2y = Math.sin(angle2)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
		    			
						// Depth is measured downward from the reference cotation, and layer j
						// spans cotationList[j] to cotationList[j+1]. Example: reference 10 with
						// cotations 10, 8, 5 puts layer 0 at Y 0 to -2 and layer 1 at Y -2 to -5.
						double Y1=-cotationList[j]+paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
		    			double Y2=-cotationList[j+1]+paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
		    			
		    			// Each layer gets an equal slice of texture height, whatever its
		    			// thickness.
		    			float ty1 = (float)j/terrain.getSoilLayerCount();
		    			float ty2 = (float)(j+1)/terrain.getSoilLayerCount();
		    			
		    			pile.addTriangle(new SimpleVector(r1x+XP,Y1 , r1y+YP), x1, ty1, 
		    					new SimpleVector(r1x+XP,Y2 , r1y+YP), x1, ty2,
		    					new SimpleVector(r2x+XP,Y2 , r2y+YP), x2, ty2
		    					);
		    			pile.addTriangle(new SimpleVector(r1x+XP,Y1 , r1y+YP), x1, ty1, 
		    					new SimpleVector(r2x+XP,Y2 , r2y+YP), x2, ty2,
		    					new SimpleVector(r2x+XP,Y1 , r2y+YP), x2, ty1
		    					);
		    		}
		    		
		    		
		    		
		    		// Starts at 1 because each ring joins layer j-1 to layer j at the cotation
		    		// where they meet; a single layer gets no ring.
		    		for (int j=1;j<terrain.getSoilLayerCount();j++)
		    		{
		    			
//dessus			    			
		    			
		    			double currentY=-cotationList[j]+paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
		    			
		    			double px1 = Math.cos(angle1)*terrain.getSoilLayerAt(j-1).getHoleDiameter()/2;
						double py1 = Math.sin(angle1)*terrain.getSoilLayerAt(j-1).getHoleDiameter()/2;
						double px2 = Math.cos(angle2)*terrain.getSoilLayerAt(j-1).getHoleDiameter()/2;
						double py2 = Math.sin(angle2)*terrain.getSoilLayerAt(j-1).getHoleDiameter()/2;
						
						double x3 = Math.cos(angle1)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
						double y3 = Math.sin(angle1)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
						double x4 = Math.cos(angle2)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
						double y4 = Math.sin(angle2)*terrain.getSoilLayerAt(j).getHoleDiameter()/2;
						float tx1,tx2,ty1,ty2,tx3,tx4,ty3,ty4;
						
						// The wider circle gets full disc texture coordinates, and the narrower
						// one gets them multiplied by the diameter ratio. Example at angle 0 with
						// 0.6 above and 0.8 below: tx3 = 1.0 and tx1 = 0.75.
						if(terrain.getSoilLayerAt(j).getHoleDiameter()>terrain.getSoilLayerAt(j-1).getHoleDiameter())
						{
							tx3=0.5f + (float)Math.cos(angle1)/2;
				    		tx4=0.5f + (float)Math.cos(angle2)/2;
				    		ty3=0.5f + (float)Math.sin(angle1)/2;
				    		ty4=0.5f + (float)Math.sin(angle2)/2;
				    		
				    		tx1=(float)(terrain.getSoilLayerAt(j-1).getHoleDiameter()/terrain.getSoilLayerAt(j).getHoleDiameter())*tx3;
				    		tx2=(float)(terrain.getSoilLayerAt(j-1).getHoleDiameter()/terrain.getSoilLayerAt(j).getHoleDiameter())*tx4;
				    		ty1=(float)(terrain.getSoilLayerAt(j-1).getHoleDiameter()/terrain.getSoilLayerAt(j).getHoleDiameter())*ty3;
				    		ty2=(float)(terrain.getSoilLayerAt(j-1).getHoleDiameter()/terrain.getSoilLayerAt(j).getHoleDiameter())*ty4;
						}
						else		    		
						{
							tx1=0.5f + (float)Math.cos(angle1)/2;
				    		tx2=0.5f + (float)Math.cos(angle2)/2;
				    		ty1=0.5f + (float)Math.sin(angle1)/2;
				    		ty2=0.5f + (float)Math.sin(angle2)/2;
				    		
				    		tx3=(float)(terrain.getSoilLayerAt(j).getHoleDiameter()/terrain.getSoilLayerAt(j-1).getHoleDiameter())*tx1;
				    		tx4=(float)(terrain.getSoilLayerAt(j).getHoleDiameter()/terrain.getSoilLayerAt(j-1).getHoleDiameter())*tx2;
				    		ty3=(float)(terrain.getSoilLayerAt(j).getHoleDiameter()/terrain.getSoilLayerAt(j-1).getHoleDiameter())*ty1;
				    		ty4=(float)(terrain.getSoilLayerAt(j).getHoleDiameter()/terrain.getSoilLayerAt(j-1).getHoleDiameter())*ty2;
						}

						// The two triangles span the flat band between the upper layer's edge (px,
						// py) and the lower layer's edge (x3..y4).
						pile.addTriangle(new SimpleVector(px1+XP,currentY , py1+YP), tx1, ty1, 
		    					new SimpleVector(x3+XP,currentY , y3+YP), tx3, ty3,
		    					new SimpleVector(x4+XP,currentY , y4+YP), tx4, ty4
		    					);
		    			pile.addTriangle(new SimpleVector(px1+XP,currentY , py1+YP), tx1, ty1, 
		    					new SimpleVector(x4+XP,currentY , y4+YP), tx4, ty4,
		    					new SimpleVector(px2+XP,currentY , py2+YP), tx2, ty2
		    					);
		    		}
		    		
		    		
		    			
		    		//surface du bas 
					Y=-cotationList[cotationList.length-1]+paintInfo.getCurrentVariant(TasnegVariant.class).getTerrain().getReferenceCotation();
		    		 
		    		
					
					// The bottom disc sits at the last cotation, using the last layer's radius.
					pile.addTriangle(new SimpleVector(r1x+XP,Y , r1y+YP), 0.5f + (float)Math.cos(angle1)/2, 0.5f + (float)Math.sin(angle1)/2 ,
		    					new SimpleVector(r2x+XP,Y , r2y+YP), 0.5f + (float)Math.cos(angle2)/2, 0.5f + (float)Math.sin(angle2)/2 ,
		    					new SimpleVector(XP,Y , YP) ,0.5f,0.5f
		    					);
		    		
			}
			
			
		}
		pile.setSpecularLighting(true);
		// With culling off, triangles show from both sides whatever their winding order.
		pile.setCulling(false);
		// The mesh carries this object, so code holding only the mesh can get back to this pile
		// set.
		pile.setUserObject(this);
		reference.set(pile);
	}
	
	@Override
	public Image getThumbnail(PaintInfo paintInfo) {
		return null;
	}

	@Override
	public LabelModel getNameProvider(PaintInfo paintInfo) {
		return new SimpleNameProvider();
	}
}
