package evrilio.common;

import java.io.File;
import java.io.IOException;

import javax.swing.filechooser.FileSystemView;

/**
 * The platform FileSystemView, guarded: when the platform view fails (it may throw on some
 * shell folders) or gives no answer, the default and home directories fall back to the user's
 * home directory.
 */
public class SecureFileSystemView extends FileSystemView {

	private static SecureFileSystemView instance = null;

	private final FileSystemView platformView;

	private SecureFileSystemView(FileSystemView platformView) {
		this.platformView = platformView;
	}

	/**
	 * Built on the first call. Being synchronized, concurrent first calls still build only one
	 * wrapper.
	 */
	public static synchronized FileSystemView getFileSystemView() {
		if (instance == null)
			instance = new SecureFileSystemView(FileSystemView.getFileSystemView());
		return instance;
	}

	private static File getUserHome() {
		// If user.home is unset, getProperty returns null and the File constructor throws
		// NullPointerException.
		return new File(System.getProperty("user.home"));
	}

	@Override
	public File getDefaultDirectory() {
		try {
			File directory = platformView.getDefaultDirectory();
			// A directory that does not exist counts as no answer, the same as null.
			if (directory != null && directory.exists())
				return directory;
		} catch (RuntimeException e) {
			// the platform view failed: fall back to the user's home
		}
		return getUserHome();
	}

	@Override
	public File getHomeDirectory() {
		try {
			File directory = platformView.getHomeDirectory();
			if (directory != null && directory.exists())
				return directory;
		} catch (RuntimeException e) {
			// the platform view failed: fall back to the user's home
		}
		return getUserHome();
	}

	@Override
	public File createNewFolder(File containingDir) throws IOException {
		// Not guarded: the IOException and any runtime failure reach the caller.
		return platformView.createNewFolder(containingDir);
	}

	@Override
	public File[] getRoots() {
		try {
			return platformView.getRoots();
		} catch (RuntimeException e) {
			// Gives the file system roots as the platform lists them, without the platform view's
			// own choice of roots.
			return File.listRoots();
		}
	}

	@Override
	public boolean isRoot(File f) {
		return platformView.isRoot(f);
	}

	@Override
	public Boolean isTraversable(File f) {
		return platformView.isTraversable(f);
	}

	@Override
	public String getSystemDisplayName(File f) {
		try {
			return platformView.getSystemDisplayName(f);
		} catch (RuntimeException e) {
			// A root such as a drive has an empty name, so the label may be empty.
			return f.getName();
		}
	}

	@Override
	public boolean isHiddenFile(File f) {
		return platformView.isHiddenFile(f);
	}

	@Override
	public File[] getFiles(File dir, boolean useFileHiding) {
		return platformView.getFiles(dir, useFileHiding);
	}

	@Override
	public File getParentDirectory(File dir) {
		return platformView.getParentDirectory(dir);
	}
}
