package evrilio.foxta.business.interactiondiagram;

import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.module.Variant;

/**
 * A simple relational operation of the form <code>val R num</code>, where <code>val</code> is any value
 * provided by some criteria source, <code>R</code> is any relational operation (e.g. inequality) and
 * <code>num</code> is any value.
 * 
 */
public class ComparisonCriteria<V extends Variant<V>> implements Criteria<V>,
		XMLExportable<ComparisonCriteria<V>, ComparisonCriteria.ComparisonCriteriaImporter<V>> {

	private ComparisonOperator comparisonOperator;

	private double threshold;

	/**
	 * Constructs an instance from the comparison operator and a numeric threshold.
	 * 
	 * @param comparisonOperator
	 * @param threshold
	 */
	public ComparisonCriteria(final ComparisonOperator comparisonOperator, final double threshold) {
		this.comparisonOperator = comparisonOperator;
		this.threshold = threshold;
	}

	public ComparisonOperator getComparisonOperator() {
		return this.comparisonOperator;
	}

	public void setComparisonOperator(final ComparisonOperator comparisonOperator) {
		this.comparisonOperator = comparisonOperator;
	}

	public double getThreshold() {
		return this.threshold;
	}

	public void setThreshold(final double threshold) {
		this.threshold = threshold;
	}

	@Override
	public Result verify(final V variant, final CriteriaSource<V> criteriaSource, final Object userObject)
			throws ResultsUnavailableException {
		// A ResultsUnavailableException from the criteria source passes through unchanged.
		return this.comparisonOperator.evaluate(variant, criteriaSource, this.threshold, userObject);
	}

	/**
	 * If <code>criteriaSource</code> is non-<code>null</code>, then it returns "<code>criteriaSource</code>
	 * {operator} threshold", otherwise it returns "&lt;?&gt; {operator} threshold".
	 */
	@Override
	public String toString(final CriteriaSource<V> criteriaSource) {
		// A null source is allowed here and shown as "<?>", so a criteria can be printed before a
		// source is chosen.
		if (criteriaSource != null) {
			return criteriaSource.getName()
					+ " " + this.comparisonOperator.getOperatorString() + " " + this.threshold; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			// The threshold is printed with Java's default double formatting, e.g. 2.5 shows as
			// "2.5" and 3 as "3.0".
			return "<?> " + this.comparisonOperator.getOperatorString() + " " + this.threshold; //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	@Override
	public SmartElement exportToXML(final String elementName) {
		final SmartElement element = new DefaultSmartElement(elementName);
		// The simple class name is written as "type", which lets a reader of the element tell the
		// criteria kind before importing.
		element.setAttribute2("type", this.getClass().getSimpleName()); //$NON-NLS-1$
		element.setAttribute2("comparisonOperator", this.comparisonOperator); //$NON-NLS-1$
		element.setAttribute2("threshold", Double.valueOf(this.threshold)); //$NON-NLS-1$
		return element;
	}

	public static class ComparisonCriteriaImporter<V extends Variant<V>> implements
			XMLImporter<ComparisonCriteria<V>> {

		@Override
		public ComparisonCriteria<V> importFromXML(final SmartElement element,
				final ReferenceContainer referenceContainer) throws ReferenceNotFoundException, Exception {
			// The attribute names must match those written by exportToXML; renaming one on either
			// side breaks reading stored elements.
			return new ComparisonCriteria<V>(
					ComparisonOperator.class.cast(element.getAttributeValue2(ComparisonOperator.class,
							"comparisonOperator")), Double.class.cast(element.getAttributeValue2(
							XMLExportablePrototype.DOUBLE, "threshold"))); //$NON-NLS-1$
		}

	}

}
