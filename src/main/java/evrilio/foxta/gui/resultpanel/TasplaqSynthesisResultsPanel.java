/*
 * Builds the synthesis view for one calculation case. The RES02, RES03, RES04, RES05, RES07 and
 * RES08 decoders from the decoder set feed eight table models, and each model's synthesis table is
 * wrapped in a titled, scrollable section. A section goes into a grid only when its model has
 * rows; the RES05 and RES071 sections also need at least one non-zero synthesis value. The export
 * button checks the same conditions again when clicked and passes the matching tables to the
 * export wizard. A header row shows the case identifier, the export button and the back button
 * supplied by the caller.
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

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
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
 * Affichage des résultats tasplaq classiques
 */
@SuppressWarnings("serial")
public class TasplaqSynthesisResultsPanel extends JPanel {

	/** Constructeur
	 @param backwardButton bouton retour à la liste des cas
	 @param decoderSet les décodeurs
	 @param variant le cas de calcul
	 */
	public TasplaqSynthesisResultsPanel(JButton backwardButton, DecoderSet decoderSet, TasplaqVariant variant) {
		// Each decoder is looked up by its class. The RES02 decoder feeds two models (RES02 and
		// RES022), and the RES07 decoder also feeds two (RES071 and RES073).
		TasplaqRES02TableModel tableModelRES02 = new TasplaqRES02TableModel(
				decoderSet.getDecoder(RES02Decoder.class));
		TasplaqRES022TableModel tableModelRES022 = new TasplaqRES022TableModel(
				decoderSet.getDecoder(RES02Decoder.class));
		TasplaqRES03TableModel tableModelRES03 = new TasplaqRES03TableModel(
				decoderSet.getDecoder(RES03Decoder.class));
		TasplaqRES04TableModel tableModelRES04 = new TasplaqRES04TableModel(
				decoderSet.getDecoder(RES04Decoder.class));
		TasplaqRES05TableModel tableModelRES05 = new TasplaqRES05TableModel(
				decoderSet.getDecoder(RES05Decoder.class));
		TasplaqRES071TableModel tableModelRES071 = new TasplaqRES071TableModel(
				decoderSet.getDecoder(RES07Decoder.class));
		TasplaqRES073TableModel tableModelRES073 = new TasplaqRES073TableModel(
				decoderSet.getDecoder(RES07Decoder.class));
		TasplaqRES08TableModel tableModelRES08 = new TasplaqRES08TableModel(
				decoderSet.getDecoder(RES08Decoder.class));

		// Every section is sized 500 x 104, and the grid's preferred height further down is four
		// times that, one unit for each grid row.
		int synthesisPreferedWidth = 500;
		int synthesisPreferedHeight = 104;
		// GridLayout with a non-zero row count ignores the column argument and uses ceil(sections
		// / 4) columns. Five shown sections give (5 + 3) / 4 = 2 columns, while three give (3 + 3)
		// / 4 = 1 column. The order of the add calls sets the row-major placement.
		JPanel mainPanel = new JPanel(new GridLayout(4, 2, 10, 10));

		// A new panel is built for each section and assigned to this variable. The panel of a
		// hidden section is never added and is simply dropped.
		JPanel tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("res02")));
		XTable table2Synthesis = new XTable(tableModelRES02.getSynthesis());
		table2Synthesis
				.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table2Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table2Synthesis), BorderLayout.CENTER);
		tempPanel.setMaximumSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		// The table is built even when the section is hidden, because the export listener refers
		// to the table variable regardless.
		if (tableModelRES02.getRowCount() > 0)
			mainPanel.add(tempPanel);

		tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("res08")));
		XTable table8Synthesis = new XTable(tableModelRES08.getSynthesis());
		table8Synthesis
				.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table8Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table8Synthesis), BorderLayout.CENTER);
		tempPanel.setMaximumSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		if (tableModelRES08.getRowCount() > 0)
			mainPanel.add(tempPanel);

		tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("res03")));
		XTable table3Synthesis = new XTable(tableModelRES03.getSynthesis());
		table3Synthesis
				.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table3Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table3Synthesis), BorderLayout.CENTER);
		tempPanel.setMaximumSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		if (tableModelRES03.getRowCount() > 0)
			mainPanel.add(tempPanel);

		tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("res04")));
		XTable table4Synthesis = new XTable(tableModelRES04.getSynthesis());
		table4Synthesis
				.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table4Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table4Synthesis), BorderLayout.CENTER);
		tempPanel.setMaximumSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		if (tableModelRES04.getRowCount() > 0)
			mainPanel.add(tempPanel);

		tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("res022")));
		XTable table22Synthesis = new XTable(tableModelRES022.getSynthesis());
		table22Synthesis.setDefaultRenderer(Double.class,
				new ColumnedFormattedRenderer(table22Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table22Synthesis), BorderLayout.CENTER);
		tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		if (tableModelRES022.getRowCount() > 0)
			mainPanel.add(tempPanel);

		tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("res05")));
		// The emptiness test reads the synthesis model before any row-count check. So this model
		// must have at least two rows, with a Double in column 1, even when the RES05 model itself
		// has no rows.
		ReadOnlyDirectTableModel res05SynthesisTableModel = tableModelRES05.getSynthesis();
		// Example: if cells (0,1) and (1,1) both hold 0.0, the flag is true and the section is
		// hidden. A non-zero value in either cell keeps it visible.
		boolean res05Empty = (((Double) res05SynthesisTableModel.getValueAt(0, 1)).doubleValue() == 0
				&& ((Double) res05SynthesisTableModel.getValueAt(1, 1)).doubleValue() == 0); //On teste si les deux premières valeurs de synthèse sont nulles
		XTable table5Synthesis = new XTable(res05SynthesisTableModel);
		table5Synthesis
				.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table5Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table5Synthesis), BorderLayout.CENTER);
		tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		if (tableModelRES05.getRowCount() > 0 && !res05Empty)
			mainPanel.add(tempPanel);

		tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("res071")));
		ReadOnlyDirectTableModel res071SynthesisTableModel = tableModelRES071.getSynthesis();
		// Columns 1 to 4 of the first two rows are always tested. Column 5 is tested only when the
		// model reports exactly 6 columns.
		int col017Count = res071SynthesisTableModel.getColumnCount();
		boolean res071Empty = (((Double) res071SynthesisTableModel.getValueAt(0, 1)).doubleValue() == 0
				&& ((Double) res071SynthesisTableModel.getValueAt(1, 1)).doubleValue() == 0
				&& ((Double) res071SynthesisTableModel.getValueAt(0, 2)).doubleValue() == 0
				&& ((Double) res071SynthesisTableModel.getValueAt(1, 2)).doubleValue() == 0
				&& ((Double) res071SynthesisTableModel.getValueAt(0, 3)).doubleValue() == 0
				&& ((Double) res071SynthesisTableModel.getValueAt(1, 3)).doubleValue() == 0
				&& ((Double) res071SynthesisTableModel.getValueAt(0, 4)).doubleValue() == 0
				&& ((Double) res071SynthesisTableModel.getValueAt(1, 4)).doubleValue() == 0); //On teste si toutes les valeurs de synthèse sont nulles
		// Example: with 6 columns, cells (0,5) and (1,5) must also be zero for the section to be
		// hidden. With 5 columns, the test ends at column 4.
		if (col017Count == 6)
			res071Empty = (res071Empty && ((Double) res071SynthesisTableModel.getValueAt(0, 5)).doubleValue() == 0
					&& ((Double) res071SynthesisTableModel.getValueAt(1, 5)).doubleValue() == 0);
		// The anonymous listener can only capture effectively final locals, and res071Empty is
		// reassigned above, so this final copy is what the listener reads.
		final boolean res071EmptyBis = res071Empty;
		XTable table71Synthesis = new XTable(res071SynthesisTableModel);
		table71Synthesis
				.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(table71Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table71Synthesis), BorderLayout.CENTER);
		tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		if (tableModelRES071.getRowCount() > 0 && !res071Empty)
			mainPanel.add(tempPanel);

		tempPanel = new JPanel(new BorderLayout());
		tempPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER,
				Resource.getLabel("res073")));
		XTable table73Synthesis = new XTable(tableModelRES073.getSynthesis());
		table73Synthesis.setDefaultRenderer(Double.class,
				new ColumnedFormattedRenderer(table73Synthesis.getDirectTableModel()));
		tempPanel.add(GUIFactory.createWheelFastScrollPane(table73Synthesis), BorderLayout.CENTER);
		tempPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight));
		if (tableModelRES073.getRowCount() > 0)
			mainPanel.add(tempPanel);
		// Initialisation des éléments de l'affichage
		JButton jbExporter = GUIFactory.createButton("exporter");
		// Each condition here must match the one that adds the same section to the grid, so that
		// only the displayed tables are exported. The tables are also listed in the same order as
		// the grid.
		jbExporter.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Row counts are read again at click time. The two emptiness flags, however, are
				// fixed from when the panel was built.
				List2<JComponent> vectorJComponent = new SmartList<JComponent>();
				if (tableModelRES02.getRowCount() > 0)
					vectorJComponent.add(table2Synthesis);
				if (tableModelRES08.getRowCount() > 0)
					vectorJComponent.add(table8Synthesis);
				if (tableModelRES03.getRowCount() > 0)
					vectorJComponent.add(table3Synthesis);
				if (tableModelRES04.getRowCount() > 0)
					vectorJComponent.add(table4Synthesis);
				if (tableModelRES022.getRowCount() > 0)
					vectorJComponent.add(table22Synthesis);
				if (tableModelRES05.getRowCount() > 0 && !res05Empty)
					vectorJComponent.add(table5Synthesis);
				if (tableModelRES071.getRowCount() > 0 && !res071EmptyBis)
					vectorJComponent.add(table71Synthesis);
				if (tableModelRES073.getRowCount() > 0)
					vectorJComponent.add(table73Synthesis);
				// The list is turned into the JComponent array that the wizard's constructor
				// takes.
				new TableExportWizard("resultats_tasplaq", false, false,
						vectorJComponent.stream().toArray(JComponent[]::new));
			}
		});

		// Horizontal BoxLayout: the glue pushes the export and back buttons to the right edge, and
		// 5-pixel struts separate them from each other and from the border.
		JPanel jpBouton = new JPanel();
		jpBouton.setLayout(new BoxLayout(jpBouton, BoxLayout.LINE_AXIS));
		JLabel l = new JLabel(Resource.getLabel("cas") + " \"" + variant.getIdentifier() + "\"");
		l.setFont(l.getFont().deriveFont(Font.BOLD, 15.0F));
		jpBouton.add(l);
		jpBouton.add(Box.createHorizontalGlue());
		jpBouton.add(jbExporter);
		jpBouton.add(Box.createHorizontalStrut(5));
		jpBouton.add(backwardButton);
		jpBouton.add(Box.createHorizontalStrut(5));
		// Initialisation des proprietes de l'affichage
		setLayout(new BorderLayout(5, 5));
		add(jpBouton, BorderLayout.NORTH);
		JPanel layoutPanel = new JPanel(new BorderLayout(5, 5));
		// 104 * 4 = 416 pixels gives the grid a preferred height for four rows, whatever number of
		// sections is actually shown.
		mainPanel.setPreferredSize(new Dimension(synthesisPreferedWidth, synthesisPreferedHeight * 4));
		// Placed NORTH in a BorderLayout, the grid keeps its preferred height instead of
		// stretching to fill the window.
		layoutPanel.add(mainPanel, BorderLayout.NORTH);
		add(layoutPanel, BorderLayout.CENTER);
	}
}
