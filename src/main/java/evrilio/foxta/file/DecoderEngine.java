package evrilio.foxta.file;

/**
 * <p>
 * Commun interface to use for all encoder and decoger in one for loop.
 * </p>
 */
public interface DecoderEngine {
}
