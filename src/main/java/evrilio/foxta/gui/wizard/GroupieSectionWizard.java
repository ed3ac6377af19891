/*
 * A Swing window that computes stiffness values for one pile cross-section and can write them onto
 * a pile in the current Groupie variant. The user picks a section shape and enters a modulus plus
 * the shape's dimensions. The shape combo box's listener swaps in the matching input rows, preview
 * image and result rows, then calls update(). Every spinner change also calls update(), which
 * recomputes the values and writes them as formatted text into the result labels. Those label
 * texts are the only hand-off to the Transfer button, which parses them back into numbers and
 * stores them on the pile at pileIndex.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.MeshLayout;
import evrilio.common.PanelImage;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.images.Images;

/**
 * The window is fully built and shown by its constructor, and it is closed by Cancel, by a
 * successful transfer, or by the frame's close box.
 */
public class GroupieSectionWizard
extends 
    AbstractSectionWizard
{
    /*________________________________________  Private model variables  ___*/
    
    private final int pileIndex;
    
    /*_______________________________________________  Components access  ___*/
    
    private final JPanel userDataSubPanel;
    /**
     * The label and spinner wrappers are kept as fields because the combo box listener removes and
     * re-adds them. Layout changes act on the createPanel wrappers, not on the bare spinners.
     */
    private final GUIFactory.PJComboBox<SectionType> sectionTypeComboBox;
    private final GUIFactory.PJSpinner moduleSpinner;
    private final JPanel widthLabelPanel;
    private final GUIFactory.PJSpinner widthSpinner;
    private final JPanel widthSpinnerPanel;
    private final JPanel lengthLabelPanel;
    private final GUIFactory.PJSpinner lengthSpinner;
    private final JPanel lengthSpinnerPanel;
    private final JPanel diameterLabelPanel;
    private final GUIFactory.PJSpinner diameterSpinner;
    private final JPanel diameterSpinnerPanel;
    private final JPanel externalDiameterLabelPanel;
    private final GUIFactory.PJSpinner externalDiameterSpinner;
    private final JPanel externalDiameterSpinnerPanel;
    private final JPanel thicknessLabelPanel;
    private final GUIFactory.PJSpinner thicknessSpinner;
    private final JPanel thicknessSpinnerPanel;
    
    /**
     * Holds exactly one preview image at a time. Its GridLayout(1, 1) makes that image fill the
     * block, and the image is replaced by removeAll plus add.
     */
    private final JPanel helpSubPanel;
    
    /**
     * The eiB and eiL rows are shown only for the rectangular shape, the single ei row only for
     * circular and tubular, and the es row always. The value labels also serve as the store that
     * Transfer reads from.
     */
    private final JPanel resultsSubPanel;
    private final JPanel eiBLabelPanel;
    private final JLabel eiBValueLabel;
    private final JPanel eiBValueLabelPanel;
    private final JPanel eiLLabelPanel;
    private final JLabel eiLValueLabel;
    private final JPanel eiLValueLabelPanel;
    private final JPanel eiLabelPanel;
    private final JLabel eiValueLabel;
    private final JPanel eiValueLabelPanel;
    private final JLabel esValueLabel;
    private final JPanel esValueLabelPanel;
    
    
    /*____________________________________________________  Constructors  ___*/

    public GroupieSectionWizard(int pileIndex_)
    {
        super(Resource.getLabel("assistant_proprietes_pieu"));
        
        pileIndex = pileIndex_;
        
        JPanel mainPanel;
        JPanel centerPanel;
        mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);
        
        centerPanel = new JPanel(new GridLayout(1, 1));

        mainPanel.add(centerPanel, BorderLayout.CENTER);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        
        // The three titled blocks below sit in zones of heights 5, 6 and 3 on this 4 by 14 mesh,
        // so they stack: parameters, then preview, then results.
        JPanel contentPanel = new JPanel(new MeshLayout(4, 14));
        centerPanel.add(contentPanel);
        
        // One listener instance is shared by all five numeric spinners, so any edit recomputes the
        // results at once.
        final ChangeListener updateListener = new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent e)
            {
                update();
            }
        };
        
        JPanel tempPanel = new JPanel(new GridLayout(1, 1));

        contentPanel.add(tempPanel, new MeshLayout.MeshZone(0, 0, 4, 5));
        tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_utilisateur")));
        
        userDataSubPanel = new JPanel(new MeshLayout(4, 5));
        tempPanel.add(userDataSubPanel);
        
        JLabel label = new JLabel(Resource.getLabel("type_section"));
        userDataSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 0, 2, 1));
        
        sectionTypeComboBox = GUIFactory.createComboBox(SectionType.class);
        sectionTypeComboBox.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                // A selection change sends a DESELECTED event for the old item and a SELECTED
                // event for the new one. Skipping DESELECTED rebuilds the panels once per change
                // instead of twice.
                if(e.getStateChange() == ItemEvent.DESELECTED) return;
                
                // Every optional row is removed whether or not it is currently shown, which lets
                // each branch below start from a known state. Container.remove does nothing for a
                // component that is not a child. The type and modulus rows (0 and 1) are never
                // touched.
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
                
                helpSubPanel.removeAll();

                // The es row is left in place because every shape displays ES.
                resultsSubPanel.remove(eiBLabelPanel);
                resultsSubPanel.remove(eiBValueLabelPanel);
                resultsSubPanel.remove(eiLLabelPanel);
                resultsSubPanel.remove(eiLValueLabelPanel);
                resultsSubPanel.remove(eiLabelPanel);
                resultsSubPanel.remove(eiValueLabelPanel);
                
                // Each branch reuses rows 2 and 3 of the input grid and rows 0 and 1 of the
                // results grid. These zones must stay identical to the ones the constructor uses
                // for its first layout. If the selection matches none of the three shapes, the
                // rows stay empty and the preview stays blank.
                if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
                {
                    userDataSubPanel.add(widthLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
                    userDataSubPanel.add(widthSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
                    userDataSubPanel.add(lengthLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
                    userDataSubPanel.add(lengthSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
                    
                    helpSubPanel.add(new PanelImage(Images.HELP_SECTION_RECTANGULAIRE.getIcon(1.0F).getImage()));
                    
                    resultsSubPanel.add(eiBLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
                    resultsSubPanel.add(eiBValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
                    resultsSubPanel.add(eiLLabelPanel, new MeshLayout.MeshZone(0, 1, 2, 1));
                    resultsSubPanel.add(eiLValueLabelPanel, new MeshLayout.MeshZone(2, 1, 2, 1));
                }
                else if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR)
                {
                    userDataSubPanel.add(diameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
                    userDataSubPanel.add(diameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
                    
                    helpSubPanel.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE.getIcon(1.0F).getImage()));
                    
                    resultsSubPanel.add(eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
                    resultsSubPanel.add(eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
                }
                else if(sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
                {
                    userDataSubPanel.add(externalDiameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
                    userDataSubPanel.add(externalDiameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
                    userDataSubPanel.add(thicknessLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
                    userDataSubPanel.add(thicknessSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
                    
                    helpSubPanel.add(new PanelImage(Images.HELP_SECTION_ANNULAIRE.getIcon(1.0F).getImage()));
                    
                    resultsSubPanel.add(eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
                    resultsSubPanel.add(eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
                }
                
                // The children of these containers changed while they may already be on screen.
                // revalidate re-runs the layout and repaint clears the rows that were removed.
                userDataSubPanel.revalidate();
                helpSubPanel.revalidate();
                resultsSubPanel.revalidate();
                userDataSubPanel.repaint();
                helpSubPanel.repaint();
                resultsSubPanel.repaint();
                
                // Recomputes for the newly shown rows, whose labels may still hold text from an
                // earlier visit to this shape.
                update();
            }
        });
        userDataSubPanel.add(createPanel(sectionTypeComboBox), new MeshLayout.MeshZone(2, 0, 2, 1));

		// The modulus row stays fixed at row 1 for every shape, and its value feeds every formula
		// in update().
		label = new JLabel(Resource.getLabel("module_e_kpa"));
        userDataSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 1, 2, 1));
        
        moduleSpinner = GUIFactory.createSpinnerNum(0, 0, 1e100, 0.5, 50, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
        // Every spinner reports edits through the shared listener, so its value reaches the
        // results without any extra step.
        moduleSpinner.addChangeListener(updateListener);
        userDataSubPanel.add(createPanel(moduleSpinner), new MeshLayout.MeshZone(2, 1, 2, 1));
        
        label = new JLabel(Resource.getLabel("largeur_b_m"));
        widthLabelPanel = createPanel(label);
        // These conditional adds give the first layout for whatever item the combo box holds at
        // creation. The explicit selection near the end of the constructor rebuilds the layout
        // through the listener anyway.
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            userDataSubPanel.add(widthLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
        
        widthSpinner = GUIFactory.createSpinnerNum(0, 0, 1e100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        widthSpinner.addChangeListener(updateListener);
        widthSpinnerPanel = createPanel(widthSpinner);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            userDataSubPanel.add(widthSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));

        label = new JLabel(Resource.getLabel("longueur_l_m"));
        lengthLabelPanel = createPanel(label);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            userDataSubPanel.add(lengthLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
        
        lengthSpinner = GUIFactory.createSpinnerNum(0, 0, 1e100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        lengthSpinner.addChangeListener(updateListener);
        lengthSpinnerPanel = createPanel(lengthSpinner);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            userDataSubPanel.add(lengthSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
        
        label = new JLabel(Resource.getLabel("diametre_b_m"));
        diameterLabelPanel = createPanel(label);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR)
            userDataSubPanel.add(diameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
        
        diameterSpinner = GUIFactory.createSpinnerNum(0, 0, 1e100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        diameterSpinner.addChangeListener(updateListener);
        diameterSpinnerPanel = createPanel(diameterSpinner);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR)
            userDataSubPanel.add(diameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));

        label = new JLabel(Resource.getLabel("diametre_exterieur_bext_m"));
        externalDiameterLabelPanel = createPanel(label);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
            userDataSubPanel.add(externalDiameterLabelPanel, new MeshLayout.MeshZone(0, 2, 2, 1));
        
        externalDiameterSpinner = GUIFactory.createSpinnerNum(0, 0, 1e100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        externalDiameterSpinner.addChangeListener(updateListener);
        externalDiameterSpinnerPanel = createPanel(externalDiameterSpinner);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
            userDataSubPanel.add(externalDiameterSpinnerPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
        
        label = new JLabel(Resource.getLabel("epaisseur_e_m"));
        thicknessLabelPanel = createPanel(label);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
            userDataSubPanel.add(thicknessLabelPanel, new MeshLayout.MeshZone(0, 3, 2, 1));
        
        thicknessSpinner = GUIFactory.createSpinnerNum(0, 0, 1e100, 0.5, 50, GUIFactory.DECIMAL_FORMATTER_00);
        thicknessSpinner.addChangeListener(updateListener);
        thicknessSpinnerPanel = createPanel(thicknessSpinner);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
            userDataSubPanel.add(thicknessSpinnerPanel, new MeshLayout.MeshZone(2, 3, 2, 1));
        
        tempPanel = new JPanel(new GridLayout(1, 1));

        contentPanel.add(tempPanel, new MeshLayout.MeshZone(0, 5, 4, 6));
        tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("apercu")));
        
        // The listener above uses helpSubPanel and resultsSubPanel, which are only assigned here
        // and further down. The selection must therefore not change before this point; the only
        // programmatic change comes at the end of the constructor.
        helpSubPanel = new JPanel(new GridLayout(1, 1));

        tempPanel.add(helpSubPanel);
        // This is a provisional preview. It is replaced as soon as the listener handles a
        // selection.
        helpSubPanel.add(new PanelImage(Images.HELP_SECTION_CIRCULAIRE.getIcon(1.0F).getImage()));
        
        tempPanel = new JPanel(new GridLayout(1, 1));

        contentPanel.add(tempPanel, new MeshLayout.MeshZone(0, 11, 4, 3));
        tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
        
        // Results grid: rows 0 and 1 hold the shape-dependent EI rows, and row 2 is fixed for ES.
        resultsSubPanel = new JPanel(new MeshLayout(4, 3));
        tempPanel.add(resultsSubPanel);

        label = new JLabel(Resource.getLabel("ei_b_knm2"));
        eiBLabelPanel = createPanel(label);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            resultsSubPanel.add(eiBLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
        
        eiBValueLabel = new JLabel("");
        eiBValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        eiBValueLabelPanel = createPanel(eiBValueLabel);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            resultsSubPanel.add(eiBValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
        
        label = new JLabel(Resource.getLabel("ei_l_knm2"));
        eiLLabelPanel = createPanel(label);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            resultsSubPanel.add(eiLLabelPanel, new MeshLayout.MeshZone(0, 1, 2, 1));
        
        eiLValueLabel = new JLabel("");
        eiLValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        eiLValueLabelPanel = createPanel(eiLValueLabel);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
            resultsSubPanel.add(eiLValueLabelPanel, new MeshLayout.MeshZone(2, 1, 2, 1));
        
        label = new JLabel(Resource.getLabel("ei_knm2"));
        eiLabelPanel = createPanel(label);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR
        || sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
            resultsSubPanel.add(eiLabelPanel, new MeshLayout.MeshZone(0, 0, 2, 1));
        
        eiValueLabel = new JLabel("");
        eiValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        eiValueLabelPanel = createPanel(eiValueLabel);
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR
        || sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
            resultsSubPanel.add(eiValueLabelPanel, new MeshLayout.MeshZone(2, 0, 2, 1));
        
        // The ES row is added unconditionally and is never removed by the listener.
        label = new JLabel(Resource.getLabel("es_kn"));
        resultsSubPanel.add(createPanel(label), new MeshLayout.MeshZone(0, 2, 2, 1));
        
        esValueLabel = new JLabel("");
        esValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        esValueLabelPanel = createPanel(esValueLabel);
        resultsSubPanel.add(esValueLabelPanel, new MeshLayout.MeshZone(2, 2, 2, 1));
        
        JPanel buttonPanel = new JPanel();

        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        JButton button = new JButton(Resource.getLabel("annuler"));
        buttonPanel.add(button);
        button.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Closes the window without writing anything to the pile.
                dispose();
            }
        });

        button = new JButton(Resource.getLabel("transferer"));
        buttonPanel.add(button);
        // The local variable button is reassigned above, so an anonymous class cannot capture it.
        // The button is therefore passed in as an argument, and getArgument(0) returns it later as
        // the popup anchor.
        button.addActionListener(new ActionListenerWithArguments(new Object[]{button})
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            
                // A rectangle has two different EI values, so the user must choose how they map
                // onto the pile's x and y axes through a popup menu. Circular and tubular sections
                // go straight to the else branch.
                if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
                {
                    JPopupMenu popmenu = new JPopupMenu();

                    JMenuItem item1 = new JMenuItem(Resource.getLabel("transferer_selon_b_et_es"));
                    item1.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                // First option: the EI computed with width b cubed goes to Eix and
                                // the one with length l cubed goes to Eiy. The numbers are parsed
                                // from the displayed text, so they carry the formatter's rounding
                                // rather than the full double from update().
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEix(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiBValueLabel.getText())).doubleValue());
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEiy(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiLValueLabel.getText())).doubleValue());
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEs(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(esValueLabel.getText())).doubleValue());
                                
                                // Closing happens only after all three setters have returned. If
                                // parsing throws, the catch leaves the window open.
                                dispose();
                            }
                            catch(ParseException pe) {}
                        }
                    });
                    popmenu.add(item1);
                    
                    // Second option: the same two EI values with their axes swapped, while ES is
                    // stored the same way.
                    item1 = new JMenuItem(Resource.getLabel("transferer_selon_l_et_es"));
                    item1.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent e)
                        {
                            try
                            {
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEiy(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiBValueLabel.getText())).doubleValue());
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEix(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiLValueLabel.getText())).doubleValue());
                                Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEs(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(esValueLabel.getText())).doubleValue());
                                
                                dispose();
                            }
                            catch(ParseException pe) {}
                        }
                    });
                    popmenu.add(item1);
                    
                    JButton source = (JButton)getArgument(0);
                    
                    // Opens the menu directly under the button: x offset 0, y offset equal to the
                    // button's height.
                    popmenu.show(source, 0, source.getHeight());
                }
                else
                {
                    try
                    {
                        // A circular or tubular section is symmetric, so the one EI value is
                        // written to both Eix and Eiy.
                        Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEix(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiValueLabel.getText())).doubleValue());
                        Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEiy(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(eiValueLabel.getText())).doubleValue());
                        Groupie.getModule().getCurrentVariant().getPile(pileIndex).setEs(((Double)GUIFactory.SCIENTIFIC_FORMATTER_00E00.stringToValue(esValueLabel.getText())).doubleValue());
                        
                        dispose();
                    }
                    catch(ParseException pe) {}
                }
            }
        });
        // Bold marks Transfer as the main action next to Cancel.
        button.setFont(button.getFont().deriveFont(Font.BOLD));
        
        // If index 1 differs from the current item, the listener fires and rebuilds the rows for
        // that shape. The explicit update() after it covers the case where index 1 was already
        // selected, because then no ItemEvent is sent.
        sectionTypeComboBox.setSelectedIndex(1);
        update();
        
        // The window is disposed on close, has a fixed 360 by 600 size, and is centred on the main
        // frame. Making it visible here means that constructing the object opens the window.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setSize(360, 600);
        setResizable(false);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setVisible(true);
    }
    
    
    /*________________________________________________  Panel management  ___*/
    
    /**
     * Recomputes the EI and ES results for the selected section type.
     */
    private void update()
    {
        // The spinners hold Double values. The same modulus multiplies every result, so a modulus
        // of 0 makes all results 0.
        double mod = ((Double)moduleSpinner.getValue()).doubleValue();
        
        if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_RECTANGULAR)
        {
            double b = ((Double)widthSpinner.getValue()).doubleValue();
            double l = ((Double)lengthSpinner.getValue()).doubleValue();
            
            // Evaluated left to right as (mod·b³/12)·l, the rectangle's second moment about one
            // axis, with the two dimensions swapped for the other. For example, mod=2e7, b=0.3 and
            // l=0.5 give eib=22500, eil=62500 and es=3e6.
            double eib = mod*b*b*b/12*l;
            double eil = mod*l*l*l/12*b;
            double es = mod*b*l;
            
            // Uses the same scientific formatter that Transfer parses with, so the text read back
            // turns into a Double again.
            eiBValueLabel.setText(Tools.formatValue(eib, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            eiLValueLabel.setText(Tools.formatValue(eil, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            esValueLabel.setText(Tools.formatValue(es, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        }
        else if(sectionTypeComboBox.getSelectedItem2() == SectionType.SOLID_CIRCULAR)
        {
            double d = ((Double)diameterSpinner.getValue()).doubleValue();
            
            // Circle: mod·π·d⁴/64 and mod·π·d²/4. For example, mod=2e7 and d=0.4 give ei≈25133 and
            // es≈2.513e6.
            double ei = mod*d*d*d*d/64*Math.PI;
            double es = mod*d*d/4*Math.PI;
            
            eiValueLabel.setText(Tools.formatValue(ei, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            esValueLabel.setText(Tools.formatValue(es, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        }
        else if(sectionTypeComboBox.getSelectedItem2() == SectionType.TUBULAR)
        {
            double dExt = ((Double)externalDiameterSpinner.getValue()).doubleValue();
            double ep = ((Double)thicknessSpinner.getValue()).doubleValue();
            
            // Annulus: outer minus inner circle, with inner diameter dExt−2·ep. For example,
            // mod=2e7, dExt=0.4 and ep=0.05 give inner diameter 0.3, ei≈17181 and es≈1.0996e6.
            // Because the powers are even, ep ≥ dExt/2 never gives a negative result. ep=dExt/2
            // gives the solid-circle values, and a larger ep is treated as an inner diameter of
            // |dExt−2·ep|.
            double ei = mod/64*Math.PI*(dExt*dExt*dExt*dExt-Math.pow(dExt-2*ep, 4));
            double es = mod*Math.PI/4*(dExt*dExt-Math.pow(dExt-2*ep, 2));
            
            eiValueLabel.setText(Tools.formatValue(ei, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
            esValueLabel.setText(Tools.formatValue(es, GUIFactory.SCIENTIFIC_FORMATTER_00E00));
        }
        
        // Label text lengths can change, so the results block is laid out and repainted again
        // after every recompute.
        resultsSubPanel.revalidate();
        resultsSubPanel.repaint();
    }
}
