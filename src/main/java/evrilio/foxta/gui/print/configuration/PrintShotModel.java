package evrilio.foxta.gui.print.configuration;

import javax.swing.AbstractListModel;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.printshot.PrintShot;

/**
 * List model of the configuration dialogs: the print shots of one class held by the main frame's
 * print shot manager, in the manager's order (by creation date). The list is taken when the model
 * is built; the dialog builds a new model after adding or removing a shot.
 */
@SuppressWarnings("serial")
public class PrintShotModel extends AbstractListModel<PrintShot<?>> {

	/**
	 * A snapshot taken at construction. Later changes to the manager are not seen.
	 */
	private final List2<PrintShot<?>> printShots = new SmartList<PrintShot<?>>();

	public PrintShotModel(final Class<? extends PrintShot<?>> printShotClass) {
		for (PrintShot<?> printShot : MainFrame.getMainFrame().getPrintShotManager().getPrintShots()) {
			// isInstance keeps instances of subclasses of the given class too.
			if (printShotClass.isInstance(printShot)) {
				printShots.add(printShot);
			}
		}
	}

	/**
	 * @return The listed print shots
	 */
	public List2<PrintShot<?>> getList() {
		// The internal list itself. Changing it fires no list event, so views are not told.
		return printShots;
	}

	@Override
	public int getSize() {
		return printShots.size();
	}

	@Override
	public PrintShot<?> getElementAt(final int index) {
		return printShots.get(index);
	}

}
