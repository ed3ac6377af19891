package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;

/**
 * A mutable holder for an Object3D that paint receives and may read or replace.
 */
public interface O3DReference {
    Object3D get();

    void set(Object3D object);
}
