package evrilio.foxta.file;

import evrilio.common.List2;
import evrilio.common.SmartList;

/**
 * <p>Type d'objet contenant un ensemble de décodeurs afin d'en couvrir la
 * diversité structurelle.</p>
 */
public class DefaultDecoderSet implements DecoderSet {
	/**
	 * Decoders are kept in insertion order, so lookups by class return the first one added that
	 * matches.
	 */
	private final List2<Decoder> decoders = new SmartList<>();

	/**
	 * <p>Ajoute un décodeur à l'ensemble contenu dans this.</p>
	 * 
	 * @param decoder Décodeur à ajouter.
	 * @return L'objet this, ce qui permet à l'appel d'être chainé.
	 */
	public DefaultDecoderSet add(Decoder decoder) {
		decoders.add(decoder);
		return this;
	}

	@Override
	public <D extends Decoder> D getDecoder(Class<D> decoderClass) {
		for (Decoder decoder : decoders) {
			if (decoderClass.isInstance(decoder)) {
				return (D)decoder;
			}
		}
		return null;
	}

	@Override
	public boolean contains(Class<? extends Decoder> decoderClass) {
		for (Decoder decoder : decoders) {
			if (decoderClass.isInstance(decoder)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean isEmpty() {
		return decoders.isEmpty();
	}
}
