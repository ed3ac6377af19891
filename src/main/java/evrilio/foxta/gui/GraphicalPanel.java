package evrilio.foxta.gui;

import com.threed.jpct.Config;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import org.apache.commons.math3.util.FastMath;

import evrilio.common.ClipboardImage;
import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.MessagedThrowable;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.VersionType;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystem;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.DefaultO3DReference;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.O3DReference;
import evrilio.foxta.business.foxtaobject.StandardCoordinateSystem;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.business.paintinfo.PaintInfoBuilder;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.DivisibleImage;

/**
 * Cette classe représente le panneau graphique de Foxta.
 */
public class GraphicalPanel extends JPanel {
    // ================================================= ATTRIBUTS =================================================

    /**
     * Le panneau où on peint le scène.
     */
    private PaintPanel paintPanel;

    /**
     * La caméra du panneau.
     */
    private Camera camera;

    /**
     * Le panneau des options (boutons de zoom, choix de la vue).
     */
    private final JPanel optionPanel;

    /**
     * Le panneau contenant les boutons de choix du type de vue.
     */
    private final JPanel optionSubPanel;

    /**
     * La liste des objets à afficher.
     */
    private final ShowList showList;

    /**
     * Le type de vue.
     */
    private ViewType viewType;

    /**
     * Le groupe de boutons radio.
     */
    private final ListenableButtonGroup buttonGroup;

    /**
     * Les boutons de zoom.
     */
    private final JButton zoomInButton, zoomOutButton, zoomInitButton;

    /**
     * Le bouton de verrouillage du zoom.
     */
    private final ZoomLockButton zoomLockButton;

    /**
     * Le bouton d'impression rapide.
     */
    private final JButton printShotButton;

    /**
     * Le menu pop-up.
     */
    private final JPopupMenu popupMenu;

    /**
     * Les boutons de type de vue.
     */
    private ViewTypeButton[] viewTypeButtons;

    /**
     * Le système de coordonnées.
     */
    private final CoordinateSystem coordinateSystem;

    /**
     * L'objet servant à verrouiller les parties critiques de l'affichage.
     */
    private final Object lockObject = new Object();

    /**
     * Informations sur le système de coordonnées.
     */
    private CoordinateSystemInfo coordinateSystemInfo;

    /**
     * Les objets intermédiaires à prendre en compte lors de l'affichage.
     */
    private final List2<TemporaryObject> temporaryObjects;

    /**
     * Le panneau central.
     */
    private final JPanel centerPanel;

    /**
     * Le panneau de configuration.
     */
    private JPanel configurationPanel;

    // =============================================== CONSTANTES ================================================

    /**
     * La couleur de fond du panneau graphique.
     */
    public static final Color BACKGROUND_COLOR = Color.WHITE;

    /**
     * Le coefficient d'éclairage pour le rendu 3D.
     */
    public static final int LIGHTING_COEFFICIENT_FOR_3D_RENDERING = 10;

    /**
     * Le nombre de lumières en 3D.
     */
    public static final int LIGHT_COUNT = 20;

    /**
     * Le facteur de zoom maximum.
     */
    public static final double MAX_ZOOM_FACTOR = 200;

    /**
     * Le facteur de zoom minimum.
     */
    public static final double MIN_ZOOM_FACTOR = 0.02;

    /**
     * Une image de résolution 1x1.
     */
    static final BufferedImage NULL_BUFFERED_IMAGE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB_PRE);

    // ================================================ BLOCS Static =====================================================

    static {
        // These jPCT limits are set in the static block so they apply before any World is built by
        // a panel. A failure is only logged and the defaults stay in effect.
        try {
            Config.setParameterValue("maxPolysVisible", 65536);
        } catch (Exception e) {
            Common.getLogger().error(new MessagedThrowable("Error when setting the max polygons visible value", e), MainFrame.getMainFrame());
        }
        try {
            Config.setParameterValue("maxParentObjects", 1024);
        } catch (Exception e) {
            Common.getLogger().error(new MessagedThrowable("Error when setting the max parent objects value", e), MainFrame.getMainFrame());
        }
    }

    // ================================================ CONSTRUCTEUR =====================================================

    /**
     * Constructeur.
     */
    public GraphicalPanel() {
        // préparation des panneaux
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEtchedBorder());
        coordinateSystem = new StandardCoordinateSystem(Resource.getLabel("repere"));

        // création du panneau qui contient la liste d'objets à cocher puis la liste
        showList = new ShowList(this);
        JScrollPane jspDefilement = GUIFactory.createWheelFastScrollPane(showList,
                                                                         JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        jspDefilement.setMinimumSize(new Dimension(100, 130));
        jspDefilement.setPreferredSize(new Dimension(280, 130));
        jspDefilement.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("elements")));
        jspDefilement.getVerticalScrollBar().setPreferredSize(new Dimension(15, 50));

        // création du panneau des options
        optionSubPanel = new JPanel();
        optionSubPanel.setMinimumSize(new Dimension(100, 70));
        optionSubPanel.setPreferredSize(new Dimension(150, 70));
        optionSubPanel.setMaximumSize(new Dimension(150, 70));
        buttonGroup = new ListenableButtonGroup();

        // initialisation des boutons radio de type de vue
        viewTypeButtons = new ViewTypeButton[0];

        // initialisation du panneau des boutons
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));

        // bouton plus du zoom
        zoomInButton = GUIFactory.createButton(Images.ZOOM_PLUS.getIcon(0.5f), "tip_zoom_plus");
        zoomInButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (zoomLockButton.isSelected()) {
                    return;
                }
                try {
                    // Zooming is centred on the middle of the paint panel. The catch covers clicks
                    // while no paint panel exists.
                    paintPanel.scale(paintPanel.getZoomFactor(true), new Point(paintPanel.getWidth() / 2, paintPanel.getHeight() / 2));
                    // A 2D view needs an explicit relayout and repaint to show the new transform.
                    // The 3D panel is not repainted here.
                    if (!viewType.is3D()) {
                        revalidate();
                        repaint();
                    }
                } catch (NullPointerException npe) {
                }
            }
        });

        // bouton moins du zoom
        zoomOutButton = GUIFactory.createButton(Images.ZOOM_MOINS.getIcon(0.5f), "tip_zoom_moins");
        zoomOutButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (zoomLockButton.isSelected()) {
                    return;
                }
                try {
                    // Zoom-out divides by the factor rather than multiplying by a separate one, so
                    // in and out are inverse steps.
                    paintPanel.scale(1 / paintPanel.getZoomFactor(false), new Point(paintPanel.getWidth() / 2, paintPanel.getHeight() / 2));
                    if (!viewType.is3D()) {
                        revalidate();
                        repaint();
                    }
                } catch (NullPointerException npe) {
                }
            }
        });

        // bouton de remise en place du zoom
        zoomInitButton = GUIFactory.createButton(Images.ZOOM_INIT.getIcon(0.5f), "tip_zoom_init");
        zoomInitButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // Resetting the zoom first releases the lock through a click, so the lock's
                    // listener clears the tooltip and tells the paint panel.
                    if (zoomLockButton.isSelected()) {
                        zoomLockButton.doClick();
                    }
                    paintPanel.zoomInit();
                    revalidate();
                    repaint();
                } catch (NullPointerException npe) {
                }
            }
        });

        // bouton de verrouillage du zoom
        zoomLockButton = new ZoomLockButton();
        zoomLockButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // The button's state is updated before the lock is pushed to the paint panel,
                    // which then refuses zoom changes while locked.
                    zoomLockButton.updateButton();
                    paintPanel.setZoomLock(zoomLockButton.isSelected());
                    if (zoomLockButton.isSelected()) {
                        paintPanel.setToolTipText(Resource.getLabel("zoom_est_bloque"));
                    } else {
                        paintPanel.setToolTipText(null);
                    }
                    revalidate();
                    repaint();
                } catch (NullPointerException npe) {
                }
            }
        });

        // ajout des boutons
        buttonsPanel.add(zoomInitButton);
        buttonsPanel.add(Box.createHorizontalStrut(10));
        buttonsPanel.add(zoomInButton);
        buttonsPanel.add(zoomOutButton);
        buttonsPanel.add(Box.createHorizontalStrut(10));
        buttonsPanel.add(zoomLockButton);
        buttonsPanel.add(Box.createHorizontalStrut(10));

        // bouton d'impression rapide
        // Icone pas centrée => le facteur doit dépendre de l'icone
        printShotButton = GUIFactory.createButton(Images.PRINT_SHOT.getIcon(0.31f), "tip_print_shot");
        printShotButton.setMinimumSize(new Dimension(32, 32));
        printShotButton.setPreferredSize(new Dimension(32, 32));
        printShotButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    // ajout au gestionnaire d'impression rapide
                    MainFrame.getMainFrame().getPrintShotManager().add(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot());
                } catch (Exception ex) {
                }
            }
        });

        // ajout du bouton d'impression rapide dans le panneau
        buttonsPanel.add(printShotButton);

        buttonsPanel.setMinimumSize(new Dimension(190, 35));
        buttonsPanel.setPreferredSize(new Dimension(190, 35));
        buttonsPanel.setMaximumSize(new Dimension(190, 35));

        // le zoom est désactivé car il n'y a pas encore de projet ouvert
        zoomInButton.setEnabled(false);
        zoomOutButton.setEnabled(false);
        zoomInitButton.setEnabled(false);
        zoomLockButton.setEnabled(false);
        printShotButton.setEnabled(false);

        // construction du panneau d'options
        optionPanel = new JPanel(new BorderLayout());
        optionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("options")));
        optionPanel.add(buttonsPanel, BorderLayout.NORTH);
        optionPanel.add(optionSubPanel, BorderLayout.CENTER);
        optionPanel.setMinimumSize(new Dimension(210, 110));
        optionPanel.setPreferredSize(new Dimension(210, 110));
        optionPanel.setMaximumSize(new Dimension(210, 110));

        // le panneau sud contient 2 composants côte à côte
        JPanel panelSud = new JPanel(new GridLayout(1, 2));
        panelSud.add(jspDefilement);

        // le panneau d'options est en 2ème position
        panelSud.add(optionPanel);

        // le composant fait toute la largeur et une partie de la hauteur
        panelSud.setMinimumSize(new Dimension(200, 130));

        // ajout du panneau sud
        add(panelSud, BorderLayout.SOUTH);

        // création du menu pop-up
        popupMenu = GUIFactory.createPopupMenu(null,
                                               new String[]{"copier_vers_clipboard", "creer_cliche_panel_graphique"},
                                               new ActionListener[]{new ActionListener() {
                                                   public void actionPerformed(ActionEvent e) {
                                                       Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                                                       try {
                                                           // With no paint panel, nothing is copied and the
                                                           // click is ignored.
                                                           ClipboardImage selection = new ClipboardImage(paintPanel.getOffscreenImage());
                                                           clipboard.setContents(selection, null);
                                                       } catch (NullPointerException e2) {
                                                       }
                                                   }
                                               },

                                                                    new ActionListener() {
                                                                        public void actionPerformed(ActionEvent e) {
                                                                            // ajout au gestionnaire d'impression rapide
                                                                            MainFrame.getMainFrame().getPrintShotManager().add(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot());
                                                                        }
                                                                    }}

        );

        // pour avoir les tooltip
        setToolTipText(null);

        // pour garder les objets à prendre en considération à l'affichage
        temporaryObjects = new SmartList<TemporaryObject>();

        // le panneau élémentaire qui contiendra le panneau peint
        // on l'ajoute au composant : par défaut, il sera au centre, la partie restante de ce composant
        centerPanel = new JPanel(new BorderLayout());
        add(centerPanel, BorderLayout.CENTER);

        // s'il y a un panneau de configuration, il sera au sud
        configurationPanel = null;
    }

    /**
     * @return C'est le bouton de verrouillage du zoom.
     */
    public ZoomLockButton getZoomLockButton() {
        return zoomLockButton;
    }

    /**
     * Cette méthode a pour but de mettre à jour la liste des boutons radio, la liste à cocher et le panneau de peinture et de centrer la caméra.
     */
    public void updateAll() {
        // The whole refresh runs under lockObject, the same lock that
        // updateCoordinateSystemAndCenterCamera takes for the camera. A paint cannot see
        // half-updated state.
        synchronized (lockObject) {
            // The view type is saved before updateViewChoicePanel replaces it, so updatePaintPanel
            // can tell whether 2D/3D switched.
            ViewType oldViewType = viewType;
            // Order matters: the view type is set first, then the configuration panel and
            // visibility list (both depend on it), then the paint panel, then the camera fit,
            // which reads the visibilities and the new paint panel size.
            updateViewChoicePanel();
            updateConfigurationPanel();
            updateShowList();
            updatePaintPanel(oldViewType);
            updateCoordinateSystemAndCenterCamera();
            zoomInButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            zoomOutButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            zoomInitButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            zoomLockButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            printShotButton.setEnabled(MainFrame.getMainFrame().getProject() != null);
            revalidate();
            repaint();
        }
    }

    /**
     * Cette méthode a pour but de mettre à jour la liste des boutons de choix de vue.
     */
    private void updateViewChoicePanel() {
        if (MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() != null) {
            Sequence<ViewType> newViewTypes = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getViewTypes();
            ViewType newViewType = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getDefaultViewType();
            boolean areViewTypesIdenticalToCurrentOnes = areViewTypesIdenticalToCurrentOnes(newViewTypes);
            // Buttons are rebuilt only when the list or the default view changes, so repeated
            // refreshes keep the user's selection.
            if (areViewTypesIdenticalToCurrentOnes && newViewType == viewType) {
                return;
            }
            // A zoom lock is released before switching views, so a new view is not stuck with the
            // old zoom.
            if (zoomLockButton.isSelected()) {
                zoomLockButton.doClick();
            }
            optionSubPanel.removeAll();
            // One row per view type in a single column.
            optionSubPanel.setLayout(new GridLayout(newViewTypes.size(), 1));
            buttonGroup.clear();
            viewTypeButtons = new ViewTypeButton[newViewTypes.size()];
            for (int i = 0; i < viewTypeButtons.length; i++) {
                viewTypeButtons[i] = new ViewTypeButton(this, newViewTypes.get(i));
                buttonGroup.add(viewTypeButtons[i]);
                optionSubPanel.add(viewTypeButtons[i]);
            }
            optionSubPanel.revalidate();
            viewType = newViewType;
            for (int i = 0; i < viewTypeButtons.length; i++) {
                if (viewTypeButtons[i].getViewType() == viewType) {
                    viewTypeButtons[i].setSelected(true);
                    break;
                }
            }
        } else {
            // With no project or data panel, an empty label keeps the option area's height, and
            // viewType becomes null.
            viewTypeButtons = new ViewTypeButton[0];
            optionSubPanel.removeAll();
            optionSubPanel.setLayout(new FlowLayout());
            buttonGroup.clear();
            optionSubPanel.add(new JLabel(" "));
            optionSubPanel.revalidate();
            viewType = null;
        }
    }

    /**
     * Cette méthode a pour but de mettre à jour le panneau de configuration.
     */
    private synchronized void updateConfigurationPanel() {
        // The previous configuration panel is always removed, so at most one is shown.
        if (configurationPanel != null) {
            centerPanel.remove(configurationPanel);
            configurationPanel = null;
        }
        if (MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() != null) {
            JPanel aConfigurationPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getConfigurationPanel(viewType);
            if (aConfigurationPanel != null) {
                centerPanel.add(aConfigurationPanel, BorderLayout.SOUTH);
                configurationPanel = aConfigurationPanel;
            }
        } else {
            return;
        }
    }

    /**
     * Cette méthode a pour but de vérifier que l'argument contient les mêmes objets que viewTypeButtons[].
     *
     * @param viewTypes
     *            Une séquence d'objets ViewType.
     * @return Vrai si viewTypes contient les mêmes types de vue, dans le même ordre, que viewTypeButtons.
     */
    private boolean areViewTypesIdenticalToCurrentOnes(Sequence<ViewType> viewTypes) {
        // Order matters as well as content: the same types in a different order count as different
        // and cause a rebuild.
        if (viewTypes.size() != viewTypeButtons.length) {
            return false;
        }
        for (int i = 0; i < viewTypes.size(); i++) {
            // Compared by identity, which assumes view types are shared instances.
            if (viewTypes.get(i) != viewTypeButtons[i].getViewType()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Cette méthode a pour but de mettre à jour la liste d'objets à cocher.
     */
    void updateShowList() {
        if (MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() != null) {
            showList.updateFoxtaObjectVisibilities(MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getFoxtaObjectVisibilities(viewType));
        } else {
            showList.updateFoxtaObjectVisibilities(new SmartList<FoxtaObjectVisibility>());
        }
        showList.update();
    }

    /**
     * Cette méthode a pour but de mettre à jour le panneau de peinture.
     *
     * @param oldViewType
     *            L'ancien type de vue.
     */
    void updatePaintPanel(ViewType oldViewType) {
        if (MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel() != null) {
            // The paint panel and camera are replaced only on the first view or when switching
            // between 2D and 3D. Switching within the same dimension keeps the current zoom state.
            if (oldViewType == null || viewType.is3D() != oldViewType.is3D()) {
                if (paintPanel != null) {
                    centerPanel.remove(paintPanel);
                }
                if (viewType.is2D()) {
                    camera = new Camera2D();
                    paintPanel = new TwoDPaintPanel(this);
                } else {
                    camera = new Camera3D();
                    paintPanel = new ThreeDPaintPanel(this);
                }
                centerPanel.add(paintPanel, BorderLayout.CENTER);
                // A new 3D panel needs its scene built, while a 2D panel only needs a repaint.
                if (paintPanel != null) {
                    if (paintPanel instanceof ThreeDPaintPanel) {
                        ((ThreeDPaintPanel) paintPanel).updateScene();
                    } else {
                        paintPanel.repaint();
                    }
                }
            } else {
                if (paintPanel != null) {
                    if (paintPanel instanceof ThreeDPaintPanel) {
                        ((ThreeDPaintPanel) paintPanel).updateScene();
                    } else {
                        paintPanel.repaint();
                    }
                }
            }
        } else {
            if (paintPanel != null) {
                centerPanel.remove(paintPanel);
            }
            // Clearing the panel is what later makes the zoom buttons hit their null checks.
            paintPanel = null;
        }
    }

    /**
     * Cette méthode a pour but de mettre à jour le système de coordonnées et de centrer l'affichage.
     */
    void updateCoordinateSystemAndCenterCamera() {
        if (MainFrame.getMainFrame().getProject() == null) {
            return;
        }
        DataPanel<?> currentDataPanel = null;
        try {
            currentDataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
        } catch (Exception e) {
        }
        if (currentDataPanel != null) {
            // Only 2D fits the camera here. The cast assumes a 2D view always has a TwoDPaintPanel
            // and Camera2D, as set up by updatePaintPanel.
            if (viewType.is2D()) {
                coordinateSystemInfo = currentDataPanel.getCoordinateSystemInfo(viewType, new DefaultVisibilityProvider(showList.getFoxtaObjectVisibilities()));
                coordinateSystem.setCoordinateSystemInfo(coordinateSystemInfo);
                // A locked zoom keeps the user's framing; only the coordinate system info is
                // refreshed.
                if (!zoomLockButton.isSelected()) {
                    synchronized (lockObject) {
                        AffineTransform affineTransform = calculateAffineTransform(((TwoDPaintPanel) paintPanel).getWidth(), ((TwoDPaintPanel) paintPanel).getHeight(), coordinateSystemInfo);
                        ((Camera2D) camera).setTransform(affineTransform);
                    }
                }
            } else {
                coordinateSystemInfo = currentDataPanel.getCoordinateSystemInfo(viewType, new DefaultVisibilityProvider(showList.getFoxtaObjectVisibilities()));
                coordinateSystem.setCoordinateSystemInfo(coordinateSystemInfo);
            }
        }
        repaint();
    }

    // ================================================ GETTERS et SETTERS =====================================================

    /**
     * @return C'est le type de vue.
     */
    public ViewType getViewType() {
        return viewType;
    }

    /**
     * Cette méthode a pour effet de mettre le type de vue, sans passer par les boutons de type de vue.
     *
     * @param newViewType
     *            Le nouveau type de vue.
     */
    void plainSetViewType(ViewType newViewType) {
        viewType = newViewType;
    }

    /**
     * Cette méthode a pour effet de mettre le type de vue.
     *
     * @param newViewType
     *            Le nouveau type de vue.
     */
    public void setViewType(ViewType newViewType) {
        // Selection goes through the button's click so its listeners run. A view type with no
        // button is ignored.
        for (int i = 0; i < viewTypeButtons.length; i++) {
            if (viewTypeButtons[i].getViewType() == newViewType) {
                viewTypeButtons[i].doClick();
                break;
            }
        }
    }

    /**
     * @return C'est le système de coordonnées.
     */
    public CoordinateSystem getCoordinateSystem() {
        return coordinateSystem;
    }

    /**
     * @return C'est la collection des objets intermédiaires à prendre en considération lors de l'affichage.
     */
    public Sequence<TemporaryObject> getTemporaryObjects() {
        return temporaryObjects.cloneSequence();
    }

    /**
     * @return C'est l'information sur le système de coordonnées.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo() {
        return coordinateSystemInfo;
    }

    /**
     * @return C'est l'objet Camera.
     */
    public Camera getCamera() {
        return camera;
    }

    /**
     * @return C'est l'objet ShowList.
     */
    public ShowList getShowList() {
        return showList;
    }

    /**
     * @return C'est l'objet d'ancrage servant à protéger des sections critiques.
     */
    public Object getLockObject() {
        return lockObject;
    }

    /**
     * @return C'est le menu pop-up du panneau graphique.
     */
    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    // ====================================================== METHODS =========================================

    /**
     * Permet de supprimer les TemporaryObjects de ce GraphicalPanel
     */
    public void clearTemporaryObjects() {
        temporaryObjects.clear();
    }

    /**
     * Cette méthode a pour but d'ajouter un objet aux objets intermédiaires.
     *
     * @param temporaryObject
     *            L'objet à ajouter.
     * @return Ce GraphicalPanel.
     */
    public GraphicalPanel addTemporaryObject(TemporaryObject temporaryObject) {
        this.temporaryObjects.add(temporaryObject);
        return this;
    }

    /**
     * Cette méthode a pour but de renvoyer une image de la scène.
     *
     * @return Une image de la scène.
     */
    public DivisibleImage getImage() {
        // Needs an existing paint panel, so only valid while a project is shown.
        return new DivisibleImage(paintPanel.getOffscreenImage());
    }

    /**
     * Cette méthode a pour but de renvoyer une transformée affine pour que la scène occupe le panneau graphique.
     *
     * @param panelWidth
     *            L'étalement horizontal du panneau.
     * @param panelHeight
     *            L'étalement vertical du panneau.
     * @param localCoordinateSystemInfo
     *            L'information sur le système de coordonnées.
     * @return Une transformée affine qui centre la scène dans le panneau.
     */
    public AffineTransform calculateAffineTransform(int panelWidth, int panelHeight, CoordinateSystemInfo localCoordinateSystemInfo) {
        GraphicalBounds graphicalBounds = localCoordinateSystemInfo.getGraphicalBounds();
        // Scene bounds are scaled by 15 screen units per metre, the same factor used for the grid
        // and the local translations in render2DScene. The 1 unit added on each side keeps both
        // spans above zero, so a scene made of a single point or a flat line does not divide by
        // zero below. Example: x 0..10 m, y 0..5 m gives x -1..151 and y -1..76, a span of 152 by
        // 77 units.
        graphicalBounds = new DefaultGraphicalBounds(graphicalBounds.getXMin() * 15 - 1,
                                                     graphicalBounds.getXMax() * 15 + 1,
                                                     graphicalBounds.getYMin() * 15 - 1,
                                                     graphicalBounds.getYMax() * 15 + 1);
        // Aspect ratio of the padded scene. With the example above it is 152 / 77 ≈ 1.974.
        double boundsRatio = (graphicalBounds.getXMax() - graphicalBounds.getXMin()) / (graphicalBounds.getYMax() - graphicalBounds.getYMin());
        double componentRatio = panelWidth / (double) panelHeight;
        double scale;
        // The scene is fitted on the axis that limits it. If it is relatively wider than the
        // panel, width decides the scale; otherwise height does. Example: an 800 x 400 panel has
        // ratio 2. Since 1.974 is below 2, height decides and scale = 400 / 77 ≈ 5.19.
        if (boundsRatio > componentRatio) {
            scale = panelWidth / (graphicalBounds.getXMax() - graphicalBounds.getXMin());
        } else {
            scale = panelHeight / (graphicalBounds.getYMax() - graphicalBounds.getYMin());
        }

        // marge autour de la scène lorsque le zoom n'est pas strict
        if (!localCoordinateSystemInfo.isStrictZoom()) {
            // Without strict zoom, the scene fills only 1 / 1.3 of the limiting side and leaves a
            // margin around it. The example becomes 5.19 / 1.3 ≈ 3.99.
            scale /= 1.3;
        }

        // The fitted scale is clamped to the same 0.02..200 range the zoom buttons use. A huge or
        // tiny scene can therefore not produce an unusable transform.
        scale = FastMath.max(MIN_ZOOM_FACTOR, scale);
        scale = FastMath.min(MAX_ZOOM_FACTOR, scale);
        AffineTransform affineTransform = new AffineTransform();
        // The translation keeps the scene centre on the panel centre. render2DScene adds its own
        // translate(width / 2, height / 2) after this transform, and the first term, panelWidth /
        // 2 * (1 - scale), cancels that offset once it is scaled. The remaining terms move the
        // middle of the padded bounds to the origin. Y is added rather than subtracted because
        // screen y grows downwards.
        affineTransform.translate(panelWidth / 2.0 * (1.0 - scale) - (graphicalBounds.getXMax() - graphicalBounds.getXMin()) / 2 * scale - graphicalBounds.getXMin() * scale, panelHeight / 2.0 * (1.0 - scale) + (graphicalBounds.getYMax() - graphicalBounds.getYMin()) / 2 * scale + graphicalBounds.getYMin() * scale);
        // Scale is applied after the translation, so the translation above is expressed in panel
        // pixels, not in scene units.
        affineTransform.scale(scale, scale);
        return affineTransform;
    }

    /**
     * Cette méthode a pour but de raffraîchir l'affichage.
     */
    public void clean() {
        updateAll();
    }

    /**
     * @return Les objets de visibilité de la liste à cocher.
     */
    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities() {
        return showList.getFoxtaObjectVisibilities();
    }

    // ================================================ OTHER METHODS =====================================================

    /**
     * Cette méthode a pour but de construire un objet PaintInfo.
     *
     * @param affineTransform
     *            La transformée affine.
     * @param panelDimensions
     *            L'étalement du panneau.
     * @param localTransformSpecification
     *            La spécification de transformation locale du panneau de saisie.
     * @param xyRatio
     *            Le rapport des dimensions x et y du système de coordonnées.
     * @param world
     *            Le monde qui contient les objets 3D.
     * @param viewType
     *            Le type de vue.
     * @param dataPanel
     *            Le dataPanel.
     * @param visibilityProvider
     *            Le fournisseur de données de visibilité.
     * @return Un objet PaintInfo initialisé.
     */
    public PaintInfo constructPaintInfo(AffineTransform affineTransform, Dimension panelDimensions, LocalTransformSpecification localTransformSpecification, double xyRatio, World world, ViewType viewType, DataPanel<?> dataPanel, VisibilityProvider visibilityProvider) {
        // A missing view type falls back to this panel's view, then to the global top real view.
        if (viewType == null) {
            viewType = this.viewType;
            if (viewType == null) {
                viewType = ViewType.GLOBAL_TOP_REAL_VIEW;
            }
        }
        if (dataPanel == null) {
            try {
                dataPanel = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel();
            } catch (Exception e) {
            }
        }
        // The builder starts from the transform's x scale.
        return PaintInfoBuilder.builder(affineTransform.getScaleX())
                               .setTransform(affineTransform)
                               .setViewType(viewType)
                               .setXYRatio(xyRatio)
                               .setTransparencyLevel(1.0)
                               .setLocalTransformSpecification(localTransformSpecification)
                               .setSymmetry(false)
                               .setNoSelection(false)
                               .setSelectedLoad(null)
                               .setSelectedPile(null)
                               .setCurrentModule(MainFrame.getMainFrame().getInputPanel().getCurrentModule())
                               .setSelectedCalculationPoint(null)
                               .setCurrentWorld(world)
                               .setCurrentDataPanel(dataPanel)
                               .setPaintPanelDimensions(panelDimensions)
                               .setVisibilityProvider(visibilityProvider)
                               .setCurrentVariant(MainFrame.getMainFrame().getInputPanel().getCurrentVariant())
                               .build();
    }

    /**
     * Cette méthode a pour but de réaliser le dessin d'une scène 2D.
     *
     * @param g2d
     *            Le contexte graphique dans lequel il faut dessiner.
     * @param width
     *            La largeur de la zone rectangulaire d'affichage du panneau.
     * @param height
     *            La hauteur de la zone rectangulaire d'affichage du panneau.
     * @param tempAffineTransform
     *            La transformée affine à appliquer el contexte graphique.
     * @param dataPanel
     *            Le DataPanel à représenter..
     * @param viewType
     *            Le ViewType à représenter.
     * @param objects
     *            Les objets de Foxta à dessiner.
     * @param temporaryObjects
     *            Les objets temporaires d'aide à la saisie à dessiner.
     * @param repere
     *            le repère à dessiner.
     * @param visibilityProvider
     *            Le fournisseur de données de visibilité.
     */
    public synchronized void render2DScene(Graphics2D g2d, int width, int height, AffineTransform tempAffineTransform, DataPanel<?> dataPanel, ViewType viewType, Sequence<FoxtaObject> objects, Sequence<TemporaryObject> temporaryObjects, CoordinateSystem repere, VisibilityProvider visibilityProvider) {
        // Local views get an extra rotation and translation further down.
        boolean local = viewType.isLocal();
        CoordinateSystemInfo tempCoordinateSystemInfo = dataPanel.getCoordinateSystemInfo(viewType, visibilityProvider);

        // Without a given coordinate system, a blank one is built from this data panel's info, so
        // callers can render without the panel's own instance.
        if (repere == null) {
            repere = new StandardCoordinateSystem("");
            repere.setCoordinateSystemInfo(tempCoordinateSystemInfo);
        }

        double xyRatio;
        // With no coordinate system info the ratio is 1 and no grid or rulers are drawn.
        if (tempCoordinateSystemInfo != null) {
            xyRatio = tempCoordinateSystemInfo.getXYRatio();
        } else {
            xyRatio = 1;
        }

        // on rend la largeur et la hauteur paires
        if (width % 2 == 1) {
            width++;
        }
        if (height % 2 == 1) {
            height--;
        }
        Dimension panelDimensions = new Dimension(width, height);

        try {
            // for repères
            double fadingEffectLength = 20; // width and height for the fading effect of the rulers and the grid

            double rulesThickness = 13.5;
            double graduationsLength = 3.5;
            float backgroundGrayFactor = 0.85f;
            float meshGrayFactor = 0.95f;
            int[] possibleDecimations = new int[]{1, 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000, 100000, 200000, 500000, 1000000};

            // lissage du dessin
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

            // on peint d'abord le fond
            g2d.setColor(BACKGROUND_COLOR);
            // The background is filled over the even-adjusted size, which can be one pixel wider
            // than the value passed in.
            g2d.fillRect(0, 0, width, height);

            // on peint ensuite le grillage
            if (tempCoordinateSystemInfo != null) {
                if (tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL) {

                    // On écrit le grillage
                    g2d.setPaint(new Color(meshGrayFactor, meshGrayFactor, meshGrayFactor));
                    // coordonnées haut gauche du dessin après application de tempAffineTransform
                    Point2D upperLeftPoint = tempAffineTransform.inverseTransform(new Point2D.Double(rulesThickness, 0), null);

                    // conversion en utilisant un repère matriciel parallèle au système de coordonnées et avec pour unité le mètre
                    upperLeftPoint.setLocation((upperLeftPoint.getX() - width / 2.0) / 15.0, -(upperLeftPoint.getY() - height / 2.0) / 15.0);
                    // coordonnées bas droite du dessin après application de tempAffineTransform
                    Point2D lowerRightPoint = tempAffineTransform.inverseTransform(new Point2D.Double(width, height - rulesThickness), null);
                    lowerRightPoint.setLocation((lowerRightPoint.getX() - width / 2.0) / 15.0, -(lowerRightPoint.getY() - height / 2.0) / 15.0);

                    int firstX = (int) FastMath.ceil(upperLeftPoint.getX() * 100);
                    int lastX = (int) FastMath.floor(lowerRightPoint.getX() * 100);
                    // Vertical indices are multiplied by xyRatio, so labels show the real value
                    // even when the y axis is stretched. The minus sign turns the y-up coordinate
                    // into a downward index.
                    int firstY = (int) FastMath.ceil(-upperLeftPoint.getY() * 100 * xyRatio);
                    int lastY = (int) FastMath.floor(-lowerRightPoint.getY() * 100 * xyRatio);

                    // Index values are in centimetres (metres × 100). The decimation is the number
                    // of centimetres covered by about 45 pixels, so roughly one mark is kept every
                    // 45 px. Example: a span of 1000 cm over 900 px gives 50, so marks are drawn
                    // every 50 cm.
                    int decimation = (int) (45.0 * (lastX - firstX) / width);
                    if (decimation < 1) {
                        decimation = 1;
                    }
                    for (int i = firstX; i <= lastX; i++) {
                        if (!isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'abscisse : fonction linéaire à appliquer : 0 => firstX et width => lastX
                            double u = (i / 100.0 - upperLeftPoint.getX()) / (lowerRightPoint.getX() - upperLeftPoint.getX()) * (width - rulesThickness) + rulesThickness;
                            g2d.draw(new Line2D.Double(u, 0, u, height - rulesThickness - 1));
                        }
                    }
                    // With a 1:1 ratio the vertical axis reuses the horizontal step, so both grids
                    // have the same spacing. Only a distorted ratio gets its own step from the
                    // vertical span.
                    if (!Tools.areApproximatelyEqual(xyRatio, 1)) {

                        decimation = (int) (45.0 * (lastY - firstY) / height);
                        if (decimation < 1) {
                            decimation = 1;
                        }

                    }
                    for (int i = firstY; i <= lastY; i++) {
                        if (!isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'ordonnée : fonction linéaire à appliquer : 0 => firstY et height => lastY
                            double v = (i / 100.0 / xyRatio + upperLeftPoint.getY()) / (-lowerRightPoint.getY() + upperLeftPoint.getY()) * (height - rulesThickness);
                            g2d.draw(new Line2D.Double(rulesThickness + 1, v, width, v));
                        }
                    }
                } else if (tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL) {

                    // On écrit le grillage
                    g2d.setPaint(new Color(meshGrayFactor, meshGrayFactor, meshGrayFactor));

                    // coordonnées haut gauche du dessin après application de tempAffineTransform
                    Point2D upperLeftPoint = tempAffineTransform.inverseTransform(new Point2D.Double(), null);
                    upperLeftPoint.setLocation((upperLeftPoint.getX() - width / 2.0) / 15.0, -(upperLeftPoint.getY() - height / 2.0) / 15.0);
                    Point2D lowerRightPoint = tempAffineTransform.inverseTransform(new Point2D.Double(width, height - rulesThickness), null);
                    lowerRightPoint.setLocation((lowerRightPoint.getX() - width / 2.0) / 15.0, -(lowerRightPoint.getY() - height / 2.0) / 15.0);

                    int firstX = (int) FastMath.ceil(upperLeftPoint.getX() * 100);
                    int lastX = (int) FastMath.floor(lowerRightPoint.getX() * 100);
                    int decimation = (int) (45.0 * (lastX - firstX) / width);
                    if (decimation < 1) {
                        decimation = 1;
                    }
                    for (int i = firstX; i <= lastX; i++) {
                        if (!isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'abscisse : fonction linéaire à appliquer : 0 => firstX et width => lastX
                            double u = (i / 100.0 - upperLeftPoint.getX()) / (lowerRightPoint.getX() - upperLeftPoint.getX()) * width;
                            g2d.draw(new Line2D.Double(u, 0, u, height - rulesThickness - 1));
                        }
                    }
                } else if (tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.VERTICAL) {

                    // On écrit le grillage

                    g2d.setPaint(new Color(meshGrayFactor, meshGrayFactor, meshGrayFactor));
                    // coordonnées haut gauche du dessin après application de tempAffineTransform
                    Point2D upperLeftPoint = tempAffineTransform.inverseTransform(new Point2D.Double(rulesThickness, 0), null);
                    upperLeftPoint.setLocation((upperLeftPoint.getX() - width / 2.0) / 15.0, -(upperLeftPoint.getY() - height / 2.0) / 15.0);
                    // coordonnées bas droite du dessin après application de tempAffineTransform
                    Point2D lowerRightPoint = tempAffineTransform.inverseTransform(new Point2D.Double(width, height), null);
                    lowerRightPoint.setLocation((lowerRightPoint.getX() - width / 2.0) / 15.0, -(lowerRightPoint.getY() - height / 2.0) / 15.0);

                    int firstY = (int) FastMath.ceil(-upperLeftPoint.getY() * 100 * xyRatio);
                    int lastY = (int) FastMath.floor(-lowerRightPoint.getY() * 100 * xyRatio);
                    int decimation = (int) (45.0 * (lastY - firstY) / height);
                    if (decimation < 1) {
                        decimation = 1;
                    }

                    for (int i = firstY; i <= lastY; i++) {
                        if (!isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'ordonnée : fonction linéaire à appliquer : 0 => firstY et height => lastY
                            double v = (i / 100.0 / xyRatio + upperLeftPoint.getY()) / (-lowerRightPoint.getY() + upperLeftPoint.getY()) * height;
                            g2d.draw(new Line2D.Double(rulesThickness + 1, v, width, v));
                        }
                    }

                }
            }
            /*********************************************************************************************************/
            /*                                 on dessine les objets 2D                                              */
            /*********************************************************************************************************/
            g2d.transform(tempAffineTransform);

            // x et y sont dans le système de coord d'origine
            g2d.translate(width / 2, height / 2);

            LocalTransformSpecification localTransformSpecification = dataPanel != null ? dataPanel.getLocalTransformSpecification(viewType)
                                                                                        : LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            // The rotation angle is given in degrees; Graphics2D needs radians.
            double angle = (localTransformSpecification.getRotationAngle() * FastMath.PI) / 180;

            if (local) {
                // For local views the scene is rotated, then shifted by the local origin at 15
                // units per metre, so objects draw in local coordinates.
                g2d.rotate(angle);
                // x et y sont dans le système de coord d'origine
                g2d.translate(-localTransformSpecification.getTranslationX() * 15, localTransformSpecification.getTranslationY() * 15);
            }

            PaintInfo paintInfo = constructPaintInfo(tempAffineTransform, panelDimensions, localTransformSpecification, xyRatio, null, viewType, dataPanel, visibilityProvider);
            O3DReference reference = new DefaultO3DReference();

            // A failing object is only logged, so one bad object does not stop the rest of the
            // scene, the coordinate system or the temporary objects from drawing.
            for (int i = 0; i < objects.size(); i++) {
                try {
                    FoxtaObject foxtaObject = objects.get(i);
                    if (visibilityProvider.isFoxtaObjectVisible(foxtaObject)) {
                        foxtaObject.paint(g2d, reference, paintInfo);
                    }
                } catch (Exception ex) {
                    Common.getLogger().warn("Erreur lors du dessin de l'objet " + objects.get(i) + " : " + ex.toString());
                }
            }
            try {
                repere.paint(g2d, reference, paintInfo);
            } catch (Exception e) {
                Common.getLogger().warn("Erreur lors du dessin du repère " + repere + " : " + e.toString());
            }

            /*********************************************************************************************************/
            /*                             Enfin, on dessine les objets temporaires (ex: ligne en train d'être saisie) */
            /*********************************************************************************************************/
            for (TemporaryObject temporaryObject : temporaryObjects) {
                temporaryObject.paint(g2d, paintInfo);
            }
            /*********************************************************************************************************/
            /*                             annulation des transformations sur le contexte graphique local */
            /*********************************************************************************************************/
            if (local) {
                // x et y sont dans le système de coord d'origine
                g2d.translate(localTransformSpecification.getTranslationX() * 15, -localTransformSpecification.getTranslationY() * 15);
                g2d.rotate(-angle);
            }

            /*********************************************************************************************************/
            /*                               on dessine les repères et les écritures par-dessus */
            /*********************************************************************************************************/
            g2d.translate(-width / 2, -height / 2);
            // annulation de la transformée affine
            g2d.transform(tempAffineTransform.createInverse());

            // mention de fichier exemple
            if (MainFrame.getMainFrame().getProject() != null && MainFrame.getMainFrame().getProject().isExampleFile()) {
                g2d.drawString(Resource.getLabel("graph_fichier_exemple"), 25, 10);
            }

            // je remets le stroke par défaut
            g2d.setStroke(new BasicStroke());

            // on change la police : Verdana en style normal 12
            g2d.setFont(new Font("Verdana", Font.PLAIN, 12));

            if (tempCoordinateSystemInfo != null) {
                if (tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL) {
                    // Rulers are drawn after the objects, so they cover any scene part beneath the
                    // bottom and left bands.
                    g2d.setPaint(new Color(backgroundGrayFactor, backgroundGrayFactor, backgroundGrayFactor));
                    g2d.fill(new Rectangle2D.Double(0, height - rulesThickness, width, rulesThickness + 1));
                    g2d.fill(new Rectangle2D.Double(0, 0, rulesThickness, height));
                    g2d.setPaint(Color.BLACK);
                    g2d.draw(new Line2D.Double(0, height - rulesThickness, width, height - rulesThickness));
                    g2d.draw(new Line2D.Double(rulesThickness, 0, rulesThickness, height));

                    // On écrit les échelles
                    // coordonnées haut gauche du dessin après application de tempAffineTransform
                    // rulesThickness : On décale le coin d'origine de rulesThickness, pour tenir compte du ruler vertical
                    Point2D upperLeftPoint = tempAffineTransform.inverseTransform(new Point2D.Double(rulesThickness, 0), null);
                    upperLeftPoint.setLocation((upperLeftPoint.getX() - width / 2.0) / 15.0, -(upperLeftPoint.getY() - height / 2.0) / 15.0);
                    // coordonnées bas droite du dessin après application de tempAffineTransform
                    Point2D lowerRightPoint = tempAffineTransform.inverseTransform(new Point2D.Double(width, height - rulesThickness), null);
                    lowerRightPoint.setLocation((lowerRightPoint.getX() - width / 2.0) / 15.0, -(lowerRightPoint.getY() - height / 2.0) / 15.0);

                    int firstX = (int) FastMath.ceil(upperLeftPoint.getX() * 100);
                    int lastX = (int) FastMath.floor(lowerRightPoint.getX() * 100);
                    int firstY = (int) FastMath.ceil(-upperLeftPoint.getY() * 100 * xyRatio);
                    int lastY = (int) FastMath.floor(-lowerRightPoint.getY() * 100 * xyRatio);
                    int decimation = (int) (45.0 * (lastX - firstX) / width);
                    if (decimation < 1) {
                        decimation = 1;
                    }
                    for (int i = firstX; i <= lastX; i++) {
                        // Whole metres (i % 100 == 0) always enter the loop, so they can get a
                        // short tick even when decimated. Labels are still drawn only for kept
                        // marks.
                        if (i % 100 == 0 || !isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'abscisse : fonction linéaire à appliquer : 0 => firstX et width => lastX
                            double u = (i / 100.0 - upperLeftPoint.getX()) / (lowerRightPoint.getX() - upperLeftPoint.getX()) * (width - rulesThickness) + rulesThickness;
                            String string = getSpecialStringFor(i);

                            double stringWidth = Tools.getStringWidth(string, g2d.getFont(), g2d.getFontRenderContext());

                            float grayFactor;

                            // couleur de la graduation, estompée près des bords
                            grayFactor = 0;
                            // Near the ruler edges the mark fades towards the band gray of 0.85.
                            // Example: u = rulesThickness + 5 gives (1 - 5/20) × 0.85 ≈ 0.64,
                            // while u at the edge gives 0.85, matching the band.
                            if (u < rulesThickness + fadingEffectLength) {
                                grayFactor = 1 - (float) ((u - rulesThickness) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (u > width - fadingEffectLength) {
                                grayFactor = (float) ((u - width + fadingEffectLength) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On dessine les "marques" d'axe
                            boolean decimated = isDecimated(i, decimation, possibleDecimations);
                            if (!decimated) {
                                g2d.draw(new Line2D.Double(u, height - rulesThickness + 1, u, height - rulesThickness + graduationsLength));
                            } else if (i % 100 == 0) {
                                g2d.draw(new Line2D.Double(u, height - rulesThickness + 1, u, height - rulesThickness + graduationsLength / 2));
                            }

                            // couleur du libellé, estompée près des bords
                            grayFactor = 0;
                            // Labels use the string's edges, not its centre, so a label starts
                            // fading as soon as any part of it enters the 20 px zone.
                            if (u - stringWidth / 2 < rulesThickness + fadingEffectLength) {
                                grayFactor = 1 - (float) ((u - stringWidth / 2 - rulesThickness) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (u + stringWidth / 2 > width - fadingEffectLength) {
                                grayFactor = (float) ((u + stringWidth / 2 - width + fadingEffectLength) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On écrit les labels
                            if (u - stringWidth / 2 > rulesThickness && u + stringWidth / 2 < width && !decimated) {
                                g2d.fill(new FontShape(string, u, height - 3.5, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2d));
                            }
                        }
                    }
                    if (!Tools.areApproximatelyEqual(xyRatio, 1.0)) {
                        decimation = (int) (45.0 * (lastY - firstY) / height);
                        if (decimation < 1) {
                            decimation = 1;
                        }
                    }
                    for (int i = firstY; i <= lastY; i++) {
                        if (i % 100 == 0 || !isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'ordonnée : fonction linéaire à appliquer : 0 => firstY et height => lastY
                            double v = (i / 100.0 / xyRatio + upperLeftPoint.getY()) / (-lowerRightPoint.getY() + upperLeftPoint.getY()) * (height - rulesThickness);
                            String string = getSpecialStringFor(-i);

                            double stringWidth = Tools.getStringWidth(string, g2d.getFont(), g2d.getFontRenderContext());

                            float grayFactor;

                            // couleur de la graduation, estompée près des bords
                            grayFactor = 0;
                            if (v < fadingEffectLength) {
                                grayFactor = 1 - (float) (v / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (v > height - rulesThickness - fadingEffectLength) {
                                grayFactor = (float) ((v - height + fadingEffectLength + rulesThickness) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On dessine les "marques" d'axe
                            boolean decimated = isDecimated(i, decimation, possibleDecimations);
                            if (!decimated) {
                                g2d.draw(new Line2D.Double(rulesThickness - graduationsLength, v, rulesThickness - 1, v));
                            } else if (i % 100 == 0) {
                                g2d.draw(new Line2D.Double(rulesThickness - graduationsLength / 2, v, rulesThickness - 1, v));
                            }

                            // couleur du libellé, estompée près des bords
                            grayFactor = 0;
                            if (v - stringWidth / 2 < fadingEffectLength) {
                                grayFactor = 1 - (float) ((v - stringWidth / 2) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (v + stringWidth / 2 > height - rulesThickness - fadingEffectLength) {
                                grayFactor = (float) ((v + stringWidth / 2 - height + fadingEffectLength + rulesThickness) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On écrit les labels
                            if (v - stringWidth / 2 > 0 && v + stringWidth / 2 < height - rulesThickness && !decimated) {
                                // Vertical labels are turned a quarter turn around the point where
                                // the text starts, then turned back, so the rest of the drawing is
                                // unaffected.
                                g2d.rotate(1.5707963267948966, 0, v - stringWidth / 2);
                                g2d.fill(new FontShape(string, stringWidth / 2.0, v - stringWidth / 2.0 - 3.5, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2d));
                                g2d.rotate(-1.5707963267948966, 0, v - stringWidth / 2);
                            }
                        }
                    }
                } else if (tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL) {
                    g2d.setPaint(new Color(backgroundGrayFactor, backgroundGrayFactor, backgroundGrayFactor));
                    g2d.fill(new Rectangle2D.Double(0, height - rulesThickness, width, rulesThickness + 1));
                    g2d.setPaint(Color.BLACK);
                    g2d.draw(new Line2D.Double(0, height - rulesThickness, width, height - rulesThickness));

                    // On écrit les échelles
                    // coordonnées haut gauche du dessin après application de tempAffineTransform
                    // on ne décale pas de rulesThickness, car le ruler latéral ne va pas être dessiné
                    Point2D upperLeftPoint = tempAffineTransform.inverseTransform(new Point2D.Double(), null);
                    upperLeftPoint.setLocation((upperLeftPoint.getX() - width / 2.0) / 15.0, -(upperLeftPoint.getY() - height / 2.0) / 15.0);
                    // coordonnées bas droite du dessin après application de tempAffineTransform
                    Point2D lowerRightPoint = tempAffineTransform.inverseTransform(new Point2D.Double(width, height - rulesThickness), null);
                    lowerRightPoint.setLocation((lowerRightPoint.getX() - width / 2.0) / 15.0, -(lowerRightPoint.getY() - height / 2.0) / 15.0);

                    int firstX = (int) FastMath.ceil(upperLeftPoint.getX() * 100);
                    int lastX = (int) FastMath.floor(lowerRightPoint.getX() * 100);
                    int decimation = (int) (45.0 * (lastX - firstX) / width);
                    if (decimation < 1) {
                        decimation = 1;
                    }
                    for (int i = firstX; i <= lastX; i++) {
                        if (i % 100 == 0 || !isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'abscisse : fonction linéaire à appliquer : 0 => firstX et width => lastX
                            double u = (i / 100.0 - upperLeftPoint.getX()) / (lowerRightPoint.getX() - upperLeftPoint.getX()) * width;
                            // Label pour l'axe horizontal
                            String string = getSpecialStringFor(i);

                            double stringWidth = Tools.getStringWidth(string, g2d.getFont(), g2d.getFontRenderContext());
                            float grayFactor;

                            // couleur de la graduation, estompée près des bords
                            grayFactor = 0;
                            if (u < fadingEffectLength) {
                                grayFactor = 1 - (float) (u / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (u > width - fadingEffectLength) {
                                grayFactor = (float) ((u - width + fadingEffectLength) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On dessine les "marques" d'axe
                            boolean decimated = isDecimated(i, decimation, possibleDecimations);
                            if (!decimated) {
                                g2d.draw(new Line2D.Double(u, height - rulesThickness + 1, u, height - rulesThickness + graduationsLength));
                            } else if (i % 100 == 0) {
                                g2d.draw(new Line2D.Double(u, height - rulesThickness + 1, u, height - rulesThickness + graduationsLength / 2));
                            }

                            // couleur du libellé, estompée près des bords
                            grayFactor = 0;
                            if (u - stringWidth / 2 < fadingEffectLength) {
                                grayFactor = 1 - (float) ((u - stringWidth / 2) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (u + stringWidth / 2 > width - fadingEffectLength) {
                                grayFactor = (float) ((u + stringWidth / 2 - width + fadingEffectLength) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On écrit les labels
                            if (u - stringWidth / 2 > 0 && u + stringWidth / 2 < width && !decimated) {
                                g2d.fill(new FontShape(string, u, height - 3.5, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2d));
                            }
                        }
                    }
                } else if (tempCoordinateSystemInfo.getCoordinateSystemType() == CoordinateSystemInfo.CoordinateSystemType.VERTICAL) {
                    g2d.setPaint(new Color(backgroundGrayFactor, backgroundGrayFactor, backgroundGrayFactor));
                    g2d.fill(new Rectangle2D.Double(0, 0, rulesThickness, height));
                    g2d.setPaint(Color.BLACK);
                    g2d.draw(new Line2D.Double(rulesThickness, 0, rulesThickness, height));

                    // On écrit les échelles
                    // coordonnées haut gauche du dessin après application de tempAffineTransform
                    // rulesThickness : On décale le coin d'origine de rulesThickness, pour tenir compte du ruler vertical
                    Point2D upperLeftPoint = tempAffineTransform.inverseTransform(new Point2D.Double(rulesThickness, 0), null);
                    upperLeftPoint.setLocation((upperLeftPoint.getX() - width / 2.0) / 15.0, -(upperLeftPoint.getY() - height / 2.0) / 15.0);
                    // coordonnées bas droite du dessin après application de tempAffineTransform
                    Point2D lowerRightPoint = tempAffineTransform.inverseTransform(new Point2D.Double(width, height), null);
                    lowerRightPoint.setLocation((lowerRightPoint.getX() - width / 2.0) / 15.0, -(lowerRightPoint.getY() - height / 2.0) / 15.0);

                    int firstY = (int) FastMath.ceil(-upperLeftPoint.getY() * 100 * xyRatio);
                    int lastY = (int) FastMath.floor(-lowerRightPoint.getY() * 100 * xyRatio);
                    int decimation = (int) (45.0 * (lastY - firstY) / height);
                    if (decimation < 1) {
                        decimation = 1;
                    }
                    for (int i = firstY; i <= lastY; i++) {
                        if (i % 100 == 0 || !isDecimated(i, decimation, possibleDecimations)) {
                            // valeur relative à l'ordonnée : fonction linéaire à appliquer : 0 => firstY et height => lastY
                            double v = (i / 100.0 / xyRatio + upperLeftPoint.getY()) / (-lowerRightPoint.getY() + upperLeftPoint.getY()) * height;
                            // Label pour un repère de l'axe vertical
                            String string = getSpecialStringFor(-i);

                            double stringWidth = Tools.getStringWidth(string, g2d.getFont(), g2d.getFontRenderContext());
                            float grayFactor;

                            // couleur de la graduation, estompée près des bords
                            grayFactor = 0;
                            if (v < fadingEffectLength) {
                                grayFactor = 1 - (float) (v / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (v > height - fadingEffectLength) {
                                grayFactor = (float) ((v - height + fadingEffectLength) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On dessine les "marques" d'axe
                            boolean decimated = isDecimated(i, decimation, possibleDecimations);
                            if (!decimated) {
                                g2d.draw(new Line2D.Double(rulesThickness - graduationsLength, v, rulesThickness - 1, v));
                            } else if (i % 100 == 0) {
                                g2d.draw(new Line2D.Double(rulesThickness - graduationsLength / 2, v, rulesThickness - 1, v));
                            }

                            // couleur du libellé, estompée près des bords
                            grayFactor = 0;
                            if (v - stringWidth / 2 < fadingEffectLength) {
                                grayFactor = 1 - (float) ((v - stringWidth / 2) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            if (v + stringWidth / 2 > height - fadingEffectLength) {
                                grayFactor = (float) ((v + stringWidth / 2 - height + fadingEffectLength) / fadingEffectLength);
                                grayFactor *= backgroundGrayFactor;
                            }
                            grayFactor = Tools.restrict(grayFactor, 0, 1);
                            g2d.setPaint(new Color(grayFactor, grayFactor, grayFactor));

                            // On écrit les labels
                            if (v - stringWidth / 2 > 0 && v + stringWidth / 2 < height && !decimated) {
                                g2d.rotate(1.5707963267948966, 0, v - stringWidth / 2);
                                g2d.fill(new FontShape(string, stringWidth / 2.0, v - stringWidth / 2.0 - 3.5, 9.5, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, g2d));
                                g2d.rotate(-1.5707963267948966, 0, v - stringWidth / 2);
                            }
                        }
                    }
                }
            }

            // filigrane pour les versions d'évaluation ou non identifiées
            if (Launcher.getLastGoodVersionType() == VersionType.EVALUATION || Launcher.getLastGoodVersionType() == null) {
                g2d.setColor(new Color(0, 0, 0, 30));
                Font tempFont = g2d.getFont();
                g2d.setFont(tempFont.deriveFont(Font.PLAIN).deriveFont(30f));
                // The watermark is tiled every 150 px, with rows running 150 px past the height so
                // the rotated text also covers the bottom edge. It uses this panel's size, not the
                // width and height parameters.
                for (int y = 30; y < getHeight() + 150; y += 150) {
                    for (int x = 10; x < getWidth(); x += 150) {
                        // Each string is turned -45° around its own anchor and turned back right
                        // away, so the tiles do not add up their rotations.
                        g2d.rotate(-FastMath.PI / 4, x, y);
                        g2d.drawString(Resource.getLabel(Launcher.getLastGoodVersionType() == VersionType.EVALUATION ? "evaluation2"
                                                                                                                     : "demo"), x, y);
                        g2d.rotate(FastMath.PI / 4, x, y);
                    }
                }
                // The font and colour are restored so callers get the context back in its usual
                // state.
                g2d.setFont(tempFont);
                g2d.setColor(Color.BLACK);
            }
        } catch (NoninvertibleTransformException e) {
            // Any failure, including a non-invertible transform at zero scale, is logged and the
            // rest of the frame is skipped.
            Common.getLogger().error(e, MainFrame.getMainFrame());
        } catch (Exception e) {
            Common.getLogger().error(e, MainFrame.getMainFrame());
        }
    }

    /**
     * Cette méthode a pour but de retourner le libellé d'une cote sur la règle horizontale ou verticale.
     *
     * @param value
     *            La cote demandée, en centimètres.
     * @return La chaîne de caractères correspondant à la cote value.
     */
    private static String getSpecialStringFor(int value) {
        String string;
        int unite;
        double decimal;

        // The sign is removed first so that the integer part and the decimals are computed on a
        // positive number. Example: -250 becomes 2 and 0.5, then "-2.5".
        boolean negativeNumber = value < 0;
        if (negativeNumber) {
            value = -value;
        }

        // Valeur de la graduation
        double graduation = value / 100.0;

        // Valeur de la partie entière
        unite = (int) graduation;

        // Valeur des décimales
        decimal = graduation - unite;

        string = (negativeNumber ? "-" : "") + unite;
        if (Tools.areApproximatelyEqual(decimal, 0)) {
            return string;
        }
        // Tenths are tried before hundredths, so 0.5 prints as "2.5" and not "2.50". t is built by
        // repeated addition and drifts slightly, which is why the comparison is approximate. The
        // factor 1.01 lifts values such as 7.999... above the next integer before truncation, so
        // the digit comes out as 8.
        for (double t = 0.1; t < 0.99; t += 0.1) {
            if (Tools.areApproximatelyEqual(decimal, t)) {
                return string + "." + (int) (10 * t * 1.01);
            }
        }
        // Hundredths get a leading zero below 10. Example: value 205 cm gives graduation 2.05,
        // unite 2, decimal 0.05, and the label "2.05".
        for (double t = 0.01; t < 0.999; t += 0.01) {
            if (Tools.areApproximatelyEqual(decimal, t)) {
                int temp = (int) (100 * t * 1.01);
                if (temp < 10) {
                    return string + ".0" + temp;
                }
                return string + "." + temp;
            }
        }
        // Returned when the fractional part matches no tenth or hundredth, which cannot happen for
        // an integer count of centimetres unless rounding drift defeats both loops.
        return "#";
    }

    /**
     * Cette méthode a pour but de déterminer si un repère sur l'axe de coordonnées est décimé ou pas.
     *
     * @param index
     *            L'index à traiter.
     * @param decimation
     *            la décimation approximative à appliquer.
     * @param possibleDecimations
     *            Les décimations informatiquement possibles.
     * @return Vrai si le repère doit être ignoré, faux sinon.
     */
    private static boolean isDecimated(int index, int decimation, int[] possibleDecimations) {
        int decimationIndex = possibleDecimations.length - 1;
        // Picks the smallest allowed step that is at least the requested decimation. Example:
        // decimation 3 stops on the entry 2, and the step used is the next one, 5. A decimation of
        // 1 or less runs past the start and uses the first entry, 1, so every mark is kept.
        while (decimationIndex >= 0 && decimation <= possibleDecimations[decimationIndex]) {
            decimationIndex--;
        }
        // The +1 undoes the last decrement, or the stop on a smaller entry, and lands on the
        // chosen step.
        return isDecimated(index, possibleDecimations[decimationIndex + 1]);
    }

    /**
     * Cette méthode a pour but de déterminer si un repère doit être ignoré à cause d'une décimation ou pas.
     *
     * @param index
     *            L'index à traiter.
     * @param decimation
     *            La décimation à appliquer sur la séquence.
     * @return Vrai si le repère doit être ignoré, faux sinon.
     */
    private static boolean isDecimated(int index, int decimation) {
        // The absolute value keeps marks at negative coordinates aligned with positive ones.
        // Example: with step 5, both -10 and 10 are kept and -7 is skipped.
        return FastMath.abs(index) % decimation != 0;
    }

    /**
     * Cette méthode a pour but de calculer une distance jamais nulle.
     *
     * @param v1
     *            Le premier point.
     * @param v2
     *            Le second point.
     * @return La distance.
     */
    public static float distance(SimpleVector v1, SimpleVector v2) {
        // The difference is computed in double before squaring, to limit float rounding on large
        // coordinates.
        float distance = (float) FastMath.sqrt((((double) v1.x - v2.x) * ((double) v1.x - v2.x)) + (((double) v1.y - v2.y) * ((double) v1.y - v2.y)) + (((double) v1.z - v2.z) * ((double) v1.z - v2.z)));

        // pour ne jamais renvoyer une distance nulle
        return distance == 0 ? 0.0001f : distance;
    }

}
