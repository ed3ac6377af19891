/*
 * Describes one linear chart for a GzCalculationEC8Wizard: an untitled plot with the "g_z2_m"
 * label on the horizontal axis, the "cote4_m" label on the vertical axis, and a single curve whose
 * points the curve fragment reads from the same wizard. No zones or additional drawings are added,
 * and neither axis is logarithmic.
 */
package evrilio.foxta.gui.wizard;

import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.foxtaobject.Script;
import evrilio.foxta.gui.result.tasplaq.graph.AdditionalDrawing;
import evrilio.foxta.gui.result.tasplaq.graph.AxisRules;
import evrilio.foxta.gui.result.tasplaq.graph.Chart;
import evrilio.foxta.gui.result.tasplaq.graph.ChartType;
import evrilio.foxta.gui.result.tasplaq.graph.Curve;
import evrilio.foxta.gui.result.tasplaq.graph.ScriptPair;
import evrilio.foxta.gui.result.tasplaq.graph.TooltipFeeder;
import evrilio.foxta.gui.result.tasplaq.graph.Zone;

public class GzCalculationEC8Chart implements Chart {

    /**
     * Only handed on to the curve; the chart itself reads nothing from the wizard.
     */
    private final GzCalculationEC8Wizard wizard;

    public GzCalculationEC8Chart(GzCalculationEC8Wizard wizard) {
        this.wizard = wizard;
    }

    @Override
    public ScriptPair getTitle() {
        return new ScriptPair(new Script(""));
    }

    @Override
    public Sequence<Curve> getCurves() {
        // Builds a new one-element list on each call, so every request gets a fresh curve bound to
        // the same wizard.
        return new SmartList<Curve>(1).add2(new GzCalculationEC8Curve(wizard));
    }

    @Override
    public Sequence<Zone> getZones() {
        return new SmartList<Zone>(0);
    }

    @Override
    public Script getHorizontalAxisName() {
        return new Script(Resource.getLabel("g_z2_m"));
    }

    @Override
    public Script getVerticalAxisName() {
        return new Script(Resource.getLabel("cote4_m"));
    }

    @Override
    public boolean isHorizontalAxisLogarithmic() {
        return false;
    }

    @Override
    public boolean isVerticalAxisLogarithmic() {
        return false;
    }

    @Override
    public AxisRules getAxisRules() {
        // No axis rules, tooltip feeder or chart type are supplied; these three getters return
        // null.
        return null;
    }

    @Override
    public boolean isEnvelope() {
        return false;
    }

    @Override
    public Sequence<AdditionalDrawing> getAdditionalDrawings() {
        return new SmartList<AdditionalDrawing>(0);
    }

    @Override
    public TooltipFeeder getTooltipFeeder() {
        return null;
    }

    @Override
    public ChartType getChartType() {
        return null;
    }

}
