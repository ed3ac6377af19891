/*
 * Supplies three fixed coefficients, a, b and c, for each of three curves; b is 0.1 for all of
 * them, while a and c decrease from Q1 to Q3.
 */
package evrilio.foxta.business.module.fondprof;

//--------------------------------------------------------------------------------------------------------------------------------------------
public enum EC7PenetrometricalCurve
{
	Q1 {
		@Override public String toString() {
			return "Q1"; }

		@Override public double getA() {
			return 0.0018; }

		@Override public double getB() {
			return 0.1; }

		@Override public double getC() {
			return 0.4; }
	},
	Q2 {
		@Override public String toString() {
			return "Q2"; }

		@Override public double getA() {
			return 0.0015; }

		@Override public double getB() {
			return 0.1; }

		@Override public double getC() {
			return 0.25; }
	},
	Q3 {
		@Override public String toString() {
			return "Q3"; }

		@Override public double getA() {
			return 0.0012; }

		@Override public double getB() {
			return 0.1; }

		@Override public double getC() {
			return 0.15; }
	};

	/**
	 * All three getters are abstract, so any curve added must define a, b and c.
	 */
	public abstract double getA();

	public abstract double getB();

	public abstract double getC();
}
