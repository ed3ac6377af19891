package evrilio.foxta.gui;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.TransferHandler;

import evrilio.common.SmartList;

/**
 * Transfer handler of the graphical panels: a list of files dropped on them is handed to the main
 * window, which opens it as it does for a drop on the window itself (only a drop of exactly one
 * file opens something). Nothing else is imported and nothing can be dragged out.
 */
public class FileTransferHandler extends TransferHandler
{
	@Override
	public boolean canImport(TransferSupport support)
	{
		// Only drops are taken: files pasted from the clipboard are refused.
		return support.isDrop() && support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
	}

	@Override
	public boolean importData(TransferSupport support)
	{
		// A drop that comes before the main window exists is refused.
		if (!canImport(support) || MainFrame.getMainFrame() == null)
			return false;
		try
		{
			@SuppressWarnings("unchecked")
			List<File> files = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
			MainFrame.getMainFrame().dropFiles(new SmartList<File>(files));
			return true;
		}
		catch (Exception e)
		{
			// A transfer whose data cannot be read refuses the drop rather than throwing.
			return false;
		}
	}
}
