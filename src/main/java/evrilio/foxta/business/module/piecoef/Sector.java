package evrilio.foxta.business.module.piecoef;

/**
 * Modélise un secteur angulaire.<br>
 * Le parent est le secteur angulaire qui contient le secteur.
 */
public class Sector {

    /** Secteur parent */
    private final Sector parentSector;

    /** Angle absolu [radian] */
    private final double absoluteAngle1;

    /** Angle absolu [radian] */
    private final double absoluteAngle2;


    public Sector(Sector parentSector, double absoluteAngle1, double absoluteAngle2) {
        this.parentSector = parentSector;
        this.absoluteAngle1 = absoluteAngle1;
        this.absoluteAngle2 = absoluteAngle2;
    }

    private Sector getParentSector() {
        return parentSector;
    }

    /**
     * Donne la valeur de l'angle absolu. En [rad].
     */
    public double getAbsoluteAngle1() {
        return absoluteAngle1;
    }

    /**
     * Donne la valeur de l'angle absolu. En [rad].
     */
    public double getAbsoluteAngle2() {
        return absoluteAngle2;
    }

    /**
     * Calcule l'angle absolu au milieu du secteur.
     */
    public double computeMidAbsoluteAngle() {
        // Plain average, with no wrap-around handling: angles 0 and 2π give π.
        return (absoluteAngle1 + absoluteAngle2) / 2;
    }

    /**
     * Donne la profondeur dans le parcours des secteurs.
     */
    public int getDepth() {
        // Depth counts the sector itself: a root sector (no parent) is depth 1, its child depth 2.
        // Recursion follows the parent chain, so a cyclic chain would never end.
        return parentSector == null ? 1 : parentSector.getDepth() + 1;
    }

    @Override
	public String toString() {
        // Own angles are printed in degrees (π/2 shows as 90.0) while the parent's are printed in
        // radians as stored.
        String string = this.getClass().getSimpleName()
            + " absoluteAngle1=" + (absoluteAngle1 * 180 / Math.PI)
            + " absoluteAngle2=" + (absoluteAngle2 * 180 / Math.PI)
            + " parentSector=";
        if (parentSector == null) {
            string += "null";
        }
        else {
            string += parentSector.getAbsoluteAngle1()
                + "/" + parentSector.getAbsoluteAngle2();
        }
        return string;
    }

}
