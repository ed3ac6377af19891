/*
 * Decides an object's visibility by scanning visibility records in order. The first record whose
 * object is the same instance, or is a Group containing it, decides the answer.
 */
package evrilio.foxta.business.foxtaobject;

import evrilio.common.Sequence;

/**
 * A default {@link VisibilityProvider} implementation.
 */
public class DefaultVisibilityProvider implements VisibilityProvider {
    private final Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities;

    public DefaultVisibilityProvider(Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities) {
        this.foxtaObjectVisibilities = foxtaObjectVisibilities;
    }

    @Override
    public boolean isFoxtaObjectVisible(FoxtaObject foxtaObject) {
        // Order matters: if an object is listed both directly and through a group, the earlier
        // record wins.
        for (FoxtaObjectVisibility foxtaObjectVisibility : foxtaObjectVisibilities) {
            try {
                if (foxtaObjectVisibility.getFoxtaObject() == foxtaObject ||
                        (foxtaObjectVisibility.getFoxtaObject() instanceof Group && ((Group) foxtaObjectVisibility.getFoxtaObject()).contains(foxtaObject))) {
                    return foxtaObjectVisibility.isVisible();
                }
            } catch (ClassCastException e) {
                // nothing to do
            }
        }
        // Reached when no record matches, including an empty sequence.
        return false;
    }
}
