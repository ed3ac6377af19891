/*
 * Drives the batched search for a two-parameter interaction diagram of a Piecoef variant, and
 * supplies the parameter builders and criteria sources it offers. When T and M are both active and
 * nothing is forced, each calculation run carries many head loads at once. maybeStartNewIteration
 * compiles them into the user objects of the two active parameter handlers. processResults reads
 * the result files, checks the chosen criterion for every head load, records each outcome by polar
 * angle and schedules the next batch. The status field moves from NO_JOB through the origin check
 * and axis and quadrant refinement to MUST_END_JOB, then back to NO_JOB. Axes are bracketed first,
 * then each quadrant lying between two settled axes, whose sectors are split until the contour is
 * close to a chord.
 */
package evrilio.foxta.business.module.piecoef;

import java.awt.geom.Line2D;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.common.AtomicDouble;
import evrilio.common.DuplicateMap;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.common.task.Whiteboard;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.interactiondiagram.AbstractInteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.AbstractSingularCriteriaSource;
import evrilio.foxta.business.interactiondiagram.AbstractSingularParameter;
import evrilio.foxta.business.interactiondiagram.ArgumentDescriptor;
import evrilio.foxta.business.interactiondiagram.CriteriaSourceBuilder;
import evrilio.foxta.business.interactiondiagram.MultiaryOperator;
import evrilio.foxta.business.interactiondiagram.Parameter;
import evrilio.foxta.business.interactiondiagram.ParameterBuilder;
import evrilio.foxta.business.interactiondiagram.Result;
import evrilio.foxta.business.interactiondiagram.ResultsUnavailableException;
import evrilio.foxta.business.interactiondiagram.SingularCriteriaSource;
import evrilio.foxta.business.interactiondiagram.SingularParameter;
import evrilio.foxta.business.interactiondiagram.Type;
import evrilio.foxta.business.interactiondiagram.util.AbstractExplorer;
import evrilio.foxta.business.interactiondiagram.util.Axis;
import evrilio.foxta.business.interactiondiagram.util.Calculation;
import evrilio.foxta.business.interactiondiagram.util.CalculationAnalyzer;
import evrilio.foxta.business.interactiondiagram.util.CalculationResult;
import evrilio.foxta.business.interactiondiagram.util.ExplorationType;
import evrilio.foxta.business.interactiondiagram.util.ParameterHandler;
import evrilio.foxta.business.interactiondiagram.util.PolarPoint;
import evrilio.foxta.business.interactiondiagram.util.Quadrant;
import evrilio.foxta.business.interactiondiagram.util.QuadrantLocation;
import evrilio.foxta.business.interactiondiagram.util.SectorFunction;
import evrilio.foxta.business.interactiondiagram.util.Status;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.Temp03Decoder;

/**
 * The XMLExportable importer type is the nested PiecoefInteractionDiagramManagerImporter at the
 * end of this class.
 */
public class PiecoefInteractionDiagramManager
extends AbstractInteractionDiagramManager<PiecoefInteractionDiagramManager, PiecoefVariant>
implements XMLExportable<PiecoefInteractionDiagramManager, PiecoefInteractionDiagramManager.PiecoefInteractionDiagramManagerImporter> {

  /**
   * Head loads of the batch being calculated. The index this manager gives a head load is the
   * index passed to criteria verification. After each batch its content is taken from a freshly
   * filled manager through transferFrom.
   */
  private final MultipleHeadLoadManager multipleHeadLoadManager = new MultipleHeadLoadManager();
  /**
   * Every criterion outcome recorded so far, keyed by exact polar angle. It grows across batches
   * and is emptied only by clear(), so later brackets at an angle use all earlier runs.
   */
  private final DuplicateMap<Double, List2<Calculation>> calculations = new DuplicateMap<Double, List2<Calculation>>();

  /**
   * Decoders for the latest batch's SCI and TEMP03 result files; each is null when its file could
   * not be opened or read.
   */
  private PiecoefSCIDecoder sciDecoder = null;
  private Temp03Decoder temp03Decoder = null;

  /**
   * Number of runs started in the current job, used only in console messages.
   */
  private int count = 0;

  /**
   * Returns the SCI decoder of the last analysed batch, or null before any batch, after a read
   * failure or after clear().
   */
  public PiecoefSCIDecoder getSCIDecoder() {
    return this.sciDecoder;
  }

  /**
   * Protected, so managers are created by this package, by subclasses or by the nested importer.
   */
  protected PiecoefInteractionDiagramManager(final PiecoefVariant variant) {
    super(variant);
  }

  @Override
  public boolean isValid() {
    // The diagram needs a valid calculation type that is not isFlambement, exactly two active
    // parameters, and a variant not set to multiple head loads. A forced translation rules out T
    // as a parameter, and a forced rotation rules out M.
    if (!this.variant.getTypeCalcul().isValid())
      return false;
    if (this.variant.getTypeCalcul().isFlambement())
      return false;
    if (this.getActiveParameters().size() != 2)
      return false;
    if (this.variant.isMultipleHeadLoads())
      return false;
    if (this.variant.isTranslationForced() && this.isParameterActive(PiecoefInteractionDiagramManager.T_PARAMETER))
      return false;
    if (this.variant.isRotationForced() && this.isParameterActive(PiecoefInteractionDiagramManager.M_PARAMETER))
      return false;
    return true;
  }

  @Override
  public Sequence<ParameterBuilder<PiecoefVariant>> getAvailableParameterBuilders() {
    // Offers four parameters: plain T and M, and T or M at a cotation, whose builders each take
    // one double argument.
    return new SmartList<ParameterBuilder<PiecoefVariant>>().add2(PiecoefInteractionDiagramManager.T_PARAMETER).add2(PiecoefInteractionDiagramManager.M_PARAMETER).add2(PiecoefInteractionDiagramManager.T_AT_COTATION_PARAMETER_BUILDER).add2(PiecoefInteractionDiagramManager.M_AT_COTATION_PARAMETER_BUILDER);
  }

  @Override
  public Sequence<CriteriaSourceBuilder<PiecoefVariant>> getAvailableCriteriaSourceBuilders() {
    // Ten sources, each quantity offered as an absolute minimum and absolute maximum pair;
    // ABSOLUTE_HEAD_DEFLECTION_CRITERIA_SOURCE is not among them.
    return new SmartList<CriteriaSourceBuilder<PiecoefVariant>>().add2(PiecoefInteractionDiagramManager.ABSOLUTE_MINIMUM_DEFLECTION_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MAXIMUM_DEFLECTION_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MINIMUM_DISPLACEMENT_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MAXIMUM_DISPLACEMENT_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MINIMUM_MOMENT_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MAXIMUM_MOMENT_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MINIMUM_SHEAR_FORCE_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MAXIMUM_SHEAR_FORCE_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MINIMUM_SOIL_REACTION_CRITERIA_SOURCE).add2(PiecoefInteractionDiagramManager.ABSOLUTE_MAXIMUM_SOIL_REACTION_CRITERIA_SOURCE);
  }

  /**
   * Batched head loads need the two active parameters to be exactly T and M, since isValid already
   * demands two. Neither translation nor rotation may be forced, and the variant must not already
   * use multiple head loads. When this returns false, maybeStartNewIteration and processResults
   * defer to the superclass.
   */
  public boolean canOptimizeWithMultipleHeadLoad() {
    if (!this.isValid())
      return false;
    if (!this.isParameterActive(PiecoefInteractionDiagramManager.T_PARAMETER))
      return false;
    if (!this.isParameterActive(PiecoefInteractionDiagramManager.M_PARAMETER))
      return false;
    if (this.variant.isMultipleHeadLoads())
      return false;
    if (this.variant.isTranslationForced())
      return false;
    if (this.variant.isRotationForced())
      return false;
    return true;
  }

  public boolean canOptimizeWithIteratedCalculations() {
    // Always false, so iterated-calculation optimisation is never offered here.
    return false;
  }

  @Override
  public boolean maybeStartNewIteration(final Whiteboard whiteboard) {
    // Returning true asks for another calculation run with the head loads already compiled into
    // the parameter handlers; returning false ends or refuses the job.
    if (!this.canOptimizeWithMultipleHeadLoad())
      return super.maybeStartNewIteration(whiteboard);
    else {
      if (!this.isValid())
        return false;
      // After the last batch, this resets the exploration state and sets the handlers' current
      // values to NaN. Unlike clear(), it keeps the contour, the recorded calculations and the
      // head loads.
      if (this.status == Status.MUST_END_JOB) {
        this.status = Status.NO_JOB;
        this.axisExplorer = null;
        this.quadrantExplorer = null;
        this.originResult = null;
        // A ratio of 1 is the neutral starting value for the next job.
        this.cartesianRatio = 1.;
        for (final ParameterHandler<PiecoefVariant> parameterHandler : this.activeParameterHandlers)
          parameterHandler.setCurrentValue(Double.NaN);
        return false;
      }
      else if (this.status == Status.NO_JOB) {
        // Seeding a job needs exactly two handlers, one for X and one for Y.
        if (this.activeParameterHandlers.size() != 2)
          return false;
        this.count = 0;
        // Empties every trace of the previous job, including the contour and the per-angle
        // history, before the first batch is built.
        this.clear();
        this.status = Status.VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS;
        // The first batch holds the origin plus each default radius on every Axis value, so along
        // each axis one run spans 1 to 10000.
        this.multipleHeadLoadManager.addHeadLoad(PiecoefInteractionDiagramManager.ORIGIN);
        for (final double radius : PiecoefInteractionDiagramManager.DEFAULT_T_M_RADII)
          for (final Axis axis : Axis.values())
            this.multipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, radius));
        // The first active handler receives the X values and the last handler the Y values of
        // every head load, each compiled against that handler's origin value.
        this.activeParameterHandlers.getFirst().setUserObject(this.multipleHeadLoadManager.compileXValues(this.activeParameterHandlers.getFirst().getOriginValue()));
        this.activeParameterHandlers.getLast().setUserObject(this.multipleHeadLoadManager.compileYValues(this.activeParameterHandlers.getLast().getOriginValue()));
      }
      // Refinement states fall through to here, so a batch scheduled by processResults is run
      // unchanged and counted.
      System.out.println("---- Lancement du calcul n\u00b0" + (++this.count) + " avec " + this.multipleHeadLoadManager.getHeadLoadCount() + " cas de chargement en t\u00eate ----");
      return true;
    }
  }

  @Override
  public void processResults(final Whiteboard whiteboard) {
    if (!this.canOptimizeWithMultipleHeadLoad())
      super.processResults(whiteboard);
    else {
      // Only a job in its origin-check or refinement state has results to analyse.
      if (this.status == Status.NO_JOB)
        return;
      if (this.status == Status.VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS || this.status == Status.DETERMINING_AXIS_AND_QUADRANT_BOUNDS) {
        System.out.println("---- Calcul n\u00b0" + this.count + " fini, d\u00e9but de l'analyse ----");
        // Result files are decoded once per batch. ABSOLUTE_HEAD_DEFLECTION_CRITERIA_SOURCE reads
        // sciDecoder and decodes the SCI file itself when the decoder is null.
        try {
          this.sciDecoder = new PiecoefSCIDecoder(this.variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), this.variant);
        }
        catch (final IOException | NullPointerException e) {
          // A read failure leaves the decoder null instead of stopping the analysis.
          this.sciDecoder = null;
        }
        try {
          this.temp03Decoder = new Temp03Decoder(this.variant.getResultManager().getResultFileInputStream(PiecoefResultManager.TEMP03), this.variant);
        }
        catch (final IOException | NullPointerException e) {
          this.temp03Decoder = null;
        }
        // The origin is verified only in the first batch. Later batches reuse the stored
        // originResult, which compileCalculationsForAngle also places at radius 0 for every angle.
        if (this.status == Status.VERIFYING_ORIGIN_AND_DETERMINING_AXIS_BOUNDS)
          try {
            // getIndexOf maps the origin head load to its position in the batch, which verify uses
            // to select that load's results.
            this.originResult = this.definedCriteria.verify(this.variant, this.choosenCriteriaSource, this.multipleHeadLoadManager.getIndexOf(this.multipleHeadLoadManager.getHeadLoadsFor(PiecoefInteractionDiagramManager.ORIGIN)[0]));
          }
          catch (final ResultsUnavailableException e) {
            this.originResult = null;
          }
        // Nothing is refined unless the zero load passes; an unavailable or failing origin ends
        // the job with an error.
        if (this.originResult != null && this.originResult.isPassed()) {
          // Collects the next batch. Whatever each axis or quadrant step adds here becomes the
          // next run.
          final MultipleHeadLoadManager newMultipleHeadLoadManager = new MultipleHeadLoadManager();
          boolean mustCalculateOneMoreTime = false;
          boolean axis1IsOk = false;
          // An axis with no head load in this batch was settled earlier and counts as done. An
          // axis that is still being bracketed blocks the two quadrants next to it.
          if (this.multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_1))) {
            if (!this.processAxisResults(whiteboard, Axis.AXIS_1, newMultipleHeadLoadManager))
              mustCalculateOneMoreTime = true;
            else
              axis1IsOk = true;
          }
          else
            axis1IsOk = true;
          boolean axis2IsOk = false;
          if (this.multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_2))) {
            if (!this.processAxisResults(whiteboard, Axis.AXIS_2, newMultipleHeadLoadManager))
              mustCalculateOneMoreTime = true;
            else
              axis2IsOk = true;
          }
          else
            axis2IsOk = true;
          boolean axis3IsOk = false;
          if (this.multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_3))) {
            if (!this.processAxisResults(whiteboard, Axis.AXIS_3, newMultipleHeadLoadManager))
              mustCalculateOneMoreTime = true;
            else
              axis3IsOk = true;
          }
          else
            axis3IsOk = true;
          boolean axis4IsOk = false;
          if (this.multipleHeadLoadManager.hasHeadLoadFor(new AxisHeadLoadFinder(Axis.AXIS_4))) {
            if (!this.processAxisResults(whiteboard, Axis.AXIS_4, newMultipleHeadLoadManager))
              mustCalculateOneMoreTime = true;
            else
              axis4IsOk = true;
          }
          else
            axis4IsOk = true;
          // Quadrant 1 lies between axes 1 and 2, and so on round to quadrant 4 between axes 4 and
          // 1. A quadrant with head loads in this batch is refined. One with neither head loads
          // nor contour points is seeded. One with contour points but no head loads is finished.
          if (axis1IsOk && axis2IsOk) {
            if (this.multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_1))) {
              if (!this.processQuadrantResults(whiteboard, Quadrant.QUADRANT_1, newMultipleHeadLoadManager))
                mustCalculateOneMoreTime = true;
            }
            else if (this.contour.getContourPoints(Quadrant.QUADRANT_1).isEmpty()) {
              this.prepareQuadrant(whiteboard, Quadrant.QUADRANT_1, newMultipleHeadLoadManager);
              mustCalculateOneMoreTime = true;
            }
          }
          if (axis2IsOk && axis3IsOk) {
            if (this.multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_2))) {
              if (!this.processQuadrantResults(whiteboard, Quadrant.QUADRANT_2, newMultipleHeadLoadManager))
                mustCalculateOneMoreTime = true;
            }
            else if (this.contour.getContourPoints(Quadrant.QUADRANT_2).isEmpty()) {
              this.prepareQuadrant(whiteboard, Quadrant.QUADRANT_2, newMultipleHeadLoadManager);
              mustCalculateOneMoreTime = true;
            }
          }
          if (axis3IsOk && axis4IsOk) {
            if (this.multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_3))) {
              if (!this.processQuadrantResults(whiteboard, Quadrant.QUADRANT_3, newMultipleHeadLoadManager))
                mustCalculateOneMoreTime = true;
            }
            else if (this.contour.getContourPoints(Quadrant.QUADRANT_3).isEmpty()) {
              this.prepareQuadrant(whiteboard, Quadrant.QUADRANT_3, newMultipleHeadLoadManager);
              mustCalculateOneMoreTime = true;
            }
          }
          if (axis4IsOk && axis1IsOk) {
            if (this.multipleHeadLoadManager.hasHeadLoadFor(new QuadrantHeadLoadFinder(Quadrant.QUADRANT_4))) {
              if (!this.processQuadrantResults(whiteboard, Quadrant.QUADRANT_4, newMultipleHeadLoadManager))
                mustCalculateOneMoreTime = true;
            }
            else if (this.contour.getContourPoints(Quadrant.QUADRANT_4).isEmpty()) {
              this.prepareQuadrant(whiteboard, Quadrant.QUADRANT_4, newMultipleHeadLoadManager);
              mustCalculateOneMoreTime = true;
            }
          }
          // The job ends only when no axis or quadrant step asked for another run in this batch.
          if (!mustCalculateOneMoreTime)
            this.status = Status.MUST_END_JOB;
          else {
            this.status = Status.DETERMINING_AXIS_AND_QUADRANT_BOUNDS;
            // The new batch is handed to the shared manager and compiled into the handlers the
            // same way as the first batch.
            this.multipleHeadLoadManager.transferFrom(newMultipleHeadLoadManager);
            this.activeParameterHandlers.getFirst().setUserObject(this.multipleHeadLoadManager.compileXValues(this.activeParameterHandlers.getFirst().getOriginValue()));
            this.activeParameterHandlers.getLast().setUserObject(this.multipleHeadLoadManager.compileYValues(this.activeParameterHandlers.getLast().getOriginValue()));
          }
        }
        else {
          // The raw origin value is shown only when the criterion could be evaluated.
          whiteboard.addContent(new Text(Resource.getLabel("critere_invalide_origine") + ".", Styles.ERROR_STYLE));
          if (this.originResult != null)
            whiteboard.addContent(new Text("" + this.originResult.getValue(), Styles.ERROR_STYLE));
          this.status = Status.MUST_END_JOB;
        }
      }
    }
  }

  /**
   * Records this batch's outcomes along one axis and lets AbstractExplorer decide whether that
   * axis is settled. If it is not, five new radii are scheduled. They go inside the bracket
   * between the largest passing and smallest failing radius when the explorer's value lies
   * strictly within it. Otherwise they are spread around that value. Returns true when the axis is
   * settled.
   */
  private boolean processAxisResults(final Whiteboard whiteboard, final Axis axis, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    final double absoluteAngle = axis.getAbsoluteAngle();
    for (final InteractionDiagramHeadLoad headLoad : this.multipleHeadLoadManager.getHeadLoadsFor(new AxisHeadLoadFinder(axis))) {
      final int index = this.multipleHeadLoadManager.getIndexOf(headLoad);
      Result currentResult;
      // Head loads whose results cannot be read are skipped rather than counted as failures.
      try {
        currentResult = this.definedCriteria.verify(this.variant, this.choosenCriteriaSource, index);
      }
      catch (final ResultsUnavailableException e) {
        continue;
      }
      final double currentValue = headLoad.getRadius();
      System.out.println("angle=" + absoluteAngle * 180. / Math.PI + "\u00b0: value=" + currentValue + " => result=" + currentResult.getValue());
      this.addCalculation(absoluteAngle, currentValue, currentResult);
    }
    // The history includes earlier batches, with the origin entry at radius 0 in front.
    final Sequence<Calculation> angleCalculations = this.compileCalculationsForAngle(absoluteAngle);
    final AtomicDouble currentValue = new AtomicDouble();
    // The explorer writes its next guess into currentValue; the ExplorationType holder is not read
    // afterwards.
    final boolean processed = AbstractExplorer.processResults(whiteboard, this, absoluteAngle, angleCalculations, currentValue, new AtomicReference<ExplorationType>());
    if (!processed) {
      final CalculationResult result = new CalculationAnalyzer(angleCalculations).getResult();
      // With no failing radius, a guess of 100 leads to radii 50, 90.9, 100, 110 and 200.
      if (!result.hasCalculationNotPassing())
        for (final double multiplicator : PiecoefInteractionDiagramManager.DEFAULT_EXPLORATION_MULTIPLICATORS)
          newMultipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, currentValue.doubleValue() * multiplicator));
      else {
        final double min = result.getMaxCalculationPassing().getInputValue();
        final double mid = currentValue.doubleValue();
        final double max = result.getMinCalculationNotPassing().getInputValue();
        // Inside the bracket, for example min 10, mid 20, max 40, the radii 15, 19, 20, 22 and 30
        // cluster near the guess while staying between the known pass and fail.
        if (min < mid && mid < max) {
          newMultipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, (min + mid) / 2.));
          newMultipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, (min + 9 * mid) / 10.));
          newMultipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, mid));
          newMultipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, (9 * mid + max) / 10.));
          newMultipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, (mid + max) / 2.));
        }
        else {
          // A guess on or outside the bracket falls back to the multiplier spread around it.
          for (final double multiplicator : PiecoefInteractionDiagramManager.DEFAULT_EXPLORATION_MULTIPLICATORS)
            newMultipleHeadLoadManager.addHeadLoad(new AxisHeadLoad(axis, currentValue.doubleValue() * multiplicator));
          // The tilde line only marks this fallback in the console output.
          System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        }
      }
    }
    return processed;
  }

  private void prepareQuadrant(final Whiteboard whiteboard, final Quadrant quadrant, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    // Seeds an unexplored quadrant with seven directions: the half, quarter and three-quarter
    // angles, then the mid angle of each of the four sectors they cut. Only the sector directions
    // carry a Sector, so only they can later be subdivided in processQuadrantResults.
    final double angle2 = this.prepareQuadrantLocation(whiteboard, quadrant, QuadrantLocation.HALF, newMultipleHeadLoadManager);
    final double angle1 = this.prepareQuadrantLocation(whiteboard, quadrant, QuadrantLocation.ONE_QUARTER, newMultipleHeadLoadManager);
    final double angle3 = this.prepareQuadrantLocation(whiteboard, quadrant, QuadrantLocation.THREE_QUARTERS, newMultipleHeadLoadManager);
    final Sequence<Axis> delimitingAxes = quadrant.getDelimitingAxes();
    // The outer sectors run from the first delimiting axis to the quarter angle, and from the
    // three-quarter angle to the last axis's end angle.
    this.prepareDirection(whiteboard, quadrant, new Sector(null, delimitingAxes.getFirst().getAbsoluteAngle(), angle1), newMultipleHeadLoadManager);
    this.prepareDirection(whiteboard, quadrant, new Sector(null, angle1, angle2), newMultipleHeadLoadManager);
    this.prepareDirection(whiteboard, quadrant, new Sector(null, angle2, angle3), newMultipleHeadLoadManager);
    this.prepareDirection(whiteboard, quadrant, new Sector(null, angle3, delimitingAxes.getLast().getEndAbsoluteAngle()), newMultipleHeadLoadManager);
  }

  /**
   * Schedules head loads at a quadrant location without a sector, and returns the angle so
   * prepareQuadrant can bound the sectors with it.
   */
  private double prepareQuadrantLocation(final Whiteboard whiteboard, final Quadrant quadrant, final QuadrantLocation quadrantLocation, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    final double absoluteAngle = this.getAbsoluteAngle(quadrant, quadrantLocation);
    this.prepareDirection(whiteboard, quadrant, absoluteAngle, newMultipleHeadLoadManager);
    return absoluteAngle;
  }

  /**
   * The sector overloads probe the sector's mid angle, and the angle-only overload probes without
   * a sector. A start value of NaN means the value is taken from the quadrant's contour function.
   */
  private void prepareDirection(final Whiteboard whiteboard, final Quadrant quadrant, final Sector sector, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    this.prepareDirection(whiteboard, quadrant, sector.computeMidAbsoluteAngle(), sector, Double.NaN, newMultipleHeadLoadManager);
  }

  private void prepareDirection(final Whiteboard whiteboard, final Quadrant quadrant, final Sector sector, double startValue, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    this.prepareDirection(whiteboard, quadrant, sector.computeMidAbsoluteAngle(), sector, startValue, newMultipleHeadLoadManager);
  }

  private void prepareDirection(final Whiteboard whiteboard, final Quadrant quadrant, final double absoluteAngle, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    this.prepareDirection(whiteboard, quadrant, absoluteAngle, null, Double.NaN, newMultipleHeadLoadManager);
  }

  /**
   * Schedules five head loads at one angle of a quadrant. A non-positive start value is replaced
   * by its magnitude, so 0 stays 0 and -5 becomes 5. For an angle with no earlier calculations,
   * only the origin entry is analysed. Otherwise the same bracketing rule as on the axes picks the
   * radii.
   */
  private void prepareDirection(final Whiteboard whiteboard, final Quadrant quadrant, final double absoluteAngle, final Sector sector, double startValue, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    if (Double.isNaN(startValue))
      startValue = this.contour.getContourFunction(quadrant).value(absoluteAngle);
    if (startValue <= 0)
      startValue = Math.abs(startValue);
    final CalculationResult result = new CalculationAnalyzer(this.compileCalculationsForAngle(absoluteAngle)).getResult();
    if (!result.hasCalculationNotPassing())
      for (final double multiplicator : PiecoefInteractionDiagramManager.DEFAULT_EXPLORATION_MULTIPLICATORS)
        newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, startValue * multiplicator, sector));
    else {
      final double min = result.getMaxCalculationPassing().getInputValue();
      final double mid = startValue;
      final double max = result.getMinCalculationNotPassing().getInputValue();
      if (min < mid && mid < max) {
        newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (min + mid) / 2., sector));
        newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (min + 9 * mid) / 10., sector));
        newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, mid, sector));
        newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (9 * mid + max) / 10., sector));
        newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (mid + max) / 2., sector));
      }
      else {
        for (final double multiplicator : PiecoefInteractionDiagramManager.DEFAULT_EXPLORATION_MULTIPLICATORS)
          newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, startValue * multiplicator, sector));
        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
      }
    }
  }

  /**
   * The angle comes from QuadrantLocation, given the quadrant's delimiting axes and its current
   * cartesian ratio.
   */
  private double getAbsoluteAngle(final Quadrant quadrant, final QuadrantLocation quadrantLocation) {
    return quadrantLocation.getAbsoluteAngle(quadrant.getDelimitingAxes(), this.getCartesianRatio(quadrant));
  }

  /**
   * Width-to-height ratio of a quadrant's contour. With fewer than three contour points, it is the
   * AXIS_1 or AXIS_3 contour over the AXIS_2 or AXIS_4 contour. Otherwise it is the largest |r cos
   * θ| over the largest |r sin θ|. For example, r 10 at 0°, 8 at 45° and 5 at 90° give 10 / 5.66 ≈
   * 1.77.
   */
  private double getCartesianRatio(final Quadrant quadrant) {
    final Sequence<PolarPoint> contourPoints = this.contour.getContourPoints(quadrant);
    if (contourPoints.size() < 3)
      return this.contour.getAxisContour(quadrant == Quadrant.QUADRANT_1 || quadrant == Quadrant.QUADRANT_4 ? Axis.AXIS_1 : Axis.AXIS_3) / this.contour.getAxisContour(quadrant == Quadrant.QUADRANT_1 || quadrant == Quadrant.QUADRANT_2 ? Axis.AXIS_2 : Axis.AXIS_4);
    double maxX = 0;
    double maxY = 0;
    for (final PolarPoint polarPoint : contourPoints) {
      final double x = Math.abs(Math.cos(polarPoint.getAbsoluteAngle()) * polarPoint.getRadius());
      if (x > maxX)
        maxX = x;
      final double y = Math.abs(Math.sin(polarPoint.getAbsoluteAngle()) * polarPoint.getRadius());
      if (y > maxY)
        maxY = y;
    }
    return maxX / maxY;
  }

  /**
   * Refines one quadrant from this batch's results one angle at a time, and returns true only if
   * nothing new was scheduled. An unsettled angle gets five more radii in the same sector. A
   * settled sector mid angle is either split into two half sectors or closed with a
   * SectorFunction.
   */
  private boolean processQuadrantResults(final Whiteboard whiteboard, final Quadrant quadrant, final MultipleHeadLoadManager newMultipleHeadLoadManager) {
    boolean mustCalculateOneMoreTime = false;
    // Groups head loads by angle, so that every radius tried at an angle is recorded before the
    // explorer judges that angle.
    final DuplicateMap<Double, List2<QuadrantHeadLoad>> map = new DuplicateMap<Double, List2<QuadrantHeadLoad>>();
    for (final InteractionDiagramHeadLoad headLoad : this.multipleHeadLoadManager.getHeadLoadsFor(new QuadrantHeadLoadFinder(quadrant))) {
      final Double key = ((QuadrantHeadLoad) headLoad).getAbsoluteAngle();
      if (!map.containsKey(key)) {
        final List2<QuadrantHeadLoad> list = new SmartList<QuadrantHeadLoad>();
        list.add((QuadrantHeadLoad) headLoad);
        map.put(key, list);
      }
      else
        map.get(key).add((QuadrantHeadLoad) headLoad);
    }
    for (final double absoluteAngle : map.keyList()) {
      // All head loads at one angle were scheduled with the same sector, so the first one's sector
      // stands for the group. It is null for the quarter, half and three-quarter directions.
      final Sector currentSector = map.get(absoluteAngle).getFirst().getSector();
      for (final QuadrantHeadLoad headLoad : map.get(absoluteAngle)) {
        final int index = this.multipleHeadLoadManager.getIndexOf(headLoad);
        Result currentResult;
        try {
          currentResult = this.definedCriteria.verify(this.variant, this.choosenCriteriaSource, index);
        }
        catch (final ResultsUnavailableException e) {
          continue;
        }
        final double currentValue = headLoad.getRadius();
        System.out.println("angle=" + absoluteAngle * 180. / Math.PI + "\u00b0: value=" + currentValue + " => result=" + currentResult.getValue());
        this.addCalculation(absoluteAngle, currentValue, currentResult);
      }
      final Sequence<Calculation> angleCalculations = this.compileCalculationsForAngle(absoluteAngle);
      final AtomicDouble currentValue = new AtomicDouble();
      final boolean processed = AbstractExplorer.processResults(whiteboard, this, absoluteAngle, angleCalculations, currentValue, new AtomicReference<ExplorationType>());
      if (!processed) {
        final CalculationResult result = new CalculationAnalyzer(angleCalculations).getResult();
        if (!result.hasCalculationNotPassing())
          for (final double multiplicator : PiecoefInteractionDiagramManager.DEFAULT_EXPLORATION_MULTIPLICATORS)
            newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, currentValue.doubleValue() * multiplicator, currentSector));
        else {
          final double min = result.getMaxCalculationPassing().getInputValue();
          final double mid = currentValue.doubleValue();
          final double max = result.getMinCalculationNotPassing().getInputValue();
          if (min < mid && mid < max) {
            newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (min + mid) / 2., currentSector));
            newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (min + 9 * mid) / 10., currentSector));
            newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, mid, currentSector));
            newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (9 * mid + max) / 10., currentSector));
            newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, (mid + max) / 2., currentSector));
          }
          else {
            for (final double multiplicator : PiecoefInteractionDiagramManager.DEFAULT_EXPLORATION_MULTIPLICATORS)
              newMultipleHeadLoadManager.addHeadLoad(new QuadrantHeadLoad(quadrant, absoluteAngle, currentValue.doubleValue() * multiplicator, currentSector));
            System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
          }
        }
        // An unsettled angle always forces another run.
        mustCalculateOneMoreTime = true;
      }
      else if (currentSector != null) {
        final double quadrantCartesianRatio = this.getCartesianRatio(quadrant);
        final double midAbsoluteAngle = absoluteAngle;
        final double _determinedValue = this.contour.getContour(midAbsoluteAngle);
        double midX = Math.cos(midAbsoluteAngle) * _determinedValue;
        double midY = Math.sin(midAbsoluteAngle) * _determinedValue;
        if (quadrantCartesianRatio >= 1.)
          midY *= quadrantCartesianRatio;
        else
          midX /= quadrantCartesianRatio;
        final double determinedValue1 = this.contour.getContour(currentSector.getAbsoluteAngle1());
        double x1 = Math.cos(currentSector.getAbsoluteAngle1()) * determinedValue1;
        double y1 = Math.sin(currentSector.getAbsoluteAngle1()) * determinedValue1;
        if (quadrantCartesianRatio >= 1.)
          y1 *= quadrantCartesianRatio;
        else
          x1 /= quadrantCartesianRatio;
        // An end angle of exactly 2π is looked up in the contour as 0, while cos and sin still use
        // the angle itself.
        final double determinedValue2 = this.contour.getContour(currentSector.getAbsoluteAngle2() == 2 * Math.PI ? 0 : currentSector.getAbsoluteAngle2());
        double x2 = Math.cos(currentSector.getAbsoluteAngle2()) * determinedValue2;
        double y2 = Math.sin(currentSector.getAbsoluteAngle2()) * determinedValue2;
        if (quadrantCartesianRatio >= 1.)
          y2 *= quadrantCartesianRatio;
        else
          x2 /= quadrantCartesianRatio;
        // The sector is split unless its depth is 10 or the mid point lies within 0.5 % of its own
        // radius from the line through the two end points. For example, ends (10,0) and (0,10)
        // with a mid radius of 7.5 at 45° give distance 0.43 and ratio 0.057, so the sector is
        // split. A NaN ratio fails the negated test and also splits.
        if (currentSector.getDepth() != 10 && !(Line2D.ptLineDist(x1, y1, x2, y2, midX, midY) / Math.sqrt(midX * midX + midY * midY) < .005)) {
          final List2<WeightedObservedPoint> weightedObservedPoints = new SmartList<WeightedObservedPoint>();
          weightedObservedPoints.add(new WeightedObservedPoint(1, currentSector.getAbsoluteAngle1(), this.contour.getContour(currentSector.getAbsoluteAngle1())));
          weightedObservedPoints.add(new WeightedObservedPoint(1, midAbsoluteAngle, this.contour.getContour(midAbsoluteAngle)));
          weightedObservedPoints.add(new WeightedObservedPoint(1, currentSector.getAbsoluteAngle2(), this.contour.getContour(currentSector.getAbsoluteAngle2() == 2 * Math.PI ? 0 : currentSector.getAbsoluteAngle2())));
          // Three points fitted with degree two give the parabola through them, as contour radius
          // against angle. It predicts the start values at the mid angles of the two halves.
          final PolynomialFunction function = new PolynomialFunction(PolynomialCurveFitter.create(weightedObservedPoints.size() - 1).withMaxIterations(1000).fit(weightedObservedPoints));
          // Each half keeps currentSector as its parent sector.
          Sector newSector = new Sector(currentSector, currentSector.getAbsoluteAngle1(), midAbsoluteAngle);
          double newMidAbsoluteAngle = newSector.computeMidAbsoluteAngle();
          double startValue = function.value(newMidAbsoluteAngle);
          // A non-positive parabola value falls back to the straight line through the lower half's
          // two end points.
          if (startValue <= 0) {
            final List2<WeightedObservedPoint> observedPoints = new SmartList<WeightedObservedPoint>();
            observedPoints.add(new WeightedObservedPoint(1, currentSector.getAbsoluteAngle1(), this.contour.getContour(currentSector.getAbsoluteAngle1())));
            observedPoints.add(new WeightedObservedPoint(1, midAbsoluteAngle, this.contour.getContour(midAbsoluteAngle)));
            final PolynomialFunction function2 = new PolynomialFunction(PolynomialCurveFitter.create(observedPoints.size() - 1).withMaxIterations(1000).fit(observedPoints));
            startValue = function2.value(newMidAbsoluteAngle);
          }
          this.prepareDirection(whiteboard, quadrant, newSector, startValue, newMultipleHeadLoadManager);
          newSector = new Sector(currentSector, midAbsoluteAngle, currentSector.getAbsoluteAngle2());
          newMidAbsoluteAngle = newSector.computeMidAbsoluteAngle();
          startValue = function.value(newMidAbsoluteAngle);
          // Same fallback for the upper half, using the mid point and the second end point.
          if (startValue <= 0) {
            final List2<WeightedObservedPoint> observedPoints = new SmartList<WeightedObservedPoint>();
            observedPoints.add(new WeightedObservedPoint(1, midAbsoluteAngle, this.contour.getContour(midAbsoluteAngle)));
            observedPoints.add(new WeightedObservedPoint(1, currentSector.getAbsoluteAngle2(), this.contour.getContour(currentSector.getAbsoluteAngle2() == 2 * Math.PI ? 0 : currentSector.getAbsoluteAngle2())));
            final PolynomialFunction function2 = new PolynomialFunction(PolynomialCurveFitter.create(observedPoints.size() - 1).withMaxIterations(1000).fit(observedPoints));
            startValue = function2.value(newMidAbsoluteAngle);
          }
          this.prepareDirection(whiteboard, quadrant, newSector, startValue, newMultipleHeadLoadManager);
          // Both halves were scheduled, so another run is needed.
          mustCalculateOneMoreTime = true;
        }
        else {
          // Flat enough or too deep: the mid value is dropped from the contour, and the sector is
          // represented by a SectorFunction between its end angles and their contour values.
          this.contour.removeContourValue(midAbsoluteAngle);
          this.contour.addSectorFunction(new SectorFunction(currentSector.getAbsoluteAngle1(), currentSector.getAbsoluteAngle2(), this.contour.getContour(currentSector.getAbsoluteAngle1()), this.contour.getContour(currentSector.getAbsoluteAngle2() == 2 * Math.PI ? 0 : currentSector.getAbsoluteAngle2())));
        }
      }
    }
    return !mustCalculateOneMoreTime;
  }

  /**
   * Appends one outcome to the per-angle history and creates the list on first use. Matching is by
   * the Double key, so recording and compiling must use the identical computed angle.
   */
  private void addCalculation(final double absoluteAngle, final double radius, final Result result) {
    final Calculation calculation = new Calculation(radius, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, result);
    final Double key = absoluteAngle;
    if (!this.calculations.containsKey(key)) {
      final List2<Calculation> list = new SmartList<Calculation>();
      list.add(calculation);
      this.calculations.put(key, list);
    }
    else
      this.calculations.get(key).add(calculation);
  }

  /**
   * Returns the calculations at an angle with an origin entry at radius 0 inserted first, built
   * from originResult. An angle never recorded yields only that entry. The entry is added to the
   * list obtained through cloneList.
   */
  private Sequence<Calculation> compileCalculationsForAngle(final double absoluteAngle) {
    final Double key = absoluteAngle;
    final List2<Calculation> list;
    if (this.calculations.containsKey(key))
      list = this.calculations.get(key).cloneList();
    else
      list = new SmartList<Calculation>();
    list.add(0, new Calculation(0, ExplorationType.DICHOTOMOUS_OR_ARBITRARY, this.originResult));
    return list;
  }

  @Override
  public void clear() {
    // Resets the whole job: contour, head loads, per-angle history, decoders and run count.
    // maybeStartNewIteration calls this before seeding a new job.
    this.status = Status.NO_JOB;
    this.axisExplorer = null;
    this.quadrantExplorer = null;
    this.originResult = null;
    this.cartesianRatio = 1.;
    this.contour.clear();
    this.multipleHeadLoadManager.clear();
    this.calculations.clear();
    this.sciDecoder = null;
    this.temp03Decoder = null;
    this.count = 0;
  }

  /**
   * Radii tried along each axis in the first batch, roughly √10 apart up to 1000 and then 10000.
   */
  private static final double[] DEFAULT_T_M_RADII = new double[]{1, 3, 10, 32, 100, 316, 1000, 10000};
  /**
   * Factors applied to a guess when no bracket surrounds it: 0.5, about 0.909, 1, 1.1 and 2.
   */
  private static final double[] DEFAULT_EXPLORATION_MULTIPLICATORS = new double[]{.5, 10. / 11, 1, 11. / 10, 2};

  /**
   * isValid rejects T when translation is forced, and canOptimizeWithMultipleHeadLoad needs T
   * active.
   */
  public static final SingularParameter<PiecoefVariant> T_PARAMETER = new AbstractSingularParameter<PiecoefVariant>() {
    private static final long SERIAL = -4832285323897556915L;

    public String getName() {
      return "T";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  /**
   * isValid rejects M when rotation is forced, and canOptimizeWithMultipleHeadLoad needs M active.
   */
  public static final SingularParameter<PiecoefVariant> M_PARAMETER = new AbstractSingularParameter<PiecoefVariant>() {
    private static final long SERIAL = -1955522391509176782L;

    public String getName() {
      return "M";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  /**
   * Builds T at a cotation, either from a first argument that must be a Double or from the double
   * "cotation" attribute of an XML element. Its descriptor asks for one double in m.
   */
  public static final ParameterBuilder<PiecoefVariant> T_AT_COTATION_PARAMETER_BUILDER = new ParameterBuilder<PiecoefVariant>() {
    private static final long SERIAL = -111222392242434662L;

    public Parameter<PiecoefVariant> build(final Object... arguments) {
      // arguments[0] is cast to Double, so a missing argument or one of another type throws.
      return new TAtCotationParameter(this, (Double) arguments[0]);
    }

    public Parameter<PiecoefVariant> build(final SmartElement element) {
      return new TAtCotationParameter(this, element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"));
    }

    public Sequence<ArgumentDescriptor> getArgumentDescriptors() {
      return new SmartList<ArgumentDescriptor>().add2(new ArgumentDescriptor(Resource.getLabel("cote2"), Type.DOUBLE, "m", GUIFactory.DECIMAL_FORMATTER_00));
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  /**
   * Same pattern as the T builder, producing MAtCotationParameter from the cotation.
   */
  public static final ParameterBuilder<PiecoefVariant> M_AT_COTATION_PARAMETER_BUILDER = new ParameterBuilder<PiecoefVariant>() {
    private static final long SERIAL = 6239409058203546580L;

    public Parameter<PiecoefVariant> build(final Object... arguments) {
      return new MAtCotationParameter(this, (Double) arguments[0]);
    }

    public Parameter<PiecoefVariant> build(final SmartElement element) {
      return new MAtCotationParameter(this, element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "cotation"));
    }

    public Sequence<ArgumentDescriptor> getArgumentDescriptors() {
      return new SmartList<ArgumentDescriptor>().add2(new ArgumentDescriptor(Resource.getLabel("cote2"), Type.DOUBLE, "m", GUIFactory.DECIMAL_FORMATTER_00));
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  /**
   * Absolute value of the first entry of getFleches. It uses the head load index in the user
   * object, or the no-index call when the user object is null. A NullPointerException while
   * reading the manager's decoder makes it decode the SCI file again. Any failure there becomes
   * ResultsUnavailableException.
   */
  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_HEAD_DEFLECTION_CRITERIA_SOURCE = new AbstractSingularCriteriaSource<PiecoefVariant>() {
    private static final long SERIAL = 4229192841661238774L;

    public double getValue(final PiecoefVariant variant, final Object userObject) throws ResultsUnavailableException {
      try {
        if (userObject == null)
          return Math.abs(variant.getInteractionDiagramManager().sciDecoder.getFleches()[0]);
        return Math.abs(variant.getInteractionDiagramManager().sciDecoder.getFleches((Integer) userObject)[0]);
      }
      catch (final NullPointerException e) {
        try {
          if (userObject == null)
            return Math.abs(new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getFleches()[0]);
          return Math.abs(new PiecoefSCIDecoder(variant.getResultManager().getResultFileInputStream(PiecoefResultManager.SCI), variant).getFleches((Integer) userObject)[0]);
        }
        catch (final Exception ex) {
          throw new ResultsUnavailableException(ex);
        }
      }
    }

    public String getName() {
      return "Yt\u00eate";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
  };

  /**
   * Deflection and displacement sources, as absolute minimum and maximum, use scientific
   * formatting.
   */
  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_DEFLECTION_CRITERIA_SOURCE = new DeflectionCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {
    private static final long SERIAL = -280428236252353205L;

    public String getName() {
      return "Ymin";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_DEFLECTION_CRITERIA_SOURCE = new DeflectionCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {
    private static final long SERIAL = 8591091221795715519L;

    public String getName() {
      return "Ymax";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_DISPLACEMENT_CRITERIA_SOURCE = new DisplacementCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {
    private static final long SERIAL = 7992718129368110481L;

    public String getName() {
      return "Gzmin";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_DISPLACEMENT_CRITERIA_SOURCE = new DisplacementCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {
    private static final long SERIAL = 4372982941381843693L;

    public String getName() {
      return "Gzmax";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
    }
  };

  /**
   * Moment, shear force and soil reaction sources, as absolute minimum and maximum, use decimal
   * formatting.
   */
  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_MOMENT_CRITERIA_SOURCE = new MomentCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {
    private static final long SERIAL = -2663780361985661627L;

    public String getName() {
      return "Mmin";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_MOMENT_CRITERIA_SOURCE = new MomentCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {
    private static final long SERIAL = -7144217786938866007L;

    public String getName() {
      return "Mmax";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_SHEAR_FORCE_CRITERIA_SOURCE = new ShearForceCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {
    private static final long SERIAL = -5555651879959835496L;

    public String getName() {
      return "Tmin";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_SHEAR_FORCE_CRITERIA_SOURCE = new ShearForceCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {
    private static final long SERIAL = 193811247134929321L;

    public String getName() {
      return "Tmax";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MINIMUM_SOIL_REACTION_CRITERIA_SOURCE = new SoilReactionCriteriaSource(MultiaryOperator.ABSOLUTE_MINIMUM) {
    private static final long SERIAL = -6102571764888629788L;

    public String getName() {
      return "Pmin";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  public static final SingularCriteriaSource<PiecoefVariant> ABSOLUTE_MAXIMUM_SOIL_REACTION_CRITERIA_SOURCE = new SoilReactionCriteriaSource(MultiaryOperator.ABSOLUTE_MAXIMUM) {
    private static final long SERIAL = -4608692173544650748L;

    public String getName() {
      return "Pmax";
    }

    public long getSerial() {
      return SERIAL;
    }

    public Formatter getFormatter() {
      return GUIFactory.DECIMAL_FORMATTER_00;
    }
  };

  /**
   * Zero head load used for the origin check. corresponds matches only this instance, so
   * getHeadLoadsFor(ORIGIN) finds the origin added when a job is seeded.
   */
  private static final AutoFindableHeadLoad ORIGIN = new AutoFindableHeadLoad() {
    public double getX() {
      return 0;
    }

    public double getY() {
      return 0;
    }

    public double getRadius() {
      return 0;
    }

    public boolean corresponds(final InteractionDiagramHeadLoad headLoad) {
      return headLoad == this;
    }
  };

  /**
   * Rebuilds a manager for the variant registered as "variant" in the reference container, then
   * lets the shared static importFromXML fill in the rest.
   */
  public static class PiecoefInteractionDiagramManagerImporter
  implements XMLImporter<PiecoefInteractionDiagramManager> {

    public PiecoefInteractionDiagramManager importFromXML(final SmartElement element, final ReferenceContainer referenceContainer)
    throws ReferenceNotFoundException, Exception {
      // The referenced object must be a PiecoefVariant, or the cast fails.
      final PiecoefInteractionDiagramManager manager = new PiecoefInteractionDiagramManager((PiecoefVariant) referenceContainer.getReference("variant"));
      PiecoefInteractionDiagramManager.importFromXML(manager, element, referenceContainer);
      return manager;
    }
  }
}
