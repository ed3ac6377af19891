/*
 * Writes a one-module project, starts the program on it through Launcher, and asks for its report
 * from the main window. It then ticks every data element in the print wizard's tree and renders
 * the wizard's pages into a PDF with PDFBox and its Graphics2D bridge. Finally it reads the PDF
 * back and records the page count and whether the project and module names appear in its text.
 * Swing state is read and changed only on the event thread, through invokeAndWait or invokeLater;
 * the probe thread only polls with waitFor.
 */
package evrilio.foxta.gui.print;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.util.Matrix;

import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2D;
import de.rototor.pdfbox.graphics2d.PdfBoxGraphics2DFontTextDrawer;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.foxta.business.LocalDatabase;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.ProbeLauncher;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.pdf.PDFDocument;

/**
 * Runs in its own JVM, started by {@link PrintReportTest} in a scratch working folder: it starts
 * the program on a Fondsup project, asks for the report with the print button of the main window,
 * ticks the data elements in the print wizard's tree, then writes the wizard's pages to a PDF the
 * way the wizard's export does and reads it back. What it saw goes as properties into the file
 * named by its first argument.
 */
public class PrintReportProbe
{
	public static void main(String[] args) throws Exception
	{
		// report writes the properties, or the trace of a throw as "failure", then halts the JVM
		// so that open windows cannot keep it running.
		ProbeLauncher.report(args[0], result -> run(result));
	}

	private static void run(Properties result) throws Exception
	{
		File projectFile = new File("rapport.f4p").getAbsoluteFile();
		// The project is saved before the launch so that Launcher can open it from the path given
		// as its argument.
		new StandardProject(projectFile, "Titre du rapport", "Affaire 7", "", Project.DATE_FORMAT.format(new Date()), new int[] {5}, new LocalDatabase()).save();
		Launcher.main(new String[] {projectFile.getPath()});
		// Both sides are made absolute so that the comparison does not depend on how the program
		// stored the path.
		waitFor(() -> MainFrame.getMainFrame() != null && MainFrame.getMainFrame().getProject() != null
				&& projectFile.equals(MainFrame.getMainFrame().getProject().getFile().getAbsoluteFile()));
		MainFrame mainFrame = MainFrame.getMainFrame();
		SwingUtilities.invokeAndWait(() -> mainFrame.loadModule(mainFrame.getProject().getModules()[0]));
		// The empty task runs only after the events queued by loadModule, so the module is in
		// place before the button is searched.
		SwingUtilities.invokeAndWait(() -> {});
		result.setProperty("demo", String.valueOf(Launcher.getLastGoodVersionType() == null));

		// The report is asked as the user does, with the print button of the tool bar.
		AbstractButton printToolBarButton = findButton(mainFrame, b -> Resource.getToolTip("tip_btn_imprimer").equals(b.getToolTipText()));
		// invokeLater lets the probe thread go on without waiting for the click's handler to
		// return; the wizard is then awaited by polling.
		SwingUtilities.invokeLater(printToolBarButton::doClick);
		waitFor(() -> PrintWizard.getPrintWizard() != null);
		PrintWizard wizard = PrintWizard.getPrintWizard();

		// Every data element of the tree is ticked by one click on its check box; the pages each
		// element makes are counted first.
		AtomicReference<Integer> ticked = new AtomicReference<>(0);
		AtomicReference<Integer> elementPages = new AtomicReference<>(0);
		JTree tree = wizard.getTree();
		// The row count is read again on each pass, so any change the clicks make to the rows is
		// seen.
		for (int row = 0; row < countRows(tree); row++)
		{
			final int r = row;
			SwingUtilities.invokeAndWait(() -> {
				TreePath path = tree.getPathForRow(r);
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				DefaultMutableTreeNode dataNode = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
				// Only direct children of the root's first child that carry a CheckBoxNode are
				// counted and clicked; deeper rows and the other branches are skipped.
				if (node.getParent() == dataNode && node.getUserObject() instanceof CheckBoxNode)
				{
					PrintElement element = ((CheckBoxNode) node.getUserObject()).getPrintElement();
					// The pages are counted before the click by rewinding the element and stepping
					// until hasNext is false, so an element of three pages adds 3.
					for (element.rewind(); element.hasNext(); element.nextPage())
						elementPages.set(elementPages.get() + 1);
					click(tree, tree.getPathBounds(path));
					ticked.set(ticked.get() + 1);
				}
			});
			// Lets the events posted by the click run before the next row is read.
			SwingUtilities.invokeAndWait(() -> {});
		}
		result.setProperty("tickedElements", String.valueOf(ticked.get()));
		result.setProperty("elementPages", String.valueOf(elementPages.get()));

		AtomicReference<Sequence<Page>> pages = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> pages.set(wizard.getPages()));
		result.setProperty("wizardPages", String.valueOf(pages.get().size()));
		AbstractButton printButton = findButton(wizard, b -> Resource.getLabel(Resource.getLabel("enregistrement_pdf")).equals(b.getText()));
		result.setProperty("printButtonEnabled", String.valueOf(printButton.isEnabled()));

		// The export of the wizard, driven here since its button stays disabled without a licence.
		File pdfFile = new File("rapport.pdf").getAbsoluteFile();
		PDFDocument document = new PDFDocument();
		for (int i = 0; i < pages.get().size(); i++)
		{
			Page printPage = pages.get().get(i);
			PDPage page = new PDPage(PDRectangle.A4);
			// Pages of orientation 0 get a 90-degree page rotation.
			if (printPage.getOrientation() == 0)
				page.setRotation(90);
			document.addPage(page);
			// The canvas width and height are swapped relative to the A4 media box, so the page is
			// drawn on a canvas as wide as the page is tall.
			PdfBoxGraphics2D g2d = new PdfBoxGraphics2D(document, page.getMediaBox().getHeight(), page.getMediaBox().getWidth());
			PdfBoxGraphics2DFontTextDrawer fontTextDrawer = new PdfBoxGraphics2DFontTextDrawer();
			// The fonts are registered so that the text is written as text in the PDF, which lets
			// the extraction below find the project and module names.
			fontTextDrawer.registerFont("Segoe UI", document.getSegoeUI());
			fontTextDrawer.registerFont("Segoe UI Gras", document.getBoldSegoeUI());
			fontTextDrawer.registerFont(PrintConstants.ARIAL_PLAIN_10.getFontName(), document.getArial());
			fontTextDrawer.registerFont(PrintConstants.ARIAL_GRAS_10.getFontName(), document.getBoldArial());
			fontTextDrawer.registerFont(PrintConstants.CONSOLE_PLAIN_9.getFontName(), document.getMonospaced());
			g2d.setFontTextDrawer(fontTextDrawer);
			printPage.drawContent(g2d, i, pages.get().size(), false);
			// Disposing the canvas finishes its form, which must happen before getXFormObject.
			g2d.dispose();
			AffineTransform affineTransform = AffineTransform.getRotateInstance(Math.PI / 2.0);
			// The translation applies first, then the 90-degree rotation, mapping canvas (x, y) to
			// page (W − y, x), with W the page width. So canvas (0, 0) lands at (W, 0), and (0, W)
			// lands at the page origin, filling the portrait page.
			affineTransform.concatenate(AffineTransform.getTranslateInstance(0, -page.getMediaBox().getWidth()));
			PDPageContentStream contentStream = new PDPageContentStream(document, page);
			contentStream.transform(new Matrix(affineTransform));
			contentStream.drawForm(g2d.getXFormObject());
			// The stream must be closed before the document is saved.
			contentStream.close();
			fontTextDrawer.close();
		}
		document.save(pdfFile);
		document.close();

		// The file is reloaded from disk, so the checks read what was actually written.
		try (PDDocument read = PDDocument.load(pdfFile))
		{
			result.setProperty("pdfPages", String.valueOf(read.getNumberOfPages()));
			String text = new PDFTextStripper().getText(read);
			// The expected text is the resource label, a spaced colon, then the name.
			result.setProperty("pdfHasProject", String.valueOf(text.contains(Resource.getLabel("projet") + " : " + mainFrame.getProject().getName())));
			result.setProperty("pdfHasModule", String.valueOf(text.contains(Resource.getLabel("module") + " : " + mainFrame.getCurrentModule().getName())));
		}
	}

	private static int countRows(JTree tree) throws Exception
	{
		AtomicReference<Integer> count = new AtomicReference<>();
		// getRowCount runs on the event thread like every other read of the tree.
		SwingUtilities.invokeAndWait(() -> count.set(tree.getRowCount()));
		return count.get();
	}

	/** Press and release of the left button on the check box at the start of the row. */
	private static void click(JTree tree, Rectangle bounds)
	{
		// The point is 10 pixels into the row, halfway down it.
		int x = bounds.x + 10;
		int y = bounds.y + bounds.height / 2;
		long now = System.currentTimeMillis();
		// The press carries the left-button down mask and the release carries none, one
		// millisecond later. Both are dispatched directly because click runs inside an
		// event-thread task.
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, now, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
		tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, now + 1, 0, x, y, 1, false, MouseEvent.BUTTON1));
	}

	/**
	 * Searches depth first in component order and returns the first button the test accepts, or
	 * null if none matches.
	 */
	private static AbstractButton findButton(Container container, java.util.function.Predicate<AbstractButton> test)
	{
		for (Component component : container.getComponents())
		{
			if (component instanceof AbstractButton && test.test((AbstractButton) component))
				return (AbstractButton) component;
			if (component instanceof Container)
			{
				AbstractButton found = findButton((Container) component, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls every 100 ms for up to 90 seconds; the timeout exception reaches report, which
		// records it as the failure.
		long end = System.currentTimeMillis() + 90_000;
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("Timed out");
			Thread.sleep(100);
		}
	}
}
