/*
 * Writes a tab-separated input file for a plate calculation from a TasplaqVariant and its
 * automatic mesh. encode first builds the mesh and then writes sections in a fixed order: run
 * options, calculation parameters, X subdivision zones, disabled zones, material zones,
 * distributed loads, node loads, soil layers, external loads, and finally the forced detached and
 * plasticized nodes. Most sections start with a count line followed by that many rows. Zone bounds
 * given as X coordinates are turned into 1-based element or node numbers through the mesh, so the
 * zones and the mesh must agree for the numbers to mean anything.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.DefaultZoneValue;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasplaq.Zone;
import evrilio.foxta.gui.MainFrame;

/**
 * Encodeur TASPLAN
 */
public class TasplanTPLEncoder extends Encoder<TasplaqVariant>
{

	//
	// Constructeurs
	//
	public TasplanTPLEncoder(TasplaqVariant variant)
	{
		super(variant);
	}

	//
	// Méthodes Public
	//
	@Override
	public void encode(File file) throws IOException
	{
		BufferedWriter bw = prepareWriting(file);
		// The cast requires generateAutomaticMesh to return an Automatic2DMesh; otherwise encode
		// fails with ClassCastException before any line is written.
		Automatic2DMesh automaticMesh = (Automatic2DMesh) variant.generateAutomaticMesh();

		// écriture de la première ligne
		String line = variant.getReprendreMatrice() + "\t" +
			variant.getCalculIteratif() + "\t" +
			variant.getSauvegardeMatrice() + "\t" +
			(MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? "0" : "1");
		// The last field is 0 when the manager's language equals FR and 1 for any other value.
		// This reads language state through MainFrame.getMainFrame(), so encoding depends on that
		// frame being available.
		writeln(bw, line);
		// écriture de la deuxième ligne
		line =
			variant.getZP() + "\t" +
			variant.getXP() + "\t" +
			variant.getSeuilDecollement() + "\t" +
			variant.getSeuilPlastification() + "\t" +
			variant.getContrainteIni() + "\t" +
			"1" + "\t" +
			(variant.isXkurDefined() ? variant.getXkur() : 0.); // calcul autour de kur particulier
		// The sixth field is always 1. The last field is the user's kur value when one is defined
		// and 0.0 otherwise.
		writeln(bw, line);
		// écriture des zones longueur/nbDecoupage
		Zone[] zones = automaticMesh.identifyXZones();
		// The zone count comes first so the file states how many length and subdivision rows
		// follow.
		writeln(bw, "" + zones.length); // nombre de zones de subdivision
		for (int i = 0; i < zones.length; i++)
		{
			writeln(bw, zones[i].getLength() + "\t" + zones[i].getSubdivisionCount()); // longueur / nombre de tranches
		}
		// les éléments hors de toute zone désactivée ou de matériau sont aussi désactivés
		List2<ZoneValue> additionalDisabledElements = new SmartList();
		for (int xIndex = 0; xIndex < automaticMesh.getXElementCount(); xIndex++)
		{
			double center = automaticMesh.getElementCenterX(xIndex);
			boolean usedElement = false;
			ZoneValue zoneValue;
			for (Iterator iterator = variant.getPlate().getZonesDesactivees().iterator(); iterator.hasNext();)
			{
				zoneValue = (ZoneValue) iterator.next();
				// The zone's own minimum Y is passed as the Y coordinate, so the test is driven by
				// the centre's X position.
				if (zoneValue.contains(center, zoneValue.getMinY()))
				{
					usedElement = true;
					break;
				}
			}
			// The material zones are scanned only when no disabled zone already covers the
			// element.
			if (!usedElement)
				for (Iterator iterator = variant.getPlate().getZonesMateriau().iterator(); iterator.hasNext();)
				{
					zoneValue = (ZoneValue) iterator.next();
					if (zoneValue.contains(center, zoneValue.getMinY()))
					{
						usedElement = true;
						break;
					}
				}
			// The Y range is 0 to 0 because only the X bounds of these extra zones are read when
			// they are written.
			if (!usedElement)
				additionalDisabledElements.add(new DefaultZoneValue(automaticMesh.getNodeX(xIndex),
					automaticMesh.getNodeX(xIndex + 1), 0., 0.));
		}
		// écriture des zones désactivées
		writeln(bw, "" + (variant.getPlate().getNbZonesDesactivees() +
			additionalDisabledElements.size())); // nombre de zones désactivées
		// Rows for the user's disabled zones come before those for the extra elements. Together
		// they must number exactly the count written just above.
		for (Iterator iterator = variant.getPlate().getZonesDesactivees().iterator(); iterator.hasNext();)
		{
			ZoneValue zoneValue = (ZoneValue) iterator.next();
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
			// A zone whose X bounds map to node indexes a and b is written as elements a+1 to b,
			// 1-based. For example, nodes 2 to 5 give elements 3 to 5, the three elements between
			// them.
			writeln(bw, (min + 1) + "\t" + max); // élément début / élément fin
		}
		for (Iterator iterator = additionalDisabledElements.iterator(); iterator.hasNext();)
		{
			ZoneValue zoneValue = (ZoneValue) iterator.next();
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
			// When getNodeIndex returns k and k+1 for an extra element's two node positions, this
			// row reads k+1 twice, which is a single 1-based element.
			writeln(bw, (min + 1) + "\t" + max); // élément début / élément fin
		}
		// écriture des zones de matériaux
		writeln(bw, "" + variant.getPlate().getNbZonesMateriau()); // nombre de zones de matériaux
		for (Iterator iterator = variant.getPlate().getZonesMateriau().iterator(); iterator.hasNext();)
		{
			ZoneValue zoneValue = (ZoneValue) iterator.next();
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
			// Material zones use the same a+1 to b element range as disabled zones, followed by
			// the four material values.
			writeln(bw, (min + 1) + "\t" + max + "\t" +
				zoneValue.get(ZoneValue.ValueType.MODULE_ZONE) + "\t" +
				zoneValue.get(ZoneValue.ValueType.NU_ZONE) + "\t" +
				zoneValue.get(ZoneValue.ValueType.EPAISSEUR_ZONE) + "\t" +
				zoneValue.get(ZoneValue.ValueType.MASSE_VOL_ZONE)); // caractéristiques : E - nu - epaisseur - poids vol
		}
		// écriture des chargements répartis
		writeln(bw, "" + variant.getPlate().getNbChargesReparties()); // nombre de zones de chargements répartis
		for (Iterator iterator = variant.getPlate().getZonesChargementsRepartis().iterator(); iterator.hasNext();)
		{
			ZoneValue zoneValue = (ZoneValue) iterator.next();
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			int max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
			// Distributed loads use the same a+1 to b element range, followed by the start load,
			// end load and surface stiffness.
			writeln(bw, (min + 1) + "\t" + max + "\t" +
				zoneValue.get(ZoneValue.ValueType.CHARGE_DEBUT_ZONE) + "\t" +
				zoneValue.get(ZoneValue.ValueType.CHARGE_FIN_ZONE) + "\t" +
				zoneValue.get(ZoneValue.ValueType.RAIDEUR_SURF_ZONE)); // charge début / charge fin / raideur sol
		}
		// écriture des chargements discrets
		writeln(bw, "" + variant.getPlate().getNbChargesNoeuds()); // nombre de zones de chargements discrets
		for (Iterator iterator = variant.getPlate().getZonesChargementsNoeuds().iterator(); iterator.hasNext();)
		{
			ZoneValue zoneValue = (ZoneValue) iterator.next();
			// Node loads use only the zone's minimum X, written twice as the same 1-based node
			// number, so the zone's maximum X is not used here.
			int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
			writeln(bw, (min + 1) + "\t" + (min + 1) + "\t" +
				zoneValue.get(ZoneValue.ValueType.EFFORT_2D_NOEUD) + "\t" +
				zoneValue.get(ZoneValue.ValueType.M_2D_NOEUD) + "\t" +
				zoneValue.get(ZoneValue.ValueType.RAIDEUR_2D_NOEUD) + "\t" +
				zoneValue.get(ZoneValue.ValueType.C_2D_NOEUD)); // effort / M / raideur / C
		}
		// écriture de couches de sol
		writeln(bw, "" + variant.getTerrain().getSoilLayerCount());
		// Each soil row begins with the layer's value from getCotationAt, followed by its Young
		// modulus, Poisson coefficient and X slope.
		for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
		{
			line = variant.getTerrain().getCotationAt(i) + "\t" +
				variant.getTerrain().getSoilLayerAt(i).getYoungModulus() + "\t" +
				variant.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() + "\t" +
				variant.getTerrain().getSoilLayerAt(i).getXSlope();
			writeln(bw, line);
		}
		// écriture des charges extérieures
		if (variant.isExternalLoadsEnabled())
		{
			// When external loads are disabled, only a count of 0 is written. The section is
			// therefore present either way, and the sections after it keep their place.
			line = "" + variant.getExternalLoadCount();
			writeln(bw, line);
			for (int i = 0; i < variant.getExternalLoadCount(); i++)
			{
				line = variant.getExternalLoad(i).getCoordinates().getX() + "\t" +
					variant.getExternalLoad(i).getCoordinates().getZ() + "\t" +
					variant.getExternalLoad(i).getXLength() + "\t" +
					variant.getExternalLoad(i).getCharge();
				writeln(bw, line);
			}
		}
		else
			writeln(bw, "0");
		// écriture des noeuds décollés à forcer
		if (!variant.getPlate().isDecollementPlastificationManuel())
			writeln(bw, "0"); // nombre de noeuds décollés à forcer
		else
		{
			// Node numbers here are 1-based and include both ends, so a zone on nodes a to b adds
			// nodes a+1 to b+1. Duplicates across zones are dropped by a linear scan that keeps
			// first-seen order. For example, zones on nodes 2 to 4 and 3 to 6 give 3, 4, 5, 6, 7,
			// a count of 5.
			List2<Integer> nodes = new SmartList();
			for (Iterator iterator = variant.getPlate().getZonesNoeudsDecolles().iterator(); iterator.hasNext();)
			{
				ZoneValue zoneValue = (ZoneValue) iterator.next();
				int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
				int max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
				for (int xIndex = min + 1; xIndex <= max + 1; xIndex++)
				{
					boolean found = false;
					for (Iterator iterator2 = nodes.iterator(); iterator2.hasNext();)
						if (((Integer) iterator2.next()).intValue() == xIndex)
						{
							found = true;
							break;
						}
					if (!found)
						nodes.add(xIndex);
				}
			}
			writeln(bw, "" + nodes.size()); // nombre de noeuds décollés à forcer
			for (Iterator iterator2 = nodes.iterator(); iterator2.hasNext();)
			{
				int node = ((Integer) iterator2.next()).intValue();
				// Each node is written as a one-node range, with start and end equal.
				writeln(bw, node + "\t" + node); // noeud début / noeud fin
			}
		}
		// écriture des noeuds plastifiés à forcer
		if (!variant.getPlate().isDecollementPlastificationManuel())
			writeln(bw, "0"); // nombre de noeuds plastifiés à forcer
		else
		{
			// Plasticized nodes are collected and deduplicated the same way as detached nodes.
			// Only duplicates within this list are dropped, so a node may appear in both lists.
			List2<Integer> nodes = new SmartList();
			for (Iterator iterator = variant.getPlate().getZonesNoeudsPlastifies().iterator(); iterator.hasNext();)
			{
				ZoneValue zoneValue = (ZoneValue) iterator.next();
				int min = automaticMesh.getNodeIndex(zoneValue.getMinX());
				int max = automaticMesh.getNodeIndex(zoneValue.getMaxX());
				for (int xIndex = min + 1; xIndex <= max + 1; xIndex++)
				{
					boolean found = false;
					for (Iterator iterator2 = nodes.iterator(); iterator2.hasNext();)
						if (((Integer) iterator2.next()).intValue() == xIndex)
						{
							found = true;
							break;
						}
					if (!found)
						nodes.add(xIndex);
				}
			}
			writeln(bw, "" + nodes.size()); // nombre de noeuds plastifiés à forcer
			for (Iterator iterator2 = nodes.iterator(); iterator2.hasNext();)
			{
				int node = ((Integer) iterator2.next()).intValue();
				writeln(bw, node + "\t" + node); // noeud début / noeud fin
			}
		}
		// fin
		bw.close();
	}
}
