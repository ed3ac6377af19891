/*
 * Defines the only curve of the wizard's chart: drawn solid and black, with no unit, an empty
 * name, no formatter and no data entries, so its points come only from the single fragment it
 * builds over the wizard.
 */
package evrilio.foxta.gui.wizard;

import javafx.scene.paint.Color;

import evrilio.common.Formatter;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Script;
import evrilio.foxta.gui.result.tasplaq.graph.Curve;
import evrilio.foxta.gui.result.tasplaq.graph.CurveData;
import evrilio.foxta.gui.result.tasplaq.graph.CurveFragment;
import evrilio.foxta.gui.result.tasplaq.graph.CurveStyle;
import evrilio.foxta.gui.result.tasplaq.graph.GeneralNaming;
import evrilio.foxta.gui.result.tasplaq.graph.Naming;
import evrilio.foxta.gui.result.tasplaq.graph.Unit;
import evrilio.foxta.gui.result.tasplaq.graph.Units;

public class GzCalculationEC8Curve implements Curve {

    private final GzCalculationEC8Wizard wizard;

    public GzCalculationEC8Curve(GzCalculationEC8Wizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public Naming getNaming() {
        // The name is an empty script, with null as the other naming argument.
        return new GeneralNaming(null, new Script(""));
    }

    @Override
    public Unit getUnit() {
        return Units.NO_UNIT;
    }

    @Override
    public Sequence<CurveFragment> getFragments() {
        // One fragment covers the whole curve; a new one is created on each call and reads the
        // wizard's values only when asked for them.
        return new SmartList<CurveFragment>(1).add2(new GzCalculationEC8CurveFragment(wizard));
    }

    @Override
    public Sequence<CurveData> getDatas() {
        // Empty: nothing is attached to the curve beyond the fragment's points.
        return new SmartList<CurveData>(0);
    }

    @Override
    public Color getColor() {
        return Color.BLACK;
    }

    @Override
    public CurveStyle getStyle() {
        return CurveStyle.SOLID;
    }

    @Override
    public Formatter getFormatter() {
        return null;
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
