package evrilio.foxta.business.foxtaobject;

import com.threed.jpct.Object3D;

import java.util.concurrent.atomic.AtomicReference;

/**
 * O3DReference that is an {@link AtomicReference} too.
 */
public class DefaultO3DReference extends AtomicReference<Object3D> implements O3DReference {

    // no custom implementation needed

}
