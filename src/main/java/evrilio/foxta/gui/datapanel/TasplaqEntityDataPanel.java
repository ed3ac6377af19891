/*
 * Builds the entity tab of a Tasplaq variant: a button bar, a role filter combo box and a
 * multi-selection list of the variant's alone entities, all inside one titled scroll pane. Every
 * button, the filter and a double click change the variant's entity list or open a wizard, then
 * call updateFilterComboBox, updateEntityList and updateDataPanel in that order so the combo
 * choices, the shown rows and the dependent data panel reflect the new entities. Selecting rows
 * highlights the chosen geometries in red on the main frame's graphical panel through a temporary
 * object. The panel also supplies the graphical panel's view types, axis bounds per view, object
 * visibilities and print shot, and reports whether at least one material exists and all entities
 * are valid.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.TemporaryObject;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.entity.AloneEntity;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.EntityFilter;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.StandardPoint;
import evrilio.foxta.business.entity.geometry.StandardRectangle;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.group.GroupGeometryWizard;
import evrilio.foxta.business.entity.group.GroupRole;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.entity.role.Material;
import evrilio.foxta.business.entity.role.Role;
import evrilio.foxta.business.entity.role.StandardMaterial;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.CoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.HorizontalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo.VerticalCoordinateSystemType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.business.paintinfo.PaintInfo;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.adaptive.AdaptiveStroke;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.wizard.DiscretizationWizard;
import evrilio.foxta.gui.wizard.TableExportWizard;
import evrilio.foxta.gui.wizard.entitywizard.AloneEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.GroupEntityWizard;
import evrilio.foxta.gui.wizard.entitywizard.GroupWizardMenu;
import evrilio.foxta.gui.wizard.entitywizard.RoleAndGeometryEntityWizardMenu;
import evrilio.foxta.gui.wizard.importwizard.EntityImportRoleGeometrySelector;

/**
 * DataPanel of Tasplaq, where materials and external loads are described.
 */
public class TasplaqEntityDataPanel extends AbstractDataPanel<TasplaqVariant> {
	/**
	 * The scroll pane of the modelized entity list.
	 */
	private final JScrollPane entityScrollPane;
	/**
	 * The combo box with role choices.
	 */
	private final GUIFactory.PJComboBox<String> filterComboBox;
	/**
	 * The modelized entity list.
	 */
	private final JList<AloneEntity> entityList;

	/**
	 * Builds a {@link TasplaqEntityDataPanel}.
	 *
	 * @param tasplaq the tasplaq
	 */
	public TasplaqEntityDataPanel(final TasplaqVariant tasplaq) {
		// The superclass receives the tab title from the resource labels and keeps the variant in
		// the inherited variant field used by every listener below.
		super(Resource.getLabel("modelisation_projet"), tasplaq);

		// The list starts empty; the last step of the constructor fills it once the filter combo
		// box holds its choices.
		final AloneEntity[] entities = new AloneEntity[0];

		// Creates the filter combo box
		filterComboBox = GUIFactory.createComboBox(new String[0]);

		// Creates the list
		entityList = new JList<>(entities);
		// Multiple selection is needed because the delete button and the red highlight both act on
		// every selected row.
		entityList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// The renderer receives null here; the shown code passes nothing else to it.
		entityList.setCellRenderer(new EntityRenderer(null));

		// One adapter serves as both mouse listener and motion listener so clicks, drags and
		// hovering share the same empty-area test.
		final MouseAdapter mouseAdapter = new MouseAdapter() {
			// Repaints when mouse exits
			@Override
			public void mouseExited(final MouseEvent e) {
				// Repainting on exit and on each move lets the cell renderer redraw cells as the
				// pointer leaves or crosses them.
				entityList.repaint();
			}

			// Repaints when mouse moves
			@Override
			public void mouseMoved(final MouseEvent e) {
				// Called for every pointer move over the list, so the whole list redraws
				// continuously while hovering.
				entityList.repaint();
			}

			// Dragging goes through the same test as a press, so dragging into the empty area
			// below the last row drops the selection.
			@Override
			public void mouseDragged(final MouseEvent e) {
				mousePressedImpl(e);
			}

			// Release runs the same test so a press that ends below the rows leaves nothing
			// selected.
			@Override
			public void mouseReleased(final MouseEvent e) {
				mousePressedImpl(e);
			}

			// Press is the main entry point of the empty-area test shared with drag and release.
			@Override
			public void mousePressed(final MouseEvent e) {
				mousePressedImpl(e);
			}

			// locationToIndex returns the nearest row even when the point lies below the last row,
			// so the cell bounds must be checked to tell a real row from blank space.
			private void mousePressedImpl(final MouseEvent e) {
				final Point mousePosition = e.getPoint();
				if (mousePosition != null) {
					// For an empty list locationToIndex gives -1, and nothing is cleared.
					final int i = entityList.locationToIndex(mousePosition);
					if (i > -1) {
						final Rectangle cellBounds = entityList.getCellBounds(i, i);
						// Mouse over an empty case
						if (cellBounds != null && !cellBounds.contains(mousePosition)) {
							// Clearing fires the selection listener, which disables duplicate and
							// delete and removes the red highlight.
							entityList.clearSelection();
						}
					}
				}
			}

			// Opens the entity wizard to modify the entity.
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Only a left double click counts; single clicks just change the selection through
				// the list itself.
				if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
					final Point mousePosition = e.getPoint();
					if (mousePosition != null) {
						final int i = entityList.locationToIndex(mousePosition);
						if (i > -1) {
							final Rectangle cellBounds = entityList.getCellBounds(i, i);
							// The same nearest-row check as for presses keeps a double click in
							// blank space from opening a wizard.
							if (cellBounds != null && cellBounds.contains(mousePosition)) {
								// The first click of the double click has already selected the
								// row, so getSelectedValue is the clicked entity; a group role
								// opens the group wizard on its group, any other role opens the
								// single entity wizard.
								if (entityList.getSelectedValue().getRole() instanceof GroupRole) {
									// The supplier passed last gives the wizard a fresh point
									// geometry whenever it needs a new one.
									final GroupEntityWizard wizard = new GroupEntityWizard(variant,
											((GroupRole) entityList.getSelectedValue().getRole()).getGroup(),
											()->new StandardPoint());
									wizard.setWizardMenu(new GroupWizardMenu(wizard));
									wizard.setVisible(true);
								} else {
									// Passing the existing entity makes the wizard edit it; the
									// new material and rectangle are given as starting values for
									// the wizard.
									final AloneEntityWizard wizard = new AloneEntityWizard(variant,
											entityList.getSelectedValue(), new StandardMaterial(),
											new StandardRectangle());
									wizard.setWizardMenu(new RoleAndGeometryEntityWizardMenu(wizard));
									wizard.setVisible(true);
								}
								// After the wizard returns, the list is rebuilt without a target
								// entity, so the previous row index is reselected if it is still
								// in range.
								updateEntityList(null);
								updateDataPanel();
							}
						}
					}
				}
			}
		};
		// Registering the adapter as a mouse listener delivers press, release, click and exit
		// events.
		entityList.addMouseListener(mouseAdapter);
		// Registering it also as a motion listener delivers the move and drag events handled
		// above.
		entityList.addMouseMotionListener(mouseAdapter);

		// Adds the modelized entity list
		entityScrollPane = new JScrollPane(entityList);
		// Both bars appear only when the list outgrows the viewport.
		entityScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		entityScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		final JPanel entityListPanel = new JPanel(new BorderLayout());
		entityListPanel.add(entityScrollPane, BorderLayout.CENTER);

		// Buttons are laid out left to right in the order they are added below.
		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		// Adds the button "New...".
		final JButton addButton = new JButton(Resource.getLabel("creer_nouveau") + "...");
		// Creation is detected by comparing entity counts before and after the wizard, since the
		// wizard itself returns nothing here.
		addButton.addActionListener(new ActionListener() {
			// Adds an entity.
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Count taken before the wizard opens; a cancelled wizard leaves the count
				// unchanged and lastCreated becomes null.
				final int countBefore = variant.entitiesProperty().count();
				final AloneEntityWizard wizard = new AloneEntityWizard(variant, null, new StandardMaterial(),
						new StandardRectangle());
				// The menu is attached before setVisible so the wizard shows its role and geometry
				// steps.
				wizard.setWizardMenu(new RoleAndGeometryEntityWizardMenu(wizard));
				wizard.setVisible(true);

				// Selects the last added entity
				final Entity lastCreated = variant.entitiesProperty().count() > countBefore ? variant.entitiesProperty()
						.get(variant.entitiesProperty().count() - 1) : null;

				// The new entity may bring a role type name not yet in the combo box, so the
				// choices are rebuilt before the list is filtered.
				updateFilterComboBox();
				// The entity found at the end of the variant's list is treated as the newly
				// created one and selected if the current filter shows it.
				updateEntityList(lastCreated);
				updateDataPanel();
			}
		});
		buttonPanel.add(addButton);

		// Adds the button "Create group"
		final JButton addGroupButton = new JButton(Resource.getLabel("creer_groupe"));
		// Same count comparison as the "New..." button, but with the group wizard and a point
		// supplier for the group's members.
		addGroupButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final int countBefore = variant.entitiesProperty().count();
				// Null as the group tells the wizard to build a new group rather than edit one.
				final GroupEntityWizard wizard = new GroupEntityWizard(variant, null, ()->new StandardPoint());
				wizard.setWizardMenu(new GroupWizardMenu(wizard));
				wizard.setVisible(true);
				
				// Selects the last added entity
				final Entity lastCreated = variant.entitiesProperty().count() > countBefore ? variant.entitiesProperty()
						.get(variant.entitiesProperty().count() - 1) : null;

				updateFilterComboBox();
				updateEntityList(lastCreated);
				updateDataPanel();
			}
		});
		buttonPanel.add(addGroupButton);

		// Adds the button "Duplicate"
		final JButton duplicateButton = new JButton(Resource.getLabel("dupliquer"));
		// Disabled until the selection listener sees exactly one selected row.
		duplicateButton.setEnabled(false);
		// Duplicates one selected entity by cloning it into the variant's entity list.
		duplicateButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				final List<AloneEntity> selectedEntities = entityList.getSelectedValuesList();
				// With two or more rows selected nothing happens, matching the button's enabled
				// rule.
				if (selectedEntities.size() == 1) {
					final Entity selectedEntity = selectedEntities.get(0);
					// The clone is inserted right after the selected entity, or after its group
					// for an entity inside a group, in the variant's entity list and then
					// selected.
					final Object position = selectedEntity.getRole() instanceof InGroupRole
							? ((InGroupRole) selectedEntity.getRole()).getGroup() : selectedEntity;
					// If the position is never found in the variant's list, index stays at the
					// last entry and the clone is appended at the end.
					int index = variant.entitiesProperty().count() - 1;
					int i = 0;
					// Linear search by equals for the position; for entities A, B, C with B
					// selected, index becomes 1 and the clone goes to index 2.
					for (final Entity entity : variant.entitiesProperty()) {
						if (entity.equals(position)) {
							index = i;
							break;
						}
						++i;
					}
					// The clone gets the variant as its modifiable parent before insertion at
					// index + 1.
					variant.entitiesProperty().add(selectedEntity.cloneEntity().setParentModifiable(variant),
							index + 1);

					updateFilterComboBox();
					// The clone is read back from index + 1 so the refreshed list selects it when
					// the filter shows it.
					updateEntityList(variant.entitiesProperty().get(index + 1));
					updateDataPanel();
				}
			}
		});
		buttonPanel.add(duplicateButton);

		// Adds the button "Delete".
		final JButton deleteButton = new JButton(Resource.getLabel("supprimer"));
		// Disabled until the selection listener sees at least one selected row.
		deleteButton.setEnabled(false);
		deleteButton.addActionListener(new ActionListener() {
			// Deletes selected model entities.
			@Override
			public void actionPerformed(final ActionEvent e) {
				final List<AloneEntity> selectedEntities = entityList.getSelectedValuesList();
				if (selectedEntities.size() > 0) {
					// Each selected row is removed where it lives: inside its group when its role
					// belongs to a group, otherwise from the variant's top level list.
					for (final AloneEntity entityToRemove : selectedEntities) {
						if (entityToRemove.getRole() instanceof InGroupRole) {
							final InGroupRole role = (InGroupRole) entityToRemove.getRole();
							// Only the group member is removed here; the group itself stays in the
							// variant unless it has just become empty.
							role.getGroup().removeEntity(entityToRemove);
							// Deletes empty group
							if (role.getGroup().getAloneEntities().isEmpty()) {
								// Removing the emptied group keeps the variant free of groups with
								// no members when all of a group's rows are deleted.
								variant.entitiesProperty().remove(role.getGroup());
							}
						} else {
							variant.entitiesProperty().remove(entityToRemove);
						}
					}
					updateFilterComboBox();
					updateEntityList(null);
					// For a non-empty list Math.min gives 0 and the first row is selected; for an
					// empty list it gives -1, which selects nothing.
					entityList.setSelectedIndex(Math.min(entityList.getModel().getSize() - 1, 0));
					updateDataPanel();
				}
			}
		});
		buttonPanel.add(deleteButton);

		// Adds the button "Delete all "
		final JButton deleteAllButton = new JButton(Resource.getLabel("supprimer_tout") + "...");
		// Removes every entity of the variant, but only after the user answers yes in a
		// confirmation dialog.
		deleteAllButton.addActionListener(new ActionListener() {
			// Deletes all model entities.
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The dialog is parented to the main frame; any answer other than yes, including
				// closing it, leaves the entities untouched.
				final int result = JOptionPane.showConfirmDialog(MainFrame.getMainFrame(),
						Resource.getLabel("voulez_vous_supprimer_entites"), Resource.getLabel("confirmation"),
						JOptionPane.YES_NO_OPTION);
				if (result == JOptionPane.YES_OPTION) {
					variant.entitiesProperty().clear();
					updateFilterComboBox();
					updateEntityList(null);
					// Nothing can remain selected after clearing the variant's list.
					entityList.setSelectedIndex(-1);
					updateDataPanel();
				}
			}
		});
		buttonPanel.add(deleteAllButton);

		// Adds the button "Import...".
		final JButton importButton = new JButton(Resource.getLabel("importer") + "...");
		importButton.addActionListener(new ActionListener() {
			// Imports entities.
			@Override
			public void actionPerformed(final ActionEvent e) {
				// The selector is constructed for its side effect of importing into the variant;
				// after it returns, the combo, list, panel and input panel are refreshed.
				new EntityImportRoleGeometrySelector(variant);
				updateFilterComboBox();
				updateEntityList(null);
				// Explicit repaint of this panel in addition to the list refresh, since imports
				// can add many rows at once.
				repaint();
				notifyInputPanel();
				updateDataPanel();
			}
		});
		buttonPanel.add(importButton);

		// Adds the button "Export...".
		final JButton exportButton = new JButton(Resource.getLabel("exporter") + "...");
		// Exports the variant's whole entity sequence, not only the filtered rows shown in the
		// list.
		exportButton.addActionListener(event -> {
			new TableExportWizard(Resource.getLabel("liste_entites"), false, null, null,
					variant.entitiesProperty().sequence());
		});
		buttonPanel.add(exportButton);

		// Adds the button "Discretization..."
		final JButton discretizationButton = new JButton(Resource.getLabel("discretisation__"));
		// After the discretization wizard, only the input panel and the dependent data panel are
		// refreshed, because the entity list itself does not change.
		discretizationButton.addActionListener(event -> {
			// The wizard works directly on the variant; the panel keeps no discretization state of
			// its own.
			new DiscretizationWizard(variant);
			notifyInputPanel();
			updateDataPanel();
		});
		buttonPanel.add(discretizationButton);

		// Buttons on the west side, filter on the east side of this header.
		final JPanel headerPanel = new JPanel(new BorderLayout());
		headerPanel.add(buttonPanel, BorderLayout.WEST);

		// Adds the filtering
		filterComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// Changing the combo choice fires a DESELECTED event for the old item and a
				// SELECTED event for the new one; ignoring the first rebuilds the list only once
				// per change.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}
				// A new filter invalidates row positions, so the list is rebuilt and then fully
				// deselected.
				updateEntityList(null);
				entityList.setSelectedIndex(-1);
				updateDataPanel();
			}
		});

		// Updates the duplicate and the delete buttons when selecting list
		// entries.
		entityList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(final ListSelectionEvent e) {
				// The selected values are read once and captured by the temporary object below, so
				// the highlight keeps painting this exact set until the selection changes again.
				final List<AloneEntity> selectedEntities = entityList.getSelectedValuesList();
				// Duplicate works on exactly one entity; delete accepts any non-empty selection.
				duplicateButton.setEnabled(selectedEntities.size() == 1);
				deleteButton.setEnabled(selectedEntities.size() > 0);

				// Paints selected entities.
				MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
				if (selectedEntities.size() > 0) {
					// The temporary object lives on the graphical panel until the next selection
					// change or clearSelections removes it.
					MainFrame.getMainFrame().getGraphicalPanel().addTemporaryObject(new TemporaryObject() {
						@Override
						public void paint(final Graphics2D g2d, final PaintInfo paintInfo) {
							// Highlights are painted in the top view only; the two front views
							// show nothing for the selection.
							if (paintInfo.getViewType() == ViewType.GLOBAL_TOP_REAL_VIEW) {
								g2d.setColor(Color.RED);
								g2d.setStroke(new AdaptiveStroke(3f, paintInfo));
								for (final AloneEntity entity : selectedEntities) {
									final Geometry geometry = entity.getGeometry();
									// Entity coordinates are scaled by 15 to drawing units, and y
									// is negated so that growing y points upward on screen.
									final double fact = 15.0;
									final double zoomFactor = paintInfo.getZoomFactor();
									if (geometry instanceof Punctual) {
										final Punctual punctual = (Punctual) geometry;
										// The circle's size is divided by the zoom factor, e.g.
										// zoom 2 gives a diameter of 2.0 drawing units, so the
										// marker does not grow as the view zooms in.
										g2d.draw(new Ellipse2D.Double(punctual.getX() * fact - 2.0 / zoomFactor,
												-punctual.getY() * fact - 2.0 / zoomFactor, 4.0 / zoomFactor,
												4.0 / zoomFactor));
									} else if (geometry instanceof Discretizable) {
										// Lines, polygons and other discretizable shapes are drawn
										// edge by edge from their discretized form, using the
										// variant's discretization settings for that geometry.
										final Discretized discretized = ((Discretizable) geometry)
												.discretize(TasplaqEntityDataPanel.this.variant.getDiscretizationInfoFor(
														(Discretizable) geometry));
										for (int i = 0; i < discretized.getEdgeCount(); ++i) {
											// Each edge joins its two node indices, with the same
											// scale of 15 and negated y used for points.
											g2d.draw(new Line2D.Double(
													discretized.getX(discretized.getNode1Index(i)) * fact,
													-discretized.getY(discretized.getNode1Index(i)) * fact,
													discretized.getX(discretized.getNode2Index(i)) * fact,
													-discretized.getY(discretized.getNode2Index(i)) * fact));
										}
									}
								}
							}
						}
					});
				} else {
					// With no selection only the clearing is needed before the repaint.
					MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
				}
				// Repaint so the added or removed highlight becomes visible at once.
				MainFrame.getMainFrame().getGraphicalPanel().repaint();
			}
		});

		final JPanel comboPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		comboPanel.add(new JLabel(Resource.getLabel("afficher")));
		comboPanel.add(filterComboBox);
		headerPanel.add(comboPanel, BorderLayout.EAST);

		final JPanel globalPanel = new JPanel(new BorderLayout());
		// Fixed preferred size for the header row holding buttons and filter.
		headerPanel.setPreferredSize(new Dimension(830, 30));
		globalPanel.add(headerPanel, BorderLayout.NORTH);
		globalPanel.add(entityListPanel, BorderLayout.CENTER);
		// The titled border around the header and list uses the main frame's standard line border.
		globalPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("liste_entites_modelises")));

		final JScrollPane scrollPane = new JScrollPane(globalPanel);
		add(scrollPane, BorderLayout.CENTER);

		// The combo box was created empty, so its choices must be filled before index 0 can be
		// selected.
		updateFilterComboBox();
		// Index 0 is the show-all label added first by updateFilterComboBox, so every entity is
		// shown at start.
		filterComboBox.setSelectedIndex(0);
		// First fill of the list, with no entity to select.
		updateEntityList(null);
	}

	/**
	 * Updates the filter combobox.
	 */
	private void updateFilterComboBox() {
		// Choices are the show-all label followed by each distinct role type name of the top level
		// entities, in the order entities appear.
		final List<String> roleList = new ArrayList<>();
		roleList.add(Resource.getLabel("afficher_tout"));
		for (final Entity entity : variant.entitiesProperty()) {
			if (!roleList.contains(entity.getRole().getTypeName())) {
				roleList.add(entity.getRole().getTypeName());
			}
		}
		// The current choice is read before the values are replaced and set back afterwards, so
		// the user's filter survives a refresh.
		final String selectedValue = filterComboBox.getSelectedItem2();
		filterComboBox.setNewValues(roleList.stream().toArray(String[]::new));
		if(roleList.contains(selectedValue)) {
		}
		filterComboBox.setSelectedItem2(selectedValue);
	}

	/**
	 * Updates the entity list. The selection is kept on the entity entityToSelect or on the previously selected entity.
	 *
	 * @param entityToSelect the entity to select
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void updateEntityList(final Entity entityToSelect) {
		// EntityFilter groups the variant's entities by role key and then by geometry class, and
		// gives the role keys in sorted order.
		final EntityFilter entityFilter = new EntityFilter(variant.entitiesProperty());
		// Updates the list, filtering role
		final Sequence<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>> roles = entityFilter
				.getSortedRolesClasses();
		final Map<Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>>, Map<Class<? extends Geometry>, List2<AloneEntity>>> entitiesMap = entityFilter
				.getMappedEntities();
		// Starts from the current row so that, without a target entity, the same position is
		// reselected after the rebuild.
		int selectedIndex = entityList.getSelectedIndex();
		final List<AloneEntity> entities = new ArrayList<>();
		int i = 0;
		// The label lets a non-matching entity jump straight to the next role key, leaving the
		// remaining geometry groups of that role unread.
		all: for (final Pair<Class<? extends Role>, Class<? extends GroupGeometryWizard>> roleKey : roles) {
			for (final Class<? extends Geometry> geomKey : entitiesMap.get(roleKey).keySet()) {
				for (final AloneEntity entity : entitiesMap.get(roleKey).get(geomKey)) {
					// An entity not matching the filter skips the rest of its role
					if ((filterComboBox.getSelectedIndex() != 0)
							&& !filterComboBox.getSelectedItem2().equals(entity.getRole().getTypeName())
							&& (!(entity.getRole() instanceof InGroupRole) || !filterComboBox.getSelectedItem2()
									.equals(((InGroupRole) entity.getRole()).getRole().getTypeName()))) {
						continue all;
					}
					entities.add(entity);
					if ((entityToSelect != null) && entityToSelect.equals(entity)) {
						// i counts only rows that passed the filter, so selectedIndex is a
						// position in the shown list, not in the variant.
						selectedIndex = i;
					}
					++i;
				}
			}
		}
		// Clearing before replacing the data lets the selection listener drop the highlight and
		// disable the buttons while the rows change.
		entityList.setSelectedIndex(-1);
		
		// JList.setListData takes an array, so the filtered rows are copied into one of the exact
		// size.
		AloneEntity[] entitiesArray = new AloneEntity[entities.size()];
		i = 0;
		for (AloneEntity entity : entities) {
			entitiesArray[i] = entity;
			++i;
		}
		
		entityList.setListData(entitiesArray);
		entityList.revalidate();
		entityScrollPane.revalidate();
		// Selection index isn't longer valid, we try to keep selection.
		if ((selectedIndex > -1) && (selectedIndex < entityList.getModel().getSize())) {
			entityList.setSelectedIndex(selectedIndex);
		}
		// Repaints the scroll pane's container so the resized list shows at once.
		entityScrollPane.getParent().repaint();
		notifyInputPanel();
		// Updates the last data panel
		try {
			// Refreshes the last data panel of the current variant panel; any NullPointerException
			// along this chain is caught and the refresh is skipped.
			MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel()
					.getDataPanelAt(MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelCount() - 1)
					.updateDataPanel();
		} catch (final NullPointerException nullPointerException) {
		}
	}

	/**
	 * Drops both the list selection and the red highlight on the graphical panel.
	 */
	@Override
	public void clearSelections() {
		entityList.clearSelection();
		MainFrame.getMainFrame().getGraphicalPanel().clearTemporaryObjects();
	}

	/**
	 * The graphical panel offers a top view and two front views for this tab.
	 */
	@Override
	public Sequence<ViewType> getViewTypes() {
		return new SmartList<ViewType>()
				.add2(ViewType.GLOBAL_TOP_REAL_VIEW)
				.add2(ViewType.GLOBAL_X_FRONT_REAL_VIEW)
				.add2(ViewType.GLOBAL_Y_FRONT_REAL_VIEW);
	}

	/**
	 * The top view is the only view where the selection highlight is painted.
	 */
	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_TOP_REAL_VIEW;
	}

	/**
	 * Axis bounds come from min and max scans seeded with 1e100 and -1e100; a min still equal to
	 * 1e100 means no point was found and unit bounds 0 to 1 are returned.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(final ViewType viewType,
			final VisibilityProvider visibilityProvider) {
		// The Y front view spans the x values of material entities horizontally and the terrain
		// depth vertically.
		if (viewType == ViewType.GLOBAL_Y_FRONT_REAL_VIEW) {
			double minX = +1.e100;
			double maxX = -1.e100;
			for (final Entity entity : variant.entitiesProperty()) {
				// Only entities with a material role count toward the front view bounds.
				if (entity.getRole() instanceof Material) {
					for (final Geometry geometry : entity.getGeometries()) {
						if (geometry instanceof Punctual) {
							final Punctual punctual = (Punctual) geometry;
							final double x = punctual.getX();
							if (x < minX) {
								minX = x;
							}
							if (x > maxX) {
								maxX = x;
							}
						} else if (geometry instanceof Discretizable) {
							final Discretizable discretizable = (Discretizable) geometry;
							// Discretized nodes give the extreme x values of lines and areas, e.g.
							// nodes at x = 2, 5 and 3 give minX 2 and maxX 5.
							final Discretized discretized = discretizable
									.discretize(variant.getDiscretizationInfoFor(discretizable));
							for (int i = 0; i < discretized.getNodeCount(); ++i) {
								final double x = discretized.getX(i);
								if (x < minX) {
									minX = x;
								}
								if (x > maxX) {
									maxX = x;
								}
							}
						}
					}
				}
			}
			if (minX == +1.e100) {
				return CoordinateSystemInfoBuilder.instance()
						.setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
						.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
						.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
						.setHorizontalLabel("X").setVerticalLabel("Y")
						.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0)).build();
			}
			// Vertically the view runs from the cotation of the last soil layer, or the reference
			// cotation when the terrain is empty, up to the reference cotation.
			return CoordinateSystemInfoBuilder.instance()
					.setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X").setVerticalLabel("Y")
					.setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX,
							!variant.getTerrain().isEmpty() ? variant.getTerrain()
									.getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
									: variant.getTerrain().getReferenceCotation(),
							variant.getTerrain().getReferenceCotation()))
					.build();
		} else if (viewType == ViewType.GLOBAL_X_FRONT_REAL_VIEW) {
			// The X front view scans the y values of material entities, so its horizontal axis
			// spans the model's y extent.
			double minY = +1.e100;
			double maxY = -1.e100;
			for (final Entity entity : variant.entitiesProperty()) {
				if (entity.getRole() instanceof Material) {
					for (final Geometry geometry : entity.getGeometries()) {
						if (geometry instanceof Punctual) {
							final Punctual punctual = (Punctual) geometry;
							final double y = punctual.getY();
							if (y < minY) {
								minY = y;
							}
							if (y > maxY) {
								maxY = y;
							}
						} else if (geometry instanceof Discretizable) {
							final Discretizable discretizable = (Discretizable) geometry;
							final Discretized discretized = discretizable
									.discretize(variant.getDiscretizationInfoFor(discretizable));
							for (int i = 0; i < discretized.getNodeCount(); ++i) {
								final double y = discretized.getY(i);
								if (y < minY) {
									minY = y;
								}
								if (y > maxY) {
									maxY = y;
								}
							}
						}
					}
				}
			}
			if (minY == +1.e100) {
				return CoordinateSystemInfoBuilder.instance()
						.setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
						.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
						.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
						.setHorizontalLabel("X").setVerticalLabel("Y")
						.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0)).build();
			}
			// Same terrain-based vertical range as the Y front view, with y extremes on the
			// horizontal axis.
			return CoordinateSystemInfoBuilder.instance()
					.setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X").setVerticalLabel("Y")
					.setGraphicalBounds(new DefaultGraphicalBounds(minY, maxY,
							!variant.getTerrain().isEmpty() ? variant.getTerrain()
									.getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)
									: variant.getTerrain().getReferenceCotation(),
							variant.getTerrain().getReferenceCotation()))
					.build();
		} else {
			// The top view scans x and y of every entity, whatever its role, to fit all of them on
			// screen.
			double minX = +1.e100;
			double maxX = -1.e100;
			double minY = +1.e100;
			double maxY = -1.e100;
			for (final Entity entity : variant.entitiesProperty()) {
				for (final Geometry geometry : entity.getGeometries()) {
					if (geometry instanceof Punctual) {
						final Punctual punctual = (Punctual) geometry;
						final double x = punctual.getX();
						final double y = punctual.getY();
						if (x < minX) {
							minX = x;
						}
						if (x > maxX) {
							maxX = x;
						}
						if (y < minY) {
							minY = y;
						}
						if (y > maxY) {
							maxY = y;
						}
					} else if (geometry instanceof Discretizable) {
						final Discretizable discretizable = (Discretizable) geometry;
						final Discretized discretized = discretizable
								.discretize(variant.getDiscretizationInfoFor(discretizable));
						for (int i = 0; i < discretized.getNodeCount(); ++i) {
							final double x = discretized.getX(i);
							final double y = discretized.getY(i);
							if (x < minX) {
								minX = x;
							}
							if (x > maxX) {
								maxX = x;
							}
							if (y < minY) {
								minY = y;
							}
							if (y > maxY) {
								maxY = y;
							}
						}
					}
				}
			}
			// Testing minX alone is enough, because x and y are always updated together from the
			// same point or node.
			if (minX == +1.e100) {
				return CoordinateSystemInfoBuilder.instance()
						.setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
						.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
						.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
						.setHorizontalLabel("X").setVerticalLabel("Y")
						.setGraphicalBounds(new DefaultGraphicalBounds(0.0, 1.0, 0.0, 1.0)).build();
			}
			return CoordinateSystemInfoBuilder.instance()
					.setCoordinateSystemType(CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
					.setHorizontalCoordinateSystemType(HorizontalCoordinateSystemType.INCREASING_AXIS)
					.setVerticalCoordinateSystemType(VerticalCoordinateSystemType.INCREASING_AXIS)
					.setHorizontalLabel("X").setVerticalLabel("Y")
					.setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minY, maxY))
					.build();
		}
	}

	/**
	 * No local transform is applied in any of the views.
	 */
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Refreshes the data panel at index 3 of the current variant panel; any exception is caught
	 * and ignored.
	 */
	@Override
	public void updateDataPanel() {
		try {
			MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel().getDataPanelAt(3).updateDataPanel();
		} catch (final Exception nullPointerException) {
		}
	}

	/**
	 * False when the variant holds no material entity; otherwise true only if every entity reports
	 * itself valid.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		if(variant.entitiesProperty().sequence().filter(entity->entity.getRole() instanceof Material).isEmpty())
			return false;
		return variant.entitiesProperty().sequence().stream().allMatch(Entity::isValid);
	}

	/**
	 * Tooltip label key shown when isCorrectlyFilled returns false.
	 */
	@Override
	public String getErrorTooltip() {
		return Resource.getLabel("tip_tasplaq_onglet_entites");
	}

	/**
	 * The print shot takes the graphical panel's current visibilities and view type, so it prints
	 * what is now on screen.
	 */
	@Override
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
		return new TasplaqGraphicsPrintShot(variant, this,
				MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
				MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}

	/**
	 * Returns the visibility of FoxtaObjects used in this.
	 *
	 * @return the visibility of FoxtaObjects used in this
	 */
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		// Which objects are listed depends first on whether the plate mode is usable in 3D, then
		// on the view or on the external load and manual unsticking settings.
		final List2<FoxtaObjectVisibility> list = new SmartList<>();
		if (variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// In 3D, front views show terrain and plate; the top view shows every entity category
			// object plus the plate, all visible.
			if (viewType.isFrontView()) {
				list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
			} else {
				list.add(new DefaultFoxtaObjectVisibility(variant.getMaterialEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedStiffnessEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getNothingEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getUnstickingEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizationEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getLineicLoadEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getLineicStiffnessEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getImposedEdgeEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getLocalizedLoadEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getLocalizedStiffnessEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getImposedNodeEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getSoilFreeDisplacementEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getRefinementEntityFoxtaObject(), true));
				list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), true));
			}
		} else {
			// Outside 3D, the distributed load zone is visible only when external loads are
			// enabled; the plate zone is always visible.
			if (variant.isExternalLoadsEnabled()) {
					// Plasticized and unstuck node zones are listed only when both the advanced
					// mode and the plate's manual setting are on.
					if (variant.isAvancesActive()
							&& variant.getPlate().isDecollementPlastificationManuel()) {
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(),
								true));
						list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
					} else {
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(),
								true));
						list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getExternalLoadsGroup(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
					}
			} else {
					// Same layout as with external loads, except the distributed load zone starts
					// hidden and the external loads group is not listed.
					if (variant.isAvancesActive()
							&& variant.getPlate().isDecollementPlastificationManuel()) {
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlasticizedNodeZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getUnstuckNodeZone(), false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
					} else {
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlateZone(), true));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDistributedLoadZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getConcentratedLoadZone(),
								false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getDisablingZone(), false));
						list.add(new DefaultFoxtaObjectVisibility(variant.getPlate(), false));
					}
			}
		}
		return list;
	}

	/**
	 * No hover information is provided for this tab in any view.
	 */
	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint,
			final ViewType viewType) {
		return null;
	}

	/**
	 * No configuration panel is offered for any view.
	 */
	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		return null;
	}
}
