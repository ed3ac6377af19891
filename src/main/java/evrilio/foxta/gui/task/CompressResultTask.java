/*
 * Copies each readable result file of a variant from the temporary directory into the project's
 * result container, writing progress and warnings to the whiteboard, then asks the input panel to
 * refresh its go-to-results button. The stopped flag is checked before any work and again before
 * each file, and a stop returns early without setting finished. An IOException on one file is
 * reported and the loop moves on to the next file. Any other exception stops the task, is shown as
 * an error and sets onError.
 */
package evrilio.foxta.gui.task;

import java.io.File;
import java.io.IOException;

import evrilio.common.Common;
import evrilio.common.ProgressMonitor;
import evrilio.common.Resource;
import evrilio.common.task.SimpleTask;
import evrilio.common.task.Styles;
import evrilio.common.task.Text;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.file.AbstractResultManager;
import evrilio.foxta.file.ExchangeFile;
import evrilio.foxta.file.StorageLocation;
import evrilio.foxta.gui.Launcher;
import evrilio.foxta.gui.MainFrame;

/**
 * Cette classe est une tâche qui permet de compresser les fichiers produits par le calcul dans un conteneur.
 */
public class CompressResultTask extends SimpleTask {

    /**
     * Variant whose result manager lists the result files and builds their names.
     */
    private final Variant<?> variant;

    public CompressResultTask(final Variant<?> variant) {
        super(false);
        this.variant = variant;
    }

    public void run() {
        try {
            if (stopped.get()) {
                return;
            }
            // When no result files exist, nothing is compressed, but the input panel is still
            // refreshed below.
            if (variant.getResultManager().resultFilesExist()) {
                whiteboard.addContent(new Text(Resource.getLabel("compression_resultats") + "...", Styles.NORMAL_STYLE));
                // Start time for the duration logged after the loop.
                final long startTime = System.currentTimeMillis();
                for (final ExchangeFile resultFile : variant.getResultManager().getResultFiles()) {
                    try {
                        // The name is taken for the TEMP_DIRECTORY_OR_F4R_CONTAINER location and
                        // resolved against TMP_DIRECTORY_PATH.
                        final File source = new File(AbstractResultManager.TMP_DIRECTORY_PATH + File.separator + resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant));
                        // vérifier aussi qu'il y a alignement minuscules/majuscules (cas Win vs Linux)
                        if (!fileExistsCaseSensitive(source)) {
                            // Optional files that are absent are skipped silently; only a file
                            // flagged as always present logs a debug message.
                            if (resultFile.isAlwaysPresent()) {
                                Common.getLogger().debug("la source " + source.getAbsolutePath() + " n'existe pas");
                            }
                            continue;
                        } else if (!source.canRead()) {
                            Common.getLogger().debug("la source " + source.getAbsolutePath() + " n'a pas pu être lue");
                            continue;
                        }
                        // stop requested ?
                        if (stopped.get()) {
                            // Returning here leaves finished unset, as every other early return on
                            // stop does.
                            return;
                        }
                        // compare version
                        if (Launcher.getLastGoodVersionType() != VersionType.EVALUATION) {
                            // In EVALUATION mode, files are still checked but nothing is stored.
                            // The ProgressMonitor shares the stopped flag, so the put can see a
                            // stop request.
                            MainFrame.getMainFrame().getProject().getResultContainer().putFile(source, new ProgressMonitor(stopped));
                        }
                    } catch (final IOException e) {
                        // The label's "%f" placeholder is replaced by the file name; the task is
                        // not marked as failed.
                        whiteboard.addContent(new Text(Resource.getLabel("erreur_durant_compression_fichier", new String[]{"%f", resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant)}), Styles.WARNING_STYLE));
                        Common.getLogger().warn("Error when putting result file " + resultFile.getName(StorageLocation.TEMP_DIRECTORY_OR_F4R_CONTAINER, variant) + " in result container");
                    }
                }
                // The elapsed time covers the whole loop, including skipped files.
                Common.getLogger().info("Compressed result files in " + (System.currentTimeMillis() - startTime) + " ms");
            }
            // notifier le panneau d'entrée que les conteneurs de résultats et animations sont peut-être non vides
            MainFrame.getMainFrame().getInputPanel().updateGoToResultsButton();
        } catch (final Exception e) {
            // Errors outside the per-file catch abort the remaining files and skip the button
            // refresh.
            whiteboard.addContent(new Text(e.toString(), Styles.ERROR_STYLE));
            e.printStackTrace();
            onError = true;
        }
        // Reached after normal completion or after an error, but not after an early return on
        // stop.
        finished = true;
    }

    @Override
    public void updateMessages() {
    }

    /** Return true if `file` exists, false otherwise. Unlike File.exists(), this method is case-sensitive,
     * even on Windows. */
    private static boolean fileExistsCaseSensitive(final File file) {
        // Lists the parent directory and compares absolute paths with String.equals, which is
        // case-sensitive. Example: on a case-insensitive disk holding "res.txt", asking for
        // "Res.txt" gives false, because the listed path ends in "res.txt", while File.exists()
        // would give true.
        final String absolutePath = file.getAbsolutePath();
        // The substring keeps the trailing separator, so "/tmp/a.txt" gives "/tmp/".
        final String parentPath = absolutePath.substring(0, absolutePath.lastIndexOf(File.separator) + 1); // inclure le séparateur final
        final File parentFile = new File(parentPath);
        final File[] files = parentFile.listFiles();
        // listFiles returns null when the parent is not a readable directory; that counts as not
        // existing.
        if (files == null) {
            return false;
        }
        for (final File f: files) {
            if (f.getAbsolutePath().equals(file.getAbsolutePath())) {
                return true;
            }
        }
        return false;
    }

}
