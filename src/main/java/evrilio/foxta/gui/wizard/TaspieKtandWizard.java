/*
 * Shows a dialog where the user picks a soil type and a contact type, looks up the matching
 * coefficient in a static two-level map, and displays it with two decimals. A transfer button
 * writes that formatted value into column 4 of a row of the given soil table, with rows listed by
 * their column 0 text. When the close button is pressed, both selections are saved as enum
 * ordinals in the wizard data bank. They are restored from the bank just before the dialog is
 * shown, so reopening the wizard keeps the earlier choice. All wiring happens in the constructor,
 * which ends by making the dialog visible.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.StringNumber;

public class TaspieKtandWizard extends Wizard {
	/**
	 * Types of soils involved in the data collected to estimate the Ktan, delta values.
	 */
	private enum TypeSolKtand {
		ARGILES_MOLLES {
			public String toString() {
				return Resource.getLabel("argiles_molles");
			}
		},
		ARGILES_FERMES {
			public String toString() {
				return Resource.getLabel("argiles_fermes");
			}
		},
		SABLES_TRES_LACHES {
			public String toString() {
				return Resource.getLabel("sables_tres_laches");
			}
		},
		SABLES_LACHES {
			public String toString() {
				return Resource.getLabel("sables_laches");
			}
		},
		SABLES_COMPACTS {
			public String toString() {
				return Resource.getLabel("sables_compactes");
			}
		}
	}
	/**
	 * Types of contacts involved in the data collected to estimate the Ktan, delta values.
	 */
	private enum TypeContactKtand {
		SOL_SOL {
			public String toString() {
				return Resource.getLabel("contact_sol_sol");
			}
		},
		PIEUX_FORES_TUBES_SOL {
			public String toString() {
				return Resource.getLabel("contact_pieux_fores_tubes_sol");
			}
		},
		PIEUX_FORES_SOL {
			public String toString() {
				return Resource.getLabel("contact_pieux_fores_sol");
			}
		},
		PIEUX_BATTUS_SOL {
			public String toString() {
				return Resource.getLabel("contact_pieux_battus_sol");
			}
		}
	}

	/**
	 * Data collected to estimate the Ktan, delta values.
	 */
	private static final HashMap<TypeSolKtand, HashMap<TypeContactKtand, Double>> ktandValues =
					new HashMap<TypeSolKtand, HashMap<TypeContactKtand, Double>>();
	static {
		// Every soil type gets a map holding all four contact types, so any pair the two combo
		// boxes can produce finds a value. SOL_SOL is 1 for every soil, and SABLES_COMPACTS is 1
		// for every contact. For example, ARGILES_FERMES with PIEUX_BATTUS_SOL gives 0.3.
		ktandValues.put(TypeSolKtand.ARGILES_MOLLES, new HashMap<TypeContactKtand, Double>());
		ktandValues.get(TypeSolKtand.ARGILES_MOLLES).put(TypeContactKtand.SOL_SOL, 1.d);
		ktandValues.get(TypeSolKtand.ARGILES_MOLLES).put(TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.1);
		ktandValues.get(TypeSolKtand.ARGILES_MOLLES).put(TypeContactKtand.PIEUX_FORES_SOL, 0.15);
		ktandValues.get(TypeSolKtand.ARGILES_MOLLES).put(TypeContactKtand.PIEUX_BATTUS_SOL, 0.2);

		ktandValues.put(TypeSolKtand.ARGILES_FERMES, new HashMap<TypeContactKtand, Double>());
		ktandValues.get(TypeSolKtand.ARGILES_FERMES).put(TypeContactKtand.SOL_SOL, 1.d);
		ktandValues.get(TypeSolKtand.ARGILES_FERMES).put(TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.15);
		ktandValues.get(TypeSolKtand.ARGILES_FERMES).put(TypeContactKtand.PIEUX_FORES_SOL, 0.2);
		ktandValues.get(TypeSolKtand.ARGILES_FERMES).put(TypeContactKtand.PIEUX_BATTUS_SOL, 0.3);

		ktandValues.put(TypeSolKtand.SABLES_TRES_LACHES, new HashMap<TypeContactKtand, Double>());
		ktandValues.get(TypeSolKtand.SABLES_TRES_LACHES).put(TypeContactKtand.SOL_SOL, 1.d);
		ktandValues.get(TypeSolKtand.SABLES_TRES_LACHES).put(TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.35);
		ktandValues.get(TypeSolKtand.SABLES_TRES_LACHES).put(TypeContactKtand.PIEUX_FORES_SOL, 0.35);
		ktandValues.get(TypeSolKtand.SABLES_TRES_LACHES).put(TypeContactKtand.PIEUX_BATTUS_SOL, 0.35);

		// Entries here are put in a different order than for the other soils, which has no effect
		// because the lookup is by key.
		ktandValues.put(TypeSolKtand.SABLES_LACHES, new HashMap<TypeContactKtand, Double>());
		ktandValues.get(TypeSolKtand.SABLES_LACHES).put(TypeContactKtand.SOL_SOL, 1.d);
		ktandValues.get(TypeSolKtand.SABLES_LACHES).put(TypeContactKtand.PIEUX_FORES_SOL, 0.45);
		ktandValues.get(TypeSolKtand.SABLES_LACHES).put(TypeContactKtand.PIEUX_BATTUS_SOL, 0.45);
		ktandValues.get(TypeSolKtand.SABLES_LACHES).put(TypeContactKtand.PIEUX_FORES_TUBES_SOL, 0.45);

		ktandValues.put(TypeSolKtand.SABLES_COMPACTS, new HashMap<TypeContactKtand, Double>());
		ktandValues.get(TypeSolKtand.SABLES_COMPACTS).put(TypeContactKtand.SOL_SOL, 1.d);
		ktandValues.get(TypeSolKtand.SABLES_COMPACTS).put(TypeContactKtand.PIEUX_FORES_TUBES_SOL, 1.d);
		ktandValues.get(TypeSolKtand.SABLES_COMPACTS).put(TypeContactKtand.PIEUX_FORES_SOL, 1.d);
		ktandValues.get(TypeSolKtand.SABLES_COMPACTS).put(TypeContactKtand.PIEUX_BATTUS_SOL, 1.d);
	}

	/**
	 * Builds the panels, wires the listeners, restores the saved selection and shows the dialog,
	 * all before returning to the caller.
	 */
	public TaspieKtandWizard(final XTable soilTable, final WizardDataBank dataBank) {
		super(Resource.getLabel("assistant_ktand"), true);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.PAGE_AXIS));
		mainPanel.add(dataPanel); dataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
						Resource.getLabel("parametres_utilisateur")));
		int labelWidth = 200;
		final GUIFactory.PJComboBox<TypeSolKtand> typeSolCombobox = GUIFactory.createComboBox(TypeSolKtand.class);
		typeSolCombobox.setMaximumSize(new Dimension(1000, 20));
		dataPanel.add(createRowPanel(GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
						typeSolCombobox));
		final GUIFactory.PJComboBox<TypeContactKtand> typeContactCombobox = GUIFactory.createComboBox(TypeContactKtand.class);
		typeContactCombobox.setMaximumSize(new Dimension(1000, 20));
		dataPanel.add(createRowPanel(GUIFactory.createLabel("type_contact", "type_contact", null, new Dimension(labelWidth, 30)),
						typeContactCombobox));

		JPanel resultPanel = new JPanel();
		resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
		final JLabel ktandValueLabel = new JLabel();
		ktandValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		ktandValueLabel.setPreferredSize(new Dimension(100, 30));
		mainPanel.add(resultPanel); resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
						Resource.getLabel("resultats")));
		resultPanel.add(createRowPanel(Box.createHorizontalStrut(10),
						GUIFactory.createLabel("ktan_delta", "ktan_delta", null, new Dimension(150, 30)), ktandValueLabel,
						Box.createHorizontalStrut(65)));
		// Looks up the coefficient for the current pair and formats it with the two-decimal
		// formatter, so 0.15 would be displayed through that formatter. If the formatter throws a
		// ParseException, the label shows "-" instead.
		Runnable updateResults = () -> {
			try {
				ktandValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(ktandValues
						.get((TypeSolKtand) typeSolCombobox.getSelectedItem2())
						.get((TypeContactKtand) typeContactCombobox.getSelectedItem2())));
			} catch (ParseException e) {
				ktandValueLabel.setText("-");
			}
		};
		// Run once here so the label already shows the value for the initial selections before any
		// item event fires.
		updateResults.run();
		typeContactCombobox.addItemListener((event) -> {
			// A selection change fires a DESELECTED event for the old item and a SELECTED event
			// for the new one. Returning on DESELECTED makes the label refresh only once per
			// change.
			if (event.getStateChange() == ItemEvent.DESELECTED)
				return;
			updateResults.run();
		});
		typeSolCombobox.addItemListener((event) -> {
			if (event.getStateChange() == ItemEvent.DESELECTED)
				return;
			updateResults.run();
		});

		final JButton sendButton = new JButton(Resource.getLabel("transferer"));
		sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		// The array is sized and filled from the table rows present at construction, casting
		// column 0 to String. Rows added later are not offered in the list.
		String[] soils = new String[soilTable.getModel().getRowCount()];
		for (int i = 0; i < soilTable.getModel().getRowCount(); i++)
			soils[i] = (String) soilTable.getModel().getValueAt(i, 0);
		final GUIFactory.PJComboBox<String> soilList = GUIFactory.createComboBox(soils);
		soilList.setMaximumSize(new Dimension(1000, 20));
		resultPanel.add(GUIFactory.createPanel(new Component[] { GUIFactory.createLabel("transferer_vers", "transferer_vers", null,
						new Dimension(100, 30)), soilList, sendButton }));
		/* définition des fonctions de lecture et d’enregistrement dans la banque d’informations passées */
		/* remarque : les labels de texte n’ont pas à être enregistrés */
		Runnable saveToDataBank = () -> {
			// Ordinals are stored, and the restore step indexes values() with them. Reordering or
			// inserting enum constants would therefore map saved data to different types.
			dataBank.addValue("typeContactCombobox", typeContactCombobox.getSelectedItem2().ordinal());
			dataBank.addValue("typeSolCombobox", typeSolCombobox.getSelectedItem2().ordinal());
		};
		Runnable restoreFromDataBank = () -> {
			// If the data bank lacks a key, the ReferenceNotFoundException is swallowed and the
			// remaining combo keeps its default. The contact is restored first, so it can already
			// be set when a missing soil key aborts the soil step.
			try {
				typeContactCombobox.setSelectedItem2(TypeContactKtand.values()[dataBank.getIntegerValue("typeContactCombobox")]);
				typeSolCombobox.setSelectedItem2(TypeSolKtand.values()[dataBank.getIntegerValue("typeSolCombobox")]);
			} catch (ReferenceNotFoundException e) {
			}
		};
		/* définition des actions */
		sendButton.addActionListener(
				e -> {
					// The index is -1 when nothing is selected, for example when the table had no
					// rows, and then nothing is written.
					int index = soilList.getSelectedIndex();
					if (index == -1)
						return;
					// Writes to the table row with the same index as the list entry, which relies
					// on the list order matching the table rows as read at construction. The value
					// is recomputed from the current selections instead of being read back from
					// the label.
					soilTable.setValueAt(new StringNumber(Tools
							.formatValue(ktandValues
									.get((TypeSolKtand) typeSolCombobox.getSelectedItem2())
									.get((TypeContactKtand) typeContactCombobox.getSelectedItem2()),
									GUIFactory.DECIMAL_FORMATTER_00)),
							index, 4);
				});
		// Saving runs before dispose, so the stored selection is the one visible when the button
		// is pressed.
		closeButton.addActionListener(e -> {
			/* enregistrement dans l’instance représentative de l’assistant */
			saveToDataBank.run();
			dispose();
		});
		// The two fixed-width rigid areas push the close button toward the right inside the
		// left-aligned flow row.
		mainPanel.add(createRowPanel(Box.createRigidArea(new Dimension(110, 24)),
				Box.createRigidArea(new Dimension(110, 24)), closeButton));

		// The preferred size is set before pack so that pack uses it. Centering on the parent
		// comes after pack so the final dialog size is known.
		setContentPane(mainPanel);
		setPreferredSize(new Dimension(500, 280));
		pack();
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The restore step that follows runs after layout and just before the dialog becomes
		// visible.
		setLocationRelativeTo(getParent());
		/* récupération des données enregistrées dans les instances des assistants */
		restoreFromDataBank.run();
		/* le wizard est affiché */
		setVisible(true);
	}

	/**
	 * Crée le panneau correspondant à une ligne contenant les composants donnés.
	 */
	private JPanel createRowPanel(Component... comp) {
		// Adds the components left to right in argument order; with no arguments the row panel
		// stays empty.
		JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component component : comp) {
			rowPanel.add(component);
		}
		return rowPanel;
	}
}
