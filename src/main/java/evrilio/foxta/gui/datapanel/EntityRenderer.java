/*
 * Renders each AloneEntity of a list as a panel with an optional header row and a data row. The
 * header shows the entity's icon, the role type name and the names and units of its geometry and
 * role properties. The data row shows a running number, the geometry type, an optional
 * producible-set group and the formatted property values. Entries whose role and geometry match an
 * earlier entry count as the same kind: only the first shows the header, and later ones are
 * numbered on. The background follows selection and mouse hover, and the mouse x position chooses
 * which property tooltip is shown.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.ProducibleSet;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.PropertyPresenter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.gui.wizard.entitywizard.EntityIconUtilities;
import evrilio.property.ListProperty;
import evrilio.property.Property;

public class EntityRenderer extends JPanel implements ListCellRenderer<AloneEntity> {

    // fond par défaut des items
    private static final Color REST_COLOR = new Color(182, 220, 173);
    // fond surligné des items
    private static final Color HOVER_COLOR = new Color(255, 166, 45);
    // fond sélectionné des items
    private static final Color SELECTED_COLOR = new Color(250, 210, 146);
    // fond sélectionné et surligné des items
    private static final Color SELECTED_HOVER_COLOR = new Color(255, 166, 45);

    /**
     * Reused for every cell: both are emptied on each call, and headerPanel is added back only for
     * the first entry of a kind.
     */
    private final JPanel headerPanel, dataPanel;
    /**
     * May be null, in which case no group suffix is shown; a set's position in this list gives its
     * group number.
     */
    private final ListProperty<ProducibleSet> producibleSets;

    public EntityRenderer(ListProperty<ProducibleSet> producibleSets){
        this.producibleSets = producibleSets;
        BoxLayout layout = new BoxLayout(this, BoxLayout.PAGE_AXIS) ;
        setLayout(layout ) ;
        headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dataPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        add(headerPanel);
        add(dataPanel);
    }

    @Override
    public Component getListCellRendererComponent(
            JList<? extends AloneEntity> list,
            AloneEntity value,
            int index,
            boolean isSelected,
            boolean cellHasFocus) {
        boolean hover = false;
        boolean allowedForhoverCalculation = true;
        int mouseX = 0;
        // si ce rendu est appelé depuis un autre appel de getListCellRendererComponent
        // (présent plus haut dans la pile), on ne calcule pas le survol
        StackTraceElement[] elements = new Exception().getStackTrace() ;
        // Frame 0 is this method and frame 1 its caller, so the scan starts at 2. Any deeper frame
        // whose method name contains getListCellRendererComponent turns off the hover test, so
        // hover stays false.
        for (int i = 2; i < elements.length; i++) {
            StackTraceElement e = elements[i];
            if(!e.getMethodName().contains("getListCellRendererComponent"))
                continue;
            allowedForhoverCalculation = false;
            break;
        }

        if(allowedForhoverCalculation) {
            // Null when the pointer is outside the list, which keeps hover false and mouseX at 0.
            Point mousePoint = list.getMousePosition();
            if (mousePoint != null) {
                mouseX = mousePoint.x;
                int i = list.locationToIndex(mousePoint);
                // locationToIndex returns the nearest cell even when the pointer is past the last
                // one, so the cell bounds are also checked before hover is set.
                if (i > -1 && i == index){
                    Rectangle bounds = list.getCellBounds(i, i);
                    if(bounds!=null) {
                        if (bounds.contains(mousePoint))
                            hover = true;
                    }

                }
            }
        }
        if (isSelected) {
            if(hover) {
                setBackground(SELECTED_HOVER_COLOR) ;
            }else{
                setBackground(SELECTED_COLOR);
            }
        }
        else {
            if(hover){
                setBackground(HOVER_COLOR);
            }else
                setBackground(REST_COLOR);
        }

        Geometry geometry = value.getGeometry();
        Role role = value.getRole();
        int number = 1;
        boolean withHeader = true;

        // Counts earlier entries of the same kind: the same role and geometry classes and, for
        // InGroupRole, also the same inner role class and group geometry wizard class. Each match
        // adds 1 to number and removes the header, so only an entry with no earlier match shows
        // it. Example: if entries 0 and 2 match entry 3 but entry 1 does not, entry 3 shows N°3
        // without a header. The scan runs again on every render and grows with index.
        for(int i = 0; i< index; i++){
            Role refRole = list.getModel().getElementAt(i).getRole();
            Geometry refGeometry = list.getModel().getElementAt(i).getGeometry();

            if(!role.getClass().equals(refRole.getClass()) || !geometry.getClass().equals(refGeometry.getClass()))
                continue;

            if(role instanceof InGroupRole){
                // refRole has the same class as role here, so this cast cannot fail.
                if(((InGroupRole) role).getRole().getClass().equals(((InGroupRole) refRole).getRole().getClass())
                        && ((InGroupRole) role).getGroup().getGroupGeometryWizard().getClass().equals(((InGroupRole) refRole).getGroup().getGroupGeometryWizard().getClass())){
                    withHeader = false;
                    number++;
                }
            }else{
                withHeader = false;
                number++;
            }
        }
        // on nettoie
        removeAll();
        headerPanel.removeAll();
        dataPanel.removeAll();
        setToolTipText(null);
        if(hover){
            // Maps the pointer's x position to a property column, for example x = 400 gives (400 -
            // 200) / 86 = 2, the third geometry property.
            int indexOfTooltipItem = (mouseX - 200) / 86;

            if(indexOfTooltipItem >= 0)
                if(indexOfTooltipItem < geometry.getProperties().size()){
                    PropertyPresenter fdp = geometry.getPropertyPresenters().get(geometry.getProperties().get(indexOfTooltipItem));
                    if(fdp != null)
                        setToolTipText(fdp.getTooltip());
                }else{
                    // Past the geometry columns the index continues into the role properties: with
                    // 2 geometry properties, x = 500 gives 3, then 3 - 2 = 1, the second role
                    // property.
                    indexOfTooltipItem -= geometry.getProperties().size();
                    if(indexOfTooltipItem >= 0 && indexOfTooltipItem  < role.getProperties().size()) {
                        PropertyPresenter peroperty = role.getPropertyPresenters().get(role.getProperties().get(indexOfTooltipItem));
                        if (peroperty != null) {
                            setToolTipText(peroperty.getTooltip());
                        }
                    }
                }
        }
        String numGroup = "";
        // A serial of 0 gives no group. Otherwise the first set with the same serial gives a
        // 1-based number, for example 3 for the third set, and when no set matches no suffix is
        // added.
        if(value.producibleSetSerialProperty().get() != 0 && producibleSets != null) {
            int numGroupInt = 0;
            for(ProducibleSet ps : producibleSets){
                if(ps.getSerial() == value.producibleSetSerialProperty().get()){
                    numGroupInt = producibleSets.indexOf(ps) + 1;
                    break;
                }
            }
            if(numGroupInt > 0) {
                numGroup = " (" + Resource.getLabel("groupe") + " " + numGroupInt + ")";
            }
        }

        // A white top gap of 5 separates each new kind from the entries above, while later entries
        // of the same kind get no top gap so they sit flush under it.
        if(withHeader){
            setBorder(BorderFactory.createMatteBorder(5,3,0,3, Color.WHITE));
            add(headerPanel);
            headerPanel.setAlignmentX( Component.LEFT_ALIGNMENT );

            JLabel iconLabel = new JLabel();
            iconLabel.setIcon(EntityIconUtilities.getIcon(value));
            iconLabel.setPreferredSize(new Dimension(60,30));
            iconLabel.setBorder(BorderFactory.createEmptyBorder());
            headerPanel.add(iconLabel);

            JLabel roleLabel = new JLabel();
            roleLabel.setText(role.getTypeName());
            roleLabel.setPreferredSize(new Dimension(134,30));
            headerPanel.add(roleLabel);

            PropertyPresenter fdp;
            JLabel propLabel;
            // Header labels use the same order and 80-pixel width as the value labels below, so
            // each name and unit sits above its value.
            for(Property p : geometry.getProperties()){
                fdp = geometry.getPropertyPresenters().get(p);
                if(fdp != null){
                    propLabel = new JLabel(fdp.getNameAndUnit());
                    propLabel.setPreferredSize(new Dimension(80,30));
                    propLabel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
                    propLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                    propLabel.setForeground(Color.GREEN.darker().darker());
                    headerPanel.add(propLabel);
                }
            }
            for(Property p : role.getProperties()){
                fdp = role.getPropertyPresenters().get(p);
                propLabel = new JLabel(fdp.getNameAndUnit());
                propLabel.setPreferredSize(new Dimension(80,30));
                propLabel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
                propLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                propLabel.setForeground(Color.GREEN.darker().darker());
                headerPanel.add(propLabel);
            }
        }else{
            setBorder(BorderFactory.createMatteBorder(0,3,0,3, Color.WHITE));
        }

        add(dataPanel);
        dataPanel.setAlignmentX( Component.LEFT_ALIGNMENT );

        JLabel numLabel = new JLabel() ;
        numLabel.setPreferredSize(new Dimension(200,14));
        numLabel.setText("N°" + number + " - " + geometry.getTypeName() + numGroup);
        // A red line around the number label marks an entity whose role or geometry is not valid.
        if(!role.isValid() || !geometry.isValid()){
            numLabel.setBorder(BorderFactory.createLineBorder(Color.RED));
        }

        dataPanel.add(numLabel);

        PropertyPresenter fdp;
        JLabel propLabel;
        // Geometry properties without a presenter are skipped here as in the header, which keeps
        // values and names aligned.
        for(Property p : geometry.getProperties()){
            fdp = geometry.getPropertyPresenters().get(p);
            if(fdp != null){
                propLabel = new JLabel(fdp.getFormattedValue());
                propLabel.setPreferredSize(new Dimension(80,14));
                propLabel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
                propLabel.setHorizontalAlignment(SwingConstants.RIGHT);
                dataPanel.add(propLabel);
            }
        }
        for(Property p : role.getProperties()){
            fdp = role.getPropertyPresenters().get(p);
            propLabel = new JLabel(fdp.getFormattedValue());
            propLabel.setBorder(BorderFactory.createEmptyBorder(0,3,0,3));
            propLabel.setHorizontalAlignment(SwingConstants.RIGHT);
            propLabel.setPreferredSize(new Dimension(80,14));
            dataPanel.add(propLabel);
        }

        // Returns the shared panel itself; the list uses it to paint this cell, and the next call
        // rebuilds it.
        return this;
    }

}
