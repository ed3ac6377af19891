/*
 * Builds a modal assistant dialog. It takes a borehole diameter, a cone resistance qc, a soil
 * type, a loading type and a dynamic factor, and computes four values: kf1, p1, kf2 and p2. A
 * single refresh routine reruns on every input change. It stores its results in shared holders and
 * shows them in the result labels. The transfer button copies those stored results and the
 * diameter into a chosen row of the given table. Closing through the button saves the inputs to
 * the wizard data bank, and they are restored just before the dialog is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.piecoef.TypeSolAssistantCpt;
import evrilio.foxta.business.module.piecoef.TypeSollicitation;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;

public class PiecoefCPTWizard extends Wizard {

	public PiecoefCPTWizard(DynamicXTable st, WizardDataBank wdb) {
		super(Resource.getLabel("assistant_cpt"),true);
		
		
		GridBagConstraints gbc = new GridBagConstraints();
		
		JPanel userdata = new JPanel(new GridBagLayout());
		userdata.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("parametres_utilisateur")));
		
		int sizelabel = 200;
		
		// Starts at 0, so the dialog shows dashes until a diameter is entered.
		JSpinner diamForage = GUIFactory.createSpinnerNum(0d, 0d,10000000d,1d,100,GUIFactory.DECIMAL_FORMATTER_00);
		addRowIntoPanel(userdata,gbc,0,
				GUIFactory.createLabel("diametre_forage_b_m","diametre_forage_b_m",null,new Dimension(sizelabel,30)),
				diamForage);
		
		JSpinner cptResistance = GUIFactory.createSpinnerNum(0d, 0d,10000000d,1d,100,GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		addRowIntoPanel(userdata,gbc,1,
				GUIFactory.createLabel("resistance_pointe_qc_kpa","resistance_pointe_qc_kpa",null,new Dimension(sizelabel,30)),
				cptResistance);
		
		PJComboBox<TypeSolAssistantCpt> soilType = GUIFactory.createComboBox(TypeSolAssistantCpt.class);
		soilType.setMaximumSize(new Dimension(1000,20));
    	addRowIntoPanel(userdata,gbc,2,
				GUIFactory.createLabel("type_sol","type_sol",null,new Dimension(sizelabel,30)),
				soilType);
    	
    	PJComboBox<TypeSollicitation> typeSollicitation = GUIFactory.createComboBox(TypeSollicitation.class);
    	typeSollicitation.setMaximumSize(new Dimension(1000,20));
    	addRowIntoPanel(userdata,gbc,3,
				GUIFactory.createLabel("type_sollicitations","type_sollicitations",null,new Dimension(sizelabel,30)),
				typeSollicitation);
    	
    	// Defaults to 1, which is the neutral multiplier used when no seismic factor applies.
    	JSpinner dynamicFactor = GUIFactory.createSpinnerNum(1d, 0d,10000000d,1d,100,GUIFactory.DECIMAL_FORMATTER_00);
    	JLabel lblDynamicFactor = GUIFactory.createLabel("facteur_majorateur_dynamique","facteur_majorateur_dynamique",null,new Dimension(sizelabel,30));
    	addRowIntoPanel(userdata,gbc,4,
    			lblDynamicFactor,
    			dynamicFactor);
    	
    	// need vertical glue
		addLastRowIntoPanel(userdata,gbc,5);
		
		JLabel lblKf1 = new JLabel();
		lblKf1.setHorizontalAlignment(JLabel.RIGHT);
		lblKf1.setPreferredSize(new Dimension(100,30));
		
		JLabel lblP1 = new JLabel();
		lblP1.setHorizontalAlignment(JLabel.RIGHT);
		lblP1.setPreferredSize(new Dimension(100,30));
		
		JLabel lblKf2 = new JLabel();
		lblKf2.setHorizontalAlignment(JLabel.RIGHT);
		lblKf2.setPreferredSize(new Dimension(100,30));
		
		JLabel lblP2 = new JLabel();
		lblP2.setHorizontalAlignment(JLabel.RIGHT);
		lblP2.setPreferredSize(new Dimension(100,30));
		
    	
    	JPanel results = new JPanel();
		results.setLayout(new BoxLayout(results, BoxLayout.PAGE_AXIS));
		results.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,Resource.getLabel("resultats")));
		
		int widthHStrut=10;
		int widthHStrut2=65;
		results.add(createRowPanel(
				Box.createHorizontalStrut(widthHStrut),
				GUIFactory.createLabel("kf1_kpa_m","tip_raideur_sol_1_symbole",null,new Dimension(150,30)),
				lblKf1,
				Box.createHorizontalStrut(widthHStrut2)
				));
		results.add(createRowPanel(
				Box.createHorizontalStrut(widthHStrut),
				GUIFactory.createLabel("p1_kpa","tip_pression_1_symbole",null,new Dimension(150,30)),
				lblP1,
				Box.createHorizontalStrut(widthHStrut2)
				));
		results.add(createRowPanel(
				Box.createHorizontalStrut(widthHStrut),
				GUIFactory.createLabel("kf2_kpa_m","tip_raideur_sol_2_symbole",null,new Dimension(150,30)),
				lblKf2,
				Box.createHorizontalStrut(widthHStrut2)
				));
		results.add(createRowPanel(
				Box.createHorizontalStrut(widthHStrut),
				GUIFactory.createLabel("p2_kpa","tip_pression_2_symbole",null,new Dimension(150,30)),
				lblP2,
				Box.createHorizontalStrut(widthHStrut2)
				));
		
		// These are mutable holders, because the lambdas below can only capture effectively final
		// locals. The refresh routine writes them and the transfer button reads them.
		AtomicReference<Double> kf1 = new AtomicReference<>(0d);
		AtomicReference<Double> p1 = new AtomicReference<>(0d);
		AtomicReference<Double> kf2 = new AtomicReference<>(0d);
		AtomicReference<Double> p2 = new AtomicReference<>(0d);
		AtomicReference<Double> diam = new AtomicReference<>(0d);
    	// Recomputes everything from the current widget values. It runs on each spinner change and
    	// each new combo selection.
    	Runnable refresh = () -> {
    		// le facteur dynamique n'est proposé que pour les sollicitations sismiques
			dynamicFactor.setVisible(
					(typeSollicitation.getSelectedItem2() == TypeSollicitation.SOLLICITATIONS_SISMIQUES));
			lblDynamicFactor.setVisible(
					(typeSollicitation.getSelectedItem2() == TypeSollicitation.SOLLICITATIONS_SISMIQUES));
			
			// update fields
			diam.set((double) diamForage.getValue());
			double qc = (double) cptResistance.getValue();
			TypeSollicitation ts = typeSollicitation.getSelectedItem2();
			TypeSolAssistantCpt sol = soilType.getSelectedItem2();
			// Stays at 1 unless the loading is seismic, so a hidden spinner's leftover value never
			// affects the result.
			double dynFactor = 1;
			if (ts == TypeSollicitation.SOLLICITATIONS_SISMIQUES) {
				dynFactor = (double)dynamicFactor.getValue();
			}
			
			// validation
			if (diam.get() == 0) {
				kf1.set(0.0);
				p1.set(0.0);
				kf2.set(0.0);
				p2.set(0.0);
				lblKf1.setText("-");
				lblP1.setText("-");
				lblKf2.setText("-");
				lblP2.setText("-");
				return;
			}
			
    		// calcul
			double factor_k1 = ts.getBetak1Factor() * dynFactor * sol.getFactorCpt1();
			double factor_p1 = 1. / sol.getFactorCpt2();
			double factor_k2 = ts.getBetak2Factor() * dynFactor * sol.getFactorCpt1();
			// When getCptFactor() returns 1, p2 uses the same divisor as p1; any other value uses
			// getFactorCpt3. Example: with divisors 2 and 3 and qc 10000, p2 is 5000 in the first
			// case and about 3333.33 in the second.
			double factor_p2 = ts.getCptFactor() == 1 ? 1. / sol.getFactorCpt2() : 1. / sol.getFactorCpt3();
			// Example: with factor_k1 = 2, qc = 10000 and diam = 0.5, kf1 = 2 * 10000 / 0.5 =
			// 40000.
			kf1.set(factor_k1 * qc / diam.get());
			p1.set(qc * factor_p1);
			kf2.set(factor_k2 * qc / diam.get());
			p2.set(qc * factor_p2);
			
			// affichage
			try {
				lblKf1.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
				lblP1.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p1.get()));
				lblKf2.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
				lblP2.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p2.get()));
			} catch (ParseException e1) {
				lblKf1.setText("-");
				lblP1.setText("-");
				lblKf2.setText("-");
				lblP2.setText("-");
			}
    	};
    	// The first run sets the initial label text and the visibility of the dynamic factor
    	// before any listener fires.
    	refresh.run();

    	diamForage.addChangeListener(e -> refresh.run());
		cptResistance.addChangeListener(e -> refresh.run());
		dynamicFactor.addChangeListener(e -> refresh.run());
		typeSollicitation.addItemListener(e -> {
			// A combo selection change fires a DESELECTED event for the old item and then a
			// SELECTED event for the new one. Skipping the first makes refresh run once, with the
			// new item.
			if (e.getStateChange() == ItemEvent.DESELECTED) {return;}
			refresh.run();
		});
		soilType.addItemListener(e -> {
			if (e.getStateChange() == ItemEvent.DESELECTED) {return;}
			refresh.run();
		});
		
		JButton go = new JButton(Resource.getLabel("transferer"));
        go.setFont(go.getFont().deriveFont(Font.BOLD));
		JButton fermer = new JButton(Resource.getLabel("fermer"));
        
    	// The target list is filled from column 1 of the table model, so each combo index matches
    	// the row with that index.
    	String[] solsName = new String[st.getModel().getRowCount()];
    	for (int i = 0; i < st.getModel().getRowCount(); i++) {
    		solsName[i] = (String) st.getModel().getValueAt(i, 1);
    	}
		PJComboBox<String> soilList = GUIFactory.createComboBox(solsName);
		soilList.setMaximumSize(new Dimension(1000,20));
		
    	results.add(GUIFactory.createPanel(
    			GUIFactory.createLabel("transferer_vers","transferer_vers",null,new Dimension(100,30)),
    			soilList,
    			go
    			));
    	
    	// save and restore of the inputs in the wizard data bank
		Runnable saveData = () -> {
			wdb.addValue("diameterSpinner", (double) diamForage.getValue());
			wdb.addValue("resistancePointeSpinner", (double) cptResistance.getValue());
			// Enum constants are saved by ordinal. Reordering the constants of either enum would
			// restore a different choice.
			wdb.addValue("typeSollicitationCombobox", typeSollicitation.getSelectedItem2().ordinal());
			wdb.addValue("typeSolCombobox", soilType.getSelectedItem2().ordinal());
			wdb.addValue("facteurDynamiqueSpinner", (double) dynamicFactor.getValue());
		};
		
		Runnable restoreData = () -> {
			// The inputs are restored in sequence. If a key is missing, the inputs already set
			// keep their restored values, and the remaining ones keep their current values. A
			// spinner value that changes here triggers the change listeners, which rerun refresh.
			try {
				diamForage.setValue(wdb.getDoubleValue("diameterSpinner"));
				cptResistance.setValue(wdb.getDoubleValue("resistancePointeSpinner"));
				typeSollicitation.setSelectedItem2(TypeSollicitation.values()[wdb.getIntegerValue("typeSollicitationCombobox")]);
				soilType.setSelectedItem2(TypeSolAssistantCpt.values()[wdb.getIntegerValue("typeSolCombobox")]);
				dynamicFactor.setValue(wdb.getDoubleValue("facteurDynamiqueSpinner"));
			} catch (ReferenceNotFoundException e1) {
			}
		};
    	
    	// Writes the results of the last refresh, without recomputing, into columns 4 to 8 of the
    	// selected row. The diameter goes in column 8.
    	go.addActionListener((ActionListener) e -> {
    		int sol = soilList.getSelectedIndex();
    		// A selected index of -1 means there is no row to write to, for example when the table
    		// is empty.
    		if (sol == -1) return;
    		st.setValueAt(kf1.get(), sol, 4);
    		st.setValueAt( p1.get(), sol, 5);
    		st.setValueAt(kf2.get(), sol, 6);
    		st.setValueAt( p2.get(), sol, 7);
    		st.setValueAt(diam.get(), sol, 8);
    	});
    	
    	fermer.addActionListener((ActionListener) e -> {
    		// Inputs are saved only through this button. Closing the window frame disposes the
    		// dialog without saving.
    		saveData.run();
    		dispose();
    	});
		
		JPanel mainPanel = new JPanel(null);
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));

		mainPanel.add(userdata);
		mainPanel.add(results);
		mainPanel.add(createRowPanel(
				Box.createRigidArea(new Dimension(110,24)),
				Box.createRigidArea(new Dimension(110,24)),
				fermer
				));
		
		setContentPane(mainPanel);
		// The fixed preferred size is applied before pack, and resizing is then turned off, so the
		// layout keeps this size.
		setPreferredSize(new Dimension(500,480));
		
		pack();
		setResizable(false);
		
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		
		// Runs after all listeners are registered, so the restored inputs update the results
		// before the dialog is shown.
		restoreData.run();
		setVisible(true);
	}
	

	/**
	 * Places each component in column i of the given row, in the order the components are passed.
	 */
	private void addRowIntoPanel(JPanel p, GridBagConstraints gbc, int row, Component... comp) {
    	for (int i = 0; i < comp.length; i++) {
    		p.add(comp[i], GUIFactory.buildConstraints(gbc,i,row,1,1));
    	}
	}
	
	private void addLastRowIntoPanel(JPanel p, GridBagConstraints gbc, int row) {
		// These settings are written into the shared constraints object and stay there after the
		// call. That is why this row is added after all the other rows.
		gbc.anchor = GridBagConstraints.PAGE_END;
		gbc.fill = GridBagConstraints.VERTICAL;
		gbc.weighty = 1;
		gbc.gridx = 0;
        gbc.gridy = row;
		p.add(Box.createVerticalBox(), gbc);
	}
	
	/**
	 * Lays the components out left to right, left-aligned, in the order given. The struts passed
	 * in by callers act as fixed-width margins.
	 */
	private JPanel createRowPanel(Component... comp) {
		JPanel j = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component c : comp)
			j.add(c);
		return j;
	}
	
}
