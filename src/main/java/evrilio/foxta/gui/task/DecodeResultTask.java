/*
 * Decodes a variant's result files and shows them in the main window's result panel, or warns when
 * no result files exist. A loading message is put on the whiteboard first. The result manager then
 * builds a DecoderSet using the whiteboard and a monitor tied to the stopped flag. The panel is
 * installed on the Swing event thread. A stop request, checked before and after decoding, returns
 * without setting finished.
 */
package evrilio.foxta.gui.task;

import javax.swing.SwingUtilities;

import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.common.task.VariableText;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.gui.MainFrame;

/**
 * Cette classe est une tâche qui permet de décoder les fichiers de résultats produits par le calcul.
 */
public class DecodeResultTask extends SimpleTask {

    private final Variant<?> variant;

    /**
     * Key tagging the loading VariableText, so that message can be found by its key among the
     * whiteboard's content.
     */
    public static final VariableText.Key DECODING_KEY = new VariableText.DefaultKey("decoding");

    public DecodeResultTask(final Variant<?> variant) {
        super(false);
        this.variant = variant;
    }

    public void run() {
        try {
            // Missing results only produce a warning; onError stays false and the task still
            // finishes.
            if (! variant.getResultManager().resultFilesExist()) {
                whiteboard.addContent(new Text(Resource.getLabel("attention_resultats_non_disponibles"), Styles.WARNING_STYLE));
            } else {
                // décoder les résultats
                final VariableText variableText = new VariableText(Resource.getLabel("chargement_resultats") + "...", Styles.NORMAL_STYLE, DECODING_KEY);
                whiteboard.addContent(variableText);
                // stop requested ?
                if (stopped.get()) {
                    return;
                }
                // The ProgressMonitor shares the stopped flag, so a stop can cut decoding short;
                // the stop is then seen by the check below.
                final DecoderSet decoderSet = variant.getResultManager().getDecoders(whiteboard, new ProgressMonitor(stopped));
                // stop requested ?
                if (stopped.get()) {
                    return;
                }

                // afficher les résultats dans le panneau de résultats
                SwingUtilities.invokeAndWait(() -> MainFrame.getMainFrame().setResultPanelFor(variant, decoderSet, true));
            }
        } catch (final InterruptedException e) {
            // interruption ignorée
        } catch (final Exception e) {
            // Also catches the InvocationTargetException that invokeAndWait throws when setting
            // the panel fails. An interruption, caught above, ends the task without an error but
            // still sets finished.
            whiteboard.addContent(new Text(e.toString(), Styles.ERROR_STYLE));
            e.printStackTrace();
            onError = true;
        }
        finished = true;
    }

    @Override
    public void updateMessages() {
       
    }

}
