/*
 * Two unit systems that differ only in the force scale of pressure and volumic weight: SI_KN uses
 * kilopascal and kilonewton per cubed metre, SI_MN megapascal and meganewton per cubed metre. Each
 * quantity has a unit and a formatter, and every quantity except percent also has a convert method
 * that takes a value from another system into this one. Only pressure and volumic weight change
 * value between systems, by a factor of 1000; lengths and acceleration pass through unchanged.
 * KERNEL_UNIT_SYSTEM is SI_MN, and Results.EMPTY_RESULTS reports SI_KN.
 */
package evrilio.foxta.gui.result.tasplaq.graph;

import evrilio.common.Formatter;
import evrilio.foxta.business.foxtaobject.NumberFormatters;

public enum UnitSystem {

    SI_KN {
        @Override
        public Unit getMajorLengthUnit() {
            return Units.METER;
        }

        @Override
        public Formatter getMajorLengthFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }

        @Override
        public double convertMajorLengthValue(double value, UnitSystem fromUnitSystem) {
            // Lengths are in metres in both systems, so the value is returned whatever the source
            // system is.
            return value;
        }

        @Override
        public Unit getMinorLengthUnit() {
            return Units.CENTIMETER;
        }

        @Override
        public Formatter getMinorLengthFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }

        @Override
        public double convertMinorLengthValue(double value, UnitSystem fromUnitSystem) {
            // Centimetres in both systems, so no scaling is needed.
            return value;
        }

        @Override
        public Unit getPressureUnit() {
            return Units.KILOPASCAL;
        }

        @Override
        public Formatter getPressureFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_0;
        }

        @Override
        public double convertPressureValue(double value, UnitSystem fromUnitSystem) {
            // From megapascal to kilopascal means multiplying by 1000, so 0.25 becomes 250. A
            // source of SI_KN, or null, fails this test and the value is returned as it is.
            if (fromUnitSystem == SI_MN) {
                return value * 1000.0;
            }
            return value;
        }

        @Override
        public Unit getVolumicWeightUnit() {
            return Units.KILONEWTON_PER_CUBED_METER;
        }

        @Override
        public Formatter getVolumicWeightFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }

        @Override
        public double convertVolumicWeightValue(double value, UnitSystem fromUnitSystem) {
            // Same factor as pressure: 0.018 MN/m³ becomes 18 kN/m³.
            if (fromUnitSystem == SI_MN) {
                return value * 1000.0;
            }
            return value;
        }

        @Override
        public Unit getAccelerationUnit() {
            return Units.METER_PER_SQUARED_SECOND;
        }

        @Override
        public Formatter getAccelerationFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }

        @Override
        public double convertAccelerationValue(double value, UnitSystem fromUnitSystem) {
            // Acceleration uses the same unit in both systems, so the value passes through.
            return value;
        }

        @Override
        public Unit getPercentUnit() {
            // Percent has a unit and a formatter but no convert method, since it carries no force
            // scale.
            return Units.PERCENT;
        }

        @Override
        public Formatter getPercentFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }
    },

    SI_MN {
        @Override
        public Unit getMajorLengthUnit() {
            return Units.METER;
        }

        @Override
        public Formatter getMajorLengthFormatter() {
            // Length units and formatters are the same as in SI_KN.
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }

        @Override
        public double convertMajorLengthValue(double value, UnitSystem fromUnitSystem) {
            return value;
        }

        @Override
        public Unit getMinorLengthUnit() {
            return Units.CENTIMETER;
        }

        @Override
        public Formatter getMinorLengthFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }

        @Override
        public double convertMinorLengthValue(double value, UnitSystem fromUnitSystem) {
            return value;
        }

        @Override
        public Unit getPressureUnit() {
            return Units.MEGAPASCAL;
        }

        @Override
        public Formatter getPressureFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_000;
        }

        @Override
        public double convertPressureValue(double value, UnitSystem fromUnitSystem) {
            // Kilopascal to megapascal divides by 1000, so 250 becomes 0.25; any other source,
            // including null, is returned unchanged.
            if (fromUnitSystem == SI_KN) {
                return value / 1000.0;
            }
            return value;
        }

        @Override
        public Unit getVolumicWeightUnit() {
            return Units.MEGANEWTON_PER_CUBED_METER;
        }

        @Override
        public Formatter getVolumicWeightFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_000;
        }

        @Override
        public double convertVolumicWeightValue(double value, UnitSystem fromUnitSystem) {
            // 18 kN/m³ becomes 0.018 MN/m³.
            if (fromUnitSystem == SI_KN) {
                return value / 1000.0;
            }
            return value;
        }

        @Override
        public Unit getAccelerationUnit() {
            return Units.METER_PER_SQUARED_SECOND;
        }

        @Override
        public Formatter getAccelerationFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }

        @Override
        public double convertAccelerationValue(double value, UnitSystem fromUnitSystem) {
            return value;
        }

        @Override
        public Unit getPercentUnit() {
            return Units.PERCENT;
        }

        @Override
        public Formatter getPercentFormatter() {
            return NumberFormatters.DECIMAL_FORMATTER_00;
        }
    },

    ;

    /**
     * Fixed to SI_MN; converting a value from it into SI_KN multiplies pressure and volumic weight
     * by 1000.
     */
    public static final UnitSystem KERNEL_UNIT_SYSTEM = UnitSystem.SI_MN;

    public abstract Unit getMajorLengthUnit();

    public abstract Formatter getMajorLengthFormatter();

    /**
     * Contract for every convert method: value is expressed in fromUnitSystem, and the result is
     * in this system.
     */
    public abstract double convertMajorLengthValue(double value, UnitSystem fromUnitSystem);

    public abstract Unit getMinorLengthUnit();

    public abstract Formatter getMinorLengthFormatter();

    public abstract double convertMinorLengthValue(double value, UnitSystem fromUnitSystem);

    public abstract Unit getPressureUnit();

    public abstract Formatter getPressureFormatter();

    /**
     * Each system scales only when the source is the other system; a source equal to this system
     * returns the value as it is.
     */
    public abstract double convertPressureValue(double value, UnitSystem fromUnitSystem);

    public abstract Unit getVolumicWeightUnit();

    public abstract Formatter getVolumicWeightFormatter();

    public abstract double convertVolumicWeightValue(double value, UnitSystem fromUnitSystem);

    public abstract Unit getAccelerationUnit();

    public abstract Formatter getAccelerationFormatter();

    public abstract double convertAccelerationValue(double value, UnitSystem fromUnitSystem);

    public abstract Unit getPercentUnit();

    public abstract Formatter getPercentFormatter();
}
