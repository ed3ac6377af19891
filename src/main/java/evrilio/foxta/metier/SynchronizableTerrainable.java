package evrilio.foxta.metier;

/**
 * Adds to Terrainable a flag telling whether the object is synchronized with the database, and a
 * hook for extra actions when cotations are set. NullAdditionalDatabaseSpecialAction implements
 * that hook with two methods that do nothing, for use where no extra action applies.
 */
public interface SynchronizableTerrainable extends Terrainable 
{
	public boolean isDatabaseSynchronized();
	
	public void setDatabaseSynchronized(boolean databaseSynchronized);
	
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction();
	
	public static class NullAdditionalDatabaseSpecialAction implements AdditionalDatabaseSpecialAction
	{
		@Override
		public void setReferenceCotation(double referenceCotation)
		{
			
		}
		
		@Override
		public void setCotationAt(int index, double cotation)
		{
			
		}
	}
	
	public interface AdditionalDatabaseSpecialAction
	{
		public void setReferenceCotation(double referenceCotation);
		
		public void setCotationAt(int index, double cotation);
	}
}
