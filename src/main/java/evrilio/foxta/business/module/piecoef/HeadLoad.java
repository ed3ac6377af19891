/*
 * Holds a (t, m) head-load pair as an editable value that reports modifications and round-trips
 * through XML. Each setter calls setAsModified only when the value actually changes. exportToXML
 * writes t and m as double attributes, and the nested importer reads the same two attributes back
 * into a new instance.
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

public class HeadLoad extends AbstractModifiable implements XMLExportable<HeadLoad, HeadLoad.HeadLoadImporter> {
    /**
     * Starts at t = 0 and m = 0.
     */
    public HeadLoad () {
        this.m = 0.0 ;
        this.t = 0.0 ;
    }
        
    public HeadLoad (double t, double m) {
        this.t = t ;
        this.m = m ;
    }
    
    public double getM() {
        return m ;
    }
    
    public void setM (double m) {
        // Exact double inequality: assigning the same value records no change, but any different
        // value does, and NaN always counts as a change.
        if (this.m != m) { 
            setAsModified (this) ;
        }
        this.m = m ;
    }
    
    public double getT() {
        return t ;
    }
    
    public void setT (double t) {
        if (this.t != t) {
            setAsModified (this) ;
        }
        this.t = t ;
    }
    
    /**
     * Only t and m are written, as attributes of a new element whose name the caller supplies.
     */
    public SmartElement exportToXML (String elementName) {
        SmartElement element = new DefaultSmartElement (elementName);
        
        element.setAttribute2 ("t", t) ;
        element.setAttribute2 ("m", m);
        
        return element ;
    }
    
    
    public static class HeadLoadImporter implements XMLImporter<HeadLoad> {
        public HeadLoad importFromXML (SmartElement from, ReferenceContainer importContext) throws ReferenceNotFoundException, Exception {
            // The constructor order is t then m, matching the two-argument constructor; attribute
            // names must stay in step with exportToXML.
            return new HeadLoad (
                    from.getAttributeValue2 (XMLExportablePrototype.DOUBLE, "t"),
                    from.getAttributeValue2 (XMLExportablePrototype.DOUBLE, "m")) ;
        }
    }
    
    private double t ;
    private double m ;
}
