/*
 * Edits the four corner points of a quadrilateral through eight number spinners and builds a new
 * StandardQuadrilateral from them. The constructor lays out one label-and-spinner row per
 * coordinate, in the order x1, y1, x2, y2, x3, y3, x4, y4. initializePanel copies a given
 * Quadrilateral's coordinates into the spinners, and getOutput reads them back into a fresh object
 * on each call. The panel holds no geometry of its own, so the spinners are its only state.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Quadrilateral;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;

public class QuadrilateralPropertyPanel extends AbstractContentPanel<Geometry> {
    /**
     * Each coordinate spinner starts at 0.0 with bounds -1e100 and 1e100, a step of 0.5 and
     * DECIMAL_FORMATTER_00.
     */
    private final GUIFactory.PJSpinner x1Spinner;
    private final GUIFactory.PJSpinner y1Spinner;
    private final GUIFactory.PJSpinner x2Spinner;
    private final GUIFactory.PJSpinner y2Spinner;
    private final GUIFactory.PJSpinner x3Spinner;
    private final GUIFactory.PJSpinner y3Spinner;
    private final GUIFactory.PJSpinner x4Spinner;
    private final GUIFactory.PJSpinner y4Spinner;

    public QuadrilateralPropertyPanel() {
        super(new BorderLayout());
        // Rows are fixed at 7, so for the eight rows added below GridLayout derives (8 + 7 - 1) /
        // 7 = 2 columns and fills row by row: x1 and y1 share the first row, x4 and y4 the fourth,
        // and the last three rows stay empty.
        JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));

        add(mainPanel);
        // Each row puts its label and spinner side by side with a 10-pixel gap.
        JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
        panel.add(new JLabel(Resource.getLabel("x1_m_tooltip")));
        x1Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(x1Spinner);
        mainPanel.add(panel);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        // Only the y rows get this empty border, 13 pixels on the left and 3 on the right.
        panel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
        panel.add(new JLabel(Resource.getLabel("y1_m_tooltip")));
        y1Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(y1Spinner);
        mainPanel.add(panel);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        // A row's place in the grid follows the order of the mainPanel.add calls, so adding the
        // row before filling it makes no difference.
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("x2_m_tooltip")));
        x2Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(x2Spinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("y2_m_tooltip")));
        y2Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(y2Spinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("x3_m_tooltip")));
        x3Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(x3Spinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("y3_m_tooltip")));
        y3Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(y3Spinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("x4_m_tooltip")));
        x4Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(x4Spinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        panel.setBorder(BorderFactory.createEmptyBorder(0, 13, 0, 3));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("y4_m_tooltip")));
        y4Spinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(y4Spinner);
    }

    @Override
    public Geometry getOutput() {
        // A new object is made on each call, so each call returns a separate object.
        Quadrilateral rectangle = new StandardQuadrilateral();

        // Each cast throws ClassCastException if the spinner holds a value that is not a Double.
        rectangle.x1Property().set((Double) x1Spinner.getValue());
        rectangle.y1Property().set((Double) y1Spinner.getValue());
        rectangle.x2Property().set((Double) x2Spinner.getValue());
        rectangle.y2Property().set((Double) y2Spinner.getValue());
        rectangle.x3Property().set((Double) x3Spinner.getValue());
        rectangle.y3Property().set((Double) y3Spinner.getValue());
        rectangle.x4Property().set((Double) x4Spinner.getValue());
        rectangle.y4Property().set((Double) y4Spinner.getValue());
        return rectangle;
    }

    @Override
    public void initializePanel(Geometry currentGeometry) {
        // For null or any other geometry the spinners keep their previous values.
        if (currentGeometry instanceof Quadrilateral) {
            x1Spinner.setValue((((Quadrilateral) currentGeometry).x1Property()).get());
            y1Spinner.setValue((((Quadrilateral) currentGeometry).y1Property()).get());
            x2Spinner.setValue((((Quadrilateral) currentGeometry).x2Property()).get());
            y2Spinner.setValue((((Quadrilateral) currentGeometry).y2Property()).get());
            x3Spinner.setValue((((Quadrilateral) currentGeometry).x3Property()).get());
            y3Spinner.setValue((((Quadrilateral) currentGeometry).y3Property()).get());
            x4Spinner.setValue((((Quadrilateral) currentGeometry).x4Property()).get());
            y4Spinner.setValue((((Quadrilateral) currentGeometry).y4Property()).get());
        }
    }
}
