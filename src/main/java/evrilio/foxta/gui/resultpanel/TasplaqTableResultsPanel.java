/*
 * Builds a read-only results view for one Tasplaq variant: eight table models are built from the
 * decoders in a DecoderSet, each is shown in an XTable, and the tables are spread over three tabs.
 * Each tab has a top grid of detail tables and a bottom grid of matching synthesis tables labelled
 * "valeurs_extremes", taken from each model's getSynthesis(). A detail box and its synthesis box
 * are added only when the model has rows. For the res05 and res071 boxes, the synthesis values
 * must also not all be zero. A header row shows the variant identifier, an export button that
 * passes all eight detail tables to TableExportWizard, and a back button supplied by the caller.
 */
package evrilio.foxta.gui.resultpanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import evrilio.common.GUIFactory;
import evrilio.common.Resource;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.module.tasplaq.TasplaqVariant;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES05Decoder;
import evrilio.foxta.file.RES07Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.NullTabPreviewPainter;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.TasplaqRES022TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES02TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES03TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES04TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES05TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES071TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES073TableModel;
import evrilio.foxta.gui.tablemodel.TasplaqRES08TableModel;
import evrilio.foxta.gui.wizard.TableExportWizard;

/**
 * Panel whose whole layout is built in the constructor; it keeps no fields, so nothing can be
 * rebuilt or refreshed after construction.
 */
public class TasplaqTableResultsPanel
    extends JPanel
{
    /**
     * The caller owns backwardButton and its listener; this panel only places it in the header
     * row. The variant is used only for its identifier in the header label.
     */
    public TasplaqTableResultsPanel(final JButton backwardButton, DecoderSet decoderSet, TasplaqVariant variant)
    {
        // The RES02 decoder feeds two models (res02 and res022) and the RES07 decoder feeds two
        // (res071 and res073), so eight models come from six decoder classes.
        TasplaqRES02TableModel res02TableModel = new TasplaqRES02TableModel(decoderSet.getDecoder(RES02Decoder.class));
        TasplaqRES022TableModel res022TableModel = new TasplaqRES022TableModel(decoderSet.getDecoder(RES02Decoder.class));
        TasplaqRES03TableModel res03TableModel = new TasplaqRES03TableModel(decoderSet.getDecoder(RES03Decoder.class));
        TasplaqRES04TableModel res04TableModel = new TasplaqRES04TableModel(decoderSet.getDecoder(RES04Decoder.class));
        TasplaqRES05TableModel res05TableModel = new TasplaqRES05TableModel(decoderSet.getDecoder(RES05Decoder.class));
        TasplaqRES071TableModel res071TableModel = new TasplaqRES071TableModel(decoderSet.getDecoder(RES07Decoder.class));
        TasplaqRES073TableModel res073TableModel = new TasplaqRES073TableModel(decoderSet.getDecoder(RES07Decoder.class));
        TasplaqRES08TableModel res08TableModel = new TasplaqRES08TableModel(decoderSet.getDecoder(RES08Decoder.class));

        // Each detail table gets a ColumnedFormattedRenderer for Double cells, built from that
        // table's own direct model. The same pattern repeats for every table below, synthesis
        // tables included.
        final XTable table2 = new XTable(res02TableModel);
        table2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table2.getDirectTableModel()));

        final XTable table22 = new XTable(res022TableModel);
        table22.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table22.getDirectTableModel()));

        final XTable table3 = new XTable(res03TableModel);
        table3.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table3.getDirectTableModel()));

        final XTable table4 = new XTable(res04TableModel);
        table4.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table4.getDirectTableModel()));

        final XTable table5 = new XTable(res05TableModel);
        table5.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table5.getDirectTableModel()));

        final XTable table71 = new XTable(res071TableModel);
        table71.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table71.getDirectTableModel()));

        final XTable table73 = new XTable(res073TableModel);
        table73.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table73.getDirectTableModel()));

        final XTable table8 = new XTable(res08TableModel);
        table8.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table8.getDirectTableModel()));

        GUIFactory.PJTabbedPane tablePanelTabbedPane = new GUIFactory.PJTabbedPane();

        // Puts a NullTabPreviewPainter under the "lafwidgets.tabbedpanePreviewPainter" client
        // property of this tabbed pane only; other tabbed panes keep their own setting.
        tablePanelTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());

        // Both variables are reassigned for each box. By the time tempPanel is replaced, the
        // previous box has either been added to a grid or dropped.
        JPanel tablesCentralPanel;
        JPanel tempPanel;

        // Preferred size for every synthesis box: 500 wide and 100 high, which keeps the
        // extreme-value tables in a short strip under the detail tables.
        final int synthesisPreferedWidth = 500;
        final int synthesisPreferedHeight = 100;

        JPanel tableTab2Panel = new JPanel(new BorderLayout());

        // With one row fixed, GridLayout works out the columns from how many boxes are added. If
        // only one of the two boxes passes its row check, it takes the full width; the gaps are 10
        // pixels.
        tablesCentralPanel = new JPanel(new GridLayout(1, 2, 10, 10));
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res02")
            ));
        JScrollPane tablescollpane2 = GUIFactory.createWheelFastScrollPane(table2);
        tempPanel.add(tablescollpane2, BorderLayout.CENTER);
        // When the model is empty the box is never added, yet table2 stays built and is still
        // handed to the export wizard.
        if (res02TableModel.getRowCount() > 0) tablesCentralPanel.add(tempPanel);

        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res08")
            ));
        JScrollPane tablescollpane8 = GUIFactory.createWheelFastScrollPane(table8);
        tempPanel.add(tablescollpane8, BorderLayout.CENTER);
        if (res08TableModel.getRowCount() > 0) tablesCentralPanel.add(tempPanel);
        tableTab2Panel.add(tablesCentralPanel, BorderLayout.CENTER);

        JPanel tableSynthesis2Panel = new JPanel(new GridLayout(1, 2, 10, 10));
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        // Built from the synthesis of the same model as the detail table above. It is added under
        // the same row-count test, so the bottom strip lines up column for column with the top
        // grid.
        XTable table2Synthesis = new XTable(res02TableModel.getSynthesis());
        table2Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table2Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table2Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        if (res02TableModel.getRowCount() > 0) tableSynthesis2Panel.add(tempPanel);
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        XTable table8Synthesis = new XTable(res08TableModel.getSynthesis());
        table8Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table8Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table8Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        if (res08TableModel.getRowCount() > 0) tableSynthesis2Panel.add(tempPanel);
        tableTab2Panel.add(tableSynthesis2Panel, BorderLayout.PAGE_END);

        // The "deplacements" tab is added first, so it becomes the first tab even though its panel
        // is numbered 2. Tab order follows the addTab calls: deplacements, sollicitations,
        // reactions.
        tablePanelTabbedPane.addTab(Resource.getLabel("deplacements"), tableTab2Panel);


        // Same two-box-plus-synthesis layout as the first tab, applied to the res03 and res04
        // models.
        JPanel tableTab1Panel = new JPanel(new BorderLayout());

        tablesCentralPanel = new JPanel(new GridLayout(1, 2, 10, 10));
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res03")
            ));
        JScrollPane tablescollpane3 = GUIFactory.createWheelFastScrollPane(table3);
        tempPanel.add(tablescollpane3, BorderLayout.CENTER);
        if (res03TableModel.getRowCount() > 0) tablesCentralPanel.add(tempPanel);

        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res04")
            ));
        JScrollPane tablescollpane4 = GUIFactory.createWheelFastScrollPane(table4);
        tempPanel.add(tablescollpane4, BorderLayout.CENTER);
        if (res04TableModel.getRowCount() > 0) tablesCentralPanel.add(tempPanel);
        tableTab1Panel.add(tablesCentralPanel, BorderLayout.CENTER);

        JPanel tableSynthesis1Panel = new JPanel(new GridLayout(1, 2, 10, 10));
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        XTable table3Synthesis = new XTable(res03TableModel.getSynthesis());
        table3Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table3Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table3Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        if (res03TableModel.getRowCount() > 0) tableSynthesis1Panel.add(tempPanel);
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        XTable table4Synthesis = new XTable(res04TableModel.getSynthesis());
        table4Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table4Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table4Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        if (res04TableModel.getRowCount() > 0) tableSynthesis1Panel.add(tempPanel);
        tableTab1Panel.add(tableSynthesis1Panel, BorderLayout.PAGE_END);

        tablePanelTabbedPane.addTab(Resource.getLabel("sollicitations"), tableTab1Panel);


        JPanel tableTab3Panel = new JPanel(new BorderLayout());

        // This tab can hold up to four boxes: res022, res05, res071 and res073. As in the other
        // grids, only the boxes that pass their checks take up columns.
        JPanel tablesCentralPanel3 = new JPanel(new GridLayout(1, 4, 10, 10));
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res022")
            ));
        JScrollPane tablescollpane22 = GUIFactory.createWheelFastScrollPane(table22);
        tempPanel.add(tablescollpane22, BorderLayout.CENTER);
        if (res022TableModel.getRowCount() > 0) tablesCentralPanel3.add(tempPanel);

        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res05")
            ));
        JScrollPane tablescollpane5 = GUIFactory.createWheelFastScrollPane(table5);
        tempPanel.add(tablescollpane5, BorderLayout.CENTER);
        ReadOnlyDirectTableModel res05SynthesisTableModel = res05TableModel.getSynthesis();
        // True only when column 1 of rows 0 and 1 both equal zero. For example, 0.0 and 0.0 hide
        // the res05 box, while 0.0 and 2.5 show it. The synthesis must have at least two rows and
        // hold Double values there; any other type throws ClassCastException. Negative zero also
        // counts as zero.
        boolean res05Empty = (((Double) res05SynthesisTableModel.getValueAt(0, 1)).doubleValue() == 0)
                          && (((Double) res05SynthesisTableModel.getValueAt(1, 1)).doubleValue() == 0);
        // The box needs both rows in the model and a nonzero synthesis. A model with rows whose
        // extremes are all zero is still hidden.
        if (res05TableModel.getRowCount() > 0 && !res05Empty) tablesCentralPanel3.add(tempPanel);

        ReadOnlyDirectTableModel res071SynthesisTableModel = res071TableModel.getSynthesis();
        // The column count decides whether column 5 joins the zero test. Columns 1 to 4 are always
        // tested in rows 0 and 1; column 5 is added only when there are exactly 6 columns. So 5
        // columns test 8 cells and 6 columns test 10.
        int col017Count = res071SynthesisTableModel.getColumnCount();
        boolean res071Empty = (((Double) res071SynthesisTableModel.getValueAt(0, 1)).doubleValue() == 0)
                           && (((Double) res071SynthesisTableModel.getValueAt(1, 1)).doubleValue() == 0)
                           && (((Double) res071SynthesisTableModel.getValueAt(0, 2)).doubleValue() == 0)
                           && (((Double) res071SynthesisTableModel.getValueAt(1, 2)).doubleValue() == 0)
                           && (((Double) res071SynthesisTableModel.getValueAt(0, 3)).doubleValue() == 0)
                           && (((Double) res071SynthesisTableModel.getValueAt(1, 3)).doubleValue() == 0)
                           && (((Double) res071SynthesisTableModel.getValueAt(0, 4)).doubleValue() == 0)
                           && (((Double) res071SynthesisTableModel.getValueAt(1, 4)).doubleValue() == 0);
        if (col017Count == 6) {
            res071Empty = res071Empty && (((Double) res071SynthesisTableModel.getValueAt(0, 5)).doubleValue() == 0)
                                      && (((Double) res071SynthesisTableModel.getValueAt(1, 5)).doubleValue() == 0);
        }

        // Unlike the other boxes, this one uses a default GridLayout. That layout ignores the
        // BorderLayout.CENTER constraint passed below, so the single scroll pane still fills the
        // box.
        tempPanel = new JPanel(new GridLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res071")
            ));
        JScrollPane tablescollpane71 = GUIFactory.createWheelFastScrollPane(table71);
        tempPanel.add(tablescollpane71, BorderLayout.CENTER);
        // Shown only when the model has rows and at least one tested synthesis cell is nonzero,
        // the same rule as res05.
        if (res071TableModel.getRowCount() > 0 && !res071Empty) tablesCentralPanel3.add(tempPanel);

        tempPanel = new JPanel(new GridLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res073")
            ));
        JScrollPane tablescollpane73 = GUIFactory.createWheelFastScrollPane(table73);
        tempPanel.add(tablescollpane73, BorderLayout.CENTER);
        // The res073 box has no zero-value test; any rows at all are enough to show it.
        if (res073TableModel.getRowCount() > 0) tablesCentralPanel3.add(tempPanel);
        tableTab3Panel.add(tablesCentralPanel3, BorderLayout.CENTER);

        JPanel tableSynthesis3Panel = new JPanel(new GridLayout(1, 4, 10, 10));
        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        XTable table22Synthesis = new XTable(res022TableModel.getSynthesis());
        table22Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table22Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table22Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        // The visibility tests in this bottom strip match those of the detail boxes above, so
        // every synthesis box appears exactly when its detail box does.
        if (res022TableModel.getRowCount() > 0) tableSynthesis3Panel.add(tempPanel);

        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        XTable table5Synthesis = new XTable(res05SynthesisTableModel);
        table5Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table5Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table5Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        if (res05TableModel.getRowCount() > 0 && !res05Empty) tableSynthesis3Panel.add(tempPanel);

        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        // Likewise reuses the res071 synthesis model that was already tested for zeros.
        XTable table71Synthesis = new XTable(res071SynthesisTableModel);
        table71Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table71Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table71Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        if (res071TableModel.getRowCount() > 0 && !res071Empty) tableSynthesis3Panel.add(tempPanel);

        tempPanel = new JPanel(new BorderLayout());
        tempPanel.setBorder(BorderFactory.createTitledBorder(
                MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("valeurs_extremes")
            ));
        XTable table73Synthesis = new XTable(res073TableModel.getSynthesis());
        table73Synthesis.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table73Synthesis.getDirectTableModel()));
        tempPanel.add(GUIFactory.createWheelFastScrollPane(table73Synthesis), BorderLayout.CENTER);
        tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
        if (res073TableModel.getRowCount() > 0) tableSynthesis3Panel.add(tempPanel);

        tableTab3Panel.add(tableSynthesis3Panel, BorderLayout.PAGE_END);

        tablePanelTabbedPane.addTab(Resource.getLabel("reactions"), tableTab3Panel);




        // The button is created through GUIFactory with the "exporter" key; the listener below is
        // its only behaviour here.
        JButton jbExporter = GUIFactory.createButton("exporter");
        jbExporter.addActionListener(new ActionListener()
        {
            // Runs on each click. The wizard instance is not kept, so each click builds a new one.
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Passes the eight detail tables in a fixed order, including tables whose boxes
                // were hidden for being empty or all zero; synthesis tables are not passed.
                new TableExportWizard(
                        "resultats_tasplaq", false, false,
                        new JComponent[] {table2, table22, table3, table4, table5, table71, table73, table8}
                    );
            }
        });

        // Header row laid out left to right: the variant label, then glue that pushes the two
        // buttons to the right edge, with 5-pixel struts after each button.
        JPanel jpBouton = new JPanel();
        jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));

        // Text is the "cas" label followed by the identifier in double quotes. For example, an
        // identifier of A1 gives the label text, a space, then "A1".
        JLabel label = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
        // Derives a bold 15-point font from the label's current font, keeping its family.
        label.setFont(label.getFont().deriveFont(Font.BOLD, 15));
        jpBouton.add(label);

        jpBouton.add(Box.createHorizontalGlue());
        jpBouton.add(jbExporter);
        jpBouton.add(Box.createHorizontalStrut(5));
        // A Swing component has only one parent, so adding backwardButton here takes it out of any
        // container it was in before.
        jpBouton.add(backwardButton);
        jpBouton.add(Box.createHorizontalStrut(5));

        // The header row goes north and the tabbed pane takes the rest of the space, with 5-pixel
        // gaps between them.
        setLayout(new BorderLayout(5, 5));
        add(jpBouton, BorderLayout.NORTH);
        add(tablePanelTabbedPane, BorderLayout.CENTER);
    }
}
