/*
 * Edits the settings of a rectangle group and returns them as a RectangleGroupGeometryWizard:
 * position, width, height, orientation and the two counts held by nSpinner and mSpinner. The
 * constructor stacks seven label-and-spinner rows. initializePanel copies a
 * RectangleGroupGeometryWizard's properties into the spinners, and getOutput reads them back into
 * a new instance on each call. The counts sit in the spinners as doubles, are converted to int on
 * the way out, and are widened back to double on the way in.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.RectangleGroupGeometryWizard;

public class RectangleGroupPropertyPanel extends AbstractContentPanel<GroupGeometryWizard> {
    private final GUIFactory.PJSpinner xSpinner;
    private final GUIFactory.PJSpinner ySpinner;
    private final GUIFactory.PJSpinner widthSpinner;
    private final GUIFactory.PJSpinner heightSpinner;
    private final GUIFactory.PJSpinner orientationSpinner;
    private final GUIFactory.PJSpinner mSpinner;
    private final GUIFactory.PJSpinner nSpinner;

    public RectangleGroupPropertyPanel() {
        super(new BorderLayout());
        // Seven rows are added below, so GridLayout computes (7 + 7 - 1) / 7 = 1 column and each
        // row fills one cell.
        JPanel mainPanel = new JPanel(new GridLayout(7, 1, 0, 20));

        add(mainPanel);
        JPanel panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("x_m_tooltip")));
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
        // Width and height have a lower bound of 0.0 instead of -1e100.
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
        // Orientation runs from -360 to 360 with a step of 1.0 and uses DECIMAL_FORMATTER_0 rather
        // than DECIMAL_FORMATTER_00.
        orientationSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.DECIMAL_FORMATTER_0);
        panel.add(orientationSpinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("nombre_points_largeur")));
        // nSpinner and mSpinner take the same bounds and step as orientation but use
        // INTEGER_FORMATTER, and initializePanel sets them with doubles.
        nSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.INTEGER_FORMATTER);
        panel.add(nSpinner);
        panel = new JPanel(new GridLayout(1, 2, 10, 0));
        mainPanel.add(panel);
        panel.add(new JLabel(Resource.getLabel("nombre_points_hauteur")));
        // mSpinner is the last row, after nSpinner, even though its field is declared first.
        mSpinner = GUIFactory.createSpinnerNum(0.0, -360.0, 360.0, 1.0, 80, GUIFactory.INTEGER_FORMATTER);
        panel.add(mSpinner);
    }

    @Override
    public GroupGeometryWizard getOutput() {
        RectangleGroupGeometryWizard property = new RectangleGroupGeometryWizard();

        property.xProperty().set((Double) xSpinner.getValue());
        property.yProperty().set((Double) ySpinner.getValue());
        property.widthProperty().set((Double) widthSpinner.getValue());
        property.heightProperty().set((Double) heightSpinner.getValue());
        property.orientationProperty().set((Double) orientationSpinner.getValue());
        // intValue truncates toward zero, so 3.7 becomes 3 and -2.5 becomes -2.
        property.nProperty().set(Double.valueOf((Double) nSpinner.getValue()).intValue());
        property.mProperty().set(Double.valueOf((Double) mSpinner.getValue()).intValue());
        return property;
    }

    @Override
    public void initializePanel(GroupGeometryWizard property) {
        // For null or any other type the spinners keep their previous values.
        if (property instanceof RectangleGroupGeometryWizard) {
            xSpinner.setValue(((RectangleGroupGeometryWizard) property).xProperty().get());
            ySpinner.setValue(((RectangleGroupGeometryWizard) property).yProperty().get());
            widthSpinner.setValue(((RectangleGroupGeometryWizard) property).widthProperty().get());
            heightSpinner.setValue(((RectangleGroupGeometryWizard) property).heightProperty().get());
            orientationSpinner.setValue(((RectangleGroupGeometryWizard) property).orientationProperty().get());
            // The int count is widened to double so the spinner holds a Double, which the cast in
            // getOutput needs.
            nSpinner.setValue((double) ((RectangleGroupGeometryWizard) property).nProperty().get());
            mSpinner.setValue((double) ((RectangleGroupGeometryWizard) property).mProperty().get());
        }
    }
}
