package evrilio.foxta.business.interactiondiagram;

import org.jfree.data.xy.XYDataset;

import evrilio.common.Sequence;
import evrilio.common.task.Whiteboard;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.business.module.Variant;

/**
 * Manager of the interaction diagram of a variant, built from active parameters, a criteria source and a
 * criteria.
 * 
 * @param <M> the manager type
 * @param <V> the variant type
 */
public interface InteractionDiagramManager<M extends InteractionDiagramManager<M, V>, V extends Variant<V>>
	extends XMLExportablePrototype {
	
	/**
	 * Convergence threshold used when exploring an axis.
	 */
	public static final double AXIS_EXPLORATION_CONVERGENCE_THRESHOLD = 1d / 1000;
	
	/**
	 * Relative threshold whereby two bounds are declared equal.
	 */
	public static final double BOUNDS_EQUALITY_THRESHOLD = 1d / 200;
	
	/**
	 * Maximum depth of subsectors.
	 */
	public static final int MAX_SUBSECTOR_DEPTH = 10;
	
	/**
	 * Maximum number of steps of the iterative algorithm.
	 */
	public static final int MAX_ALGORITHM_STEPS = 1000;
	
	/**
	 * Absolute angle of axis 1 (0).
	 */
	public static final double AXIS_1_ABSOLUTE_ANGLE = 0d;
	
	/**
	 * Absolute angle of axis 2 (0.5*PI).
	 */
	public static final double AXIS_2_ABSOLUTE_ANGLE = 0.5d * Math.PI;
	
	/**
	 * Absolute angle of axis 3 (PI).
	 */
	public static final double AXIS_3_ABSOLUTE_ANGLE = Math.PI;
	
	/**
	 * Absolute angle of axis 4 (1.5*PI).
	 */
	public static final double AXIS_4_ABSOLUTE_ANGLE = 1.5d * Math.PI;
	
	/**
	 * 2*PI
	 */
	public static final double TWO_PI = 2 * Math.PI;
	
	/**
	 * Returns the variant this manager analyzes.
	 * 
	 * @return the variant
	 */
	public V getVariant();
	
	/**
	 * Returns TRUE when this manager is enabled.
	 * 
	 * @return this manager enablement state
	 */
	public boolean isEnabled();
	
	/**
	 * Changes this manager enablement state.
	 * 
	 * @param enabled the new flag value
	 */
	public void setEnabled(boolean enabled);
	
	/**
	 * Determines whether this manager is completely defined.
	 * 
	 * @return the validation state
	 */
	public boolean isValid();
	
	/**
	 * Returns all parameter builders this manager can support.
	 * 
	 * @return a sequence of all parameter builders available for the variant held by this object
	 */
	public Sequence<ParameterBuilder<V>> getAvailableParameterBuilders();
	
	/**
	 * Determines whether or not the parameter with the given signature is active in this manager.
	 * 
	 * @param parameterSignature the signature of the parameter
	 * @return TRUE if and only if the signature represents an active parameter of this manager
	 */
	public boolean isParameterActive(ParameterSignature<V> parameterSignature);
	
	/**
	 * Returns the signatures of all active parameters of this manager.
	 * 
	 * @return the sequence of active parameters
	 */
	public Sequence<ParameterSignature<V>> getActiveParameters();
	
	/**
	 * Registers the given parameter to be active.
	 * 
	 * @param parameter
	 */
	public void addActiveParameter(Parameter<V> parameter);
	
	/**
	 * Removes the active parameter with the given signature.
	 * 
	 * @param parameterSignature the signature of the parameter to remove
	 * @return TRUE if and only if a parameter identified by the given signature was found and removed
	 */
	public boolean removeActiveParameter(ParameterSignature<V> parameterSignature);
	
	/**
	 * Returns the origin value of the active parameter with the given signature.
	 * 
	 * @param parameterSignature the signature of the parameter
	 * @return the origin value
	 */
	public double getActiveParameterOriginValue(ParameterSignature<V> parameterSignature);
	
	/**
	 * Changes the origin value of the active parameter with the given signature.
	 * 
	 * @param parameterSignature the signature of the parameter
	 * @param newValue the new origin value
	 * @return the resulting value for the parameter
	 */
	public double setActiveParameterOriginValue(ParameterSignature<V> parameterSignature, double newValue);
	
	/**
	 * Returns the current value of the active parameter with the given signature.
	 * 
	 * @param parameterSignature
	 * @return the current value of the parameter
	 */
	public double getActiveParameterCurrentValue(ParameterSignature<V> parameterSignature);
	
	/**
	 * Returns the name of the active parameter with the given signature.
	 * 
	 * @param parameterSignature the signature of the parameter
	 * @return a textual description of this parameter
	 */
	public String getActiveParameterName(ParameterSignature<V> parameterSignature);
	
	/**
	 * Returns the builder of the active parameter with the given signature.
	 * 
	 * @param parameterSignature the signature of the parameter
	 * @return the builder for the parameter specified by the given signature
	 */
	public ParameterBuilder<V> getActiveParameterBuilder(ParameterSignature<V> parameterSignature);
	
	/**
	 * Returns all criteria source builders which can work with this manager.
	 * 
	 * @return the sequence of available criteria source builders
	 */
	public Sequence<CriteriaSourceBuilder<V>> getAvailableCriteriaSourceBuilders();
	
	/**
	 * Returns the chosen criteria source, or <code>null</code> if none was chosen.
	 * 
	 * @return the chosen criteria source
	 */
	public CriteriaSource<V> getChoosenCriteriaSource();
	
	/**
	 * Changes the criteria source for this manager.
	 * 
	 * @param criteriaSource the criteria source to be set as the main criteria source for the manager
	 */
	public void setChoosenCriteriaSource(CriteriaSource<V> criteriaSource);
	
	/**
	 * Returns the criteria defined for this manager.
	 * 
	 * @return the criteria instance stored in this manager
	 * @see
	 *      #setDefinedCriteria(Criteria)
	 */
	public Criteria<V> getDefinedCriteria();
	
	/**
	 * Changes the criteria of this manager.
	 * 
	 * @param criteria the new criteria instance
	 * 
	 * @see
	 *      #getDefinedCriteria()
	 */
	public void setDefinedCriteria(Criteria<V> criteria);
	
	/**
	 * Returns a string representation of the complete criteria of this manager.
	 * 
	 * @return a string suitable to be presented to the user
	 */
	public String getCompleteCriteriaString();
	
	/**
	 * Starts a new iteration of this manager, if possible.
	 * 
	 * @param whiteboard the whiteboard provided by the caller
	 * @return TRUE if a new iteration was started
	 */
	public boolean maybeStartNewIteration(Whiteboard whiteboard);
	
	/**
	 * Processes the results of an iteration.
	 * 
	 * @param whiteboard the whiteboard provided by the caller
	 */
	public void processResults(Whiteboard whiteboard);
	
	/**
	 * Clears the dataset for this manager.
	 */
	public void clear();
	
	/**
	 * Returns the graphical dataset of this manager.
	 * 
	 * @return the dataset
	 */
	public XYDataset getGraphicalDataset();
	
}
