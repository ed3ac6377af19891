/*
 * Turns a plate result into a cut along one line, and shows that cut both as a two-column table
 * and as chart data. refresh picks a section class from the CrossSectionType and computes a
 * Dataset through the DecoderSet. It then copies the points of the first series into the list that
 * get and getRowCount read. getResults wraps the current fields in anonymous Results, Chart, Curve
 * and CurveFragment objects that read dataset, physicalQuantity and crossSectionType when they are
 * called, not when they are created, so one view follows later refreshes. refresh must run before
 * the curves are read, because dataset starts as null.
 */
package evrilio.foxta.gui.result.tasplaq;

import java.awt.geom.Point2D;
import java.util.function.DoubleBinaryOperator;

import javafx.scene.paint.Color;

import org.apache.commons.math3.analysis.BivariateFunction;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.foxtaobject.Script;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.result.Dataset;
import evrilio.foxta.gui.result.PhysicalQuantity;
import evrilio.foxta.gui.result.Series;
import evrilio.foxta.gui.result.tasplaq.graph.AdditionalDrawing;
import evrilio.foxta.gui.result.tasplaq.graph.AxisRules;
import evrilio.foxta.gui.result.tasplaq.graph.Chart;
import evrilio.foxta.gui.result.tasplaq.graph.ChartType;
import evrilio.foxta.gui.result.tasplaq.graph.Curve;
import evrilio.foxta.gui.result.tasplaq.graph.CurveData;
import evrilio.foxta.gui.result.tasplaq.graph.CurveFragment;
import evrilio.foxta.gui.result.tasplaq.graph.CurveStyle;
import evrilio.foxta.gui.result.tasplaq.graph.DefaultCurve;
import evrilio.foxta.gui.result.tasplaq.graph.GeneralNaming;
import evrilio.foxta.gui.result.tasplaq.graph.Naming;
import evrilio.foxta.gui.result.tasplaq.graph.Point;
import evrilio.foxta.gui.result.tasplaq.graph.PointStyle;
import evrilio.foxta.gui.result.tasplaq.graph.Results;
import evrilio.foxta.gui.result.tasplaq.graph.ScriptPair;
import evrilio.foxta.gui.result.tasplaq.graph.TasplaqCurveTooltipFeeder;
import evrilio.foxta.gui.result.tasplaq.graph.TasplaqCurveTooltipInfo;
import evrilio.foxta.gui.result.tasplaq.graph.TooltipFeeder;
import evrilio.foxta.gui.result.tasplaq.graph.Unit;
import evrilio.foxta.gui.result.tasplaq.graph.UnitSystem;
import evrilio.foxta.gui.result.tasplaq.graph.Units;
import evrilio.foxta.gui.result.tasplaq.graph.Zone;
import evrilio.foxta.gui.resultpanel.isovalue.ColorRangeProvider;

public class TasplaqDataSource {
	//-------------------- Fields --------------------
	private final TasplaqVariant variant;
	private final DecoderSet decoderSet;
	/**
	 * Points of the first series of the latest refresh, with fragments joined in order; refresh
	 * rebuilds them and also locks on this list.
	 */
	private final List2<Point2D> points;
	/**
	 * Quantity from the last refresh, FLECHE until then; the axis labels, the tooltip unit and the
	 * min/max curve read it.
	 */
	private PhysicalQuantity physicalQuantity;
	private Dataset dataset;
	/**
	 * Set only by an arbitrary-direction refresh, from that section's plane; every other refresh
	 * leaves it null.
	 */
	private BivariateFunction tFunction;
	/**
	 * Chooses the axis label keys; while it is still null the label ternaries fall through to the
	 * "ordonnee" keys.
	 */
	private CrossSectionType crossSectionType;
	/**
	 * Gives the colour range for a quantity; its min and max set the extent of the invisible
	 * min/max curve.
	 */
	private final ColorRangeProvider colorRangeProvider;

	//-------------------- Constructors --------------------
	public TasplaqDataSource(TasplaqVariant variant, DecoderSet decoderSet, ColorRangeProvider colorRangeProvider) {
		this.variant = variant;
		this.decoderSet = decoderSet;
		this.colorRangeProvider = colorRangeProvider;
		points = new SmartList<>();
		physicalQuantity = PhysicalQuantity.FLECHE;
		dataset = null;
		tFunction = null;
		crossSectionType = null;
	}

	//-------------------- Logic --------------------
	public Comparable<?> get(int col, int row) {
		// Column 0 gives the x of the row's point and any other column gives its y, each boxed as
		// a Double.
		if (col == 0) return points.get(row).getX();
		else return points.get(row).getY();
	}

	public int getRowCount() {
		return points.size();
	}

	/**
	 * x and y give the base point of the cut; orientation is in degrees and only the arbitrary
	 * branch uses it.
	 */
	public void refresh(CrossSectionType crossSectionType, double x, double y, double orientation, PhysicalQuantity physicalQuantity) {
		synchronized (points) {
			points.clear();

			this.physicalQuantity = physicalQuantity;
			// Cleared here so that a horizontal or vertical refresh does not keep a plane function
			// left by an earlier arbitrary one.
			tFunction = null;

			if (crossSectionType == CrossSectionType.HORIZONTAL) {
				// DISTORTION_ANGULAIRE on a horizontal cut is computed as ROTATION_X, but the
				// stored physicalQuantity keeps DISTORTION_ANGULAIRE, so the labels still name it.
				if (physicalQuantity == PhysicalQuantity.DISTORTION_ANGULAIRE) {
					dataset = new XAxisCrossSection(variant, new Point2D.Double(x, y), new SmartList<PhysicalQuantity>().add2(PhysicalQuantity.ROTATION_X)).computeDataset(decoderSet);
				} else {
					dataset = new XAxisCrossSection(variant, new Point2D.Double(x, y), new SmartList<PhysicalQuantity>().add2(physicalQuantity)).computeDataset(decoderSet);
				}
			} else if (crossSectionType == CrossSectionType.VERTICAL) {
				// On a vertical cut the same substitution uses ROTATION_Y.
				if (physicalQuantity == PhysicalQuantity.DISTORTION_ANGULAIRE) {
					dataset = new YAxisCrossSection(variant, new Point2D.Double(x, y), new SmartList<PhysicalQuantity>().add2(PhysicalQuantity.ROTATION_Y)).computeDataset(decoderSet);
				} else {
					dataset = new YAxisCrossSection(variant, new Point2D.Double(x, y), new SmartList<PhysicalQuantity>().add2(physicalQuantity)).computeDataset(decoderSet);
				}
			} else {
				// Every type other than HORIZONTAL and VERTICAL, null included, is treated as an
				// arbitrary cut. For angular distortion the provider is installed on the shared
				// DISTORTION_ANGULAIRE object and stays there after this call. With orientation 0
				// it yields thetaX, and with 90 it yields very nearly thetaY.
				if (physicalQuantity == PhysicalQuantity.DISTORTION_ANGULAIRE) {
					// Rotation projected onto the section direction
					physicalQuantity.setValueProvider(n -> Math.cos(orientation * Math.PI / 180) * n.getThetaX() + Math.sin(orientation * Math.PI / 180) * n.getThetaY());
				}

				ArbitraryAxisCrossSection crossSection = new ArbitraryAxisCrossSection(variant, new Point2D.Double(x, y), orientation, new SmartList<PhysicalQuantity>().add2(physicalQuantity));
				dataset = crossSection.computeDataset(decoderSet);
				// computePlane is called a second time only to keep the plane's T function for
				// getTFunction.
				tFunction = crossSection.computePlane().getTFunction();
			}

			// Stored only after the dataset is computed; the axis labels read it.
			this.crossSectionType = crossSectionType;

			// The table holds series 0 only, and with no series it stays empty. Fragment
			// boundaries are not marked, so two fragments become one run of rows.
			if (dataset.getSeriesCount() > 0) {
				for (int i = 0; i < dataset.getSeries(0).getFragmentCount(); ++i) {
					for (int j = 0; j < dataset.getSeries(0).getFragment(i).getPointCount(); ++j) {
						points.add(new Point2D.Double(dataset.getSeries(0).getFragment(i).getX(j), dataset.getSeries(0).getFragment(i).getY(j)));
					}
				}
			}
		}
	}

	public Dataset getDataset() {
		return dataset;
	}

	/**
	 * Each call builds a new view; the view only reads fields and never calls refresh.
	 */
	public Results getResults() {
		return new Results() {
			@Override
			public Sequence<Chart> getCharts() {
				// A single chart with an empty title.
				return new SmartList<Chart>(1).add2(
						new Chart() {
							@Override
							public ScriptPair getTitle() {
								return new ScriptPair(new Script(""));
							}

							@Override
							public Sequence<Curve> getCurves() {
								// One black solid curve per series, then a trailing invisible
								// min/max curve.
								return new SmartList<Curve>(
										dataset.seriesStream()
												.map( (Series series) -> new Curve() {

													@Override
													public Naming getNaming() {
														return new GeneralNaming(null, new Script(""));
													}

													@Override
													public Unit getUnit() {
														return Units.NO_UNIT;
													}

													@Override
													public Sequence<CurveFragment> getFragments() {
														// Each fragment is adapted point by point. Min, max
														// and percentile values are NaN because only plain x
														// and y values exist, and points are drawn as small
														// black dots.
														return new SmartList<CurveFragment>(series.getFragmentStream()
																								  .map(
																										fragment -> new CurveFragment() {
																											@Override
																											public int getPointCount() {
																												return fragment.getPointCount();
																											}

																											@Override
																											public double getX(int index) {
																												return fragment.getX(index);
																											}

																											@Override
																											public double getMinX(int index) {
																												return Double.NaN;
																											}

																											@Override
																											public double getMaxX(int index) {
																												return Double.NaN;
																											}

																											@Override
																											public double getPercentile25(int index) {
																												return Double.NaN;
																											}

																											@Override
																											public double getPercentile50(int index) {
																												return Double.NaN;
																											}

																											@Override
																											public double getPercentile75(int index) {
																												return Double.NaN;
																											}

																											@Override
																											public double getY(int index) {
																												return fragment.getY(index);
																											}

																											@Override
																											public PointStyle getPointStyle(int index) {
																												return PointStyle.LITTLE_POINT;
																											}

																											@Override
																											public Color getPointColor(int index) {
																												return Color.BLACK;
																											}

																											@Override
																											public CurveStyle getFragmentStyle() {
																												return null;
																											}

																											@Override
																											public Color getFragmentColor() {
																												return null;
																											}

																											@Override
																											public boolean isEnvelope() {
																												return false;
																											}
																										}
																								  ).toArray(CurveFragment[]::new));
													}

													@Override
													public Sequence<CurveData> getDatas() {
													// Curves carry no extra data.
													return new SmartList<>(0);
													}

													@Override
													public Color getColor() {
														return Color.BLACK;
													}

													@Override
													public CurveStyle getStyle() {
														return CurveStyle.SOLID;
													}

													@Override
													public Formatter getFormatter() {
														return null;
													}

													@Override
													public boolean isShady() {
														return false;
													}

													@Override
													public boolean isMirrored() {
														return false;
													}

													@Override
													public Object getUserObject() {
														// Tooltip details: the cotation axis has an empty
														// name and its provider returns 0 for any position.
														return new TasplaqCurveTooltipInfo() {
															@Override
															public Script getCotationAxisName() {
																return new Script("");
															}

															@Override
															public DoubleBinaryOperator getCotationProvider() {
																return (x,y) -> 0;
															}

															@Override
															public Formatter getCotationFormatter() {
																return GUIFactory.DECIMAL_FORMATTER_00;
															}

															@Override
															public Script getHorizontalAxisName() {
																// Uses the "2" label keys, which differ from the
																// chart axis keys, with the same choice by section
																// type.
																return new Script(
																		Resource.getLabel(
																				crossSectionType == CrossSectionType.ARBITRARY ?
																						"outil_coupe_titre_abscisse2" :
																						crossSectionType == CrossSectionType.HORIZONTAL ?
																								"outil_coupe_titre_abscisse_globale2" :
																								"outil_coupe_titre_ordonnee_globale2")
																);
															}

															@Override
															public Formatter getHorizontalAxisFormatter() {
																return GUIFactory.DECIMAL_FORMATTER_00;
															}

															@Override
															public Unit getHorizontalAxisUnit() {
																return Units.METER;
															}

															@Override
															public Script getVerticalAxisName() {
																// Gives the readable quantity name only; the unit
																// comes separately from getVerticalAxisUnit.
																return new Script(physicalQuantity != null ?
																					   Tools.convertToPretty(physicalQuantity.toString()) :
																					   "");
															}

															@Override
															public Formatter getVerticalAxisFormatter() {
																return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
															}

															@Override
															public Unit getVerticalAxisUnit() {
																return physicalQuantity.getUnit();
															}
														};
													}

													@Override
													public boolean isEnvelope() {
														return false;
													}
												})  .toArray(Curve[]::new)
								).add2(generateMinMaxCurve());
							}

							// Builds an invisible curve (transparent, CurveStyle.NONE) with two
							// points at the first abscissa, from min(0, rangeMin) to max(0,
							// rangeMax). A range of -2 to 5 gives (x0, -2) and (x0, 5), and a
							// range of 1 to 3 gives (x0, 0) and (x0, 3), so zero is always inside
							// the span.
							private Curve generateMinMaxCurve() {
								DefaultCurve curve = new DefaultCurve(null, null, Color.TRANSPARENT, CurveStyle.NONE, null);
								if(physicalQuantity != null){
									try {
										// Throws when the dataset has no series, fragment or
										// point. The catch then returns the curve with no
										// fragments.
										double abscissa = dataset.getSeries(0).getFragment(0).getX(0);
										curve.addFragment(new Point(abscissa, Math.min(0,getMin())));
										curve.addFragment(new Point(abscissa, Math.max(0,getMax())));
									} catch (Exception e) {
										// Do nothing
									}
								}
								return curve;
							}

							// Returns NaN when there is no quantity or no colour range, and
							// Math.min(0, NaN) passes that NaN into the point. The provider is
							// asked twice.
							private double getMin() {
								return physicalQuantity != null &&
										colorRangeProvider.getColorRange(physicalQuantity) != null ?
										colorRangeProvider.getColorRange(physicalQuantity).getMin() :
										Double.NaN;
							}

							private double getMax() {
								return physicalQuantity != null &&
										colorRangeProvider.getColorRange(physicalQuantity) != null ?
										colorRangeProvider.getColorRange(physicalQuantity).getMax() :
										Double.NaN;
							}

							@Override
							public Sequence<Zone> getZones() {
								return new SmartList<>(0);
							}

							// The chart axis label keys; CrossSectionType.VERTICAL and null both
							// pick the "ordonnee" key.
							@Override
							public Script getHorizontalAxisName() {
								return new Script(
										Resource.getLabel(
												crossSectionType == CrossSectionType.ARBITRARY ?
														"outil_coupe_titre_abscisse" :
														crossSectionType == CrossSectionType.HORIZONTAL ?
																"outil_coupe_titre_abscisse_globale" :
																"outil_coupe_titre_ordonnee_globale"));
							}

							@Override
							public Script getVerticalAxisName() {
								// Reads as "name [raw unit]" when a quantity is set, and otherwise
								// as an empty string.
								return new Script(physicalQuantity != null ?
										Tools.convertToPretty(physicalQuantity.toString()) + " [" + physicalQuantity.getUnit().getRawUnit() + "]" :
										"");
							}

							@Override
							public boolean isHorizontalAxisLogarithmic() {
								return false;
							}

							@Override
							public boolean isVerticalAxisLogarithmic() {
								return false;
							}

							@Override
							public AxisRules getAxisRules() {
								// No axis rules are supplied.
								return null;
							}

							@Override
							public boolean isEnvelope() {
								return false;
							}

							@Override
							public Sequence<AdditionalDrawing> getAdditionalDrawings() {
								return new SmartList<>(0);
							}

							@Override
							public TooltipFeeder getTooltipFeeder() {
								// A new feeder is created on each call.
								return new TasplaqCurveTooltipFeeder();
							}

							@Override
							public ChartType getChartType() {
								return ChartType.TASPLAQ_CURVE;
							}
						}
				);
			}

			@Override
			public UnitSystem getUnitSystem() {
				// The whole result is given in the SI_KN unit system.
				return UnitSystem.SI_KN;
			}
		};
	}

	/**
	 * Null unless the last refresh took the arbitrary branch.
	 */
	public BivariateFunction getTFunction() {
		return tFunction;
	}

}
