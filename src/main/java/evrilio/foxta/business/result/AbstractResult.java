/*
 * Base for results that stores the title given at construction and exposes it through the Result
 * title accessors.
 */
package evrilio.foxta.business.result;

public abstract class AbstractResult implements Result {
	protected String _titre;

	/**
	 * @param titre le titre du resultat.
	 */
	protected AbstractResult(String titre) {
		_titre = titre;
	}

	@Override
	public String getTitle() {
		return _titre;
	}

	@Override
	public void setTitle(String newTitle) {
		// A null or empty new title is ignored, so the previous title stays.
		if (newTitle != null && !newTitle.isEmpty()) {
			_titre = newTitle;
		}
	}

}
