/*
 * Builds the Swing panel where a Tasplaq variant's meshing parameters and refinement tables are
 * edited, and tells the graphical view how to draw that variant. Every control writes straight
 * into the variant returned by the inherited variant field, then calls updateDataPanel and
 * notifyInputPanel, so the variant is the one piece of shared state and the widgets are re-read
 * from it. The plate mode decides the layout: when it is usable in Tasplaq 3D, extra mesh options
 * appear and the refinement grids have three columns, otherwise only the X tables are shown.
 * updateDataPanel recomputes rectangular-mesh compatibility, re-adds the mode-dependent tables and
 * rewrites the mesh summary from mesh1 or mesh2. The remaining overrides derive view types,
 * coordinate bounds, local transforms and object visibilities from the same plate mode.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.File;
import java.util.function.IntToDoubleFunction;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.Common;
import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.common.task.EndMode;
import evrilio.foxta.business.DefaultLocalTransformSpecification;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.ZoneValue;
import evrilio.foxta.business.ZoneValue.ValueType;
import evrilio.foxta.business.entity.Entity;
import evrilio.foxta.business.entity.geometry.Discretizable;
import evrilio.foxta.business.entity.geometry.Geometry;
import evrilio.foxta.business.entity.geometry.Punctual;
import evrilio.foxta.business.entity.geometry.discretized.Discretized;
import evrilio.foxta.business.entity.role.ExternalLoad;
import evrilio.foxta.business.entity.role.ImposedMeshDensityNode;
import evrilio.foxta.business.entity.role.ImposedNode;
import evrilio.foxta.business.entity.role.InGroupRole;
import evrilio.foxta.business.foxtaobject.AbstractPaintZone;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.Plate;
import evrilio.foxta.business.foxtaobject.SoilDistributedLoad;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.tasplaq.Automatic2DMesh;
import evrilio.foxta.business.module.tasplaq.Automatic3DMesh;
import evrilio.foxta.business.module.tasplaq.Mesher;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.ARMIEButtonsPanel.ARMIEButton;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TasplaqGraphicsPrintShot;
import evrilio.foxta.gui.tablemodel.StandardReadOnlyTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRefinementPointTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRefinementSurfaceTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqXRefinementCoordinateTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqXRefinementIntervalTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqYRefinementCoordinateTableModel;
import evrilio.foxta.gui.tablemodel.TasplaqYRefinementIntervalTableModel;
import evrilio.foxta.gui.task.MeshPlateTask;
import evrilio.foxta.gui.task.TaskDialog;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panel contenant les données du maillage d'un module tasplaq.
 *
 * @see TasplaqVariant
 */
public class TasplaqMeshDataPanel extends AbstractDataPanel<TasplaqVariant> {
	
	/** Le spinner pour le pas maximum */
	private final GUIFactory.PJSpinner maximalStepSpinner;
	
	/** Le label pour les informations sur le maillage automatique */
	private final JLabel meshLabel;
	
	/** Le label pour les informations sur la compatibilité avec le maillage rectangulaire */
	private final JLabel rectangularMeshInfoLabel;
	
	/** La case à cocher pour savoir si le maillage 3D n'est fait que de carrés */
	private final JCheckBox squareMeshCheckBox;
	
	/** Le label pour l'angle minimal des éléments triangulaires */
	private final JLabel minimalTriangleAngleLabel;
	
	/** Le spinner pour l'angle minimal des éléments triangulaires */
	private final GUIFactory.PJSpinner minimalAngleSpinner;
	
	/** La case à cocher pour le lissage du maillage 3D */
	private final JCheckBox smoothingCheckBox;
	
	/** Le panel contenant les tables concernant les raffinements locaux */
	private final JPanel localizedPanel;
	
	/** La case à cocher pour savoir si les raffinements locaux sont actifs */
	private final JCheckBox localizedRefinementCheckBox;
	
	/** Le panel pour les raffinements locaux */
	private final JPanel localizedSubPanel;
	
	/** Le panel pour la table contenant des coordonnées de raffinement sur l'axe X */
	private final JPanel xRefinementCoordinatePanel;
	
	/** La table contenant des coordonnées de raffinement sur l'axe X */
	private final XTable xRefinementCoordinateTable;
	
	/** Le scroll pane pour la table contenant des coordonnées de raffinement sur l'axe X */
	private final JScrollPane xRefinementCoordinateScrollPane;
	
	/** Les boutons d'édition de la table contenant des coordonnées de raffinement sur l'axe X */
	private final ARMIEButtonsPanel xRefinementCoordinateButtonPanel;
	
	/** Le panel pour la table contenant des coordonnées de raffinement sur l'axe Y */
	private final JPanel yRefinementCoordinatePanel;
	
	/** La table contenant des coordonnées de raffinement sur l'axe Y */
	private final XTable yRefinementCoordinateTable;
	
	/** Le scroll pane pour la table contenant des coordonnées de raffinement sur l'axe Y */
	private final JScrollPane yRefinementCoordinateScrollPane;
	
	/** Les boutons d'édition de la table contenant des coordonnées de raffinement sur l'axe Y */
	private final ARMIEButtonsPanel yRefinementCoordinateButtonPanel;
	
	/** Le panel pour la table contenant des points de raffinement */
	private final JPanel refinementPointPanel;
	
	/** La table contenant des points de raffinement */
	private final XTable refinementPointTable;
	
	/** Le scroll pane pour la table contenant des points de raffinement */
	private final JScrollPane refinementPointScrollPane;
	
	/** Les boutons d'édition de la table contenant des points de raffinement */
	private final ARMIEButtonsPanel refinementPointButtonPanel;
	
	/** Le pannel contenant les tables concernant les raffinements répartis */
	private final JPanel distributedPanel;
	
	/** Le panel pour la table contenant des intervalles de raffinement réparti selon X */
	private final JPanel xRefinementIntervalPanel;
	
	/** La table contenant des intervalles de raffinement réparti selon X */
	private final XTable xRefinementIntervalTable;
	
	/** Le scroll pane pour la table contenant des intervalles de raffinement réparti selon X */
	private final JScrollPane xRefinementIntervalScrollPane;
	
	/** Les boutons d'édition de la table contenant des intervalles de raffinement réparti selon X */
	private final ARMIEButtonsPanel xRefinementIntervalButtonPanel;
	
	/** Le panel pour la table contenant des intervalles de raffinement réparti selon Y */
	private final JPanel yRefinementIntervalPanel;
	
	/** La table contenant des intervalles de raffinement réparti selon Y */
	private final XTable yRefinementIntervalTable;
	
	/** Le scroll pane pour la table contenant des intervalles de raffinement réparti selon Y */
	private final JScrollPane yRefinementIntervalScrollPane;
	
	/** Les boutons d'édition de la table contenant des intervalles de raffinement réparti selon Y */
	private final ARMIEButtonsPanel yRefinementIntervalButtonPanel;
	
	/** Le panel pour la table contenant des surfaces de raffinement réparti selon X et Y */
	private final JPanel refinementSurfacePanel;
	
	/** La table contenant des surfaces de raffinement */
	private final XTable refinementSurfaceTable;
	
	/** Le scroll pane pour la table contenant des surfaces de raffinement réparti selon X et Y */
	private final JScrollPane refinementSurfaceScrollPane;
	
	/** Les boutons d'édition de la table contenant des surfaces de raffinement réparti selon X et Y */
	private final ARMIEButtonsPanel refinementSurfaceButtonPanel;
	
	/** Le label pour le message d'information sur le maillage */
	private final JLabel meshInfoLabel;
	
	/**
	 * Crée un nouveau panel contenant les données du maillage d'un module Tasplaq.
	 *
	 * @param tasplaqVariant Le module Tasplaq contenant les données
	 */
	public TasplaqMeshDataPanel(final TasplaqVariant tasplaqVariant) {
		// Hands the localized panel title and the variant to the parent panel; from here on the
		// code reads the variant through the inherited variant field, and every listener below
		// reaches it that way.
		super(Resource.getLabel("panel_data_maille"), tasplaqVariant);
		
		// The whole content ends up in one scroll pane added at BorderLayout.NORTH at the end of
		// the constructor, so it keeps its preferred height instead of stretching to fill the
		// panel.
		this.setLayout(new BorderLayout());
		
		/*
		 * Paramètres de maillage
		 */
		this.maximalStepSpinner = GUIFactory.createSpinnerNum(
			this.variant.getMaximalStep(),
			0D,
			1E100D,
			0.1D,
			100,
			GUIFactory.DECIMAL_FORMATTER_00);
		
		// Each spinner change casts the value to Double, so the spinner model must hold Double
		// values; a step of 0 or less is not refused here but makes isCorrectlyFilled return
		// false.
		this.maximalStepSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				TasplaqMeshDataPanel.this.variant.setMaximalStep((Double) TasplaqMeshDataPanel.this.maximalStepSpinner.getValue());
				
				// updateDataPanel runs only after the variant holds the new step, because it sets
				// this same spinner back to variant.getMaximalStep() and would otherwise restore
				// the old value.
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		
		/* Règle le pas maximal automatique */
		final JPanel maximalStepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// The checkbox starts from the variant's automatic-step flag, so reopening the panel shows
		// the stored choice rather than a default.
		final JCheckBox automaticMaximalStepCheckBox = new JCheckBox(
			Resource.getLabel("pas_de_calcul_automatique"),
			variant.isAutomaticMaximalStep());
		maximalStepPanel.add(automaticMaximalStepCheckBox);
		maximalStepPanel.add(Box.createHorizontalStrut(20));
		final JLabel label = GUIFactory.createLabel("pas_maximal_m", "tip_pas_maximal_m");
		// Setting both preferred and minimum size to 100 by 24 keeps the label the same width
		// inside the FlowLayout, so the spinner does not shift with the label text.
		label.setPreferredSize(new Dimension(100, 24));
		label.setMinimumSize(new Dimension(100, 24));
		maximalStepPanel.add(label);
		maximalStepPanel.add(this.maximalStepSpinner);
		// The panel is created without a layout first because a BoxLayout must be given the
		// container it lays out, which only exists after this line.
		final JPanel parameterPanel = new JPanel(null);
		parameterPanel.setLayout(new BoxLayout(parameterPanel, BoxLayout.Y_AXIS));
		parameterPanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("parametres_generaux_maillage")));
		
		// Toggling automatic step stores the flag, then enables the manual spinner only when the
		// stored flag is false; for example, ticking the box disables the spinner, and unticking
		// it enables it again before the panel refreshes.
		automaticMaximalStepCheckBox.addActionListener(event -> {
			this.variant.setAutomaticMaximalStep(automaticMaximalStepCheckBox.isSelected());
			this.maximalStepSpinner.setEnabled(!tasplaqVariant.isAutomaticMaximalStep());
			this.updateDataPanel();
			this.notifyInputPanel();
		});
		// Applies the same enabled rule as the listener at construction time, so a variant already
		// in automatic mode opens with the spinner greyed out.
		this.maximalStepSpinner.setEnabled(!tasplaqVariant.isAutomaticMaximalStep());
		
		parameterPanel.add(maximalStepPanel);
		
		/* Règle le type de maillage */
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// Only plates usable in Tasplaq 3D get the rectangular, square, angle and smoothing
			// options; the other modes fall into the else branch, which leaves those fields null.
			final JPanel rectangularMeshPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			final JCheckBox rectangularMeshCheckBox = new JCheckBox(
				Resource.getLabel("utiliser_maillage_rectangulaire"),
				this.variant.getMeshOptions().isRectangularMeshWhenPossible());
			
			// Stores the rectangular-mesh preference and refreshes, which re-evaluates whether the
			// square and angle controls should be enabled.
			rectangularMeshCheckBox.addActionListener(event -> {
				this.variant.getMeshOptions().setRectangularMeshWhenPossible(rectangularMeshCheckBox.isSelected());
				this.updateDataPanel();
				this.notifyInputPanel();
			});
			
			rectangularMeshPanel.add(rectangularMeshCheckBox);
			parameterPanel.add(rectangularMeshPanel);
			
			/* Vérifie si le maillage rectangulaire est compatible avec le projet */
			boolean compatibleWithRectangularMesh = new Mesher(this.variant)
				.prepare(entity -> !(entity.getRole() instanceof ExternalLoad)
					&& !(entity.getRole() instanceof ImposedNode)
					&& !(entity.getRole() instanceof ImposedMeshDensityNode)
					&& !((entity.getRole() instanceof InGroupRole)
					     && (((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode)))
				.isCompatibleWithRectangularMesh();
			
			// The Mesher is prepared with a filter that leaves out entities whose role is an
			// external load, an imposed node, an imposed mesh-density node, or a group role
			// wrapping an imposed node; its compatibility answer picks the label text.
			// updateDataPanel repeats the same filter, so both copies must change together.
			this.rectangularMeshInfoLabel = new JLabel(Resource.getLabel(
				compatibleWithRectangularMesh ? "projet_compatible_rectangulaire" : "projet_incompatible_rectangulaire"));
			final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(this.rectangularMeshInfoLabel);
			parameterPanel.add(panel);
			
			/* Règle s'il on ne fait que des carrés */
			final JPanel squareMeshPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// The square-mesh checkbox is kept in a field because updateDataPanel changes its
			// enabled state whenever compatibility or the rectangular preference changes.
			this.squareMeshCheckBox = new JCheckBox(Resource.getLabel("generer_des_carres"), this.variant.getMeshOptions().isSquareMesh());
			
			this.squareMeshCheckBox.addActionListener(event -> {
				this.variant.getMeshOptions().setSquareMesh(this.squareMeshCheckBox.isSelected());
				this.updateDataPanel();
				this.notifyInputPanel();
			});
			
			// Enabled unless a rectangular mesh will really be used: with compatible true and
			// rectangular preference true the expression is false and the box is disabled; if the
			// project is incompatible, the box stays enabled whatever the preference.
			this.squareMeshCheckBox.setEnabled(!compatibleWithRectangularMesh || !this.variant.getMeshOptions().isRectangularMeshWhenPossible());
			squareMeshPanel.add(this.squareMeshCheckBox);
			parameterPanel.add(squareMeshPanel);
			
			/* Règle l'angle minimal des triangles */
			final JPanel minimalTriangleAnglePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// The triangle-angle label is a field, not a local, because updateDataPanel greys it
			// out together with its spinner under the same rule as the square-mesh checkbox.
			this.minimalTriangleAngleLabel = GUIFactory.createLabel("triangle_minimal", "triangle_minimal_tooltip");
			// A fixed 220 by 24 size, set as both preferred and minimum, keeps the angle spinner
			// aligned whatever the label text length.
			this.minimalTriangleAngleLabel.setPreferredSize(new Dimension(220, 24));
			this.minimalTriangleAngleLabel.setMinimumSize(new Dimension(220, 24));
			this.minimalTriangleAngleLabel.setEnabled(!compatibleWithRectangularMesh || !this.variant.getMeshOptions().isRectangularMeshWhenPossible());
			
			this.minimalAngleSpinner = GUIFactory.createSpinnerNum(
				this.variant.getMeshOptions().getMinimalAngle(),
				0D,
				33D,
				1D,
				100,
				GUIFactory.DECIMAL_FORMATTER_0);
			
			// The angle is written back as a Double; isCorrectlyFilled later rejects values below
			// 0 or above 34 degrees.
			this.minimalAngleSpinner.addChangeListener(event -> {
				this.variant.getMeshOptions().setMinimalAngle((Double) this.minimalAngleSpinner.getValue());
				this.updateDataPanel();
				this.notifyInputPanel();
			});
			
			// Same enable rule as the square-mesh box: the angle only matters when triangles are
			// generated, which is when rectangular meshing is off or not possible for this
			// project.
			this.minimalAngleSpinner.setEnabled(!compatibleWithRectangularMesh || !this.variant.getMeshOptions().isRectangularMeshWhenPossible());
			minimalTriangleAnglePanel.add(this.minimalTriangleAngleLabel);
			minimalTriangleAnglePanel.add(this.minimalAngleSpinner);
			parameterPanel.add(minimalTriangleAnglePanel);
			
			/* Règle le lissage */
			final JPanel smoothingPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// The smoothing option is written straight into the mesh options; unlike the square
			// and angle controls, no compatibility rule ever disables it.
			this.smoothingCheckBox = new JCheckBox(Resource.getLabel("lisser_moments_coupes"), this.variant.getMeshOptions().isSmoothing());
			
			this.smoothingCheckBox.addActionListener(event -> {
				this.variant.getMeshOptions().setSmoothing(this.smoothingCheckBox.isSelected());
				this.updateDataPanel();
				this.notifyInputPanel();
			});
			
			smoothingPanel.add(this.smoothingCheckBox);
			parameterPanel.add(smoothingPanel);
		} else {
			// In non-3D modes an empty, hidden label is still created and added, so the final
			// field exists in every mode and updateDataPanel can set its text and visibility
			// without a null check.
			this.rectangularMeshInfoLabel = new JLabel("");
			this.rectangularMeshInfoLabel.setVisible(false);
			final JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			panel.add(this.rectangularMeshInfoLabel);
			parameterPanel.add(panel);
			// These three fields stay null outside 3D mode; updateDataPanel only touches them
			// inside its own 3D check, and any new use must be guarded the same way.
			this.squareMeshCheckBox = null;
			this.minimalTriangleAngleLabel = null;
			this.minimalAngleSpinner = null;
			this.smoothingCheckBox = null;
		}
		
		/* Le label contenant des informations sur la compatibilité avec le maillage rectangulaire à une marge à gauche */
		this.rectangularMeshInfoLabel.setBorder(BorderFactory.createEmptyBorder(0, 30, 0, 0));
		
		/* Le label contenant des informations sur le maillage */
		this.meshLabel = GUIFactory.createLabel2(
			"",
			null,
			new ReadOnlyLabelModel() {
				@Override
				public String getText() {
					// The text is computed each time the label model is asked for it, by
					// generating a fresh automatic mesh; in 3D mode the total is X count times Y
					// count, so 10 by 4 elements shows 40.
					if (TasplaqMeshDataPanel.this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
						// The cast relies on generateAutomaticMesh returning an Automatic3DMesh
						// when the plate is usable in 3D; the array alternates placeholder and
						// value for Resource.getLabel to substitute.
						final Automatic3DMesh automaticMesh = (Automatic3DMesh) TasplaqMeshDataPanel.this.variant.generateAutomaticMesh();
						return Resource.getLabel(
							"info_maillage_3d",
							new String[]{"%x", "" + (automaticMesh.getXElementCount()), "%y", "" + (automaticMesh.getYElementCount()),
							             "%t", "" + (automaticMesh.getXElementCount() * automaticMesh.getYElementCount()),});
					} else {
						// The 2D branch casts to Automatic2DMesh and reports only the X element
						// count, since that text has a single placeholder.
						final Automatic2DMesh automaticMesh = (Automatic2DMesh) TasplaqMeshDataPanel.this.variant.generateAutomaticMesh();
						return Resource.getLabel("info_maillage_2d", new String[]{"%x", "" + (automaticMesh.getXElementCount()),});
					}
				}
			});
		
		// The label keeps a fixed 350 by 24 size with centred text so changing element counts do
		// not resize the refinement area.
		this.meshLabel.setPreferredSize(new Dimension(350, 24));
		this.meshLabel.setMinimumSize(new Dimension(350, 24));
		this.meshLabel.setHorizontalAlignment(SwingConstants.CENTER);
		
		final JPanel meshRefinementPanel = new JPanel();
		
		// The automatic-mesh label is only placed in 2D mode; elsewhere it has no parent, which is
		// why updateDataPanel checks getParent before revalidating.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			meshRefinementPanel.add(this.meshLabel);
		}
		
		// Starts empty; updateDataPanel and isCorrectlyFilled later write the element and node
		// counts of mesh1 or mesh2 into it, and MeshPlateTask also receives it.
		this.meshInfoLabel = new JLabel();
		
		final JButton meshButton = new JButton(Resource.getLabel("recalculer_maillage"));
		// The recompute button is shown only in 3D mode and only if a file or directory named mesh
		// exists relative to the working directory; this check runs once, when the panel is built.
		meshButton.setVisible(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() && new File("mesh").exists());
		meshButton.setPreferredSize(new Dimension(150, 32));
		
		meshButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Runs MeshPlateTask in a TaskDialog with EndMode.CLOSE_IF_NOT_IN_ERROR; the task
				// is given the variant and the info label.
				try {
					new TaskDialog(EndMode.CLOSE_IF_NOT_IN_ERROR,
					               new MeshPlateTask(TasplaqMeshDataPanel.this.variant, TasplaqMeshDataPanel.this.meshInfoLabel));
				} catch (NumberFormatException ex) {
					// If a NumberFormatException escapes the dialog, both stored meshes are
					// dropped, the main frame's graphics are refreshed so no stale mesh is drawn,
					// and the error is logged against the main frame.
					TasplaqMeshDataPanel.this.variant.mesh1 = null;
					TasplaqMeshDataPanel.this.variant.mesh2 = null;
					
					MainFrame.getMainFrame().updateGraphics();
					Common.getLogger().error(ex, MainFrame.getMainFrame());
				}
			}
		});
		
		// Icon-only 30 by 30 export button; its visibility follows whether the mesh info label has
		// any text.
		final JButton exportMeshButton = GUIFactory.createButton(null, Images.VERS_EXCEL.getIcon(24), "tip_btn_exporter", GUIConstants.DIM_30_30);
		// Sets the starting visibility from the label, which is empty at this point, so the button
		// starts hidden until a mesh summary is written.
		exportMeshButton.setVisible(!this.meshInfoLabel.getText().isEmpty());
		exportMeshButton.addActionListener(e -> {
			// mesh1 is checked before mesh2, so a triangular mesh is exported when both exist; if
			// neither exists, the click does nothing.
			if (this.variant.mesh1 != null) {
				/* Cas d'un maillage triangulaire réalisé avec tasplaq3D */
				final DirectTableModel meshPointsTableModel = new StandardReadOnlyTableModel(
					new String[]{"i", Resource.getLabel("x_m"), Resource.getLabel("y_m"),},
					new String[]{
						Resource.getLabel("numero_noeud_tooltip"), Resource.getLabel("x_m_tooltip"), Resource.getLabel("y_m_tooltip"),},
					this.variant.mesh1.getNodes().size(),
					new IntToDoubleFunction[]{
						n -> n + 1,
						n -> (this.variant.mesh1.getNodes().get(n)).getX(),
						n -> (this.variant.mesh1.getNodes().get(n)).getY()},
					new Formatter[]{GUIFactory.INTEGER_FORMATTER, GUIFactory.DECIMAL_FORMATTER_00, GUIFactory.DECIMAL_FORMATTER_00});
				
				// Element rows give 1-based node numbers found by indexOf in the node list plus
				// one: a triangle whose first node sits at index 4 shows i1 = 5, and a node
				// missing from the list would show 0.
				final DirectTableModel meshElementsTableModel = new StandardReadOnlyTableModel(
					new String[]{
						Resource.getLabel("numero_element"), "i1", "i2", "i3", Resource.getLabel("cote_base_charge_symbole"),},
					new String[]{
						Resource.getLabel("numero_element_tooltip"),
						Resource.getLabel("numero_noeud_tooltip") + " 1",
						Resource.getLabel("numero_noeud_tooltip") + " 2",
						Resource.getLabel("numero_noeud_tooltip") + " 3",
						Resource.getLabel("z_m_tooltip")},
					this.variant.mesh1.getTriangles().size(),
					new IntToDoubleFunction[]{
						n -> n + 1,
						n -> this.variant.mesh1.getNodes().indexOf((this.variant.mesh1.getTriangles().get(n)).getNode1()) + 1,
						n -> this.variant.mesh1.getNodes().indexOf((this.variant.mesh1.getTriangles().get(n)).getNode2()) + 1,
						n -> this.variant.mesh1.getNodes().indexOf((this.variant.mesh1.getTriangles().get(n)).getNode3()) + 1,
						n -> (this.variant.mesh1.getTriangles().get(n)).getBaseCotation()},
					new Formatter[]{
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.DECIMAL_FORMATTER_00});
				
				// Only the wizard's construction is needed here, so its reference is kept in an
				// unused local; it receives one node table and one element table.
				@SuppressWarnings("unused")
				final TableExportWizard tew = new TableExportWizard(
					Resource.getLabel("maillage"),
					false,
					false,
					new JComponent[]{new XTable(meshPointsTableModel), new XTable(meshElementsTableModel),});
			} else if (this.variant.mesh2 != null) {
				/* Cas d'un maillage rectangulaire réalisé avec tasplaq3D */
				final DirectTableModel meshPointsTableModel = new StandardReadOnlyTableModel(
					new String[]{Resource.getLabel("numero_noeud"), Resource.getLabel("x_m"), Resource.getLabel("y_m"),},
					new String[]{
						Resource.getLabel("numero_noeud_tooltip"), Resource.getLabel("x_m_tooltip"), Resource.getLabel("y_m_tooltip"),},
					this.variant.mesh2.getNodes().size(),
					new IntToDoubleFunction[]{
						n -> n + 1,
						n -> (this.variant.mesh2.getNodes().get(n)).getX(),
						n -> (this.variant.mesh2.getNodes().get(n)).getY()},
					new Formatter[]{GUIFactory.INTEGER_FORMATTER, GUIFactory.DECIMAL_FORMATTER_00, GUIFactory.DECIMAL_FORMATTER_00});
				
				// Each lookup calls indexOf on the node list, so filling this table takes time
				// proportional to elements times nodes.
				final DirectTableModel meshElementsTableModel = new StandardReadOnlyTableModel(
					new String[]{
						Resource.getLabel("numero_element"), "i1", "i2", "i3", "i4", Resource.getLabel("cote_base_charge_symbole"),},
					new String[]{
						Resource.getLabel("numero_element_tooltip"),
						Resource.getLabel("numero_noeud_tooltip") + " 1",
						Resource.getLabel("numero_noeud_tooltip") + " 2",
						Resource.getLabel("numero_noeud_tooltip") + " 3",
						Resource.getLabel("numero_noeud_tooltip") + " 4",
						Resource.getLabel("z_m_tooltip")},
					this.variant.mesh2.getRectangles().size(),
					new IntToDoubleFunction[]{
						n -> n + 1,
						n -> this.variant.mesh2.getNodes().indexOf((this.variant.mesh2.getRectangles().get(n)).getNode1()) + 1,
						n -> this.variant.mesh2.getNodes().indexOf((this.variant.mesh2.getRectangles().get(n)).getNode2()) + 1,
						n -> this.variant.mesh2.getNodes().indexOf((this.variant.mesh2.getRectangles().get(n)).getNode3()) + 1,
						n -> this.variant.mesh2.getNodes().indexOf((this.variant.mesh2.getRectangles().get(n)).getNode4()) + 1,
						n -> (this.variant.mesh2.getRectangles().get(n)).getBaseCotation()},
					new Formatter[]{
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.INTEGER_FORMATTER,
						GUIFactory.DECIMAL_FORMATTER_00});
				
				// Same export call as the triangular case, built from the rectangle-based tables.
				@SuppressWarnings("unused")
				final TableExportWizard tew = new TableExportWizard(
					Resource.getLabel("maillage"),
					false,
					false,
					new JComponent[]{new XTable(meshPointsTableModel), new XTable(meshElementsTableModel),});
			}
		});
		
		// A listener registered with no property name hears every property change of the label,
		// text included, so the export button appears as soon as the label gets a non-empty
		// summary and hides when it is cleared.
		this.meshInfoLabel.addPropertyChangeListener(e -> exportMeshButton.setVisible(!this.meshInfoLabel.getText().isEmpty()));
		
		final JPanel meshButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		meshButtonPanel.add(meshButton);
		meshButtonPanel.add(this.meshInfoLabel);
		// The recompute button, mesh summary and export button share one left-aligned row at the
		// bottom of the general parameters.
		meshButtonPanel.add(exportMeshButton);
		
		parameterPanel.add(meshButtonPanel);
		
		/*
		 * Raffinements locaux
		 */
		this.localizedPanel = new JPanel(new BorderLayout());
		// Groups the localized refinement tables under one titled border, with the enabling
		// checkbox added later at its top.
		this.localizedPanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("raffinements_locaux")));
		
		// One row with three columns in 3D mode and one column otherwise; updateDataPanel rebuilds
		// this layout each time, since the mode may change.
		this.localizedSubPanel = new JPanel(new GridLayout(1, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));
		
		/* La table contenant des coordonnées de raffinement sur l'axe X */
		this.xRefinementCoordinatePanel = new JPanel(new BorderLayout());
		this.xRefinementCoordinatePanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("sur_axe_x")));
		
		// The table model is built from the variant and also handed to the Double renderer below.
		final TasplaqXRefinementCoordinateTableModel txrctm = new TasplaqXRefinementCoordinateTableModel(variant);
		this.xRefinementCoordinateTable = new XTable(txrctm);
		
		// Any edit to the model, including row additions and removals, refreshes this panel and
		// notifies the input panel.
		this.xRefinementCoordinateTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		
		// Double cells use SmartCellEditor, Double values are rendered by
		// ColumnedFormattedRenderer with the model, and Integer columns are centred.
		this.xRefinementCoordinateTable.setDefaultEditor(Double.class, new SmartCellEditor());
		this.xRefinementCoordinateTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(txrctm));
		this.xRefinementCoordinateTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		
		this.xRefinementCoordinateScrollPane = new JScrollPane(this.xRefinementCoordinateTable);
		// No horizontal scroll bar, so the columns are squeezed to the panel width; a vertical bar
		// appears only when rows overflow.
		this.xRefinementCoordinateScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.xRefinementCoordinateScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		this.xRefinementCoordinatePanel.add(this.xRefinementCoordinateScrollPane, BorderLayout.CENTER);
		
		// This panel variable is reused for the button row of each of the six tables below.
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.xRefinementCoordinateButtonPanel = new ARMIEButtonsPanel(0);
		// Binds the edit buttons to this table, with a shared localized name for the refinement
		// tables.
		this.xRefinementCoordinateButtonPanel.setTable(this.xRefinementCoordinateTable, Resource.getLabel("table_raffinement"));
		panel.add(this.xRefinementCoordinateButtonPanel);
		// Adds a default row through the model, then refreshes and repaints; the same four-handler
		// pattern is repeated for each of the six tables.
		this.xRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.ADD_ROW, event -> {
			this.xRefinementCoordinateTable.getDirectTableModel().addDefaultRow();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.xRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.DELETE_ROW, event -> {
			// getSelectedRow returns -1 when nothing is selected, so nothing is removed, but the
			// refresh and repaint still run.
			if (this.xRefinementCoordinateTable.getSelectedRow() > -1) {
				this.xRefinementCoordinateTable.getDirectTableModel().removeRow(this.xRefinementCoordinateTable.getSelectedRow());
			}
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.xRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.MODIFY_TABLE, event -> {
			// Opens the advanced editor on this table with the main frame as owner, then refreshes
			// from the variant.
			new AdvancedTableEditor(MainFrame.getMainFrame(), this.xRefinementCoordinateTable, this);
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.xRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, event -> {
			// Removes every row in one call, then refreshes so that the mesh label and the input
			// panel see the empty table.
			this.xRefinementCoordinateTable.getDirectTableModel().removeAllRows();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.xRefinementCoordinatePanel.add(panel, BorderLayout.SOUTH);
		
		// The X coordinate table is added in every mode; the Y and point tables are added only in
		// 3D mode, here and again in updateDataPanel.
		this.localizedSubPanel.add(this.xRefinementCoordinatePanel);
		
		/* La table contenant des coordonnées de raffinement sur l'axe Y */
		this.yRefinementCoordinatePanel = new JPanel(new BorderLayout());
		this.yRefinementCoordinatePanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("sur_axe_y")));
		
		// The Y coordinate table is set up exactly like the X one, backed by its own model on the
		// same variant.
		final TasplaqYRefinementCoordinateTableModel tyrctm = new TasplaqYRefinementCoordinateTableModel(variant);
		this.yRefinementCoordinateTable = new XTable(tyrctm);
		
		// Any edit to the Y model refreshes this panel and notifies the input panel.
		this.yRefinementCoordinateTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		
		this.yRefinementCoordinateTable.setDefaultEditor(Double.class, new SmartCellEditor());
		this.yRefinementCoordinateTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tyrctm));
		this.yRefinementCoordinateTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		
		this.yRefinementCoordinateScrollPane = new JScrollPane(this.yRefinementCoordinateTable);
		this.yRefinementCoordinateScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.yRefinementCoordinateScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		this.yRefinementCoordinatePanel.add(this.yRefinementCoordinateScrollPane, BorderLayout.CENTER);
		
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.yRefinementCoordinateButtonPanel = new ARMIEButtonsPanel(0);
		this.yRefinementCoordinateButtonPanel.setTable(this.yRefinementCoordinateTable, Resource.getLabel("table_raffinement"));
		panel.add(this.yRefinementCoordinateButtonPanel);
		
		this.yRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.ADD_ROW, event -> {
			this.yRefinementCoordinateTable.getDirectTableModel().addDefaultRow();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.yRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.DELETE_ROW, event -> {
			// Same guard as the X table: with no selection the removal is skipped but the refresh
			// still runs.
			if (this.yRefinementCoordinateTable.getSelectedRow() > -1) {
				this.yRefinementCoordinateTable.getDirectTableModel().removeRow(this.yRefinementCoordinateTable.getSelectedRow());
			}
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.yRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.MODIFY_TABLE, event -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), this.yRefinementCoordinateTable, this);
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.yRefinementCoordinateButtonPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, event -> {
			this.yRefinementCoordinateTable.getDirectTableModel().removeAllRows();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.yRefinementCoordinatePanel.add(panel, BorderLayout.SOUTH);
		
		// Built in every mode but attached only in 3D mode, so a later mode change can attach it
		// through updateDataPanel without rebuilding it.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			this.localizedSubPanel.add(this.yRefinementCoordinatePanel);
		}
		
		/* La table contenant des points de raffinement */
		this.refinementPointPanel = new JPanel(new BorderLayout());
		this.refinementPointPanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("sur_axe_x_et_y")));
		
		// The refinement point table works on both axes and follows the same editor, renderer and
		// button set-up as the coordinate tables.
		final TasplaqRefinementPointTableModel trptm = new TasplaqRefinementPointTableModel(variant);
		this.refinementPointTable = new XTable(trptm);
		
		// Edits to the point model trigger the same refresh and notification as the other tables.
		this.refinementPointTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		
		this.refinementPointTable.setDefaultEditor(Double.class, new SmartCellEditor());
		this.refinementPointTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(trptm));
		this.refinementPointTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		
		this.refinementPointScrollPane = new JScrollPane(this.refinementPointTable);
		this.refinementPointScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.refinementPointScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		this.refinementPointPanel.add(this.refinementPointScrollPane, BorderLayout.CENTER);
		
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.refinementPointButtonPanel = new ARMIEButtonsPanel(0);
		this.refinementPointButtonPanel.setTable(this.refinementPointTable, Resource.getLabel("table_raffinement"));
		panel.add(this.refinementPointButtonPanel);
		
		this.refinementPointButtonPanel.addActionListener(ARMIEButton.ADD_ROW, event -> {
			this.refinementPointTable.getDirectTableModel().addDefaultRow();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.refinementPointButtonPanel.addActionListener(ARMIEButton.DELETE_ROW, event -> {
			// Deletes only when a row is selected; the refresh always follows.
			if (this.refinementPointTable.getSelectedRow() > -1) {
				this.refinementPointTable.getDirectTableModel().removeRow(this.refinementPointTable.getSelectedRow());
			}
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.refinementPointButtonPanel.addActionListener(ARMIEButton.MODIFY_TABLE, event -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), this.refinementPointTable, this);
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.refinementPointButtonPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, event -> {
			this.refinementPointTable.getDirectTableModel().removeAllRows();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.refinementPointPanel.add(panel, BorderLayout.SOUTH);
		
		// Added after the Y table, so in 3D mode the grid reads X, Y, then points from left to
		// right.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			this.localizedSubPanel.add(this.refinementPointPanel);
		}
		
		this.localizedRefinementCheckBox = new JCheckBox(Resource.getLabel("activer_points_passage_imposes"));
		// The initial selection is set before the listener is attached, so loading the stored flag
		// does not write it back or trigger a refresh.
		this.localizedRefinementCheckBox.setSelected(this.variant.isLocalizedRefinementsEnabled());
		
		// An ItemListener fires on both selection and deselection; the flag is stored first, and
		// the table area's visibility is then read back from the variant.
		this.localizedRefinementCheckBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(final ItemEvent e) {
				TasplaqMeshDataPanel.this.variant.setLocalizedRefinementsEnabled(TasplaqMeshDataPanel.this.localizedRefinementCheckBox.isSelected());
				TasplaqMeshDataPanel.this.localizedSubPanel.setVisible(TasplaqMeshDataPanel.this.variant.isLocalizedRefinementsEnabled());
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		// The tables start hidden when localized refinements are disabled in the variant.
		this.localizedSubPanel.setVisible(this.variant.isLocalizedRefinementsEnabled());
		
		this.localizedPanel.add(this.localizedSubPanel, BorderLayout.CENTER);
		// The checkbox sits above the tables in NORTH, so it stays visible while the tables below
		// are hidden.
		this.localizedPanel.add(this.localizedRefinementCheckBox, BorderLayout.NORTH);
		
		/*
		 * Raffinements répartis
		 */
		this.distributedPanel =
			new JPanel(new GridLayout(1, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));
		
		// Distributed refinements get their own titled border; the grid starts with three columns
		// in 3D mode and one otherwise.
		this.distributedPanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("raffinements_repartis")));
		
		/* La table contenant des intervalles de raffinement réparti selon X */
		this.xRefinementIntervalPanel = new JPanel(new BorderLayout());
		this.xRefinementIntervalPanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("sur_axe_x")));
		
		// The X interval table is set up like the coordinate tables, with its own model on the
		// variant.
		final TasplaqXRefinementIntervalTableModel txritm = new TasplaqXRefinementIntervalTableModel(variant);
		this.xRefinementIntervalTable = new XTable(txritm);
		
		// Edits to the X interval model refresh the panel and notify the input panel.
		this.xRefinementIntervalTable.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		
		this.xRefinementIntervalTable.setDefaultEditor(Double.class, new SmartCellEditor());
		this.xRefinementIntervalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(txritm));
		this.xRefinementIntervalTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		
		this.xRefinementIntervalScrollPane = new JScrollPane(this.xRefinementIntervalTable);
		this.xRefinementIntervalScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.xRefinementIntervalScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		this.xRefinementIntervalPanel.add(this.xRefinementIntervalScrollPane, BorderLayout.CENTER);
		
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.xRefinementIntervalButtonPanel = new ARMIEButtonsPanel(0);
		this.xRefinementIntervalButtonPanel.setTable(this.xRefinementIntervalTable, Resource.getLabel("table_raffinement"));
		panel.add(this.xRefinementIntervalButtonPanel);
		
		this.xRefinementIntervalButtonPanel.addActionListener(ARMIEButton.ADD_ROW, event -> {
			this.xRefinementIntervalTable.getDirectTableModel().addDefaultRow();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.xRefinementIntervalButtonPanel.addActionListener(ARMIEButton.DELETE_ROW, event -> {
			// Removes the selected interval only when there is a selection; refresh runs either
			// way.
			if (this.xRefinementIntervalTable.getSelectedRow() > -1) {
				this.xRefinementIntervalTable.getDirectTableModel().removeRow(this.xRefinementIntervalTable.getSelectedRow());
			}
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.xRefinementIntervalButtonPanel.addActionListener(ARMIEButton.MODIFY_TABLE, event -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), this.xRefinementIntervalTable, this);
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.xRefinementIntervalButtonPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, event -> {
			this.xRefinementIntervalTable.getDirectTableModel().removeAllRows();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.xRefinementIntervalPanel.add(panel, BorderLayout.SOUTH);
		
		// The X interval table is present in every mode.
		this.distributedPanel.add(this.xRefinementIntervalPanel);
		
		/* La table contenant des intervalles de raffinement réparti selon Y */
		this.yRefinementIntervalPanel = new JPanel(new BorderLayout());
		this.yRefinementIntervalPanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("sur_axe_y")));
		
		// The Y interval table is built in every mode but only attached in 3D mode.
		final TasplaqYRefinementIntervalTableModel tyritm = new TasplaqYRefinementIntervalTableModel(variant);
		this.yRefinementIntervalTable = new XTable(tyritm);
		
		// Y interval edits trigger the same refresh and notification.
		this.yRefinementIntervalTable.getModel().addTableModelListener(new TableModelListener() {
			
			@Override
			public void tableChanged(final TableModelEvent e) {
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		
		this.yRefinementIntervalTable.setDefaultEditor(Double.class, new SmartCellEditor());
		this.yRefinementIntervalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tyritm));
		this.yRefinementIntervalTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		
		this.yRefinementIntervalScrollPane = new JScrollPane(this.yRefinementIntervalTable);
		this.yRefinementIntervalScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.yRefinementIntervalScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		this.yRefinementIntervalPanel.add(this.yRefinementIntervalScrollPane, BorderLayout.CENTER);
		
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.yRefinementIntervalButtonPanel = new ARMIEButtonsPanel(0);
		this.yRefinementIntervalButtonPanel.setTable(this.yRefinementIntervalTable, Resource.getLabel("table_raffinement"));
		panel.add(this.yRefinementIntervalButtonPanel);
		
		this.yRefinementIntervalButtonPanel.addActionListener(ARMIEButton.ADD_ROW, event -> {
			this.yRefinementIntervalTable.getDirectTableModel().addDefaultRow();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.yRefinementIntervalButtonPanel.addActionListener(ARMIEButton.DELETE_ROW, event -> {
			// Skips removal when no row is selected, then refreshes.
			if (this.yRefinementIntervalTable.getSelectedRow() > -1) {
				this.yRefinementIntervalTable.getDirectTableModel().removeRow(this.yRefinementIntervalTable.getSelectedRow());
			}
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.yRefinementIntervalButtonPanel.addActionListener(ARMIEButton.MODIFY_TABLE, event -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), this.yRefinementIntervalTable, this);
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.yRefinementIntervalButtonPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, event -> {
			this.yRefinementIntervalTable.getDirectTableModel().removeAllRows();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.yRefinementIntervalPanel.add(panel, BorderLayout.SOUTH);
		
		// Attached only in 3D mode; updateDataPanel removes and re-adds it when the mode changes.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			this.distributedPanel.add(this.yRefinementIntervalPanel);
		}
		
		/* La table contenant des surfaces de raffinement réparti selon X et Y */
		this.refinementSurfacePanel = new JPanel(new BorderLayout());
		this.refinementSurfacePanel.setBorder(BorderFactory.createTitledBorder(
			MainFrame.STANDARD_LINE_BORDER,
			Resource.getLabel("sur_axe_x_et_y")));
		
		// The surface table covers X and Y together and is wired like the other five tables.
		final TasplaqRefinementSurfaceTableModel trstm = new TasplaqRefinementSurfaceTableModel(variant);
		this.refinementSurfaceTable = new XTable(trstm);
		
		// Surface edits trigger the same refresh and notification.
		this.refinementSurfaceTable.getModel().addTableModelListener(new TableModelListener() {
			
			@Override
			public void tableChanged(final TableModelEvent e) {
				TasplaqMeshDataPanel.this.updateDataPanel();
				TasplaqMeshDataPanel.this.notifyInputPanel();
			}
		});
		
		this.refinementSurfaceTable.setDefaultEditor(Double.class, new SmartCellEditor());
		this.refinementSurfaceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(trstm));
		this.refinementSurfaceTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
		
		this.refinementSurfaceScrollPane = new JScrollPane(this.refinementSurfaceTable);
		this.refinementSurfaceScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		this.refinementSurfaceScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		
		this.refinementSurfacePanel.add(this.refinementSurfaceScrollPane, BorderLayout.CENTER);
		
		panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		this.refinementSurfaceButtonPanel = new ARMIEButtonsPanel(0);
		this.refinementSurfaceButtonPanel.setTable(this.refinementSurfaceTable, Resource.getLabel("table_raffinement"));
		panel.add(this.refinementSurfaceButtonPanel);
		
		this.refinementSurfaceButtonPanel.addActionListener(ARMIEButton.ADD_ROW, event -> {
			this.refinementSurfaceTable.getDirectTableModel().addDefaultRow();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.refinementSurfaceButtonPanel.addActionListener(ARMIEButton.DELETE_ROW, (event) -> {
			// Removes the selected surface only if one is selected; the refresh always follows.
			if (this.refinementSurfaceTable.getSelectedRow() > -1) {
				this.refinementSurfaceTable.getDirectTableModel().removeRow(this.refinementSurfaceTable.getSelectedRow());
			}
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.refinementSurfaceButtonPanel.addActionListener(ARMIEButton.MODIFY_TABLE, event -> {
			new AdvancedTableEditor(MainFrame.getMainFrame(), this.refinementSurfaceTable, this);
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		
		this.refinementSurfaceButtonPanel.addActionListener(ARMIEButton.DELETE_ALL_ROWS, event -> {
			this.refinementSurfaceTable.getDirectTableModel().removeAllRows();
			this.updateDataPanel();
			this.notifyInputPanel();
			this.repaint();
		});
		this.refinementSurfacePanel.add(panel, BorderLayout.SOUTH);
		
		// Added last, so in 3D mode the distributed grid reads X intervals, Y intervals, then
		// surfaces.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			this.distributedPanel.add(this.refinementSurfacePanel);
		}
		
		/* On termine le panel */
		
		/* Le panel global, regroupant tout */
		final JPanel globalPanel = new JPanel(new BorderLayout());
		
		// General parameters sit at the top; the refinement sections are stacked in the centre
		// below them.
		globalPanel.add(parameterPanel, BorderLayout.NORTH);
		
		// The mesh label panel and both refinement panels are stacked vertically in the CENTER
		// position.
		final JPanel centerPanel = new JPanel(null);
		// The centre panel stacks, top to bottom, the automatic-mesh label row (filled only in 2D
		// mode), the distributed refinements, then the localized ones.
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(meshRefinementPanel);
		centerPanel.add(this.distributedPanel);
		centerPanel.add(this.localizedPanel);
		globalPanel.add(centerPanel, BorderLayout.CENTER);
		
		/* On ajoute dans un scroll panel et ajoute notre panel en haut */
		final JScrollPane scrollPane = new JScrollPane(globalPanel);
		
		// Placing the scroll pane in NORTH gives it its preferred height, so the content is shown
		// at full height and not stretched to the panel.
		this.add(scrollPane, BorderLayout.NORTH);
	}
	
	@Override
	public void clearSelections() {
		// All six tables are cleared, including those not attached in the current mode, which is
		// harmless since clearing a selection does not depend on being displayed.
		this.xRefinementCoordinateTable.clearSelection();
		this.yRefinementCoordinateTable.clearSelection();
		this.refinementPointTable.clearSelection();
		this.xRefinementIntervalTable.clearSelection();
		this.yRefinementIntervalTable.clearSelection();
		this.refinementSurfaceTable.clearSelection();
	}
	
	/**
	 * Besides validating, this method rewrites the mesh summary label, which can make the export
	 * button appear through the label's property listener. The summary is written before any
	 * check, so early returns never skip it.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		/* On vérifie que la taille minimale des triangles n'est pas impossiblement petite */
		if (this.variant.mesh1 != null) {
			// A triangular mesh whose smallest triangle area is 0.001 or less shows a warning
			// instead of counts; for example, an area of 0.0005 gives the warning, and 0.002 gives
			// the element and node counts.
			if (this.variant.mesh1.getSmallestTriangleArea() > 0.001) {
				this.meshInfoLabel.setText(
					Resource.getLabel("nombre_elements") + " " +
						this.variant.mesh1.getTriangles().size() +
						", " +
						Resource.getLabel("nombre_noeuds") + " " + this.variant.mesh1.getNodes().size());
			} else {
				this.meshInfoLabel.setText(Resource.getLabel("avertissement_triangle_trop_petit"));
			}
		} else if (this.variant.mesh2 != null) {
			// Rectangular meshes get no area check, only their rectangle and node counts.
			this.meshInfoLabel.setText(
				Resource.getLabel("nombre_elements") +
				" " +
				this.variant.mesh2.getRectangles().size() +
				", " +
				Resource.getLabel("nombre_noeuds") + " " + this.variant.mesh2.getNodes().size());
		}
		
		/* Le pas de calcul maximal doit être strictement supérieur à 0 */
		if (this.variant.getMaximalStep() <= 0) {
			// A step of 0 or below fails, so a spinner left at 0 marks this tab as incorrectly
			// filled.
			return false;
		}
		
		/* L'angle minimal doit être compris entre 0 et 34 degrés */
		if (this.variant.getMeshOptions().getMinimalAngle() > 34) {
			// The accepted range is 0 to 34 degrees inclusive: 34 passes, 34.5 fails. The check
			// runs in every plate mode, even when the angle control is not shown.
			return false;
		}
		if (this.variant.getMeshOptions().getMinimalAngle() < 0) {
			return false;
		}
		
		return true;
	}
	
	@Override
	public String getErrorTooltip() {
		// A single localized tooltip describes any error on this tab.
		return Resource.getLabel("tip_tasplaq_onglet_maille");
	}
	
	@Override
	public Sequence<ViewType> getViewTypes() {
		// Tasdisq is checked before Tasplan, so a mode usable in both gets only the global top and
		// front views; any other mode gets just the global top view.
		final List2<ViewType> list = new SmartList<>();
		
		if (this.variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
		} else if (this.variant.getPlate().getPlateMode().isUsableInTasplan()) {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
			list.add(ViewType.LOCAL_TOP_REAL_VIEW);
			list.add(ViewType.GLOBAL_FRONT_REAL_VIEW);
		} else {
			list.add(ViewType.GLOBAL_TOP_REAL_VIEW);
		}
		
		return list;
	}
	
	@Override
	public ViewType getDefaultViewType() {
		// 2D-usable plates open on the front view; all others open on the top view.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq2D()) {
			return ViewType.GLOBAL_FRONT_REAL_VIEW;
		} else {
			return ViewType.GLOBAL_TOP_REAL_VIEW;
		}
	}
	
	/**
	 * The bounds come from one of three paths: 3D mode, which ignores viewType and encloses entity
	 * geometries; the front view, which scales heights by an XY ratio; and the top view for the
	 * remaining modes.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(
		final ViewType viewType,
		final VisibilityProvider visibilityProvider) {
		/* En Tasplaq3D, les bornes englobent les géométries des entités */
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			// Sentinels of plus and minus 1E100 make the first point seen replace both the minimum
			// and the maximum on each axis.
			double minX = 1E100;
			double maxX = -1E100;
			double minY = 1E100;
			double maxY = -1E100;
			
			for (final Entity entity : this.variant.entitiesProperty()) {
				for (final Geometry geometry : entity.getGeometries()) {
					// Punctual geometries contribute their one point; Discretizable ones
					// contribute every node of their discretization; any other geometry type adds
					// nothing.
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
						// Each geometry is discretized with the variant's own discretization
						// settings for it, so the bounds match the nodes the variant would use.
						final Discretized discretized = discretizable.discretize(this.variant.getDiscretizationInfoFor(discretizable));
						
						for (int i = 0; i < discretized.getNodeCount(); i++) {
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
			
			// An untouched minX means no point was found, so a unit square from 0 to 1 is used; a
			// single point at (2, 3) would give zero-size bounds from 2 to 2 and 3 to 3.
			if (minX == 1E100) {
				/* On n'a trouvé aucun point */
				return CoordinateSystemInfoBuilder.instance()
				                                  .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
				                                  .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
				                                  .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				                                  .setHorizontalLabel("X")
				                                  .setVerticalLabel("Y")
				                                  .setGraphicalBounds(new DefaultGraphicalBounds(0, 1, 0, 1))
				                                  .build();
			} else {
				return CoordinateSystemInfoBuilder.instance()
				                                  .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
				                                  .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
				                                  .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
				                                  .setHorizontalLabel("X")
				                                  .setVerticalLabel("Y")
				                                  .setGraphicalBounds(new DefaultGraphicalBounds(minX, maxX, minY, maxY))
				                                  .build();
			}
		}
		
		// The front view computes the plate length from the automatic 2D mesh and scales every
		// vertical coordinate by xyRatio.
		if (viewType.isFrontView()) {
			// The cast assumes generateAutomaticMesh returns an Automatic2DMesh outside 3D mode,
			// which holds here because 3D mode has already returned above.
			final Automatic2DMesh automaticMesh = (Automatic2DMesh) this.variant.generateAutomaticMesh();
			double plaqueLongueur = automaticMesh.getTotalXLength();
			
			// A zero length falls back to 13.33 so the later division and the bounds never
			// collapse.
			if (plaqueLongueur == 0D) {
				plaqueLongueur = 13.33;
			}
			
			double maxHeight = 0D;
			
			// The height is the largest zone thickness, value type EPAISSEUR_ZONE at index 1, over
			// the compiled 2D material zones; with no positive thickness it becomes 1.
			for (final ZoneValue valeurZone : AbstractPaintZone.getCompiledZoneValuesFor2D(this.variant.getPlate().getZonesMateriau().toArray(new ZoneValue[this.variant.getPlate().getZonesMateriau().size()]))) {
				if (valeurZone.get(ValueType.EPAISSEUR_ZONE, 1) > maxHeight) {
					maxHeight = valeurZone.get(ValueType.EPAISSEUR_ZONE, 1);
				}
			}
			if (maxHeight == 0D) {
				maxHeight = 1D;
			}
			
			// Dividing heights by this ratio makes the tallest zone appear one tenth of the plate
			// length: with height 0.5 and length 20 the ratio is 0.25, and 0.5 / 0.25 = 2, which
			// is 20 / 10.
			final double xyRatio = 10D * maxHeight / plaqueLongueur;
			
			/*
			 * Les bornes graphiques contiennent la dimension de la plaque plus ce qui va être affiché en plus, à savoir :
			 *  - les charges et autres forces
			 *  - l'axe du terrain
			 *  - etc
			 */
			GraphicalBounds globalBounds;
			
			// In Tasdisq mode the horizontal span starts at 0; in other modes it starts at the
			// plate's X coordinate. Vertically, both cover the terrain reference level up to that
			// level plus the maximal height, scaled by the ratio.
			if (this.variant.getPlate().getPlateMode().isUsableInTasdisq()) {
				globalBounds = new DefaultGraphicalBounds(
					0,
					plaqueLongueur,
					this.variant.getTerrain().getReferenceCotation() / xyRatio,
					(this.variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
			} else {
				globalBounds = new DefaultGraphicalBounds(
					this.variant.getPlate().getCoordinates().getX(),
					this.variant.getPlate().getCoordinates().getX() + plaqueLongueur,
					this.variant.getTerrain().getReferenceCotation() / xyRatio,
					(this.variant.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
			}
			
			// External loads count only when they are enabled and their group is visible; each one
			// widens the bounds from its X to X plus its length, and from its scaled Z to 3.33
			// above it.
			if (this.variant.isExternalLoadsEnabled() &&
			    visibilityProvider.isFoxtaObjectVisible(this.variant.getExternalLoadsGroup())) {
				/*
				 * Les charges permanentes horizontales élargissent les bornes graphiques selon leur géométrie
				 */
				for (int i = 0; i < this.variant.getExternalLoadCount(); i++) {
					final SoilDistributedLoad chargeHorizontale = this.variant.getExternalLoad(i);
					
					globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
						chargeHorizontale.getCoordinates().getX(),
						chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
						chargeHorizontale.getCoordinates().getZ() / xyRatio,
						chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33));
				}
			}
			
			/*
			 * Les charges ponctuelles et réparties élargissent aussi les bornes graphiques
			 */
			if (visibilityProvider.isFoxtaObjectVisible(this.variant.getConcentratedLoadZone())) {
				// Each concentrated load adds a zero-width span at its minimum X, shifted by the
				// plate X when the mode needs it, with a vertical margin of 3.33 × length / 5
				// beyond the plate; for a length of 20 that margin is 13.32.
				for (int i = 0; i < this.variant.getPlate().getNbChargesNoeuds(); i++) {
					final ZoneValue chargePonctuelle = this.variant.getPlate().getChargesNoeuds(i);
					
					// A load whose coordinates raise IndexOutOfBoundsException is skipped, so one
					// malformed load cannot stop the bounds from being computed.
					try {
						globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
							chargePonctuelle.getMinX() +
							(this.variant.getPlate().getPlateMode().needXTranslation() ? this.variant.getPlate().getCoordinates().getX() : 0D),
							chargePonctuelle.getMinX() +
							(this.variant.getPlate().getPlateMode().needXTranslation() ? this.variant.getPlate().getCoordinates().getX() : 0D),
							this.variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5D,
							(this.variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio +
							3.33 * plaqueLongueur / 5D));
					} catch (final IndexOutOfBoundsException e) {
						// On ignore cette charge
					}
				}
			}
			// Distributed loads use the same margin rule but span from their minimum to their
			// maximum X.
			if (visibilityProvider.isFoxtaObjectVisible(this.variant.getDistributedLoadZone())) {
				for (int i = 0; i < this.variant.getPlate().getNbChargesReparties(); i++) {
					final ZoneValue chargeRepartie = this.variant.getPlate().getChargementsRepartis(i);
					
					try {
						globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
							chargeRepartie.getMinX() +
							(this.variant.getPlate().getPlateMode().needXTranslation() ? this.variant.getPlate().getCoordinates().getX() : 0D),
							chargeRepartie.getMaxX() +
							(this.variant.getPlate().getPlateMode().needXTranslation() ? this.variant.getPlate().getCoordinates().getX() : 0D),
							this.variant.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5D,
							(this.variant.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio +
							3.33 * plaqueLongueur / 5D));
					} catch (final IndexOutOfBoundsException e) {
						// On ignore cette charge
					}
				}
			}
			
			// The front view labels its vertical axis Z and passes the ratio on so the drawing can
			// apply the same scaling.
			return CoordinateSystemInfoBuilder.instance()
			                                  .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
			                                  .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
			                                  .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
			                                  .setHorizontalLabel("X")
			                                  .setVerticalLabel("Z")
			                                  .setGraphicalBounds(globalBounds)
			                                  .setXYRatio(xyRatio)
			                                  .build();
		}
		
		// Top view for modes that are not 3D: the plate length again comes from the automatic 2D
		// mesh, with the same 13.33 fallback.
		final Automatic2DMesh automaticMesh = (Automatic2DMesh) this.variant.generateAutomaticMesh();
		final Plate plaque = this.variant.getPlate();
		
		double plaqueLongueur = automaticMesh.getTotalXLength();
		
		if (plaqueLongueur == 0D) {
			plaqueLongueur = 13.33;
		}
		
		GraphicalBounds globalBounds;
		
		// Tasdisq uses a square centred on the origin with half-size equal to the length, e.g. -20
		// to 20 on both axes for length 20; other modes span the plate along X and use a fixed Y
		// range from -13.33 to 20.
		if (plaque.getPlateMode().isUsableInTasdisq()) {
			globalBounds = new DefaultGraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
		} else {
			globalBounds = new DefaultGraphicalBounds(
				plaque.getCoordinates().getX(),
				plaque.getCoordinates().getX() + plaqueLongueur,
				-13.33,
				20);
		}
		
		if (this.variant.isExternalLoadsEnabled() &&
		    visibilityProvider.isFoxtaObjectVisible(this.variant.getExternalLoadsGroup())) {
			/*
			 * Les charges permanentes horizontales peuvent influencer les bornes graphiques
			 */
			for (int i = 0; i < this.variant.getExternalLoadCount(); i++) {
				final SoilDistributedLoad chargeHorizontale = this.variant.getExternalLoad(i);
				
				// In Tasdisq mode each external load widens the square symmetrically: a load at X
				// = 5 with length 3 gives -8 to 8 on both axes.
				if (plaque.getPlateMode().isUsableInTasdisq()) {
					globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
						-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
						chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
						-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
						chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()));
				} else {
					// Outside Tasdisq, external loads only widen X from the load's start to its
					// end and keep the fixed Y range.
					globalBounds.setAsUnionWith(new DefaultGraphicalBounds(
						chargeHorizontale.getCoordinates().getX(),
						chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
						-13.33,
						20));
				}
			}
		}
		
		// Local views shift the bounds left by the plate's X through an AffineTransform
		// translation: bounds from 10 to 30 with the plate at X = 10 become 0 to 20, and the
		// shifted shape's Rectangle2D bounds replace the old ones.
		if (viewType.isLocal()) {
			globalBounds =
				new DefaultGraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(new BoundsShapeBridge(
					globalBounds))
				                                          .getBounds2D());
		}
		
		return CoordinateSystemInfoBuilder.instance()
		                                  .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.HORIZONTAL_AND_VERTICAL)
		                                  .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.INCREASING_AXIS)
		                                  .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
		                                  .setHorizontalLabel("X")
		                                  .setVerticalLabel("Y")
		                                  .setGraphicalBounds(globalBounds)
		                                  .build();
	}
	
	@Override
	public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
		// Among Tasplaq modes only TASPLAQ_WITHOUT_SYMMETRY gets a transform built from the plate
		// orientation and X, Y position; the other Tasplaq modes and Tasdisq use the default
		// transform.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq()) {
			if (this.variant.getPlate().getPlateMode() == Plate.PlateMode.TASPLAQ_WITHOUT_SYMMETRY) {
				return new DefaultLocalTransformSpecification(
					this.variant.getPlate().getOrientation(),
					this.variant.getPlate().getCoordinates().getX(),
					this.variant.getPlate().getCoordinates().getY());
			}
			
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		}
		if (this.variant.getPlate().getPlateMode().isUsableInTasdisq()) {
			return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
		}
		if (this.variant.getPlate().getPlateMode().isUsableInTasplan()) {
			// Tasplan passes 0 where the other branch passes the orientation, and shifts only by
			// the plate X.
			return new DefaultLocalTransformSpecification(
				0,
				this.variant.getPlate().getCoordinates().getX(),
				0);
		}
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}
	
	/**
	 * Re-reads every displayed value from the variant. It runs after each edit and must stay free
	 * of calls that write back into the variant from these controls, since those controls call it
	 * in turn.
	 */
	@Override
	public void updateDataPanel() {
		/* Vérifie si le maillage rectangulaire est compatible avec le projet */
		boolean compatibleWithRectangularMesh = new Mesher(this.variant)
			.prepare(entity -> !(entity.getRole() instanceof ExternalLoad)
				&& !(entity.getRole() instanceof ImposedNode)
				&& !(entity.getRole() instanceof ImposedMeshDensityNode)
				&& !((entity.getRole() instanceof InGroupRole)
				     && (((InGroupRole) entity.getRole()).getRole() instanceof ImposedNode)))
			.isCompatibleWithRectangularMesh();
		
		// The label is hidden outside 3D mode but its text is still updated, so it is already
		// correct if the mode becomes 3D.
		this.rectangularMeshInfoLabel.setText(Resource.getLabel(
			compatibleWithRectangularMesh ? "projet_compatible_rectangulaire" : "projet_incompatible_rectangulaire"));
		this.rectangularMeshInfoLabel.setVisible(this.variant.getPlate().getPlateMode().isUsableInTasplaq3D());
		
		// This guard is required because these three controls are null when the panel was built
		// for a non-3D plate.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			this.squareMeshCheckBox.setEnabled(!compatibleWithRectangularMesh || !this.variant.getMeshOptions()
			                                                                                  .isRectangularMeshWhenPossible());
			this.minimalTriangleAngleLabel.setEnabled(!compatibleWithRectangularMesh || !this.variant.getMeshOptions()
			                                                                                        .isRectangularMeshWhenPossible());
			this.minimalAngleSpinner.setEnabled(!compatibleWithRectangularMesh || !this.variant.getMeshOptions()
			                                                                                   .isRectangularMeshWhenPossible());
		}
		
		// Repainting makes the label ask its model again, which regenerates the automatic mesh;
		// the label has no parent outside 2D mode, so the revalidate is skipped there.
		this.meshLabel.repaint();
		if (this.meshLabel.getParent() != null) {
			((JPanel) this.meshLabel.getParent()).revalidate();
		}
		
		/* On vide/met les panels adaptés */
		this.localizedSubPanel.remove(this.yRefinementCoordinatePanel);
		this.localizedSubPanel.remove(this.refinementPointPanel);
		this.distributedPanel.remove(this.yRefinementIntervalPanel);
		this.distributedPanel.remove(this.refinementSurfacePanel);
		
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			this.localizedSubPanel.add(this.yRefinementCoordinatePanel);
			this.localizedSubPanel.add(this.refinementPointPanel);
			this.distributedPanel.add(this.yRefinementIntervalPanel);
			this.distributedPanel.add(this.refinementSurfacePanel);
		}
		
		/* On vérifie les layouts */
		this.localizedSubPanel.setLayout(new GridLayout(1, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));
		this.localizedSubPanel.revalidate();
		
		this.distributedPanel.setLayout(new GridLayout(1, this.variant.getPlate().getPlateMode().isUsableInTasplaq3D() ? 3 : 1));
		this.distributedPanel.revalidate();
		
		// Each scroll pane is revalidated so row additions and removals resize its table view.
		this.xRefinementCoordinateScrollPane.revalidate();
		this.yRefinementCoordinateScrollPane.revalidate();
		this.refinementPointScrollPane.revalidate();
		this.xRefinementIntervalScrollPane.revalidate();
		this.yRefinementIntervalScrollPane.revalidate();
		this.refinementSurfaceScrollPane.revalidate();
		
		/* On actualise le spinner du pas */
		this.maximalStepSpinner.setValue(this.variant.getMaximalStep());
		
		// mesh1 wins over mesh2, as in the export button; with neither, the label is cleared,
		// which hides the export button through the label's property listener.
		if (this.variant.mesh1 != null) {
			this.meshInfoLabel.setText(new StringBuilder().append("Nombre d'éléments : ")
			                                              .append(this.variant.mesh1.getTriangles().size())
			                                              .append(", nombre de noeuds : ")
			                                              .append(this.variant.mesh1.getNodes().size())
			                                              .toString());
		} else if (this.variant.mesh2 != null) {
			this.meshInfoLabel.setText(new StringBuilder().append("Nombre d'éléments : ")
			                                              .append(this.variant.mesh2.getRectangles().size())
			                                              .append(", nombre de noeuds : ")
			                                              .append(this.variant.mesh2.getNodes().size())
			                                              .toString());
		} else {
			this.meshInfoLabel.setText("");
		}
		
		// A final repaint shows the new labels, enabled states and table layout together.
		this.repaint();
	}
	
	@Override
	public GraphicsPrintShot<TasplaqVariant> getGraphicsPrintShot() {
		// The print shot captures the main frame's current object visibilities and view type, so
		// it reflects what is on screen when it is called.
		return new TasplaqGraphicsPrintShot(
			this.variant,
			this,
			MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
			MainFrame.getMainFrame().getGraphicalPanel().getViewType());
	}
	
	@Override
	public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
		final List2<FoxtaObjectVisibility> list = new SmartList<>();
		
		// The 3D list has 16 entries, one per entity group plus the plate, all passed true.
		if (this.variant.getPlate().getPlateMode().isUsableInTasplaq3D()) {
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getMaterialEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getDistributedLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getDistributedStiffnessEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getNothingEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getUnstickingEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlasticizationEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getExternalLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getLineicLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getLineicStiffnessEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getImposedEdgeEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getLocalizedLoadEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getLocalizedStiffnessEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getImposedNodeEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getSoilFreeDisplacementEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getRefinementEntityFoxtaObject(), true));
			list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlate(), true));
		} else if (this.variant.isExternalLoadsEnabled()) {
			// With external loads enabled, the advanced manual unsticking and plasticization case
			// adds the plasticized and unstuck node zones, giving 8 entries; otherwise there are
			// 6. In both, the external loads group is passed false instead of true.
			if (this.variant.isAvancesActive() && this.variant.getPlate().isDecollementPlastificationManuel()) {
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlateZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlasticizedNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getUnstuckNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getExternalLoadsGroup(), false));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlate(), true));
			} else {
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlateZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getExternalLoadsGroup(), false));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlate(), true));
			}
		} else {
			// Without external loads the lists are the same minus that group: 7 entries in the
			// advanced manual case, 5 otherwise.
			if (this.variant.isAvancesActive() && this.variant.getPlate().isDecollementPlastificationManuel()) {
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlateZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlasticizedNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getUnstuckNodeZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlate(), true));
			} else {
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlateZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDistributedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getConcentratedLoadZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getDisablingZone(), true));
				list.add(new DefaultFoxtaObjectVisibility(this.variant.getPlate(), true));
			}
		}
		
		return list;
	}
	
	@Override
	public MouseHoverInfo getMouseHoverInfo(final Point componentPoint, final Point2D realPoint, final ViewType viewType) {
		// Returns null, so hovering over the graphics gives no extra information for this panel.
		return null;
	}
	
	@Override
	public JPanel getConfigurationPanel(final ViewType viewType) {
		// Returns null, so no configuration panel is offered for any view type.
		return null;
	}
	
}
