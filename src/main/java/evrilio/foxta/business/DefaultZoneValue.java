/*
 * Represents an axis-aligned rectangle from minX to maxX by minY to maxY. It carries a map of
 * doubles keyed by ValueType and a serial number. The constructors fill different groups of value
 * types. Changes to the bounds and to the serial are reported through setAsModified from
 * AbstractModifiable, but changes to values are not. getIntersection builds the overlap of two
 * zones. exportToXML and the nested importer round-trip the bounds, values and serial, and the
 * importer also accepts an older "val" child format.
 */
package evrilio.foxta.business;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;

/**
 * Zone rectangulaire [minX;maxX]x[minY;maxY] portant des valeurs typées
 *
 */
public class DefaultZoneValue extends AbstractModifiable implements ZoneValue, XMLExportable<DefaultZoneValue, DefaultZoneValue.DefaultZoneValueImporter> {
	/**
	 * The order of min and max is never checked; contains and getIntersection assume min is at
	 * most max.
	 */
	private double minX, maxX, minY, maxY;
	/**
	 * A type with no entry reads as the caller's default, which is 0.0 through get(type).
	 */
	private final Map<ValueType, Double> values;
	/**
	 * The serial is exported as an attribute and defaults to 0 when an imported element lacks it.
	 */
	private long producibleSetSerial;

	/**
	 * values must exist before copyValuesFrom writes into it, which is why it is created first.
	 */
	public DefaultZoneValue(ZoneValue zone) {
		values = new HashMap<>();
		copyValuesFrom(zone);
		minX = zone.getMinX();
		maxX = zone.getMaxX();
		minY = zone.getMinY();
		maxY = zone.getMaxY();
	}
	
	public DefaultZoneValue(double minX, double maxX, double minY, double maxY) {
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
		values = new HashMap<>();
	}
	
	public DefaultZoneValue(double minX, double maxX, double minY, double maxY, double e, double nu, double epaisseur, double masseVol) {
		this(minX, maxX, minY, maxY);
		values.put(ValueType.MODULE_ZONE, Double.valueOf(e));
		values.put(ValueType.NU_ZONE, Double.valueOf(nu));
		values.put(ValueType.EPAISSEUR_ZONE, Double.valueOf(epaisseur));
		values.put(ValueType.MASSE_VOL_ZONE, Double.valueOf(masseVol));
	}
	
	/**
	 * The trailing Object only separates this overload from the eight-double constructor; its
	 * value is ignored.
	 */
	public DefaultZoneValue(double minX, double maxX, double minY, double maxY, double forceLin, double charge1, double charge2, double raideur, Object dummy) {
		this(minX, maxX, minY, maxY);
		values.put(ValueType.CHARGE_ZONE, Double.valueOf(forceLin));
		values.put(ValueType.CHARGE_DEBUT_ZONE, Double.valueOf(charge1));
		values.put(ValueType.CHARGE_FIN_ZONE, Double.valueOf(charge2));
		values.put(ValueType.RAIDEUR_SURF_ZONE, Double.valueOf(raideur));
	}
	
	public DefaultZoneValue(double minX, double maxX, double minY, double maxY, double effort, double Mx, double My, double raideur, double Cx, double Cy, double effort2D, double M2D, double raideur2D, double C2D) {
		this(minX, maxX, minY, maxY);
		values.put(ValueType.EFFORT_NOEUD, Double.valueOf(effort));
		values.put(ValueType.MX_NOEUD, Double.valueOf(Mx));
		values.put(ValueType.MY_NOEUD, Double.valueOf(My));
		values.put(ValueType.RAIDEUR_NOEUD, Double.valueOf(raideur));
		values.put(ValueType.CX_NOEUD, Double.valueOf(Cx));
		values.put(ValueType.CY_NOEUD, Double.valueOf(Cy));
		values.put(ValueType.EFFORT_2D_NOEUD, Double.valueOf(effort2D));
		values.put(ValueType.M_2D_NOEUD, Double.valueOf(M2D));
		values.put(ValueType.RAIDEUR_2D_NOEUD, Double.valueOf(raideur2D));
		values.put(ValueType.C_2D_NOEUD, Double.valueOf(C2D));
	}
	
	@Override
	public double getMinX() {
		return minX;
	}
	@Override
	public double getMaxX() {
		return maxX;
	}
	@Override
	public double getMinY() {
		return minY;
	}
	@Override
	public double getMaxY() {
		return maxY;
	}

	/**
	 * Unlike the bound setters, this does not call setAsModified, and neither does set, which
	 * delegates here.
	 */
	@Override
	public void addValue(ValueType typeValeur, double valeur) {
		values.put(typeValeur, Double.valueOf(valeur));
	}
	
	@Override
	public double setZone(int numero, double nv_valeur) {
		setAsModified(this);
		double val = Double.NaN;
		if(numero == 0) {
			val = minX;
			minX = nv_valeur;
		} else if (numero == 1) {
			val = maxX;
			maxX = nv_valeur;
		} else if (numero == 2) {
			val = minY;
			minY = nv_valeur;
		} else if (numero == 3) {
			val = maxY;
			maxY = nv_valeur;
		}
		return val;
	}


	@Override
	public void setZone(double minX, double maxX, double minY, double maxY) {
		setAsModified(this);
		this.minX = minX;
		this.maxX = maxX;
		this.minY = minY;
		this.maxY = maxY;
	}
	
	@Override
	public void setZone(ZoneValue z) {
		setAsModified(this);
		minX = z.getMinX();
		maxX = z.getMaxX();
		minY = z.getMinY();
		maxY = z.getMaxY();
	}

	@Override
	public double get(ValueType typeValeur) {
		return get(typeValeur, 0.0d);
	}
	
	@Override
	public double get(ValueType typeValeur, double valDefaut) {
		if(values.containsKey(typeValeur)) return values.get(typeValeur).doubleValue();
		
		return valDefaut;
	}

	@Override
	public void set(ValueType typeValeur, double valeur) {
		addValue(typeValeur, valeur);
	}

	@Override
	public void copyValuesFrom(ZoneValue otherValue) {
		for(ValueType t : otherValue.getAvailableValueTypes()) {
			// Only types present in the other zone are written: shared types are overwritten, and
			// types found only here are kept.
			values.put(t, Double.valueOf(otherValue.get(t)));
		}
	}

	@Override
	public Set<ZoneValue.ValueType> getAvailableValueTypes() {
		// HashMap.keySet returns a live view, so later additions show up in the returned set, and
		// removing from the set removes the entry from the map.
		return values.keySet();
	}

	@Override
	public String getStringForm() {
		// The bounds are tab-separated, followed by a "TYPE=value" pair for each entry and a
		// trailing newline; HashMap leaves the order of the pairs unspecified.
		String aff = ""+minX+"\t"+maxX+"\t"+minY+"\t"+maxY;
		for(Map.Entry<ValueType, Double> e : values.entrySet()) {
			aff += "\t"+e.getKey().toString()+"="+e.getValue().toString();
		}
		aff += "\n";
		return aff;
	}

	@Override
	public boolean contains(double x, double y) {
		// The bounds are inclusive, so a point exactly on an edge, such as x equal to maxX, counts
		// as inside.
		return (minX<=x && maxX>=x) && (minY<=y && maxY>=y);
	}

	@Override
	public int compareTo(ZoneValue o) {
		// The result is 0 only when all four bounds match exactly, whatever the values; in every
		// other case it is 1, whichever zone lies lower.
		if(o.getMinX() == minX && o.getMaxX()  == maxX && o.getMinY()  == minY && o.getMaxY()  == maxY) return 0;
		else return 1;
	}
	public String toString() {
		return "["+minX+";"+maxX+";"+minY+";"+maxY+"]";
	}
	
	/**
	 * The overlap must be strict, so zones that only touch, as when vz1's maxX equals vz2's minX,
	 * give null. For example, [0;4]x[0;2] with [3;6]x[1;5] gives [3;4]x[1;2]. The result carries
	 * only vz1's values.
	 */
	public static ZoneValue getIntersection(ZoneValue vz1, ZoneValue vz2) {
		if(vz1.getMaxX() <= vz2.getMinX()) return null;
		if(vz2.getMaxX() <= vz1.getMinX()) return null;
		if(vz1.getMaxY() <= vz2.getMinY()) return null;
		if(vz2.getMaxY() <= vz1.getMinY()) return null;
		ZoneValue z = new DefaultZoneValue(Math.max(vz1.getMinX(), vz2.getMinX()), Math.min(vz1.getMaxX(), vz2.getMaxX()), 
				Math.max(vz1.getMinY(), vz2.getMinY()), Math.min(vz1.getMaxY(), vz2.getMaxY()));
		z.copyValuesFrom(vz1);
		
		return z;
	}
	
	public long getProducibleSetSerial() {
		return producibleSetSerial;
	}
	public void setProducibleSetSerial(long producibleSetSerial) {
		// The zone is marked modified only when the serial actually changes.
		if(this.producibleSetSerial != producibleSetSerial) setAsModified(this);
		this.producibleSetSerial = producibleSetSerial;
	}

	@Override
	public SmartElement exportToXML(String tag) {
		SmartElement element = new DefaultSmartElement(tag);
		element.setAttribute2("type", getClass().getSimpleName());
		element.setAttribute2("minX", Double.valueOf(minX));
		element.setAttribute2("maxX", Double.valueOf(maxX));
		element.setAttribute2("minY", Double.valueOf(minY));
		element.setAttribute2("maxY", Double.valueOf(maxY));
		for(Map.Entry<ValueType, Double> entry : values.entrySet()) {
			SmartElement valueElement = new DefaultSmartElement("value");
			valueElement.setAttribute2("type", entry.getKey().name());
			valueElement.setAttribute2("value", entry.getValue());
			element.addContent2(valueElement);
		}
		element.setAttribute2("producibleSetSerial", Long.valueOf(producibleSetSerial));
		return element;
	}

	public static class DefaultZoneValueImporter implements XMLImporter<DefaultZoneValue> {

		@Override
		public DefaultZoneValue importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			double minX = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minX").doubleValue();
			double maxX = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxX").doubleValue();
			double minY = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "minY").doubleValue();
			double maxY = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "maxY").doubleValue();
			DefaultZoneValue zone = new DefaultZoneValue(minX, maxX, minY, maxY);
			// The "val" prefix matches both the older "val" children and the current "value"
			// children.
			for(SmartElement valueElement : element.getChildren2StartingWith("val")) {
				// Older children name their type through "nom" mapped by getValueTypeFrom and hold
				// the number in "val". Current children use the enum name in "type", and
				// ValueType.valueOf throws on an unknown name, which fails the whole import.
				if(valueElement.getName().equals("val")) { // For compatibility purpose...
					zone.values.put(ValueType.getValueTypeFrom(valueElement.getAttributeValue2("nom")), valueElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "val"));
				} else {
					zone.values.put(ValueType.valueOf(valueElement.getAttributeValue2("type")), valueElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "value"));
				}
			}
			zone.producibleSetSerial = element.getAttributeValue2(XMLExportablePrototype.LONG, "producibleSetSerial", Long.valueOf(0));
			return zone;
		}
		
	}
}
