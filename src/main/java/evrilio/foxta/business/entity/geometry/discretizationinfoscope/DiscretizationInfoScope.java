/*
 * Declares a scope that decides which discretizables a setting applies to, with a priority and a
 * validity check. VARIANT_SCOPE is the shared catch-all scope: it matches every discretizable, has
 * priority 1 and is always valid.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.common.Nameable;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.ModifiableLeaf;
import evrilio.foxta.business.entity.geometry.Discretizable;

public interface DiscretizationInfoScope
    extends XMLExportablePrototype, ModifiableLeaf<DiscretizationInfoScope>, Nameable {

    DiscretizationInfoScope VARIANT_SCOPE = new AbstractDiscretizationInfoScope() {

        @Override
        public boolean isConcerned(final Discretizable discretizable) {
            return true;
        }


        @Override
        public int getPriority() {
            return 1; // lowest priority
        }


        @Override
        public boolean isValid() {
            return true;
        }


        @Override
        public String getName() {
            return "Variant";
        }


        // Writes only scope="variant", with no type attribute, unlike the scopes that export their
        // class name.
        @Override
        public SmartElement exportToXML(final String elementName) {

            final SmartElement element = new DefaultSmartElement(elementName);

            element.setAttribute2(
                "scope",
                "variant"
            );

            return element;
        }
    };

    boolean isConcerned(Discretizable discretizable);


    /**
     * The shown scopes use 1 for the variant, 2 for a geometry type and 3 for a single entity.
     */
    int getPriority();


    boolean isValid();
}
