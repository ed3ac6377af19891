/*
 * Shows pasted text as a grid in a dialog, lets the user assign a field to each column and choose
 * a row range, then builds one object per row in that range through an ImportWorker.
 * ContentTableModel parses the text into a rectangular grid of strings. Its getValueAt passes each
 * cell through the FieldWorker chosen for that column, so the preview and the import both see
 * formatted values. ContentRenderer greys out skipped cells. On import the worker may first remove
 * existing objects, then creates, fills and adds each object, and finalizes; any report messages
 * are shown before the dialog closes.
 */
package evrilio.foxta.gui.wizard.importwizard;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.table.DefaultTableCellRenderer;

import evrilio.common.Formatter;
import evrilio.common.GUIFactory;
import evrilio.common.GUIFactory.PJComboBox;
import evrilio.common.GUIFactory.PJLabel;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.common.model.ReadOnlyLabelModel;
import evrilio.foxta.gui.MainFrame;

/**
 * Subclasses supply the ImportWorker, the raw text and the title. The constructor builds every
 * component and ends with setVisible(true), so a subclass has nothing left to set up after calling
 * super.
 */
public abstract class AbstractImportWizard<N> extends LoggedDialog {

    /**
     * Supplies the list of fields, reports whether objects already exist, and creates, adds and
     * removes the objects during the import.
     */
    private final ImportWorker<N> importWorker;
    
    private final JButton importButton;
    private final JButton cancelButton;
    /**
     * Null when the text has no non-blank line. Every listener and size calculation that touches
     * the table checks for this first.
     */
    private final JTable table;
    private final JPanel tablePanel;
    /**
     * One combo box per table column, so index j drives column j in both the preview and the
     * import. Item 0 is always noImportFieldWorker.
     */
    private final PJComboBox<FieldWorker<N>>[] comboBoxes;
    private final PJComboBox<String> firstLineComboBox;
    private final PJComboBox<String> lastLineComboBox;
    private final JCheckBox deleteBeforeImportCheckBox;
    private final PJLabel creationCountLabel;

    /**
     * Sentinel placed at index 0 of every column's combo box. It leaves the cell text as it is and
     * returns the object unchanged. Selecting it greys the column and does not count toward
     * enabling the import button.
     */
    private final FieldWorker<N> noImportFieldWorker = new FieldWorker<N>() {
        
        @Override
        public String getName() {
            return Resource.getLabel("pas_import");
        }
        @Override
        public String formatValue(String value) {
            return value;
        }
        @Override
        public N setValueOnObject(String value, N object, ImportReport importReport) {
            return object;
        }
    };
    
    @SuppressWarnings("unchecked")
    protected AbstractImportWizard(ImportWorker<N> importWorker, String content, String title) {
        super(MainFrame.getMainFrame(), title, true);
        this.importWorker = importWorker;
        tablePanel = new JPanel(new BorderLayout());
        JTable tempTable;
        // ContentTableModel throws IllegalArgumentException when every line is blank. The catch
        // switches the dialog to an empty state with a different border title.
        try {
            ContentTableModel tableModel = new ContentTableModel(content);
            tempTable = new JTable(tableModel);
            tempTable.setDefaultRenderer(String.class, new ContentRenderer());
            // rowAtPoint returns -1 for a click below the last row, so clicking empty space clears
            // the selection. The listener reads the table field, which is assigned before any
            // click can arrive.
            tempTable.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    int row = table.rowAtPoint(e.getPoint());
                    if (row < 0) {
                        table.clearSelection();
                    }
                }
            });
            tempTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            tempTable.getTableHeader().setResizingAllowed(false);
            tempTable.getTableHeader().setReorderingAllowed(false);
            JScrollPane tableScrollPane = new JScrollPane(tempTable);
            tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            tablePanel.add(tableScrollPane, BorderLayout.CENTER);
            tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("contenu_presse_papiers")));
        }
        catch (IllegalArgumentException e) {
            tablePanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("pas_donnees_a_importer")));
            tempTable = null;
        }

        table = tempTable;
        if (table != null) {
            // The column count equals the number of cells in the widest line, so there is one
            // combo box per column.
            comboBoxes = new PJComboBox[table.getModel().getColumnCount()];
            JPanel comboBoxPanel = new JPanel(new GridLayout(1, comboBoxes.length));
            Sequence<FieldWorker<N>> rawFieldWorkers = importWorker.getFieldWorkers();
            for (int i = 0; i < comboBoxes.length; i++) {
                // A fresh array is built for each column. Each field is placed at its indexOf
                // position plus one, which leaves slot 0 for the sentinel.
                FieldWorker<N>[] fieldWorkers = new FieldWorker[rawFieldWorkers.size() + 1];
                fieldWorkers[0] = noImportFieldWorker;
                for (FieldWorker<N> field : rawFieldWorkers) {
                    fieldWorkers[rawFieldWorkers.indexOf(field) + 1] = field;
                }
                comboBoxes[i] = GUIFactory.createComboBox(fieldWorkers);
                // Each column defaults to the field following the one chosen for the previous column
                if (i == 0) {
                    if (comboBoxes[i].getItemCount() == 1) {
                        comboBoxes[i].setSelectedIndex(0);
                    }
                    else {
                        comboBoxes[i].setSelectedIndex(1);                        
                    }
                }
                else {
                    // Example with three fields (items 0 to 3): column 0 gets 1, column 1 gets 2
                    // and column 2 gets 3. Column 3 wraps to 0 because the previous column took
                    // the last item, and every later column stays at 0 because its previous column
                    // is 0.
                    int selectedIndexOfPreviousComboBox = comboBoxes[i - 1].getSelectedIndex();
                    if (selectedIndexOfPreviousComboBox == comboBoxes[i].getItemCount() - 1) {
                        comboBoxes[i].setSelectedIndex(0);
                    }
                    else if (selectedIndexOfPreviousComboBox == 0) {
                        comboBoxes[i].setSelectedIndex(0);
                    }
                    else {
                        comboBoxes[i].setSelectedIndex(selectedIndexOfPreviousComboBox + 1);
                    }
                }
                // Repainting makes getValueAt reformat the column with the new worker and lets the
                // renderer recolour it. The import button stays enabled only while at least one
                // column maps a real field.
                comboBoxes[i].addItemListener(new ItemListener() {
                    @Override
                    public void itemStateChanged(ItemEvent e) {
                        table.repaint();
                        boolean enabled = false;
                        for (JComboBox comboBox : comboBoxes) {
                            if (comboBox.getSelectedIndex() > 0) {
                                enabled = true;
                                break;
                            }
                        }
                        importButton.setEnabled(enabled);
                    }
                });
                // Shows each worker's getName in the list instead of its toString.
                comboBoxes[i].setRenderer(new ListCellRenderer<FieldWorker<N>>() {
                    private final DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
                    @Override
                    public Component getListCellRendererComponent(JList<? extends FieldWorker<N>> list, FieldWorker<N> value, int index, boolean isSelected, boolean cellHasFocus) {
                        JLabel label = (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                        label.setText(value.getName());
                        return label;
                    }
                });
                comboBoxPanel.add(comboBoxes[i]);
            }
            tablePanel.add(comboBoxPanel, BorderLayout.SOUTH);
        }
        else {
            comboBoxes = new PJComboBox[0];
        }

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(tablePanel, BorderLayout.CENTER);

        JPanel bottomPanel = new JPanel(new BorderLayout());
        // Three rows: the help text with the delete option, the row range, and the count of
        // objects to create.
        JPanel optionPanel = new JPanel(new GridLayout(3, 1));
        optionPanel.setBorder(BorderFactory.createTitledBorder(MainFrame.STANDARD_LINE_BORDER, Resource.getLabel("options")));
        optionPanel.setPreferredSize(new Dimension(1000, 110));
        JPanel buttonPanel = new JPanel();
        bottomPanel.add(buttonPanel, BorderLayout.SOUTH);
        bottomPanel.add(optionPanel, BorderLayout.CENTER);

        importButton = new JButton(Resource.getLabel("importer"));
        // Applies the same enabling rule as the item listener, once, to the default selections
        // made above.
        boolean enabled = false;
        if (table != null) {
            for (JComboBox comboBox : comboBoxes) {
                if (comboBox.getSelectedIndex() > 0) {
                    enabled = true;
                    break;
                }
            }
        }
        importButton.setEnabled(enabled);
        importButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                ImportReport importReport = new ImportReport();
                if (deleteBeforeImportCheckBox.isSelected()) {
                    importWorker.removeObjects(importReport);
                }
                ContentTableModel sourceTableModel = (ContentTableModel)table.getModel();
                // Row combo indices equal table row indices, because createInSelectionRows makes
                // one item per row. The range listeners keep first no greater than last, so at
                // least one object is created.
                for (int i = firstLineComboBox.getSelectedIndex(); i <= lastLineComboBox.getSelectedIndex(); i++) {
                    // Each column's worker may return a different instance, so the object is
                    // reassigned after every column, in column order.
                    N object = importWorker.createObject(importReport);
                    for (int j = 0; j < comboBoxes.length; j++) {
                        // getValueAt returns the value already passed through formatValue, so
                        // workers receive formatted text rather than the raw cell.
                        object = comboBoxes[j].getSelectedItem2().setValueOnObject((String)sourceTableModel.getValueAt(i, j), object, importReport);
                    }
                    importWorker.addObject(object, importReport);
                }
                importWorker.finalizeImport(importReport);
                if (importReport.hasImportMessages()) {
                    StringBuilder stringBuilder = new StringBuilder(Resource.getLabel("importation_ok_mais_attention") + "\r\n\r\n");
                    ImportMessage[] importMessages = importReport.getImportMessages();
                    for (int i = 0; i < importMessages.length; i++) {
                        // At most 12 messages are listed (indices 0 to 11). A thirteenth message
                        // triggers a note that the others are hidden.
                        if (i == 12) {
                            stringBuilder.append(Resource.getLabel("autres_messages_non_affiches") + "\r\n\r\n");
                            break;
                        }    
                        stringBuilder.append(importMessages[i].getMessage() + "\r\n\r\n");
                    }
                    JOptionPane.showMessageDialog(AbstractImportWizard.this, stringBuilder.toString());
                }
                // The dialog closes after the import whether or not messages were shown.
                dispose();
            }
        });

        cancelButton = new JButton(Resource.getLabel("annuler"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });

        buttonPanel.add(importButton);
        buttonPanel.add(Box.createHorizontalStrut(20));
        buttonPanel.add(cancelButton);

        JPanel tempPanel = new JPanel();
        JLabel documentationLabel = new JLabel(Resource.getLabel("cases_noires_seront_importees"));
        tempPanel.add(documentationLabel);

        deleteBeforeImportCheckBox = new JCheckBox(Resource.getLabel("supprimer_elements_existants_avant_importation"));
        // The delete option is usable only when the worker reports existing objects.
        deleteBeforeImportCheckBox.setEnabled(importWorker.objectsExist());
        tempPanel.add(Box.createHorizontalStrut(20));
        tempPanel.add(deleteBeforeImportCheckBox);
        optionPanel.add(tempPanel);

        if (table != null) {
            // Item i reads as the line label followed by i+1, so index i points at table row i.
            firstLineComboBox = GUIFactory.createComboBox(createInSelectionRows(table.getRowCount()));
            firstLineComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Pulls the last row up so first never exceeds last. That setSelectedIndex
                    // fires the other combo's listener, which finds the order valid and only
                    // repaints.
                    if (firstLineComboBox.getSelectedIndex() > lastLineComboBox.getSelectedIndex()) {
                        lastLineComboBox.setSelectedIndex(firstLineComboBox.getSelectedIndex());
                    }
                    table.repaint();
                    creationCountLabel.repaint();
                }
            });
            lastLineComboBox = GUIFactory.createComboBox(createInSelectionRows(table.getRowCount()));
            // By default the range covers every row.
            lastLineComboBox.setSelectedIndex(table.getRowCount() - 1);
            lastLineComboBox.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Mirror of the first-line rule: pulls the first row down so it never exceeds
                    // the last.
                    if (lastLineComboBox.getSelectedIndex() < firstLineComboBox.getSelectedIndex()) {
                        firstLineComboBox.setSelectedIndex(lastLineComboBox.getSelectedIndex());                        
                    }
                    table.repaint();
                    creationCountLabel.repaint();
                }
            });
        }
        else {
            // With no table, each row combo holds one blank, disabled item, so both selected
            // indices stay 0.
            firstLineComboBox = GUIFactory.createComboBox(new String [] {" "});
            firstLineComboBox.setEnabled(false);
            lastLineComboBox = GUIFactory.createComboBox(new String [] {" "});
            lastLineComboBox.setEnabled(false);
        }
        tempPanel = new JPanel();
        tempPanel.add(new JLabel(Resource.getLabel("premiere_ligne_a_importer")));
        tempPanel.add(firstLineComboBox);
        tempPanel.add(Box.createHorizontalStrut(50));
        tempPanel.add(new JLabel(Resource.getLabel("derniere_ligne_a_importer")));
        tempPanel.add(lastLineComboBox);
        optionPanel.add(tempPanel);
        tempPanel = new JPanel();
        creationCountLabel = new PJLabel(new ReadOnlyLabelModel() {
            @Override
            public String getText() {
                if (table == null) {
                    return Resource.getLabel("nombre_elements_a_creer") + " : " + 0;
                }
                return Resource.getLabel("nombre_elements_a_creer") + " : " + (lastLineComboBox.getSelectedIndex() - firstLineComboBox.getSelectedIndex() + 1);
            }
        });
        creationCountLabel.setPreferredSize(new Dimension(250, 20));
        tempPanel.add(creationCountLabel);
        optionPanel.add(tempPanel);
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        setContentPane(mainPanel);
        // Allows 90 pixels per column, at least 590 and at most the screen width. For example, 10
        // columns give 900 and 4 columns give 590.
        setSize(table != null ? Math.min(Math.max(90 * table.getColumnCount(), 590), Toolkit.getDefaultToolkit().getScreenSize().width) : 590, 450);
        setLocationRelativeTo(MainFrame.getMainFrame());
        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        setVisible(true);
    }

    private static String [] createInSelectionRows(int rowsCount) {
        String [] inSelectionRows = new String[rowsCount];
        for (int i = 0; i < inSelectionRows.length; i++) {
            inSelectionRows[i] = Resource.getLabel("ligne2") + ' ' + (i+1);
        }
        return inSelectionRows;
    }
    
    /**
     * Read-only model over the parsed cells. It is an inner class because getValueAt formats each
     * cell through the combo box of its column.
     */
    private class ContentTableModel extends ReadOnlyDirectTableModel {

        /**
         * Rectangular: every row is padded to the widest line's cell count.
         */
        private final String[][] content;

        private ContentTableModel(String importContent) {
            List2<String[]> list = new SmartList<String[]>();
            // Lines are split on \n only. A trailing \r from CRLF text is removed before splitting.
            String[] lines = importContent.split("\n");
            // Text holding tabs, as copied from a spreadsheet, is split on tabs only; text without
            // tabs is split on whitespace.
            boolean tabSeparated = importContent.contains("\t");
            int maxWidth = 0;
            for (String line : lines) {
                if (!line.trim().isEmpty()) {
                    // Splitting on single tab characters means that two tabs in a row, or a
                    // leading tab, make an empty cell. Tab-separated data with a blank field
                    // therefore keeps its column positions.
                    String[] cells = tabSeparated ? line.replaceAll("\r$", "").split("\t") : line.trim().split("\\s");
                    if (cells.length > maxWidth) {
                        maxWidth = cells.length;
                    }
                    list.add(cells);
                }
            }
            // Thrown when all lines are blank. The wizard constructor catches it and shows its
            // empty state.
            if (list.isEmpty()) {
                throw new IllegalArgumentException("invalid content");
            }
            content = new String [list.size()][];
            for (int i = 0; i < content.length; i++) {
                String[] lineStrings = list.get(i);
                // Short lines are padded with empty strings. For example, a line of 3 cells in a
                // grid 5 wide gets two trailing "" cells.
                String[] line = new String[maxWidth];
                for (int j = 0; j < lineStrings.length; j++) {
                    if (lineStrings[j] == null || lineStrings[j].isEmpty()) {
                        line[j] = "";
                    }
                    else {
                        line[j] = lineStrings[j];
                    }
                }
                for (int j = lineStrings.length; j < line.length; j++) {
                    line[j] = "";
                }
                content[i] = line;
            }
        }

        @Override
        public Formatter getFormatterFor(String columnName) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }

        @Override
        public String getStringForRow(int rowIndex) {
            return "";
        }

        @Override
        public String[] getTooltips() {
            String[] tooltips = new String[getColumnCount()];
            for (int i = 0; i < tooltips.length; i++) {
                tooltips[i] = null;
            }
            return tooltips;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return String.class;
        }

        @Override
        public int getColumnCount() {
            // Only reached with an empty grid, which the constructor never produces.
            if (getRowCount() == 0) {
                return 0;
            }
            return content[0].length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return Resource.getLabel("colonne") + ' ' + (columnIndex + 1);
        }

        @Override
        public int getRowCount() {
            return content.length;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            try {
                // Any failure, such as the column's combo box not being created yet while the
                // table is first set up, falls back to the raw cell. An index out of range gives
                // "".
                return comboBoxes[columnIndex].getSelectedItem2().formatValue(content[rowIndex][columnIndex]);
            }
            catch (Exception e) {
                try {
                    return content[rowIndex][columnIndex];
                }
                catch (ArrayIndexOutOfBoundsException ex) {
                    return "";
                }
            }
        }        
    }
    
    /**
     * Greys cells whose row lies outside the chosen range, or whose column is set to the no-import
     * sentinel. Every other cell is shown in black.
     */
    private class ContentRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            JLabel label = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The null checks cover rendering that happens before the combo boxes exist, since the
            // table is built before them.
            if ((row < firstLineComboBox.getSelectedIndex() || row > lastLineComboBox.getSelectedIndex() || (comboBoxes != null && comboBoxes[column] != null && comboBoxes[column].getSelectedIndex() == 0))) {
                label.setForeground(Color.GRAY);
            }
            else {
                label.setForeground(Color.BLACK);
            }
            return label;
        }
    }
    
}
