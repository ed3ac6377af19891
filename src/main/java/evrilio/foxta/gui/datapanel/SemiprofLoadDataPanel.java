/*
 * Builds the Charges tab of the Semiprof front view, a form that writes what the user enters
 * straight into the shared SemiprofVariant. Three sections are stacked in a FlowLayout panel: a
 * table of head loads, a form of foundation base conditions (shape, dimensions, vertical and
 * tangential stiffness) and a switchable table of distributed loads. Each table edit, spinner
 * change, row action or toggle writes to the variant and then calls notifyInputPanel so the
 * enclosing input panel can re-check the form. updateDataPanel syncs the distributed-load section
 * with the variant, and isCorrectlyFilled rejects negative values or an empty head-load list.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.FoundationShape;
import evrilio.foxta.business.module.semiprof.ModeTangentiel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.SemiprofDistributedLoadTableModel;
import evrilio.foxta.gui.tablemodel.SemiprofHeadLoadTableModel;
import evrilio.foxta.gui.wizard.SemiprofCircularBaseLawWizard;
import evrilio.foxta.gui.wizard.SemiprofRectangularBaseLawWizard;

/**
 * Panneau destin\351 \340 la saisie des donn\351es de chargement pour la vue de face (onglet Charges).
 */
public class SemiprofLoadDataPanel extends AbstractSemiprofFrontViewDataPanel {

	/**
	 * Panneau des charges r\351parties. Ce panneau a \351t\351 cr\351\351 sous forme de classe priv\351e pour faciliter la
	 * gestion (appels \340 updateDataPanel(...) ou notifyInputPanel() et cr\351ation de la table des charges).
	 */
	private class ChargeRepartiesPanel extends JPanel {

		/**
		 * Its state is read back from the variant on each updateDataPanel call, and toggling it
		 * also switches the action buttons and the variant flag.
		 */
		private final JCheckBox chargesRepartiesCheckBox;
		/**
		 * Added to and removed from the CENTER slot when the checkbox changes, so the same
		 * instance is kept for the panel's lifetime instead of being rebuilt.
		 */
		private final JScrollPane chargesRepartiesScrollPane;

		/**
		 * Builds the distributed-load table around a model bound to the variant, then wires the
		 * checkbox so the table is shown only while distributed loads are enabled.
		 */
		private ChargeRepartiesPanel() {
			super(new BorderLayout());

			// The initial selection comes from the variant, so a variant saved with distributed
			// loads off opens with the box unticked.
			chargesRepartiesCheckBox = GUIFactory.createCheckBox("activer_charges_reparties_lineiques", null,
					variant.isDistributedLoadEnabled(), "activer_charges_reparties_lineiques");

			final SemiprofDistributedLoadTableModel semiprofDistributedLoadTableModel = new SemiprofDistributedLoadTableModel(
					variant);
			final XTable chargesRepartiesTable = new XTable(semiprofDistributedLoadTableModel);
			// Any edit made through the model, including edits from the advanced editor, reaches
			// notifyInputPanel without a listener on each button.
			chargesRepartiesTable.getModel().addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(final TableModelEvent e) {
					notifyInputPanel();
				}
			});
			chargesRepartiesScrollPane = new JScrollPane(chargesRepartiesTable);
			chargesRepartiesScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			chargesRepartiesScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			// Integers are centred and strings left-aligned, while doubles use a renderer built on
			// the model so each column can format its values its own way.
			chargesRepartiesTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER));
			chargesRepartiesTable.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
			chargesRepartiesTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(
					semiprofDistributedLoadTableModel));
			// One editor instance serves both String and Double cells of this table.
			final SmartCellEditor chargesRepartiesSmartCellEditor = new SmartCellEditor();
			chargesRepartiesTable.setDefaultEditor(String.class, chargesRepartiesSmartCellEditor);
			chargesRepartiesTable.setDefaultEditor(Double.class, chargesRepartiesSmartCellEditor);

			// Ajout des composants au panneau d\351di\351
			setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
					Resource.getLabel("charges_reparties_normales_fondation")));
			// The scroll pane is always added here, even when the checkbox starts unticked; it
			// stays until the first checkbox event or updateDataPanel call removes it.
			add(chargesRepartiesCheckBox, BorderLayout.NORTH);
			add(chargesRepartiesScrollPane, BorderLayout.CENTER);

			// Configuration du panneau d'actions
			final ARMIEButtonsPanel repartiesArdsPanel = new ARMIEButtonsPanel(1, false,
					true, false, false);
			// Only the modify-table action is registered below, and it is usable only while
			// distributed loads are enabled.
			repartiesArdsPanel.setEnabled(chargesRepartiesCheckBox.isSelected());
			repartiesArdsPanel.setTable(chargesRepartiesTable, Resource.getLabel("table_charges_reparties"));

			// Ajout des m\351thodes d'\351couteur de "charges r\351parties normales"
			repartiesArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					new AdvancedTableEditor(MainFrame.getMainFrame(), chargesRepartiesTable, SemiprofLoadDataPanel.this);
				}
			});
			// The order matters: the layout is changed and the variant updated before the
			// graphical view redraws and the input panel is notified, so both read the new flag.
			chargesRepartiesCheckBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					// Adding a component that is already in the panel moves it, so ticking the box
					// twice still leaves one scroll pane.
					if (chargesRepartiesCheckBox.isSelected()) {
						add(chargesRepartiesScrollPane, BorderLayout.CENTER);
					} else {
						remove(chargesRepartiesScrollPane);
					}
					// The variant flag is the source of truth that updateDataPanel later reads
					// back.
					variant.setDistributedLoadEnabled(chargesRepartiesCheckBox.isSelected());
					repartiesArdsPanel.setEnabled(chargesRepartiesCheckBox.isSelected());
					revalidate();
					repaint();
					// The drawing is refreshed because turning distributed loads on or off changes
					// what the graphical panel shows.
					MainFrame.getMainFrame().getGraphicalPanel().updateAll();
					notifyInputPanel();
				}
			});

			// The button panel is wrapped in a plain JPanel so the EAST slot keeps the buttons at
			// their preferred size instead of stretching them to the full height.
			final JPanel repartiesArdsPanelPanel = new JPanel();
			repartiesArdsPanelPanel.add(repartiesArdsPanel);

			add(repartiesArdsPanelPanel, BorderLayout.EAST);
		}

		/**
		 * M\351thode de mise \340 jour du panneau.
		 */
		private void updateDataPanel() {
			// setSelected does not fire the ActionListener above, so this method repeats its
			// add/remove step itself.
			chargesRepartiesCheckBox.setSelected(variant.isDistributedLoadEnabled());
			if (chargesRepartiesCheckBox.isSelected()) {
				// Goes through the outer field, which points to this same instance; this method
				// therefore must not run before the outer constructor has assigned
				// chargesRepartiesPanel.
				chargesRepartiesPanel.add(chargesRepartiesScrollPane, BorderLayout.CENTER);
			} else {
				chargesRepartiesPanel.remove(chargesRepartiesScrollPane);
			}
			// Only revalidate is called here; the outer updateDataPanel does the repaint
			// afterwards.
			chargesRepartiesPanel.revalidate();
		}

		/**
		 * M\351thode permettant de r\351actualiser le scroll pane du panneau.
		 */
		private void revalidateScrollPane() {
			// Called after the main panel has been revalidated so the table's scroll bars match
			// its new size.
			chargesRepartiesScrollPane.revalidate();
		}
	}

	/** Panneau principal situ\351 au centre contenant les panneaux de charges et de conditions en base */
	private final JPanel mainPanel;
	/** Panneau des charges r\351parties */
	private final ChargeRepartiesPanel chargesRepartiesPanel;

	/** Donn\351es conserv\351es par les assistants de loi de base */
	private final WizardDataBank circularBaseWizardDataBank = new DefaultWizardDataBank();
	/**
	 * One data bank per wizard type: each is kept for the life of this panel, so reopening the
	 * circular or rectangular base-law wizard finds what was entered the last time it was used.
	 */
	private final WizardDataBank rectangularBaseWizardDataBank = new DefaultWizardDataBank();

	/**
	 * Construction du panneau de saisie des chargements et condition en pied.
	 * 
	 * @param variant variante semiprof \340 \351diter
	 */
	public SemiprofLoadDataPanel(final SemiprofVariant variant) {
		// The variant passed here is the shared object that every listener in this panel reads and
		// writes.
		super(Resource.getLabel("panel_data_conditions_limites"), variant);

		// Cr\351ation du panneau de saisie des donn\351es (charges et conditions aux limites)
		mainPanel = new JPanel(new FlowLayout());
		// Gives the FlowLayout container a floor size so the central area does not collapse to
		// nothing when space is tight.
		mainPanel.setMinimumSize(new Dimension(100, 100));

		// Ajout des panneaux
		addCentralPanel(mainPanel);

		// Ajout des donn\351es en t\352tes et en pied
		mainPanel.add(createHeadLoadsPanel());
		// The sections are added in this order, so the FlowLayout places head loads first, then
		// base conditions, then distributed loads.
		mainPanel.add(createFootConditionPannel());

		// Ajout des charges r\351parties normales
		chargesRepartiesPanel = new ChargeRepartiesPanel();
		// Built after the other two sections because its constructor relies on state set up by the
		// outer panel; the field is final and assigned only here.
		mainPanel.add(chargesRepartiesPanel);
	}

	/**
	 * Builds the head-load table with its add, delete, delete-all and modify actions plus two help
	 * buttons; every action ends with notifyInputPanel so the validity check in isCorrectlyFilled
	 * sees the new row count.
	 */
	private JPanel createHeadLoadsPanel() {
		// Ajout du panneau "Chargements multiples en t\352te"
		final JPanel headLoadsPanel = new JPanel(new BorderLayout());

		// Cr\351ation de la table contenant les donn\351es et sa m\351thode d'\351vention
		final SemiprofHeadLoadTableModel headLoadTableModel = new SemiprofHeadLoadTableModel(variant);

		// XTable gives direct access to the model through getDirectTableModel, which the row
		// actions below use.
		final XTable headLoadsTable = new XTable(headLoadTableModel);
		final JScrollPane headLoadsScrollPane = new JScrollPane(headLoadsTable);

		headLoadsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		headLoadsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		headLoadsTable.setDefaultRenderer(Integer.class, new FoxtaRenderer(SwingConstants.CENTER)); // Rendu des num\351ros
		headLoadsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(headLoadTableModel)); // Formatage
		// num\351rique des donn\351es
		headLoadsTable.setDefaultEditor(Double.class, new SmartCellEditor()); // \311dition des cellules num\351riques

		// Ajout des composants
		headLoadsPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("chargement_multiple_en_tete")));
		headLoadsPanel.add(headLoadsScrollPane, BorderLayout.CENTER);

		// Configuration du panneau d'actions
		final ARMIEButtonsPanel headLoadsArdsPanel = new ARMIEButtonsPanel(0, false, true, true, false);
		// The label passed with the table is the title shown by the button panel's table actions.
		headLoadsArdsPanel.setTable(headLoadsTable, Resource.getLabel("table_chargement_multiple"));

		// Ajout du panneau des bouttons d'actions \340 la droite
		final JPanel headLoadsArdsPanelPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		headLoadsArdsPanelPanel.add(headLoadsArdsPanel);

		// The bottom strip holds the help buttons on the left and the action buttons on the right.
		final JPanel headLoadsButtonsPanel = new JPanel(new BorderLayout());
		headLoadsPanel.add(headLoadsButtonsPanel, BorderLayout.SOUTH);
		headLoadsButtonsPanel.add(headLoadsArdsPanelPanel, BorderLayout.EAST);

		// Ajout d'un bouton d'aide sous forme de point d'interrogation
		final JButton helpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton.setToolTipText(Resource.getLabel("chargement_multiple_en_tete"));
		// The image language follows the manager's language: only the exact value "FR" selects the
		// French figure, and any other value shows the English one.
		helpButton.addActionListener(e -> GUIFactory.createImageDialog(MainFrame.getMainFrame(),
				"chargement_multiple_en_tete", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_CHARGE_TETE_FR
						.getIcon(0.7f).getImage() : Images.SEMIPROF_CHARGE_TETE_EN.getIcon(0.7f).getImage()));
		final JPanel helpButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		helpButtons.add(helpButton);

		// Boutton d'affichage des sch\351mas de mobilisation 3D
		final JButton helpButton3D = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		helpButton3D.setToolTipText(Resource.getLabel("chargement_multiple_en_tete"));
		// The figure follows the variant's tangential mode when clicked: NEGLECTED shows the first
		// 3D scheme, VERTICAL the second, and any other mode the third.
		helpButton3D.addActionListener(e ->
		{
			if (variant.getModeTangentiel() == ModeTangentiel.NEGLECTED) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "dimensions", false, Images.SEMIPROF_MOBILISATION_3D_1
						.getIcon(0.7f).getImage());
			} else if (variant.getModeTangentiel() == ModeTangentiel.VERTICAL) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "dimensions", false, Images.SEMIPROF_MOBILISATION_3D_2
						.getIcon(0.7f).getImage());
			} else
			{
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "dimensions", false, Images.SEMIPROF_MOBILISATION_3D_3
						.getIcon(0.7f).getImage());
			}
		});
		helpButtons.add(helpButton3D);
		headLoadsButtonsPanel.add(helpButtons, BorderLayout.WEST);

		// Ajout des m\351thodes d'\351couteur de la table des donn\351es
		headLoadsArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// After the row is added, the scroll pane is revalidated so a table that grows
				// past its view gets a scroll bar.
				headLoadsTable.getDirectTableModel().addDefaultRow();
				headLoadsScrollPane.revalidate();
				notifyInputPanel();
			}
		});
		headLoadsArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// With no selection getSelectedRow returns -1, so the click only revalidates and
				// notifies without removing anything.
				if (headLoadsTable.getSelectedRow() > -1) {
					headLoadsTable.getDirectTableModel().removeRow(headLoadsTable.getSelectedRow());
				}
				headLoadsScrollPane.revalidate();
				notifyInputPanel();
			}
		});
		headLoadsArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				// Clearing every row leaves the variant with no head loads, which
				// isCorrectlyFilled then reports as incorrectly filled.
				headLoadsTable.getDirectTableModel().removeAllRows();
				headLoadsScrollPane.revalidate();
				notifyInputPanel();

			}
		});
		headLoadsArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				new AdvancedTableEditor(MainFrame.getMainFrame(), headLoadsTable, SemiprofLoadDataPanel.this);
			}
		});
		// Catches edits made directly in cells, which do not pass through the button listeners.
		headLoadTableModel.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(final TableModelEvent e) {
				notifyInputPanel();
			}
		});

		return headLoadsPanel;
	}

	/**
	 * Builds the base-condition form as stacked rows in a BoxLayout; the dimension row is rebuilt
	 * whenever the shape changes, and the base-law wizard button writes its results into the same
	 * spinners the user edits.
	 */
	private JPanel createFootConditionPannel() {
		// Ajout du panneau de saisie des conditions en pied
		final Dimension rowHeaderPreferedSize = new Dimension(200, 24);
		// All rows share these sizes: 200 px for row headers, 130 px for field labels and the
		// combo box, and 100 px for spinners, so the columns line up across rows.
		final Dimension dataLabelsPreferedSize = new Dimension(130, 24);
		final Dimension dataSpinnersPreferedSize = new Dimension(100, 24);

		// \311l\351ments de saisie - foundationShape
		final JLabel foundationShapeLabel = new JLabel(Resource.getLabel("forme_fondation"));
		foundationShapeLabel.setPreferredSize(rowHeaderPreferedSize);

		final GUIFactory.PJComboBox<FoundationShape> foundationShapeComboBox = GUIFactory.createComboBox(FoundationShape.class);
		foundationShapeComboBox.setPreferredSize(dataLabelsPreferedSize);
		foundationShapeComboBox.setSelectedItem2(variant.getFoundationShape());
		// Attention, la mise \340 jour de cette liste entra\356ne la mise \340 jour de la saisie des dimensions de la fondation.

		// foundationShape - saisie des dimensions
		final JLabel dimensionsLabel = new JLabel(Resource.getLabel("dimensions"));
		dimensionsLabel.setPreferredSize(rowHeaderPreferedSize);

		final JLabel lengthLabel = new JLabel(Resource.getLabel("longueur_l"));
		lengthLabel.setPreferredSize(dataLabelsPreferedSize);

		// This spinner starts from the variant's width and writes each change back with setWidth;
		// all the spinners here share the 0.0 lower bound and 1.0 step.
		final JSpinner lengthSpinner = GUIFactory.createSpinnerNum(variant.getWidth(), 0.0, 1E100, 1.0d, 30,
				GUIFactory.DECIMAL_FORMATTER_00);
		lengthSpinner.setPreferredSize(dataSpinnersPreferedSize);
		lengthSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setWidth((Double) lengthSpinner.getValue());
				notifyInputPanel();
			}
		});

		final JLabel widthLabel = new JLabel(Resource.getLabel("largeur_b"));
		widthLabel.setPreferredSize(dataLabelsPreferedSize);

		// This spinner starts from the variant's length and writes each change back with
		// setLength.
		final JSpinner widthSpinner = GUIFactory.createSpinnerNum(variant.getLength(), 0.0, 1E100, 1.0d, 30,
				GUIFactory.DECIMAL_FORMATTER_00);
		widthSpinner.setPreferredSize(dataSpinnersPreferedSize);
		widthSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setLength((Double) widthSpinner.getValue());
				notifyInputPanel();
			}
		});

		final JLabel diameterLabel = new JLabel(Resource.getLabel("diametre_b"));
		diameterLabel.setPreferredSize(dataLabelsPreferedSize);

		// Only shown while the shape is not rectangular, but it stays bound to the variant the
		// whole time.
		final JSpinner diameterSpinner = GUIFactory.createSpinnerNum(variant.getDiameter(), 0.0, 1E100, 1.0d, 30,
				GUIFactory.DECIMAL_FORMATTER_00);
		diameterSpinner.setPreferredSize(dataSpinnersPreferedSize);
		diameterSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setDiameter((Double) diameterSpinner.getValue());
				notifyInputPanel();
			}
		});

		// verticalstiffness
		final JLabel verticalStiffnessLabel = new JLabel(Resource.getLabel("raideur_verticale_base"));
		verticalStiffnessLabel.setPreferredSize(rowHeaderPreferedSize);

		final JLabel verticalSurfaceStiffnessLabel = new JLabel(Resource.getLabel("kv"));
		verticalSurfaceStiffnessLabel.setPreferredSize(dataLabelsPreferedSize);

		// Stiffness values use the scientific formatter, while the limit values use the
		// two-decimal formatter.
		final JSpinner verticalSurfaceStiffnessSpinner = GUIFactory.createSpinnerNum(variant.getVerticalSurfaceStiffness(),
				0.0, 1E100, 1.0d, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		verticalSurfaceStiffnessSpinner.setPreferredSize(dataSpinnersPreferedSize);
		verticalSurfaceStiffnessSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setVerticalSurfaceStiffness((Double) verticalSurfaceStiffnessSpinner.getValue());
				notifyInputPanel();
			}
		});

		final JLabel limitCompressionConstraintLabel = new JLabel(Resource.getLabel("qmax"));
		limitCompressionConstraintLabel.setPreferredSize(dataLabelsPreferedSize);

		final JSpinner limitCompressionConstraintSpinner = GUIFactory.createSpinnerNum(variant.getLimitCompressionConstraint(),
				0.0, 1E100, 1.0d, 30, GUIFactory.DECIMAL_FORMATTER_00);
		limitCompressionConstraintSpinner.setPreferredSize(dataSpinnersPreferedSize);
		limitCompressionConstraintSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setLimitCompressionConstraint((Double) limitCompressionConstraintSpinner.getValue());
				notifyInputPanel();
			}
		});

		// tangentiel stiffness
		final JLabel tangentialStiffnessLabel = new JLabel(Resource.getLabel("raideur_tangentielle_base"));
		tangentialStiffnessLabel.setPreferredSize(rowHeaderPreferedSize);

		final JLabel tangentialSurfaceStiffnessLabel = new JLabel(Resource.getLabel("kh"));
		tangentialSurfaceStiffnessLabel.setPreferredSize(dataLabelsPreferedSize);

		final JSpinner tangentialSurfaceStiffnessSpinner = GUIFactory
				.createSpinnerNum(variant.getTangentialSurfaceStiffness(), 0.0, 1E100, 1.0d, 30,
						GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		tangentialSurfaceStiffnessSpinner.setPreferredSize(dataSpinnersPreferedSize);
		tangentialSurfaceStiffnessSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setTangentialSurfaceStiffness((Double) tangentialSurfaceStiffnessSpinner.getValue());
				notifyInputPanel();
			}
		});

		final JLabel limitShearConstraintLabel = new JLabel(Resource.getLabel("deltamax"));
		limitShearConstraintLabel.setPreferredSize(dataLabelsPreferedSize);

		// Its listener writes to the variant even while the tangential row is hidden, because
		// hiding only affects visibility.
		final JSpinner limitShearConstraintSpinner = GUIFactory.createSpinnerNum(variant.getLimitShearConstraint(), 0.0, 1E100,
				1.0d, 30, GUIFactory.DECIMAL_FORMATTER_00);
		limitShearConstraintSpinner.setPreferredSize(dataSpinnersPreferedSize);
		limitShearConstraintSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(final ChangeEvent e) {
				variant.setLimitShearConstraint((Double) limitShearConstraintSpinner.getValue());
				notifyInputPanel();
			}
		});

		// Ajout des lignes de saisie dans cette zone d\351di\351e en la sp\351cifiant comme un panneau BoxLayout en l'ins\351rant
		// dans un JScrollPane
		final int HORIZONTAL_SEPARATOR = 20;
		// The scroll pane sits in a BorderLayout so it fills the titled panel.
		final JPanel footConditionPanel = new JPanel(new BorderLayout());
		// The 220 px minimum height holds all rows, because the vertical scroll bar is turned off
		// below and overflow could not be reached otherwise.
		footConditionPanel.setMinimumSize(new Dimension(0, 220));
		final JPanel boxPanel = new JPanel();
		boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));
		final JScrollPane footConditionScrollPane = new JScrollPane(boxPanel);
		footConditionScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		footConditionScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		footConditionPanel.add(footConditionScrollPane);
		footConditionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("conditions_base")));

		// Ajout d'un bouton d'assistant pour la loi de base
		final JButton baseWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2f), "base_wizard_tooltip");

		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rowPanel.add(foundationShapeLabel);
		rowPanel.add(foundationShapeComboBox);
		rowPanel.add(baseWizardButton);
		boxPanel.add(rowPanel);

		final JPanel foundationSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		foundationSizePanel.add(dimensionsLabel);
		// Rebuilds the dimension row from the variant's current shape: RECTANGULAR gets length and
		// width spinners separated by a 20 px strut, and any other shape gets the diameter spinner
		// alone.
		final Runnable populateFoundationSizePanel = () ->
		{
			// dimensionsLabel was already added above; adding it again to the same panel moves it
			// rather than copying it, so the row shows one label, and after removeAll this line
			// puts it back.
			foundationSizePanel.add(dimensionsLabel);
			if (variant.getFoundationShape() == FoundationShape.RECTANGULAR) {
				foundationSizePanel.add(lengthLabel);
				foundationSizePanel.add(lengthSpinner);
				foundationSizePanel.add(Box.createHorizontalStrut(HORIZONTAL_SEPARATOR));
				foundationSizePanel.add(widthLabel);
				foundationSizePanel.add(widthSpinner);
			} else {
				foundationSizePanel.add(diameterLabel);
				foundationSizePanel.add(diameterSpinner);
			}
		};
		// Run once here so the row matches the variant's shape before any combo-box event.
		populateFoundationSizePanel.run();
		boxPanel.add(foundationSizePanel);

		// Ajout d'un bouton d'aide sous forme de point d'interrogation pour la mobilisation verticale
		final JButton verticalStiffnessHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		verticalStiffnessHelpButton.setToolTipText(Resource.getLabel("loi_mobilisation_verticale_base"));
		// Reads the shape at click time, so the figure follows the current selection: CIRCULAR
		// shows the first figure and any other shape shows the second, each in French or English.
		verticalStiffnessHelpButton.addActionListener(e ->
		{
			if (variant.getFoundationShape() == FoundationShape.CIRCULAR) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_verticale_base", false,
						MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG6_1_FR.getIcon(0.8f)
								.getImage() : Images.SEMIPROF_FIG6_1_EN.getIcon(0.8f).getImage());
			} else {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_verticale_base", false,
						MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG6_2_FR.getIcon(0.8f)
								.getImage() : Images.SEMIPROF_FIG6_2_EN.getIcon(0.8f).getImage());
			}
		});

		// rowPanel is reused as a variable, and a new panel is created for each row before it is
		// added to the box.
		rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rowPanel.add(verticalStiffnessLabel);
		rowPanel.add(verticalSurfaceStiffnessLabel);
		rowPanel.add(verticalSurfaceStiffnessSpinner);
		rowPanel.add(Box.createHorizontalStrut(HORIZONTAL_SEPARATOR));
		rowPanel.add(limitCompressionConstraintLabel);
		rowPanel.add(limitCompressionConstraintSpinner);
		rowPanel.add(verticalStiffnessHelpButton);
		boxPanel.add(rowPanel);

		// Ajout d'un bouton d'aide sous forme de point d'interrogation pour la mobilisation horizontale
		final JButton tangentialStiffnessHelpButton = new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
		tangentialStiffnessHelpButton.setToolTipText(Resource.getLabel("loi_mobilisation_tangentielle_base"));
		tangentialStiffnessHelpButton.addActionListener(e ->
		{
			if (variant.getFoundationShape() == FoundationShape.CIRCULAR) {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_tangentielle_base", false,
						MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG7_1_FR.getIcon(0.8f)
								.getImage() : Images.SEMIPROF_FIG7_1_EN.getIcon(0.8f).getImage());
			} else {
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "loi_mobilisation_tangentielle_base", false,
						MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_FIG7_2_FR.getIcon(0.8f)
								.getImage() : Images.SEMIPROF_FIG7_2_EN.getIcon(0.8f).getImage());
			}
		});

		final JPanel tangentialPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		tangentialPanel.add(tangentialStiffnessLabel);
		tangentialPanel.add(tangentialSurfaceStiffnessLabel);
		tangentialPanel.add(tangentialSurfaceStiffnessSpinner);
		tangentialPanel.add(Box.createHorizontalStrut(HORIZONTAL_SEPARATOR));
		tangentialPanel.add(limitShearConstraintLabel);
		tangentialPanel.add(limitShearConstraintSpinner);
		tangentialPanel.add(tangentialStiffnessHelpButton);
		// The 24 px vertical strut keeps the row at its height even when the checkbox hides all
		// the other components in it.
		tangentialPanel.add(Box.createVerticalStrut(24));

		// Ajout d'une case sp\351cifiant si l'on prend en compte ou pas la raideur tangentielle \340 la base
		final JCheckBox showTangentialStiffness = GUIFactory.createCheckBox("prise_compte_raideur_tangentielle_base", null,
				true, "prise_compte_raideur_tangentielle_base");
		// The true passed when the box is created is replaced here by the variant's saved flag.
		showTangentialStiffness.setSelected(variant.isShowTangentialStiffness());
		// Hides or shows the six tangential components together and stores the flag in the
		// variant; the spinner values in the variant are left as they are.
		showTangentialStiffness.addActionListener(e ->
		{
			variant.setShowTangentialStiffness(showTangentialStiffness.isSelected());
			tangentialStiffnessLabel.setVisible(showTangentialStiffness.isSelected());
			tangentialSurfaceStiffnessLabel.setVisible(showTangentialStiffness.isSelected());
			tangentialSurfaceStiffnessSpinner.setVisible(showTangentialStiffness.isSelected());
			limitShearConstraintLabel.setVisible(showTangentialStiffness.isSelected());
			limitShearConstraintSpinner.setVisible(showTangentialStiffness.isSelected());
			tangentialStiffnessHelpButton.setVisible(showTangentialStiffness.isSelected());
		});

		// Applies the saved flag at start-up, because setSelected above does not fire the
		// ActionListener.
		tangentialStiffnessLabel.setVisible(showTangentialStiffness.isSelected());
		tangentialSurfaceStiffnessLabel.setVisible(showTangentialStiffness.isSelected());
		tangentialSurfaceStiffnessSpinner.setVisible(showTangentialStiffness.isSelected());
		limitShearConstraintLabel.setVisible(showTangentialStiffness.isSelected());
		limitShearConstraintSpinner.setVisible(showTangentialStiffness.isSelected());
		tangentialStiffnessHelpButton.setVisible(showTangentialStiffness.isSelected());

		rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		rowPanel.add(showTangentialStiffness);
		boxPanel.add(rowPanel);
		boxPanel.add(tangentialPanel);

		// Registered after all rows exist, so the listener's first rebuild finds
		// foundationSizePanel already in the box.
		foundationShapeComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent e) {
				// A change of selection fires a DESELECTED event for the old item and then a
				// SELECTED one for the new item; skipping the first stops the panel from being
				// rebuilt twice.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return; // on ne fait les op\351rations qu'\340 s\351lection
				}
				// The variant is updated first because populateFoundationSizePanel chooses its
				// spinners from the variant, not from the combo box.
				variant.setFoundationShape(foundationShapeComboBox.getSelectedItem2());

				// Mise \340 jour du panneau
				foundationSizePanel.removeAll();
				// removeAll then run fully replaces the row, so spinners left from the other shape
				// do not pile up.
				populateFoundationSizePanel.run();
				foundationSizePanel.revalidate();
				foundationSizePanel.repaint();

				notifyInputPanel();
			}
		});

		// The wizard gets the spinners themselves so it can write its results into the form and
		// trigger the same change listeners; the tangential flag tells it whether those values are
		// used.
		baseWizardButton.addActionListener(e ->
		{
			// CIRCULAR uses the circular wizard with the diameter spinner, and any other shape
			// uses the rectangular one with both dimension spinners.
			if (variant.getFoundationShape() == FoundationShape.CIRCULAR) {
				new SemiprofCircularBaseLawWizard(diameterSpinner, verticalSurfaceStiffnessSpinner,
						limitCompressionConstraintSpinner, tangentialSurfaceStiffnessSpinner, limitShearConstraintSpinner,
						showTangentialStiffness.isSelected(), circularBaseWizardDataBank);
			} else {
				new SemiprofRectangularBaseLawWizard(widthSpinner, lengthSpinner, verticalSurfaceStiffnessSpinner,
						limitCompressionConstraintSpinner, tangentialSurfaceStiffnessSpinner, limitShearConstraintSpinner,
						showTangentialStiffness.isSelected(), rectangularBaseWizardDataBank);
			}
		});

		return footConditionPanel;
	}

	/**
	 * M\351thode de mise \340 jour du panneau.
	 */
	@Override
	public void updateDataPanel() {
		// Only the distributed-load section is re-read from the variant here.
		chargesRepartiesPanel.updateDataPanel();
		mainPanel.revalidate();
		// Runs after the main panel has been revalidated, so the distributed-load scroll pane lays
		// out against its final size.
		chargesRepartiesPanel.revalidateScrollPane();
		repaint();
		// Notifying last lets the input panel check the state that has just been synced.
		notifyInputPanel();
	}

	@Override
	public boolean isCorrectlyFilled() {
		// pas de valeurs n\351gatives
		boolean correctlyFilled = true;
		// Only the dimensions of the current shape are checked: a rectangular variant with a
		// diameter of -1 but a length and width of 2.0 still passes this part.
		if (variant.getFoundationShape() == FoundationShape.RECTANGULAR) {
			if (variant.getLength() < 0) {
				correctlyFilled = false;
			}
			if (variant.getWidth() < 0) {
				correctlyFilled = false;
			}
		} else {
			if (variant.getDiameter() < 0) {
				correctlyFilled = false;
			}
		}
		// Zero is accepted; only values strictly below zero fail, so a stiffness of 0.0 is valid
		// but -0.5 is not.
		if (variant.getVerticalSurfaceStiffness() < 0) {
			correctlyFilled = false;
		}
		if (variant.getLimitCompressionConstraint() < 0) {
			correctlyFilled = false;
		}
		// Tangential values are checked even when the tangential row is hidden, so a negative
		// value left from before still makes the form invalid.
		if (variant.getTangentialSurfaceStiffness() < 0) {
			correctlyFilled = false;
		}
		if (variant.getLimitShearConstraint() < 0) {
			correctlyFilled = false;
		}

		// il doit quand m\352me y avoir au moins une combinaison de charge
		if (variant.getHeadLoadCount() == 0) {
			// Each check only clears the flag and never sets it back, so one failure is enough:
			// for example, all values at 0.0 with no head load returns false.
			correctlyFilled = false;
		}
		return correctlyFilled;
	}

	@Override
	public String getErrorTooltip() {
		// The same tooltip key is returned whatever check failed, so it does not say which field
		// is wrong.
		return Resource.getLabel("tip_semiprof_onglet_charges");
	}
}
