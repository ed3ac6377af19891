/*
 * Shows a window where the user picks how to export one or more tables or components: as an image
 * or as text on the system clipboard, as one PNG file per component, or as an .xls workbook
 * written with the jxl library. Each constructor fills a different data source: _liste holds
 * flattened rows for the two clipboard text exports, _comp holds the components painted by the
 * image exports, and tableModels or tableModelArrays hold the models read by the three Excel file
 * exports. The constructors also decide which radio buttons are enabled and which one starts
 * selected, and itemStateChanged keeps the path rows and the export button in step with the
 * selection. Pressing the export button disposes the window and runs at most one export method,
 * chosen by the selected button and, for Excel files, by the two mode flags.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javafx.util.Pair;

import javax.imageio.ImageIO;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jxl.Workbook;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.Blank;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFeatures;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import evrilio.common.ClipboardImage;
import evrilio.common.Common;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.Project;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.gui.FileChooser;
import evrilio.foxta.gui.FoxtaFileFilter;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.result.tasplaq.TasplaqDataSource;
import evrilio.foxta.gui.resultpanel.isovalue.AbstractIsovaluePanel;
import evrilio.foxta.gui.tablemodel.EntityTableModel;

/**
 * Acts as both the action listener of its own buttons and the item listener of its five radio
 * buttons; every constructor registers this instance on them, and both callbacks tell the sources
 * apart by comparing identity with the fields.
 */
public class TableExportWizard extends Wizard implements ActionListener, ItemListener
{

	/* radio buttons des versions d'export avalables */
	private final JRadioButton _jrbVersCSVPressePapiers;   // vers format c.s.v. dans presse papiers

	private final JRadioButton _jrbVersExcelPressePapiers; // vers format excel dans presse papiers

	private final JRadioButton _jrbVersImageFichier;       // vers format image dans un fichier

	private final JRadioButton _jrbVersExcelFichier;       // vers format excel dans un fichier

	private final JRadioButton _jrbVersImagePressePapiers; // vers format image dans presse papiers

	private final JTextField _jtfURLImage; // chemin sauvegarde fichier avec export image

	private final JButton _jbBrowseImage;   // pour selectionner un nouveau chemin

	private final JButton _jb0k;            // lancer export

	private final JButton _jbCancel;        // Annuler

	/**
	 * Null in the two multisheet constructors and in the entity constructor, which also disable
	 * both image options; the image exports therefore only read it when it was set by one of the
	 * component-based constructors.
	 */
	private final JComponent[] _comp;       // tableaux a exporter

	/**
	 * The Excel export methods read this path, append .xls when it is missing and write the
	 * completed path back into the field, so later messages show the real file name.
	 */
	private final JTextField _jtfURLExcel; // chemin sauvegarde fichier avec export excel

	private final JButton _jbBrowseExcel;   // pour selectionner un nouveau chemin

	/**
	 * Flattened rows for the clipboard text exports: for each XTable a header array of pretty
	 * column names, then one array per table row, with EMPTY_LINE between tables; in the TasPlaq
	 * constructor a two-cell header and one two-cell row per data point instead. Stays null in the
	 * multisheet and entity constructors, where both text options are disabled.
	 */
	private List2<Object[]> _liste;  // pour parcourir les tableaux

	/**
	 * Models written by exportExcel (side by side on one sheet) and by exportExcelMultisheetMode
	 * (one per sheet); a model whose class carries the NotExportable annotation is never added.
	 * Null only in the multisheet-and-multitable constructor.
	 */
	private final List2<DirectTableModel> tableModels;

	/**
	 * One array of models per sheet, read only by exportExcelMultisheetAndMultitableMode; every
	 * other constructor sets it to null.
	 */
	private final List2<DirectTableModel[]> tableModelArrays;

	/**
	 * Name of the single sheet written by exportExcel; when null, the sheet is named with the
	 * localized label looked up under excel_feuille_1.
	 */
	private final String sheetName;

	/**
	 * Text written in column 0, row 6 of the single-sheet project block; when null that cell gets
	 * a formatted blank, and nothing is written there at all when no project is open.
	 */
	private final String additionalMessage;

	/**
	 * With multisheetAndMultitableMode, selects the Excel file export: both false runs
	 * exportExcel, only this one true runs exportExcelMultisheetMode, both true runs
	 * exportExcelMultisheetAndMultitableMode; the shown constructors never set the second without
	 * the first.
	 */
	private final boolean multisheetMode;

	private final boolean multisheetAndMultitableMode;

	/**
	 * Entry i names sheet i; aligned with tableModels in multisheet mode and with tableModelArrays
	 * in multitable mode, and null in single-sheet mode.
	 */
	private final String[] sheetNames;

	/**
	 * Entry i is written in row 6 of sheet i, or a formatted blank when that entry is null;
	 * aligned by index with sheetNames.
	 */
	private final String additionalMessages[];

	/**
	 * A one-cell row holding a single space, put in _liste between consecutive tables so the text
	 * exports show a gap line; the same shared array is added for every gap.
	 */
	private static final Object EMPTY_LINE[] = { " " };

	/**
	 * Chooser filter for the image destination: it accepts directories so the user can browse
	 * folders, and files whose lower-cased name ends with .png, so Picture.PNG is listed too.
	 */
	private static final FoxtaFileFilter IMAGE_FILE_FILTER =
			new FoxtaFileFilter()
			{

				@Override
				public String getExtension()
				{
					return ".png";
				}

				@Override
				public boolean accept(File f)
				{
					return f.isDirectory() || f.getName().toLowerCase()
							.endsWith(getExtension());
				}

				@Override
				public String getDescription()
				{
					return Resource.getLabel("fichiers_images");
				}

				@Override
				public boolean isExclusive()
				{
					return true;
				}

			};

	/**
	 * Same rules as IMAGE_FILE_FILTER, applied to .xls workbooks for the Excel path chooser.
	 */
	private static final FoxtaFileFilter EXCEL_FILE_FILTER =
			new FoxtaFileFilter()
			{

				@Override
				public String getExtension()
				{
					return ".xls";
				}

				@Override
				public boolean accept(File f)
				{
					return f.isDirectory() || f.getName().toLowerCase()
							.endsWith(getExtension());
				}

				@Override
				public String getDescription()
				{
					return Resource.getLabel("fichiers_excel");
				}

				@Override
				public boolean isExclusive()
				{
					return true;
				}

			};


	/**
	 * Constructor
	 */
	public TableExportWizard(String nom, boolean alwaysOnTop, JComponent... comps)
	{
		// Delegates with no sheet name and no message, then shows the window, which the delegated
		// constructor does not do itself.
		this(nom, alwaysOnTop, null, null, comps);
		setVisible(true);
	}

	/**
	 * Constructor
	 */
	public TableExportWizard(String nom, boolean alwaysOnTop, boolean imageAllowed, JComponent... comps)
	{
		this(nom, alwaysOnTop, null, null, comps);
		// Applied only after delegation, because the radio buttons exist once the delegate has
		// run; whichever option the delegate selected stays selected.
		_jrbVersImageFichier.setEnabled(imageAllowed);
		_jrbVersImagePressePapiers.setEnabled(imageAllowed);
		setVisible(true);
	}

	/**
	 * Constructor.
	 */
	public TableExportWizard(String nom,
							 boolean alwaysOnTop,
							 String sheetName,
							 String additionalMessage,
							 JComponent... comps)
	{
		// Builds the whole window but leaves it hidden; the two constructors above delegate here
		// and make it visible themselves once their own adjustments are done.
		super(Resource.getLabel("assistant_exports"));

		// is excel multi-sheet mode ?
		multisheetMode = false;
		multisheetAndMultitableMode = false;

		_comp = comps;
		this.sheetName = sheetName;
		this.additionalMessage = additionalMessage;

		// these are never used in single sheet mode
		sheetNames = null;
		additionalMessages = null;

		// nom par défaut : project
		String projectDirectory;
		// The default folder is the parent of the project file, e.g. /work/p/model.ext gives
		// /work/p. Any exception, such as no open project or a path without separator (lastIndexOf
		// then gives -1 and substring throws), falls back to the user's home folder.
		try
		{
			projectDirectory = MainFrame.getMainFrame().getProject().getFile().getAbsolutePath();
			projectDirectory = projectDirectory.substring(0, projectDirectory.lastIndexOf(File.separator));
		}
		catch (Exception e)
		{
			projectDirectory = System.getProperty("user.home");
		}

		// initialisation des boutons radio
		_jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
		_jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
		_jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
		_jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
		_jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");

		_jrbVersImagePressePapiers.addItemListener(this);
		_jrbVersExcelPressePapiers.addItemListener(this);
		_jrbVersCSVPressePapiers.addItemListener(this);
		_jrbVersImageFichier.addItemListener(this);
		_jrbVersExcelFichier.addItemListener(this);

		// Grouping makes the five options mutually exclusive, so selecting one also deselects the
		// previous one, and both changes reach itemStateChanged as separate events.
		ButtonGroup btnGrp = new ButtonGroup();

		// regroupement des boutons radio
		btnGrp.add(_jrbVersImagePressePapiers);
		btnGrp.add(_jrbVersCSVPressePapiers);
		btnGrp.add(_jrbVersExcelPressePapiers);
		btnGrp.add(_jrbVersImageFichier);
		btnGrp.add(_jrbVersExcelFichier);

		// transformation des tableaux en liste
		for (int i = 0; i < _comp.length; i++)
		{
			// Components are walked in order. Example: [table with 2 columns and 3 rows, plot
			// panel, table] gives a header row, 3 value rows and EMPTY_LINE, then the last table's
			// header and rows; the plot panel adds no row but disables the options that need table
			// data.
			if (_comp[i] instanceof XTable)
			{
				// The list is created only when the first XTable is met, so it remains null when
				// no component is a table.
				if (_liste == null) _liste = new SmartList(((XTable) _comp[i]).getRowCount());

				Object[] headers = new Object[((XTable) _comp[i]).getColumnCount()];

				for (int k = 0; k < ((XTable) _comp[i]).getColumnCount(); k++)
				{
					// Header cells are the model's pretty column names, while body cells below are
					// read from the table itself with getValueAt(row, column).
					headers[k] = ((XTable) _comp[i]).getDirectTableModel().getPrettyColumnName(k);
				}

				_liste.add(headers);

				for (int j = 0; j < ((XTable) _comp[i]).getRowCount(); j++)
				{
					Object[] row = new Object[((XTable) _comp[i]).getColumnCount()];

					for (int k = 0; k < ((XTable) _comp[i]).getColumnCount(); k++)
					{
						row[k] = ((XTable) _comp[i]).getValueAt(j, k);
					}
					_liste.add(row);
				}
				// A separator row follows every table that is not the last component, so a table
				// followed only by non-table components still gets one trailing EMPTY_LINE.
				if (i < _comp.length - 1) _liste.add(EMPTY_LINE);
			}
			else
			{
				// The isEnabled guard makes this run once however many non-table components there
				// are; CSV clipboard, Excel clipboard and Excel file are all turned off, while
				// both image options stay available.
				if (_jrbVersCSVPressePapiers.isEnabled())
				{
					_jrbVersCSVPressePapiers.setEnabled(false);
					_jrbVersExcelPressePapiers.setEnabled(false);
					_jrbVersExcelFichier.setEnabled(false);
				}
			}
		}

		// Collected apart from _liste: the clipboard text exports include NotExportable tables,
		// but the Excel file export only sees models whose class lacks that annotation.
		tableModels = new SmartList<>();
		tableModelArrays = null;
		for (JComponent component : _comp)
		{
			if (component instanceof XTable)
			{
				DirectTableModel model = ((XTable) component).getDirectTableModel();
				if (model.getClass().getAnnotation(NotExportable.class) == null)
				{
					tableModels.add(model);
				}
			}
		}

		// Default paths are <project folder>/<nom>.png and <project folder>/<nom>.xls, e.g.
		// /work/p/results.png; 30 is the number of columns the text field is sized for.
		_jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
		_jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseImage.addActionListener(this);

		_jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
		_jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseExcel.addActionListener(this);

		_jb0k = GUIFactory.createButton("exporter");
		_jb0k.addActionListener(this);
		_jbCancel = GUIFactory.createButton("btn_annuler");
		_jbCancel.addActionListener(this);

		// création du jpOptions
		JPanel jpOptions = new JPanel();
		// Options stack vertically in a fixed order; each file option is followed by a row holding
		// a 15-pixel indent, its path field and its browse button.
		jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
		jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
		jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

		// création du jpInf (variantes options)
		JPanel jpInf = new JPanel();
		// The whole option block is indented by a 30-pixel strut on its left.
		jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.LINE_AXIS));
		jpInf.add(Box.createHorizontalStrut(30));
		jpInf.add(jpOptions);

		// création du panel nord
		JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(GUIFactory.createLabel("choisissez_option",
				"choisissez_option_pour_exporter_tableau"), BorderLayout.WEST);

		// création du panel sud
		JPanel jpSouth = new JPanel(new BorderLayout());
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(_jb0k);
		jpBoutons.add(_jbCancel);
		jpSouth.add(jpBoutons, BorderLayout.EAST);

		// disposition des composants sur le content pane
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jpNord, BorderLayout.NORTH);
		getContentPane().add(jpInf, BorderLayout.CENTER);
		getContentPane().add(jpSouth, BorderLayout.SOUTH);

		// affichage
		pack();

		// sélections par défaut
		_jrbVersImagePressePapiers.setSelected(true);
		// Selecting image clipboard above already fired itemStateChanged; these calls make sure
		// both path rows start disabled while a clipboard option is the choice.
		_jtfURLImage.setEnabled(false);
		_jbBrowseImage.setEnabled(false);
		_jtfURLExcel.setEnabled(false);
		_jbBrowseExcel.setEnabled(false);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		// Excel file becomes the default whenever no non-table component was met; selecting it
		// fires itemStateChanged, which enables the Excel path row and enables export only for a
		// non-blank path. Otherwise image clipboard stays selected.
		if (_jrbVersExcelFichier.isEnabled()) _jrbVersExcelFichier.setSelected(true);
		setAlwaysOnTop(alwaysOnTop);

	}

	/**
	 * Constructor for Excel table export, in multisheet mode. Here the export will
	 * automatically be in Excel, to a single file but with as many sheets as the number
	 * of TableModels. The first sheet will contain the information of the first
	 * TableModel (with the user project information over it), the second sheet will contain
	 * the information of the second TableModel, etc.
	 *
	 * @param nom the suggested file name
	 * @param sheetNames the names of each of the sheets
	 * @param additionalMessages the messages over each sheet
	 * @param models the DirectTableModels to export
	 */
	public TableExportWizard(String nom,
							 boolean alwaysOnTop,
							 String[] sheetNames,
							 String[] additionalMessages,
							 DirectTableModel[] models)
	{
		// Fails fast when the three arrays differ in length, before any component is built, since
		// the export pairs name, message and model by index.
		super(Resource.getLabel("assistant_exports"));

		// is excel multi-sheet mode ?
		if (sheetNames.length != additionalMessages.length)
		{
			throw new IllegalArgumentException("You must specify as many sheet names as additional messages.");
		}
		if (sheetNames.length != models.length)
		{
			throw new IllegalArgumentException("You must specify as many sheet names as table models.");
		}

		multisheetMode = true;
		multisheetAndMultitableMode = false;

		// this is never used in multisheet mode
		_comp = null;

		// these are never used in multisheet mode
		sheetName = null;
		additionalMessage = null;

		// sheet names and messages are assigned below, together with the table models

		// nom par défaut : project
		String projectDirectory;
		try
		{
			projectDirectory = MainFrame.getMainFrame().getProject().getFile().getAbsolutePath();
			projectDirectory = projectDirectory.substring(0, projectDirectory.lastIndexOf(File.separator));
		}
		catch (Exception e)
		{
			projectDirectory = System.getProperty("user.home");
		}

		// initialisation des boutons radio
		_jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
		_jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
		_jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
		_jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
		_jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");

		_jrbVersImagePressePapiers.addItemListener(this);
		_jrbVersExcelPressePapiers.addItemListener(this);
		_jrbVersCSVPressePapiers.addItemListener(this);
		_jrbVersImageFichier.addItemListener(this);
		_jrbVersExcelFichier.addItemListener(this);

		ButtonGroup btnGrp = new ButtonGroup();

		// regroupement des boutons radio
		btnGrp.add(_jrbVersImagePressePapiers);
		btnGrp.add(_jrbVersCSVPressePapiers);
		btnGrp.add(_jrbVersExcelPressePapiers);
		btnGrp.add(_jrbVersImageFichier);
		btnGrp.add(_jrbVersExcelFichier);

		// set the array of table models
		tableModels = new SmartList<>();
		tableModelArrays = null;
		List2<String> keptSheetNames = new SmartList<>();
		List2<String> keptMessages = new SmartList<>();
		// Filters models and keeps names and messages in step. Example: models [A, B, C] where B
		// is NotExportable, names [a, b, c] give tableModels [A, C] and sheetNames [a, c], so the
		// sheet named b disappears rather than shifting names.
		for (int m = 0; m < models.length; m++)
		{
			if (models[m].getClass().getAnnotation(NotExportable.class) == null)
			{
				tableModels.add(models[m]);
				keptSheetNames.add(sheetNames[m]);
				keptMessages.add(additionalMessages[m]);
			}
		}
		// The presized arrays receive the kept entries in loop order, so entry i matches
		// tableModels.get(i).
		this.sheetNames = keptSheetNames.toArray(new String[keptSheetNames.size()]);
		this.additionalMessages = keptMessages.toArray(new String[keptMessages.size()]);

		// fields initialisation
		_jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
		_jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseImage.addActionListener(this);

		_jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
		_jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseExcel.addActionListener(this);

		_jb0k = GUIFactory.createButton("exporter");
		_jb0k.addActionListener(this);
		_jbCancel = GUIFactory.createButton("btn_annuler");
		_jbCancel.addActionListener(this);

		// création du jpOptions
		JPanel jpOptions = new JPanel();
		jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
		jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
		jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

		// création du jpInf (variantes options)
		JPanel jpInf = new JPanel();
		jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.LINE_AXIS));
		jpInf.add(Box.createHorizontalStrut(30));
		jpInf.add(jpOptions);

		// création du panel nord
		JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(GUIFactory.createLabel("choisissez_option",
				"choisissez_option_pour_exporter_tableau"), BorderLayout.WEST);

		// création du panel sud
		JPanel jpSouth = new JPanel(new BorderLayout());
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(_jb0k);
		jpBoutons.add(_jbCancel);
		jpSouth.add(jpBoutons, BorderLayout.EAST);

		// disposition des composants sur le content pane
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jpNord, BorderLayout.NORTH);
		getContentPane().add(jpInf, BorderLayout.CENTER);
		getContentPane().add(jpSouth, BorderLayout.SOUTH);

		// affichage
		pack();

		// sélections par défaut
		_jrbVersExcelFichier.setSelected(true);
		// Excel file is the only usable option here: _liste and _comp are left null, so every
		// clipboard and image option is disabled and the Excel path row is enabled directly.
		_jtfURLImage.setEnabled(false);
		_jbBrowseImage.setEnabled(false);
		_jrbVersCSVPressePapiers.setEnabled(false);
		_jrbVersExcelPressePapiers.setEnabled(false);
		_jrbVersImageFichier.setEnabled(false);
		_jrbVersImagePressePapiers.setEnabled(false);
		_jtfURLExcel.setEnabled(true);
		_jbBrowseExcel.setEnabled(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setAlwaysOnTop(alwaysOnTop);
		// Shows the window itself, unlike the single-sheet constructor that others delegate to.
		setVisible(true);

	}

	/**
	 * Constructor for Excel table export, in multisheet and multitable mode. Here the export will
	 * automatically be in Excel, to a single file but with as many sheets as the number
	 * of TableModel arrays. The first sheet will contain the information of the first
	 * TableModel array (with the user project information over it), the second sheet
	 * will contain the information of the second TableModel array, etc. TableModel arrays
	 * are here by bundle i.e. they will appear on the same row, each one following the
	 * previous one. If a bundle would go beyond 250 columns, it is written on the next
	 * block of rows instead. Let's see a graphical representation to
	 * understand what is described above (hopefully it will not appear as too heavily crippled
	 * in the editor):
	 *
	 * 		---------------------------------------------------------------------------------
	 *   	|                   																|
	 *   1	|                   First sheet                    First sheet here                |
	 *   2	|                     1st bundle                   2nd bundle						|
	 *   3	|                                                                                 |
	 *   4	|																					|
	 *   5	|                       						              						|
	 *		|							 x	   x	x	   x                                        |
	 *      |							 x	   x	x	   x                                        |
	 *      |							 x	   x	x	   x      x                                 |
	 *      |							 x	   x	       	   x                                 |
	 *      |                                                      x                         |
	 *      |                                                      x                         |
	 * 		---------------------------------------------------------------------------------
	 *   	|                   																|
	 *   1	|                   Second sheet                   Second sheet here               |
	 *   2	|                     1st bundle                   2nd bundle						|
	 *   3	|                                                                                 |
	 *   4	|																					|
	 *   5	|                       						              						|
	 *		|							 x	   x	x	   x                                        |
	 *      |							 x	   x	x	   x                                        |
	 *      |							 x	   x	       	   x                                 |
	 *      |                                                                                 |
	 *      |                                                                                 |
	 * 		---------------------------------------------------------------------------------
	 *      ...
	 *
	 * @param nom the suggested file name
	 * @param sheetNames the names of each of the sheets
	 * @param additionalMessages the messages over each sheet
	 * @param modelArrays the DirectTableModel arrays to export
	 */
	public TableExportWizard(String nom,
							 boolean alwaysOnTop,
							 String[] sheetNames,
							 String[] additionalMessages,
							 DirectTableModel[][] modelArrays
							)
	{
		super(Resource.getLabel("assistant_exports"));

		// is excel multi-sheet mode ?
		if (sheetNames.length != additionalMessages.length)
		{
			throw new IllegalArgumentException("You must specify as many sheet names as additional messages.");
		}
		// Each sheet needs its own array of models, so the outer array must have the same length
		// as the names and messages.
		if (sheetNames.length != modelArrays.length)
		{
			throw new IllegalArgumentException("You must specify as many sheet names as table model arrays.");
		}

		multisheetMode = true;
		multisheetAndMultitableMode = true;

		// this is never used in multisheet mode
		_comp = null;

		// these are never used in multisheet mode
		sheetName = null;
		additionalMessage = null;

		// assignment
		this.sheetNames = sheetNames;
		this.additionalMessages = additionalMessages;

		// nom par défaut : project
		String projectDirectory;
		try
		{
			projectDirectory = MainFrame.getMainFrame().getProject().getFile().getAbsolutePath();
			projectDirectory = projectDirectory.substring(0, projectDirectory.lastIndexOf(File.separator));
		}
		catch (Exception e)
		{
			projectDirectory = System.getProperty("user.home");
		}

		// initialisation des boutons radio
		_jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
		_jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
		_jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
		_jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
		_jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");

		_jrbVersImagePressePapiers.addItemListener(this);
		_jrbVersExcelPressePapiers.addItemListener(this);
		_jrbVersCSVPressePapiers.addItemListener(this);
		_jrbVersImageFichier.addItemListener(this);
		_jrbVersExcelFichier.addItemListener(this);

		ButtonGroup btnGrp = new ButtonGroup();

		// regroupement des boutons radio
		btnGrp.add(_jrbVersImagePressePapiers);
		btnGrp.add(_jrbVersCSVPressePapiers);
		btnGrp.add(_jrbVersExcelPressePapiers);
		btnGrp.add(_jrbVersImageFichier);
		btnGrp.add(_jrbVersExcelFichier);

		// set the array of table models
		tableModels = null;
		tableModelArrays = new SmartList<>();
		// Example: [[A, B], [C]] where B and C are NotExportable gives [[A], []]; the second sheet
		// is still created, holding only the date and project rows.
		for (DirectTableModel[] modelArray : modelArrays)
		{
			List2<DirectTableModel> tempList = new SmartList<>();
			for (DirectTableModel model : modelArray)
			{
				if (!model.getClass().isAnnotationPresent(NotExportable.class))
				{
					tempList.add(model);
				}
			}
			tableModelArrays.add(tempList.toArray(new DirectTableModel[tempList.size()]));
		}

		// fields initialisation
		_jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
		_jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseImage.addActionListener(this);

		_jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
		_jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseExcel.addActionListener(this);

		_jb0k = GUIFactory.createButton("exporter");
		// The export button is drawn in bold in this constructor only.
		_jb0k.setFont(_jb0k.getFont().deriveFont(Font.BOLD));
		_jb0k.addActionListener(this);
		_jbCancel = GUIFactory.createButton("btn_annuler");
		_jbCancel.addActionListener(this);

		// création du jpOptions
		JPanel jpOptions = new JPanel();
		jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
		jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
		jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

		// création du jpInf (variantes options)
		JPanel jpInf = new JPanel();
		jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.LINE_AXIS));
		jpInf.add(Box.createHorizontalStrut(30));
		jpInf.add(jpOptions);

		// création du panel nord
		JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(GUIFactory.createLabel("choisissez_option",
				"choisissez_option_pour_exporter_tableau"), BorderLayout.WEST);

		// création du panel sud
		JPanel jpSouth = new JPanel(new BorderLayout());
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(_jb0k);
		jpBoutons.add(_jbCancel);
		jpSouth.add(jpBoutons, BorderLayout.EAST);

		// disposition des composants sur le content pane
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jpNord, BorderLayout.NORTH);
		getContentPane().add(jpInf, BorderLayout.CENTER);
		getContentPane().add(jpSouth, BorderLayout.SOUTH);

		// affichage
		pack();

		// sélections par défaut
		_jrbVersExcelFichier.setSelected(true);
		_jtfURLImage.setEnabled(false);
		_jbBrowseImage.setEnabled(false);
		_jrbVersCSVPressePapiers.setEnabled(false);
		_jrbVersExcelPressePapiers.setEnabled(false);
		_jrbVersImageFichier.setEnabled(false);
		_jrbVersImagePressePapiers.setEnabled(false);
		_jtfURLExcel.setEnabled(true);
		_jbBrowseExcel.setEnabled(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setAlwaysOnTop(alwaysOnTop);
		setVisible(true);

	}

	/**
	 * Constructor spécifique au TasPlaq
	 */
	public TableExportWizard(String nom,
							 boolean alwaysOnTop,
							 String xHeader,
							 String yHeader,
							 TasplaqDataSource dataSource,
							 JComponent... comps)
	{
		// Single-sheet mode in which the clipboard text comes from dataSource rather than from the
		// tables, while the Excel file export still writes the XTable models found in comps.
		super(Resource.getLabel("assistant_exports"));

		// is excel multi-sheet mode ?
		multisheetMode = false;
		multisheetAndMultitableMode = false;

		_comp = comps;
		sheetName = null;
		additionalMessage = null;

		// these are never used in single sheet mode
		sheetNames = null;
		additionalMessages = null;

		// nom par défaut : project
		String projectDirectory;
		try
		{
			projectDirectory = MainFrame.getMainFrame().getProject().getFile().getAbsolutePath();
			projectDirectory = projectDirectory.substring(0, projectDirectory.lastIndexOf(File.separator));
		}
		catch (Exception e)
		{
			projectDirectory = System.getProperty("user.home");
		}

		// initialisation des boutons radio
		_jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
		_jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
		_jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
		_jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
		_jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");

		_jrbVersImagePressePapiers.addItemListener(this);
		_jrbVersExcelPressePapiers.addItemListener(this);
		_jrbVersCSVPressePapiers.addItemListener(this);
		_jrbVersImageFichier.addItemListener(this);
		_jrbVersExcelFichier.addItemListener(this);

		ButtonGroup btnGrp = new ButtonGroup();

		// regroupement des boutons radio
		btnGrp.add(_jrbVersImagePressePapiers);
		btnGrp.add(_jrbVersCSVPressePapiers);
		btnGrp.add(_jrbVersExcelPressePapiers);
		btnGrp.add(_jrbVersImageFichier);
		btnGrp.add(_jrbVersExcelFichier);

		// transformation des tableaux en liste
		if (_liste == null) _liste = new SmartList(dataSource.getRowCount());
		Object[] headers = new Object[2];
		headers[0] = xHeader;
		headers[1] = yHeader;
		_liste.add(headers);

		// Each row is the pair dataSource.get(0, j) and dataSource.get(1, j). Example: 3 data
		// points give 4 rows in _liste: the xHeader/yHeader pair, then points 0, 1 and 2.
		for (int j = 0; j < dataSource.getRowCount(); j++)
		{
			Object[] row = new Object[2];

			row[0] = dataSource.get(0, j);
			row[1] = dataSource.get(1, j);

			_liste.add(row);
		}

		// Unlike the text exports, the Excel file export uses these XTable models, not the x/y
		// pairs read from dataSource above.
		tableModels = new SmartList<>();
		tableModelArrays = null;
		for (JComponent component : _comp)
		{
			if (component instanceof XTable)
			{
				DirectTableModel model = ((XTable) component).getDirectTableModel();
				if (model.getClass().getAnnotation(NotExportable.class) == null)
				{
					tableModels.add(model);
				}
			}
		}

		_jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
		_jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseImage.addActionListener(this);

		_jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
		_jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseExcel.addActionListener(this);

		_jb0k = GUIFactory.createButton("exporter");
		_jb0k.addActionListener(this);
		_jbCancel = GUIFactory.createButton("btn_annuler");
		_jbCancel.addActionListener(this);

		// création du jpOptions
		JPanel jpOptions = new JPanel();
		jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
		jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
		jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

		// création du jpInf (variantes options)
		JPanel jpInf = new JPanel();
		jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.LINE_AXIS));
		jpInf.add(Box.createHorizontalStrut(30));
		jpInf.add(jpOptions);

		// création du panel nord
		JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(GUIFactory.createLabel("choisissez_option",
				"choisissez_option_pour_exporter_tableau"), BorderLayout.WEST);

		// création du panel sud
		JPanel jpSouth = new JPanel(new BorderLayout());
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(_jb0k);
		jpBoutons.add(_jbCancel);
		jpSouth.add(jpBoutons, BorderLayout.EAST);

		// disposition des composants sur le content pane
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jpNord, BorderLayout.NORTH);
		getContentPane().add(jpInf, BorderLayout.CENTER);
		getContentPane().add(jpSouth, BorderLayout.SOUTH);

		// affichage
		pack();

		// Both image options are disabled and no option has been selected yet; Excel file, never
		// disabled in this constructor, is selected below, and its selection event enables the
		// Excel path row.
		_jrbVersImagePressePapiers.setEnabled(false);
		_jrbVersImageFichier.setEnabled(false);
		_jtfURLImage.setEnabled(false);
		_jbBrowseImage.setEnabled(false);
		_jtfURLExcel.setEnabled(false);
		_jbBrowseExcel.setEnabled(false);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		if (_jrbVersExcelFichier.isEnabled()) _jrbVersExcelFichier.setSelected(true);
		setAlwaysOnTop(alwaysOnTop);
		setVisible(true);

	}

	/**
	 * constructor specific to the Centralizer display of resulting entities
	 *
	 * @param nom the suggested file name
	 * @param sheetName the name of the sheet
	 * @param additionalMessage the message over the sheet
	 * @param entities the entities to export
	 */
	public TableExportWizard(String nom,
							 boolean alwaysOnTop,
							 String sheetName,
							 String additionalMessage,
							 Sequence<Entity> entities)
	{

		// Builds Excel models from entities instead of components: the output is one sheet on
		// which exportExcel places one EntityTableModel per role, wizard and geometry group, side
		// by side.
		super(Resource.getLabel("assistant_exports"));

		// is excel multi-sheet mode ?
		multisheetMode = false;
		multisheetAndMultitableMode = false;

		// no component to export in this mode
		_comp = null;
		this.sheetName = sheetName;
		sheetNames = null;
		this.additionalMessage = additionalMessage;
		additionalMessages = null;

		// nom par défaut : project
		String projectDirectory;
		try
		{
			projectDirectory = MainFrame.getMainFrame().getProject().getFile().getAbsolutePath();
			projectDirectory = projectDirectory.substring(0, projectDirectory.lastIndexOf(File.separator));
		}
		catch (Exception e)
		{
			projectDirectory = System.getProperty("user.home");
		}

		// initialisation des boutons radio
		_jrbVersImagePressePapiers = GUIFactory.createRadioButton("vers_image_presse_papiers");
		_jrbVersCSVPressePapiers = GUIFactory.createRadioButton("vers_csv_presse_papiers");
		_jrbVersExcelPressePapiers = GUIFactory.createRadioButton("vers_excel_presse_papiers");
		_jrbVersImageFichier = GUIFactory.createRadioButton("vers_fichier_image");
		_jrbVersExcelFichier = GUIFactory.createRadioButton("vers_fichier_excel");

		_jrbVersImagePressePapiers.addItemListener(this);
		_jrbVersExcelPressePapiers.addItemListener(this);
		_jrbVersCSVPressePapiers.addItemListener(this);
		_jrbVersImageFichier.addItemListener(this);
		_jrbVersExcelFichier.addItemListener(this);

		ButtonGroup btnGrp = new ButtonGroup();

		// regroupement des boutons radio
		btnGrp.add(_jrbVersImagePressePapiers);
		btnGrp.add(_jrbVersCSVPressePapiers);
		btnGrp.add(_jrbVersExcelPressePapiers);
		btnGrp.add(_jrbVersImageFichier);
		btnGrp.add(_jrbVersExcelFichier);

		// build the table model array
		tableModels = new SmartList<>();
		// EntityFilter groups the entities first by a pair of Role class and GroupGeometryWizard
		// class, then by Geometry class inside each pair.
		Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> mappedEntities =
				new EntityFilter(entities).getMappedEntities();

		List2<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> pairs = new SmartList<>(mappedEntities.keySet());

		// complete pairs first, sorted by class names
		pairs.sort((pair1, pair2) ->
				{
					if (pair1 == null || pair1.getKey() == null || pair1.getValue() == null)
					{
						if (pair2 == null || pair2.getKey() == null || pair2.getValue() == null)
						{
							return 0;
						}
						return 1;
					}
					else if (pair2 == null || pair2.getKey() == null || pair2.getValue() == null)
					{
						return -1;
					}

					// Complete pairs compare by "RoleSimpleName/WizardSimpleName" as plain
					// strings. Example: simple names A with X give "A/X", which sorts before
					// "B/W", and a pair with a null part sorts after both.
					String pair1String = pair1.getKey().getSimpleName() + "/" + pair1.getValue().getSimpleName();
					String pair2String = pair2.getKey().getSimpleName() + "/" + pair2.getValue().getSimpleName();

					return pair1String.compareTo(pair2String);
				}
			  );

		for (Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> pair : pairs)
		{
			Map<Class<? extends Geometry>, List2<AloneEntity>> map = mappedEntities.get(pair);

			List2<Class<? extends Geometry>> classes = new SmartList<>(map.keySet());

			// Within one pair the geometry classes are ordered by simple name, so the column
			// blocks of that pair follow alphabetical order of those names.
			classes.sort((class1, class2) ->
					{
						String class1String = class1.getSimpleName();
						String class2String = class2.getSimpleName();
						return class1String.compareTo(class2String);
					}
				  );

			// Each entity list becomes one EntityTableModel appended in sorted order; the
			// NotExportable annotation is not checked for these models.
			classes.stream()
					.map(map::get)
					.map(EntityTableModel::new)
					.forEach(tableModels::add);
		}


		// empty arrays
		tableModelArrays = null;


		// fields initialisation
		_jtfURLImage = new JTextField(projectDirectory + File.separator + nom + ".png", 30);
		_jbBrowseImage = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseImage.addActionListener(this);

		_jtfURLExcel = new JTextField(projectDirectory + File.separator + nom + ".xls", 30);
		_jbBrowseExcel = GUIFactory.createButton("btn_suspension", null, "choisir_fichier",
					new Dimension(20, 15));
		_jbBrowseExcel.addActionListener(this);

		_jb0k = GUIFactory.createButton("exporter");
		_jb0k.addActionListener(this);
		_jbCancel = GUIFactory.createButton("btn_annuler");
		_jbCancel.addActionListener(this);

		// création du jpOptions
		JPanel jpOptions = new JPanel();
		jpOptions.setLayout(new BoxLayout(jpOptions, BoxLayout.Y_AXIS));
		jpOptions.add(createPanelFor(_jrbVersImagePressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersExcelPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersCSVPressePapiers, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(_jrbVersImageFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLImage, _jbBrowseImage));
		jpOptions.add(createPanelFor(_jrbVersExcelFichier, Box.createHorizontalGlue()));
		jpOptions.add(createPanelFor(Box.createHorizontalStrut(15), _jtfURLExcel, _jbBrowseExcel));

		// création du jpInf (variantes options)
		JPanel jpInf = new JPanel();
		jpInf.setLayout(new BoxLayout(jpInf, BoxLayout.LINE_AXIS));
		jpInf.add(Box.createHorizontalStrut(30));
		jpInf.add(jpOptions);

		// création du panel nord
		JPanel jpNord = new JPanel(new BorderLayout());
		jpNord.add(GUIFactory.createLabel("choisissez_option",
				"choisissez_option_pour_exporter_tableau"), BorderLayout.WEST);

		// création du panel sud
		JPanel jpSouth = new JPanel(new BorderLayout());
		JPanel jpBoutons = new JPanel();
		jpBoutons.add(_jb0k);
		jpBoutons.add(_jbCancel);
		jpSouth.add(jpBoutons, BorderLayout.EAST);

		// disposition des composants sur le content pane
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(jpNord, BorderLayout.NORTH);
		getContentPane().add(jpInf, BorderLayout.CENTER);
		getContentPane().add(jpSouth, BorderLayout.SOUTH);

		// affichage
		pack();

		// sélections par défaut
		_jrbVersExcelFichier.setSelected(true);
		// Same Excel-only setup as the multisheet constructors, but both mode flags are false, so
		// the single-sheet exportExcel writes every entity model on one sheet.
		_jtfURLImage.setEnabled(false);
		_jbBrowseImage.setEnabled(false);
		_jrbVersCSVPressePapiers.setEnabled(false);
		_jrbVersExcelPressePapiers.setEnabled(false);
		_jrbVersImageFichier.setEnabled(false);
		_jrbVersImagePressePapiers.setEnabled(false);
		_jtfURLExcel.setEnabled(true);
		_jbBrowseExcel.setEnabled(true);
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		setAlwaysOnTop(alwaysOnTop);
		setVisible(true);

	}

	/**
	 * création d'un panneau avec des composant
	 *
	 * @param comp les composants à aligner horizontalement
	 * @return JPanel
	 */
	private JPanel createPanelFor(Component... comp)
	{
		// Components are added left to right in argument order; horizontal glue placed after a
		// radio button takes the spare width and keeps the button at the left edge.
		JPanel jpTemp = new JPanel();
		jpTemp.setLayout(new BoxLayout(jpTemp, BoxLayout.LINE_AXIS));
		for (int i = 0; i < comp.length; i++)
		{
			jpTemp.add(comp[i]);
		}
		return jpTemp;
	}

	/**
	 * quel bouton sous quelle action ?
	 * capte les boutons : choisir chemin, <EXPORTER> et <ANNULER>
	 *
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Browse buttons replace the path text with the result of getCheminSauvegarde, which
		// returns the current text when the chooser is cancelled.
		if (e.getSource() == _jbBrowseImage)
		{
			_jtfURLImage.setText(getCheminSauvegarde(true));
		}
		else if (e.getSource() == _jb0k)
		{
			// The window is disposed and a progress message is posted on the main frame before any
			// export work starts.
			dispose();
			MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("exportation_en_cours") + "...", Integer.MIN_VALUE);

			// lancement d'une action
			SwingUtilities.invokeLater(new Runnable()
			{
				// invokeLater queues this run behind the events already pending, so the disposal
				// and the progress message can be painted before the export, which may take a
				// while, runs on the event thread.
				@Override
				public void run()
				{
					try
					{
						// Options are tested in a fixed order and the first selected one runs; the
						// button group allows at most one selection, and none runs when nothing is
						// selected.
						if (_jrbVersImagePressePapiers.isSelected()) exportImage(true);
						else if (_jrbVersExcelPressePapiers.isSelected()) exportExcel2();
						else if (_jrbVersCSVPressePapiers.isSelected()) exportCSV();
						else if (_jrbVersImageFichier.isSelected()) exportImage(false);
						else if (_jrbVersExcelFichier.isSelected())
						{
							// Excel file dispatch: neither flag set runs exportExcel, only
							// multisheetMode runs exportExcelMultisheetMode, both set run
							// exportExcelMultisheetAndMultitableMode.
							if (multisheetMode)
							{
								if (multisheetAndMultitableMode)
								{
									exportExcelMultisheetAndMultitableMode();
								}
								else
								{
									exportExcelMultisheetMode();
								}
							}
							else
							{
								exportExcel();
							}
						}
					}
					catch (Throwable t)
					{
						// Any failure, runtime errors included, is logged with this wizard as
						// context, so the line below always clears the progress message.
						Common.getLogger().error(t, TableExportWizard.this);
					}
					MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
				}
			});
		}
		else if (e.getSource() == _jbCancel)
		{
			dispose();
		}
		else if (e.getSource() == _jbBrowseExcel)
		{
			_jtfURLExcel.setText(getCheminSauvegarde(false));
		}
	}

	/**
	 * on change d'option ?
	 *
	 * @param e
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// par défaut toujours faux
		boolean enableCheminImage = false;
		// The state change is not inspected, so deselection events run the same code; each event
		// sets both path rows from its own source button, enabling at most one row and disabling
		// the other.
		boolean enableCheminExcel = false;
		// choix export presse papiers
		if (e.getSource() == _jrbVersImagePressePapiers) _jb0k.setEnabled(true);
		else if (e.getSource() == _jrbVersCSVPressePapiers) _jb0k.setEnabled(true);
		else if (e.getSource() == _jrbVersExcelPressePapiers) _jb0k.setEnabled(true);
		// choisir chemin
		else if (e.getSource() == _jrbVersImageFichier)
		{
			enableCheminImage = true;
			// Export stays allowed only when the path holds something besides whitespace; e.g. a
			// path of three spaces disables the export button.
			_jb0k.setEnabled(_jtfURLImage.getText() != null && !_jtfURLImage.getText().trim().isEmpty());
		}
		else if (e.getSource() == _jrbVersExcelFichier)
		{
			enableCheminExcel = true;
			_jb0k.setEnabled(_jtfURLExcel.getText() != null && !_jtfURLExcel.getText().trim().isEmpty());
		}
		// Reached for every source: a clipboard option leaves both flags false, so both path rows
		// end up disabled.
		_jtfURLImage.setEnabled(enableCheminImage);
		_jbBrowseImage.setEnabled(enableCheminImage);
		_jtfURLExcel.setEnabled(enableCheminExcel);
		_jbBrowseExcel.setEnabled(enableCheminExcel);
	}

	/**
	 * On affiche la boîte de dialogue pour changer le chemin
	 *
	 * @return le chemin choisit
	 */
	private String getCheminSauvegarde(boolean isImage)
	{
		// Loops until the user accepts a destination or cancels: answering No to the overwrite
		// question reopens the chooser. Cancelling returns the field's current text, so the path
		// is left unchanged.
		String rep = "";
		boolean ok = false;
		while (!ok)
		{
			// The chooser opens at the current path of the matching field and offers only the
			// filter for that file type.
			File selectedFile =
					new FileChooser(this,
									Resource.getLabel("choisir_une_destination"),
									FileChooser.FileChooserType.SAVE_DIALOG,
									new File(isImage ? _jtfURLImage.getText() : _jtfURLExcel.getText()),
									new FoxtaFileFilter[] { isImage ? IMAGE_FILE_FILTER : EXCEL_FILE_FILTER },
									isImage ? IMAGE_FILE_FILTER : EXCEL_FILE_FILTER)
					.getSelectedFile();
			if (selectedFile != null)
			{
				rep = selectedFile.getAbsolutePath();
				// The extension is added when missing, ignoring case: /out/res becomes
				// /out/res.xls, while /out/RES.XLS is kept as it is.
				if (!rep.toLowerCase().endsWith(isImage ? ".png" : ".xls")) rep += isImage ? ".png" : ".xls";
				// Existence is tested on the completed path, so choosing /out/res asks about
				// overwriting when /out/res.xls already exists.
				if (new File(rep).exists())
				{
					int ecraser =
							JOptionPane.showConfirmDialog(this, Resource.getLabel(
									"fichier_existe_deja_voulez_vous_ecraser"),
									Resource.getLabel("menu_enregistrer_sous"), JOptionPane.YES_NO_OPTION);
					ok = ecraser == JOptionPane.YES_OPTION ? true : false;
				}
				else
				{
					ok = true;
				}
			}
			else
			{
				ok = true;
				rep = isImage ? _jtfURLImage.getText() : _jtfURLExcel.getText();
			}
		}
		return rep;
	}

	/**
	 * exporter dans une chaîne
	 * ; comme d-limiteur
	 */
	private void exportCSV()
	{
		// Every value, the last one included, is followed by "; " and every row, the last one
		// included, by a newline. Example: row [1, pure red] becomes "1; R=255,G=0,B=0; " then a
		// newline; EMPTY_LINE becomes " ; ".
		String chaineExport = "";
		for (int i = 0; i < _liste.size(); i++)
		{
			Object[] ligne = _liste.get(i);
			for (int j = 0; j < ligne.length; j++)
			{
				chaineExport += valueOf(ligne[j]) + "; ";
			}
			chaineExport += "\n";
		}
		// copie dans le presse-papiers
		StringSelection ss = new StringSelection(chaineExport);
		// A null owner means this wizard receives no notification when another program later
		// replaces the clipboard contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
		JOptionPane.showMessageDialog(TableExportWizard.this, Resource.getLabel("donnees_exportees_presse_papiers"));
	}

	/**
	 * exporter dans une chaîne
	 */
	private void exportExcel2()
	{
		// Builds tab-separated text, which spreadsheets split into cells when pasted: tabs only
		// between values and newlines only between rows. Example: rows [a, b] and [c, d] give
		// "a\tb\nc\td" with no trailing separator.
		String chaineExport = "";
		for (int i = 0; i < _liste.size(); i++)
		{
			Object[] ligne = _liste.get(i);
			for (int j = 0; j < ligne.length; j++)
			{
				chaineExport += valueOf(ligne[j]);
				if (j < ligne.length - 1) chaineExport += "\t";
			}
			if (i < _liste.size() - 1) chaineExport += "\n";
		}
		// copie dans le presse-papiers
		StringSelection ss = new StringSelection(chaineExport);
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss, null);
		JOptionPane.showMessageDialog(this, Resource.getLabel("donnees_exportees_presse_papiers"));
	}

	/**
	 * texte d'une valeur, les couleurs étant écrites en composantes R, G, B
	 *
	 * @param o
	 * @return
	 */
	private static String valueOf(Object o)
	{
		// Colours become R, G and B components with alpha dropped, e.g. Color(0, 128, 255) gives
		// "R=0,G=128,B=255"; any other value uses String.valueOf, so null becomes the text "null".
		if (o instanceof Color) return "R=" + ((Color) o).getRed() + ",G=" +
					((Color) o).getGreen() + ",B=" + ((Color) o).getBlue();
		return String.valueOf(o);
	}

	/**
	 * exporter dans une image
	 * si presse-papiers -> image dans le presse-papier
	 * sinon crée une image
	 *
	 * @param toClipBoard
	 */
	private void exportImage(boolean toClipBoard)
	{
		// Collects the absolute path of every PNG written, one per line, for the final success
		// message; stays empty in clipboard mode.
		String fileNames = "";
		// on adapte la taille de l'image...
		for (int i = 0; i < _comp.length; i++)
		{
			// A table sits in a viewport whose parent is the scroll pane, so a component two
			// levels below a JScrollPane is replaced by that pane, which lets its column header be
			// captured too.
			JComponent compToExport = _comp[i];
			// composant dans un scroll pane : on exporte le scroll pane
            if (compToExport.getParent() != null && compToExport.getParent().getParent() instanceof JScrollPane)
                compToExport = (JComponent)compToExport.getParent().getParent();

			BufferedImage bi;

			if (compToExport instanceof JScrollPane)
			{
				JScrollPane sp = (JScrollPane) compToExport;
				JComponent vp = (JComponent) sp.getViewport().getView();
				int topMargin = 0;
				if (sp.getColumnHeader() != null)
				{
					topMargin = sp.getColumnHeader().getHeight();
				}
				// Width is the narrower of pane and view plus one pixel, height the taller plus
				// the header. Example: pane 400 x 300, view 380 x 800, header 20 high give a 381 x
				// 820 image, capturing rows hidden by scrolling.
				Dimension dim = new Dimension(Math.min(sp.getWidth(), vp.getWidth()) + 1,
						Math.max(sp.getHeight(), vp.getHeight()) + topMargin);
				// Without a vertical scrollbar the header height and one more pixel are removed.
				// Example: pane 300 high, view 200, header 20: 300 + 20 − 21 = 299.
				if (!sp.getVerticalScrollBar().isVisible())
				{
					dim.height -= topMargin + 1;
				}
				bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = bi.createGraphics();
				g2d.setBackground(Color.WHITE);
				if (sp.getColumnHeader() != null)
				{
					// Header and view are both drawn one pixel to the right, matching the +1 added
					// to the width, while the black frame drawn last occupies column 0.
					g2d.translate(1, 0);
					sp.getColumnHeader().paint(g2d);
					g2d.translate(-1, 0);
				}
				// The view is drawn below the header by topMargin pixels; each translate is undone
				// right after, so the frame is drawn from the image's own origin.
				g2d.translate(1, topMargin);
				vp.paint(g2d);
				g2d.translate(-1, -topMargin);
				g2d.setColor(Color.BLACK);
				g2d.drawRect(0, 0, dim.width - 1, dim.height - 1);
				g2d.dispose();
			}
			else
			{
				// Other components are captured at their current on-screen size; a 0 x 0 component
				// makes the BufferedImage constructor throw, which ends up in the logger through
				// the catch in actionPerformed.
				Dimension dim = compToExport.getSize();
				bi = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_ARGB);
				Graphics2D g2d = bi.createGraphics();
				g2d.setBackground(Color.WHITE);
				if (compToExport instanceof AbstractIsovaluePanel) ((AbstractIsovaluePanel) compToExport).killMouse();
				compToExport.paint(g2d);
				g2d.setColor(Color.BLACK);
				g2d.drawRect(0, 0, dim.width - 1, dim.height - 1);
				g2d.dispose();
			}

			// Each component's image replaces the clipboard contents in turn, so with several
			// components only the last image remains on the clipboard.
			if (toClipBoard)
			{
				try
				{
					ClipboardImage selection = new ClipboardImage(bi);
					Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
					clipboard.setContents(selection, null);
				}
				catch (Exception e)
				{
					Common.getLogger().error(e, TableExportWizard.this);
				}
			}
			else
			{
				try
				{
					// The last four characters of the path are replaced by a 1-based index and
					// .png. Example: for /out/tab.png the first component goes to /out/tab1.png
					// and the second to /out/tab2.png.
					File file = new File(_jtfURLImage.getText()
							.substring(0, _jtfURLImage.getText().length() - 4) + (i + 1) + ".png");
					ImageIO.write(bi, "png", file);
					// Only files written without error reach the list; a failed write shows its
					// own error dialog naming the base path, and the loop continues with the next
					// component.
					fileNames += file.getAbsolutePath() + "\n";
				}
				catch (FileNotFoundException e)
				{
					JOptionPane.showMessageDialog(TableExportWizard.this, Resource
							.getLabel("erreur_fichier_bloque")
							+ "\n" + _jtfURLImage.getText(), Resource.getLabel("erreur"),
							JOptionPane.ERROR_MESSAGE);
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog(TableExportWizard.this, Resource
							.getLabel("erreur_fichier_inconnue")
							+ "\n" + _jtfURLImage.getText(), Resource.getLabel("erreur"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		// When no file was written, fileNames is empty and substring(0, -1) throws, which turns
		// into the error dialog instead of the success message.
		if (!toClipBoard)
		{
			try
			{
				JOptionPane.showMessageDialog(TableExportWizard.this, Resource
						.getLabel("donnees_exportees_avec_succes")
						+ "\n" + fileNames.substring(0, fileNames.length() - 1));
			}
			catch (IndexOutOfBoundsException e)
			{
				JOptionPane.showMessageDialog(TableExportWizard.this,
						Resource.getLabel("erreur_exportation"), Resource.getLabel("erreur"),
						JOptionPane.ERROR_MESSAGE);
			}
		}
		else
		{
			JOptionPane.showMessageDialog(TableExportWizard.this, Resource
					.getLabel("donnees_exportees_presse_papiers"));
		}
	}

	/**
	 * Excel export
	 */
	private void exportExcel()
	{
		// Layout of the single sheet: project block in rows 0 to 6, header row 8, values from row
		// 9 on, each model taking its own columns followed by one narrow separator column.
		try
		{
			// Example: out/res becomes out/res.xls, and the field is updated so the messages below
			// show that name; an existing file is replaced by the new workbook.
			if (!_jtfURLExcel.getText().toLowerCase().endsWith(".xls"))
				_jtfURLExcel.setText(_jtfURLExcel.getText() + ".xls");
			WritableWorkbook workbook = Workbook.createWorkbook(new File(_jtfURLExcel.getText()));

			WritableSheet sheet;
			if (sheetName == null)
			{
				sheet = workbook.createSheet(Resource.getLabel("excel_feuille_1"), 0);
			}
			else
			{
				sheet = workbook.createSheet(sheetName, 0);
			}

			// Distinct numeric formats built so far; reusing an equal one makes all cells with the
			// same pattern share one WritableCellFormat instance.
			List2<WritableCellFormat> valueCellFormats = new SmartList<>();

			// First column of the current model, advanced by its column count plus one. Example:
			// models of 3 and 2 columns fill columns 0–2 and 4–5, with 3 and 6 as separators, and
			// the index ends at 7.
			int columnIndex = 0;

			WritableCellFormat columnNameFormat =
					new WritableCellFormat(new WritableFont(WritableFont.TAHOMA, 10,
							WritableFont.BOLD));
			columnNameFormat.setAlignment(Alignment.CENTRE);
			columnNameFormat.setBackground(Colour.LIGHT_TURQUOISE);
			columnNameFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
			columnNameFormat.setWrap(true);

			WritableCellFormat defaultValueCellFormat =
					new WritableCellFormat(new WritableFont(WritableFont.TAHOMA, 10));
			defaultValueCellFormat.setBackground(Colour.LIGHT_GREEN);
			defaultValueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);

			// Set once any cell lies beyond the sheet's limits; such cells are skipped and the
			// export continues. Row 0 holds the export date, formatted medium in French when the
			// manager's language is FR, otherwise in English.
			boolean rowMaxExceeded = false;

			// cartouche Projet
			rowMaxExceeded |= secureAddCell(sheet, new Label(0, 0, Resource
					.getLabel("date_exportation")
					+ " : "
					+ SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
							SimpleDateFormat.MEDIUM,
							MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Locale.FRENCH
									: Locale.ENGLISH).format(new Date()), defaultValueCellFormat));

			// Rows 1 to 6 are written only while a project is open; without one the sheet holds
			// just the date row above the headers.
			Project project = MainFrame.getMainFrame().getProject();
			if (project != null)
			{
				rowMaxExceeded |= secureAddCell(sheet, new Label(0, 1, Resource
						.getLabel("chemin_projet")
						+ " : " + project.getFile().getAbsolutePath(), defaultValueCellFormat));
				rowMaxExceeded |= secureAddCell(sheet, new Label(0, 2, Resource
						.getLabel("titre_projet")
						+ " : " + project.getTitle(), defaultValueCellFormat));
				rowMaxExceeded |= secureAddCell(sheet, new Label(0, 3, Resource
						.getLabel("affaire_projet")
						+ " : " + project.getBusinessNumber(), defaultValueCellFormat));
				rowMaxExceeded |= secureAddCell(sheet, new Label(0, 4, Resource
						.getLabel("module_courant")
						+ " : " + project.getCurrentModule().getName(), defaultValueCellFormat));
				rowMaxExceeded |= secureAddCell(sheet, new Label(0, 5, Resource
						.getLabel("cas_courant")
						+ " : " + (project.getCurrentModule().getCurrentVariantIndex() + 1),
						defaultValueCellFormat));

				// Row 6 of column 0 carries additionalMessage, or a formatted blank when it is
				// null, so the cell keeps the block's colour and border.
				if (additionalMessage == null) rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 6, defaultValueCellFormat));
				else rowMaxExceeded |= secureAddCell(sheet, new Label(0, 6, additionalMessage, defaultValueCellFormat));

				// Blank(column, row) fills columns 1 to 49 of rows 0 to 6 with the value format,
				// giving the project block a 50-column coloured band next to the texts in column
				// 0.
				for (int i = 1; i < 50; i++)
				{
					for (int j = 0; j <= 6; j++)
					{
						rowMaxExceeded |= secureAddCell(sheet, new Blank(i, j, defaultValueCellFormat));
					}
				}
			}

			// pour chaque TableModel,
			for (DirectTableModel tableModel : tableModels)
			{
				// écriture de chaque colonne (entêtes et valeurs)
				for (int i = 0; i < tableModel.getColumnCount(); i++)
				{
					// entêtes de colonne
					Label columnNameLabel =
							new Label(columnIndex + i, 8, Tools.convertToPretty(tableModel
									.getColumnName(i)).replace(" ", "\n"), columnNameFormat);
					// The header cell shows the pretty column name with every space turned into a
					// line break; the matching tooltip becomes its cell comment, and a tooltips
					// array shorter than the columns just leaves later headers without one.
					WritableCellFeatures columnNameWritableCellFeatures = new WritableCellFeatures();
					try
					{
						columnNameWritableCellFeatures
								.setComment(Tools.convertToPretty(tableModel.getTooltips()[i]));
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						// pas d'info-bulle pour cette colonne
					}
					columnNameLabel.setCellFeatures(columnNameWritableCellFeatures);
					rowMaxExceeded |= secureAddCell(sheet, columnNameLabel);

					// valeurs de colonne
					for (int j = 0; j < tableModel.getRowCount(); j++)
					{
						// Null becomes an empty string; a non-empty string is tried as Integer,
						// then Double, then Double with commas as dots. Examples: "12" gives 12,
						// "3,5" gives 3.5, "abc" stays text. Values that are not strings keep
						// their type.
						Object value = tableModel.getValueAt(j, i);
						if (value == null) value = "";

						if (value instanceof String && !((String) value).isEmpty())
						{
							try
							{
								value = new Integer((String) value);
							}
							catch (NumberFormatException e)
							{
								try
								{
									value = new Double((String) value);
								}
								catch (NumberFormatException ex)
								{
									try
									{
										value = new Double(((String) value).replace(",", "."));
									}
									catch (NumberFormatException e1)
									{
										// not numeric
									}
								}
							}
						}

						WritableCell valueCell;
						// A Double takes the column's pattern when the model's formatter for that
						// column name wraps a DecimalFormat, e.g. 0.00 shows 3.5 as 3.50; other
						// doubles and every Integer use the default format, and any other value,
						// other number types included, is written as text.
						if (value instanceof Double)
						{
							Formatter formatter = tableModel.getFormatterFor(tableModel.getColumnName(i));
							if (formatter != null && formatter.getFormat() instanceof DecimalFormat)
							{
								DecimalFormat decimalFormat = (DecimalFormat) formatter.getFormat();

								// format de cellule
								WritableCellFormat valueCellFormat =
										new WritableCellFormat(new WritableFont(WritableFont.TAHOMA,
												10), new jxl.write.NumberFormat(decimalFormat
												.toPattern()));
								valueCellFormat.setBackground(Colour.LIGHT_GREEN);
								valueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN,
										Colour.GRAY_50);

								// a t'on déjà rencontré un tel format ?
								int found = -1;
								// Linear search over the formats kept so far; only unmatched
								// formats are added, so at most one stored entry can equal the new
								// one.
								for (int k = 0; k < valueCellFormats.size(); k++)
								{
									if (valueCellFormats.get(k).equals(valueCellFormat)) found = k;
								}
								if (found > -1)
								{
									valueCellFormat = valueCellFormats.get(found);
								}
								else
								{
									valueCellFormats.add(valueCellFormat);
								}

								// double avec format
								valueCell =
										new jxl.write.Number(columnIndex + i, j + 9, (Double) value,
												valueCellFormat);
							}
							else
							{
								// double simple
								valueCell =
										new jxl.write.Number(columnIndex + i, j + 9, (Double) value,
												defaultValueCellFormat);
							}
						}
						else if (value instanceof Integer)
						{
							// int
							valueCell =
									new jxl.write.Number(columnIndex + i, j + 9, (Integer) value,
											defaultValueCellFormat);
						}
						else
						{
							// string
							valueCell =
									new Label(columnIndex + i, j + 9, value.toString(),
											defaultValueCellFormat);
						}

						// saving in Excel
						rowMaxExceeded |= secureAddCell(sheet, valueCell);
					}

					// Value columns are set 15 characters wide; the separator column after each
					// model is set 5 wide.
					sheet.setColumnView(columnIndex + i, 15);
				}

				// écriture de colonne vide de séparation
				sheet.setColumnView(columnIndex + tableModel.getColumnCount(), 5);

				// incrément
				columnIndex += tableModel.getColumnCount() + 1;
			}

			// hauteur de la ligne des entêtes
			try
			{
				// Row 8 holds the headers whose names were split onto several lines, so it gets
				// extra height; a failure here only sets the overflow flag.
				sheet.setRowView(8, 1000);
			}
			catch (RowsExceededException e)
			{
				rowMaxExceeded = true;
			}

			// The workbook is saved by write() only after all cells are added, and close() must
			// follow to finish the file.
			workbook.write();
			workbook.close();


			// When cells were skipped, the overflow warning is shown first and the success message
			// still follows.
			if (rowMaxExceeded)
			{
				JOptionPane.showMessageDialog(this, Resource.getLabel("trop_lignes_excel"));
			}

			JOptionPane.showMessageDialog(this, Resource
					.getLabel("donnees_exportees_avec_succes")
					+ "\n" + _jtfURLExcel.getText());
			System.out.println("Le fichier " + _jtfURLExcel.getText() +
								" a été généré correctement.");
		}
		catch (WriteException e1)
		{
			// jxl write failures are only logged against the main frame, with no dialog for the
			// user.
			Common.getLogger().error(e1, MainFrame.getMainFrame());
		}
		catch (FileNotFoundException e)
		{
			// FileNotFoundException extends IOException, so this branch has to stay ahead of the
			// general IOException one to get its own message.
			JOptionPane.showMessageDialog(TableExportWizard.this, Resource
					.getLabel("erreur_fichier_bloque")
					+ "\n" + _jtfURLExcel.getText(), Resource.getLabel("erreur"),
					JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(TableExportWizard.this, Resource
					.getLabel("erreur_fichier_inconnue")
					+ "\n" + _jtfURLExcel.getText(), Resource.getLabel("erreur"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Excel export, in multisheet mode. Here the export will automatically be in Excel,
	 * to a single file but with as many sheets as the number of TableModel. The first
	 * sheet will contain the information of the first TableModel (with the user project
	 * information over it), the second sheet will contain the information of the second
	 * TableModel, etc.
	 */
	private void exportExcelMultisheetMode()
	{
		// Same cell layout as exportExcel, but each model gets its own sheet, starts at column 0
		// and gets its own message in row 6.
		try
		{
			if (!_jtfURLExcel.getText().toLowerCase().endsWith(".xls"))
				_jtfURLExcel.setText(_jtfURLExcel.getText() + ".xls");
			WritableWorkbook workbook = Workbook.createWorkbook(new File(_jtfURLExcel.getText()));

			// Shared by all sheets, so a number format first built on one sheet is reused for
			// equal patterns on later sheets.
			List2<WritableCellFormat> valueCellFormats = new SmartList<>();

			boolean rowMaxExceeded = false;

			// Models marked NotExportable were removed in the constructor together with their
			// sheet names and additional messages, so all three stay aligned by position.
			for (int rank = 0; rank < tableModels.size(); rank++)
			{
				DirectTableModel model = tableModels.get(rank);

				// Sheet rank is created at index rank, so the workbook's sheets follow the order
				// of tableModels.
				WritableSheet sheet = workbook.createSheet(sheetNames[rank], rank);

				// Header and default formats are rebuilt for every sheet in this mode instead of
				// being shared across sheets.
				WritableCellFormat columnNameFormat =
						new WritableCellFormat(new WritableFont(WritableFont.TAHOMA, 10,
								WritableFont.BOLD));
				columnNameFormat.setAlignment(Alignment.CENTRE);
				columnNameFormat.setBackground(Colour.LIGHT_TURQUOISE);
				columnNameFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
				columnNameFormat.setWrap(true);

				WritableCellFormat defaultValueCellFormat =
						new WritableCellFormat(new WritableFont(WritableFont.TAHOMA, 10));
				defaultValueCellFormat.setBackground(Colour.LIGHT_GREEN);
				defaultValueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);

				// cartouche Projet
				rowMaxExceeded |= secureAddCell(sheet, new Label(0, 0, Resource
						.getLabel("date_exportation")
						+ " : "
						+ SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
								SimpleDateFormat.MEDIUM,
								MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Locale.FRENCH
										: Locale.ENGLISH).format(new Date()), defaultValueCellFormat));

				Project project = MainFrame.getMainFrame().getProject();
				if (project != null)
				{
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 1, Resource
							.getLabel("chemin_projet")
							+ " : " + project.getFile().getAbsolutePath(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 2, Resource
							.getLabel("titre_projet")
							+ " : " + project.getTitle(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 3, Resource
							.getLabel("affaire_projet")
							+ " : " + project.getBusinessNumber(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 4, Resource
							.getLabel("module_courant")
							+ " : " + project.getCurrentModule().getName(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 5, Resource
							.getLabel("cas_courant")
							+ " : " + (project.getCurrentModule().getCurrentVariantIndex() + 1),
							defaultValueCellFormat));

					// Picks this sheet's own message by rank; a null entry gives a formatted
					// blank.
					if (additionalMessages[rank] == null) rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 6, defaultValueCellFormat));
					else rowMaxExceeded |= secureAddCell(sheet, new Label(0, 6, additionalMessages[rank], defaultValueCellFormat));

					for (int i = 1; i < 50; i++)
					{
						for (int j = 0; j <= 6; j++)
						{
							rowMaxExceeded |= secureAddCell(sheet, new Blank(i, j, defaultValueCellFormat));
						}
					}
				}

				// écriture de chaque colonne (entêtes et valeurs)
				for (int i = 0; i < model.getColumnCount(); i++)
				{
					// entêtes de colonne
					Label columnNameLabel =
							new Label(i, 8, Tools.convertToPretty(model.getColumnName(i))
									.replace(" ", "\n"), columnNameFormat);
					WritableCellFeatures columnNameWritableCellFeatures = new WritableCellFeatures();
					try
					{
						columnNameWritableCellFeatures.setComment(Tools.convertToPretty(model.getTooltips()[i]));
					}
					catch (ArrayIndexOutOfBoundsException e)
					{
						// pas d'info-bulle pour cette colonne
					}
					columnNameLabel.setCellFeatures(columnNameWritableCellFeatures);
					rowMaxExceeded |= secureAddCell(sheet, columnNameLabel);

					// valeurs de colonne
					for (int j = 0; j < model.getRowCount(); j++)
					{
						Object value = model.getValueAt(j, i);
						if (value == null) value = "";

						if (value instanceof String && !((String) value).isEmpty())
						{
							try
							{
								value = new Integer((String) value);
							}
							catch (NumberFormatException e)
							{
								try
								{
									value = new Double((String) value);
								}
								catch (NumberFormatException ex)
								{
									try
									{
										value = new Double(((String) value).replace(",", "."));
									}
									catch (NumberFormatException e1)
									{
										// not numeric
									}
								}
							}
						}

						WritableCell valueCell;
						if (value instanceof Double)
						{
							Formatter formatter = model.getFormatterFor(model.getColumnName(i));
							if (formatter != null && formatter.getFormat() instanceof DecimalFormat)
							{
								DecimalFormat decimalFormat = (DecimalFormat) formatter.getFormat();

								// format de cellule
								WritableCellFormat valueCellFormat =
										new WritableCellFormat(new WritableFont(WritableFont.TAHOMA,
												10), new jxl.write.NumberFormat(decimalFormat
												.toPattern()));
								valueCellFormat.setBackground(Colour.LIGHT_GREEN);
								valueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN,
										Colour.GRAY_50);

								// a t'on déjà rencontré un tel format ?
								int found = -1;
								for (int k = 0; k < valueCellFormats.size(); k++)
								{
									if (valueCellFormats.get(k).equals(valueCellFormat)) found = k;
								}
								if (found > -1)
								{
									valueCellFormat = valueCellFormats.get(found);
								}
								else
								{
									valueCellFormats.add(valueCellFormat);
								}

								// double avec format
								valueCell =
										new jxl.write.Number(i, j + 9, (Double) value,
												valueCellFormat);
							}
							else
							{
								// double simple
								valueCell =
										new jxl.write.Number(i, j + 9, (Double) value,
												defaultValueCellFormat);
							}
						}
						else if (value instanceof Integer)
						{
							 // int
							valueCell =
									new jxl.write.Number(i, j + 9, (Integer) value,
											defaultValueCellFormat);
						}
						else
						{
							// string
							valueCell =
									new Label(i, j + 9, value.toString(), defaultValueCellFormat);
						}

						// saving in Excel
						rowMaxExceeded |= secureAddCell(sheet, valueCell);
					}

					// Each sheet holds one model, so its columns start at column 0 and the single
					// separator column follows the model's last column.
					sheet.setColumnView(i, 15);
				}

				// écriture de colonne vide de séparation
				sheet.setColumnView(model.getColumnCount(), 5);

				// hauteur de la ligne des entêtes
				try
				{
					// Row heights belong to one sheet, so header row 8 is heightened again on
					// every sheet.
					sheet.setRowView(8, 1000);
				}
				catch (RowsExceededException e)
				{
					rowMaxExceeded = true;
				}
			}

			workbook.write();
			workbook.close();


			if (rowMaxExceeded)
			{
				JOptionPane.showMessageDialog(this, Resource.getLabel("trop_lignes_excel"));
			}

			JOptionPane.showMessageDialog(this, Resource
					.getLabel("donnees_exportees_avec_succes")
					+ "\n" + _jtfURLExcel.getText());
			System.out.println("Le fichier " + _jtfURLExcel.getText() +
								" a été généré correctement.");
		}
		catch (WriteException e1)
		{
			Common.getLogger().error(e1, MainFrame.getMainFrame());
		}
		catch (FileNotFoundException e)
		{
			JOptionPane.showMessageDialog(TableExportWizard.this, Resource
					.getLabel("erreur_fichier_bloque")
					+ "\n" + _jtfURLExcel.getText(), Resource.getLabel("erreur"),
					JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(TableExportWizard.this, Resource
					.getLabel("erreur_fichier_inconnue")
					+ "\n" + _jtfURLExcel.getText(), Resource.getLabel("erreur"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Excel export, in multisheet and multitable mode. Here the export will automatically be in Excel,
	 * to a single file but with as many sheets as the number of TableModel arrays. The first
	 * sheet will contain the information of the first TableModel array (with the user project
	 * information over it), the second sheet will contain the information of the second TableModel
	 * array, etc. TableModel arrays...
	 */
	private void exportExcelMultisheetAndMultitableMode()
	{
		// Places each sheet's models side by side in blocks; a model that would go past column 250
		// starts a new block below the tallest model of the current one.
		try
		{
			if (!_jtfURLExcel.getText().toLowerCase().endsWith(".xls"))
				_jtfURLExcel.setText(_jtfURLExcel.getText() + ".xls");
			WritableWorkbook workbook = Workbook.createWorkbook(new File(_jtfURLExcel.getText()));

			List2<WritableCellFormat> valueCellFormats = new SmartList<>();

			// Header and default formats are built once here and shared by every sheet of this
			// mode.
			WritableCellFormat columnNameFormat =
					new WritableCellFormat(new WritableFont(WritableFont.TAHOMA, 10,
							WritableFont.BOLD));
			columnNameFormat.setAlignment(Alignment.CENTRE);
			columnNameFormat.setBackground(Colour.LIGHT_TURQUOISE);
			columnNameFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);
			columnNameFormat.setWrap(true);

			WritableCellFormat defaultValueCellFormat =
					new WritableCellFormat(new WritableFont(WritableFont.TAHOMA, 10));
			defaultValueCellFormat.setBackground(Colour.LIGHT_GREEN);
			defaultValueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50);

			boolean rowMaxExceeded = false;

			// Sheet rank takes its name and message from the same position of the arrays given to
			// the constructor; an empty model array still yields a sheet.
			for (int rank = 0; rank < tableModelArrays.size(); rank++)
			{
				DirectTableModel[] models = tableModelArrays.get(rank);

				WritableSheet sheet = workbook.createSheet(sheetNames[rank], rank);

				// cartouche Projet
				rowMaxExceeded |= secureAddCell(sheet, new Label(0, 0, Resource
						.getLabel("date_exportation")
						+ " : "
						+ SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM,
								SimpleDateFormat.MEDIUM,
								MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Locale.FRENCH
										: Locale.ENGLISH).format(new Date()), defaultValueCellFormat));

				Project project = MainFrame.getMainFrame().getProject();
				if (project != null)
				{
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 1, Resource
							.getLabel("chemin_projet")
							+ " : " + project.getFile().getAbsolutePath(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 2, Resource
							.getLabel("titre_projet")
							+ " : " + project.getTitle(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 3, Resource
							.getLabel("affaire_projet")
							+ " : " + project.getBusinessNumber(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 4, Resource
							.getLabel("module_courant")
							+ " : " + project.getCurrentModule().getName(), defaultValueCellFormat));
					rowMaxExceeded |= secureAddCell(sheet, new Label(0, 5, Resource
							.getLabel("cas_courant")
							+ " : " + (project.getCurrentModule().getCurrentVariantIndex() + 1),
							defaultValueCellFormat));

					if (additionalMessages[rank] == null) rowMaxExceeded |= secureAddCell(sheet, new Blank(0, 6, defaultValueCellFormat));
					else rowMaxExceeded |= secureAddCell(sheet, new Label(0, 6, additionalMessages[rank], defaultValueCellFormat));

					for (int i = 1; i < 50; i++)
					{
						for (int j = 0; j <= 6; j++)
						{
							rowMaxExceeded |= secureAddCell(sheet, new Blank(i, j, defaultValueCellFormat));
						}
					}
				}

				// columnOffset and rowOffset locate the current model on the sheet;
				// maxRowsInCurrentBlock remembers the tallest model of the current block so the
				// next block starts clear of it.
				int columnOffset = 0;
				int rowOffset = 0;
				int maxRowsInCurrentBlock = 0;

				// for each TableModel in the array,
				for (int n = 0; n < models.length; n++)
				{
					// are we at the end of the sheet ?
					if (columnOffset + models[n].getColumnCount() > 250)
					{
						// jump to next sheet rows block
						columnOffset = 0;
						// Example: a block whose tallest model has 30 rows holds values in rows 9
						// to 38; rowOffset becomes 32, so the next header lands on row 40 and row
						// 39 stays empty. A model wider than 250 columns moves rowOffset by 2 even
						// when it is the first one.
						rowOffset += maxRowsInCurrentBlock + 2;
						maxRowsInCurrentBlock = 0;
					}

					// position set
					if (models[n].getRowCount() > maxRowsInCurrentBlock)
					{
						// The height is measured after a possible wrap, so a model that opens a
						// new block counts toward that new block.
						maxRowsInCurrentBlock = models[n].getRowCount();
					}

					// écriture de chaque colonne (entêtes et valeurs)
					for (int i = 0; i < models[n].getColumnCount(); i++)
					{
						// entêtes de colonne
						Label columnNameLabel =
								new Label(columnOffset + i,
										  rowOffset + 8,
										  Tools.convertToPretty(models[n].getColumnName(i)).replace(" ", "\n"),
										  columnNameFormat);
						WritableCellFeatures columnNameWritableCellFeatures = new WritableCellFeatures();
						try
						{
							columnNameWritableCellFeatures.setComment(Tools.convertToPretty(models[n].getTooltips()[i]));
						}
						catch (ArrayIndexOutOfBoundsException e)
						{
							// pas d'info-bulle pour cette colonne
						}
						columnNameLabel.setCellFeatures(columnNameWritableCellFeatures);
						rowMaxExceeded |= secureAddCell(sheet, columnNameLabel);

						// valeurs de colonne
						for (int j = 0; j < models[n].getRowCount(); j++)
						{
							Object value = models[n].getValueAt(j, i);
							if (value == null) value = "";

							if (value instanceof String && !((String) value).isEmpty())
							{
								try
								{
									value = new Integer((String) value);
								}
								catch (NumberFormatException e)
								{
									try
									{
										value = new Double((String) value);
									}
									catch (NumberFormatException ex)
									{
										try
										{
											value = new Double(((String) value).replace(",", "."));
										}
										catch (NumberFormatException e1)
										{
											// not numeric
										}
									}
								}
							}

							WritableCell valueCell;
							if (value instanceof Double)
							{
								Formatter formatter = models[n].getFormatterFor(models[n].getColumnName(i));
								if (formatter != null && formatter.getFormat() instanceof DecimalFormat)
								{
									DecimalFormat decimalFormat = (DecimalFormat) formatter.getFormat();

									// format de cellule
									WritableCellFormat valueCellFormat =
											new WritableCellFormat(new WritableFont(WritableFont.TAHOMA,
													10), new jxl.write.NumberFormat(decimalFormat
													.toPattern()));
									valueCellFormat.setBackground(Colour.LIGHT_GREEN);
									valueCellFormat.setBorder(Border.ALL, BorderLineStyle.THIN,
											Colour.GRAY_50);

									// a t'on déjà rencontré un tel format ?
									int found = -1;
									for (int k = 0; k < valueCellFormats.size(); k++)
									{
										if (valueCellFormats.get(k).equals(valueCellFormat)) found = k;
									}
									if (found > -1)
									{
										valueCellFormat = valueCellFormats.get(found);
									}
									else
									{
										valueCellFormats.add(valueCellFormat);
									}

									// double avec format
									valueCell =
											new jxl.write.Number(columnOffset + i, rowOffset + j + 9, (Double) value,
													valueCellFormat);
								}
								else
								{
									// double simple
									valueCell =
											new jxl.write.Number(columnOffset + i, rowOffset + j + 9, (Double) value,
													defaultValueCellFormat);
								}
							}
							else if (value instanceof Integer)
							{
								// int
								valueCell =
										new jxl.write.Number(columnOffset + i, rowOffset + j + 9, (Integer) value,
												defaultValueCellFormat);
							}
							else
							{
								// string
								valueCell =
										new Label(columnOffset + i, rowOffset + j + 9, value.toString(),
												defaultValueCellFormat);
							}

							// saving in Excel
							rowMaxExceeded |= secureAddCell(sheet, valueCell);
						}

						sheet.setColumnView(columnOffset + i, 15);
					}

					// écriture de colonne vide de séparation
					sheet.setColumnView(columnOffset + models[n].getColumnCount(), 5);

					// incrément
					columnOffset += models[n].getColumnCount() + 1;
				}

				// hauteur de la ligne des entêtes
				try
				{
					// Only row 8, the header row of the first block, is heightened; header rows of
					// later blocks at rowOffset + 8 keep the default height.
					sheet.setRowView(8, 1000);
				}
				catch (RowsExceededException e)
				{
					rowMaxExceeded = true;
				}
			}

			workbook.write();
			workbook.close();


			if (rowMaxExceeded)
			{
				JOptionPane.showMessageDialog(this, Resource.getLabel("trop_lignes_excel"));
			}

			JOptionPane.showMessageDialog(this, Resource
					.getLabel("donnees_exportees_avec_succes")
					+ "\n" + _jtfURLExcel.getText());
			System.out.println("Le fichier " + _jtfURLExcel.getText() +
								" a été généré correctement.");
		}
		catch (WriteException e1)
		{
			Common.getLogger().error(e1, MainFrame.getMainFrame());
		}
		catch (FileNotFoundException e)
		{
			JOptionPane.showMessageDialog(TableExportWizard.this, Resource
					.getLabel("erreur_fichier_bloque")
					+ "\n" + _jtfURLExcel.getText(), Resource.getLabel("erreur"),
					JOptionPane.ERROR_MESSAGE);
		}
		catch (IOException e)
		{
			JOptionPane.showMessageDialog(TableExportWizard.this, Resource
					.getLabel("erreur_fichier_inconnue")
					+ "\n" + _jtfURLExcel.getText(), Resource.getLabel("erreur"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Add the cell to the sheet and tell whether the maximum HAS BEEN EXCEEDED
	 *
	 * @param sheet the sheet into which the cell will be added
	 * @param cell the cell to add
	 * @return was the maximum exceeded ?
	 * @throws WriteException if the cell cannot be written for another reason
	 */
	private static boolean secureAddCell(WritableSheet sheet, WritableCell cell) throws WriteException
	{
		// RowsExceededException is a subclass of jxl's WriteException, so catching it here lets
		// only the other write failures reach the caller.
		try
		{
			sheet.addCell(cell);
			return false;
		}
		catch (RowsExceededException e)
		{
			return true;
		}
	}


	/**
	 * Ensemble de fonction pour câliner le presse-papiers...
	 *
	 */
	public static class ImageTransfer implements Transferable,
			ClipboardOwner
	{
		/**
		 * Offers one BufferedImage under DataFlavor.imageFlavor; getTransferData returns it for
		 * any flavor argument without checking that argument.
		 */
		private BufferedImage bi;

		public ImageTransfer(BufferedImage bi)
		{
			this.bi = bi;
		}

		@Override
		public Object getTransferData(DataFlavor dataFlavor) throws UnsupportedFlavorException, IOException
		{
			return bi;
		}

		@Override
		public DataFlavor[] getTransferDataFlavors()
		{
			return new DataFlavor[] { DataFlavor.imageFlavor };
		}

		@Override
		public boolean isDataFlavorSupported(DataFlavor dataFlavor)
		{
			return DataFlavor.imageFlavor.equals(dataFlavor);
		}

		@Override
		public void lostOwnership(Clipboard clipboard, Transferable transferable)
		{
			// When another owner takes the clipboard, the image's resources are flushed and the
			// reference dropped, so later getTransferData calls return null.
			if (bi != null) bi.flush();
			bi = null;
		}

	} // fin classe ImageTransfer

}
