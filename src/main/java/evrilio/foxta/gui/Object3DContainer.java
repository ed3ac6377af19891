/*
 * Growable list of jPCT Object3D instances, seeded from the constructor's arguments; getObjects3D
 * returns them as a new array on each call.
 */
package evrilio.foxta.gui;

import com.threed.jpct.Object3D;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class Object3DContainer {

    private final List2<Object3D> objects3D;

    public Object3DContainer (Object3D... object3DS) {
        objects3D = new SmartList<Object3D>(object3DS);
    }

    public Object3D[] getObjects3D () {
        return objects3D.toArray(new Object3D[objects3D.size()]);
    }

    public void addObject3D (Object3D object3D) {
        objects3D.add(object3D);
    }
}
