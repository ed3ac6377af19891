/*
 * Holds one record's survey, soil layer and base cotation as named properties. A change to any of
 * these three marks the record modified. A reference to the SurveyContainer lets export write the
 * survey and the layer as positions in the container's lists. The nested importer reverses this by
 * resolving those positions against the TasseldoVariant stored under the "variante" reference.
 * That variant's surveys and terrain must therefore already be loaded when records are imported.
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
import evrilio.foxta.business.SoilLayer;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ReadOnlyObjectProperty;

public class StandardRecord extends AbstractModifiable implements Record, XMLExportable<StandardRecord, StandardRecord.StandardRecordImporter> {
    /**
     * The container property gets no modification listener, so it is the one property whose change
     * does not mark the record modified.
     */
    private final InternalObjectProperty<SurveyContainer> surveyContainer;
    private final InternalObjectProperty<Survey> survey;
    private final InternalObjectProperty<SoilLayer> soilLayer;
    private final InternalDoubleProperty baseCotation;

    public StandardRecord(SurveyContainer surveyContainer, Survey survey, SoilLayer soilLayer) {
        this.surveyContainer = new DefaultObjectProperty<>("surveyContainer", surveyContainer);
        this.survey = new DefaultObjectProperty<>("survey", survey);
        this.survey.addModificationListener(value -> setAsModified(this));
        this.soilLayer = new DefaultObjectProperty<>("soilLayer", soilLayer);
        this.soilLayer.addModificationListener(value -> setAsModified(this));
        // The base cotation starts at 0.0 until it is set or imported.
        this.baseCotation = new DefaultDoubleProperty("baseCotation", 0.0);
        this.baseCotation.addModificationListener(value -> setAsModified(this));
    }

    @Override
    public ReadOnlyObjectProperty<Survey> surveyProperty() {
        return survey;
    }

    @Override
    public ReadOnlyObjectProperty<SoilLayer> soilLayerProperty() {
        return soilLayer;
    }

    @Override
    public DoubleProperty baseCotationProperty() {
        return baseCotation;
    }

    @Override
    public SmartElement exportToXML(String elementName) {
        SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute2("type", this.getClass().getSimpleName());
        // Positions are looked up in the container at export time, so the survey and layer must
        // still belong to it when the record is written.
        element.setAttribute2("survey", surveyContainer.get().surveysProperty().indexOf2(survey.get()));
        element.setAttribute2("soilLayer", surveyContainer.get().terrainProperty().get().getIndexOf(soilLayer.get()));
        element.setAttribute2("baseCotation", baseCotation.get());
        return element;
    }

    static public class StandardRecordImporter implements XMLImporter<StandardRecord> {
        @Override
        public StandardRecord importFromXML(SmartElement element, ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
            // The variant stands in as the record's SurveyContainer and also supplies the survey
            // list and terrain used to turn the stored positions back into objects.
            TasseldoVariant variant = referenceContainer.getReference("variante");
            StandardRecord record = new StandardRecord(variant,
                    variant.surveysProperty().get(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "survey")),
                    variant.terrainProperty().get().getSoilLayerAt(element.getAttributeValue2(XMLExportablePrototype.INTEGER, "soilLayer")));
            // The stored value replaces the constructor's 0.0 default through the internal
            // property's initialize.
            record.baseCotation.initialize(element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "baseCotation"));
            return record;
        }
    }
}
