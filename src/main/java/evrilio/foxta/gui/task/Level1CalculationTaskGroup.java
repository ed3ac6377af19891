/*
 * Builds the level-1 calculation group for one variant. With fastResults, it only writes the input
 * file and runs the kernel. Otherwise it also compresses the result files into the project
 * container and decodes them for display. The group's box uses a fixed light-blue colour, and
 * selecting the box does nothing.
 */
package evrilio.foxta.gui.task;

import java.awt.Color;

import evrilio.common.task.AbstractBoxSelectionActionAssociatedPanel;
import evrilio.common.task.BoxSelectionAction;
import evrilio.common.task.Task;
import evrilio.common.task.TaskGroup;
import evrilio.foxta.business.module.Variant;

/**
 * Groupe de tâches de calcul de niveau 1.
 */
public class Level1CalculationTaskGroup extends TaskGroup {

    /**
     * RGB 204, 204, 255, a pale blue.
     */
    private static final Color LEVEL_1_BOX_COLOR = new Color(204, 204, 255);

    public Level1CalculationTaskGroup(final Variant<?> variant, final boolean fastResults) {
        // The array order follows the data: input written, kernel producing result files,
        // compression reading them from the temporary directory, then decoding. WriteInputFileTask
        // receives the opposite of fastResults.
        super(fastResults
          ? new Task[]{new WriteInputFileTask(variant, false), new KernelTask(variant)}
          : new Task[]{new WriteInputFileTask(variant, true), new KernelTask(variant), new CompressResultTask(variant), new DecodeResultTask(variant)});
    }

    public Color getBoxColor() {
        return LEVEL_1_BOX_COLOR;
    }

    /**
     * Selection action whose panel refresh and action are both empty.
     */
    protected BoxSelectionAction getBoxSelectionAction() {
        return new BoxSelectionAction() {

            public AbstractBoxSelectionActionAssociatedPanel getAssociatedPanel() {
                return new AbstractBoxSelectionActionAssociatedPanel() {
                    public void updatePanel() {
                        // aucun rafraîchissement particulier à réaliser
                    }
                };
            }

            public void action() {
                // rien
            }
            
        };
    }
    
}
