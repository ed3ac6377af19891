/*
 * Edits a rectangle's position, width, height and orientation with five number spinners and builds
 * a new StandardRectangle from them. initializePanel copies the values of a given Rectangle into
 * the spinners, and getOutput reads them back into a fresh object on each call, so the spinners
 * are the panel's only state.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Rectangle;
import evrilio.foxta.business.entity.geometry.StandardRectangle;

public class RectanglePropertyPanel extends AbstractContentPanel<Geometry> {
    private final GUIFactory.PJSpinner xSpinner;
    private final GUIFactory.PJSpinner ySpinner;
    private final GUIFactory.PJSpinner widthSpinner;
    private final GUIFactory.PJSpinner heightSpinner;
    private final GUIFactory.PJSpinner orientationSpinner;

    public RectanglePropertyPanel() {
        super(new BorderLayout());
        // With 7 rows fixed and five rows added, GridLayout computes (5 + 7 - 1) / 7 = 1 column,
        // so the rows fill the first five cells and the last two stay empty.
        JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));

        add(mainPanel);
        // One variable is reused for each row; each new JPanel is added to mainPanel before it is
        // filled, which does not change its place.
        JPanel panel;
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("x_m_tooltip")));
        // Position spinners start at 0.0 with bounds -1e100 and 1e100 and a step of 0.5.
        xSpinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(xSpinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("y_m_tooltip")));
        ySpinner = GUIFactory.createSpinnerNum(0.0, -1e100, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(ySpinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("largeur_m_tooltip")));
        // Width and height cannot go below 0.0, unlike the position.
        widthSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(widthSpinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("hauteur_m_tooltip")));
        heightSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1e100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(heightSpinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("orientation_deg_tooltip")));
        // Orientation runs from -360 to 360 in steps of 1.0.
        orientationSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
        panel.add(orientationSpinner);
    }

    @Override
    public Geometry getOutput() {
        Rectangle rectangle = new StandardRectangle();

        rectangle.xProperty().set((Double) xSpinner.getValue());
        rectangle.yProperty().set((Double) ySpinner.getValue());
        rectangle.widthProperty().set((Double) widthSpinner.getValue());
        rectangle.heightProperty().set((Double) heightSpinner.getValue());
        // Each cast throws ClassCastException if a spinner value is not a Double.
        rectangle.orientationProperty().set((Double) orientationSpinner.getValue());
        return rectangle;
    }

    @Override
    public void initializePanel(Geometry currentGeometry) {
        // Null or a non-rectangle geometry leaves the spinners as they were.
        if (currentGeometry instanceof Rectangle) {
            xSpinner.setValue((((Rectangle) currentGeometry).xProperty()).get());
            ySpinner.setValue((((Rectangle) currentGeometry).yProperty()).get());
            widthSpinner.setValue((((Rectangle) currentGeometry).widthProperty()).get());
            heightSpinner.setValue((((Rectangle) currentGeometry).heightProperty()).get());
            orientationSpinner.setValue((((Rectangle) currentGeometry).orientationProperty()).get());
        }
    }
}
