/*
 * Writes one tab-separated line for each triangle geometry of each entity whose role is an
 * external load: the three vertices as x/y pairs, then the load's z and density. Entities with
 * other roles and geometries that are not triangles are skipped, and lines follow entity order,
 * then geometry order.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Triangle;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;

public class TasseldoTRIEncoder extends Encoder<TasseldoVariant> {
	public TasseldoTRIEncoder(TasseldoVariant variant) {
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
				if(!(g instanceof Triangle)) {
					continue;
				}
				
				Triangle t = (Triangle)g;
				line = "" + t.x1Property().get();
				line += "\t" + t.y1Property().get();
				line += "\t" + t.x2Property().get();
				line += "\t" + t.y2Property().get();
				line += "\t" + t.x3Property().get();
				line += "\t" + t.y3Property().get();
				// z and density come from the entity's load, not from the triangle, so all
				// triangles of one entity share them.
				line += "\t" + eload.zProperty().get();
				line += "\t" + eload.densityProperty().get();
				
				bw.write(line);
				bw.newLine();
			}
		}
		
		// Closing flushes the buffered lines to the file.
		bw.close();
	}
}
