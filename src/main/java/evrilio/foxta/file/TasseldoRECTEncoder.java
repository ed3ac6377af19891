/*
 * Writes one tab-separated line for each rectangle geometry of each entity whose role is an
 * external load, in entity order and then geometry order. A line holds the rectangle's x and y,
 * the load's z, the rectangle's width, height and orientation, then the load's density. Entities
 * with other roles and geometries that are not rectangles add no line.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoRECTEncoder extends Encoder<TasseldoVariant> {
	public TasseldoRECTEncoder(TasseldoVariant variant) {
		super(variant);
	}
	
	@Override
	public void encode(File file) throws IOException {
		BufferedWriter bw = prepareWriting(file);
		
		String line;
		for(Entity entity : variant.entitiesProperty()) {
			Role role = entity.getRole();
			if(!(role instanceof ExternalLoad)) {
				continue;
			}
			
			ExternalLoad eload = (ExternalLoad)role;
			for(Geometry g : entity.getGeometries()) {
				if(!(g instanceof Rectangle)) {
					continue;
				}
				
				Rectangle r = (Rectangle)g;
				line = "" + r.xProperty().get();
				line += "\t" + r.yProperty().get();
				// z comes from the entity's load and not from the rectangle, so every rectangle of
				// one entity gets the same z and density.
				line += "\t" + eload.zProperty().get();
				line += "\t" + r.widthProperty().get();
				line += "\t" + r.heightProperty().get();
				line += "\t" + r.orientationProperty().get();
				line += "\t" + eload.densityProperty().get();
				
				bw.write(line);
				bw.newLine();
			}
		}
		
		// Closing flushes the buffered lines to the file.
		bw.close();
	}
}
