/*
 * A law defined by the user through a name, four coefficients, a law type and an advanced-mode
 * flag, tied to one Groupie variant. Every setter calls setAsModified only when the new value
 * differs, and it stores the value either way. The copy constructor asks the variant for a clone
 * name. The importer assigns fields directly, so loading a law flags no modification, and it needs
 * a "variante" reference already present in the container.
 */
package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class ManualLaw extends AbstractModifiable implements Law, XMLExportable<ManualLaw, ManualLaw.ManualLawImporter> {
	private final GroupieVariant variant;

	private String userName;
	private double k1;
	private double k2;
	private double p1;
	private double p2;
	
	private LawType lawType;

	private boolean advancedModeLaw;

	public ManualLaw(GroupieVariant variant) {
		this.variant = variant;
		this.userName = "";
		this.k1 = this.k2 = this.p1 = this.p2 = 0;
		this.lawType = LawType.LATERAL_LAW;

		// A new law takes the variant's current advanced mode, so variant must not be null.
		this.advancedModeLaw = variant.isAdvancedMode();
	}

	public ManualLaw(GroupieVariant variant, ManualLaw law) {
		this.variant = variant;
		this.userName = variant.getCloneName(law);
		this.k1 = law.getK1();
		this.k2 = law.getK2();
		this.p1 = law.getP1();
		this.p2 = law.getP2();
		this.lawType = law.getLawType();

		this.advancedModeLaw = law.isAdvancedModeLaw();
	}

	@Override
	public String getUserName() {
		return this.userName;
	}
	
	public void setUserName(String userName) {
		// Calls equals on the stored name, so the stored name must be non-null; a null argument
		// simply counts as a change.
		if(!this.userName.equals(userName)) {
			this.setAsModified(this);
		}
		
		this.userName = userName;
	}

	@Override
	public double getK1() {
		return this.k1;
	}
	
	public void setK1(double k1) {
		// The double comparison means NaN always counts as a change, while 0.0 and -0.0 count as
		// equal and are stored without being flagged.
		if(this.k1 != k1) {
			this.setAsModified(this);
		}
		
		this.k1 = k1;
	}

	@Override
	public double getK2() {
		return this.k2;
	}
	
	public void setK2(double k2) {
		if(this.k2 != k2) {
			this.setAsModified(this);
		}
		
		this.k2 = k2;
	}

	@Override
	public double getP1() {
		return this.p1;
	}
	
	public void setP1(double p1) {
		if(this.p1 != p1) {
			this.setAsModified(this);
		}
		
		this.p1 = p1;
	}

	@Override
	public double getP2() {
		return this.p2;
	}
	
	public void setP2(double p2) {
		if(this.p2 != p2) {
			this.setAsModified(this);
		}
		
		this.p2 = p2;
	}

	@Override
	public LawType getLawType() {
		return this.lawType;
	}
	
	public void setLawType(LawType lawType) {
		if(this.lawType != lawType) {
			this.setAsModified(this);
		}
		
		this.lawType = lawType;
	}
	
	@Override
	public boolean isAdvancedModeLaw() {
		return this.advancedModeLaw;
	}
	
	public void setAdvancedModeLaw(boolean advancedModeLaw) {
		if(this.advancedModeLaw != advancedModeLaw) {
			this.setAsModified(this);
		}
		
		this.advancedModeLaw = advancedModeLaw;
	}
	
	@Override
	public Law cloneLaw() {
		// The copy stays bound to the same variant and gets its name from getCloneName.
		return new ManualLaw(this.variant, this);
	}
	
	@Override
	public String toString() {
		return this.userName;
	}

	@Override
	public SmartElement exportToXML(String elementName) {
		SmartElement result = new DefaultSmartElement(elementName);
		
		// Writes a "type" attribute that ManualLawImporter itself never reads back.
		result.setAttribute2("type", "ManualLaw");
		result.setAttribute2("userName", this.userName);
		result.setAttribute2("k1", this.k1);
		result.setAttribute2("k2", this.k2);
		result.setAttribute2("p1", this.p1);
		result.setAttribute2("p2", this.p2);
		result.setAttribute2("lawType", this.lawType);

		result.setAttribute2("advancedModeLaw", this.advancedModeLaw);
		
		return result;
	}
	
	public static class ManualLawImporter implements XMLImporter<ManualLaw> {
		@Override
		public ManualLaw importFromXML(SmartElement xmlElement, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			ManualLaw manualLaw = new ManualLaw(referenceContainer.getReference("variante", GroupieVariant.class));

			// Direct assignment bypasses the setters, so the imported values do not mark the law
			// as modified.
			manualLaw.userName = xmlElement.getAttributeValue2("userName");
			manualLaw.k1 = xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k1");
			manualLaw.k2 = xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "k2");
			manualLaw.p1 = xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "p1");
			manualLaw.p2 = xmlElement.getAttributeValue2(XMLExportablePrototype.DOUBLE, "p2");
			manualLaw.lawType = xmlElement.getAttributeValue2(LawType.class, "lawType");
			
			manualLaw.advancedModeLaw = xmlElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "advancedModeLaw");
			
			return manualLaw;
		}
	}

	@Override
	public GroupieVariant getGroupieVariant() {
		return this.variant;
	}
}
