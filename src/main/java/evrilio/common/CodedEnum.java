package evrilio.common;

/**
 * An enumeration whose constants are associated with an integer code.
 */
@FunctionalInterface
public interface CodedEnum
{
    /**
     * Returns the integer code associated with this constant.
     */
    int getCode();
}
