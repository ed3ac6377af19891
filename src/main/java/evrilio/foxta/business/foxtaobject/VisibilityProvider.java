package evrilio.foxta.business.foxtaobject;

/**
 * Decides per object whether it is drawn. paint returns at once when it answers false.
 */
public interface VisibilityProvider
{
    /**
     * Renvoie <code>true</code> si l'objet spécifié est visible
     * @param foxtaObject l'objet
     */
    public boolean isFoxtaObjectVisible(FoxtaObject foxtaObject);
}
