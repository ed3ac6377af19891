/*
 * Provides the base dialog for configuring print shots of one class. A list on the left holds the
 * shots of that class, and a card panel on the right shows the configuration panel of the selected
 * shot, each card keyed by the shot's toString. Construction first removes invalid shots from the
 * shared print-shot manager, then builds the list and cards, selects the last shot, and adds a new
 * shot when none exist. Add and Delete change the manager, after which the list model and cards
 * are rebuilt together. OK requires at least one enabled shot, then doOk turns each enabled shot
 * into one page of the print element.
 */
package evrilio.foxta.gui.print.configuration;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.text.DateFormat;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.block.PictureBlock;
import evrilio.foxta.gui.print.page.CurvePage;
import evrilio.foxta.gui.print.page.Format;
import evrilio.foxta.gui.print.page.Page;
import evrilio.foxta.gui.print.printshot.PrintShot;

public abstract class AbstractConfigurationDialog extends LoggedDialog implements ConfigurationDialog {

	/**
	 * Receives the pages built in doOk.
	 */
	protected final PrintElement elementImpression;

	protected final JList printShotList;

	protected final JScrollPane printShotListScrollPane;

	protected final JPanel mainPanel;

	protected final JPanel configurationPanel;

	protected final SmartCardLayout cardLayout;

	protected final JButton addButton;

	/**
	 * Only shots of this class are listed; it is passed to every PrintShotModel this dialog
	 * builds.
	 */
	protected final Class<? extends PrintShot<?>> printShotClass;

	/**
	 * Card name of the blank panel shown when no shot is selected.
	 */
	protected static final String EMPTY_CARD = "empty";

	protected AbstractConfigurationDialog(final PrintElement elementImpression, final String title, final Class<? extends PrintShot> printShotClass) {

		super(PrintWizard.getPrintWizard(), title, true);

		this.elementImpression = elementImpression;
		// The double cast turns the raw class into the wildcard-parameterized type; it is
		// unchecked.
		this.printShotClass = (Class<? extends PrintShot<?>>) (Class<?>) printShotClass;

		setResizable(false);
		// The window's own close action does nothing here; the OK and Cancel buttons call dispose
		// themselves.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

		mainPanel = new JPanel(new BorderLayout());
		setContentPane(mainPanel);

		// delete non-valid print shots
		for (PrintShot<?> printShot : MainFrame.getMainFrame().getPrintShotManager().getPrintShots()) {
			if (!printShot.isValid()) {
				MainFrame.getMainFrame().getPrintShotManager().remove(printShot);
			}
		}

		JPanel buttonsPanel = new JPanel();

		addButton = new JButton(Resource.getLabel("ajouter_cliche"));
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// The subclass creates the shot, the manager stores it, and the list is
					// rebuilt with the new last shot selected.
					MainFrame.getMainFrame().getPrintShotManager().add(createNewPrintShot());
					updateWindowsForPrintShots(true);
				} catch (final Throwable t) {
					Common.getLogger().error(t, AbstractConfigurationDialog.this);
				}
			}
		});

		JButton okButton = new JButton(Resource.getLabel("ok_bouton"));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {

					// Counts enabled shots, since each one becomes a page in doOk.
					int nbPages = 0;
					for (int i = 0; i < printShotList.getModel().getSize(); i++) {
						if (((PrintShot<?>) printShotList.getModel().getElementAt(i)).isEnabled()) {
							nbPages++;
						}
					}

					// With no enabled shot the user is warned and the dialog stays open.
					if (nbPages <= 0) {
						JOptionPane.showMessageDialog(AbstractConfigurationDialog.this, Resource.getLabel("il_faut_une_page"),
								Resource.getLabel("attention"), JOptionPane.INFORMATION_MESSAGE);
						return;
					}

					doOk();
				} catch (final Throwable t) {
					Common.getLogger().error(t, PrintWizard.getPrintWizard());
					// Returning here skips dispose, so a failed doOk leaves the dialog open for
					// another try.
					return;
				}

				AbstractConfigurationDialog.this.dispose();
			}
		});

		JButton cancelButton = new JButton(Resource.getLabel("annuler_bouton"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				dispose();
			}
		});

		buttonsPanel.add(addButton);

		buttonsPanel.add(Box.createHorizontalStrut(260));

		buttonsPanel.add(okButton);

		buttonsPanel.add(Box.createHorizontalStrut(100));

		buttonsPanel.add(cancelButton);

		buttonsPanel.setPreferredSize(new Dimension(1000, 30));

		mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

		JPanel topPanel = new JPanel(new BorderLayout());
		mainPanel.add(topPanel, BorderLayout.CENTER);

		// The model is built from the manager's shots of printShotClass; later changes replace it
		// instead of editing it.
		PrintShotModel printShotModel = new PrintShotModel(this.printShotClass);
		printShotList = new JList(printShotModel);
		try {
			// If the renderer cannot be built, the error is logged and the list keeps its default
			// renderer.
			printShotList.setCellRenderer(new PrintShotRenderer(this));
		} catch (final Throwable t) {
			Common.getLogger().error(t, this);
		}

		printShotList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		printShotList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				if (printShotList.getSelectedIndex() > -1) {
					printShotList.ensureIndexIsVisible(printShotList.getSelectedIndex());
				}
				if (printShotList.getSelectedValue() != null) {
					// The card name is the shot's toString, the same key updateSmartCardLayout
					// uses when adding its panel.
					cardLayout.show(configurationPanel, ((PrintShot<?>) printShotList.getSelectedValue()).toString());
				} else {
					cardLayout.show(configurationPanel, EMPTY_CARD);
				}
			}
		});

		final MouseAdapter mouseAdapter = new MouseAdapter() {

			// Guards the preview window and drag start point shared by the press, drag and release
			// handlers.
			private final Object lockObject = new Object();

			private PrintShotPreviewWindow printShotPreviewWindow;

			private Point initialDragPoint;

			@Override
			public void mouseClicked(final MouseEvent e) {
				if (SwingUtilities.isRightMouseButton(e) && printShotList.getSelectedIndex() > -1) {
					new PrintShotContextualMenu((PrintShot<?>) printShotList.getSelectedValue());
				}
			}

			@Override
			public void mousePressed(final MouseEvent e) {

				synchronized (lockObject) {

					// Any button press selects the item under the cursor first, so a right click
					// opens the context menu for that item in mouseClicked.
					final int index = printShotList.locationToIndex(e.getPoint());
					if (index > -1) {
						printShotList.setSelectedIndex(index);
						printShotList.ensureIndexIsVisible(index);
					}

					if (SwingUtilities.isMiddleMouseButton(e) && printShotList.getSelectedIndex() > -1) {
						// The press point is stored so later drags can be turned into offsets from
						// it.
						initialDragPoint = e.getLocationOnScreen();
						System.out.println("middleMouseButton pressed at " + e.getLocationOnScreen() + " on screen");
						printShotPreviewWindow = new PrintShotPreviewWindow(((PrintShot<?>) printShotList.getSelectedValue()).getPreviewImage(), e.getLocationOnScreen());
						System.out.println("PrintShotPreviewWindow visible ? " + printShotPreviewWindow.isVisible() + " position=" + printShotPreviewWindow.getBounds());
					}
				}
			};

			@Override
			public void mouseDragged(final MouseEvent e) {
				synchronized (lockObject) {
					// Null unless a middle-button press opened a preview, so other drags are
					// ignored.
					if (printShotPreviewWindow != null) {
						final Point locationOnScreen = e.getLocationOnScreen();
						// Offset from the press point: pressing at (100, 200) and dragging to
						// (130, 190) gives (30, -10).
						final Point offset = new Point(locationOnScreen.x - initialDragPoint.x, locationOnScreen.y - initialDragPoint.y);
						System.out.println("PrintShotPreviewWindow dragged to offset " + offset);
						printShotPreviewWindow.setOffset(offset);
					}
				}
			}

			@Override
			public synchronized void mouseReleased(final MouseEvent e) {
				synchronized (lockObject) {
					// Any release clears the drag state and hides an open preview.
					initialDragPoint = null;
					if (printShotPreviewWindow != null) {
						System.out.println("middleMouseButton released at " + e.getLocationOnScreen() + " on screen");
						printShotPreviewWindow.setVisible(false);
						System.out.println("PrintShotPreviewWindow visible ? " + printShotPreviewWindow.isVisible());
						printShotPreviewWindow = null;
					}
				}
			};
		};

		printShotList.addMouseListener(mouseAdapter);
		printShotList.addMouseMotionListener(mouseAdapter);

		printShotListScrollPane = new JScrollPane(printShotList);
		printShotListScrollPane.getVerticalScrollBar().setBlockIncrement(1);

		cardLayout = new SmartCardLayout();
		configurationPanel = new JPanel(cardLayout);
		topPanel.add(configurationPanel, BorderLayout.CENTER);
		// Cards must exist before the selection below fires the listener, which shows the selected
		// shot's card.
		updateSmartCardLayout();
		// show the last item
		printShotList.setSelectedIndex(printShotModel.getSize() - 1);
		printShotList.ensureIndexIsVisible(printShotModel.getSize() - 1);

		printShotListScrollPane.setPreferredSize(new Dimension(225, 1000));
		topPanel.add(printShotListScrollPane, BorderLayout.WEST);

		// An empty list triggers the Add button, so the dialog opens with a shot unless creating
		// it fails.
		if (printShotModel.getSize() == 0) {
			addButton.doClick();
		}

		setSize(new Dimension(800, 700));

		setLocationRelativeTo(PrintWizard.getPrintWizard());

	}

	/**
	 * Replaces the model with a fresh one from the manager, then rebuilds the cards to match. When
	 * autoSelectLastPrintShot is false, the caller chooses the selection, as Delete does.
	 */
	private void updateWindowsForPrintShots(final boolean autoSelectLastPrintShot) {
		// update JList
		PrintShotModel printShotModel = new PrintShotModel(this.printShotClass);
		printShotList.setModel(printShotModel);
		// update Layout
		updateSmartCardLayout();
		if (autoSelectLastPrintShot) {
			// show last item
			printShotList.setSelectedIndex(printShotModel.getSize() - 1);
			printShotList.ensureIndexIsVisible(printShotModel.getSize() - 1);
		}
		printShotListScrollPane.revalidate();
	}

	@Override
	public synchronized void updateSmartCardLayout() {

		// Cards are rebuilt from scratch: the blank card, then one card per shot in the current
		// model, so this must follow any model replacement.
		configurationPanel.removeAll();
		configurationPanel.add(new JPanel(), EMPTY_CARD);

		for (PrintShot<?> printShot : ((PrintShotModel) printShotList.getModel()).getList()) {
			configurationPanel.add(printShot.getConfigurationPanel(), printShot.toString());
		}

	}

	@Override
	public void setSelectedIndex(final int index) {
		printShotList.setSelectedIndex(index);
	}

	private class PrintShotContextualMenu extends JPopupMenu {

		private final PrintShot<?> printShot;

		private PrintShotContextualMenu(final PrintShot<?> printShot) {
			// The menu title shows the shot's creation time in the default locale's time format.
			super(Resource.getLabel("cliche_de") + " " + DateFormat.getTimeInstance().format(printShot.getCreationDate()));
			this.printShot = printShot;

			JMenuItem addMenuItem = new JMenuItem(Resource.getLabel("creer_cliche"));
			addMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					addButton.doClick();
				}
			});

			add(addMenuItem);

			addSeparator();

			JMenuItem redrawMenuItem = new JMenuItem(Resource.getLabel("redessine_cliche"));
			redrawMenuItem.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(final ActionEvent e) {
					PrintShotContextualMenu.this.printShot.updatePreviewImage();
				}
			});
			// Read-only shots cannot be redrawn.
			redrawMenuItem.setEnabled(!printShot.isReadOnly());

			add(redrawMenuItem);

			JMenuItem deleteMenuItem = new JMenuItem(Resource.getLabel("supprimer_cliche"));
			deleteMenuItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {

					// Captured before removal: with 3 shots and index 2 deleted, the new size is
					// 2, so index 2 steps back to 1.
					int index = printShotList.getSelectedIndex();

					MainFrame.getMainFrame().getPrintShotManager().remove(PrintShotContextualMenu.this.printShot);
					// When the model reports no shots, a new one is added through the Add button,
					// whose handler also rebuilds the list.
					if (printShotList.getModel().getSize() == 0) {
						addButton.doClick();
					} else {
						updateWindowsForPrintShots(false);
						if (index == printShotList.getModel().getSize()) {
							index = index - 1;
						}
						printShotList.setSelectedIndex(index);
						printShotList.ensureIndexIsVisible(index);
					}
				}
			});

			add(deleteMenuItem);

			Point mousePosition;
			// Any exception, or a null position when the pointer is outside the list, places the
			// menu at the list's top-left corner.
			try {
				mousePosition = printShotList.getMousePosition();
			} catch (final Exception e) {
				mousePosition = null;
			}
			if (mousePosition != null) {
				show(printShotList, mousePosition.x, mousePosition.y);
			} else {
				show(printShotList, 0, 0);
			}

		}
	}

	protected abstract PrintShot<?> createNewPrintShot();

	protected abstract Format getFormat();

	/**
	 * Builds one CurvePage per enabled shot, in list order, using the subclass's format. Each page
	 * holds one PictureBlock per divided preview image, all named with the shot's title. The pages
	 * array replaces the element's pages, and the print wizard is then refreshed.
	 */
	protected void doOk() {

		List2<Page> pages = new SmartList<Page>();

		for (int i = 0; i < printShotList.getModel().getSize(); i++) {
			final PrintShot<?> printShot = (PrintShot<?>) printShotList.getModel().getElementAt(i);
			if (printShot.isEnabled()) {
				List2<PictureBlock> blocsImage = new SmartList<PictureBlock>();
				BufferedImage[] images = printShot.getPreviewImage().getDividedBufferedImages();
				for (BufferedImage image : images) {
					blocsImage.add(new PictureBlock(printShot.getTitle(), image));
				}
				pages.add(new CurvePage(printShot.getTitle(), blocsImage, getFormat()));
			}
		}

		elementImpression.setPages(pages.toArray(new Page[pages.size()]));
		PrintWizard.getPrintWizard().updatePages();

	}

}
