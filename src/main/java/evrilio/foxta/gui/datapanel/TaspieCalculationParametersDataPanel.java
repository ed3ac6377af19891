/*
 * Builds the Swing editor for a TaspieVariant's calculation parameters, with one card per pile
 * mode (single pile, pile on an infinite network, pile on a finite network) held in a
 * SmartCardLayout. Each spinner, combo box or radio button writes straight into the inherited
 * variant field, and most then ask the variant to recompute EQPieu and YpMax before calling
 * notifyInputPanel. Main-card spinners write back only when their own card is the last one shown,
 * which lets updateDataPanel push variant values into hidden cards without writing or
 * recalculating. isCorrectlyFilled validates the variant per pile mode, including a load check for
 * a single pile built from layer friction and tip stress. The dialogs opened from each card's
 * modify button edit solver settings on the same variant, and they have no card guard.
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
import java.text.ParseException;
import java.util.List;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import evrilio.common.DefaultGraphicalBounds;
import evrilio.common.GUIFactory;
import evrilio.common.GraphicalBounds;
import evrilio.common.List2;
import evrilio.common.ListenableButtonGroup;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartCardLayout;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfoBuilder;
import evrilio.foxta.business.foxtaobject.DefaultFoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.taspie.PileMode;
import evrilio.foxta.business.module.taspie.TaspieVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.images.Images;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;
import evrilio.foxta.gui.print.printshot.TaspieGraphicsPrintShot;

/**
 * The inherited variant field is the one model that all three cards, the validation, the view
 * bounds and the dialogs read and write, so every change made here is seen by every other part at
 * once.
 */
public class TaspieCalculationParametersDataPanel extends AbstractDataPanel<TaspieVariant> {

    /**
     * Switches among the three pile-mode cards. Every spinner listener on the cards compares its
     * card name with getLastShownCard before writing to the variant, so this layout decides which
     * widgets may change the model.
     */
    private final SmartCardLayout mainCardLayout = new SmartCardLayout();

    /**
     * Holds the three cards. The constructor gives it a fixed preferred size of 600 by 600 and a
     * minimum size of 300 by 300.
     */
    private final JPanel mainParametersPanel = new JPanel(mainCardLayout);

    /**
     * Card names for the three pile modes. The same constants are passed to DataPresenterPanel and
     * compared in the change listeners, so a card only accepts edits if its name matches
     * everywhere.
     */
    private static final String PIEU_ISOLE = "PIEU_ISOLE";
    private static final String PIEU_ET_MAILLE_INFINIE = "PIEU_ET_MAILLE_INFINIE";
    private static final String PIEU_ET_MAILLE_FINIE = "PIEU_ET_MAILLE_FINIE";

    /**
     * Card names for the EQPieu value cell. The read-only label is used when the value is computed
     * automatically, and the spinner when it is entered by hand.
     */
    private static final String EQPIEU_AUTOMATIQUE = "EQPIEU_AUTOMATIQUE";
    private static final String EQPIEU_MANUEL = "EQPIEU_MANUEL";

    /**
     * These refresh callbacks are closures over this instance's own widgets. updateDataPanel
     * always runs all three.
     */
    private Runnable updateSinglePilePanel;
    /**
     * Assigned at the end of getPileOnInfiniteNetworkPanel. It resyncs the mesh rows, the geogrid
     * rows, the EQPieu mode and value, and the calculation type from the variant.
     */
    private Runnable updatePileOnInfiniteNetworkPanel;
    /**
     * Assigned at the end of getPileOnFiniteNetworkPanel. It only refreshes the four sole and
     * pile-count spinners.
     */
    private Runnable updatePileOnFiniteNetworkPanel;

    /*******************************************************************************************************************
    *** Constructors ***
    *** ------------ ***
    *******************************************************************************************************************/

    /**
     * Constructor of <code>TaspieCalculationParametersDataPanel</code>.
     */
    public TaspieCalculationParametersDataPanel(TaspieVariant taspieVariant) {
        // All three cards are built here, whatever the pile mode. Each builder also sets its
        // refresh callback, so every callback is non-null once the constructor returns.
        super(Resource.getLabel("panel_data_param_calcul"), taspieVariant);
        // Main Parameters Panel
        mainParametersPanel.add(getSinglePilePanel(), PIEU_ISOLE);
        // The names given here must match the strings later passed to show and the ones given to
        // each DataPresenterPanel; otherwise no card's guard ever matches and edits are silently
        // ignored.
        mainParametersPanel.add(getPileOnInfiniteNetworkPanel(), PIEU_ET_MAILLE_INFINIE);
        mainParametersPanel.add(getPileOnFiniteNetworkPanel(), PIEU_ET_MAILLE_FINIE);
        mainParametersPanel.setPreferredSize(new Dimension(600, 600));
        mainParametersPanel.setMinimumSize(new Dimension(300, 300));
        // FlowLayout keeps mainParametersPanel at its preferred size instead of stretching it to
        // the width of the tab.
        JPanel enclosingPanel = new JPanel(new FlowLayout());
        enclosingPanel.add(mainParametersPanel);
        // centralPanel also uses JPanel's default FlowLayout, so the wrapper keeps its preferred
        // size when it is handed to addCentralPanel.
        JPanel centralPanel = new JPanel();
        centralPanel.add(enclosingPanel);
        addCentralPanel(centralPanel);
        // Set card layouts accordingly
        if (variant.getPileMode() == PileMode.SINGLE_PILE) {
            mainCardLayout.show(mainParametersPanel, PIEU_ISOLE);
        } else if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
            mainCardLayout.show(mainParametersPanel, PIEU_ET_MAILLE_INFINIE);
        } else {
            // Every pile mode other than the two tested above lands on the finite-network card, so
            // a new PileMode value would show this card too.
            mainCardLayout.show(mainParametersPanel, PIEU_ET_MAILLE_FINIE);
        }
    }

    /**
     * Common tail of every main-card edit. It recomputes EQPieu first, then YpMax, then notifies
     * the input panel so listeners see both updated values. The values returned by the two
     * calculate calls are discarded here; the radio handlers instead pass them into setters.
     */
    private void calculateEqYpAndNotify() {
        variant.calculateEQPieu();
        variant.calculateYpMax();
        notifyInputPanel();
    }

    /**
     * Every card starts as a VerticalStackPanel with a 50-pixel strut at its top, so the three
     * cards begin at the same height.
     */
    private JPanel getMainPanel() {
        JPanel panel = new VerticalStackPanel();
        panel.add(Box.createVerticalStrut(50));
        return panel;
    }

    /**
     * The empty panel in the left cell of the 1 by 2 grid pushes the button into the right half,
     * and the 430 by 30 preferred size keeps the row short. The caller's listener decides which
     * dialog opens.
     */
    private JPanel getAdvancedParametersButtonPanel(ActionListener actionListener) {
        JPanel advancedParametersPanel = new JPanel(new GridLayout(1, 2));
        JButton advancedParametersButton = new JButton(Resource.getLabel("modifier___"));
        advancedParametersButton.addActionListener(actionListener);
        advancedParametersPanel.add(new JPanel());
        advancedParametersPanel.add(advancedParametersButton);
        advancedParametersPanel.setPreferredSize(new Dimension(430, 30));
        return advancedParametersPanel;
    }

    /**
     * Single-pile card: one head-load spinner and the advanced-parameters button, plus the
     * refresher that copies the variant's head load back into the spinner.
     */
    private JPanel getSinglePilePanel() {
        // Main Parameters
        JPanel pieuIsoleMainParametersPanel = getMainPanel();
            JPanel pieuIsoleChargeTetePanel = new JPanel(new GridLayout(1, 2));
            pieuIsoleChargeTetePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                JLabel pieuIsoleChargeTeteLabel = GUIFactory.createLabel("charge_moyenne_tete_pieu_resume", "charge_moyenne_tete_pieu");
                // Head load ranges from -100000 to 100000 in steps of 10 and shows no decimals.
                // isCorrectlyFilled treats positive and negative values differently: positive
                // loads are compared with Qs + Qp, negative ones with Qs alone.
                JSpinner pieuIsoleChargeTeteSpinner = GUIFactory.createSpinnerNum(variant.getPile().getHeadLoad(), -100000, 100000, 10, 100, GUIFactory.DECIMAL_FORMATTER_0);
                pieuIsoleChargeTeteSpinner.addChangeListener(e -> {
                    // updateDataPanel also sets this spinner while another card is shown, and the
                    // change event that follows must not write the head load back or trigger a
                    // recalculation. Example: with the finite-network card shown, a refresh that
                    // moves the spinner from 0 to 500 changes only the display.
                    if (mainCardLayout.getLastShownCard().equals(PIEU_ISOLE)) {
                        variant.getPile().setHeadLoad((double) pieuIsoleChargeTeteSpinner.getValue());
                        calculateEqYpAndNotify();
                    }
                });
            pieuIsoleChargeTetePanel.add(pieuIsoleChargeTeteLabel);
            pieuIsoleChargeTetePanel.add(pieuIsoleChargeTeteSpinner);
        pieuIsoleMainParametersPanel.add(pieuIsoleChargeTetePanel);
        pieuIsoleMainParametersPanel.add(Box.createVerticalStrut(10));
            // Ctrl-click opens the engine chooser instead of the advanced parameters
            JPanel advancedParametersPanel = getAdvancedParametersButtonPanel(e -> {
                // CTRL_MASK is tested on the event modifiers; any nonzero result means the Control
                // key was held when the button fired.
                if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                    new EngineChooseDialog();
                    // Runs once the EngineChooseDialog constructor has returned, so the input
                    // panel refreshes after the engine choice has been written to the variant.
                    // This panel is passed as the argument.
                    MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
                } else {
                    // Each dialog builds and shows itself from its constructor, so creating the
                    // object is enough and no reference is kept.
                    new PieuIsoleAdvancedParametersDialog();
                }
            });
        pieuIsoleMainParametersPanel.add(advancedParametersPanel);
        // Update
        updateSinglePilePanel = () -> pieuIsoleChargeTeteSpinner.setValue(variant.getPile().getHeadLoad());
        // Return
        return pieuIsoleMainParametersPanel;
    }


    /**
     * Titled grid of label and spinner pairs, each bound to one variant property through a setter
     * and getter pair. A row's spinner writes only when parentCardLayout names the last shown
     * card, and updateSpinners reloads every row from its getter in the order the rows were added.
     */
    private class DataPresenterPanel extends JPanel {

        /**
         * Name of the main card this grid belongs to. Every row listener compares it with the main
         * layout's last shown card.
         */
        private final String parentCardLayout;

        /**
         * One refresher per row, in insertion order; each refresher sets its spinner from the
         * row's getter.
         */
        private final List<Runnable> spinnerUpdater;

        /*******************************************************************************************************************
        *** Constructors ***
        *** ------------ ***
        *******************************************************************************************************************/

        public DataPresenterPanel(String parentCardLayout, int rows, String titleKey) {
            // Init
            this.parentCardLayout = parentCardLayout;
            // rows should equal the number of addDataRow calls, because each call adds exactly two
            // cells, the label and then the spinner, with 10-pixel gaps. For example, the geogrid
            // grid is built with 5 and receives 5 rows.
            setLayout(new GridLayout(rows, 2, 10, 10));
            setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel(titleKey)));
            spinnerUpdater = new SmartList<>();
        }

        /**
         * Full form that every shorter overload delegates to. The spinner starts at initialValue,
         * not at the getter's value, so callers pass the same property twice. An edit on the shown
         * card calls setter and then calculateEqYpAndNotify; the getter is used only by the stored
         * refresher.
         */
        public void addDataRow(
                String labelTextKey, String labelTooltipKey,
                double initialValue, double minValue, double maxValue, double stepValue, GUIFactory.SmartNumberFormatter formatter,
                DoubleConsumer setter, DoubleSupplier getter
        ) {
            JLabel label = GUIFactory.createLabel(labelTextKey, labelTooltipKey);
            JSpinner spinner = GUIFactory.createSpinnerNum(initialValue, minValue, maxValue, stepValue, 100, formatter);
            // Not run here; it is stored for updateSpinners. When it runs, setValue fires this
            // spinner's own change listener, and the card guard keeps that event from writing
            // anything while the card is hidden.
            Runnable spinnerUpdate = () -> spinner.setValue(getter.getAsDouble());
            spinner.addChangeListener(e -> {
                if (mainCardLayout.getLastShownCard().equals(parentCardLayout)) {
                    // Spinners built here hold Double values because every row passes doubles,
                    // hence the cast. This also holds for the integer pile-count row, whose setter
                    // narrows the value itself.
                    setter.accept((double) spinner.getValue());
                    calculateEqYpAndNotify();
                }
            });
            spinnerUpdater.add(spinnerUpdate);
            add(label);
            add(spinner);
        }

        /**
         * Called by the card refreshers and also from inside the geogrid X-width setter. In that
         * case it reloads every row of that grid from the variant, including the row being edited.
         */
        public void updateSpinners() {
            for (Runnable updater : spinnerUpdater) {
                updater.run();
            }
        }

        /**
         * The label key doubles as the tooltip key.
         */
        public void addDataRow(
                String labelTextKey,
                double initialValue, double minValue, double maxValue, double stepValue, GUIFactory.SmartNumberFormatter formatter,
                DoubleConsumer setter, DoubleSupplier getter
        ) {
            addDataRow(labelTextKey, labelTextKey, initialValue, minValue, maxValue, stepValue, formatter, setter, getter);
        }

        /**
         * Leaves out the range: -100000 to 100000 with a step of 10 is used.
         */
        public void addDataRow(
                String labelTextKey, String labelTooltipKey,
                double initialValue, GUIFactory.SmartNumberFormatter formatter,
                DoubleConsumer setter, DoubleSupplier getter
        ) {
            addDataRow(labelTextKey, labelTooltipKey, initialValue, -100000, 100000, 10, formatter, setter, getter);
        }

        /**
         * Applies both defaults: the label key as tooltip, and the -100000 to 100000 range with a
         * step of 10.
         */
        public void addDataRow(
                String labelTextKey,
                double initialValue, GUIFactory.SmartNumberFormatter formatter,
                DoubleConsumer setter, DoubleSupplier getter
        ) {
            addDataRow(labelTextKey, labelTextKey, initialValue, formatter, setter, getter);
        }

    }


    /**
     * Pile-on-infinite-network card: mesh sizes and service load, the calculation-type choice,
     * EQPieu in automatic or manual mode, and the geogrid block. The EQPieu and geogrid blocks are
     * shown only when the calculation type is 2, and the advanced button picks its dialog from the
     * same type.
     */
    private JPanel getPileOnInfiniteNetworkPanel() {

        // Main Parameters
        JPanel mainPanel = getMainPanel();

            // Maille Data
            DataPresenterPanel dataPresenterPanel = new DataPresenterPanel(PIEU_ET_MAILLE_INFINIE, 3, "parametres_maille_taspie");
            // Mesh X and Y sizes range from 0 to 100 in steps of 1, shown with two decimals. The
            // spinner can reach 0, which isCorrectlyFilled rejects because both sizes must be
            // strictly positive.
            dataPresenterPanel.addDataRow(
                    "dimension_maille_x",
                    variant.getXmaille(), 0, 100, 1, GUIFactory.DECIMAL_FORMATTER_00,
                    value -> variant.setXmaille(value), () -> variant.getXmaille()
            );
            dataPresenterPanel.addDataRow(
                    "dimension_maille_y",
                    variant.getYmaille(), 0, 100, 1, GUIFactory.DECIMAL_FORMATTER_00,
                    value -> variant.setYmaille(value), () -> variant.getYmaille()
            );
            // Service load keeps the default range of -100000 to 100000. isCorrectlyFilled rejects
            // negative values in this mode.
            dataPresenterPanel.addDataRow(
                    "charge_moyenne_sommet_maille_resume", "charge_moyenne_sommet_maille",
                    variant.getChargeService(), GUIFactory.DECIMAL_FORMATTER_0,
                    value -> variant.setChargeService(value), () -> variant.getChargeService()
            );
            mainPanel.add(dataPresenterPanel);
            mainPanel.add(Box.createVerticalStrut(10));

            // Remblai Data
            JPanel pieuMailleRemblaiTypeCalculPanel = new JPanel(new GridLayout(1, 2));
            pieuMailleRemblaiTypeCalculPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                JPanel pieuMailleRemblaiTypeCalculSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    JLabel pieuMailleRemblaiTypeCalculLabel = new JLabel(Resource.getLabel("type_calcul"), JLabel.LEFT);
                    JButton pieuMailleRemblaiTypeCalculHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f));
                    pieuMailleRemblaiTypeCalculHelpButton.setToolTipText(Resource.getLabel("titre_aide_type_calcul_taspie"));
                    // Opens the calculation-type figure in French when the manager's language
                    // equals "FR" exactly, and in English otherwise. This figure is scaled by 0.8,
                    // while the EQPieu and geogrid figures use 1.0.
                    pieuMailleRemblaiTypeCalculHelpButton.addActionListener(e -> GUIFactory.createImageDialog(
                            MainFrame.getMainFrame(),
                            "titre_aide_type_calcul_taspie",
                            false,
                            MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.TASPIE_TYPE_CALCUL_FIG6.getIcon(.8f).getImage() : Images.TASPIE_TYPE_CALCUL_FIG6_EN.getIcon(.8f).getImage()
                    ));
                pieuMailleRemblaiTypeCalculSubPanel.add(pieuMailleRemblaiTypeCalculLabel);
                pieuMailleRemblaiTypeCalculSubPanel.add(Box.createHorizontalStrut(20));
                pieuMailleRemblaiTypeCalculSubPanel.add(pieuMailleRemblaiTypeCalculHelpButton);
                // The item order maps to the variant's typeContrainte as index plus one: the first
                // entry, imposed deformation, is type 1, and the second, imposed stress, is type
                // 2.
                JComboBox pieuMailleRemblaiTypeCalculComboBox = GUIFactory.createComboBox(new String[] {
                        Resource.getLabel("calcul_deformation_imposee"),
                        Resource.getLabel("calcul_contrainte_imposee")
                });
                // The selection is set before the item listener is attached further down, so
                // building the card fires no handler and writes nothing.
                pieuMailleRemblaiTypeCalculComboBox.setSelectedIndex(variant.getTypeContrainte() - 1);
            pieuMailleRemblaiTypeCalculPanel.add(pieuMailleRemblaiTypeCalculSubPanel);
            pieuMailleRemblaiTypeCalculPanel.add(pieuMailleRemblaiTypeCalculComboBox);
        mainPanel.add(pieuMailleRemblaiTypeCalculPanel);
        mainPanel.add(Box.createVerticalStrut(10));
            JPanel pieuMailleRemblaiEQPieuPanel = new JPanel(new GridLayout(2, 2));
            pieuMailleRemblaiEQPieuPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                JPanel pieuMailleRemblaiEQPieuSubPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                    JLabel pieuMailleRemblaiEQPieuLabel = new JLabel(Resource.getLabel("eqpieu_taspie"));
                    pieuMailleRemblaiEQPieuLabel.setToolTipText(Resource.getLabel("commentaire_eqpieu_taspie"));
                    JButton pieuMailleRemblaiEQPieuHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f));
                    pieuMailleRemblaiEQPieuHelpButton.setToolTipText(Resource.getLabel("titre_aide_eqpieu_taspie"));
                    pieuMailleRemblaiEQPieuHelpButton.addActionListener(e -> GUIFactory.createImageDialog(
                            MainFrame.getMainFrame(),
                            "titre_aide_eqpieu_taspie",
                            false,
                            MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.TASPIE_EQPIEU_FIG7.getIcon(1.0f).getImage() : Images.TASPIE_EQPIEU_FIG7_EN.getIcon(1.0f).getImage()
                    ));
                pieuMailleRemblaiEQPieuSubPanel.add(pieuMailleRemblaiEQPieuLabel);
                pieuMailleRemblaiEQPieuSubPanel.add(Box.createHorizontalStrut(7));
                pieuMailleRemblaiEQPieuSubPanel.add(pieuMailleRemblaiEQPieuHelpButton);
                // Second card layout, local to this card, that swaps the EQPieu cell between the
                // computed label and the editable spinner.
                SmartCardLayout eqPieuCardLayout = new SmartCardLayout();
                JPanel pieuMailleRemblaiEQPieuValuePanel = new JPanel(eqPieuCardLayout);
                    // Manual EQPieu runs from 0 to 1 in steps of 0.01. These are the same bounds
                    // isCorrectlyFilled enforces in the infinite-network mode.
                    JSpinner pieuMailleRemblaiEQPieuSpinner = GUIFactory.createSpinnerNum(variant.getEQPieu(), 0, 1, .01, 100, GUIFactory.DECIMAL_FORMATTER_00);
                    pieuMailleRemblaiEQPieuSpinner.addChangeListener(e -> {
                        // Same card guard as the data rows, so the refresher's setValue on this
                        // spinner writes nothing back while another card is shown.
                        if (mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_INFINIE)) {
                            variant.setEqPieu((double) pieuMailleRemblaiEQPieuSpinner.getValue());
                            calculateEqYpAndNotify();
                        }
                    });
                    // getText reads variant.getEQPieu each time it is asked, so after a
                    // recomputation the radio handlers only need to call repaint. If formatting
                    // throws ParseException, the label shows "#".
                    GUIFactory.PJLabel pieuMailleRemblaiEQPieuValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                        public String getText() {
                            try {
                                return GUIFactory.DECIMAL_FORMATTER_00.valueToString(variant.getEQPieu());
                            } catch (ParseException e) {
                                return "#";
                            }
                        }
                    }, SwingConstants.RIGHT);
                    pieuMailleRemblaiEQPieuValueLabel.setToolTipText(Resource.getLabel("commentaire_eqpieu_taspie"));
                pieuMailleRemblaiEQPieuValuePanel.add(pieuMailleRemblaiEQPieuValueLabel, EQPIEU_AUTOMATIQUE);
                pieuMailleRemblaiEQPieuValuePanel.add(pieuMailleRemblaiEQPieuSpinner, EQPIEU_MANUEL);
                // The first EQPieu card shown follows the variant's auto flag, matching the radio
                // selection set just below.
                if (variant.isEqPieuAutoCalculated()) {
                    eqPieuCardLayout.show(pieuMailleRemblaiEQPieuValuePanel, EQPIEU_AUTOMATIQUE);
                } else {
                    eqPieuCardLayout.show(pieuMailleRemblaiEQPieuValuePanel, EQPIEU_MANUEL);
                }
                JRadioButton pieuMailleRemblaiEQPieuAutomatiqueRadioButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
                pieuMailleRemblaiEQPieuAutomatiqueRadioButton.setToolTipText(Resource.getLabel("commentaire_eqpieu_automatique_taspie"));
                JRadioButton pieuMailleRemblaiEQPieuManuelRadioButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
                ButtonGroup pieuMailleRemblaiEQPieuButtonGroup = new ButtonGroup();
                pieuMailleRemblaiEQPieuButtonGroup.add(pieuMailleRemblaiEQPieuAutomatiqueRadioButton);
                pieuMailleRemblaiEQPieuButtonGroup.add(pieuMailleRemblaiEQPieuManuelRadioButton);
                // setSelected fires no action events. So neither these initial states nor the ones
                // set later in the refresher reach the radio listeners, which is why the refresher
                // also switches the EQPieu card itself.
                pieuMailleRemblaiEQPieuAutomatiqueRadioButton.setSelected(variant.isEqPieuAutoCalculated());
                pieuMailleRemblaiEQPieuManuelRadioButton.setSelected(!variant.isEqPieuAutoCalculated());
                // Switching to automatic shows the label, sets the flag, stores the computed
                // EQPieu, then recomputes both values and notifies. calculateEQPieu therefore runs
                // twice, the second time inside calculateEqYpAndNotify after the flag is already
                // set.
                pieuMailleRemblaiEQPieuAutomatiqueRadioButton.addActionListener(e -> {
                    if (pieuMailleRemblaiEQPieuAutomatiqueRadioButton.isSelected()) {
                        eqPieuCardLayout.show(pieuMailleRemblaiEQPieuValuePanel, EQPIEU_AUTOMATIQUE);
                        variant.setEqPieuAutoCalculated(true);
                        variant.setEqPieu(variant.calculateEQPieu());
                        calculateEqYpAndNotify();
                        repaint();
                    }
                });
                // Switching to manual first copies the current EQPieu into the spinner, so the
                // user starts from the last computed value. Any change event this causes passes
                // the card guard, because this card is the shown one, and writes the same value
                // back.
                pieuMailleRemblaiEQPieuManuelRadioButton.addActionListener(e -> {
                    if (pieuMailleRemblaiEQPieuManuelRadioButton.isSelected()) {
                        eqPieuCardLayout.show(pieuMailleRemblaiEQPieuValuePanel, EQPIEU_MANUEL);
                        variant.setEqPieuAutoCalculated(false);
                        pieuMailleRemblaiEQPieuSpinner.setValue(variant.getEQPieu());
                        calculateEqYpAndNotify();
                        repaint();
                    }
                });
            pieuMailleRemblaiEQPieuPanel.add(pieuMailleRemblaiEQPieuSubPanel);
            pieuMailleRemblaiEQPieuPanel.add(pieuMailleRemblaiEQPieuValuePanel);
            pieuMailleRemblaiEQPieuPanel.add(pieuMailleRemblaiEQPieuAutomatiqueRadioButton);
            pieuMailleRemblaiEQPieuPanel.add(pieuMailleRemblaiEQPieuManuelRadioButton);
            JPanel geoGridPanel = new VerticalStackPanel();
                JCheckBox isActiveGeoGridCheckBox = GUIFactory.createCheckBox("renfort_geogrille", null, variant.isGeogridActivated(), "renfort_geogrille");
                isActiveGeoGridCheckBox.setEnabled(false);
                // Building this card clears the variant's geogrid flag. The checkbox is disabled,
                // so it cannot set the flag again, and the visibility calls further down hide the
                // geogrid rows and help button.
                variant.setIsGeogridActivated(false);
            JButton geogridHelpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(.4f));
            geogridHelpButton.setToolTipText(Resource.getLabel("titre_aide_geogrille_taspie"));
            geogridHelpButton.addActionListener(e -> GUIFactory.createImageDialog(
                    MainFrame.getMainFrame(),
                    "titre_aide_geogrille_taspie",
                    false,
                    MainFrame.getMainFrame().getManager().getLangue().equals("FR") ? Images.TASPIE_GEOGRILLE_FIG5.getIcon(1.0f).getImage() : Images.TASPIE_GEOGRILLE_FIG5_EN.getIcon(1.0f).getImage()
            ));
            JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
            // The checkbox and the help button are wrapped with a 10-pixel gap in a left-aligned
            // row, so they sit together above the geogrid grid.
            row.add(GUIFactory.createPanel(isActiveGeoGridCheckBox, Box.createHorizontalStrut(10), geogridHelpButton));
            geoGridPanel.add(row);
            geoGridPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("geogrille")));
                // No title and an empty border, because the grid sits inside the titled geogrid
                // panel. Its five rows match the five addDataRow calls below.
                DataPresenterPanel geoGridDataPanel = new DataPresenterPanel(PIEU_ET_MAILLE_INFINIE, 5, "");
                    geoGridDataPanel.setBorder(BorderFactory.createEmptyBorder());
                    // Geogrid rows use the default range of -100000 to 100000 and show two
                    // decimals.
                    geoGridDataPanel.addDataRow(
                            "cote_z_m", variant.getGeogridLevel(), GUIFactory.DECIMAL_FORMATTER_00,
                            value -> variant.setGeogridLevel(value), () -> variant.getGeogridLevel()
                    );
                    geoGridDataPanel.addDataRow(
                            "largeur_geogrille_x_m", variant.getGeogridXSize(), GUIFactory.DECIMAL_FORMATTER_00,
                            value -> {
                                variant.setGeogridXSize(value);
                                // Auto-fill for the Y width: when X becomes nonzero while Y is
                                // still zero, Y is set to twice X and all geogrid spinners are
                                // reloaded. Example: entering X = 3 with Y = 0 gives Y = 6; a
                                // later X = 4 leaves Y at 6, because Y is no longer zero. X is
                                // read back from the variant after it is set.
                                if (variant.getGeogridXSize() != 0 && variant.getGeogridYSize() == 0) {
                                    variant.setGeogridYSize(2 * value);
                                    // Reloading moves the Y spinner to the new value. Its change
                                    // listener passes the card guard, writes 6 back and
                                    // recalculates, and then the X row's own listener recalculates
                                    // once more after this setter returns.
                                    geoGridDataPanel.updateSpinners();
                                }
                            },
                            () -> variant.getGeogridXSize()
                    );
                    geoGridDataPanel.addDataRow(
                            "largeur_geogrille_y_m", variant.getGeogridYSize(), GUIFactory.DECIMAL_FORMATTER_00,
                            value -> variant.setGeogridYSize(value), () -> variant.getGeogridYSize()
                    );
                    geoGridDataPanel.addDataRow(
                            "rigidite_geogrille_x_kN_par_m", variant.getGeogridXRigidity(), GUIFactory.DECIMAL_FORMATTER_00,
                            value -> variant.setGeogridXRigidity(value), () -> variant.getGeogridXRigidity()
                    );
                    geoGridDataPanel.addDataRow(
                            "rigidite_geogrille_y_kN_par_m", variant.getGeogridYRigidity(), GUIFactory.DECIMAL_FORMATTER_00,
                            value -> variant.setGeogridYRigidity(value), () -> variant.getGeogridYRigidity()
                    );
            geoGridPanel.add(geoGridDataPanel);
            // Toggling the geogrid flag only changes visibility and notifies. Unlike the data
            // rows, it neither recomputes EQPieu or YpMax nor checks the shown card.
            isActiveGeoGridCheckBox.addActionListener(e -> {
                variant.setIsGeogridActivated(isActiveGeoGridCheckBox.isSelected());
                geoGridDataPanel.setVisible(variant.isGeogridActivated());
                geogridHelpButton.setVisible(variant.isGeogridActivated());
                notifyInputPanel();
            });
            // Initial visibility comes from the flag, which was cleared above, so both the grid
            // and the help button start hidden.
            geoGridDataPanel.setVisible(variant.isGeogridActivated());
            geogridHelpButton.setVisible(variant.isGeogridActivated());
        // Registered only after geoGridPanel exists, because the handler toggles it. Choosing the
        // second entry (type 2) reveals the EQPieu and geogrid blocks, and choosing the first
        // hides them. The card guard keeps the refresher's setSelectedIndex from writing while
        // another card is shown.
        pieuMailleRemblaiTypeCalculComboBox.addItemListener(e -> {
            if (mainCardLayout.getLastShownCard().equals(PIEU_ET_MAILLE_INFINIE)) {
                variant.setTypeContrainte(pieuMailleRemblaiTypeCalculComboBox.getSelectedIndex() + 1);
                pieuMailleRemblaiEQPieuPanel.setVisible(variant.getTypeContrainte() == 2);
                geoGridPanel.setVisible(variant.getTypeContrainte() == 2);
                calculateEqYpAndNotify();
                repaint();
            }
        });
        // Set the visibility accordingly
        pieuMailleRemblaiEQPieuPanel.setVisible(variant.getTypeContrainte() == 2);
        // Build-time visibility of both blocks, taken from the stored calculation type.
        geoGridPanel.setVisible(variant.getTypeContrainte() == 2);

        mainPanel.add(pieuMailleRemblaiEQPieuPanel);
        mainPanel.add(Box.createVerticalStrut(10));
        mainPanel.add(geoGridPanel);
        mainPanel.add(Box.createVerticalStrut(10));

        // Same Control-click path as the single-pile card. Otherwise type 1 opens the dialog with
        // the imposed-deformation settings, and any other type opens the one with the
        // imposed-stress settings.
        mainPanel.add(getAdvancedParametersButtonPanel(e -> {
            if ((e.getModifiers() & ActionEvent.CTRL_MASK) != 0) {
                new EngineChooseDialog();
                MainFrame.getMainFrame().getInputPanel().updateAllWithoutDataPanel(this);
            } else if (variant.getTypeContrainte() == 1) {
                new PieuMailleDallageAdvancedParametersDialog();
            } else {
                new PieuMailleRemblaiAdvancedParametersDialog();
            }
        }));

        // Update
        updatePileOnInfiniteNetworkPanel = () -> {
            // In the refresher the geogrid rows are visible only if both the deep-layer flag and
            // the geogrid flag are set; the checkbox handler looks at the geogrid flag alone.
            geoGridDataPanel.setVisible(variant.isDeepLayerActivated() && variant.isGeogridActivated());
            geoGridDataPanel.updateSpinners();
            // The EQPieu card and radio buttons are set directly, because setSelected fires no
            // action events and the radio handlers that normally switch the card would not run.
            eqPieuCardLayout.show(pieuMailleRemblaiEQPieuValuePanel, variant.isEqPieuAutoCalculated() ? EQPIEU_AUTOMATIQUE : EQPIEU_MANUEL);
            pieuMailleRemblaiEQPieuSpinner.setValue(variant.getEQPieu());
            pieuMailleRemblaiEQPieuAutomatiqueRadioButton.setSelected(variant.isEqPieuAutoCalculated());
            pieuMailleRemblaiEQPieuManuelRadioButton.setSelected(!variant.isEqPieuAutoCalculated());
            dataPresenterPanel.updateSpinners();
            // Done last. If the stored type differs from the current selection, the item listener
            // fires, and if this card is shown it stores the same type, updates visibility and
            // recalculates.
            pieuMailleRemblaiTypeCalculComboBox.setSelectedIndex(variant.getTypeContrainte() - 1);
        };

        // Return
        return mainPanel;
    }


    /**
     * Pile-on-finite-network card: four sole and pile rows bound to the variant, then the advanced
     * button. That button always opens the imposed-stress dialog, whatever the calculation type or
     * the Control key.
     */
    private JPanel getPileOnFiniteNetworkPanel() {

        // Main Parameters
        JPanel mainPanel = getMainPanel();

            // Untitled grid with four rows, matching the four addDataRow calls.
            DataPresenterPanel dataPresenterPanel = new DataPresenterPanel(PIEU_ET_MAILLE_FINIE, 4, "");
            dataPresenterPanel.addDataRow(
                    "taspie_aire_semelle_m2",
                    variant.getSoleArea(), GUIFactory.DECIMAL_FORMATTER_00,
                    value -> variant.setSoleArea(value), () -> variant.getSoleArea()
            );
            // The perimeter also feeds isCorrectlyFilled, which requires the soil depth to be at
            // least perimeter / π in this mode.
            dataPresenterPanel.addDataRow(
                    "taspie_perimetre_semelle_m",
                    variant.getSolePerimeter(), GUIFactory.DECIMAL_FORMATTER_00,
                    value -> variant.setSolePerimeter(value), () -> variant.getSolePerimeter()
            );
            // The pile count uses the integer formatter, but the spinner still yields a Double and
            // the setter truncates it with an int cast; for example 3.9 becomes 3.
            dataPresenterPanel.addDataRow(
                    "taspie_nombre_pieu",
                    variant.getPileCount(), GUIFactory.INTEGER_FORMATTER,
                    value -> variant.setPileCount((int) value), () -> variant.getPileCount()
            );
            dataPresenterPanel.addDataRow(
                    "taspie_charge_verticale_semelle_kN",
                    variant.getSoleVerticalLoad(), GUIFactory.DECIMAL_FORMATTER_00,
                    value -> variant.setSoleVerticalLoad(value), () -> variant.getSoleVerticalLoad()
            );
        mainPanel.add(dataPresenterPanel);
        mainPanel.add(Box.createVerticalStrut(10));

        // Two 10-pixel struts in a row leave a 20-pixel gap before the button.
        mainPanel.add(Box.createVerticalStrut(10));

        mainPanel.add(getAdvancedParametersButtonPanel(e -> new PieuMailleRemblaiAdvancedParametersDialog()));

        // Update
        updatePileOnFiniteNetworkPanel = () -> {
            dataPresenterPanel.updateSpinners();
        };

        // Return
        return mainPanel;
    }




    /*******************************************************************************************************************
    *** InputPanel Method Implementation ***
    *** ------------------------------- ***
    *******************************************************************************************************************/

    public void clearSelections() {
        // The panel has no selection state, so there is nothing to clear.
        return;
    }

    /**
     * Offers a single view, the global front real view, which is also the default returned below.
     */
    public Sequence<ViewType> getViewTypes() {
        return new SmartList<ViewType>().add2(ViewType.GLOBAL_FRONT_REAL_VIEW);
    }

    public ViewType getDefaultViewType() {
        return ViewType.GLOBAL_FRONT_REAL_VIEW;
    }

    /**
     * Bounds for the vertical front view: a horizontal band that is widened on the side the pile
     * leans toward, and a vertical span from the deepest layer's cotation up to the reference
     * cotation.
     */
    public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider) {
        // Base half-widths on each side. Only the side matching the sign of the inclination is
        // widened below.
        double leftThickness = 6.67, rightThickness = 6.67;
        double[] cotations = variant.getTerrain().getCotationList();
        // An empty cotation array makes cotations[0] throw before any addition. The catch then
        // leaves both thicknesses at 6.67.
        try {
            // Inclinations of exactly -90 or 90 degrees, or beyond, add nothing, which also keeps
            // the tangent away from its infinite value at 90 degrees.
            if (variant.getPile().getInclinaison() > -90 && variant.getPile().getInclinaison() < 90) {
                if (variant.getPile().getInclinaison() < 0) {
                    // Example: inclination -30 with a first cotation of 0 and a last one of -20
                    // gives 20 × tan 30° ≈ 11.55, so leftThickness ≈ 18.22. Positive angles widen
                    // rightThickness the same way, and 0 takes the else branch and adds tan 0 = 0.
                    leftThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-variant.getPile().getInclinaison() * Math.PI / 180);
                } else {
                    rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(variant.getPile().getInclinaison() * Math.PI / 180);
                }
            }
        } catch (IndexOutOfBoundsException e) {}
        // The first pair is 8.67 - left - 2 and 8.67 + right + 10.67; with both thicknesses at
        // 6.67 that gives -0.0 and 26.01. The second pair is the last layer's cotation, or the
        // reference cotation when the terrain is empty, followed by the reference cotation.
        GraphicalBounds graphicalBounds = new DefaultGraphicalBounds(8.67 - leftThickness - 2, 8.67 + rightThickness + 10.67, !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation());
        // When the settlement curve is visible and imposed settlement is active, the bounds are
        // widened to cover 8.67 to 15.33 over the same vertical span. getFoxtaObjectVisibilities
        // only lists that curve outside the infinite-network mode.
        if (visibilityProvider.isFoxtaObjectVisible(variant.getSettlementCurve()) && variant.isTassementImposeActive()) {
            graphicalBounds.setAsUnionWith(new DefaultGraphicalBounds(8.67, 15.33, !variant.getTerrain().isEmpty() ? variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1) : variant.getTerrain().getReferenceCotation(), variant.getTerrain().getReferenceCotation()));
        }
        // Vertical coordinate system with no horizontal type, an increasing vertical axis, and
        // axes labelled X and Z, using the bounds built above.
        return CoordinateSystemInfoBuilder.instance()
                        .setCoordinateSystemType(CoordinateSystemInfo.CoordinateSystemType.VERTICAL)
                        .setHorizontalCoordinateSystemType(CoordinateSystemInfo.HorizontalCoordinateSystemType.N_A)
                        .setVerticalCoordinateSystemType(CoordinateSystemInfo.VerticalCoordinateSystemType.INCREASING_AXIS)
                        .setHorizontalLabel("X")
                        .setVerticalLabel("Z")
                        .setGraphicalBounds(graphicalBounds)
                        .build();
    }

    public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
        return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Returns false at the first rule that fails, in this order: finite-network soil depth,
     * per-mode ranges, the single-pile load check, the step count, then the old-engine settings.
     * Nothing records which rule failed; getErrorTooltip returns one generic text.
     */
    public boolean isCorrectlyFilled() {

        // Soil depth must not be smaller than the sole equivalent diameter
        if (variant.getPileMode() == PileMode.PILE_ON_FINITE_NETWORK && !variant.getTerrain().isEmpty() && (variant.getTerrain().getReferenceCotation() - variant.getTerrain().getCotationAt(variant.getTerrain().getSoilLayerCount() - 1)) < (variant.getSolePerimeter() / Math.PI)) {
            // perimeter / π is the diameter of a circle with that perimeter. Example: a reference
            // cotation of 0 and a last cotation of -5 give a depth of 5, and a perimeter of 20
            // gives 6.37, so the check fails. An empty terrain skips this rule.
            return false;
        }

        // Infinite network: mesh sizes must be strictly positive, the service load must not be
        // negative, and EQPieu must lie in [0, 1].
        if (variant.getPileMode() == PileMode.PILE_ON_INFINITE_NETWORK) {
            if (variant.getXmaille() <= 0 || variant.getYmaille() <= 0) {
                return false;
            }
            if (variant.getChargeService() < 0) {
                return false;
            }
            if (variant.getEQPieu() < 0 || variant.getEQPieu() > 1) {
                return false;
            }
        } else { // single pile and pile on finite network
            // Single pile and finite network share the negative-friction coefficient rule, which
            // requires a value in (0, 1]: 0 fails while 1 passes, even though the dialog spinner
            // can reach 0.
            if (variant.getCoefficientFrottementNegatif() <= 0 || variant.getCoefficientFrottementNegatif() > 1) {
                return false;
            }
        }

        // Parameter validation
        if (variant.getPileMode() == PileMode.SINGLE_PILE) {

            // Single-pile load check: Qs sums friction × perimeter × thickness over the layers,
            // and Qp is the tip stress × the tip section.
            double Qs = 0;
            double Qp = 0;
            double Qsi = 0;
            double H = 0;
            // Ztop starts at the reference cotation and then follows each layer's cotation, so
            // each layer's thickness is the drop from the previous level. Example: a reference of
            // 0 and cotations -3 and -8 give thicknesses 3 and 5.
            double Ztop = variant.getTerrain().getReferenceCotation();
            // With zero layers the loop never runs and Qs stays 0.
            for (int i = 0; i < variant.getTerrain().getSoilLayerCount(); i++) {
                // Calcul de P
                double Pi,D1;
                // A circular pile uses π × D, with D either constant or the layer's own pile
                // diameter; otherwise the perimeter is constant or taken per layer. Example: D =
                // 0.5 gives Pi ≈ 1.571.
                if (variant.getPile().isCircular()) {
                    if (variant.isDiametreConstant()) {
                        D1 = variant.getDiametreConstant();
                    } else {
                        D1 = variant.getTerrain().getSoilLayerAt(i).getPileDiameter();
                    }
                    Pi = Math.PI * D1;
                } else {
                    if (variant.isPerimetreConstant()) {
                        Pi = variant.getPerimetreConstant();
                    } else {
                        Pi = variant.getTerrain().getSoilLayerAt(i).getPilePerimeter();
                    }
                }
                // Calcul de h_i
                H = Ztop - variant.getTerrain().getCotationAt(i);
                Ztop = variant.getTerrain().getCotationAt(i);

                // Calcul de Qsi
                switch (variant.getLateralFrictionMobilisationLaw()) {
                    // SAISIE_ASSISTEE takes the friction from the layer's getKf2.
                    case SAISIE_ASSISTEE: {
                        Qsi = variant.getTerrain().getSoilLayerAt(i).getKf2();
                        break;
                    }
                    case FRANK_ET_ZHAO:
                    // FRANK_ET_ZHAO and MONNET both read
                    // getFrottementsPressioAt(i).getFrottement().
                    case MONNET: {
                        Qsi = variant.getFrottementsPressioAt(i).getFrottement();
                        break;
                    }
                    case POINT_PAR_POINT: {
                        List2<Object[]> tab = variant.getFrottementPpPAt(i);
                        // Takes column 2 of the table's last row. When the table is null or empty,
                        // Qsi keeps its previous value: the previous layer's friction, or 0 for
                        // the first layer.
                        if (tab != null && !tab.isEmpty()) {
                            Qsi = (double) (tab.get(tab.size() - 1)[2]);
                        }
                        break;
                    }
                }
                // Example continued: frictions of 50 and 80 with Pi ≈ 1.571 and thicknesses 3 and
                // 5 give 235.6 + 628.3 ≈ 863.9 for Qs.
                Qs += Qsi * Pi * H;
            }

            // Calcul de Qp
            double Qpl = 0;
            double Sn;
            // A circular pile's tip section is π D² / 4, using the constant diameter or the
            // deepest layer's; otherwise it is the constant section or the deepest layer's
            // section. Example: D = 0.5 gives Sn ≈ 0.196.
            if (variant.getPile().isCircular()) {
                double D1;
                if (variant.isDiametreConstant()) {
                    D1 = variant.getDiametreConstant();
                } else {
                    D1 = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileDiameter();
                }
                Sn = Math.PI * Math.pow(D1, 2) / 4;
            } else {
                if (variant.isSectionConstante())
                    Sn = variant.getSectionConstante();
                else {
                    Sn = variant.getTerrain().getSoilLayerAt(variant.getTerrain().getSoilLayerCount() - 1).getPileSection();
                }
            }

            // The tip stress source follows the same law as the friction above.
            switch (variant.getLateralFrictionMobilisationLaw()) {
                case SAISIE_ASSISTEE: {
                    Qpl = variant.getContraintePointeQp2();
                    break;
                }
                case FRANK_ET_ZHAO:
                case MONNET: {
                    Qpl = variant.getContraintePointe();
                    break;
                }
                case POINT_PAR_POINT: {
                    // Uses column 1 of the last stress entry; a null entry leaves Qpl at 0.
                    double[] objTemp = variant.getContraintePpPAt(variant.getNbContraintesPpP() - 1);
                    if (objTemp != null)
                        Qpl = objTemp[1];
                    break;
                }
            }
            // Example: a tip stress of 2000 × 0.196 gives Qp ≈ 392.7, so Qs + Qp ≈ 1256.6.
            Qp += Qpl * Sn;

            // Validation

            // Pieu non mobilisé à la tête
            if (variant.getPile().getHeadLoad() > 0 && variant.getPile().getHeadLoad() >= (Qs + Qp)) {
                // A positive head load at or above Qs + Qp fails. With the totals above, 1300
                // fails and 1200 passes.
                return false;
            }

            // Sinon vérifier que la charge Qtete lorsqu'elle est négative est inférieure Qs
            else if (variant.getPile().getHeadLoad() < 0 && (Math.abs(variant.getPile().getHeadLoad()) >= Qs)) {
                // A negative head load is compared with Qs only: -900 fails because 900 ≥ 863.9,
                // while -800 passes. A head load of 0 passes both checks.
                return false;
            }
        }

        // Calculation parameters validation

        // General
        if (variant.getNbPasCalcul() <= 0
                || variant.getNbPasCalcul() > 1000) {
            // The step count must lie in 1 to 1000, the same range as the step-count spinner in
            // the dialogs.
            return false;
        }

        // Old engine parameters
        if (variant.shouldUseOldEngine()) {
            // Old engine: YpMin must be positive and YpMax strictly greater than it. The YpMin
            // spinner's lower bound of 1e-9 already keeps the first check satisfied.
            if (variant.getYpMin() <= 0) {
                return false;
            }
            if (variant.getYpMax() <= variant.getYpMin()) {
                return false;
            }

            // Dallage type: xMax must exceed xMin, and nxPas must lie in 1 to 100000, matching its
            // spinner.
            if (variant.isTypeDallage()) {
                if (variant.getXMax() <= variant.getXMin()) {
                    return false;
                }
                if (variant.getNxPas() <= 0
                        || variant.getNxPas() > 100000) {
                    return false;
                }
            }

            // Remblai type: coefYmin and coefR must lie strictly between 0 and 1, nrPas and
            // nChange in 1 to 1000, and nyMin in 1 to 100000. This test is independent of the
            // dallage one above.
            if (variant.isTypeRemblai()) {
                if (variant.getCoefYmin() <= 0
                        || variant.getCoefYmin() >= 1) {
                    return false;
                }
                if (variant.getCoefR() <= 0
                        || variant.getCoefR() >= 1) {
                    return false;
                }
                if (variant.getNrPas() <= 0
                        || variant.getNrPas() > 1000) {
                    return false;
                }
                if (variant.getNyMin() <= 0
                        || variant.getNyMin() > 100000) {
                    return false;
                }
                if (variant.getNChange() <= 0
                        || variant.getNChange() > 1000) {
                    return false;
                }
            }
        }

        // Retour
        return true;
    }

    public String getErrorTooltip() {
        // The same text is returned whichever rule of isCorrectlyFilled failed.
        return Resource.getLabel("tip_taspie_onglet_param_calcul");
    }

    /**
     * Shows the card for the current mode before running the refreshers, so only that card's
     * listeners can pass their guards. The hidden cards only take the variant's values on screen,
     * without writing back or recalculating. Running the refreshers before the switch would let
     * the previously shown card's listeners write and recalculate.
     */
    public void updateDataPanel() {
        if (variant.getPileMode() == PileMode.SINGLE_PILE) {
            mainCardLayout.show(mainParametersPanel, PIEU_ISOLE);
        } else if (variant.getPileMode() ==  PileMode.PILE_ON_INFINITE_NETWORK) {
            mainCardLayout.show(mainParametersPanel, PIEU_ET_MAILLE_INFINIE);
        } else {
            mainCardLayout.show(mainParametersPanel, PIEU_ET_MAILLE_FINIE);
        }
        updatePileOnInfiniteNetworkPanel.run();
        updatePileOnFiniteNetworkPanel.run();
        updateSinglePilePanel.run();
    }

    /*******************************************************************************************************************
    *** PrintableDataPanel Method Implementation ***
    *** ---------------------------------------- ***
    *******************************************************************************************************************/

    public GraphicsPrintShot<TaspieVariant> getGraphicsPrintShot() {
        // Takes the visibilities and the view type currently set on the main frame's graphical
        // panel, so the print uses the same settings as the screen.
        return new TaspieGraphicsPrintShot(variant, this, MainFrame.getMainFrame().getGraphicalPanel().getFoxtaObjectVisibilities(), MainFrame.getMainFrame().getGraphicalPanel().getViewType());
    }

    /*******************************************************************************************************************
    *** GraphicalPanelConfigurableDataPanel Method Implementation ***
    *** -------------------------------------------------------- ***
    *******************************************************************************************************************/

    public Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType) {
        // Terrain and pile start visible and the pile subdivision starts hidden. The settlement
        // curve is listed only outside the infinite-network mode with imposed settlement active,
        // and it starts hidden.
        List2<FoxtaObjectVisibility> list = new SmartList<FoxtaObjectVisibility>();
        list.add(new DefaultFoxtaObjectVisibility(variant.getTerrain(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile(), true));
        list.add(new DefaultFoxtaObjectVisibility(variant.getPile().getSubdivisioning(), false));
        if (variant.getPileMode() != PileMode.PILE_ON_INFINITE_NETWORK && variant.isTassementImposeActive()) {
            list.add(new DefaultFoxtaObjectVisibility(variant.getSettlementCurve(), false));
        }
        return list;
    }

    public MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType) {
        // This view offers no hover information, so callers get null.
        return null;
    }

    public JPanel getConfigurationPanel(ViewType viewType) {
        // This view has no configuration panel, so callers get null.
        return null;
    }

    /*******************************************************************************************************************
    *** Dialog Boxes ***
    *** ------------ ***
    *******************************************************************************************************************/

    private abstract class AdvancedParametersDialog extends LoggedDialog {


        /* -- Components --*/

        protected final JSpinner critereConvergenceSpinner;
        /**
         * Both base spinners are final and assigned in the constructor before initializeDialog
         * runs, so subclasses can rely on them in resetToDefaults.
         */
        protected final JSpinner nombrePasSpinner;


        /*******************************************************************************************************************
        *** Constructors ***
        *** ------------ ***
        *******************************************************************************************************************/

        private AdvancedParametersDialog() {
            // All three dialogs share this title key. The dialog is 500 by 500 and not resizable,
            // so each subclass sets its data panel's preferred height to fit the blocks it shows.
            super(MainFrame.getMainFrame(), Resource.getLabel("assistant_parametres_avances"), true);
            setSize(500, 500);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setResizable(false);
            // Closing the window disposes the dialog, the same as the close button below.
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            JPanel mainPanel = new JPanel(new BorderLayout());
                JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
                    JButton resetButton = new JButton(Resource.getLabel("btn_par_defaut"));
                    resetButton.setPreferredSize(new Dimension(150, 30));
                    // The reset button delegates to the subclass, which sets each spinner so that
                    // the spinners' own listeners write the defaults.
                    resetButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            AdvancedParametersDialog.this.resetToDefaults();
                        }
                    });
                buttonsPanel.add(resetButton);
                JButton closeButton = new JButton(Resource.getLabel("btn_fermer"));
                closeButton.setPreferredSize(new Dimension(100, 30));
                closeButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        AdvancedParametersDialog.this.dispose();
                    }
                });
                buttonsPanel.add(closeButton);
                // The null layout comes first because BoxLayout needs the panel it lays out as a
                // constructor argument.
                JPanel dataPanel = new JPanel(null);
                dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));
                    JPanel critereConvergencePanel = new JPanel(new GridLayout(1, 2));
                    critereConvergencePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                    critereConvergencePanel.setMaximumSize(new Dimension(500, 40));
                        JLabel critereConvergenceLabel = new JLabel(Resource.getLabel("critere_convergence"));
                        // Convergence criterion from 0 to 1 in steps of 0.1, in scientific format.
                        // Unlike the main cards, dialog listeners have no card guard: every change
                        // writes to the variant, recomputes EQPieu and YpMax, and notifies.
                        critereConvergenceSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCritereConvergence(), 0, 1, 0.1, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                        critereConvergenceSpinner.addChangeListener(new ChangeListener() {
                            public void stateChanged(ChangeEvent e) {
                                TaspieCalculationParametersDataPanel.this.variant.setCritereConvergence((double) critereConvergenceSpinner.getValue());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        });
                    critereConvergencePanel.add(critereConvergenceLabel);
                    critereConvergencePanel.add(critereConvergenceSpinner);
                dataPanel.add(critereConvergencePanel);
                dataPanel.add(Box.createVerticalStrut(10));
                    JPanel nombrePasPanel = new JPanel(new GridLayout(1, 2));
                    nombrePasPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                    nombrePasPanel.setMaximumSize(new Dimension(500, 40));
                        JLabel nombrePasLabel = new JLabel(Resource.getLabel("nombre_pas"), JLabel.LEFT);
                        // Step count from 1 to 1000 in steps of 10. This spinner holds integers,
                        // hence the Integer cast in its listener, and its bounds match the check
                        // in isCorrectlyFilled.
                        nombrePasSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNbPasCalcul(), 1, 1000, 10, 100);
                        nombrePasSpinner.addChangeListener(new ChangeListener() {
                            public void stateChanged(ChangeEvent e) {
                                TaspieCalculationParametersDataPanel.this.variant.setNbPasCalcul((Integer) nombrePasSpinner.getValue());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        });
                    nombrePasPanel.add(nombrePasLabel);
                    nombrePasPanel.add(nombrePasSpinner);
                dataPanel.add(nombrePasPanel);
                dataPanel.add(Box.createVerticalStrut(10));
                    // This checkbox writes its flag and notifies, without recomputing EQPieu or
                    // YpMax.
                    JCheckBox isIncrementFreeDisplacementActiveCheckBox = GUIFactory.createCheckBox("increment_deplacement_libre_sol", null, variant.isIncrementFreeDisplacementActive(), "increment_deplacement_libre_sol");
                    isIncrementFreeDisplacementActiveCheckBox.addActionListener(e -> {
                        variant.setIsIncrementFreeDisplacementActive(isIncrementFreeDisplacementActiveCheckBox.isSelected());
                        TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                    });
                    JPanel incrementFreeDisplacementPanel = new JPanel(new GridLayout(1, 1));
                    incrementFreeDisplacementPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                    incrementFreeDisplacementPanel.setMaximumSize(new Dimension(500, 40));
                    incrementFreeDisplacementPanel.add(isIncrementFreeDisplacementActiveCheckBox);
                dataPanel.add(incrementFreeDisplacementPanel);
                dataPanel.add(Box.createVerticalStrut(10));
                // Subclass content goes below the shared rows. This call runs inside the
                // superclass constructor, before subclass field initializers, so subclass fields
                // assigned in initializeDialog must not be given initializers or they would be
                // reset afterwards.
                initializeDialog(dataPanel);
            JPanel enclosingPanel = new JPanel(new FlowLayout());
            enclosingPanel.add(dataPanel);
            mainPanel.add(enclosingPanel, BorderLayout.CENTER);
            setContentPane(mainPanel);
            // Shown only after the subclass content is in place; for callers, constructing the
            // dialog is what opens it.
            setVisible(true);
        }


        /*******************************************************************************************************************
        *** Abstract Methods ***
        *** --------------- ***
        *******************************************************************************************************************/

        protected abstract void initializeDialog(JPanel dataPanel);

        /**
         * Implementations restore defaults by setting spinners or clicking buttons, so the values
         * reach the variant through the existing listeners.
         */
        protected abstract void resetToDefaults();


    }


    /**
     * Single-pile dialog: adds the YpMin and YpMax interval, visible only with the old engine, and
     * the negative-friction coefficient, which is always shown.
     */
    private class PieuIsoleAdvancedParametersDialog extends AdvancedParametersDialog {


        /* -- Components --*/

        private JSpinner ypMinSpinner;
        private JSpinner ypMaxSpinner;
        private SmartCardLayout ypMaxCardLayout;
        private JPanel ypMaxValuePanel;
        private JRadioButton ypMaxAutomatiqueRadioButton;
        private JRadioButton ypMaxManuelRadioButton;
        private JSpinner coefficientFrottementNegatifSpinner;

        /**
         * Card names for the YpMax value cell: the computed label or the spinner. Each dialog
         * class declares its own copy.
         */
        private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";
        private static final String YPMAX_MANUEL = "YPMAX_MANUEL";


        /*******************************************************************************************************************
        *** Constructors ***
        *** ------------ ***
        *******************************************************************************************************************/

        private PieuIsoleAdvancedParametersDialog() {
            // All building happens in the superclass constructor through initializeDialog, which
            // also shows the dialog.
            super();
        }


        /*******************************************************************************************************************
        *** AdvancedParametersDialog Methods Implementations ***
        *** ------------------------------------------------ ***
        *******************************************************************************************************************/

        protected void initializeDialog(JPanel dataPanel) {
            JPanel intervalleCalculPanel = new JPanel();
            intervalleCalculPanel.setLayout(new BoxLayout(intervalleCalculPanel, BoxLayout.Y_AXIS));
            intervalleCalculPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("intervalle_calcul")));
            JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
            ypMinPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                JLabel ypMinLabel = GUIFactory.createLabel("ypmin_m","tip_ypmin");
                // YpMin ranges from 1e-9 to 1 in steps of 1e-8, in scientific format.
                ypMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMin(), 1e-9, 1, 1e-8, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                ypMinSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        TaspieCalculationParametersDataPanel.this.variant.setYpMin((double) ypMinSpinner.getValue());
                        TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                        TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                        TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                    }
                });
            ypMinPanel.add(ypMinLabel);
            ypMinPanel.add(ypMinSpinner);
            intervalleCalculPanel.add(ypMinPanel);
            intervalleCalculPanel.add(Box.createVerticalStrut(10));
                JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
                ypMaxPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                    JLabel ypMaxLabel = GUIFactory.createLabel("ypmax_m", "tip_ypmax");
                    ypMaxCardLayout = new SmartCardLayout();
                    ypMaxValuePanel = new JPanel(ypMaxCardLayout);
                        // YpMax ranges from 1e-5 to 1 in steps of 1e-2. The spinner is only shown
                        // in manual mode.
                        ypMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMax(), 1e-5, 1, 1e-2, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                        ypMaxSpinner.addChangeListener(new ChangeListener() {
                            public void stateChanged(ChangeEvent e) {
                                TaspieCalculationParametersDataPanel.this.variant.setYpMax((double) ypMaxSpinner.getValue());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        });
                        // getText formats the variant's current YpMax each time it is asked, so a
                        // repaint after recomputation shows the new value. If formatting throws
                        // ParseException, the label shows "#".
                        GUIFactory.PJLabel ypMaxValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                            public String getText() {
                                try {
                                    return GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
                                } catch (ParseException e) {
                                    return "#";
                                }
                            }
                        }, SwingConstants.RIGHT);
                    ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
                    ypMaxValuePanel.add(ypMaxSpinner, YPMAX_MANUEL);
                    if (TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated()) {
                        ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                    } else {
                        ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_MANUEL);
                    }
                    // The radio labels reuse the automatic and manual text keys of the EQPieu
                    // choice.
                    ypMaxAutomatiqueRadioButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
                    ypMaxManuelRadioButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
                    ButtonGroup ypMaxButtonGroup = new ButtonGroup();
                    ypMaxButtonGroup.add(ypMaxAutomatiqueRadioButton);
                    ypMaxButtonGroup.add(ypMaxManuelRadioButton);
                    ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
                    ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
                    // Switching to automatic stores the computed YpMax, recomputes EQPieu and
                    // YpMax once more, and repaints so the label shows the value before notifying.
                    ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (ypMaxAutomatiqueRadioButton.isSelected()) {
                                ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(true);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMax(TaspieCalculationParametersDataPanel.this.variant.calculateYpMax());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                PieuIsoleAdvancedParametersDialog.this.repaint();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        }
                    });
                    // Switching to manual copies the current YpMax into the spinner. Its listener
                    // has no card guard, so any resulting change writes the value back and
                    // recomputes before this handler continues.
                    ypMaxManuelRadioButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (ypMaxManuelRadioButton.isSelected()) {
                                ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_MANUEL);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(false);
                                ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                PieuIsoleAdvancedParametersDialog.this.repaint();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        }
                    });
                ypMaxPanel.add(ypMaxLabel);
                ypMaxPanel.add(ypMaxValuePanel);
                ypMaxPanel.add(ypMaxAutomatiqueRadioButton);
                ypMaxPanel.add(ypMaxManuelRadioButton);
            intervalleCalculPanel.add(ypMaxPanel);
            // The whole interval block is hidden unless the old engine is in use, matching
            // isCorrectlyFilled, which checks YpMin and YpMax only for the old engine.
            intervalleCalculPanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
        dataPanel.add(intervalleCalculPanel);
        dataPanel.add(Box.createVerticalStrut(10));
            JPanel coefficientFrottementNegatifPanel = new JPanel(new GridLayout(1, 2));
            coefficientFrottementNegatifPanel.setMaximumSize(new Dimension(500, 40));
            coefficientFrottementNegatifPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                JLabel coefficientFrottementNegatifLabel = GUIFactory.createLabel("coeff_ponderation_frottement_neg_resume", "coeff_ponderation_frottement_neg");
                // Coefficient from 0 to 1 in steps of 0.1. isCorrectlyFilled rejects 0 for the
                // single-pile and finite-network modes.
                coefficientFrottementNegatifSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCoefficientFrottementNegatif(), 0, 1, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
                coefficientFrottementNegatifSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        TaspieCalculationParametersDataPanel.this.variant.setCoefficientFrottementNegatif((double) coefficientFrottementNegatifSpinner.getValue());
                        TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                        TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                        TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                    }
                });
            coefficientFrottementNegatifPanel.add(coefficientFrottementNegatifLabel);
            coefficientFrottementNegatifPanel.add(coefficientFrottementNegatifSpinner);
        dataPanel.add(coefficientFrottementNegatifPanel);
        dataPanel.add(Box.createVerticalStrut(10));
        // The panel is shorter with the new engine, since the interval block is then hidden.
        if (TaspieCalculationParametersDataPanel.this.variant.shouldUseNewEngine()) {
            dataPanel.setPreferredSize(new Dimension(450, 180));
        } else {
            dataPanel.setPreferredSize(new Dimension(450, 280));
        }
    }


        /**
         * Order matters: the base spinners and YpMin first, then a click on automatic so YpMax is
         * recomputed from the new YpMin, then the coefficient. doClick fires the action listener
         * even when the button is already selected, so the automatic handler always runs.
         */
        protected void resetToDefaults() {
            critereConvergenceSpinner.setValue(0.0001);
            nombrePasSpinner.setValue(20);
            ypMinSpinner.setValue(1e-8);
            ypMaxAutomatiqueRadioButton.doClick();
            coefficientFrottementNegatifSpinner.setValue(1.0);
            // A final recomputation and notification after all the individual listeners have run.
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
        }


    }


    /**
     * Dialog with the imposed-deformation settings: the YpMin and YpMax interval plus xMin, xMax
     * and nxPas. Both blocks are visible only with the old engine.
     */
    private class PieuMailleDallageAdvancedParametersDialog extends AdvancedParametersDialog {


        /* -- Components --*/

        private JSpinner ypMinSpinner;
        private JSpinner ypMaxSpinner;
        private SmartCardLayout ypMaxCardLayout;
        private JPanel ypMaxValuePanel;
        private JRadioButton ypMaxAutomatiqueRadioButton;
        private JRadioButton ypMaxManuelRadioButton;
        private JSpinner xMinSpinner;
        private JSpinner xMaxSpinner;
        private JSpinner nxPasSpinner;

        private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";
        private static final String YPMAX_MANUEL = "YPMAX_MANUEL";


        /*******************************************************************************************************************
        *** Constructors ***
        *** ------------ ***
        *******************************************************************************************************************/

        private PieuMailleDallageAdvancedParametersDialog() {
            super();
        }


        /*******************************************************************************************************************
        *** AdvancedParametersDialog Methods Implementations ***
        *** ------------------------------------------------ ***
        *******************************************************************************************************************/

        protected void initializeDialog(JPanel dataPanel) {
            JPanel intervalleCalculPanel = new JPanel();
            intervalleCalculPanel.setLayout(new BoxLayout(intervalleCalculPanel, BoxLayout.Y_AXIS));
            intervalleCalculPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("intervalle_calcul")));
            JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
            ypMinPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                JLabel ypMinLabel = GUIFactory.createLabel("ypmin_m", "tip_ypmin");
                ypMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMin(), 1e-9, 1, 1e-8, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                ypMinSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        TaspieCalculationParametersDataPanel.this.variant.setYpMin((double) ypMinSpinner.getValue());
                        TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                        TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                        TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                    }
                });
            ypMinPanel.add(ypMinLabel);
            ypMinPanel.add(ypMinSpinner);
            intervalleCalculPanel.add(ypMinPanel);
            intervalleCalculPanel.add(Box.createVerticalStrut(10));
                JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
                ypMaxPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                    JLabel ypMaxLabel = GUIFactory.createLabel("ypmax_m", "tip_ypmax");
                    ypMaxCardLayout = new SmartCardLayout();
                    ypMaxValuePanel = new JPanel(ypMaxCardLayout);
                        ypMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMax(), 1e-5, 1, 1e-2, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                        ypMaxSpinner.addChangeListener(new ChangeListener() {
                            public void stateChanged(ChangeEvent e) {
                                TaspieCalculationParametersDataPanel.this.variant.setYpMax((double) ypMaxSpinner.getValue());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        });
                        GUIFactory.PJLabel ypMaxValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                            public String getText() {
                                try {
                                    return GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
                                } catch (ParseException e) {
                                    return "#";
                                }
                            }
                        }, SwingConstants.RIGHT);
                    ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
                    ypMaxValuePanel.add(ypMaxSpinner, YPMAX_MANUEL);
                    if (TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated()) {
                        ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                    } else {
                        ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_MANUEL);
                    }
                    ypMaxAutomatiqueRadioButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
                    ypMaxManuelRadioButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
                    ButtonGroup ypMaxButtonGroup = new ButtonGroup();
                    ypMaxButtonGroup.add(ypMaxAutomatiqueRadioButton);
                    ypMaxButtonGroup.add(ypMaxManuelRadioButton);
                    ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
                    ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
                    ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (ypMaxAutomatiqueRadioButton.isSelected()) {
                                ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(true);
                                // Stores the computed YpMax, then recomputes EQPieu. In this
                                // dialog no second YpMax computation follows.
                                TaspieCalculationParametersDataPanel.this.variant.setYpMax(TaspieCalculationParametersDataPanel.this.variant.calculateYpMax());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                // The unqualified repaint resolves to this dialog, because the
                                // anonymous listener has no repaint of its own.
                                repaint();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        }
                    });
                    ypMaxManuelRadioButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (ypMaxManuelRadioButton.isSelected()) {
                                ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_MANUEL);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(false);
                                ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                repaint();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        }
                    });
                ypMaxPanel.add(ypMaxLabel);
                ypMaxPanel.add(ypMaxValuePanel);
                ypMaxPanel.add(ypMaxAutomatiqueRadioButton);
                ypMaxPanel.add(ypMaxManuelRadioButton);
            intervalleCalculPanel.add(ypMaxPanel);
            intervalleCalculPanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
        dataPanel.add(intervalleCalculPanel);
        dataPanel.add(Box.createVerticalStrut(10));
            JPanel parametresCalculDeformationImposeePanel = new JPanel();
            parametresCalculDeformationImposeePanel.setLayout(new BoxLayout(parametresCalculDeformationImposeePanel, BoxLayout.Y_AXIS));
            parametresCalculDeformationImposeePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_calcul_deformation_imposee")));
                JPanel xMinPanel = new JPanel(new GridLayout(1, 2));
                    JLabel xMinLabel = GUIFactory.createLabel("xmin", "tip_xmin");
                    // xMin runs from -200 to 200 in steps of 1 and shows no decimals.
                    xMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getXMin(), -200, 200, 1, 30, GUIFactory.DECIMAL_FORMATTER_0);
                    xMinSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setXMin((double) xMinSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                xMinPanel.add(xMinLabel);
                xMinPanel.add(xMinSpinner);
            parametresCalculDeformationImposeePanel.add(xMinPanel);
            parametresCalculDeformationImposeePanel.add(Box.createVerticalStrut(10));
                JPanel xMaxPanel = new JPanel(new GridLayout(1, 2));
                    JLabel xMaxLabel = GUIFactory.createLabel("xmax", "tip_xmax");
                    // xMax runs from 0 to 1 in steps of 1e-5 with five decimals. isCorrectlyFilled
                    // needs xMax > xMin; with xMin = 0 the smallest passing xMax is 0.00001.
                    xMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getXMax(), 0, 1, 1e-5, 30, GUIFactory.DECIMAL_FORMATTER_00000);
                    xMaxSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setXMax((double) xMaxSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                xMaxPanel.add(xMaxLabel);
                xMaxPanel.add(xMaxSpinner);
            parametresCalculDeformationImposeePanel.add(xMaxPanel);
            parametresCalculDeformationImposeePanel.add(Box.createVerticalStrut(10));
                JPanel nxPasPanel = new JPanel(new GridLayout(1, 2));
                    JLabel nxPasLabel = GUIFactory.createLabel("nxpas", "tip_nxpas");
                    // nxPas runs from 1 to 100000 in steps of 1 and holds integers, hence the
                    // Integer cast in its listener.
                    nxPasSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNxPas(), 1, 100000, 1, 30);
                    nxPasSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setNxPas((Integer) nxPasSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                nxPasPanel.add(nxPasLabel);
                nxPasPanel.add(nxPasSpinner);
            parametresCalculDeformationImposeePanel.add(nxPasPanel);
            // Hidden with the new engine, like the interval block.
            parametresCalculDeformationImposeePanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
        dataPanel.add(parametresCalculDeformationImposeePanel);
        dataPanel.add(Box.createVerticalStrut(10));
        // Heights of 300 and 380 make room for the blocks that are visible under each engine.
        if (TaspieCalculationParametersDataPanel.this.variant.shouldUseNewEngine()) {
            dataPanel.setPreferredSize(new Dimension(450, 300));
        } else {
            dataPanel.setPreferredSize(new Dimension(450, 380));
        }
    }


        protected void resetToDefaults() {
            critereConvergenceSpinner.setValue(0.0001);
            nombrePasSpinner.setValue(20);
            ypMinSpinner.setValue(1e-8);
            ypMaxAutomatiqueRadioButton.doClick();
            xMinSpinner.setValue(0.0);
            // xMax is reset to YpMax as read after the automatic click above has recomputed it, so
            // moving the click below this line would change the value used.
            xMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
            nxPasSpinner.setValue(100);
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
        }


    }


    /**
     * Dialog with the imposed-stress settings: the YpMin and YpMax interval plus nrPas, coefR,
     * nyMin, nChange and coefYMin. Both blocks are visible only with the old engine.
     */
    private class PieuMailleRemblaiAdvancedParametersDialog extends AdvancedParametersDialog {


        /* -- Components --*/

        private JSpinner ypMinSpinner;
        private JSpinner ypMaxSpinner;
        private SmartCardLayout ypMaxCardLayout;
        private JPanel ypMaxValuePanel;
        private JRadioButton ypMaxAutomatiqueRadioButton;
        private JRadioButton ypMaxManuelRadioButton;
        private JSpinner nrPasSpinner;
        private JSpinner coefRSpinner;
        private JSpinner nyMinSpinner;
        private JSpinner nChangeSpinner;
        private JSpinner coefYMinSpinner;

        private static final String YPMAX_AUTOMATIQUE = "YPMAX_AUTOMATIQUE";
        private static final String YPMAX_MANUEL = "YPMAX_MANUEL";


        /*******************************************************************************************************************
        *** Constructors ***
        *** ------------ ***
        *******************************************************************************************************************/

        private PieuMailleRemblaiAdvancedParametersDialog() {
            super();
        }


        /*******************************************************************************************************************
        *** AdvancedParametersDialog Methods Implementations ***
        *** ------------------------------------------------ ***
        *******************************************************************************************************************/

        protected void initializeDialog(JPanel dataPanel) {
            JPanel intervalleCalculPanel = new JPanel();
            intervalleCalculPanel.setLayout(new BoxLayout(intervalleCalculPanel, BoxLayout.Y_AXIS));
            intervalleCalculPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("intervalle_calcul")));
            JPanel ypMinPanel = new JPanel(new GridLayout(1, 2));
            ypMinPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                JLabel ypMinLabel = GUIFactory.createLabel("ypmin_m", "tip_ypmin");
                ypMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMin(), 1e-9, 1, 1e-8, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                ypMinSpinner.addChangeListener(new ChangeListener() {
                    public void stateChanged(ChangeEvent e) {
                        TaspieCalculationParametersDataPanel.this.variant.setYpMin((double) ypMinSpinner.getValue());
                        TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                        TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                        TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                    }
                });
            ypMinPanel.add(ypMinLabel);
            ypMinPanel.add(ypMinSpinner);
            intervalleCalculPanel.add(ypMinPanel);
            intervalleCalculPanel.add(Box.createVerticalStrut(10));
                JPanel ypMaxPanel = new JPanel(new GridLayout(2, 2));
                ypMaxPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, ""));
                    JLabel ypMaxLabel = GUIFactory.createLabel("ypmax_m", "tip_ypmax");
                    ypMaxCardLayout = new SmartCardLayout();
                    ypMaxValuePanel = new JPanel(ypMaxCardLayout);
                        ypMaxSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getYpMax(), 1e-5, 1, 1e-2, 30, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
                        ypMaxSpinner.addChangeListener(new ChangeListener() {
                            public void stateChanged(ChangeEvent e) {
                                TaspieCalculationParametersDataPanel.this.variant.setYpMax((double) ypMaxSpinner.getValue());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        });
                        GUIFactory.PJLabel ypMaxValueLabel = new GUIFactory.PJLabel(new ReadOnlyLabelModel() {
                            public String getText() {
                                try {
                                    return GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
                                } catch (ParseException e) {
                                    return "#";
                                }
                            }
                        }, SwingConstants.RIGHT);
                    ypMaxValuePanel.add(ypMaxValueLabel, YPMAX_AUTOMATIQUE);
                    ypMaxValuePanel.add(ypMaxSpinner, YPMAX_MANUEL);
                    if (TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated()) {
                        ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                    } else {
                        ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_MANUEL);
                    }
                    ypMaxAutomatiqueRadioButton = GUIFactory.createRadioButton("eqpieu_automatique_taspie");
                    ypMaxManuelRadioButton = GUIFactory.createRadioButton("eqpieu_manuel_taspie");
                    ButtonGroup ypMaxButtonGroup = new ButtonGroup();
                    ypMaxButtonGroup.add(ypMaxAutomatiqueRadioButton);
                    ypMaxButtonGroup.add(ypMaxManuelRadioButton);
                    ypMaxAutomatiqueRadioButton.setSelected(TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
                    ypMaxManuelRadioButton.setSelected(!TaspieCalculationParametersDataPanel.this.variant.isYpMaxAutoCalculated());
                    ypMaxAutomatiqueRadioButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (ypMaxAutomatiqueRadioButton.isSelected()) {
                                ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_AUTOMATIQUE);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(true);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMax(TaspieCalculationParametersDataPanel.this.variant.calculateYpMax());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                repaint();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        }
                    });
                    ypMaxManuelRadioButton.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            if (ypMaxManuelRadioButton.isSelected()) {
                                ypMaxCardLayout.show(ypMaxValuePanel, YPMAX_MANUEL);
                                TaspieCalculationParametersDataPanel.this.variant.setYpMaxAutoCalculated(false);
                                ypMaxSpinner.setValue(TaspieCalculationParametersDataPanel.this.variant.getYpMax());
                                TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                                TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                                repaint();
                                TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                            }
                        }
                    });
                ypMaxPanel.add(ypMaxLabel);
                ypMaxPanel.add(ypMaxValuePanel);
                ypMaxPanel.add(ypMaxAutomatiqueRadioButton);
                ypMaxPanel.add(ypMaxManuelRadioButton);
            intervalleCalculPanel.add(ypMaxPanel);
            intervalleCalculPanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
        dataPanel.add(intervalleCalculPanel);
        dataPanel.add(Box.createVerticalStrut(10));
            JPanel parametresCalculContrainteImposeePanel = new JPanel();
            parametresCalculContrainteImposeePanel.setLayout(new BoxLayout(parametresCalculContrainteImposeePanel, BoxLayout.Y_AXIS));
            parametresCalculContrainteImposeePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("parametres_calcul_contrainte_imposee")));
                JPanel nrPasPanel = new JPanel(new GridLayout(1, 2));
                    JLabel nrPasLabel = GUIFactory.createLabel("nrpas", "tip_nrpas");
                    // nrPas runs from 1 to 1000, the same range isCorrectlyFilled enforces.
                    nrPasSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNrPas(), 1, 1000, 1, 30);
                    nrPasSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setNrPas((Integer) nrPasSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                nrPasPanel.add(nrPasLabel);
                nrPasPanel.add(nrPasSpinner);
            parametresCalculContrainteImposeePanel.add(nrPasPanel);
            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));
                JPanel coefRPanel = new JPanel(new GridLayout(1, 2));
                    JLabel coefRLabel = GUIFactory.createLabel("coefr", "tip_coefr");
                    // coefR runs from 0.01 to 0.9, so every spinner value already lies inside the
                    // open interval (0, 1) that isCorrectlyFilled requires.
                    coefRSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCoefR(), 0.01, 0.9, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_0);
                    coefRSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setCoefR((double) coefRSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                coefRPanel.add(coefRLabel);
                coefRPanel.add(coefRSpinner);
            parametresCalculContrainteImposeePanel.add(coefRPanel);
            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));
                JPanel nyMinPanel = new JPanel(new GridLayout(1, 2));
                    JLabel nyMinLabel = GUIFactory.createLabel("nymin", "tip_nymin");
                    // nyMin runs from 1 to 100000, the same range isCorrectlyFilled enforces.
                    nyMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNyMin(), 1, 100000, 1, 30);
                    nyMinSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setNyMin((Integer) nyMinSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                nyMinPanel.add(nyMinLabel);
                nyMinPanel.add(nyMinSpinner);
            parametresCalculContrainteImposeePanel.add(nyMinPanel);
            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));
                JPanel nChangePanel = new JPanel(new GridLayout(1, 2));
                    JLabel nChangeLabel = GUIFactory.createLabel("nchange", "tip_nchange");
                    // nChange runs from 1 to 1000, the same range isCorrectlyFilled enforces.
                    nChangeSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getNChange(), 1, 1000, 1, 30);
                    nChangeSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setNChange((Integer) nChangeSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                nChangePanel.add(nChangeLabel);
                nChangePanel.add(nChangeSpinner);
            parametresCalculContrainteImposeePanel.add(nChangePanel);
            parametresCalculContrainteImposeePanel.add(Box.createVerticalStrut(10));
                JPanel coefYMinPanel = new JPanel(new GridLayout(1, 2));
                    JLabel coefYMinLabel = GUIFactory.createLabel("coefymin", "tip_coefymin");
                    // coefYMin runs from 0 to 1 inclusive, while isCorrectlyFilled requires it to
                    // lie strictly between them, so both ends of the spinner are reachable but
                    // rejected.
                    coefYMinSpinner = GUIFactory.createSpinnerNum(TaspieCalculationParametersDataPanel.this.variant.getCoefYmin(), 0, 1, 0.1, 30, GUIFactory.DECIMAL_FORMATTER_0);
                    coefYMinSpinner.addChangeListener(new ChangeListener() {
                        public void stateChanged(ChangeEvent e) {
                            TaspieCalculationParametersDataPanel.this.variant.setCoefYmin((double) coefYMinSpinner.getValue());
                            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
                            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
                            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
                        }
                    });
                coefYMinPanel.add(coefYMinLabel);
                coefYMinPanel.add(coefYMinSpinner);
            parametresCalculContrainteImposeePanel.add(coefYMinPanel);
            parametresCalculContrainteImposeePanel.setVisible(TaspieCalculationParametersDataPanel.this.variant.shouldUseOldEngine());
        dataPanel.add(parametresCalculContrainteImposeePanel);
        dataPanel.add(Box.createVerticalStrut(10));
        // Heights of 400 and 420 make room for the blocks that are visible under each engine.
        if (TaspieCalculationParametersDataPanel.this.variant.shouldUseNewEngine()) {
            dataPanel.setPreferredSize(new Dimension(450, 400));
        } else {
            dataPanel.setPreferredSize(new Dimension(450, 420));
        }
    }


        /**
         * As in the other dialogs, the automatic YpMax click comes right after YpMin so the
         * recomputed YpMax uses the new minimum. The remaining spinners then write their defaults
         * through their listeners.
         */
        protected void resetToDefaults() {
            critereConvergenceSpinner.setValue(0.0001);
            nombrePasSpinner.setValue(20);
            ypMinSpinner.setValue(1e-8);
            ypMaxAutomatiqueRadioButton.doClick();
            nrPasSpinner.setValue(400);
            coefRSpinner.setValue(0.9);
            coefYMinSpinner.setValue(0.7);
            nyMinSpinner.setValue(1000);
            nChangeSpinner.setValue(20);
            TaspieCalculationParametersDataPanel.this.variant.calculateEQPieu();
            TaspieCalculationParametersDataPanel.this.variant.calculateYpMax();
            TaspieCalculationParametersDataPanel.this.notifyInputPanel();
        }

    }


    /**
     * Two radio choices for the engine: old engine only, or automatic choice. Any selection change
     * in the group writes whether the first button is selected into the variant's only-old-engine
     * flag.
     */
    private class EngineChooseDialog extends LoggedDialog {


        /* -- Components --*/

        private final JRadioButton onlyOldEngineRadioButton;


        /*******************************************************************************************************************
        *** Constructors ***
        *** ------------ ***
        *******************************************************************************************************************/

        private EngineChooseDialog() {
            // Fixed 250 by 120 window with the radio buttons and the close button laid out by the
            // panel's default FlowLayout.
            super(MainFrame.getMainFrame(), Resource.getLabel("choix_moteur"), true);
            setSize(250, 120);
            setLocationRelativeTo(MainFrame.getMainFrame());
            setResizable(false);
            setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            JPanel mainPanel = new JPanel();
            ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup();
            listenableButtonGroup.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Reads the field at event time, after the assignment below has run. This
                    // handler does not call notifyInputPanel; the Control-click handler refreshes
                    // the input panel once the dialog's constructor returns.
                    TaspieCalculationParametersDataPanel.this.variant.setOnlyOldEngine(onlyOldEngineRadioButton.isSelected());
                }
            });
            // The initial selection mirrors the variant's flag. The container and the group are
            // passed in, so the created button is both placed and grouped.
            onlyOldEngineRadioButton = GUIFactory.createRadioButton(mainPanel, listenableButtonGroup, "seulement_ancien_moteur", null, null, TaspieCalculationParametersDataPanel.this.variant.isOnlyOldEngine());
            // This button is not kept, because its state is always the opposite of the first
            // button within the group.
            GUIFactory.createRadioButton(mainPanel, listenableButtonGroup, "choix_automatique_moteur", null, null, !TaspieCalculationParametersDataPanel.this.variant.isOnlyOldEngine());
            JButton closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    EngineChooseDialog.this.dispose();
                }
            });
            mainPanel.add(closeButton);
            setContentPane(mainPanel);
            // Shown last, after every control exists and the group listener is attached.
            setVisible(true);
        }


    }


}
