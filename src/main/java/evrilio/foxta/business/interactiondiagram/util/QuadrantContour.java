package evrilio.foxta.business.interactiondiagram.util;

import java.util.Collections;

import org.apache.commons.math3.analysis.polynomials.PolynomialFunction;
import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoint;

import evrilio.common.List2;
import evrilio.common.Sequence;
import evrilio.common.SmartList;

/**
 * Defines a contour of a diagram quadrant.
 */
public class QuadrantContour {

    // Enclosing contour.
    private final Contour contour;
    // Quadrant of this contour.
    private final Quadrant quadrant;
    
    // This contour polar points.
    private final List2<PolarPoint> polarPoints;
    // The contour function fitted on the enclosing contour values at the quadrant bounds and polar points angles.
    private PolynomialFunction contourFunction;
    
    // The set of sector functions.
    private final List2<SectorFunction> sectorFunctions;
    
    /**
     * Constructs a quadrant contour.

     * @param contour
     *            the enclosing contour.
     * @param quadrant
     *            the quadrant covered by this sector.
     */
    public QuadrantContour(Contour contour, Quadrant quadrant) {
        this.contour = contour;
        this.quadrant = quadrant;
        
        this.polarPoints = new SmartList();
        this.contourFunction = null;
        // Even with no points yet, this fits a line through the two quadrant bounds, so contour
        // must already answer getContour for both bound angles.
        updateContourFunction();
        
        this.sectorFunctions = new SmartList();
    }

    /**
     * Sets a contour value of the quadrant contour.
     * 
     * @param absoluteAngle
     *            the absolute angle of the contour value in the quadrant contour.
     * @param contour
     *            the contour value.
     */
    public void setContour(double absoluteAngle, double contour) {
        // Overwrites? deletes previous point.
        for (PolarPoint polarPoint : polarPoints) {
            // This uses exact double equality, so an angle computed by a different path that
            // differs only by rounding adds a second point instead of replacing the first.
            if (polarPoint.getAbsoluteAngle() == absoluteAngle) {
                // Breaking straight after the remove keeps the loop from continuing over a list
                // that has just changed.
                polarPoints.remove(polarPoint);
                break;
            }
        }
        polarPoints.add(new PolarPoint(absoluteAngle, contour));
        // Update the function.
        updateContourFunction();
    }

    /**
     * Removes the contour value at the given absolute angle,
     * 
     * @param absoluteAngle
     *            the absolute angle of the contour value in the quadrant contour.
     */
    public void removeContourValue(double absoluteAngle) {
        for (PolarPoint polarPoint : polarPoints) {
            if (polarPoint.getAbsoluteAngle() == absoluteAngle) {
                polarPoints.remove(polarPoint);
                break;
            }
        }
        // The function is refitted even when no point matched.
        updateContourFunction();
    }
    
    /**
     * Returns the contour value of the quadrant contour at a given absolute angle.
     * 
     * @param absoluteAngle
     *            the absolute angle.
     * 
     * @return the enclosing contour value or {@link Double#NaN} if a contour
     *         value has not been set at the exact specified absolute angle.
     */
    public double getContour(double absoluteAngle) {
        for (PolarPoint polarPoint : polarPoints) {
            if (polarPoint.getAbsoluteAngle() == absoluteAngle) {
                return polarPoint.getRadius();
            }
        }
        // NaN also comes back for the quadrant bounds unless a point was set at exactly those
        // angles.
        return Double.NaN;
    }

    /**
     * Returns a copy of the polar points.
     * 
     * @return a copy of the polar points.
     */
    public Sequence<PolarPoint> getContourPoints() {
        return polarPoints.cloneSequence();
    }
    
    /**
     * Returns the contour function.
     * 
     * @return the contour function.
     */
    public PolynomialFunction getContourFunction() {
        return contourFunction;
    }
    
    /**
     * Updates the quadrant contour function.
     */
    public void updateContourFunction() {
        List2<Double> absoluteAngles = new SmartList(polarPoints.size() + 2);
        Sequence<Axis> delimitingAxes = quadrant.getDelimitingAxes();
        absoluteAngles.add(delimitingAxes.getFirst().getAbsoluteAngle());
        absoluteAngles.add(delimitingAxes.getLast().getEndAbsoluteAngle());
        for (PolarPoint polarPoint : polarPoints) {
            absoluteAngles.add(polarPoint.getAbsoluteAngle());
        }
        // Duplicates are not removed. A point set at a bound angle therefore appears twice, which
        // gives two observations at the same x.
        Collections.sort(absoluteAngles);
        
        List2<WeightedObservedPoint> weightedObservedPoints = new SmartList();
        for (int i = 0 ; i < absoluteAngles.size() ; i++) {
            double y_ = absoluteAngles.get(i); 
            // The end bound of QUADRANT_4 is 2*PI, which the enclosing contour stores as 0.0. Only
            // the lookup is mapped, while x stays at 2*PI so the fit remains monotonic within the
            // quadrant.
            weightedObservedPoints.add(new WeightedObservedPoint(1.0, absoluteAngles.get(i), contour.getContour(y_ == 2.0 * Math.PI ? 0.0 : y_)));
        }
        
        // The degree is the point count minus one, so the polynomial interpolates every
        // observation. For example, two bounds plus one point give a quadratic.
        contourFunction = new PolynomialFunction(PolynomialCurveFitter.create(weightedObservedPoints.size() - 1).withMaxIterations(1000).fit(weightedObservedPoints));
    }
    
    /**
     * Add a sector function to this quadrant contour.
     * 
     * @param sectorFunction
     *            the sector function to add.
     */
    public void addSectorFunction(SectorFunction sectorFunction) {
        sectorFunctions.add(sectorFunction);
    }
    
    /**
     * Returns the sector function covering the given absolute angle.
     * 
     * @param absoluteAngle
     *            the absolute angle.
     */
    public SectorFunction getSectorFunction(double absoluteAngle) {
        for (SectorFunction sectorFunction : sectorFunctions) {
            // Both ends are inclusive, so on a shared boundary the first sector that was added
            // wins. null comes back when no sector covers the angle.
            if (absoluteAngle >= sectorFunction.getAbsoluteAngle1() && absoluteAngle  <= sectorFunction.getAbsoluteAngle2()) {
                return sectorFunction;
            }
        }
        return null;
    }
    
}
