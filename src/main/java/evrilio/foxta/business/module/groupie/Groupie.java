/*
 * Holds one shared Groupie module in a static field, created with a single variant by the static
 * initializer and replaceable through setModule. The nested importer rebuilds a module from XML.
 * It accepts either the older form, with a single variant stored directly in the element, or the
 * newer form, with repeated "variante" or "variant" children, and then restores the current
 * variant index and the next serial. The reported name and launch command depend on the license
 * version type and on whether the current variant is in plus mode.
 */
package evrilio.foxta.business.module.groupie;

import java.awt.Color;

import evrilio.common.Sequence;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.AbstractModule;

@SuppressWarnings("rawtypes")
public class Groupie extends AbstractModule<GroupieVariant> implements XMLExportable<Groupie, Groupie.GroupieImporter> {
	public static class GroupieImporter implements XMLImporter<Groupie> {
		@Override
		public Groupie importFromXML(SmartElement xmlElement, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// Both references are registered before any variant is imported, so the variant
			// imports below can already retrieve the module from the container.
			referenceContainer.addReference("currentModule", "Groupie");
			// Uses the private constructor that creates no variant, so the module holds only the
			// variants read from XML.
			Groupie groupie = new Groupie(null);
			
			referenceContainer.addReference("groupie", groupie);
			
			//Ancien format : une seule variante, sans élément "variante" ou "variant"
			if(!xmlElement.childExists2("variante") && !xmlElement.childExists2("variant")) {
				GroupieVariant variant = XMLUtils.importFromXML(GroupieVariant.class, xmlElement, referenceContainer);
				
				groupie.addVariant(variant);
				groupie.setCurrentVariant(0);
				// Exactly one variant was added, so the next serial starts at 1.
				groupie.nextSerial = 1;
			} else {
				// If both child names exist, "variante" is preferred and "variant" children are
				// ignored.
				Sequence<SmartElement> variants = xmlElement.getChildren2(xmlElement.childExists2("variante") ? "variante" : "variant");
				
				for(int i = 0; i < variants.size(); i++) {
					groupie.addVariant(XMLUtils.importFromXML(GroupieVariant.class, variants.get(i), referenceContainer));
				}

				// The "varianteCourante" attribute takes precedence over "currentVariantIndex".
				groupie.setCurrentVariant(xmlElement.attributeExists2("varianteCourante") ?
											(Integer) xmlElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "varianteCourante") :
											(Integer) xmlElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "currentVariantIndex"));
				
				// When "nextSerial" is absent, it defaults to the variant count; for example, 3
				// imported variants give 3.
				groupie.nextSerial = xmlElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nextSerial", groupie.getVariantCount());
			}
			
			return groupie;
		}
	}

    public static Groupie createNewGroupie()
    {
    	// Replaces the shared module, so any earlier module returned by getModule is no longer the
    	// current one.
    	Groupie.groupie = new Groupie();
		
    	return Groupie.groupie;
    }
    

    public static Groupie getModule() {
		return Groupie.groupie;
	}


	public static void setModule(Groupie groupie) {
		Groupie.groupie = groupie;
	}
    
    /**
     * This null initializer runs before the static block because it comes first in the text;
     * placed after the block, it would reset the module to null.
     */
    private static Groupie groupie = null;

    public static final Color[] FAMILY_COLORS = {
    	new Color(120, 0, 0), new Color(0, 120, 60), new Color(120, 60, 0),
    	new Color(0, 120, 120), new Color(120, 0, 120), new Color(120, 120, 0), new Color(0, 60, 120),
    	new Color(120, 0, 60), new Color(60, 120, 0), new Color(0, 0, 120), new Color(0, 120, 0),
    	new Color(60, 0, 120) };

    private static final long CYCLE_DELAY = 117L;

    static {
    	createNewGroupie();
    }

    
    //Utilisé par l'import XML, ne crée aucune variante
    private Groupie(Object dummyObject) {
    }
    
	private Groupie() {
    	addVariant(null);		

	}
	
	
	
	
	@Override
	public GroupieVariant createVariant() {
		// Each new variant takes a fresh serial from generateNextSerial and starts with 0 as its
		// long argument.
		return new GroupieVariant(this, generateNextSerial(), 0l);
	}
	

		
	
	@Override
    public boolean isLicenseValidFor(VersionType versionType)
	{
		// Only these three version types grant a license; every other type returns false.
		return versionType == VersionType.COMPLETE || versionType == VersionType.PILES ||
			   versionType == VersionType.EVALUATION;
	}

	@Override
	public String getName()
	{
		// The name follows the current variant, so changing the current variant can change the
		// displayed name.
		if(getCurrentVariant().isPlusMode()) {
			return "Groupie+";
		} else {
			return "Groupie";
		}
	}

	@Override
	public String getAdditionalName()
	{
		return "";
	}

	@Override
	public String getModuleBigram()
	{
		return "GP";
	}

	@Override
	public String getCommand(VersionType versionType)
	{
		// Evaluation versions get the "_eval" executables and every other version gets "_ldk";
		// plus mode adds the "plus" infix, giving four possible commands.
		if(versionType == VersionType.EVALUATION) {
			if(getCurrentVariant().isPlusMode()) {
				return "groupieplus_eval.exe";
			}
			
			return "groupie_eval.exe";
		}
		
		if(getCurrentVariant().isPlusMode()) {
			return "groupieplus_ldk.exe";
		}
		
		return "groupie_ldk.exe";
	}
	
	@Override
	public SmartElement exportToXML(String name) {
		return this.exportToXMLImpl(name);
	}
}
