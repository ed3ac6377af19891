/*
 * Swing form that edits an ellipse geometry through five spinners: the centre's x and y, the major
 * and minor radii, and the orientation. initializePanel loads the spinners from an existing
 * Ellipse. getOutput reads them back into a new StandardEllipse. Other geometry types are ignored
 * on load.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.geometry.Ellipse;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardEllipse;

public class EllipsePropertyPanel extends AbstractContentPanel<Geometry> {

    private final GUIFactory.PJSpinner centerXSpinner;
    private final GUIFactory.PJSpinner centerYSpinner;
    private final GUIFactory.PJSpinner majorRadiusSpinner;
    private final GUIFactory.PJSpinner minorRadiusSpinner;
    private final GUIFactory.PJSpinner orientationSpinner;

    public EllipsePropertyPanel() {
        super(new BorderLayout());

        // Seven rows hold five filled ones, so each row is a seventh of the panel height and two
        // cells at the bottom stay empty.
        JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));
        add(mainPanel);

        JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("x_centre_m_tooltip")));
        // The centre spinners pass -1.0E100 where the radius spinners pass 0.0, so both centre
        // coordinates are created with the same negative bound.
        centerXSpinner =
                GUIFactory.createSpinnerNum(
                        0.0, -1.0E100, 1.0E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(centerXSpinner);

        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("y_centre_m_tooltip")));
        centerYSpinner =
                GUIFactory.createSpinnerNum(
                        0.0, -1.0E100, 1.0E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(centerYSpinner);

        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("grand_rayon_m_tooltip")));
        majorRadiusSpinner =
                GUIFactory.createSpinnerNum(0.0, 0.0, 1.0E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(majorRadiusSpinner);

        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("petit_rayon_m_tooltip")));
        minorRadiusSpinner =
                GUIFactory.createSpinnerNum(0.0, 0.0, 1.0E100, 0.5, 80, GUIFactory.DECIMAL_FORMATTER_00);
        panel.add(minorRadiusSpinner);

        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("orientation_deg_tooltip")));
        // The orientation spinner is the only one with the bounds -360.0 and 360.0, a 1.0 step and
        // the single-decimal formatter.
        orientationSpinner =
                GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
        panel.add(orientationSpinner);
    }

    @Override
    public Geometry getOutput() {
        // A new ellipse is built on every call. The radii are copied as entered, and nothing
        // checks that the minor radius stays below the major one.
        Ellipse ellipse = new StandardEllipse();
        ellipse.centerXProperty().set((Double) centerXSpinner.getValue());
        ellipse.centerYProperty().set((Double) centerYSpinner.getValue());
        ellipse.majorRadiusProperty().set((Double) majorRadiusSpinner.getValue());
        ellipse.minorRadiusProperty().set((Double) minorRadiusSpinner.getValue());
        ellipse.orientationProperty().set((Double) orientationSpinner.getValue());
        return ellipse;
    }

    @Override
    public void initializePanel(Geometry currentGeometry) {
        // When the geometry is null or not an Ellipse, nothing is copied and the spinners keep
        // their previous values.
        if (currentGeometry instanceof Ellipse) {
            centerXSpinner.setValue(((Ellipse) currentGeometry).centerXProperty().get());
            centerYSpinner.setValue(((Ellipse) currentGeometry).centerYProperty().get());
            majorRadiusSpinner.setValue(((Ellipse) currentGeometry).majorRadiusProperty().get());
            minorRadiusSpinner.setValue(((Ellipse) currentGeometry).minorRadiusProperty().get());
            orientationSpinner.setValue(((Ellipse) currentGeometry).orientationProperty().get());
        }
    }
}
