/*
 * Holds the values a slab moment wizard hands back: h, p and v, a set of computed values, and for
 * rm, r0, qm, qSol and qPieu a boolean flag carried next to each value. All fields are final and
 * set once in the constructor, and the getters return them unchanged.
 */
package evrilio.foxta.gui.wizard;

/**
 * Slab moment wizard data container.
 */
public class SlabMomentWizardData {
	private final double h, p, v;
	private final double rm, r0, qm, qSol, qPieu, mCentre, mBord;
	/**
	 * Each flag pairs with the value of the same name, while mCentre and mBord carry no flag.
	 */
	private final boolean rmModified, r0Modified, qmModified, qSolModified, qPieuModified;
	
    /**
     * Constructor.
     */
	public SlabMomentWizardData(double h, double p, double v,
			double rm, boolean rmModified,
			double r0, boolean r0Modified,
			double qm, boolean qmModified,
			double qSol, boolean qSolModified, 
			double qPieu, boolean qPieuModified,
			double mCentre, double mBord) {
		this.h = h;
		this.p = p;
		this.v = v;
		
		this.rm = rm;
		this.rmModified = rmModified;
		this.r0 = r0;
		this.r0Modified = r0Modified;
		this.qm = qm;
		this.qmModified = qmModified;
		this.qSol = qSol;
		this.qSolModified = qSolModified;
		this.qPieu = qPieu;
		this.qPieuModified = qPieuModified;
		this.mCentre = mCentre;
		this.mBord = mBord;
	}
	
    public double getH() {
		return h;
	}

	public double getP() {
		return p;
	}

	public double getV() {
		return v;
	}

	public double getRm() {
		return rm;
	}

	public boolean isRmModified() {
		return rmModified;
	}

	public double getR0() {
		return r0;
	}

	public boolean isR0Modified() {
		return r0Modified;
	}

	public double getQm() {
		return qm;
	}

	public boolean isQmModified() {
		return qmModified;
	}

	public double getQSol() {
		return qSol;
	}

	public boolean isQSolModified() {
		return qSolModified;
	}

	public double getQPieu() {
		return qPieu;
	}

	public boolean isQPieuModified() {
		return qPieuModified;
	}

	public double getMCentre() {
		return mCentre;
	}

	public double getMBord() {
		return mBord;
	}
}
