/*
 * Models a cubic curve from (x1, y1) to (x2, y2), shaped by two control points. Its polynomial
 * coefficients come from the 4x4 matrix of the selected SplineType, and a change to any of the
 * nine properties notifies parentModifiable. getLength integrates the curve's speed numerically,
 * and discretize uses that length to choose how many straight edges to emit by sampling the same
 * cubic. cloneGeometry copies the values, and exportToXML and the nested importer round-trip them
 * through XML under matching attribute names.
 */
package evrilio.foxta.business.entity.geometry;

import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.analysis.UnivariateFunction;
import org.apache.commons.math3.analysis.integration.RombergIntegrator;
import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.Modifiable;
import evrilio.foxta.business.entity.DoublePropertyPresenter;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.discretizationinfo.DiscretizationInfo;
import evrilio.foxta.business.entity.geometry.discretized.DefaultDiscretized;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.mesh.DefaultEdge;
import evrilio.foxta.business.mesh.DefaultNode;
import evrilio.foxta.business.mesh.Node;
import evrilio.property.DefaultDoubleProperty;
import evrilio.property.DefaultObjectProperty;
import evrilio.property.DoubleProperty;
import evrilio.property.InternalDoubleProperty;
import evrilio.property.InternalObjectProperty;
import evrilio.property.ObjectProperty;
import evrilio.property.Property;

/**
 * The endpoint properties x1, y1, x2, y2 and the parentModifiable field are inherited; this class
 * adds the two control points and the spline type.
 */
public class StandardSpline extends AbstractSimplePath implements Spline, XMLExportable<StandardSpline, StandardSpline.StandardSplineImporter> {
    private final InternalDoubleProperty controlX1 = new DefaultDoubleProperty("controlX1",0.0);
    private final InternalDoubleProperty controlY1 ;
    private final InternalDoubleProperty controlX2;
    private final InternalDoubleProperty controlY2;
    private final InternalObjectProperty<SplineType> splineType;

    /**
     * Registers one listener per property. Each listener reads parentModifiable only when a change
     * fires, so that field must be assigned before any property is modified, as the importer does
     * right after construction.
     */
    public StandardSpline(){
        controlX1.addModificationListener(modificationType -> parentModifiable.setAsModified(this) );
        controlY1 = new DefaultDoubleProperty("controlY1",0.0);
        controlY1.addModificationListener(modificationType -> parentModifiable.setAsModified(this) );
        controlX2 = new DefaultDoubleProperty("controlX2",0.0);
        controlX2.addModificationListener(modificationType -> parentModifiable.setAsModified(this) );
        controlY2 = new DefaultDoubleProperty("controlY2",0.0);
        controlY2.addModificationListener(modificationType -> parentModifiable.setAsModified(this) );

        splineType = new DefaultObjectProperty<>("splineType", SplineType.BEZIER_CURVE);
        splineType.addModificationListener(modificationType -> parentModifiable.setAsModified(this) );
    }

    @Override
    public DoubleProperty controlX1Property() {
        return controlX1;
    }
    @Override
    public DoubleProperty controlY1Property() {
        return controlY1;
    }
    @Override
    public DoubleProperty controlX2Property() {
        return controlX2;
    }
    @Override
    public DoubleProperty controlY2Property() {
        return controlY2;
    }
    @Override
    public ObjectProperty<SplineType> splineTypeProperty() { return splineType; }


    /**
     * Splits the curve into n = ceil(length / maximal edge length) edges at evenly spaced
     * parameter values t = i/n, not at equal arc length. For example, length 10 and maximal edge 3
     * give n = 4, samples at t = 0.25, 0.5, 0.75 and 1, and five nodes chained by four edges. An
     * invalid curve, or n of zero, returns the discretized object with no nodes.
     */
    @Override public Discretized discretize(final DiscretizationInfo discretizationInfo) {
        final DefaultDiscretized discretized = new DefaultDiscretized(this);

        final int n = (int) Math.ceil(getLength() / discretizationInfo.getMaximalEdgeLength(this));

        if (isValid() && n >= 1) {
            // The first node is taken straight from (x1, y1); the loop starts at i = 1, so the
            // cubic is never evaluated at t = 0.
            Node previousNode = new DefaultNode(x1.get(), y1.get());
            discretized.addNode(previousNode);

            for (int i = 1; i <= n; i++) {
                final double t = (double) i / n;
                // Evaluates x(t) as a cubic whose coefficient of t^k uses row 3-k of the spline
                // type's matrix, applied to the listed entries of x1, controlX1, controlX2 and x2.
                // LengthInnerFunction builds the same coefficients, so the sampled points lie on
                // the curve whose length was measured.
                final double x = (this.splineType.get().getMatrix().getEntry(0,0) * this.x1.get() +
                        this.splineType.get().getMatrix().getEntry(0,1) * this.controlX1.get() +
                        this.splineType.get().getMatrix().getEntry(0,2) * this.controlX2.get() +
                        this.splineType.get().getMatrix().getEntry(0,3) * this.x2.get())*t*t*t +
                        (this.splineType.get().getMatrix().getEntry(1,0) * this.x1.get() +
                        this.splineType.get().getMatrix().getEntry(1,1) * this.controlX1.get() +
                        this.splineType.get().getMatrix().getEntry(1,2) * this.controlX2.get())*t*t +
                        (this.splineType.get().getMatrix().getEntry(2,0) * this.x1.get() +
                        this.splineType.get().getMatrix().getEntry(2,1) * this.controlX1.get())*t +
                        (this.splineType.get().getMatrix().getEntry(3,0) * this.x1.get());
                // Same cubic for y, using y1, controlY1, controlY2 and y2 with identical matrix
                // entries.
                final double y = (this.splineType.get().getMatrix().getEntry(0,0) * this.y1.get() +
                        this.splineType.get().getMatrix().getEntry(0,1) * this.controlY1.get() +
                        this.splineType.get().getMatrix().getEntry(0,2) * this.controlY2.get() +
                        this.splineType.get().getMatrix().getEntry(0,3) * this.y2.get())*t*t*t +
                        (this.splineType.get().getMatrix().getEntry(1,0) * this.y1.get() +
                        this.splineType.get().getMatrix().getEntry(1,1) * this.controlY1.get() +
                        this.splineType.get().getMatrix().getEntry(1,2) * this.controlY2.get())*t*t +
                        (this.splineType.get().getMatrix().getEntry(2,0) * this.y1.get() +
                        this.splineType.get().getMatrix().getEntry(2,1) * this.controlY1.get())*t +
                        (this.splineType.get().getMatrix().getEntry(3,0) * this.y1.get());
                final Node currentNode = new DefaultNode(x, y);
                // The object returned by addNode accepts addEdge, so each new node is linked to
                // the previous one before previousNode advances.
                discretized.addNode(currentNode).
                        addEdge(new DefaultEdge(previousNode, currentNode));
                previousNode = currentNode;
            }
        }

        return discretized;
    }

    /**
     * Integrates the speed sqrt(x'(t)^2 + y'(t)^2) over t in [0, 1] by Romberg integration, capped
     * at 1000 function evaluations.
     */
    @Override public double getLength(){
        try{
            final RombergIntegrator integrator = new RombergIntegrator();
            return integrator.integrate(1000, new LengthInnerFunction(), 0.0, 1.0);
        }catch (Exception e) {
            return Point2D.distance(x1.get(),y1.get(),x2.get(),y2.get());
        }
    }
    // Arc length integrand: sqrt(x'(t)^2 + y'(t)^2)
    private class LengthInnerFunction implements UnivariateFunction {
        /**
         * Sum of both squared derivatives, built once per instance so each call to value evaluates
         * a single polynomial.
         */
        private final PolynomialFunction addedSquaredDerivedFunctions;
        private LengthInnerFunction(){
            // PolynomialFunction takes coefficients in ascending powers, so the array lists the
            // constant term (row 3) first and the t^3 term (row 0) last, mirroring the expression
            // in discretize.
            final PolynomialFunction xFunction = new PolynomialFunction(
                    new double[] {
                            splineType.get().getMatrix().getEntry(3, 0) * x1.get(),
                            splineType.get().getMatrix().getEntry(2, 0) * x1.get() +
                                    splineType.get().getMatrix().getEntry(2, 1) * controlX1.get(),
                            splineType.get().getMatrix().getEntry(1, 0) * x1.get() +
                                    splineType.get().getMatrix().getEntry(1, 1) * controlX1.get() +
                                    splineType.get().getMatrix().getEntry(1, 2) * controlX2.get(),
                            splineType.get().getMatrix().getEntry(0, 0) * x1.get() +
                                    splineType.get().getMatrix().getEntry(0, 1) * controlX1.get() +
                                    splineType.get().getMatrix().getEntry(0, 2) * controlX2.get() +
                                    splineType.get().getMatrix().getEntry(0, 3) * x2.get()
                    }
            );
            // Differentiating and then multiplying the derivative by itself gives x'(t)^2 as a
            // polynomial of degree at most 4.
            final PolynomialFunction xDerivedFunction = xFunction.polynomialDerivative();
            final PolynomialFunction xSquaredDerivedFunction = xDerivedFunction.multiply(xDerivedFunction);
            final PolynomialFunction yFunction = new PolynomialFunction(
                    new double[] {
                            splineType.get().getMatrix().getEntry(3, 0) * y1.get(),
                            splineType.get().getMatrix().getEntry(2, 0) * y1.get() +
                                    splineType.get().getMatrix().getEntry(2, 1) * controlY1.get(),
                            splineType.get().getMatrix().getEntry(1, 0) * y1.get() +
                                    splineType.get().getMatrix().getEntry(1, 1) * controlY1.get() +
                                    splineType.get().getMatrix().getEntry(1, 2) * controlY2.get(),
                            splineType.get().getMatrix().getEntry(0, 0) * y1.get() +
                                    splineType.get().getMatrix().getEntry(0, 1) * controlY1.get() +
                                    splineType.get().getMatrix().getEntry(0, 2) * controlY2.get() +
                                    splineType.get().getMatrix().getEntry(0, 3) * y2.get()
                    }
            );
            final PolynomialFunction yDerivedFunction = yFunction.polynomialDerivative();
            final PolynomialFunction ySquaredDerivedFunction = yDerivedFunction.multiply(yDerivedFunction);
            addedSquaredDerivedFunctions = xSquaredDerivedFunction.add(ySquaredDerivedFunction);
        }
        @Override
        public double value(double x) {
            return Math.sqrt(addedSquaredDerivedFunctions.value(x));
        }
    }

    /**
     * Invalid when no spline type is set, or when all four x values and all four y values are
     * exactly equal, so the curve collapses to one point (e.g. every point at (2, 3)). Equality is
     * exact floating-point comparison, so nearly coincident points still count as valid.
     */
    @Override public boolean isValid(){
        return !((x1.get() == controlX1.get() && controlX1.get() == controlX2.get() && controlX2.get() == x2.get()) &&
                (y1.get() == controlY1.get() && controlY1.get() == controlY2.get() && controlY2.get() == y2.get())) && splineType.get() != null;
    }

    /**
     * Copies all nine values into a fresh instance with initialize; parentModifiable is not
     * carried over to the copy.
     */
    @Override public Geometry cloneGeometry(){
        final StandardSpline spline = new StandardSpline();
        spline.x1.initialize( x1.get() );
        spline.y1.initialize( y1.get() );
        spline.x2.initialize( x2.get() );
        spline.y2.initialize( y2.get() );
        spline.controlX1.initialize( controlX1.get() );
        spline.controlY1.initialize( controlY1.get() );
        spline.controlX2.initialize( controlX2.get() );
        spline.controlY2.initialize( controlY2.get() );
        spline.splineType.initialize( splineType.get() );
        return spline;
    }

    @Override public String getTypeName(){
        return Resource.getLabel("spline");
    }

    /**
     * Lists coordinates in curve order: start, first control, second control, end. splineType is
     * reached only through splineTypeProperty.
     */
    @Override public Sequence<Property> getProperties(){
        return new SmartList().
                add2(x1).add2(y1).
                add2(controlX1).add2(controlY1).
                add2(controlX2).add2(controlY2).
                add2(x2).add2(y2)
                ;
    }

    /**
     * Keys each coordinate property to a presenter with its localized label and tooltip and the
     * DECIMAL_FORMATTER_00 formatter.
     */
    @Override public Map<Property, PropertyPresenter> getPropertyPresenters(){
        final Map<Property, PropertyPresenter> propertyPresenters = new HashMap<>();
        propertyPresenters.put(x1, new DoublePropertyPresenter(x1, Resource.getLabel("x1_m"), Resource.getLabel("x1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        propertyPresenters.put(y1, new DoublePropertyPresenter(y1, Resource.getLabel("y1_m"), Resource.getLabel("y1_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        propertyPresenters.put(controlX1, new DoublePropertyPresenter(controlX1, Resource.getLabel("x1_controle_m"), Resource.getLabel("x1_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        propertyPresenters.put(controlY1, new DoublePropertyPresenter(controlY1, Resource.getLabel("y1_controle_m"), Resource.getLabel("y1_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        propertyPresenters.put(controlX2, new DoublePropertyPresenter(controlX2, Resource.getLabel("x2_controle_m"), Resource.getLabel("x2_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        propertyPresenters.put(controlY2, new DoublePropertyPresenter(controlY2, Resource.getLabel("y2_controle_m"), Resource.getLabel("y2_controle_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        propertyPresenters.put(x2, new DoublePropertyPresenter(x2, Resource.getLabel("x2_m"), Resource.getLabel("x2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        propertyPresenters.put(y2, new DoublePropertyPresenter(y2, Resource.getLabel("y2_m"), Resource.getLabel("y2_m_tooltip"), GUIFactory.DECIMAL_FORMATTER_00 ) );
        return propertyPresenters;
    }

    @Override
    public void convertFrom(Geometry anotherGeometry) {
    }

    /**
     * Writes the simple class name under "type" plus one attribute per value; these names must
     * match the ones StandardSplineImporter reads.
     */
    @Override public SmartElement exportToXML(final String elementName ){
        final SmartElement element = new DefaultSmartElement(elementName);
        element.setAttribute("type", this.getClass().getSimpleName());
        element.setAttribute2("x1", x1.get());
        element.setAttribute2("y1", y1.get());
        element.setAttribute2("x2", x2.get());
        element.setAttribute2("y2", y2.get());
        element.setAttribute2("controlX1", controlX1.get());
        element.setAttribute2("controlY1", controlY1.get());
        element.setAttribute2("controlX2", controlX2.get());
        element.setAttribute2("controlY2", controlY2.get());
        element.setAttribute2("splineType", splineType.get());
        return element;
    }
    public static class StandardSplineImporter implements XMLImporter<StandardSpline>{
        @Override
        public StandardSpline importFromXML(final SmartElement element, final ReferenceContainer referenceContainer)throws ReferenceNotFoundException, Exception{
            final StandardSpline spline = new StandardSpline();
            spline.parentModifiable = (Modifiable) referenceContainer.getReference("parentModifiable");
            spline.x1.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x1") );
            spline.y1.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y1") );
            spline.x2.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "x2") );
            spline.y2.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "y2") );
            spline.controlX1.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlX1") );
            spline.controlY1.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlY1") );
            spline.controlX2.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlX2") );
            spline.controlY2.initialize( element.getAttributeValue2(XMLExportablePrototype.DOUBLE, "controlY2") );
            spline.splineType.initialize( element.getAttributeValue2(SplineType.class, "splineType") );
            return spline;
        }
    }
}
