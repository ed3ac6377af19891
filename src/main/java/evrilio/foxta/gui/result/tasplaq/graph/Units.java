/*
 * Shared Unit constants for graph values. One anonymous unit shows a dash as its raw text and
 * nothing as its net text. The others are GeneralUnit instances, each built from a single symbol
 * string.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

/**
 * Contains some general purpose instances of Unit.
 */
public class Units {

    /**
     * Private so the class only holds constants and is never instantiated.
     */
    private Units() {
    }

    /**
     * Used for values without a physical unit: a dash where a raw unit is expected and an empty
     * string where a net unit is expected.
     */
    public static final Unit NO_UNIT = new Unit() {

        @Override
        public String getRawUnit() {
            return "–";
        }

        @Override
        public String getNetUnit() {
            return "";
        }
    };

    public static final Unit PERCENT = new GeneralUnit("%");
    public static final Unit METER = new GeneralUnit("m");
    public static final Unit CENTIMETER = new GeneralUnit("cm");
    public static final Unit KILOPASCAL = new GeneralUnit("kPa");
    public static final Unit KILOPASCAL_PER_METER = new GeneralUnit("kPa/m");
    public static final Unit MEGAPASCAL = new GeneralUnit("MPa");
    public static final Unit KILONEWTON_PER_CUBED_METER = new GeneralUnit("kN.m⁻³");
    public static final Unit MEGANEWTON_PER_CUBED_METER = new GeneralUnit("MN.m⁻³");
    public static final Unit METER_PER_SQUARED_SECOND = new GeneralUnit("m.s⁻²");
    public static final Unit KILONEWTON_METER = new GeneralUnit("kN.m");
    public static final Unit KILONEWTON_METER_PER_LINEARMETER = new GeneralUnit("kN.m/ml");
}
