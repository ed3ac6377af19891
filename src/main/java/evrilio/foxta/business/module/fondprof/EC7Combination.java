/*
 * Gives, for each of four EC7 combinations, a beta factor that depends on the toe flag and the
 * pile category, and a gamma factor that depends on whether the case is compression.
 */
package evrilio.foxta.business.module.fondprof;

//--------------------------------------------------------------------------------------------------------------------------------------------
public enum EC7Combination
{
	ELS_QP {
		@Override public String toString() {
			return "ELS-QP"; }

		// At the toe, beta falls to 0.5 only for categories _1 to _6 and _17 to _20; any other
		// category at the toe, and every case off the toe, gives 0.7.
		@Override public double getBeta(boolean toe, EC7PileCategory category) {
			if(toe) {
				if (category == EC7PileCategory._1 ||
						category == EC7PileCategory._2 ||
						category == EC7PileCategory._3 ||
						category == EC7PileCategory._4 ||
						category == EC7PileCategory._5 ||
						category == EC7PileCategory._6 ||
						category == EC7PileCategory._17 ||
						category == EC7PileCategory._18 ||
						category == EC7PileCategory._19 ||
						category == EC7PileCategory._20) {
					return 0.5; }

				return 0.7; }
			return 0.7; }

		// Compression gives 1.1, otherwise 1.5; e.g. getGamma(false) on ELS_QP returns 1.5.
		@Override public double getGamma(boolean compression) {
			return (compression ? 1.1 : 1.5); }
	},
	ELS_CARAC {
		@Override public String toString() {
			return "ELS-CARAC"; }

		// Uses the same beta rule as ELS_QP, so the two ELS combinations differ only in gamma.
		@Override public double getBeta(boolean toe, EC7PileCategory category) {
			if(toe) {
				if (category == EC7PileCategory._1 ||
						category == EC7PileCategory._2 ||
						category == EC7PileCategory._3 ||
						category == EC7PileCategory._4 ||
						category == EC7PileCategory._5 ||
						category == EC7PileCategory._6 ||
						category == EC7PileCategory._17 ||
						category == EC7PileCategory._18 ||
						category == EC7PileCategory._19 ||
						category == EC7PileCategory._20) {
					return 0.5; }

				return 0.7; }
			return 0.7; }

		@Override public double getGamma(boolean compression) {
			return (compression ? 0.9 : 1.1); }
	},
	ELU_FOND {
		@Override public String toString() {
			return "ELU-FOND"; }

		// Both ELU combinations ignore the toe flag and the category and return 1.
		@Override public double getBeta(boolean toe, EC7PileCategory category) {
			return 1; }

		@Override public double getGamma(boolean compression) {
			return (compression ? 1.1 : 1.15); }
	},
	ELU_ACC  {
		@Override public String toString() {
			return "ELU-ACC"; }

		@Override public double getBeta(boolean toe, EC7PileCategory category) {
			return 1; }

		@Override public double getGamma(boolean compression) {
			return (compression ? 1 : 1.05); }
	};

	public abstract double getBeta(final boolean toe, final EC7PileCategory category);

	public abstract double getGamma(final boolean compression);
}
