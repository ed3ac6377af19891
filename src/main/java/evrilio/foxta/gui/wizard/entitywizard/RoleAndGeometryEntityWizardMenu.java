/*
 * Builds a two-button bar for an entity wizard: the left button opens a popup of role choices
 * grouped into surface, lineic and punctual submenus, and the right button opens a popup of
 * geometry choices. Picking an item asks the wizard's panel provider for a property panel of a
 * given class and installs it as the wizard's left (role) or right (geometry) content panel.
 * updateRightMenu empties the geometry popup and refills it according to whether the geometry is a
 * Surface, Path or Punctual, and each item's icon pairs its shape with the wizard's current role
 * when that role matches the group. Both popups share a close timestamp and an open index, which
 * the mouse handlers read to stop a click from reopening the popup that the same click closed, and
 * to switch popups when the pointer crosses to the other button while one is open. Icons come from
 * EntityIconUtilities and are shrunk to 25 by 25 pixels for menu entries.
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
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardCircle;
import evrilio.foxta.business.entity.geometry.StandardEllipse;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardPolygon;
import evrilio.foxta.business.entity.geometry.StandardQuadrilateral;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardSpline;
import evrilio.foxta.business.entity.geometry.StandardSquare;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardDistributedLoad;
import evrilio.foxta.business.entity.role.StandardDistributedStiffness;
import evrilio.foxta.business.entity.role.StandardExternalLoad;
import evrilio.foxta.business.entity.role.StandardImposedEdge;
import evrilio.foxta.business.entity.role.StandardImposedNode;
import evrilio.foxta.business.entity.role.StandardLineicLoad;
import evrilio.foxta.business.entity.role.StandardLineicStiffness;
import evrilio.foxta.business.entity.role.StandardLocalizedLoad;
import evrilio.foxta.business.entity.role.StandardLocalizedStiffness;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.StandardNothing;
import evrilio.foxta.business.entity.role.StandardPlasticization;
import evrilio.foxta.business.entity.role.StandardRefinement;
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.entity.role.SurfaceRole;

/**
 * Fills the two cells of a one-row grid with the role button on the left and the geometry button
 * on the right, and implements the text, icon and right-menu update calls that EntityWizardMenu
 * declares.
 */
public class RoleAndGeometryEntityWizardMenu extends EntityWizardMenu
{
    /**
     * Left cell of the bar. It opens rolePopup and shows the role label and icon passed in through
     * setLeftMenuText and setLeftMenuIcon.
     */
    private final JButton roleButton;
    /**
     * Right cell of the bar. It opens geomPopup and shows the geometry label and icon passed in
     * through setRightMenuText and setRightMenuIcon.
     */
    private final JButton geomButton;
    /**
     * Supplies the current left (role) and right (geometry) models and the panel provider, and
     * receives the content panels chosen from either popup.
     */
    private final EntityWizard<Role, Geometry> parentWizard;
    /**
     * Time in milliseconds when either popup last started to hide. Both popup listeners write it,
     * and both mousePressed handlers compare it with the current time.
     */
    private long lastTimeBecomeInvisible;
    /**
     * Starts at 0, so the first press on either button always passes the guard in mousePressed.
     * After any popup has been opened, every handler stores 1 here.
     */
    private int lastOpenedMenuIndex;
    /**
     * Built once in the constructor and never rebuilt, so its items and icons stay as created.
     */
    private final JPopupMenu rolePopup;
    /**
     * Cleared and refilled by updateRightMenu each time the geometry kind changes.
     */
    private final JPopupMenu geomPopup;

    /**
     * Retourne l'icône réduite correspondant à la géométrie et au rôle donnés.
     * L'objet {@link Role} peut être null.
     */
    private Icon getSmallIcon(Geometry geom, Role role)
    {
        // The cast relies on getIcon returning an ImageIcon. Any other Icon type makes this line
        // throw ClassCastException.
        ImageIcon icon = (ImageIcon) EntityIconUtilities.getIcon(geom, role);
        // The size is fixed and does not follow the source proportions, so a 50 by 30 source is
        // stretched to 25 by 25.
        Image scaledIcon = getScaledImage(icon.getImage(), 25, 25);
        return new ImageIcon(scaledIcon);
    }

    /**
     * Convertit l'image passée en paramètre en image de dimension passée en
     * paramètre.
     * 
     * @param srcImg Image à transformer.
     * @param w Largeur souhaitée.
     * @param h Hauteur souhaitée.
     * @return Nouvelle image aux dimensions souhaitées.
     */
    private Image getScaledImage(Image srcImg, int w, int h)
    {
        // TYPE_INT_ARGB keeps the alpha channel, so transparent areas of the source stay
        // transparent in the smaller image.
        BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = resizedImg.createGraphics();
        // Bilinear interpolation blends neighbouring pixels when shrinking, which gives smoother
        // edges than nearest-neighbour sampling.
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // Drawing into the rectangle (0, 0, w, h) scales the whole source to fill the target,
        // whatever the source's size.
        g2.drawImage(srcImg, 0, 0, w, h, null);
        // Releases the graphics context once drawing is finished. The returned BufferedImage keeps
        // the pixels.
        g2.dispose();
        return resizedImg;
    }

    /**
     * Constructeur.
     */
    public RoleAndGeometryEntityWizardMenu(EntityWizard<Role, Geometry> parentWizard)
    {
        // One row and two columns give each button an equal share of the width. The add order
        // below decides which button goes left.
        super(new GridLayout(1, 2));

        this.parentWizard = parentWizard;
        // Starting from the construction time rather than zero has no effect on the first press,
        // because lastOpenedMenuIndex is still 0 and the guard passes on that alone.
        lastTimeBecomeInvisible = System.currentTimeMillis();
        // 0 differs from the 1 that the handlers store, so the first press opens a popup whatever
        // the elapsed time.
        lastOpenedMenuIndex = 0;

        // Gestion du menu déroulant de rôle.

        roleButton = new JButton();
        // Zero margins let the icon and text use the whole 40-pixel height of the bar.
        roleButton.setMargin(new Insets(0, 0, 0, 0));
        // Starting icon: the right model is used only when it is a Surface, otherwise a new
        // StandardRectangle; the left model is used when it is non-null, otherwise a new
        // StandardMaterial. For example, with a Path geometry and no role, the icon shows a
        // StandardRectangle with a StandardMaterial.
        roleButton.setIcon(EntityIconUtilities.getIcon(parentWizard.getRightPanelModel() != null
                && parentWizard.getRightPanelModel() instanceof Surface
                ? parentWizard.getRightPanelModel()
                : new StandardRectangle(), parentWizard.getLeftPanelModel() != null
                ? parentWizard.getLeftPanelModel()
                : new StandardMaterial()));
        // Added first, so it takes the left cell of the grid.
        add(roleButton);

        rolePopup = new JPopupMenu();
        // The listener keeps the button's selected look in step with the popup and records the
        // closing time that the press guard reads.
        rolePopup.addPopupMenuListener(new PopupMenuAdapter()
        {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                // Clearing the selection when the popup hides puts the button back to its normal
                // look, even when the popup closes from a click elsewhere.
                roleButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                // Keeps the button drawn as selected for as long as its popup is showing.
                roleButton.setSelected(true);
            }
        });
        // The three calls add the surface, lineic and punctual submenus to rolePopup in that
        // order, which sets their order on screen.
        createSurfaceRoleMenu();
        createLineicRoleMenu();
        createPunctualRoleMenu();

        // Gestion du menu déroulant de géométrie.

        geomButton = new JButton();
        // Resource.getLabel turns the key into the displayed text. A later setRightMenuText call
        // replaces it.
        geomButton.setText(Resource.getLabel("definir_geometrie"));
        geomButton.setMargin(new Insets(0, 0, 0, 0));
        // Same starting icon as the role button, built from the same right and left models with
        // the same fallbacks.
        geomButton.setIcon(EntityIconUtilities.getIcon(parentWizard.getRightPanelModel() != null
                && parentWizard.getRightPanelModel() instanceof Surface
                ? parentWizard.getRightPanelModel()
                : new StandardRectangle(), parentWizard.getLeftPanelModel() != null
                ? parentWizard.getLeftPanelModel()
                : new StandardMaterial()));
        // A one-pixel light gray line on the left edge only marks the split between the two cells.
        // It replaces the button's default border.
        geomButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
        add(geomButton);

        geomPopup = new JPopupMenu();
        // Mirrors the role popup listener: it marks the geometry button selected while open and
        // stamps lastTimeBecomeInvisible when the popup hides.
        geomPopup.addPopupMenuListener(new PopupMenuAdapter()
        {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
            {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                geomButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e)
            {
                geomButton.setSelected(true);
            }
        });

        // Must run after geomPopup exists, because each branch of updateRightMenu clears or fills
        // it. A null or unmatched geometry leaves the popup empty.
        updateRightMenu(parentWizard.getRightPanelModel());

        // 800 by 40 is the preferred size of the whole bar, which the grid splits into two
        // 400-pixel-wide cells.
        setPreferredSize(new Dimension(800, 40));
        // Called last so the handlers are registered only once both popups and both buttons are
        // built.
        InitializeListeners();
    }

    /**
     * Intialisation des listeners.
     */
    private void InitializeListeners()
    {
        roleButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Opens the popup unless one closed within the last 100 ms. For example, if the
                // role popup is open and the user presses its button, the popup hides at t=1000
                // and this handler runs at t=1030; 30 is not above 100, so the popup stays closed
                // and the button acts as a toggle. Because every handler stores 1, once a popup
                // has been opened only the time test decides.
                if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
                {
                    lastOpenedMenuIndex = 1;
                    // Anchors the popup at the button's bottom-left corner, so it drops down just
                    // below the button.
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Opens this button's popup on hover only while the other popup is showing, which
                // lets the pointer slide between the two buttons the way it does in a menu bar.
                // With no popup open, hovering does nothing.
                if (isPopupMenuOpened() && !rolePopup.isVisible())
                {
                    lastOpenedMenuIndex = 1;
                    rolePopup.show(roleButton, 0, roleButton.getHeight());
                }
            }
        });

        geomButton.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mousePressed(MouseEvent e)
            {
                // Same 100 ms guard as the role button, applied to the geometry popup with the
                // same shared fields.
                if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
                {
                    lastOpenedMenuIndex = 1;
                    geomPopup.show(geomButton, 0, geomButton.getHeight());
                }
            }

            @Override
            public void mouseEntered(MouseEvent e)
            {
                // Hover switch toward the geometry popup, active only while the role popup is the
                // one showing.
                if (isPopupMenuOpened() && !geomPopup.isVisible())
                {
                    lastOpenedMenuIndex = 1;
                    geomPopup.show(geomButton, 0, geomButton.getHeight());
                }
            }
        });
    }

    private boolean isPopupMenuOpened()
    {
        // True when either popup is showing. The hover handlers use it to know whether a menu is
        // currently open.
        return rolePopup.isVisible() || geomPopup.isVisible();
    }

    /**
     * Crée le menu surfacique pour le rôle.
     */
    private void createSurfaceRoleMenu()
    {
        // GUIFactory.createMenu receives rolePopup and a label key and returns the submenu that
        // the items below are attached to.
        JMenu surfaceMenu = GUIFactory.createMenu(rolePopup, "surfacique");
        // Passing a null role gives a geometry-only icon for the submenu heading.
        surfaceMenu.setIcon(getSmallIcon(new StandardPolygon(), null));
        JMenuItem plateMenuItem = GUIFactory.createMenuItem(surfaceMenu, "plaque",
                getSmallIcon(new StandardRectangle(), new StandardMaterial()));
        // The panel is looked up from the provider by class each time the item is clicked, not
        // when the menu is built. The same lookup-then-setLeftContentPanel pattern repeats for
        // every role item below.
        plateMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(MaterialPropertyPanel.class)));

        JMenuItem nothingMenuItem = GUIFactory.createMenuItem(surfaceMenu, "sans_plaque",
                getSmallIcon(new StandardRectangle(), new StandardNothing()));
        nothingMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard.getEntityWizardPanelProvider()
                .getPanel(NothingPropertyPanel.class)));

        JMenuItem distributedLoadMenuItem = GUIFactory.createMenuItem(surfaceMenu, "surcharge_repartie",
                getSmallIcon(new StandardRectangle(), new StandardDistributedLoad()));
        distributedLoadMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(DistributedLoadPropertyPanel.class)));

        JMenuItem distributedStiffnessMenuItem = GUIFactory.createMenuItem(surfaceMenu, "raideur_surfacique",
                getSmallIcon(new StandardRectangle(), new StandardDistributedStiffness()));
        distributedStiffnessMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(DistributedStiffnessPropertyPanel.class)));

        JMenuItem unstickingMenuItem = GUIFactory.createMenuItem(surfaceMenu, "decollement",
                getSmallIcon(new StandardRectangle(), new StandardUnsticking()));
        unstickingMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(UnstickingPropertyPanel.class)));

        JMenuItem plasticizationMenuItem = GUIFactory.createMenuItem(surfaceMenu, "plastification",
                getSmallIcon(new StandardRectangle(), new StandardPlasticization()));
        plasticizationMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(PlasticizationPropertyPanel.class)));

        JMenuItem externalLoadMenuItem = GUIFactory.createMenuItem(surfaceMenu, "charge_exterieure",
                getSmallIcon(new StandardRectangle(), new StandardExternalLoad()));
        externalLoadMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(ExternalLoadPropertyPanel.class)));

        JMenuItem refinementMenuItem = GUIFactory.createMenuItem(surfaceMenu, "maillage_raffine",
                getSmallIcon(new StandardRectangle(), new StandardRefinement()));
        refinementMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(RefinementPropertyPanel.class)));
    }

    /**
     * Crée le menu linéique pour le rôle.
     */
    private void createLineicRoleMenu()
    {
        // Lineic submenu. Its items show a StandardLine with each role, while its heading shows a
        // StandardSpline with no role.
        JMenu lineicMenu = GUIFactory.createMenu(rolePopup, "lineique");
        lineicMenu.setIcon(getSmallIcon(new StandardSpline(), null));
        JMenuItem lineicLoadMenuItem = GUIFactory.createMenuItem(lineicMenu, "surcharge_lineique",
                getSmallIcon(new StandardLine(), new StandardLineicLoad()));
        lineicLoadMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(LineicLoadPropertyPanel.class)));

        JMenuItem lineicStiffnessMenuItem = GUIFactory.createMenuItem(lineicMenu, "raideur_lineique",
                getSmallIcon(new StandardLine(), new StandardLineicStiffness()));
        lineicStiffnessMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(LineicStiffnessPropertyPanel.class)));

        JMenuItem imposedEdgeMenuItem = GUIFactory.createMenuItem(lineicMenu, "segments_imposes",
                getSmallIcon(new StandardLine(), new StandardImposedEdge()));
        imposedEdgeMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(ImposedEdgePropertyPanel.class)));
    }

    /**
     * Crée le menu ponctuel pour le rôle.
     */
    private void createPunctualRoleMenu()
    {
        // Punctual submenu. Its heading and items all use StandardPoint, with the items adding
        // their role.
        JMenu punctualMenu = GUIFactory.createMenu(rolePopup, "ponctuelle");
        punctualMenu.setIcon(getSmallIcon(new StandardPoint(), null));
        JMenuItem punctualLoadMenuItem = GUIFactory.createMenuItem(punctualMenu, "surcharge_ponctuelle",
                getSmallIcon(new StandardPoint(), new StandardLocalizedLoad()));
        punctualLoadMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(LocalizedLoadPropertyPanel.class)));

        JMenuItem punctualStiffnessMenuItem = GUIFactory.createMenuItem(punctualMenu, "raideur_ponctuelle",
                getSmallIcon(new StandardPoint(), new StandardLocalizedStiffness()));
        punctualStiffnessMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(LocalizedStiffnessPropertyPanel.class)));

        JMenuItem imposedNodeMenuItem = GUIFactory.createMenuItem(punctualMenu, "noeuds_imposes",
                getSmallIcon(new StandardPoint(), new StandardImposedNode()));
        imposedNodeMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(ImposedNodePropertyPanel.class)));

        JMenuItem soilFreeDisplacementMenuItem = GUIFactory.createMenuItem(punctualMenu, "deformee_libre_sol",
                getSmallIcon(new StandardPoint(), new StandardSoilFreeDisplacement()));
        soilFreeDisplacementMenuItem.addActionListener((events) -> parentWizard.setLeftContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(SoilFreeDisplacementPropertyPanel.class)));
    }

    /**
     * Crée le menu surfacique pour la géométrie.
     */
    private void setSurfaceGeometryMenu()
    {
        // Clears the previous items so that repeated calls to updateRightMenu do not pile up
        // entries from earlier geometry kinds.
        geomPopup.removeAll();
        // Role for the icon: the left model is used only when it is a SurfaceRole. A non-null role
        // of any other kind becomes null, and a null left model stays null. For example, with a
        // StandardLineicLoad selected, the rectangle item shows the shape alone. The role is read
        // when the menu is built, so icons reflect the role at the last updateRightMenu call.
        JMenuItem rectangleMenuItem = GUIFactory.createMenuItem(geomPopup, "rectangle2",
                getSmallIcon(new StandardRectangle(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof SurfaceRole)
                        ? null
                        : parentWizard.getLeftPanelModel()));
        // Choosing a shape installs its property panel in the wizard's right content area. Each
        // geometry item below uses the same pattern with its own panel class.
        rectangleMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(RectanglePropertyPanel.class)));

        JMenuItem squareMenuItem = GUIFactory.createMenuItem(geomPopup, "carre",
                getSmallIcon(new StandardSquare(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof SurfaceRole) ? null : parentWizard
                        .getLeftPanelModel()));
        squareMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(SquarePropertyPanel.class)));

        JMenuItem quadrilateralMenuItem = GUIFactory.createMenuItem(geomPopup, "quadrilatere2",
                getSmallIcon(new StandardQuadrilateral(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof SurfaceRole)
                        ? null
                        : parentWizard.getLeftPanelModel()));
        quadrilateralMenuItem.addActionListener((events) -> parentWizard.setRightContentPanel(parentWizard
                .getEntityWizardPanelProvider().getPanel(QuadrilateralPropertyPanel.class)));

        JMenuItem triangleMenuItem = GUIFactory.createMenuItem(geomPopup, "triangle",
                getSmallIcon(new StandardTriangle(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof SurfaceRole) ? null : parentWizard
                        .getLeftPanelModel()));
        triangleMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(TrianglePropertyPanel.class)));

        JMenuItem circleMenuItem = GUIFactory.createMenuItem(geomPopup, "rond", getSmallIcon(new StandardCircle(),
                parentWizard.getLeftPanelModel() != null && !(parentWizard.getLeftPanelModel() instanceof SurfaceRole)
                        ? null
                        : parentWizard.getLeftPanelModel()));
        circleMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(CirclePropertyPanel.class)));

        JMenuItem ellipseMenuItem = GUIFactory.createMenuItem(geomPopup, "ellipse", getSmallIcon(new StandardEllipse(),
                parentWizard.getLeftPanelModel() != null && !(parentWizard.getLeftPanelModel() instanceof SurfaceRole)
                        ? null
                        : parentWizard.getLeftPanelModel()));
        ellipseMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(EllipsePropertyPanel.class)));

        JMenuItem polygonMenuItem = GUIFactory.createMenuItem(geomPopup, "polygone",
                getSmallIcon(new StandardPolygon(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof SurfaceRole) ? null : parentWizard
                        .getLeftPanelModel()));
        polygonMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(PolygonPropertyPanel.class)));
    }

    /**
     * Crée le menu linéique pour la géométrie
     */
    private void setLineicGeometryMenu()
    {
        // Same rebuild as the surface case, but the items keep the left model as their icon role
        // only when it is a PathRole.
        geomPopup.removeAll();
        // A non-PathRole role becomes null here, so a surface or punctual role never appears on a
        // line icon.
        JMenuItem lineMenuItem = GUIFactory.createMenuItem(geomPopup, "ligne",
                getSmallIcon(new StandardLine(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof PathRole) ? null : parentWizard
                        .getLeftPanelModel()));
        lineMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(LinePropertyPanel.class)));

        JMenuItem splineMenuItem = GUIFactory.createMenuItem(geomPopup, "spline",
                getSmallIcon(new StandardSpline(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof PathRole) ? null : parentWizard
                        .getLeftPanelModel()));
        splineMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(SplinePropertyPanel.class)));
    }

    /**
     * Crée le menu ponctuel pour la géométrie
     */
    private void setPunctualGeometryMenu()
    {
        geomPopup.removeAll();
        // Single-item menu. The icon keeps the left model only when it is a PunctualRole, and a
        // null model stays null.
        JMenuItem pointMenuItem = GUIFactory.createMenuItem(geomPopup, "point", getSmallIcon(
                new StandardPoint(), parentWizard.getLeftPanelModel() != null
                        && !(parentWizard.getLeftPanelModel() instanceof PunctualRole) ? null : parentWizard
                        .getLeftPanelModel()));
        pointMenuItem.addActionListener((events) -> parentWizard
                .setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(PointPropertyPanel.class)));
    }

    @Override
    public void setLeftMenuText(String text)
    {
        // Appends a space and a fixed character after the given text. The role button has no text
        // until this is called.
        roleButton.setText(text + " \u25BC");
    }

    @Override
    public void setRightMenuText(String text)
    {
        // Replaces the label that the constructor set from the definir_geometrie key, adding the
        // same suffix as the role button.
        geomButton.setText(text + " \u25BC");
    }

    /**
     * Mutateur de la propriété rightMenuIcon.
     * 
     * @param icon La propriété rightMenuIcon.
     */
    @Override
    public void setRightMenuIcon(Icon icon)
    {
        // Replaces the icon built in the constructor.
        geomButton.setIcon(icon);
    }

    /**
     * Mutateur de la propriété leftMenuIcon.
     * 
     * @param icon La propriété leftMenuIcon.
     */
    @Override
    public void setLeftMenuIcon(Icon icon)
    {
        // Replaces the role button's icon built in the constructor.
        roleButton.setIcon(icon);
    }

    @Override
    public void updateRightMenu(Geometry geometry)
    {
        // The checks run in this order, so a geometry that is both Surface and Path gets the
        // surface menu. A null geometry fails every instanceof test and reaches the last branch.
        if (geometry instanceof Surface)
        {
            setSurfaceGeometryMenu();
        }
        else if (geometry instanceof Path)
        {
            setLineicGeometryMenu();
        }
        else if (geometry instanceof Punctual)
        {
            setPunctualGeometryMenu();
        }
        else
        {
            // Any other geometry, null included, leaves the popup with no items, so pressing the
            // geometry button shows an empty popup.
            geomPopup.removeAll();
        }
    }
}
