/*
 * A JXTable subclass bound to a DirectTableModel that supports single-row selection, click-to-edit
 * and a header popup for filling a column. Sorting and column reordering are switched off, so view
 * and model indices line up for the model calls made here. Right-clicking a header checks that the
 * column has an editable cell and a usable editor type. It then opens a popup whose item shows a
 * modal dialog seeded from the first editable cell. OK writes the chosen value into every editable
 * cell of that column, then notifies all model listeners once. The nested SelectableListenerBridge
 * mirrors the selected row into a SelectableContainer and asks the main frame to repaint.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.JXTableHeader;

import evrilio.common.Common;
import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.event.MouseAdapterWithArguments;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.DynamicDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.business.SelectableContainer;
import evrilio.foxta.gui.GUIConstants;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.tablemodel.StringNumber;

/**
 * Table whose model must be a DirectTableModel, because most methods reach it through the
 * getDirectTableModel() cast.
 */
public class XTable extends JXTable {

    /**
     * Only a warning is logged when a DynamicDirectTableModel is given to a table that is not a
     * DynamicXTable; construction still goes on.
     */
    public XTable(DirectTableModel dtm) {
        super(dtm);
        if (!(this instanceof DynamicXTable)) {
            if (dtm instanceof DynamicDirectTableModel) {
                Common.getLogger().warn("Warning, you are using a dynamic model without a dynamic table. You'll encounter unsupported functionality !");
            }
        }

        // rowAtPoint returns -1 for a press below the last row, so clicking empty table space
        // drops the selection.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                int row = rowAtPoint(e.getPoint());
                if (row < 0) {
                    clearSelection();
                }
            }

        });

        setCellSelectionEnabled(true);
        // The header text is centred only when the look and feel's header renderer is a
        // DefaultTableCellRenderer; otherwise alignment is left as it is.
        if (getTableHeader().getDefaultRenderer() instanceof DefaultTableCellRenderer) {
            ((DefaultTableCellRenderer) getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);
        }
        setSelectionBackground(GUIConstants.VERT_FOXTA);
        // By click time the press has already moved the selection, so a left click inside the
        // selected cell starts editing it. A click anywhere else commits the open editor instead
        // of cancelling it.
        addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    int row = getSelectedRow();
                    int col = getSelectedColumn();
                    if (getCellRect(row, col, false).contains(e.getPoint())) {
                        editCellAt(row, col);
                    } else if (getCellEditor() != null) {
                        getCellEditor().stopCellEditing();
                    }
                }
            }

        });

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        getColumnModel().setColumnSelectionAllowed(false);
        // Turning sorting fully off keeps view row order equal to model order, which the fill
        // dialog and setValueAt rely on.
        setAutoCreateRowSorter(false);
        setRowSorter(null);
        setSortable(false);
    }

    /**
     * Values left out of the fill dialog's combo box; they are matched with contains against each
     * item of the column's combo editor.
     */
    public final List2<Object> disabledValues = new SmartList();

    public void addDisabledValue(Object o) {
        disabledValues.add(o);
    }

    /**
     * Clamped to the last model row, so a selection left behind by a shrinking model stays in
     * range. Example: selection on row 5 after the model drops to 3 rows returns 2; an empty model
     * gives min(x, -1) = -1.
     */
    @Override
    public int getSelectedRow() {
        return Math.min(super.getSelectedRow(), getModel().getRowCount() - 1);
    }

    /**
     * Fixed to false so nothing can turn sorting back on, matching setSortable(false) in the
     * constructor.
     */
    public boolean isSortable() {
        return false;
    }

    /**
     * Called from the JTable superclass constructor, before this class's field initializers run.
     * Code here may use the model, but disabledValues is only read later from inside the
     * listeners.
     */
    @Override
    protected JTableHeader createDefaultTableHeader() {

        JXTableHeader jth;
        // A model without tooltips gets the stock header; otherwise tooltips are looked up by
        // model column index.
        if (getHeaderTooltips() == null) {
            jth = (JXTableHeader) super.createDefaultTableHeader();
        } else {
            jth = new JXTableHeader(columnModel) {

                @Override
                public String getToolTipText(MouseEvent e) {
                    String tip = "";
                    Point p = e.getPoint();
                    int index = columnModel.getColumnIndexAtX(p.x);
                    // getColumnIndexAtX gives -1 past the last column, which yields an empty
                    // tooltip.
                    if (index == -1) {
                        return "";
                    }
                    // The header's view index is mapped to the model index before indexing the
                    // tooltip array. An array that is too short ends in the catch and an empty
                    // tooltip.
                    int realIndex = columnModel.getColumn(index).getModelIndex();
                    try {
                        tip = getHeaderTooltips()[realIndex];
                    } catch (Exception ex) {
                        return "";
                    }
                    return tip;
                }

            };
        }

        // Without reordering, the view index from columnAtPoint below can be passed straight to
        // model methods as a column index.
        jth.setReorderingAllowed(false);

        // The header is handed in as argument 0 so the popup can be anchored on it.
        jth.addMouseListener(new MouseAdapterWithArguments(jth) {

            @Override
            public void mouseClicked(MouseEvent e) {

                if (e.getClickCount() == 1 && SwingUtilities.isRightMouseButton(e)) {

                    // Read-only and empty models get no popup, since there is nothing to fill.
                    if (getDirectTableModel() instanceof ReadOnlyDirectTableModel) {
                        return;
                    }
                    if (getDirectTableModel().getRowCount() == 0) {
                        return;
                    }

                    final JXTableHeader header = (JXTableHeader) getArgument(0);

                    final int index = header.columnAtPoint(e.getPoint());
                    // A column qualifies if at least one row is editable in it; this is the same
                    // test the fill loops use per row.
                    boolean editable = false;
                    for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                        if (getDirectTableModel().isCellEditable(i, index)) {
                            editable = true;
                            break;
                        }
                    }
                    if (!editable) {
                        return;
                    }

                    // Other column types can only be filled when they are edited through a JComboBox
                    Class<?> clazz = getDirectTableModel().getColumnClass(index);
                    System.out.println("A " + clazz);
                    // Double, Integer, String and StringNumber get their own input widget in the
                    // dialog. Any other class needs a DefaultCellEditor wrapping a JComboBox,
                    // looked up first on the column and then as the table's default for the class,
                    // or no popup is shown.
                    if (!clazz.equals(Double.class) && !clazz.equals(Integer.class) && !clazz.equals(String.class) && !clazz.equals(StringNumber.class)) {

                        TableCellEditor tce = getColumn(index).getCellEditor();
                        if (tce == null || !(tce instanceof DefaultCellEditor) || !(((DefaultCellEditor) tce).getComponent() instanceof JComboBox)) {
                            tce = getDefaultEditor(clazz);
                            if (tce == null || !(tce instanceof DefaultCellEditor) || !(((DefaultCellEditor) tce).getComponent() instanceof JComboBox)) {
                                return;
                            }
                        }
                    }
                    System.out.println("B");

                    JPopupMenu popupMenu = new JPopupMenu();
                    // The label text comes from the "colonne_nom" resource with %c replaced by the
                    // prettified header value.
                    JLabel title = new JLabel(Resource.getLabel("colonne_nom", new String[]{"%c", Tools.convertToPretty(String.valueOf(columnModel.getColumn(index).getHeaderValue()))}));
                    title.setFont(title.getFont().deriveFont(Font.BOLD));
                    popupMenu.add(title);
                    popupMenu.add(new JSeparator());
                    JMenuItem remplir = new JMenuItem(Resource.getLabel("remplir_colonne_avec_valeur") + "...");
                    // The column index is captured as argument 0 because the dialog opens later,
                    // after the header listener has returned.
                    remplir.addActionListener(new ActionListenerWithArguments(index) {

                        @Override
                        public void actionPerformed(ActionEvent e) {
                            LoggedDialog ld = new LoggedDialog(MainFrame.getMainFrame(), Resource.getLabel("remplir_colonne_avec_valeur"), true);
                            JPanel mp = new JPanel(new BorderLayout());
                            ld.setContentPane(mp);
                            JPanel jp = new JPanel();
                            JLabel l = new JLabel(Resource.getLabel("valeur_a_donner_colonne") + " :");
                            jp.add(l);
                            JComponent jc;
                            // Each branch seeds its widget from the first editable row. The Double
                            // spinner spans ±1e100 in steps of 1 and uses the model's formatter
                            // for that column name.
                            final int index = (Integer) getArgument(0);
                            if (getDirectTableModel().getColumnClass(index).equals(Double.class)) {
                                double value = 0.0d;
                                for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                    if (getDirectTableModel().isCellEditable(i, index)) {
                                        value = (Double) getDirectTableModel().getValueAt(i, index);
                                        break;
                                    }
                                }
                                jc = GUIFactory.createSpinnerNum(value, -1e100, 1e100, 1d, 150, getDirectTableModel().getFormatterFor(getDirectTableModel().getColumnName(index)));
                            } else if (getDirectTableModel().getColumnClass(index).equals(Integer.class)) {
                                int value = 0;
                                for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                    if (getDirectTableModel().isCellEditable(i, index)) {
                                        value = (Integer) getDirectTableModel().getValueAt(i, index);
                                        break;
                                    }
                                }
                                // Integer spinner covering the whole int range, step 1.
                                jc = GUIFactory.createSpinnerNum(value, Integer.MIN_VALUE, Integer.MAX_VALUE, 1, 150);
                            } else if (getDirectTableModel().getColumnClass(index).equals(String.class)) {
                                String value = "";
                                for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                    if (getDirectTableModel().isCellEditable(i, index)) {
                                        value = (String) getDirectTableModel().getValueAt(i, index);
                                        break;
                                    }
                                }
                                jc = new JTextField(value);
                                ((JTextField) jc).setPreferredSize(new Dimension(200, 24));
                                ((JTextField) jc).selectAll();
                            } else if (getDirectTableModel().getColumnClass(index).equals(StringNumber.class)) {
                                // Defaults to "0.0" if no editable row is found when the item is
                                // chosen.
                                StringNumber value = new StringNumber(String.valueOf(0.0d));
                                for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                    if (getDirectTableModel().isCellEditable(i, index)) {
                                        value = (StringNumber) getDirectTableModel().getValueAt(i, index);
                                        break;
                                    }
                                }
                                jc = new JTextField(value.get());
                                ((JTextField) jc).setPreferredSize(new Dimension(200, 24));
                                ((JTextField) jc).selectAll();
                            } else {
                                // Same editor lookup as the popup check, so a JComboBox is found
                                // whenever the popup was offered.
                                TableCellEditor j = getColumn(index).getCellEditor();
                                if (j == null || !(j instanceof DefaultCellEditor) || !(((DefaultCellEditor) j).getComponent() instanceof JComboBox)) {
                                    j = getDefaultEditor(getDirectTableModel().getColumnClass(index));
                                }
                                JComboBox jcb = (JComboBox)((DefaultCellEditor) j).getComponent();
                                // Items are copied into a new combo box without the disabled
                                // values, which leaves the editor's own combo unchanged.
                                List2<Object> objects = new SmartList();
                                for (int i = 0; i < jcb.getItemCount(); i++) {
                                    if (!disabledValues.contains(jcb.getItemAt(i))) {
                                        objects.add(jcb.getItemAt(i));
                                    }
                                }
                                // The bridge renderer makes each item look as it does in the table
                                // cell.
                                jc = new JComboBox(objects.toArray());
                                ((JComboBox) jc).setPreferredSize(new Dimension(200, 24));
                                ((JComboBox) jc).setRenderer(new RendererBridge(getDefaultRenderer(getDirectTableModel().getColumnClass(index)), index));
                                // Preselects the first editable row's current value.
                                for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                    if (getDirectTableModel().isCellEditable(i, index)) {
                                        ((JComboBox) jc).setSelectedItem(getDirectTableModel().getValueAt(i, index));
                                        break;
                                    }
                                }
                            }

                            jp.add(jc);
                            mp.add(jp, BorderLayout.CENTER);
                            JPanel buttons = new JPanel();
                            JButton ok = new JButton(Resource.getLabel("ok"));
                            // Arguments are the dialog (0), the input widget (1) and the column
                            // index (2).
                            ok.addActionListener(new ActionListenerWithArguments(ld, jc, index) {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    final int index = (Integer) getArgument(2);
                                    try {
                                        // Event neutralization is turned on around the writes and
                                        // off in finally. All listeners are then called directly
                                        // with one update event for rows 0 to getRowCount(), also
                                        // when a write throws. Only editable cells are written in
                                        // each branch, and the value is read from the widget type
                                        // built for that class.
                                        getDirectTableModel().setEventNeutralized(true);
                                        if (getDirectTableModel().getColumnClass(index).equals(Double.class)) {
                                            GUIFactory.PJSpinner jc = (GUIFactory.PJSpinner) getArgument(1);
                                            for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                                if (getDirectTableModel().isCellEditable(i, index)) {
                                                    getDirectTableModel().setValueAt(((Double) jc.getValue()), i, index);
                                                }
                                            }
                                        } else if (getDirectTableModel().getColumnClass(index).equals(Integer.class)) {
                                            JSpinner jc = (JSpinner) getArgument(1);
                                            for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                                if (getDirectTableModel().isCellEditable(i, index)) {
                                                    getDirectTableModel().setValueAt(((Integer) jc.getValue()), i, index);
                                                }
                                            }
                                        } else if (getDirectTableModel().getColumnClass(index).equals(String.class)) {
                                            JTextField jc = (JTextField) getArgument(1);
                                            for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                                if (getDirectTableModel().isCellEditable(i, index)) {
                                                    getDirectTableModel().setValueAt(jc.getText(), i, index);
                                                }
                                            }
                                        } else if (getDirectTableModel().getColumnClass(index).equals(StringNumber.class)) {
                                            JTextField jc = (JTextField) getArgument(1);
                                            for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                                if (getDirectTableModel().isCellEditable(i, index)) {
                                                    getDirectTableModel().setValueAt(new StringNumber(jc.getText()), i, index);
                                                }
                                            }
                                        } else {
                                            JComboBox jcb = (JComboBox) getArgument(1);
                                            for (int i = 0; i < getDirectTableModel().getRowCount(); i++) {
                                                if (getDirectTableModel().isCellEditable(i, index)) {
                                                    getDirectTableModel().setValueAt(jcb.getSelectedItem(), i, index);
                                                }
                                            }
                                        }
                                    } finally {
                                        getDirectTableModel().setEventNeutralized(false);
                                        for (TableModelListener tml : getDirectTableModel().getTableModelListeners()) {
                                            tml.tableChanged(new TableModelEvent(getDirectTableModel(), 0, getDirectTableModel().getRowCount()));
                                        }
                                    }
                                    ((LoggedDialog) getArgument(0)).dispose();
                                }

                            });
                            ok.setFont(ok.getFont().deriveFont(Font.BOLD));
                            buttons.add(ok);
                            JButton cancel = new JButton(Resource.getLabel("annuler"));
                            cancel.addActionListener(new ActionListenerWithArguments(ld) {

                                @Override
                                public void actionPerformed(ActionEvent e) {
                                    ((LoggedDialog) getArgument(0)).dispose();
                                }

                            });
                            buttons.add(cancel);
                            mp.add(buttons, BorderLayout.SOUTH);
                            ld.setResizable(false);
                            ld.setDefaultCloseOperation(LoggedDialog.DISPOSE_ON_CLOSE);
                            // Fixed-size, non-resizable dialog centred on the main frame; closing
                            // it with the window button disposes it like Cancel.
                            ld.setSize(450, 110);
                            ld.setLocationRelativeTo(MainFrame.getMainFrame());
                            ld.setVisible(true);
                        }

                        // Lets a combo box list show items through a table cell renderer by
                        // copying that renderer's text onto the list label.
                        class RendererBridge extends DefaultListCellRenderer {

                            private final TableCellRenderer renderer;
                            private final int columnIndex;

                            RendererBridge(TableCellRenderer renderer, int columnIndex) {
                                this.renderer = renderer;
                                this.columnIndex = columnIndex;
                            }

                            public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                                super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                                // The list index is passed as the row and the fixed column index
                                // as the column. The renderer component must be a JLabel, or the
                                // cast fails.
                                setText(((JLabel) renderer.getTableCellRendererComponent(XTable.this, value, isSelected, cellHasFocus, index, columnIndex)).getText());
                                return this;
                            }

                        }

                    });
                    popupMenu.add(remplir);
                    popupMenu.show(header, e.getPoint().x, e.getPoint().y);
                }
            }

        });
        return jth;
    }
    /**
     * May be null, and then createDefaultTableHeader builds a header without tooltips.
     */
    private String[] getHeaderTooltips() {
        return getDirectTableModel().getTooltips();
    }

    public Color getHeaderColor() {
        return getTableHeader().getBackground();
    }

    /**
     * Cast fails if a model of another type is installed later via setModel.
     */
    public DirectTableModel getDirectTableModel() {
        return (DirectTableModel) getModel();
    }

    /**
     * Commits through this class's setValueAt, so a value for a cell that is no longer editable is
     * dropped. The editor is removed in either case.
     */
    @Override
    public void editingStopped(ChangeEvent e) {
        TableCellEditor editor = getCellEditor();
        if (editor != null) {
            Object value = editor.getCellEditorValue();
            setValueAt(value, editingRow, editingColumn);
            removeEditor();
        }
    }

    /**
     * Writes only to editable cells and maps view indices to model indices; with sorting off, the
     * row mapping leaves the row unchanged.
     */
    @Override
    public void setValueAt(Object aValue, int row, int column) {
        if (isCellEditable(row, column)) {
            getModel().setValueAt(aValue, convertRowIndexToModel(row), convertColumnIndexToModel(column));
        }
    }


        /**
         * Selection listener that copies the table's selected row into a SelectableContainer given
         * by the subclass. It remembers the last row so it can clear the old selection before
         * setting the new one.
         */
        public static abstract class SelectableListenerBridge<T extends SelectableContainer> implements ListSelectionListener {

            private final XTable table;
            /**
             * Starts at -1 so the first event does not clear a selection that was never set.
             */
            private int lastRowIndex;
    
            public SelectableListenerBridge(XTable table) {
                this.table = table;
                lastRowIndex = -1;
            }
    
            /**
             * @return the table
             */
            public XTable getTable() {
                return table;
            }
    
            public abstract T getSelectableContainer();
    
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while the selection is still changing are skipped, so a drag yields
                // one update when it settles.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                // Example: moving from row 2 to row 4 calls setSelectedIndex(-1) and then
                // setSelectedIndex(4). Deselecting calls only setSelectedIndex(-1).
                if (lastRowIndex > -1) {
                    getSelectableContainer().setSelectedIndex(-1);
                }
                // Uses the clamped getSelectedRow, so the stored index never goes past the model's
                // last row.
                lastRowIndex = table.getSelectedRow();
                if (lastRowIndex > -1) {
                    getSelectableContainer().setSelectedIndex(lastRowIndex);
                }
                // The main frame is refreshed on every settled event, including pure deselection.
                MainFrame.getMainFrame().updateGraphics();
            }
    
        }

}
