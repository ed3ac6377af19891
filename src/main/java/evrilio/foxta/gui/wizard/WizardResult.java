/*
 * Holds at most one object per runtime class. put replaces any earlier object of the same class,
 * and put(null) throws NullPointerException through getClass.
 */
package evrilio.foxta.gui.wizard;

import java.util.HashMap;
import java.util.Map;

public class WizardResult {

    private final Map<Class<?>, Object> objects = new HashMap<>();

    public void put(Object object) {
        objects.put(object.getClass(), object);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> clazz) {

        // Tries an exact class match first. Otherwise it returns the first stored instance of a
        // subtype, in HashMap iteration order, which is unspecified when several match.
        var object = (T) objects.get(clazz);
        if (object == null) {
            for (var o : objects.values()) {
                if (clazz.isInstance(o)) {
                    return (T) o;
                }
            }
        }
        return object;
    }

    /**
     * Matches only the exact class, so this can return false while get still finds a subtype
     * instance.
     */
    public boolean contains(Class<?> clazz) {
        return objects.containsKey(clazz);
    }

}
