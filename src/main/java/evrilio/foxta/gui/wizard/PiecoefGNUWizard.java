/*
 * Builds a dialog in which the user enters a bore diameter, shear modulus, Poisson coefficient and
 * maximum pressure, and sees two stiffness and pressure pairs derived from them. A shared runnable
 * recomputes the results and their labels whenever any of the four spinners changes. The results
 * are kept in holders that the transfer button later writes into the row of the soil table picked
 * in a combo box. The inputs are stored in the wizard data bank when the close button is pressed
 * and read back just before the dialog is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.DynamicXTable;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;

public class PiecoefGNUWizard extends Wizard{
	
	public PiecoefGNUWizard(DynamicXTable soilTable,WizardDataBank dataBank){
		
		super(Resource.getLabel("assistant_gnu"),true);

		JPanel mainPanel = new VerticalStackPanel();
		// ============================================================
		//                        DATA PANEL
		// ============================================================
		JPanel dataPanel = new VerticalStackPanel();
		mainPanel.add(dataPanel);
		dataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
		JSpinner diameterSpinner=GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		
		JPanel dataLinePanel = GUIFactory.createPanel( new Component[]{
				GUIFactory.createLabel("diametre_forage_b_m","diametre_forage_b_m",null,new Dimension(150, 30)),
				diameterSpinner});
		dataPanel.add( dataLinePanel );
		
		JSpinner moduleCisaillementSpinner=GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		dataLinePanel = GUIFactory.createPanel( new Component[]{
				GUIFactory.createLabel("module_cisaillement_g_kpa","module_cisaillement_g_kpa",null,new Dimension(150, 30)),
				moduleCisaillementSpinner});
		dataPanel.add( dataLinePanel );
		
		JSpinner coefficientPoissonSpinner=GUIFactory.createSpinnerNum(0.0, 0.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		dataLinePanel = GUIFactory.createPanel( new Component[]{
				GUIFactory.createLabel("coefficient_poisson_nu","coefficient_poisson_nu",null,new Dimension(150, 30)),
				coefficientPoissonSpinner});
		dataPanel.add( dataLinePanel );
		
		JSpinner pressionMaxSpinner=GUIFactory.createSpinnerNum(0.0, -10000000.0, 10000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		dataLinePanel = GUIFactory.createPanel( new Component[]{
				GUIFactory.createLabel("pression_max_kpa","pression_max_kpa",null,new Dimension(150, 30)),
				pressionMaxSpinner});
		dataPanel.add( dataLinePanel );
		
			// The value labels are created before the result panel because updateResults writes
			// into them; they stay empty until its first run.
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
			
			// ============================================================
			//                        RESULT PANEL
			// ============================================================
			int spaceBefore=61;
			// Struts of spaceBefore and spaceAfter pixels pad both sides of every result row, so
			// the four rows line up at the same width.
			int spaceAfter=65;
			JPanel resultPanel = new VerticalStackPanel();
			mainPanel.add(resultPanel);
			resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));

			
			resultPanel.add( GUIFactory.createPanel( new Component[]{
					Box.createHorizontalStrut(spaceBefore),
					GUIFactory.createLabel("kf1_kpa_m","tip_raideur_sol_1_symbole",null,new Dimension(150, 30)),
					kf1ValueLabel,
					Box.createHorizontalStrut(spaceAfter)
			}));
			
			resultPanel.add( GUIFactory.createPanel( new Component[]{	
					Box.createHorizontalStrut(spaceBefore),
					GUIFactory.createLabel("p1_kpa","tip_pression_1_symbole",null,new Dimension(150, 30)),
					p1ValueLabel,
					Box.createHorizontalStrut(spaceAfter)
			}));
					
			resultPanel.add( GUIFactory.createPanel( new Component[]{	
					Box.createHorizontalStrut(spaceBefore),
					GUIFactory.createLabel("kf2_kpa_m","tip_raideur_sol_2_symbole",null,new Dimension(150, 30)),
					kf2ValueLabel,
					Box.createHorizontalStrut(spaceAfter)
			}));		
			
			resultPanel.add( GUIFactory.createPanel( new Component[]{	
					Box.createHorizontalStrut(spaceBefore),
					GUIFactory.createLabel("p2_kpa","tip_pression_2_symbole",null,new Dimension(150, 30)),
					p2ValueLabel,
					Box.createHorizontalStrut(spaceAfter)
			}));
							
			// ============================================================
			//                        CALCULATION
			// ============================================================
			AtomicReference<Double> kf1=new AtomicReference<Double>(0.0);
			// Each result and the diameter sit in AtomicReference holders because a lambda can
			// only capture effectively final locals; updateResults writes them and the send
			// listener reads them later.
			AtomicReference<Double> p1=new AtomicReference<Double>(0.0);
			AtomicReference<Double> kf2=new AtomicReference<Double>(0.0);
			AtomicReference<Double> p2=new AtomicReference<Double>(0.0);
			AtomicReference<Double> b=new AtomicReference<Double>(0.0);
			Runnable updateResults = ()->{
				
				// The diameter is stored in a holder, not a local, so that a transfer sends the
				// same diameter the current results were computed from.
				b.set((Double)diameterSpinner.getValue());
				final double g=(Double)moduleCisaillementSpinner.getValue();
				final double nu=(Double)coefficientPoissonSpinner.getValue();
				final double pmax=(Double)pressionMaxSpinner.getValue();
				
				// Any zero input shows "-" and resets kf1, p1, kf2 and p2 to 0, so a later
				// transfer does not send a previous result with the current diameter.
				if((b.get()!=0 && (g!=0) && (nu!=0) && (pmax!=0))){
					// Example: g=10000, b=0.5 and nu=0.3 give 10000/0.5=20000, then
					// 20000*1.3*2*1.2=62400; kf2 is half of that, 31200.
					kf1.set((g/b.get())*(1+nu)*2*1.2);
					// With pmax=300, p1 is two thirds of it, 200, and p2 is the full 300.
					p1.set((2.0/3)*pmax);
					kf2.set(kf1.get()/2);
					p2.set(pmax);
				
					try{
						// valueToString can throw ParseException; then every label shows "-", but
						// the holders keep the values just computed, so a transfer still sends
						// them.
						kf1ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf1.get()));
						p1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p1.get()));
						kf2ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(kf2.get()));
						p2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(p2.get()));					
						} catch (ParseException ex) {
							kf1ValueLabel.setText("-");
							p1ValueLabel.setText("-");
							kf2ValueLabel.setText("-");
							p2ValueLabel.setText("-");
						}
				}
				else{
					kf1.set(0.0);
					p1.set(0.0);
					kf2.set(0.0);
					p2.set(0.0);
					kf1ValueLabel.setText("-");
					p1ValueLabel.setText("-");
					kf2ValueLabel.setText("-");
					p2ValueLabel.setText("-");
				}
			};
			
			// Runs once before the listeners are attached so the labels show "-" or a result from
			// the start, not blank text.
			updateResults.run();
			// Each of the four spinners triggers the same recomputation, so the labels and holders
			// always reflect every current input together.
			diameterSpinner.addChangeListener((ChangeEvent p) -> {updateResults.run();});
			moduleCisaillementSpinner.addChangeListener((ChangeEvent p) -> {updateResults.run();});
			coefficientPoissonSpinner.addChangeListener((ChangeEvent p) -> {updateResults.run();});
			pressionMaxSpinner.addChangeListener((ChangeEvent p) -> {updateResults.run();});						
			
			// ============================================================
			//           WIZARD CONTROLS : SAVE, RESTORE, SEND VALUES,CLOSE
			// ============================================================
			
			Runnable saveToDataBank = ()->{
				// These keys must match the ones read in restoreFromDataBank, or the values saved
				// here are never found again.
				dataBank.addValue("diameterSpinner", (Double)diameterSpinner.getValue());
				dataBank.addValue("moduleCisaillementSpinner", (Double)moduleCisaillementSpinner.getValue());
				dataBank.addValue("coefficientPoissonSpinner", (Double)coefficientPoissonSpinner.getValue());
				dataBank.addValue("pressionMaxSpinner", (Double)pressionMaxSpinner.getValue());
				};			
				
				
			Runnable restoreFromDataBank = ()->{
				try{
					// If a key is missing, the exception stops the remaining setValue calls, so
					// spinners earlier in this order may be restored while later ones keep their
					// defaults.
					diameterSpinner.setValue(dataBank.getDoubleValue("diameterSpinner"));
					moduleCisaillementSpinner.setValue(dataBank.getDoubleValue("moduleCisaillementSpinner"));
					coefficientPoissonSpinner.setValue(dataBank.getDoubleValue("coefficientPoissonSpinner"));
					pressionMaxSpinner.setValue(dataBank.getDoubleValue("pressionMaxSpinner"));
				}
				catch(ReferenceNotFoundException ex){ /*restoration failed, no value in dataBank*/}
			};	
			
			JButton sendButton = new JButton(Resource.getLabel("transferer"));
			// Only the transfer button is made bold.
			sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));
			JButton closeButton = new JButton(Resource.getLabel("fermer"));

			
			// The combo entries are read from column 1 of the table model once, at construction,
			// so rows added to the table afterwards do not appear in the list.
			String[] soils=new String[soilTable.getModel().getRowCount()];
			for( int i=0;i<soilTable.getModel().getRowCount();i++)
				soils[i]=(String) soilTable.getModel().getValueAt(i,1);
			
			// The combo index is used directly as the table row in the send listener, which relies
			// on the entries being in the same order as the rows they were read from.
			final GUIFactory.PJComboBox<String> soilList= GUIFactory.createComboBox(soils);
			soilList.setMaximumSize(new Dimension(1000,20));
			
			resultPanel.add(GUIFactory.createPanel(new Component[]{
			GUIFactory.createLabel("transferer_vers","transferer_vers",null,new Dimension(100, 30)),
			soilList,sendButton}));						
			// ============================================================
			//                     EVENT MANAGEMENT
			// ============================================================						
			sendButton.addActionListener((ActionEvent e)->{
				int index=soilList.getSelectedIndex();
				// getSelectedIndex returns -1 when nothing is selected, for example when the soil
				// table has no rows, so nothing is written.
				if(index==-1) return;
				// Results go to columns 4 to 7 and the diameter to column 8 of the selected row.
				// While the current inputs are invalid the results are 0.
				soilTable.setValueAt(kf1.get(), index, 4);
				soilTable.setValueAt(p1.get(), index, 5);
				soilTable.setValueAt(kf2.get(), index, 6);
				soilTable.setValueAt(p2.get(), index, 7);
				soilTable.setValueAt(b.get(), index, 8);
			});
			
			// Saving happens only through this button; closing through the window frame disposes
			// the dialog without calling saveToDataBank.
			closeButton.addActionListener((ActionEvent e)->{
				saveToDataBank.run();		
				dispose();
			});
			
			mainPanel.add(GUIFactory.createPanel(new Component[]{
					Box.createRigidArea(new Dimension(110, 24)),
					Box.createRigidArea(new Dimension(110, 24)),
					closeButton
			}));
					
			// ============================================================
			//                            DISPLAY
			// ============================================================						
			setContentPane(mainPanel);			
			// The preferred size is set before pack so that pack sizes the dialog to 400 by 380.
			setPreferredSize(new Dimension(400,380));			
			pack();			
			setResizable(false);			
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);			
			setLocationRelativeTo(getParent());			
			// Restoring runs after the change listeners are attached, so restored values pass
			// through updateResults just like user edits, and before setVisible so the first
			// display already shows them.
			restoreFromDataBank.run();			
			setVisible(true);			
	}
}
