/*
 * Builds the criteria tab for a FondprofVariant and keeps it in step with that variant in both
 * directions. Three linked radio buttons choose between a defined load, a defined constraint and a
 * defined length, and each choice has its own input row. A further block holds group-effect and
 * structural-resistance-check inputs, and updateDataPanel() shows it only when
 * getCadreCalcul().isEC7() is true. The constructor seeds every widget from the variant, and each
 * widget's listener writes edits straight back to the variant and then calls notifyInputPanel().
 * updateDataPanel() works the other way: it pushes variant state into the widgets, rebuilds the
 * combination lists, caps the length spinner at the summed soil-layer depth and consumes the
 * delete event stored by setLastDeleteEvent(). updateStructuralStiffnessPanel() recomputes four
 * read-only result labels from the current spinner values, using static helpers of
 * StructuralResistanceCheckWizard.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.TableModelEvent;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.fondprof.Combination;
import evrilio.foxta.business.module.fondprof.Criterion;
import evrilio.foxta.business.module.fondprof.EC7Combination;
import evrilio.foxta.business.module.fondprof.EC7PileCategory;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.FondprofGraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.wizard.CeQsWizard;
import evrilio.foxta.gui.wizard.StructuralResistanceCheckWizard;

/**
 * The variant used throughout is the inherited field holding the FondprofVariant passed to the
 * constructor. Every listener below mutates that object directly, so the panel holds no copy of
 * the data apart from what the widgets display.
 */
public class FondprofCriteriaDataPanel extends AbstractDataPanel<FondprofVariant> {

  /**
   * One of three mutually linked buttons; which one is selected always mirrors
   * variant.getCriterion().
   */
  private final JRadioButton loadRadioButton;

  private final JRadioButton constraintRadioButton;

  private final JRadioButton lengthRadioButton;

  /**
   * Input for the single imposed load used when the calculation frame is not EC7.
   */
  private final JSpinner loadSpinner;

  private final JSpinner constraintSpinner;

  private final JSpinner lengthSpinner;

  /**
   * Holds EC7Combination values or the coefficient set's combinations, depending on the frame, so
   * its items are typed as Object. Its selection is mirrored into constraintCombinationComboBox.
   */
  private final GUIFactory.PJComboBox<Object> loadCombinationComboBox;

  private final GUIFactory.PJComboBox<Object> constraintCombinationComboBox;

  /**
   * Right-hand inputs of the constraint row; it is visible only while the constraint criterion is
   * selected.
   */
  private final GUIFactory.PJPanel constraintPanel;

  private final GUIFactory.PJPanel lengthPanel;

  private final GUIFactory.PJPanel loadPanel;

  /**
   * Exactly one of loadNotEC7Panel and loadEC7Panel is visible, following isEC7(); the same holds
   * for the two constraint subpanels.
   */
  private final GUIFactory.PJPanel loadNotEC7Panel;

  private final GUIFactory.PJPanel loadEC7Panel;

  private final GUIFactory.PJPanel constraintNotEC7Panel;

  private final GUIFactory.PJPanel constraintEC7Panel;

  /**
   * One spinner per EC7Combination for the load row. Each writes into the variant's
   * per-combination imposed load, keyed by its combination.
   */
  private final JSpinner loadQPSpinner;

  private final JSpinner loadCaracSpinner;

  private final JSpinner loadFondSpinner;

  private final JSpinner loadAccSpinner;

  /**
   * Constraint counterparts of the four per-combination load spinners, keyed the same way.
   */
  private final JSpinner constraintQPSpinner;

  private final JSpinner constraintCaracSpinner;

  private final JSpinner constraintFondSpinner;

  private final JSpinner constraintAccSpinner;

  /**
   * When unchecked, ceQsSpinner, ceQbSpinner and ceQsWizardButton are disabled.
   */
  private final JCheckBox groupEffectCheckBox;

  private final JSpinner ceQsSpinner;

  private final JSpinner ceQbSpinner;

  private final JButton ceQsWizardButton;

  /**
   * Master switch of the structural block; every input below it is enabled only while it is
   * checked.
   */
  private final JCheckBox structuralResistanceCheckCheckBox;

  private final JButton structuralResistanceCheckWizardButton;

  private final JSpinner fckSpinner;

  private final JSpinner fcktSpinner;

  private final JSpinner cmaxSpinner;

  private final JSpinner alphaccSpinner;

  private final JSpinner k1Spinner;

  private final JSpinner k2Spinner;

  private final JSpinner k3Spinner;

  /**
   * When checked, cmax is forced to 25.0 and cmaxSpinner is disabled.
   */
  private final JCheckBox bridgePileCheckBox;

  private final JSpinner gammacELUFondSpinner;

  private final JSpinner gammacELUAccSpinner;

  /**
   * Resets only the two gammac values, not the other structural inputs.
   */
  private final JButton defaultButton;

  /**
   * The four labels that follow are read-only outputs, rewritten by
   * updateStructuralStiffnessPanel().
   */
  private final JLabel fckStarLabel;

  private final JLabel fcdELUFondLabel;

  private final JLabel fcdELUAccLabel;

  private final JLabel sigmaMoyELSLabel;

  /**
   * Container for the group-effect and structural blocks. Its visibility is set only in
   * updateDataPanel(), so it stays visible after construction until that method runs.
   */
  private final JPanel ec7ParametersPanel;

  /**
   * Holds at most one pending table delete event. It is set by setLastDeleteEvent() and cleared by
   * the next updateDataPanel(), which uses it to leave deleted soil rows out of the depth sum.
   */
  private TableModelEvent lastDeleteEvent;

  /**
   * Builds every widget from the current variant values and attaches the listeners that write
   * changes back. Field initialisation order matters, because some listeners and the
   * updateStructuralStiffnessPanel() call read fields created earlier in this body.
   */
  public FondprofCriteriaDataPanel(final FondprofVariant fondprofVariant) {
    super(Resource.getLabel("panel_data_criteres"), fondprofVariant);

    // The array is read by index on the assumption that it holds at least three buttons in the
    // order load, constraint, length. The listener and both visibility blocks depend on that
    // mapping.
    final JRadioButton[] radioButtons = GUIFactory.createLinkedRadioButtons(Criterion.class);
    loadRadioButton = radioButtons[0];
    constraintRadioButton = radioButtons[1];
    lengthRadioButton = radioButtons[2];
    // Any criterion other than load or constraint falls to the length button, matching the final
    // else of the shared listener.
    if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
      loadRadioButton.setSelected(true);
    } else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
      constraintRadioButton.setSelected(true);
    } else {
      lengthRadioButton.setSelected(true);
    }

    // One listener serves all three buttons. It inspects which button is selected rather than the
    // event source, stores the matching criterion and shows only that criterion's input panel.
    // revalidate() makes the layout recompute after panels appear or disappear.
    final ActionListener criterionActionListener = new ActionListener() {
      @Override
      public void actionPerformed(final ActionEvent e) {
        if (loadRadioButton.isSelected()) {
          variant.setCriterion(Criterion.DEFINED_LOAD);
          loadPanel.setVisible(true);
          constraintPanel.setVisible(false);
          lengthPanel.setVisible(false);
        } else if (constraintRadioButton.isSelected()) {
          variant.setCriterion(Criterion.DEFINED_CONSTRAINT);
          loadPanel.setVisible(false);
          constraintPanel.setVisible(true);
          lengthPanel.setVisible(false);
        } else {
          variant.setCriterion(Criterion.DEFINED_LENGTH);
          loadPanel.setVisible(false);
          constraintPanel.setVisible(false);
          lengthPanel.setVisible(true);
        }
        notifyInputPanel();
        revalidate();
      }
    };
    loadRadioButton.addActionListener(criterionActionListener);
    constraintRadioButton.addActionListener(criterionActionListener);
    lengthRadioButton.addActionListener(criterionActionListener);

    // A fixed 160x70 size on all three buttons keeps the right-hand inputs of the three rows
    // aligned in one column.
    loadRadioButton.setMinimumSize(new Dimension(160, 70));
    loadRadioButton.setPreferredSize(new Dimension(160, 70));
    loadRadioButton.setMaximumSize(new Dimension(160, 70));

    constraintRadioButton.setMinimumSize(new Dimension(160, 70));
    constraintRadioButton.setPreferredSize(new Dimension(160, 70));
    constraintRadioButton.setMaximumSize(new Dimension(160, 70));

    lengthRadioButton.setMinimumSize(new Dimension(160, 70));
    lengthRadioButton.setPreferredSize(new Dimension(160, 70));
    lengthRadioButton.setMaximumSize(new Dimension(160, 70));

    // The range is -1e10 to 1e10 with step 1, so negative loads are accepted by the widget;
    // isCorrectlyFilled() rejects only zero.
    loadSpinner = GUIFactory.createSpinnerNum(variant.getChargeImposee(), -1.e10, 1.e10, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    // The frame decides the item set: all EC7Combination values under EC7, otherwise the
    // coefficient set's combinations. The initial selection comes from the getter that matches the
    // same frame.
    loadCombinationComboBox = GUIFactory.createComboBox(
        variant.getCadreCalcul().isEC7() ? EC7Combination.values() :
            variant.getCoefficientSet().getCombinations());
    loadCombinationComboBox.setSelectedItem2(
        variant.getCadreCalcul().isEC7() ? variant.getSelectedEC7Combination() :
            variant.getSelectedCombination());

    // Same range and formatting as the load spinner, so negative constraints are also accepted.
    constraintSpinner = GUIFactory.createSpinnerNum(variant.getContrainteImposee(), -1.e10, 1.e10, 1,
        100, GUIFactory.DECIMAL_FORMATTER_00);
    // Built from exactly the same list as the load combo, so the two combos share indices, which
    // updateDataPanel() relies on.
    constraintCombinationComboBox = GUIFactory.createComboBox(
        variant.getCadreCalcul().isEC7() ? EC7Combination.values() :
            variant.getCoefficientSet().getCombinations());
    constraintCombinationComboBox.setSelectedItem2(
        variant.getCadreCalcul().isEC7() ? variant.getSelectedEC7Combination() :
            variant.getSelectedCombination());

    // Vertical box holding the load, constraint and length rows with separators. Height is fixed
    // at 400 and width may grow from 700 up to 2000.
    final JPanel criterionPanel = new JPanel(null);
    criterionPanel.setBorder(
        BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("critere")));
    criterionPanel.setLayout(new BoxLayout(criterionPanel, BoxLayout.PAGE_AXIS));
    criterionPanel.setMaximumSize(new Dimension(2000, 400));
    criterionPanel.setMinimumSize(new Dimension(700, 400));

    // Charge
    final JPanel loadCriterionPanel = new JPanel(new BorderLayout());
    loadPanel = new GUIFactory.PJPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
    // Non-EC7 layout: a value row above a combination row.
    loadNotEC7Panel = new GUIFactory.PJPanel(new GridLayout(2, 1, 10, 10));
    loadNotEC7Panel.add(GUIFactory.createPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0),
        GUIFactory.createLabel("charge_kn", "tip_charge_kn"), loadSpinner));
    loadNotEC7Panel.add(GUIFactory.createPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0),
        GUIFactory.createLabel("vis_a_vis_combinaison", "tip_vis_a_vis_combinaison"),
        loadCombinationComboBox));
    // EC7 UI
    loadEC7Panel = new GUIFactory.PJPanel(new GridLayout(1, 1, 10, 10));
    // Each EC7 column stacks the combination name (also used as its tooltip) above its spinner.
    final JPanel loadQPPanel = new GUIFactory.PJPanel(new BorderLayout());
    loadQPPanel.add(GUIFactory.createLabel(EC7Combination.ELS_QP.toString(),
        EC7Combination.ELS_QP.toString()), BorderLayout.NORTH);
    loadQPSpinner = GUIFactory.createSpinnerNum(variant.getChargeImposeeEc7(EC7Combination.ELS_QP), -1.e10,
        1.e10, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
    // The (Double) cast relies on the spinner model holding Double values, as seeded from the
    // variant getter.
    loadQPSpinner.addChangeListener(event -> {
      variant.setChargeImposeeEc7(EC7Combination.ELS_QP, (Double) loadQPSpinner.getValue());
      notifyInputPanel();
    });
    loadQPPanel.add(loadQPSpinner, BorderLayout.CENTER);
    final JPanel loadCaractPanel = new GUIFactory.PJPanel(new BorderLayout());
    loadCaractPanel.add(GUIFactory.createLabel(EC7Combination.ELS_CARAC.toString(),
        EC7Combination.ELS_CARAC.toString()), BorderLayout.NORTH);
    loadCaracSpinner = GUIFactory.createSpinnerNum(variant.getChargeImposeeEc7(EC7Combination.ELS_CARAC),
        -1.e10, 1.e10, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
    loadCaracSpinner.addChangeListener(event -> {
      variant.setChargeImposeeEc7(EC7Combination.ELS_CARAC, (Double) loadCaracSpinner.getValue());
      notifyInputPanel();
    });
    loadCaractPanel.add(loadCaracSpinner, BorderLayout.CENTER);
    final JPanel loadFondPanel = new GUIFactory.PJPanel(new BorderLayout());
    loadFondPanel.add(GUIFactory.createLabel(EC7Combination.ELU_FOND.toString(),
        EC7Combination.ELU_FOND.toString()), BorderLayout.NORTH);
    loadFondSpinner = GUIFactory.createSpinnerNum(variant.getChargeImposeeEc7(EC7Combination.ELU_FOND),
        -1.e10, 1.e10, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
    loadFondSpinner.addChangeListener(event -> {
      variant.setChargeImposeeEc7(EC7Combination.ELU_FOND, (Double) loadFondSpinner.getValue());
      notifyInputPanel();
    });
    loadFondPanel.add(loadFondSpinner, BorderLayout.CENTER);
    final JPanel loadAccPanel = new GUIFactory.PJPanel(new BorderLayout());
    loadAccPanel.add(
        GUIFactory.createLabel(EC7Combination.ELU_ACC.toString(), EC7Combination.ELU_ACC.toString()),
        BorderLayout.NORTH);
    loadAccSpinner = GUIFactory.createSpinnerNum(variant.getChargeImposeeEc7(EC7Combination.ELU_ACC),
        -1.e10, 1.e10, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
    loadAccSpinner.addChangeListener(event -> {
      variant.setChargeImposeeEc7(EC7Combination.ELU_ACC, (Double) loadAccSpinner.getValue());
      notifyInputPanel();
    });
    loadAccPanel.add(loadAccSpinner, BorderLayout.CENTER);
    // The 20-pixel strut pushes the row title down so it lines up with the spinners, which sit
    // below their column headers.
    final JPanel loadRowTitlePanel = new GUIFactory.PJPanel(new BorderLayout());
    loadRowTitlePanel.add(Box.createVerticalStrut(20), BorderLayout.NORTH);
    loadRowTitlePanel.add(GUIFactory.createLabel("charge_kn", "tip_charge_kn"), BorderLayout.CENTER);
    loadEC7Panel.add(GUIFactory.createPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0),
        loadRowTitlePanel, loadQPPanel, loadCaractPanel, loadFondPanel, loadAccPanel));

    loadCriterionPanel.add(loadRadioButton, BorderLayout.CENTER);

    loadPanel.add(loadEC7Panel);
    loadPanel.add(loadNotEC7Panel);
    loadEC7Panel.setVisible(variant.getCadreCalcul().isEC7());
    loadNotEC7Panel.setVisible(!variant.getCadreCalcul().isEC7());

    // Every criterion row is 70 pixels high, so the three rows stack evenly inside the
    // fixed-height criterion panel.
    loadCriterionPanel.setMinimumSize(new Dimension(700, 70));
    loadCriterionPanel.setPreferredSize(new Dimension(700, 70));
    loadCriterionPanel.setMaximumSize(new Dimension(2000, 70));
    loadCriterionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    loadCriterionPanel.add(loadPanel, BorderLayout.EAST);

    // Contrainte
    final JPanel constraintCriterionPanel = new JPanel(new BorderLayout());
    // Mirrors the load row structure exactly, with constraint getters and setters and a different
    // label key.
    constraintPanel = new GUIFactory.PJPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0));
    constraintNotEC7Panel = new GUIFactory.PJPanel(new GridLayout(2, 1, 10, 10));
    constraintNotEC7Panel.add(GUIFactory.createPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0),
        GUIFactory.createLabel("contrainte_fondprof", "tip_contrainte_kpa"), constraintSpinner));
    constraintNotEC7Panel.add(GUIFactory.createPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0),
        GUIFactory.createLabel("vis_a_vis_combinaison", "tip_vis_a_vis_combinaison"),
        constraintCombinationComboBox));
    // EC7 UI
    constraintEC7Panel = new GUIFactory.PJPanel(new GridLayout(1, 1, 10, 10));
    final JPanel constraintQPPanel = new GUIFactory.PJPanel(new BorderLayout());
    constraintQPPanel.add(GUIFactory.createLabel(EC7Combination.ELS_QP.toString(),
        EC7Combination.ELS_QP.toString()), BorderLayout.NORTH);
    // Same per-combination pattern as the load spinners, but writing through
    // setContrainteImposeeEc7.
    constraintQPSpinner = GUIFactory.createSpinnerNum(
        variant.getContrainteImposeeEc7(EC7Combination.ELS_QP), -1.e10, 1.e10, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    constraintQPSpinner.addChangeListener(event -> {
      variant.setContrainteImposeeEc7(EC7Combination.ELS_QP, (Double) constraintQPSpinner.getValue());
      notifyInputPanel();
    });
    constraintQPPanel.add(constraintQPSpinner, BorderLayout.CENTER);
    final JPanel constraintCaractPanel = new GUIFactory.PJPanel(new BorderLayout());
    constraintCaractPanel.add(GUIFactory.createLabel(EC7Combination.ELS_CARAC.toString(),
        EC7Combination.ELS_CARAC.toString()), BorderLayout.NORTH);
    constraintCaracSpinner = GUIFactory.createSpinnerNum(
        variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC), -1.e10, 1.e10, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    constraintCaracSpinner.addChangeListener(event -> {
      variant.setContrainteImposeeEc7(EC7Combination.ELS_CARAC, (Double) constraintCaracSpinner.getValue());
      notifyInputPanel();
    });
    constraintCaractPanel.add(constraintCaracSpinner, BorderLayout.CENTER);
    final JPanel constraintFondPanel = new GUIFactory.PJPanel(new BorderLayout());
    constraintFondPanel.add(GUIFactory.createLabel(EC7Combination.ELU_FOND.toString(),
        EC7Combination.ELU_FOND.toString()), BorderLayout.NORTH);
    constraintFondSpinner = GUIFactory.createSpinnerNum(
        variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND), -1.e10, 1.e10, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    constraintFondSpinner.addChangeListener(event -> {
      variant.setContrainteImposeeEc7(EC7Combination.ELU_FOND, (Double) constraintFondSpinner.getValue());
      notifyInputPanel();
    });
    constraintFondPanel.add(constraintFondSpinner, BorderLayout.CENTER);
    final JPanel constraintAccPanel = new GUIFactory.PJPanel(new BorderLayout());
    constraintAccPanel.add(GUIFactory.createLabel(EC7Combination.ELU_ACC.toString(),
        EC7Combination.ELU_ACC.toString()), BorderLayout.NORTH);
    constraintAccSpinner = GUIFactory.createSpinnerNum(
        variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC), -1.e10, 1.e10, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    constraintAccSpinner.addChangeListener(event -> {
      variant.setContrainteImposeeEc7(EC7Combination.ELU_ACC, (Double) constraintAccSpinner.getValue());
      notifyInputPanel();
    });
    constraintAccPanel.add(constraintAccSpinner, BorderLayout.CENTER);
    final JPanel constraintRowTitlePanel = new GUIFactory.PJPanel(new BorderLayout());
    constraintRowTitlePanel.add(Box.createVerticalStrut(20), BorderLayout.NORTH);
    constraintRowTitlePanel.add(GUIFactory.createLabel("contrainte_fondprof", "tip_contrainte_kpa"),
        BorderLayout.CENTER);
    constraintEC7Panel.add(GUIFactory.createPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0),
        constraintRowTitlePanel, constraintQPPanel, constraintCaractPanel, constraintFondPanel,
        constraintAccPanel));

    constraintPanel.add(constraintEC7Panel);
    constraintPanel.add(constraintNotEC7Panel);
    constraintEC7Panel.setVisible(variant.getCadreCalcul().isEC7());
    constraintNotEC7Panel.setVisible(!variant.getCadreCalcul().isEC7());

    constraintCriterionPanel.add(constraintRadioButton, BorderLayout.CENTER);
    constraintCriterionPanel.add(constraintPanel, BorderLayout.EAST);

    constraintCriterionPanel.setMinimumSize(new Dimension(700, 70));
    constraintCriterionPanel.setPreferredSize(new Dimension(700, 70));
    constraintCriterionPanel.setMaximumSize(new Dimension(2000, 70));
    constraintCriterionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // Longueur
    final JPanel lengthCriterionPanel = new JPanel(new BorderLayout());
    // The maximum of 1000 is provisional; updateDataPanel() replaces it with the total soil depth.
    lengthSpinner = GUIFactory.createSpinnerNum(variant.getLongueurImposee(), 0, 1000, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    // There is no EC7 variant for the length input, so this row has a single panel.
    lengthPanel = new GUIFactory.PJPanel(new GridLayout(1, 1, 10, 10));
    lengthPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 15, 0));
    lengthPanel.add(GUIFactory.createPanel(new FlowLayout(FlowLayout.RIGHT, 10, 0),
        GUIFactory.createLabel("longueur_m", "tip_longueur_m"), lengthSpinner));

    lengthCriterionPanel.add(lengthRadioButton, BorderLayout.CENTER);
    lengthCriterionPanel.add(lengthPanel, BorderLayout.EAST);

    lengthCriterionPanel.setMinimumSize(new Dimension(700, 70));
    lengthCriterionPanel.setPreferredSize(new Dimension(700, 70));
    lengthCriterionPanel.setMaximumSize(new Dimension(2000, 70));
    lengthCriterionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // A preferred width of 324 gives the length inputs roughly the same footprint as the other
    // rows' right-hand panels.
    lengthPanel.setPreferredSize(new Dimension(324, 70));

    // On gère la visibilité
    if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
      constraintPanel.setVisible(false);
      lengthPanel.setVisible(false);
    } else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
      loadPanel.setVisible(false);
      lengthPanel.setVisible(false);
    } else {
      loadPanel.setVisible(false);
      constraintPanel.setVisible(false);
    }

    // On ajoute tout
    criterionPanel.add(loadCriterionPanel);
    criterionPanel.add(new JSeparator());
    criterionPanel.add(constraintCriterionPanel);
    criterionPanel.add(new JSeparator());
    criterionPanel.add(lengthCriterionPanel);

    // EC7 Specific Panel
    ec7ParametersPanel = new JPanel();
    ec7ParametersPanel.setLayout(new BoxLayout(ec7ParametersPanel, BoxLayout.PAGE_AXIS));
    final JPanel groupEffectInnerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    groupEffectInnerPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    ec7ParametersPanel.add(groupEffectInnerPanel);
    // Only ceQsSpinner receives a wizard button; ceQbSpinner has none.
    groupEffectCheckBox = new JCheckBox(Resource.getLabel("appliquer_effet_groupe"));
    groupEffectCheckBox.setSelected(variant.isGroupEffect());
    groupEffectInnerPanel.add(groupEffectCheckBox);
    groupEffectInnerPanel.add(Box.createHorizontalStrut(20));
    groupEffectInnerPanel.add(GUIFactory.createLabel("ce_qs", "ce_qs_tooltip"));
    // Range 0 to 1000 with three decimals, matching the precision used for k1 to k3.
    ceQsSpinner = GUIFactory.createSpinnerNum(variant.getCeQs(), 0, 1000, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_000);
    groupEffectInnerPanel.add(ceQsSpinner);
    ceQsWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.3f), "ce_qs_wizard_tooltip");
    // The wizard is handed the spinner and the variant directly. notifyInputPanel() runs after the
    // constructor call returns, whatever the wizard changed.
    ceQsWizardButton.addActionListener(event -> {
      new CeQsWizard(ceQsSpinner, variant);
      notifyInputPanel();
    });
    groupEffectInnerPanel.add(ceQsWizardButton);
    groupEffectInnerPanel.add(Box.createHorizontalStrut(20));
    groupEffectInnerPanel.add(GUIFactory.createLabel("ce_qb", "ce_qb_tooltip"));
    ceQbSpinner = GUIFactory.createSpinnerNum(variant.getCeQb(), 0, 1000, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_000);
    groupEffectInnerPanel.add(ceQbSpinner);
    groupEffectInnerPanel.setBorder(
        BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("effet_groupe")));

    // Writes the selection to whichever variant field matches the frame, then copies it into the
    // other combo without firing that combo's listener. Without the silent copy, the two listeners
    // would trigger each other and notify again.
    loadCombinationComboBox.addItemListener(event -> {
      if (variant.getCadreCalcul().isEC7()) {
        variant.setSelectedEC7Combination((EC7Combination) loadCombinationComboBox.getSelectedItem2());
      } else {
        variant.setSelectedCombination((Combination) loadCombinationComboBox.getSelectedItem2());
      }
      constraintCombinationComboBox.setSelectedItem2WithoutNotifyingItemListeners(
          loadCombinationComboBox.getSelectedItem2());
      notifyInputPanel();
    });
    // Mirror of the load-combo listener, so either combo can drive the shared selection.
    constraintCombinationComboBox.addItemListener(event -> {
      if (variant.getCadreCalcul().isEC7()) {
        variant.setSelectedEC7Combination(
            (EC7Combination) constraintCombinationComboBox.getSelectedItem2());
      } else {
        variant.setSelectedCombination((Combination) constraintCombinationComboBox.getSelectedItem2());
      }
      loadCombinationComboBox.setSelectedItem2WithoutNotifyingItemListeners(
          constraintCombinationComboBox.getSelectedItem2());
      notifyInputPanel();
    });
    // The load, constraint and length spinners each write their own variant field and notify, with
    // no cross-effects.
    loadSpinner.addChangeListener(event -> {
      variant.setChargeImposee((Double) loadSpinner.getValue());
      notifyInputPanel();
    });
    constraintSpinner.addChangeListener(event -> {
      variant.setContrainteImposee((Double) constraintSpinner.getValue());
      notifyInputPanel();
    });
    lengthSpinner.addChangeListener(event -> {
      variant.setLongueurImposee((Double) lengthSpinner.getValue());
      notifyInputPanel();
    });
    ceQsSpinner.addChangeListener(event -> {
      variant.setCeQs((Double) ceQsSpinner.getValue());
      notifyInputPanel();
    });
    ceQbSpinner.addChangeListener(event -> {
      variant.setCeQb((Double) ceQbSpinner.getValue());
      notifyInputPanel();
    });
    // A ChangeListener on a button also fires on press and rollover changes, so this body must
    // stay idempotent; it only copies the current selection and the derived enabled states.
    groupEffectCheckBox.addChangeListener(event -> {
      variant.setGroupEffect(groupEffectCheckBox.isSelected());
      ceQsSpinner.setEnabled(variant.isGroupEffect());
      ceQbSpinner.setEnabled(variant.isGroupEffect());
      ceQsWizardButton.setEnabled(variant.isGroupEffect());
      notifyInputPanel();
    });

    // Vertical block: a checkbox row, then seven input rows built below. The 450x140 size is only
    // a minimum and preferred size.
    final JPanel structuralResistanceCheckPanel = new JPanel(null);
    structuralResistanceCheckPanel.setLayout(new BoxLayout(structuralResistanceCheckPanel, BoxLayout.Y_AXIS));
    structuralResistanceCheckPanel.setMinimumSize(new Dimension(450, 140));
    structuralResistanceCheckPanel.setPreferredSize(new Dimension(450, 140));
    structuralResistanceCheckPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    structuralResistanceCheckCheckBox = new JCheckBox(
        Resource.getLabel("activer_controle_resistance_structurelle"));
    structuralResistanceCheckCheckBox.setSelected(variant.isStructuralResistanceCheck());
    final JPanel structuralResistanceCheckCheckBoxPanel = new JPanel(null);
    structuralResistanceCheckCheckBoxPanel.setLayout(
        new BoxLayout(structuralResistanceCheckCheckBoxPanel, BoxLayout.X_AXIS));
    structuralResistanceCheckCheckBoxPanel.add(structuralResistanceCheckCheckBox);
    structuralResistanceCheckCheckBoxPanel.add(Box.createHorizontalGlue());
    structuralResistanceCheckPanel.add(structuralResistanceCheckCheckBoxPanel);

    final JPanel structuralResistanceCheckInputPanel = new JPanel(null);
    structuralResistanceCheckInputPanel.setLayout(
        new BoxLayout(structuralResistanceCheckInputPanel, BoxLayout.Y_AXIS));
    structuralResistanceCheckPanel.add(structuralResistanceCheckInputPanel);

    // Each row is a horizontal box that starts with a 10-pixel indent and ends with glue, so
    // inputs stay left-aligned.
    JPanel row1 = new JPanel(null);
    row1.setLayout(new BoxLayout(row1, BoxLayout.X_AXIS));
    structuralResistanceCheckInputPanel.add(row1);
    row1.add(Box.createHorizontalStrut(10));

    // Compressive-strength input limited to 0 to 1000 with one decimal; zero is treated as
    // unfilled by isCorrectlyFilled().
    fckSpinner = GUIFactory.createSpinnerNum(variant.getFck(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_0);
    // Capping label size at 100x30 stops BoxLayout from stretching the labels across the row.
    JLabel label = GUIFactory.createLabel("fck_mpa", "fck_mpa_tooltip", null, new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row1.add(label);
    row1.add(fckSpinner);
    row1.add(Box.createHorizontalStrut(30));

    fcktSpinner = GUIFactory.createSpinnerNum(variant.getFckt(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_0);
    label = GUIFactory.createLabel("fckt_mpa", "fckt_mpa_tooltip", null, new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row1.add(label);
    row1.add(fcktSpinner);
    row1.add(Box.createHorizontalGlue());

    final JPanel row2 = new JPanel(null);
    row2.setLayout(new BoxLayout(row2, BoxLayout.X_AXIS));
    structuralResistanceCheckInputPanel.add(row2);
    row2.add(Box.createHorizontalStrut(10));

    structuralResistanceCheckWizardButton = GUIFactory.createButton(Images.ASSISTANT.getIcon(0.3f),
        "controle_resistance_structurale_wizard_tooltip");
    // After the wizard is shown, updateDataPanel() runs only if the wizard reports it was
    // validated, reloading any variant values it changed into the widgets. notifyInputPanel() runs
    // in both cases.
    structuralResistanceCheckWizardButton.addActionListener(event -> {
      final StructuralResistanceCheckWizard wizard =
          new StructuralResistanceCheckWizard(variant);
      wizard.setVisible(true);
      if (wizard.isValidated()) {
        this.updateDataPanel();
      }
      notifyInputPanel();
    });
    row2.add(structuralResistanceCheckWizardButton);

    row2.add(Box.createHorizontalGlue());

    final JPanel row3 = new JPanel(null);
    row3.setLayout(new BoxLayout(row3, BoxLayout.X_AXIS));
    structuralResistanceCheckInputPanel.add(row3);
    row3.add(Box.createHorizontalStrut(10));

    cmaxSpinner = GUIFactory.createSpinnerNum(variant.getCmax(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    // The enabled rule for cmax is "check on and not a bridge pile". The same expression is
    // repeated in three listeners and in updateDataPanel(), and all copies must change together.
    cmaxSpinner.setEnabled(variant.isStructuralResistanceCheck() && !variant.isBridgePile());
    label = GUIFactory.createLabel("cmax_mpa", "cmax_mpa_tooltip", null, new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row3.add(label);
    row3.add(cmaxSpinner);
    row3.add(Box.createHorizontalStrut(30));

    alphaccSpinner = GUIFactory.createSpinnerNum(variant.getAlphacc(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_00);
    label = GUIFactory.createLabel("alphacc_mpa", "alphacc_mpa_tooltip", null, new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row3.add(label);
    row3.add(alphaccSpinner);
    row3.add(Box.createHorizontalGlue());

    final JPanel row4 = new JPanel(null);
    row4.setLayout(new BoxLayout(row4, BoxLayout.X_AXIS));
    structuralResistanceCheckInputPanel.add(row4);
    row4.add(Box.createHorizontalStrut(10));

    // k1, k2 and k3 take three decimals and the range 0 to 1000; all three must be non-zero when
    // the check is active.
    k1Spinner = GUIFactory.createSpinnerNum(variant.getK1(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_000);
    label = GUIFactory.createLabel("k1", "k1_tooltip", null, new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row4.add(label);
    row4.add(k1Spinner);
    row4.add(Box.createHorizontalStrut(30));

    k2Spinner = GUIFactory.createSpinnerNum(variant.getK2(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_000);
    label = GUIFactory.createLabel("k2", "k2_tooltip", null, new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row4.add(label);
    row4.add(k2Spinner);
    row4.add(Box.createHorizontalStrut(30));

    k3Spinner = GUIFactory.createSpinnerNum(variant.getK3(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_000);
    label = GUIFactory.createLabel("k3", "k3_tooltip", null, new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row4.add(label);
    row4.add(k3Spinner);
    row4.add(Box.createHorizontalGlue());

    final JPanel row5 = new JPanel(null);
    row5.setLayout(new BoxLayout(row5, BoxLayout.X_AXIS));
    structuralResistanceCheckInputPanel.add(row5);
    row5.add(Box.createHorizontalStrut(10));

    // Selection here has side effects on cmax; see its listener below.
    bridgePileCheckBox = new JCheckBox(Resource.getLabel("pieu_pont"));
    bridgePileCheckBox.setSelected(variant.isBridgePile());
    row5.add(bridgePileCheckBox);
    row5.add(Box.createHorizontalGlue());

    final JPanel row6 = new JPanel(null);
    row6.setLayout(new BoxLayout(row6, BoxLayout.X_AXIS));
    structuralResistanceCheckInputPanel.add(row6);
    row6.add(Box.createHorizontalStrut(10));

    // Two gammac inputs with one decimal; zero marks them unfilled.
    gammacELUFondSpinner =
        GUIFactory.createSpinnerNum(variant.getGammacELUFond(), 0.0, 1000.0, 1, 100,
            GUIFactory.DECIMAL_FORMATTER_0);
    label = GUIFactory.createLabel("gammac_elu_fond", "gammac_elu_fond_tooltip", null,
        new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row6.add(label);
    row6.add(gammacELUFondSpinner);
    row6.add(Box.createHorizontalStrut(30));

    gammacELUAccSpinner = GUIFactory.createSpinnerNum(variant.getGammacELUAcc(), 0.0, 1000.0, 1, 100,
        GUIFactory.DECIMAL_FORMATTER_0);
    label = GUIFactory.createLabel("gammac_elu_acc", "gammac_elu_acc_tooltip", null,
        new Dimension(100, 30));
    label.setMaximumSize(new Dimension(100, 30));
    row6.add(label);
    row6.add(gammacELUAccSpinner);
    row6.add(Box.createHorizontalStrut(30));

    defaultButton = GUIFactory.createButton("valeur_defaut");
    // Writes 1.5 and 1.2 into the variant. updateDataPanel() then copies them into the spinners,
    // whose listeners fire and write the same values back, and the labels are refreshed even when
    // the EC7 branch of updateDataPanel() is skipped.
    defaultButton.addActionListener(event -> {
      variant.setGammacELUFond(1.5);
      variant.setGammacELUAcc(1.2);
      notifyInputPanel();
      updateDataPanel();
      updateStructuralStiffnessPanel();
    });
    row6.add(defaultButton);
    row6.add(Box.createHorizontalGlue());

    final JPanel row7 = new JPanel(null);
    row7.setLayout(new BoxLayout(row7, BoxLayout.X_AXIS));
    structuralResistanceCheckInputPanel.add(row7);
    row7.add(Box.createHorizontalStrut(10));

    // Row 7 shows the four derived results as HTML labels. They start empty and are filled by the
    // call below.
    fckStarLabel = new JLabel();
    fckStarLabel.setMaximumSize(new Dimension(100, 30));
    row7.add(fckStarLabel);
    row7.add(Box.createHorizontalStrut(30));

    fcdELUFondLabel = new JLabel();
    fcdELUFondLabel.setMaximumSize(new Dimension(100, 30));
    row7.add(fcdELUFondLabel);
    row7.add(Box.createHorizontalStrut(30));

    fcdELUAccLabel = new JLabel();
    fcdELUAccLabel.setMaximumSize(new Dimension(100, 30));
    row7.add(fcdELUAccLabel);
    row7.add(Box.createHorizontalStrut(30));

    sigmaMoyELSLabel = new JLabel();
    sigmaMoyELSLabel.setMaximumSize(new Dimension(100, 30));
    row7.add(sigmaMoyELSLabel);
    // This call must stay after the creation of every spinner it reads and of all four labels, or
    // it would dereference unset fields.
    updateStructuralStiffnessPanel();

    row7.add(Box.createHorizontalGlue());

    // Turning the check off or on propagates to every input in the block and refreshes the
    // results. Only cmaxSpinner has an initial enabled state from the constructor; the others take
    // theirs from this listener or from updateDataPanel().
    structuralResistanceCheckCheckBox.addChangeListener(event -> {
      variant.setStructuralResistanceCheck(structuralResistanceCheckCheckBox.isSelected());
      notifyInputPanel();
      structuralResistanceCheckWizardButton.setEnabled(variant.isStructuralResistanceCheck());
      fckSpinner.setEnabled(variant.isStructuralResistanceCheck());
      fcktSpinner.setEnabled(variant.isStructuralResistanceCheck());
      cmaxSpinner.setEnabled(variant.isStructuralResistanceCheck() && !variant.isBridgePile());
      alphaccSpinner.setEnabled(variant.isStructuralResistanceCheck());
      k1Spinner.setEnabled(variant.isStructuralResistanceCheck());
      k2Spinner.setEnabled(variant.isStructuralResistanceCheck());
      k3Spinner.setEnabled(variant.isStructuralResistanceCheck());
      bridgePileCheckBox.setEnabled(variant.isStructuralResistanceCheck());
      gammacELUFondSpinner.setEnabled(variant.isStructuralResistanceCheck());
      gammacELUAccSpinner.setEnabled(variant.isStructuralResistanceCheck());
      defaultButton.setEnabled(variant.isStructuralResistanceCheck());
      updateStructuralStiffnessPanel();
    });
    // Each structural spinner writes its variant field, notifies, then recomputes the four result
    // labels, because every result depends on these inputs.
    fckSpinner.addChangeListener(event -> {
      variant.setFck((Double) fckSpinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    fcktSpinner.addChangeListener(event -> {
      variant.setFckt((Double) fcktSpinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    cmaxSpinner.addChangeListener(event -> {
      variant.setCmax((Double) cmaxSpinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    alphaccSpinner.addChangeListener(event -> {
      variant.setAlphacc((Double) alphaccSpinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    k1Spinner.addChangeListener(event -> {
      variant.setK1((Double) k1Spinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    k2Spinner.addChangeListener(event -> {
      variant.setK2((Double) k2Spinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    k3Spinner.addChangeListener(event -> {
      variant.setK3((Double) k3Spinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    // Checking forces cmax to 25.0 in both the variant and the spinner; the spinner's own listener
    // then fires and rewrites the same value. Unchecking leaves cmax unchanged and re-enables its
    // spinner if the check is on.
    bridgePileCheckBox.addChangeListener(event -> {
      variant.setBridgePile(bridgePileCheckBox.isSelected());
      if (bridgePileCheckBox.isSelected()) {
        variant.setCmax(25.0);
        cmaxSpinner.setValue(25.0);
      }
      cmaxSpinner.setEnabled(variant.isStructuralResistanceCheck() && !variant.isBridgePile());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    gammacELUFondSpinner.addChangeListener(event -> {
      variant.setGammacELUFond((Double) gammacELUFondSpinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });
    gammacELUAccSpinner.addChangeListener(event -> {
      variant.setGammacELUAcc((Double) gammacELUAccSpinner.getValue());
      notifyInputPanel();
      updateStructuralStiffnessPanel();
    });

    structuralResistanceCheckPanel.setBorder(
        BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
            Resource.getLabel("controle_resistance_structurelle")));
    ec7ParametersPanel.add(structuralResistanceCheckPanel);

    // The EC7 block is fixed at 400 pixels high and may widen up to 10000.
    ec7ParametersPanel.setMinimumSize(new Dimension(800, 400));
    ec7ParametersPanel.setPreferredSize(new Dimension(800, 400));
    ec7ParametersPanel.setMaximumSize(new Dimension(10000, 400));

    // The trailing empty JPanel sits under the two blocks and takes up leftover vertical space in
    // the box.
    final JPanel jpCentral = new JPanel();
    jpCentral.setLayout(new BoxLayout(jpCentral, BoxLayout.PAGE_AXIS));
    jpCentral.add(criterionPanel);
    jpCentral.add(ec7ParametersPanel);
    jpCentral.add(new JPanel());

    // Scrolling lets the fixed-height blocks stay reachable when the tab is shorter than their
    // combined 800 pixels.
    final JScrollPane scrollPane = new JScrollPane(jpCentral);

    add(scrollPane, BorderLayout.CENTER);
  }

  /**
   * Reads the spinner values, not the variant fields, together with the pile category from the
   * variant. It first derives fck*, which then feeds the two fcd values and the mean ELS stress.
   * When the check is off, no helper is called and all four labels show a dash.
   */
  private void updateStructuralStiffnessPanel() {
    if (variant.isStructuralResistanceCheck()) {
      // fck* depends on the pile category, fck, the bridge-pile flag, fckt, cmax, k1 and k2. Every
      // later result depends on it.
      final double fckstar = StructuralResistanceCheckWizard.getFckstar(
          variant.getPile().getPileCategory(), (Double) fckSpinner.getValue(),
          bridgePileCheckBox.isSelected(), (Double) fcktSpinner.getValue(),
          (Double) cmaxSpinner.getValue(), (Double) k1Spinner.getValue(),
          (Double) k2Spinner.getValue());
      final double fcdELUFond =
          StructuralResistanceCheckWizard.getFcdelufond((Double) alphaccSpinner.getValue(),
              (Double) k3Spinner.getValue(), fckstar, (Double) gammacELUFondSpinner.getValue(),
              (Double) fcktSpinner.getValue(), (Double) cmaxSpinner.getValue());
      final double fcdELUAcc =
          StructuralResistanceCheckWizard.getFcdeluacc((Double) alphaccSpinner.getValue(),
              (Double) k3Spinner.getValue(), fckstar, (Double) gammacELUAccSpinner.getValue(),
              (Double) fcktSpinner.getValue(), (Double) cmaxSpinner.getValue());
      final double sigmaMoyELS =
          StructuralResistanceCheckWizard.getSigmacmoyels((Double) k3Spinner.getValue(), fckstar);

      // A NaN from a helper is shown as an en dash instead of a number; for example, fckstar = NaN
      // gives "(MPa) = –". The same rule applies to each of the four labels independently.
      if (Double.isNaN(fckstar)) {
        fckStarLabel.setText("<html>f<sub>ck</sub><sup>*</sup> (MPa) = \u2013</html>");
      } else {
        fckStarLabel.setText("<html>f<sub>ck</sub><sup>*</sup> (MPa) = " +
            GUIFactory.DECIMAL_FORMATTER_00.format(fckstar) + "</html>");
      }

      if (Double.isNaN(fcdELUFond)) {
        fcdELUFondLabel.setText("<html>f<sub>cd,ELU,Fond</sub> (MPa) = \u2013</html>");
      } else {
        fcdELUFondLabel.setText("<html>f<sub>cd,ELU,Fond</sub> (MPa) = " +
            GUIFactory.DECIMAL_FORMATTER_00.format(fcdELUFond) + "</html>");
      }

      if (Double.isNaN(fcdELUAcc)) {
        fcdELUAccLabel.setText("<html>f<sub>cd,ELU,Acc</sub> (MPa) = \u2013</html>");
      } else {
        fcdELUAccLabel.setText("<html>f<sub>cd,ELU,Acc</sub> (MPa) = " +
            GUIFactory.DECIMAL_FORMATTER_00.format(fcdELUAcc) + "</html>");
      }

      if (Double.isNaN(sigmaMoyELS)) {
        sigmaMoyELSLabel.setText("<html>&sigma;<sub>cmoy,ELS</sub> (MPa) = \u2013</html>");
      } else {
        sigmaMoyELSLabel.setText("<html>&sigma;<sub>cmoy,ELS</sub> (MPa) = " +
            GUIFactory.DECIMAL_FORMATTER_00.format(sigmaMoyELS) + "</html>");
      }
    } else {
      fckStarLabel.setText("<html>f<sub>ck</sub><sup>*</sup> (MPa) = \u2013</html>");
      fcdELUFondLabel.setText("<html>f<sub>cd,ELU,Fond</sub> (MPa) = \u2013</html>");
      fcdELUAccLabel.setText("<html>f<sub>cd,ELU,Acc</sub> (MPa) = \u2013</html>");
      sigmaMoyELSLabel.setText("<html>&sigma;<sub>cmoy,ELS</sub> (MPa) = \u2013</html>");
    }
  }

  /**
   * Single-slot store. A second call before updateDataPanel() has consumed the first event throws
   * IllegalStateException; for example, two deletes in a row with no refresh between them fail on
   * the second. Passing null leaves the slot free.
   */
  public void setLastDeleteEvent(final TableModelEvent lastDeleteEvent) throws IllegalStateException {
    if (this.lastDeleteEvent != null) {
      throw(new IllegalStateException("Last delete event already set !"));
    }
    this.lastDeleteEvent = lastDeleteEvent;
  }

  /**
   * Pushes variant state into every widget. Because setValue and setSelected fire the widgets'
   * listeners, values are echoed back into the variant and notifyInputPanel() may run many times.
   * It also rebuilds the combination lists, recomputes the length limit from the soil layers and,
   * under EC7, reconciles the structural check with the pile.
   */
  @Override
  public synchronized void updateDataPanel() {
    // Re-selects the button and panel for the stored criterion, like the constructor but also
    // making the chosen panel visible.
    if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
      loadRadioButton.setSelected(true);
      loadPanel.setVisible(true);
      constraintPanel.setVisible(false);
      lengthPanel.setVisible(false);
    } else if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
      constraintRadioButton.setSelected(true);
      loadPanel.setVisible(false);
      constraintPanel.setVisible(true);
      lengthPanel.setVisible(false);
    } else {
      lengthRadioButton.setSelected(true);
      loadPanel.setVisible(false);
      constraintPanel.setVisible(false);
      lengthPanel.setVisible(true);
    }

    // The frame may have changed since construction, so the EC7 and non-EC7 subpanels are swapped
    // here.
    loadEC7Panel.setVisible(variant.getCadreCalcul().isEC7());
    loadNotEC7Panel.setVisible(!variant.getCadreCalcul().isEC7());
    constraintEC7Panel.setVisible(variant.getCadreCalcul().isEC7());
    constraintNotEC7Panel.setVisible(!variant.getCadreCalcul().isEC7());

    loadSpinner.setValue(variant.getChargeImposee());
    loadQPSpinner.setValue(variant.getChargeImposeeEc7(EC7Combination.ELS_QP));
    loadCaracSpinner.setValue(variant.getChargeImposeeEc7(EC7Combination.ELS_CARAC));
    loadFondSpinner.setValue(variant.getChargeImposeeEc7(EC7Combination.ELU_FOND));
    loadAccSpinner.setValue(variant.getChargeImposeeEc7(EC7Combination.ELU_ACC));
    constraintSpinner.setValue(variant.getContrainteImposee());
    constraintQPSpinner.setValue(variant.getContrainteImposeeEc7(EC7Combination.ELS_QP));
    constraintCaracSpinner.setValue(variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC));
    constraintFondSpinner.setValue(variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND));
    constraintAccSpinner.setValue(variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC));
    lengthSpinner.setValue(variant.getLongueurImposee());

    // The selected item is captured by text before the lists are replaced, because the new items
    // may be different objects. getSelectedItem2() must not return null here.
    final String oldSelectedItemString = loadCombinationComboBox.getSelectedItem2().toString();

    loadCombinationComboBox.setNewValues(
        variant.getCadreCalcul().isEC7() ? EC7Combination.values() :
            variant.getCoefficientSet().getCombinations());
    constraintCombinationComboBox.setNewValues(
        variant.getCadreCalcul().isEC7() ? EC7Combination.values() :
            variant.getCoefficientSet().getCombinations());

    loadCombinationComboBox.revalidate();
    constraintCombinationComboBox.revalidate();

    // Looks for the old text in the new list and falls back to index 0. For example, if the old
    // text is at index 2 of the new list, both combos select 2; if it is absent, both select 0.
    // Both combos use the same index because they hold the same list. Selection is silent, so the
    // variant's stored combination is not rewritten here.
    int foundIndex = -1;
    for (int i = 0; i < loadCombinationComboBox.getItemCount(); i++) {
      if (loadCombinationComboBox.getModel()
          .getElementAt(i)
          .toString()
          .equals(oldSelectedItemString)) {
        foundIndex = i;
        break;
      }
    }
    if (foundIndex == -1) {
      foundIndex = 0;
    }
    loadCombinationComboBox.setSelectedIndexWithoutNotifyingItemListeners(foundIndex);
    constraintCombinationComboBox.setSelectedIndexWithoutNotifyingItemListeners(foundIndex);

    // The event is taken and cleared at once, so it affects only this one refresh and
    // setLastDeleteEvent() can accept a new event.
    final TableModelEvent event = lastDeleteEvent;
    lastDeleteEvent = null;

    // Sums layer thicknesses, each being its top minus its cotation, where the top is the
    // reference cotation for layer 0 and the previous layer's cotation otherwise. Rows inside a
    // pending DELETE range are skipped. Example: reference 0 and cotations -2, -5, -9 give 2+3+4 =
    // 9; with row 1 deleted, the sum is 2 + (-5 - -9) = 6. With no layers the depth is 0.
    double depth = 0;
    double top;
    for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
      if ((event != null) &&
          (i >= event.getFirstRow()) &&
          (i <= event.getLastRow()) &&
          (event.getType() == TableModelEvent.DELETE)) {
        continue;
      }

      if (i == 0) {
        top = variant.getTerrain().getReferenceCotation();
      } else {
        top = variant.getTerrain().getCotationAt(i - 1);
      }
      depth += top - variant.getTerrain().getCotationAt(i);
    }
    // The value is clamped before the maximum is lowered so it never lies above the new limit. For
    // example, a depth of 6 with the spinner at 8 sets both value and maximum to 6; the value
    // change also reaches the variant through the listener.
    if (((Double) lengthSpinner.getValue()) > depth) {
      lengthSpinner.setValue(depth);
    }
    ((SpinnerNumberModel) lengthSpinner.getModel()).setMaximum(depth);

    // The whole group-effect and structural block exists only for EC7, and its widgets are
    // refreshed only in that case.
    ec7ParametersPanel.setVisible(variant.getCadreCalcul().isEC7());

    if (variant.getCadreCalcul().isEC7()) {
      groupEffectCheckBox.setSelected(variant.isGroupEffect());
      ceQsSpinner.setValue(variant.getCeQs());
      ceQbSpinner.setValue(variant.getCeQb());
      ceQsSpinner.setEnabled(variant.isGroupEffect());
      ceQbSpinner.setEnabled(variant.isGroupEffect());
      ceQsWizardButton.setEnabled(variant.isGroupEffect());

      // The check is possible only when the pile has a category, that category allows it and the
      // pile is in compression. If it is not possible but still enabled in the variant, it is
      // switched off before the checkbox is refreshed.
      final EC7PileCategory pileCategory = variant.getPile().getPileCategory();
      final boolean structuralResistanceCheckPossible = pileCategory != null &&
              pileCategory.isStructuralResistanceCheckPossible() &&
              variant.getPile().isEnCompression();
      if (!structuralResistanceCheckPossible && variant.isStructuralResistanceCheck()) {
        variant.setStructuralResistanceCheck(false);
      }

      // Setting the selection fires the checkbox listener, which already updates enabled states;
      // the explicit enabling below then applies the same rules again.
      structuralResistanceCheckCheckBox.setSelected(variant.isStructuralResistanceCheck());
      structuralResistanceCheckCheckBox.setEnabled(structuralResistanceCheckPossible);
      fckSpinner.setValue(variant.getFck());
      fcktSpinner.setValue(variant.getFckt());
      cmaxSpinner.setValue(variant.getCmax());
      alphaccSpinner.setValue(variant.getAlphacc());
      k1Spinner.setValue(variant.getK1());
      k2Spinner.setValue(variant.getK2());
      k3Spinner.setValue(variant.getK3());
      // If this changes the bridge-pile box from unchecked to checked, its listener forces cmax to
      // 25.0, overriding the value written a few lines above.
      bridgePileCheckBox.setSelected(variant.isBridgePile());
      gammacELUFondSpinner.setValue(variant.getGammacELUFond());
      gammacELUAccSpinner.setValue(variant.getGammacELUAcc());
      structuralResistanceCheckWizardButton.setEnabled(variant.isStructuralResistanceCheck());
      fckSpinner.setEnabled(variant.isStructuralResistanceCheck());
      fcktSpinner.setEnabled(variant.isStructuralResistanceCheck());
      cmaxSpinner.setEnabled(variant.isStructuralResistanceCheck() && !variant.isBridgePile());
      alphaccSpinner.setEnabled(variant.isStructuralResistanceCheck());
      k1Spinner.setEnabled(variant.isStructuralResistanceCheck());
      k2Spinner.setEnabled(variant.isStructuralResistanceCheck());
      k3Spinner.setEnabled(variant.isStructuralResistanceCheck());
      bridgePileCheckBox.setEnabled(variant.isStructuralResistanceCheck());
      gammacELUFondSpinner.setEnabled(variant.isStructuralResistanceCheck());
      gammacELUAccSpinner.setEnabled(variant.isStructuralResistanceCheck());
      defaultButton.setEnabled(variant.isStructuralResistanceCheck());
      updateStructuralStiffnessPanel();
    }

    revalidate();
  }

  /**
   * Nothing in this panel holds a selection, so there is nothing to clear.
   */
  @Override
  public void clearSelections() {}

  /**
   * The same default transform is returned for every view type.
   */
  @Override
  public LocalTransformSpecification getLocalTransformSpecification(final ViewType viewType) {
    return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
  }

  /**
   * A single view type is offered: the global front real view, which is also the default below.
   */
  @Override
  public Sequence<ViewType> getViewTypes() {
    return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
  }

  @Override
  public ViewType getDefaultViewType() {
    return ViewType.GLOBAL_FRONT_REAL_VIEW;
  }

  /**
   * The arguments are ignored. Vertical bounds run from the last soil layer's cotation up to the
   * reference cotation, with horizontal values 0 and 23. At least one soil layer is required,
   * since getCotationAt is called with the layer count minus one.
   */
  @Override
  public CoordinateSystemInfo getCoordinateSystemInfo(
      final ViewType viewType,
      final VisibilityProvider visibilityProvider
  ) {
    return CoordinateSystemInfoBuilder
        .instance()
        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
        .setHorizontalLabel("X")
        .setVerticalLabel("Z")
        .setGraphicalBounds(
            new DefaultGraphicalBounds(
                0,
                23,
                variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1),
                variant.getTerrain().getReferenceCotation()
            )
        )
        .build();
  }

  /**
   * Load and constraint criteria share one message key; only the length criterion gets its own.
   */
  @Override
  public String getErrorTooltip() {
    return variant.getCriterion() != Criterion.DEFINED_LENGTH ?
           Resource.getLabel("tip_fondprof_onglet_criteres_charge") :
           Resource.getLabel("tip_fondprof_onglet_criteres_longueur");
  }

  /**
   * Structural inputs count only while their checkbox is both enabled and selected, and any one of
   * them at zero fails the test. Under EC7, load or constraint needs all four combination values
   * non-zero. Outside EC7 it needs the single value non-zero, so negatives pass. The length
   * criterion falls through to a strictly positive length test. Example: EC7 load with ELU_ACC at
   * 0 returns false.
   */
  @Override
  public boolean isCorrectlyFilled() {
    // This depends on widget state, so it reflects the enabled flag last set by updateDataPanel()
    // from the pile's category and compression.
    if (structuralResistanceCheckCheckBox.isEnabled() && structuralResistanceCheckCheckBox.isSelected()) {
      if (variant.getFck() == 0.0) {
        return false;
      }
      if (variant.getFckt() == 0.0) {
        return false;
      }
      if (variant.getCmax() == 0.0) {
        return false;
      }
      if (variant.getAlphacc() == 0.0) {
        return false;
      }
      if (variant.getK1() == 0.0) {
        return false;
      }
      if (variant.getK2() == 0.0) {
        return false;
      }
      if (variant.getK3() == 0.0) {
        return false;
      }
      if (variant.getGammacELUFond() == 0.0) {
        return false;
      }
      if (variant.getGammacELUAcc() == 0.0) {
        return false;
      }
    }
    // For load and constraint, both branches return early. Only the length criterion, or any other
    // value, reaches the final test.
    if (variant.getCadreCalcul().isEC7()) {
      if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
        return variant.getChargeImposeeEc7(EC7Combination.ELS_QP) != 0.0 &&
            variant.getChargeImposeeEc7(EC7Combination.ELS_CARAC) != 0.0 &&
            variant.getChargeImposeeEc7(EC7Combination.ELU_FOND) != 0.0 &&
            variant.getChargeImposeeEc7(EC7Combination.ELU_ACC) != 0.0;
      }
      if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
        return variant.getContrainteImposeeEc7(EC7Combination.ELS_QP) != 0.0 &&
            variant.getContrainteImposeeEc7(EC7Combination.ELS_CARAC) != 0.0 &&
            variant.getContrainteImposeeEc7(EC7Combination.ELU_FOND) != 0.0 &&
            variant.getContrainteImposeeEc7(EC7Combination.ELU_ACC) != 0.0;
      }
      // Checking length if necessary
    } else {
      if (variant.getCriterion() == Criterion.DEFINED_LOAD) {
        return variant.getChargeImposee() != 0;
      }

      if (variant.getCriterion() == Criterion.DEFINED_CONSTRAINT) {
        return variant.getContrainteImposee() != 0;
      }
      // Checking length if necessary
    }

    // Zero and negative lengths both fail, whereas the load and constraint tests reject only zero.
    return variant.getLongueurImposee() > 0;
  }

  /**
   * Takes the current object visibilities and view type from the main frame's graphical panel at
   * the moment of the call.
   */
  @Override
  public GraphicsPrintShot<FondprofVariant> getGraphicsPrintShot() {
    return new FondprofGraphicsPrintShot(
        variant,
        this,
        MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(),
        MainFrame.getMainFrame().getGraphicalPanel().getViewType()
    );
  }

  /**
   * Terrain and pile are both always shown, whatever the view type.
   */
  @Override
  public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(final ViewType viewType) {
    return new SmartList<FoxtaObjectVisibility>()
        .add2(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true))
        .add2(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
  }

  /**
   * Returns null for every point and view, so this panel provides no hover information.
   */
  @Override
  public MouseHoverInfo getMouseHoverInfo(
      final Point componentPoint,
      final Point2D realPoint,
      final ViewType viewType
  ) {
    return null;
  }

  /**
   * Returns null for every view type, so this panel offers no configuration panel.
   */
  @Override
  public JPanel getConfigurationPanel(final ViewType viewType) {
    return null;
  }

}
