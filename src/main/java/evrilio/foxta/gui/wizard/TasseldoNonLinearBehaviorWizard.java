/*
 * Shows a modal dialog that derives two soil constants, k0 and epsilon0, from a chosen soil type
 * and copies them into one row of a soil table. Each soil type first maps to a class from 1 to 4,
 * and the class then picks fixed values for k0 and epsilon0. A shared Runnable recomputes these
 * values and the result labels whenever the selection changes. The send button writes the law
 * type, the entered modulus and both constants into the row picked from a list built from
 * soilTable. The close button saves the two inputs to dataBank, and the constructor restores them
 * just before the dialog is shown.
 */
package evrilio.foxta.gui.wizard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ItemEvent;
import java.text.ParseException;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.foxta.business.WizardDataBank;
import evrilio.foxta.business.module.tasseldo.BehaviorLawType;
import evrilio.foxta.business.module.tasseldo.TasseldoSoilType;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.VerticalStackPanel;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.StringNumber;

public class TasseldoNonLinearBehaviorWizard extends Wizard {

    /**
     * Builds, wires and shows the whole dialog. Rows of soilTable are the targets of a transfer,
     * and dataBank keeps the inputs from one opening to the next.
     */
    public TasseldoNonLinearBehaviorWizard(XTable soilTable, WizardDataBank dataBank) {

        super(MainFrame.getMainFrame(),
                Resource.getLabel("assistant_tasseldo_comportement_non_lineaire"),
                true);

        JPanel mainPanel = new VerticalStackPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        int labelWidth = 200;

        // 1/ INPUT DATA ///////////////////////////////////////////////////////////////////////////

        JPanel dataPanel = new VerticalStackPanel();
        mainPanel.add(dataPanel);
        dataPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("parametres_utilisateur")));

        // The types are listed in declaration order, so a combo index matches the enum ordinal
        // that saveToDataBank stores and restoreFromDataBank reads back.
        GUIFactory.PJComboBox<TasseldoSoilType> typeSolCombobox = GUIFactory.createComboBox(new TasseldoSoilType[] {
                TasseldoSoilType._1,
                TasseldoSoilType._2,
                TasseldoSoilType._3,
                TasseldoSoilType._4,
                TasseldoSoilType._5,
                TasseldoSoilType._6,
                TasseldoSoilType._7
        });

        typeSolCombobox.setMaximumSize(new Dimension(1000, 20));

        dataPanel.add(createRowPanel(
                GUIFactory.createLabel("type_sol", "type_sol", null, new Dimension(labelWidth, 30)),
                typeSolCombobox));

        JSpinner emSpinner = GUIFactory.createSpinnerNum(
                0.0,
                0.0,
                1E07,
                1.0,
                100,
                GUIFactory.SCIENTIFIC_FORMATTER_00E00);

        dataPanel.add(createRowPanel(
                GUIFactory.createLabel("em_kpa", "em_kpa_header_tooltip", null, new Dimension(labelWidth, 30)),
                emSpinner));

        // 2/ OUTPUT DATA //////////////////////////////////////////////////////////////////////////

        AtomicReference<Double> k0 = new AtomicReference<>(0d);
        // k0 and epsilon0 are AtomicReference holders because lambdas can only capture effectively
        // final locals. They still have to share changing values: updateResults writes them and
        // the send listener reads them.
        AtomicReference<Double> epsilon0 = new AtomicReference<>(0d);

        JLabel k0ValueLabel = new JLabel();
        k0ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        k0ValueLabel.setPreferredSize(new Dimension(100, 30));

        JLabel epsilon0ValueLabel = new JLabel();
        epsilon0ValueLabel.setHorizontalAlignment(JLabel.RIGHT);
        epsilon0ValueLabel.setPreferredSize(new Dimension(100, 30));

        // These struts pad each result row before the label and after the value.
        int spaceBefore = 10;
        int spaceAfter = 65;

        JPanel resultPanel = new JPanel(null);
        resultPanel.setLayout(new BoxLayout(resultPanel, BoxLayout.PAGE_AXIS));
        mainPanel.add(resultPanel);
        resultPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
                Resource.getLabel("resultats")));

        resultPanel.add(createRowPanel(
                Box.createHorizontalStrut(spaceBefore),
                GUIFactory.createLabel("k0_header", "k0_header_tooltip", null, new Dimension(150, 30)),
                k0ValueLabel,
                Box.createHorizontalStrut(spaceAfter)
        ));
        resultPanel.add(createRowPanel(
                Box.createHorizontalStrut(spaceBefore),
                GUIFactory.createLabel("espilon0_header", "espilon0_header_tooltip", null, new Dimension(150, 30)),
                epsilon0ValueLabel,
                Box.createHorizontalStrut(spaceAfter)
        ));

        // Looks up both constants for the selected type and shows k0 with two decimals and
        // epsilon0 in scientific form. If formatting throws, the labels keep their previous text.
        Runnable updateResults = () -> {

            k0.set(getK0ForSoilType(typeSolCombobox.getSelectedItem2()));
            epsilon0.set(getEpsilon0ForSoilType(typeSolCombobox.getSelectedItem2()));

            try {
                k0ValueLabel.setText(GUIFactory.DECIMAL_FORMATTER_00.valueToString(k0.get()));
                epsilon0ValueLabel.setText(GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(epsilon0.get()));
            } catch (ParseException ignore) {
            }

        };

        // Runs once now so the labels already show values for the first selected type before any
        // selection event happens.
        updateResults.run();

        // 3/ SEND BUTTON //////////////////////////////////////////////////////////////////////////

        Runnable saveToDataBank = () -> {
            // The soil type is saved as its ordinal, not as the enum itself.
            dataBank.addValue("emSpinner", (double) emSpinner.getValue());
            dataBank.addValue("typeSolCombobox", typeSolCombobox.getSelectedItem2().ordinal());
        };

        Runnable restoreFromDataBank = () -> {
            try {
                emSpinner.setValue(dataBank.getDoubleValue("emSpinner"));
                // Turns the saved ordinal back into a type through values(), so the stored index
                // stays valid only while the enum order is unchanged. If a key is missing,
                // ReferenceNotFoundException leaves the default inputs in place.
                typeSolCombobox
                        .setSelectedItem2(TasseldoSoilType.values()[dataBank.getIntegerValue("typeSolCombobox")]);
            } catch (ReferenceNotFoundException ignore) {
            }
        };

        typeSolCombobox.addItemListener(e -> {
            // A selection change fires a DESELECTED event for the old item and a SELECTED event
            // for the new one. Skipping the first keeps the results from being recomputed for the
            // item being left.
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                return;
            }
            updateResults.run();
        });

        JButton sendButton = new JButton(Resource.getLabel("transferer"));
        sendButton.setFont(sendButton.getFont().deriveFont(Font.BOLD));

        JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.setPreferredSize(new Dimension(80, 24));
        closeButton.setMinimumSize(new Dimension(80, 24));
        closeButton.setMaximumSize(new Dimension(80, 24));

        // Generate soil list
        String[] soils = new String[soilTable.getModel().getRowCount()];
        for (int i = 0; i < soilTable.getModel().getRowCount(); i++) {
            // Each entry is the one-based row number followed by the row's column-1 value. List
            // index i therefore stands for table row i, which the send listener relies on.
            soils[i] = (i + 1) + " - " + soilTable.getModel().getValueAt(i, 1);
        }
        GUIFactory.PJComboBox<String> soilList = GUIFactory.createComboBox(soils);
        soilList.setMaximumSize(new Dimension(1000, 20));

        resultPanel.add(GUIFactory.createPanel(
                GUIFactory.createLabel(
                        "transferer_vers",
                        "transferer_vers",
                        null,
                        new Dimension(100, 30)),
                soilList,
                sendButton));

        sendButton.addActionListener(e -> {

            // The index is -1 when nothing is selected, for example when soilTable has no rows.
            int index = soilList.getSelectedIndex();
            if (index == -1) {
                return;
            }

            // Fills column 2 with the law type, column 6 with the modulus, column 7 with k0 and
            // column 8 with epsilon0. The numbers are stored as formatted StringNumber text.
            soilTable.setValueAt(BehaviorLawType.NON_LINEAR_ELASTICAL, index, 2);

            soilTable.setValueAt(new StringNumber(Tools.formatValue(
                    (double) emSpinner.getValue(),
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00)), index, 6);

            soilTable.setValueAt(new StringNumber(Tools.formatValue(
                    k0.get(),
                    GUIFactory.DECIMAL_FORMATTER_00)), index, 7);

            soilTable.setValueAt(new StringNumber(Tools.formatValue(
                    epsilon0.get(),
                    GUIFactory.SCIENTIFIC_FORMATTER_00E00)), index, 8);

            // Repaints so the new cell values show at once.
            soilTable.repaint();
        });

        // 4/ CLOSE BUTTON /////////////////////////////////////////////////////////////////////////

        closeButton.addActionListener(e -> {
            // Inputs are saved only through this button. Closing the window frame disposes the
            // dialog through DISPOSE_ON_CLOSE without calling saveToDataBank.
            saveToDataBank.run();
            dispose();
        });
        JPanel buttonPanel = new JPanel();
        buttonPanel.setPreferredSize(new Dimension(200, 30));
        buttonPanel.setMinimumSize(new Dimension(200, 30));
        buttonPanel.add(closeButton);
        mainPanel.add(buttonPanel);

        // 5/ INIT /////////////////////////////////////////////////////////////////////////////////
        this.setContentPane(mainPanel);
        this.setSize(600, 290);

        this.pack();
        this.setResizable(false);
        this.setLocationRelativeTo(MainFrame.getMainFrame());
        this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Restores the saved inputs after the layout is done but before setVisible, so the user
        // sees the previous values when the dialog opens.
        restoreFromDataBank.run();
        this.setVisible(true);

    }

    /**
     * Puts the given components left to right in a left-aligned FlowLayout row, in argument order.
     */
    private JPanel createRowPanel(Component... comp) {
        JPanel rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component component : comp) {
            rowPanel.add(component);
        }
        return rowPanel;
    }

    /**
     * Maps each soil type to a class from 1 to 4; several types share a class, for example _4 and
     * _6 both give 3, while _5 alone gives class 4.
     */
    private static int getSoilType(TasseldoSoilType tasseldoSoilType) {
        return switch (tasseldoSoilType) {
            case _1 -> 1;
            case _2 -> 2;
            case _3 -> 2;
            case _4 -> 3;
            case _5 -> 4;
            case _6 -> 3;
            case _7 -> 1;
            default -> 0;
        };
    }

    /**
     * Gives k0 for a soil class from 1 to 4. Any other class, including the 0 from getSoilType's
     * default branch, gives NaN.
     */
    private static double getK0Value(int soilTypeNum) {
        return switch (soilTypeNum) {
            case 1 -> 6.67;
            case 2 -> 4.5;
            case 3 -> 3.2;
            case 4 -> 1.67;
            default -> Double.NaN;
        };
    }

    /**
     * Gives epsilon0 for a soil class from 1 to 4, with NaN for any other class. For example,
     * class 4 gives 4e-2.
     */
    private static double getEpsilon0Value(int soilTypeNum) {
        return switch (soilTypeNum) {
            case 1 -> 0.5e-2;
            case 2 -> 0.8e-2;
            case 3 -> 1.4e-2;
            case 4 -> 4e-2;
            default -> Double.NaN;
        };
    }

    /**
     * Chains the two lookups. For example, _4 maps to class 3, which gives k0 = 3.2, and
     * getEpsilon0ForSoilType gives 1.4e-2 for the same type.
     */
    private static double getK0ForSoilType(TasseldoSoilType tasseldoSoilType) {
        return getK0Value(getSoilType(tasseldoSoilType));
    }

    private static double getEpsilon0ForSoilType(TasseldoSoilType tasseldoSoilType) {
        return getEpsilon0Value(getSoilType(tasseldoSoilType));
    }

}
