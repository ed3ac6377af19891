package evrilio.foxta.gui.result.tasplaq.graph;

import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Curve whose fragments are added one by one. It has no texts, is neither shady, mirrored nor an
 * envelope, and carries no user object.
 */
public class DefaultCurve implements Curve {

	private final Naming naming;
	private final Unit unit;
	private final Color color;
	private final CurveStyle style;
	private final Formatter formatter;
	private final List2<CurveFragment> fragments;

	/**
	 * Style and colour apply to every fragment that gives no style or colour of its own.
	 */
	public DefaultCurve(Naming naming, Unit unit, Color color, CurveStyle style, Formatter formatter) {
		this.naming = naming;
		this.unit = unit;
		this.color = color;
		this.style = style;
		this.formatter = formatter;
		// getFragments returns this list itself, so fragments added later show up to anyone
		// holding it.
		fragments = new SmartList<>();
	}

	/**
	 * Fragments are drawn in the order they are added.
	 */
	public void addFragment(CurveFragment fragment) {
		fragments.add(fragment);
	}

	@Override
	public Naming getNaming() {
		return naming;
	}

	@Override
	public Unit getUnit() {
		return unit;
	}

	@Override
	public Sequence<CurveFragment> getFragments() {
		return fragments;
	}

	@Override
	public Sequence<CurveData> getDatas() {
		// A new empty list on each call: this curve never carries texts.
		return new SmartList<>(0);
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public CurveStyle getStyle() {
		return style;
	}

	@Override
	public Formatter getFormatter() {
		return formatter;
	}

	@Override
	public boolean isShady() {
		return false;
	}

	@Override
	public boolean isMirrored() {
		return false;
	}

	@Override
	public Object getUserObject() {
		return null;
	}

	@Override
	public boolean isEnvelope() {
		return false;
	}
}
