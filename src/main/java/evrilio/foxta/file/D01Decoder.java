package evrilio.foxta.file;

import java.io.InputStream;

/**
 * Accepts a stream but reads nothing from it.
 */
public class D01Decoder extends Decoder {
    /**
     * The stream is not read.
     * 
     * @param in InputStream
     */
    @SuppressWarnings("unused")
    public D01Decoder(InputStream in) {
    }
}
