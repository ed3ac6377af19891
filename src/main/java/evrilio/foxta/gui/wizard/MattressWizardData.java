/*
 * Carries a fixed set of inputs, one field per constructor parameter, from whoever builds it to
 * whatever reads them back through the getters. Every field is final and assigned once in the
 * constructor, and no method changes state, so an instance never changes after creation. Several
 * values come with a companion boolean flag of the same stem (qsplus, d, qext, qp, r, rp, q0), and
 * the class keeps both side by side without relating them.
 */
package evrilio.foxta.gui.wizard;

public class MattressWizardData {
  private final double ztop;
  private final double zbase;
  private final double phi1prime;
  private final double cprime;
  private final double gamma;
  /**
   * Flags named after check boxes hold only the booleans passed in; nothing in this class reads or
   * refers to a Swing component.
   */
  private final boolean personalizedFactorsCheckBoxSelected;
  private final boolean shearConeCheckCheckBoxSelected;
  private final double gammatanphi;
  private final double gammac;
  private final double gammagamma;
  /**
   * The class does not tie qsplus to qsplusManual: both are stored whatever their values, and a
   * reader must consult the flag itself. The same holds for each later value and flag pair.
   */
  private final double qsplus;
  private final boolean qsplusManual;
  private final boolean asiriCheckBoxSelected;
  private final boolean ignoreWeightCheckBoxSelected;
  private final boolean sideEffectCheckBoxSelected;
  private final double d;
  private final boolean dManual;
  private final double l;
  private final double phiprime2;
  private final double qext;
  private final boolean qextManual;
  /**
   * The only reference-typed field; it is stored as given, so a null pileLocation passes through
   * unchecked and getPileLocation returns it.
   */
  private final PileLocation pileLocation;
  private final double qp;
  private final boolean qpManual;
  private final double r;
  private final boolean rManual;
  private final double rp;
  private final boolean rpManual;
  private final double q0;
  private final boolean q0Manual;
  private final boolean showIntermediateParametersCheckBoxSelected;

  /**
   * Takes 31 positional arguments in the same order as the field declarations, and long runs of
   * them share a type (five doubles first, then booleans and doubles interleaved), so two swapped
   * arguments of equal type compile without error and silently land in the wrong field. No value
   * is validated, clamped or converted; NaN, negatives and zero are all kept as passed.
   */
  public MattressWizardData(double ztop, double zbase, double phi1prime, double cprime, double gamma, boolean personalizedFactorsCheckBoxSelected, boolean shearConeCheckCheckBoxSelected, double gammatanphi, double gammac, double gammagamma, double qsplus, boolean qsplusManual, boolean asiriCheckBoxSelected, boolean ignoreWeightCheckBoxSelected, boolean sideEffectCheckBoxSelected, double d, boolean dManual, double l, double phiprime2, double qext, boolean qextManual, PileLocation pileLocation, double qp, boolean qpManual, double r, boolean rManual, double rp, boolean rpManual, double q0, boolean q0Manual, boolean showIntermediateParametersCheckBoxSelected) {
    this.ztop = ztop;
    this.zbase = zbase;
    this.phi1prime = phi1prime;
    this.cprime = cprime;
    this.gamma = gamma;
    this.personalizedFactorsCheckBoxSelected = personalizedFactorsCheckBoxSelected;
    this.shearConeCheckCheckBoxSelected = shearConeCheckCheckBoxSelected;
    this.gammatanphi = gammatanphi;
    this.gammac = gammac;
    this.gammagamma = gammagamma;
    this.qsplus = qsplus;
    this.qsplusManual = qsplusManual;
    this.asiriCheckBoxSelected = asiriCheckBoxSelected;
    this.ignoreWeightCheckBoxSelected = ignoreWeightCheckBoxSelected;
    this.sideEffectCheckBoxSelected = sideEffectCheckBoxSelected;
    this.d = d;
    this.dManual = dManual;
    this.l = l;
    this.phiprime2 = phiprime2;
    this.qext = qext;
    this.qextManual = qextManual;
    this.pileLocation = pileLocation;
    this.qp = qp;
    this.qpManual = qpManual;
    this.r = r;
    this.rManual = rManual;
    this.rp = rp;
    this.rpManual = rpManual;
    this.q0 = q0;
    this.q0Manual = q0Manual;
    this.showIntermediateParametersCheckBoxSelected = showIntermediateParametersCheckBoxSelected;
  }

  public double getZtop() {
    return ztop;
  }

  public double getZbase() {
    return zbase;
  }

  public double getPhi1prime() {
    return phi1prime;
  }

  public double getCprime() {
    return cprime;
  }

  public double getGamma() {
    return gamma;
  }

  public boolean isPersonalizedFactorsCheckBoxSelected() {
    return personalizedFactorsCheckBoxSelected;
  }

  public boolean isShearConeCheckCheckBoxSelected() {
    return shearConeCheckCheckBoxSelected;
  }

  public double getGammatanphi() {
    return gammatanphi;
  }

  public double getGammac() {
    return gammac;
  }

  public double getGammagamma() {
    return gammagamma;
  }

  public double getQsplus() {
    return qsplus;
  }

  public boolean isQsplusManual() {
    return qsplusManual;
  }

  public boolean isAsiriCheckBoxSelected() {
    return asiriCheckBoxSelected;
  }

  public boolean isIgnoreWeightCheckBoxSelected() {
    return ignoreWeightCheckBoxSelected;
  }

  public boolean isSideEffectCheckBoxSelected() {
    return sideEffectCheckBoxSelected;
  }

  public double getD() {
    return d;
  }

  public boolean isDManual() {
    return dManual;
  }

  public double getL() {
    return l;
  }

  public double getPhiprime2() {
    return phiprime2;
  }

  public double getQext() {
    return qext;
  }

  public boolean isQextManual() {
    return qextManual;
  }

  /**
   * Returns the same PileLocation reference the constructor received, not a copy.
   */
  public PileLocation getPileLocation() {
    return pileLocation;
  }

  public double getQp() {
    return qp;
  }

  public boolean isQpManual() {
    return qpManual;
  }

  public double getR() {
    return r;
  }

  public boolean isRManual() {
    return rManual;
  }

  public double getRp() {
    return rp;
  }

  public boolean isRpManual() {
    return rpManual;
  }

  public double getQ0() {
    return q0;
  }

  public boolean isQ0Manual() {
    return q0Manual;
  }

  public boolean isShowIntermediateParametersCheckBoxSelected() {
    return showIntermediateParametersCheckBoxSelected;
  }
}
