/*
 * Builds the entity wizard's top bar for a wizard whose role is fixed. A static label on the left
 * shows the role, and a button on the right opens a popup listing the geometries that fit the
 * current geometry's family. Choosing an item asks the parent wizard's panel provider for the
 * matching property panel and makes it the wizard's right content panel. updateRightMenu rebuilds
 * the popup when the geometry changes, and the constructor calls it once so the popup is filled
 * before first use. A timestamp written whenever the popup hides keeps the press that closed it
 * from reopening it at once.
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
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Path;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardLine;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.StandardSpline;
import evrilio.foxta.business.entity.geometry.StandardTriangle;
import evrilio.foxta.business.entity.geometry.Surface;
import evrilio.foxta.business.entity.role.PathRole;
import evrilio.foxta.business.entity.role.PunctualRole;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.entity.role.SurfaceRole;

public class GeometryOnlyEntityWizardMenu extends EntityWizardMenu {

    private final JLabel roleButton;
    private final JButton geomButton;
    private final EntityWizard<Role, Geometry> parentWizard;
    private final Role fixedRole;
    
    /**
     * Time in milliseconds when the popup last hid; a button press compares against it to tell a
     * dismissing click from a request to open.
     */
    private long lastTimeBecomeInvisible;
    
	/**
	 * Starts at 0 and is only ever set to 1 in this class, so the first press always opens the
	 * popup and every later press depends on the 100 ms check.
	 */
	private int lastOpenedMenuIndex;

    private final JPopupMenu geomPopup;

    /**
     * The cast assumes EntityIconUtilities returns an ImageIcon; the image is shrunk to 25 by 25
     * pixels to fit a menu item.
     */
    private Icon getSmallIcon(Geometry geom, Role role) {
        ImageIcon icon = (ImageIcon) EntityIconUtilities.getIcon(geom, role);
        Image scaledIcon = getScaledImage(icon.getImage(), 25, 25);
        return new ImageIcon(scaledIcon);
    }

    /**
     * Stretches the source to exactly w by h with bilinear filtering into an ARGB image, so
     * transparency survives but the aspect ratio is not kept.
     */
    private Image getScaledImage(Image srcImg, int w, int h) {
        final BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = resizedImg.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(srcImg, 0, 0, w, h, null);
        g2.dispose();
        return resizedImg;
    }

    public GeometryOnlyEntityWizardMenu(EntityWizard<Role, Geometry> parentWizard, Role fixedRole) {
        super(new GridLayout(1, 2));
        this.parentWizard = parentWizard;
        this.fixedRole = fixedRole;
        
        this.lastTimeBecomeInvisible = System.currentTimeMillis();
        lastOpenedMenuIndex = 0;

        roleButton = new JLabel();
        roleButton.setBackground(new Color(147, 197, 132).darker());
        roleButton.setHorizontalAlignment(JLabel.CENTER);
        roleButton.setOpaque(true);
        // Uses the wizard's current geometry only when it is a surface, falling back to a new
        // rectangle. The role shown is the fixed role, or a new standard material when none is
        // given. The button below gets the same icon.
        roleButton.setIcon(EntityIconUtilities.getIcon(parentWizard.getRightPanelModel() != null && parentWizard.getRightPanelModel() instanceof Surface ? parentWizard.getRightPanelModel() : new StandardRectangle(), fixedRole != null ? fixedRole : new StandardMaterial()));
        add(roleButton);

        geomButton = new JButton();
        geomButton.setText(Resource.getLabel("definir_geometrie"));
        geomButton.setMargin(new Insets(0, 0, 0, 0));     
        geomButton.setIcon(EntityIconUtilities.getIcon(parentWizard.getRightPanelModel() != null && parentWizard.getRightPanelModel() instanceof Surface ? parentWizard.getRightPanelModel() : new StandardRectangle(), fixedRole != null ? fixedRole : new StandardMaterial()));
        geomButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
        add(geomButton);

        geomPopup = new JPopupMenu();
        geomPopup.addPopupMenuListener(new PopupMenuAdapter() {
            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                geomButton.setSelected(false);
            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                geomButton.setSelected(true);
            }
        });

        updateRightMenu(parentWizard.getRightPanelModel());

        setPreferredSize(new Dimension(800, 40));

        InitializeListeners();
    }

    private void InitializeListeners() {
    		geomButton.addMouseListener(new MouseAdapter() {
    			@Override
    			public void mousePressed(MouseEvent e) {
    				// Opens only if the popup hid more than 100 ms ago. For example, a popup that
    				// hid at t = 1000 ms is not reopened by a press handled at t = 1040 ms, so the
    				// click that dismissed it cannot bring it straight back. A press at t = 1150
    				// ms does reopen it.
    				if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100) {
    					lastOpenedMenuIndex = 1;
    					geomPopup.show(geomButton, 0, geomButton.getHeight());
    				}
    			}

    			@Override
    			public void mouseEntered(MouseEvent e) {
    				if (isPopupMenuOpened() && !geomPopup.isVisible()) {
    					lastOpenedMenuIndex = 1;
    					geomPopup.show(geomButton, 0, geomButton.getHeight());
    				}
    			}
    		});
    }
    
    private boolean isPopupMenuOpened() {
    		return geomPopup.isVisible();
    }
    
    private void setSurfaceGeometryMenu() {
        // Cleared first so repeated calls from updateRightMenu replace the items instead of
        // appending to them.
        geomPopup.removeAll();

        // The fixed role appears on the icon only if it is null or a SurfaceRole; otherwise the
        // icon is requested with a null role.
        JMenuItem rectangleMenuItem = GUIFactory.createMenuItem(geomPopup, "rectangle2", getSmallIcon(new StandardRectangle(), fixedRole == null || (fixedRole instanceof SurfaceRole) ? fixedRole : null));
        rectangleMenuItem.addActionListener(event -> {
            // The provider returns its cached panel, so picking the same item twice reuses one
            // panel instance.
            parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(RectanglePropertyPanel.class));
        });

        JMenuItem triangleMenuItem = GUIFactory.createMenuItem(geomPopup, "triangle", getSmallIcon(new StandardTriangle(), fixedRole == null || (fixedRole instanceof SurfaceRole) ? fixedRole : null));
        triangleMenuItem.addActionListener(event -> {
            parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(TrianglePropertyPanel.class));
        });
    }

    private void setLineicGeometryMenu() {
        geomPopup.removeAll();

        // Same role filter as the surface menu, but checked against PathRole.
        JMenuItem lineMenuItem = GUIFactory.createMenuItem(geomPopup, "ligne", getSmallIcon(new StandardLine(), fixedRole == null || (fixedRole instanceof PathRole) ? fixedRole : null));
        lineMenuItem.addActionListener(event -> {
            parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(LinePropertyPanel.class));
        });

        JMenuItem splineMenuItem = GUIFactory.createMenuItem(geomPopup, "spline", getSmallIcon(new StandardSpline(), fixedRole == null || (fixedRole instanceof PathRole) ? fixedRole : null));
        splineMenuItem.addActionListener(event -> {
            parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(SplinePropertyPanel.class));
        });
    }

    private void setPunctualGeometryMenu() {
        geomPopup.removeAll();

        // The punctual family offers a single choice, with its role filtered by PunctualRole.
        JMenuItem pointMenuItem = GUIFactory.createMenuItem(geomPopup, "point", getSmallIcon(new StandardPoint(), fixedRole == null || (fixedRole instanceof PunctualRole) ? fixedRole : null));
        pointMenuItem.addActionListener(event -> {
            parentWizard.setRightContentPanel(parentWizard.getEntityWizardPanelProvider().getPanel(PointPropertyPanel.class));
        });
    }

    @Override
    public void setLeftMenuText(String text) {
        roleButton.setText(text);
    }

    @Override
    public void setRightMenuText(String text) {
        // Appends a downward triangle so the button reads as a drop-down.
        geomButton.setText(text + " \u25BC");
    }

    @Override
    public void setRightMenuIcon(Icon icon) {
        geomButton.setIcon(icon);
    }

    @Override
    public void setLeftMenuIcon(Icon icon) {
        roleButton.setIcon(icon);
    }

    @Override
    public void updateRightMenu(Geometry geometry) {
        // Chooses the item set by geometry family; any other geometry, null included, leaves the
        // popup empty.
        if (geometry instanceof Surface) {
            setSurfaceGeometryMenu();
        } else if (geometry instanceof Path) {
            setLineicGeometryMenu();
        } else if (geometry instanceof Punctual) {
            setPunctualGeometryMenu();
        } else {
            geomPopup.removeAll();
        }
    }
}
