/*
 * Extends IOException with a message that appends the offending line, or notes an empty or null
 * line.
 */
package evrilio.foxta.file;

import java.io.IOException;

public class DecodingException extends IOException {
    public DecodingException(final String message, final String ligne) {
        super(message +
                (ligne == null || ligne.isEmpty() ? " in an empty or null line" : (" in the line=#" + ligne + "#")));
    }
}
