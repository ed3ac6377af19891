package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeListener;

import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJSpinner;
import evrilio.common.MeshLayout;
import evrilio.common.MeshLayout.MeshZone;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;

/**
 * The structural resistance check wizard.
 *
 */
public class StructuralResistanceCheckWizard extends Wizard {

  // Data members
  /**
   * The variant to compute.
   */
  private final FondprofVariant variant;

  /**
   * The center panel.
   */
  private final JPanel centerPanel;

  /**
   * Internal panel for data frame.
   */
  private final JPanel framePanel1;

  /**
   * Internal panel for intermediate frame.
   */
  private final JPanel framePanel2;

  /**
   * Internal panel for results frame.
   */
  private final JPanel framePanel3;

  /**
   * The pile category label.
   */
  private final JLabel pileCategoryLabel;

  /**
   * The pile category label panel.
   */
  private final JPanel pileCategoryLabelPanel;

  /**
   * The pile category value label.
   */
  private final JLabel pileCategoryValueLabel;

  /**
   * The pile category value label panel.
   */
  private final JPanel pileCategoryValueLabelPanel;

  /**
   * The b label.
   */
  private final JLabel bLabel;

  /**
   * The b label panel.
   */
  private final JPanel bLabelPanel;

  /**
   * The b spinner.
   */
  private final PJSpinner bSpinner;

  /**
   * The b value label.
   */
  private final JLabel bValueLabel;
  
  /**
   * The b panel.
   */
  private final JPanel bPanel;
  
  /**
   * The b panel panel.
   */
  private final JPanel bPanelPanel;
  
  /**
   * Whether b is manual or not.
   */
  private boolean bManual;

  /**
   * The l label.
   */
  private final JLabel lLabel;

  /**
   * The l label panel.
   */
  private final JPanel lLabelPanel;

  /**
   * The l spinner.
   */
  private final PJSpinner lSpinner;

  /**
   * The l value label.
   */
  private final JLabel lValueLabel;
  
  /**
   * The l panel.
   */
  private final JPanel lPanel;
  
  /**
   * The l panel panel.
   */
  private final JPanel lPanelPanel;
  
  /**
   * Whether l is manual or not.
   */
  private boolean lManual;

  /**
   * The "in place" check box.
   */
  private final JCheckBox inPlaceCheckBox;

  /**
   * The "in place" check box panel.
   */
  private final JPanel inPlaceCheckBoxPanel;

  /**
   * The "reinforced concrete pile" check box.
   */
  private final JCheckBox reinforcedConcretePileCheckBox;

  /**
   * The "reinforced concrete pile" check box panel.
   */
  private final JPanel reinforcedConcretePileCheckBoxPanel;

  /**
   * The "bridge pile" check box.
   */
  private final JCheckBox bridgePileCheckBox;

  /**
   * The "bridge pile" panel.
   */
  private final JPanel bridgePileCheckBoxPanel;

  /**
   * The "quality control" check box.
   */
  private final JCheckBox qualityControlCheckBox;

  /**
   * The "quality control" panel.
   */
  private final JPanel qualityControlCheckBoxPanel;

  /**
   * The "k1 decrease" check box.
   */
  private final JCheckBox k1DecreaseCheckBox;

  /**
   * The "k1 decrease" panel.
   */
  private final JPanel k1DecreaseCheckBoxPanel;

  /**
   * The frame panel 1 "reset" label.
   */
  private final JLabel framePanel1ResetLabel;

  /**
   * The frame panel 1 "reset" label panel.
   */
  private final JPanel framePanel1ResetLabelPanel;

  /**
   * The frame panel 1 "reset" button.
   */
  private final JButton framePanel1ResetButton;

  /**
   * The frame panel 1 "reset" button panel.
   */
  private final JPanel framePanel1ResetButtonPanel;

  /**
   * The b/l label.
   */
  private final JLabel blLabel;

  /**
   * The b/l label panel.
   */
  private final JPanel blLabelPanel;

  /**
   * The b/l value label.
   */
  private final JLabel blValueLabel;

  /**
   * The b/l value label panel.
   */
  private final JPanel blValueLabelPanel;

  /**
   * The cmax label.
   */
  private final JLabel cmaxLabel;

  /**
   * The cmax label panel.
   */
  private final JPanel cmaxLabelPanel;

  /**
   * The cmax value label.
   */
  private final JLabel cmaxValueLabel;

  /**
   * The cmax value label panel.
   */
  private final JPanel cmaxValueLabelPanel;

  /**
   * The k1 label.
   */
  private final JLabel k1Label;

  /**
   * The k1 label panel.
   */
  private final JPanel k1LabelPanel;

  /**
   * The k1 value label.
   */
  private final JLabel k1ValueLabel;

  /**
   * The k1 value label panel.
   */
  private final JPanel k1ValueLabelPanel;

  /**
   * The k2 label.
   */
  private final JLabel k2Label;

  /**
   * The k2 label panel.
   */
  private final JPanel k2LabelPanel;

  /**
   * The k2 value label.
   */
  private final JLabel k2ValueLabel;

  /**
   * The k2 value label panel.
   */
  private final JPanel k2ValueLabelPanel;

  /**
   * The k3 label.
   */
  private final JLabel k3Label;

  /**
   * The k3 label panel.
   */
  private final JPanel k3LabelPanel;

  /**
   * The k3 value label.
   */
  private final JLabel k3ValueLabel;

  /**
   * The k3 value label panel.
   */
  private final JPanel k3ValueLabelPanel;

  /**
   * The alphacc label.
   */
  private final JLabel alphaccLabel;

  /**
   * The alphacc label panel.
   */
  private final JPanel alphaccLabelPanel;

  /**
   * The alphacc value label.
   */
  private final JLabel alphaccValueLabel;

  /**
   * The alphacc value label panel.
   */
  private final JPanel alphaccValueLabelPanel;
  
  /**
   * Whether the wizard is validated or not.
   */
  private boolean validated;
  
  /**
   * Constructor.
   * @param variant The variant to compute
   */
  public StructuralResistanceCheckWizard(FondprofVariant variant) {
    super(Resource.getLabel("assistant_controle_resistance_structurale"), true);
    this.variant = variant;
    
    // Create internal objects
    JPanel mainPanel = new JPanel(new BorderLayout());
    setContentPane(mainPanel);
    // This is an 8 by 18 mesh: parameters take rows 0 to 9, intermediates rows 10 to 11, and
    // results rows 12 to 17.
    centerPanel = new JPanel(new MeshLayout(8, 18));
    centerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    mainPanel.add(centerPanel, BorderLayout.CENTER);
    framePanel1 = new JPanel(new MeshLayout(4, 9));
    framePanel1.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres")));
    centerPanel.add(framePanel1, new MeshZone(0, 0, 8, 10));
    framePanel2 = new JPanel(new MeshLayout(4, 1));
    framePanel2.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("intermediaire")));
    centerPanel.add(framePanel2, new MeshZone(0, 10, 8, 2));
    framePanel3 = new JPanel(new MeshLayout(4, 5));
    framePanel3.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("resultats")));
    centerPanel.add(framePanel3, new MeshZone(0, 12, 8, 6));
    // Events from hidden or disabled spinners are ignored. Otherwise, changing a spinner that is
    // not in use could recompute the results.
    ChangeListener spinnerUpdateListener = event -> {
      if (!((PJSpinner)event.getSource()).isVisible() || !((PJSpinner)event.getSource()).isEnabled()) {
        return;
      }
      
      update();
    };
    // Same guard for check boxes. Every check box change recomputes all values through update().
    ActionListener checkBoxUpdateListener = event -> {
      if (!((JCheckBox)event.getSource()).isVisible() || !((JCheckBox)event.getSource()).isEnabled()) {
        return;
      }
      
      update();
    };
    
    // Internal panel for data 1
    pileCategoryLabel = new JLabel(Resource.getLabel("categorie_pieu"));
    pileCategoryLabel.setToolTipText(Resource.getLabel("categorie_pieu_tip"));
    pileCategoryLabelPanel = createMonogridPanel(pileCategoryLabel);
    framePanel1.add(pileCategoryLabelPanel, new MeshZone(0, 0, 1, 1));
    String pileCategoryText = Resource.getLabel("classe") + " " + variant.getPile().getPileClass().toString() + " / " + Resource.getLabel("categorie") + " " + variant.getPile().getPileCategory().toString() + " [" + variant.getPile().getPileCategory().getAbbreviation() + "] - " + variant.getPile().getPileCategory().getTechnicalImplementation();
    pileCategoryValueLabel = new JLabel(pileCategoryText);
    pileCategoryValueLabel.setToolTipText(pileCategoryText);
    pileCategoryValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    pileCategoryValueLabelPanel = createMonogridPanel(pileCategoryValueLabel);
    framePanel1.add(pileCategoryValueLabelPanel, new MeshZone(1, 0, 3, 1));
    bLabel = new JLabel(Resource.getLabel("b_m"));
    bLabel.setToolTipText(Resource.getLabel("b_m_tip"));
    bLabelPanel = createMonogridPanel(bLabel);
    framePanel1.add(bLabelPanel, new MeshZone(0, 1, 2, 1));
    // For a pile that is not circular, b is the diameter of the circle with the same perimeter.
    // For example, a perimeter of 1.2 m gives b = 1.2 / π ≈ 0.382 m.
    double b; // En mètres
    if (variant.getPile().isCircular()) {
      b = variant.getPileDiameter();
    } else {
      b = variant.getPilePerimeter() / Math.PI;
    }
    bValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(b));
    bValueLabel.setToolTipText(Resource.getLabel("b_m_tip"));
    bValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    bValueLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Only a double click switches b to manual entry. Single clicks and any later clicks of a
        // burst are ignored.
        if (e.getClickCount() != 2) {
          return;
        }
        
        // A hidden or disabled label cannot be switched to manual entry.
        if (!bValueLabel.isVisible() || !bValueLabel.isEnabled()) {
          return;
        }
        
        // Reset is enabled as soon as any value becomes manual. The reset handler turns it off
        // again.
        framePanel1ResetButton.setEnabled(true);
        try {
          // The spinner is seeded from the label's displayed text, so manual entry starts from the
          // value rounded to three decimals, not the full-precision b. If the text cannot be
          // parsed, entry starts at 0.
          bSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_000.stringToValue(bValueLabel.getText()));
        } catch (ParseException ex) {
          bSpinner.setValue(0.0);
        }
        // The label and the spinner take turns in the same one-cell panel. The one in the panel
        // must always match bManual, or update() reads from the wrong source.
        bPanel.remove(bValueLabel);
        bPanel.add(bSpinner);
        // This flag has to be set before update() runs, so that update() reads b from the spinner
        // instead of recomputing it from the pile.
        bManual = true;
        update();
        centerPanel.revalidate();
        centerPanel.repaint();
        // Focus is requested on the spinner and then moved on, which most likely lands on the
        // spinner's editor field.
        bSpinner.requestFocusInWindow();
        bSpinner.transferFocus();
      }
      
    });
    // The spinner is built but not shown until the b value is double-clicked. Its range is 0 to
    // 1e10 with a step of 0.5.
    bSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1.0E+10, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_000);
    bSpinner.setToolTipText(Resource.getLabel("b_m_tip"));
    bPanel = new JPanel(new GridLayout(1, 1));
    bManual = false;
    bPanel.add(bValueLabel); // Double clic --> setValue(bSpinner) & remove(bValueLabel) & add(bSpinner)
    bSpinner.addChangeListener(spinnerUpdateListener);
    bPanelPanel = createMonogridPanel(bPanel);
    framePanel1.add(bPanelPanel, new MeshZone(3, 1, 1, 1));
    lLabel = new JLabel(Resource.getLabel("l_m"));
    lLabel.setToolTipText(Resource.getLabel("l_m_tip"));
    lLabelPanel = createMonogridPanel(lLabel);
    framePanel1.add(lLabelPanel, new MeshZone(0, 2, 3, 1));
    // l stays 0 unless the variant's criterion is DEFINED_LENGTH. In that case b / l below divides
    // by zero and gives Infinity, or NaN when b is also 0.
    double l = 0.0; // En mètres
    if (variant.getCriterion() == Criterion.DEFINED_LENGTH) {
      l = variant.getLongueurImposee();
    }
    lValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(l));
    lValueLabel.setToolTipText(Resource.getLabel("l_m_tip"));
    lValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    lValueLabel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // Same double-click switch as for b, applied to l.
        if (e.getClickCount() != 2) {
          return;
        }
        
        if (!lValueLabel.isVisible() || !lValueLabel.isEnabled()) {
          return;
        }
        
        framePanel1ResetButton.setEnabled(true);
        try {
          // l is seeded from its rounded label text. If parsing fails, it falls back to 0.
          lSpinner.setValue(GUIFactory.DECIMAL_FORMATTER_000.stringToValue(lValueLabel.getText()));
        } catch (ParseException ex) {
          lSpinner.setValue(0.0);
        }
        lPanel.remove(lValueLabel);
        lPanel.add(lSpinner);
        // Set before update(), so that l is read from the spinner.
        lManual = true;
        update();
        centerPanel.revalidate();
        centerPanel.repaint();
        lSpinner.requestFocusInWindow();
        lSpinner.transferFocus();
      }
      
    });
    lSpinner = GUIFactory.createSpinnerNum(0.0, 0.0, 1.0E+10, 0.5, 30, GUIFactory.DECIMAL_FORMATTER_000);
    lSpinner.setToolTipText(Resource.getLabel("l_m_tip"));
    lPanel = new JPanel(new GridLayout(1, 1));
    lManual = false;
    lPanel.add(lValueLabel); // Double clic --> setValue(lSpinner) & remove(lValueLabel) & add(lSpinner)
    lSpinner.addChangeListener(spinnerUpdateListener);
    lPanelPanel = createMonogridPanel(lPanel);
    framePanel1.add(lPanelPanel, new MeshZone(3, 2, 1, 1));
    inPlaceCheckBox = new JCheckBox(Resource.getLabel("beton_coule_sur_place"), true);
    inPlaceCheckBox.setToolTipText(Resource.getLabel("beton_coule_sur_place_tip"));
    inPlaceCheckBox.addActionListener(checkBoxUpdateListener);
    inPlaceCheckBoxPanel = createMonogridPanel(inPlaceCheckBox);
    framePanel1.add(inPlaceCheckBoxPanel, new MeshZone(0, 3, 4, 1));
    reinforcedConcretePileCheckBox = new JCheckBox(Resource.getLabel("pieu_beton_arme"), false);
    reinforcedConcretePileCheckBox.setToolTipText(Resource.getLabel("pieu_beton_arme_tip"));
    reinforcedConcretePileCheckBox.addActionListener(checkBoxUpdateListener);
    reinforcedConcretePileCheckBoxPanel = createMonogridPanel(reinforcedConcretePileCheckBox);
    framePanel1.add(reinforcedConcretePileCheckBoxPanel, new MeshZone(0, 4, 4, 1));
    bridgePileCheckBox = new JCheckBox(Resource.getLabel("pieu_pont"), variant.isBridgePile());
    bridgePileCheckBox.setToolTipText(Resource.getLabel("pieu_pont_tip"));
    bridgePileCheckBox.addActionListener(checkBoxUpdateListener);
    bridgePileCheckBoxPanel = createMonogridPanel(bridgePileCheckBox);
    framePanel1.add(bridgePileCheckBoxPanel, new MeshZone(0, 5, 4, 1));
    qualityControlCheckBox = new JCheckBox(Resource.getLabel("controle_renforce_qualite"), false);
    qualityControlCheckBox.setToolTipText(Resource.getLabel("controle_renforce_qualite_tip"));
    qualityControlCheckBox.addActionListener(checkBoxUpdateListener);
    qualityControlCheckBoxPanel = createMonogridPanel(qualityControlCheckBox);
    framePanel1.add(qualityControlCheckBoxPanel, new MeshZone(0, 6, 4, 1));
    k1DecreaseCheckBox = new JCheckBox(Resource.getLabel("diminution_k1"), false);
    k1DecreaseCheckBox.setToolTipText(Resource.getLabel("diminution_k1_tip"));
    k1DecreaseCheckBox.addActionListener(checkBoxUpdateListener);
    k1DecreaseCheckBoxPanel = createMonogridPanel(k1DecreaseCheckBox);
    framePanel1.add(k1DecreaseCheckBoxPanel, new MeshZone(0, 7, 4, 1));
    framePanel1ResetLabel = new JLabel("* " + Resource.getLabel("double_clic_pour_modifier_valeur"));
    framePanel1ResetLabel.setFont(framePanel1ResetLabel.getFont().deriveFont(Font.ITALIC, 9.0f));
    framePanel1ResetLabelPanel = createMonogridPanel(framePanel1ResetLabel);
    framePanel1.add(framePanel1ResetLabelPanel, new MeshZone(0, 8, 3, 1));
    framePanel1ResetButton = new JButton(Resource.getLabel("reinitialiser"));
    framePanel1ResetButton.setToolTipText(Resource.getLabel("tip_reinitialiser"));
    framePanel1ResetButton.setEnabled(false);
    framePanel1ResetButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Reset only swaps back the fields that were made manual. It then calls update() so the
        // labels show the recomputed automatic values again.
        if (bManual) {
          bPanel.remove(bSpinner);
          bPanel.add(bValueLabel);
          bManual = false;
        }
        if (lManual) {
          lPanel.remove(lSpinner);
          lPanel.add(lValueLabel);
          lManual = false;
        }
        update();
        // Reset stays disabled until another double click makes a value manual.
        framePanel1ResetButton.setEnabled(false);
        centerPanel.revalidate();
        centerPanel.repaint();
      }
      
    });
    framePanel1ResetButtonPanel = createMonogridPanel(framePanel1ResetButton);
    framePanel1.add(framePanel1ResetButtonPanel, new MeshZone(3, 8, 1, 1));
    
    // Internal panel for intermediates
    blLabel = new JLabel(Resource.getLabel("b_l"));
    blLabel.setToolTipText(Resource.getLabel("b_l_tip"));
    blLabelPanel = createMonogridPanel(blLabel);
    framePanel2.add(blLabelPanel, new MeshZone(0, 0, 3, 1));
    // This value must be computed the same way as in update(), so that the first display matches
    // later refreshes.
    double bl = b / l; // Sans dimension
    blValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(bl));
    blValueLabel.setToolTipText(Resource.getLabel("b_l_tip"));
    blValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    blValueLabelPanel = createMonogridPanel(blValueLabel);
    framePanel2.add(blValueLabelPanel, new MeshZone(3, 0, 1, 1));
    
    // Internal panel for results
    cmaxLabel = new JLabel(Resource.getLabel("cmax"));
    cmaxLabel.setToolTipText(Resource.getLabel("cmax_tip"));
    cmaxLabelPanel = createMonogridPanel(cmaxLabel);
    framePanel3.add(cmaxLabelPanel, new MeshZone(0, 0, 3, 1));
    // The initial results mirror update(). Any formula change must be made in both places.
    double cmax = getCmax(variant.getPile().getPileCategory(), bridgePileCheckBox.isSelected()); // En MPa
    if (Double.isNaN(cmax)) {
      cmaxValueLabel = new JLabel("–");
    } else {
      cmaxValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_00.format(cmax));
    }
    cmaxValueLabel.setToolTipText(Resource.getLabel("cmax_tip"));
    cmaxValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    cmaxValueLabelPanel = createMonogridPanel(cmaxValueLabel);
    framePanel3.add(cmaxValueLabelPanel, new MeshZone(3, 0, 1, 1));
    k1Label = new JLabel(Resource.getLabel("k1_2"));
    k1Label.setToolTipText(Resource.getLabel("k1_tip"));
    k1LabelPanel = createMonogridPanel(k1Label);
    framePanel3.add(k1LabelPanel, new MeshZone(0, 1, 3, 1));
    double k1 = getK1(variant.getPile().getPileCategory(), inPlaceCheckBox.isSelected(), k1DecreaseCheckBox.isSelected()); // Sans unité
    if (Double.isNaN(k1)) {
      k1ValueLabel = new JLabel("–");
    } else {
      k1ValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(k1));
    }
    k1ValueLabel.setToolTipText(Resource.getLabel("k1_tip"));
    k1ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    k1ValueLabelPanel = createMonogridPanel(k1ValueLabel);
    framePanel3.add(k1ValueLabelPanel, new MeshZone(3, 1, 1, 1));
    k2Label = new JLabel(Resource.getLabel("k2_2"));
    k2Label.setToolTipText(Resource.getLabel("k2_tip"));
    k2LabelPanel = createMonogridPanel(k2Label);
    framePanel3.add(k2LabelPanel, new MeshZone(0, 2, 3, 1));
    double k2 = getK2(variant.getPile().getPileCategory(), inPlaceCheckBox.isSelected(), b, bl); // Sans unité
    if (Double.isNaN(k2)) {
      k2ValueLabel = new JLabel("–");
    } else {
      k2ValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(k2));
    }
    k2ValueLabel.setToolTipText(Resource.getLabel("k2_tip"));
    k2ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    k2ValueLabelPanel = createMonogridPanel(k2ValueLabel);
    framePanel3.add(k2ValueLabelPanel, new MeshZone(3, 2, 1, 1));
    k3Label = new JLabel(Resource.getLabel("k3_2"));
    k3Label.setToolTipText(Resource.getLabel("k3_tip"));
    k3LabelPanel = createMonogridPanel(k3Label);
    framePanel3.add(k3LabelPanel, new MeshZone(0, 3, 3, 1));
    // k3 is 1.2 with reinforced quality control and 1.0 without it.
    double k3 = (qualityControlCheckBox.isSelected() ? 1.2 : 1.0); // Sans unité
    k3ValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_000.format(k3));
    k3ValueLabel.setToolTipText(Resource.getLabel("k3_tip"));
    k3ValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    k3ValueLabelPanel = createMonogridPanel(k3ValueLabel);
    framePanel3.add(k3ValueLabelPanel, new MeshZone(3, 3, 1, 1));
    alphaccLabel = new JLabel(Resource.getLabel("alphacc"));
    alphaccLabel.setToolTipText(Resource.getLabel("alphacc_tip"));
    alphaccLabelPanel = createMonogridPanel(alphaccLabel);
    framePanel3.add(alphaccLabelPanel, new MeshZone(0, 4, 3, 1));
    // alphacc is 1.0 for a reinforced concrete pile and 0.8 otherwise.
    double alphacc = (reinforcedConcretePileCheckBox.isSelected() ? 1.0 : 0.8); // Sans unité
    alphaccValueLabel = new JLabel(GUIFactory.DECIMAL_FORMATTER_00.format(alphacc));
    alphaccValueLabel.setToolTipText(Resource.getLabel("alphacc_tip"));
    alphaccValueLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    alphaccValueLabelPanel = createMonogridPanel(alphaccValueLabel);
    framePanel3.add(alphaccValueLabelPanel, new MeshZone(3, 4, 1, 1));
    
    // South
    JPanel buttonPanel = new JPanel();
    JButton closeButton = new JButton(Resource.getLabel("fermer"));
    closeButton.addActionListener(e -> dispose());
    buttonPanel.add(closeButton);
    buttonPanel.add(Box.createHorizontalStrut(30));
    JButton transferButton = new JButton(Resource.getLabel("transferer"));
    transferButton.setFont(transferButton.getFont().deriveFont(Font.BOLD));
    // The transferred values are parsed back from the displayed label text, so they carry the
    // display rounding: two decimals for cmax and alphacc, three for k1, k2 and k3.
    transferButton.addActionListener(e -> {
      // Save variant
      double theCmax;
      try {
        theCmax = (double)GUIFactory.DECIMAL_FORMATTER_00.stringToValue(cmaxValueLabel.getText());
      } catch (ParseException ex) {
        theCmax = 0;
      }
      variant.setCmax(theCmax);
      double theAlphacc;
      try {
        theAlphacc = (double)GUIFactory.DECIMAL_FORMATTER_00.stringToValue(alphaccValueLabel.getText());
      } catch (ParseException ex) {
        theAlphacc = 0;
      }
      variant.setAlphacc(theAlphacc);
      double theK1;
      try {
        theK1 = (double)GUIFactory.DECIMAL_FORMATTER_000.stringToValue(k1ValueLabel.getText());
      } catch (ParseException ex) {
        theK1 = 0;
      }
      variant.setK1(theK1);
      double theK2;
      try {
        theK2 = (double)GUIFactory.DECIMAL_FORMATTER_000.stringToValue(k2ValueLabel.getText());
      } catch (ParseException ex) {
        theK2 = 0;
      }
      variant.setK2(theK2);
      double theK3;
      try {
        theK3 = (double)GUIFactory.DECIMAL_FORMATTER_000.stringToValue(k3ValueLabel.getText());
      } catch (ParseException ex) {
        theK3 = 0;
      }
      variant.setK3(theK3);
      // Only the bridge-pile choice is written back among the check boxes. The other options reach
      // the variant only through the coefficients.
      variant.setBridgePile(bridgePileCheckBox.isSelected());
      // isValidated() returns true only after a transfer. Closing the window leaves it false.
      validated = true;
      dispose();
    });
    buttonPanel.add(transferButton);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    
    // Options
    validated = false;
    // Closing the window disposes of it without transferring anything.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    setSize(600, 660);
    setResizable(false);
    setLocationRelativeTo(MainFrame.getMainFrame());
  } // StructuralResistanceCheckWizard function
  
  /**
   * Return whether the wizard is validated or not.
   * @return True if the wizard is validated
   */
  public boolean isValidated() {
    return validated;
  } // isValidated function
  
  /**
   * Update.
   */
  private synchronized void update() {
    // Get values
    double b; // En mètres
    // The spinner value is read as a double, which relies on the spinner's model holding Double
    // values.
    if (bManual) {
      b = (double)bSpinner.getValue();
    } else {
      if (variant.getPile().isCircular()) {
        b = variant.getPileDiameter();
      } else {
        b = variant.getPilePerimeter() / Math.PI;
      }
      bValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(b));
    }
    double l; // En mètres
    if (lManual) {
      l = (double)lSpinner.getValue();
    } else {
      if (variant.getCriterion() == Criterion.DEFINED_LENGTH) {
        l = variant.getLongueurImposee();
      } else {
        l = 0.0;
      }
      lValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(l));
    }
    boolean inPlace = inPlaceCheckBox.isSelected();
    boolean reinforcedConcretePile = reinforcedConcretePileCheckBox.isSelected();
    boolean bridgePile = bridgePileCheckBox.isSelected();
    boolean qualityControl = qualityControlCheckBox.isSelected();
    boolean k1Decrease = k1DecreaseCheckBox.isSelected();
    
    // Compute intermediates
    double bl = b / l;
    blValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(bl));
    // Undefined results (NaN) are shown as "–" rather than as a formatted number.
    double cmax = getCmax(variant.getPile().getPileCategory(), bridgePile); // En MPa
    if (Double.isNaN(cmax)) {
      cmaxValueLabel.setText("–");
    } else {
      cmaxValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.format(cmax));
    }
    double k1 = getK1(variant.getPile().getPileCategory(), inPlace, k1Decrease); // Sans unité
    if (Double.isNaN(k1)) {
      k1ValueLabel.setText("–");
    } else {
      k1ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(k1));
    }
    double k2 = getK2(variant.getPile().getPileCategory(), inPlace, b, bl); // Sans unité
    if (Double.isNaN(k2)) {
      k2ValueLabel.setText("–");
    } else {
      k2ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(k2));
    }
    double k3 = (qualityControl ? 1.2 : 1.0); // Sans unité
    k3ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_000.format(k3));
    double alphacc = (reinforcedConcretePile ? 1.0 : 0.8); // Sans unité
    alphaccValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.format(alphacc));
    
    // Refresh
    centerPanel.revalidate();
    centerPanel.repaint();
  } // update function
  
  /**
   * Create a monogrid panel.
   * @param component The component
   * @return The monogrid panel
   */
  private static JPanel createMonogridPanel(Component component) {
    JPanel panel = new JPanel(new GridLayout(1, 1));
    panel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
    panel.add(component);
    return panel;
  } // createMonogridPanel function
  
  /**
   * Return the maximum compressive stress in the pile (in MPa).
   * @param pileCategory The pile category
   * @param bridgePile Whether the pile is a bridge pile or not
   * @return The maximum compressive stress in the pile
   */
  private static double getCmax(EC7PileCategory pileCategory, boolean bridgePile) {
    double cmax = getCmaxImpl(pileCategory);
    if (Double.isNaN(cmax)) {
      return Double.NaN;
    }
    
    if (bridgePile) {
      return 25;
    }
    return cmax;
  } // getCmax function
  
  /**
   * Return the maximum compressive stress in the pile (in MPa).
   * @param pileCategory The pile category
   * @return The maximum compressive stress in the pile
   */
  private static double getCmaxImpl(EC7PileCategory pileCategory) {
    if (pileCategory == EC7PileCategory._6) {
      return 30.0;
    }
    if (pileCategory == EC7PileCategory._1 || pileCategory == EC7PileCategory._2 || pileCategory == EC7PileCategory._3 || pileCategory == EC7PileCategory._4 || pileCategory == EC7PileCategory._5 || pileCategory == EC7PileCategory._7 || pileCategory == EC7PileCategory._11 || pileCategory == EC7PileCategory._17 || pileCategory == EC7PileCategory._18) {
      return 35.0;
    }
    
    return Double.NaN;
  } // getCmaxImpl function
  
  /**
   * Return the k1 coefficient.
   * @param pileCategory The pile category
   * @param inPlace Whether the pile has been cast in-place or not
   * @param k1Decrease Whether the k1 coefficient has been decreased or not
   * @return The k1 coefficient
   */
  private static double getK1(EC7PileCategory pileCategory, boolean inPlace, boolean k1Decrease) {
    double k1 = getK1Impl(pileCategory);
    if (Double.isNaN(k1)) {
      return Double.NaN;
    }
    
    if (inPlace) {
      return (k1Decrease ? k1 - 0.1 : k1);
    }
    
    return Double.NaN;
  } // getK1 function
  
  /**
   * Return the k1 coefficient.
   * @param pileCategory The pile category
   * @return The k1 coefficient
   */
  private static double getK1Impl(EC7PileCategory pileCategory) {
    if (pileCategory == EC7PileCategory._6) {
      return 1.35;
    }
    if (pileCategory == EC7PileCategory._1 || pileCategory == EC7PileCategory._2 || pileCategory == EC7PileCategory._3 || pileCategory == EC7PileCategory._4 || pileCategory == EC7PileCategory._5 || pileCategory == EC7PileCategory._7 || pileCategory == EC7PileCategory._11 || pileCategory == EC7PileCategory._17 || pileCategory == EC7PileCategory._18) {
      return 1.3;
    }
    return Double.NaN;
  } // getK1Impl function
  
  /**
   * Return the k2 coefficient.
   * @param pileCategory The pile category
   * @param inPlace Whether the pile has been cast in-place or not
   * @param b The b (in meters)
   * @param bl The b/l
   * @return The k2 coefficient
   */
  private static double getK2(EC7PileCategory pileCategory, boolean inPlace, double b, double bl) {
    double k2 = getK2Impl(pileCategory, b, bl);
    if (Double.isNaN(k2)) {
      return Double.NaN;
    }
    
    if (inPlace) {
      return k2;
    }
    
    return Double.NaN;
  } // getK2 function
  
  /**
   * Return the k2 coefficient.
   * @param pileCategory The pile category
   * @param b The b (in meters)
   * @param bl The b/l
   * @return The k2 coefficient
   */
  private static double getK2Impl(EC7PileCategory pileCategory, double b, double bl) {
    boolean lowB = (b < 0.6);
    boolean lowBL = (bl < 0.05);
    
    double k2;
    if (lowB) {
      if (lowBL) {
        k2 = 1.35 - (b / 2);
      } else {
        k2 = 1.3 - (b / 2);
      }
    } else {
      if (lowBL) {
        k2 = 1.05;
      } else {
        k2 = 1.0;
      }
    }
    // This category list differs from the one for cmax and k1: it includes _10 and leaves out _18.
    // So k2 can be defined where cmax is not, and the reverse.
    if (pileCategory == EC7PileCategory._1 || pileCategory == EC7PileCategory._2 || pileCategory == EC7PileCategory._3 || pileCategory == EC7PileCategory._4 || pileCategory == EC7PileCategory._5 || pileCategory == EC7PileCategory._6 || pileCategory == EC7PileCategory._7 || pileCategory == EC7PileCategory._10 || pileCategory == EC7PileCategory._11 || pileCategory == EC7PileCategory._17) {
      return k2;
    }
    return Double.NaN;
  } // getK2Impl function
  
  // fckstar = min(fckt, cmax, fck) / (k1 * k2)
  
  /**
   * Return "fckstar".
   * @param pileCategory The pile category
   * @param fck "fck" in MPa
   * @param bridgePile Whether the pile is a bridge pile or not
   * @param fckt "fckt" in MPa
   * @param cmax cmax
   * @param k1 k1
   * @param k2 k2
   * @return "fckstar" in MPa
   */
  public static double getFckstar(EC7PileCategory pileCategory, double fck, boolean bridgePile, double fckt, double cmax, double k1, double k2) {
    if (pileCategory == EC7PileCategory._6) {
      if (fck >= 25) {
        if (bridgePile) {
          return Tools.min(new double[]{fckt, cmax, fck}) / (k1 * k2);
        } else {
          return Math.max(18.33, Tools.min(new double[]{fckt, cmax, fck}) / (k1 * k2));
        }
      }
    }
    
    // All other cases use the plain formula. Any NaN coefficient makes the result NaN.
    return Tools.min(new double[]{fckt, cmax, fck}) / (k1 * k2);
  } // getFckstar function
  
  /**
   * Return "fcdelufond".
   * @param alphacc alphacc
   * @param k3 k3
   * @param fckstar "fckstar"
   * @param gammacELUFond "gammacELUFond"
   * @param fckt "fckt" in MPa.
   * @param cmax cmax
   * @return "fcdelufond"
   */
  public static double getFcdelufond(double alphacc, double k3, double fckstar, double gammacELUFond, double fckt, double cmax) {
    return Tools.min(new double[]{alphacc * k3 * fckstar / gammacELUFond, alphacc * fckt / gammacELUFond, alphacc * cmax / gammacELUFond});
  } // getFcdelufond function
  
  /**
   * Return "fcdeluacc".
   * @param alphacc alphacc
   * @param k3 k3
   * @param fckstar "fckstar"
   * @param gammacELUAcc "gammacELUAcc"
   * @param fckt "fckt" in MPa.
   * @param cmax cmax
   * @return "fcdeluacc"
   */
  public static double getFcdeluacc(double alphacc, double k3, double fckstar, double gammacELUAcc, double fckt, double cmax) {
    return Tools.min(new double[]{alphacc * k3 * fckstar / gammacELUAcc, alphacc * fckt / gammacELUAcc, alphacc * cmax / gammacELUAcc});
  } // getFcdeluacc function
  
  /**
   * Return "sigmacmoyels".
   * @param k3 k3
   * @param fckstar "fckstar"
   * @return "sigmacmoyels", in MPa.
   */
  public static double getSigmacmoyels(double k3, double fckstar) {
    return 0.3 * k3 * fckstar;
  } // getSigmacmoyels function
  
} // StructuralResistanceCheckWizard class
