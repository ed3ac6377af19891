package evrilio.foxta.file;

/**
 * <p>
 * Commun interface to use for all decoder classes.
 * </p>
 */
public interface DecoderSet {
    /**
     * Returns the decoder registered for the given class.
     */
    public abstract <D extends Decoder> D getDecoder(Class<D> clazz);

    public abstract boolean contains(Class<? extends Decoder> clazz);

    public boolean isEmpty();
}
