package evrilio.foxta.gui;

import java.awt.Component;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * Modal file chooser of the program. The dialog is shown by the constructor, which returns once
 * the user has chosen or cancelled; {@link #getSelectedFile()} then gives the choice (null when
 * cancelled). Only the given filters are offered (no "all files" filter). An optional accessory
 * previews the file under selection, and an optional listener hears every selection change.
 */
public class FileChooser
{
	/**
	 * Kind of dialog: open an existing file or name a file to save.
	 */
	public enum FileChooserType
	{
		OPEN_DIALOG,
		SAVE_DIALOG
	}

	/**
	 * Component shown beside the file list, told of every file selected (null when none).
	 * Implementations are components (JComponent); others are told of the selection but not shown.
	 */
	public interface PreviewAccessory
	{
		void updateFromFile(File file, FileChooser fileChooser);
	}

	/**
	 * Told of every file selected in the dialog, before the user confirms it.
	 */
	public interface FileSelectionListener
	{
		void fileSelected(File selectedFile);
	}

	private final JFileChooser fileChooser;
	private final FoxtaFileFilter[] fileFilters;
	private final File selectedFile;

	public FileChooser(Component parent, String title, FileChooserType type, File startFile, FoxtaFileFilter[] fileFilters, FoxtaFileFilter selectedFileFilter)
	{
		this(parent, title, type, startFile, fileFilters, selectedFileFilter, null, null);
	}

	public FileChooser(Component parent, String title, FileChooserType type, File startFile, FoxtaFileFilter[] fileFilters, FoxtaFileFilter selectedFileFilter, PreviewAccessory previewAccessory)
	{
		this(parent, title, type, startFile, fileFilters, selectedFileFilter, previewAccessory, null);
	}

	public FileChooser(Component parent, String title, FileChooserType type, File startFile, FoxtaFileFilter[] fileFilters, FoxtaFileFilter selectedFileFilter, final PreviewAccessory previewAccessory, final FileSelectionListener fileSelectionListener)
	{
		// A null array becomes an empty one, so the loop below and getAllFileFilters never meet
		// null.
		this.fileFilters = fileFilters == null ? new FoxtaFileFilter[0] : fileFilters;
		fileChooser = new JFileChooser();
		fileChooser.setDialogTitle(title);
		fileChooser.setDialogType(type == FileChooserType.SAVE_DIALOG ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setAcceptAllFileFilterUsed(false);
		for (FoxtaFileFilter fileFilter : this.fileFilters)
			fileChooser.addChoosableFileFilter(fileFilter);
		// addChoosableFileFilter also makes each added filter the current one, so without a
		// selected filter the last filter given is the one in use.
		if (selectedFileFilter != null)
			fileChooser.setFileFilter(selectedFileFilter);

		// The start is a folder to look in, or a file whose folder is looked in (and which is
		// proposed as the name to save). Paths written with Windows separators ("Exemples\") are
		// read with the separator of this system.
		File start = startFile;
		// The separators are rewritten only when the path as given does not exist on a system
		// whose separator is not a backslash: on Linux "Exemples\a.fox" is looked for as
		// "Exemples/a.fox", while on Windows the path stays as given.
		if (start != null && !start.exists() && File.separatorChar != '\\' && start.getPath().indexOf('\\') >= 0)
			start = new File(start.getPath().replace('\\', File.separatorChar));
		if (start != null)
		{
			if (start.isDirectory())
				fileChooser.setCurrentDirectory(start);
			else
			{
				// Made absolute first so that a bare name such as "a.fox", which has no parent,
				// still resolves to the working folder.
				File parentDirectory = start.getAbsoluteFile().getParentFile();
				if (parentDirectory != null && parentDirectory.isDirectory())
					fileChooser.setCurrentDirectory(parentDirectory);
				// An empty name, as for a root path, is not proposed as the file to save.
				if (type == FileChooserType.SAVE_DIALOG && !start.getName().isEmpty())
					fileChooser.setSelectedFile(start.getAbsoluteFile());
			}
		}

		// An accessory that is not a JComponent is never shown, but the listener below still tells
		// it of each selection.
		if (previewAccessory instanceof JComponent)
			fileChooser.setAccessory((JComponent) previewAccessory);
		if (previewAccessory != null || fileSelectionListener != null)
		{
			fileChooser.addPropertyChangeListener(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY, event -> {
				File file = (File) event.getNewValue();
				if (previewAccessory != null)
					previewAccessory.updateFromFile(file, FileChooser.this);
				if (fileSelectionListener != null)
					fileSelectionListener.fileSelected(file);
			});
		}

		// Both show methods block until the dialog closes, so the choice is known before the
		// constructor returns and can be kept final.
		int answer = type == FileChooserType.SAVE_DIALOG ? fileChooser.showSaveDialog(parent) : fileChooser.showOpenDialog(parent);
		selectedFile = answer == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
	}

	/**
	 * @return the file chosen, or null when the dialog was cancelled or closed.
	 */
	public File getSelectedFile()
	{
		return selectedFile;
	}

	public FileSystemView getFileSystemView()
	{
		return fileChooser.getFileSystemView();
	}

	/**
	 * @return the filters offered, in the order given.
	 */
	public FoxtaFileFilter[] getAllFileFilters()
	{
		// A copy of the array, so a caller cannot reorder or replace the stored filters; the
		// filters themselves are shared.
		return fileFilters.clone();
	}

	/**
	 * @return the target of a shortcut (a link the system knows), or null when the file is not
	 * one or its target cannot be found.
	 */
	public static File getLinkedFile(File file)
	{
		try
		{
			FileSystemView fileSystemView = FileSystemView.getFileSystemView();
			if (!fileSystemView.isLink(file))
				return null;
			return fileSystemView.getLinkLocation(file);
		}
		catch (Exception e)
		{
			// Any failure of the system view gives null, the same answer as for a file that is not
			// a link.
			return null;
		}
	}
}
