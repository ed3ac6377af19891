/*
 * Builds and shows a modal details dialog for a fondprof variant: a label with the calculation
 * formulas next to a table of coefficients, and a close button. The calculation frame chooses both
 * parts. EC7_NEW uses its own formula keys and FondprofCoefTableModel2, and any other frame uses
 * FondprofCoefTableModel1. Whether the pile is in compression or traction chooses the formula
 * text. Because the dialog is modal and made visible at the end of the constructor, the
 * constructor returns only after the dialog has been closed.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.model.DirectTableModel;
import evrilio.foxta.business.module.fondprof.CadreCalcul;
import evrilio.foxta.business.module.fondprof.FondprofVariant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.FondprofCoefTableModel1;
import evrilio.foxta.gui.tablemodel.FondprofCoefTableModel2;

public class FondprofDetailDialog extends LoggedDialog {

    public FondprofDetailDialog(FondprofVariant fondprofVariant) {
        super(MainFrame.getMainFrame(), Resource.getLabel("details"), true);
        JPanel content = new JPanel(new BorderLayout());
        this.setContentPane(content);

        // formules de calcul
        JLabel calculLabel;
        // The same frame test is repeated below to choose the table model, so the two choices must
        // be kept in step.
        if (fondprofVariant.getCadreCalcul() == CadreCalcul.EC7_NEW) {
            calculLabel = new JLabel(fondprofVariant.getPile().isEnCompression() ?
                    Resource.getLabel("formules_ec7_new_compression") :
                    Resource.getLabel("formules_ec7_new_traction"));
        } else {
            calculLabel = new JLabel(fondprofVariant.getPile().isEnCompression() ?
                    Resource.getLabel("formules_ec7_compression") :
                    Resource.getLabel("formules_ec7_traction"));
        }
        // tableau avec les coefficients, selon le cadre de calcul
        DirectTableModel coefTableModel = fondprofVariant.getCadreCalcul() == CadreCalcul.EC7_NEW ?
                new FondprofCoefTableModel2(fondprofVariant) :
                new FondprofCoefTableModel1(fondprofVariant);
        XTable coefTable = new XTable(coefTableModel);
        ColumnedFormattedRenderer renderer = new ColumnedFormattedRenderer(coefTableModel);
        renderer.setAlignement(SwingConstants.CENTER);
        // Double cells go through the column-aware formatted renderer, centred; String cells get a
        // plain DefaultTableCellRenderer.
        coefTable.setDefaultRenderer(Double.class, renderer);
        coefTable.setDefaultRenderer(String.class, new DefaultTableCellRenderer());


        JPanel calculPanel = new JPanel(new BorderLayout(20, 0));
        calculPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
        calculPanel.add(calculLabel, BorderLayout.WEST);
        calculPanel.add(new JScrollPane(coefTable), BorderLayout.CENTER);
        content.add(calculPanel, BorderLayout.CENTER);

        // bouton fermer
        JPanel bottomPanel = new JPanel();
        JButton fermerButton = new JButton(Resource.getLabel("fermer"));
        // dispose closes the modal dialog, which lets the setVisible call at the end of the
        // constructor return.
        fermerButton.addActionListener(e -> dispose());
        bottomPanel.add(fermerButton);
        content.add(bottomPanel, BorderLayout.SOUTH);

        this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // The size is fixed at 600 by 350 and resizing is off, so the formula label and the table
        // must fit within it.
        this.setSize(600, 350);
        this.setResizable(false);
        this.setLocationRelativeTo(MainFrame.getMainFrame());
        this.setVisible(true);
    }
}
