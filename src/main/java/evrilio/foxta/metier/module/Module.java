package evrilio.foxta.metier.module;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Comparator;
import java.util.Date;

import javax.swing.JOptionPane;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.FileNameTooLongException;
import evrilio.foxta.gui.GraphicalPanel;
import evrilio.foxta.gui.HistoryLine;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.metier.AbstractModifiable;
import evrilio.foxta.metier.Manager;
import evrilio.foxta.metier.Project;
import evrilio.foxta.metier.objfoxta.FoxtaObject;

/**
 * A module encapsulates various aspects that are inherent to a given engine.
 */
public abstract class Module extends AbstractModifiable implements XMLExportablePrototype {
	private boolean modified = false;
	private boolean _isReadyForCalculation = false;
	/** Directory that may be used for auxiliary files. */
	public static final String TMP_DIRECTORY_PATH;
	
	static {
		// One directory per process id keeps concurrent instances apart.
		File tmpDirectory = new File(System.getProperty("java.io.tmpdir") + "Evrilio" + File.separator + "FoXta v3" + File.separator + Common.getPID());
		tmpDirectory.mkdirs();
		// deleteOnExit only removes the directory if it is empty when the JVM exits.
		tmpDirectory.deleteOnExit();
		TMP_DIRECTORY_PATH = tmpDirectory.getAbsolutePath();
		Common.getLogger().info("Tmp directory created for this instance : " + TMP_DIRECTORY_PATH);
	}
	
	/**
	 * Indique si le contenu du projet a été modifié depuis sa dernière calculation.
	 */
	public boolean isModified() {
		return modified;
	}
	
	public void setAsModified() {
		setAsModified(true);
	}
	
	public void setAsModified(boolean deleteResultFiles) {
		// When isUserCurrentlyTheKing() is false, the call does nothing at all: it neither logs,
		// deletes results nor sets the flag.
		if(!isUserCurrentlyTheKing()) {
			return;
		}
		try {
			String str = "@@@@-setAsModified";
			StackTraceElement[] stes = new Exception().getStackTrace();
			// Frames 1 to 3 are the callers of this method. A shorter stack throws here, and the
			// catch below logs "[???]" instead.
			for(int i=1; i<=3; i++){
				String class2 = stes[i].getClassName();
				str += " [" + class2.substring(class2.lastIndexOf(".")+1)+"."+stes[i].getMethodName()+"(), "+stes[i].getFileName()+":"+stes[i].getLineNumber() + "]";
			}
			Common.getLogger().debug(str);
		} catch(Exception e) {
			Common.getLogger().debug("@@@@-setAsModified" + " [???]");
		}
		if (deleteResultFiles) {
			// On vient de faire une modif, donc on supprime les anciens résultats si 
			// setCurrentModule n'est pas à l'origine de l'appel de setModified.
			final Exception e = new Exception();
			// Calls that come through Project.setCurrentModule keep the existing results and print
			// shots; they only set the modified flag.
			if(!Tools.getSummarizedThrowableTrace(e, 1).contains("Project.setCurrentModule")) {
				// on supprime les printshots liés au futur résultat
				MainFrame.getMainFrame().getPrintShotManager().clear();
				// on supprime le fichier de résultat
				removeResultFiles(MainFrame.getMainFrame().getProject());
			}
		}
		// The flag is set even when the result files are kept.
		modified = true;
	}
	
	public void resetModified() {
		modified = false;
	}
	
	/**
	 * Returns the "software ID number" to be used during licence check. <p>
	 * @param licenseType type of licence being checked
	 * @return a number that serves as software ID number
	 */
	public abstract int getLicenseCode(DllLink.LicenseType licenseType);
	
	/**
	 * Indique si l'entrée des données du projet est terminée.
	 * Permet de savoir si c'est la peine de bosser sur les graphiques et/ou les résultats.
	 * On évitera tout de même de faire des choses trop intimes avec le <code>Project</code>...
	 */
	public boolean isReadyForCalculation() {
		return _isReadyForCalculation;
	}
	
	/**
	 * Définit si l'entrée des données du projet est terminée.
	 */
	public void setReadyForCalculation(boolean b) {
		_isReadyForCalculation = b;
	}
	
	/*
	 * Définitions globales.
	 */
	
	/** Le nom du moteur. */
	public abstract String getName();
	
	/**
	 * Eventuel nom donné à une sous-version
	 */
	public abstract String getAdditionalName();
	
	/** L'extension du moteur. Utile par exemple pour savoir si un projet est écrit pour un moteur donné. */
	public abstract String getExtension();
	
	/** Retourne la commande à lancer en fonction du type de licence. */
	public abstract String getCommand(DllLink.LicenseType licenseType);
	
	/**
	 * Retourne les type de graphiques associé au module.
	 * En théorie, return le plus complet possible.
	 */
	public abstract GraphicalPanel.GraphicsType getGraphicsType();
	
	/*
	 * Résultats.
	 */
	
	/**
	 * Teste si les résultats existent, localement par rapport aux données du <code>Project</code> (le test ne modifie
	 * pas les attributs du <code>Project</code>).
	 * @return <code>true</code> ssi tous les fichiers de résultats existent
	 */
	public boolean areResultsAvailable(Project project) {
		// With no result file names, the loop never runs and this returns true.
		String[] fns = getResultFilesNames(project);
		int l = fns.length;
		for(int i=0; i<l; i++) {
			if(!(new File(fns[i])).exists()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Return the path names of all of the potential files LE generate
	 * @return results files names
	 */
	public abstract String[] getResultFilesNames(Project project);
	
	/**
	 * Removes the files which contain results, if they exist.
	 */
	public void removeResultFiles(Project project) {
		if(project != null) {
			// Example projects never have their result files removed.
			if(project.isExampleFile()) {
				return;
			}
		}
		boolean deleted = false;
		String[] fns;
		try {
			// If the file names cannot be computed, nothing is deleted and no history line is
			// written.
			fns = getResultFilesNames(project);
		} catch(Exception e) {
			return;
		}
		int l = fns.length;
		for(int i=0; i<l; i++) {
			File fichier = new File(fns[i]);
			if(fichier.exists()) {
				// The history line is added only if at least one file was actually deleted.
				deleted |= fichier.delete();
			}
		}
		if(deleted) {
			MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("fichiers_resultats_effaces"));
			Common.getLogger().info("Result files have been deleted.");
		}
	}
	
	public abstract Date getResultsDate(Project project);
	
	/*
	 * Méthodes liées au calculs.
	 */
	
	/**
	 * Basically imports the inputted data of the project.
	 */
	protected abstract void createInputFiles(Project project) throws IOException;
	
	/**
	 * Moves results files into the destination directory.
	 */
	protected abstract void moveOutputFiles(Project project) throws FileNameTooLongException, IOException;

	/**
	 * Gives the list of all foxta objects that have to be drawn by the engine.
	 * And also gives an idea on how to draw them.
	 */
	public abstract FoxtaObject[] getFoxtaObjectsToPaint();
	
	/**
	 * Gives an object that may be used as a comparator in order to sort the same array of <code>FoxtaObject</code> as
	 * the one that returns <code>getFoxtaObjectsToPaint()</code>.
	 */
	public FoxtaObjectComparator getFoxtaObjectsPaintingComparator() {
		return new FoxtaObjectComparator() {
			// The array is taken once, when the comparator is built, so later changes to
			// getFoxtaObjectsToPaint() do not affect it.
			private final FoxtaObject[] _foxtaObjects = getFoxtaObjectsToPaint();
			protected int getRankOf(FoxtaObject foxtaObject) {
				// An object that is not in the array gets whatever rank Tools.indexOf returns for
				// a missing element.
				return Tools.indexOf(_foxtaObjects, foxtaObject);
			}
		};
	}
	
	/**
	 * Returns the authentic sorting function of FoxtaObjects for this object module.
	 */
	public abstract FoxtaObjectComparator getFoxtaObjectsLogicalComparator();
	
	/**
	 * Each <code>Decoder</code> provides one or more <code>FoxtaObjects</code> (typically <code>Node</code>).
	 */
	public abstract Decoder[] getDecoders(Project project) throws IOException;
	
	/**
	 * Lance le code de résolution.
	 * @param project le projet à calculer
	 * @param licenseType le type de licence du module à appeler
	 */
	public final void calculate(Project project, DllLink.LicenseType licenseType) throws FileNameTooLongException, IOException, InterruptedException, Exception {
		// Input files must exist before the engine is started.
		createInputFiles(project);
		
		// lance le moteur
		final ProcessBuilder processBuilder = new ProcessBuilder(getCommand(licenseType));
		// on se place dans le répertoire du moteur, qui contient ses DLL nécessaires... l'était-ce ?
		processBuilder.directory(new File(Manager.getEnginesDirectory() + File.separator));
		System.out.println("Lancement du moteur avec : " + processBuilder.directory().getAbsolutePath() + " " + processBuilder.command().toString());
		try {
			processBuilder.redirectErrorStream(true);
			Process p = processBuilder.start();
			// The engine output is read and discarded so that the engine never blocks on a full pipe.
			InputStream engineOutput = p.getInputStream();
			byte[] buffer = new byte[4096];
			while(engineOutput.read(buffer) != -1) {
			}
			engineOutput.close();
			// This blocks the calling thread until the engine exits.
			p.waitFor();
			int codeSortie = p.exitValue();
			// A non-zero exit code only adds a history line; the output files are still moved
			// afterwards.
			if(codeSortie != 0) {
				MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("erreur_durant_calcul_code_")+codeSortie);
			}
		} catch (IOException e) {
		    JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("erreur_probleme_acces_moteur"),
					Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE);
		    // If the engine cannot be started, the user sees a dialog, the output files are not
		    // moved, and the caller gets no exception.
		    return;
		}
		
		// déplacement des fichiers "en sortie"
		moveOutputFiles(project);
	}
	
	/*
	 * Other.
	 */
	
	protected SmartElement getXMLForm2(String str) {
		final SmartElement root = new DefaultSmartElement(str);
		// The concrete class name is recorded so that the matching Module subclass can be
		// identified when reading the XML back.
		root.setAttribute2("class", getClass().getName());
		return root;
	}
	
	/** Returns a <code>CalculationAnimation</code> instance dedicated to getting calculation animation data. */
	public abstract CalculationAnimation getCalculationAnimation();
	
	/**
	 * Access point for animation on the GraphicalPanel that simulates various events of the calculation process.
	 *
	 */
	public interface CalculationAnimation {
		/**
		 * One of the few non-blocking function of this object.
		 * @return the <code>System.currentTimeMillis()</code> if the value of historyLines or readingFileLine change.
		 * That return the value of construction time if they don't.
		 */
		public long getLastChange();
		/**
		 * One of the few non-blocking function of this object.
		 * @return the history lines that have to be printed on the crystal ball for animation
		 */
		public List2<HistoryLine> getHistoryLines();
		/**
		 * This is a blocking method, useful for termination.
		 */
		public void stop();
		public long getCycleDelay();
	}
	
	/** When calculation is not taking place, returns useless transparent animation. */
	public class NullCalculationAnimation implements CalculationAnimation {
		private final List2<HistoryLine> historyLines = new SmartList<HistoryLine>();
		public long getLastChange() {
			// just to be different of construction time
			return 0L;
		}
		public List2<HistoryLine> getHistoryLines() {
			return historyLines;
		}
		public void stop(){}
		public long getCycleDelay() {
			return 0;
		}
	}
	
	/**
	 * A comparator specifically dedicated to <code>FoxtaObject</code> with a single key.
	 */
	public static abstract class FoxtaObjectComparator implements Comparator<FoxtaObject> {
		protected FoxtaObjectComparator() {
		}
		public int compare(FoxtaObject foxtaObject1, FoxtaObject foxtaObject2) {
			// The comparison is a plain subtraction of ranks; with ranks between 0 and n, for
			// example 2 and 5, it gives -3.
			return getRankOf(foxtaObject1)-getRankOf(foxtaObject2);
		}
		/** Gives the "smallest rank", 0 is a common small value, The second FoxtaObject may have the same rank. */
		protected abstract int getRankOf(FoxtaObject foxtaObject);
	}
}
