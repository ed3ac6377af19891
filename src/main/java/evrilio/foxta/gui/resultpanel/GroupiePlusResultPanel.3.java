package evrilio.foxta.gui.resultpanel;

import java.awt.Color;

import org.jfree.data.Range;
import evrilio.common.Resource;
import evrilio.foxta.business.chartinfo.ChartInfoBuilder;
import evrilio.foxta.business.chartinfo.ChartLayout;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.result.DefaultResult2D;
import evrilio.foxta.business.result.Result2D;
import evrilio.foxta.file.EXPDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GP02Decoder;
import evrilio.foxta.file.GP03Decoder;
import evrilio.foxta.file.GP04Decoder;
import evrilio.foxta.file.SKFDecoder;
import evrilio.foxta.gui.CurvePanel;

/**
 * Result panel for the GroupiePlus variant. It reads pile results from the GP03 and GP04 decoders
 * and plots them against depth in two groups of three curve panels.
 */
public class GroupiePlusResultPanel extends AbstractResultPanel<GroupieVariant> {
	private final GP01Decoder gp01Decoder;
	private final GP02Decoder gp02Decoder;
	private final GP03Decoder gp03Decoder;
	private final GP04Decoder gp04Decoder;
	private final EXPDecoder expDecoder;
	private final SKFDecoder skfDecoder;

	public GP01Decoder getGp01Decoder() {
		return gp01Decoder;
	}

	public GP02Decoder getGp02Decoder() {
		return gp02Decoder;
	}

	public GP03Decoder getGp03Decoder() {
		return gp03Decoder;
	}

	public GP04Decoder getGp04Decoder() {
		return gp04Decoder;
	}

	public EXPDecoder getExpDecoder() {
		return expDecoder;
	}

	public SKFDecoder getSkfDecoder() {
		return skfDecoder;
	}

	/**
	 * Each chart uses one of these fixed axis ranges, so its scale does not change when the load
	 * or pile selection changes, including when nothing is selected.
	 */
	private final Range xRange;
	private final Range u1u2gz1gz2Range;
	private final Range m1m2Range;
	private final Range t1t2Range;
	private final Range u3gz3Range;
	private final Range rzqsloqslRange;
	private final Range nzRange;

	/**
	 * Fills three panels with deflection, bending moment and shear force against depth, one group
	 * of curves per selected load/pile combination. curvePanels needs at least three entries.
	 * Indices in loadIndices and pileIndices are 0-based.
	 */
	private void updateCurve1Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices,
			int[] availablePiles) {
		// Without at least one load and one pile there is nothing to decode, so the else branch
		// draws empty charts instead.
		if (loadIndices.length > 0 && pileIndices.length > 0) {
			Result2D[][] results = new Result2D[curvePanels.length][];
			// Each combination has four deflection series but only two moment and two shear
			// series, so the arrays have different lengths.
			results[0] = new Result2D[loadIndices.length * pileIndices.length * 4];
			results[1] = new Result2D[loadIndices.length * pileIndices.length * 2];
			results[2] = new Result2D[loadIndices.length * pileIndices.length * 2];

			// The ordering is load-major. Load 0 is followed by every selected pile, then load 1,
			// and so on. The drawing loop below depends on this order.
			int[][] numbers = new int[loadIndices.length * pileIndices.length][];

			int count = 0;
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++) {
					// The decoders take 1-based numbers. pileIndices picks an entry of
					// availablePiles, and that entry is the actual 0-based pile index.
					numbers[count++] = new int[]{loadIndices[i] + 1, availablePiles[pileIndices[j]] + 1};
				}
			}

			// Both decoders get the same numbers array, so row k of each result matches
			// numbers[k].
			GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
			GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);

			count = 0;
			// at most 1000 load/pile combinations are drawn
			outer:
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++, count++) {
					if (count >= 1000) {
						break outer;
					}

					// count equals i * pileIndices.length + j here, so it walks the decoder rows
					// in the order numbers was built.
					GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];

					double[] xs = new double[cotationResults3.length];
					double[] u1s = new double[cotationResults3.length];
					double[] u2s = new double[cotationResults3.length];
					double[] gz1s = new double[cotationResults3.length];
					double[] gz2s = new double[cotationResults3.length];

					for (int k = 0; k < cotationResults3.length; k++) {
						xs[k] = cotationResults3[k].getX();
						u1s[k] = cotationResults3[k].getU1();
						u2s[k] = cotationResults3[k].getU2();
						gz1s[k] = cotationResults3[k].getGz1();
						gz2s[k] = cotationResults3[k].getGz2();
					}

					// There are four slots per combination, in the order u1, u2, gz1, gz2. For
					// example, with 3 piles, load i=1 and pile j=2 fill slots 4*(1*3+2) = 20
					// through 23.
					results[0][4 * (i * pileIndices.length + j)] = new DefaultResult2D("u1", u1s, xs,
							"fleche_m", "profondeur_m_z");
					results[0][4 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("u2", u2s, xs,
							"fleche_m", "profondeur_m_z");
					results[0][4 * (i * pileIndices.length + j) + 2] = new DefaultResult2D("gz1", gz1s, xs,
							"fleche_m", "profondeur_m_z");
					results[0][4 * (i * pileIndices.length + j) + 3] = new DefaultResult2D("gz2", gz2s, xs,
							"fleche_m", "profondeur_m_z");

					// The moment and shear curves reuse the GP03 depths in xs. GP04 rows for a
					// combination are therefore taken to line up point for point with the GP03
					// rows.
					GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];

					double[] m1s = new double[cotationResults4.length];
					double[] m2s = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						m1s[k] = cotationResults4[k].getM1();
						m2s[k] = cotationResults4[k].getM2();
					}

					results[1][2 * (i * pileIndices.length + j)] = new DefaultResult2D("M1", m1s, xs,
							"moment_flechissant_kn_m", "profondeur_m_z");
					results[1][2 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("M2", m2s, xs,
							"moment_flechissant_kn_m", "profondeur_m_z");

					double[] t1s = new double[cotationResults4.length];
					double[] t2s = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						t1s[k] = cotationResults4[k].getT1();
						t2s[k] = cotationResults4[k].getT2();
					}

					results[2][2 * (i * pileIndices.length + j)] = new DefaultResult2D("T1", t1s, xs,
							"effort_tranchant_kn", "profondeur_m_z");
					results[2][2 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("T2", t2s, xs,
							"effort_tranchant_kn", "profondeur_m_z");
				}
			}

			curvePanels[0].setChart("", Resource.getLabel("fleche_m"),
					Resource.getLabel("profondeur_m_z"), results[0],
					ChartInfoBuilder.instance()
							.setXRange(u1u2gz1gz2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(4)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// The stroke and paint patterns repeat once per combination, in the same order as the
			// four series above. u1 and u2 are solid, gz1 and gz2 are dashed, and blue and red
			// alternate.
			curvePanels[0].setSeriesStrokes(
					getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE, DASHED_STROKE,
							DASHED_STROKE));
			curvePanels[0].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.BLUE,
							Color.RED));
			// The vertical axis is depth, so it is inverted to make depth increase downward.
			curvePanels[0].setYInverted(true);

			curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"),
					Resource.getLabel("profondeur_m_z"), results[1],
					ChartInfoBuilder.instance()
							.setXRange(m1m2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[1].setSeriesStrokes(
							getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
			curvePanels[1].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"),
					Resource.getLabel("profondeur_m_z"), results[2],
					ChartInfoBuilder.instance()
							.setXRange(t1t2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].setSeriesStrokes(
							getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, LINE_STROKE));
			curvePanels[2].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED));
			curvePanels[2].setYInverted(true);
		} else {
			// The placeholder series contain no points. They let the chart still draw its axes
			// with the fixed ranges, and the legend is then removed because these series are
			// meaningless.
			curvePanels[0].setChart("", Resource.getLabel("fleche_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(u1u2gz1gz2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);

			curvePanels[1].setChart("", Resource.getLabel("moment_flechissant_kn_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(m1m2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_tranchant_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", ""),
							new DefaultResult2D("2", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(t1t2Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}

	/**
	 * Fills three panels with settlement, friction and axial force against depth, one group per
	 * selected load/pile combination. It uses the same numbering and ordering as
	 * updateCurve1Panels.
	 */
	private void updateCurve2Panels(CurvePanel[] curvePanels, int[] loadIndices, int[] pileIndices,
			int[] availablePiles) {
		if (loadIndices.length > 0 && pileIndices.length > 0) {
			Result2D[][] results = new Result2D[curvePanels.length][];
			// There are two settlement series, three friction series and one axial series per
			// combination.
			results[0] = new Result2D[loadIndices.length * pileIndices.length * 2];
			results[1] = new Result2D[loadIndices.length * pileIndices.length * 3];
			results[2] = new Result2D[loadIndices.length * pileIndices.length];

			int[][] numbers = new int[loadIndices.length * pileIndices.length][];

			int count = 0;
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++) {
					numbers[count++] = new int[]{loadIndices[i] + 1, availablePiles[pileIndices[j]] + 1};
				}
			}

			GP03Decoder.CotationResult[][] cotationResultArray3 = gp03Decoder.getCotationResults(numbers);
			GP04Decoder.CotationResult[][] cotationResultArray4 = gp04Decoder.getCotationResults(numbers);

			count = 0;
			// at most 1000 load/pile combinations are drawn
			outer:
			for (int i = 0; i < loadIndices.length; i++) {
				for (int j = 0; j < pileIndices.length; j++, count++) {
					if (count >= 1000) {
						break outer;
					}

					GP03Decoder.CotationResult[] cotationResults3 = cotationResultArray3[count];

					double[] xs = new double[cotationResults3.length];
					double[] u3s = new double[cotationResults3.length];
					double[] gz3s = new double[cotationResults3.length];

					for (int k = 0; k < cotationResults3.length; k++) {
						xs[k] = cotationResults3[k].getX();
						u3s[k] = cotationResults3[k].getU3();
						gz3s[k] = cotationResults3[k].getGz3();
					}

					// The uz and ys series plot u3 and gz3. Their two slots get a solid and a
					// dashed blue stroke, in that order.
					results[0][2 * (i * pileIndices.length + j)] = new DefaultResult2D("uz", u3s, xs,
							"tassement_m", "profondeur_m_z");
					results[0][2 * (i * pileIndices.length + j) + 1] = new DefaultResult2D("ys", gz3s, xs,
							"tassement_m", "profondeur_m_z");

					GP04Decoder.CotationResult[] cotationResults4 = cotationResultArray4[count];

					double[] rzs = new double[cotationResults4.length];
					double[] qsls = new double[cotationResults4.length];
					double[] oqsls = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						rzs[k] = cotationResults4[k].getRz();
						qsls[k] = cotationResults4[k].getQsl();
						oqsls[k] = cotationResults4[k].getOqsl();
					}

					// In advanced mode the friction series and axis use kN/m and capitalised
					// names. Otherwise they use kPa. The axis label at the setChart call follows
					// the same switch.
					results[1][3 * (i * pileIndices.length + j)] = new DefaultResult2D(
							variant.isAdvancedMode() ? "Fmob" : "fmob", rzs, xs,
							variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa",
							"profondeur_m_z");
					results[1][3 * (i * pileIndices.length + j) + 1] = new DefaultResult2D(
							variant.isAdvancedMode() ? "Qs" : "qs", qsls, xs,
							variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa",
							"profondeur_m_z");
					// The third friction series has an empty name, and the legend is laid out for
					// only two columns. It shares the dashed red style of the qs series.
					results[1][3 * (i * pileIndices.length + j) + 2] = new DefaultResult2D("", oqsls, xs,
							variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa",
							"profondeur_m_z");

					double[] nzs = new double[cotationResults4.length];

					for (int k = 0; k < cotationResults4.length; k++) {
						nzs[k] = cotationResults4[k].getNz();
					}

					results[2][(i * pileIndices.length + j)] = new DefaultResult2D("Nz", nzs, xs,
							"effort_axial_kn", "profondeur_m_z");
				}
			}

			curvePanels[0].setChart("", Resource.getLabel("tassement_m"),
					Resource.getLabel("profondeur_m_z"), results[0],
					ChartInfoBuilder.instance()
							.setXRange(u3gz3Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[0].setSeriesStrokes(
					getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE));
			curvePanels[0].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.BLUE));
			curvePanels[0].setYInverted(true);

			curvePanels[1].setChart("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"),
					Resource.getLabel("profondeur_m_z"), results[1],
					ChartInfoBuilder.instance()
							.setXRange(rzqsloqslRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(2)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			// The three strokes and paints cover, in order, the Fmob/fmob, Qs/qs and unnamed
			// series of each combination.
			curvePanels[1].setSeriesStrokes(
					getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE, DASHED_STROKE, DASHED_STROKE));
			curvePanels[1].setSeriesPaints(
					getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE, Color.RED, Color.RED));
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"),
					Resource.getLabel("profondeur_m_z"), results[2],
					ChartInfoBuilder.instance()
							.setXRange(nzRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setKeyRowCountForLayout(1)
							.setKeyColumnCountForLayout(1)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].setSeriesStrokes(getStrokeArray(loadIndices.length * pileIndices.length, LINE_STROKE));
			curvePanels[2].setSeriesPaints(getPaintArray(loadIndices.length * pileIndices.length, Color.BLUE));
			curvePanels[2].setYInverted(true);
		} else {
			// One empty placeholder per panel is enough here. Only the axes and fixed ranges need
			// to show.
			curvePanels[0].setChart("", Resource.getLabel("tassement_m"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(u3gz3Range)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[0].removeKeyLegend();
			curvePanels[0].setYInverted(true);

			curvePanels[1].setChart("", Resource.getLabel(variant.isAdvancedMode() ? "frottement_kn_m" : "frottement_kpa"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(rzqsloqslRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[1].removeKeyLegend();
			curvePanels[1].setYInverted(true);

			curvePanels[2].setChart("", Resource.getLabel("effort_axial_kn"),
					Resource.getLabel("profondeur_m_z"),
					new Result2D[]{new DefaultResult2D("1", new double[0], new double[0], "", "")},
					ChartInfoBuilder.instance()
							.setXRange(nzRange)
							.setYRange(xRange)
							.setChartLayout(ChartLayout.VERTICAL_CHART)
							.setPointSelector(CurvePanel.ALL_POINT_SELECTOR)
							.build());
			curvePanels[2].removeKeyLegend();
			curvePanels[2].setYInverted(true);
		}
	}
}
