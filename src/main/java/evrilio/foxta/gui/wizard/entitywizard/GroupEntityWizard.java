/*
 * Runs a dialog that creates a new point group or edits an existing one, pairing a role panel on
 * the left with a group-geometry panel on the right. The constructor builds a working copy: a
 * cloned role and geometry wizard when editing, defaults otherwise. setWizardMenu then installs
 * the menu and the two first panels, and the menu's items swap panels through setLeftContentPanel
 * and setRightContentPanel. Each swap replaces the working role or geometry wizard with the new
 * panel's output and relabels the menu. On validation, clones of the panel outputs are attached to
 * the new or edited group, its geometries are regenerated, and the dialog closes.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.JPanel;

import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.foxta.business.entity.EntityContainer;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Point;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.group.GroupEntity;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.RectangleGroupGeometryWizard;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.Wizard;

public class GroupEntityWizard extends Wizard implements EntityWizard<Role, GroupGeometryWizard> {
    private final EntityWizardPanelProvider entityWizardPanelProvider;
    private final EntityContainer entityContainer;
    private final GroupEntity initialGroup;
    private final JPanel content;
    private Role groupRole;
    private final GroupEntity currentGroup;
    private final EntityWizardMainPanel mainPanel;
    private EntityWizardMenu entityWizardMenu;
    private final JPanel buttonPanel;
    private final WizardButton cancelButton;
    private final WizardButton validButton;
    private AbstractContentPanel<Role> currentRolePanel;
    private AbstractContentPanel<GroupGeometryWizard> currentPropertyPanel;
    /**
     * Supplies the geometry instances that the group geometry wizard fills when geometries are
     * generated on validation.
     */
    private Supplier<Geometry> newGeometrySupplier;



    public GroupEntityWizard(EntityContainer container, GroupEntity initialGroup, Supplier<Geometry> newGeometrySupplier) {
        // The title label depends only on whether a group was passed in: null means creation,
        // anything else means modification.
        super(MainFrame.getMainFrame(), Resource.getLabel(initialGroup == null ? "creation_group" : "modification_group"), true);
        //initializeNonGraphicalComponents
        this.newGeometrySupplier = newGeometrySupplier;
        entityContainer = container;
        this.initialGroup = initialGroup;
        entityWizardPanelProvider = new EntityWizardPanelProvider();
        if (initialGroup != null) {
            // Editing starts from a separate working group, so the edited group itself is not
            // touched before validation.
            currentGroup = new GroupEntity();
            currentGroup.setGroupGeometryWizard(initialGroup.getGroupGeometryWizard().cloneGroupGeometryWizard());
            // The role and the geometry wizard are cloned so that editing in the panels never
            // changes the existing group until validation; the working group holds the geometry
            // wizard and is replaced by panel output.
            groupRole = initialGroup.getRole().cloneRole();
        } else {
            // A new group starts with a rectangle layout and a localized load role, and the panels
            // are first opened on these defaults.
            currentGroup = new GroupEntity();
            currentGroup.setGroupGeometryWizard(new RectangleGroupGeometryWizard());
            groupRole = new StandardLocalizedLoad();
        }

        //initializeGraphicalComponents

        //contentPanel
        content = new JPanel(new BorderLayout());
        mainPanel = new EntityWizardMainPanel();
        content.add(mainPanel, BorderLayout.CENTER);
        setContentPane(content);

        buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        content.add(buttonPanel, BorderLayout.SOUTH);

        // The valid and cancel buttons share one grid row, so they get equal widths with a
        // 20-pixel gap.
        JPanel tempPanel = new JPanel(new GridLayout(1, 3, 20, 0));
        buttonPanel.add(tempPanel);

        validButton = new WizardButton(Resource.getLabel("valider"));
        tempPanel.add(validButton);
        validButton.setActionListener(new ValidationAction());
        cancelButton = new WizardButton(Resource.getLabel("annuler"));
        tempPanel.add(cancelButton);
        // Cancel only closes the dialog; all editing happened on clones, so the container and any
        // edited group stay as they were.
        cancelButton.setActionListener(e -> dispose());

        setSize(800, 400);
        setResizable(false);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setLocationRelativeTo(MainFrame.getMainFrame());
    }


    /**
     * Must be called before the dialog is used, since setLeftContentPanel and setRightContentPanel
     * both update the menu and throw a NullPointerException while entityWizardMenu is still null.
     * Each panel is initialized from the current model before being installed, and installing it
     * then replaces that model with the panel's output.
     */
    public void setWizardMenu(EntityWizardMenu wizardMenu) {
        this.entityWizardMenu = wizardMenu;
        content.add(entityWizardMenu, BorderLayout.NORTH);
        AbstractContentPanel<Role> leftPanel = getEntityWizardPanelProvider().getRolePanel(groupRole);
        leftPanel.initializePanel(groupRole);
        setLeftContentPanel(leftPanel);

        GroupGeometryWizard groupGeometryWizard = currentGroup.getGroupGeometryWizard();
        AbstractContentPanel<GroupGeometryWizard> rigthPanel = getEntityWizardPanelProvider().getGroupPropertyPanel(groupGeometryWizard);
        rigthPanel.initializePanel(groupGeometryWizard);
        setRightContentPanel(rigthPanel);
    }

    @Override
    public EntityWizardPanelProvider getEntityWizardPanelProvider() {
        return entityWizardPanelProvider;
    }

    @Override
    public GroupGeometryWizard getRightPanelModel() {
        return currentGroup.getGroupGeometryWizard();
    }

    @Override
    public Role getLeftPanelModel() {
        return groupRole;
    }

    @Override
    public void setRightContentPanel(AbstractContentPanel<GroupGeometryWizard> panel) {
        currentPropertyPanel = panel;
        mainPanel.setRightContentPanel(panel);
        // This writes into the working group only; an edited group is changed only on
        // validation.
        currentGroup.setGroupGeometryWizard(panel.getOutput());
        entityWizardMenu.setRightMenuText(currentGroup.getGroupGeometryWizard().getTypeName());
    }

    @Override
    public void setLeftContentPanel(AbstractContentPanel<Role> panel) {
        currentRolePanel = panel;
        mainPanel.setLeftContentPanel(panel);
        // Replaces the working role with a value read from the panel, so the menu text and icon
        // always describe the panel being shown.
        groupRole = panel.getOutput();
        entityWizardMenu.setLeftMenuText(groupRole.getTypeName());
        // The icon pairs a point geometry with the role, matching the point-based items of the
        // role menu.
        entityWizardMenu.setLeftMenuIcon(EntityIconUtilities.getIcon(new StandardPoint(), groupRole));
    }


    /**
     * Commits the wizard by reading the final values from the two current panels, so it relies on
     * setWizardMenu having installed them first.
     */
    private class ValidationAction implements ActionListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            //The role and the geometry wizard are cloned below so that two group entities never share the same instance.
            groupRole = currentRolePanel.getOutput();
            GroupGeometryWizard groupGeometryWizard = currentPropertyPanel.getOutput();

            GroupEntity<Point> groupEntity;
            if (initialGroup == null) {
                //If there is currently no group, it is necessary to create one.
                groupEntity = new GroupEntity<>();
                groupEntity.setRole(groupRole.cloneRole().setParentModifiable(groupEntity));
                groupEntity.setGroupGeometryWizard(groupGeometryWizard.cloneGroupGeometryWizard().setParentModifiable(groupEntity));
                // The new group gets the container as its parent, and the value returned by
                // setParentModifiable is what is added to the container's entity list.
                entityContainer.entitiesProperty().add(groupEntity.setParentModifiable(entityContainer));
            } else {
                //initialGroup is already in the container, so it is not necessary to add it.
                initialGroup.setRole(groupRole.cloneRole().setParentModifiable(initialGroup));
                initialGroup.setGroupGeometryWizard(groupGeometryWizard.cloneGroupGeometryWizard().setParentModifiable(initialGroup));
                groupEntity = initialGroup;
            }

            // Geometries are regenerated from the committed clone of the geometry wizard, not the
            // panel's instance, and the old ones are cleared first so an edited group does not
            // keep points from its previous layout.
            List<Geometry> geometries = groupEntity.getGroupGeometryWizard().generateGeometries(newGeometrySupplier);
            groupEntity.clearGeometries();
            for (Geometry geom : geometries) {
                // Each new geometry gets the group as its parent before it is added.
                geom.setParentModifiable(groupEntity);
                groupEntity.addGeometry(geom);
            }

            groupEntity.resetAloneEntities();
            dispose();
        }
    }
}
