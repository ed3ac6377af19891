package evrilio.foxta.gui;

/**
 * Value of the "lafwidgets.tabbedpanePreviewPainter" client property of the tabbed panes: it
 * marks a pane whose tabs get no preview (no window over a tab, no overview of all the tabs). The
 * look and feel in use does not draw tab previews, so the mark asks for nothing more than it does.
 */
public class NullTabPreviewPainter
{
	/**
	 * Has no state: the value is only a mark on the pane.
	 */
	public NullTabPreviewPainter()
	{
	}
}
