/*
 * Builds the soil-data tab of a Semiprof variant from three groups laid side by side: near-surface
 * degradation settings, a table for the frontal reaction law (p-y curve) and a table for the
 * tangential reaction law under a mode selector. Each control writes its new value straight into
 * the inherited variant and then calls notifyInputPanel, and every table-model change revalidates
 * the scroll panes through updateAffichage before notifying. updateDataPanel runs the other way,
 * pushing the variant's values back into the controls, and the constructor ends with it.
 * isCorrectlyFilled checks the terrain layers the tables edit, and the two wizard data banks live
 * as long as the panel so each wizard reopens on the same bank.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

import evrilio.common.ColoredTableCellRenderer;
import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.foxta.business.DefaultWizardDataBank;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.semiprof.ModeTangentiel;
import evrilio.foxta.business.module.semiprof.SemiprofVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.InputPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel1;
import evrilio.foxta.gui.tablemodel.SemiprofSoilTableModel2;
import evrilio.foxta.gui.wizard.DatabaseViewer;
import evrilio.foxta.gui.wizard.SemiprofFrontalLawWizard;
import evrilio.foxta.gui.wizard.SemiprofTangentialLawWizard;

/**
 * The Semiprof soils data panel.
 */
@SuppressWarnings("serial")
public class SemiprofSoilDataPanel extends AbstractSemiprofFrontViewDataPanel implements ActionListener
{
  /** The Soil layer table of the Frontal reaction diagram (p-y curve). */
  private final DynamicXTable soilLayerTable1;

  /** The Soil layer table of the Tangential reaction diagram. */
  private final DynamicXTable soilLayerTable2;

  /** The first table's ARMIE panel. */
  private final ARMIEButtonsPanel soilLayerArdsPanel1;

  /** The second table's ARMIE panel. */
  private final ARMIEButtonsPanel soilLayerArdsPanel2;

  /** The principal Panel. */
  private final JPanel mainPanel;

  /** The first soil Panel. */
  private final JPanel soilLayerGlobalPanel1;

  /**
   * Drives the near-surface degradation option: its click listener stores the flag in the variant
   * and enables or disables the three labels, three spinners and both help buttons together.
   */
  private final  JCheckBox degradationCheckBox;
  private final JLabel degradationTopCotationLabel;
  /**
   * Each of the three spinners writes its value into the variant on every change, so the variant
   * stays current without a separate save step.
   */
  private final GUIFactory.PJSpinner degradationTopCotationSpinner;
  private final JLabel degradationBottomCotationLabel;
  private final GUIFactory.PJSpinner degradationBottomCotationSpinner;
  private final JLabel degradationXBetaLabel;
  private final GUIFactory.PJSpinner degradationXBetaSpinner;


  
  /**
   * Both buttons only open illustration dialogs, and they are enabled only while the degradation
   * box is selected.
   */
  private final JButton helpButton1, helpButton2;


  /**
   * Selects how the tangential reaction is taken into account; choosing NEGLECTED hides the second
   * table but keeps this selector visible.
   */
  private final GUIFactory.PJComboBox<ModeTangentiel> modeTangentielComboBox;
  
  /**
   * Created once per panel and passed to every opening of the matching wizard, so whatever a
   * wizard keeps in its bank is still there the next time it is opened from this panel.
   */
  final private WizardDataBank frontalwizardDataBank;
  final private WizardDataBank tangentialwizardDataBank;
  
  /**
   * Constructor.
   */
  public SemiprofSoilDataPanel(SemiprofVariant variant)
  {
    super(Resource.getLabel("panel_data_couches_fondsup"), variant);
    // FlowLayout places the groups left to right in the order they are added: degradation, frontal
    // table, tangential table.
    mainPanel = new JPanel(new FlowLayout());
    mainPanel.setMinimumSize(new Dimension(100, 100));
    addCentralPanel(mainPanel);
	this.frontalwizardDataBank=new DefaultWizardDataBank();
	this.tangentialwizardDataBank=new DefaultWizardDataBank();
    
    
    
    {
        // Four grid rows: the check box with its help buttons, then the top cotation, bottom
        // cotation and xBeta rows.
        JPanel degradationPanel = new JPanel(new GridLayout(4, 1));
        degradationPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("degradation_proximite_surface")));
        degradationCheckBox= new JCheckBox(Resource.getLabel("prise_en_compte_degradation"),variant.isDegradationInfluenceEnabled());
        // The listener reads the label, spinner and button fields only when the box is clicked,
        // after the constructor has assigned all of them further down.
        degradationCheckBox.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				variant.setDegradationInfluenceEnabled(degradationCheckBox.isSelected());
				degradationTopCotationLabel.setEnabled(degradationCheckBox.isSelected());
				degradationTopCotationSpinner.setEnabled(degradationCheckBox.isSelected());
				degradationBottomCotationLabel.setEnabled(degradationCheckBox.isSelected());
				degradationBottomCotationSpinner.setEnabled(degradationCheckBox.isSelected());
				degradationXBetaLabel.setEnabled(degradationCheckBox.isSelected());
				degradationXBetaSpinner.setEnabled(degradationCheckBox.isSelected());
				helpButton1.setEnabled(degradationCheckBox.isSelected());
				helpButton2.setEnabled(degradationCheckBox.isSelected());
				
				
				// Turning the option on resets the zone to start at the terrain reference cotation
				// and extend 4 below it, e.g. reference 12.0 gives top 12.0 and bottom 8.0; the
				// variant is set before each spinner so it already holds the value whatever the
				// spinner does on setValue.
				if (degradationCheckBox.isSelected())
				{
					variant.setDegradationTopCotation(variant.getTerrain().getReferenceCotation());
					degradationTopCotationSpinner.setValue(variant.getTerrain().getReferenceCotation());
					// The bottom is derived from the top just stored, which keeps the 4-unit depth
					// tied to the reference cotation.
					variant.setDegradationBottomCotation(variant.getDegradationTopCotation()-4);
					degradationBottomCotationSpinner.setValue(variant.getDegradationTopCotation()-4);
				}
				
				notifyInputPanel();
				
			}
        	
        });
        JPanel tempPanel= new JPanel(new BorderLayout());  
        tempPanel.add(degradationCheckBox, BorderLayout.CENTER);
        
       // Holds the two help buttons side by side with a 10-pixel gap; the empty right border
       // pushes them away from the panel's right edge.
       JPanel subPanel = new JPanel(new GridLayout(1, 2, 10, 0));
       subPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 100));
        
        helpButton1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_piecoef_definition_degradation");
        helpButton1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        helpButton1.setEnabled(degradationCheckBox.isSelected());
        helpButton1.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// The French illustration is chosen only when the manager's language is exactly
				// "FR"; any other language gets the English one.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "tip_btn_aide_piecoef_definition_degradation", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_DEFINITION_FACTEUR_DEGRADATION.getIcon(0.8f).getImage():Images.SEMIPROF_DEFINITION_FACTEUR_DEGRADATION_EN.getIcon(0.8f).getImage());
				
			}
        	
        });
        subPanel.add(helpButton1);
        
        helpButton2 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_piecoef_application_degradation");
        helpButton2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        helpButton2.setEnabled(degradationCheckBox.isSelected());
        helpButton2.addActionListener(new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// This dialog shows a single illustration, whatever the language.
				GUIFactory.createImageDialog(MainFrame.getMainFrame(), "tip_btn_aide_piecoef_application_degradation", false, Images.SEMIPROF_APPLICATION_FACTEUR_DEGRADATION.getIcon(0.8f).getImage());
				
			}
        	
        });
        subPanel.add(helpButton2);
        tempPanel.add(subPanel,BorderLayout.EAST);
        degradationPanel.add(tempPanel);
        
        
        
        {
            JPanel degradationTopCotationPanel = new JPanel();
            JPanel degradationTopCotationInnerPanel = new JPanel(new BorderLayout());
            degradationTopCotationLabel = new JLabel(Resource.getLabel("cote_toit_zone_degradation"));
            degradationTopCotationLabel.setPreferredSize(new Dimension(270, 24));
            degradationTopCotationLabel.setEnabled(variant.isDegradationInfluenceEnabled());
            degradationTopCotationInnerPanel.add(degradationTopCotationLabel, BorderLayout.CENTER);
            // The range of ±1e10 leaves the cotation practically unbounded, and arrows move it in
            // steps of 0.5.
            degradationTopCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationTopCotation(), -1e10, 1e10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
            degradationTopCotationSpinner.addChangeListener(new ChangeListener()
			{

				@Override
				public void stateChanged(ChangeEvent e) 
				{
					// The cast assumes the spinner model holds Double values, as set up by
					// createSpinnerNum with double bounds.
					variant.setDegradationTopCotation((Double) degradationTopCotationSpinner.getValue());
					notifyInputPanel();
					
				}
            	
            });
            // Initial enabled state follows the stored flag, matching what the check-box listener
            // and updateDataPanel apply later.
            degradationTopCotationSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
            degradationTopCotationInnerPanel.add(degradationTopCotationSpinner, BorderLayout.EAST);
            degradationTopCotationPanel.add(degradationTopCotationInnerPanel);
            degradationPanel.add(degradationTopCotationPanel);
        }
        
      

        
        
        
        
        
        {
            JPanel degradationBottomCotationPanel = new JPanel();
            JPanel degradationBottomCotationInnerPanel = new JPanel(new BorderLayout());
            degradationBottomCotationLabel = new JLabel(Resource.getLabel("cote_base_zone_degradation"));
            degradationBottomCotationLabel.setPreferredSize(new Dimension(270, 24));
            degradationBottomCotationLabel.setEnabled(variant.isDegradationInfluenceEnabled());
            degradationBottomCotationInnerPanel.add(degradationBottomCotationLabel, BorderLayout.CENTER);
            degradationBottomCotationSpinner = GUIFactory.createSpinnerNum(variant.getDegradationBottomCotation(), -1e10, 1e10, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);
            degradationBottomCotationSpinner.addChangeListener(new ChangeListener()
			{

				@Override
				public void stateChanged(ChangeEvent e) 
				{
					variant.setDegradationBottomCotation((Double) degradationBottomCotationSpinner.getValue());
					notifyInputPanel();
					
				}
            	
            });
            degradationBottomCotationSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
            degradationBottomCotationInnerPanel.add(degradationBottomCotationSpinner, BorderLayout.EAST);
            degradationBottomCotationPanel.add(degradationBottomCotationInnerPanel);
            degradationPanel.add(degradationBottomCotationPanel);
        }
        
        
        
        
        {
            JPanel degradationXBetaPanel = new JPanel();
            JPanel degradationXBetaInnerPanel = new JPanel(new BorderLayout());
            degradationXBetaLabel = new JLabel(Resource.getLabel("facteur_reduction_xbeta"));
            degradationXBetaLabel.setPreferredSize(new Dimension(270, 24));
            degradationXBetaLabel.setEnabled(variant.isDegradationInfluenceEnabled());
            degradationXBetaInnerPanel.add(degradationXBetaLabel, BorderLayout.CENTER);
            // xBeta is bounded below by 0, so a negative reduction factor cannot be entered;
            // arrows step by 0.1.
            degradationXBetaSpinner = GUIFactory.createSpinnerNum(variant.getXBeta(), 0d, 1e10, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
            degradationXBetaSpinner.addChangeListener(new ChangeListener()
			{

				@Override
				public void stateChanged(ChangeEvent e) 
				{
					variant.setXBeta((Double) degradationXBetaSpinner.getValue());
					notifyInputPanel();
					
				}
            	
            });
            degradationXBetaSpinner.setEnabled(variant.isDegradationInfluenceEnabled());
            degradationXBetaInnerPanel.add(degradationXBetaSpinner, BorderLayout.EAST);
            degradationXBetaPanel.add(degradationXBetaInnerPanel);
            degradationPanel.add(degradationXBetaPanel);
        }      
        
        mainPanel.add(degradationPanel);
    }
    
    
    
    
    
    
    
    
    
    
    // creates the tables and fills them with the table models
    final SemiprofSoilTableModel1 semiprofSoilTableModel1 = new SemiprofSoilTableModel1(variant);
    soilLayerTable1 = new DynamicXTable(semiprofSoilTableModel1);
    soilLayerTable1.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
    // Any change in the frontal table model, from a cell edit, a row action or a wizard, relayouts
    // the panel and tells the input panel the data changed.
    soilLayerTable1.getModel().addTableModelListener(new TableModelListener()
		{
			@Override
			public void tableChanged(TableModelEvent e)
			{
				updateAffichage();
				notifyInputPanel();
			}
		});

    // initializes the first table
    JScrollPane soilLayerScrollPane1 = new JScrollPane(soilLayerTable1);
    soilLayerScrollPane1.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    soilLayerScrollPane1.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    // Renderers are chosen by column class, so the model's getColumnClass decides how each column
    // is drawn; Double columns are formatted per column by the model itself.
    soilLayerTable1.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
    soilLayerTable1.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
    soilLayerTable1.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(semiprofSoilTableModel1));
    soilLayerTable1.setDefaultRenderer(Color.class, new ColorRenderer());
    ColorEditor soilLayerColorEditor = new ColorEditor();
    soilLayerTable1.setDefaultEditor(Color.class, soilLayerColorEditor);
    // One SmartCellEditor instance serves the Integer, String and Double columns of both tables;
    // only this first table gets a Color editor.
    SmartCellEditor soilLayerSmartCellEditor = new SmartCellEditor();
    soilLayerTable1.setDefaultEditor(Integer.class, soilLayerSmartCellEditor);
    soilLayerTable1.setDefaultEditor(String.class, soilLayerSmartCellEditor);
    soilLayerTable1.setDefaultEditor(Double.class, soilLayerSmartCellEditor);

    // creates the panel containing the table
    JPanel soilLayerIntermediatePanel1 = new JPanel(new BorderLayout());
    JPanel soilLayerTablePanel1 = new JPanel(new BorderLayout());
    soilLayerTablePanel1.add(soilLayerScrollPane1, BorderLayout.CENTER);
    soilLayerTablePanel1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("loi_mobilisation_reaction_frontale_p_y")));
    JPanel soilLayerButtonPanel1 = new JPanel(new BorderLayout());
    soilLayerArdsPanel1 = new ARMIEButtonsPanel(JLabel.CENTER, false, true);
    soilLayerArdsPanel1.setTable(soilLayerTable1, Resource.getLabel("table_sols_1"));

    // MODIFY_TABLE opens the advanced editor on this table, with this panel passed as the third
    // argument.
    soilLayerArdsPanel1.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
    {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilLayerTable1, SemiprofSoilDataPanel.this);
			}
		});

    
    // Disables every ARMIE button while the terrain is synchronized with the database, then
    // re-enables export; this order is what keeps export usable in that state, and updateDataPanel
    // repeats it.
    soilLayerArdsPanel1.setEnabled(!variant.isDatabaseSynchronized());
    soilLayerArdsPanel1.exportButton.setEnabled(true);
    soilLayerArdsPanel1.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

    JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
    databaseButton.addActionListener(new ActionListener()
    {
			public void actionPerformed(ActionEvent event)
			{
				// The message goes up first and the viewer is built in a later event via
				// invokeLater, leaving the event queue a chance to process pending paints so the
				// message can appear; it is cleared just before the viewer is constructed.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						try
						{
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(variant);
						}
						catch (Throwable t)
						{
							// Any Throwable from opening the viewer is logged against the main
							// frame instead of escaping the event thread.
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}
					}
				});
			}
		});

    JPanel databasePanel = new JPanel();
    databasePanel.add(databaseButton);
    soilLayerButtonPanel1.add(databasePanel, BorderLayout.CENTER);
    soilLayerButtonPanel1.add(soilLayerArdsPanel1, BorderLayout.EAST);
    
    
    // The wizard is built on the frontal table and its persistent bank; the repaint runs once the
    // wizard constructor returns.
    JButton frontalWizardButton=GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2f), "frontal_wizard_tooltip");
    frontalWizardButton.addActionListener(e-> 
    	{
    		new SemiprofFrontalLawWizard(soilLayerTable1,frontalwizardDataBank);
    		soilLayerTable1.repaint();
    	});
    
    
	JButton helpFrontal1Button=new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
	helpFrontal1Button.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_frontale"));
	// Language is tested the same way as in the degradation help: "FR" gives the French figure,
	// anything else the English one.
	helpFrontal1Button.addActionListener(e->
	GUIFactory.createImageDialog(MainFrame.getMainFrame(), "aide_semiprof_loi_mobilisation_reaction_frontale", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_MOBILISATION_FRONTAL_1_FR.getIcon(1.0f).getImage(): Images.SEMIPROF_MOBILISATION_FRONTAL_1_EN.getIcon(1.0f).getImage()));
	
	JPanel helpButtons=new JPanel(new FlowLayout(FlowLayout.LEFT));
	helpButtons.add(frontalWizardButton);
	helpButtons.add(helpFrontal1Button);
	JButton helpFrontal2Button=new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
	helpFrontal2Button.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_frontale"));
	helpFrontal2Button.addActionListener(e-> 	
	GUIFactory.createImageDialog(MainFrame.getMainFrame(), "aide_semiprof_loi_mobilisation_reaction_frontale", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_MOBILISATION_FRONTAL_2_FR.getIcon(1.0f).getImage(): Images.SEMIPROF_MOBILISATION_FRONTAL_2_EN.getIcon(1.0f).getImage()));
	
	
	helpButtons.add(helpFrontal2Button);	

    soilLayerButtonPanel1.add(helpButtons, BorderLayout.WEST);
    soilLayerIntermediatePanel1.add(soilLayerTablePanel1, BorderLayout.CENTER);
    soilLayerTablePanel1.add(soilLayerButtonPanel1, BorderLayout.SOUTH);

    // Add the first table to the Frontal reaction diagram part.
    soilLayerGlobalPanel1 = new JPanel(new BorderLayout());
    soilLayerGlobalPanel1.add(soilLayerIntermediatePanel1, BorderLayout.CENTER);
    mainPanel.add(soilLayerGlobalPanel1);
    // Routes the add, delete, modify and delete-all buttons of the first ARMIE panel to this
    // class's actionPerformed; the second ARMIE panel gets no such call here.
    soilLayerArdsPanel1.setActionListener(this);

    final SemiprofSoilTableModel2 semiprofSoilTableModel2 = new SemiprofSoilTableModel2(variant);
    soilLayerTable2 = new DynamicXTable(semiprofSoilTableModel2);
    // Same reaction as the first table: relayout and notify on every model change.
    soilLayerTable2.getModel().addTableModelListener(new TableModelListener()
		{
			public void tableChanged(TableModelEvent e)
			{
				updateAffichage();
				notifyInputPanel();
			}
		});

    // initializes the second table
    JScrollPane soilLayerScrollPane2 = new JScrollPane(soilLayerTable2);
    soilLayerScrollPane2.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    soilLayerScrollPane2.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    soilLayerTable2.setDefaultRenderer(Integer.class, new FoxtaRenderer(JLabel.CENTER));
    soilLayerTable2.setDefaultRenderer(String.class, new FoxtaRenderer(JLabel.LEFT));
    soilLayerTable2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(semiprofSoilTableModel2));
    soilLayerTable2.setDefaultRenderer(Color.class, new ColorRenderer());
    // The shared editor is reused; no Color editor is set here, though Color cells still get a
    // renderer.
    soilLayerTable2.setDefaultEditor(Integer.class, soilLayerSmartCellEditor);
    soilLayerTable2.setDefaultEditor(Double.class, soilLayerSmartCellEditor);
    soilLayerTable2.setDefaultEditor(String.class, soilLayerSmartCellEditor);

    // creates a panel containing the combobox and the table
    JPanel soilLayerIntermediatePanel2 = new JPanel(new BorderLayout());
    soilLayerIntermediatePanel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("loi_mobilisation_reaction_tangentielle")));
    JPanel soilLayerTablePanel2 = new JPanel(new BorderLayout());

    // creates a panel containing the combobox
    JPanel comboboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    comboboxPanel.setMaximumSize(new Dimension(10000, 30));
    // The combo box is filled from the ModeTangentiel enum.
    modeTangentielComboBox = GUIFactory.createComboBox(ModeTangentiel.class);
    modeTangentielComboBox.setMaximumSize(new Dimension(10000, 30));
    comboboxPanel.add(modeTangentielComboBox);
    soilLayerIntermediatePanel2.add(comboboxPanel, BorderLayout.NORTH);
    soilLayerTablePanel2.add(soilLayerScrollPane2, BorderLayout.CENTER);
    JPanel soilLayerButtonPanel2 = new JPanel(new BorderLayout());
    soilLayerArdsPanel2 = new ARMIEButtonsPanel(JLabel.CENTER, false, true, false, false);
    
    soilLayerButtonPanel2.add(soilLayerArdsPanel2, BorderLayout.EAST);
    soilLayerArdsPanel2.setTable(soilLayerTable2, Resource.getLabel("table_sols_2"));
    soilLayerArdsPanel2.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener()
    {
			@Override
			public void actionPerformed(ActionEvent e)
			{
				new AdvancedTableEditor(MainFrame.getMainFrame(), soilLayerTable2, SemiprofSoilDataPanel.this);
			}
		});

	JButton tangentialHelpButton=new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
	tangentialHelpButton.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_tangentielle"));
	// The figure depends on both the current tangential mode and the language: HORIZONTAL shows
	// the FIG4 images, every other mode the FIG5 images.
	tangentialHelpButton.addActionListener(e-> 
	{	if (variant.getModeTangentiel() ==ModeTangentiel.HORIZONTAL)
		GUIFactory.createImageDialog(MainFrame.getMainFrame(), "aide_semiprof_loi_mobilisation_reaction_tangentielle", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_FR.getIcon(0.8f).getImage(): Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_EN.getIcon(0.8f).getImage());
	else
		GUIFactory.createImageDialog(MainFrame.getMainFrame(), "aide_semiprof_loi_mobilisation_reaction_tangentielle", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_FR.getIcon(0.8f).getImage(): Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_EN.getIcon(0.8f).getImage());

	
			}
	);
	
	JButton tangentialWizardButton=GUIFactory.createButton(Images.ASSISTANT.getIcon(0.2f), "tangential_wizard_tooltip");
	tangentialWizardButton.addActionListener(e-> 
	{	
		{
    		new SemiprofTangentialLawWizard(soilLayerTable2,tangentialwizardDataBank);
    		soilLayerTable2.repaint();
    	}
	}	
	);
	
	JPanel helpButtons2=new JPanel(new FlowLayout(FlowLayout.LEFT));
	helpButtons2.add(tangentialWizardButton);
	helpButtons2.add(tangentialHelpButton);

    JButton tangentialHelpButton2=new JButton(Images.POINT_INTERROGATION.getIcon(0.4f));
	tangentialHelpButton2.setToolTipText(Resource.getLabel("aide_semiprof_loi_mobilisation_reaction_tangentielle"));
	// Same choice as the first tangential help button, but with the BIS variants of the figures.
	tangentialHelpButton2.addActionListener(e->{	if (variant.getModeTangentiel() ==ModeTangentiel.HORIZONTAL)
		GUIFactory.createImageDialog(MainFrame.getMainFrame(), "aide_semiprof_loi_mobilisation_reaction_tangentielle", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_BIS_FR.getIcon(0.8f).getImage(): Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_BIS_EN.getIcon(0.8f).getImage());
	else
		GUIFactory.createImageDialog(MainFrame.getMainFrame(), "aide_semiprof_loi_mobilisation_reaction_tangentielle", false, MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_BIS_FR.getIcon(0.8f).getImage(): Images.SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_BIS_EN.getIcon(0.8f).getImage());

	
});
	

	
	
	helpButtons2.add(tangentialHelpButton2);

   soilLayerButtonPanel2.add(helpButtons2, java.awt.BorderLayout.WEST);
    
    
    
    soilLayerIntermediatePanel2.add(soilLayerTablePanel2, BorderLayout.CENTER);
    soilLayerTablePanel2.add(soilLayerButtonPanel2, BorderLayout.SOUTH);
    // Setting the initial selection before the item listener is added means this first selection
    // neither writes back to the variant nor notifies the input panel.
    modeTangentielComboBox.setSelectedItem2(variant.getModeTangentiel());
    // Only the table part is hidden for NEGLECTED; the combo sits in the NORTH of the outer panel
    // and stays reachable to switch back.
    soilLayerTablePanel2.setVisible(variant.getModeTangentiel() != ModeTangentiel.NEGLECTED);
    modeTangentielComboBox.addItemListener(e->
    {
			// A selection change fires DESELECTED for the old item and SELECTED for the new one;
			// returning on DESELECTED handles each change once, with the new value.
			if (e.getStateChange() == ItemEvent.DESELECTED)
				return;
		
		variant.setModeTangentiel(modeTangentielComboBox.getSelectedItem2());
		soilLayerTablePanel2.setVisible(variant.getModeTangentiel() != ModeTangentiel.NEGLECTED);
		notifyInputPanel();
	});

    JPanel soilLayerGlobalPanel2 = new JPanel(new BorderLayout());
    soilLayerGlobalPanel2.add(soilLayerIntermediatePanel2, BorderLayout.CENTER);
    mainPanel.add(soilLayerGlobalPanel2);

    // Must stay last: it touches every component field, so all of them have to be assigned before
    // it runs.
    updateDataPanel();
  }

  /**
   * Is data correctly filled?
   * @return true when the tables are correctly filled
   */
  public boolean isCorrectlyFilled()
  {
    // An empty terrain can never be valid, so the checks below can assume at least one layer.
    if (variant.getTerrain().isEmpty())
      return false;

    // The first layer's cotation must lie strictly below the terrain reference cotation; equal
    // counts as invalid.
    if (variant.getTerrain().getCotationAt(0) >= variant.getTerrain().getReferenceCotation())
      return false;

    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++)
    {
      // Equivalent perimeters are only checked when the tangential reaction is not NEGLECTED,
      // since only then is the second table in use.
      if (variant.getModeTangentiel() != ModeTangentiel.NEGLECTED)
        if (variant.getTerrain().getSoilLayerAt(i).getEquivalentPerimeter() <= 0.)
          return false;
      double zbase = variant.getTerrain().getCotationAt(i);
      // Cotations must strictly decrease from one layer to the next, e.g. reference 0 with -2, -5,
      // -9 passes, while -2, -2 or -2, -1 returns false.
      if (i > 0)
        if (zbase >= variant.getTerrain().getCotationAt(i - 1))
          return false;
    }

    return true;
  }

  /**
   * Gets the error tool tip text which is displayed on the "Calculate" button.
   * @return the error comment
   */
  public String getErrorTooltip()
  {
    return Resource.getLabel("tip_semiprof_onglet_couches");
  }

  /**
   * Called when user clicks on an ARMIE button.
   * @param evt ARMIE button
   */
  public void actionPerformed(ActionEvent evt)
  {
    // Only the first ARMIE panel's buttons are matched here; an event from any other source skips
    // the branches but still reaches the refresh steps at the end.
    Object source = evt.getSource();
    if (source == soilLayerArdsPanel1.addButton)
    {
      soilLayerTable1.getDirectTableModel().addDefaultRow();
    }
    else if (source == soilLayerArdsPanel1.deleteButton)
    {
      // getSelectedRow returns -1 when nothing is selected, so a delete without a selection
      // changes nothing.
      if (soilLayerTable1.getSelectedRow() > -1)
        soilLayerTable1.getDirectTableModel().removeRow(soilLayerTable1.getSelectedRow());
    }
    else if (source == soilLayerArdsPanel1.modifyButton)
    {
      // Does nothing.
    }
    else if (source == soilLayerArdsPanel1.deleteAllButton)
    {
      soilLayerTable1.getDirectTableModel().removeAllRows();
    }
	// Runs for every source, including modify, so the layout and input panel are refreshed after
	// any ARMIE action.
	updateAffichage();
	notifyInputPanel();
    // Beyond notifying, forces the whole input panel to refresh so other tabs see the changed
    // layers.
    MainFrame.getMainFrame().getInputPanel().updateAll();
  }

  /**
   * Updates the dataPanel by updating each component.
   */
  public void updateDataPanel()
  {
    // Repeats the constructor's synchronization handling, so the locks and tooltips follow the
    // variant if its database link changes.
    soilLayerArdsPanel1.setEnabled(!variant.isDatabaseSynchronized());
    soilLayerArdsPanel1.exportButton.setEnabled(true);
    soilLayerArdsPanel1.setTemporarilyCommonTooltip(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
    soilLayerTable1.setToolTipText(variant.isDatabaseSynchronized() ? InputPanel.TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
    
    // setSelected does not fire an ActionEvent, so the check-box listener and its reset of the
    // zone cotations do not run here; the enabled states are applied explicitly below instead.
    degradationCheckBox.setSelected(variant.isDegradationInfluenceEnabled());
    // Values come from the variant as stored, so a reload shows saved cotations rather than the
    // defaults the check box would impose.
    degradationTopCotationSpinner.setValue(variant.getDegradationTopCotation());
    degradationBottomCotationSpinner.setValue(variant.getDegradationBottomCotation());
    degradationXBetaSpinner.setValue(variant.getXBeta());
	degradationTopCotationLabel.setEnabled(degradationCheckBox.isSelected());
	degradationTopCotationSpinner.setEnabled(degradationCheckBox.isSelected());
	degradationBottomCotationLabel.setEnabled(degradationCheckBox.isSelected());
	degradationBottomCotationSpinner.setEnabled(degradationCheckBox.isSelected());
	degradationXBetaLabel.setEnabled(degradationCheckBox.isSelected());
	degradationXBetaSpinner.setEnabled(degradationCheckBox.isSelected());
	helpButton1.setEnabled(degradationCheckBox.isSelected());
	helpButton2.setEnabled(degradationCheckBox.isSelected());
	
	
    
    
    
    modeTangentielComboBox.setSelectedItem2(variant.getModeTangentiel());
    updateAffichage();
  }

  /**
   * Relayouts both table scroll panes and then this panel, so added or removed rows show without
   * resizing the window.
   */
  private void updateAffichage()
  {
    // table.getParent() is the viewport and its parent the scroll pane; the cast holds only while
    // each table sits directly inside a JScrollPane as built in the constructor.
    JScrollPane jsp = (JScrollPane) soilLayerTable1.getParent().getParent();
    jsp.revalidate();
    jsp = (JScrollPane) soilLayerTable2.getParent().getParent();
    jsp.revalidate();
    revalidate();
    repaint();
  }

  /**
   * Subclassing ColoredTableCellRenderer in order to color the cells
   * on the basis of the soillayer color.
   */
  private class SemiprofSoilColoredTableCellRenderer extends ColoredTableCellRenderer
  {
    /**
     * Wraps another renderer and supplies a per-row background through getRowBackgroundColor.
     */
    private SemiprofSoilColoredTableCellRenderer(TableCellRenderer tableCellRenderer)
    {
      super(tableCellRenderer);
    }

    /**
     * Returns the color of the soil layer shown in the given row.
     * @return the row background color
     */
    protected Color getRowBackgroundColor(int row)
    {
      // Treats the table row index as the soil-layer index, so row 2 takes the color of terrain
      // layer 2; rows and layers must stay in the same order and count.
      return variant.getTerrain().getSoilLayerAt(row).getColor();
    }
  }
}
