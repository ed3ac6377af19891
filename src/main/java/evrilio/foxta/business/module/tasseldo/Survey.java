/*
 * Describes a survey point: its name, x and y position, reference cotation, effective vertical
 * constraint and groundwater cotation. All of these are exposed as writable properties.
 */
package evrilio.foxta.business.module.tasseldo;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;
import evrilio.property.DoubleProperty;
import evrilio.property.StringProperty;

public interface Survey extends Modifiable, XMLExportablePrototype {
    StringProperty nameProperty();

    DoubleProperty xProperty();

    DoubleProperty yProperty();

    DoubleProperty referenceCotationProperty();

    DoubleProperty effectiveVerticalConstraintProperty();

    DoubleProperty groundwaterCotationProperty();
}
