/*
 * Builds Swing-style table models for six kinds of foundation result records, each pairing a
 * column list with row access into a decoder. Every public getter first asks the variant's result
 * manager for a decoder set, then hands the model three things: the matching column list, a lambda
 * that reads row i from the decoder for that result type, and that decoder's result count. The
 * private column builders choose and order columns from the variant's regulatory framework, its
 * dimensioning data origin or its EC85 check flag, so the same result type can show very different
 * columns. The two shared formatters give cells French separators, and an IOException while
 * fetching decoders makes the getter return null instead of a model.
 */
package evrilio.foxta.gui.tablemodel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.fondsup.Combination;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondSupRes02Decoder;
import evrilio.foxta.file.FondSupRes03Decoder;
import evrilio.foxta.file.FondSupRes04Decoder;
import evrilio.foxta.file.FondSupRes05Decoder;
import evrilio.foxta.file.FondSupRes06Decoder;
import evrilio.foxta.gui.resultpanel.OptionalNumberFormatter;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultColumn;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * Holds only static members; callers never instantiate it and use the getters directly.
 */
public class FondsupResultTableModelSupplier {

	/**
	 * Private so that no instance can be created, since every member is static.
	 */
	private FondsupResultTableModelSupplier() {
	}

	/**
	 * Two-decimal formatter with French symbols, so the decimal separator is a comma: 3.14159
	 * shows as "3,14" and 0.5 as "0,50". Columns whose accessor can return null, such as rhd and
	 * settlement in the first result table, use this formatter.
	 */
	private static OptionalNumberFormatter OPTIONAL_DECIMAL_FORMATTER_00 = new OptionalNumberFormatter(new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.FRENCH)));

	/**
	 * Scientific formatter with three mantissa decimals and an exponent of at least two digits,
	 * using French symbols: 12500.0 shows as "1,250E04" and 0.00321 as "3,210E-03". Only the
	 * stiffness columns of the fifth result table use it.
	 */
	private static OptionalNumberFormatter OPTIONAL_SCIENTIFIC_FORMATTER_000E00 = new OptionalNumberFormatter(new DecimalFormat("0.000E00", new DecimalFormatSymbols(Locale.FRENCH)));

	/**
	 * The decoder set is captured by the lambda, which looks up the decoder again each time the
	 * model asks for a row. The row count is read once here, so the model's size is fixed when it
	 * is built.
	 */
	public static StandardResultTableModel<FondSupRes01Decoder.Result> getRes01TableModel(final FondsupVariant variant) {
		try {
			final DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<>(getRes01Columns(variant),
					i -> decoderSet.getDecoder(FondSupRes01Decoder.class).getResult(i),
					decoderSet.getDecoder(FondSupRes01Decoder.class).getResultCount());
		} catch (final IOException e) {
			// Any IOException from building the decoder set or reading the count is dropped, and
			// callers get null, so they must check for it before using the model.
			return null;
		}
	}

	/**
	 * Same pattern as the first getter; the columns come from the second result type's builder,
	 * and only that builder's branches decide what is shown.
	 */
	public static StandardResultTableModel<FondSupRes02Decoder.Result> getRes02TableModel(final FondsupVariant variant) {
		try {
			final DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<>(getRes02Columns(variant), 
					i -> decoderSet.getDecoder(FondSupRes02Decoder.class).getResult(i),
					decoderSet.getDecoder(FondSupRes02Decoder.class).getResultCount());
		} catch (final IOException e) {
			// Null here means the decoders could not be read; no exception reaches the caller.
			return null;
		}
	}

	/**
	 * Same pattern for the third result type; its columns depend on both framework and data
	 * origin.
	 */
	public static StandardResultTableModel<FondSupRes03Decoder.Result> getRes03TableModel(final FondsupVariant variant) {
		try {
			final DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<>(getRes03Columns(variant),
					i -> decoderSet.getDecoder(FondSupRes03Decoder.class).getResult(i),
					decoderSet.getDecoder(FondSupRes03Decoder.class).getResultCount());
		} catch (final IOException e) {
			return null;
		}
	}

	/**
	 * Same pattern for the fourth result type; its columns are chosen from data origin and
	 * framework together.
	 */
	public static StandardResultTableModel<FondSupRes04Decoder.Result> getRes04TableModel(final FondsupVariant variant) {
		try {
			final DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<>(getRes04Columns(variant),
					i -> decoderSet.getDecoder(FondSupRes04Decoder.class).getResult(i),
					decoderSet.getDecoder(FondSupRes04Decoder.class).getResultCount());
		} catch (final IOException e) {
			return null;
		}
	}

	/**
	 * Unlike the other getters, the variant is used only to reach the decoders, because the fifth
	 * result type's columns do not depend on any variant setting.
	 */
	public static StandardResultTableModel<FondSupRes05Decoder.Result> getRes05TableModel(final FondsupVariant variant) {
		try {
			final DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<>(getRes05Columns(),
					i -> decoderSet.getDecoder(FondSupRes05Decoder.class).getResult(i),
					decoderSet.getDecoder(FondSupRes05Decoder.class).getResultCount());
		} catch (final IOException e) {
			return null;
		}
	}

	/**
	 * Same pattern for the sixth result type; when the EC85 check is off its column list is empty,
	 * yet the row count still comes from the decoder.
	 */
	public static StandardResultTableModel<FondSupRes06Decoder.Result> getRes06TableModel(final FondsupVariant variant) {
		try {
			final DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<>(getRes06Columns(variant),
					i -> decoderSet.getDecoder(FondSupRes06Decoder.class).getResult(i),
					decoderSet.getDecoder(FondSupRes06Decoder.class).getResultCount());
		} catch (final IOException e) {
			return null;
		}
	}

	/**
	 * Starts every table with the case index, then adds one of two fixed column sets. Under F62
	 * there are five columns in all; under any other framework there are thirteen, driven by each
	 * row's load combination.
	 */
	private static List2<StandardResultColumn<?, FondSupRes01Decoder.Result>> getRes01Columns(final FondsupVariant variant) {
		final List2<StandardResultColumn<?, FondSupRes01Decoder.Result>> columns = new SmartList<>();
		columns.add(new StandardResultColumn<>("num_case_header", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class));
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			columns.add(new StandardResultColumn<>("qref_kpa_header", n -> n.getQref(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("qelu_kpa_header", n -> n.getQelu(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("qels_kpa_header", n -> n.getQels(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("settlement_cm_header", n -> n.getSettlement(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
		} else {
			// The combination is shown through its toString text with no formatter, so the cell
			// type is String.
			columns.add(new StandardResultColumn<>("combinaison_header", n -> n.getCombinaison().toString(),
					null, String.class));
			columns.add(new StandardResultColumn<>("vd_kN_header", n -> n.getVd(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("hd_kN_header", n -> n.getHd(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("r0_kN_header", n -> n.getR0(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("seffstot_ratio_header", n -> n.getsEffsTotRatio(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("rvd_kN_header", n -> n.getRvd(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			// Rhd is shown only for combinations whose code is above 2: a row with code 1 or 2
			// yields a null cell, while code 3 shows the value with two decimals.
			columns.add(new StandardResultColumn<>("rhd_kN_header", n -> n.getCombinaison().getCode() > 2 ? n.getRhd() : null,
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			// The cell holds a localized label looked up through Resource on every call, with key
			// "ok" when the check passes and "not_valid" otherwise.
			columns.add(new StandardResultColumn<>("portance_header", n -> n.isPortanceOk() ? Resource.getLabel("ok") : Resource.getLabel("not_valid"),
					null, String.class));
			columns.add(new StandardResultColumn<>("excentrement_header", n -> n.isExcentrementOk() ? Resource.getLabel("ok") : Resource.getLabel("not_valid"),
					null, String.class));
			// Nested choice: for a combination code above 2 the cell is the ok or not_valid label
			// from isGlissementOk; for any lower code it is the literal "-", not a label.
			columns.add(new StandardResultColumn<>("glissement_header", n -> n.getCombinaison().getCode() > 2 ? 
					n.isGlissementOk() ? Resource.getLabel("ok") : Resource.getLabel("not_valid") : "-",
							null, String.class));
			// Settlement appears only on rows whose combination is ELS_QUASI_PERMANENTES; every
			// other combination gives a null cell, unlike the F62 branch where it is shown on
			// every row.
			columns.add(new StandardResultColumn<>("settlement_cm_header", n -> n.getCombinaison() == Combination.ELS_QUASI_PERMANENTES ? n.getSettlement() : null,
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
		}
		return columns;
	}

	/**
	 * Returns an empty list when the data origin is SHEARING_PROPERTIES, so that table has rows
	 * but no columns.
	 */
	private static List2<StandardResultColumn<?, FondSupRes02Decoder.Result>> getRes02Columns(final FondsupVariant variant) {
		final List2<StandardResultColumn<?, FondSupRes02Decoder.Result>> columns = new SmartList<>();
		if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES) {
			// The row's layer number is treated as 1-based: number 1 reads the layer at index 0
			// from the variant's terrain, and the cell shows that layer's name.
			columns.add(new StandardResultColumn<>("couche_header", n -> variant.getTerrain().getSoilLayerAt(n.getNumCouche() - 1).getName(),
					null, String.class));
			columns.add(new StandardResultColumn<>("point_calcul", n -> n.getSubdivision(),
					GUIFactory.INTEGER_FORMATTER, Integer.class));
			columns.add(new StandardResultColumn<>("zpoint_m_header", n -> n.getZbase(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			// Pressuremeter rows show pl* and Em; any other origin that reaches this point shows
			// qc and sigv0 instead.
			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
				columns.add(new StandardResultColumn<>("plstar_kpa_header", n -> n.getPlStar(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("em_kpa_header", n -> n.getEm(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			} else {
				columns.add(new StandardResultColumn<>("qc_kpa_header", n -> n.getQc(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("sigv0_kpa_header", n -> n.getSigv0(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			}
		}
		return columns;
	}

	/**
	 * Under F62 the same four columns follow the case index whatever the data origin. Other
	 * frameworks add the combination, then one of three origin-specific sets. Each of those three
	 * sets ends with qnet, seff, fglobal and rvd, so a column common to all of them has to be
	 * added in each branch.
	 */
	private static List2<StandardResultColumn<?, FondSupRes03Decoder.Result>> getRes03Columns(final FondsupVariant variant) {
		final List2<StandardResultColumn<?, FondSupRes03Decoder.Result>> columns = new SmartList<>();
		columns.add(new StandardResultColumn<>("num_case_header", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class));
		// For F62 the data origin is not consulted at all.
		if (variant.getRegulatoryFramework() == RegulatoryFramework.F62) {
			columns.add(new StandardResultColumn<>("ideltabeta_header", n -> n.getIdeltabeta(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("kp_header", n -> n.getKp(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("ple_kpa_header", n -> n.getPle(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("seff_m2_header", n -> n.getSeff(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
		} else {
			columns.add(new StandardResultColumn<>("combinaison_header", n -> n.getCombinaison().toString(),
					null, String.class));
			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PRESSUREMETER) {
				columns.add(new StandardResultColumn<>("ideltabeta_header", n -> n.getIdeltabeta(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("kp_header", n -> n.getKp(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("ple_kpa_header", n -> n.getPle(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("qnet_kpa_header", n -> n.getQnet(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("seff_m2_header", n -> n.getSeff(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("fglobal_header", n -> n.getFglobal(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("rvd_kn_header", n -> n.getRvd(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			} else if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
				columns.add(new StandardResultColumn<>("ideltabeta_header", n -> n.getIdeltabeta(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("kc_header", n -> n.getKc(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("qce_kpa_header", n -> n.getQce(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("qnet_kpa_header", n -> n.getQnet(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("seff_m2_header", n -> n.getSeff(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("fglobal_header", n -> n.getFglobal(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("rvd_kn_header", n -> n.getRvd(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			} else {
				// Reached by any origin other than pressuremeter or penetrometer. It shows the
				// nine bearing factors (N, s and i for q, c and gamma), then q0, before the shared
				// tail.
				columns.add(new StandardResultColumn<>("nq_header", n -> n.getNq(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("sq_header", n -> n.getSq(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("iq_header", n -> n.getIq(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("nc_header", n -> n.getNc(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("sc_header", n -> n.getSc(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("ic_header", n -> n.getIc(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("ngam_header", n -> n.getNgam(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("sgam_header", n -> n.getSgam(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("igam_header", n -> n.getIgam(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("q0_base_apres_travaux_kpa_header", n -> n.getQ0(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("qnet_kpa_header", n -> n.getQnet(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("seff_m2_header", n -> n.getSeff(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("fglobal_header", n -> n.getFglobal(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("rvd_kn_header", n -> n.getRvd(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			}
		}
		return columns;
	}

	/**
	 * Starts with the case index. The first branch runs only when the origin is not pressuremeter
	 * and the framework is not F62. For example, F62 with a penetrometer origin fails the test and
	 * gets the eleven-column lambda, E and settlement set from the else branch, just like any
	 * pressuremeter variant.
	 */
	private static List2<StandardResultColumn<?, FondSupRes04Decoder.Result>> getRes04Columns(final FondsupVariant variant) {
		final List2<StandardResultColumn<?, FondSupRes04Decoder.Result>> columns = new SmartList<>();
		columns.add(new StandardResultColumn<>("num_case_header", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class));
		if (variant.getDimensioningDataOrigin() !=  DimensioningDataOrigin.PRESSUREMETER &&
				variant.getRegulatoryFramework() != RegulatoryFramework.F62) {
			// Inside this branch the origin is already known not to be pressuremeter; penetrometer
			// shows izp1 and izp2, and every other origin shows cf, before the same q0, qref and
			// stot columns.
			if (variant.getDimensioningDataOrigin() == DimensioningDataOrigin.PENETROMETER) {
				columns.add(new StandardResultColumn<>("izp1_header", n -> n.getIzp1(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("izp2_header", n -> n.getIzp2(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("q0_avant_travaux_kpa_header", n -> n.getQ0(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("qref_kpa_header", n -> n.getQref(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("stot_cm_header", n -> n.getStot(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			} else {
				columns.add(new StandardResultColumn<>("cf_header", n -> n.getCf(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("q0_avant_travaux_kpa_header", n -> n.getQ0(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("qref_kpa_header", n -> n.getQref(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
				columns.add(new StandardResultColumn<>("stot_cm_header", n -> n.getStot(),
						OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			}
		} else {
			// Shared by every pressuremeter variant and every F62 variant, whatever the origin.
			columns.add(new StandardResultColumn<>("lambdac_header", n -> n.getLambdac(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("lambdad_header", n -> n.getLambdad(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("alpha_header", n -> n.getAlpha(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("ec_kpa_header", n -> n.getEc(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("ed_kpa_header", n -> n.getEd(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("q0_avant_travaux_kpa_header", n -> n.getQ0(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("qref_kpa_header", n -> n.getQref(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("sc_cm_header", n -> n.getSc(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("sd_cm_header", n -> n.getSd(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("stot_cm_header", n -> n.getStot(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
		}
		return columns;
	}

	/**
	 * Takes no variant, so every variant gets the same six columns.
	 */
	private static List2<StandardResultColumn<?, FondSupRes05Decoder.Result>> getRes05Columns() {
		final List2<StandardResultColumn<?, FondSupRes05Decoder.Result>> columns = new SmartList<>();
		// The first column is a text label taken from each row rather than a case index.
		columns.add(new StandardResultColumn<>("type_raideur_header", n -> n.getRowHeader(),
				null, String.class));
		// Each stiffness value uses the scientific formatter, because these values can be far
		// larger than the two-decimal columns.
		columns.add(new StandardResultColumn<>("kv_kN_per_m_header", n -> n.getKv(),
				OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
		columns.add(new StandardResultColumn<>("khb_kN_per_m_header", n -> n.getKhb(),
				OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
		columns.add(new StandardResultColumn<>("khl_kN_per_m_header", n -> n.getKhl(),
				OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
		columns.add(new StandardResultColumn<>("kmb_kNm_per_rad_header", n -> n.getKmb(),
				OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
		columns.add(new StandardResultColumn<>("kml_kNm_per_rad_header", n -> n.getKml(),
				OPTIONAL_SCIENTIFIC_FORMATTER_000E00, Double.class));
		return columns;
	}

	/**
	 * Columns exist only when the variant's EC85 check is on; otherwise the list stays empty and
	 * the table shows no columns.
	 */
	private static List2<StandardResultColumn<?, FondSupRes06Decoder.Result>> getRes06Columns(final FondsupVariant variant) {
		final List2<StandardResultColumn<?, FondSupRes06Decoder.Result>> columns = new SmartList<>();
		if (variant.getEC85Check()) {
			columns.add(new StandardResultColumn<>("num_case_header", n -> n.getElementIndex(),
					GUIFactory.INTEGER_FORMATTER, Integer.class));
			columns.add(new StandardResultColumn<>("vmax_kn_header", n -> n.getNmax(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("fbarre_header", n -> n.getFbarre(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("vbarre_header", n -> n.getNbarre(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("hbarre_header", n -> n.getHbarre(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("mbarre_header", n -> n.getMbarre(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			columns.add(new StandardResultColumn<>("gcritere_header", n -> n.getGcritere(),
					OPTIONAL_DECIMAL_FORMATTER_00, Double.class));
			// Same ok or not_valid label pattern as the checks in the first result table, driven
			// here by isCheckOk.
			columns.add(new StandardResultColumn<>("verification_header", n -> n.isCheckOk() ? Resource.getLabel("ok") : Resource.getLabel("not_valid"),
					null, String.class));
		}
		// May be empty, as described above; the caller gets the list as built, in display order.
		return columns;
	}

}
