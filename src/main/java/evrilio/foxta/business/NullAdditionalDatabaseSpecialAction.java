/*
 * Implements AdditionalDatabaseSpecialAction as a null object: both setters accept their values
 * and ignore them.
 */
package evrilio.foxta.business;

public class NullAdditionalDatabaseSpecialAction implements AdditionalDatabaseSpecialAction {
	@Override public void setReferenceCotation(double referentialCotation) {}
	@Override public void setCotationAt(int index, double cotation) {}
}
