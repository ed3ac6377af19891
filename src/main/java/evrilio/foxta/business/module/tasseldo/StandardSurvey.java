/*
 * Stores a survey's name, x and y position, reference cotation, effective vertical constraint and
 * groundwater cotation as named properties. A listener on each one marks the survey modified
 * through setAsModified. Export writes each property as an attribute of a new element, plus the
 * concrete class name under "type". The nested importer builds an empty survey and fills each
 * property through initialize from the same attribute names. Only referenceCotation is read with a
 * fallback, so files without it still load.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.FoxtaStringProperty;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalStringProperty;
import evrilio.property.StringProperty;

public class StandardSurvey extends AbstractModifiable implements Survey, XMLExportable<StandardSurvey, StandardSurvey.StandardSurveyImporter> {
    /**
     * The name is built in its field initializer, which runs before the constructor body, so its
     * listener can be registered first.
     */
    private final InternalStringProperty name = new FoxtaStringProperty("name");
    private final InternalDoubleProperty x;
    private final InternalDoubleProperty y;
    private final InternalDoubleProperty referenceCotation;
    private final InternalDoubleProperty effectiveVerticalConstraint;
    private final InternalDoubleProperty groundwaterCotation;

    public StandardSurvey() {
        this.name.addModificationListener(value -> setAsModified(this));
        // The doubles are built with the one-argument constructor and given no initial value here,
        // unlike the record's base cotation.
        this.x = new DefaultDoubleProperty("x");
        this.x.addModificationListener(value -> setAsModified(this));
        this.y = new DefaultDoubleProperty("y");
        this.y.addModificationListener(value -> setAsModified(this));
        this.referenceCotation = new DefaultDoubleProperty("referenceCotation");
        this.referenceCotation.addModificationListener(value -> setAsModified(this));
        this.effectiveVerticalConstraint = new DefaultDoubleProperty("effectiveVerticalConstraint");
        this.effectiveVerticalConstraint.addModificationListener(value -> setAsModified(this));
        this.groundwaterCotation = new DefaultDoubleProperty("groundwaterCotation");
        this.groundwaterCotation.addModificationListener(value -> setAsModified(this));
    }

    @Override
    public StringProperty nameProperty() {
        return this.name;
    }

    @Override
    public DoubleProperty xProperty() {
        return this.x;
    }

    @Override
    public DoubleProperty yProperty() {
        return this.y;
    }

    @Override
    public DoubleProperty referenceCotationProperty() {
        return this.referenceCotation;
    }

    @Override
    public DoubleProperty effectiveVerticalConstraintProperty() {
        return this.effectiveVerticalConstraint;
    }

    @Override
    public DoubleProperty groundwaterCotationProperty() {
        return this.groundwaterCotation;
    }

    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        // The "type" attribute holds the simple class name, so renaming the class changes what
        // export writes.
        element.setAttribute2("type", this.getClass().getSimpleName());
        element.setAttribute2("name", this.name.get());
        element.setAttribute2("x", this.x.get());
        element.setAttribute2("y", this.y.get());
        element.setAttribute2("referenceCotation", this.referenceCotation.get());
        element.setAttribute2("effectiveVerticalConstraint", this.effectiveVerticalConstraint.get());
        element.setAttribute2("groundwaterCotation", this.groundwaterCotation.get());
        return element;
    }

    static public class StandardSurveyImporter implements XMLImporter<StandardSurvey> {
        @Override
        public StandardSurvey importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            StandardSurvey survey = new StandardSurvey();
            // The name is the only attribute read as a plain string, with no type argument.
            survey.name.initialize(element.getAttributeValue2("name"));
            survey.x.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x"));
            survey.y.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y"));
            // A missing referenceCotation attribute loads as 0.0; the other doubles are read
            // without a fallback value.
            survey.referenceCotation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "referenceCotation", 0.0));
            survey.effectiveVerticalConstraint.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "effectiveVerticalConstraint"));
            survey.groundwaterCotation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "groundwaterCotation"));
            return survey;
        }
    }
}
