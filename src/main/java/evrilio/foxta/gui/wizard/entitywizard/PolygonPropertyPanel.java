/*
 * Shows a polygon as an editable table with add, modify, delete and delete-all buttons, and
 * returns it as a Geometry. initializePanel picks the polygon: the given one if it is a Polygon,
 * otherwise a new StandardPolygon. It then calls initializeTable, which builds a new XTable over a
 * PolygonTableModel2 of that polygon and a new button panel wired back to this panel, and swaps
 * both into jpPolygon. actionPerformed changes rows through the table's direct model, and
 * getOutput returns cloneGeometry() of the current polygon rather than the field itself.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Polygon;
import evrilio.foxta.business.entity.geometry.StandardPolygon;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.PolygonTableModel2;

/**
 * Panel de configuartion des proprietes d un polygone
 */
public class PolygonPropertyPanel extends AbstractContentPanel<Geometry> implements ActionListener {
    private XTable _tablePolygon;
    private ARMIEButtonsPanel pnlAjoutSuppPolygons;
    /**
     * Starts as a new StandardPolygon so the constructor's initializeTable has a polygon to build
     * the model over before initializePanel is ever called.
     */
    private Polygon _polygon = new StandardPolygon();
    /**
     * Final and added only once, in the constructor; each initializeTable call empties and refills
     * it, so a rebuilt table takes the old one's place.
     */
    private final JPanel jpPolygon = new JPanel(new BorderLayout());

    public PolygonPropertyPanel() {
        super(new BorderLayout());
        initializeTable();
        add(jpPolygon);
    }

    /**
     * Invoked when an action occurs.
     *
     * @param e action event
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Sources are matched by reference against the current button panel; any other source goes
        // straight to the revalidate below.
        if (source == pnlAjoutSuppPolygons.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tablePolygon, null);
        } else if (source == pnlAjoutSuppPolygons.addButton) {
            _tablePolygon.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSuppPolygons.deleteButton) {
            // getSelectedRow is -1 when nothing is selected, so delete then does nothing.
            if (_tablePolygon.getSelectedRow() > -1) {
                _tablePolygon.getDirectTableModel().removeRow(_tablePolygon.getSelectedRow());
            }
        } else if (source == pnlAjoutSuppPolygons.deleteAllButton) {
            _tablePolygon.getDirectTableModel().removeAllRows();
        }
        // The table's parent is the scroll pane's viewport, and the viewport's parent is the
        // JScrollPane made in initializeTable; the cast holds only while that nesting does.
        JScrollPane jsp = (JScrollPane) _tablePolygon.getParent().getParent();
        jsp.revalidate();
        repaint();
    }

    /**
     * Retourne une copie du polygone configure
     *
     * @return copie du polygone
     */
    @Override
    public Geometry getOutput() {
        return _polygon.cloneGeometry();
    }

    /**
     * Initialise le panneau avec le parametre fournis
     *
     * @param currentGeometry parametre d'initialisation
     */
    @Override
    public void initializePanel(Geometry currentGeometry) {
        // instanceof is false for null, so null or any non-polygon geometry starts a new
        // StandardPolygon.
        if (currentGeometry instanceof Polygon) {
            // Keeps the caller's instance itself; a copy is made only in getOutput.
            _polygon = (Polygon) currentGeometry;
        } else {
            _polygon = new StandardPolygon();
        }
        // Rebuilds the table and buttons so the model is bound to the polygon just chosen.
        initializeTable();
    }

    private void initializeTable() {
        // Table des polygones
        _tablePolygon = new XTable(new PolygonTableModel2(_polygon));
        JPanel tablePolygonJPanel = new JPanel(new BorderLayout());
        JScrollPane jsp = new JScrollPane(_tablePolygon);

        jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        tablePolygonJPanel.add(jsp, BorderLayout.CENTER);
        tablePolygonJPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("assistant_polygones")));
        _tablePolygon.setDefaultEditor(Double.class, new SmartCellEditor());
        _tablePolygon.setDefaultEditor(Double.class, new SmartCellEditor());
        // boutons pour les polygones
        JPanel jpBoutonsPolygon = new JPanel(new BorderLayout());
        pnlAjoutSuppPolygons = new ARMIEButtonsPanel(0);
        pnlAjoutSuppPolygons.setTable(_tablePolygon, Resource.getLabel("assistant_polygones"));
        jpBoutonsPolygon.add(pnlAjoutSuppPolygons, BorderLayout.EAST);
        // Registered on each new button panel, which is the one actionPerformed compares sources
        // against.
        pnlAjoutSuppPolygons.setActionListener(this);


        // Clearing first keeps repeated initializePanel calls from stacking old tables in the
        // panel.
        jpPolygon.removeAll();
        jpPolygon.add(tablePolygonJPanel, BorderLayout.CENTER);
        jpPolygon.add(jpBoutonsPolygon, BorderLayout.SOUTH);
        jpPolygon.revalidate();
        repaint();
    }
}
