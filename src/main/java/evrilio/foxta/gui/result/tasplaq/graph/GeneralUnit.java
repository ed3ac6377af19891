package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Unit given by its symbol, which serves as both its raw and its net form.
 */
public class GeneralUnit implements Unit {

	private final String symbol;

	public GeneralUnit(String symbol) {
		this.symbol = symbol;
	}

	@Override
	public String getRawUnit() {
		return symbol;
	}

	@Override
	public String getNetUnit() {
		// The same string as getRawUnit, so GeneralNaming appends it whenever it is non-empty.
		return symbol;
	}
}
