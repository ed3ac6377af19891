/*
 * Holds one (z, gz) pair as an editable value that reports modifications and round-trips through
 * XML. The setters call setAsModified only when the new value differs from the stored one.
 * exportToXML writes the pair as two double attributes, and the nested importer rebuilds a GzValue
 * from the same attribute names.
 */
package evrilio.foxta.business.module.piecoef;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

public class GzValue extends AbstractModifiable implements XMLExportable<GzValue,GzValue.GzValueImporter> {
    /**
     * Starts at z = 0 and gz = 0.
     */
    public GzValue () {
        this.gz = 0.0 ;
        this.z = 0.0 ;
    }
        
    public GzValue (double z, double gz) {
        this.z = z ;
        this.gz = gz ;
    }
    
    public double getZ() {
        return z ;
    }
    
    public void setZ (double z) {
        // The comparison is exact: setting 1.0 when z is already 1.0 records nothing, while
        // 1.0000001 does; since NaN never equals NaN, setting NaN always reports a change.
        if (this.z != z) {
            setAsModified (this) ;
        }
        this.z = z ;
    }
    
    public double getGz() {
        return gz ;
    }
    
    public void setGz (double gz) {
        if (this.gz != gz) {
            setAsModified (this) ;
        }
        this.gz = gz ;
    }
    
    /**
     * The caller chooses the element name, so the same pair can be written under different tags;
     * only the z and gz attributes are added.
     */
    public SmartElement exportToXML (String elementName) {
        SmartElement element = new DefaultSmartElement (elementName);
        
        element.setAttribute2 ("z", z) ;
        element.setAttribute2 ("gz", gz);
        
        return element ;
    }
    
    
    public static class GzValueImporter implements XMLImporter<GzValue> {
        public GzValue importFromXML (SmartElement from, ReferenceContainer importContext) throws ReferenceNotFoundException, Exception {
            // The attribute names must match those written by exportToXML, and the constructor
            // takes z first, then gz; importContext is not used.
            return new GzValue (
                    from.getAttributeValue2 (XMLExportablePrototype.DOUBLE, "z"),
                    from.getAttributeValue2 (XMLExportablePrototype.DOUBLE, "gz")) ;
        }
    }
    
    private double z ;
    private double gz ;
}
