package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.DefaultGraphicalBounds;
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
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GroupieGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.GroupiePlusSoilDeformingTableModel;

/**
 * Panneau affichant la déformée de sol imposée.<br/>
 * <p/>
 */
public class GroupiePlusSoilDeformingDataPanel extends

                        AbstractDataPanel<GroupieVariant> {

	// ============================================================================
	// INSTANCE FIELDS
	// ============================================================================

	/**
	 * Table de la déformée de sol
	 */
	private final XTable soilDeformingTable;

	/**
	 * FlowLayout keeps the table block at its preferred size instead of stretching it across the
	 * central area.
	 */
	private final JPanel mainPanel = new JPanel(new FlowLayout());

	/**
	 * Panneau de table de la déformée de sol
	 */
	private final JPanel tablePanel;

	/**
	 * Panneau de scroll de la table de la déformée de sol
	 */
	private final JScrollPane soilDeformingScrollPane;

	/**
	 * Panneau des boutons d'actions associées a la table de la déformée de sol
	 */
	private final ARMIEButtonsPanel actionButtonPanel;

	// ============================================================================
	// CONSTRUCTORS
	// ============================================================================

	/**
	 * Constructeur
	 *
	 * @param groupieVariant
	 */
	public GroupiePlusSoilDeformingDataPanel(GroupieVariant groupieVariant) {
		super(Resource.getLabel("panel_data_deformee_sol"), groupieVariant);

		// The main panel is registered before it is filled; its content is added at the end of the
		// constructor.
		addCentralPanel(mainPanel);

		// la déformée de sol
		final GroupiePlusSoilDeformingTableModel model = new GroupiePlusSoilDeformingTableModel(variant);
		// The model is built on the variant held by the superclass, so table edits act on that
		// variant.
		soilDeformingTable = new XTable(model);
		// Every model change, including cell edits made outside the buttons, refreshes the scroll
		// pane and notifies the input panel so it can re-read the variant.
		soilDeformingTable.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				updateAffichage();
				notifyInputPanel();
			}
		});
		soilDeformingScrollPane = new JScrollPane(soilDeformingTable);
		soilDeformingScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		soilDeformingScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// renderers
		soilDeformingTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
		// Double cells are formatted per column using the same model that backs the table.
		soilDeformingTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(model));

		// editors
		soilDeformingTable.setDefaultEditor(Double.class, new SmartCellEditor());

		// construction du panneau de droite
		final JPanel jpIntermediaire = new JPanel(new BorderLayout());

		tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(soilDeformingScrollPane, BorderLayout.CENTER);
		tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
																	 Resource.getLabel("deformee_imposee_repere_global")));

		// The buttons act on this table; the label passed to setTable names it in the button
		// panel.
		actionButtonPanel = new ARMIEButtonsPanel(1, false, true);
		actionButtonPanel.setTable(soilDeformingTable, Resource.getLabel("table_deformee_sol"));
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The model is changed directly here, so the layout refresh and input-panel
				// notification are repeated explicitly after each button action, whether or not
				// the model listener also fired.
				soilDeformingTable.getDirectTableModel().addDefaultRow();
				updateAffichage();
				notifyInputPanel();
			}
		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				soilDeformingTable.getDirectTableModel().removeAllRows();
				updateAffichage();
				notifyInputPanel();
			}
		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedRow returns -1 when no row is selected, so the delete button does
				// nothing to the model then, but it still refreshes the display and notifies the
				// input panel.
				if (soilDeformingTable.getSelectedRow() > -1) {
					soilDeformingTable.getDirectTableModel().removeRow(soilDeformingTable.getSelectedRow());
				}
				updateAffichage();
				notifyInputPanel();
			}
		});
		actionButtonPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The editor is constructed for its side effects only; the refresh and
				// notification below run after its constructor returns.
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilDeformingTable, GroupiePlusSoilDeformingDataPanel.this);
				updateAffichage();
				notifyInputPanel();
			}
		});

		final JPanel ardsPanelPanel = new JPanel(new BorderLayout());
		ardsPanelPanel.add(actionButtonPanel, BorderLayout.NORTH);

		// The buttons sit to the east of the table, pinned to the top of their own column.
		tablePanel.add(ardsPanelPanel, BorderLayout.EAST);

		jpIntermediaire.add(tablePanel, BorderLayout.CENTER);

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
		soilDeformingScrollPane.revalidate();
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
