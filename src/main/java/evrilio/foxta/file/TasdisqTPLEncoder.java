/*
 * Builds a tab-separated Tasdisq input file from a Tasplaq variant. It first generates an
 * automatic 2D mesh and converts every x bound of a zone into a mesh node index. It then writes,
 * in a fixed order: two parameter lines, the x zones, the disabled elements, material zones,
 * distributed and nodal loads, soil layers, external loads, and the nodes with detachment and
 * plastification. Every list is preceded by its count line, so each count must match the lines
 * that follow it. Project-wide advanced settings override the default subdivision count and
 * tolerance when they are enabled.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.Zone;
import evrilio.foxta.gui.MainFrame;

public class TasdisqTPLEncoder extends Encoder<TasplaqVariant> {

	public TasdisqTPLEncoder(TasplaqVariant variant) {
		super(variant);
	}

	@Override
	public void encode(File file) throws IOException {
		BufferedWriter bw = prepareWriting(file);
		// The mesh is generated once, and every node index written below refers to it, so all
		// zones are mapped against the same discretisation.
		Automatic2DMesh automaticMesh = (Automatic2DMesh)this.variant.generateAutomaticMesh();
		String advanced;
		if(MainFrame.getMainFrame().getProject().getUseAdvancedTasdisqSubdivisionCount()) 
			advanced = ""+MainFrame.getMainFrame().getProject().getAdvancedTasdisqSubdivisionCount();
		else 
			advanced = "20";
		
		String line = variant.getReprendreMatrice() + "\t" +
				variant.getCalculIteratif() + '\t' +
				variant.getSauvegardeMatrice() + '\t' +
				advanced + '\t' +
				(MainFrame.getMainFrame().getManager().getLangue().equals("FR")?"0":"1");
		writeln(bw, line);
		
		
		if(MainFrame.getMainFrame().getProject().getUseAdvancedTasdisqTolerance()) 
			advanced = ""+MainFrame.getMainFrame().getProject().getAdvancedTasdisqTolerance();
		else 
			advanced = "1e-4";
		
		line = variant.getZP() + "\t" +
				advanced + '\t' +
				variant.getSeuilDecollement() + '\t' +
				variant.getSeuilPlastification() + '\t' +
				variant.getContrainteIni() + '\t' +
				"0" + '\t' +
				(variant.isXkurDefined() ? variant.getXkur() : 0.0);
		writeln(bw, line);
		
		Zone[] zones = automaticMesh.identifyXZones();
		writeln(bw, "" + zones.length);
		
		for(int i = 0; i < zones.length; i++) {
			writeln(bw, zones[i].getLength() + "\t" + zones[i].getSubdivisionCount());
		}
		
		
		List2<ZoneValue> additionalDisabledElements = new SmartList<>();
		
		//ajout des éléments non utilisés dans la plaque
		for(int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++) {
			double center = automaticMesh.getElementCenterX(xIndex);
			 boolean usedElement = false;
			
			zoneDesactiveesLoop:
			for(ZoneValue zoneValue : variant.getPlate().getZonesDesactivees()) {
				if(zoneValue.contains(center, zoneValue.getMinY())) {
					usedElement = true;
					break zoneDesactiveesLoop;
				}
			}
			
			if(!usedElement) {
				zoneMateriauLoop : 
					for(ZoneValue zoneValue : variant.getPlate().getZonesMateriau()) {
						if(zoneValue.contains(center, zoneValue.getMinY())) {
							usedElement = true;
							break zoneMateriauLoop;
						}
				}
			}
			
			if(!usedElement) {
				// The extra element spans node xIndex to node xIndex+1, and its y bounds are 0
				// because only x bounds are written to the file.
				additionalDisabledElements.add(new DefaultZoneValue(automaticMesh.getNodeX(xIndex), automaticMesh.getNodeX(xIndex + 1), 0.0, 0.0));
			}
		}
		
		// This count covers both the declared disabled zones and the extra elements, since both
		// loops below write lines under it.
		writeln(bw, "" + (variant.getPlate().getNbZonesDesactivees() + additionalDisabledElements.size()));
		
		for(ZoneValue zoneValue : variant.getPlate().getZonesDesactivees()) {
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max =  automaticMesh.getNodeIndex(zoneValue.getMaxX());
			// Writes min+1 and max, so a zone from node 2 to node 5 is written as 3 and 5.
			writeln(bw, (min + 1) + "\t" + max);
		}
		
		for(ZoneValue zoneValue : additionalDisabledElements) {
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max =  automaticMesh.getNodeIndex(zoneValue.getMaxX());
			writeln(bw, (min + 1) + "\t" + max);
		}
		
		writeln(bw, "" + variant.getPlate().getNbZonesMateriau());
		
		for(ZoneValue zoneValue : variant.getPlate().getZonesMateriau()) {
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max =  automaticMesh.getNodeIndex(zoneValue.getMaxX());
			writeln(bw, (min + 1) + "\t" + max + "\t" + zoneValue.get(ValueType.MODULE_ZONE) + "\t" + zoneValue.get(ValueType.NU_ZONE) + '\t' +
					zoneValue.get(ValueType.EPAISSEUR_ZONE) + '\t' + zoneValue.get(ValueType.MASSE_VOL_ZONE));
		}
		
		//Ajout charge répartie ici
		writeln(bw, "" + variant.getPlate().getNbChargesReparties());
		
		for(ZoneValue zoneValue : variant.getPlate().getZonesChargementsRepartis()) {
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max =  automaticMesh.getNodeIndex(zoneValue.getMaxX());
                        String str = (min + 1) + "\t" + max + "\t" + zoneValue.get(ValueType.CHARGE_ZONE) + '\t'
                                + zoneValue.get(ValueType.RAIDEUR_SURF_ZONE);
			writeln(bw, str);
		}
		
		writeln(bw, "" + variant.getPlate().getNbChargesNoeuds());
		
		for(ZoneValue zoneValue : variant.getPlate().getZonesChargementsNoeuds()) {
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			// A nodal load uses only the zone's minX, so the same one-based node number is written
			// twice as a range of length one.
			writeln(bw, (min + 1) + "\t" + (min+1)  + "\t" + zoneValue.get(ValueType.EFFORT_2D_NOEUD) + "\t" + zoneValue.get(ValueType.M_2D_NOEUD) + 
					'\t' + zoneValue.get(ValueType.RAIDEUR_2D_NOEUD) + "\t" + zoneValue.get(ValueType.C_2D_NOEUD));
		}
		
		writeln(bw, "" + variant.getTerrain().getSoilLayerCount());
		
		for(int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
			line = variant.getTerrain().getCotationAt(i) + 
					"\t" + variant.getTerrain().getSoilLayerAt(i).getYoungModulus() +
					"\t" + variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() +
					"\t" + 0D;
			writeln(bw, line);
		}
		
		// When external loads are disabled, a count of 0 is still written, so later sections stay
		// at the positions the reader expects.
		if(variant.isExternalLoadsEnabled()) {
			line = "" + variant.getExternalLoadCount();
			writeln(bw, line);
			
			for(int i = 0; i < variant.getExternalLoadCount(); i++) {
				line = variant.getExternalLoad(i).getCoordinates().getX() +
						"\t" + variant.getExternalLoad(i).getCoordinates().getZ() +
						"\t" + variant.getExternalLoad(i).getXLength() +
						"\t" + variant.getExternalLoad(i).getCharge();
				writeln(bw, line);
			}
		}else {
			//pas de charges externes
			writeln(bw, "0");
		}
		
		if(this.variant.getPlate().isDecollementPlastificationManuel()) {
			List2<Integer> nodes = new SmartList<Integer>();
			
			for(ZoneValue zoneValue : variant.getPlate().getZonesNoeudsDecolles()) {
				int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
				int max =  automaticMesh.getNodeIndex(zoneValue.getMaxX());
				// The zone covers one-based nodes min+1 to max+1 inclusive; a zone from node 2 to
				// node 4 yields 3, 4 and 5. Nodes already collected from an earlier overlapping
				// zone are skipped, so each node is listed once.
				loop : for(int xIndex = min + 1; xIndex <= max + 1; xIndex++) {
					for(Integer node : nodes) {
						if(node == xIndex) {
							continue loop;
						}
					}
					nodes.add(xIndex);
				}
			}
			
			// The count is that of distinct nodes; each node is then written twice as a
			// single-node range.
			writeln(bw, "" + (nodes.size()));
			
			for(Integer node : nodes) {
				writeln(bw, node + "\t" + node);
			}
		}else {
			// pas de zone de décollement!
			writeln(bw, "0");
		}
		
		// Same collection as for detached nodes, applied to the plastified-node zones.
		if(this.variant.getPlate().isDecollementPlastificationManuel()) {
			List2<Integer> nodes = new SmartList<Integer>();
			
			for(ZoneValue zoneValue : variant.getPlate().getZonesNoeudsPlastifies()) {
				int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
				int max =  automaticMesh.getNodeIndex(zoneValue.getMaxX());
				loop : for(int xIndex = min + 1; xIndex <= max + 1; xIndex++) {
					for(Integer node : nodes) {
						if(node == xIndex) {
							continue loop;
						}
					}
					nodes.add(xIndex);
				}
			}
			
			writeln(bw, "" + (nodes.size()));
			
			for(Integer node : nodes) {
				writeln(bw, node + "\t" + node);
			}
		}else {
			// When manual detachment/plastification is off, both node lists are written as empty
			// with a count of 0.
			writeln(bw, "0");
		}
		
		
		bw.close();
	}
}
