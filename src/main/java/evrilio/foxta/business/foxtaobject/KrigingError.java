package evrilio.foxta.business.foxtaobject;

/**
 * Error types after kriging methods.
 */
public enum KrigingError {
    /**
     * Each constant names one reason kriging could not produce a result.
     */
    NOT_ENOUGH_VALID_SURVEYS,
    NOT_ENOUGH_CORRECT_VALUES,
    INCORRECT_VALUE_RANGE
}
