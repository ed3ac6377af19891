/*
 * Models one family belonging to a GroupieVariant: scalar settings (alpha, beta, gamma, zp, link
 * type, point law), its own terrain with soil layers, an ordered list of soil-deforming values, a
 * display color and ten numeric parameters required by GroupInfluenceableAndGLProximityable. Every
 * setter flags the family as modified through AbstractModifiable only when the value changes,
 * while list edits flag it unconditionally. cloneFamily builds a separate copy under a new name,
 * rebuilding soil-deforming values and terrain layers but sharing Law objects. exportToXML and the
 * nested FamilyImporter form a round-trip in which the point law is stored as an index into the
 * variant's law list and missing attributes fall back to defaults.
 */
package evrilio.foxta.business.module.groupie;

import java.awt.Color;
import java.util.Random;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.GroupInfluenceableAndGLProximityable;
import evrilio.foxta.business.SoilLayer;
import evrilio.foxta.business.foxtaobject.StandardTerrain;
import evrilio.foxta.business.foxtaobject.Terrain;

public class Family extends AbstractModifiable implements GroupInfluenceableAndGLProximityable, XMLExportable<Family, Family.FamilyImporter> {

    /**
     * Owning variant, needed from the start: both constructors read its terrain's reference
     * cotation, and toString and exportToXML look up indices in it.
     */
    private final GroupieVariant variant;
    private String userName;
    private double alpha;
    private double beta;
    private Law pointLaw;
    private double gamma;
    private LinkType linkType;
    /**
     * Final, so the family keeps one terrain object for its whole life; cloneFamily therefore
     * copies settings into the clone's own terrain instead of assigning one.
     */
    private final Terrain terrain;
    /**
     * Order matters: export writes one child element per value in list order, and the importer
     * appends them back in the order it reads them.
     */
    private final List2<SoilDeformingValue> soilDeformingValues;
    private boolean stiffnessDefined;
    private boolean soilDeformingDefined;
    private double zp;
    private Color color;
    /**
     * All eight effgpe values start at 1, ternat1 at the variant terrain's reference cotation and
     * ternat2 at 0; the importer uses matching fallbacks except for ternat1, which it takes from
     * the container.
     */
    private double effgpe1, effgpe2, effgpe3, effgpe4, effgpe5, effgpe6, effgpe7, effgpe8, ternat1, ternat2;

    /**
     * Default family: gamma 1, embedded-pile link, no point law, a new empty StandardTerrain, zp
     * at the variant terrain's reference cotation and a color drawn at random from
     * Groupie.FAMILY_COLORS.
     */
    public Family(GroupieVariant variant, String userName) {
        this.variant = variant;
        this.userName = userName;
        this.alpha = 0;
        this.beta = 0;
        this.pointLaw = null;
        this.gamma = 1;
        this.linkType = LinkType.EMBEDDED_PILE;
        this.terrain = new StandardTerrain();
        this.soilDeformingValues = new SmartList<>();
        this.stiffnessDefined = false;
        this.soilDeformingDefined = false;
        this.zp = getGroupieVariant().getTerrain().getReferenceCotation();
        this.color = Groupie.FAMILY_COLORS[new Random().nextInt(Groupie.FAMILY_COLORS.length)];
        this.effgpe1 = 1D; this.effgpe2 = 1D; this.effgpe3 = 1D; this.effgpe4 = 1D; this.effgpe5 = 1D; this.effgpe6 = 1D; this.effgpe7 = 1D; this.effgpe8 = 1D;
        this.ternat1 = getGroupieVariant().getTerrain().getReferenceCotation(); this.ternat2 = 0D;
    }

    /**
     * Used by the importer with an already built terrain; it leaves alpha, beta, gamma, linkType,
     * pointLaw, zp, color and both flags at Java defaults (0, null, false), so the caller must
     * assign them, as FamilyImporter does.
     */
    public Family(GroupieVariant variant, String userName, Terrain terrain) {
        this.variant = variant;
        this.userName = userName;
        this.terrain = terrain;
        this.soilDeformingValues = new SmartList<>();
        this.effgpe1 = 1D; this.effgpe2 = 1D; this.effgpe3 = 1D; this.effgpe4 = 1D; this.effgpe5 = 1D; this.effgpe6 = 1D; this.effgpe7 = 1D; this.effgpe8 = 1D;
        this.ternat1 = getGroupieVariant().getTerrain().getReferenceCotation(); this.ternat2 = 0D;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        // Compares text with equals, so the stored name must be non-null; setting the same text
        // again does not flag a change.
        if (!this.userName.equals(userName)) setAsModified(this);

        this.userName = userName;
    }

    @Override
    public String toString() {
        // The shown index is one-based: the first family in the variant, at index 0, appears as
        // "(1)" after the localized label and the user name.
        return Resource.getLabel("famille") + " " + userName + " (" + (getGroupieVariant().getFamilyIndex(this) + 1) + ")";
    }

    public double getAlpha() {
        return alpha;
    }

    public void setAlpha(double alpha) {
        if (this.alpha != alpha) setAsModified(this);

        this.alpha = alpha;
    }

    public double getBeta() {
        return beta;
    }

    public void setBeta(double beta) {
        if (this.beta != beta) setAsModified(this);

        this.beta = beta;
    }

    public Law getPointLaw() {
        return pointLaw;
    }

    public void setPointLaw(Law pointLaw) {
        // Reference comparison: replacing the law with a different Law object that holds equal
        // data still marks the family modified.
        if (this.pointLaw != pointLaw) setAsModified(this);

        this.pointLaw = pointLaw;
    }

    public double getGamma() {
        return gamma;
    }

    public void setGamma(double gamma) {
        if (this.gamma != gamma) setAsModified(this);

        this.gamma = gamma;
    }

    public LinkType getLinkType() {
        return linkType;
    }

    public void setLinkType(LinkType linkType) {
        if (this.linkType != linkType) setAsModified(this);

        this.linkType = linkType;
    }

    public Terrain getTerrain() {
        return terrain;
    }

    public SoilDeformingValue getSoilDeformingValue(int index) {
        return soilDeformingValues.get(index);
    }

    public SoilDeformingValue[] getSoilDeformingValues() {
        // Callers receive a new array sized to the current count rather than the list itself, so
        // they cannot add or remove values through it.
        return soilDeformingValues.toArray(new SoilDeformingValue[soilDeformingValues.size()]);
    }

    public int getSoilDeformingValueCount() {
        return soilDeformingValues.size();
    }

    public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
        // This and every list edit below flag the family modified without checking whether the
        // list really changed, for example when removing a value that is not present.
        soilDeformingValues.add(soilDeformingValue);
        setAsModified(this);
    }

    public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue, int index) {
        soilDeformingValues.add(index, soilDeformingValue);
        setAsModified(this);
    }

    public void removeSoilDeformingValue(int index) {
        soilDeformingValues.remove(index);
        setAsModified(this);
    }

    public void removeSoilDeformingValue(SoilDeformingValue soilDeformingValue) {
        soilDeformingValues.remove(soilDeformingValue);
        setAsModified(this);
    }

    public void removeSoilDeformingValues() {
        soilDeformingValues.clear();
        setAsModified(this);
    }

    public boolean isStiffnessDefined() {
        return stiffnessDefined;
    }

    public void setStiffnessDefined(boolean stiffnessDefined) {
        if (this.stiffnessDefined != stiffnessDefined) setAsModified(this);

        this.stiffnessDefined = stiffnessDefined;
    }

    public boolean isSoilDeformingDefined() {
        return soilDeformingDefined;
    }

    public void setSoilDeformingDefined(boolean soilDeformingDefined) {
        if (this.soilDeformingDefined != soilDeformingDefined) setAsModified(this);

        this.soilDeformingDefined = soilDeformingDefined;
    }

    public double getZp() {
        return zp;
    }

    public void setZp(double zp) {
        if (this.zp != zp) setAsModified(this);

        this.zp = zp;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        // Reference comparison, as for the point law: a distinct Color object with the same
        // components still counts as a change.
        if (this.color != color) setAsModified(this);

        this.color = color;
    }

    @Override
    public String getGroupInfluenceableName() {
        // Unlike toString, leaves out the one-based index, giving only the localized label and the
        // user name; getGLProximityableName reuses this text.
        return Resource.getLabel("famille") + " " + userName;
    }

    @Override
    public String getGLProximityableName() {
        return getGroupInfluenceableName();
    }

    @Override
    public double getEffgpe1() {
        return effgpe1;
    }

    @Override
    public void setEffgpe1(double effgpe1) {
        // Same change-only flagging as the other setters; the effgpe and ternat accessors fulfil
        // the GroupInfluenceableAndGLProximityable contract.
        if (this.effgpe1 != effgpe1) setAsModified(this);

        this.effgpe1 = effgpe1;
    }

    @Override
    public double getEffgpe2() {
        return effgpe2;
    }

    @Override
    public void setEffgpe2(double effgpe2) {
        if (this.effgpe2 != effgpe2) setAsModified(this);

        this.effgpe2 = effgpe2;
    }

    @Override
    public double getEffgpe3() {
        return effgpe3;
    }

    @Override
    public void setEffgpe3(double effgpe3) {
        if (this.effgpe3 != effgpe3) setAsModified(this);

        this.effgpe3 = effgpe3;
    }

    @Override
    public double getEffgpe4() {
        return effgpe4;
    }

    @Override
    public void setEffgpe4(double effgpe4) {
        if (this.effgpe4 != effgpe4) setAsModified(this);

        this.effgpe4 = effgpe4;
    }

    @Override
    public double getEffgpe5() {
        return effgpe5;
    }

    @Override
    public void setEffgpe5(double effgpe5) {
        if (this.effgpe5 != effgpe5) setAsModified(this);

        this.effgpe5 = effgpe5;
    }

    @Override
    public double getEffgpe6() {
        return effgpe6;
    }

    @Override
    public void setEffgpe6(double effgpe6) {
        if (this.effgpe6 != effgpe6) setAsModified(this);

        this.effgpe6 = effgpe6;
    }

    @Override
    public double getEffgpe7() {
        return effgpe7;
    }

    @Override
    public void setEffgpe7(double effgpe7) {
        if (this.effgpe7 != effgpe7) setAsModified(this);

        this.effgpe7 = effgpe7;
    }

    @Override
    public double getEffgpe8() {
        return effgpe8;
    }

    @Override
    public void setEffgpe8(double effgpe8) {
        if (this.effgpe8 != effgpe8) setAsModified(this);

        this.effgpe8 = effgpe8;
    }

    @Override
    public double getTernat1() {
        return ternat1;
    }

    @Override
    public void setTernat1(double ternat1) {
        if (this.ternat1 != ternat1) setAsModified(this);

        this.ternat1 = ternat1;
    }

    @Override
    public double getTernat2() {
        return ternat2;
    }

    @Override
    public void setTernat2(double ternat2) {
        if (this.ternat2 != ternat2) setAsModified(this);

        this.ternat2 = ternat2;
    }

    /**
     * Builds a separate family named newName: scalars are copied directly, soil-deforming values
     * and terrain layers are recreated as new objects, while Law references (the point law and
     * each layer's laws) are shared with this family.
     */
    public Family cloneFamily(String newName) {
        // The first constructor supplies a fresh StandardTerrain, so the clone's terrain is a
        // StandardTerrain whatever subtype this family's terrain has.
        Family family = new Family(variant, newName);
        family.alpha = alpha;
        family.beta = beta;
        family.gamma = gamma;
        family.linkType = linkType;
        family.pointLaw = pointLaw;
        family.soilDeformingDefined = soilDeformingDefined;
        family.zp = zp;
        // The color is drawn at random rather than copied, so the clone may be shown in a
        // different color from this family.
        family.color = Groupie.FAMILY_COLORS[new Random().nextInt(Groupie.FAMILY_COLORS.length)];

        // ************************************************** SoilDeformingValues ***************************************************
        for (SoilDeformingValue soilDeformingValue : soilDeformingValues) {
            // Each value is rebuilt from its cotation, Gx, Gy and Gz, so later edits to the
            // clone's values never reach this family's values.
            SoilDeformingValue soilDeformingValue1 = new SoilDeformingValue();
            soilDeformingValue1.setCotation(soilDeformingValue.getCotation());
            soilDeformingValue1.setGx(soilDeformingValue.getGx());
            soilDeformingValue1.setGy(soilDeformingValue.getGy());
            soilDeformingValue1.setGz(soilDeformingValue.getGz());
            family.soilDeformingValues.add(soilDeformingValue1);
        }

        family.stiffnessDefined = stiffnessDefined;

        // ***************************************************** Terrain ********************************************************
        family.terrain.setCx(terrain.getCx());
        family.terrain.setCy(terrain.getCy());
        family.terrain.setKx(terrain.getKx());
        family.terrain.setKy(terrain.getKy());
        family.terrain.setReferenceCotation(terrain.getReferenceCotation());
        for(int i = 0; i < terrain.getSoilLayerCount(); i++) {
            SoilLayer source = terrain.getSoilLayerAt(i);
            // The layer is created at the source cotation and then fetched with getLastSoilLayer,
            // which must return the layer just added; the property copies that follow overwrite
            // its defaults.
            family.terrain.addSoilLayerAtCotation(terrain.getCotationAt(i));
            SoilLayer destination = family.terrain.getLastSoilLayer();
            destination.setName(source.getName());
            destination.setColor(source.getColor());
            destination.setLateralLaw(source.getLateralLaw());
            destination.setLateralXLaw(source.getLateralXLaw());
            destination.setLateralYLaw(source.getLateralYLaw());
            destination.setFrictionLaw(source.getFrictionLaw());
            destination.setPointLaw(source.getPointLaw());
            destination.setEix(source.getEix());
            destination.setEiy(source.getEiy());
            destination.setEs(source.getEs());
            destination.setKx(source.getKx());
            destination.setKy(source.getKy());
            destination.setCx(source.getCx());
            destination.setCy(source.getCy());
            destination.setOedometricalModulus(source.getOedometricalModulus());
            destination.setRheologicalCoefficient(source.getRheologicalCoefficient());
            destination.setCreepPressure(source.getCreepPressure());
            destination.setLimitPressure(source.getLimitPressure());
            destination.setAngx(source.getAngx());
            destination.setAngy(source.getAngy());
            destination.setLateralFriction(source.getLateralFriction());
            destination.setSoilType(source.getSoilType());
            destination.setQp(source.getQp());
        }

        // Fields are assigned directly, as throughout this method, so building the clone does not
        // raise its modified flag.
        family.effgpe1 = effgpe1;
        family.effgpe2 = effgpe2;
        family.effgpe3 = effgpe3;
        family.effgpe4 = effgpe4;
        family.effgpe5 = effgpe5;
        family.effgpe6 = effgpe6;
        family.effgpe7 = effgpe7;
        family.effgpe8 = effgpe8;
        family.ternat1 = ternat1;
        family.ternat2 = ternat2;

        return family;
    }

    @Override
    public SmartElement exportToXML(String elementName) {
        // userName and the scalars become attributes, while the terrain, each soil-deforming value
        // and the color become child elements.
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("userName", userName);
        element.setAttribute2("alpha", alpha);
        element.setAttribute2("beta", beta);
        // The point law is stored as its index in the variant's law list; the importer turns it
        // back into a Law through the "laws" reference.
        element.setAttribute2("pointLaw", getGroupieVariant().getLawIndex(pointLaw));
        element.setAttribute2("gamma", gamma);
        element.setAttribute2("linkType", linkType);
        element.addContent2(terrain, "terrain");
        for (SoilDeformingValue soilDeformingValue : soilDeformingValues) {
            element.addContent2(soilDeformingValue, "soilDeformingValue");
        }
        element.setAttribute2("stiffnessDefined", stiffnessDefined);
        element.setAttribute2("soilDeformingDefined", soilDeformingDefined);
        element.setAttribute2("zp", zp);
        element.addContent2(XMLUtils.exportToXML(color, "color"));
        element.setAttribute2("effgpe1", effgpe1);
        element.setAttribute2("effgpe2", effgpe2);
        element.setAttribute2("effgpe3", effgpe3);
        element.setAttribute2("effgpe4", effgpe4);
        element.setAttribute2("effgpe5", effgpe5);
        element.setAttribute2("effgpe6", effgpe6);
        element.setAttribute2("effgpe7", effgpe7);
        element.setAttribute2("effgpe8", effgpe8);
        element.setAttribute2("ternat1", ternat1);
        element.setAttribute2("ternat2", ternat2);

        return element;
    }

    public GroupieVariant getGroupieVariant() {
		return variant;
	}

	public static class FamilyImporter implements XMLImporter<Family> {

        @Override
        public Family importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {

            // The terrain subtype comes from the terrain child's "type" attribute; a terrain
            // element without one is imported as a StandardTerrain.
            final String type;
            if (element.getChild2("terrain").attributeExists2("type")) {
                type = element.getChild2("terrain").getAttributeValue2("type");
            } else {
                type = StandardTerrain.class.getSimpleName();
            }

            // The terrain must exist before the family because the constructor takes it as the
            // final terrain; an unrecognized type makes this whole import return null, so callers
            // must handle a null family.
            final Terrain terrain = AutomaticXMLImporter.instance(Terrain.class).importFromXML(type, element.getChild2("terrain"), referenceContainer);
            if (terrain == null) {
                Common.getLogger().warn("Unknown type of terrain found (" + type + ")");
                return null;
            }

            // The container must hold the owning variant under "variante", because the constructor
            // reads its terrain; a missing userName becomes an empty string.
            final Family result = new Family(referenceContainer.getReference("variante", GroupieVariant.class), element.getAttributeValue2("userName", ""), terrain);
            result.alpha = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "alpha");
            result.beta = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "beta");
            // A missing pointLaw attribute gives -1, and getLaw returns null whenever the lookup
            // fails, leaving the family without a point law.
            result.pointLaw = getLaw(referenceContainer, (int) element.getAttributeValue2(XMLExportablePrototype.INTEGER, "pointLaw", -1));
            result.gamma = (double) element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "gamma");
            result.linkType = element.getAttributeValue2(LinkType.class, "linkType");
            // Soil-deforming values are appended in the order getChildren2 returns them, which
            // keeps the exported order if that order is document order.
            for (SmartElement soilDeformingValueElement : element.getChildren2("soilDeformingValue")) {
                result.soilDeformingValues.add(XMLUtils.importFromXML(SoilDeformingValue.class, soilDeformingValueElement, referenceContainer));
            }
            // Both flags fall back to false when the attributes are absent.
            result.stiffnessDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "stiffnessDefined", false);
            result.soilDeformingDefined = element.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "soilDeformingDefined", false);
            // The fallback is the reference cotation of the Terrain stored as "terrain" in the
            // container, not this family's own terrain; Java evaluates that argument first, so the
            // reference must exist even when zp is present.
            result.zp = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "zp", ((Terrain)referenceContainer.getReference("terrain")).getReferenceCotation());
            // Without a color child a random color is chosen, as in the constructor, so importing
            // such a file twice can color the family differently.
            if (element.childExists2("color")) {
                result.color = XMLUtils.importColorFromXML(element.getChild2("color"));
            } else {
                result.color = Groupie.FAMILY_COLORS[new Random().nextInt(Groupie.FAMILY_COLORS.length)];
            }

            // Fallbacks of 1 match the constructors' effgpe defaults.
            result.effgpe1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe1", 1D);
            result.effgpe2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe2", 1D);
            result.effgpe3 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe3", 1D);
            result.effgpe4 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe4", 1D);
            result.effgpe5 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe5", 1D);
            result.effgpe6 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe6", 1D);
            result.effgpe7 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe7", 1D);
            result.effgpe8 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effgpe8", 1D);

            // The default argument is evaluated before the call, so the container must hold a
            // numeric "ternat1" reference even when the attribute is present; ternat2 falls back
            // to 0 as in the constructors.
            result.ternat1 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat1", (double) referenceContainer.getReference("ternat1"));
            result.ternat2 = element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "ternat2", 0D);

            return result;
        }

        /**
         * Looks up a law index in the container's "laws" list; a missing reference or an index the
         * list rejects with IndexOutOfBoundsException gives null instead of failing the import.
         */
        private static Law getLaw(ReferenceContainer referenceContainer, int index) {
            try {
                //noinspection unchecked
                return ((List2<Law>)referenceContainer.getReference("laws")).get(index);
            } catch (ReferenceNotFoundException | IndexOutOfBoundsException e) {
                return null;
            }
        }
    }
}
