/*
 * Describes a foundation object that carries its dimensions, its base level and a type, and can be
 * exported to XML. Its nested enum lists four foundation types. Each type has a fixed numeric code
 * from 0 to 3 and a localized label, and a rule says which types allow the Ml option.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.CodedEnum;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;

/**
 * Fondation
 */
public interface Foundation extends FoxtaObject, XMLExportablePrototype {
    /**
     * Longueur de cote dans le cas d'une fondation carree
     */
    double getSquareLength();
    void setSquareLength(double squareLength);

    double getDiameter();
    void setDiameter(double diameter);
    /**
     * Type de fondation
     */
    Foundation.FoundationType getFoundationType();
    void setFoundationType(Foundation.FoundationType foundationType);
    double getLength();
    void setLength(double length);
    double getWidth();
    void setWidth(double width);

    /**
     * Z de la base de fondation
     */
    double getBaseCotation();
    void setBaseCotation(double baseCotation);
    /**
     * Codes are fixed per constant (RECTANGULAR 0, SQUARE 1, FLAKED 2, CIRCULAR 3), and toString
     * returns a localized label.
     */
    public static enum FoundationType implements XMLExportableEnum<FoundationType>, CodedEnum {
        RECTANGULAR(){
            public int getCode(){return 0;}
            public String toString(){return Resource.getLabel("fondation_rectangulaire");}
        },
        SQUARE(){
            public int getCode(){return 1;}
            public String toString(){return Resource.getLabel("fondation_carree");}
        },
        FLAKED(){
            public int getCode(){return 2;}
            public String toString(){return Resource.getLabel("fondation_filante");}

        },
        CIRCULAR(){
            public int getCode(){return 3;}
            public String toString(){return Resource.getLabel("fondation_circulaire");}
        };
        /**
         * True only for RECTANGULAR and SQUARE; FLAKED and CIRCULAR return false.
         */
        public boolean canHaveMl(){
            return this == RECTANGULAR || this == SQUARE;
        }
    }
}
