package evrilio.foxta.gui.datapanel;

import evrilio.foxta.business.module.taspie.QsnMode;

/**
 * Classe privee pour representer les couples module de cisaillement et
 * frottement limite.
 *
 *
 */
class FrictionLevel {

  /**
   * Immutable set of soil friction parameters; owner links it to the soil panel that created it.
   */
  private final double module;

  private final double friction;

  /**
   * Type code stored as given; no range is checked here.
   */
  private final int type;

  private final double alpha;

  private final double kt1;

  private final double qs1;

  private final double kt2;

  private final double qs2;

  /**
   * The mode is stored without a null check.
   */
  private final QsnMode qsnMode;

  private final double qsn;

  private final double ktand;

  /**
   * Reference to the creating soil panel; it is not used within this class.
   */
  final TaspieSoilDataPanel owner;

	/**
	 * Constructeur.
	 */
	public FrictionLevel(
			TaspieSoilDataPanel owner,
			double module,
			double friction,
			int type,
			double alpha,
			double kt1,
			double qs1,
			double kt2,
			double qs2,
			QsnMode qsnMode,
			double qsn,
			double ktand) {
    this.owner = owner;


		this.module = module;
		this.friction = friction;
		this.type = type;
		this.alpha = alpha;
    this.kt1 = kt1;
    this.qs1 = qs1;
    this.kt2 = kt2;
    this.qs2 = qs2;
		this.qsnMode = qsnMode;
		this.qsn = qsn;
		this.ktand = ktand;
	}

//////////////////////////////////////////////////////////////////////////////////////////////////
//	Méthodes											 //
//////////////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * Retourne le module.
	 */
	public double getModule() {
		return module;
	}

	/**
	 * Retourne le frottement.
	 */
	public double getFriction() {
		return friction;
	}

	/**
	 * Retourne le type.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Retourne alpha.
	 */
	public double getAlpha() {
		return alpha;
	}

  /**
   * Retourne Kt1.
   */
  public double getKt1() {
    return kt1;
  }

  /**
   * Retourne Qs1.
   */
  public double getQs1() {
    return qs1;
  }

  /**
   * Retourne Kt2.
   */
  public double getKt2() {
    return kt2;
  }

  /**
   * Retourne Qs2.
   */
  public double getQs2() {
    return qs2;
  }

	/**
	 * Retourne le mode Qs-Niveau.
	 */
	public QsnMode getQsnMode() {
		return qsnMode;
	}

	/**
	 * Retourne Qs-Niveau.
	 */
	public double getQsn() {
		return qsn;
	}

	/**
	 * Retourne Ktand.
	 */
	public double getKtand() {
		return ktand;
	}
}
