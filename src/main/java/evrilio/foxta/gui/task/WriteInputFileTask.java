/*
 * Prepares one variant of a module for calculation and writes its input files, reporting progress
 * as text on the whiteboard. The steps run in a fixed order: an optional title, removal of old
 * result files, clearing the result panel, a history entry, saving the project, and finally
 * creating the input files. The stopped flag is checked after each step, and a stop request
 * returns at once. Caught errors are printed in the error style and set onError. The finished flag
 * is set once the steps end or an error has been reported.
 */
package evrilio.foxta.gui.task;

import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicMarkableReference;

import javax.swing.SwingUtilities;

import evrilio.common.DuplicateMap;
import evrilio.common.Resource;
import evrilio.common.ThreadWithUserObjects;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

public class WriteInputFileTask extends SimpleTask {
	private final Variant<?> variant;
	private final boolean showTitle;

	public WriteInputFileTask(Variant<?> variant,boolean showTitle) {
		super(false);
		this.variant=variant;
		this.showTitle=showTitle;
	}
	public void updateMessages() {
	}
	public void run() {
		try {
			Module<?> currentModule=variant.getEnclosingModule();
			if (showTitle) {
				// The variant index is shifted by one for display, so index 0 of 4 variants shows
				// as "(1/4)".
				whiteboard.addContent(new Text(Resource.getLabel("module")+" "+currentModule.getName()+" / "+Resource.getLabel("cas")+" \""+variant.getIdentifier()+"\" ("+(currentModule.getVariantIndex2(variant)+1)+"/"+currentModule.getVariantCount()+")",Styles.TITLE_STYLE));
			}
			//
			//	Initialisation
			//
			whiteboard.addContent(new Text(Resource.getLabel("initialisation")+"...", Styles.NORMAL_STYLE));
			if (stopped.get()) return;

			//
			//	On supprime les fichiers de résultat associés à ce cas s'ils existent
			//
			variant.getResultManager().removeResultFiles();
			if (stopped.get()) return;

			//
			//	Graphes
			//
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					MainFrame.getMainFrame().setEmptyResultPanel();
				}
			});
			// The result panel is cleared on the Swing event thread, and invokeAndWait blocks this
			// task until that is done.
			if (stopped.get()) return;

			//
			//	On ajoute un item dans le fichier d'historique du projet
			//
			DuplicateMap<String,Object> eventAttributes=new DuplicateMap<String,Object>();
			eventAttributes.put("type","calculate");
			eventAttributes.put("module",currentModule.getName());
			eventAttributes.put("variant",(currentModule.getVariantIndex2(variant)+1)+"/"+currentModule.getVariantCount());
			eventAttributes.put("date",DateFormat.getDateTimeInstance().format(new Date()));
			MainFrame.getMainFrame().getProject().addHistoryEvent(eventAttributes);
			// The history event records the module, the variant's 1-based position out of the
			// total, and the current date and time in the default locale format.
			if (stopped.get()) return;

			//
			//	Sauvegarde du fichier de projet
			//
			final AtomicMarkableReference<Exception> exceptionHolder=new AtomicMarkableReference<Exception>(null,false);
			// The save and the graphics refresh run on the Swing event thread. An IOException
			// cannot leave run2, so it is stored in the holder, which is passed in as user object
			// 0, and then rethrown on this thread.
			SwingUtilities.invokeAndWait(new ThreadWithUserObjects(exceptionHolder) {
				public void run2() {
					try {
						MainFrame.getMainFrame().getProject().save();
						MainFrame.getMainFrame().updateGraphics();
					} catch (IOException ex) {
						((AtomicMarkableReference<Exception>)getUserObject(0)).set(ex,true);
					}
				}
			});
			if (stopped.get()) return;
			// This check comes after the stop check, so a stop request takes priority over a save
			// error. A stored IOException lands in the write-permission handler below.
			if (exceptionHolder.isMarked()) throw exceptionHolder.getReference();

			//
			//	Création du fichier d'entrée
			//
			variant.getResultManager().createInputFiles();
		} catch (InterruptedException e) {
		} catch (IOException e) {
			// Any IOException, whether from removing result files, saving the project or writing
			// the input files, is shown as a write-permission message followed by the exception
			// text.
			whiteboard.addContent(new Text(Resource.getLabel("erreur_probleme_droits_ecriture2"),Styles.ERROR_STYLE));
			whiteboard.addContent(new Text(e.toString(),Styles.ERROR_STYLE));
			e.printStackTrace();
			onError=true;
		} catch (Exception e) {
			whiteboard.addContent(new Text(e.toString(),Styles.ERROR_STYLE));
			e.printStackTrace();
			onError=true;
		}
		finished=true;
	}
}
