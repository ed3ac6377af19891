/*
 * Named sequence of pages read through a cursor. The cursor starts at -1, before the first page.
 * nextPage and previousPage move it and return the page, or null at either end. rewind and
 * setPages put it back to -1. setPages drops null entries with a warning and always leaves at
 * least one page. The shorter constructor defaults the provider to NullConfigurationProvider.
 */
package evrilio.foxta.gui.print;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.print.block.Block;
import evrilio.foxta.gui.print.page.DataPage;
import evrilio.foxta.gui.print.page.Page;

public class DefaultPrintElement implements PrintElement
{

	//-----------------------------------------------------------------------------------------------------------------------------
	// ATTRIBUTES
	// ----------------------------------------------------------------------------------------------------------------------------

	private String _name;
	/**
	 * Holds at least one page once setPages has run.
	 */
	private List2<Page> _pages;

	/**
	 * Index of the page last returned; -1 means none returned yet.
	 */
	private int _current;
	private final ConfigurationProvider configurationProvider;
	
	//-----------------------------------------------------------------------------------------------------------------------------
	// CONSTRUCTORS
	// ----------------------------------------------------------------------------------------------------------------------------

	protected DefaultPrintElement(String nom, Page[] pages)
	{
		this(nom, pages, new NullConfigurationProvider());
	}

	
	protected DefaultPrintElement(String nom, Page[] pages, ConfigurationProvider configurationProvider)
	{
		this.configurationProvider = configurationProvider;
		_current = -1;

		// A null name becomes "defaut". The name is set before the pages check, so a null array
		// still throws afterward.
		_name = (nom != null)? nom : "defaut";
		if (pages == null)
		{
			throw new IllegalArgumentException("<ElementImpression> Pages are null and it's wrong!");
		}
		_pages = new SmartList();
		setPages(pages);
	}
	
	//-----------------------------------------------------------------------------------------------------------------------------
	// INTERFACE PrintElement
	// ----------------------------------------------------------------------------------------------------------------------------
	public void setPages(Page[] pages)
	{
		_current = -1;
		_pages.clear();
		// The constructor rejects a null array, but a direct call with null fails here with a
		// NullPointerException.
		for (int i = 0; i < pages.length; i++)
		{
			if (pages[i] == null)
			{
				Common.getLogger().warn("<ElementImpression> The page #" + (i + 1) + " is null. It will be removed from the element.");
			}
			else
			{
				_pages.add(pages[i]);
			}
		}
		if (_pages.isEmpty()) {
			// For example, {null, null} logs two warnings and leaves one empty DataPage, so
			// getPagesCount returns 1.
			_pages.add(new DataPage(new Block[0]));
		}
	}

	public String getName()
	{
		return _name;
	}

	public int getPagesCount()
	{
		return _pages.size();
	}

	public boolean hasNext()
	{
		// With 3 pages, cursor values -1, 0 and 1 give true, and 2 gives false.
		return _current < _pages.size() - 1;
	}

	public boolean hasPrevious()
	{
		// previousPage never moves the cursor back to -1. After pages 0, 1 and 2 are read, going
		// back returns 1, then 0, then null.
		return _current > 0;
	}

	public Page nextPage()
	{
		if (hasNext())
		{
			_current = _current + 1;
			return _pages.get(_current);
		}
		return null;
	}

	public Page previousPage()
	{
		if (hasPrevious())
		{
			_current = _current - 1;
			return _pages.get(_current);
		}
		return null;
	}

	public void rewind()
	{
		_current = -1;
	}


	public ConfigurationProvider getConfigurationProvider() {
		return this.configurationProvider;
	}
	
}
