/*
 * Shows a dialog where the user picks a role and a geometry for entities taken from the clipboard,
 * then hands both choices on to an import wizard. Two side-by-side buttons each open a popup menu.
 * The role popup is built once with surface, lineic and punctual submenus. The geometry popup is
 * rebuilt after every change so that it lists only shapes of the current geometry's kind. Every
 * menu action replaces currentRole or currentGeometry and then calls updateTextAndIcons. That
 * method forces the geometry to match the role family, rebuilds the geometry menu and refreshes
 * both buttons. On validation only the classes of the chosen pair go to an EntityImportWorker.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.event.ActionListener;
import evrilio.common.event.PopupMenuAdapter;
import evrilio.foxta.business.entity.EntityContainer;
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
import evrilio.foxta.business.entity.role.StandardSoilFreeDisplacement;
import evrilio.foxta.business.entity.role.StandardUnsticking;
import evrilio.foxta.business.entity.role.SurfaceRole;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.Wizard;
import evrilio.foxta.gui.wizard.entitywizard.EntityIconUtilities;
import evrilio.foxta.gui.wizard.entitywizard.WizardButton;

/**
 * <p>Titre : EntityImportRoleGeometrySelector</p>
 * <p>Description : Permet de sélectionner les classes d'entités à importer depuis le presse-papier</p>
 */
public class EntityImportRoleGeometrySelector extends Wizard
{
  /**
   * Selection state shared by all menu actions. Menu actions replace these with new instances
   * rather than changing them, and only their classes are used at validation. The defaults,
   * rectangle and material, are the same pair that updateTextAndIcons falls back to for a surface
   * role.
   */
  private Geometry currentGeometry;
  private Role currentRole;

  /**
   * Kept only so that ValidationAction can pass it to the import worker.
   */
  private final EntityContainer entityContainer;
  private final JButton roleButton;
  private final JButton geomButton;

  /**
   * Time in milliseconds when either popup last started to close. In mousePressed, a press
   * arriving less than 100 ms after a close does not reopen the popup, so a click on a button
   * whose popup it just closed leaves that popup closed.
   */
  private long lastTimeBecomeInvisible;
  /**
   * Starts at 0 and is set to 1 whenever either button shows its popup. So the first press always
   * opens a popup, and after that the mousePressed test depends only on the 100 ms timing.
   */
  private int lastOpenedMenuIndex;

  /**
   * rolePopup keeps the items added in the constructor. geomPopup is emptied and refilled by
   * updateGeometryMenu each time the selection changes.
   */
  private final JPopupMenu rolePopup;
  private final JPopupMenu geomPopup;


  /**
   * Constructor
   * @param ec the entity container
   */
  public EntityImportRoleGeometrySelector(final EntityContainer ec)
  {
    super(MainFrame.getMainFrame(), Resource.getLabel("selection_entite_import"), true);
    this.entityContainer = ec;

    currentGeometry = new StandardRectangle();
    currentRole = new StandardMaterial();
    // Not enough alone to block the first press, because lastOpenedMenuIndex is still 0 and the
    // condition in mousePressed passes.
    lastTimeBecomeInvisible = System.currentTimeMillis();
    lastOpenedMenuIndex = 0;

    JPanel menuPanel = new JPanel(new GridLayout(1, 2));

    // role button
    roleButton = new JButton();
    roleButton.setMargin(new Insets(0, 0, 0, 0));
    // Temporary icon; updateTextAndIcons replaces it, together with the text, before the dialog is
    // shown.
    roleButton.setIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
    menuPanel.add(roleButton);

    // role popup
    rolePopup = new JPopupMenu();
    // Keeps the button's selected look in step with the popup and stamps the close time read by
    // the mouse listeners.
    rolePopup.addPopupMenuListener(
            new PopupMenuAdapter()
            {
              public void popupMenuWillBecomeInvisible(final PopupMenuEvent pme)
              {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                roleButton.setSelected(false);
              }

              public void popupMenuWillBecomeVisible(PopupMenuEvent pme)
              {
                roleButton.setSelected(true);
              }
            });
    // Call order sets the submenu order in the role popup: surface, then lineic, then punctual.
    createSurfaceRoleMenu();
    createLineicRoleMenu();
    createPunctualRoleMenu();

    // geometry button
    geomButton = new JButton();
    // Placeholder text, overwritten by setGeometryText with the geometry type name plus the arrow.
    geomButton.setText(Resource.getLabel("definir_geometrie"));
    geomButton.setMargin(new Insets(0, 0, 0, 0));
    geomButton.setIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
    // Draws a one-pixel light gray line on the left edge only, separating this button from the
    // role button in the two-column grid.
    geomButton.setBorder(BorderFactory.createMatteBorder(0, 1, 0, 0, Color.LIGHT_GRAY));
    menuPanel.add(geomButton);

    // geometry popup
    geomPopup = new JPopupMenu();
    // Same bookkeeping as the role popup. This popup has no items yet; the first
    // updateTextAndIcons call fills it.
    geomPopup.addPopupMenuListener(
            new PopupMenuAdapter()
            {
              public void popupMenuWillBecomeInvisible(final PopupMenuEvent pme)
              {
                lastTimeBecomeInvisible = System.currentTimeMillis();
                geomButton.setSelected(false);
              }

              public void popupMenuWillBecomeVisible(PopupMenuEvent pme)
              {
                geomButton.setSelected(true);
              }
            });
    // In the NORTH slot of a BorderLayout only the preferred height of 40 is honoured; the width
    // follows the dialog, which is fixed at 500.
    menuPanel.setPreferredSize(new Dimension(800, 40));

    // main panel
    final JPanel content = new JPanel(new BorderLayout());
    add(content);
    content.add(menuPanel, BorderLayout.NORTH);

    // cancel - ok buttons
    final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    content.add(buttonPanel, BorderLayout.SOUTH);

    final JPanel tempPanel = new JPanel(new GridLayout(1, 3, 20, 0));
    buttonPanel.add(tempPanel);

    final WizardButton validButton = new WizardButton(Resource.getLabel("valider"));
    tempPanel.add(validButton);
    validButton.setActionListener(new ValidationAction());

    final WizardButton cancelButton = new WizardButton(Resource.getLabel("annuler"));
    tempPanel.add(cancelButton);
    // Cancel closes the dialog without creating any worker, so the current selection is dropped.
    cancelButton.setActionListener(e -> dispose());

    // Must run after both buttons and popups exist, since it fills geomPopup and writes the texts
    // and icons of both buttons.
    updateTextAndIcons();
    InitializeListeners();

    // Size is fixed and resizing is off, so the layout above assumes a 500 by 120 window.
    setSize(500, 120);
    setResizable(false);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setLocationRelativeTo(MainFrame.getMainFrame());
    // Called last so that every component and listener is in place before the dialog appears.
    setVisible(true);
  }


  /**
   * Gets the real icon and stretch it to 25x25
   * @param geom a geometry
   * @param role a role
   * @return the icon of the role/geom couple
   */
  private Icon getSmallIcon(final Geometry geom, final Role role)
  {
    // The cast requires EntityIconUtilities to return an ImageIcon; any other Icon type throws
    // ClassCastException here. Callers may pass a null role, which is handed to
    // EntityIconUtilities unchanged.
    ImageIcon icon = (ImageIcon)EntityIconUtilities.getIcon(geom, role);
    Image scaledIcon = getScaledImage(icon.getImage(), 25, 25);
    return new ImageIcon(scaledIcon);
  }


  /**
   * Resize 2D image (icons). width and length are the final dimensions
   * @param srcImg Source Image
   * @param w Width of the final image
   * @param h Length of the final image
   * @return the resized image
   */
  private Image getScaledImage(final Image srcImg, final int w, final int h)
  {
    // Paints the source into a new ARGB buffer of exactly w by h, so transparency is kept and a
    // 25x25 request yields a 25x25 image whatever the source size.
    final BufferedImage resizedImg = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g2 = resizedImg.createGraphics();
    g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
    g2.drawImage(srcImg, 0, 0, w, h, null);
    // Releases the Graphics2D once drawing is done; the returned buffer stays valid.
    g2.dispose();
    return resizedImg;
  }


  /**
   * Installs the mouse listeners opening the popup menus under the buttons
   */
  private void InitializeListeners()
  {
    // Popups are opened from mouse listeners rather than action listeners, so a popup appears on
    // press, anchored at the button's lower-left corner.
    roleButton.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        // Example: a popup closes at t=1000 and the press arrives at t=1040, so 40 is not above
        // 100 and nothing is shown. At t=1200 the gap is 200 and the popup opens.
        if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
        {
          lastOpenedMenuIndex = 1;
          rolePopup.show(roleButton, 0, roleButton.getHeight());
        }
      }

      public void mouseEntered(MouseEvent e)
      {
        // While either popup is open, moving the mouse onto the other button opens that button's
        // popup, so the user can slide between the two menus without clicking.
        if (isPopupMenuOpened() && !rolePopup.isVisible())
        {
          lastOpenedMenuIndex = 1;
          rolePopup.show(roleButton, 0, roleButton.getHeight());
        }
      }
    });
    // Same open and reopen rules as the role button, but acting on geomPopup.
    geomButton.addMouseListener(new MouseAdapter()
    {

      public void mousePressed(MouseEvent e)
      {
        if (lastOpenedMenuIndex != 1 || System.currentTimeMillis() - lastTimeBecomeInvisible > 100)
        {
          lastOpenedMenuIndex = 1;
          geomPopup.show(geomButton, 0, geomButton.getHeight());
        }
      }

      public void mouseEntered(MouseEvent e)
      {
        if (isPopupMenuOpened() && !geomPopup.isVisible())
        {
          lastOpenedMenuIndex = 1;
          geomPopup.show(geomButton, 0, geomButton.getHeight());
        }
      }
    });
  }


  /**
   * Update displayed icons and texts
   */
  private void updateTextAndIcons()
  {
    // changes current geometry if needed
    if (currentRole instanceof SurfaceRole && !(currentGeometry instanceof Surface))
    {
      currentGeometry = new StandardRectangle();
    }
    else if (currentRole instanceof PathRole && !(currentGeometry instanceof Path))
    {
      currentGeometry = new StandardLine();
    }
    else if (currentRole instanceof PunctualRole && !(currentGeometry instanceof Punctual))
    {
      currentGeometry = new StandardPoint();
    }

    // Rebuilt from the possibly corrected geometry, so the menu lists shapes of its kind with
    // icons drawn for the current role.
    updateGeometryMenu(currentGeometry);
    setRoleText(currentRole.getTypeName());
    // Both buttons get the same combined icon for the role and geometry pair.
    setRoleIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
    setGeometryText(currentGeometry.getTypeName());
    setGeometryIcon(EntityIconUtilities.getIcon(currentGeometry, currentRole));
  }


  /**
   * Gets true if at least one popup menu is still opened
   *
   * @return true if one of the popup menus is visible
   */
  private boolean isPopupMenuOpened()
  {
    // Used by the mouseEntered handlers to decide whether hovering should switch popups.
    return rolePopup.isVisible() || geomPopup.isVisible();
  }


  /**
   * Build the surface role menu
   */
  private void createSurfaceRoleMenu()
  {
    // Submenu header icon uses a polygon with a null role, unlike the items below, which pair a
    // rectangle with each role.
    final JMenu surfaceMenu = GUIFactory.createMenu(rolePopup, "surfacique");
    surfaceMenu.setIcon(getSmallIcon(new StandardPolygon(), null));

    final JMenuItem plateMenuItem = GUIFactory.createMenuItem(surfaceMenu, "plaque",
            getSmallIcon(new StandardRectangle(), new StandardMaterial()));
    // Each item pattern: store a fresh role instance, then call updateTextAndIcons, which may
    // replace the geometry and always rebuilds the geometry menu.
    plateMenuItem.addActionListener(e -> {
      currentRole = new StandardMaterial();
      updateTextAndIcons();
    });

    final JMenuItem nothingMenuItem = GUIFactory.createMenuItem(surfaceMenu, "sans_plaque",
            getSmallIcon(new StandardRectangle(), new StandardNothing()));
    nothingMenuItem.addActionListener(e -> {
      currentRole = new StandardNothing();
      updateTextAndIcons();
    });

    final JMenuItem distributedLoadMenuItem = GUIFactory.createMenuItem(surfaceMenu, "surcharge_repartie",
            getSmallIcon(new StandardRectangle(), new StandardDistributedLoad()));
    distributedLoadMenuItem.addActionListener(e -> {
      currentRole = new StandardDistributedLoad();
      updateTextAndIcons();
    });

    final JMenuItem distributedStiffnessMenuItem = GUIFactory.createMenuItem(surfaceMenu, "raideur_surfacique",
            getSmallIcon(new StandardRectangle(), new StandardDistributedStiffness()));
    distributedStiffnessMenuItem.addActionListener(e -> {
      currentRole = new StandardDistributedStiffness();
      updateTextAndIcons();
    });

    final JMenuItem unstickingMenuItem = GUIFactory.createMenuItem(surfaceMenu, "decollement",
            getSmallIcon(new StandardRectangle(), new StandardUnsticking()));
    unstickingMenuItem.addActionListener(e -> {
      currentRole = new StandardUnsticking();
      updateTextAndIcons();
    });

    final JMenuItem plasticizationMenuItem = GUIFactory.createMenuItem(surfaceMenu, "plastification",
            getSmallIcon(new StandardRectangle(), new StandardPlasticization()));
    plasticizationMenuItem.addActionListener(e -> {
      currentRole = new StandardPlasticization();
      updateTextAndIcons();
    });

    final JMenuItem externalLoadMenuItem = GUIFactory.createMenuItem(surfaceMenu, "charge_exterieure",
            getSmallIcon(new StandardRectangle(), new StandardExternalLoad()));
    externalLoadMenuItem.addActionListener(e -> {
      currentRole = new StandardExternalLoad();
      updateTextAndIcons();
    });
  }


  /**
   * Build the lineic menu
   */
  private void createLineicRoleMenu()
  {
    // Lineic items pair a StandardLine with each role for their icons; the header uses a spline
    // with a null role.
    final JMenu lineicMenu = GUIFactory.createMenu(rolePopup, "lineique");
    lineicMenu.setIcon(getSmallIcon(new StandardSpline(), null));

    final JMenuItem lineicLoadMenuItem = GUIFactory.createMenuItem(lineicMenu, "surcharge_lineique",
            getSmallIcon(new StandardLine(), new StandardLineicLoad()));
    lineicLoadMenuItem.addActionListener(e -> {
      currentRole = new StandardLineicLoad();
      updateTextAndIcons();
    });

    final JMenuItem lineicStiffnessMenuItem = GUIFactory.createMenuItem(lineicMenu, "raideur_lineique",
            getSmallIcon(new StandardLine(), new StandardLineicStiffness()));
    lineicStiffnessMenuItem.addActionListener(e -> {
      currentRole = new StandardLineicStiffness();
      updateTextAndIcons();
    });

    final JMenuItem imposedEdgeMenuItem = GUIFactory.createMenuItem(lineicMenu, "segments_imposes",
            getSmallIcon(new StandardLine(), new StandardImposedEdge()));
    imposedEdgeMenuItem.addActionListener(e -> {
      currentRole = new StandardImposedEdge();
      updateTextAndIcons();
    });
  }


  /**
   * Build the punctual menu
   */
  private void createPunctualRoleMenu()
  {
    // Punctual items pair a StandardPoint with each role for their icons; the header uses a point
    // with a null role.
    final JMenu punctualMenu = GUIFactory.createMenu(rolePopup, "ponctuelle");
    punctualMenu.setIcon(getSmallIcon(new StandardPoint(), null));

    final JMenuItem punctualLoadMenuItem = GUIFactory.createMenuItem(punctualMenu, "surcharge_ponctuelle",
            getSmallIcon(new StandardPoint(), new StandardLocalizedLoad()));
    punctualLoadMenuItem.addActionListener(e -> {
      currentRole = new StandardLocalizedLoad();
      updateTextAndIcons();
    });

    final JMenuItem punctualStiffnessMenuItem = GUIFactory.createMenuItem(punctualMenu, "raideur_ponctuelle",
            getSmallIcon(new StandardPoint(), new StandardLocalizedStiffness()));
    punctualStiffnessMenuItem.addActionListener(e -> {
      currentRole = new StandardLocalizedStiffness();
      updateTextAndIcons();
    });

    final JMenuItem imposedNodeMenuItem = GUIFactory.createMenuItem(punctualMenu, "noeuds_imposes",
            getSmallIcon(new StandardPoint(), new StandardImposedNode()));
    imposedNodeMenuItem.addActionListener(e -> {
      currentRole = new StandardImposedNode();
      updateTextAndIcons();
    });

    final JMenuItem soilFreeDisplacementMenuItem = GUIFactory.createMenuItem(punctualMenu, "deformee_libre_sol",
            getSmallIcon(new StandardPoint(), new StandardSoilFreeDisplacement()));
    soilFreeDisplacementMenuItem.addActionListener(e -> {
      currentRole = new StandardSoilFreeDisplacement();
      updateTextAndIcons();
    });
  }


  /**
   * Builds the surface geometry menu
   */
  private void setSurfaceGeometryMenu()
  {
    // Emptied first so that repeated calls do not stack duplicate items.
    geomPopup.removeAll();

    // Item icons combine the shape with the current role only if it is null or a SurfaceRole; any
    // other role is replaced by null for the icon.
    final JMenuItem rectangleMenuItem = GUIFactory.createMenuItem(geomPopup, "rectangle2",
            getSmallIcon(new StandardRectangle(), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
    rectangleMenuItem.addActionListener(e -> {
      currentGeometry = new StandardRectangle();
      updateTextAndIcons();
    });

    final JMenuItem squareMenuItem = GUIFactory.createMenuItem(geomPopup, "carre",
            getSmallIcon(new StandardSquare(), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
    squareMenuItem.addActionListener(e -> {
      currentGeometry = new StandardSquare();
      updateTextAndIcons();
    });

    final JMenuItem quadrilateralMenuItem = GUIFactory.createMenuItem(geomPopup, "quadrilatere2",
            getSmallIcon(new StandardQuadrilateral(), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
    quadrilateralMenuItem.addActionListener(e -> {
      currentGeometry = new StandardQuadrilateral();
      updateTextAndIcons();
    });

    final JMenuItem triangleMenuItem = GUIFactory.createMenuItem(geomPopup, "triangle",
            getSmallIcon(new StandardTriangle(), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
    triangleMenuItem.addActionListener(e -> {
      currentGeometry = new StandardTriangle();
      updateTextAndIcons();
    });

    final JMenuItem circleMenuItem = GUIFactory.createMenuItem(geomPopup, "rond",
            getSmallIcon(new StandardCircle(), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
    circleMenuItem.addActionListener(e -> {
      currentGeometry = new StandardCircle();
      updateTextAndIcons();
    });

    final JMenuItem ellipseMenuItem = GUIFactory.createMenuItem(geomPopup, "ellipse",
            getSmallIcon(new StandardEllipse(), (currentRole == null || currentRole instanceof SurfaceRole) ? currentRole : null));
    ellipseMenuItem.addActionListener(e -> {
      currentGeometry = new StandardEllipse();
      updateTextAndIcons();
    });
  }


  /**
   * Builds the lineic geometry menu
   */
  private void setLineicGeometryMenu()
  {
    // Same rebuild pattern with a single line item; the role goes into the icon only if it is null
    // or a PathRole.
    geomPopup.removeAll();

    final JMenuItem lineMenuItem = GUIFactory.createMenuItem(geomPopup, "ligne",
            getSmallIcon(new StandardLine(), (currentRole == null || currentRole instanceof PathRole) ? currentRole : null));
    lineMenuItem.addActionListener(e -> {
      currentGeometry = new StandardLine();
      updateTextAndIcons();
    });
  }


  /**
   * Builds the punctual geometry menu
   */
  private void setPunctualGeometryMenu()
  {
    // Same rebuild pattern with a single point item; the role goes into the icon only if it is
    // null or a PunctualRole.
    geomPopup.removeAll();

    final JMenuItem pointMenuItem = GUIFactory.createMenuItem(geomPopup, "point",
            getSmallIcon(new StandardPoint(), (currentRole == null || currentRole instanceof PunctualRole) ? currentRole : null));
    pointMenuItem.addActionListener(e -> {
      currentGeometry = new StandardPoint();
      updateTextAndIcons();
    });
  }


  public void setRoleText(final String text)
  {
    // Appends a space and a down-pointing triangle to mark the button as a dropdown;
    // setGeometryText does the same.
    roleButton.setText(text + " \u25BC");
  }


  private void setGeometryText(final String text)
  {
    geomButton.setText(text + " \u25BC");
  }


  private void setGeometryIcon(final Icon icon)
  {
    geomButton.setIcon(icon);
  }


  private void setRoleIcon(final Icon icon)
  {
    roleButton.setIcon(icon);
  }


  private void updateGeometryMenu(final Geometry geometry)
  {
    // Checked in this order, so a geometry matching more than one kind gets the surface menu
    // first, then the lineic one.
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
      // A geometry of none of the three kinds leaves the popup empty instead of keeping the
      // previous kind's items.
      geomPopup.removeAll();
    }
  }


  /**
   * Runs when the validate button is used and ends the dialog's work.
   */
  private class ValidationAction implements ActionListener
  {
    public void actionPerformed(final ActionEvent e)
    {
      // Passes the classes of the chosen geometry and role, not the instances, with the container
      // given to this dialog; the dialog is disposed right after.
      new ClipboardImportWizard<>(
              new EntityImportWorker(entityContainer,
                      currentGeometry.getClass(),
                      currentRole.getClass()));
      dispose();
    }
  }
}
