/*
 * Base interface of loads, adding a paint amplitude to FoxtaObject and XML prototype behaviour.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.xml.XMLExportablePrototype;

public interface Load extends FoxtaObject, XMLExportablePrototype {
    /**
     * One shared pile with zero reference cotation and zero inclinaison.
     */
    static final public Pile DEFAULT_PILE = new StandardPile(new StandardTerrain() {
        @Override
        public double getReferenceCotation() {
            return 0;
        }
    }) {
        @Override
        public double getInclinaison() {
            return 0;
        }
    };

    double getAmplitudeToPaint();
}
