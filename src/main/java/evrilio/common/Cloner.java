package evrilio.common;

/**
 * Interface to implement if you want to clone an object into another.
 * 
 * @param <T>
 *            The class of the object to clone and to be returned.
 */
@FunctionalInterface
public interface Cloner<T>
{

    /**
     * The function to implement of a cloner class.
     * 
     * @param obj
     *            The object to clone.
     * @return The created cloned object.
     */
    T clone(T obj);
}
