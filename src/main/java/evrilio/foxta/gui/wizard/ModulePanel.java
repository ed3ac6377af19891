package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.List2;
import evrilio.common.SmartList;
import evrilio.common.SmartListCellRenderer;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.file.Decoder;

/**
 * A generic sub-panel placed inside the <code>ImportFromFileWizard</code>
 * that provides the necessary operations in order to open a results file
 * belonging to a particular module.
 * <p>
 * A module panel is associated with a parent <code>ImportFromFileWizard</code> and
 * a business <code>Module</code>.
 * Its interface mainly allows to update the list of results files with respect to
 * a possibly NEW <code>ResultContainer</code>.
 * <p>
 * Each panel contains: a <code>JScrollPane</code> listing all the results files that
 * belongs to the target variant; a selected item of this list gives access to
 * various pieces of information and enables the
 * OK button of the parent wizard (see <code>isValidForImport</code>).
 *
 */

public abstract class ModulePanel<M extends Module, D extends Decoder>
		extends
			JPanel {

	/** The parent <code>ImportFromFileWizard</code>. */
	private final ImportFromFileWizard parentWizard;

	/** The business <code>Module</code> associated with this <code>ModulePanel</code>. */
	private final M module;

	/**
	 * The <code>FileAnalyzer</code> strategy allowing to interpret the results
	 * files that correspond to the module.
	 */
	private final FileAnalyzer fileAnalyzer;

	/**
	 * An optional strategy that describes each result file in the file list
	 * of this <code>ModulePanel</code>. Can be <code>null</code> if not
	 * needed.
	 */
	private final ResultFileQualifier resultFileQualifier;

	/** The subpanel of this panel that geometrically contains general information. */
	private final JPanel dataPanel;

	/** The result files list. */
	private final JList resultFileList;

	/** The <code>JScrollPane</code> containing <code>resultFileList</code>. */
	private final JScrollPane resultFileListScrollPane;

	/** The width, in columns, of the modules' text fields. */
	public static final int MODULES_TEXT_FIELD_WIDTH = 40;

	/**
	 * Builds a new empty <code>ModulePanel</code>.
	 *
	 * @param parentWizard the parent <code>ImportFromFileWizard</code> this panel belongs to
	 * @param module the business <code>Module</code> that corresponds to the panel
	 * @param fileAnalyzer a <code>FileAnalyzer</code> strategy that interprets all modules files
	 */
	public ModulePanel(ImportFromFileWizard parentWizard, M module,
			FileAnalyzer fileAnalyzer) {

		// Delegates with no qualifier, so list cells fall back to the default rendering.
		this(parentWizard, module, fileAnalyzer, null);

	}

	/**
	 * Builds a new empty <code>ModulePanel</code>.
	 *
	 * @param parentWizard the parent <code>ImportFromFileWizard</code> this panel belongs to
	 * @param module the business <code>Module</code> that corresponds to the panel
	 * @param fileAnalyzer a <code>FileAnalyzer</code> strategy that interprets all modules files
	 * @param resultFileQualifier an optional strategy that describes each result file
	 * 				   in the file list of this <code>ModulePanel</code>
	 */
	public ModulePanel(final ImportFromFileWizard parentWizard, M module,
			FileAnalyzer fileAnalyzer, ResultFileQualifier resultFileQualifier) {

		super(new BorderLayout());

		this.parentWizard = parentWizard;
		this.module = module;
		this.fileAnalyzer = fileAnalyzer;
		this.resultFileQualifier = resultFileQualifier;

		// Geometrical configuration

		dataPanel = new JPanel(new GridBagLayout());
		add(dataPanel, BorderLayout.CENTER);

		resultFileList = new JList();
		resultFileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		resultFileList.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {

				// Acts only once the selection settles, so a drag or keyboard sweep across the
				// list decodes one file, not every row crossed.
				if (!e.getValueIsAdjusting()) {

					// Reads the selection fresh, so a cleared list (setSelectedIndex(-1) in
					// updateList) takes the else branch and disables OK.
					if (getSelectedResultFile() != null) {

						// Decoding is not silent here, and a null decoder keeps OK disabled even
						// when isValidForImport would accept the selection.
						D decoder = getDecoderFromFileName(getSelectedResultFile()
								.getFileName(), false);

						updateComponents(decoder);
						parentWizard.setOkButtonEnabled(decoder != null && isValidForImport());

					} else {

						updateComponents(null);
						parentWizard.setOkButtonEnabled(false);

					}

					// The data sub-panel's labels and lists change size with the decoder's
					// content, so it is laid out again and repainted.
					dataPanel.validate();
					dataPanel.repaint();

				}

			}

		});

		// Without a qualifier the list keeps its default renderer, which shows each
		// ImportResultFile through toString.
		if (resultFileQualifier != null) {
			resultFileList.setCellRenderer(new SmartListCellRenderer<ImportResultFile>(
					resultFileList.getCellRenderer()) {

				protected void getListCellComponent(JList list, JLabel label, ImportResultFile value,
						int index, boolean isSelected, boolean cellHasFocus) {

					// The qualifier is read from the field rather than the parameter; both hold
					// the same object as the field is final.
					label.setText(ModulePanel.this.resultFileQualifier
							.getQualifyingString(value));

				}

			});
		}

		resultFileListScrollPane = new JScrollPane(resultFileList);
		resultFileListScrollPane.setPreferredSize(new Dimension(250, 100));
		add(resultFileListScrollPane, BorderLayout.WEST);

	}

	/**
	 * Returns the {@link ImportResultFile} currently selected in this panel.
	 *
	 * @return the {@link ImportResultFile} currently selected in this panel if any, else <code>null</code>
	 */
	public ImportResultFile getSelectedResultFile() {
		return (ImportResultFile) resultFileList.getSelectedValue();
	}

	/**
	 * Indicates whether no file is selected in the file names list associated with this panel.
	 *
	 * @return <code>true</code> if no file is selected in this panel, <code>false</code> otherwise
	 */
	public boolean isSelectionEmpty() {
		return resultFileList.isSelectionEmpty();
	}

	/**
	 * Indicates whether the selected file is eligible to be imported in the
	 * current or another target variant.
	 *
	 * @return <code>true</code> if the file is valid for import, <code>false</code> otherwise
	 */
	protected abstract boolean isValidForImport();

	/**
	 * Returns this panel's data sub-panel.
	 *
	 * @return this panel's data sub-panel
	 */
	public JPanel getDataPanel() {
		return dataPanel;
	}

	/**
	 * Returns the {@code FileAnalyzer} of this panel interpreting the underlying module's results files.
	 *
	 * @return the {@code FileAnalyzer} of this panel interpreting the underlying module's results files
	 */
	public FileAnalyzer getFileAnalyzer() {
		return fileAnalyzer;
	}

	/**
	 * Updates this <code>ModulePanel</code> according to the specified <code>ResultContainer</code>
	 * what allows to update the local list of results files. If <code>resultContainer</code>
	 * is <code>null</code>, then no file is displayed.
	 *
	 * @param resultContainer the <code>ResultContainer</code> to use, not necessarily
	 * 			the current one from the parent wizard although often it is the case
	 */
	public void updateList(ResultContainer resultContainer) {

		// Clears the detail components before the list is rebuilt, so no data from the previous
		// file remains on show.
		updateComponents(null);

		List2<ImportResultFile> resultFiles = new SmartList();

		if (resultContainer != null) {

			for (String fileName : resultContainer.getAllFileNames()) {
				// Names the analyzer rejects are skipped; a null container or no accepted names
				// leaves an empty list.
				if (fileAnalyzer.acceptFileName(fileName)) {
					resultFiles.add(constructResultFileFromFile(fileName));
				}
			}

		}
		// Sorting relies on ImportResultFile being Comparable; with identical input the list
		// always appears in the same order.
		Collections.sort(resultFiles);

		// Clearing the selection first fires the listener's empty branch, which disables OK before
		// the new data replaces the old.
		resultFileList.setSelectedIndex(-1);
		resultFileList.setListData(resultFiles.toArray());
		// Revalidates the scroll pane so its scrollbars match the new number of rows.
		resultFileListScrollPane.revalidate();
		repaint();
	}

	/**
	 * Fills the specified <code>WizardResult</code> with the actual data related
	 * to this <code>ModulePanel</code>. The
	 * filled <code>WizardResult</code> is supposed to be used as the global
	 * result of the parent <code>ImportFromFileWizard</code>.
	 *
	 * @param wizardResult this method's output container for data representing
	 * 			           the selected value of this panel
	 */
	protected abstract void fillWizardResult(WizardResult wizardResult);

	/**
	 * Builds an {@link ImportResultFile} instance using the information contained
	 * by the given {@link String}.
	 *
	 * @param fileName the file name as known by its {@link ResultContainer}
	 * @return the corresponding {@link ImportResultFile} instance
	 */
	public ImportResultFile constructResultFileFromFile(String fileName) {
		// Each file keeps a reference back to this panel, which the qualifier uses to reach the
		// panel's FileAnalyzer.
		return new ImportResultFile(parentWizard, fileName, module, getFileAnalyzer(), this);
	}

	/**
	 * Returns the business {@link Module} associated with this panel.
	 *
	 * @return the business {@link Module} associated with this panel
	 */
	public M getModule() {
		return module;
	}

	/**
	 * Builds a {@link Decoder} instance able to parse the given {@link String}.
	 *
	 * @param fileName the file name as known by its {@link ResultContainer}
	 * @param silently <code>true</code> if any exception thrown by the {@link Decoder} instance
	 *								 has to be ignored, <code>false</code> otherwise
	 * @return the {@link Decoder} instance initialized with the given file name
	 */
	protected abstract D getDecoderFromFileName(String fileName, boolean silently);

	/**
	 * Updates all the visible components of this panel with respect to the
	 * specified <code>Decoder</code>. If <code>decoder</code> is <code>null</code>,
	 * then all the components are set to their default empty values.
	 *
	 * @param decoder the <code>Decoder</code> currently selected in this
	 * 			<code>ModulePanel</code>'s file names list, or <code>null</code>
	 */
	protected abstract void updateComponents(D decoder);

}
