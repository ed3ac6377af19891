package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.foxta.business.foxtaobject.Script;

/**
 * Naming given by its two scripts. The legend name gets the unit appended in brackets when the
 * unit has a net form, e.g. "Flèche [cm]".
 */
public class GeneralNaming implements Naming {

	private final Script keyLegendName;
	private final Script tooltipName;

	public GeneralNaming(Script keyLegendName, Script tooltipName) {
		this.keyLegendName = keyLegendName;
		this.tooltipName = tooltipName;
	}

	@Override
	public Script getKeyLegendName(Unit unit) {
		// Without a legend name the curve stays out of the legend, whatever its unit.
		if (keyLegendName == null) {
			return null;
		}
		// Script.append changes the script it is called on, so the name is cloned first.
		final Script name = keyLegendName.cloneScript();
		// The net form decides, but the raw form is appended; for GeneralUnit the two are the same
		// symbol.
		if ((unit != null) && (unit.getNetUnit() != null) && (!unit.getNetUnit().isEmpty())) {
			name.append(new Script(" [" + unit.getRawUnit() + "]"));
		}
		return name;
	}

	@Override
	public Script getTooltipName() {
		return tooltipName;
	}
}
