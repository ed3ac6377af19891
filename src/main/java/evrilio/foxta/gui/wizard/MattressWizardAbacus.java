/*
 * Static piecewise-linear readings of geogrid abacus curves. TABLE_1 maps one angle over 30 to 40.
 * Four table-2 curves do the same for second-angle values of 15, 20, 25 and 30. TABLE_3
 * interpolates linearly between those curves along the second angle. Input outside a curve's range
 * gives NaN rather than an extrapolated value, and the public getters only apply the stored
 * functions.
 */
package evrilio.foxta.gui.wizard;

import java.util.function.DoubleBinaryOperator;
import java.util.function.DoubleUnaryOperator;

/**
 * Raccourci vers les valeurs des abaques des georeseaux.
 * Les fonctions sont approximées affinement entre chaque point, et valent NaN hors plage de définition.
 */
public class MattressWizardAbacus {

    /**
     * The private constructor prevents instantiation, so the class is used only through its static
     * getters.
     */
    private MattressWizardAbacus() {
    }

    /**
     * Breakpoints are 30, 35, 38 and 40, and both ends are inclusive, so 40 falls in the last
     * segment and gives 8.01. For example, 32 gives 4.29 + 2/5 × 1.48 = 4.882.
     */
    private static final DoubleUnaryOperator TABLE_1 = phi1d -> {
        if (phi1d < 30 || phi1d > 40) {
            return Double.NaN;
        } else if (phi1d < 35) {
            return 4.29 + (phi1d - 30.) / 5. * (5.77 - 4.29);
        } else if (phi1d < 38) {
            return 5.77 + (phi1d - 35.) / 3. * (7.00 - 5.77);
        }
        return 7.00 + (phi1d - 38.) / 2. * (8.01 - 7.00);
    };

    // Lecture de la table 2 pour 15°
    private static final DoubleUnaryOperator TABLE_2_15 = phi1d -> {
        // All four table-2 curves share the breakpoints 30, 33, 35, 38 and 40, and only their
        // ordinates differ.
        if (phi1d < 30 || phi1d > 40) {
            return Double.NaN;
        } else if (phi1d < 33) {
            return 6.98 + (phi1d - 30.) / 3. * (7.86 - 6.98);
        } else if (phi1d < 35) {
            return 7.86 + (phi1d - 33.) / 2. * (8.52 - 7.86);
        } else if (phi1d < 38) {
            return 8.52 + (phi1d - 35.) / 3. * (9.68 - 8.52);
        }
        return 9.68 + (phi1d - 38.) / 2. * (10.54 - 9.68);

    };

    private static final DoubleUnaryOperator TABLE_2_20 = phi1d -> {
        if (phi1d < 30 || phi1d > 40) {
            return Double.NaN;
        } else if (phi1d < 33) {
            return 9.45 + (phi1d - 30.) / 3. * (10.64 - 9.45);
        } else if (phi1d < 35) {
            return 10.64 + (phi1d - 33.) / 2. * (11.53 - 10.64);
        } else if (phi1d < 38) {
            return 11.53 + (phi1d - 35.) / 3. * (13.05 - 11.53);
        }
        return 13.05 + (phi1d - 38.) / 2. * (14.29 - 13.05);

    };

    private static final DoubleUnaryOperator TABLE_2_25 = phi1d -> {
        if (phi1d < 30 || phi1d > 40) {
            return Double.NaN;
        } else if (phi1d < 33) {
            return 13.08 + (phi1d - 30.) / 3. * (14.71 - 13.08);
        } else if (phi1d < 35) {
            return 14.71 + (phi1d - 33.) / 2. * (16.01 - 14.71);
        } else if (phi1d < 38) {
            return 16.01 + (phi1d - 35.) / 3. * (18.11 - 16.01);
        }
        return 18.11 + (phi1d - 38.) / 2. * (19.71 - 18.11);

    };

    private static final DoubleUnaryOperator TABLE_2_30 = phi1d -> {
        if (phi1d < 30 || phi1d > 40) {
            return Double.NaN;
        } else if (phi1d < 33) {
            return 18.43 + (phi1d - 30.) / 3. * (20.88 - 18.43);
        } else if (phi1d < 35) {
            return 20.88 + (phi1d - 33.) / 2. * (22.67 - 20.88);
        } else if (phi1d < 38) {
            return 22.67 + (phi1d - 35.) / 3. * (25.80 - 22.67);
        }
        return 25.80 + (phi1d - 38.) / 2. * (28.04 - 25.80);

    };

    /**
     * For example, phi1d = 35 and phiprime2d = 22 fall between the 20 and 25 curves: 11.53 + 2/5 ×
     * (16.01 − 11.53) = 13.322. All four curves are evaluated before the range check on the second
     * angle.
     */
    private static final DoubleBinaryOperator TABLE_3 = (phi1d, phiprime2d) -> {
        double y15 = TABLE_2_15.applyAsDouble(phi1d);
        double y20 = TABLE_2_20.applyAsDouble(phi1d);
        double y25 = TABLE_2_25.applyAsDouble(phi1d);
        double y30 = TABLE_2_30.applyAsDouble(phi1d);
        if (phiprime2d < 15 || phiprime2d > 30) {
            return Double.NaN;
        } else if (phiprime2d < 20) {
            return y15 + (phiprime2d - 15.) / 5. * (y20 - y15);
        } else if (phiprime2d < 25) {
            return y20 + (phiprime2d - 20.) / 5. * (y25 - y20);
        }
        return y25 + (phiprime2d - 25.) / 5. * (y30 - y25);
    };

    /**
     * Utilise l'abaque du tableau n°1 pour calculer un coefficient.
     *
     * @param phi1d angle non normalisé
     * @return un coefficient
     */
    public static double getTable1Value(double phi1d) {
        return TABLE_1.applyAsDouble(phi1d);
    }

    /**
     * Utilise les abaques des tables n°2 pour interpoler les valeurs.
     *
     * @param phi1d      non-normalisé
     * @param phiprime2d non-normalisé
     * @return une approximation de la valeur lue dans le tableau
     */
    public static double getTable3Value(double phi1d, double phiprime2d) {
        // Returns NaN when either angle is out of range, because a NaN curve value carries through
        // the interpolation arithmetic.
        return TABLE_3.applyAsDouble(phi1d, phiprime2d);
    }
}
