/*
 * Contract for a load applied at a head: vertical force, shear force and moment, each with a
 * getter and setter, modifiable and XML-exportable.
 */
package evrilio.foxta.business.module.semiprof;

import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.Modifiable;

public interface HeadLoad extends Modifiable, XMLExportablePrototype {

    double getVerticalForce();

    void setVerticalForce(double vertical);

    double getShearForce();

    void setShearForce(double shear);

    double getMoment();

    void setMoment(double moment);
}
