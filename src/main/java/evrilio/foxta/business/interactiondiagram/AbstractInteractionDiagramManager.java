package evrilio.foxta.business.interactiondiagram;

import java.awt.geom.Point2D;
import java.util.Collections;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.jfree.data.xy.DefaultXYDataset;
import org.jfree.data.xy.XYDataset;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.common.task.Whiteboard;
import evrilio.common.xml.AutomaticXMLImporter;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.foxta.business.interactiondiagram.util.Axis;
import evrilio.foxta.business.interactiondiagram.util.AxisExplorer;
import evrilio.foxta.business.interactiondiagram.util.Contour;
import evrilio.foxta.business.interactiondiagram.util.DefaultParameterHandler;
import evrilio.foxta.business.interactiondiagram.util.ParameterHandler;
import evrilio.foxta.business.interactiondiagram.util.PolarPoint;
import evrilio.foxta.business.interactiondiagram.util.Quadrant;
import evrilio.foxta.business.interactiondiagram.util.QuadrantExplorer;
import evrilio.foxta.business.interactiondiagram.util.SectorFunction;
import evrilio.foxta.business.interactiondiagram.util.Status;
import evrilio.foxta.business.module.Variant;

/**
 * A default and abstract implementation of interaction diagram manager.
 * 
 * @param <M> this class
 * @param <V> the type of module variants manipulated by this interaction
 *        diagram, which must implement the <code>Variant</code> interface
 * 
 * @see InteractionDiagramManager
 * @see Variant
 */
public abstract class AbstractInteractionDiagramManager<M extends AbstractInteractionDiagramManager<M, V>,
V extends Variant<V>>
		implements InteractionDiagramManager<M, V>
{
	protected final V variant;
	protected boolean enabled;
	protected final List2<ParameterHandler<V>> activeParameterHandlers;
	protected CriteriaSource<V> choosenCriteriaSource;
	protected Criteria<V> definedCriteria;
	protected Status status;
	protected Result originResult;
	protected double cartesianRatio;
	protected AxisExplorer axisExplorer;
	protected QuadrantExplorer quadrantExplorer;
	protected final Contour contour;

	/**
	 * Angular step, in radians, between successive points of the fine "_all" series; each quadrant
	 * spans pi/2, so it yields roughly 367 points per quadrant.
	 */
	private static final double	GRAPHICAL_STEP = 0.0042748993;



	/**
	 * Instantiates this object.
	 * 
	 * @param variant the <code>Variant</code> related with the interaction
	 *        diagram spanned by this object
	 */
	protected AbstractInteractionDiagramManager(V variant)
	{
		this.variant = variant;
		enabled = false;
		// Order matters: the first handler gives the horizontal coordinate and the last one the
		// vertical coordinate of the diagram.
		activeParameterHandlers = new SmartList<>();
		choosenCriteriaSource = null;
		definedCriteria = null;
		status = Status.NO_JOB;
		originResult = null;
		// A ratio of 1 is the neutral value kept until both axis pairs have been explored; clear
		// and job end restore it.
		cartesianRatio = 1;
		axisExplorer = null;
		quadrantExplorer = null;
		// The contour is final and reused across jobs; clear empties it instead of replacing it,
		// so references obtained from getContour stay valid.
		contour = new Contour();
	}




	/**
	 * Returns the <code>Variant</code> related with the interaction
	 * diagram spanned by this object.
	 * 
	 * @return the <code>Variant</code>
	 */
	@Override
	public V getVariant()
	{
		return variant;
	}

	/**
	 * Indicates whether this interaction diagram is enabled.
	 * 
	 * @return <code>true</code> if it is enabled
	 * 
	 * @see #setEnabled
	 */
	@Override
	public boolean isEnabled()
	{
		return enabled;
	}

	/**
	 * Indicates whether this interaction diagram is enabled.
	 * 
	 * @param enabled <code>true</code> to enable this interaction diagram
	 * 
	 * @see #isEnabled
	 */
	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Indicates whether the parameter described by the passed signature
	 * is part of active parameters used by this interaction diagram.
	 * 
	 * @param parameterSignature the parameter signature
	 * @return <code>true</code> if the concerned parameter is active
	 * 
	 * @see #getActiveParameters
	 * @see #addActiveParameter
	 * @see #removeActiveParameter
	 * @see #getActiveParameterOriginValue
	 * @see #setActiveParameterOriginValue
	 */
	@Override
	public boolean isParameterActive(ParameterSignature<V> parameterSignature)
	{
		for (ParameterHandler<V> handler : activeParameterHandlers)
			if (handler.getParameterSignature().equals(parameterSignature))
				return true;

		return false;
	}

	/**
	 * Returns all parameters used by this interaction diagram, in the order
	 * in which they were made active.
	 * 
	 * @return a sequence of parameter signatures
	 * 
	 * @see #isParameterActive
	 * @see #addActiveParameter
	 * @see #removeActiveParameter
	 * @see #getActiveParameterOriginValue
	 * @see #setActiveParameterOriginValue
	 */
	@Override
	public Sequence<ParameterSignature<V>> getActiveParameters()
	{
		List2<ParameterSignature<V>> list = new SmartList<>();
		for (int i=0; i<activeParameterHandlers.size(); i++)
			list.add(activeParameterHandlers.get(i).getParameterSignature());
		return list.cloneSequence();
	}

	/**
	 * Adds the passed parameter in the list of active parameters used by
	 * this interaction diagram. If it is already part of it, previously
	 * added instance is simply replaced.
	 * 
	 * @param parameter the parameter instance
	 * 
	 * @see #isParameterActive
	 * @see #getActiveParameters
	 * @see #removeActiveParameter
	 * @see #getActiveParameterOriginValue
	 * @see #setActiveParameterOriginValue
	 */
	@Override
	public void addActiveParameter(Parameter<V> parameter)
	{
		ParameterSignature<V> signature = parameter.getSignature();
		// Removing first keeps at most one handler per signature, and moves a re-added parameter
		// to the end of the order, which changes which axis it maps to.
		if (isParameterActive(signature))
			removeActiveParameter(signature);
		// A new handler starts from the passed parameter, so any origin value set on the replaced
		// handler is not carried over.
		activeParameterHandlers.add(new DefaultParameterHandler<>(
				parameter));
	}

	/**
	 * Removes the parameter described by the passed signature from the
	 * list of active parameters used by this interaction diagram.
	 * 
	 * @param parameterSignature the concerned parameter signature
	 * @return <code>true</code> if the parameter was part of active
	 *         parameters
	 * 
	 * @see #isParameterActive
	 * @see #getActiveParameters
	 * @see #addActiveParameter
	 * @see #getActiveParameterOriginValue
	 * @see #setActiveParameterOriginValue
	 */
	@Override
	public boolean removeActiveParameter(ParameterSignature<V> parameterSignature)
	{
		for (ParameterHandler<V> handler : activeParameterHandlers)
			if (handler.getParameterSignature().equals(parameterSignature))
			{
				// Returning right after the removal keeps the enhanced for loop from iterating
				// over a list that was just modified.
				activeParameterHandlers.remove(handler);
				return true;
			}

		return false;
	}



	/**
	 * Returns the list of active parameters.
	 * 
	 * @return a sequence of active parameters
	 */
	public Sequence<ParameterHandler<V>> getActiveParameterHandlers()
	{
		// The live list is returned, not a copy, so callers see later changes and the order
		// defines the diagram axes.
		return activeParameterHandlers;
	}

	/**
	 * Returns the parameter's origin value.
	 * 
	 * @param parameterSignature the parameter signature
	 * @return the parameter origin value
	 * 
	 * @see #setActiveParameterOriginValue
	 * @see #isParameterActive
	 * @see #getActiveParameters
	 * @see #addActiveParameter
	 * @see #removeActiveParameter
	 */
	@Override
	public double getActiveParameterOriginValue(ParameterSignature<V> parameterSignature)
	{
		for (ParameterHandler<V> handler : activeParameterHandlers)
			if (handler.getParameterSignature().equals(parameterSignature))
				return handler.getOriginValue();

		// Unlike getActiveParameterName, which returns null, an unknown signature here is an
		// error.
		throw new IllegalArgumentException("This parameter is not active");
	}

	/**
	 * Sets the parameter's origin value.
	 * 
	 * @param parameterSignature the parameter signature
	 * @param originValue the value used at the origin (0,0) of the diagram
	 * @return the old origin value
	 * @throws IllegalArgumentException if the signature does not match
	 *         an active parameter
	 * 
	 * @see #getActiveParameterOriginValue
	 * @see #isParameterActive
	 * @see #getActiveParameters
	 * @see #addActiveParameter
	 * @see #removeActiveParameter
	 */
	@Override
	public double setActiveParameterOriginValue(ParameterSignature<V> parameterSignature, double originValue)
	{
		for (ParameterHandler<V> handler : activeParameterHandlers)
			if (handler.getParameterSignature().equals(parameterSignature))
			{
				double oldValue = handler.getOriginValue();
				handler.setOriginValue(originValue);
				return oldValue;
			}

		throw new IllegalArgumentException("This parameter is not active");
	}

	/**
	 * Returns the current parameter's value used during the evaluation of
	 * criteria.
	 * 
	 * @param parameterSignature the parameter signature
	 * @return the parameter current value
	 * @throws IllegalArgumentException if the signature does not match
	 *         an active parameter
	 */
	@Override
	public double getActiveParameterCurrentValue(ParameterSignature<V> parameterSignature)
	{
		for (ParameterHandler<V> handler : activeParameterHandlers)
			if (handler.getParameterSignature().equals(parameterSignature))
				return handler.getCurrentValue();

		throw new IllegalArgumentException("This parameter is not active");
	}

	/**
	 * Returns the active parameter's name, or <code>null</code> if it is
	 * not part of active parameters.
	 * 
	 * @param parameterSignature the parameter signature
	 * @return the parameter name
	 */
	@Override
	public String getActiveParameterName(ParameterSignature<V> parameterSignature)
	{
		for (ParameterHandler<V> handler : activeParameterHandlers)
			if (handler.getParameterSignature().equals(parameterSignature))
				return handler.getParameter().getName();

		return null;
	}

	/**
	 * Returns the builder of the active parameter matching the passed
	 * signature.
	 * 
	 * @param parameterSignature the parameter signature
	 * @return the parameter's builder
	 * @throws IllegalArgumentException if the signature does not match
	 *         an active parameter
	 */
	@Override
	public ParameterBuilder<V> getActiveParameterBuilder(ParameterSignature<V> parameterSignature)
	{
		for (ParameterHandler<V> handler : activeParameterHandlers)
			if (handler.getParameterSignature().equals(parameterSignature))
				return handler.getParameter().getBuilder();

		throw new IllegalArgumentException("This parameter is not active");
	}

	/**
	 * Returns the criteria source currently used in this interaction
	 * diagram.
	 * 
	 * @return the choosen criteria source, or <code>null</code>
	 *         if no criteria source is yet selected
	 * 
	 * @see #setChoosenCriteriaSource
	 * @see #getDefinedCriteria
	 * @see #setDefinedCriteria
	 * @see #getCompleteCriteriaString
	 * @see #maybeStartNewIteration
	 */
	@Override
	public CriteriaSource<V> getChoosenCriteriaSource()
	{
		return choosenCriteriaSource;
	}

	/**
	 * Selects the criteria source for evaluation in this interaction
	 * diagram.
	 * 
	 * @param choosenCriteriaSource the chosen criteria source
	 * 
	 * @see #getChoosenCriteriaSource
	 * @see #getDefinedCriteria
	 * @see #setDefinedCriteria
	 * @see #getCompleteCriteriaString
	 * @see #maybeStartNewIteration
	 */
	@Override
	public void setChoosenCriteriaSource(CriteriaSource<V> choosenCriteriaSource)
	{
		this.choosenCriteriaSource = choosenCriteriaSource;
	}

	/**
	 * Returns the criteria defined for evaluation in this interaction
	 * diagram.
	 * 
	 * @return the defined criteria, or <code>null</code> if no criteria
	 *         is yet defined
	 * 
	 * @see #setDefinedCriteria
	 * @see #getChoosenCriteriaSource
	 * @see #setChoosenCriteriaSource
	 * @see #getCompleteCriteriaString
	 * @see #maybeStartNewIteration
	 */
	@Override
	public Criteria<V> getDefinedCriteria()
	{
		return definedCriteria;
	}

	/**
	 * Defines the criteria to be evaluated in this interaction diagram.
	 * 
	 * @param definedCriteria the criteria
	 * 
	 * @see #getDefinedCriteria
	 * @see #getChoosenCriteriaSource
	 * @see #setChoosenCriteriaSource
	 * @see #getCompleteCriteriaString
	 * @see #maybeStartNewIteration
	 */
	@Override
	public void setDefinedCriteria(Criteria<V> definedCriteria)
	{
		this.definedCriteria = definedCriteria;
	}

	/**
	 * Returns the complete string representation of criteria currently
	 * defined for evaluation in this interaction diagram, including details
	 * of the criteria source used by criteria, if any.
	 * 
	 * @return the string description of criteria
	 * 
	 * @see #getDefinedCriteria
	 * @see #setDefinedCriteria
	 * @see #getChoosenCriteriaSource
	 * @see #setChoosenCriteriaSource
	 * @see #maybeStartNewIteration
	 */
	@Override
	public String getCompleteCriteriaString()
	{
		// Criteria take precedence; the source name alone is shown only when no criteria are
		// defined yet.
		if (definedCriteria != null)
			return definedCriteria.toString(choosenCriteriaSource);
		else if (choosenCriteriaSource != null)
			return choosenCriteriaSource.getName();
		return Resource.getLabel("critere_non_defini");
	}

	/**
	 * Indicates whether a new evaluation round can be started in order
	 * to compute a new iteration in the interaction diagram.
	 * 
	 * <p>When no job is running and exactly two parameters are active,
	 * a new job is started: the diagram is cleared and the current values
	 * of all active parameters are set to their origin values. When the
	 * running job must end, the diagram state is reset, current values are
	 * set to <code>NaN</code> and <code>false</code> is returned.</p>
	 * 
	 * @param whiteboard a whiteboard (optional) on which this interaction
	 *        diagram will evaluate criteria
	 * @return <code>false</code> if this diagram is not valid, if the job
	 *         has just ended, or if no job can be started
	 * 
	 * @see #isEnabled
	 * @see #getActiveParameterOriginValue
	 * @see #setActiveParameterOriginValue
	 * @see #getActiveParameterCurrentValue
	 * @see #getDefinedCriteria
	 * @see #getChoosenCriteriaSource
	 * @see #processResults
	 * @see #clear
	 */
	@Override
	public boolean maybeStartNewIteration(Whiteboard whiteboard)
	{
		// An invalid diagram never advances its state, even when a job is pending its end.
		if (!isValid())
			return false;

		// Ending a job resets the exploration state but keeps the contour, so the finished diagram
		// can still be drawn; only clear empties it.
		if (status==Status.MUST_END_JOB)
		{
			status = Status.NO_JOB;
			axisExplorer = null;
			quadrantExplorer = null;
			originResult = null;
			cartesianRatio = 1;
			for (ParameterHandler<V> handler : activeParameterHandlers)
				handler.setCurrentValue(Double.NaN);
			return false;
		}

		if (status==Status.NO_JOB)
		{
			// A job needs exactly two active parameters, one per diagram axis; with any other
			// count nothing starts.
			if (activeParameterHandlers.size()!=2)
				return false;
			// Clearing before the new status is set also wipes the contour of the previous job.
			clear();
			status = Status.VERIFYING_ORIGIN;
			for (ParameterHandler<V> handler : activeParameterHandlers)
				handler.setCurrentValueToOrigin();
		}

		// A running job in any exploration state also returns true, so the caller keeps
		// evaluating.
		return true;
	}

	/**
	 * Processes the evaluations done in this interaction diagram on behalf
	 * of the passed whiteboard. This operation must be called just after
	 * <code>maybeStartNewIteration</code> successfully returns.
	 * 
	 * @param whiteboard the whiteboard on which evaluations on this
	 *        interaction diagram are done
	 * 
	 * @see #maybeStartNewIteration
	 * @see #clear
	 */
	@Override
	public void processResults(Whiteboard whiteboard)
	{
		// The states form a chain: VERIFYING_ORIGIN, DETERMINING_AXIS_BOUNDS,
		// DETERMINING_QUADRANT_BOUNDS, then MUST_END_JOB; each call advances by at most one step.
		if (status == Status.NO_JOB)
			return;

		if (status==Status.VERIFYING_ORIGIN)
		{
			try {
				// Unavailable results are treated like a failed origin check, which ends the job.
				originResult = definedCriteria.verify(variant,choosenCriteriaSource,null);
			} catch (ResultsUnavailableException e) {
				originResult = null;
			}
			if ((originResult!=null)&&originResult.isPassed())
			{
				// Axis exploration starts only from an origin that passes the criteria.
				axisExplorer = new AxisExplorer<M,V>((M)this,Axis.getFirstAxis());
				status = Status.DETERMINING_AXIS_BOUNDS;
			}
			else
			{
				whiteboard.addContent(new Text(Resource.getLabel(
						"critere_invalide_origine")+".",Styles.ERROR_STYLE));
				// A null result has no value to report, so only the generic message is written.
				if (originResult!=null)
					whiteboard.addContent(new Text(originResult.getValue()+"",
							Styles.ERROR_STYLE));
				status = Status.MUST_END_JOB;
			}
		}
		else if (status==Status.DETERMINING_AXIS_BOUNDS)
		{
			// The explorer returns true once the bounds of its axis are settled; until then the
			// same explorer is reused on the next round.
			if (axisExplorer.processResults(whiteboard))
			{
				Axis nextAxis = axisExplorer.getAxis().getNextAxis();
				if (nextAxis!=null)
					axisExplorer = new AxisExplorer<M,V>((M)this,nextAxis);
				else
				{
					// Axes 1 and 3 are added as the horizontal extent and axes 2 and 4 as the
					// vertical one, with 3 and 4 drawn on the negative sides. For example, 4 plus
					// 2 horizontally and 3 plus 3 vertically give a ratio of 1.
					double totalX = contour.getAxisContour(Axis.AXIS_1)+
						contour.getAxisContour(Axis.AXIS_3);
					double totalY = contour.getAxisContour(Axis.AXIS_2)+
						contour.getAxisContour(Axis.AXIS_4);
					// A zero vertical extent yields an infinite or NaN ratio; nothing here guards
					// against it.
					cartesianRatio = totalX/totalY;
					axisExplorer = null;
					// The ratio must be set before quadrant exploration starts, since the explorer
					// receives this manager.
					quadrantExplorer = new QuadrantExplorer<M,V>((M)this,Quadrant.getFirstQuadrant());
					status = Status.DETERMINING_QUADRANT_BOUNDS;
				}
			}
		}
		else if (status==Status.DETERMINING_QUADRANT_BOUNDS)
		{
			if (quadrantExplorer.processResults(whiteboard))
			{
				Quadrant nextQuadrant = quadrantExplorer.getQuadrant().getNextQuadrant();
				if (nextQuadrant!=null)
					quadrantExplorer = new QuadrantExplorer<M,V>((M)this,nextQuadrant);
				else
				{
					quadrantExplorer = null;
					// The job does not end here; the next maybeStartNewIteration performs the
					// reset and returns false.
					status = Status.MUST_END_JOB;
				}
			}
		}
	}

	/**
	 * Clears entirely the interaction diagram. Executing this method
	 * will perform any cleanup needed to permit this interaction
	 * diagram to be used for a new series of evaluations.
	 * 
	 * @see #maybeStartNewIteration
	 * @see #processResults
	 */
	@Override
	public void clear()
	{
		status = Status.NO_JOB;
		axisExplorer = null;
		quadrantExplorer = null;
		originResult = null;
		cartesianRatio = 1;
		contour.clear();
	}

	/**
	 * Returns a JFreeChart <code>XYDataset</code> containing datas of
	 * the interaction diagram. The dataset contains four series of
	 * points: for the upper and the lower half of the diagram, one series
	 * references only points of the contour, while the other one has
	 * points done for drawing the contour border at a fine graphical step.
	 * All points are shifted by the origin values of the active parameters.
	 * 
	 * @return a <code>XYDataset</code>
	 */
	@Override
	public XYDataset getGraphicalDataset()
	{
		// Prepare the output
		DefaultXYDataset out = new DefaultXYDataset();
		
		// Upper half
		List2<Point2D> list = new SmartList<>();
		// "list" keeps only measured contour points, while "listAll" samples the fitted curve at
		// GRAPHICAL_STEP. Both run from the negative horizontal axis to the positive one.
		List2<Point2D> listAll = new SmartList<>();
		// Axis 3
		if (contour.isAxisContourDefined(Axis.AXIS_3))
		{
			Point2D point = new Point2D.Double(-contour.getAxisContour(Axis.AXIS_3),0);
			list.add(point);
			listAll.add(point);
		}
		// Quadrant 2
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_2))
		{
			List2<PolarPoint> sortedPoints =
				new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_2));
			// The points are sorted in their natural order, then walked backwards, which makes the
			// upper half run from left to right.
			Collections.sort(sortedPoints);
			// Points
			for (int i=sortedPoints.size()-1; i>=0; i--)
			{
				PolarPoint point = sortedPoints.get(i);
				list.add(new Point2D.Double(
						Math.cos(point.getAbsoluteAngle())*point.getRadius(),
						Math.sin(point.getAbsoluteAngle())*point.getRadius()));
			}
			// ListAll
			PolynomialFunction function = contour.getContourFunction(Quadrant.QUADRANT_2);
			// The loop starts one step inside the quadrant and stops before pi/2, so the axis
			// points are not duplicated.
			for (double angle=Math.PI-GRAPHICAL_STEP; angle>Math.PI/2.; angle-=GRAPHICAL_STEP)
			{
				SectorFunction sectorFunction = contour.getSectorFunction(angle);
				// Without a sector function the quadrant polynomial gives the radius as a function
				// of the absolute angle.
				if (sectorFunction==null)
				{
					double radius = function.value(angle);
					listAll.add(new Point2D.Double(Math.cos(angle)*radius,Math.sin(angle)*radius));
				}
				else
					listAll.add(sectorFunction.getPoint(angle));
			}
		}
		// Axis 2
		Point2D point;
		if (contour.isAxisContourDefined(Axis.AXIS_2))
			point = new Point2D.Double(0,contour.getAxisContour(Axis.AXIS_2));
		else
			point = new Point2D.Double();
		list.add(point);
		listAll.add(point);
		// Quadrant 1
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_1))
		{
			List2<PolarPoint> sortedPoints =
				new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_1));
			Collections.sort(sortedPoints);
			// Points
			for (int i=sortedPoints.size()-1; i>=0; i--)
			{
				PolarPoint point1 = sortedPoints.get(i);
				list.add(new Point2D.Double(
						Math.cos(point1.getAbsoluteAngle())*point1.getRadius(),
						Math.sin(point1.getAbsoluteAngle())*point1.getRadius()));
			}
			// ListAll
			PolynomialFunction function = contour.getContourFunction(Quadrant.QUADRANT_1);
			for (double angle=Math.PI/2.-GRAPHICAL_STEP;
				angle>0; angle-=GRAPHICAL_STEP)
			{
				SectorFunction sectorFunction = contour.getSectorFunction(angle);
				if (sectorFunction==null)
				{
					double radius = function.value(angle);
					listAll.add(new Point2D.Double(Math.cos(angle)*radius,
							Math.sin(angle)*radius));
				}
				else
					listAll.add(sectorFunction.getPoint(angle));
			}
		}
		// Axis 1
		if (contour.isAxisContourDefined(Axis.AXIS_1))
		{
			point = new Point2D.Double(contour.getAxisContour(Axis.AXIS_1),0);
			list.add(point);
			listAll.add(point);
		}

		// Let JFreeChart do the job for first series
		double values[][] = new double[2][list.size()];
		for (int i=0; i<list.size(); i++)
		{
			// The points are relative to the origin values, so the origins are added back to plot
			// in parameter units.
			values[0][i] = list.get(i).getX()+activeParameterHandlers.getFirst().getOriginValue();
			values[1][i] = list.get(i).getY()+activeParameterHandlers.getLast().getOriginValue();
		}
		out.addSeries("+",values);
		// Let JFreeChart do the job for second series
		values = new double[2][listAll.size()];
		for (int i=0; i<listAll.size(); i++)
		{
			values[0][i] = listAll.get(i).getX()+activeParameterHandlers.getFirst().getOriginValue();
			values[1][i] = listAll.get(i).getY()+activeParameterHandlers.getLast().getOriginValue();
		}
		out.addSeries("+_all",values);

		// Lower half
		list.clear();
		listAll.clear();
		// Axis 3
		if (contour.isAxisContourDefined(Axis.AXIS_3))
		{
			point = new Point2D.Double(-contour.getAxisContour(Axis.AXIS_3),0);
			list.add(point);
			listAll.add(point);
		}
		// Quadrant 3
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_3))
		{
			List2<PolarPoint> sortedPoints =
				new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_3));
			Collections.sort(sortedPoints);
			// Points
			for (int i=0; i<sortedPoints.size(); i++)
			{
				PolarPoint point1 = sortedPoints.get(i);
				list.add(new Point2D.Double(
						Math.cos(point1.getAbsoluteAngle())*point1.getRadius(),
						Math.sin(point1.getAbsoluteAngle())*point1.getRadius()));
			}
			// ListAll
			PolynomialFunction function = contour.getContourFunction(Quadrant.QUADRANT_3);
			for (double angle=Math.PI+GRAPHICAL_STEP;
				angle<3*Math.PI/2; angle+=GRAPHICAL_STEP)
			{
				SectorFunction sectorFunction = contour.getSectorFunction(angle);
				if (sectorFunction==null)
				{
					double radius = function.value(angle);
					listAll.add(new Point2D.Double(Math.cos(angle)*radius,Math.sin(angle)*radius));
				}
				else
					listAll.add(sectorFunction.getPoint(angle));
			}
		}
		// Axis 4
		if (contour.isAxisContourDefined(Axis.AXIS_4))
			point = new Point2D.Double(0,-contour.getAxisContour(Axis.AXIS_4));
		else
			point = new Point2D.Double();
		list.add(point);
		listAll.add(point);
		// Quadrant 4
		if (contour.isQuadrantDefined(Quadrant.QUADRANT_4))
		{
			List2<PolarPoint> sortedPoints =
				new SmartList<PolarPoint>(contour.getContourPoints(Quadrant.QUADRANT_4));
			Collections.sort(sortedPoints);
			// Points
			for (int i=0; i<sortedPoints.size(); i++)
			{
				PolarPoint point1 = sortedPoints.get(i);
				list.add(new Point2D.Double(
						Math.cos(point1.getAbsoluteAngle())*point1.getRadius(),
						Math.sin(point1.getAbsoluteAngle())*point1.getRadius()));
			}
			// ListAll
			PolynomialFunction function = contour.getContourFunction(Quadrant.QUADRANT_4);
			for (double angle=3*Math.PI/2+GRAPHICAL_STEP;
				angle<2*Math.PI; angle+=GRAPHICAL_STEP)
			{
				SectorFunction sectorFunction = contour.getSectorFunction(angle);
				if (sectorFunction==null)
				{
					double radius = function.value(angle);
					listAll.add(new Point2D.Double(Math.cos(angle)*radius,Math.sin(angle)*radius));
				}
				else
					listAll.add(sectorFunction.getPoint(angle));
			}
		}
		// Axis 1
		if (contour.isAxisContourDefined(Axis.AXIS_1))
		{
			point = new Point2D.Double(contour.getAxisContour(Axis.AXIS_1),0);
			list.add(point);
			listAll.add(point);
		}

		// Let JFreeChart do the job for third series
		values = new double[2][list.size()];
		for (int i=0; i<list.size(); i++)
		{
			values[0][i] = list.get(i).getX()+activeParameterHandlers.getFirst().getOriginValue();
			values[1][i] = list.get(i).getY()+activeParameterHandlers.getLast().getOriginValue();
		}
		out.addSeries("-",values);
		// Let JFreeChart do the job for fourth series
		values = new double[2][listAll.size()];
		for (int i=0; i<listAll.size(); i++)
		{
			values[0][i] = listAll.get(i).getX()+activeParameterHandlers.getFirst().getOriginValue();
			values[1][i] = listAll.get(i).getY()+activeParameterHandlers.getLast().getOriginValue();
		}
		out.addSeries("-_all",values);
		
		return out;
	}

	/**
	 * Returns the evaluation of criteria at diagram's origin.
	 * 
	 * @return a <code>Result</code> object, or <code>null</code> if
	 *         criteria results are not available
	 */
	public Result getOriginResult()
	{
		return originResult;
	}

	/**
	 * Returns the proportion between the horizontal axis and the vertical
	 * axis of the interaction diagram spanned by this object.
	 * 
	 * @return the cartesian ratio
	 */
	public double getCartesianRatio()
	{
		return cartesianRatio;
	}

	/**
	 * Returns the contour of the interaction diagram.
	 * 
	 * @return a <code>Contour</code> object
	 */
	public Contour getContour()
	{
		return contour;
	}

	/**
	 * Exports this object to a SmartElement object.
	 * 
	 * @param elementName the name for exported element
	 * @return the SmartElement equivalent
	 */
	@Override
	public SmartElement exportToXML(String elementName)
	{
		SmartElement out = new DefaultSmartElement(elementName);
		out.setAttribute2("enabled",enabled);
		for (ParameterHandler<V> parameterHandler : activeParameterHandlers)
		{
			SmartElement childElement = new DefaultSmartElement("activeParameter");
			out.addContent2(childElement);
			ParameterBuilder<V> parameterBuilder = parameterHandler.getParameter().getBuilder();
			// Builders are identified by serial on import, so this value must match one of the
			// available builders.
			childElement.setAttribute2("builderSerial",parameterBuilder.getSerial());
			childElement.setAttribute2("name",parameterHandler.getParameter().getName());
			parameterHandler.getParameter().storeArguments(childElement);
			childElement.setAttribute2("originValue",parameterHandler.getOriginValue());
		}
		if (choosenCriteriaSource != null)
		{
			SmartElement childElement = new DefaultSmartElement("choosenCriteriaSource");
			out.addContent2(childElement);
			CriteriaSourceBuilder<V> criteriaSourceBuilder = choosenCriteriaSource.getBuilder();
			childElement.setAttribute2("builderSerial",criteriaSourceBuilder.getSerial());
			childElement.setAttribute2("name",choosenCriteriaSource.getName());
			choosenCriteriaSource.storeArguments(childElement);
		}
		if (definedCriteria!=null)
			out.addContent2(definedCriteria,"definedCriteria");
		return out;
	}

	/**
	 * Restores the state of the passed manager from an element produced
	 * by <code>exportToXML</code>. Does nothing if the element is
	 * <code>null</code>.
	 * 
	 * @param manager the manager to fill
	 * @param element the element to read
	 * @param referenceContainer the container used to resolve references
	 */
	protected static void importFromXML(AbstractInteractionDiagramManager<?, ?> manager,
			SmartElement element,
			ReferenceContainer referenceContainer)
		throws ReferenceNotFoundException, Exception
	{
		if (element==null)
			return;
		manager.enabled = element.getAttributeValue2(BOOLEAN,"enabled");
		for (SmartElement child : element.getChildren2("activeParameter"))
		{
			// The serial is read as a long and compared as a double; very large serials may lose
			// precision in that comparison.
			double parameterBuilderSerial = child.getAttributeValue2(LONG,"builderSerial");
			// A parameter whose builder serial is not available is skipped without any error.
			for (ParameterBuilder parameterBuilder : manager.getAvailableParameterBuilders())
				if (parameterBuilder.getSerial()==parameterBuilderSerial)
				{
					ParameterHandler parameterHandler =
						new DefaultParameterHandler(parameterBuilder.build(child));
					// Handlers are appended in document order, which restores the axis order; the
					// list is not cleared first, so importing into a populated manager adds to it.
					manager.activeParameterHandlers.add(parameterHandler);
					parameterHandler.setOriginValue(
							child.getAttributeValue2(DOUBLE,"originValue"));
					break;
				}
		}
		if (element.childExists2("choosenCriteriaSource"))
		{
			SmartElement childElement = element.getChild2("choosenCriteriaSource");
			double builderSerial = childElement.getAttributeValue2(LONG,"builderSerial");
			for (CriteriaSourceBuilder criteriaSourceBuilder : manager.getAvailableCriteriaSourceBuilders())
				if (criteriaSourceBuilder.getSerial()==builderSerial)
				{
					manager.choosenCriteriaSource =
						criteriaSourceBuilder.build(childElement);
					break;
				}
		}
		if (element.childExists2("definedCriteria"))
		{
			SmartElement childElement = element.getChild2("definedCriteria");
			// The "type" attribute selects the concrete Criteria class to instantiate.
			manager.definedCriteria = AutomaticXMLImporter.instance(Criteria.class).
				importFromXML(childElement.getAttributeValue2("type"),childElement,referenceContainer);
		}
	}
}
