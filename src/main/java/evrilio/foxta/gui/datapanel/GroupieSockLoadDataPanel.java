package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupieSockLoadTableModel;

/**
 * Panneau affichant les efforts extérieurs.<br/>
 * <p/>
 */
public class GroupieSockLoadDataPanel extends

                        AbstractDataPanel<GroupieVariant> {

	// ============================================================================
	// INSTANCE FIELDS
	// ============================================================================

	/**
	 * Table des efforts
	 */
	private final XTable effortsTable;

	/**
	 * FlowLayout keeps the table block at its preferred size instead of stretching it across the
	 * central area.
	 */
	private final JPanel mainPanel = new JPanel(new FlowLayout());

	/**
	 * Panneau de table des efforts
	 */
	private final JPanel table1Panel;

	/**
	 * Panneau de scroll de la table des efforts
	 */
	private final JScrollPane effortsScrollPane;

	/**
	 * Panneau des boutons d'actions associées a la table des efforts
	 */
	private final ARMIEButtonsPanel ardsPanel;

	// ============================================================================
	// CONSTRUCTORS
	// ============================================================================

	/**
	 * Constructeur
	 *
	 * @param groupieVariant
	 */
	public GroupieSockLoadDataPanel(GroupieVariant groupieVariant) {
		super(Resource.getLabel("panel_data_efforts_exterieurs"), groupieVariant);

		// The main panel is registered before it is filled; its content is added at the end of the
		// constructor.
		addCentralPanel(mainPanel);

		// les efforts
		final GroupieSockLoadTableModel model = new GroupieSockLoadTableModel(variant);
		// The model is built on the variant held by the superclass, so table edits act on that
		// variant.
		effortsTable = new XTable(model);
		// Every model change, including cell edits made outside the buttons, refreshes the scroll
		// pane and notifies the input panel so it can re-read the variant.
		effortsTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateAffichage();
				notifyInputPanel();
			}
		});
		effortsScrollPane = new JScrollPane(effortsTable);
		effortsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		effortsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// renderers
		effortsTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		// Double cells are formatted per column using the same model that backs the table.
		effortsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));

		// editors
		effortsTable.setDefaultEditor(Double.class, new SmartCellEditor());

		// construction du panneau de droite
		final JPanel jpIntermediaire = new JPanel(new BorderLayout());

		table1Panel = new JPanel(new BorderLayout());
		table1Panel.add(effortsScrollPane, BorderLayout.CENTER);
		table1Panel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
																	  Resource.getLabel("efforts_exterieurs2")));

		// The buttons act on this table; the label passed to setTable names it in the button
		// panel.
		ardsPanel = new ARMIEButtonsPanel(1, false, true);
		ardsPanel.setTable(effortsTable, Resource.getLabel("table_efforts_exterieurs"));
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The model is changed directly here, so the layout refresh and input-panel
				// notification are repeated explicitly after each button action, whether or not
				// the model listener also fired.
				effortsTable.getDirectTableModel().addDefaultRow();
				updateAffichage();
				notifyInputPanel();
			}
		});
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				effortsTable.getDirectTableModel().removeAllRows();
				updateAffichage();
				notifyInputPanel();
			}
		});
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when no row is selected, so the delete button does
				// nothing to the model then, but it still refreshes the display and notifies the
				// input panel.
				if (effortsTable.getSelectedRow() > -1) {
					effortsTable.getDirectTableModel().removeRow(effortsTable.getSelectedRow());
				}
				updateAffichage();
				notifyInputPanel();
			}
		});
		ardsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The editor is constructed for its side effects only; the refresh and
				// notification below run after its constructor returns.
				new AdvancedTableEditor(MainFrame.getMainFrame(), effortsTable, GroupieSockLoadDataPanel.this);
				updateAffichage();
				notifyInputPanel();
			}
		});

		final JPanel ardsPanelPanel = new JPanel(new BorderLayout());
		ardsPanelPanel.add(ardsPanel, BorderLayout.NORTH);

		final JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f),
																 "tip_btn_aide_groupie_1");
		helpButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The help dialog only shows an image; it reads nothing from the table or the
				// variant.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(),
													"titre_aide_groupie_1",
													false,
													Images.AIDE_GROUPIE_1.getIcon(1.0f).getImage()
				);
			}
		});
		// The help button sits below the action buttons in the same east column.
		ardsPanelPanel.add(helpButton, BorderLayout.SOUTH);

		table1Panel.add(ardsPanelPanel, BorderLayout.EAST);

		jpIntermediaire.add(table1Panel, BorderLayout.CENTER);

		// construction du panel global
		final JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);

		mainPanel.add(jpGlobal);
	}

	// ============================================================================
	// INTERFACE IMPLEMENTATIONS
	// ============================================================================

	public void clearSelections() {
	}

	/**
	 * Obtient les types de vues disponible pour le panneau à cet endroit
	 *
	 * @return les types de vues disponible pour le panneau à cet endroit
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		// Only the 3D view is offered, matching getDefaultViewType.
		return new SmartList<ViewType>().add2(ViewType._3D_VIEW);
	}

	/**
	 * Obtient le type de vue a utilisé pour le panneau par défaut
	 *
	 * @return le type de vue a utilisé pour le panneau par défaut
	 */
	@Override
	public ViewType getDefaultViewType() {
		return ViewType._3D_VIEW;
	}

	/**
	 * Obtient le système de coordonnées associé au panneau
	 *
	 * @param viewType               le type de vue
	 * @param visibilityProvider
	 * @return les informations du système de coordonnées
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
		return CoordinateSystemInfoBuilder.instance()
						.setCoordinateSystemType(
									CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
						.setHorizontalCoordinateSystemType(
									CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
						.setVerticalCoordinateSystemType(
									CoordinateSystemInfo.VerticalCoordinateSystemType.DECREASING_AXIS)
						.setHorizontalLabel("X").setVerticalLabel("Y")
						.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 0.0, 0.0, 0.0))
						.build();
	}

	/**
	 * Obtient les spécifications de transformations locales
	 *
	 * @param viewType
	 * @return les spécifications de transformation locale
	 */
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(
				ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Met à jour le panneau de données
	 */
	public void updateDataPanel() {
		updateAffichage();
	}

	/**
	 * Met a jour le panneau d'affichage
	 */
	private void updateAffichage() {
		// The scroll pane is revalidated first so a changed row count resizes the viewport before
		// this panel lays out and repaints.
		effortsScrollPane.revalidate();
		validate();
		repaint();
	}

	/**
	 * Indique si le panneau est correctement remplit
	 */
	public boolean isCorrectlyFilled() {
		// No input check is made here: this panel always reports itself as correctly filled, so it
		// never blocks the variant.
		return true;
	}

	public String getErrorTooltip() {
		return Resource.getLabel("tip_groupie_onglet_efforts_exterieurs");
	}

	/**
	 * Retourne le GraphicsPrintShot correspondant à la page courante
	 *
	 * @return GraphicsPrintShot
	 */
	public GraphicsPrintShot<GroupieVariant> getGraphicsPrintShot() {
		// The print shot takes the visibilities and view type currently shown in the main frame's
		// graphical panel, not the defaults from getFoxtaObjectVisibilities.
		return new GroupieGraphicsPrintShot(
					variant,
					this,
					MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
					MainFrame.getMainFrame().getGraphicalPanel().getViewType()
		);
	}

	/**
	 * Donne le jeu de visibilités par défaut pour l'affichage graphique
	 */
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
		// By default both the terrain and the pile group of the variant are shown.
		return new SmartList<FoxtaObjectVisibility>()
					   .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
					   .add2(new DefaultFoxtaObjectVisibility(variant.getPilesGroup(), true))
			;
	}

	/**
	 * Obtient l'information de mise en surbrillance
	 *
	 * @param componentPoint
	 * @param realPoint
	 * @param viewType
	 * @return MouseHoverInfo
	 */
	public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
		// Hovering over the view never yields highlight information for this panel.
		return null;
	}

	/**
	 * Donne le panneau des réglages rapide
	 */
	public JPanel getConfigurationPanel(ViewType viewType) {
		// This panel has no quick-settings panel for any view type.
		return null;
	}
}
