/*
 * Builds the two-button bar at the top of the group wizard: the left button opens a popup of point
 * roles, the right one a popup of group layouts (segment, rectangle, circle, disc). Each item asks
 * the wizard to install the matching panel, and the wizard in turn calls setLeftMenuText,
 * setRightMenuText or setLeftMenuIcon here. The two popups share lastTimeBecomeInvisible and
 * lastOpenedMenuIndex, so a click on a button whose popup it just closed does not reopen it. While
 * the role popup is open, moving onto the layout button opens the layout popup, in the manner of a
 * menu bar.
 */
package evrilio.foxta.gui.wizard.entitywizard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;

public class GroupWizardMenu extends EntityWizardMenu {
    private final GroupEntityWizard groupEntityWizard;
    private final JButton roleButton;
    private final JButton groupPropertyButton;
    /**
     * Time in milliseconds at which either popup last closed; it starts at construction time.
     */
    private long lastTimeBecomeInvisible;
    //indice du menu ouvert le plus récemment (0 == PROPRIETES DU GROUPE, 1 == ROLE)
    private int lastOpenedMenuIndex;
    private final JPopupMenu rolePopup;
    private final JPopupMenu groupPropertyPopup;

    /**
     * Assumes EntityIconUtilities returns an ImageIcon, because the cast fails otherwise; the
     * result is the same picture squeezed to 25 by 25 pixels for menu entries.
     */
    private Icon getSmallIcon(Geometry geom, Role role) {
        ImageIcon icon = (ImageIcon) EntityIconUtilities.getIcon(geom, role);
        Image scaledIcon = getScaledImage(icon.getImage(), 25, 25);
        return new ImageIcon(scaledIcon);
    }

    /**
     * Stretches the whole source image into a new ARGB image of the given size with bilinear
     * interpolation, keeping transparency but not the aspect ratio: a 50 by 30 image drawn at 25
     * by 25 is halved horizontally and shrunk by a sixth vertically.
     */
    private Image getScaledImage(Image srcImg, int width, int height) {
        BufferedImage resizedImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resizedImg.createGraphics();

        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(srcImg, 0, 0, width, height, null);
        // The graphics context is released once drawing is done; the buffered image stays usable.
        g2.dispose();

        return resizedImg;
    }

    public GroupWizardMenu(GroupEntityWizard groupEntityWizard) {
        // Two grid columns give each button half the width of the bar.
        super(new GridLayout(1, 2));
        this.groupEntityWizard = groupEntityWizard;
        lastTimeBecomeInvisible = System.currentTimeMillis();
        lastOpenedMenuIndex = 0; //0 is arbitrary
        roleButton = new JButton();
        roleButton.setMargin(new Insets(0, 0, 0, 0));
        roleButton.setIcon(EntityIconUtilities.getIcon(new StandardPoint(),
                groupEntityWizard.getLeftPanelModel() != null ? groupEntityWizard.getLeftPanelModel() : new StandardLocalizedLoad()));
        add(roleButton);
        rolePopup = new JPopupMenu();
        rolePopup.addPopupMenuListener(new PopupMenuAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                // Recording the close time lets mousePressed tell a click that just dismissed this
                // popup from a fresh click.
                lastTimeBecomeInvisible = System.currentTimeMillis();
                roleButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // The button is shown selected only while its popup is visible.
                roleButton.setSelected(true);
            }
        });
        createPunctualRoleMenu();

        groupPropertyButton = new JButton();
        groupPropertyButton.setText(Resource.getLabel("definir_geometrie"));
        groupPropertyButton.setMargin(new Insets(0, 0, 0, 0));
        // A light gray left border separates the two halves of the bar.
        groupPropertyButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
        add(groupPropertyButton);
        groupPropertyPopup = new JPopupMenu();
        groupPropertyPopup.addPopupMenuListener(new PopupMenuAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                groupPropertyButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                groupPropertyButton.setSelected(true);
            }
        });
        setGroupPropertyMenu();

        // The 800-pixel preferred width matches the wizard's window width.
        setPreferredSize(new Dimension(800, 40));

        InitializeListeners();
    }


    private void InitializeListeners() {
        roleButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                //Ne rouvre pas la popup si ce clic vient juste de la fermer
                if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
                    lastOpenedMenuIndex = 1;
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }

            public void mouseEntered(MouseEvent e) {
                if (isPopupMenuOpened() && !rolePopup.isVisible()) {
                    lastOpenedMenuIndex = 1;
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }
        });

        groupPropertyButton.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                //Ne rouvre pas la popup si ce clic vient juste de la fermer
                if (lastOpenedMenuIndex != 0 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
                    lastOpenedMenuIndex = 0;
                    groupPropertyPopup.show(groupPropertyButton, 0, groupPropertyButton.getHeight());
                }
            }

            // Entering this button while the role popup is open switches straight to the layout
            // popup, without a click.
            public void mouseEntered(MouseEvent e) {
                if (isPopupMenuOpened() && !groupPropertyPopup.isVisible()) {
                    lastOpenedMenuIndex = 0;
                    groupPropertyPopup.show(groupPropertyButton, 0, groupPropertyButton.getHeight());
                }
            }
        });
    }

    /**
     * Reports only the role popup's visibility, so hover switching works only from the role popup
     * toward the layout popup.
     */
    private boolean isPopupMenuOpened() {
        return rolePopup.isVisible();
    }

    /**
     * Puts a single submenu into the role popup with four point roles; each item installs the
     * matching property panel as the wizard's left panel, which resets the role from that panel's
     * output.
     */
    private void createPunctualRoleMenu() {
        JMenu punctualMenu = GUIFactory.createMenu(rolePopup, "ponctuelle");
        punctualMenu.setIcon(getSmallIcon(new StandardPoint(), null));

        JMenuItem punctualLoadMenuItem = GUIFactory.createMenuItem(punctualMenu, "surcharge_ponctuelle",
                getSmallIcon(new StandardPoint(), new StandardLocalizedLoad()));
        punctualLoadMenuItem.addActionListener(event -> groupEntityWizard.setLeftContentPanel(
                groupEntityWizard.getEntityWizardPanelProvider().getPanel(LocalizedLoadPropertyPanel.class)));

        JMenuItem punctualStiffnessMenuItem = GUIFactory.createMenuItem(punctualMenu, "raideur_ponctuelle",
                getSmallIcon(new StandardPoint(), new StandardLocalizedStiffness()));
        punctualStiffnessMenuItem.addActionListener(event -> groupEntityWizard.setLeftContentPanel(
                groupEntityWizard.getEntityWizardPanelProvider().getPanel(LocalizedStiffnessPropertyPanel.class)));

        JMenuItem imposedNodeMenuItem = GUIFactory.createMenuItem(punctualMenu, "noeuds_imposes",
                getSmallIcon(new StandardPoint(), new StandardImposedNode()));
        imposedNodeMenuItem.addActionListener(event -> groupEntityWizard.setLeftContentPanel(
                groupEntityWizard.getEntityWizardPanelProvider().getPanel(ImposedNodePropertyPanel.class)));

        JMenuItem soilFreeDisplacementMenuItem = GUIFactory.createMenuItem(punctualMenu, "deformee_libre_sol",
                getSmallIcon(new StandardPoint(), new StandardSoilFreeDisplacement()));
        soilFreeDisplacementMenuItem.addActionListener(event -> groupEntityWizard.setLeftContentPanel(
                groupEntityWizard.getEntityWizardPanelProvider().getPanel(SoilFreeDisplacementPropertyPanel.class)));
    }


    /**
     * Clears the popup first, so rebuilding it does not duplicate items; each item installs one
     * layout panel as the wizard's right panel.
     */
    private void setGroupPropertyMenu() {
        groupPropertyPopup.removeAll();
        JMenuItem lineMenuItem = GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_segment",
                getSmallIcon(new StandardLine(), null));
        lineMenuItem.addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard.getEntityWizardPanelProvider()
                .getPanel(SegmentGroupPropertyPanel.class)));
        JMenuItem splineMenuItem = GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_rectangle",
                getSmallIcon(new StandardRectangle(), null));
        splineMenuItem.addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard.getEntityWizardPanelProvider()
                .getPanel(RectangleGroupPropertyPanel.class)));

        JMenuItem circleMenuItem = GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_cercle",
                getSmallIcon(new StandardCircle(), null));
        circleMenuItem.addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard.getEntityWizardPanelProvider()
                .getPanel(CircularGroupPropertyPanel.class)));

        // The disc item reuses the circle icon.
        JMenuItem discMenuItem = GUIFactory.createMenuItem(groupPropertyPopup, "points_sur_disque",
                getSmallIcon(new StandardCircle(), null));
        discMenuItem.addActionListener(event -> groupEntityWizard.setRightContentPanel(groupEntityWizard.getEntityWizardPanelProvider()
                .getPanel(DiscGroupPropertyPanel.class)));

    }


    @Override
    public void updateRightMenu(Geometry geometry) {

    }

    @Override
    public void setLeftMenuText(String text) {
        // The ▼ suffix marks the button as opening a drop-down.
        roleButton.setText(text + " ▼");
    }

    @Override
    public void setRightMenuText(String text) {
        groupPropertyButton.setText(text + " ▼");
    }

    @Override
    public void setLeftMenuIcon(Icon icon) {
        roleButton.setIcon(icon);
    }

    @Override
    public void setRightMenuIcon(Icon icon) {
        groupPropertyButton.setIcon(icon);
    }
}
