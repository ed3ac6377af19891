/*
 * Shows a Swing window that opens a T5R/FXR result container, lists its summary and records, and
 * lets the user save a stored file by double-clicking it; with exactly three command-line
 * arguments it extracts one file without any window. The open button builds display lines from a
 * ResultContainer, closes it, and puts the lines in the list. Each double-click opens the
 * container again from lastOpenedContainer, so no container stays open between actions. The
 * FileName wrapper lets a list line show descriptive text while keeping the stored name needed for
 * extraction, and extract does the byte copy for both modes.
 */
package evrilio.common.result;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.SmartList;

public class ResultContainerExplorator extends JFrame {
	private final JPanel buttonPanel;
	private final JList<Object> contentList;
	
	/**
	 * Stays null until the user approves a file in the open dialog. It is assigned before the
	 * container is constructed, so it points at the chosen file even if opening it then fails.
	 */
	private File lastOpenedContainer = null;
	
	private static final String VERSION = "1.1";
	
	public ResultContainerExplorator() {
		setSize(800,800);
		setTitle("Result container explorator v"+VERSION+" by Jean Exemple");
		setLocationRelativeTo(null);
		// Closing does nothing by default; the listener below sends every window close through
		// Common.exit(0) instead.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setResizable(false);
		
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				Common.exit(0);
			}
		});
		
		contentList = new JList<>();
		contentList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Only a left double-click with a selected line counts; any other click is
				// ignored.
				if(SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2 && contentList.getSelectedIndex() > -1) {
					try {
						Object object = contentList.getSelectedValue();
						// Only FileName lines can be extracted; header lines, empty-space lines
						// and error text are plain strings and are skipped.
						if(object instanceof FileName) {
							String fileName = ((FileName)object).fileName;
							// A fresh container is opened for this extraction and closed after the
							// save dialog, whichever way the user answers it.
							ResultContainer resultContainer = new ResultContainer(lastOpenedContainer);							
							// If the stored name is no longer found, nothing happens and no dialog
							// is shown.
							if(resultContainer.fileExists(fileName)) {
								final JFileChooser fileChooser = new JFileChooser();
								fileChooser.setSelectedFile(new File(fileName));
								int result = fileChooser.showSaveDialog(ResultContainerExplorator.this);
								if(result == JFileChooser.APPROVE_OPTION) {
									extract(resultContainer,fileName,fileChooser.getSelectedFile());
								}
							}
							resultContainer.close();
						}
					} catch(IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		
		final JPanel mainPanel = new JPanel(new BorderLayout());
		setContentPane(mainPanel);
		buttonPanel = new JPanel();
		mainPanel.add(buttonPanel,BorderLayout.NORTH);
		mainPanel.add(contentList,BorderLayout.CENTER);
		
		final JButton openButton = new JButton("Ouvrir un conteneur T5R/FXR...");
		buttonPanel.add(openButton);
		
		openButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final JFileChooser fileChooser = new JFileChooser();
				fileChooser.setFileFilter(new FileFilter() {
					public boolean accept(File f) {
						// Extensions are lower-cased with Locale.ROOT, so names such as "DATA.T5R"
						// match whatever the default locale is.
						return f.isDirectory() || (f.isFile() && (f.getName().toLowerCase(Locale.ROOT).endsWith(".t5r") || f.getName().toLowerCase(Locale.ROOT).endsWith(".fxr")));
					}
					
					public String getDescription() {
						return "Fichiers conteneurs de résultats";
					}
				});
				// Removes the "all files" choice, so only folders and .t5r/.fxr files can be
				// picked.
				fileChooser.setAcceptAllFileFilterUsed(false);
				
				int result = fileChooser.showOpenDialog(ResultContainerExplorator.this);
				if(result == JFileChooser.APPROVE_OPTION) {
					// Holds both plain strings and FileName objects; the JList shows each one
					// through its toString.
					List2<Object> lines = new SmartList<>();
					ResultContainer resultContainer = null;
					
					try {
						lastOpenedContainer = fileChooser.getSelectedFile();
						resultContainer = new ResultContainer(lastOpenedContainer);
						lines.add("Emplacement du conteneur : "+resultContainer.getAbsoluteStorePath());
						lines.add("Taille du conteneur : "+formatSize(resultContainer.length())+" octets");
						lines.add("Version du conteneur : "+resultContainer.getFormatVersion());
						lines.add("Extension du logiciel : "+resultContainer.getSoftwareExtension());
						lines.add("Version du logiciel : "+resultContainer.getSoftwareVersion());
						lines.add("Nombre d'enregistrements : "+resultContainer.getRecordCount());
						for(ResultRecord resultRecord : resultContainer.getResultRecords()) {
							if(resultRecord instanceof ResultEmptySpace) {
								lines.add("Espace libre de "+formatSize(((ResultEmptySpace)resultRecord).getTotalSize())+" octets");
							} else if(resultRecord instanceof ResultFile) {
								ResultFile resultFile = (ResultFile)resultRecord;
								// The percentage is the space saved, truncated to an int: original
								// 1000 bytes stored in 250 gives a ratio of 0.25 and shows 75%. An
								// empty original gives a ratio of 1.0 and shows 0%.
								lines.add(new FileName("Fichier ("+resultFile.getStorageMethod()+") \""+resultFile.getFileName()+"\" de "+formatSize(resultFile.getOriginalFileSize())+" octet(s) initialement, compressé en "+formatSize(resultFile.getContentSize())+" octets plus "+formatSize(resultFile.getHeaderSize())+" octets d'en-tête pour un taux de compression de "+((int)((1.0-resultFile.getCompressionRatio())*100.0))+"%",resultFile.getFileName()));
							} else {
								lines.add("Enregistrement inconnu");
							}
						}
					} catch(Exception ex) {
						ex.printStackTrace();
						lines.add(ex.toString());
					} finally {
						// Close errors are swallowed here, so the listing already built is still
						// shown.
						if(resultContainer != null) {
							try {
								resultContainer.close();
							} catch(IOException e1) {
		
							}
						}
					}
					DefaultListModel<Object> model = new DefaultListModel<>();
					for(Object line : lines) {
						model.addElement(line);
					}
					// Replacing the model drops the listing of any container opened before.
					contentList.setModel(model);
					((JPanel)contentList.getParent()).revalidate();
					
					buttonPanel.add(new JLabel("(Double-cliquer sur un fichier de la liste pour l'extraire du conteneur)"));
					buttonPanel.revalidate();
				}
			}
		});		
		
		setVisible(true);
	}
	
	/**
	 * Writes a size with its digits grouped by three and separated by spaces. Tracing 1234567:
	 * 567, then 234, then 1, giving "1 234 567". Tracing 1005: the low group 5 is padded to "005",
	 * giving "1 005".
	 */
	private static String formatSize(long size) {
		String formatted = "";
		
		// The loop stops when rest reaches zero. Zero or negative sizes never enter it and fall
		// through to "0".
		for(long rest = size;rest > 0;) {
			long big = rest/1000;
			long little = rest-big*1000;
			
			String newString = String.valueOf(little);
			// Only groups with more digits to their left are zero-padded, so the leading group
			// never has leading zeros.
			if(big > 0 && newString.length() < 3) {
				if(newString.length() == 1) {
					newString = "00"+newString;
				} else {
					newString = "0"+newString;
				}
			}
			
			formatted = newString+(formatted.isEmpty()?"":" ")+formatted;
			rest = big;
		}
		
		if(formatted.isEmpty()) {
			formatted="0";
		}
		
		return formatted;
	}
	
	/**
	 * Copies the stored file's stream into the target in 16384-byte chunks until read returns -1.
	 * Both streams are closed in finally, input first. The target is opened, and so created or
	 * truncated, before the stored file's stream is requested.
	 */
	private static void extract(ResultContainer resultContainer, String fileName, File selectedFile) throws IOException {
		FileOutputStream fileOutputStream = null;
		InputStream inputStream = null;
		try {
			fileOutputStream = new FileOutputStream(selectedFile);
			inputStream = resultContainer.getFileInputStream(fileName);
			byte[] buffer = new byte[16384];
			int read;
			while((read = inputStream.read(buffer))>-1) {
				fileOutputStream.write(buffer,0,read);
			}
		} finally {
			if(inputStream != null) {
				inputStream.close();
			}
			if(fileOutputStream != null) {
				fileOutputStream.close();
			}
		}
	}
	
	public static void main(String[] args) {
		// The handler is installed before Common.init and anything that follows it.
		Thread.setDefaultUncaughtExceptionHandler(Common.DEFAULT_UNCAUGHT_EXCEPTION_HANDLER);
		Common.init(ResultContainerExplorator.class.getSimpleName(),VERSION);
		DllLink.logout();
		// Replaces the ResultFormat defaults with this tool's own extension and version.
		ResultFormat.setSoftwareExtension("---");
		ResultFormat.setSoftwareVersion(VERSION);
		
		// Command-line mode: extract one file from a container without showing the window
		if(args.length == 3) {
			// The arguments are, in order: the container path, the stored file name, and the
			// target file or directory.
			String containerAddress = args[0];
			String fileName = args[1];
			String extractionLocation = args[2];
			
			ResultContainer resultContainer = null;
			
			try {
				File extractedFile;
				resultContainer = new ResultContainer(new File(containerAddress));
				extractedFile = new File(extractionLocation);
				if(resultContainer.fileExists(fileName)) {
					// When the target is a directory, the output file takes the stored name inside
					// it.
					if(extractedFile.isDirectory()) {
						extractedFile = new File(extractedFile.getAbsolutePath()+File.separator+fileName);
						
						extract(resultContainer,fileName,extractedFile);
					} else {
						extract(resultContainer,fileName,extractedFile);
					}
					// Logged only when the stored name exists; a missing name ends the run without
					// any message.
					Common.getLogger().info("File "+extractedFile.getAbsolutePath()+" extracted");
				}
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if(resultContainer != null) {
						resultContainer.close();
					}
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			// Returning here means no window is created in this mode. Any other argument count
			// starts the GUI.
			return;
		}
		
		try {
			// If the system look and feel can't be set, the error is printed and Swing's default
			// is used.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// The frame is built on the event dispatch thread because the constructor creates and
		// shows Swing components.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new ResultContainerExplorator();
			}
		});
	}
	
	/**
	 * Pairs the text shown in the list, returned by toString, with the stored name used for
	 * extraction.
	 */
	private static class FileName {
		private final String message;
		private final String fileName;
		
		private FileName(String message, String fileName) {
			this.message = message;
			this.fileName = fileName;
		}

		public String toString() {
			return message;
		}
	}
}
