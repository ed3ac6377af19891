/*
 * Contract for a named page sequence walked with a cursor, with its configuration provider.
 */
package evrilio.foxta.gui.print;

import evrilio.foxta.gui.print.page.Page;

public interface PrintElement
{
	public void setPages(Page[] pages);
	
	public String getName();

	public int getPagesCount();

	public boolean hasNext();

	public boolean hasPrevious();

	public Page nextPage();

	public Page previousPage();

	public void rewind();

	public ConfigurationProvider getConfigurationProvider();
}
