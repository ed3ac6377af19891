package evrilio.foxta.business.interactiondiagram;

import evrilio.common.Formatter;

/**
 * Description of a parameter or criteria source argument: its name, type, unit and formatter.
 * 
 */
public class ArgumentDescriptor {

	private final String name;

	private final Type type;

	private final String unit;

	private final Formatter formatter;

	/**
	 * No argument is checked, so any field may be null.
	 */
	public ArgumentDescriptor(final String name, final Type type, final String unit,
			final Formatter formatter) {
		this.name = name;
		this.type = type;
		this.unit = unit;
		this.formatter = formatter;
	}

	public String getName() {
		return this.name;
	}

	public Type getType() {
		return this.type;
	}

	public String getUnit() {
		return this.unit;
	}

	public Formatter getFormatter() {
		return this.formatter;
	}

}
