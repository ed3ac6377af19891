package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;

/**
 * Boîte de dialogue pour l'estimation des coefficients de raideur à partir des pressiomètre (PMT)
 */
public class PiecoefPMTWizard extends Wizard {
	/**
	 * Constructeur de la boîte de dialogue
	 * 
	 * @param soilTable	Table des couches de sol permettant le partage des données 
	 * @param dataBank	Banc de données dans lequel stocker les informations de l'utilisateur
	 */
	public PiecoefPMTWizard(DynamicXTable soilTable, WizardDataBank dataBank) {
		super(Resource.getLabel("assistant_pmt"), true);

		// Définition du panneau principal 
		JPanel mainPanel = new VerticalStackPanel();

		// Définition du panneau des données de l'utilisateur
		JPanel dataPanel = new VerticalStackPanel();
		mainPanel.add(dataPanel);
		dataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));

        int labelWidth = 200 ;

        // Valeur du diamètre
        JSpinner diameterSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00) ;
        dataPanel.add(GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("diametre_forage_b_m", "diametre_forage_b_m", null, new Dimension(labelWidth, 30)),
			diameterSpinner
		}));
                
		// Valeur du module pressiométrique
		JSpinner pressioModulusSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00) ;
		dataPanel.add(GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("module_pressiometrique_kpa", "module_pressiometrique_kpa", null, new Dimension(labelWidth, 30)),
			pressioModulusSpinner
		}));

		// Valeur de la pression de fluage net
		JSpinner pressionFluageSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00) ;
		dataPanel.add(GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("pression_fluage_nette_kpa", "pression_fluage_nette_kpa", null, new Dimension(labelWidth, 30)),
			pressionFluageSpinner
		}));

		// Valeur de la pression limite net
		JSpinner pressionLimiteNetteSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00) ;
		dataPanel.add(GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("pression_limite_nette_kpa", "pression_limite_nette_kpa", null, new Dimension(labelWidth, 30)),
			pressionLimiteNetteSpinner
		}));

		// Valeur du coefficient rhéologique alpha
		JSpinner coefficientRheologiqueSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00) ;
		dataPanel.add(GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("coefficient_rheologique_alpha", "coefficient_rheologique_alpha", null, new Dimension(labelWidth, 30)),
			coefficientRheologiqueSpinner
		}));

		// Choix du type de sollicitations
		GUIFactory.PJComboBox<TypeSollicitation> typeSollicitationCombobox = GUIFactory.createComboBox(TypeSollicitation.class);
		// A large maximum width lets the combo stretch across the row while keeping its height at
		// 20.
		typeSollicitationCombobox.setMaximumSize(new Dimension(1000, 20));
		dataPanel.add(GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("type_sollicitations", "type_sollicitations", null, new Dimension(100, 30)),
			typeSollicitationCombobox
		}));

		// Valeur du facteur majorateur dynamique
		JSpinner facteurDynamiqueSpinner = GUIFactory.createSpinnerNum(1.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00) ;		
		JPanel facteurDynamiquePanel = GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("facteur_majorateur_dynamique", "facteur_majorateur_dynamique", null, new Dimension(labelWidth, 30)),
			facteurDynamiqueSpinner
		});
		dataPanel.add(facteurDynamiquePanel);

		// Définition des libellés des résultats
		JLabel kf1ValueLabel = new JLabel();
		kf1ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		kf1ValueLabel.setPreferredSize(new Dimension(100, 30));

		JLabel p1ValueLabel = new JLabel();
		p1ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		p1ValueLabel.setPreferredSize(new Dimension(100, 30));

		JLabel kf2ValueLabel = new JLabel();
		kf2ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		kf2ValueLabel.setPreferredSize(new Dimension(100, 30));

		JLabel p2ValueLabel = new JLabel();
		p2ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		p2ValueLabel.setPreferredSize(new Dimension(100, 30));
		// These horizontal struts line up the result rows inside the fixed 400-pixel dialog width.
		int spaceBefore = 61	;
		int spaceAfter = 65 ;
		
		// Définition du panneau des résultats
		JPanel resultPanel = new VerticalStackPanel();
		mainPanel.add(resultPanel);
		resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));

		// Valeur de raideur kf1
		resultPanel.add(GUIFactory.createPanel(new Component[] {
			Box.createHorizontalStrut(spaceBefore),
			GUIFactory.createLabel("kf1_kpa_m", "tip_raideur_sol_1_symbole", null, new Dimension(150, 30)),
			kf1ValueLabel,
			Box.createHorizontalStrut(spaceAfter)
		}));

		// Valeur de la pression p1
		resultPanel.add(GUIFactory.createPanel(new Component[] {
			Box.createHorizontalStrut(spaceBefore),
			GUIFactory.createLabel("p1_kpa", "tip_pression_1_symbole", null, new Dimension(150, 30)),
			p1ValueLabel,
			Box.createHorizontalStrut(spaceAfter)
		}));

		// Valeur de raideur kf2
		resultPanel.add(GUIFactory.createPanel(new Component[] {
			Box.createHorizontalStrut(spaceBefore),
			GUIFactory.createLabel("kf2_kpa_m", "tip_raideur_sol_2_symbole", null, new Dimension(150, 30)),
			kf2ValueLabel,
			Box.createHorizontalStrut(spaceAfter)
		}));

		// Valeur de la pression p2
		resultPanel.add(GUIFactory.createPanel(new Component[] {
			Box.createHorizontalStrut(spaceBefore),
			GUIFactory.createLabel("p2_kpa", "tip_pression_2_symbole", null, new Dimension(150, 30)),
			p2ValueLabel,
			Box.createHorizontalStrut(spaceAfter)
		}));

		// Valeurs de réponse de la boite de dialogue
		final AtomicReference<Double> kf1 = new AtomicReference<Double>(0.0);
		final AtomicReference<Double> p1 = new AtomicReference<Double>(0.0);
		final AtomicReference<Double> kf2 = new AtomicReference<Double>(0.0);
		final AtomicReference<Double> p2 = new AtomicReference<Double>(0.0);
		final AtomicReference<Double> diameter = new AtomicReference<Double>(0.0);

		// Certains calculs dépendent du type de sollicitation choisi
		Runnable updateResults = () -> {
			// Affichage du facteur majorateur pour les séisme seulement
			facteurDynamiquePanel.setVisible(typeSollicitationCombobox.getSelectedItem2() == TypeSollicitation.SOLLICITATIONS_SISMIQUES);

			// Récupération des données saisies
			diameter.set((Double)diameterSpinner.getValue());
			double modulus = (Double)pressioModulusSpinner.getValue();
			double creepPressure = (Double)pressionFluageSpinner.getValue();
			double limitPressure = (Double)pressionLimiteNetteSpinner.getValue();
			double alpha = (Double) coefficientRheologiqueSpinner.getValue();
			TypeSollicitation solicitation = typeSollicitationCombobox.getSelectedItem2();
			// The dynamic factor applies only to seismic loading. For every other type it is 1,
			// whatever the hidden spinner holds.
			double dynamicFactor = solicitation == TypeSollicitation.SOLLICITATIONS_SISMIQUES ? (Double)(facteurDynamiqueSpinner.getValue()) : 1.0;
			
			// La valeur du diamètre et alpha doit être non nulle
			if (diameter.get() == 0 || alpha == 0) {
				kf1.set(0.0);
				p1.set(0.0);
				kf2.set(0.0);
				p2.set(0.0);
				kf1ValueLabel.setText("-");
				p1ValueLabel.setText("-");
				kf2ValueLabel.setText("-");
				p2ValueLabel.setText("-");
				return ;
			}

			// Calcul de la dimension de référence (diamètre de référence de 0.6 m)
			double rho = Math.max(diameter.get() / 0.6, 1.0);

			// Calcul de coefficients intermédiaires
			double betak1 = solicitation.getBetak1Factor() * dynamicFactor * 18.0 * rho / (4.0 * Math.pow(2.65 * rho, alpha) + 3.0 * alpha * rho);
			double betak2 = solicitation.getBetak2Factor() * dynamicFactor * 18.0 * rho / (4.0 * Math.pow(2.65 * rho, alpha) + 3.0 * alpha * rho);

			// Stiffness is beta × modulus / diameter. Diameter is never zero here because of the
			// guard above.
			kf1.set(betak1 * modulus / diameter.get());
			p1.set(creepPressure);
			kf2.set(betak2 * modulus / diameter.get());
			
			// Pour des charges de longue et courte durée en tête dominantes, on utilise la pression de fluage
			if (solicitation == TypeSollicitation.SOLLICITATIONS_LONGUE_DUREE_EN_TETE_DOMINANTES ||
				solicitation == TypeSollicitation.SOLLICITATIONS_COURTE_DUREE_EN_TETE_DOMINANTES) {
				p2.set(creepPressure);
			} else {			
				p2.set(limitPressure);
			}
			
			// Affichage des résultats
			try {
				kf1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
				p1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p1.get()));
				kf2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
				p2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p2.get()));
			} catch (ParseException parseEx) {
				kf1ValueLabel.setText("-");
				p1ValueLabel.setText("-");
				kf2ValueLabel.setText("-");
				p2ValueLabel.setText("-");
			}
		} ;
		// This first run fills the labels and sets the dynamic-factor panel's visibility before
		// any listener exists.
		updateResults.run();

		// Ajout des listeners
		diameterSpinner.addChangeListener(e -> updateResults.run());
		pressioModulusSpinner.addChangeListener(e -> updateResults.run());
		pressionFluageSpinner.addChangeListener(e -> updateResults.run());
		pressionLimiteNetteSpinner.addChangeListener(e -> updateResults.run());
		coefficientRheologiqueSpinner.addChangeListener(e -> updateResults.run());
		facteurDynamiqueSpinner.addChangeListener(e -> updateResults.run());
		typeSollicitationCombobox.addItemListener(e -> {
			// A selection change fires both DESELECTED and SELECTED. Skipping DESELECTED means
			// each change is computed once, from the new item.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return ;
			updateResults.run();
		});

		// Définition des boutons de la boite de dialogue
		JButton sendButton = new JButton(Resource.getLabel("transferer"));
		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
		JButton closeButton = new JButton(Resource.getLabel("fermer"));

		
		// Définition du combo box de transfert des données 
		String[] soils = new String[soilTable.getModel().getRowCount()];
		for (int i =  0 ; i < soilTable.getModel().getRowCount() ; i++) {
			soils[i] = (String)soilTable.getModel().getValueAt(i, 1);
		}

		GUIFactory.PJComboBox<String> soilList = GUIFactory.createComboBox(soils);
		soilList.setMaximumSize(new Dimension(1000, 20));
		resultPanel.add(GUIFactory.createPanel(new Component[] {
			GUIFactory.createLabel("transferer_vers", "transferer_vers", null, new Dimension(100, 30)),
			soilList,
			sendButton
		}));
				
		// Appel de fonction pour sauvegarder les valeurs spécifique aux Wizard dans le WizardDataBank
		Runnable saveToDataBank = () -> {
			dataBank.addValue("diameterSpinner", (Double)diameterSpinner.getValue());
			dataBank.addValue("pressioModulusSpinner", (Double)pressioModulusSpinner.getValue());
			dataBank.addValue("pressionFluageSpinner", (Double)pressionFluageSpinner.getValue());
			dataBank.addValue("pressionLimiteNetteSpinner", (Double)pressionLimiteNetteSpinner.getValue());
			dataBank.addValue("coefficientRheologiqueSpinner", (Double) coefficientRheologiqueSpinner.getValue());
			// Loading type is stored by ordinal and restored through values()[ordinal]. Reordering
			// or inserting TypeSollicitation constants changes which type a saved dialog reopens
			// with.
			dataBank.addValue("typeSollicitationCombobox", typeSollicitationCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("facteurDynamiqueSpinner", (Double)facteurDynamiqueSpinner.getValue());
		};
		
		// Récupération des valeurs spécifique aux Wizard du WizardDataBank
		Runnable restoreFromDataBank = () -> {
			// Values are restored one after another. The first missing key stops the rest, so
			// fields after it keep their defaults.
			try {
				diameterSpinner.setValue(dataBank.getDoubleValue("diameterSpinner"));
				pressioModulusSpinner.setValue(dataBank.getDoubleValue("pressioModulusSpinner"));
				pressionFluageSpinner.setValue(dataBank.getDoubleValue("pressionFluageSpinner"));
				pressionLimiteNetteSpinner.setValue(dataBank.getDoubleValue("pressionLimiteNetteSpinner"));
				coefficientRheologiqueSpinner.setValue(dataBank.getDoubleValue("coefficientRheologiqueSpinner"));
				// Type is restored before the dynamic factor. Each setValue or selection fires the
				// listeners registered above and recomputes the results.
				typeSollicitationCombobox.setSelectedItem2(TypeSollicitation.values()[dataBank.getIntegerValue("typeSollicitationCombobox")]);
				facteurDynamiqueSpinner.setValue(dataBank.getDoubleValue("facteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e) {
				// Valeur absente du banc de données : on conserve les valeurs par défaut
			}
		} ;
		
		
		// Gestion des bouttons
		sendButton.addActionListener(e -> {
			// Récupération de l'index selectionné du combo box
			int index = soilList.getSelectedIndex();

			// Pas de selection, on ne fait rien
			if (index == -1)
				return ;
			
			// Stockage des valeurs dans la table des sols
			soilTable.setValueAt(kf1.get(), index, 4);
			soilTable.setValueAt(p1.get(), index, 5);
			soilTable.setValueAt(kf2.get(), index, 6);
			soilTable.setValueAt(p2.get(), index, 7);
			soilTable.setValueAt(diameter.get(), index, 8);
		}) ;

		// Inputs are saved only through this button. Closing the window by its frame uses
		// DISPOSE_ON_CLOSE and saves nothing.
		closeButton.addActionListener(e -> {
			saveToDataBank.run();
			dispose();
		});

		mainPanel.add(GUIFactory.createPanel(new Component[] {
			Box.createRigidArea(new Dimension(110, 24)),
			Box.createRigidArea(new Dimension(110, 24)),
			closeButton
		}));

		setContentPane(mainPanel);
		setPreferredSize(new Dimension(400, 480));
		pack();
		setResizable(false);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		
		// Restoring runs after the listeners are attached, so the restored values also refresh the
		// results before the dialog is shown.
		restoreFromDataBank.run();

		setVisible(true);
	}
}
