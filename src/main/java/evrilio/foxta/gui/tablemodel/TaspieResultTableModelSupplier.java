/*
 * Builds the table models that show per-element Taspie results read from a variant's decoders.
 * Each public factory fetches the variant's DecoderSet and pairs it with a column list from a
 * private builder. It then fixes the row count from one decoder's result count. Standard models
 * map a row index to a single result type. Mixed models let each column fetch its own row from a
 * chosen decoder, so two result sets appear side by side. An IOException while obtaining the
 * decoders yields null instead of a model, so callers must check for null.
 */
package evrilio.foxta.gui.tablemodel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.TaspieRes01Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TaspieRes04Decoder;
import evrilio.foxta.file.TaspieRes05Decoder;
import evrilio.foxta.file.TaspieRes07Decoder;
import evrilio.foxta.gui.resultpanel.OptionalNumberFormatter;
import evrilio.foxta.gui.tablemodel.utilities.MixedResultColumn;
import evrilio.foxta.gui.tablemodel.utilities.MixedResultTableModel;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultColumn;
import evrilio.foxta.gui.tablemodel.utilities.StandardResultTableModel;

/**
 * Holds only static factories and column builders, with no per-instance state; the private
 * constructor keeps it from being instantiated.
 */
public class TaspieResultTableModelSupplier {

	private TaspieResultTableModelSupplier() {
	}

	/**
	 * Formats with two decimals using French symbols, so the separator is a comma: DecimalFormat's
	 * default half-even rounding turns 3.14159 into "3,14". The value is wrapped in an
	 * OptionalNumberFormatter.
	 */
	private static OptionalNumberFormatter OPTIONAL_DECIMAL_FORMATTER_00 = new OptionalNumberFormatter(
			new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.FRENCH)));

	/**
	 * Builds a one-decoder model for Res01 results. The row count is read once, when the model is
	 * built, so the model keeps that size. The row lambda looks up the decoder again on every call
	 * through the captured set.
	 */
	public static StandardResultTableModel<TaspieRes01Decoder.Result> getRes01TableModel(TaspieVariant variant) {
		try {
			// The set must be effectively final so that the row lambda below can capture it and
			// use it after this method returns.
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<TaspieRes01Decoder.Result>(getRes01Columns(variant),
					i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i),
					decoderSet.getDecoder(TaspieRes01Decoder.class).getResultCount());
		} catch (IOException e) {
			// A failure to obtain the decoders is not reported further; the caller sees only a
			// null model.
			return null;
		}
	}

	/**
	 * Shows Res01 and Res07 results in one table. Only Res01's count sets the number of rows.
	 * Res07 columns are asked for the same indices, so its results must line up with Res01 element
	 * by element.
	 */
	public static MixedResultTableModel getRes01Res07TableModel(TaspieVariant variant) {
		try {
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new MixedResultTableModel(getRes01Res07Columns(decoderSet),
					decoderSet.getDecoder(TaspieRes01Decoder.class).getResultCount());
		} catch (IOException e) {
			// Same null-on-IOException contract as the other factories.
			return null;
		}
	}

	/**
	 * Same pattern as the Res01 model, using the Res02 decoder for both the row lookup and the row
	 * count.
	 */
	public static StandardResultTableModel<TaspieRes02Decoder.Result> getRes02TableModel(TaspieVariant variant) {
		try {
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<TaspieRes02Decoder.Result>(getRes02Columns(variant),
					i -> decoderSet.getDecoder(TaspieRes02Decoder.class).getResult(i),
					decoderSet.getDecoder(TaspieRes02Decoder.class).getResultCount());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Combines Res03 and Res05 results. The row count comes from Res03 alone, and Res05 columns
	 * are read at the same row index.
	 */
	public static MixedResultTableModel getRes03Res05TableModel(TaspieVariant variant) {
		try {
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new MixedResultTableModel(getRes03Res05Columns(decoderSet),
					decoderSet.getDecoder(TaspieRes03Decoder.class).getResultCount());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Same pattern for Res04, with its own decoder for both the rows and the count.
	 */
	public static StandardResultTableModel<TaspieRes04Decoder.Result> getRes04TableModel(TaspieVariant variant) {
		try {
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<TaspieRes04Decoder.Result>(getRes04Columns(variant),
					i -> decoderSet.getDecoder(TaspieRes04Decoder.class).getResult(i),
					decoderSet.getDecoder(TaspieRes04Decoder.class).getResultCount());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Same pattern for Res07. This standalone table has more Res07 columns than the mixed
	 * Res01/Res07 table.
	 */
	public static StandardResultTableModel<TaspieRes07Decoder.Result> getRes07TableModel(TaspieVariant variant) {
		try {
			DecoderSet decoderSet = variant.getResultManager().getDecoders(null, null);
			return new StandardResultTableModel<TaspieRes07Decoder.Result>(getRes07Columns(variant),
					i -> decoderSet.getDecoder(TaspieRes07Decoder.class).getResult(i),
					decoderSet.getDecoder(TaspieRes07Decoder.class).getResultCount());
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The order in which columns are added is the order they are displayed. Only the "numero"
	 * column passes a tooltip key and an integer formatter. Every other column reads a Double
	 * through a getter on the row result.
	 */
	private static List2<StandardResultColumn<?, TaspieRes01Decoder.Result>> getRes01Columns(TaspieVariant variant) {
		List2<StandardResultColumn<?, TaspieRes01Decoder.Result>> columns = new SmartList<>();
		columns.add(new StandardResultColumn<>("numero", "numero_element_tooltip", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class));
		// Here "h" comes before "xl"; the mixed Res01/Res07 table lists these two the other way
		// round.
		columns.add(new StandardResultColumn<>("h_m_header", n -> n.getH(), GUIFactory.DECIMAL_FORMATTER_000,
				Double.class));
		columns.add(new StandardResultColumn<>("xl_m_header", n -> n.getXl(), GUIFactory.DECIMAL_FORMATTER_000,
				Double.class));
		// From this column on, every Res01 value uses the scientific formatter rather than the
		// fixed three-decimal one used for the two length columns.
		columns.add(new StandardResultColumn<>("ea_kN_header", n -> n.getEa(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("ppieu_m_header", n -> n.getPpieu(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("spieu_m2_header", n -> n.getSpieu(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("esol_kPa_header", n -> n.getEsol(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("tmin_kPa_header", n -> n.getTmin(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("tmax_kPa_header", n -> n.getTmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("txtmin_kPa_header", n -> n.getTxtmin(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("txtmax_kPa_header", n -> n.getTxtmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		return columns;
	}

	/**
	 * Columns for Res02 rows: an integer element number, two positional values with three
	 * decimals, then scientific values.
	 */
	private static List2<StandardResultColumn<?, TaspieRes02Decoder.Result>> getRes02Columns(TaspieVariant variant) {
		List2<StandardResultColumn<?, TaspieRes02Decoder.Result>> columns = new SmartList<>();
		columns.add(new StandardResultColumn<>("numero", "numero_element_tooltip", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class));
		columns.add(new StandardResultColumn<>("zn_m_header", n -> n.getZn(), GUIFactory.DECIMAL_FORMATTER_000,
				Double.class));
		columns.add(new StandardResultColumn<>("xn_m_header", n -> n.getXn(), GUIFactory.DECIMAL_FORMATTER_000,
				Double.class));
		columns.add(new StandardResultColumn<>("yp_m_header", n -> n.getYp(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("ys_m_header", n -> n.getYs(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("tmob_kPa_header", n -> n.getTmob(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		// The "tmax2" and "tmin2" header keys read getTmax and getTmin, listing the maximum before
		// the minimum.
		columns.add(new StandardResultColumn<>("tmax2_kPa_header", n -> n.getTmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("tmin2_kPa_header", n -> n.getTmin(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("np_kN_header", n -> n.getNp(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("ns_kN_header", n -> n.getNs(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		// The getter names are shortened here (getDsp, getDss) compared with their header keys.
		columns.add(new StandardResultColumn<>("deltasigmap_kPa_header", n -> n.getDsp(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("deltasigmas_kPa_header", n -> n.getDss(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		return columns;
	}

	/**
	 * Each mixed column carries its own row supplier, so the compiler infers the type of n from
	 * what that supplier returns. Every cell fetch resolves the decoder from the set again;
	 * nothing is cached here.
	 */
	private static List2<MixedResultColumn<?, ?>> getRes01Res07Columns(DecoderSet decoderSet) {
		List2<MixedResultColumn<?, ?>> columns = new SmartList<>();
		// The element number is taken from Res01, so the numbering shown follows that decoder.
		columns.add(new MixedResultColumn<>("numero", "numero_element_tooltip", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class,
				i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		// "xl" is placed before "h" in this table, the reverse of the Res01-only table.
		columns.add(new MixedResultColumn<>("xl_m_header", n -> n.getXl(), GUIFactory.DECIMAL_FORMATTER_000, Double.class,
				i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("h_m_header", n -> n.getH(), GUIFactory.DECIMAL_FORMATTER_000, Double.class,
				i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("ea_kN_header", n -> n.getEa(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("ppieu_m_header", n -> n.getPpieu(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("spieu_m2_header", n -> n.getSpieu(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("esol_kPa_header", n -> n.getEsol(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("tmin_kPa_header", n -> n.getTmin(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("tmax_kPa_header", n -> n.getTmax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("txtmin_kPa_header", n -> n.getTxtmin(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("txtmax_kPa_header", n -> n.getTxtmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes01Decoder.class).getResult(i)));
		// The columns from here to the end read Res07 at the same row index as the Res01 columns
		// before them. Only four Res07 values appear here; the Res07-only table also shows "tmax3"
		// and "textmax".
		columns.add(new MixedResultColumn<>("kt_kPa_m_header", n -> n.getKt(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes07Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("ymax_m_header", n -> n.getYmax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes07Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("ktext_kPa_m_header", n -> n.getKtext(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes07Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("yextmax_m_header", n -> n.getYextmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes07Decoder.class).getResult(i)));
		return columns;
	}

	/**
	 * Mirrors the Res01/Res07 builder: the columns up to "ntotalp0" read Res03, and the last three
	 * read Res05 at the same index.
	 */
	private static List2<MixedResultColumn<?, ?>> getRes03Res05Columns(DecoderSet decoderSet) {
		List2<MixedResultColumn<?, ?>> columns = new SmartList<>();
		// The element number comes from Res03, which also supplies the table's row count.
		columns.add(new MixedResultColumn<>("numero", "numero_element_tooltip", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class,
				i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("zn_m_header", n -> n.getZn(), GUIFactory.DECIMAL_FORMATTER_000, Double.class,
				i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("xn_m_header", n -> n.getXn(), GUIFactory.DECIMAL_FORMATTER_000, Double.class,
				i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("sigma0_kPa_header", n -> n.getSigma0(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("sigmas_kPa_header", n -> n.getSigmaS(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("sigmamax_kPa_header", n -> n.getSigmaMax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("tmob_kPa_header", n -> n.getTmob(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("tmax2_kPa_header", n -> n.getTmax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("tmin2_kPa_header", n -> n.getTmin(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		// The header key "np2" is used here, while the Res02 table uses "np" for its getNp column.
		columns.add(new MixedResultColumn<>("np2_kN_header", n -> n.getNp(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("ntotal_kN_header", n -> n.getNtotal(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("ntotalp0_kPa_header", n -> n.getNtotalP0(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class,
				i -> decoderSet.getDecoder(TaspieRes03Decoder.class).getResult(i)));
		// The first Res05 column. From this point the row supplier switches decoder, but the index
		// passed in is the same table row.
		columns.add(new MixedResultColumn<>("text_kPa_header", n -> n.getText(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes05Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("txmin_kPa_header", n -> n.getTxmin(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes05Decoder.class).getResult(i)));
		columns.add(new MixedResultColumn<>("txmax_kPa_header", n -> n.getTxmax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class, i -> decoderSet.getDecoder(TaspieRes05Decoder.class).getResult(i)));
		return columns;
	}

	/**
	 * Res04 columns: the element number followed by four scientific values.
	 */
	private static List2<StandardResultColumn<?, TaspieRes04Decoder.Result>> getRes04Columns(TaspieVariant variant) {
		List2<StandardResultColumn<?, TaspieRes04Decoder.Result>> columns = new SmartList<>();
		columns.add(new StandardResultColumn<>("numero", "numero_element_tooltip", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class));
		// Header keys and getters differ here as they stand: "stete" reads getYtete and "qtete"
		// reads getQtotal.
		columns.add(new StandardResultColumn<>("stete_m_header", n -> n.getYtete(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("qtete_kN_header", n -> n.getQtotal(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("qp_kN_header", n -> n.getQp(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("qs_kN_header", n -> n.getQs(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		return columns;
	}

	/**
	 * The full Res07 column set. The maximum getter appears under the "tmax3" header key, distinct
	 * from the tmax keys used for Res01 and Res02.
	 */
	private static List2<StandardResultColumn<?, TaspieRes07Decoder.Result>> getRes07Columns(TaspieVariant variant) {
		List2<StandardResultColumn<?, TaspieRes07Decoder.Result>> columns = new SmartList<>();
		columns.add(new StandardResultColumn<>("numero", "numero_element_tooltip", n -> n.getElementIndex(),
				GUIFactory.INTEGER_FORMATTER, Integer.class));
		columns.add(new StandardResultColumn<>("kt_kPa_m_header", n -> n.getKt(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("ymax_m_header", n -> n.getYmax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00,
				Double.class));
		columns.add(new StandardResultColumn<>("tmax3_kPa_header", n -> n.getTmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("ktext_kPa_m_header", n -> n.getKtext(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		columns.add(new StandardResultColumn<>("yextmax_m_header", n -> n.getYextmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		// getTextmax is read only in this table; the mixed Res01/Res07 table does not include it.
		columns.add(new StandardResultColumn<>("textmax_kPa_header", n -> n.getTextmax(),
				GUIFactory.SCIENTIFIC_FORMATTER_00E00, Double.class));
		return columns;
	}
}
