/*
 * Declares setters for a reference cotation and a row's cotation.
 */
package evrilio.foxta.business;

public interface AdditionalDatabaseSpecialAction
{
	public void setReferenceCotation(double z);
	public void setCotationAt(int row, double z);
}
