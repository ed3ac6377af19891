package evrilio.foxta.file;

import evrilio.foxta.business.module.Variant;

/**
 * Fichier d'entrée correspondant au protocole suivi par FOXTA (tabulation entre les
 * valeurs).
 */
public class InputFile<V extends Variant<V>> extends AbstractExchangeFile<V>
{
	/**
	 * With no flag given, the file is always present.
	 */
	public InputFile(final String extension)
	{
		this(extension, true);
	}

	public InputFile(final String extension, final boolean alwaysPresent)
	{
		super(extension, alwaysPresent);
	}
}
