/*
 * Builds soil loads from a polygon that the user enters as a list of points, either as vertical
 * rectangular strips or as triangles from a Delaunay mesh clipped to the polygon. The dialog adds
 * one tab holding the inner panel, optionally restores a saved state, then shows itself. The
 * panel's point list is shared by the table model that edits it, the two load generators and the
 * preview painter. Table edits, spinner changes and shape changes all repaint the preview, which
 * regenerates the loads on every paint, so what is drawn always matches the current inputs.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ItemEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.LinearRing;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.PrecisionModel;
import org.locationtech.jts.geom.TopologyException;
import org.locationtech.jts.geom.impl.CoordinateArraySequence;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.mesh.DelaunayTriangle;
import evrilio.common.mesh.DelaunayTriangulator;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.DefaultPoint3D;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.StandardSoilDistributedLoad;
import evrilio.foxta.business.module.tasseldo.SoilTriangularLoad;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.PolygonTableModel;

public class TasseldoLoadWizard extends AbstractLoadWizard {
    //Widgets
    private final PolygonLoadPanel polygonLoadPanel = new PolygonLoadPanel();

    //Properties
    private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory(new PrecisionModel(1000));

    //Constructors
    public TasseldoLoadWizard() {
        super(Resource.getLabel("assistant_charges_tasseldo"));

        initialize();

        setVisible(true);
    }

    public TasseldoLoadWizard(WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException {
        super(Resource.getLabel("assistant_charges_tasseldo"));

        initialize();
        // Saved values are applied after initialize has put the polygon tab in the tabbed pane,
        // and before the dialog is shown.
        restoreFromDataBank(dataBank);

        setVisible(true);
    }

    public TasseldoLoadWizard(WizardDataBank dataBank, int producibleSetIndex) throws WizardDataBank.InvalidDataBankException {
        // The group number shown in the title is one-based, so a producibleSetIndex of 0 appears
        // as 1.
        super(Resource.getLabel("assistant_charges_tasseldo") + " - " + Resource.getLabel("modification_groupe") + (producibleSetIndex +1));

        initialize();
        restoreFromDataBank(dataBank);

        setVisible(true);
    }

    private void initialize() {
        tabbedPane.addTab(Resource.getLabel("polygone"), polygonLoadPanel);
    }

    //Inner classes
    private class PolygonLoadPanel extends LoadPanel {
        //Widgets
        private GUIFactory.PJComboBox<String> shapeComboBox;
        /**
         * Holds the polygon vertices in order; the last vertex is joined back to the first both in
         * the preview and in the JTS ring, so the user never repeats the first point.
         */
        private final List2<Point2D> points;
        private XTable pointTable;
        private ARMIEButtonsPanel pointTableButtons;

        private final JSpinner nSpinner;
        private final JSpinner qSpinner;
        private final JSpinner zSpinner;

        //Constructors
        private PolygonLoadPanel() {
            super();

            noteLabel.setText(Resource.getLabel("precisions_polygone"));

            //Geometry panel
            geometryPanel.setLayout(new BorderLayout());

            //ShapeComboBox panel
            JPanel shapeComboBoxPanel = new JPanel(new BorderLayout());
            shapeComboBoxPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 15, 5));
            geometryPanel.add(shapeComboBoxPanel, BorderLayout.NORTH);

            shapeComboBox = GUIFactory.createComboBox(new String[]{Resource.getLabel("rectangulaire"), Resource.getLabel("triangulaire")});
            // Index 0 selects rectangular strips and index 1 selects triangles, matching the test
            // in isInTriangularMode.
            shapeComboBox.setSelectedIndex(0);
            shapeComboBoxPanel.add(shapeComboBox, BorderLayout.CENTER);

            //Init point table
            points = new SmartList<>();
            PolygonTableModel polygonTableModel = new PolygonTableModel(points);
            pointTable = new XTable(polygonTableModel);
            JScrollPane pointTableScrollPane = new JScrollPane(pointTable);
            pointTableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            pointTableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            geometryPanel.add(pointTableScrollPane, BorderLayout.CENTER);

            pointTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(polygonTableModel));
            pointTable.setDefaultEditor(Double.class, new SmartCellEditor());

            // Any table change, including added, edited or removed rows, repaints the preview so
            // it redraws the outline and the loads regenerated from the new points.
            polygonTableModel.addTableModelListener(e -> {
                getOkListener();
                previewComponent.repaint();
            });

            //Init table buttons
            JPanel pointTableButtonsPanel = new JPanel(new BorderLayout());
            geometryPanel.add(pointTableButtonsPanel, BorderLayout.SOUTH);

            pointTableButtons = new ARMIEButtonsPanel(0);
            pointTableButtons.setTable(pointTable, Resource.getLabel("assistant_polygones"));
            pointTableButtons.setActionListener(e -> {
                Object source = e.getSource();

                if (source == pointTableButtons.modifyButton) {
                    new AdvancedTableEditor(MainFrame.getMainFrame(), pointTable, null);
                } else if (source == pointTableButtons.addButton) {
                    pointTable.getDirectTableModel().addDefaultRow();
                } else if (source == pointTableButtons.deleteButton) {
                    // A selected row index of -1 means no selection, in which case nothing is
                    // removed.
                    if (pointTable.getSelectedRow() > -1) {
                        pointTable.getDirectTableModel().removeRow(pointTable.getSelectedRow());
                    }
                } else if (source == pointTableButtons.deleteAllButton) {
                    pointTable.getDirectTableModel().removeAllRows();
                }

                // Revalidating lets the scroll pane resize its view after the row count changes.
                pointTableScrollPane.revalidate();
                repaint();
            });

            pointTableButtonsPanel.add(pointTableButtons, BorderLayout.EAST);

            //Mesh panel
            JLabel nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular");
            JLabel qLabel = GUIFactory.createLabel("charge_q", "tip_densite_charge_symbole_2");
            JLabel zLabel = GUIFactory.createLabel("z_m", "z_m_tooltip");

            // n is the number of strips in rectangular mode, from 0 to 1000 with a default of 10;
            // isValidForImport rejects values of 1 or less.
            nSpinner = GUIFactory.createSpinnerNum(10, 0, 1_000, 1, 10);
            nSpinner.addChangeListener(getOkListener());

            // q and z are copied unchanged into every generated load as its density and its
            // elevation; a q of 0 blocks import, while z is never checked.
            qSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            qSpinner.addChangeListener(getOkListener());

            zSpinner = GUIFactory.createSpinnerNum(0.0, -1E100, 1E100, 10.0, 10, GUIFactory.DECIMAL_FORMATTER_00);
            zSpinner.addChangeListener(getOkListener());

            meshPanel.add(nLabel);
            meshPanel.add(nSpinner);
            meshPanel.add(qLabel);
            meshPanel.add(qSpinner);
            meshPanel.add(zLabel);
            meshPanel.add(zSpinner);

            shapeComboBox.addItemListener(event -> {
                // Changing the selection fires one DESELECTED event for the old item and one
                // SELECTED event for the new one; returning early handles each change once.
                if (event.getStateChange() == ItemEvent.DESELECTED) {
                    return;
                }

                getOkListener();

                //Update the mesh panel
                nSpinner.setEnabled(shapeComboBox.getSelectedIndex() == 0);

                previewComponent.repaint();
            });

            // Each spinner thus has two listeners: the OK listener added above and this one, which
            // repaints the preview.
            ChangeListener changeListener = (ChangeEvent ce) -> previewComponent.repaint();
            nSpinner.addChangeListener(changeListener);
            qSpinner.addChangeListener(changeListener);
            zSpinner.addChangeListener(changeListener);
        }

        //Methods
        @Override
        protected String getSaveName() {
            return "chargement_polygonal";
        }

        @Override
        protected void saveIntoDataBank(WizardDataBank dataBank) {
            // Points are stored under indexed keys xPointN and yPointN, with their count under
            // nbPoints so the restore knows how many pairs to read; restoreFromDataBank reads back
            // the same keys.
            dataBank.addValue("shapeComboBoxIndex", shapeComboBox.getSelectedIndex());
            dataBank.addValue("nbPoints", points.size());
            for (int i = 0; i < points.size(); i++) {
                dataBank.addValue("xPoint" + i, points.get(i).getX());
                dataBank.addValue("yPoint" + i, points.get(i).getY());
            }
            dataBank.addValue("nSpinner", (int) nSpinner.getValue());
            dataBank.addValue("qSpinner", (double) qSpinner.getValue());
            dataBank.addValue("zSpinner", (double) zSpinner.getValue());
        }

        @Override
        protected void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException {
            // Setting the combo index fires its item listener, and setting the spinners below
            // fires their change listeners, so the preview repaints while the values are restored.
            shapeComboBox.setSelectedIndex(dataBank.getIntegerValue("shapeComboBoxIndex"));
            int nbPoint = dataBank.getIntegerValue("nbPoints");

            points.clear();
            for (int i = 0; i < nbPoint; i++) {
                points.add(new Point2D.Double(dataBank.getDoubleValue("xPoint" + i), dataBank.getDoubleValue("yPoint" + i)));
            }

            nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
            qSpinner.setValue(dataBank.getDoubleValue("qSpinner"));
            zSpinner.setValue(dataBank.getDoubleValue("zSpinner"));
        }

        @Override
        protected Sequence<SoilDistributedLoad> generateRectangularLoads() {
            // Returns no strips in triangular mode, so callers can ask for both kinds and get
            // loads from only one.
            if (isInTriangularMode()) { //Safety
                return new SmartList<>();
            }

            // A JTS LinearRing needs at least four coordinates including the closing one, so fewer
            // than three points can form no polygon.
            if (points.size() < 3) {
                //No geometry is defined
                return new SmartList<>();
            }

            //Get the polygon size
            double minX = points.stream().mapToDouble(Point2D::getX).min().orElse(0.0);
            double maxX = points.stream().mapToDouble(Point2D::getX).max().orElse(1.0);

            double minY = points.stream().mapToDouble(Point2D::getY).min().orElse(0.0);
            double maxY = points.stream().mapToDouble(Point2D::getY).max().orElse(1.0);

            //Avoid homogeneous cases
            if (minY == maxY) {
                minY -= 0.5;
                maxY += 0.5;
            }

            //Generate an enveloppe bigger than the polygon one
            double amplitudeY = maxY - minY;
            minY -= amplitudeY;
            maxY += amplitudeY;

            //Generate the spike width
            int n = (int) nSpinner.getValue();
            // The X extent is split into n equal strips; for X from 0 to 10 and n = 4 the width is
            // 2.5, strips start at 0, 2.5, 5 and 7.5, and their center lines are at 1.25, 3.75,
            // 6.25 and 8.75.
            double width = (maxX - minX) / n;

            //Generate the spike enveloppe surface
            Coordinate[] coordinates = new Coordinate[points.size() + 1];
            System.arraycopy(points.stream().map(point -> new Coordinate(point.getX(), point.getY())).toArray(Coordinate[]::new), 0, coordinates, 0, points.size());
            coordinates[coordinates.length - 1] = coordinates[0].copy();

            // The polygon has a single shell and no holes.
            Polygon polygon = new Polygon(new LinearRing(new CoordinateArraySequence(coordinates), GEOMETRY_FACTORY), new LinearRing[0], GEOMETRY_FACTORY);

            //Generate the result structure
            List2<SoilDistributedLoad> loads = new SmartList<>();

            //For each spikes
            for (int i = 0; i < n; i++) {
                double startX = i * width + minX;
                double centerX = startX + (width / 2);

                //Generate the center line
                LineString verticalCenterLine = new LineString(new CoordinateArraySequence(new Coordinate[]{new Coordinate(centerX, minY), new Coordinate(centerX, maxY)}), GEOMETRY_FACTORY);

                // An invalid polygon, such as one whose edges cross, can make the intersection
                // throw a TopologyException; only that strip is then skipped and the loop goes on.
                try {
                    //Compute the intersection between the center line and the shape
                    Geometry intersection = verticalCenterLine.intersection(polygon);

                    //Compute the spike height
                    Coordinate[] intersectionCoordinates = intersection.getCoordinates();
                    // Fewer than two coordinates means the center line misses the polygon or only
                    // touches it at a point, so the strip would have no height.
                    if (intersectionCoordinates.length < 2) {
                        //Safety
                        continue;
                    }

                    // The minimum and maximum are taken over every intersection coordinate. For a
                    // concave polygon crossed twice, one strip therefore spans from the lowest to
                    // the highest crossing, gap included. The load's origin is the strip's left
                    // edge at that lowest Y and elevation z. It extends width along X and the
                    // crossing height along Y.
                    double intersectionMinY = Arrays.stream(intersectionCoordinates).mapToDouble(Coordinate::getY).min().orElse(0.0);
                    double intersectionMaxY = Arrays.stream(intersectionCoordinates).mapToDouble(Coordinate::getY).max().orElse(1.0);

                    //Add the spike to the result structure
                    loads.add(new StandardSoilDistributedLoad("", new DefaultPoint3D(startX, intersectionMinY, (double) zSpinner.getValue()),
                            width, intersectionMaxY - intersectionMinY, 0D, (double) qSpinner.getValue()));
                } catch (TopologyException ignored) {
                }
            }

            return loads;
        }

        @Override
        protected boolean isInTriangularMode() {
            // Index 1 of the shape combo box is the triangular entry.
            return shapeComboBox.getSelectedIndex() == 1;
        }

        @Override
        protected Sequence<SoilTriangularLoad> generateTriangularLoads() {
            if (!isInTriangularMode()) { //Safety
                return new SmartList<>();
            }

            if (points.size() < 3) {
                //No geometry is defined
                return new SmartList<>();
            }

            //Generate the spike enveloppe surface
            Coordinate[] coordinates = new Coordinate[points.size() + 1];
            System.arraycopy(points.stream().map(point -> new Coordinate(point.getX(), point.getY())).toArray(Coordinate[]::new), 0, coordinates, 0, points.size());
            // The ring is closed the same way as in the rectangular generator.
            coordinates[coordinates.length - 1] = coordinates[0].copy();

            Polygon polygon = new Polygon(new LinearRing(new CoordinateArraySequence(coordinates), GEOMETRY_FACTORY), new LinearRing[0], GEOMETRY_FACTORY);

            //Make a Delaunay triangulation
            DelaunayTriangulator triangulator = new DelaunayTriangulator(Common.getLogger()::warn);

            //Add nodes
            for (Point2D point : points) {
                // Only the polygon vertices become mesh nodes, so the triangles always have
                // polygon vertices as corners and no interior points are added.
                triangulator.insertNode(point);
            }

            //Process
            List2<DelaunayTriangle> triangles = triangulator.computeTriangles2();

            List2<SoilTriangularLoad> results = new SmartList<>();

            //Keep the triangles whose centroid lies inside the polygon
            for (DelaunayTriangle triangle : triangles) {
                // A Delaunay triangulation of the vertices fills their convex hull, so for a
                // concave polygon some triangles lie outside it. A triangle is kept only when its
                // centroid lies strictly inside the polygon; contains is false on the boundary.
                Point2D centroid = triangle.getCentroid();
                Point centerPoint = new Point(new CoordinateArraySequence(new Coordinate[]{new Coordinate(centroid.getX(), centroid.getY())}), GEOMETRY_FACTORY);

                if (polygon.contains(centerPoint)) {
                    // Each kept triangle becomes one load with its three corners, the shared
                    // elevation z and the density q.
                    results.add(new SoilTriangularLoad(triangle.getP1().getX(), triangle.getP1().getY(), triangle.getP2().getX(), triangle.getP2().getY(),
                            triangle.getP3().getX(), triangle.getP3().getY(), (double) zSpinner.getValue(), (double) qSpinner.getValue()));
                }
            }

            return results;
        }

        @Override
        protected void paintPreview(Graphics2D g2d) {
            //Compute the size
            try {
                // An empty point list falls back to a 0 to 1 range, so the preview still gets a
                // valid scale before any point is entered.
                double minX = points.stream().mapToDouble(Point2D::getX).min().orElse(0.0);
                double maxX = points.stream().mapToDouble(Point2D::getX).max().orElse(1.0);
                // Equal bounds, as with a single point or a vertical line of points, are widened
                // to one unit so the scale stays finite.
                if (minX == maxX) { //Avoid homogeneous cases
                    minX = minX - 0.5;
                    maxX = maxX + 0.5;
                }

                double minY = points.stream().mapToDouble(Point2D::getY).min().orElse(0.0);
                double maxY = points.stream().mapToDouble(Point2D::getY).max().orElse(1.0);
                if (minY == maxY) { //Avoid homogeneous cases
                    minY = minY - 0.5;
                    maxY = maxY + 0.5;
                }

                // The larger of the two extents drives one uniform scale for both axes, which
                // keeps the shape's proportions.
                double biggestSize = Math.max(maxX - minX, maxY - minY);
                if (biggestSize <= 0) {
                    biggestSize = 1;
                }

                //Invert the Y axis
                minY = -minY;
                maxY = -maxY;

                // Only the component width sets the zoom; 90% of it is used, leaving the 5% margin
                // added by the first translation on each side.
                double zoomFactor = previewComponent.getWidth() / biggestSize * .9;

                //Prepare the graphics
                g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
                g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
                g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

                // Java2D applies these transforms to coordinates in reverse order: centering
                // offset, shift by the bounds, scaling, then the margin. For a 10 by 10 square
                // from (0,0), the Y offset is (10 + 10) / 2 = 10, so y = 0 lands at 10, the
                // bottom, and y = 10 at 0, the top. A 4-wide shape gets an X offset of (10 - 4) /
                // 2 = 3, which centers it.
                g2d.translate(previewComponent.getWidth() * .05, previewComponent.getHeight() * .05);
                g2d.scale(zoomFactor, zoomFactor);
                g2d.translate(-minX, -minY);
                g2d.translate(((biggestSize - (maxX - minX)) / 2), ((biggestSize - (maxY - minY)) / 2));

                //Paint info
                PaintInfo paintInfo = PaintInfoBuilder.builder(zoomFactor)
                        .setViewType(ViewType.GLOBAL_FRONT_REAL_VIEW)
                        .setXYRatio(1.0D)
                        .setTransparencyLevel(1.0)
                        .setLocalTransformSpecification(LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION)
                        .build();

                //Paint the polygon
                g2d.setColor(Color.GRAY);
                g2d.setStroke(new AdaptiveStroke(paintInfo));
                // Draws each edge between consecutive points; the closing edge from the last point
                // back to the first is drawn after the loop.
                for (int i = 1; i < points.size(); i++) {
                    g2d.draw(new Line2D.Double(points.get(i - 1).getX(), -points.get(i - 1).getY(), points.get(i).getX(), -points.get(i).getY()));
                }

                if (points.size() > 0) {
                    g2d.draw(new Line2D.Double(points.getFirst().getX(), -points.getFirst().getY(), points.getLast().getX(), -points.getLast().getY()));
                }

                //Paint the load
                g2d.setColor(Color.BLUE);

                // Loads are regenerated on each paint from the current points and spinners rather
                // than cached.
                if (isInTriangularMode()) {
                    for (SoilTriangularLoad triangularLoad : generateTriangularLoads()) {
                        g2d.draw(new Line2D.Double(triangularLoad.getX1(), -triangularLoad.getY1(), triangularLoad.getX2(), -triangularLoad.getY2()));
                        g2d.draw(new Line2D.Double(triangularLoad.getX2(), -triangularLoad.getY2(), triangularLoad.getX3(), -triangularLoad.getY3()));
                        g2d.draw(new Line2D.Double(triangularLoad.getX3(), -triangularLoad.getY3(), triangularLoad.getX1(), -triangularLoad.getY1()));
                    }
                } else {
                    // Each strip rectangle is placed by its upper edge in the flipped space, at
                    // -(originY) - yWidth, so it covers originY to originY + yWidth in model Y.
                    for (SoilDistributedLoad rectangularLoad : generateRectangularLoads()) {
                        g2d.draw(new Rectangle2D.Double(rectangularLoad.getCoordinates().getX(), -rectangularLoad.getCoordinates().getY() - rectangularLoad.getYWidth(),
                                rectangularLoad.getXLength(), rectangularLoad.getYWidth()));
                    }
                }
            } catch (Exception e) {
                // Any exception while painting is logged with the main frame instead of leaving
                // the paint call.
                Common.getLogger().error(e, MainFrame.getMainFrame());
            }
        }

        @Override
        protected boolean isValidForImport() {
            // At least three points are needed for a polygon in either mode.
            if (points.size() < 3) {
                return false;
            }

            // The strip count must exceed 1 even in triangular mode, where it is not used.
            if ((int) nSpinner.getValue() <= 1) {
                return false;
            }

            // A zero density is rejected; negative values pass.
            if ((double) qSpinner.getValue() == 0) {
                return false;
            }

            return true;
        }
    }
}
