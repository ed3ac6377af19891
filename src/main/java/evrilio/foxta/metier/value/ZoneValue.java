/*
 * Describes an axis-aligned rectangle from minX to maxX and from minY to maxY that carries a list
 * of named DoubleValue entries. Each of the three longer constructors first calls the bounds-only
 * one and then appends a fixed set of names with fixed units. The bounds setters flag the zone
 * modified and notify change listeners. get, set and copyValuesFrom find entries by name, and the
 * first match wins. exportToXML and the nested importer round-trip the bounds, the entries as
 * "val" children and the producible serial.
 */
package evrilio.foxta.metier.value;

import javax.swing.event.ChangeEvent;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.metier.ProducibleEntity;

public class ZoneValue extends Value<ZoneValue> implements XMLExportable<ZoneValue, ZoneValue.ZoneValueImporter>,
		ProducibleEntity {
	public static final String MODULE_ZONE = "EZone";
	public static final String NU_ZONE = "NuZone";
	public static final String EPAISSEUR_ZONE = "EpaisseurZone";
	public static final String MASSE_VOL_ZONE = "MasseVolumiqueZone";

	public static final String CHARGE_ZONE = "ChargeZone";
	public static final String CHARGE_DEBUT_ZONE = "ChargeDebutZone";
	public static final String CHARGE_FIN_ZONE = "ChargeFinZone";
	public static final String RAIDEUR_SURF_ZONE = "RaideurSurfaciqueZone";

	public static final String EFFORT_NOEUD = "EffortNoeud";
	public static final String MX_NOEUD = "MxNoeud";
	public static final String MY_NOEUD = "MyNoeud";
	public static final String RAIDEUR_NOEUD = "RaideurNoeud";
	public static final String CX_NOEUD = "CxNoeud";
	public static final String CY_NOEUD = "CyNoeud";
	public static final String EFFORT_2D_NOEUD = "Effort2DNoeud";
	public static final String M_2D_NOEUD = "M2DNoeud";
	public static final String RAIDEUR_2D_NOEUD = "Raideur2DNoeud";
	public static final String C_2D_NOEUD = "C2DNoeud";
	public static final String ZONE_NOEUDS_DECOLLES = "ZoneNoeudsDecolles";
	public static final String ZONE_NOEUDS_PLASTIQUES = "ZoneNoeudsPlastique";
	private double minX;
	private double maxX;
	private double minY;
	private double maxY;

	private final List2<DoubleValue> valuesList; // Valeurs spécifiques à la zone
	/**
	 * Serial exposed through ProducibleEntity; in this class it is written by its setter and by
	 * the importer, and it is saved in XML.
	 */
	private long producibleSetSerial;

	public ZoneValue(final String nom, final double minX, final double maxX, final double minY, final double maxY) {
		super(nom);
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		valuesList = new SmartList<>();
	}

	public ZoneValue(final String nom, final double minX, final double maxX, final double minY, final double maxY,
			final double E, final double nu, final double epaisseur, final double masseVol) {
		this(nom, minX, maxX, minY, maxY);
		// Appends MODULE_ZONE in kPa, NU_ZONE with unit N/A, EPAISSEUR_ZONE in m and
		// MASSE_VOL_ZONE with an HTML-formatted unit, in that order; each unit goes through the
		// DoubleValue check, which throws if the unit is not allowed.
		valuesList.add(new DoubleValue(MODULE_ZONE, E, "kPa"));
		valuesList.add(new DoubleValue(NU_ZONE, nu, "N/A"));
		valuesList.add(new DoubleValue(EPAISSEUR_ZONE, epaisseur, "m"));
		valuesList.add(new DoubleValue(MASSE_VOL_ZONE, masseVol, "<HTML>kN/m<SUP>3</SUP></HTML>"));
	}

	/**
	 * The name comes after the four bounds here; both nine-parameter constructors otherwise take
	 * one String and eight doubles, so this order keeps their signatures distinct.
	 */
	public ZoneValue(final double minX, final double maxX, final double minY, final double maxY, final String nom,
			final double charge, final double charge1, final double charge2, final double raideurSurf) {
		this(nom, minX, maxX, minY, maxY);
		valuesList.add(new DoubleValue(CHARGE_ZONE, charge, "kPa"));
		valuesList.add(new DoubleValue(CHARGE_DEBUT_ZONE, charge1, "kPa"));
		valuesList.add(new DoubleValue(CHARGE_FIN_ZONE, charge2, "kPa"));
		valuesList.add(new DoubleValue(RAIDEUR_SURF_ZONE, raideurSurf, "kPa/m"));
	}

	public ZoneValue(final String nom, final double minX, final double maxX, final double minY, final double maxY,
			final double effort, final double Mx, final double My, final double raideur, final double Cx,
			final double Cy, final double effort2D, final double M2D, final double raideur2D, final double C2D) {
		this(nom, minX, maxX, minY, maxY);
		// Appends ten entries in parameter order with units kN, kN.m, kN.m, kN/m, kN.m/rad,
		// kN.m/rad, then kN, kN.m, kN/m and kN.m/rad for the 2D ones.
		valuesList.add(new DoubleValue(EFFORT_NOEUD, effort, "kN"));
		valuesList.add(new DoubleValue(MX_NOEUD, Mx, "kN.m"));
		valuesList.add(new DoubleValue(MY_NOEUD, My, "kN.m"));
		valuesList.add(new DoubleValue(RAIDEUR_NOEUD, raideur, "kN/m"));
		valuesList.add(new DoubleValue(CX_NOEUD, Cx, "kN.m/rad"));
		valuesList.add(new DoubleValue(CY_NOEUD, Cy, "kN.m/rad"));
		valuesList.add(new DoubleValue(EFFORT_2D_NOEUD, effort2D, "kN"));
		valuesList.add(new DoubleValue(M_2D_NOEUD, M2D, "kN.m"));
		valuesList.add(new DoubleValue(RAIDEUR_2D_NOEUD, raideur2D, "kN/m"));
		valuesList.add(new DoubleValue(C_2D_NOEUD, C2D, "kN.m/rad"));
	}

	public double getMinX() {
		return minX;
	}

	public double getMaxX() {
		return maxX;
	}

	public double getMinY() {
		return minY;
	}

	public double getMaxY() {
		return maxY;
	}

	/**
	 * Appends without looking for an entry of the same name; get and set then only reach the first
	 * one.
	 */
	public void addValue(final DoubleValue value) {
		valuesList.add(value);
	}

	public double setZone(final int index, final double value) {
		// Index 0 to 3 selects minX, maxX, minY, maxY and returns the previous bound; any other
		// index returns NaN and fires no event, although the zone has already been flagged
		// modified.
		setAsModified();
		double oldValue;
		if (index == 0) {
			oldValue = minX;
			minX = value;
		} else if (index == 1) {
			oldValue = maxX;
			maxX = value;
		} else if (index == 2) {
			oldValue = minY;
			minY = value;
		} else if (index == 3) {
			oldValue = maxY;
			maxY = value;
		} else
			return Double.NaN;

		fireStateChanged(new ChangeEvent(this));

		return oldValue;
	}

	/**
	 * Flags modified and fires one event even when the bounds are unchanged; the zone overload
	 * below copies only the four bounds and leaves entries alone.
	 */
	public void setZone(final double minX, final double maxX, final double minY, final double maxY) {
		setAsModified();
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		fireStateChanged(new ChangeEvent(this));
	}

	public void setZone(final ZoneValue valeurZone) {
		setAsModified();
		minX = valeurZone.minX;
		maxX = valeurZone.maxX;
		minY = valeurZone.minY;
		maxY = valeurZone.maxY;
		fireStateChanged(new ChangeEvent(this));
	}

	/**
	 * Récupérer la valeur associée à la ZoneValue, 0 si absente.
	 * 
	 * @param nom
	 * @return la valeur associée à la ZoneValue, 0 si absente
	 */
	public double get(final String nom) {
		// Linear scan by name; a missing name yields 0, which looks the same as a stored 0.
		for (int i = 0; i < valuesList.size(); i++) {
			if (valuesList.get(i).getName().equals(nom))
				return valuesList.get(i).getValue();
		}
		return 0;
	}

	public double get(final String nom, final double defaultValue) {
		for (int i = 0; i < valuesList.size(); i++) {
			if (valuesList.get(i).getName().equals(nom))
				return valuesList.get(i).getValue();
		}
		return defaultValue;
	}

	/**
	 * Associer/mettre à jour une valeur pour un nom de valeur donné
	 * 
	 * @param nom
	 * @param val
	 */
	public void set(final String nom, final double val) {
		// Updates the first entry with this name through DoubleValue.setValue, which fires that
		// entry's event; otherwise it appends a new entry with unit "?", which goes through the
		// DoubleValue unit check. The zone itself is neither flagged nor notified here.
		DoubleValue foundValeurDouble = null;
		for (final DoubleValue valeurDouble : valuesList)
			if (valeurDouble.getName().equals(nom)) {
				foundValeurDouble = valeurDouble;
				break;
			}

		if (null != foundValeurDouble)
			foundValeurDouble.setValue(val);
		else
			valuesList.add(new DoubleValue(nom, val, "?"));

	}

	public void copyValuesFrom(final ZoneValue anotherValeurZone) {
		// Merges by name: each entry of the other zone overwrites the value of a same-named entry
		// here, keeping this zone's unit, or is appended if no such entry exists; entries found
		// only here are kept.
		for (final DoubleValue valeurDouble : anotherValeurZone.valuesList) {
			DoubleValue foundValeurDouble = null;
			for (final DoubleValue valeurDouble2 : valuesList) {
				if (valeurDouble2.getName().equals(valeurDouble.getName())) {
					foundValeurDouble = valeurDouble2;
					break;
				}
			}
			if (null != foundValeurDouble)
				foundValeurDouble.setValue(valeurDouble.getValue());
			else
				valuesList.add(valeurDouble);
		}
	}

	@Override
	public String getStringForm() {
		// Tab-separated bounds, then each entry's raw string form in list order, then a newline;
		// bounds 0, 1, 0, 2 with one entry 5.0 give "0.0\t1.0\t0.0\t2.0\t5.0\n".
		String aff = "" + minX + "\t" + maxX + "\t" + minY + "\t" + maxY;
		if (null != valuesList)
			for (int i = 0; i < valuesList.size(); i++) {
				aff += "\t" + valuesList.get(i).getStringForm();
			}

		aff += "\n"; // NOI18N
		return aff;
	}

	public boolean contains(final double x, final double y) {
		// Edges are inclusive, so a point on the border counts as inside.
		return minX <= x && maxX >= x && minY <= y && maxY >= y;
	}

	@Override
	public int compareTo(final ZoneValue o) {
		// This is only an equality test on the bounds: 0 when they are identical and 1 otherwise,
		// with entries ignored, so it gives no ordering.
		if (o.minX == minX && o.maxX == maxX && o.minY == minY && o.maxY == maxY)
			return 0;
		else
			return 1;
	}

	@Override
	public String toString() {
		return getName() + "[" + minX + ";" + maxX + ";" + minY + ";" + maxY + "]";
	}

	public static ZoneValue getIntersection(final ZoneValue vz1, final ZoneValue vz2) {
		// Zones that only touch count as disjoint: x ranges 0..2 and 2..5 give null because 2 <=
		// 2.
		if (vz1.getMaxX() <= vz2.getMinX())
			return null;
		else if (vz2.getMaxX() <= vz1.getMinX())
			return null;
		else if (vz1.getMaxY() <= vz2.getMinY())
			return null;
		else if (vz2.getMaxY() <= vz1.getMinY())
			return null;

		// Takes the larger minimum and the smaller maximum on each axis, so 0..4 x 0..4 with 2..6
		// x 1..3 gives 2..4 x 1..3, with an empty name.
		final ZoneValue valeurZone = new ZoneValue("", Math.max(vz1.getMinX(), vz2.getMinX()), Math.min(vz1.getMaxX(),
				vz2.getMaxX()), Math.max(vz1.getMinY(), vz2.getMinY()), Math.min(vz1.getMaxY(), vz2.getMaxY()));

		// Entries come from the first zone only.
		valeurZone.copyValuesFrom(vz1);

		return valeurZone;
	}

	@Override
	public long getProducibleSetSerial() {
		return producibleSetSerial;
	}

	@Override
	public void setProducibleSetSerial(final long producibleSetSerial) {
		// Flags modified but fires no change event, unlike the bounds setters.
		setAsModified();
		this.producibleSetSerial = producibleSetSerial;
	}

	public SmartElement exportToXML(final String name) {
		final SmartElement smartElement = getXMLForm2(name);
		smartElement.setAttribute2("minX", minX);
		smartElement.setAttribute2("maxX", maxX);
		smartElement.setAttribute2("minY", minY);
		smartElement.setAttribute2("maxY", maxY);

		if (valuesList != null)
			for (final DoubleValue valeurDouble : valuesList)
				smartElement.addContent2(valeurDouble, "val");

		smartElement.setAttribute2("producibleSetSerial", producibleSetSerial);

		return smartElement;
	}

	public static class ZoneValueImporter implements XMLImporter<ZoneValue> {
		@Override
		public ZoneValue importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {
			final double minX = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minX");
			final double maxX = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxX");
			final double minY = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minY");
			final double maxY = smartElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxY");
			
			// Uses the bounds-only constructor, so no default entries exist before the saved ones
			// are added.
			final ZoneValue zoneValue = new ZoneValue(smartElement.getAttributeValue2("nom"), minX,
					maxX, minY, maxY);

			final Sequence<SmartElement> valElements = smartElement.getChildren2("val");
			for (final SmartElement valElement : valElements) {
				zoneValue.valuesList.add(XMLUtils.importFromXML(DoubleValue.class, valElement, referencesPackager));
			}
			// A missing serial attribute yields 0.
			zoneValue.producibleSetSerial = smartElement.getAttributeValue2(XMLExportablePrototype.LONG,
					"producibleSetSerial", Long.valueOf(0)).longValue();
			return zoneValue;
		}
	}
}
