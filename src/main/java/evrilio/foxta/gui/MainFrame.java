/*
 * Builds and runs the single main window of the application and drives the whole life of a
 * project: create, open, save, revert, close, print and quit. The static getMainFrame(Manager,
 * File) builds the window once and then opens a project, either the given file, the last one, or a
 * picker. Opening, module loading, saving and printing show the glass overlay with setGlassInfo(…,
 * GLASS_DEBUT). They then queue their real work with SwingUtilities.invokeLater and hide the
 * overlay again with GLASS_FIN. The fields project, currentModule, _isProjectOpen and resultPanel
 * are shared by every command and are read back by updateMainFrame and updateTitle to refresh
 * enabled items and the title. The central split pane shows two of the input, graphical and result
 * panels at a time, chosen by the DONNEES, GRAPH2D, RESULTATS and VIERGE codes passed to
 * changePanelGauche and changePanelDroit.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;

import org.jdesktop.swingx.JXLabel;
import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.VerticalLayout;
import org.jdesktop.swingx.painter.MattePainter;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import evrilio.common.Common;
import evrilio.common.DialogSouvenirReponse;
import evrilio.common.EasterEggException;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedFrame;
import evrilio.common.LoggedThread;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.VetoException;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.common.model.DirectTableModel;
import evrilio.common.result.ResultContainer;
import evrilio.common.result.UnavailableResultContainerException;
import evrilio.common.xml.DefaultReferenceContainer;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;
import evrilio.foxta.business.AbstractModifiable;
import evrilio.foxta.business.Constants;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.StandardProject;
import evrilio.foxta.business.SynchronizableTerrainable;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondprof.FondprofResultManager;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.business.module.fondsup.DimensioningDataOrigin;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.fondsup.FondsupVariant;
import evrilio.foxta.business.module.fondsup.RegulatoryFramework;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.piecoef.PiecoefVariant;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoVariant;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.B01Decoder;
import evrilio.foxta.file.B05Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.DecodingException;
import evrilio.foxta.file.FDPDecoder;
import evrilio.foxta.file.FDSDecoder;
import evrilio.foxta.file.FXTDecoder;
import evrilio.foxta.file.FondSupRes01Decoder;
import evrilio.foxta.file.FondprofSCIDecoder;
import evrilio.foxta.file.GP01Decoder;
import evrilio.foxta.file.GPIDecoder;
import evrilio.foxta.file.GroupieSCIDecoder;
import evrilio.foxta.file.ModcountDecoder;
import evrilio.foxta.file.PCFDecoder;
import evrilio.foxta.file.PiecoefSCIDecoder;
import evrilio.foxta.file.RES01Decoder;
import evrilio.foxta.file.SemiprofRES01Decoder;
import evrilio.foxta.file.TPIDecoder;
import evrilio.foxta.file.TPLDecoder;
import evrilio.foxta.file.TPTDecoder;
import evrilio.foxta.file.TSODecoder;
import evrilio.foxta.file.TasdisqSCIDecoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TasplanSCIDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.PrintElement;
import evrilio.foxta.gui.print.PrintElementFactory;
import evrilio.foxta.gui.print.PrintWizard;
import evrilio.foxta.gui.print.printshot.PrintShotManager;
import evrilio.foxta.gui.resultpanel.EmptyResultPanel;
import evrilio.foxta.gui.resultpanel.FondprofResultPanel;
import evrilio.foxta.gui.resultpanel.FondsupResultPanel;
import evrilio.foxta.gui.resultpanel.GroupiePlusResultPanel;
import evrilio.foxta.gui.resultpanel.GroupieResultPanel;
import evrilio.foxta.gui.resultpanel.InteractionDiagramResultPanel;
import evrilio.foxta.gui.resultpanel.PiecoefResultPanel;
import evrilio.foxta.gui.resultpanel.ResultPanel;
import evrilio.foxta.gui.resultpanel.ResultType;
import evrilio.foxta.gui.resultpanel.SemiprofResultPanel;
import evrilio.foxta.gui.resultpanel.TasdisqResultPanel;
import evrilio.foxta.gui.resultpanel.TaspieResultPanel;
import evrilio.foxta.gui.resultpanel.TasplanResultPanel;
import evrilio.foxta.gui.resultpanel.TasplaqResultPanel;
import evrilio.foxta.gui.resultpanel.TasseldoResultPanel;
import evrilio.foxta.gui.tablemodel.FondsupResultTableModelSupplier;
import evrilio.foxta.gui.tablemodel.TaspieResultTableModelSupplier;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.ModifyProjectWizard;
import evrilio.foxta.gui.wizard.NewProjectWizard;

/**
 * Le type de la fenêtre principale de l'application FoXta.<br>
 * <br>
 * Lorsqu'une fenêtre est artefacte principal d'un logiciel, il faut lui associer
 * l'annotation {@link Common.MainFrame} qui est comprise spécialement par le Logger.
 * Toute erreur levée dans cette fenêtre (ou après son affichage) doit passer par le Logger
 * (de préférence appelé à l'aide de {@code Common.getLogger()}).<br>
 * <br>
 * Il ne pourra y avoir qu'une instance d'une telle fenêtre au cours de l'exécution du programme.
 */

@Common.MainFrame
@Common.MainStage
public class MainFrame extends LoggedFrame
{
	//<editor-fold defaultstate="collapsed" desc="Attributes">

	/**
	 * La version de Foxta.
	 */
	public static final String FOXTA_VERSION = "4.1.17";

	//<editor-fold defaultstate="collapsed" desc="Numbers">

	static final int REPERTOIRE_OUVERTURE  = 0;
	/**
	 * Besides naming a directory kind, this value (1) is what the File button's mouse listener
	 * stores in lastOpenedMenuIndex. The Options and Help buttons store the literals 3 and 4, so
	 * these three values must stay distinct for the reopen check to tell the buttons apart.
	 */
	static final int REPERTOIRE_SAUVEGARDE = 1;
	static final int REPERTOIRE_TRAVAIL    = 2;

	/**
	 * Option codes accepted by setOption. Each one maps to a single Manager setter, and any other
	 * integer makes setOption throw IllegalArgumentException.
	 */
	static final int CHARGER_DERNIER                      = 12;
	static final int QUESTION_AVANT_CALCUL                = 13;
	static final int SAUVER_AVANT_CALCUL                  = 14;

	/**
	 * Panel codes understood by changePanelGauche and changePanelDroit. These four values are the
	 * only ones accepted; any other code throws IllegalArgumentException before the split pane is
	 * touched.
	 */
	public static final int DONNEES = 20;
	        static final int GRAPH2D = 21;
	        static final int RESULTATS = 22;
	        static final int VIERGE = 23;

	/**
	 * setGlassInfo only compares its code with GLASS_FIN. Any other value, GLASS_DEBUT included,
	 * shows the overlay.
	 */
	public static final int GLASS_DEBUT = Integer.MIN_VALUE;
	public static final int GLASS_FIN = Integer.MAX_VALUE;

	//</editor-fold>


	//<editor-fold defaultstate="collapsed" desc="Colors">

	public static final Color ULTRA_DARK_BACKGROUND_COLOR = new Color(42,  69,  24);
	/**
	 * Public green palette. This class draws its own overlay with separate literal colours rather
	 * than with these constants.
	 */
	public static final Color DARK_BACKGROUND_COLOR       = new Color(115, 189, 67);
	public static final Color BACKGROUND_COLOR            = new Color(189, 232, 160);
	public static final Color LIGHT_BACKGROUND_COLOR      = new Color(211, 237, 193);

	//</editor-fold>

	//<editor-fold defaultstate="collapsed" desc="internals">

	private final JButton jbFichier;
	/**
	 * Popup opened under jbFichier by the mouse listeners in enablesListeners. Its popup listener
	 * keeps the button selected while it is visible and stamps lastTimeBecomeInvisible when it
	 * hides.
	 */
	private final JPopupMenu jpopFichier;
		private final JMenuItem jmiNew;
		private final JMenuItem jmiOpen;
		private final JMenuItem jmiOpenExample;
		private final RecentMenu jmOpenRecent;
			/**
			 * Submenu that mirrors the manager's list of recent paths. Its constructor reads
			 * _manager, so it can only be built after the MainFrame constructor has assigned that
			 * field.
			 */
			private class RecentMenu extends JMenu
			{
				/**
				 * Single disabled placeholder, shown only while there are no recent entries. The
				 * same instance is added and removed on each rebuild.
				 */
				private final JMenuItem nothingMenuItem = new JMenuItem(Resource.getLabel("menu_aucun_fichier"));

				/**
				 * Holds exactly the items this submenu added, so that updateFromManager can remove
				 * them one by one without touching anything else in the menu.
				 */
				private final List2<RecentMenuItem> recentMenuItems;
				private RecentMenu()
				{
					super(Resource.getLabel("menu_ouvrir_recent"));

					nothingMenuItem.setEnabled(false);

					recentMenuItems = new SmartList();
					String[] recents = _manager.getRecentsTab();
					// Items are appended in the order getRecentsTab returns them; getLast() is the
					// item just created, which is then added to the menu.
					for (int i = 0; i < recents.length; ++i)
					{
						recentMenuItems.add(new RecentMenuItem(recents[i]));
						add(recentMenuItems.getLast());
					}

					// Ajout du menu bidon "Aucun fichier" si aucun fichier récent
					if (recentMenuItems.isEmpty())
					{
						add(nothingMenuItem);
					}

					// Revalidation makes the menu lay out its new children before it is first
					// shown.
					revalidate();
				}

				/**
				 * Rebuilds the submenu after the manager's list has changed; it is called after
				 * addRecent when a project is opened and after Save As. Example: with recents [a,
				 * b] and then addRecent(c) giving [c, a, b], the two old items are removed, the
				 * list is cleared, and three new items are added in the order c, a, b.
				 */
				private void updateFromManager()
				{
					// Suppression des derniers menus
					if (recentMenuItems.isEmpty())
					{
						remove(nothingMenuItem);
					}
					else
					{
						for (RecentMenuItem recentMenuItem : recentMenuItems)
						{
							remove(recentMenuItem);
						}
					}
					// Clearing after removal keeps recentMenuItems in step with what the menu
					// actually contains before the new items are appended.
					recentMenuItems.clear();

					// Création des nouveaux menus
					String[] recents = _manager.getRecentsTab();
					for (int i = 0; i < recents.length; ++i)
					{
						recentMenuItems.add(new RecentMenuItem(recents[i]));
						add(recentMenuItems.getLast());
					}

					// Ajout du menu bidon "Aucun fichier" si aucun fichier récent
					if (recentMenuItems.isEmpty())
					{
						add(nothingMenuItem);
					}

					revalidate();
				}

				/**
				 * One entry per recent path. Choosing it opens the path given by the item's text.
				 */
				private class RecentMenuItem extends JMenuItem
				{
					private RecentMenuItem(String file)
					{
						// Existence is checked once, when the item is built. A missing file gets
						// its label wrapped in HTML strike tags, and the label is not refreshed
						// until the next rebuild.
						super(new File(file).exists() ? file : "<html><strike>" + file + "</strike></html>");
						addActionListener(new ActionListener()
						{
							public void actionPerformed(ActionEvent e)
							{
								Common.getLogger().info("Ouvrir projet récent \"" + getText() + "\" demandé");
								// getText() returns the label, which for a struck-through item is
								// the HTML-wrapped string. ouvrir receives that text as a path,
								// and its existence check decides what happens next.
								ouvrir(new File(getText()));
							}
						});
					}
				}
			}
		private final JMenuItem jmiRevert;
		private final JMenuItem jmiClose;
		private final JMenuItem jmiSave;
		private final JMenuItem jmiSaveAs;
		private final JMenuItem jmiPrint;
		private final JMenuItem jmiExit;

	/**
	 * Options popup, shown under jbOptions the same way the File popup is shown under its button.
	 */
	private final JPopupMenu jpopOptions;
	private final JButton jbOptions;
		private final JMenuItem jmiModifierDonneesProjet;
		private final JMenuItem jmiDatabase;
		private final JMenuItem jmiAdvanced;

		private final JMenuItem jmiCleanPrintShots;

	/**
	 * Help popup with the guides, technical presentations, technical notices and About submenus.
	 */
	private final JPopupMenu jpopHelp;
	private final JButton jbHelp;

		private final JMenu manualMenu;
			private final JMenuItem manualOverviewMenuItem;
			private final JMenuItem fondsupManualMenuItem;
			private final JMenuItem tasplaqManualMenuItem;
			private final JMenuItem tasseldoManualMenuItem;
			private final JMenuItem semiprofManualMenuItem;
			private final JMenuItem fondprofManualMenuItem;
			private final JMenuItem taspieManualMenuItem;
			private final JMenuItem piecoefManualMenuItem;
			private final JMenuItem groupieManualMenuItem;

		private final JMenu presentationMenu;
			private final JMenuItem presentationOverviewMenuItem;
			private final JMenuItem fondsupPresentationMenuItem;
			private final JMenuItem tasplaqPresentationMenuItem;
			private final JMenuItem tasseldoPresentationMenuItem;
			private final JMenuItem semiprofPresentationMenuItem;
			private final JMenuItem fondprofPresentationMenuItem;
			private final JMenuItem taspiePresentationMenuItem;
			private final JMenuItem taspieRigidInclusionPresentationMenuItem;
			private final JMenuItem piecoefPresentationMenuItem;
			private final JMenuItem groupiePresentationMenuItem;

		private final JMenu noticeMenu;
			private final JMenuItem fondsupNoticeMenuItem;
			private final JMenuItem fondprofNoticeMenuItem;
			private final JMenuItem semiprofNoticeMenuItem;
			private final JMenuItem piecoefNoticeMenuItem;
			private final JMenuItem groupieNoticeMenuItem;
			private final JMenuItem taspieNoticeMenuItem;
			private final JMenuItem tasplaqNoticeMenuItem;
			private final JMenuItem tasseldoNoticeMenuItem;

		private final JMenuItem jmiAbout;

	/**
	 * Time at which any of the three popups last hid. mousePressed compares it with the current
	 * time so that a press on a button whose own popup has just closed does not reopen it within
	 * 100 ms.
	 */
	private long lastTimeBecomeInvisible;
	/**
	 * Holds the last button whose popup was opened: 1 for File, 3 for Options, 4 for Help. The
	 * starting value 0 matches none of them, so the first press always opens a popup.
	 */
	private int lastOpenedMenuIndex;

	private final JToolBar jtbOptions;
		private final JButton jbNew, jbOpen, jbSave, jbPrint;

	/**
	 * Always holds two of inputPanel, graphicalPanel, the current resultPanel or a blank JPanel.
	 * It starts with the graphical panel on the left and the input panel on the right.
	 */
	private final JSplitPane jspSplitCentral;
		private final GraphicalPanel graphicalPanel;
		private final InputPanel inputPanel;
		/**
		 * Not final: setResultPanelFor, loadModule, setProjectAsClosed and changePanel* with
		 * DONNEES replace it. An EmptyResultPanel stands for "no results shown", and several
		 * methods test for it with instanceof.
		 */
		private ResultPanel resultPanel;
		private final ModuleBar moduleBar;
	private final CartouchePanel cartouchePanel;

	/**
	 * Message box drawn inside the glass pane. setGlassInfo centres it vertically by changing the
	 * vertical gap of its parent's FlowLayout.
	 */
	private final JXPanel _jpGlass;
	private final JLabel _jlGlassInfo;


	/**
	 * Source of the opening directory, language, recent files and the calculation options read and
	 * written by this class.
	 */
	private final Manager _manager;
	/**
	 * Set to true only at the end of setProjectAsOpened and to false in setProjectAsClosed and in
	 * ouvrir's failure branches. updateMainFrame uses it to enable the project-dependent commands.
	 */
	private boolean _isProjectOpen = false;
	/**
	 * Assigned inside loadModule's queued runnable, not when loadModule is called. Until that
	 * runnable runs, getCurrentModule still returns the previous module.
	 */
	private Module currentModule;
	/**
	 * Null whenever no project is loaded. It is set by nouveau and by ouvrir's queued load, and
	 * cleared by setProjectAsClosed. The key dispatcher and the emergency task check it for null
	 * before use.
	 */
	private Project project;

	//</editor-fold>

	private final Object lockObject = new Object();

	/**
	 * Created near the end of the constructor, after the window is visible. It is cleared on every
	 * module load, on project close and by the Options command that deletes snapshots.
	 */
	private final PrintShotManager printShotManager;

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Contructor">
	private static MainFrame _mainFrame;
	/**
	 * .fxp files are opened and converted to a .f4p path next to them. .f4r is the result
	 * container whose path Save As derives from the .f4p path when the target is locked.
	 */
	public static final String FXP_EXTENSION = ".fxp";
	public static final String F4P_EXTENSION = ".f4p";
	public static final String F4R_EXTENSION = ".f4r";
	public static final String PDF_EXTENSION = ".pdf";
	/**
	 * Shared light grey line border exposed as a constant.
	 */
	public static final Border STANDARD_LINE_BORDER = BorderFactory.createLineBorder(Color.LIGHT_GRAY);

	/**
	 * Synchronized singleton factory. Only the first call builds the window and opens something;
	 * later calls ignore both arguments and return the existing instance. _mainFrame is assigned
	 * before ouvrir runs, so code reached from ouvrir can use getMainFrame().
	 */
	static synchronized MainFrame getMainFrame(Manager manager, File fileToLoad)
	{
		if (_mainFrame == null)
		{
			_mainFrame = new MainFrame(manager);

			// Without a file, the last project is reopened only if that option is on and at least
			// one recent path exists. Otherwise ProjectLoader receives the recent paths as File
			// objects.
			if (fileToLoad == null)
			{
				if (manager.isLastProjectLoadedAtStart() && manager.nombreRecents() != 0)
				{
					_mainFrame.ouvrir(new File(manager.getLastProjectOpen()));
				}
				else
				{
					new ProjectLoader(_mainFrame, convertStringArrayToFileArray(manager.getRecentsTab()));
				}
			}
			else
			{
				// Anything thrown while opening an explicit file is handed to the logger with this
				// window as owner, so the already built frame is still returned.
				try
				{
					_mainFrame.ouvrir(fileToLoad);
				}
				catch (Throwable t)
				{
					Common.getLogger().error(t, _mainFrame);
				}
			}
		}
		return _mainFrame;
	}
	/**
	 * Wraps each path string in a File at the same index; an empty array gives an empty array.
	 */
	private static File[] convertStringArrayToFileArray(String[] strings)
	{
		File[] files = new File[strings.length];
		for (int i = 0; i < files.length; ++i)
		{
			files[i] = new File(strings[i]);
		}

		return files;
	}
	/**
	 * Returns null until the constructor started by getMainFrame(Manager, File) has returned, so
	 * code run during that constructor must not rely on it.
	 */
	public static MainFrame getMainFrame()
	{
		return _mainFrame;
	}

	/**
	 * Builds every component before enablesListeners attaches listeners to them, then shows the
	 * window. The proportional divider position is set only after setVisible, because JSplitPane
	 * computes it from the pane's current size.
	 */
	private MainFrame(Manager manager)
	{
		_manager = manager;

		// Starting with the current time and index 0 means the first press on any menu button
		// passes the reopen check.
		lastTimeBecomeInvisible = System.currentTimeMillis();
		lastOpenedMenuIndex = 0;



//<editor-fold defaultstate="collapsed" desc="Initialisations">

		int formatIconeBarreOutils = 24; // 24 pixels







///////////////////////// Menu Principal

		// Fichier (menu principal)
		JPopupMenu.setDefaultLightWeightPopupEnabled(false);

		// Popups created from here on use heavyweight windows because of the static call just
		// above, which affects every JPopupMenu in the process.
		jpopFichier = new JPopupMenu();

		// Keeps jbFichier looking pressed while its popup is open and records when it closed, for
		// the reopen check in mousePressed.
		jpopFichier.addPopupMenuListener(new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				lastTimeBecomeInvisible = System.currentTimeMillis();
				jbFichier.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				jbFichier.setSelected(true);
			}
		});

			// The popup listener above only reads jbFichier when an event fires, so assigning the
			// button after creating the listener is fine as long as the popup cannot show before
			// this line.
			jbFichier = GUIFactory.createUnderButton(Images.MENU_FICHIER.getIcon(0.5f), "menu_fichier", null);

			// Ctrl+N. The key dispatcher installed below clicks any enabled direct child of the
			// three popups whose accelerator has the CTRL bit and the pressed key code.
			jmiNew = GUIFactory.createMenuItem(jpopFichier, "menu_nouveau", Images.NOUVEAU.getIcon(16), (int) 'N', KeyEvent.CTRL_MASK);

			jmiOpen = GUIFactory.createMenuItem(jpopFichier, "menu_ouvrir", Images.OUVRIR.getIcon(16), (int) 'O', KeyEvent.CTRL_MASK);

			jmiOpenExample = GUIFactory.createMenuItem(jpopFichier, "menu_ouvrir_exemple", Images.OUVRIR.getIcon(16));

			// Built here rather than at its declaration because its constructor needs _manager,
			// assigned at the top of this constructor.
			jmOpenRecent = new RecentMenu();
			jpopFichier.add(jmOpenRecent);

			jmiRevert = GUIFactory.createMenuItem(jpopFichier, "menu_restaurer", null);

			jmiClose = GUIFactory.createMenuItem(jpopFichier, "menu_fermer", null, (int) 'W', KeyEvent.CTRL_MASK);

			jpopFichier.addSeparator();

			jmiSave = GUIFactory.createMenuItem(jpopFichier, "menu_enregistrer", Images.SAUVER.getIcon(16), (int) 'S', KeyEvent.CTRL_MASK);

			jmiSaveAs = GUIFactory.createMenuItem(jpopFichier, "menu_enregistrer_sous", Images.SAUVER_SOUS.getIcon(16));

			jpopFichier.addSeparator();

			jmiPrint = GUIFactory.createMenuItem(jpopFichier, "menu_imprimer", Images.IMPRIMER.getIcon(16), (int) 'P', KeyEvent.CTRL_MASK);
			// Disabled at creation; updateMainFrame later enables it according to _isProjectOpen.
			jmiPrint.setEnabled(false);

			jpopFichier.addSeparator();

			// Alt+F4 has no CTRL bit, so the key dispatcher's menu loop never clicks this item.
			jmiExit = GUIFactory.createMenuItem(jpopFichier, "menu_quitter", null, KeyEvent.VK_F4, KeyEvent.ALT_MASK);

// Options

		jpopOptions = new JPopupMenu();

		// Same pressed-look and close-time tracking as the File popup, for the Options button.
		jpopOptions.addPopupMenuListener(new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				lastTimeBecomeInvisible = System.currentTimeMillis();
				jbOptions.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				jbOptions.setSelected(true);
			}
		});

			jbOptions = GUIFactory.createUnderButton(Images.MENU_MODULES.getIcon(0.5f), "menu_options", null);


			jmiModifierDonneesProjet = GUIFactory.createMenuItem(jpopOptions, "modifier_donnees_projet");

			jmiDatabase = GUIFactory.createMenuItem(jpopOptions, "base_de_donnees");

			jpopOptions.addSeparator();
				jmiAdvanced = GUIFactory.createMenuItem(jpopOptions, "menu_options_av");
			jpopOptions.addSeparator();
				// Built directly instead of through GUIFactory and not listed in updateMainFrame,
				// so this item stays enabled even with no project open.
				jmiCleanPrintShots = new JMenuItem(Resource.getLabel("supprimer_cliches"));
				jmiCleanPrintShots.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						String[] buttons =
						{
							Resource.getLabel("supprimer_bouton"),
							Resource.getLabel("annuler_bouton")
						};
						// showOptionDialog returns the index of the chosen button, 0 for the
						// delete button and 1 for cancel, or -1 when the dialog is closed. Only 0
						// clears the snapshots.
						int choice = JOptionPane.showOptionDialog(MainFrame.this, Resource.getLabel("supprimer_cliches_question"), Resource.getLabel("supprimer_cliches"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
						if (choice == 0)
						{
							// A false return from clear() is reported as a history line saying
							// there was nothing to free.
							if (!printShotManager.clear())
							{
								MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("rien_a_liberer"));
							}
						}
					}
				});
				jpopOptions.add(jmiCleanPrintShots);
// Aide
		jpopHelp = new JPopupMenu();

		// Same pressed-look and close-time tracking, for the Help button.
		jpopHelp.addPopupMenuListener(new PopupMenuAdapter()
		{
			@Override
			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
				lastTimeBecomeInvisible = System.currentTimeMillis();
				jbHelp.setSelected(false);
			}

			@Override
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				jbHelp.setSelected(true);
			}
		});

			jbHelp = GUIFactory.createUnderButton(Images.MENU_AIDE.getIcon(0.5f), "menu_aide", null);


			// Each module entry in this submenu has a listener attached in enablesListeners but is
			// disabled there, so only the overview entry is usable.
			manualMenu = GUIFactory.createMenu(jpopHelp, "guide_utilisation");
				manualOverviewMenuItem = GUIFactory.createMenuItem(manualMenu, "manual_tour_horizon");
				fondsupManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_fondsup");
				tasplaqManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_tasplaq");
				tasseldoManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_tasseldo");
				semiprofManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_semiprof");
				fondprofManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_fondprof");
				taspieManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_taspie");
				piecoefManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_piecoef");
				groupieManualMenuItem = GUIFactory.createMenuItem(manualMenu, "presentation_groupie");

			presentationMenu = GUIFactory.createMenu(jpopHelp, "presentations_techniques");

				presentationOverviewMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_tour_horizon");
				fondsupPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_fondsup");
				tasplaqPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_tasplaq");
				tasseldoPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_tasseldo");
				semiprofPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_semiprof");
				fondprofPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_fondprof");
				taspiePresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_taspie");
				taspieRigidInclusionPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_taspie_inclusion_ridgide");
				piecoefPresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_piecoef");
				groupiePresentationMenuItem = GUIFactory.createMenuItem(presentationMenu, "presentation_groupie");

			// The notices submenu lists eight modules in a different order from the other two Help
			// submenus.
			noticeMenu = GUIFactory.createMenu(jpopHelp, "notices_techniques");

				fondsupNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_fondsup");
				semiprofNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_semiprof");
				fondprofNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_fondprof");
				piecoefNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_piecoef");
				groupieNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_groupie");
				taspieNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_taspie");
				tasplaqNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_tasplaq");
				tasseldoNoticeMenuItem = GUIFactory.createMenuItem(noticeMenu, "presentation_tasseldo");

			jmiAbout = GUIFactory.createMenuItem(jpopHelp, "menu_a_propos");

// Mail support
		JButton betaButton = GUIFactory.createUnderButton(Images.BETA_MAIL.getIcon(.5f), "mail_support", "mail_support_tip");
		// Support button: asks the desktop mail client to open a message to the manager's support
		// mailto address. The subject carries the version and a French or English suffix, chosen
		// by whether the language is "FR". IO and URI errors are only printed to standard error.
		betaButton.addActionListener((event) ->
		{
			try
			{
				// getMainFrame() here is evaluated at click time, after the singleton has been
				// assigned, so it refers to this window.
				Desktop.getDesktop().mail(new URI(manager.getSupportMailtoURI() + "?subject=FoXta%20v" + FOXTA_VERSION + (getMainFrame().getManager().getLangue().equals("FR") ? "%20support%20technique" + "&body=%28N%27oubliez%20pas%20de%20joindre%20votre%20projet%20%C3%A0%20cet%20email%29" : "%20technical%20support&body=%28don%27t%20forget%20to%20join%20your%20project%20file%29")));
			}
			catch (IOException | URISyntaxException e)
			{
				e.printStackTrace();
			}
		});

// Barre des options

		jtbOptions = new JToolBar();
		// A non-floatable toolbar with a horizontal BoxLayout places the three menu buttons, the
		// support button, a separator and the four shortcut buttons left to right in the order
		// they are added.
		jtbOptions.setFloatable(false);

			jtbOptions.setLayout(new BoxLayout(jtbOptions, BoxLayout.LINE_AXIS));
			jtbOptions.add(jbFichier);
			jtbOptions.add(jbOptions);
			jtbOptions.add(jbHelp);
			jtbOptions.add(betaButton);

			jtbOptions.addSeparator();

				// These four toolbar buttons share their ActionListener objects with the matching
				// menu items in enablesListeners, so both run the same command.
				jbNew = GUIFactory.createButton(jtbOptions, null, Images.NOUVEAU.getIcon(formatIconeBarreOutils), "tip_btn_nouveau", null);
				jbOpen = GUIFactory.createButton(jtbOptions, null, Images.OUVRIR.getIcon(formatIconeBarreOutils), "tip_btn_ouvrir", null);
				jbSave = GUIFactory.createButton(jtbOptions, null, Images.SAUVER.getIcon(formatIconeBarreOutils), "tip_btn_sauver", null);
				jbPrint = GUIFactory.createButton(jtbOptions, null, Images.IMPRIMER.getIcon(formatIconeBarreOutils), "tip_btn_imprimer", null);

			// A fixed 100-pixel strut closes the toolbar row.
			jtbOptions.add(Box.createHorizontalStrut(100));

	// Glass pane

		_jlGlassInfo = new JXLabel("");
		// Label of the overlay message, centred both ways inside the message box.
		_jlGlassInfo.setFont(new Font("Arial", Font.BOLD | Font.ITALIC, 13));
		_jlGlassInfo.setBackground(GUIConstants.TRANSPARENT);
		_jlGlassInfo.setHorizontalAlignment(JLabel.CENTER);
		_jlGlassInfo.setVerticalAlignment(JLabel.CENTER);

		_jpGlass = new JXPanel();
		// The message box ignores the half transparency of the glass pane, so it stays opaque
		// while the backdrop behind it is see-through.
		_jpGlass.setInheritAlpha(false);
		_jpGlass.setBackgroundPainter(new MattePainter(new Color(118, 192, 67)));
		// The preferred size is what the FlowLayout uses. The explicit 300×100 size is the height
		// setGlassInfo reads if the box is shown before its first layout.
		_jpGlass.setPreferredSize(new Dimension(350, 120));
		_jpGlass.setSize(300, 100);

		_jpGlass.setBackground(Color.WHITE);
		_jpGlass.setLayout(new BorderLayout());
		_jpGlass.add(_jlGlassInfo, BorderLayout.CENTER);

		// Dark backdrop that fills the glass pane. setGlassInfo changes the vertical gap of its
		// FlowLayout to push the message box down to the middle.
		JPanel jpGris = new JPanel(new FlowLayout());
		jpGris.setBackground(new Color(30, 30, 30));
		jpGris.add(_jpGlass);

		JXPanel glassPane = new JXPanel();
		// An alpha of 0.5 makes the dark backdrop half transparent over the frame's content.
		glassPane.setAlpha(.5f);
		glassPane.setOpaque(false);

		glassPane.setLayout(new BorderLayout());
		glassPane.add(jpGris, BorderLayout.CENTER);
		// The glass pane stays hidden until setGlassInfo is called with any code other than
		// GLASS_FIN.
		setGlassPane(glassPane);
		((JComponent) getGlassPane()).setOpaque(false);

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Instanciations des panels centraux">

		JPanel panelCentral = new JPanel();

			// resultPanel starts as an EmptyResultPanel and is not placed in the split pane; only
			// the graphical and input panels are shown at first.
			graphicalPanel = new GraphicalPanel();
			inputPanel = new InputPanel();
			resultPanel = new EmptyResultPanel();
			moduleBar = new ModuleBar();

			jspSplitCentral = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, graphicalPanel, inputPanel);
			jspSplitCentral.setDoubleBuffered(true);
			jspSplitCentral.setOneTouchExpandable(true);
			// A resize weight of 0.5 shares any extra width equally between both sides when the
			// window is resized.
			jspSplitCentral.setResizeWeight(0.5);
			jspSplitCentral.setDividerSize(14);

			panelCentral.setBorder(BorderFactory.createLoweredBevelBorder());
			panelCentral.setLayout(new BorderLayout());
			panelCentral.add(jspSplitCentral, BorderLayout.CENTER);
			// moduleBar supplies two bars: the detailed one sits to the right of the split pane
			// and the reduced one in the top row. switchBar is called once after the detailed bar
			// is placed.
			panelCentral.add(moduleBar.BARRE_DETAILLEE, BorderLayout.EAST);

			moduleBar.switchBar();

		getContentPane().add(panelCentral, BorderLayout.CENTER);

//</editor-fold>

		JPanel jpOptions = new JPanel(new BorderLayout());
		jpOptions.add(jtbOptions, BorderLayout.CENTER);
		jpOptions.add(moduleBar.BARRE_REDUITE, BorderLayout.EAST);

		JPanel jpBoutonsControle = new JPanel(new VerticalLayout());

		jpBoutonsControle.add(jpOptions);

		getContentPane().add(jpBoutonsControle, BorderLayout.NORTH);

		// The history and project strip at the bottom is built with the manager's language.
		cartouchePanel = new CartouchePanel(manager.getLangue());
		getContentPane().add(cartouchePanel, BorderLayout.SOUTH);

//<editor-fold defaultstate="collapsed" desc="Configuration et écouteurs">

		setTitle(Resource.getLabel("titre_general") + " v" + FOXTA_VERSION);
		setIconImage(Images.FOXTA.getIcon(32).getImage());

			// Screen size and insets are used to centre the 1280×768 frame. Example: a 1920×1080
			// screen with zero insets gives location (320, 156). Because the frame is maximized a
			// few lines later, these bounds become the restored size.
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

			Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
		setSize(1280, 768);
		setLocation((d.width - getSize().width) / 2 + insets.left, (d.height - getSize().height) / 2 + insets.top);
		setMinimumSize(new Dimension(1200, 700));

		// The window does not close by itself; windowClosing calls quitter, and quitter returns
		// without exiting when fermer vetoes.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

		// Files dropped on the frame go through FoxtaProjectDropTarget and then dropFiles.
		setDropTarget(new FoxtaProjectDropTarget());

			// Listeners are attached only now, when every final component field has been assigned.
			enablesListeners();

		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				quitter();
			}
		});

		// With no project yet, this call disables every project-dependent command and leaves only
		// the database item enabled.
		updateMainFrame();

		setExtendedState(MAXIMIZED_BOTH);

//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="CTRL-EZ, CTRL-Fl&egrave;ches">
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new KeyEventDispatcher()
		{
			// Registered on the global KeyboardFocusManager, so it sees every key event of the
			// application before any component does. It acts only on KEY_PRESSED events while this
			// frame is the active window, and returning true consumes the event.
			@Override
			public boolean dispatchKeyEvent(KeyEvent e)
			{
				////// Nous nous occupons uniquement des KEY_PRESSED
				if (e.getID() == KeyEvent.KEY_PRESSED)
				{
					// On ne prend pas en compte l'évènement si ce n'est pas sur la fenêtre actuelle
					if (KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow() == MainFrame.this)
					{
						// The easter-egg chord is logged as an error through the logger. There is
						// no return here, so the same key event still goes through the checks
						// below.
						if (e.isControlDown() && e.isAltDown() && e.isShiftDown() && e.getKeyCode() == 69) // CTRL+SHIFT+ALT+E
						{
							Common.getLogger().error(new EasterEggException(), MainFrame.this);
						}

						// Ctrl+Shift arrows are tested first and return true, so the Ctrl-only
						// arrow branches below never see them. Example: Ctrl+Shift+Right moves the
						// current variant right and never selects the next variant.
						if (e.isControlDown() && e.isShiftDown())
						{
							// Déplace la variante courante vers la droite
							if (e.getKeyCode() == 39) // Flèche droite
							{
								try
								{
									if (project != null)
									{
										inputPanel.switchCurrentVariantToRightAction();
									}
									// Returns true even when no project is open, so the arrow key
									// is consumed either way. If the action throws, the exception
									// is swallowed and the event falls through to the later
									// checks.
									return true;
								}
								catch (Exception e1) { }
							}

							// Déplace la variante courante vers la gauche
							if (e.getKeyCode() == 37) // Flèche gauche
							{
								try
								{
									if (project != null)
									{
										inputPanel.switchCurrentVariantToLeftAction();
									}
									return true;
								}
								catch (Exception e1) {}
							}
						}

						// Reached for any Ctrl press, including Ctrl+Shift with other keys. An
						// arrow with Shift never gets here because it returned above, unless its
						// action threw.
						if (e.isControlDown())
						{
							// Passe à la variante suivante
							if (e.getKeyCode() == 39) // Flèche droite
							{
								try
								{
									if (project != null)
									{
										inputPanel.goToNextVariantAction();
									}
									return true;
								}
								catch (Exception e1) {}
							}

							// Passe à la variante précédente
							if (e.getKeyCode() == 37) // Flèche gauche
							{
								try
								{
									if (project != null)
									{
										inputPanel.goToPreviousVariantAction();
									}
									return true;
								}
								catch (Exception e1) {}
							}

							// Calculer
							if (e.getKeyCode() == 81) // CTRL-Q
							{
								try
								{
									if (project != null)
									{
										// Ctrl+Q starts the calculation of the current variant
										// through the input panel, the same path as that panel's
										// own command.
										inputPanel.calculateAction();
									}
									return true;
								}
								catch (Exception e1) {}
							}

							// Faire apparaître les résultats
							if (e.getKeyCode() == 82) // CTRL-R
							{
								try
								{
									if (project != null)
									{
										// Ctrl+R shows the results without a click, the same call
										// that ensureResultsAreVisible uses.
										inputPanel.programmaticallyShowResults();
									}
									return true;
								}
								catch (Exception e1) {}
							}

							// Raccourcis CTRL des menus
							JPopupMenu[] popupMenus =
							{
								jpopFichier,
								jpopOptions,
								jpopHelp
							};
							// Accelerator fallback. Only direct children of the three popups are
							// scanned, so entries inside submenus such as the recent files are
							// never matched. Only the accelerator's CTRL bit and key code are
							// compared, so extra modifiers held on the event do not prevent a
							// match. Example: Ctrl+S clicks Save only while Save is enabled.
							for (JPopupMenu popupMenu : popupMenus)
							{
								for (MenuElement menuElement : popupMenu.getSubElements())
								{
									if (menuElement instanceof JMenuItem)
									{
										JMenuItem menuItem = (JMenuItem) menuElement;
										KeyStroke accelerator = menuItem.getAccelerator();
										if (accelerator != null && (accelerator.getModifiers() & KeyEvent.CTRL_MASK) == KeyEvent.CTRL_MASK)
										{
											if (accelerator.getKeyCode() == e.getKeyCode() && menuItem.isEnabled())
											{
												// doClick runs the item's listeners right away, on
												// the thread that is dispatching the key event.
												menuItem.doClick();
												return true;
											}
										}
									}
								}
							}
						}
					}
				}

				// Returning false lets the key event continue through normal dispatch.
				return false;
			}
		});
//</editor-fold>


		Tasseldo.getModule();
		// Each getModule() call is made only for its effect of obtaining the module instance; the
		// returned values are discarded.
		Tasneg.getModule();
		Semiprof.getModule();
		Taspie.getModule();
		Groupie.getModule();
		Piecoef.getModule();
		Tasplaq.getModule();
		Fondsup.getModule();
		Fondprof.getModule();


		setVisible(true);

		// Placed after setVisible so that JSplitPane can turn 0.5 into pixels from a real width
		// instead of a zero size.
		jspSplitCentral.setDividerLocation(0.5);

		jspSplitCentral.setContinuousLayout(true);





//<editor-fold defaultstate="collapsed" desc="Callbacks">
		Common.addTaskAfterError(new Runnable()
		{
			// Registered with Common as work to run after an error, so a failure inside queued
			// work does not leave the overlay blocking the window. Any problem while hiding it is
			// ignored.
			public void run()
			{
				// Enlève le glasspane si besoin
				try
				{
					setGlassInfo(null, GLASS_FIN);
				}
				catch (Throwable e) {}
			}
		});
		Common.setEmergencyTask(new Runnable()
		{
			// Emergency hook: saves the open project, if any, and ignores an IOException from that
			// save.
			public void run()
			{
				try
				{
					// Sauvegarde automatique du projet courant
					if (project != null)
					{
						project.save();
					}
				}
				catch (IOException e) {}
			}
		});
		// Background thread that calls System.gc() and then sleeps 30723 ms, in a loop. The loop
		// has no other exit; only an interruption ends it.
		new LoggedThread((Window) null, "garbageCleaner")
		{
			public void run2()
			{
				try
				{
					while (true)
					{
						System.gc();
						sleep(30723L);
					}
				}
				catch (InterruptedException e) { }
			}
		}.start();
//</editor-fold>

		printShotManager = new PrintShotManager();

		// First history line: the launch label followed by the version.
		cartouchePanel.addHistoryLine(Resource.getLabel("lancement_de_foxta") + " v" + FOXTA_VERSION);

		Common.getLogger().info("MainFrame constructed");
	}
//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Getters & Setters">

	public boolean isGlassPaneVisible()
	{
		// True between a setGlassInfo call with any code other than GLASS_FIN and the next call
		// with GLASS_FIN.
		return getGlassPane().isVisible();
	}

	public PrintShotManager getPrintShotManager()
	{
		return printShotManager;
	}

	public CartouchePanel getCartouchePanel()
	{
		return cartouchePanel;
	}

	/**
	 * Title layout: "<general title> v<version>", then " - <absolute path>" with "*" when the
	 * project is modified and not an example, then " - <module name><additional name>" and a
	 * demonstration suffix when no valid license is found. Example: a modified C:\p\a.f4p with a
	 * licensed module gives "<title> v4.1.17 - C:\p\a.f4p* - <module>".
	 */
	public void updateTitle()
	{
		String title;
		if (project == null)
		{
			title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION;
		}
		else
		{
			if (currentModule == null)
			{
				title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION + " - " + project.getFile().getAbsolutePath() + ((project != null && project.isModified() && !project.isExampleFile()) ? "*" : "");
			}
			else
			{
				// The demonstration suffix is added when Launcher has no last good version type,
				// or when the module's license is not valid for that type.
				if (Launcher.getLastGoodVersionType() != null && currentModule.isLicenseValidFor(Launcher.getLastGoodVersionType()))
				{
					title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION + " - " + project.getFile().getAbsolutePath() + ((project != null && project.isModified() && !project.isExampleFile()) ? "*" : "") + " - " + currentModule.getName() + currentModule.getAdditionalName();
				}
				else
				{
					title = Resource.getLabel("titre_general") + " v" + FOXTA_VERSION + " - " + project.getFile().getAbsolutePath() + ((project != null && project.isModified() && !project.isExampleFile()) ? "*" : "") + " - " + currentModule.getName() + currentModule.getAdditionalName() + " (" + Resource.getLabel("demonstration") + ")";
				}
			}
		}
		setTitle(title);
	}

	/**
	 * Retourne l'InputPanel de la MainFrame
	 * @return l'InputPanel de la MainFrame
	 */
	public InputPanel getInputPanel()
	{
		return inputPanel;
	}

	/**
	 * Retourne l'image permettant de réaliser l'impression du résultat donné en paramètre. Si le panneau de données est actif, les résultats seront montrés.
	 * @param resultType le type du résultat à imprimer
	 * @return l'image correspondant au résultat demandé
	 */
	public BufferedImage[] getResultImages(ResultType resultType)
	{
		// With no real result panel, results are first brought up through ensureResultsAreVisible,
		// which swaps resultPanel for the module's own panel. If that reports no change, an empty
		// array is returned instead of images.
		if (resultPanel == null || (resultPanel instanceof EmptyResultPanel))
		{
			if (ensureResultsAreVisible())
			{
				return resultPanel.getResultImages(resultType);
			}
			else
			{
				return new BufferedImage[] {};
			}
		}
		else
		{
			return resultPanel.getResultImages(resultType);
		}
	}

	/**
	 * S'assure que les résultats sont visibles.
	 * @return si l'affichage des résultats a dû être demandé
	 */
	public boolean ensureResultsAreVisible()
	{
		// Returns true when the display had to change, and imprimer uses that to go back to data
		// input afterwards. With an empty panel and result files on disk, results are shown
		// without a click. Otherwise the existing result panel is moved to the right side if it is
		// not already there. Needs a current variant whenever resultPanel is empty.
		if (resultPanel instanceof EmptyResultPanel && inputPanel.getCurrentVariant().getResultManager().resultFilesExist())
		{
			inputPanel.programmaticallyShowResults();
			setVisible(true);
			return true;
		}
		else
		{
			if (!isADroite(resultPanel))
			{
				changePanelDroit(RESULTATS);
				return true;
			}
			return false;
		}
	}

	/**
	 * Retourne le modèle de la table des résultats demandée. Si le panneau de saisie est actif, les résultats seront montrés.
	 * @param table la table souhaitée pour le résultat si la table de ce modèle de données existe
	 * @return le modèle de la table des résultats demandée
	 */
	public DirectTableModel getResultTableModel(Object table)
	{
		// Unlike ensureResultsAreVisible, a non-empty result panel is not moved here; its model is
		// returned as is. With an empty panel and no result files on disk, the result is null.
		if (resultPanel == null || (resultPanel instanceof EmptyResultPanel))
		{
			if (resultPanel instanceof EmptyResultPanel && inputPanel.getCurrentVariant().getResultManager().resultFilesExist())
			{
				inputPanel.programmaticallyShowResults();
				setVisible(true);
				return resultPanel.getResultTableModel(table);
			}
			else
			{
				return null;
			}
		}
		else
		{
			return resultPanel.getResultTableModel(table);
		}
	}

//</editor-fold>

	private boolean isPopupMenuOpened()
	{
		// Lets mouseEntered slide from one open popup to another when the pointer moves across the
		// menu buttons.
		return jpopFichier.isVisible() || jpopHelp.isVisible() || jpopOptions.isVisible();
	}

//<editor-fold defaultstate="collapsed" desc="enableListeners">
	private void enablesListeners()
	{
// Menu Fichier
		jbFichier.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e) // Quand pressé
			{
				// Reopen check. Pressing the same button while its popup is open first hides the
				// popup and stamps lastTimeBecomeInvisible; if that press arrives within 100 ms
				// with the same index, it is ignored, so the click closes the menu. Pressing
				// another button has a different index and opens its popup.
				if (lastOpenedMenuIndex != REPERTOIRE_SAUVEGARDE || System.currentTimeMillis() - lastTimeBecomeInvisible > 100L)
				{
					lastOpenedMenuIndex = REPERTOIRE_SAUVEGARDE;
					jpopFichier.show(jbFichier, 0, jbFichier.getHeight()); // affichage sous le bouton
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) // Quand la souris arrive sur le bouton
			{
				// When one of the popups is open, merely hovering this button opens its popup
				// instead, and the Swing popup model closes the other one.
				if (isPopupMenuOpened() && !jpopFichier.isVisible())
				{
					lastOpenedMenuIndex = REPERTOIRE_SAUVEGARDE;
					jpopFichier.show(jbFichier, 0, jbFichier.getHeight());
				}
			}
		});

// Menu Options
		jbOptions.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e) // Quand pressé
			{
				// The Options button uses index 3 for the same reopen check.
				if (lastOpenedMenuIndex != 3 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100L)
				{
					lastOpenedMenuIndex = 3;
					jpopOptions.show(jbOptions, 0, jbOptions.getHeight()); // affichage sous le bouton
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) // Quand la souris arrive sur le bouton
			{
				if (isPopupMenuOpened() && !jpopOptions.isVisible())
				{
					lastOpenedMenuIndex = 3;
					jpopOptions.show(jbOptions, 0, jbOptions.getHeight());
				}
			}
		});

// Menu Aide
		jbHelp.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e) // Quand pressé
			{
				// The Help button uses index 4 for the same reopen check.
				if (lastOpenedMenuIndex != 4 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100L)
				{
					lastOpenedMenuIndex = 4;
					jpopHelp.show(jbHelp, 0, jbHelp.getHeight()); // affichage sous le bouton
				}
			}

			@Override
			public void mouseEntered(MouseEvent e) // Quand la souris arrive sur le bouton
			{
				if (isPopupMenuOpened() && !jpopHelp.isVisible())
				{
					lastOpenedMenuIndex = 4;
					jpopHelp.show(jbHelp, 0, jbHelp.getHeight());
				}
			}
		});

// Écouteurs Item Fichier
		ActionListener actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				nouveau();
			}
		};
		// The same listener object is attached to the menu item and the toolbar button, so both
		// start nouveau.
		jmiNew.addActionListener(actionListener);
		jbNew.addActionListener(actionListener);

		actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				choisirFichierOuvrir();
			}
		};
		jmiOpen.addActionListener(actionListener);
		jbOpen.addActionListener(actionListener);
		jmiOpenExample.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				ouvrirExemple();
			}
		});

		jmiRevert.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// A VetoException from revert means the user declined or the project is an
				// example, so it is dropped silently.
				try
				{
					revert();
				}
				catch (VetoException ex)
				{
				}
			}
		});
		jmiClose.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// A VetoException from fermer means the user cancelled or the save failed, and
					// the project stays open.
					fermer();
				}
				catch (VetoException ex)
				{
				}
			}
		});

		actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The save started from the menu or the toolbar shows the overlay;
				// askSauvegardeAvantCalcul calls sauver(false) to save without it.
				sauver(true);
			}
		};
		jmiSave.addActionListener(actionListener);
		jbSave.addActionListener(actionListener);
		jmiSaveAs.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				sauverSous();
			}
		});
		actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				imprimer();
			}
		};
		jmiPrint.addActionListener(actionListener);
		jbPrint.addActionListener(actionListener);

		jmiExit.addActionListener(e -> quitter());

// Écouteurs Item Options
		jmiAdvanced.addActionListener(e -> optionsAvancees());

		jmiModifierDonneesProjet.addActionListener(e -> modifyProjectData());

		jmiDatabase.addActionListener(e -> openDatabase());

// Écouteurs Item Aide
		manualOverviewMenuItem.addActionListener(e -> openExternalFile("Help/foxtav4_partie_b_guide_utilisation_interface_out.html"));
		fondsupManualMenuItem.addActionListener(e -> openExternalFile("Help/fondsup.html"));
		tasplaqManualMenuItem.addActionListener(e -> openExternalFile("Help/tasplaq.html"));
		tasseldoManualMenuItem.addActionListener(e -> openExternalFile("Help/tasseldo.html"));
		semiprofManualMenuItem.addActionListener(e -> openExternalFile("Help/semiprof.html"));
		fondprofManualMenuItem.addActionListener(e -> openExternalFile("Help/fondprof.html"));
		taspieManualMenuItem.addActionListener(e -> openExternalFile("Help/taspie.html"));
		piecoefManualMenuItem.addActionListener(e -> openExternalFile("Help/piecoef.html"));
		groupieManualMenuItem.addActionListener(e -> openExternalFile("Help/groupie.html"));

		// Guides par module désactivés
		fondsupManualMenuItem.setEnabled(false);
		// The listeners above stay attached, so enabling one of these items again is enough to
		// restore its action.
		tasplaqManualMenuItem.setEnabled(false);
		tasseldoManualMenuItem.setEnabled(false);
		semiprofManualMenuItem.setEnabled(false);
		fondprofManualMenuItem.setEnabled(false);
		taspieManualMenuItem.setEnabled(false);
		piecoefManualMenuItem.setEnabled(false);
		groupieManualMenuItem.setEnabled(false);

		// These paths use backslash separators, unlike the manual overview entry.
		presentationOverviewMenuItem.addActionListener(e -> openExternalFile("Help\\Tour_d_horizon.pdf"));
		fondsupPresentationMenuItem.addActionListener(e -> openExternalFile("Help\\Fondsup_presentation_technique.pdf"));
		tasplaqPresentationMenuItem.addActionListener(e -> openExternalFile("Help\\Tasplaq_presentation_technique.pdf"));
		tasseldoPresentationMenuItem.addActionListener(e -> openExternalFile("Help\\Tasseldo_presentation_technique.pdf"));
		semiprofPresentationMenuItem.addActionListener(e -> openExternalFile("Help\\SemiProf_presentation_technique.pdf"));
		fondprofPresentationMenuItem.addActionListener(e -> openExternalFile("Help\\FondProf_presentation_technique.pdf"));
		taspiePresentationMenuItem.addActionListener(e -> openExternalFile("Help\\Taspie_plus_presentation_technique.pdf"));
		taspieRigidInclusionPresentationMenuItem.addActionListener(e -> openExternalFile("Help\\Taspie_plus_inclusions_rigides.pdf"));
		piecoefPresentationMenuItem.addActionListener(e -> openExternalFile("Help\\Piecoef_plus_presentation_technique.pdf"));
		groupiePresentationMenuItem.addActionListener(e -> openExternalFile("Help\\Groupie_plus_presentation_technique.pdf"));

		fondsupNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\Fondsup_notice_technique.pdf"));
		fondprofNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\FondProf_notice_technique.pdf"));
		semiprofNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\SemiProf_notice_technique.pdf"));
		piecoefNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\Piecoef_plus_notice_technique.pdf"));
		groupieNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\Groupie_plus_notice_technique.pdf"));
		taspieNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\Taspie_plus_notice_technique.pdf"));
		tasplaqNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\Tasplaq_notice_technique.pdf"));
		tasseldoNoticeMenuItem.addActionListener(e -> openExternalFile("Help\\Tasseldo_notice_technique.pdf"));

		jmiAbout.addActionListener(e -> aPropos());
	}
//</editor-fold>

	public void updateMainFrame()
	{
		// Projet
		jbSave.setEnabled(project != null ? project.isModified() && !project.isExampleFile() : false);

		// Projet
		jbPrint.setEnabled(_isProjectOpen); // Vrai tout le temps a parti du moment ou un fichier est ouvert

		// Revert is enabled for any modified project, example or not, while Save needs a modified
		// project that is not an example. The database item is enabled unconditionally.
		jmiRevert.setEnabled(project != null ? project.isModified() : false);

		jmiClose.setEnabled(_isProjectOpen); // passe à true quand un fichier est ouvert

		jmiSave.setEnabled(project != null ? project.isModified() && !project.isExampleFile() : false);

		jmiSaveAs.setEnabled(_isProjectOpen); // Vrai tout le temps a parti du moment ou un fichier est ouvert
		jmiPrint.setEnabled(_isProjectOpen); // Vrai tout le temps a parti du moment ou un fichier est ouvert
		jmiModifierDonneesProjet.setEnabled(_isProjectOpen); // Vrai tout le temps a parti du moment ou un fichier est ouvert
		jmiDatabase.setEnabled(true);
		// Advanced options follow _isProjectOpen like the other project commands. This method is
		// called from the constructor, from the open and close steps, and from updateGraphics.
		jmiAdvanced.setEnabled(_isProjectOpen);
	}
	/**
	 * Only the synchronous part runs under lockObject; the real switch is queued with invokeLater,
	 * so the lock does not cover it. The queued runnable dereferences project, so a project must
	 * be set before this method is called.
	 */
	public void loadModule(final Module module)
	{
		// Devrait éviter les chargements alternés
		synchronized (lockObject)
		{
			// True when the "user is the king" flag was already off at entry. The flag is then
			// left alone and not switched back on at the end, so nested callers keep their own
			// setting.
			final boolean kingBooleanWasAlreadyDisabled;
			if (AbstractModifiable.isUserCurrentlyTheKing())
			{
				kingBooleanWasAlreadyDisabled = false;
			}
			else
			{
				kingBooleanWasAlreadyDisabled = true;
			}

			if (!kingBooleanWasAlreadyDisabled)
			{
				AbstractModifiable.setUserCurrentlyTheKing(false);
			}

			// Supprime toute sélection
			try { inputPanel.getCurrentDataPanel().clearSelections(); } catch (Exception e) { }

			// Suppression des clichés
			printShotManager.clear();

			updateTitle();

			// Nettoyage du panel graphique, le cas échéant
			if (currentModule != null)
			{
				graphicalPanel.clean();
			}

			// Historique
			cartouchePanel.addHistoryLine(Resource.getLabel("ouverture_module", new String[] { "%m", module.getName() }));

			// Glass
			setGlassInfo(Resource.getLabel("chargement_de") + " " + module.getName() + "...", GLASS_DEBUT);

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						// currentModule changes only here, when the queued work runs, after the
						// overlay has been shown.
						currentModule = module;
						moduleBar.setSelected(currentModule);

						// Chargement des panels dérivés de AbstractDataPanel sur le module
						inputPanel.loadModule(currentModule);
						inputPanel.updateAll();

						// Ajout du module au projet
						project.addModule(currentModule);

						// Puts the input panel on the side opposite the graphical panel.
						// changePanel* with DONNEES returns false and changes nothing when the
						// input panel is already shown, but otherwise also replaces resultPanel.
						if (MainFrame.getMainFrame().isAGauche(graphicalPanel))
						{
							MainFrame.getMainFrame().changePanelDroit(DONNEES);
						}
						else
						{
							MainFrame.getMainFrame().changePanelGauche(DONNEES);
						}
						// Cleared again after the panel change because the new module has no
						// results displayed yet.
						resultPanel = new EmptyResultPanel();

						Common.getLogger().info("Le module " + currentModule.getClass().getSimpleName() + " a été activé");

						// Glass
						setGlassInfo(null, GLASS_FIN);

						// setCurrentModule runs after addModule, so the module is already part of
						// the project when it becomes current.
						project.setCurrentModule(currentModule);
						getMainFrame().getGraphicalPanel().clearTemporaryObjects();
						updateGraphics();

						moduleBar.update(project.getModules());
					}
					catch (Throwable t)
					{
						Common.getLogger().error(t, MainFrame.this);
					}
				}
			});

			// Restores the flag only if this method turned it off. The queued runnable runs later,
			// under whatever flag state exists at that time.
			if (!kingBooleanWasAlreadyDisabled)
			{
				AbstractModifiable.setUserCurrentlyTheKing(true);
			}
		}
	}
	public Module getCurrentModule()
	{
		return currentModule;
	}

	public GraphicalPanel getGraphicalPanel()
	{
		return graphicalPanel;
	}

	/**
	 * Définit le panel de résultat comme étant vide.
	 */
	public void setEmptyResultPanel()
	{
		// Only the field is replaced; a result component already in the split pane stays on screen
		// until a changePanel* call replaces it.
		resultPanel = new EmptyResultPanel();
	}

	/**
	 * Retourne le panel de résultat.
	 * @return le panel de résultat
	 */
	public ResultPanel getResultPanel()
	{
		return resultPanel;
	}

	/**
	 * Définit le panel de résultat selon les décodeurs disponibles.
	 * @param variant la variante dont on affiche les résultats
	 * @param decoderSet les décodeurs des fichiers de résultats
	 * @param andShowIt <em>true</em> si le panel doit être affiché à l'utilisateur, <em>false</em> sinon
	 */
	public void setResultPanelFor(Variant<?> variant, DecoderSet decoderSet, boolean andShowIt)
	{
		// Récupération et affichage du résultat
		// Sans décodeur, on ne montre que le diagramme d'interaction
		if (decoderSet.isEmpty())
		{
			// With no decoder at all, only the interaction diagram panel is built.
			resultPanel = new InteractionDiagramResultPanel(variant);
		}
		else
		{
			/////// Le projet a-t-il été modifié depuis le dernier calcul?
			if (decoderSet.contains(ModcountDecoder.class))
			{
				// Modification counts stored with the results and held by the variant. Example: 12
				// against 15 shows the out-of-date warning with %1=12 and %2=15, and the results
				// are displayed anyway.
				long modificationCount1 = decoderSet.getDecoder(ModcountDecoder.class).getModificationCount();
				long modificationCount2 = variant.getModificationCount();
				if (modificationCount1 != modificationCount2)
				{
					JOptionPane.showMessageDialog(this, Resource.getLabel("resultats_perimes", new String[] { "%1", "" + modificationCount1, "%2", "" + modificationCount2 }), Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
				}
			}
			/////// Affichage du module concerné


			// Fondsup
			if (decoderSet.contains(FondSupRes01Decoder.class))
			{
				// The first decoder class that matches chooses the panel, so the order of these
				// tests matters. The cast requires the variant to be of the matching type, or a
				// ClassCastException is thrown.
				resultPanel = new FondsupResultPanel((FondsupVariant) variant, decoderSet);
			}
			// Tasseldo
			else if (decoderSet.contains(A01Decoder.class) || decoderSet.contains(TasseldoTASSDecoder.class))
			{
				resultPanel = new TasseldoResultPanel((TasseldoVariant) variant, decoderSet);
			}
			// Groupie
			else if (decoderSet.contains(GroupieSCIDecoder.class))
			{
				// A set holding both the Groupie SCI and GP01 decoders builds the classic Groupie
				// panel, because that test comes first.
				resultPanel = new GroupieResultPanel((GroupieVariant) variant, decoderSet);
			}
			else if (decoderSet.contains(GP01Decoder.class))
			{
				resultPanel = new GroupiePlusResultPanel((GroupieVariant) variant, decoderSet);
			}
			// Tasplaq
			else if (decoderSet.contains(RES01Decoder.class))
			{
				resultPanel = new TasplaqResultPanel((TasplaqVariant) variant, decoderSet);
			}
			// Tasdisq
			else if (decoderSet.contains(TasdisqSCIDecoder.class))
			{
				// The Tasdisq and Tasplan panels also take a TasplaqVariant.
				resultPanel = new TasdisqResultPanel((TasplaqVariant) variant, decoderSet);
			}
			// Tasplan
			else if (decoderSet.contains(TasplanSCIDecoder.class))
			{
				resultPanel = new TasplanResultPanel((TasplaqVariant) variant, decoderSet);
			}
			// Piecoef
			else if (decoderSet.contains(PiecoefSCIDecoder.class))
			{
				resultPanel = new PiecoefResultPanel((PiecoefVariant) variant, decoderSet);
			}
			// Fondprof
			else if (decoderSet.contains(FondprofSCIDecoder.class))
			{
				resultPanel = new FondprofResultPanel((FondprofVariant) variant, decoderSet);
			}
			// Taspie
			else if (decoderSet.contains(B01Decoder.class) || decoderSet.contains(B05Decoder.class) || decoderSet.contains(B06Decoder.class) || decoderSet.contains(TaspieRes02Decoder.class))
			{
				resultPanel = new TaspieResultPanel((TaspieVariant) variant, decoderSet);
			}
			// Semiprof
			else if (decoderSet.contains(SemiprofRES01Decoder.class))
			{
				resultPanel = new SemiprofResultPanel((SemiprofVariant) variant, decoderSet);
			}
			else
			{
				// For an unknown decoder set the error is logged and resultPanel keeps its
				// previous value. That previous panel is still shown below when andShowIt is true.
				Common.getLogger().error(new IllegalStateException("<MainFrame> Décodeur inconnu."), this, new Runnable[] {});
			}
		}
		if (andShowIt)
		{
			// Results always go to the right side; changePanelDroit then also moves the divider to
			// 0.
			changePanelDroit(RESULTATS);
		}
	}

	/**
	 * Place un panel d'index passé en argument à gauche.
	 * @param code l'index du panel à placer à gauche
	 * @return <em>false</em> si le panel était déjà affiché, <em>true</em> sinon
	 */
	public boolean changePanelGauche(int code)
	{
		// Rejects unknown codes first. A panel already shown on either side makes this return
		// false and change nothing. Example: with graphical left and input right,
		// changePanelGauche(DONNEES) returns false.
		if (code != DONNEES && code != GRAPH2D && code != RESULTATS && code != VIERGE)
		{
			throw new IllegalArgumentException("" + code + " is not a valid argument");
		}

		Component left = jspSplitCentral.getLeftComponent();
		Component right = jspSplitCentral.getRightComponent();

		// S'il est déjà affiché
		if (code == DONNEES && (left == inputPanel || right == inputPanel) || code == GRAPH2D && (left == graphicalPanel || right == graphicalPanel) || code == RESULTATS && (left == resultPanel || right == resultPanel))
		{
			return false;
		}

		switch (code)
		{
			// Panneau de saisie
			case DONNEES:
			{
				// Showing the input panel also resets resultPanel to empty. A result component on
				// the other side then stays displayed but is no longer the one resultPanel refers
				// to.
				jspSplitCentral.setLeftComponent(inputPanel);
				resultPanel = new EmptyResultPanel();
				break;
			}
			// Panneau graphique
			case GRAPH2D:
			{
				jspSplitCentral.setLeftComponent(graphicalPanel);
				break;
			}
			// Panneau des résultats
			case RESULTATS:
			{
				// RESULTATS only moves resultPanel if it is a Component; the method still returns
				// true when it is not.
				if (resultPanel instanceof Component)
				{
					jspSplitCentral.setLeftComponent((Component) resultPanel);
				}
				break;
			}
			// Panneau vierge
			case VIERGE:
			{
				// VIERGE places a new blank JPanel each time, so the already-shown check never
				// matches it.
				jspSplitCentral.setLeftComponent(new JPanel());
				break;
			}
		}
		return true;
	}

	/**
	 * Place un panel d'index passé en argument à droite.
	 * @param code l'index du panel à placer à droite
	 * @return <em>false</em> si le panel était déjà affiché, <em>true</em> sinon
	 */
	public boolean changePanelDroit(int code)
	{
		// Same checks and cases as changePanelGauche, applied to the right component.
		if (code != DONNEES && code != GRAPH2D && code != RESULTATS && code != VIERGE)
		{
			throw new IllegalArgumentException("" + code + " is not a valid argument");
		}

		Component left = jspSplitCentral.getLeftComponent();
		Component right = jspSplitCentral.getRightComponent();

		// S'il est déjà affiché
		if (code == DONNEES && (left == inputPanel || right == inputPanel) || code == GRAPH2D && (left == graphicalPanel || right == graphicalPanel) || code == RESULTATS && (left == resultPanel || right == resultPanel))
		{
			return false;
		}

		switch (code)
		{
			// Panneau de saisie
			case DONNEES:
			{
				jspSplitCentral.setRightComponent(inputPanel);
				resultPanel = new EmptyResultPanel();
				break;
			}
			// Panneau graphique
			case GRAPH2D:
			{
				jspSplitCentral.setRightComponent(graphicalPanel);
				break;
			}
			// Panneau des résultats
			case RESULTATS:
			{
				if (resultPanel instanceof Component)
				{
					jspSplitCentral.setRightComponent((Component) resultPanel);
				}
				// A divider at 0 collapses the left side so the results take the full width. This
				// happens whether or not resultPanel was a Component.
				jspSplitCentral.setDividerLocation(0);
				break;
			}
			// Panneau vierge
		case VIERGE:
			{
				jspSplitCentral.setRightComponent(new JPanel());
				break;
			}
		}
		return true;
	}

	public Project getProject()
	{
		return project;
	}

	/**
	 * Runs with project already assigned. It builds the module codes, then loads the current
	 * module, or the first one if none is current. A project without modules throws VetoException
	 * before _isProjectOpen is set. The module load itself is queued, so the remaining steps run
	 * before the module is actually active.
	 */
	private void setProjectAsOpened() throws VetoException
	{
		// Gestion de l'historique
		cartouchePanel.addHistoryLine(Resource.getLabel("ouverture_projet") + " " + project.getName());

		// Création du tableau de codes des modules présents
		int[] codeModules = new int[project.getModuleCount()];
		// One code per module, in project order. Example: modules [Fondsup, Taspie] give a
		// two-entry array in that order, which is passed to moduleBar.setCustomMode.
		for (int i = 0; i < project.getModuleCount(); ++i)
		{
			codeModules[i] = Constants.getModuleCode(project.getModule(i).getName());
		}

		// Chargement du module courant du projet si besoin, sinon du premier
		if (project.getCurrentModule() != null)
		{
			loadModule(project.getCurrentModule());
		}
		else
		{
			if (project.getModuleCount() > 0)
			{
				loadModule(project.getModule(0));
			}
			else
			{
				throw new VetoException(Resource.getLabel("projet_sans_module"));
			}
		}

		_isProjectOpen = true;
		updateMainFrame();

		moduleBar.setVisible(true);
		moduleBar.setCustomMode(codeModules);

		// An ArrayIndexOutOfBoundsException from the recent list is swallowed, so the project
		// still opens without a recent menu update.
		try
		{
			_manager.addRecent(project.getFile().getAbsolutePath());
			jmOpenRecent.updateFromManager();
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}

		inputPanel.updateAll();

		updateGraphics();
		// Clears the modified state left by default values, so a freshly opened project shows no
		// "*" in the title and Save stays disabled.
		project.resetModified(); // Pour les données par défaut
		updateTitle();
	}
	/**
	 * Needs a non-null project, because it reads its result container and name. The steps run in
	 * order: unload the module, drop snapshots, close the result container, empty the temporary
	 * directory, show the input panel again, reset the flags, and only then clear project.
	 */
	private void setProjectAsClosed()
	{
		inputPanel.unloadModule();
		printShotManager.clear();

		try
		{
			if (project.resultContainerExists())
			{
				// A failure to close the result container is only logged as a warning; closing the
				// project continues.
				project.getResultContainer().close();
			}
		}
		catch (IOException e)
		{
			Common.getLogger().warn("Cannot close the result container");
		}

		// Suppression des fichiers du répertoire temporaire
		try
		{
			// Deletes only the direct files of the temporary directory. A non-empty subdirectory
			// is not removed by File.delete, and a null listing (a missing directory) is swallowed
			// by the catch.
			for (File file : new File(AbstractResultManager.TMP_DIRECTORY_PATH).listFiles())
			{
				file.delete();
			}
		}
		catch (Exception e) { }

		// Remise à niveau de l'affichage
		if (isADroite(resultPanel))
		{
			changePanelDroit(DONNEES);
		}
		else
		{
			changePanelGauche(DONNEES);
		}
		resultPanel = new EmptyResultPanel();

		_isProjectOpen = false;
		updateMainFrame();

		moduleBar.setVisible(false);
		// The closing history line is written before project is set to null, because it needs the
		// project name.
		cartouchePanel.addHistoryLine(Resource.getLabel("fermeture_projet") + " " + project.getName());
		project = null;
		updateGraphics();

		cartouchePanel.updateProjectInfo();

		System.gc();
	}

//<editor-fold defaultstate="collapsed" desc="Fonctions des menus">
	/**
	 * Demande à l'utilisateur de créer un nouveau projet.<br>
	 * Ne fait rien si la fermeture du projet courant est refusée ou si l'utilisateur annule.
	 */
	void nouveau()
	{
		// Aborts without creating anything if closing the current project is refused. The new
		// project is saved right away; a save failure is only reported, and opening continues.
		Common.getLogger().info("Nouveau projet demandé");
		if (project != null)
		{
			try
			{
				fermer();
			}
			catch (VetoException e)
			{
				return;
			}
		}

		// Choix d'un nouveau fichier de projet
		NewProjectWizard wizard = new NewProjectWizard();
		// project is assigned straight from the wizard, so after a cancel it stays null.
		project = wizard.getProjet();

		cartouchePanel.updateProjectInfo();

		if (project == null) // Si annulation
		{
			return;
		}

		try
		{
			project.save();
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(MainFrame.this, Resource.getLabel("impossible_sauver_projet") + "\n" + e.getMessage(), Resource.getLabel("erreur_sauvegarde_projet"), JOptionPane.ERROR_MESSAGE);
		}

		try
		{
			setProjectAsOpened();
			// With the database option chosen at creation, every variant that can be synchronized
			// is linked to the project database and marked synchronized, and then the database
			// viewer opens.
			if (project != null && project.getUseDatabaseAtCreation())
			{
				for (Module module : project.getModules())
				{
					for (int i = 0; i < module.getVariantCount(); i++)
					{
						if (module.getVariantAt(i) instanceof SynchronizableTerrainable)
						{
							project.getDatabase().setTerrainableLinked((SynchronizableTerrainable) module.getVariantAt(i), true);
							((SynchronizableTerrainable) module.getVariantAt(i)).setDatabaseSynchronized(true);
						}
					}
				}
				openDatabase();
			}
		}
		catch (VetoException e)
		{
		}

		// The flag is switched on whatever the outcome, including after a VetoException from
		// setProjectAsOpened.
		AbstractModifiable.setUserCurrentlyTheKing(true);
	}
	/**
	 * Permet à l'utilisateur de choisir un projet, et le charge s'il est opérationnel.
	 */
	File choisirFichierOuvrir()
	{
		// The "all types" filter is appended after the eleven specific filters, while the Foxta V4
		// filter is preselected. The chosen file is returned even if ouvrir then fails.
		Common.getLogger().info("Ouvrir projet demandé");
		FoxtaFileFilter[] fileFilters =
		{
			GUIConstants.TASSELDO_FILE_FILTER,
			GUIConstants.TASPIE_FILE_FILTER,
			GUIConstants.GROUPIE_FILE_FILTER,
			GUIConstants.PIECOEF_FILE_FILTER,
			GUIConstants.TASPLAQ_FILE_FILTER,
			GUIConstants.TASPOUTRE_FILE_FILTER,
			GUIConstants.FONDSUP_FILE_FILTER,
			GUIConstants.FONDPROF_FILE_FILTER,
			GUIConstants.FOXTA_V2_FILE_FILTER,
			GUIConstants.FOXTA_V3_FILE_FILTER,
			GUIConstants.FOXTA_V4_FILE_FILTER
		};
		AllTypesFileFilter allTypesFileFilter = new AllTypesFileFilter(fileFilters);
		fileFilters = Tools.append(fileFilters, allTypesFileFilter);

		File res = new FileChooser(this, Resource.getLabel("menu_ouvrir"), FileChooser.FileChooserType.OPEN_DIALOG, new File(_manager.getRepertoireOuverture()), fileFilters, GUIConstants.FOXTA_V4_FILE_FILTER, new FoxtaProjectVisualizer()).getSelectedFile();
		if (res != null)
		{
			try
			{
				String absolutePath = res.getAbsolutePath();
				// Remembers the folder part of the path. Example: "C:\proj\a.f4p" stores
				// "C:\proj". A path without a separator makes substring throw, and that is
				// ignored.
				_manager.setRepertoireOuverture(absolutePath.substring(0, absolutePath.lastIndexOf(File.separator)));
			}
			catch (Exception e) { }

			ouvrir(res);
			return res;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Crée un analyseur XML qui ne résout pas les entités externes.
	 */
	private static SAXBuilder createSAXBuilder()
	{
		// Used both by the example filter and by ouvrir, so every project XML read here goes
		// through the same settings.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	/**
	 * Permet à l'utilisateur de choisir un projet d'exemple, et le charge s'il est opérationnel.
	 */
	void ouvrirExemple()
	{
		// Shows only example projects, starting from the relative "Exemples" folder. The filter
		// parses each candidate .f4p file every time the chooser asks whether to accept it.
		Common.getLogger().info("Ouvrir exemple demandé");
		FoxtaFileFilter fileFilter = new FoxtaFileFilter()
		{
			@Override
			public String getExtension()
			{
				return F4P_EXTENSION;
			}

			@Override
			public boolean accept(File f)
			{
				///// Répertoires
				if (f.isDirectory())
				{
					return true;
				}


				// The file name itself is not lower-cased, so only a lower-case ".f4p" extension
				// passes this test.
				if (f.getName().endsWith(F4P_EXTENSION.toLowerCase()))
				{
					try
					{
						SmartElement rootElement = XMLUtils.convertXMLTree(createSAXBuilder().build(f).getRootElement());
						if (rootElement.getName().equals("foxta"))
						{
							// A root element named "foxta" is rejected. Otherwise the boolean
							// "exemple" attribute decides, defaulting to false, and any parse
							// error also rejects the file.
							return false;
						}
						return rootElement.getAttributeValue2(XMLExportablePrototype.BOOLEAN, "exemple", false);
					}
					catch (Exception e)
					{
						return false;
					}
				}
				else
				{
					return false;
				}
			}

			@Override
			public String getDescription()
			{
				return Resource.getLabel("projets_exemples_foxta");
			}

			@Override
			public boolean isExclusive()
			{
				return true;
			}
		};

		File res = new FileChooser(this, Resource.getLabel("menu_ouvrir"), FileChooser.FileChooserType.OPEN_DIALOG, new File("Exemples\\"), new FoxtaFileFilter[] { fileFilter }, fileFilter).getSelectedFile();
		if (res != null)
		{
			ouvrir(res);
		}
	}
	/**
	 * Tente d'ouvrir le projet situé en bout de chemin.<br>
	 * Note : Le titre et la référence au fichier sont mis à jour
	 */
	boolean ouvrir(final File file)
	{
		// Stops with a dialog if the file is missing, and returns false if closing the current
		// project is vetoed. The load itself is queued behind the overlay. The returned flag is
		// read when this method returns, before that queued load runs.
		if (!file.exists())
		{
			JOptionPane.showMessageDialog(this, Resource.getLabel("fichier_existe_pas"), Resource.getLabel("fichier_inexistant"), JOptionPane.ERROR_MESSAGE);
			return false;
		}

		// On suppose que s'il y a un projet en cours, c'est qu'il a soit été sauvegardé, soit que l'utilisateur a demandé à ne PAS sauvegarder...
		if (_isProjectOpen)
		{
			try
			{
				fermer();
			}
			catch (VetoException e)
			{
				return false;
			}
		}

		// Glass
		setGlassInfo(Resource.getLabel("ouverture_en_cours") + "...", GLASS_DEBUT);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				// The flag is off during the whole load and switched on again after whichever
				// branch runs.
				AbstractModifiable.setUserCurrentlyTheKing(false);


				if (file.getName().toLowerCase().endsWith(F4P_EXTENSION.toLowerCase()) || file.getName().toLowerCase().endsWith(FXP_EXTENSION.toLowerCase())) // FoXta V4
				{
					// Fichier d'origine
					File baseFile = file;

					// Détermination du fichier de travail
					File workingFile;
					if (file.getName().toLowerCase().endsWith(F4P_EXTENSION.toLowerCase()))
					{
						workingFile = file;
					}
					else
					{
						// Converts a .fxp path to its .f4p neighbour by cutting the four extension
						// characters. Example: "C:\d\p.fxp" becomes "C:\d\p.f4p". Since the test
						// above ignores case, "P.FXP" becomes "P.f4p".
						workingFile = new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - FXP_EXTENSION.length()) + F4P_EXTENSION);
					}

					// Référence au fichier du projet
					ReferenceContainer referenceContainer = new DefaultReferenceContainer();
					// The importer receives the working file under the reference name "file".
					referenceContainer.addReference("file", workingFile);

					try
					{
						SmartElement element = XMLUtils.convertXMLTree(createSAXBuilder().build(baseFile).getRootElement());

						String type;
						// Without a "type" attribute, the importer registered for
						// StandardProject's simple name is used.
						if (element.attributeExists2("type"))
						{
							type = element.getAttributeValue2("type");
						}
						else // Type par défaut
						{
							type = StandardProject.class.getSimpleName();
						}

						final long tref = System.currentTimeMillis();
						// The time taken by the import is logged in milliseconds. A null project
						// means no importer handled the type; the exception thrown then ends in
						// the generic catch as an internal error.
						final Project aProject = XmlImporterProvider.getImporter(type, Project.class).importFromXML(element, referenceContainer);
						Common.getLogger().info("Chargement projet : " + (System.currentTimeMillis() - tref) + " ms");
						if (aProject == null)
						{
							Common.getLogger().warn("Unknown type of project found (" + type + ")");
							throw new Exception("Unknown type of project found (" + type + ")");
						}
						else
						{
							project = aProject;
							if (baseFile.getName().toLowerCase().endsWith(FXP_EXTENSION.toLowerCase())) // conversion d'un .fxp
							{
								// A converted .fxp project points at the .f4p working file, so the
								// next save writes the new format there.
								project.setFile(workingFile);
							}
							setProjectAsOpened();

							// Projet converti depuis un .fxp : il est marqué comme modifié
							if (baseFile.getName().toLowerCase().endsWith(FXP_EXTENSION.toLowerCase()))
							{
								// setProjectAsOpened has just reset the modified state, so a
								// converted project is marked modified again. The flag is raised
								// just for that call and lowered back to the state the rest of
								// this runnable runs in.
								AbstractModifiable.setUserCurrentlyTheKing(true);
								project.setAsModified(project);
								AbstractModifiable.setUserCurrentlyTheKing(false);
								updateTitle();
							}





							// Warns at most once per open thanks to the break: only for the first
							// Fondprof variant using EC7, and only while the project is not
							// already marked aware. Choosing the first button (index 0) records
							// that awareness in the project.
							if (project.isModuleLoaded(Fondprof.getModule()))
							{
								for (int i = 0; i < Fondprof.getModule().getVariantCount(); ++i)
								{
									if (Fondprof.getModule().getVariantAt(i).getCadreCalcul() == CadreCalcul.EC7)
									{
										if (!project.isAwareOfUseOfOldRegulatoryFrameworkInFondprof())
										{
											String choice1 = Resource.getLabel("ne_plus_afficher_ce_message");
											String choice2 = Resource.getLabel("me_le_rappeler_ulterieurement");
											int result = JOptionPane.showOptionDialog(MainFrame.this, Resource.getLabel("fondprof_rappel_nouveau_cadre_eurocode"), Resource.getLabel("avertissement"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, new Object[] { choice1, choice2 }, choice2);
											if (result == 0) // Si choix 1
											{
												project.setAwareOfUseOfOldRegulatoryFrameworkInFondprof(true);
												updateTitle();
											}
										}
										break;
									}
								}
							}
							cartouchePanel.updateProjectInfo();
						}
					}
					catch (UnavailableResultContainerException e2)
					{
						// A lock on the result container is reported with the user and system
						// names read from the lock info. Without lock info, the generic "already
						// open" message is shown.
						if (e2.getLockInfo() != null)
						{
							JOptionPane.showMessageDialog(MainFrame.this, Resource.getLabel("fichier_ouvert_par", new String[] { "%u", e2.getLockInfo().getAttributeValue2("userName"), "%s", e2.getLockInfo().getAttributeValue2("systemName") }) + " : " + baseFile.getAbsolutePath(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							JOptionPane.showMessageDialog(MainFrame.this, Resource.getLabel("fichier_deja_ouvert") + " : " + baseFile.getAbsolutePath() + "\n\n" + e2.toString(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);

						}
						setGlassInfo(null, GLASS_FIN);
						_isProjectOpen = false;
					}
					catch (VetoException e2)
					{
						setGlassInfo(null, GLASS_FIN);
						JOptionPane.showMessageDialog(MainFrame.this, e2.getMessage(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
						_isProjectOpen = false;
					}
					catch (IOException e2)
					{
						setGlassInfo(null, GLASS_FIN);
						Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + baseFile.getAbsolutePath(), e2), MainFrame.this);
						_isProjectOpen = false;
					}
					catch (JDOMException e2)
					{
						setGlassInfo(null, GLASS_FIN);
						Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_parsing_XML") + " : " + baseFile.getAbsolutePath(), e2), MainFrame.this);
						_isProjectOpen = false;
					}
					catch (ReferenceNotFoundException e2)
					{
						setGlassInfo(null, GLASS_FIN);
						if (e2.referenceClassSpecified())
						{
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("reference_non_trouvee") + " (\"" + e2.getReferenceName() + "\"/" + e2.getReferenceClass().getSimpleName() + ")", e2), MainFrame.this);
						}
						else
						{
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("reference_non_trouvee") + " (\"" + e2.getReferenceName() + "\")", e2), MainFrame.this);
						}
						_isProjectOpen = false;
					}
					catch (Exception e2)
					{
						setGlassInfo(null, GLASS_FIN);
						Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
						_isProjectOpen = false;
					}
				}
				else // Versions historiques
				{
					// Groupie
					if (file.getName().toLowerCase().endsWith(GroupieResultManager.GROUPIE_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new GPIDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Groupie.getModule().getVariantAt(0).getCalculationTitle());
							// Example: "C:\d\calc" plus the Groupie historical extension gives
							// "C:\d\calc.f4p".
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - GroupieResultManager.GROUPIE_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Groupie.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Tasplaq
					else if (file.getName().toLowerCase().endsWith(TasplaqResultManager.TASPLAQ_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new TPLDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - TasplaqResultManager.TASPLAQ_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Tasplaq.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Tasseldo
					else if (file.getName().toLowerCase().endsWith(".tso".toLowerCase()))
					{
						try
						{
							new TSODecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - ".tso".length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Tasseldo.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Piecoef
					else if (file.getName().toLowerCase().endsWith(PiecoefResultManager.PIECOEF_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new PCFDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - PiecoefResultManager.PIECOEF_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Piecoef.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (VetoException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							_isProjectOpen = false;
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Taspie
					else if (file.getName().toLowerCase().endsWith(TaspieResultManager.TASPIE_HISTORICAL_EXTENSION.toLowerCase()))
					{
						try
						{
							new TPIDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - TaspieResultManager.TASPIE_HISTORICAL_EXTENSION.length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Taspie.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (VetoException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							JOptionPane.showMessageDialog(MainFrame.this, e2.getMessage() + "\n" + file.getAbsolutePath(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
							_isProjectOpen = false;
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Fichier .tpt (module Tasplaq)
					else if (file.getName().toLowerCase().endsWith(".tpt".toLowerCase()))
					{
						try
						{
							new TPTDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - ".tpt".length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Tasplaq.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Fondprof
					else if (file.getName().toLowerCase().endsWith(".fdp".toLowerCase()))
					{
						try
						{
							new FDPDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - ".fdp".length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Fondprof.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Fondsup
					else if (file.getName().toLowerCase().endsWith(".fds".toLowerCase()))
					{
						try
						{
							new FDSDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Titre et fichier du projet
							project.setTitle(Resource.getLabel("titre_projet"));
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - ".fds".length()) + F4P_EXTENSION));

							// Ajout du module
							project.addModule(Fondsup.getModule());

							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
							_isProjectOpen = false;
						}
					}
					// Projet FoXta historique (.fxt)
					else if (file.getName().toLowerCase().endsWith(".fxt".toLowerCase()))
					{
						try
						{
							// The .fxt decoder supplies the project name, case number, comments
							// and modules. An empty name falls back to the default title, and
							// empty case numbers or comments are not copied.
							FXTDecoder decoder = new FXTDecoder(file);

							// Création du projet par défaut
							project = StandardProject.createEmptyProject();

							// Ajout des données sauvegardées s'il y en a
							if (decoder.getProjectName().isEmpty())
							{
								project.setTitle(Resource.getLabel("titre_projet"));
							}
							else
							{
								project.setTitle(decoder.getProjectName());
							}
							if (!decoder.getCaseNumber().isEmpty())
							{
								project.setBusinessNumber(decoder.getCaseNumber());
							}
							if (!decoder.getComments().isEmpty())
							{
								project.setComments(decoder.getComments());
							}
							project.setFile(new File(file.getAbsolutePath().substring(0, file.getAbsolutePath().length() - ".fxt".length()) + F4P_EXTENSION));

							// Ajout des modules contenus dans le fichier
							for (Module module : decoder.getLoadedModules())
							{
								project.addModule(module);
							}


							setProjectAsOpened();
							cartouchePanel.updateProjectInfo();
						}
						catch (VetoException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							JOptionPane.showMessageDialog(MainFrame.this, e2.getMessage(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
							_isProjectOpen = false;
						}
						catch (DecodingException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_mal_forme") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (IOException e2)
						{
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("fichier_existe_pas") + " : " + file.getAbsolutePath(), e2), MainFrame.this);
							_isProjectOpen = false;
						}
						catch (Exception e2)
						{
							// Unlike the other catch blocks, this generic branch does not reset
							// _isProjectOpen.
							setGlassInfo(null, GLASS_FIN);
							Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_interne_inconnue"), e2), MainFrame.this);
						}
					}
					// Fichier inconnu
					else
					{
						// Unknown extension: the overlay is hidden and the file is reported
						// through the logger. _isProjectOpen keeps its value, already false after
						// the close step.
						setGlassInfo(null, GLASS_FIN);
						Common.getLogger().error(new IllegalArgumentException("Unreadable or bad file : " + file), MainFrame.this);
					}
				}

				AbstractModifiable.setUserCurrentlyTheKing(true);
			}
		});

		return _isProjectOpen;
	}
	/**
	 * Queues the save behind the overlay, or without it when showGlassPane is false. The queued
	 * work needs project to be non-null when it runs.
	 */
	private void sauver(boolean showGlassPane)
	{
		Common.getLogger().info("Sauver projet demandé");

		final boolean _showGlassPane = showGlassPane;
		if (_showGlassPane)
		{
			setGlassInfo(Resource.getLabel("sauvegarde_en_cours") + "...", GLASS_DEBUT);
		}

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					try
					{
						// updateGraphics runs only after a successful save; an IOException is
						// shown in a dialog instead.
						project.save();
						updateGraphics();
					}
					catch (IOException ex)
					{
						JOptionPane.showMessageDialog(MainFrame.this, Resource.getLabel("erreur_survenue") + " :\n" + ex.getMessage(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
					}
					if (_showGlassPane)
					{
						setGlassInfo(null, GLASS_FIN);
					}
				}
				catch (Throwable t)
				{
					// Throwables other than IOException skip the hide step and are handed to the
					// logger.
					Common.getLogger().error(t, MainFrame.this);
				}
			}
		});
	}
	/**
	 * Repeats the chooser until the user picks a new file, confirms an overwrite or cancels.
	 * Refusing the overwrite shows the chooser again. Cancelling returns "", and so does a failure
	 * to attach the project to the new file.
	 */
	public String sauverSous()
	{
		Common.getLogger().info("Sauver sous demandé");

		String rep = "";
		boolean ok = false;
		while (!ok)
		{
			File selectedFile = new FileChooser(this, Resource.getLabel("menu_enregistrer_sous"), FileChooser.FileChooserType.SAVE_DIALOG, new File(_manager.getRepertoireOuverture()), new FoxtaFileFilter[] { GUIConstants.FOXTA_V4_FILE_FILTER }, GUIConstants.FOXTA_V4_FILE_FILTER).getSelectedFile();
			if (selectedFile != null)
			{
				rep = selectedFile.getAbsolutePath();

				try
				{
					String absolutePath = rep;
					// Stores the chosen folder as the next opening directory, as
					// choisirFichierOuvrir does.
					_manager.setRepertoireOuverture(absolutePath.substring(0, absolutePath.lastIndexOf(File.separator)));
				}
				catch (Exception e) {}

				// The extension test ignores case, so "a.F4P" is kept as is while "a" becomes
				// "a.f4p".
				if (!rep.toLowerCase().endsWith(F4P_EXTENSION.toLowerCase()))
				{
					rep = rep + F4P_EXTENSION;
				}
				if (new File(rep).exists())
				{
					int ecraser = JOptionPane.showConfirmDialog(this, Resource.getLabel("fichier_existe_deja_voulez_vous_ecraser"), Resource.getLabel("menu_enregistrer_sous"), JOptionPane.YES_NO_OPTION);
					ok = (ecraser == JOptionPane.YES_OPTION);

					if (ok)
					{
						// Suppression des fichiers du dossier de résultats du fichier écrasé
						String absolutePath = rep;

						absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator));
						// The folder cleared on overwrite sits next to the project and is named
						// after its base name in upper case. Example: "C:\w\Projet.f4p" empties
						// "C:\w\PROJET". rep always ends in ".f4p" here, so the last dot is the
						// extension dot.
						absolutePath = absolutePath + File.separator + rep.substring(rep.lastIndexOf(File.separator) + 1, rep.lastIndexOf(".")).toUpperCase();

						File newDirectory = new File(absolutePath);

						File[] resultFiles = newDirectory.listFiles();

						if (resultFiles != null)
						{
							for (File resultFile : resultFiles)
							{
								resultFile.delete();
							}
						}
					}
				}
				else
				{
					ok = true;
				}
			}
			else
			{
				ok = true;
				rep = "";
			}
		}


		if (!rep.isEmpty() && project != null)
		{
			File file = new File(rep);

			try
			{
				project.setFile(file);
			}
			catch (IOException e)
			{
				// Récupération du fichier *.f4r par extension
				String absolutePath = file.getAbsolutePath();
				// The result container path swaps the four-character .f4p extension for .f4r.
				// Example: "C:\w\a.f4p" gives "C:\w\a.f4r", whose lock file supplies the user and
				// system shown.
				File resultContainerFile = new File(absolutePath.substring(0, absolutePath.length() - F4P_EXTENSION.length()) + F4R_EXTENSION);

				SmartElement lockInfo = ResultContainer.readLockInfo(ResultContainer.getLockFile(resultContainerFile));
				if (lockInfo != null)
				{
					JOptionPane.showMessageDialog(this, Resource.getLabel("fichier_ouvert_par", new String[] { "%u", lockInfo.getAttributeValue2("userName"), "%s", lockInfo.getAttributeValue2("systemName") }) + " : " + file.getAbsolutePath(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
				}
				else
				{
					JOptionPane.showMessageDialog(MainFrame.this, Resource.getLabel("fichier_deja_ouvert") + " : " + file.getAbsolutePath() + "\n\n" + e.toString(), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);

				}
				return "";
			}

			// The new copy is no longer an example file, so Save becomes usable for it.
			project.resetExampleFile();

			// Sauvegarde dans le nouveau fichier
			sauver(true);

			getMainFrame().getInputPanel().updateAll();

			try
			{
				_manager.addRecent(project.getFile().getAbsolutePath());
				// Rebuilt after the save queued by sauver(true), once the file exists.
				SwingUtilities.invokeLater(jmOpenRecent::updateFromManager);
			}
			catch (ArrayIndexOutOfBoundsException e) {}

			// repaint is requested right away, while the save itself is still queued.
			repaint();
		}

		return rep;
	}

	/**
	 * The overlay shows only until the queued runnable runs; it is hidden before the database
	 * viewer is built.
	 */
	private void openDatabase()
	{
		setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", GLASS_DEBUT);
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					setGlassInfo(null, GLASS_FIN);
					new DatabaseViewer();
				}
				catch (Throwable t)
				{
					Common.getLogger().error(t, MainFrame.this);
				}
			}
		});
	}

	/**
	 * Queued behind the overlay. It collects data and result print elements for the current
	 * variant's type and hands them to PrintWizard. If results had to be shown for printing, it
	 * returns to data input afterwards. For a variant of an unlisted type, it hides the overlay
	 * and prints nothing.
	 */
	private void imprimer()
	{
		Common.getLogger().info("Imprimer demandé");

		setGlassInfo(Resource.getLabel("preparation_impression") + "...", GLASS_DEBUT);

		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				try
				{
					boolean returnToDataInput = false;
					// Result files are checked through the current module's variant, and results
					// are brought up only when they exist. The returned flag records whether the
					// view must be restored after printing.
					if (currentModule.getCurrentVariant().getResultManager().resultFilesExist())
					{
						returnToDataInput = ensureResultsAreVisible();
					}

					PrintElement[] donnees = null;
					PrintElement[] resultats = null;

					// Every branch prints the variant data and the graphic. resultats stays null
					// when no result files exist.
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof TaspieVariant)
					{
						TaspieVariant variant = (TaspieVariant) MainFrame.this.inputPanel.getCurrentVariant();

						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesTaspie(variant),
							PrintElementFactory.createGraphiqueTaspie()
						};

						if (variant.getResultManager().resultFilesExist())
						{
							// Taspie results: four tables from the Taspie table suppliers, then
							// the synthesis, curve and slab moment elements, nine elements in all.
							resultats = new PrintElement[]
							{
								PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("tableau_maillage"), TaspieResultTableModelSupplier.getRes01Res07TableModel(variant)),
								PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("tableau_resultats_principaux"), TaspieResultTableModelSupplier.getRes02TableModel(variant)),
								PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("tableau_resultats_complementaires"), TaspieResultTableModelSupplier.getRes03Res05TableModel(variant)),
								PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("tableau_courbe_chargement"), TaspieResultTableModelSupplier.getRes04TableModel(variant)),
								PrintElementFactory.createSyntheseResultatsTaspie(variant),
								PrintElementFactory.createCourbeChargementTaspie(variant),
								PrintElementFactory.createCourbesDeplacementFrottementTaspie(variant),
								PrintElementFactory.createCourbesAvanceesTaspie(variant),
								PrintElementFactory.createSlabMomentDataTaspie(variant)
							};
						}
					}
					else
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof PiecoefVariant)
					{
						PiecoefVariant variant = (PiecoefVariant) MainFrame.this.inputPanel.getCurrentVariant();

						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesPiecoef(variant),
							PrintElementFactory.createGraphiquePiecoef()
						};

						if (variant.getResultManager().resultFilesExist())
						{
							// Piecoef: a non-buckling calculation prints both curve sets only
							// without shear deformations and without multiple head loads;
							// otherwise it prints just the standard curves. A buckling calculation
							// prints the raw results and the buckling curves.
							if (!variant.getTypeCalcul().isFlambement())
							{
								if (!variant.isShearDeformations() && !variant.isMultipleHeadLoads())
								{
									resultats = new PrintElement[]
									{
										PrintElementFactory.createResultatsBruts(variant, variant.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU)),
										PrintElementFactory.createCourbesPiecoef(variant),
										PrintElementFactory.createCourbesFlambementPiecoef(variant)
									};
								}
								else
								{
									resultats = new PrintElement[]
									{
										PrintElementFactory.createResultatsBruts(variant, variant.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU)),
										PrintElementFactory.createCourbesPiecoef(variant)
									};
								}
							}
							else
							{
								resultats = new PrintElement[]
								{
									PrintElementFactory.createResultatsBruts(variant, variant.getResultManager().getResultFileInputStream(PiecoefResultManager.RESU)),
									PrintElementFactory.createCourbesFlambementPiecoef(variant)
								};
							}
						}
					}
					else
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof GroupieVariant)
					{
						GroupieVariant variant = (GroupieVariant) MainFrame.this.inputPanel.getCurrentVariant();


						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesGroupie(variant),
							PrintElementFactory.createGraphiqueGroupie()
						};

						if (variant.getResultManager().resultFilesExist())
						{
							// In plus mode, Groupie prints the load–displacement and head-force
							// tables, three curve sets and the global stiffness matrix. Otherwise
							// it prints the raw results read from the CLI output and the Groupie
							// table.
							if (variant.isPlusMode())
							{
								resultats = new PrintElement[]
								{
									PrintElementFactory.createTableauChargementDeplacementGroupiePlus(),
									PrintElementFactory.createTableauEffortsTeteGroupiePlus(),
									PrintElementFactory.createCourbes1GroupiePlus(variant),
									PrintElementFactory.createCourbes2GroupiePlus(variant),
									PrintElementFactory.createCourbes3GroupiePlus(variant),
									PrintElementFactory.createGlobalStiffnessMatrixGroupiePlus(variant)
								};
							}
							else
							{
								resultats = new PrintElement[]
								{
									PrintElementFactory.createResultatsBruts(variant, variant.getResultManager().getResultFileInputStream(GroupieResultManager.CLI)),
									PrintElementFactory.createTableauGroupie()
								};
							}
						}
					}
					else
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof TasplaqVariant)
					{
						TasplaqVariant variant = (TasplaqVariant) MainFrame.this.inputPanel.getCurrentVariant();

						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesTasplaq(variant),
							PrintElementFactory.createGraphiqueTasplaq()
						};
						if (variant.getResultManager().resultFilesExist())
						{
							// Plates usable in the 3D view print curves, isovalues and the 3D
							// graphic. Other plates print the raw results and curves.
							if (variant.getPlate().getPlateMode().isUsableInTasplaq3D())
							{
								resultats = new PrintElement[]
								{
									PrintElementFactory.createCourbesTasplaq(variant),
									PrintElementFactory.createIsovaluesTasplaq(variant),
									PrintElementFactory.createGraphique3DTasplaq()
								};
							}
							else
							{
								resultats = new PrintElement[]
								{
									PrintElementFactory.createResultatsBruts(variant, variant.getResultManager().getResultFileInputStream(TasplaqResultManager.RESU)),
									PrintElementFactory.createCourbesTasplaq(variant)
								};
							}
						}
					}
					else
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof FondsupVariant)
					{
						FondsupVariant variant = (FondsupVariant) MainFrame.this.inputPanel.getCurrentVariant();

						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesFondsup(variant),
							PrintElementFactory.createGraphiqueFondsup()
						};

						if (variant.getResultManager().resultFilesExist())
						{
							// Fondsup tree. The seismic table is added only with the EC85 check,
							// the EC7 framework and at least one seismic row. The settlement table
							// (Res04) is added only when it has rows. The soil profile table
							// (Res02) is dropped when dimensioning data come from shearing
							// properties, except outside EC7, where it is always kept.
							if (variant.getEC85Check() && variant.getRegulatoryFramework() == RegulatoryFramework.EC7 && FondsupResultTableModelSupplier.getRes06TableModel(variant).getRowCount() > 0) // vérification sismique présente
							{
								if (FondsupResultTableModelSupplier.getRes04TableModel(variant).getRowCount() > 0)
								{
									if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES)
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("profil_terrain_sous_fondation"), FondsupResultTableModelSupplier.getRes02TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_tassement"), FondsupResultTableModelSupplier.getRes04TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("verification_additionelle_portance_sismique"), FondsupResultTableModelSupplier.getRes06TableModel(variant))
										};
									}
									else
									{
										resultats = new PrintElement[] // Si paramètres de cisaillement
										{
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_tassement"), FondsupResultTableModelSupplier.getRes04TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("verification_additionelle_portance_sismique"), FondsupResultTableModelSupplier.getRes06TableModel(variant))
										};
									}
								}
								else
								{
									if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES)
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("profil_terrain_sous_fondation"), FondsupResultTableModelSupplier.getRes02TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("verification_additionelle_portance_sismique"), FondsupResultTableModelSupplier.getRes06TableModel(variant))
										};
									}
									else
									{
										resultats = new PrintElement[] // Si paramètres de cisaillement
										{
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("verification_additionelle_portance_sismique"), FondsupResultTableModelSupplier.getRes06TableModel(variant))
										};
									}
								}
							}
							else
							{
								if (variant.getRegulatoryFramework() == RegulatoryFramework.EC7)
								{
									if (variant.getDimensioningDataOrigin() != DimensioningDataOrigin.SHEARING_PROPERTIES)
									{
										// Example: EC7 without the seismic check, data not from
										// shearing properties, and three Res04 rows give profile,
										// synthesis, bearing, settlement and stiffness tables,
										// five elements.
										if (FondsupResultTableModelSupplier.getRes04TableModel(variant).getRowCount() > 0)
										{
											resultats = new PrintElement[]
											{
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("profil_terrain_sous_fondation"), FondsupResultTableModelSupplier.getRes02TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_tassement"), FondsupResultTableModelSupplier.getRes04TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant))
											};
										}
										else
										{
											resultats = new PrintElement[]
											{
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("profil_terrain_sous_fondation"), FondsupResultTableModelSupplier.getRes02TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant))
											};
										}
									}
									else
									{
										if (FondsupResultTableModelSupplier.getRes04TableModel(variant).getRowCount() > 0)
										{
											resultats = new PrintElement[] // Si paramètres de cisaillement
											{
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_tassement"), FondsupResultTableModelSupplier.getRes04TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant))
											};
										}
										else
										{
											resultats = new PrintElement[] // Si paramètres de cisaillement
											{
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
												PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant))
											};
										}
									}
								}
								else
								{
									if (FondsupResultTableModelSupplier.getRes04TableModel(variant).getRowCount() > 0)
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("profil_terrain_sous_fondation"), FondsupResultTableModelSupplier.getRes02TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_tassement"), FondsupResultTableModelSupplier.getRes04TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant))
										};
									}
									else
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("profil_terrain_sous_fondation"), FondsupResultTableModelSupplier.getRes02TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("synthese_resultats"), FondsupResultTableModelSupplier.getRes01TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("parametre_intermediare_calcul_portance"), FondsupResultTableModelSupplier.getRes03TableModel(variant)),
											PrintElementFactory.createStandardPrintableTableWithLegend(Resource.getLabel("raideurs_equivalentes_fondation"), FondsupResultTableModelSupplier.getRes05TableModel(variant))
										};
									}
								}
							}
						}
					}
					else
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof FondprofVariant)
					{
						FondprofVariant variant = (FondprofVariant) MainFrame.this.inputPanel.getCurrentVariant();

						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesFondprof(variant),
							PrintElementFactory.createGraphiqueFondprof()
						};

						if (variant.getResultManager().resultFilesExist())
						{
							// The raw Fondprof results come from the French file when the language
							// is "FR" and from the English file for any other language.
							String language = (getManager().getLangue());

							resultats = new PrintElement[]
							{
								PrintElementFactory.createResultatsBruts(variant, variant.getResultManager().getResultFileInputStream(language.equals("FR") ? FondprofResultManager.RESU : FondprofResultManager.RESUUK)),
								PrintElementFactory.createCourbesFondprof(variant)

							};
						}
					}
					else
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof TasseldoVariant)
					{
						TasseldoVariant variant = (TasseldoVariant) MainFrame.this.inputPanel.getCurrentVariant();

						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesTasseldo(variant),
							PrintElementFactory.createGraphiqueTasseldo()
						};

						// Tasseldo: consolidation adds degree and settlement elements. A
						// non-linear elastic layer adds the modulus degradation graphic and table.
						if (variant.getResultManager().resultFilesExist())
						{
							// Dans le cas où la consolidation est présente
							if (variant.consolidationEnabledProperty().get())
							{
								// Au-delà de 30000 lignes, le tableau du tassement de consolidation n'est pas imprimé
								DirectTableModel tableConsolidation = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getConsolidationSettlementModel();

								// Example: 45000 consolidation rows fail the test, so the
								// consolidation settlement table is left out and its graphic is
								// still printed.
								boolean canPrintConsolidationTable = tableConsolidation.getRowCount() < 30000;

								if (canPrintConsolidationTable)
								{
									if (variant.getTerrain().getSoilLayers2().stream().anyMatch(soilLayer -> soilLayer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)) // une couche est élastique non linéaire
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(variant),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(variant),
											PrintElementFactory.createModulusDegradationGraphicsTasseldo(variant),
											PrintElementFactory.createModulusDegradationTableTasseldo(variant),
											PrintElementFactory.createIsovaluesTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(variant),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(variant),
											PrintElementFactory.createConsolidationSettlementTableTasseldo(variant)
										};
									}
									else
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(variant),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(variant),
											PrintElementFactory.createIsovaluesTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(variant),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(variant),
											PrintElementFactory.createConsolidationSettlementTableTasseldo(variant)
										};
									}
								}
								else
								{
									if (variant.getTerrain().getSoilLayers2().stream().anyMatch(soilLayer -> soilLayer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)) // une couche est élastique non linéaire
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(variant),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(variant),
											PrintElementFactory.createModulusDegradationGraphicsTasseldo(variant),
											PrintElementFactory.createModulusDegradationTableTasseldo(variant),
											PrintElementFactory.createIsovaluesTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(variant),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(variant)
										};
									}
									else
									{
										resultats = new PrintElement[]
										{
											PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(variant),
											PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(variant),
											PrintElementFactory.createIsovaluesTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeGraphicsTasseldo(variant),
											PrintElementFactory.createConsolidationDegreeTableTasseldo(variant),
											PrintElementFactory.createConsolidationSettlementGraphicsTasseldo(variant),
										};
									}
								}
							}
							else
							{
								if (variant.getTerrain().getSoilLayers2().stream().anyMatch(soilLayer -> soilLayer.getBehaviorLawType() == BehaviorLawType.NON_LINEAR_ELASTICAL)) // une couche est élastique non linéaire
								{
									resultats = new PrintElement[]
									{
										PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(variant),
										PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(variant),
										PrintElementFactory.createModulusDegradationGraphicsTasseldo(variant),
										PrintElementFactory.createModulusDegradationTableTasseldo(variant),
										PrintElementFactory.createIsovaluesTasseldo(variant)
									};
								}
								else
								{
									resultats = new PrintElement[]
									{
										PrintElementFactory.createFinalConstraintsAndSettlementsGraphicsTasseldo(variant),
										PrintElementFactory.createFinalConstraintsAndSettlementsTableTasseldo(variant),
										PrintElementFactory.createIsovaluesTasseldo(variant)
									};
								}
							}
						}
					}
					else
					if (MainFrame.this.inputPanel.getCurrentVariant() instanceof SemiprofVariant)
					{
						SemiprofVariant variant = (SemiprofVariant) MainFrame.this.inputPanel.getCurrentVariant();
						donnees = new PrintElement[]
						{
							PrintElementFactory.createDonneesSemiprof(variant),
							PrintElementFactory.createGraphiqueSemiprof()
						};

						if (variant.getResultManager().resultFilesExist())
						{
							resultats = new PrintElement[]
							{
								PrintElementFactory.createCourbesSemiprof(variant)
							};
						}
					}
					else
					{
						// The return is inside the try, so the overlay is hidden first and no
						// wizard opens.
						setGlassInfo(null, GLASS_FIN);
						return;
					}

					// The overlay is hidden before PrintWizard is built, so it does not cover the
					// wizard.
					setGlassInfo(null, GLASS_FIN);

					new PrintWizard(donnees, resultats);

					// Only when results were brought up for printing, the result panel is asked to
					// switch back to data input.
					if (returnToDataInput && getResultPanel() != null)
					{
						getResultPanel().returnToDataInput();
					}
				}
				catch (Throwable t)
				{
					Common.getLogger().error(t, MainFrame.this);
				}
			}
		});
	}

	/**
	 * Tente de fermer le projet ouvert.
	 * @exception VetoException si l'utilisateur a annulé ou si le projet n'a pas pu être sauvegardé
	 */
	private void fermer() throws VetoException
	{
		// The button order matches JOptionPane's constants: 0 = YES (save), 1 = NO (don't save), 2
		// = CANCEL, and -1 = CLOSED when the dialog is dismissed. A failed save vetoes the close.
		Common.getLogger().info("Fermer projet demandé");
		Object[] options =
		{
			Resource.getLabel("menu_enregistrer"),
			Resource.getLabel("enregistrer_non"),
			Resource.getLabel("menu_annuler")
		};

		int rep;
		// Example projects skip the question and are never saved: NO_OPTION goes straight to
		// closing.
		if (project.isExampleFile())
		{
			rep = JOptionPane.NO_OPTION;
		}
		else
		{
			// An unmodified project also gets NO_OPTION without any dialog.
			rep = (project != null && project.isModified()) ? JOptionPane.showOptionDialog(this, Resource.getLabel("enregistrer_question"), Resource.getLabel("fermeture_projet"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) : JOptionPane.NO_OPTION;
		}
		if (rep == JOptionPane.CANCEL_OPTION || rep == JOptionPane.CLOSED_OPTION)
		{
			throw new VetoException();
		}
		else
		if (rep == JOptionPane.YES_OPTION)
		{
			try
			{
				Common.getLogger().info("Le projet est sauvegardé");
				project.save();
			}
			catch (IOException ex)
			{
				JOptionPane.showMessageDialog(this, "erreur lors de la sauvegarde. " + ex.getMessage(), "erreur fermeture", JOptionPane.ERROR_MESSAGE, null);
				throw new VetoException();
			}
		}


		// Met à jour l'affichage
		setProjectAsClosed();
	}

	/**
	 * Restaure le projet ouvert.
	 * @exception VetoException si l'utilisateur a annulé
	 */
	private void revert() throws VetoException
	{
		// Closes without the save prompt and reopens the same file from disk.
		Common.getLogger().info("Restauration du projet demandée");

		if (project == null)
		{
			return;
		}
		// The path is captured first, because setProjectAsClosed sets project to null.
		String projectPathToRevert = project.getFile().getAbsolutePath();
		Object[] options =
		{
			Resource.getLabel("restaurer"),
			Resource.getLabel("menu_annuler")
		};
		int rep;
		// For an example file rep is NO_OPTION, so the test below throws VetoException and an
		// example is never reverted.
		if (project.isExampleFile())
		{
			rep = JOptionPane.NO_OPTION;
		}
		else
		{
			rep = JOptionPane.showOptionDialog(this, Resource.getLabel("restaurer_question"), Resource.getLabel("restaurer_projet"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
		}

		// Only the "restore" button (index 0, equal to YES_OPTION) proceeds; cancel or closing the
		// dialog vetoes.
		if (rep != JOptionPane.YES_OPTION)
		{
			throw new VetoException();
		}

		// Fermeture et ouverture
		setProjectAsClosed();
		// No project is open at this point, so ouvrir skips its own close step and queues the
		// reload.
		ouvrir(new File(projectPathToRevert));
	}

	/**
	 * Définit l'option demandée. Lève une illegalArgumentException si le code est d'une option inconnue.
	 * @param code le code de l'option
	 * @param valeur la valeur de l'option à définir
	 */
	void setOption(int code, boolean valeur)
	{
		// Each code sets one Manager flag; any other code throws with the localized error label.
		if (code == CHARGER_DERNIER)
		{
			_manager.setLastProjectLoadedAtStart(valeur);
		}
		else
		if (code == QUESTION_AVANT_CALCUL)
		{
			_manager.setQuestionAvantCalcul(valeur);
		}
		else
		if (code == SAUVER_AVANT_CALCUL)
		{
			_manager.setSauverAvantCalcul(valeur);
		}
		else
		{
			throw new IllegalArgumentException(Resource.getLabel("erreur_code_inconnu") + " : " + code);
		}
	}

	/**
	 * Termine le programme.<br>
	 * Le processus demande l'autorisation à l'utilisateur s'il ne souhaite pas sauvegarder le projet courant avant de quitter.
	 */
	private void quitter()
	{
		// Exits with status 0 only after fermer accepts, or at once when no project is open. A
		// veto leaves the application running.
		Common.getLogger().info("Quitter demandé");

		if (project != null)
		{
			try
			{
				fermer();
			}
			catch (VetoException e)
			{
				return;
			}
		}

		// The closing history line is added just before Common.exit(0).
		cartouchePanel.addHistoryLine(Resource.getLabel("fermeture_de_foxta") + " v" + FOXTA_VERSION);
		Common.exit(0);
	}

	/**
	 * Modification des donnés du projet.
	 */
	private void modifyProjectData()
	{
		Common.getLogger().info("Modification des données du projet demandé");
		new ModifyProjectWizard();
	}

	/**
	 * Affiche les options avancées de l'application.
	 */
	private void optionsAvancees()
	{
		Common.getLogger().info("Options avancées demandé");
		new AdvancedParametersDialog();
	}

	/**
	 * Affiche un fichier externe selon le type de fichier.
	 * @param filename le nom du fichier à ouvrir
	 */
	private void openExternalFile(String filename)
	{
		// The path is relative to the working directory. On a platform without Desktop support
		// nothing opens, and an IOException is ignored. The request is logged in every case.
		if (Desktop.isDesktopSupported())
		{
			try
			{
				File myFile = new File(filename);
				Desktop.getDesktop().open(myFile);
			}
			catch (IOException e)
			{
				// fichier ou application associée introuvable
			}
		}
		Common.getLogger().info("Aide demandé");
	}

	/**
	 * Affiche la boîte de dialogue « À propos ».
	 */
	private void aPropos()
	{
		Common.getLogger().info("À propos demandé");
		// The dialog is built with this frame as its owner.
		new AboutDialog(this);
	}

	/**
	 * Demande à la fenêtre d'afficher la glasspane dans le message indiqué.
	 * @param message le message à montrer dans la glasspane
	 * @param code GLASS_FIN pour masquer la glasspane, sinon elle est affichée
	 */
	public void setGlassInfo(String message, int code)
	{
		// Hiding only makes the glass pane invisible; the old message text stays in the label
		// until the next display.
		if (code == GLASS_FIN)
		{
			getGlassPane().setVisible(false);
		}
		else
		{
			((FlowLayout) ((JPanel) _jpGlass.getParent()).getLayout()).setVgap(getHeight()/2 - _jpGlass.getHeight()/2);

			_jlGlassInfo.setText(message);
			getGlassPane().setVisible(true);

			_jlGlassInfo.repaint();
			_jpGlass.revalidate();
			_jpGlass.repaint();
		}
	}

	/**
	 * Demande si le panel passé en argument est à droite.
	 * @return si le panel est à droite
	 */
	public boolean isADroite(ResultPanel comp)
	{
		// Identity comparison with the right-hand component of the split pane.
		return jspSplitCentral.getRightComponent() == comp;
	}

	/**
	 * Demande si le composant passé en argument est à gauche.
	 * @return si le composant est à gauche
	 */
	public boolean isAGauche(JPanel comp)
	{
		// Identity comparison with the left-hand component of the split pane.
		return jspSplitCentral.getLeftComponent() == comp;
	}

//</editor-fold>

	public void askSauvegardeAvantCalcul()
	{
		// Asks only while the "question before calculation" option is on. Each of the four handled
		// answer codes sets both options: 3 stops asking and saves, 5 stops asking without saving,
		// 4 keeps asking and saves, 6 keeps asking without saving. Any other code changes neither
		// option.
		if (_manager.isQuestionAvantCalcul())
		{
			int rep = DialogSouvenirReponse.showDialog(this, Images.POINT_INTERROGATION.getIcon(1f), Resource.getLabel("sauvegarde_avant_calcul"), Resource.getLabel("voulez_vous_sauver"), Resource.getLabel("poser_question"), Resource.getLabel("oui_sauver"), Resource.getLabel("non_ne_pas_sauver"));

			// Codes de réponse de DialogSouvenirReponse
			if (rep == 3)
			{
				_manager.setQuestionAvantCalcul(false);
				_manager.setSauverAvantCalcul(true);
			}
			else
			if (rep == 5)
			{
				_manager.setQuestionAvantCalcul(false);
				_manager.setSauverAvantCalcul(false);
			}
			else
			if (rep == 4)
			{
				_manager.setQuestionAvantCalcul(true);
				_manager.setSauverAvantCalcul(true);
			}
			else
			if (rep == 6)
			{
				_manager.setQuestionAvantCalcul(true);
				_manager.setSauverAvantCalcul(false);
			}
		}

		// With the "save before calculation" option on, the project is saved silently, without the
		// overlay.
		if (_manager.isSauverAvantCalcul())
		{
			sauver(false);
		}
	}

	public void updateGraphics()
	{
		// Refreshes the graphical panel, then the enabled commands and the title, and finally asks
		// for a repaint.
		graphicalPanel.updateAll();
		updateMainFrame();
		updateTitle();
		repaint();
	}

	public Manager getManager()
	{
		return _manager;
	}

	/**
	 * Reacts only to a drop of exactly one file. The current project is closed first, and a veto
	 * cancels the drop. A Windows shortcut is resolved to its target, and the original file is
	 * kept when it cannot be resolved.
	 */
	public void dropFiles(List2<File> files)
	{
		if (files.size() == 1)
		{
			try
			{
				if(_isProjectOpen)
				{
					fermer();
				}
				File file = files.getFirst();

				// Si c'est un lien, on redirige.
				if (file.isFile() && file.getAbsolutePath().toLowerCase(Locale.ROOT).endsWith(".lnk"))
				{
					File newFile = FileChooser.getLinkedFile(file);
					if (newFile != null)
					{
						file = newFile;
					}
				}

				ouvrir(file);

				// The history line depends on _isProjectOpen right after ouvrir returns, while the
				// load itself is still queued.
				if (_isProjectOpen)
				{
					cartouchePanel.addHistoryLine(Resource.getLabel("projet_ouvert", new String[] {"%p", project.getFile().getName()}));
				}
			}
			catch (VetoException e) {}
		}
	}

	/**
	 * Accepts the drop as a copy and passes the transferred file list to dropFiles. Any exception
	 * during the transfer is swallowed.
	 */
	private class FoxtaProjectDropTarget extends DropTarget
	{
		public synchronized void drop(DropTargetDropEvent evt)
		{
			try
			{
				evt.acceptDrop(DnDConstants.ACTION_COPY);
				dropFiles(new SmartList((List<?>) evt.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)));
			}
			catch (Exception e) {}
		}
	}

	/**
	 * "All openable types" filter: accepts a file as soon as one wrapped filter accepts it, in
	 * array order. It is not exclusive and has an empty extension.
	 */
	private static class AllTypesFileFilter extends FoxtaFileFilter
	{
		/**
		 * The array passed in is stored as given, not copied.
		 */
		private final FoxtaFileFilter[] fileFilters;

		private AllTypesFileFilter(FoxtaFileFilter[] fileFilters)
		{
			this.fileFilters = fileFilters;
		}

		@Override
		public boolean accept(File f)
		{
			for (FoxtaFileFilter fileFilter : fileFilters)
			{
				if (fileFilter.accept(f))
				{
					return true;
				}
			}
			return false;
		}

		@Override
		public String getDescription()
		{
			return Resource.getLabel("tous_types_ouvrables");
		}

		@Override
		public boolean isExclusive()
		{
			return false;
		}

		@Override
		public String getExtension()
		{
			return "";
		}
	}
}
