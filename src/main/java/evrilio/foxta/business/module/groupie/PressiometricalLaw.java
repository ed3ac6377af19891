package evrilio.foxta.business.module.groupie;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.SoilLayer;

/** Loi pressiometrique */
public class PressiometricalLaw extends AbstractModifiable implements Law,
		XMLExportable<PressiometricalLaw, PressiometricalLaw.PressiometricalLawImporter> {
	/** Variante de la loi */
	private final GroupieVariant variant;

	/** Nom de la loi */
	private String userName;

	/** Em */
	private double em;

	/** Alpha */
	private double alpha;

	/** D */
	private double d;

	/** Pf */
	private double pf;

	/** Pl */
	private double pl;

	/** Qs */
	private double qs;

	/** Qp */
	private double qp;

	/** Type de sollicitations */
	private StressType stressType;

	/** Type de sol */
	private SoilLayer.SoilType soilType;

	/** Type de loi */
	private LawType lawType;

	/** Mode avance */
	private boolean advancedModeLaw;

	/** Constructeur de la loi pressiometrique */
	public PressiometricalLaw(GroupieVariant variant) {
		this.variant = variant;
		userName = "";
		// With every value at zero, d = 0 makes K1 and K2 NaN until d is set.
		qp = qs = pl = pf = d = alpha = em = 0.0;
		stressType = StressType.PERMANENT_STRESSES_AT_TOP;
		soilType = SoilLayer.SoilType.FINE_SOIL;
		lawType = LawType.LATERAL_LAW;
		// The variant is read here, so a null variant throws. The mode is taken from the variant
		// only at creation and is not tracked afterwards.
		advancedModeLaw = variant.isAdvancedMode();
	}

	/**
	 * Constructeur de la loi pressiometrique a partir d'un clone d'une autre
	 * loi pressiometrique
	 */
	public PressiometricalLaw(GroupieVariant variant, PressiometricalLaw law) {
		this.variant = variant;
		// The name is taken from the target variant, not copied from the source law.
		userName = variant.getCloneName(law);

		em = law.getEm();
		alpha = law.getAlpha();
		d = law.getD();
		pf = law.getPf();
		pl = law.getPl();
		qs = law.getQs();
		qp = law.getQp();

		stressType = law.getStressType();
		soilType = law.getSoilType();
		lawType = law.getLawType();

		// Unlike the plain constructor, the advanced flag is copied from the source law rather
		// than read from the target variant.
		advancedModeLaw = law.isAdvancedModeLaw();
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Donne le nouveau nom de la loi
	 * 
	 * @param userName
	 *            le nom de la loi
	 */
	public void setUserName(String userName) {
		// Throws if the current name is null.
		if (!this.userName.equals(userName))
			setAsModified(this);
		this.userName = userName;
	}

	/**
	 * @return le module de frustration EM
	 */
	public double getEm() {
		return em;
	}

	/**
	 * Donne la nouvelle valeur du module de frustration EM
	 * 
	 * @param em
	 *            le nouveau module de frustration EM
	 */
	public void setEm(double em) {
		// Setters mark the law modified only on a real change. For doubles, setting NaN always
		// counts as a change since NaN != NaN, while 0.0 and -0.0 compare equal and do not.
		if (this.em != em)
			setAsModified(this);
		this.em = em;
	}

	/**
	 * @return la valeur du coefficient de structure ALPHA
	 */
	public double getAlpha() {
		return alpha;
	}

	/**
	 * Donne la nouvelle valeur du coefficient de structure ALPHA
	 * 
	 * @param alpha
	 *            le nouveau coefficient de structure ALPHA
	 */
	public void setAlpha(double alpha) {
		if (this.alpha != alpha)
			setAsModified(this);
		this.alpha = alpha;
	}

	/**
	 * @return la valeur du diametre D
	 */
	public double getD() {
		return d;
	}

	/**
	 * Donne la nouvelle valeur du diametre D
	 * 
	 * @param d
	 *            le nouveau diametre D
	 */
	public void setD(double d) {
		if (this.d != d)
			setAsModified(this);
		this.d = d;
	}

	/**
	 * @return la valeur de la pression de fluage PF
	 */
	public double getPf() {
		return pf;
	}

	/**
	 * Donne la nouvelle valeur de la pression de fluage PF
	 * 
	 * @param pf
	 *            la nouvelle pression de fluage PF
	 */
	public void setPf(double pf) {
		if (this.pf != pf)
			setAsModified(this);
		this.pf = pf;
	}

	/**
	 * @return la valeur de la pression limite PL
	 */
	public double getPl() {
		return pl;
	}

	/**
	 * Donne la nouvelle valeur de la pression limite PL
	 * 
	 * @param pl
	 *            la nouvelle pression limite PL
	 */
	public void setPl(double pl) {
		if (this.pl != pl)
			setAsModified(this);
		this.pl = pl;
	}

	/**
	 * @return la valeur de la contrainte frottement QS
	 */
	public double getQs() {
		return qs;
	}

	/**
	 * Donne la nouvelle valeur de la contrainte frottement QS
	 * 
	 * @param qs
	 *            la nouvelle contrainte frottement QS
	 */
	public void setQs(double qs) {
		if (this.qs != qs)
			setAsModified(this);
		this.qs = qs;
	}

	/**
	 * @return la valeur de la contrainte pointe QP
	 */
	public double getQp() {
		return qp;
	}

	/**
	 * Donne la nouvelle valeur de la contrainte pointe QP
	 * 
	 * @param qp
	 *            la nouvelle contrainte pointe QP
	 */
	public void setQp(double qp) {
		if (this.qp != qp)
			setAsModified(this);
		this.qp = qp;
	}

	/** @return le type de sollicitations */
	public StressType getStressType() {
		return stressType;
	}

	/**
	 * Donne un nouveau type de sollicitation
	 * 
	 * @param stressType
	 *            le nouveau type de sollicitation
	 */
	public void setStressType(StressType stressType) {
		if (this.stressType != stressType)
			setAsModified(this);
		this.stressType = stressType;
	}

	/** @return le type de sol */
	public SoilLayer.SoilType getSoilType() {
		return soilType;
	}

	/**
	 * Donne un nouveau type de sol
	 * 
	 * @param soilType
	 *            le nouveau type de sol
	 */
	public void setSoilType(SoilLayer.SoilType soilType) {
		if (this.soilType != soilType)
			setAsModified(this);
		this.soilType = soilType;
	}

	/**
	 * @return beta1
	 */
	private double getBeta1() {
		// Only the four StressType values exist. The final else also catches
		// INCIDENTAL_AND_VERY_BRIEF_STRESSES_AT_TOP, and it would catch null too.
		if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
			return 1.0;
		}
		else if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
			return 1.0;
		}
		else if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
			return 2.0;
		}
		else {
			return 2.0;
		}
	}

	/**
	 * @return beta2
	 */
	private double getBeta2() {
		// Beta2 is 0 for permanent and short stresses, so lateral K2 is 0 there. It is 0.5 for
		// soil surge and 1.0 for everything else, null included.
		if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
			return 0.0;
		}
		else if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
			return 0.5;
		}
		else if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
			return 0.0;
		}
		else {
			return 1.0;
		}
	}

	/**
	 * @return ks
	 */
	private double getKs() {
		// For d at or above 0.6 the 2.65 term is scaled by d/0.6. For example, with d = 1.2
		// the base becomes 5.3 and the factor becomes 0.5. Below 0.6 the plain 2.65 is used. d
		// = 0 divides by zero and gives an infinite or NaN value, not an exception.
		if (d >= 0.6) {
			// At d = 0.6 both branches give the same denominator, 4 * 2.65^alpha + 3 * alpha, so
			// ks is continuous there. With em = 1, alpha = 0 and d = 0.6 it is 18 / 4 / 0.6 = 7.5.
			return 1.0 / d * (18.0 * em)
					/ (4.0 * Math.pow(2.65 * (d / 0.6), alpha) * (0.6 / d) + 3.0 * alpha);
		}
		else {
			return 1.0 / d * (18.0 * em) / (4.0 * Math.pow(2.65, alpha) + 3.0 * alpha);
		}
	}

	/**
	 * @return kt
	 */
	private double getKt() {
		if (soilType == SoilLayer.SoilType.FINE_SOIL) {
			// Any soil type other than FINE_SOIL, null included, uses the 0.8 factor. With em = 10
			// and d = 1 that gives 8, against 20 for fine soil.
			return 2.0 * em / d;
		}
		else {
			return 0.8 * em / d;
		}
	}

	/**
	 * @return kp
	 */
	private double getKp() {
		if (soilType == SoilLayer.SoilType.FINE_SOIL) {
			// Same split as kt. With em = 10 and d = 1 this gives 110 in fine soil and 48
			// otherwise, so point K2 is 22 or 9.6.
			return 11.0 * em / d;
		}
		else {
			return 4.8 * em / d;
		}
	}

	/**
	 * For a lateral law, K1 is beta1 times ks. For a friction law it is kt, and for any other
	 * type (point) it is kp. K2 divides kt or kp by 5, so with em = 10 and d = 1 in fine soil,
	 * friction K1 = 20 and K2 = 4.
	 */
	public double getK1() {
		if (lawType == LawType.LATERAL_LAW) {
			return getBeta1() * getKs();
		}
		else if (lawType == LawType.FRICTION_LAW) {
			return getKt();
		}
		// Any law type other than lateral or friction, null included, is treated as a point law
		// here and in the other getters.
		return getKp();
	}

	public double getK2() {
		if (lawType == LawType.LATERAL_LAW) {
			return getBeta2() * getKs();
		}
		else if (lawType == LawType.FRICTION_LAW) {
			return getKt() / 5.0;
		}
		return getKp() / 5.0;
	}

	/**
	 * For friction and point laws, P1 is half the limit stress (qs or qp) and P2 is the full
	 * value.
	 */
	public double getP1() {
		if (lawType == LawType.LATERAL_LAW) {
			return pf;
		}
		else if (lawType == LawType.FRICTION_LAW) {
			return qs / 2.0;
		}
		return qp / 2.0;
	}

	public double getP2() {
		if (lawType == LawType.LATERAL_LAW) {
			// For permanent and short stresses P2 equals P1 = pf, the same stress types where
			// beta2 is 0. The other two stress types, null included, end at pl.
			if (stressType == StressType.PERMANENT_STRESSES_AT_TOP) {
				return pf;
			}
			else if (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL) {
				return pl;
			}
			else if (stressType == StressType.SHORT_STRESSES_AT_TOP) {
				return pf;
			}
			else {
				return pl;
			}
		}
		else if (lawType == LawType.FRICTION_LAW) {
			return qs;
		}
		return qp;
	}

	public LawType getLawType() {
		return lawType;
	}

	/**
	 * Change le type de loi
	 * 
	 * @param lawType
	 *            La nouvelle valeur du type de loi
	 */
	public void setLawType(LawType lawType) {
		if (this.lawType != lawType)
			setAsModified(this);
		this.lawType = lawType;
	}

	public boolean isAdvancedModeLaw() {
		return advancedModeLaw;
	}

	/**
	 * Change le mode d'utilisation (avance ou pas) de la loi
	 * 
	 * @param advancedModeLaw
	 *            Le nouvelle mode d'utilisation
	 */
	public void setAdvancedModeLaw(boolean advancedModeLaw) {
		if (this.advancedModeLaw != advancedModeLaw)
			setAsModified(this);
		this.advancedModeLaw = advancedModeLaw;
	}

	public Law cloneLaw() {
		// The clone stays in this law's variant and takes its name from it.
		return new PressiometricalLaw(this.variant, this);
	}

	public String toString() {
		return userName;
	}

	public SmartElement exportToXML(String name) {
		SmartElement element = new DefaultSmartElement(name);

		// These attribute names must match the keys read by PressiometricalLawImporter. The type
		// attribute is written here but is not read back by it.
		element.setAttribute2("type", "PressiometricalLaw");
		element.setAttribute2("userName", userName);

		element.setAttribute2("em", Double.valueOf(em));
		element.setAttribute2("alpha", Double.valueOf(alpha));
		element.setAttribute2("d", Double.valueOf(d));
		element.setAttribute2("pf", Double.valueOf(pf));
		element.setAttribute2("pl", Double.valueOf(pl));
		element.setAttribute2("qs", Double.valueOf(qs));
		element.setAttribute2("qp", Double.valueOf(qp));

		element.setAttribute2("stressType", stressType);
		element.setAttribute2("soilType", soilType);
		element.setAttribute2("lawType", lawType);

		element.setAttribute2("advancedModeLaw", Boolean.valueOf(advancedModeLaw));

		return element;
	}

	@SuppressWarnings("serial")
	public static class PressiometricalLawImporter implements XMLImporter<PressiometricalLaw> {
		public PressiometricalLaw importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager)
				throws ReferenceNotFoundException, Exception {
			// The default constructor sets the advanced flag from the variant. The value read
			// further down overrides it.
			PressiometricalLaw pressiometricalLaw = new PressiometricalLaw(referencesPackager.getReference("variante", GroupieVariant.class));

			// Fields are assigned directly, bypassing the setters, so loading does not call
			// setAsModified.
			pressiometricalLaw.userName = smartElement.getAttributeValue2("userName");

			pressiometricalLaw.em = smartElement.getAttributeValue2(DOUBLE, "em");
			pressiometricalLaw.alpha = smartElement.getAttributeValue2(DOUBLE, "alpha");
			pressiometricalLaw.d = smartElement.getAttributeValue2(DOUBLE, "d");
			pressiometricalLaw.pf = smartElement.getAttributeValue2(DOUBLE, "pf");
			pressiometricalLaw.pl = smartElement.getAttributeValue2(DOUBLE, "pl");
			pressiometricalLaw.qs = smartElement.getAttributeValue2(DOUBLE, "qs");
			pressiometricalLaw.qp = smartElement.getAttributeValue2(DOUBLE, "qp");

			pressiometricalLaw.stressType = smartElement.getAttributeValue2(StressType.class, "stressType");
			pressiometricalLaw.soilType = smartElement.getAttributeValue2(SoilLayer.SoilType.class, "soilType");
			pressiometricalLaw.lawType = smartElement.getAttributeValue2(LawType.class, "lawType");

			pressiometricalLaw.advancedModeLaw = smartElement.getAttributeValue2(BOOLEAN, "advancedModeLaw");

			return pressiometricalLaw;
		}
	}

	@Override
	public GroupieVariant getGroupieVariant() {
		return variant;
	}
}
