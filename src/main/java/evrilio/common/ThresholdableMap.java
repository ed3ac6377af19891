/*
 * Stores values under Double keys that are matched through a Threshold instead of exact equality,
 * so lookups scan every entry one by one rather than hashing.
 */
package evrilio.common;

import java.util.HashMap;
import java.util.Map;

public class ThresholdableMap<T> extends HashMap<Double, T>
{
    private final Threshold threshold;

    public ThresholdableMap(Threshold threshold)
    {
        this.threshold = threshold;
    }

    public Threshold getThreshold()
    {
        return threshold;
    }

    /**
     * Here and in get and remove, casting the Object key to double throws NullPointerException for
     * null and ClassCastException for a non-Double.
     */
    @Override
    public boolean containsKey(Object key)
    {
        for(double entryKey : this.keySet())
        {
            if(threshold.areEqual(entryKey, (double)key))
                return true;
        }
        return false;
    }
    
    @Override
    public T get(Object key)
    {
        Entry<Double, T> entry = getEntry((double)key);
        if(entry != null)
            return entry.getValue();
        else
            return null;
    }

    /**
     * With a threshold treating values within 0.01 as equal, put(1.000, a) then put(1.005, b)
     * replaces a with b while keeping key 1.000.
     */
    @Override
    public T put(Double key, T value)
    {
        Entry<Double, T> entry = getEntry(key);
        if(entry != null)
            return entry.setValue(value);
        else
        {
            super.put(key, value);
            return null;
        }
    }

    @Override
    public void putAll(Map<? extends Double, ? extends T> m)
    {
        for(Entry<? extends Double, ? extends T> mEntry : m.entrySet())
            this.put(mEntry.getKey(), mEntry.getValue());
    }

    @Override
    public T remove(Object key)
    {
        Entry<Double, T> entry = getEntry((double)key);
        if(entry != null)
            return super.remove(entry.getKey());
        else
            return null;
    }

    /**
     * Returns the first match in HashMap iteration order, so when several stored keys fall within
     * the threshold, which one is returned is not fixed.
     */
    private Entry<Double, T> getEntry(double key)
    {
        for(Entry<Double, T> entry : this.entrySet())
        {
            if(threshold.areEqual(key, entry.getKey()))
                return entry;
        }
        return null;
    }
}
