/*
 * Defines five pile positions within a group, each with its own weighting of q+p and its own
 * display strings fetched through Resource.getLabel. getQPlusP blends the tip value and the
 * lateral value as a weighted mean whose weights sum to one in every constant, so equal inputs
 * come back unchanged. The angle positions share one set of label keys and the external positions
 * share another, so their single-row and multi-row forms differ only in weights and toString.
 */
package evrilio.foxta.gui.wizard;

import evrilio.common.Resource;

/**
 * Énumération des positions de pieux au sein d'un groupe.
 * On trouve les pieux en angle, à l'intérieur ou à l'extérieur, sur une file unique ou sur plusieurs files
 *
 */
public enum PileLocation
{
	/**
	 * Weights are one third tip and two thirds lateral: tip 300 and lateral 600 give 100 + 400 =
	 * 500.
	 */
	SINGLE_ROW_ANGLE {
		@Override
		public double getQPlusP(double qPlusPOfP, double qPlusPOfL) {
			return qPlusPOfP / 3.0 + 2.0 * qPlusPOfL / 3.0;
		}

		// These label keys are also used by MULTIPLE_ROW_ANGLE, so changing a key here does not
		// change that constant.
		@Override
		public String getQPlusPLabelString() {
			return Resource.getLabel("q_plus_p_a_kpa") ;
		}

		@Override
		public String getQPlusPLabelTooltip() {
			return Resource.getLabel("q_plus_p_a_kpa_tip") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelString() {
			return Resource.getLabel("q_plus_p_a_q_p") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelTooltip() {
			return Resource.getLabel("q_plus_p_a_q_p_tip") ;
		}

		@Override
		public String toString() {
			return Resource.getLabel("file_unique_inclusions_angle") ;
		}
	},
	/**
	 * Weights are two thirds tip and one third lateral: tip 300 and lateral 600 give 200 + 200 =
	 * 400.
	 */
	SINGLE_ROW_EXTERNAL {
		@Override
		public double getQPlusP(double qPlusPOfP, double qPlusPOfL) {
			return 2.0 * qPlusPOfP / 3.0 + qPlusPOfL / 3.0;
		}

		@Override
		public String getQPlusPLabelString() {
			return Resource.getLabel("q_plus_p_e_kpa") ;
		}

		@Override
		public String getQPlusPLabelTooltip() {
			return Resource.getLabel("q_plus_p_e_kpa_tip") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelString() {
			return Resource.getLabel("q_plus_p_e_q_p") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelTooltip() {
			return Resource.getLabel("q_plus_p_e_q_p_tip") ;
		}

		@Override
		public String toString() {
			return Resource.getLabel("file_unique_inclusions_exterieur") ;
		}
	},
	/**
	 * Returns the tip value as is and ignores the lateral value, so tip 300 gives 300 whatever the
	 * lateral input.
	 */
	MULTIPLE_ROW_INTERNAL {
		@Override
		public double getQPlusP(double qPlusPOfP, double qPlusPOfL) {
			return qPlusPOfP;
		}

		@Override
		public String getQPlusPLabelString() {
			return Resource.getLabel("q_plus_p_i_kpa") ;
		}

		@Override
		public String getQPlusPLabelTooltip() {
			return Resource.getLabel("q_plus_p_i_kpa_tip") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelString() {
			return Resource.getLabel("q_plus_p_i_q_p") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelTooltip() {
			return Resource.getLabel("q_plus_p_i_q_p_tip") ;
		}

		@Override
		public String toString() {
			return Resource.getLabel("plusieurs_files_inclusions_interieur") ;
		}
	},
	/**
	 * Weights are seven twelfths tip and five twelfths lateral: tip 300 and lateral 600 give 175 +
	 * 250 = 425.
	 */
	MULTIPLE_ROW_ANGLE {
		@Override
		public double getQPlusP(double qPlusPOfP, double qPlusPOfL) {
			return 7.0 * qPlusPOfP / 12.0 + 5.0 * qPlusPOfL / 12.0;
		}

		@Override
		public String getQPlusPLabelString() {
			return Resource.getLabel("q_plus_p_a_kpa") ;
		}

		@Override
		public String getQPlusPLabelTooltip() {
			return Resource.getLabel("q_plus_p_a_kpa_tip") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelString() {
			return Resource.getLabel("q_plus_p_a_q_p") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelTooltip() {
			return Resource.getLabel("q_plus_p_a_q_p_tip") ;
		}

		@Override
		public String toString() {
			return Resource.getLabel("plusieurs_files_inclusions_angle") ;
		}
	},
	/**
	 * Weights are five sixths tip and one sixth lateral: tip 300 and lateral 600 give 250 + 100 =
	 * 350.
	 */
	MULTIPLE_ROW_EXTERNAL {
		@Override
		public double getQPlusP(double qPlusPOfP, double qPlusPOfL) {
			return 5.0 * qPlusPOfP / 6.0 + qPlusPOfL / 6.0;
		}

		@Override
		public String getQPlusPLabelString() {
			return Resource.getLabel("q_plus_p_e_kpa") ;
		}

		@Override
		public String getQPlusPLabelTooltip() {
			return Resource.getLabel("q_plus_p_e_kpa_tip") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelString() {
			return Resource.getLabel("q_plus_p_e_q_p") ;
		}

		@Override
		public String getQPlusPDividedByQPLabelTooltip() {
			return Resource.getLabel("q_plus_p_e_q_p_tip") ;
		}

		@Override
		public String toString() {
			return Resource.getLabel("plusieurs_files_inclusions_exterieur") ;
		}
	} ;

	/**
	 * Calcul de la valeur pondérée de q+p selon la position du pieu, à partir des valeurs en pointe et latérale
	 * @param qPlusPOfP	Valeur de q+p en pointe
	 * @param qPlusPOfL	Valeur de q+p latérale
	 * @return	Valeur pondérée de q+p
	 */
	public abstract double getQPlusP(double qPlusPOfP, double qPlusPOfL) ;
	/**
	 * The four getters return localized text for the weighted q+p value and for its ratio to qp,
	 * as a label and as a tooltip, each looked up by a fixed key per constant.
	 */
	public abstract String getQPlusPLabelString() ;
	public abstract String getQPlusPLabelTooltip() ;
	public abstract String getQPlusPDividedByQPLabelString() ;
	public abstract String getQPlusPDividedByQPLabelTooltip() ;
}
