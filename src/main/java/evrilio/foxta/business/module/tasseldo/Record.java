/*
 * Describes one record for a survey and soil layer pair. The survey and layer are exposed
 * read-only and fix which pair the record belongs to. Only the base cotation is writable.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.SoilLayer;
import evrilio.property.DoubleProperty;
import evrilio.property.ReadOnlyObjectProperty;

public interface Record extends Modifiable, XMLExportablePrototype {
    ReadOnlyObjectProperty<Survey> surveyProperty();

    ReadOnlyObjectProperty<SoilLayer> soilLayerProperty();

    DoubleProperty baseCotationProperty();
}
