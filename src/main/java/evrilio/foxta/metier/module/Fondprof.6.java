package evrilio.foxta.metier.module;

import javax.swing.text.Style;
import evrilio.common.Resource;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.metier.Ponderation;

/**
 * Module with variants that exports to XML; also holds the EC7 enums and the gamma lookup used for
 * pile bearing capacity.
 */
public class Fondprof extends VariantedModule<Fondprof.FondprofVariant>
		implements XMLExportable<Fondprof, Fondprof.FondprofImporter> {

	/**
	 * A message paired with the Swing style it is shown in. Both fields are final, so an instance
	 * never changes after construction.
	 */
	public static class Comment {

		/** Le message */
		private final String message;

		/** Le style associÈe */
		private final Style style;

		/**
		 * Construit un Comment
		 *
		 * @param message
		 *            Le message
		 * @param style
		 *            Le style associÈe
		 */
		public Comment(String message, Style style) {
			this.message = message;
			this.style = style;
		}

		public String getMessage() {
			return message;
		}

		public Style getStyle() {
			return style;
		}

		@Override
		public boolean equals(Object obj) {
			// instanceof is false for null, so equals(null) returns false instead of throwing.
			if (!(obj instanceof Comment))
				return false;
			final Comment anotherComment = (Comment) obj;
			// Messages are compared by value, and this check runs first, so a differing message
			// returns before the styles are looked at.
			if (!anotherComment.message.equals(this.message))
				return false;
			// Styles are compared by attribute content through AttributeSet.isEqual, not by
			// identity. Two distinct Style objects holding the same attributes therefore count as
			// equal.
			if (!anotherComment.style.isEqual(this.style))
				return false;
			return true;
		}
	}

	/** Les diffÈrents normes possibles */
	public enum EC7ReferenceStandard implements XMLExportableEnum<EC7ReferenceStandard> {

		/** NF EN 1536 */
		NF_EN_1536 {
			// Each constant overrides toString with the standard's label; name() still returns the
			// Java identifier, so changing a label leaves the constant name untouched.
			@Override
			public String toString() {
				return "NF EN 1536";
			}
		},

		/** NF EN 12699 */
		NF_EN_12699 {
			@Override
			public String toString() {
				return "NF EN 12699";
			}
		},

		/** NF EN 1536 + NF EN 14199 + NF EN 12699 */
		NF_EN_1536_14199_12699 {
			@Override
			public String toString() {
				return "NF EN 1536/14199/12699";
			}
		}
	}

	/** Les catÈgories de pieux possibles */
	public enum EC7PileCategory implements XMLExportableEnum<EC7PileCategory> {
		/**
		 * In the Comment constants below, every penetrometric one is the same object as its
		 * pressiometric counterpart, so both methods show identical text and style. Only the ##
		 * case uses RED_STYLE; the rest use NORMAL_STYLE. Each message is fetched once, when the
		 * class is initialised, and is not looked up again.
		 */
		;
		/** Le gamma_r pour les pieux appartenant ‡ la catÈgorie D2 */
		private static final double GAMMA_R_D2 = 1.1;

		/** Commentaire pour une mÈthode pressiomÈtrique : cas des pieux** */
		private static final Comment COMMENT_PRESSIOMETRICAL_STAR_STAR = new Comment(Resource.getLabel("comment_pressiometrical_star_star"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas des pieux# */
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP = new Comment(Resource.getLabel("comment_pressiometrical_sharp"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas des pieux## */
		private static final Comment COMMENT_PRESSIOMETRICAL_SHARP_SHARP = new Comment(Resource.getLabel("comment_pressiometrical_sharp_sharp"), GUIConstants.RED_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas A */
		private static final Comment COMMENT_PRESSIOMETRICAL_A = new Comment(Resource.getLabel("comment_pressiometrical_a"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas B */
		private static final Comment COMMENT_PRESSIOMETRICAL_B = new Comment(Resource.getLabel("comment_pressiometrical_b"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas C */
		private static final Comment COMMENT_PRESSIOMETRICAL_C = new Comment(Resource.getLabel("comment_pressiometrical_c"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas D */
		private static final Comment COMMENT_PRESSIOMETRICAL_D = new Comment(Resource.getLabel("comment_pressiometrical_d"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas E */
		private static final Comment COMMENT_PRESSIOMETRICAL_E = new Comment(Resource.getLabel("comment_pressiometrical_e"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pressiomÈtrique : cas F */
		private static final Comment COMMENT_PRESSIOMETRICAL_F = new Comment(Resource.getLabel("comment_pressiometrical_f"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique des pieux** */
		private static final Comment COMMENT_PENETROMETRICAL_STAR_STAR = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_STAR_STAR;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique des pieux# */
		private static final Comment COMMENT_PENETROMETRICAL_SHARP = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_SHARP;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique des pieux## */
		private static final Comment COMMENT_PENETROMETRICAL_SHARP_SHARP = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_SHARP_SHARP;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique A */
		private static final Comment COMMENT_PENETROMETRICAL_A = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_A;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique B */
		private static final Comment COMMENT_PENETROMETRICAL_B = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_B;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique C */
		private static final Comment COMMENT_PENETROMETRICAL_C = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_C;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique D */
		private static final Comment COMMENT_PENETROMETRICAL_D = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_D;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique E */
		private static final Comment COMMENT_PENETROMETRICAL_E = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_E;

		/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique F */
		private static final Comment COMMENT_PENETROMETRICAL_F = Fondprof.EC7PileCategory.COMMENT_PRESSIOMETRICAL_F;

		/** Commentaire pour la catÈgorie 6 */
		private static final Comment COMMENT_CATEGORY_6 = new Comment(Resource.getLabel("comment_category_6"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour la catÈgorie 7 */
		private static final Comment COMMENT_CATEGORY_7 = new Comment(Resource.getLabel("comment_category_7"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour les catÈgories 10, 15, 19 et 20 */
		private static final Comment COMMENT_CATEGORY_10_15_19_20 = new Comment(Resource.getLabel("comment_category_10_15_19_20"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/** Commentaire pour les catÈgories 17 et 18 */
		private static final Comment COMMENT_CATEGORY_17_18 = new Comment(Resource.getLabel("comment_category_17_18"), GUIConstants.NORMAL_STYLE); //$NON-NLS-1$

		/**
		 * RÈcupÈre la classe du pieu
		 *
		 * @return La classe du pieu
		 */
		public abstract EC7PileClass getPileClass();

		/**
		 * RÈcupÈre le texte dÈcrivant la mise en oeuvre technique de cette catÈgorie
		 *
		 * @return Le texte dÈcrivant la mise en oeuvre technique de cette catÈgorie
		 */
		public abstract String getTechnicalImplementation();

		/**
		 * RÈcupÈre l'abreviation de la catÈgorie de pieu
		 *
		 * @return L'abrÈviation
		 */
		public abstract String getAbbreviation();

		/**
		 * RÈcupÈre la norme associÈe
		 *
		 * @return La norme associÈe
		 */
		public abstract EC7ReferenceStandard getReferenceStandard();

		/**
		 * Indique si une ancrage dans la craie est possible
		 *
		 * @return <code>true</code> si elle est possible, <code>false</code> sinon
		 */
		public abstract boolean isAnchorInChalkPossible();

		/**
		 * Repond si un pieu long est possibles
		 *
		 * @return <code>true</code> si un pieu long est possible, <code>false</code> sinon
		 */
		public abstract boolean isLengthyPilePossible();

		/**
		 * RÈcupËre la ponderation associÈe ‡ la portance frottante de la catÈgorie de pieu
		 *
		 * @param anchorInChalk
		 *            <code>true</code> si le pieu en craie, <code>false</code> sinon
		 * @param longPile
		 *            <code>true</code> si le pieu est long, <code>false</code> sinon
		 * @param compression
		 *            <code>true</code> s'il sagit d'une charge en compression, <code>false</code> pour une charge en traction
		 * @param bored
		 *            <code>true</code> si le pieu est foré, <code>false</code> sinon
		 * @param combination
		 *            La combinaison choisie : ELS-QP, ELU-FOND...
		 * @return La ponderation associÈe ‡ la portance frottante de la catÈgorie de pieu
		 */
		public abstract Ponderation getPonderationOnQs(boolean anchorInChalk, boolean longPile, boolean compression, boolean bored, EC7Combination combination);

		/**
		 * RÈcupËre la ponderation associÈe ‡ la caractÈristique frottante de la catÈgorie de pieu
		 *
		 * @param compression
		 *            <code>true</code> s'il sagit d'une charge en compression, <code>false</code> pour une charge en traction
		 * @param bored
		 *            <code>true</code> si le pieu est foré, <code>false</code> sinon
		 * @param combination
		 *            La combinaison choisie : ELS-QP, ELU-FOND...
		 * @return La ponderation associÈe ‡ la caractÈristique frottante de la catÈgorie de pieu
		 */
		public abstract Ponderation getPonderationOnQsk(boolean compression, boolean bored, EC7Combination combination);

		/**
		 * RÈcupËre la ponderation associÈe ‡ la pointe de la catÈgorie de pieu
		 *
		 * @param anchorInChalk
		 *            <code>true</code> si le pieu en craie, <code>false</code> sinon
		 * @param longPile
		 *            <code>true</code> si le pieu est long, <code>false</code> sinon
		 * @param compression
		 *            <code>true</code> s'il sagit d'une charge en compression, <code>false</code> pour une charge en traction
		 * @param bored
		 *            <code>true</code> si le pieu est foré, <code>false</code> sinon
		 * @param combination
		 *            La combnaison choisie : ELS-QP, ELU-FOND...
		 * @return La ponderation associÈe ‡ la pointe de la catÈgorie de pieu
		 */
		public abstract Ponderation getPonderationOnQp(boolean anchorInChalk, boolean longPile, boolean compression, boolean bored, EC7Combination combination);

		/**
		 * RÈcupËre la ponderation associÈe ‡ la caractÈristique en pointe de la catÈgorie de pieu
		 *
		 * @param compression
		 *            <code>true</code> s'il sagit d'une charge en compression, <code>false</code> pour une charge en traction
		 * @param bored
		 *            <code>true</code> si le pieu est foré, <code>false</code> sinon
		 * @param combination
		 *            La combinaison choisie : ELS-QP, ELU-FOND...
		 * @return La ponderation associÈe ‡ la caractÈristique en pointe de la catÈgorie de pieu
		 */
		public abstract Ponderation getPonderationOnQpk(boolean compression, boolean bored, EC7Combination combination);

		/**
		 * RÈcupÈre qs_ss_max en fonction du type de sol pressiomÈtrique
		 *
		 * @param soilType
		 *            Le type de sol pressiomÈtrique
		 * @return qs_ss_max
		 */
		public abstract double getQsMax(EC7PressiometricalSoilType soilType);

		/**
		 * RÈcupÈre alpha_ps en fonction du type de sol pressiomÈtrique
		 *
		 * @param soilType
		 *            Le type de sol pressiomÈtrique
		 * @return alpha_ps
		 */
		public abstract double getAlphaPs(EC7PressiometricalSoilType soilType);

		/**
		 * RÈcupËre les conmmentaires associÈs au calcul de qs_l en fonction du type de sol pressiomÈtrique
		 *
		 * @param soilType
		 *            Le type de sol pressiomÈtrique
		 * @return Les conmmentaires associÈs au calcul de qs_l
		 */
		public abstract Comment[] getQslComments(EC7PressiometricalSoilType soilType);

		/**
		 * RÈcupÈre qs_ss_max en fonction du type de sol penetrometrique
		 *
		 * @param soilType
		 *            Le type de sol penetrometrique
		 * @return qs_ss_max
		 */
		public abstract double getQsMax(EC7PenetrometricalSoilType soilType);

		/**
		 * RÈcupÈre alpha_s en fonction du type de sol penetrometrique
		 *
		 * @param soilType
		 *            Le type de sol penetrometrique
		 * @return alpha_s
		 */
		public abstract double getAlphaPs(EC7PenetrometricalSoilType soilType);

		/**
		 * RÈcupËre les conmmentaires associÈs au calcul de qs_l en fonction du type de sol penetrometrique
		 *
		 * @param soilType
		 *            Le type de sol penetrometrique
		 * @return Les commentaires associÈs au calcul de qs_l
		 */
		public abstract Comment[] getQslComments(EC7PenetrometricalSoilType soilType);
	}

	/**
	 * Donne le &gamma; combinÈ en fonction du type de sol
	 *
	 * @param pressiometricalChoosen
	 *            <code>true</code> si on utilise une mÈthode d'interprÈtation par pressiomËtre, <code>false</code> sinon
	 * @param compression
	 *            <code>true</code> si on se place en compression, <code>false</code> si on se place en traction
	 * @param pileClass
	 *            La classe de pieu
	 * @param pileCategory
	 *            La catÈgorie de pieu
	 * @param pressiometricalSoilType
	 *            Le type de sol si on utilise une mÈthode d'intepretation par le pressiomËtre
	 * @param penetrometricalSoilType
	 *            Le type de sol si on utilise une mÈthode d'interpretation par le penetromËtre
	 * @return Le &gamma; associÈ au type de sol
	 */
	public static double getCombinedGamma(boolean pressiometricalChoosen,
										  boolean compression,
										  EC7PileClass pileClass,
										  EC7PileCategory pileCategory,
										  EC7PressiometricalSoilType pressiometricalSoilType,
										  EC7PenetrometricalSoilType penetrometricalSoilType) {
		// Only the soil type that matches the chosen method is read; the other argument is never
		// consulted and may be null. Soil types and classes are compared with ==, so a null value
		// never throws. It simply fails every match and falls into the else branch.
		if (pressiometricalChoosen) { // mÈthode prÈssiomÈtriques
			// classe hors 1 ‡ 7, ou catÈgories 10, 15, 17, 18
			if ((pileClass != EC7PileClass._1 && pileClass != EC7PileClass._2 &&
					pileClass != EC7PileClass._3 && pileClass != EC7PileClass._4 &&
					pileClass != EC7PileClass._5 && pileClass != EC7PileClass._6 &&
					pileClass != EC7PileClass._7) ||
					pileCategory == EC7PileCategory._10 ||
					pileCategory == EC7PileCategory._15 ||
					pileCategory == EC7PileCategory._17 ||
					pileCategory == EC7PileCategory._18)
				if (pressiometricalSoilType == EC7PressiometricalSoilType.SABLES_GRAVES ||
						pressiometricalSoilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE ||
						pressiometricalSoilType == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE ||
						pressiometricalSoilType == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) // sables, graves, sols intermÈdiaires, roche altÈrÈe
					if (compression) // compression
						return 1.54;
					else
						// traction
						return 1.87;
				else
					// argiles et limons, craie, marne et calcaires marneux
					if (compression) // compression
						return 2.2;
					else
						// traction
						return 2.2;
			else
				if (pressiometricalSoilType == EC7PressiometricalSoilType.CRAIE)
					if (compression) // compression
						return 1.54;
					else
						// traction
						return 1.87;
				else
					// argiles et limons, sables, graves, sols intermÈdiaires, marne et calcaires marneux, roche altÈrÈe
					if (compression) // compression
						return 1.265;
					else
						// traction
						return 1.54;
		} else { // mÈthode pÈnÈtromÈtriques
			// classe hors 1 ‡ 7, ou catÈgories 10, 15, 17, 18
			if ((pileClass != EC7PileClass._1 && pileClass != EC7PileClass._2 &&
					pileClass != EC7PileClass._3 && pileClass != EC7PileClass._4 &&
					pileClass != EC7PileClass._5 && pileClass != EC7PileClass._6 &&
					pileClass != EC7PileClass._7) ||
					pileCategory == EC7PileCategory._10 ||
					pileCategory == EC7PileCategory._15 ||
					pileCategory == EC7PileCategory._17 ||
					pileCategory == EC7PileCategory._18)
				if (penetrometricalSoilType == EC7PenetrometricalSoilType.SABLES_GRAVES ||
						penetrometricalSoilType == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES ||
						penetrometricalSoilType == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE) // sables, graves, sols intermÈdiaires, roche altÈrÈe
					if (compression) // compression
						return 1.595;
					else
						// traction
						return 1.9250000000000003;
				else
					// argiles et limons, craie, marne et calcaires marneux
					if (compression) // compression
						return 2.2;
					else
						// traction
						return 2.2;
			else
				if (penetrometricalSoilType == EC7PenetrometricalSoilType.CRAIE)
					if (compression) // compression
						return 1.595;
					else
						// traction
						return 1.9250000000000003;
				else
					// argiles et limons, sables, graves, sols intermÈdiaires, marne et calcaires marneux, roche altÈrÈe
					if (compression) // compression
						return 1.298;
					else
						// traction
						return 1.595;
		}
	}

	/**
	 * Load combination. It supplies beta (toe or shaft) and gamma (compression or traction).
	 * toString gives the short label, while name() keeps the identifier.
	 */
	public enum EC7Combination {

		/** ELS quasi-permanent */
		ELS_QP {
			@Override
			public String toString() {
				return "ELS-QP"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				// For the toe, categories _1 to _6 and _17 to _20 get 0.5 and all others, a null
				// category included, get 0.7. The shaft always gets 0.7. ELS_CARAC repeats exactly
				// this rule, so a change to one must be copied to the other.
				if (toe)
					if (pileCategory == EC7PileCategory._1 ||
							pileCategory == EC7PileCategory._2 ||
							pileCategory == EC7PileCategory._3 ||
							pileCategory == EC7PileCategory._4 ||
							pileCategory == EC7PileCategory._5 ||
							pileCategory == EC7PileCategory._6 ||
							pileCategory == EC7PileCategory._17 ||
							pileCategory == EC7PileCategory._18 ||
							pileCategory == EC7PileCategory._19 ||
							pileCategory == EC7PileCategory._20)
						return 0.5;
					else
						return 0.7;
				else
					return 0.7;
			}

			@Override
			public double getGamma(boolean compression) {
				// Compression always gets a lower gamma than traction in every combination:
				// 1.1/1.5 here, 0.9/1.1 for ELS_CARAC, 1.1/1.15 for ELU_FOND, 1.0/1.05 for
				// ELU_ACC.
				return compression ? 1.1 : 1.5;
			}
		},

		/** ELS caractÈristique */
		ELS_CARAC {
			@Override
			public String toString() {
				return "ELS-CARAC"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				if (toe)
					if (pileCategory == EC7PileCategory._1 ||
							pileCategory == EC7PileCategory._2 ||
							pileCategory == EC7PileCategory._3 ||
							pileCategory == EC7PileCategory._4 ||
							pileCategory == EC7PileCategory._5 ||
							pileCategory == EC7PileCategory._6 ||
							pileCategory == EC7PileCategory._17 ||
							pileCategory == EC7PileCategory._18 ||
							pileCategory == EC7PileCategory._19 ||
							pileCategory == EC7PileCategory._20)
						return 0.5;
					else
						return 0.7;
				else
					return 0.7;
			}

			@Override
			public double getGamma(boolean compression) {
				return compression ? 0.9 : 1.1;
			}
		},

		/** ELU fondamental */
		ELU_FOND {
			@Override
			public String toString() {
				return "ELU-FOND"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				// In both ultimate combinations, beta is 1 whatever the toe flag and the category,
				// and the category is not read.
				return 1;
			}

			@Override
			public double getGamma(boolean compression) {
				return compression ? 1.1 : 1.15;
			}
		},

		/** ELU accidentel */
		ELU_ACC {
			@Override
			public String toString() {
				return "ELU-ACC"; //$NON-NLS-1$
			}

			@Override
			public double getBeta(boolean toe, EC7PileCategory pileCategory) {
				return 1;
			}

			@Override
			public double getGamma(boolean compression) {
				return compression ? 1.0 : 1.05;
			}
		};

		/**
		 * RÈcupËre le &beta; suivant la position de la pointe de pieu et sa catÈgorie
		 *
		 * @param toe
		 *            <code>true</code> pour la pointe du pieu, <code>false</code> sinon
		 * @param pileCategory
		 *            La catÈgorie du pieu
		 * @return Le &beta;
		 */
		public abstract double getBeta(boolean toe, EC7PileCategory pileCategory);

		/**
		 * RÈcupËre le &gamma; associÈ ‡ la combinaison
		 *
		 * @param compression
		 *            <code>true</code> si on se place en compression, <code>false</code> si on se place en traction
		 * @return Le &gamma; associÈ ‡ la combinaison
		 */
		public abstract double getGamma(boolean compression);
	}

	/** ClassiciaÈion possible pour les types de sol dans le diagramme pressiomÈtrique */
	public enum EC7PressiometricalSoilType implements XMLExportableEnum<EC7PressiometricalSoilType> {

		/** Type de sol Q1 : argiles - limons */
		ARGILE_LIMONS {
			// The label is looked up through Resource on every call, unlike the Comment constants,
			// which are fixed at class initialisation.
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				// Curves are shared between soil types: ARGILE_LIMONS and
				// SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE both map to Q1.
				// SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE and SABLES_GRAVES both map to Q2. CRAIE,
				// MARNE_ET_CALCAIRE_MARNEUX and ROCHE_ALTEREE_OU_FRAGMENTEE map to Q3, Q4 and Q5
				// in that order.
				return EC7PressiometricalCurve.Q1;
			}
		},

		/** Type de sol Q1 : solsintermÈdiaires ‡ tendance argileuse */
		SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_1b"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q1;
			}
		},

		/** Type de sol Q2: sols intermÈdiaires ‡ tendance sableuse */
		SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2b"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},

		/** Type de sol Q2: sables - graves */
		SABLES_GRAVES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_2"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q2;
			}
		},

		/** Type de sol Q3: craie */
		CRAIE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_3"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q3;
			}
		},

		/** Type de sol Q4: marne et calcaires marneux */
		MARNE_ET_CALCAIRE_MARNEUX {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_4"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q4;
			}
		},

		/** Type de sol Q5 : roche altÈrÈe ou fragmentÈe */
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_pressio_5"); //$NON-NLS-1$
			}

			@Override
			public EC7PressiometricalCurve getCurve() {
				return EC7PressiometricalCurve.Q5;
			}
		};

		/**
		 * RÈcupËre la courbe pressiomÈtrique associÈe au type de sol
		 *
		 *
		 * @return La courbe pressiomÈtrique associÈe au type de sol
		 */
		public abstract EC7PressiometricalCurve getCurve();
	}

	/** Les courbes pressiomÈtriques possibles */
	public enum EC7PressiometricalCurve {

		/** Courbe Q1 */
		Q1 {
			// Each curve is fully described by the three constants A, B and C. Q4 and Q5 share B =
			// 0.08 and C = 3.0 and differ only in A (0.008 against 0.01).
			@Override
			public String toString() {
				return "Q1"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.003;
			}

			@Override
			public double getB() {
				return 0.04;
			}

			@Override
			public double getC() {
				return 3.5;
			}
		},

		/** Courbe Q2 */
		Q2 {
			@Override
			public String toString() {
				return "Q2"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.01;
			}

			@Override
			public double getB() {
				return 0.06;
			}

			@Override
			public double getC() {
				return 1.2;
			}
		},

		/** Courbe Q3 */
		Q3 {
			@Override
			public String toString() {
				return "Q3"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.007;
			}

			@Override
			public double getB() {
				return 0.07;
			}

			@Override
			public double getC() {
				return 1.3;
			}
		},

		/** Courbe Q4 */
		Q4 {
			@Override
			public String toString() {
				return "Q4"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.008;
			}

			@Override
			public double getB() {
				return 0.08;
			}

			@Override
			public double getC() {
				return 3.0;
			}
		},

		/** Courbe Q5 */
		Q5 {
			@Override
			public String toString() {
				return "Q5"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.01;
			}

			@Override
			public double getB() {
				return 0.08;
			}

			@Override
			public double getC() {
				return 3.0;
			}
		};

		/**
		 * RÈcupè le A
		 *
		 * @return Le A
		 */
		public abstract double getA();

		/**
		 * RÈcupËre le B
		 *
		 * @return Le B
		 */
		public abstract double getB();

		/**
		 * RÈcupËre le C
		 *
		 * @return Le C
		 */
		public abstract double getC();
	}

	/** ClassiciaÈion possible pour les types de sol dans le diagramme pÈnÈtromÈtrique */
	public enum EC7PenetrometricalSoilType implements XMLExportableEnum<EC7PenetrometricalSoilType> {

		/** Type de sol Q1 : argiles, limons */
		ARGILE_LIMONS {
			// The penetrometric classification differs from the pressiometric one. Only
			// SABLES_GRAVES uses Q3, ARGILE_LIMONS uses Q1, and the other four types all use Q2.
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_1"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q1;
			}

			// kc minima per soil type: 0.3 for clays and silts, 0.2 for intermediate soils, 0.1
			// for sands and gravels. Chalk, marl and weathered rock share 0.15.
			@Override
			public double getKcMin() {
				return 0.3;
			}
		},

		/** Type de sol Q2 : solsintermÈdiaires */
		SOLS_INTERMEDIAIRES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_2"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.2;
			}
		},

		/** Type de sol Q3: sables - graves */
		SABLES_GRAVES {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_3"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q3;
			}

			@Override
			public double getKcMin() {
				return 0.1;
			}
		},

		/** Type de sol Q2: craie */
		CRAIE {
			// Chalk maps to curve Q2 here, while the pressiometric CRAIE maps to Q3, so each curve
			// must be chosen from the enum that matches the method.
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_4"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.15;
			}
		},

		/** Type de sol Q2: marne et calcaires marneux */
		MARNE_ET_CALCAIRE_MARNEUX {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_5"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.15;
			}
		},

		/** Type de sol Q2: roche altÈrÈe ou fragmentÈe */
		ROCHE_ALTEREE_OU_FRAGMENTEE {
			@Override
			public String toString() {
				return Resource.getLabel("ec7_type_sol_penetro_6"); //$NON-NLS-1$
			}

			@Override
			public EC7PenetrometricalCurve getCurve() {
				return EC7PenetrometricalCurve.Q2;
			}

			@Override
			public double getKcMin() {
				return 0.15;
			}
		};

		/**
		 * RÈcupËre la courbe pÈnÈtromÈtrique associÈe au type de sol
		 *
		 *
		 * @return La courbe pÈnÈtromÈtrique associÈe au type de sol
		 */
		public abstract EC7PenetrometricalCurve getCurve();

		/**
		 * RÈcupÈre la valeur minimale de kc associÈe au type de sol
		 *
		 * @return La valeur minimale de kc
		 */
		public abstract double getKcMin();
	}

	/** Les courbes pÈnÈtromÈtriques possibles */
	public enum EC7PenetrometricalCurve {

		/** Courbe Q1 */
		Q1 {
			// All three penetrometric curves share B = 0.1. They differ only in A (0.0018, 0.0015,
			// 0.0012) and C (0.4, 0.25, 0.15), and both values decrease from Q1 to Q3.
			@Override
			public String toString() {
				return "Q1"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.0018;
			}

			@Override
			public double getB() {
				return 0.1;
			}

			@Override
			public double getC() {
				return 0.4;
			}
		},

		/** Courbe Q2 */
		Q2 {
			@Override
			public String toString() {
				return "Q2"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.0015;
			}

			@Override
			public double getB() {
				return 0.1;
			}

			@Override
			public double getC() {
				return 0.25;
			}
		},

		/** Courbe Q3 */
		Q3 {
			@Override
			public String toString() {
				return "Q3"; //$NON-NLS-1$
			}

			@Override
			public double getA() {
				return 0.0012;
			}

			@Override
			public double getB() {
				return 0.1;
			}

			@Override
			public double getC() {
				return 0.15;
			}
		};

		/**
		 * RÈcupÈre le A
		 *
		 * @return Le A
		 */
		public abstract double getA();

		/**
		 * RÈcupÈre le B
		 *
		 * @return Le B
		 */
		public abstract double getB();

		/**
		 * RÈcupÈre le C
		 *
		 * @return Le C
		 */
		public abstract double getC();
	}

}
