/*
 * Keeps an ordered table of rows, each a Double array whose index 0 is the relative displacement
 * and index 1 the lateral friction. Indexed setters mark the object modified only on a real
 * change, while adding, removing or replacing rows always marks it. toArray prefixes each row with
 * a 1-based number. exportToXML writes one "doubles" element per row with one "double" child per
 * value, and the importer reads them back in the same order.
 */
package evrilio.foxta.business.module.taspie;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class NiveauPointParPoint extends AbstractModifiable implements XMLExportable<NiveauPointParPoint, NiveauPointParPoint.NiveauPointParPointImporter> {
	
	/**
	 * Rows are expected to hold two values. setData and the importer store arrays as given,
	 * without checking their length.
	 */
	private final List2<Double[]> deplacementsFrottements = new SmartList();
	
	NiveauPointParPoint() {}
	
	public int size() {
		return deplacementsFrottements.size();
	}
	
	Double[] get(int i) {
		return deplacementsFrottements.get(i);
	}
	
	public double getDeplacementRelatifAt(int index) {
		return deplacementsFrottements.get(index)[0].doubleValue();
	}
	
	public void setDeplacementRelatifAt(int index, double deplacementRelatif) {
		// An out-of-range index fails in get before anything is flagged or stored. The comparison
		// uses the unboxed value, so an equal value leaves the modified state unchanged.
		if (deplacementsFrottements.get(index)[0].doubleValue() != deplacementRelatif) this.setAsModified(this);
		deplacementsFrottements.get(index)[0] = Double.valueOf(deplacementRelatif);
	}
	
	public double getFrottementLateralAt(int index) {
		return deplacementsFrottements.get(index)[1].doubleValue();
	}
	
	public void setFrottementLateralAt(int index, double frottementLateral) {
		if (deplacementsFrottements.get(index)[1].doubleValue() != frottementLateral) this.setAsModified(this);
		deplacementsFrottements.get(index)[1] = Double.valueOf(frottementLateral);
	}
	
	public void addNiveau(double deplacement, double frottement) {
		// Flagged unconditionally, so every add or remove counts as a change.
		setAsModified(this);
		deplacementsFrottements.add(new Double[] { Double.valueOf(deplacement), Double.valueOf(frottement) });
	}
	
	public void removeNiveauAt(int index) {
		setAsModified(this);
		deplacementsFrottements.remove(index);
	}
	
	/**
	 * For rows {0.5, 10.0} and {1.0, 20.0} this yields [1, 0.5, 10.0] and [2, 1.0, 20.0].
	 */
	List2<Object[]> toArray() {
		List2<Object[]> res = new SmartList();
		for (int i = 0; i < deplacementsFrottements.size(); i++) {
			res.add(new Object[] { Integer.valueOf(1 + i), deplacementsFrottements.get(i)[0], deplacementsFrottements.get(i)[1] });
		}
		return res;
	}
	
	/**
	 * Clears before copying and always marks the object modified, even if the data is unchanged. A
	 * null array fails at data.length after the rows have already been cleared.
	 */
	void setData(Double[][] data) {
		this.setAsModified(this);
		deplacementsFrottements.clear();
		for (int i = 0; i < data.length; i++) {
			deplacementsFrottements.add(data[i]);
		}
	}
	
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		for (Double[] doubles : deplacementsFrottements) {
			SmartElement doublesElement = new DefaultSmartElement("doubles");
			// Every value is written as a "double" child under the same attribute name, so only
			// position tells displacement from friction.
			for (double doubleValue : doubles) {
				doublesElement.addContent2(new DefaultSmartElement("double").setAttribute2("deplacementFrottement", Double.valueOf(doubleValue)));
			}
			element.addContent2(doublesElement);
		}
		return element;
	}
	
	public static class NiveauPointParPointImporter implements XMLImporter<NiveauPointParPoint> {
		
		public NiveauPointParPoint importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			NiveauPointParPoint niveauPointParPoint = new NiveauPointParPoint();
			// The number of rows equals the number of "doubles" children, and each row's length
			// equals its number of "double" children. The importer fills the private list
			// directly, which the nested class is allowed to do.
			for (SmartElement doublesElement : element.getChildren2("doubles")) {
				List2<Double> doubles = new SmartList();
				for (SmartElement doubleElement : doublesElement.getChildren2("double")) {
					doubles.add(doubleElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "deplacementFrottement"));
				}
				niveauPointParPoint.deplacementsFrottements.add(doubles.toArray(new Double[doubles.size()]));
			}
			return niveauPointParPoint;
		}
		
	}
	
}
