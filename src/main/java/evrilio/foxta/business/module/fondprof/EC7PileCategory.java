/*
 * Table of the twenty pile categories; each constant answers every method either with fixed values
 * or by calling another constant. The descriptive methods (pile class, label, abbreviation,
 * standard, chalk and length flags) return per-constant literals. The four ponderation methods
 * build CompletePonderation or PartialPonderation objects from EC7Combination's getBeta and
 * getGamma, or return Ponderation.ZERO. Only _1, _7, _10 and _17 give them bodies of their own;
 * every other constant forwards to one of these four. The six soil lookups map a pressiometric or
 * penetrometric soil type to a number or to shared Comment objects, falling back to NaN or an
 * empty array for any unmatched soil, null included.
 */
package evrilio.foxta.business.module.fondprof;

import evrilio.common.Resource;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.foxta.gui.GUIConstants;

/**
 * Les catÈgories de pieux possibles.
 * There are twenty categories, each overriding every method with its own tables. The
 * ponderation methods form chains: _2 to _7 use _1 for shaft factors; _8, _9, _11 to _14 and
 * _16 use _7; _15 and _17 use _10; _18 to _20 use _17. Editing a method at the head of a chain
 * changes every category below it.
 */
public enum EC7PileCategory implements XMLExportableEnum<EC7PileCategory> {
	/**
	 * Head of the first chain. Its four ponderation methods are the only ones that ask getBeta for
	 * _1. _2 to _6 call them directly, _7 calls its Qs and Qsk ones, and the categories that call
	 * _7 reach those two through it. Its QsMax, alpha and comment rows are its own, read by no
	 * other constant.
	 */
	_1 {
		@Override
		public String toString() {
			// toString gives the bare number for display, while name() stays "_1"; valueOf needs
			// the underscore form.
			return "1";
		}

		@Override
		public EC7PileClass getPileClass() {
			// _1 to _5, _17 and _18 all report pile class _1; the class number and the category
			// number do not follow each other.
			return EC7PileClass._1;
		}

		@Override
		public String getTechnicalImplementation() {
			// The text is fetched from Resource on every call under a key built from the category
			// number; nothing is cached in the constant.
			return Resource.getLabel("cat_1_ec7");
		}

		@Override
		public String getAbbreviation() {
			// A display string. Some categories pack several abbreviations into one string joined
			// by commas, e.g. _5 gives "FSR, FBR, PU".
			return "FS";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			// _1 to _6 return NF_EN_1536, _7 to _16 NF_EN_12699, and _17 to _20
			// NF_EN_1536_14199_12699.
			return EC7ReferenceStandard.NF_EN_1536;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			// Only _10, _15 and _17 to _20 answer false here; every other category answers true.
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			// True for _1, _2 and _5 only; every other category returns false.
			return true;
		}

		// Qs for _1 and, by forwarding, for every category except _10, _15 and _17 to _20. The
		// result is always a CompletePonderation built from getBeta(false, _1), a second factor
		// from a four-pair table, a third factor of 1.1, and getGamma called with pressions.
		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// pressions selects both the gamma and the pair of second factors. Within each branch
			// elancement chooses the pair and ancrageCraie chooses the member. Trace: pressions
			// false, elancement true, ancrageCraie true gives CompletePonderation(getBeta(false,
			// _1), 1.7, 1.1, getGamma(false)).
			if (pressions) {
				// With pressions true the second factor is 1.4 or 1.15 when elancement holds, and
				// 1.45 or 1.18 otherwise. The first of each pair applies when ancrageCraie is
				// true.
				if (elancement)
					return new CompletePonderation(combinaison.getBeta(
							false, _1), ancrageCraie ? 1.4 : 1.15, 1.1,
							combinaison.getGamma(true));
				else
					return new CompletePonderation(combinaison.getBeta(
							false, _1), ancrageCraie ? 1.45 : 1.18, 1.1,
							combinaison.getGamma(true));
			} else {
				// The pressions-false pairs are larger: 1.7 or 1.4 with elancement, 1.75 or 1.45
				// without, and gamma is asked with false.
				if (elancement)
					return new CompletePonderation(combinaison.getBeta(
							false, _1), ancrageCraie ? 1.7 : 1.4, 1.1,
							combinaison.getGamma(false));
				else
					return new CompletePonderation(combinaison.getBeta(
							false, _1), ancrageCraie ? 1.75 : 1.45,
							1.1, combinaison.getGamma(false));
			}
		}

		// Always a PartialPonderation, never ZERO, even when pressions is false. The two cases
		// differ only in the gamma, which receives pressions as given. _2 to _7 and the categories
		// forwarding to _7 all end here.
		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return new PartialPonderation(combinaison.getBeta(false, _1),
					combinaison.getGamma(pressions));
		}

		// Qp reuses the pressions-true table of Qs but takes getBeta(true, _1). With pressions
		// false it gives Ponderation.ZERO whatever the other flags.
		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// The braces decide the pairing, whatever the indentation suggests: the first else
			// belongs to if (elancement) and the last one to if (pressions). Trace: pressions
			// true, elancement false, ancrageCraie true gives CompletePonderation(getBeta(true,
			// _1), 1.45, 1.1, getGamma(true)).
			if (pressions) {
				if (elancement)
					return new CompletePonderation(combinaison.getBeta(
							true, _1), ancrageCraie ? 1.4 : 1.15, 1.1,
							combinaison.getGamma(true));
			else
				return new CompletePonderation(combinaison.getBeta(
							true, _1), ancrageCraie ? 1.45 : 1.18, 1.1,
							combinaison.getGamma(true));
			} else
				return Ponderation.ZERO;
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// ZERO when pressions is false. Otherwise it mirrors Qsk, with getBeta(true, _1) in
			// place of the shaft beta and getGamma(true).
			if (pressions)
				return new PartialPonderation(combinaison.getBeta(true, _1),
						combinaison.getGamma(true));
			else
				return Ponderation.ZERO;
		}

		// Pressiometric Qs cap for _1. ARGILE_LIMONS and both SOLS_INTERMEDIAIRES tendencies share
		// one row here, so TENDANCE_SABLEUSE takes the clay value, not the sand one.
		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 200;
			// Reached by any soil type none of the tests matches, a null argument included, since
			// null == constant is simply false. NaN then marks the missing value; it can be
			// detected only with Double.isNaN, never with ==.
			return Double.NaN;
		}

		// Alpha groups soils differently from getQsMax: TENDANCE_SABLEUSE goes with SABLES_GRAVES
		// here (1.0), while getQsMax put it with clay (90). The same split holds in every
		// category, so the two lookups for one soil do not read the same row.
		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.1;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.0;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 1.8;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.5;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.6;
			// Same NaN fallback as getQsMax for an unmatched or null soil.
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// Each matched soil gets a fresh one-element array holding the shared
			// COMMENT_PRESSIOMETRICAL_SHARP_SHARP. A caller may change the array but always sees
			// the same Comment object. The COMMENT_ fields are declared after the constants;
			// reading them in a method body is legal because the body runs only once the enum
			// class is initialized.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			// Unmatched or null soil: an empty array, never null, so callers can loop over the
			// result without a null check.
			return new Comment[0];
		}

		// The penetrometric enum has a single SOLS_INTERMEDIAIRES constant, so there is no
		// tendency split here. The caps repeat the pressiometric ones of the same category,
		// intermediate soils taking the fine-soil value.
		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 200;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// The penetrometric alphas for _1 are lower than the pressiometric ones for the same
			// soil, e.g. clay 0.55 here against 1.1 above. The two tables are independent; neither
			// is computed from the other.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.55;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.65;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 0.7;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.8;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.4;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.5;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// COMMENT_PENETROMETRICAL_SHARP_SHARP is the same object as the pressiometric field,
			// so both soil families show identical text.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			return new Comment[0];
		}
	},
	/**
	 * Same pile class, standard and flags as _1, with its own label and abbreviation. All four
	 * ponderations are _1's. Its QsMax and comment rows equal _1's; only the alpha rows differ.
	 */
	_2 {
		@Override
		public String toString() {
			return "2";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._1;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_2_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "FB";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return true;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Forwarding keeps the beta keyed on _1: EC7Combination is asked for _1's shaft beta,
			// not _2's.
			return _1.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Qsk comes from _1 too: a PartialPonderation for either value of pressions.
			return _1.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qp from _1: ZERO when pressions is false, otherwise _1's point table with
			// getBeta(true, _1).
			return _1.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Qpk from _1: ZERO when pressions is false.
			return _1.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 200;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha differs from _1 only for the two lightest rows: clay-like soils get 1.25
			// (against 1.1) and sand-like soils 1.4 (against 1.0). Chalk, marl and rock keep _1's
			// values.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.25;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.4;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 1.8;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.5;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.6;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// Same SHARP_SHARP note for every soil as _1.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps identical to _1: 90 for the three soft soils, 200 for chalk and
			// rock, 170 for marl.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 200;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: clay 0.65, intermediate 0.8, sand 1.0, all higher than _1's
			// 0.55, 0.65 and 0.7. The three hard soils match _1.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.65;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.8;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 1.0;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.8;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.4;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.5;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// Same penetrometric note as _1 for every soil.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			return new Comment[0];
		}
	},
	/**
	 * Differs from _2 in four ways: long piles are refused, the caps are lower,
	 * ROCHE_ALTEREE_OU_FRAGMENTEE has no value, and no comment is ever returned. Its ponderations
	 * still come from _1.
	 */
	_3 {
		@Override
		public String toString() {
			return "3";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._1;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_3_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "FTP";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _1.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Qsk from _1, so a PartialPonderation with _1's shaft beta.
			return _1.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _1.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Qpk from _1, ZERO when pressions is false.
			return _1.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils, sand and chalk all cap at 50 and marl at 90. The explicit rock test
			// returns NaN, the same result as the fallback, so rock has no value for this
			// category.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 50;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 50;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha: 0.7 for the clay-like row, 0.6 for the sand-like row, chalk 0.5, marl 0.9,
			// rock NaN. The sandy intermediate soil therefore gets cap 50 and alpha 0.6.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 0.7;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 0.6;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 0.5;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.9;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// Every branch and the fallback return an empty array: this category attaches no
			// comment to any soil, and the tests only keep the shape shared with the other
			// constants.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[0];
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps equal the pressiometric ones: 50 for the first four soils tested,
			// 90 for marl, NaN for rock.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha, in the order tested: 0.35, 0.4, 0.4, 0.25, 0.85, NaN. Chalk is
			// the lowest here, unlike the pressiometric table, where sand is.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.35;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.4;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 0.4;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.25;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.85;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// Empty for every soil, as in the pressiometric method.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[0];
			return new Comment[0];
		}
	},
	/**
	 * Like _3: no long piles, no comments, rock NaN. It differs in using _2's alphas for fine and
	 * sandy soils and in raising the chalk cap to 170. Ponderations from _1.
	 */
	_4 {
		@Override
		public String toString() {
			return "4";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._1;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_4_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "FTR";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _1.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _1.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _1.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _1.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Chalk and marl share 170 here, whereas _1 and _2 give chalk 200 and marl 170; rock
			// has no value.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 170;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.25 for the clay-like row, 1.4 sand-like, 1.7 chalk, 1.4 marl, NaN rock. For
			// SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE this gives cap 90 from the clay row and alpha
			// 1.4 from the sand row.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.25;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.4;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 1.7;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.4;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[0];
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps follow the pressiometric ones: 90 for the three soft soils, 170
			// for chalk and marl, NaN for rock.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.65, 0.8 and 1.0 for the soft soils as in _2, then chalk 0.75,
			// marl 1.3, rock NaN.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.65;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.8;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 1.0;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.75;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.3;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// No comment for any soil, as in the pressiometric method.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[0];
			return new Comment[0];
		}
	},
	/**
	 * Has values only for fine soils: QsMax and alpha are NaN for sand, chalk, marl and rock in
	 * both soil families. Its comments still return SHARP_SHARP for every soil. Long piles are
	 * allowed, as for _1 and _2.
	 */
	_5 {
		@Override
		public String toString() {
			return "5";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._1;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_5_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "FSR, FBR, PU";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return true;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs from _1, with _1's shaft beta.
			return _1.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _1.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _1.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _1.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Only the three fine rows get 90; SABLES_GRAVES and every harder soil give NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.3 for clay-like soils and NaN otherwise. The sandy intermediate soil gets
			// cap 90 through the clay row in getQsMax but falls in the sand row here, so its alpha
			// is NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.3;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// The comments do not follow the NaN rows: every listed soil, including those with no
			// cap, receives the SHARP_SHARP note.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_SHARP_SHARP };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric: ARGILE_LIMONS and SOLS_INTERMEDIAIRES both get 90; sand and every
			// harder soil give NaN.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Alpha 0.7 for clay and 0.85 for intermediate soils. The penetrometric family keeps
			// intermediate soils as one row, so unlike the pressiometric case they have both a cap
			// and an alpha.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.7;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.85;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// SHARP_SHARP for every penetrometric soil as well, NaN rows included.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_SHARP_SHARP };
			return new Comment[0];
		}
	},
	/**
	 * The only category in pile class _2. Ponderations from _1. Every soil has values in both
	 * tables, and each gets its own COMMENT_CATEGORY_6 note.
	 */
	_6 {
		@Override
		public String toString() {
			return "6";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._2;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_6_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "FTC, FTCD";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _1.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _1.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _1.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _1.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		// Sand rises to 170, and chalk, marl and rock to 200, so every soil row has a value; only
		// an unmatched or null soil gives NaN.
		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 170;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 200;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 200;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.5, 1.8, 2.1, 1.6, 1.6. Chalk at 2.1 is the highest alpha among _1 to _6.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.5;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.8;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 2.1;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.6;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.6;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// Each soil gets a one-element array with the shared COMMENT_CATEGORY_6, in place of
			// the SHARP_SHARP note of _1, _2 and _5.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_6 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 90 for clay and intermediate soils, 170 for sand, 200 for chalk,
			// marl and rock.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 200;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha, in the order tested: 0.75, 0.9, 1.25, 0.95, 1.5, 1.5.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.75;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.9;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 1.25;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.95;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.5;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.5;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// COMMENT_CATEGORY_6 for every penetrometric soil too.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_6 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_6 };
			return new Comment[0];
		}
	},
	/**
	 * Head of the second chain: the only category whose Qp and Qpk use getBeta(true, _7), while
	 * its Qs and Qsk stay _1's. _8, _9, _11 to _14 and _16 forward here, so for them Qs carries
	 * _1's beta and Qp carries _7's. It is the first category under NF_EN_12699, in pile class _3.
	 */
	_7 {
		@Override
		public String toString() {
			return "7";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._3;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_7_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "VM";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs forwards straight to _1: getBeta(false, _1) and _1's four-pair table.
			return _1.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Qsk from _1: a PartialPonderation with _1's shaft beta.
			return _1.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// With pressions true it rebuilds _1's table (1.4 or 1.15, or 1.45 or 1.18, then 1.1)
			// but asks for _7's beta. Trace: pressions true, elancement false, ancrageCraie false
			// gives CompletePonderation(getBeta(true, _7), 1.18, 1.1, getGamma(true)).
			if (pressions) {
				// Same nesting as in _1: the braces tie the first else to if (elancement). The
				// outer else forwards to _1, whose pressions-false branch is Ponderation.ZERO, so
				// the result is ZERO then.
				if (elancement)
					return new CompletePonderation(combinaison.getBeta(
							true, _7), ancrageCraie ? 1.4 : 1.15, 1.1,
							combinaison.getGamma(true));
			else
				return new CompletePonderation(combinaison.getBeta(
							true, _7), ancrageCraie ? 1.45 : 1.18, 1.1,
							combinaison.getGamma(true));
			} else
				return _1.getPonderationOnQp(pressions, elancement,
						ancrageCraie, constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Qpk mirrors Qp: with pressions true, a PartialPonderation with _7's point beta and
			// getGamma(true); otherwise _1's answer, which is ZERO.
			if (pressions)
				return new PartialPonderation(combinaison.getBeta(true, _7),
						combinaison.getGamma(true));
			else
				return _1.getPonderationOnQpk(pressions, epreuvesChargement,
						combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils 130, sand 200, chalk and marl 170, rock NaN. Fine soils and sand are
			// capped above _1's values.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 130;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 200;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 170;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.9, 2.1, 1.7, 1.7, NaN. The sandy intermediate soil follows sand for alpha
			// (2.1) but clay for the cap (130).
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.9;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 2.1;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 1.7;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.7;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// The own note COMMENT_CATEGORY_7 goes to every soil, rock included, although rock's
			// cap and alpha are NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_7 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 130 for clay and intermediate soils, 200 for sand, 170 for chalk
			// and marl, NaN for rock.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 130;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 130;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.95, 1.15, 1.45, 0.75, 1.6, NaN.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.95;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 1.15;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 1.45;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.75;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.6;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// COMMENT_CATEGORY_7 for every penetrometric soil too.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_7 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_7 };
			return new Comment[0];
		}
	},
	/**
	 * Forwards all four ponderations to _7, so Qs and Qsk end in _1 while Qp and Qpk use _7's
	 * point beta. Its tables are low (caps 50 or 90, rock NaN) and it returns no comment.
	 */
	_8 {
		@Override
		public String toString() {
			return "8";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._3;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_8_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "VT";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Two hops, _8 to _7 to _1; the beta comes from getBeta(false, _1).
			return _7.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Via _7: with pressions true, getBeta(true, _7) and _7's table; with false, ZERO from
			// _1.
			return _7.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils 50; sand, chalk and marl 90; rock NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 50;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 0.6 for both the clay-like and sand-like rows, so the row split does not
			// change the result here; chalk 1.0, marl 0.7, rock NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 0.6;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 0.6;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 1.0;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.7;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[0];
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[0];
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 50 for clay and intermediate soils, 90 for sand, chalk and marl,
			// NaN for rock.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha rises steadily from clay 0.3 through 0.35, 0.4 and 0.45 to marl
			// 0.65; rock NaN.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.3;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.35;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 0.4;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.45;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.65;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// Empty for every penetrometric soil.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[0];
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[0];
			return new Comment[0];
		}
	},
	/**
	 * Pile class _4, ponderations from _7. Every soil in both families gets
	 * COMMENT_PRESSIOMETRICAL_STAR_STAR or its penetrometric alias, alone; _11 and _12 share this
	 * pattern.
	 */
	_9 {
		@Override
		public String toString() {
			return "9";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._4;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_9_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "BPF, BPR";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs through _7 to _1: _1's beta and table.
			return _7.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qp through _7: _7's point beta with pressions true, ZERO otherwise.
			return _7.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils and sand share 130, chalk and marl 90, rock NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 130;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 130;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.1, 1.4, 1.0, 0.9, NaN. The sandy intermediate soil gets cap 130 and alpha
			// 1.4.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.1;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.4;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 1.0;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.9;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// The STAR_STAR note for every soil, each call in a new array.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 130 for the three soft soils, 90 for chalk and marl, NaN for
			// rock.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 130;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 130;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 130;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.55, 0.65, 1.0, 0.45, 0.85, NaN.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.55;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.65;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 1.0;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.45;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.85;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// The penetrometric STAR_STAR alias is the same Comment object as the pressiometric
			// one.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			return new Comment[0];
		}
	},
	/**
	 * Head of the third chain. _15 and _17 use it for Qs and Qsk, and through _17 so do _18 to
	 * _20; _15 also uses it for Qp and Qpk. Its factors ignore elancement and ancrageCraie: every
	 * branch uses 2.0 and 1.1. Chalk anchoring and long piles are both refused.
	 */
	_10 {
		@Override
		public String toString() {
			return "10";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._4;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_10_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "BE";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return false;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Both elancement branches build the same object, so only pressions matters, and only
			// through the gamma. Trace: pressions true gives CompletePonderation(getBeta(false,
			// _10), 2.0, 1.1, getGamma(true)) for any elancement and ancrageCraie.
			if (pressions) {
				if (elancement)
					return new CompletePonderation(combinaison.getBeta(
							false, _10), 2.0, 1.1,
							combinaison.getGamma(true));
				else
					return new CompletePonderation(combinaison.getBeta(
							false, _10), 2.0, 1.1,
							combinaison.getGamma(true));
			} else {
				// With pressions false the factors stay 2.0 and 1.1 and only the gamma changes to
				// getGamma(false), whereas _1's second factor grows for this case.
				if (elancement)
					return new CompletePonderation(combinaison.getBeta(
							false, _10), 2.0, 1.1, combinaison.getGamma(false));
				else
					return new CompletePonderation(combinaison.getBeta(
							false, _10), 2.0,
							1.1, combinaison.getGamma(false));
			}
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Never ZERO: a PartialPonderation with _10's shaft beta and the gamma for pressions.
			// This holds for _10, _15 and, through _17, for _18 to _20.
			return new PartialPonderation(combinaison.getBeta(false, _10),
					combinaison.getGamma(pressions));
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Same factors as Qs but with getBeta(true, _10); ZERO when pressions is false. This
			// serves _10 and _15.
			if (pressions) {
				if (elancement)
					return new CompletePonderation(combinaison.getBeta(
							true, _10), 2.0, 1.1,
							combinaison.getGamma(true));
				else
					return new CompletePonderation(combinaison.getBeta(
							true, _10), 2.0, 1.1,
							combinaison.getGamma(true));
			} else
				return Ponderation.ZERO;
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// ZERO when pressions is false; otherwise PartialPonderation(getBeta(true, _10),
			// getGamma(true)).
			if (pressions)
				return new PartialPonderation(combinaison.getBeta(true,
						_10), combinaison.getGamma(true));
			else
				return Ponderation.ZERO;
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Caps: fine soils 170, sand 260, chalk and marl 200, rock NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 170;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 260;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 200;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 2.0, 2.1, 1.9, 1.6, NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 2.0;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 2.1;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 1.9;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.6;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// Two comments per soil, STAR_STAR first and COMMENT_CATEGORY_10_15_19_20 second. Rock
			// gets the same pair although its values are NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 170 for clay and intermediate soils, 260 for sand, 200 for chalk
			// and marl, NaN for rock.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 170;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 260;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 1.0, 1.2, 1.45, 0.85, 1.5, NaN.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 1.0;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 1.2;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 1.45;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.85;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.5;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// The same two notes, in the same order, for each penetrometric soil.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}
	},
	/**
	 * Pile class _4, ponderations from _7. It is one of the nine categories for which
	 * isStructuralResistanceCheckPossible answers true.
	 */
	_11 {
		@Override
		public String toString() {
			return "11";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._4;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_11_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "BM";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs through _7 to _1.
			return _7.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _7.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Chalk has the highest cap here at 260, above sand (130) and marl (200); fine soils
			// 90, rock NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 130;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 260;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 200;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.2, 1.4, 2.1, 1.0, NaN; chalk leads again.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.2;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.4;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 2.1;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.0;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 90, 90, 130, 260, 200, NaN, chalk again highest.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 130;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 260;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.6, 0.7, 1.0, 0.95, 0.95, NaN.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.6;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.7;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 1.0;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.95;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.95;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// STAR_STAR alias for every penetrometric soil.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			return new Comment[0];
		}
	},
	/**
	 * Pile class _4, ponderations from _7, STAR_STAR comments. Chalk gets only a cap of 50 and a
	 * pressiometric alpha of 0.4.
	 */
	_12 {
		@Override
		public String toString() {
			return "12";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._4;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_12_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "BAF";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _7.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _7.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils, sand and marl 90; chalk 50; rock NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 0.8, 1.2, 0.4, 0.9, NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 0.8;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.2;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 0.4;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.9;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 90 for every soil but chalk (50) and rock (NaN).
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.4, 0.5, 0.85, 0.2, 0.85, NaN; chalk drops to 0.2.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.4;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.5;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 0.85;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.2;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.85;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR };
			return new Comment[0];
		}
	},
	/**
	 * The only category in pile class _5; ponderations from _7. Unlike _7 to _12 it has a value
	 * for ROCHE_ALTEREE_OU_FRAGMENTEE. Each soil gets two comments, STAR_STAR then SHARP.
	 */
	_13 {
		@Override
		public String toString() {
			return "13";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._5;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_13_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "BAO";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs through _7 to _1.
			return _7.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _7.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils 90, sand and chalk 50, marl and rock 90.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 50;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 90;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.2, 0.7, 0.5, 1.0, 1.0. The sandy intermediate soil gets cap 90 from the clay
			// row and alpha 0.7 from the sand row.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.2;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 0.7;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 0.5;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.0;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.0;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// Two-element arrays, COMMENT_PRESSIOMETRICAL_STAR_STAR then
			// COMMENT_PRESSIOMETRICAL_SHARP, the same pair for every soil.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 90, 90, 50, 50, 90, 90.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 90;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.6, 0.7, 0.5, 0.25, 0.95, 0.95.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.6;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.7;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 0.5;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.25;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.95;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 0.95;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// The same two notes through their penetrometric aliases.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			return new Comment[0];
		}
	},
	/**
	 * Pile class _6, ponderations from _7, the same two-comment pattern as _13. Its caps follow
	 * _13 except sand, which rises to 130.
	 */
	_14 {
		@Override
		public String toString() {
			return "14";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._6;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_14_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "HB";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs through _7 to _1.
			return _7.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _7.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils 90, sand 130, chalk 50, marl and rock 90.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 130;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 90;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 1.1, 1.0, 0.4, 1.0, 0.9.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 1.1;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 1.0;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 0.4;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.0;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 0.9;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 90, 90, 130, 50, 90, 90.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 130;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 90;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.55, 0.65, 0.7, 0.2, 0.95, 0.85.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.55;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.65;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 0.7;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.2;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 0.95;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 0.85;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			return new Comment[0];
		}
	},
	/**
	 * Pile class _6 like _14, but all four ponderations come from _10 (factors 2.0 and 1.1, _10's
	 * betas), and chalk anchoring is refused. Its number tables are identical to _19's; its
	 * comments add STAR_STAR in front.
	 */
	_15 {
		@Override
		public String toString() {
			return "15";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._6;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_15_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "HBi";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return false;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// One hop to _10, so the beta comes from getBeta(false, _10), not from _15.
			return _10.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _10.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qp from _10: ZERO when pressions is false, otherwise getBeta(true, _10) with 2.0 and
			// 1.1.
			return _10.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _10.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Fine soils 200, sand 380, chalk, marl and rock 320; every soil has a value.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 200;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 380;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 320;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 320;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 320;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 2.7, 2.9, 2.4, 2.4, 2.4.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 2.7;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 2.9;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 2.4;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 2.4;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 2.4;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// The same two notes as _10: STAR_STAR, then COMMENT_CATEGORY_10_15_19_20.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 200, 200, 380, 320, 320, 320.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 380;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 320;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 320;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 320;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 1.35, 1.6, 2.0, 1.1, 2.25, 2.25.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 1.35;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 1.6;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 2.0;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 1.1;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 2.25;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 2.25;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}
	},
	/**
	 * The only category in pile class _7. Ponderations from _7. Its caps and two-comment pattern
	 * match _13; its alphas are its own.
	 */
	_16 {
		@Override
		public String toString() {
			return "16";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._7;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_16_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "PP";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return true;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs through _7 to _1.
			return _7.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			return _7.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _7.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Same caps as _13: fine soils 90, sand and chalk 50, marl and rock 90.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 90;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 50;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 90;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 0.9, 0.8, 0.4, 1.2, 1.2.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 0.9;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 0.8;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 0.4;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.2;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.2;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PRESSIOMETRICAL_STAR_STAR,
						COMMENT_PRESSIOMETRICAL_SHARP };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 50;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 90;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 90;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 0.45, 0.55, 0.55, 0.20, 1.25, 1.15.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 0.45;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 0.55;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 0.55;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 0.20;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 1.25;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 1.15;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_PENETROMETRICAL_STAR_STAR,
						COMMENT_PENETROMETRICAL_SHARP };
			return new Comment[0];
		}
	},
	/**
	 * Head of the last chain; _18 to _20 forward here. Qs and Qsk come from _10, while Qp and Qpk
	 * are always ZERO, whatever the flags. Its own tables hold no number: every cap and alpha is
	 * NaN, and every soil gets COMMENT_CATEGORY_17_18.
	 */
	_17 {
		@Override
		public String toString() {
			return "17";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._1;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_17_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "M1";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536_14199_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return false;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Shaft ponderation from _10: CompletePonderation(getBeta(false, _10), 2.0, 1.1,
			// gamma), shared by _17 to _20.
			return _10.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _10.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// ZERO for every input, without consulting the combination.
			return Ponderation.ZERO;
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			// Also ZERO unconditionally; _18 to _20 inherit this through forwarding.
			return Ponderation.ZERO;
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Every row is NaN, so this category never supplies a cap.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha is NaN for every soil as well.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// Each soil still gets the COMMENT_CATEGORY_17_18 note, the only per-soil answer of
			// this category that is neither empty nor NaN.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps and alphas are NaN for every soil too.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			return new Comment[0];
		}
	},
	/**
	 * Returns the same values as _17 everywhere except toString, label and abbreviation. Its
	 * ponderations forward to _17, its tables are all NaN, and its comments are
	 * COMMENT_CATEGORY_17_18. Unlike _17, isStructuralResistanceCheckPossible answers false for
	 * it.
	 */
	_18 {
		@Override
		public String toString() {
			return "18";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._1;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_18_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "M2";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536_14199_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return false;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Two hops, _18 to _17 to _10; the beta is _10's.
			return _17.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _17.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Via _17: always ZERO.
			return _17.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _17.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// NaN for every soil, as in _17.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// COMMENT_CATEGORY_17_18 for every soil, as in _17.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return Double.NaN;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return Double.NaN;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_17_18 };
			return new Comment[0];
		}
	},
	/**
	 * Pile class _8, shared with _20. Ponderations from _17, so Qs ends in _10 and Qp is ZERO. Its
	 * number tables equal _15's, but its comment is COMMENT_CATEGORY_10_15_19_20 alone.
	 */
	_19 {
		@Override
		public String toString() {
			return "19";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._8;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_19_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "PIGU, MIGU";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536_14199_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return false;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Three hops: _19 to _17 to _10.
			return _17.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _17.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// ZERO through _17, even though this category has caps and alphas for every soil.
			return _17.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _17.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Caps equal to _15's: 200, 380, 320, 320, 320.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 200;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 380;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 320;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 320;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 320;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha equal to _15's: 2.7, 2.9, 2.4, 2.4, 2.4.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 2.7;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 2.9;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 2.4;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 2.4;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 2.4;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			// One comment per soil, the shared COMMENT_CATEGORY_10_15_19_20, without the STAR_STAR
			// note that _10 and _15 put before it.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 200, 200, 380, 320, 320, 320, as for _15.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 380;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 320;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 320;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 320;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 1.35, 1.6, 2.0, 1.1, 2.25, 2.25, as for _15.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 1.35;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 1.6;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 2.0;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 1.1;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 2.25;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 2.25;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}
	},
	/**
	 * Like _19 in class, standard, flags and ponderations, and its comment pattern is the same.
	 * Its tables hold the largest numbers in the enum.
	 */
	_20 {
		@Override
		public String toString() {
			return "20";
		}

		@Override
		public EC7PileClass getPileClass() {
			return EC7PileClass._8;
		}

		@Override
		public String getTechnicalImplementation() {
			return Resource.getLabel("cat_20_ec7");
		}

		@Override
		public String getAbbreviation() {
			return "PIRS, MIRS";
		}

		@Override
		public EC7ReferenceStandard getReferenceStandard() {
			return EC7ReferenceStandard.NF_EN_1536_14199_12699;
		}

		@Override
		public boolean isAnchorInChalkPossible() {
			return false;
		}

		@Override
		public boolean isLengthyPilePossible() {
			return false;
		}

		@Override
		public Ponderation getPonderationOnQs(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Qs through _17 to _10.
			return _17.getPonderationOnQs(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQsk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _17.getPonderationOnQsk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public Ponderation getPonderationOnQp(boolean pressions,
				boolean elancement, boolean ancrageCraie,
				boolean constructionSoigneuse, EC7Combination combinaison) {
			// Through _17: always ZERO.
			return _17.getPonderationOnQp(pressions, elancement, ancrageCraie,
					constructionSoigneuse, combinaison);
		}

		@Override
		public Ponderation getPonderationOnQpk(boolean pressions,
				boolean epreuvesChargement, EC7Combination combinaison) {
			return _17.getPonderationOnQpk(pressions, epreuvesChargement,
					combinaison);
		}

		@Override
		public double getQsMax(EC7PressiometricalSoilType sol) {
			// Caps 200 for fine soils, 440 for sand, chalk and marl, and 500 for rock, the largest
			// cap any category returns.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 200;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES)
				return 440;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 440;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 440;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 500;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(EC7PressiometricalSoilType sol) {
			// Alpha 3.4, 3.8, 3.1, 3.1, 3.1; 3.8 for the sand-like row is the largest alpha in the
			// enum.
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return 3.4;
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return 3.8;
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return 3.1;
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 3.1;
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 3.1;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PressiometricalSoilType sol) {
			if (sol == EC7PressiometricalSoilType.ARGILE_LIMONS
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_ARGILEUSE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.SABLES_GRAVES
					|| sol == EC7PressiometricalSoilType.SOLS_INTERMEDIAIRES_TENDANCE_SABLEUSE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PressiometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}

		@Override
		public double getQsMax(EC7PenetrometricalSoilType sol) {
			// Penetrometric caps: 200, 200, 440, 440, 440, 500.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 200;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 440;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 440;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 440;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 500;
			return Double.NaN;
		}

		@Override
		public double getAlphaPs(
				EC7PenetrometricalSoilType sol) {
			// Penetrometric alpha: 1.7, 2.05, 2.65, 1.4, 2.9, 2.9.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return 1.7;
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return 2.05;
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return 2.65;
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return 1.4;
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return 2.9;
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return 2.9;
			return Double.NaN;
		}

		@Override
		public Comment[] getQslComments(
				EC7PenetrometricalSoilType sol) {
			// COMMENT_CATEGORY_10_15_19_20 alone for every penetrometric soil, as in _19.
			if (sol == EC7PenetrometricalSoilType.ARGILE_LIMONS)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SOLS_INTERMEDIAIRES)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.SABLES_GRAVES)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.CRAIE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.MARNE_ET_CALCAIRE_MARNEUX)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			else if (sol == EC7PenetrometricalSoilType.ROCHE_ALTEREE_OU_FRAGMENTEE)
				return new Comment[] { COMMENT_CATEGORY_10_15_19_20 };
			return new Comment[0];
		}
	};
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
	private static final Comment COMMENT_PENETROMETRICAL_STAR_STAR = EC7PileCategory.COMMENT_PRESSIOMETRICAL_STAR_STAR;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique des pieux# */
	private static final Comment COMMENT_PENETROMETRICAL_SHARP = EC7PileCategory.COMMENT_PRESSIOMETRICAL_SHARP;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique des pieux## */
	private static final Comment COMMENT_PENETROMETRICAL_SHARP_SHARP = EC7PileCategory.COMMENT_PRESSIOMETRICAL_SHARP_SHARP;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique A */
	private static final Comment COMMENT_PENETROMETRICAL_A = EC7PileCategory.COMMENT_PRESSIOMETRICAL_A;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique B */
	private static final Comment COMMENT_PENETROMETRICAL_B = EC7PileCategory.COMMENT_PRESSIOMETRICAL_B;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique C */
	private static final Comment COMMENT_PENETROMETRICAL_C = EC7PileCategory.COMMENT_PRESSIOMETRICAL_C;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique D */
	private static final Comment COMMENT_PENETROMETRICAL_D = EC7PileCategory.COMMENT_PRESSIOMETRICAL_D;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique E */
	private static final Comment COMMENT_PENETROMETRICAL_E = EC7PileCategory.COMMENT_PRESSIOMETRICAL_E;

	/** Commentaire pour une mÈthode pÈnÈtromÈtrique : identique au cas pressiomÈtrique F */
	private static final Comment COMMENT_PENETROMETRICAL_F = EC7PileCategory.COMMENT_PRESSIOMETRICAL_F;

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

	/**
	 * Indique si la vérification de la résistance structurale est possible pour cette catégorie :
	 * seules les catégories pour lesquelles cmax, k1 et k2 sont définis (1 à 7, 11 et 17) la
	 * permettent.
	 *
	 * @return <code>true</code> si elle est possible, <code>false</code> sinon
	 */
	public boolean isStructuralResistanceCheckPossible() {
		// Enum constants are singletons, so == is an exact test. Trace: _10 matches none of the
		// nine comparisons and returns false; _11 matches the eighth and returns true. A constant
		// added to the enum returns false until it is named here.
		return this == _1 || this == _2 || this == _3 || this == _4 || this == _5 || this == _6 || this == _7
				|| this == _11 || this == _17;
	}
}
