/*
 * Decodes a results file into a node count, ten scalar values and one or more per-load series of
 * six columns. The constructor picks one of two layouts from the variant. The single-load layout
 * has header lines for the scalars and one table. The multi-load layout has rows that carry a
 * seventh column naming the HeadLoadResult they belong to. All parsing happens in the constructor;
 * the index-free getters read the first result, the indexed ones any result, each as a primitive
 * array in file order.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;

public class PiecoefSCIDecoder extends Decoder {

	/**
	 * First integer of the first line; in the multi-load layout the second integer on that line is
	 * matched but not stored.
	 */
	private final int nodesCount;
	private final double T0;
	private final double M0;
	private final double Tt;
	private final double Mt;
	private final double FCR;
	private final double FCU;
	private final double R1;
	private final double R2;
	private final double R3;

	/**
	 * One entry per head load, in order of first appearance; the single-load layout always stores
	 * exactly one, possibly with empty series.
	 */
	private final List2<HeadLoadResult> headLoadResults = new SmartList<HeadLoadResult>();

	public PiecoefSCIDecoder(InputStream is, PiecoefVariant piecoefVariant) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(is));

		String s;
		Pattern p;
		Matcher m;

		// The multi-load layout is chosen when the variant itself asks for multiple head loads, or
		// when its interaction diagram manager is enabled and reports it can optimize with
		// multiple head loads.
		boolean multipleHeadLoads = piecoefVariant.isMultipleHeadLoads()
				|| (piecoefVariant.getInteractionDiagramManager().isEnabled() && piecoefVariant.getInteractionDiagramManager()
						.canOptimizeWithMultipleHeadLoad());
		if (!multipleHeadLoads) {
			// An absent or empty line is rejected before any pattern is tried; the exception
			// carries the line, which is null at end of stream.
			if ((s = br.readLine()) == null || s.isEmpty())
				throw new DecodingException("impossible de lire le nombre de noeuds", s);

			p = Pattern.compile("\\s*(\\d+)\\s*");
			m = p.matcher(s);
			if (m.matches())
				nodesCount = smartParseInteger(m.group(1));
			else
				throw new DecodingException("impossible d'identifier le nombre de noeuds", s);

			if ((s = br.readLine()) == null || s.isEmpty())
				throw new DecodingException("impossible de lire les infos sur la 2e ligne", s);

			// Six columns are required. Each token takes an optional sign, digits with '.' or ','
			// as separator (so "3", "3.", ",5" and "1,2e-3" all match), an optional E/e exponent,
			// or else Infinity, NaN, "#VALUE!" or a run of asterisks; smartParseDouble turns the
			// token into a double.
			p = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(s);
			if (m.matches()) {
				T0 = smartParseDouble(m.group(1));
				M0 = smartParseDouble(m.group(2));
				Tt = smartParseDouble(m.group(3));
				Mt = smartParseDouble(m.group(4));
				FCR = smartParseDouble(m.group(5));
				FCU = smartParseDouble(m.group(6));
			} else
				throw new DecodingException("impossible d'identifier les infos sur la 2e ligne", s);

			if ((s = br.readLine()) == null || s.isEmpty())
				throw new DecodingException("impossible de lire les infos sur la 3e ligne", s);

			p = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			m = p.matcher(s);
			if (m.matches()) {
				// For a line "a b c d" this gives R1=a, R2=b and R3=d, with c matched but dropped.
				R1 = smartParseDouble(m.group(1));
				R2 = smartParseDouble(m.group(2));
				// the third column is not used
				R3 = smartParseDouble(m.group(4));
			} else
				throw new DecodingException("impossible d'identifier les infos sur la 3e ligne", s);

			// Table rows have six columns, mapped in order to the six series.
			p = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

			// These lists are filled by the loop below and then handed to the HeadLoadResult,
			// which keeps these same list objects.
			List2<Double> profondeurs = new SmartList<Double>();
			List2<Double> fleches = new SmartList<Double>();
			List2<Double> momentsFlechissants = new SmartList<Double>();
			List2<Double> effortsTranchants = new SmartList<Double>();
			List2<Double> reactionsDuSol = new SmartList<Double>();
			List2<Double> deformeesGz = new SmartList<Double>();

			// The table ends at end of stream or at the first empty line, and nothing after an
			// empty line is read; a line of only spaces is not empty, so it fails the pattern and
			// throws.
			while ((s = br.readLine()) != null && !s.isEmpty()) {
				m = p.matcher(s);
				if (m.matches()) {
					profondeurs.add(smartParseDouble(m.group(1)));
					fleches.add(smartParseDouble(m.group(2)));
					momentsFlechissants.add(smartParseDouble(m.group(3)));
					effortsTranchants.add(smartParseDouble(m.group(4)));
					reactionsDuSol.add(smartParseDouble(m.group(5)));
					deformeesGz.add(smartParseDouble(m.group(6)));
				} else
					throw new DecodingException("impossible d'identifier les infos sur la 4e ligne", s);
			}

			// Added even when no rows were read, so result 0 always exists in this layout.
			headLoadResults.add(new HeadLoadResult(profondeurs, fleches, momentsFlechissants, effortsTranchants, reactionsDuSol, deformeesGz));
		} else {
			if ((s = br.readLine()) == null || s.isEmpty())
				throw new DecodingException("impossible de lire le nombre de noeuds", s);

			// Here the first line must hold two integers; a line with a single integer fails and
			// throws.
			p = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
			m = p.matcher(s);
			if (m.matches())
				nodesCount = smartParseInteger(m.group(1));
			else
				throw new DecodingException("impossible d'identifier le nombre de noeuds", s);

			// the 2nd and 3rd lines are skipped in this format
			s = br.readLine();
			// All six header scalars stay zero in this layout, so their getters return 0 rather
			// than values from the file.
			T0 = 0;
			M0 = 0;
			Tt = 0;
			Mt = 0;
			FCR = 0;
			FCU = 0;

			// Neither consumed line is checked, and either may be null; a stream that ends here
			// leaves headLoadResults empty.
			s = br.readLine();
			R1 = 0;
			R2 = 0;
			R3 = 0;

			// Same token shape as the single-load table but with seven columns; the seventh is the
			// 1-based head-load index and goes through smartParseInteger instead of
			// smartParseDouble.
			p = Pattern
					.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
							+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");

			HeadLoadResult headLoadResult;
			int headLoadResultIndex;

			while ((s = br.readLine()) != null) {
				// Unlike the single-load table, blank or whitespace-only lines are skipped here,
				// and reading continues to end of stream.
				if (!s.trim().isEmpty()) {
					m = p.matcher(s);
					if (m.matches()) {
						headLoadResultIndex = smartParseInteger(m.group(7));

						// An index above the current count appends exactly one new result;
						// otherwise the entry at index minus one is reused. For indices 1,1,2,1
						// the rows go to results 0,0,1,0. A jump from 1 to 3 still appends only
						// one entry, at position 1. An index of 0 or below leads to a lookup at a
						// negative position.
						if (headLoadResultIndex > headLoadResults.size()) {
							headLoadResult = new HeadLoadResult();
							headLoadResults.add(headLoadResult);
						} else {
							headLoadResult = headLoadResults.get(headLoadResultIndex - 1);
						}

						headLoadResult.profondeurs.add(smartParseDouble(m.group(1)));
						headLoadResult.fleches.add(smartParseDouble(m.group(2)));
						headLoadResult.momentsFlechissants.add(smartParseDouble(m.group(3)));
						headLoadResult.effortsTranchants.add(smartParseDouble(m.group(4)));
						headLoadResult.reactionsDuSol.add(smartParseDouble(m.group(5)));
						headLoadResult.deformeesGz.add(smartParseDouble(m.group(6)));
					} else
						throw new DecodingException("impossible d'identifier les infos sur la 4e ligne", s);
				}
			}
		}

		// Reached only after every line read was accepted, in either layout.
		br.close();
	}

	public double getFCR() {
		return FCR;
	}

	public double getFCU() {
		return FCU;
	}

	public double getM0() {
		return M0;
	}

	public double getMt() {
		return Mt;
	}

	public double getR1() {
		return R1;
	}

	public double getR2() {
		return R2;
	}

	public double getR3() {
		return R3;
	}

	public double getT0() {
		return T0;
	}

	public double getTt() {
		return Tt;
	}

	public int getNodesCount() {
		return nodesCount;
	}

	/**
	 * Each index-free getter reads result 0, which does not exist in the multi-load layout when
	 * there were no data rows.
	 */
	public double[] getDeformeesGz() {
		return getDeformeesGz(0);
	}

	public double[] getDeformeesGz(int headLoadResultIndex) {
		return headLoadResults.get(headLoadResultIndex).getDeformeesGz();
	}

	public double[] getEffortsTranchants() {
		return getEffortsTranchants(0);
	}

	public double[] getEffortsTranchants(int headLoadResultIndex) {
		return headLoadResults.get(headLoadResultIndex).getEffortsTranchants();
	}

	public double[] getFleches() {
		return getFleches(0);
	}

	public double[] getFleches(int headLoadResultIndex) {
		return headLoadResults.get(headLoadResultIndex).getFleches();
	}

	public double[] getMomentsFlechissants() {
		return getMomentsFlechissants(0);
	}

	public double[] getMomentsFlechissants(int headLoadResultIndex) {
		return headLoadResults.get(headLoadResultIndex).getMomentsFlechissants();
	}

	public double[] getProfondeurs() {
		return getProfondeurs(0);
	}

	public double[] getProfondeurs(int headLoadResultIndex) {
		return headLoadResults.get(headLoadResultIndex).getProfondeurs();
	}

	public double[] getReactionsDuSol() {
		return getReactionsDuSol(0);
	}

	public double[] getReactionsDuSol(int headLoadResultIndex) {
		return headLoadResults.get(headLoadResultIndex).getReactionsDuSol();
	}

	/**
	 * Returns the stored object itself; its series are read through its own getters.
	 */
	public HeadLoadResult getHeadLoadResult(int index) {
		return headLoadResults.get(index);
	}

	/**
	 * Always 1 in the single-load layout; in the multi-load layout it equals the highest index
	 * seen, as long as indices start at 1 and have no gaps.
	 */
	public int getHeadLoadResultsCount() {
		return headLoadResults.size();
	}

	/**
	 * Holds the six series of one head load as parallel lists, where the n-th row given to this
	 * load fills element n of each. Its getters convert them with the unboxDoubleArray helper,
	 * which must be static since this nested class has no outer instance.
	 */
	public static class HeadLoadResult {

		private final List2<Double> profondeurs;
		private final List2<Double> fleches;
		private final List2<Double> momentsFlechissants;
		private final List2<Double> effortsTranchants;
		private final List2<Double> reactionsDuSol;
		private final List2<Double> deformeesGz;

		/**
		 * Used by the multi-load layout, where rows are appended one at a time as their index
		 * comes up.
		 */
		private HeadLoadResult() {
			profondeurs = new SmartList<Double>();
			fleches = new SmartList<Double>();
			momentsFlechissants = new SmartList<Double>();
			effortsTranchants = new SmartList<Double>();
			reactionsDuSol = new SmartList<Double>();
			deformeesGz = new SmartList<Double>();
		}

		/**
		 * Used by the single-load layout; it stores the given lists without copying, so later
		 * changes to them would show here.
		 */
		private HeadLoadResult(List2<Double> profondeurs, List2<Double> fleches, List2<Double> momentsFlechissants,
				List2<Double> effortsTranchants, List2<Double> reactionsDuSol, List2<Double> deformeesGz) {
			this.profondeurs = profondeurs;
			this.fleches = fleches;
			this.momentsFlechissants = momentsFlechissants;
			this.effortsTranchants = effortsTranchants;
			this.reactionsDuSol = reactionsDuSol;
			this.deformeesGz = deformeesGz;
		}

		/**
		 * Values come back in the order the rows were read.
		 */
		public double[] getProfondeurs() {
			return unboxDoubleArray(profondeurs.toArray(new Double[profondeurs.size()]));
		}

		public double[] getFleches() {
			return unboxDoubleArray(fleches.toArray(new Double[fleches.size()]));
		}

		public double[] getMomentsFlechissants() {
			return unboxDoubleArray(momentsFlechissants.toArray(new Double[momentsFlechissants.size()]));
		}

		public double[] getEffortsTranchants() {
			return unboxDoubleArray(effortsTranchants.toArray(new Double[effortsTranchants.size()]));
		}

		public double[] getReactionsDuSol() {
			return unboxDoubleArray(reactionsDuSol.toArray(new Double[reactionsDuSol.size()]));
		}

		public double[] getDeformeesGz() {
			return unboxDoubleArray(deformeesGz.toArray(new Double[deformeesGz.size()]));
		}
	}
}
