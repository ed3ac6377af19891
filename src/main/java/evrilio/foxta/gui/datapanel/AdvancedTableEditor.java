/*
 * Shows a modal dialog that lists the rows of an XTable's DirectTableModel and lets the user add,
 * insert, duplicate, delete, reorder, sort and import rows. Each insert, duplicate, move or sort
 * goes through the model's row get/set calls and then repeats the same index moves on every
 * enabled SynchronizedTableModelWorker, so per-row data kept outside the table stays aligned with
 * it. After an edit, updateUI rebuilds the list from a fresh ListModelBridge, refreshes the owning
 * DataPanel, and the action restores a selection. The selection listener then mirrors one row into
 * the table and recomputes which buttons are enabled. A nested chooser dialog switches individual
 * workers on or off.
 */
package evrilio.foxta.gui.datapanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import evrilio.common.DuplicateMap;
import evrilio.common.List2;
import evrilio.common.LoggedDialog;
import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.common.event.ActionListenerWithArguments;
import evrilio.common.model.DirectModel;
import evrilio.common.model.DirectTableModel;
import evrilio.common.model.PassiveDirectTableModel;
import evrilio.common.model.ReadOnlyDirectTableModel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.wizard.ClipboardInputWizard;

/**
 * The constructor builds, wires and shows the dialog itself; because the dialog is modal, the
 * setVisible call at its end returns only once the dialog has been closed.
 */
public class AdvancedTableEditor extends LoggedDialog {

    /**
     * May be null, in which case updateUI refreshes only the list and skips the data panel.
     */
    private final DataPanel<?> dataPanel;

    /**
     * Holds one entry per model row, so list index i always names tableModel row i; its selection
     * drives every action and every enabled state.
     */
    private final JList list;
    private final JScrollPane listScrollPane;
    private final XTable table;
    /**
     * Taken from the table once, in the constructor; every button edits this model directly.
     */
    private final DirectTableModel tableModel;

    /**
     * Starts disabled; the list selection listener recomputes its enabled state after each
     * selection change.
     */
    private final JButton insertBeforeButton;
    private final JButton insertAfterButton;
    private final JButton duplicateButton;
    private final JButton deleteButton;
    private final JButton deleteAllButton;
    private final JButton moveUpButton;
    private final JButton moveDownButton;
    private final JButton sortButton;
    private final JButton importButton;
    private final JLabel statusLabel;

    /**
     * Never null: an empty array stands in when the model offers no sorters, which keeps the sort
     * button disabled.
     */
    private final DirectTableModel.Sorter<?>[] sorters;
    /**
     * Maps each worker to whether it currently takes part in row moves. Every worker loop skips
     * entries mapped to FALSE, and the chooser dialog rewrites the flags.
     */
    private final DuplicateMap<SynchronizedTableModelWorker<?>, Boolean> synchronizedTableModelWorkers;
    /**
     * When null, import opens a default ClipboardInputWizard instead of asking this generator for
     * one.
     */
    private final ClipboardInputWizardGenerator clipboardInputWizardGenerator;
    private String synchronizationText;
    /**
     * When true, row 0 must stay at index 0: it cannot be deleted, duplicated, moved or sorted,
     * nothing can be inserted above it, and row 1 cannot move up into its place.
     */
    private boolean firstLineBlocked;

    /**
     * Each shorter constructor fills in defaults and delegates down to the last one:
     * firstLineBlocked false, no wizard generator, and the "explications_synchronisation" label as
     * the chooser text.
     */
    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
        this(owner, table, dataPanel, false, synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, boolean firstLineBlocked, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
        // The null lands in the generator parameter of the full constructor, so import falls back
        // to the default wizard.
        this(owner, table, dataPanel, firstLineBlocked, null, Resource.getLabel("explications_synchronisation"), synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, String synchronizationText, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
    	this(owner, table, dataPanel, false, synchronizationText, synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, boolean firstLineBlocked, String synchronizationText, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
    	this(owner, table, dataPanel, firstLineBlocked, null, synchronizationText, synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, ClipboardInputWizardGenerator clipboardInputWizardGenerator, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
    	this(owner, table, dataPanel, false, clipboardInputWizardGenerator, synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, boolean firstLineBlocked, ClipboardInputWizardGenerator clipboardInputWizardGenerator, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
    	this(owner, table, dataPanel, firstLineBlocked, clipboardInputWizardGenerator, Resource.getLabel("explications_synchronisation"), synchronizedTableModelWorkers);
    }

    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, ClipboardInputWizardGenerator clipboardInputWizardGenerator, String synchronizationText, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
        this(owner, table, dataPanel, false, clipboardInputWizardGenerator, synchronizationText, synchronizedTableModelWorkers);
    }

    /**
     * The workers array may be empty; in that case no synchronize button is created and the bottom
     * panel holds only the close button.
     */
    public AdvancedTableEditor(Frame owner, XTable table, DataPanel<?> dataPanel, boolean firstLineBlocked, ClipboardInputWizardGenerator clipboardInputWizardGenerator, String synchronizationText, SynchronizedTableModelWorker<?>... synchronizedTableModelWorkers) {
        // The final true makes the dialog modal, which blocks its owner while it is open.
        super(owner, Resource.getLabel("assistant_modification"), true);

        this.dataPanel = dataPanel;
        this.firstLineBlocked = firstLineBlocked;
        this.table = table;
        this.clipboardInputWizardGenerator = clipboardInputWizardGenerator;
        this.synchronizationText = synchronizationText;

        this.synchronizedTableModelWorkers = new DuplicateMap<>();
        // Every worker starts enabled; the user can switch workers off later in the chooser.
        for (SynchronizedTableModelWorker<?> synchronizedTableModelWorker : synchronizedTableModelWorkers) {
            this.synchronizedTableModelWorkers.put(synchronizedTableModelWorker, Boolean.TRUE);
        }

        tableModel = table.getDirectTableModel();
        DirectTableModel.Sorter<?>[] availableSorters = tableModel.getAvailableSorters();
        // Guards against a model that reports no sorters with null rather than an empty array.
        if (availableSorters == null) {
            sorters = new DirectTableModel.Sorter[0];
        } else {
            sorters = availableSorters;
        }

        list = new JList(new ListModelBridge());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a drag or shift-click is handled, so the table and
                // buttons are updated once per gesture.
                if (e.getValueIsAdjusting()) {
                    return;
                }

                // Picks one row to mirror into the table. The item under the pointer wins if it is
                // the selection's anchor or lead and is selected; otherwise the anchor, if
                // selected; otherwise the lowest selected index, which is -1 when nothing is
                // selected. Example: shift-clicking from item 5 up to item 2 with the pointer on 2
                // picks 2, the lead.
                int lastClickedIndex = -1;
                Point mousePosition;
                try {
                    mousePosition = list.getMousePosition();
                } catch (Exception ex) {
                    mousePosition = null;
                }
                if (mousePosition != null) {
                    int clickedIndex = list.locationToIndex(mousePosition);
                    if (clickedIndex == list.getAnchorSelectionIndex() && list.isSelectedIndex(clickedIndex)) {
                        lastClickedIndex = clickedIndex;
                    } else if (clickedIndex == list.getLeadSelectionIndex() && list.isSelectedIndex(clickedIndex)) {
                        lastClickedIndex = clickedIndex;
                    }
                }
                if (lastClickedIndex == -1) {
                    if (list.isSelectedIndex(list.getAnchorSelectionIndex())) {
                        lastClickedIndex = list.getAnchorSelectionIndex();
                    } else {
                        lastClickedIndex = list.getMinSelectionIndex();
                    }
                }
                if (lastClickedIndex == -1) {
                    // The table shows only one selected row even when several list items are
                    // selected; an empty list selection clears the table's selection.
                    table.clearSelection();
                } else {
                    table.setRowSelectionInterval(lastClickedIndex, lastClickedIndex);
                    table.scrollRowToVisible(lastClickedIndex);
                }

                // From here on the enabled state of each editing button is derived from the
                // current selection, the model type and firstLineBlocked.
                int[] selectedIndices = list.getSelectedIndices();
                boolean hasSelection = selectedIndices.length > 0;
                boolean firstLineSelected = Arrays.stream(selectedIndices).anyMatch(selectedIndex -> selectedIndex == 0);
                // A PassiveDirectTableModel disables every button that adds or removes rows; add
                // and delete-all follow the same rule elsewhere.
                insertBeforeButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                // With a blocked first line, inserting before row 0 would push it down to index 1,
                // so the button is refused whenever row 0 is selected.
                if (insertBeforeButton.isEnabled() && firstLineBlocked) {
                insertBeforeButton.setEnabled(!firstLineSelected);
                }
                insertAfterButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                duplicateButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                if (duplicateButton.isEnabled() && firstLineBlocked) {
                    duplicateButton.setEnabled(!firstLineSelected);
                }
                deleteButton.setEnabled(hasSelection && !(tableModel instanceof PassiveDirectTableModel));
                if (deleteButton.isEnabled() && firstLineBlocked) {
                    deleteButton.setEnabled(!firstLineSelected);
                }
                // Depends only on row count and model type, not on the selection or on
                // firstLineBlocked.
                deleteAllButton.setEnabled(tableModel.getRowCount() > 0 && !(tableModel instanceof PassiveDirectTableModel));
                // Sorting needs at least two rows and at least one sorter.
                sortButton.setEnabled(tableModel.getRowCount() > 1 && sorters.length > 0);
                if (hasSelection) {
                    // Moving up is possible when some selected index has an unselected index
                    // anywhere above it. Example in four rows: selection {0,1} gives false,
                    // because nothing above is free; selection {0,2} gives true, because index 1
                    // is unselected.
                    boolean isMovableUp = false;
                    for (int currentIndex : selectedIndices) {
                        for (int currentSearchIndex = currentIndex - 1; currentSearchIndex >= 0; currentSearchIndex--) {
                            if (!Tools.contains(selectedIndices, currentSearchIndex)) {
                                isMovableUp = true;
                                break;
                            }
                        }
                        if (isMovableUp) {
                            break;
                        }
                    }
                    moveUpButton.setEnabled(isMovableUp);
                    if (moveUpButton.isEnabled() && firstLineBlocked) {
                        // Refused if index 0 or 1 is selected, since moving index 1 up would swap
                        // it with the blocked row 0.
                        moveUpButton.setEnabled(!Arrays.stream(selectedIndices).anyMatch(selectedIndex -> selectedIndex <= 1));
                    }

                    boolean isMovableDown = false;
                    // Mirror of the upward check, scanned from the highest selected index: true
                    // when an unselected index lies below some selected one. Example in four rows:
                    // {2,3} gives false, {1,3} gives true because index 2 is free.
                    for (int currentIndex : Tools.reverseArray(selectedIndices)) {
                        for (int currentSearchIndex = currentIndex + 1; currentSearchIndex < list.getModel().getSize(); currentSearchIndex++) {
                            if (!Tools.contains(selectedIndices, currentSearchIndex)) {
                                isMovableDown = true;
                                break;
                            }
                        }
                        if (isMovableDown) {
                            break;
                        }
                    }
                    moveDownButton.setEnabled(isMovableDown);
                    if (moveDownButton.isEnabled() && firstLineBlocked) {
                        // Moving row 0 down would displace it, so the button is refused while row
                        // 0 is selected.
                        moveDownButton.setEnabled(!firstLineSelected);
                    }
                } else {
                    moveUpButton.setEnabled(false);
                    moveDownButton.setEnabled(false);
                }

                updateStatusLabel();
            }
        });

        JPanel mainPanel = new JPanel(new BorderLayout());
        setContentPane(mainPanel);

        listScrollPane = new JScrollPane(list);
        mainPanel.add(listScrollPane, BorderLayout.CENTER);
        // Scrolls the list to the table's current row before the dialog is shown.
        list.ensureIndexIsVisible(table.getSelectedRow());

        JPanel buttonsPanel = new JPanel(new BorderLayout());
        mainPanel.add(buttonsPanel, BorderLayout.EAST);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Ten grid rows, one for each of the ten buttons added below, from add to import.
        JPanel northButtonsPanel = new JPanel(new GridLayout(10, 1, 5, 5));
        buttonsPanel.add(northButtonsPanel, BorderLayout.NORTH);

        JButton addButton = new JButton(Resource.getLabel("ajouter"));
        addButton.setToolTipText(Resource.getLabel("tip_ajouter"));
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Appends a default row at the end. Appending shifts no existing index, so no
                // worker entries are moved.
                tableModel.setEventNeutralized(true);
                tableModel.addDefaultRow();
                tableModel.setEventNeutralized(false);
                updateUI();
                // updateUI replaced the list model, which clears the list selection; selecting the
                // new last row re-runs the listener, which re-enables the buttons for it.
                list.setSelectedIndex(list.getModel().getSize() - 1);
                list.ensureIndexIsVisible(list.getModel().getSize() - 1);
            }
        });
        addButton.setEnabled(!(tableModel instanceof PassiveDirectTableModel));
        northButtonsPanel.add(addButton);

        insertBeforeButton = new JButton(Resource.getLabel("inserer_avant"));
        insertBeforeButton.setToolTipText(Resource.getLabel("tip_inserer_avant"));
        insertBeforeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModel.setEventNeutralized(true);
                // Inserts a default row above the lowest selected row. Trace with 4 rows and
                // selection {2}: a fifth row is appended at index 4, rows 3 and 2 move to 4 and 3,
                // and the saved new row is written to index 2.
                int minIndex = list.getSelectionModel().getMinSelectionIndex();
                tableModel.addDefaultRow();
                Object[] newRow = tableModel.getLastRow();
                // Runs from the bottom up so each row is copied into a slot that has already been
                // moved out, and no row is overwritten before it has been moved.
                for (int i = tableModel.getRowCount() - 2; i >= minIndex; i--) {
                    tableModel.setRow(i + 1, tableModel.getRow(i));
                }
                tableModel.setRow(minIndex, newRow);
                // The model changes are finished at this point; the worker moves below touch only
                // the workers.
                tableModel.setEventNeutralized(false);
                for (SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList()) {
                    if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                        continue;
                    }
                    // The worker entry at the last index is the one that lines up with the
                    // appended default row, and it is moved to minIndex exactly as the model row
                    // was.
                    Object newRowObject = synchronizedTableModelWorker.getRow(tableModel.getRowCount() - 1);
                    for (int i = tableModel.getRowCount() - 2; i >= minIndex; i--) {
                        synchronizedTableModelWorker.setRow(i + 1, synchronizedTableModelWorker.getRow(i));
                    }
                    synchronizedTableModelWorker.setRow(minIndex, newRowObject);
                }
                updateUI();
                list.setSelectedIndex(minIndex);
                list.ensureIndexIsVisible(minIndex);
            }
        });
        insertBeforeButton.setEnabled(false);
        northButtonsPanel.add(insertBeforeButton);

        insertAfterButton = new JButton(Resource.getLabel("inserer_apres"));
        insertAfterButton.setToolTipText(Resource.getLabel("tip_inserer_apres"));
        insertAfterButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModel.setEventNeutralized(true);
                // Inserts below the highest selected row. Trace with 5 rows and selection {1}: the
                // new row lands at index 2 and rows 2..4 move to 3..5. If the last row is
                // selected, the shifting loop runs zero times and the new row stays appended at
                // the end.
                int maxIndex = list.getSelectionModel().getMaxSelectionIndex();
                tableModel.addDefaultRow();
                Object[] newRow = tableModel.getLastRow();
                for (int i = tableModel.getRowCount() - 2; i >= maxIndex + 1; i--) {
                    tableModel.setRow(i + 1, tableModel.getRow(i));
                }
                tableModel.setRow(maxIndex + 1, newRow);
                tableModel.setEventNeutralized(false);
                for (SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList()) {
                    if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                        continue;
                    }
                    Object newRowObject = synchronizedTableModelWorker.getRow(tableModel.getRowCount() - 1);
                    for (int i = tableModel.getRowCount() - 2; i >= maxIndex + 1; i--) {
                        synchronizedTableModelWorker.setRow(i + 1, synchronizedTableModelWorker.getRow(i));
                    }
                    synchronizedTableModelWorker.setRow(maxIndex + 1, newRowObject);
                }
                updateUI();
                list.setSelectedIndex(maxIndex + 1);
                list.ensureIndexIsVisible(maxIndex + 1);
            }
        });
        insertAfterButton.setEnabled(false);
        northButtonsPanel.add(insertAfterButton);

        duplicateButton = new JButton(Resource.getLabel("dupliquer"));
        duplicateButton.setToolTipText(Resource.getLabel("tip_dupliquer"));
        duplicateButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModel.setEventNeutralized(true);
                // Each selected row is duplicated in place, working from the highest index down so
                // the indices still to be processed are not yet shifted. Trace with 5 rows and
                // selection {1,3}: row 3 is copied down to 4, then row 1 is copied down to 2, and
                // the selection ends as {2,5}, the lower copy of each pair.
                int[] selectedIndices = list.getSelectedIndices();
                for (int i = selectedIndices.length - 1; i >= 0; i--) {
                    tableModel.addDefaultRow();
                    // Copying j to j+1 down to the selected index leaves the selected row at both
                    // its own index and the next one; that pair is the duplicate.
                    for (int j = tableModel.getRowCount() - 2; j >= selectedIndices[i]; j--) {
                        tableModel.setRow(j + 1, tableModel.getRow(j));
                        // Each enabled worker gets the same j to j+1 copy as the model, step by
                        // step, so its entries line up with the duplicated rows.
                        for (SynchronizedTableModelWorker synchronizedTableModelWorker : AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList()) {
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            synchronizedTableModelWorker.setRow(j + 1, synchronizedTableModelWorker.getRow(j));
                        }
                    }
                    // The copy just made sits one below the selected row, and every
                    // already-processed index after it moved down by one as well, so all of them
                    // from i onward are incremented.
                    for (int j = i; j < selectedIndices.length; j++) {
                        selectedIndices[j]++;
                    }
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                list.setSelectedIndices(selectedIndices);
                // Scrolls to the last duplicated row.
                list.ensureIndexIsVisible(selectedIndices[selectedIndices.length - 1]);
            }
        });
        duplicateButton.setEnabled(false);
        northButtonsPanel.add(duplicateButton);

        deleteButton = new JButton(Resource.getLabel("supprimer"));
        deleteButton.setToolTipText(Resource.getLabel("tip_supprimer"));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModel.setEventNeutralized(true);
                int[] selectedIndices = list.getSelectedIndices();
                // Removes from the highest index down. Example: with {1,3}, row 3 goes first;
                // removing row 1 first would move the old row 3 to index 2, and the wrong row
                // would then be removed.
                for (int i = selectedIndices.length - 1; i >= 0; i--) {
                    // The model removes the row's own object (e.g. the soil layer), so the workers,
                    // which read the same objects by index, follow without being shifted.
                    tableModel.removeRow(selectedIndices[i]);
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                // The deleted indices no longer name the same rows, so no selection is restored.
                list.clearSelection();
            }
        });
        deleteButton.setEnabled(false);
        northButtonsPanel.add(deleteButton);

        deleteAllButton = new JButton(Resource.getLabel("supprimer_tout"));
        deleteAllButton.setToolTipText(Resource.getLabel("tip_supprimer_tout"));
        deleteAllButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModel.setEventNeutralized(true);
                tableModel.removeAllRows();
                tableModel.setEventNeutralized(false);
                updateUI();
                list.clearSelection();
                // Re-enabled only if the model still holds rows after removeAllRows.
                deleteAllButton.setEnabled(false);
                if (tableModel.getRowCount() > 0) {
                    deleteAllButton.setEnabled(true);
                }
            }
        });
        deleteAllButton.setEnabled(tableModel.getRowCount() > 0 && !(tableModel instanceof PassiveDirectTableModel));
        northButtonsPanel.add(deleteAllButton);

        moveUpButton = new JButton(Resource.getLabel("monter"));
        moveUpButton.setToolTipText(Resource.getLabel("tip_monter"));
        moveUpButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModel.setEventNeutralized(true);
                // The scan runs downward and keeps overwriting the value, so it ends on the
                // smallest unselected index. Selected rows above that index are already packed at
                // the top and stay where they are.
                int[] selectedIndices = list.getSelectedIndices();
                int firstUnselectedIndex = list.getModel().getSize() - 1;
                for (int i = firstUnselectedIndex; i >= 0; i--) {
                    if (!list.isSelectedIndex(i)) {
                        firstUnselectedIndex = i;
                    }
                }
                // Processed in ascending order, so a contiguous block moves up as one unit. Trace
                // with 5 rows and selection {0,2,3}: the first unselected index is 1, index 0 is
                // skipped, 2 swaps with 1 and then 3 swaps with 2, and the selection becomes
                // {0,1,2}.
                for (int i = 0; i < selectedIndices.length; i++) {
                    if (selectedIndices[i] >= firstUnselectedIndex) {
                        // Swap pattern: save the row above, copy the selected row up into its
                        // place, then write the saved row into the selected slot. Each enabled
                        // worker's entries are swapped the same way.
                        Object[] tempRow = tableModel.getRow(selectedIndices[i] - 1);
                        List2<SynchronizedTableModelWorker<?>> keyList = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                        // Slots are indexed by each worker's position in keyList; disabled workers
                        // leave their slot unused.
                        Object[] tempRows = new Object[keyList.size()];
                        for (int j = 0; j < keyList.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            tempRows[j] = synchronizedTableModelWorker.getRow(selectedIndices[i] - 1);
                        }
                        tableModel.setRow(selectedIndices[i] - 1, tableModel.getRow(selectedIndices[i]));
                        for (int j = 0; j < keyList.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            synchronizedTableModelWorker.setRow(selectedIndices[i] - 1, synchronizedTableModelWorker.getRow(selectedIndices[i]));
                        }
                        tableModel.setRow(selectedIndices[i], tempRow);
                        for (int j = 0; j < keyList.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            synchronizedTableModelWorker.setRow(selectedIndices[i], tempRows[j]);
                        }
                        // The selection follows the row that moved, so the list highlights it at
                        // its new index.
                        selectedIndices[i]--;
                    }
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                list.setSelectedIndices(selectedIndices);
                // Scrolls to the topmost moved row.
                list.ensureIndexIsVisible(selectedIndices[0]);
            }
        });
        moveUpButton.setEnabled(false);
        northButtonsPanel.add(moveUpButton);

        moveDownButton = new JButton(Resource.getLabel("descendre"));
        moveDownButton.setToolTipText(Resource.getLabel("tip_descendre"));
        moveDownButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tableModel.setEventNeutralized(true);
                // The upward scan keeps the largest unselected index; selected rows below it are
                // already packed at the bottom and stay where they are.
                int[] selectedIndices = list.getSelectedIndices();
                int lastUnselectedIndex = 0;
                for (int i = lastUnselectedIndex; i < list.getModel().getSize(); i++) {
                    if (!list.isSelectedIndex(i)) {
                        lastUnselectedIndex = i;
                    }
                }
                // Processed from the highest index down, so a block moves down as one unit. Trace
                // with 5 rows and selection {1,3,4}: the last unselected index is 2, indices 4 and
                // 3 are skipped, 1 swaps with 2, and the selection becomes {2,3,4}.
                for (int i = selectedIndices.length - 1; i >= 0; i--) {
                    if (selectedIndices[i] <= lastUnselectedIndex) {
                        // The same three-step swap as moving up, this time with the row below,
                        // applied to the model and then to each enabled worker.
                        Object[] tempRow = tableModel.getRow(selectedIndices[i] + 1);
                        List2<SynchronizedTableModelWorker<?>> keyList = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                        Object[] tempRows = new Object[keyList.size()];
                        for (int j = 0; j < keyList.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            tempRows[j] = synchronizedTableModelWorker.getRow(selectedIndices[i] + 1);
                        }
                        tableModel.setRow(selectedIndices[i] + 1, tableModel.getRow(selectedIndices[i]));
                        for (int j = 0; j < keyList.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            synchronizedTableModelWorker.setRow(selectedIndices[i] + 1, synchronizedTableModelWorker.getRow(selectedIndices[i]));
                        }
                        tableModel.setRow(selectedIndices[i], tempRow);
                        for (int j = 0; j < keyList.size(); j++) {
                            SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                            if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                continue;
                            }
                            synchronizedTableModelWorker.setRow(selectedIndices[i], tempRows[j]);
                        }
                        selectedIndices[i]++;
                    }
                }
                tableModel.setEventNeutralized(false);
                updateUI();
                list.setSelectedIndices(selectedIndices);
                // Scrolls to the lowest moved row.
                list.ensureIndexIsVisible(selectedIndices[selectedIndices.length - 1]);
            }
        });
        moveDownButton.setEnabled(false);
        northButtonsPanel.add(moveDownButton);

        sortButton = new JButton(Resource.getLabel("trier") + "...");
        sortButton.setToolTipText(Resource.getLabel("tip_trier"));
        sortButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The popup is rebuilt on every click, with one item per sorter, and shown just
                // below the button.
                JPopupMenu popupMenu = new JPopupMenu();
                for (DirectTableModel.Sorter sorter : sorters) {
                    JMenuItem menuItem = new JMenuItem(sorter.getName());
                    menuItem.addActionListener(new SorterListener(sorter));
                    popupMenu.add(menuItem);
                }
                popupMenu.show(sortButton, 0, sortButton.getHeight());
            }

            // Applies one sorter's comparator to its column and permutes whole rows, keeping the
            // workers in step.
            class SorterListener implements ActionListener {

                private final DirectTableModel.Sorter sorter;

                SorterListener(DirectTableModel.Sorter sorter) {
                    this.sorter = sorter;
                }

                @Override
                public void actionPerformed(ActionEvent e) {
                    tableModel.setEventNeutralized(true);
                    Comparator<Object> comparator = sorter.getComparator();
                    // Selection sort from the end: each pass moves the largest remaining value to
                    // the last unsorted slot, giving ascending order. With a blocked first line
                    // the search starts at index 1, so row 0 is never moved. Trace with column
                    // values [3,1,2]: the first pass swaps 3 into index 2, giving [2,1,3]; the
                    // second swaps 2 into index 1, giving [1,2,3]; the loop then stops at a bound
                    // of 1.
                    for (int firstSortedIndex = tableModel.getRowCount(); firstSortedIndex > (firstLineBlocked ? 2 : 1); firstSortedIndex--) {
                        int maximumIndex = firstLineBlocked ? 1 : 0;
                        for (int index = maximumIndex + 1; index < firstSortedIndex; index++) {
                            // The strict comparison keeps the earliest of equal maxima; the swaps
                            // can still change the relative order of rows with equal values.
                            if (comparator.compare(tableModel.getValueAt(index, sorter.getColumnToSort()), tableModel.getValueAt(maximumIndex, sorter.getColumnToSort())) > 0) {
                                maximumIndex = index;
                            }
                        }
                        // No swap is needed when the maximum already sits in the last unsorted
                        // slot.
                        if (maximumIndex != firstSortedIndex - 1) {
                            Object[] tempRow = tableModel.getRow(firstSortedIndex - 1);
                            List2<SynchronizedTableModelWorker<?>> keyList = AdvancedTableEditor.this.synchronizedTableModelWorkers.keyList();
                            Object[] tempRows = new Object[keyList.size()];
                            for (int j = 0; j < keyList.size(); j++) {
                                SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                                if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                    continue;
                                }
                                tempRows[j] = synchronizedTableModelWorker.getRow(firstSortedIndex - 1);
                            }
                            // Same three-step swap as the move buttons: save the slot's row, copy
                            // the maximum row in, then put the saved row where the maximum was.
                            tableModel.setRow(firstSortedIndex - 1, tableModel.getRow(maximumIndex));
                            for (int j = 0; j < keyList.size(); j++) {
                                SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                                if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                    continue;
                                }
                                synchronizedTableModelWorker.setRow(firstSortedIndex - 1, synchronizedTableModelWorker.getRow(maximumIndex));
                            }
                            tableModel.setRow(maximumIndex, tempRow);
                            for (int j = 0; j < keyList.size(); j++) {
                                SynchronizedTableModelWorker synchronizedTableModelWorker = keyList.get(j);
                                if (!AdvancedTableEditor.this.synchronizedTableModelWorkers.get(synchronizedTableModelWorker)) {
                                    continue;
                                }
                                synchronizedTableModelWorker.setRow(maximumIndex, tempRows[j]);
                            }
                        }

                    }
                    tableModel.setEventNeutralized(false);
                    updateUI();
                    // Sorting moves rows around, so any old selection would point at different
                    // rows; it is cleared instead.
                    list.clearSelection();
                }
            }
        });
        sortButton.setEnabled(tableModel.getRowCount() > 1 && sorters.length > 0);
        northButtonsPanel.add(sortButton);

        importButton = new JButton(Resource.getLabel("importer") + "...");
        importButton.setToolTipText(Resource.getLabel("tip_importer"));
        importButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog passes itself to whichever wizard is opened.
                if (clipboardInputWizardGenerator == null) {
                    new ClipboardInputWizard(AdvancedTableEditor.this);
                } else {
                    clipboardInputWizardGenerator.generateClipboardInputWizard(AdvancedTableEditor.this);
                }
            }
        });
        // Gated on ReadOnlyDirectTableModel rather than PassiveDirectTableModel, unlike the other
        // editing buttons.
        importButton.setEnabled(!(tableModel instanceof ReadOnlyDirectTableModel));
        northButtonsPanel.add(importButton);

        // Two rows hold the synchronize button above the close button; with no workers only the
        // close button remains.
        JPanel southButtonsPanel = new JPanel(new GridLayout(synchronizedTableModelWorkers.length > 0 ? 2 : 1, 1, 5, 5));
        buttonsPanel.add(southButtonsPanel, BorderLayout.SOUTH);

        if (synchronizedTableModelWorkers.length > 0) {
            JButton choiceButton = new JButton(Resource.getLabel("synchroniser") + "...");
            choiceButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The chooser is modal and shows itself in its constructor, so this call
                    // returns only after it is closed.
                    new SynchronizedTableModelChooser();
                }
            });
            southButtonsPanel.add(choiceButton);
        }

        JButton closeButton = new JButton(Resource.getLabel("fermer"));
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the table selection set by the list listener before the dialog goes away.
                table.clearSelection();
                dispose();
            }
        });
        southButtonsPanel.add(closeButton);

        JPanel statusPanel = new JPanel(new GridLayout(1, 1));
        mainPanel.add(statusPanel, BorderLayout.SOUTH);
        statusLabel = new JLabel();
        statusPanel.add(statusLabel);

        // Mirrors the table's selected row into the list; if this changes the selection, the
        // listener fires and sets the buttons for that row.
        list.setSelectedIndex(table.getSelectedRow());
        // Set directly because no selection event fires when the selection does not change, for
        // example when the table has no selected row.
        statusLabel.setText(list.getSelectedIndices().length + "/" + list.getModel().getSize() + " " + Resource.getLabel("lignes_selectionnees"));

        // The window close box is routed through the listener below, so it clears the table
        // selection just as the close button does.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                table.clearSelection();
                dispose();
            }
        });
        setSize(500, 500);
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    /**
     * Runs after every edit: rebuilds the list and status, then, when a data panel was given,
     * revalidates it and notifies its input panel.
     */
    private void updateUI() {
        updateList();
        if (dataPanel != null) {
            dataPanel.revalidate();
            dataPanel.notifyInputPanel();
        }
    }

    private void updateStatusLabel() {
        // Format is selected count, slash, row count and a label; for example, 2 of 7 rows
        // selected shows "2/7" followed by the label.
        statusLabel.setText(list.getSelectedIndices().length + "/" + list.getModel().getSize() + " " + Resource.getLabel("lignes_selectionnees"));
        repaint();
    }

    public XTable getTable() {
        return table;
    }

    /**
     * Public, so code holding the editor can refresh the list after changing the model itself. The
     * status label is updated first; a fresh ListModelBridge makes the JList re-read size and
     * elements, and setModel clears the selection, so callers reselect afterwards.
     */
    public void updateList() {
        updateStatusLabel();

        list.setModel(new ListModelBridge());

        listScrollPane.revalidate();
        table.revalidate();
    }

    /**
     * Live adapter from the table model to a JList model; every call reads the model, and nothing
     * is cached.
     */
    private class ListModelBridge extends DirectModel implements ListModel {

        @Override
        public int getSize() {
            return tableModel.getRowCount();
        }

        @Override
        public Object getElementAt(int index) {
            String stringForRow = tableModel.getStringForRow(index);
            if (stringForRow != null && !stringForRow.isEmpty()) {
                return "<html><b>" + Resource.getLabel("ligne2") + " " + (index + 1) + "</b> : <small>" + tableModel.getStringForRow(index) + "</small></html>";
            } else {
                return "<html><b>" + Resource.getLabel("ligne2") + " " + (index + 1) + "</b></html>";
            }
        }

        @Override
        public void addListDataListener(ListDataListener l) {
            // Listeners go into the eventListenerList inherited from DirectModel; nothing in this
            // class fires list events, which is why updateList installs a new bridge instead.
            eventListenerList.add(ListDataListener.class, l);
        }

        @Override
        public void removeListDataListener(ListDataListener l) {
            eventListenerList.remove(ListDataListener.class, l);
        }

    }

    /**
     * Modal dialog with one checkbox per worker; each click updates the worker's flag at once, so
     * there is nothing to apply or cancel on close.
     */
    private class SynchronizedTableModelChooser extends LoggedDialog {

        private SynchronizedTableModelChooser() {
            super(AdvancedTableEditor.this, Resource.getLabel("choix_synchronisation"), true);

            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            JLabel infosLabel = new JLabel(synchronizationText);
            infosLabel.setHorizontalAlignment(SwingConstants.CENTER);
            infosLabel.setPreferredSize(new Dimension(440, 130));
            infosLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
            JPanel tempPanel = new JPanel();
            tempPanel.add(infosLabel);
            mainPanel.add(tempPanel, BorderLayout.NORTH);

            // Six grid rows for the checkboxes.
            JPanel listPanel = new JPanel(new GridLayout(6, 1));
            mainPanel.add(listPanel, BorderLayout.CENTER);
            listPanel.setBorder(MainFrame.STANDARD_LINE_BORDER);

            for (final SynchronizedTableModelWorker<?> synchronizedTableModelWorker : synchronizedTableModelWorkers.keyList()) {
                JCheckBox checkBox = new JCheckBox(synchronizedTableModelWorker.getDescription());
                // Each checkbox starts from the worker's current flag, so reopening the chooser
                // shows the earlier choices.
                checkBox.setSelected(synchronizedTableModelWorkers.get(synchronizedTableModelWorker));
                // The checkbox and worker are handed to the listener as arguments and read back
                // with getArgument in the same order.
                checkBox.addActionListener(new ActionListenerWithArguments(new Object[]{checkBox, synchronizedTableModelWorker}) {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        JCheckBox checkBox = (JCheckBox) getArgument(0);
                        SynchronizedTableModelWorker<?> synchronizedTableModelWorker = (SynchronizedTableModelWorker<?>) getArgument(1);
                        // Drops the worker's existing entries before storing the new flag, so
                        // later get calls see only the checkbox's current state.
                        synchronizedTableModelWorkers.removeAll(synchronizedTableModelWorker);
                        synchronizedTableModelWorkers.put(synchronizedTableModelWorker, checkBox.isSelected());
                    }
                });
                listPanel.add(checkBox);
            }

            JButton closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    dispose();
                }
            });
            tempPanel = new JPanel();
            tempPanel.add(closeButton);
            mainPanel.add(tempPanel, BorderLayout.SOUTH);

            setSize(450, 350);
            setResizable(false);
            // Unlike the editor, this dialog simply disposes on close, since the flags have
            // already been written.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            setLocationRelativeTo(AdvancedTableEditor.this);
            setVisible(true);
        }

    }

    /**
     * Per-row data held outside the table and addressed by the same row indices; the editor moves
     * entries with getRow and setRow whenever it rearranges rows, and getDescription labels the
     * worker's checkbox in the chooser.
     */
    public static interface SynchronizedTableModelWorker<T> {

        T getRow(int row);

        void setRow(int row, T object);

        String getDescription();

    }

    /**
     * Lets a caller supply its own import wizard; the editor passes itself in and does not use the
     * returned wizard.
     */
    public static interface ClipboardInputWizardGenerator {

        ClipboardInputWizard generateClipboardInputWizard(AdvancedTableEditor advancedTableEditor);

    }

}
