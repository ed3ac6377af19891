/*
 * Builds a fixed-size window that computes a pile section's bending stiffness EI from Young's
 * modulus and the section dimensions. When the current variant has shear deformations, it also
 * shows a Poisson coefficient field and a shear stiffness Gs. Every label and spinner panel is
 * created once in the constructor. The section-type combo box listener then removes all of them
 * and re-adds only those for the chosen section, swaps the preview image and calls update, which
 * writes the results as formatted text into the result labels. The transfer button parses that
 * text back and stores it in columns 2 and 3 of the soil-layer table, for every layer or for one
 * chosen layer. Entered values are restored from a WizardDataBank when the window opens and saved
 * to it by the Close button.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.MeshLayout;
import evrilio.common.MeshLayout.MeshZone;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.images.Images;

/**
 * The window keeps no separate model: all its state lives in the Swing components held as fields,
 * so the combo listener, the transfer actions and update can read and rearrange them directly.
 */
public class PiecoefSectionWizard extends AbstractSectionWizard {
	/** Tableau des terrains avec un header pouvant etre dynamique */
	private final DynamicXTable soilTable;

	/** La zone pour les donnees utilisateur. */
	private final JPanel userDataSubPanel;

	/** Le type de la section. */
	private final GUIFactory.PJComboBox<SectionType> sectionTypeComboBox;

	/** Le champ du module d'Young. */
	private final GUIFactory.PJSpinner moduleSpinner;

	/** Le panneau du libelle de la largeur. */
	private final JPanel widthLabelPanel;

	/** Le champ de la largeur. */
	private final GUIFactory.PJSpinner widthSpinner;

	/** Le panneau du champ de la largeur. */
	private final JPanel widthSpinnerPanel;

	/** Le panneau du libelle de la longueur. */
	private final JPanel lengthLabelPanel;

	/** Le champ de la longueur. */
	private final GUIFactory.PJSpinner lengthSpinner;

	/** Le panneau du champ de la longueur. */
	private final JPanel lengthSpinnerPanel;

	/** Le panneau du libelle du diametre. */
	private final JPanel diameterLabelPanel;

	/** Le champ du diametre. */
	private final GUIFactory.PJSpinner diameterSpinner;

	/** Le panneau du champ du diametre. */
	private final JPanel diameterSpinnerPanel;

	/** Le panneau du libelle du diametre exterieur. */
	private final JPanel externalDiameterLabelPanel;

	/** Le champ du diametre exterieur. */
	private final GUIFactory.PJSpinner externalDiameterSpinner;

	/** Le panneau du champ du diametre exterieur. */
	private final JPanel externalDiameterSpinnerPanel;

	/** Le panneau du libelle de l'epaisseur. */
	private final JPanel thicknessLabelPanel;

	/** Le champ de l'epaisseur. */
	private final GUIFactory.PJSpinner thicknessSpinner;

	/** Le panneau du champ de l'epaisseur. */
	private final JPanel thicknessSpinnerPanel;

	/** Le champ du coefficient de Poisson. */
	private final GUIFactory.PJSpinner poissonCoefficientSpinner;

	/** La zone d'aide. */
	private final JPanel helpSubPanel;

	/** La zone des resultats. */
	private final JPanel resultsSubPanel;

	/** Le panneau du libelle de EI/b. */
	private final JPanel eiBLabelPanel;

	/** La valeur de EI/b. */
	private final JLabel eiBValueLabel;

	/** Le panneau de la valeur de EI/b. */
	private final JPanel eiBValueLabelPanel;

	/** Le panneau du libelle de EI/l. */
	private final JPanel eiLLabelPanel;

	/** La valeur de EI/l. */
	private final JLabel eiLValueLabel;

	/** Le panneau de la valeur de EI/l. */
	private final JPanel eiLValueLabelPanel;

	/** Le panneau du libelle de EI. */
	private final JPanel eiLabelPanel;

	/** La valeur de EI. */
	private final JLabel eiValueLabel;

	/** Le panneau de la valeur de EI. */
	private final JPanel eiValueLabelPanel;

	/** La valeur de Gs. */
	private final JLabel gsValueLabel;

	/** Le panneau de la valeur de Gs. */
	private final JPanel gsValueLabelPanel;

	/** Fenetre permettant de calculer les proprietes de la section du pieu. */
	public PiecoefSectionWizard(DynamicXTable soilLayerTable,
			final WizardDataBank dataBank) {
		super(Resource.getLabel("assistant_proprietes_pieu"));

		// The transfer actions write their results into this table, and its column 0 supplies the
		// layer names for the target combo box.
		soilTable = soilLayerTable;

		final JPanel mainPanel = new JPanel(new BorderLayout());
		setContentPane(mainPanel);

		JPanel centerPanel = new JPanel(new GridLayout(1, 1));
		mainPanel.add(centerPanel, BorderLayout.CENTER);

		centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

		// The zones added below split the 16 rows as 5 for user parameters, 6 for the preview, 3
		// for results and 2 for the transfer choice, each spanning all 4 columns.
		JPanel contentPanel = new JPanel(new MeshLayout(4, 16));
		centerPanel.add(contentPanel);

		// This one listener is shared by every spinner, so any value change recomputes and
		// redisplays the results immediately.
		final ChangeListener updateListener = new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				update();
			}
		};

		// Utilisateur.
		JPanel tempPanel = new JPanel(new GridLayout(1, 1));
		contentPanel.add(tempPanel, new MeshZone(0, 0, 4, 5));
		tempPanel.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource
				.getLabel("parametres_utilisateur")));

		userDataSubPanel = new JPanel(new MeshLayout(4, 5));
		tempPanel.add(userDataSubPanel);

		JLabel label = new JLabel(Resource.getLabel("type_section"));
		userDataSubPanel.add(createPanel(label), new MeshZone(0, 0, 2, 1));

		sectionTypeComboBox = GUIFactory.createComboBox(SectionType.class);
		sectionTypeComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {

				// JComboBox fires DESELECTED for the old item and SELECTED for the new one on each
				// change; returning on the first keeps the layout from being rebuilt twice.
				if (e.getStateChange() == ItemEvent.DESELECTED) {
					return;
				}

				// All dimension panels are removed whatever the previous type was;
				// Container.remove does nothing for a component that is not a child, so no record
				// of the old selection is needed.
				userDataSubPanel.remove(widthLabelPanel);
				userDataSubPanel.remove(widthSpinnerPanel);
				userDataSubPanel.remove(lengthLabelPanel);
				userDataSubPanel.remove(lengthSpinnerPanel);
				userDataSubPanel.remove(diameterLabelPanel);
				userDataSubPanel.remove(diameterSpinnerPanel);
				userDataSubPanel.remove(externalDiameterLabelPanel);
				userDataSubPanel.remove(externalDiameterSpinnerPanel);
				userDataSubPanel.remove(thicknessLabelPanel);
				userDataSubPanel.remove(thicknessSpinnerPanel);

				// The preview holds exactly one image, so clearing it fully is enough before
				// adding the new one.
				helpSubPanel.removeAll();

				// Only the EI rows are removed; the Gs row in results row 2 stays because it is
				// the same for every section type.
				resultsSubPanel.remove(eiBLabelPanel);
				resultsSubPanel.remove(eiBValueLabelPanel);
				resultsSubPanel.remove(eiLLabelPanel);
				resultsSubPanel.remove(eiLValueLabelPanel);
				resultsSubPanel.remove(eiLabelPanel);
				resultsSubPanel.remove(eiValueLabelPanel);

				// A rectangular section uses rows 2 and 3 for width and length and shows two
				// results, EI/b in row 0 and EI/l in row 1.
				if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {

					userDataSubPanel.add(widthLabelPanel, new MeshZone(0, 2, 2,
									1));
					userDataSubPanel.add(widthSpinnerPanel, new MeshZone(2, 2,
									2, 1));

					userDataSubPanel.add(lengthLabelPanel, new MeshZone(0, 3, 2,
									1));
					userDataSubPanel.add(lengthSpinnerPanel, new MeshZone(2, 3, 2,
									1));

					helpSubPanel.add(new PanelImage(Images.HELP_SECTION_RECTANGULAIRE
							.getIcon(1.0f).getImage()));

					resultsSubPanel.add(eiBLabelPanel, new MeshZone(0, 0, 2, 1));
					resultsSubPanel
							.add(eiBValueLabelPanel, new MeshZone(2, 0, 2, 1));

					resultsSubPanel.add(eiLLabelPanel, new MeshZone(0, 1, 2, 1));
					resultsSubPanel
							.add(eiLValueLabelPanel, new MeshZone(2, 1, 2, 1));
				} else if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {

					// A circular section needs a single diameter row and a single EI result in row
					// 0.
					userDataSubPanel.add(diameterLabelPanel, new MeshZone(0, 2,
									2, 1));
					userDataSubPanel.add(diameterSpinnerPanel, new MeshZone(2, 2,
									2, 1));

					helpSubPanel.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE
							.getIcon(1.0f).getImage()));

					resultsSubPanel.add(eiLabelPanel, new MeshZone(0, 0, 2, 1));
					resultsSubPanel
							.add(eiValueLabelPanel, new MeshZone(2, 0, 2, 1));
				} else if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {

					// A tubular section uses row 2 for the external diameter and row 3 for the
					// wall thickness, with one EI result in row 0.
					userDataSubPanel.add(externalDiameterLabelPanel,
									new MeshZone(0, 2, 2, 1));
					userDataSubPanel.add(externalDiameterSpinnerPanel, new MeshZone(2,
									2, 2, 1));

					userDataSubPanel.add(thicknessLabelPanel, new MeshZone(0, 3, 2,
									1));
					userDataSubPanel.add(thicknessSpinnerPanel, new MeshZone(2, 3, 2,
									1));

					helpSubPanel.add(new PanelImage(Images.HELP_SECTION_ANNULAIRE
							.getIcon(1.0f).getImage()));

					resultsSubPanel.add(eiLabelPanel, new MeshZone(0, 0, 2, 1));
					resultsSubPanel
							.add(eiValueLabelPanel, new MeshZone(2, 0, 2, 1));
				}

				// Children changed while the panels may already be shown, so their layout is
				// recomputed and they are redrawn; otherwise the old fields would stay on screen.
				userDataSubPanel.revalidate();
				helpSubPanel.revalidate();
				resultsSubPanel.revalidate();
				userDataSubPanel.repaint();
				helpSubPanel.repaint();
				resultsSubPanel.repaint();

				// Recomputes for the new type so that the result labels just added hold values for
				// it.
				update();
			}
		});
		userDataSubPanel.add(createPanel(sectionTypeComboBox), new MeshZone(2,
				0, 2, 1));

		label = new JLabel(Resource.getLabel("module_e_kpa"));
		userDataSubPanel.add(createPanel(label), new MeshZone(0, 1, 2, 1));

		// Young's modulus is displayed with the scientific formatter, while the dimension and
		// Poisson spinners use the decimal one.
		moduleSpinner = GUIFactory.createSpinnerNum(0, 0, 1.0e100, 0.5, 50,
				GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		moduleSpinner.addChangeListener(updateListener);
		userDataSubPanel.add(createPanel(moduleSpinner), new MeshZone(2, 1, 2,
				1));

		label = new JLabel(Resource.getLabel("largeur_b_m"));
		widthLabelPanel = createPanel(label);
		// Each optional panel is created here exactly once and added only if it matches the type
		// selected at this moment; the combo listener later removes and re-adds these same
		// instances.
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			userDataSubPanel.add(widthLabelPanel, new MeshZone(0, 2, 2, 1));
		}

		widthSpinner = GUIFactory.createSpinnerNum(0, 0, 1.0e100, 0.5, 50,
				GUIFactory.DECIMAL_FORMATTER_00);
		widthSpinner.addChangeListener(updateListener);
		widthSpinnerPanel = createPanel(widthSpinner);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			userDataSubPanel.add(widthSpinnerPanel, new MeshZone(2, 2, 2, 1));
		}

		label = new JLabel(Resource.getLabel("longueur_l_m"));
		lengthLabelPanel = createPanel(label);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			userDataSubPanel.add(lengthLabelPanel, new MeshZone(0, 3, 2, 1));
		}

		lengthSpinner = GUIFactory.createSpinnerNum(0, 0, 1.0e100, 0.5, 50,
				GUIFactory.DECIMAL_FORMATTER_00);
		lengthSpinner.addChangeListener(updateListener);
		lengthSpinnerPanel = createPanel(lengthSpinner);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			userDataSubPanel.add(lengthSpinnerPanel, new MeshZone(2, 3, 2, 1));
		}

		label = new JLabel(Resource.getLabel("diametre_b_m"));
		diameterLabelPanel = createPanel(label);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {
			userDataSubPanel.add(diameterLabelPanel, new MeshZone(0, 2, 2, 1));
		}

		diameterSpinner = GUIFactory.createSpinnerNum(0, 0, 1.0e100, 0.5, 50,
				GUIFactory.DECIMAL_FORMATTER_00);
		diameterSpinner.addChangeListener(updateListener);
		diameterSpinnerPanel = createPanel(diameterSpinner);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {
			userDataSubPanel.add(diameterSpinnerPanel, new MeshZone(2, 2, 2, 1));
		}

		label = new JLabel(Resource.getLabel("diametre_exterieur_bext_m"));
		externalDiameterLabelPanel = createPanel(label);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
			userDataSubPanel.add(externalDiameterLabelPanel, new MeshZone(0, 2, 2,
					1));
		}

		externalDiameterSpinner = GUIFactory.createSpinnerNum(0, 0, 1.0e100, 0.5,
				50, GUIFactory.DECIMAL_FORMATTER_00);
		externalDiameterSpinner.addChangeListener(updateListener);
		externalDiameterSpinnerPanel = createPanel(externalDiameterSpinner);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
			userDataSubPanel.add(externalDiameterSpinnerPanel, new MeshZone(2, 2,
					2, 1));
		}

		label = new JLabel(Resource.getLabel("epaisseur_e_m"));
		thicknessLabelPanel = createPanel(label);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
			userDataSubPanel.add(thicknessLabelPanel, new MeshZone(0, 3, 2, 1));
		}

		thicknessSpinner = GUIFactory.createSpinnerNum(0, 0, 1.0e100, 0.5, 50,
				GUIFactory.DECIMAL_FORMATTER_00);
		thicknessSpinner.addChangeListener(updateListener);
		thicknessSpinnerPanel = createPanel(thicknessSpinner);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
			userDataSubPanel.add(thicknessSpinnerPanel, new MeshZone(2, 3, 2, 1));
		}

		label = new JLabel(Resource.getLabel("coefficient_poisson"));
		// The shear-deformation flag is read only while building the window. The Poisson row and
		// the Gs row therefore stay shown or hidden for this window's whole lifetime, even if the
		// variant changes.
		if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
			userDataSubPanel.add(createPanel(label), new MeshZone(0, 4, 2, 1));
		}

		// The spinner is created and listened to even when its row is hidden, because update
		// always reads it for Gs; when hidden it keeps its initial or restored value.
		poissonCoefficientSpinner = GUIFactory.createSpinnerNum(0, 0,
				1.0e100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
		poissonCoefficientSpinner.addChangeListener(updateListener);
		if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
			userDataSubPanel.add(createPanel(poissonCoefficientSpinner),
					new MeshZone(2, 4, 2, 1));
		}

		// Apercu.
		tempPanel = new JPanel(new GridLayout(1, 1));
		contentPanel.add(tempPanel, new MeshZone(0, 5, 4, 6));
		tempPanel.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));

		// Starts with the circular image; the combo listener replaces it on every selection event.
		helpSubPanel = new JPanel(new GridLayout(1, 1));
		tempPanel.add(helpSubPanel);

		helpSubPanel
				.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE.getIcon(
						1.0f).getImage()));

		// Resultats.
		tempPanel = new JPanel(new GridLayout(1, 1));
		contentPanel.add(tempPanel, new MeshZone(0, 11, 4, 3));
		tempPanel.setBorder(BorderFactory.createTitledBorder(
				MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));

		// The results grid has rows 0 and 1 for the EI values and row 2 for Gs.
		resultsSubPanel = new JPanel(new MeshLayout(4, 3));
		tempPanel.add(resultsSubPanel);

		// Panneau pour le transfer.
		JPanel transferPanel = new JPanel(new GridLayout(2, 1));

		// Ligne pour le choix de tous les terrains.
		final JCheckBox transferCheckbox = GUIFactory.createCheckBox(
				"transferer_a_toutes_les_couches", null, true,
				"transferer_a_toutes_les_couches");
		// Layer names are copied once from column 0. Combo box index i is therefore table row i as
		// it stood when the window opened, and later table edits do not update this list.
		String[] soils = new String[soilTable.getModel().getRowCount()];
		for (int i = 0; i < soilTable.getModel().getRowCount(); i++)
		{
			soils[i] = (String) soilTable.getModel().getValueAt(i, 0);
		}
		final GUIFactory.PJComboBox<String> soilList = GUIFactory
				.createComboBox(soils);
		soilList.setMaximumSize(new Dimension(1000, 20));
		final JLabel soilLabel = GUIFactory.createLabel("transferer_vers",
				"transferer_vers", null, new Dimension(100, 30));
		final JPanel soilListPanel = GUIFactory.createPanel(new Component[]{
				soilLabel, soilList});
		soilListPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		soilList.setEnabled(false);

		// The label and combo box are enabled only while the checkbox is cleared, so a single
		// target layer can only be chosen when the transfer is not to all layers.
		transferCheckbox.addActionListener(e -> {
			soilLabel.setEnabled(!transferCheckbox.isSelected());
			soilList.setEnabled(!transferCheckbox.isSelected());
		});

		transferPanel.add(transferCheckbox);
		transferPanel.add(soilListPanel);
		// The transfer choice fills rows 14 and 15 of the main grid.
		contentPanel.add(transferPanel, new MeshZone(0, 14, 4, 2));

		label = new JLabel(Resource.getLabel("ei_b_knm2"));
		eiBLabelPanel = createPanel(label);
		// Result rows are added on the same rule as the input rows: only those matching the type
		// selected at this point.
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			resultsSubPanel.add(eiBLabelPanel, new MeshZone(0, 0, 2, 1));
		}

		eiBValueLabel = new JLabel("");
		eiBValueLabel.setHorizontalAlignment(SwingUtilities.RIGHT);
		eiBValueLabelPanel = createPanel(eiBValueLabel);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			resultsSubPanel.add(eiBValueLabelPanel, new MeshZone(2, 0, 2, 1));
		}

		label = new JLabel(Resource.getLabel("ei_l_knm2"));
		eiLLabelPanel = createPanel(label);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			resultsSubPanel.add(eiLLabelPanel, new MeshZone(0, 1, 2, 1));
		}

		eiLValueLabel = new JLabel("");
		eiLValueLabel.setHorizontalAlignment(SwingUtilities.RIGHT);
		eiLValueLabelPanel = createPanel(eiLValueLabel);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			resultsSubPanel.add(eiLValueLabelPanel, new MeshZone(2, 1, 2, 1));
		}

		label = new JLabel(Resource.getLabel("ei_knm2"));
		eiLabelPanel = createPanel(label);
		// Circular and tubular sections share this single EI label and value.
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR ||
				sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
			resultsSubPanel.add(eiLabelPanel, new MeshZone(0, 0, 2, 1));
		}

		eiValueLabel = new JLabel("");
		eiValueLabel.setHorizontalAlignment(SwingUtilities.RIGHT);
		eiValueLabelPanel = createPanel(eiValueLabel);
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR ||
				sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
			resultsSubPanel.add(eiValueLabelPanel, new MeshZone(2, 0, 2, 1));
		}

		// The Gs label and value exist only when the variant models shear deformations.
		label = new JLabel(Resource.getLabel("gs_kn"));
		if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
			resultsSubPanel.add(createPanel(label), new MeshZone(0, 2, 2, 1));
		}

		gsValueLabel = new JLabel("");
		gsValueLabel.setHorizontalAlignment(SwingUtilities.RIGHT);
		gsValueLabelPanel = createPanel(gsValueLabel);
		if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
			resultsSubPanel.add(gsValueLabelPanel, new MeshZone(2, 2, 2, 1));
		}

		//
		// Sauvegarde et recuperation des donnees precedemment saisies.
		//

		final Runnable saveToDataBank = () -> {
            // The type is stored by its ordinal, so restoring depends on the order of the enum
            // constants staying unchanged between save and restore.
            dataBank.addValue("sectionTypeComboBox", sectionTypeComboBox.getSelectedItem2().ordinal());
            dataBank.addValue("moduleSpinner", ((Double) moduleSpinner.getValue()).doubleValue());
            dataBank.addValue("widthSpinner", ((Double) widthSpinner.getValue()).doubleValue());
            dataBank.addValue("lengthSpinner", ((Double) lengthSpinner.getValue()).doubleValue());
            dataBank.addValue("diameterSpinner", ((Double) diameterSpinner.getValue()).doubleValue());
            dataBank.addValue("externalDiameterSpinner", ((Double) externalDiameterSpinner.getValue()).doubleValue());
            dataBank.addValue("thicknessSpinner", ((Double) thicknessSpinner.getValue()).doubleValue());
            dataBank.addValue("poissonCoefficientSpinner", ((Double) poissonCoefficientSpinner.getValue()).doubleValue());
        };

		final Runnable restoreFromDataBank = () -> {
            try {
                // The type is restored first so its listener rebuilds the layout before any values
                // are set. Each later setValue fires the shared change listener and recomputes. If
                // a lookup throws ReferenceNotFoundException, the remaining fields are skipped and
                // keep their current values.
                sectionTypeComboBox.setSelectedItem2(SectionType.values()[dataBank.getIntegerValue("sectionTypeComboBox")]);
                moduleSpinner.setValue(dataBank.getDoubleValue("moduleSpinner"));
                widthSpinner.setValue(dataBank.getDoubleValue("widthSpinner"));
                lengthSpinner.setValue(dataBank.getDoubleValue("lengthSpinner"));
                diameterSpinner.setValue(dataBank.getDoubleValue("diameterSpinner"));
                externalDiameterSpinner.setValue(dataBank.getDoubleValue("externalDiameterSpinner"));
                thicknessSpinner.setValue(dataBank.getDoubleValue("thicknessSpinner"));
                poissonCoefficientSpinner.setValue(dataBank.getDoubleValue("poissonCoefficientSpinner"));
            }
            catch (ReferenceNotFoundException ignored) { }
        };

		//
		// Creation du panneau inferieur.
		//

		// Le bouton Transferer.
		JButton sendButton = new JButton(Resource.getLabel("transferer"));

		// The button is passed as argument 0 so the handler can anchor the popup menu under it.
		sendButton.addActionListener(new ActionListenerWithArguments(
				new Object[]{sendButton}) {
			public void actionPerformed(ActionEvent e) {
				// A rectangular section has two EI results, so a popup asks whether to send the
				// value along b or along l. Other types send their single EI straight away.
				if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
					final JPopupMenu popupMenu = new JPopupMenu();

					// The menu text mentions Gs only when the variant has shear deformations,
					// matching whether column 3 is written.
					JMenuItem menuItem = new JMenuItem(Resource
							.getLabel(Piecoef.getModule().getCurrentVariant()
									.isShearDeformations() ? "transferer_selon_b_et_gs"
									: "transferer_selon_b"));
					// The value is parsed back from the label text. The number written into the
					// table is therefore the one shown on screen, with only the displayed
					// precision, not the full double computed by update.
					menuItem.addActionListener(e1 -> {
                        try {
                            if (transferCheckbox.isSelected()) {
                                // The loop runs over the layer count of the current variant's
                                // terrain rather than the table's row count. For each row it
                                // writes EI into column 2 and, with shear deformations, Gs into
                                // column 3.
                                for (int i = 0; i < Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                                    soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiBValueLabel.getText()),
                                            i, 2);

                                    if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                                        soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(gsValueLabel.getText()),
                                                i, 3);
                                    }
                                }
                            } else {
                                int index = soilList.getSelectedIndex();
                                // An index of -1 means no layer is selected, and then nothing is
                                // written.
                                if (index != -1) {
                                    soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiBValueLabel.getText()),
                                            index, 2);

                                    if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                                        soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(gsValueLabel.getText()),
                                                index, 3);
                                    }
                                }
                            }
                        } catch (ParseException ignored) { }
                    });
					popupMenu.add(menuItem);

					menuItem = new JMenuItem(Resource.getLabel(Piecoef.getModule().getCurrentVariant()
									.isShearDeformations() ? "transferer_selon_l_et_gs" : "transferer_selon_l"));
					// Same steps as the item above, but the EI value comes from the EI/l label.
					menuItem.addActionListener(e12 -> {
                        try {
                            if (transferCheckbox.isSelected()) {
                                for (int i = 0; i < Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                                    soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiLValueLabel.getText()),
                                            i, 2);

                                    if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                                        soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(gsValueLabel.getText()),
                                                i, 3);
                                    }
                                }
                            } else {
                                int index = soilList.getSelectedIndex();
                                if (index != -1) {
                                    soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiLValueLabel.getText()),
                                            index, 2);

                                    if (Piecoef.getModule().getCurrentVariant().isShearDeformations()) {
                                        soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(gsValueLabel.getText()),
                                                index, 3);
                                    }
                                }
                            }
                        } catch (ParseException ignored) { }

                    });
					popupMenu.add(menuItem);

					// Argument 0 is the send button supplied when the listener was created.
					JButton invoker = (JButton) getArgument(0);

					// The popup opens at x 0 and y equal to the button height, just below the
					// button's lower-left corner.
					popupMenu.show(invoker, 0, invoker.getHeight());
				} else {
					// Circular and tubular sections transfer EI and Gs with the same column rules
					// as the rectangular menu items.
					try {
						if (transferCheckbox.isSelected()) {
							for (int i = 0; i < Piecoef.getModule().getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
									soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiValueLabel.getText()),
											i, 2);

								if (Piecoef.getModule().getCurrentVariant().isShearDeformations())
								{
									soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(gsValueLabel.getText()),
											i, 3);
								}
							}
						} else {
							int index = soilList.getSelectedIndex();
							if (index != -1) {
								soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiValueLabel.getText()),
										index, 2);

								if (Piecoef.getModule().getCurrentVariant().isShearDeformations())
								{
									soilTable.setValueAt(GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(gsValueLabel.getText()),
											index, 3);
								}
							}
						}
					} catch (ParseException ignored) { }
				}
			}
		});

		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));

		//
		// Le bouton Fermer.

		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		// This is the only call to saveToDataBank. Closing through the window frame disposes the
		// window through DISPOSE_ON_CLOSE without saving.
		closeButton.addActionListener(e -> {
			saveToDataBank.run();
			dispose();
		});

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(sendButton);
		buttonPanel.add(closeButton);

		mainPanel.add(buttonPanel, BorderLayout.SOUTH);

		//
		// Mise en place de la fenetre.
		//

		sectionTypeComboBox.setSelectedIndex(1);

		// Every panel field is assigned by now, so selection changes made through the combo
		// listener here, and in the setSelectedIndex call just above, can remove and re-add them.
		// A stored type then overrides that default selection.
		restoreFromDataBank.run();
		// Called explicitly because restoring may change nothing or stop at the first lookup, and
		// then no listener would have filled the result labels.
		update();

		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// The size is fixed and resizing is disabled, so the grid keeps these proportions.
		setSize(360, 600);
		setResizable(false);

		setLocationRelativeTo(MainFrame.getMainFrame());

		// Constructing the object is enough to show it; the constructor returns after the window
		// is made visible.
		setVisible(true);
	}

	/** Met a jour les resultats. */
	private void update() {
		// Recuperation du module d'Young.
		double e = ((Double) moduleSpinner.getValue()).doubleValue();

		// Recuperation du coefficient de Poisson.
		double poissonCoefficient = ((Double) poissonCoefficientSpinner
				.getValue()).doubleValue();

		// Only the selected type is recomputed, and labels of the other types keep their previous
		// text. The Poisson coefficient is used for Gs even when its field is hidden.
		if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR) {
			// Recuperation de la largeur et de la longeur et calcul de EI.
			double b = ((Double) widthSpinner.getValue()).doubleValue();
			// Example: E = 30000, b = 0.5, l = 2 gives eiB = 30000 * 0.125 / 12 * 2 = 625 and eiL
			// = 30000 * 8 / 12 * 0.5 = 10000. With a Poisson coefficient of 0.25, gs = 5/6 * 1 *
			// 30000 / 2.5 = 10000.
			double l = ((Double) lengthSpinner.getValue()).doubleValue();

			// EI = (E * b^3/12) * l
			double eiB = e * b * b * b / 12.0 * l;
			double eiL = e * l * l * l / 12.0 * b;

			// Gs = 5/6 * l * b * E / (2 * (1 + poissonCoefficient));
			double gs = 5.0 / 6.0 * l * b * e / (2 * (1 + poissonCoefficient));

			// Affichage des resultats.
			eiBValueLabel.setText(Tools.formatValue(eiB,
					GUIFactory.SCIENTIFIC_FORMATTER_00E00));
			// Results are stored as formatted text, and the transfer actions parse this same text
			// back into numbers.
			eiLValueLabel.setText(Tools.formatValue(eiL,
					GUIFactory.SCIENTIFIC_FORMATTER_00E00));
			gsValueLabel.setText(Tools.formatValue(gs,
					GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		} else if (sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR) {
			// Recuperation du diametre et calcul de EI.
			double b = ((Double) diameterSpinner.getValue()).doubleValue();

			// EI = E * b^4 * PI / 64.
			double ei = e * b * b * b * b / 64.0 * Math.PI;

			// Gs = E / (2 * (1 + poissonCoefficient)) * 6.0 / 7.0 * b * b / 4 *
			// Math.PI.
			double gs = e / (2 * (1 + poissonCoefficient)) * 6.0 / 7.0 * b * b
					/ 4 * Math.PI;

			// Affichage des resultats.
			eiValueLabel.setText(Tools.formatValue(ei,
					GUIFactory.SCIENTIFIC_FORMATTER_00E00));
			// Example: E = 64000 and b = 1 give EI = 1000 * PI ≈ 3141.6. With a Poisson
			// coefficient of 0.25, Gs = 25600 * 6/7 * 0.25 * PI ≈ 17234.
			gsValueLabel.setText(Tools.formatValue(gs,
					GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		} else if (sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR) {
			// Recuperation du diametre exterieur et de l'epaisseur et calcul de
			// EI.
			double bExt = ((Double) externalDiameterSpinner.getValue())
					.doubleValue();
			// Example: bExt = 1 and ep = 0.1 give an inner diameter of 0.8, so for E = 64000, EI =
			// 1000 * PI * (1 - 0.4096) ≈ 1854.8. With a Poisson coefficient of 0.25, Gs = 25600 *
			// PI / 8 * 0.36 ≈ 3619.1. When ep is bExt / 2 the inner terms are zero and EI equals
			// the solid circular value.
			double ep = ((Double) thicknessSpinner.getValue()).doubleValue();

			// EI = E / 64 * PI * (bExt^4 - (bExt - 2 * ep)^4)
			double ei = e / 64 * Math.PI
					* (bExt * bExt * bExt * bExt - Math.pow(bExt - 2 * ep, 4D));

			// Gs = E / (2 * (1 + poissonCoefficient)) * PI / 2 / 4 * (bExt *
			// bExt
			// - (bExt - 2 * ep) ^ 2)
			double gs = e / (2.0 * (1 + poissonCoefficient)) * Math.PI / 2.0 / 4
					* (bExt * bExt - Math.pow(bExt - 2 * ep, 2D));

			// Affichage des resultats.
			eiValueLabel.setText(Tools.formatValue(ei,
					GUIFactory.SCIENTIFIC_FORMATTER_00E00));
			gsValueLabel.setText(Tools.formatValue(gs,
					GUIFactory.SCIENTIFIC_FORMATTER_00E00));
		}

		// Raffraichissement graphique.
		resultsSubPanel.revalidate();
		// Label widths change with their text, so the results panel is laid out again before it is
		// redrawn.
		resultsSubPanel.repaint();
	}
}
