/*
 * Holds one settlement level row of three nullable Double values (level, ys and sigv) and
 * round-trips them through XML attributes. Setters compare with Objects.equals before marking the
 * object as modified, so null values are handled without exceptions.
 */
package evrilio.foxta.business.module.taspie;

import java.util.Objects;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class SettlementLevel extends AbstractModifiable implements XMLExportable<SettlementLevel, SettlementLevel.SettlementLevelImporter> {
	
	/**
	 * Boxed Double fields, so each may be null. The constructor accepts nulls.
	 */
	private Double level;
	private Double ys;
	private Double sigv;
	
	public SettlementLevel(Double level, Double ys, Double sigv) {
		this.level = level;
		this.ys = ys;
		this.sigv = sigv;
	}
	
	public Double getLevel() {
		return level;
	}
	
	public void setLevel(Double level) {
		// Objects.equals treats two nulls as equal and null versus a value as different. Through
		// Double.equals, NaN equals NaN, but 0.0 and -0.0 differ and so count as a change.
		if (!Objects.equals(this.level, level)) this.setAsModified(this);
		this.level = level;
	}
	
	public Double getYs() {
		return ys;
	}
	
	public void setYs(Double ys) {
		if (!Objects.equals(this.ys, ys)) this.setAsModified(this);
		this.ys = ys;
	}
	
	public Double getSigv() {
		return sigv;
	}
	
	public void setSigv(Double sigv) {
		if (!Objects.equals(this.sigv, sigv)) this.setAsModified(this);
		this.sigv = sigv;
	}
	
	public SmartElement exportToXML(String elementName) {
		SmartElement element = new DefaultSmartElement(elementName);
		element.setAttribute2("level", level);
		element.setAttribute2("ys", ys);
		element.setAttribute2("sigv", sigv);
		return element;
	}
	
	public static class SettlementLevelImporter implements XMLImporter<SettlementLevel> {
		
		public SettlementLevel importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// Each missing attribute defaults to 0, so an imported level gets a non-null value for
			// every field even though the constructor would accept null.
			return new SettlementLevel(
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "level", Double.valueOf(0)),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ys", Double.valueOf(0)),
					element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "sigv", Double.valueOf(0)));
		}
		
	}
	
}
