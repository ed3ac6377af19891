/*
 * Shared base for discretization scopes: holds the parent modifiable that subclass property
 * listeners notify, starting as NULL_MODIFIABLE, and answers true to both variant questions so any
 * scope change removes result files and raises the modification counter.
 */
package evrilio.foxta.business.entity.geometry.discretizationinfoscope;

import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.module.Variant;

public abstract class AbstractDiscretizationInfoScope
    implements DiscretizationInfoScope {

    protected Modifiable parentModifiable;


    protected AbstractDiscretizationInfoScope() {

        parentModifiable = NULL_MODIFIABLE;
    }


    @Override
    public DiscretizationInfoScope setParentModifiable(final Modifiable parentModifiable) {

        this.parentModifiable = parentModifiable;

        return this;
    }


    @Override
    public boolean shouldRemoveResultFiles(final Variant<?> variant) {

        return true;
    }


    @Override
    public boolean shouldIncrementModificationCounter(final Variant<?> variant) {

        return true;
    }


    /**
     * Returns the interface's simple name, so each subclass reports the same class name.
     */
    public String getClassName() {

        return DiscretizationInfoScope.class.getSimpleName();
    }
}
