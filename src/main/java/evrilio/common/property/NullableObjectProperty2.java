package evrilio.common.property;

/**
 * Nullable object property that also offers initialize from ObjectProperty2.
 */
public interface NullableObjectProperty2<T> extends NullableObjectProperty<T>, ObjectProperty2<T> {

}
