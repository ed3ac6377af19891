/*
 * Runs a calculation by starting the enclosing module's external command as a process in the
 * kernel directory. While the process runs, a helper thread polls the variant's
 * CalculationAnimation every 111 ms and copies each new history line to the whiteboard as console
 * text. The main thread waits for the process, sleeps two animation cycles, stops the animation
 * and warns on a non-zero exit code. The helper loop ends once the task is stopped or run sets
 * finished. stop() kills the process and deletes the partial result files before the base stop.
 */
package evrilio.foxta.gui.task;

import java.io.File;
import java.io.IOException;

import evrilio.common.Resource;
import evrilio.common.ThreadWithUserObjects;
import evrilio.common.task.ConsoleText;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.Manager;
import evrilio.foxta.business.module.CalculationAnimation;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.Launcher;

/**
 * Cette classe de tâche permet au kernel de réaliser un calcul.
 */
public class KernelTask extends SimpleTask {

    private final Variant<?> variant;
    /**
     * Null until run starts the process; stop() reads it from another thread.
     */
    private Process process;

    public KernelTask(final Variant<?> variant) {
        super(false);
        this.variant = variant;
        process = null;
    }

    @Override
    public void stop() {
        // Each step has its own catch, so a failure to destroy, for example before the process
        // exists, still lets the result files be removed and super.stop run.
        try {
            // arrêter le process du calcul
            process.destroy();
        } catch (final Throwable t) {
        }
        try {
            // supprimer les fichiers résultats du calcul interrompu
            variant.getResultManager().removeResultFiles();
        } catch (final Throwable t) {
        }
        super.stop();
    }

    public void run() {
        try {
            final CalculationAnimation calculationAnimation = variant.getCalculationAnimation();
            if (stopped.get()) {
                return;
            }
            // The command depends on the last good version type reported by Launcher.
            final ProcessBuilder processBuilder = new ProcessBuilder(variant.getEnclosingModule().getCommand(Launcher.getLastGoodVersionType()));
            // The kernel directory is the process's working directory.
            processBuilder.directory(new File(Manager.getKernelDirectory() + File.separator));
            whiteboard.addContent(new Text(Resource.getLabel("lancement_calcul_avec_module") + "...", Styles.NORMAL_STYLE));
            process = processBuilder.start();

            // lancer le thread qui effectue les mises à jour régulières
            new ThreadWithUserObjects(new Object[]{calculationAnimation}) {
                public void run2() {
                    // The animation arrives as user object 0 rather than through the enclosing
                    // local variable.
                    final CalculationAnimation calculationAnimation = (CalculationAnimation) getUserObject(0);
                    try {
                        // Baseline taken when the thread starts; lines are copied only after the
                        // change stamp first moves.
                        long lastChange = calculationAnimation.getLastChange();
                        // Number of history lines already copied, so each pass resumes where the
                        // last stopped. Example: with 3 copied and 5 present, indices 3 and 4 are
                        // added and the count becomes 5.
                        int linesCount = 0;
                        // Reads the outer task's stopped flag and finished field, so setting
                        // finished at the end of run ends this loop.
                        while (! KernelTask.this.stopped.get() && ! KernelTask.this.finished) {
                            // analyser si le content a évolué
                            final long currentLastChange = calculationAnimation.getLastChange();
                            if (currentLastChange != lastChange) {
                                lastChange = currentLastChange;
                                for (int i = linesCount; i < calculationAnimation.getHistoryLines().size(); i++) {
                                    try {
                                        KernelTask.this.whiteboard.addContent(new ConsoleText(calculationAnimation.getHistoryLines().get(i).getText()));
                                        linesCount++;
                                    } catch (final NullPointerException npe) {
                                        // TODO : pour l'instant on ignore : essayer de comprendre
                                    }
                                }
                            }
                            // attendre un peu
                            sleep(111L);
                        }
                    } catch (final InterruptedException ie) {
                    }
                }
            }.start();

            // stop requested ?
            if (stopped.get()) {
                return;
            }
            // attendre la fin du process
            process.waitFor();

            // stop requested ?
            if (stopped.get()) {
                // After a stop, the animation is not stopped here and the exit code is not read.
                return;
            }
            // laisser le temps à l'animation de s'achever
            Thread.sleep(2L * calculationAnimation.getCycleDelay());

            // le process a terminé -> arrêter l'animation
            calculationAnimation.stop();

            // récupérer le code de retour du process
            final int exitValue = process.exitValue();
            // A non-zero exit code only warns; the task is not marked as failed.
            if (exitValue != 0) {
                whiteboard.addContent(new Text(Resource.getLabel("erreur_durant_calcul_code_") + " " + exitValue, Styles.WARNING_STYLE));
            }
        } catch (final InterruptedException e) {
            // interruption ignorée
        } catch (final IOException e) {
            // An IOException here mostly comes from starting the process, hence the engine-access
            // message.
            whiteboard.addContent(new Text(Resource.getLabel("erreur_probleme_acces_moteur2"), Styles.ERROR_STYLE));
            whiteboard.addContent(new Text(e.toString(), Styles.ERROR_STYLE));
            e.printStackTrace();
            onError = true;
        } catch (final Exception e) {
            whiteboard.addContent(new Text(e.toString(), Styles.ERROR_STYLE));
            e.printStackTrace();
            onError = true;
        }
        // Setting finished also ends the helper thread's polling loop.
        finished = true;
    }

    @Override
    public void updateMessages() {
    }

}
