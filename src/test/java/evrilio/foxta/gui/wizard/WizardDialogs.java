package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import evrilio.common.Resource;
import evrilio.foxta.business.StandardFamily;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.module.groupie.ExternalLoad;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.Launcher;

/**
 * Drives a modal wizard of the program from a test: opens it on its own thread, waits until it
 * shows, and gives its components. The labels are those the program loads at its start.
 */
final class WizardDialogs
{
	static
	{
		// The labels are loaded in French before any lookup, so Resource.getLabel gives the same
		// button texts the program shows.
		Resource.initialize(Launcher.LABEL_BUNDLE, Locale.FRENCH);
	}

	private WizardDialogs()
	{
	}

	/** Runs the opening (which blocks until the modal dialog closes) on its own thread. */
	static Thread open(Runnable opening)
	{
		Thread thread = new Thread(opening, "wizard");
		// As a daemon thread, a wizard left open does not keep the JVM running after the tests.
		thread.setDaemon(true);
		thread.start();
		return thread;
	}

	static <W extends Window> W waitShowing(Class<W> type) throws InterruptedException
	{
		// Polls every 50 ms for up to 10 s; a window that exists but is not yet showing does not
		// count.
		for (int i = 0; i < 200; i++)
		{
			for (Window window : Window.getWindows())
				if (type.isInstance(window) && window.isShowing())
					return type.cast(window);
			Thread.sleep(50);
		}
		throw new AssertionError(type.getSimpleName() + " never showed");
	}

	static <C extends Component> List<C> find(Container root, Class<C> type)
	{
		List<C> found = new ArrayList<>();
		// The search goes depth first through nested containers; the root itself is never matched.
		for (Component component : root.getComponents())
		{
			if (type.isInstance(component))
				found.add(type.cast(component));
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	static <B extends AbstractButton> B button(Container root, Class<B> type, String text)
	{
		// The first match, in the search order of find, with exactly this text is returned.
		for (B button : find(root, type))
			if (text.equals(button.getText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	static void onEdt(Runnable runnable) throws Exception
	{
		SwingUtilities.invokeAndWait(runnable);
	}

	/** Waits for the file chooser dialog that shows, chooses the file in it, and lets the choice be read. */
	static void chooseFile(File file) throws Exception
	{
		JFileChooser chooser = null;
		// Polls up to 10 s for a showing dialog whose content holds a JFileChooser.
		for (int i = 0; i < 200 && chooser == null; i++, Thread.sleep(50))
			for (Window window : Window.getWindows())
				if (window.isShowing() && window instanceof JDialog && !find(((JDialog) window).getContentPane(), JFileChooser.class).isEmpty())
					chooser = find(((JDialog) window).getContentPane(), JFileChooser.class).get(0);
		// An effectively final copy of the chooser, for use in the lambda.
		JFileChooser shown = chooser;
		onEdt(() -> {
			shown.setSelectedFile(file);
			shown.approveSelection();
		});
		// The one-second pause gives the wizard time to read the approved file.
		Thread.sleep(1000);
	}

	/** Gives the Groupie variant the mode, two family A piles (D 0.5, L 10) at x = -1 and 1, and one vertical load of 1000. */
	static void twoPilesOneLoad(GroupieVariant variant, boolean plusMode)
	{
		variant.setPlusMode(plusMode);
		for (double x : new double[] {-1, 1})
		{
			Pile pile = variant.createAndAddNewPile();
			pile.getCoordinates().setX(x);
			pile.setDiameter(0.5);
			pile.setLength(10);
			pile.setFamily(StandardFamily.getFamilyAndEnsureIntegrity("A"));
		}
		ExternalLoad load = new ExternalLoad();
		load.setTz(1000);
		variant.addExternalLoad(load);
	}
}
