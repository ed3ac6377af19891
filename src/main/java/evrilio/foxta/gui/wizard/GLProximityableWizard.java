/*
 * Dialog that edits the ground-level proximity items of a Groupie variant. A check box writes the
 * variant's proximity flag as soon as it is clicked and enables or disables the table and its
 * buttons to match. The table model is built over the same array that the reset button changes, so
 * after a confirmed reset the table is repainted to show ternat1 set to the terrain's reference
 * cotation and ternat2 set to 0. The constructor finishes by showing the window.
 */
package evrilio.foxta.gui.wizard;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import evrilio.common.Resource;
import evrilio.foxta.business.GLProximityable;
import evrilio.foxta.business.module.groupie.GroupieVariant;
import evrilio.foxta.gui.ARMIEButtonsPanel;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.datapanel.AdvancedTableEditor;
import evrilio.foxta.gui.datapanel.ColumnedFormattedRenderer;
import evrilio.foxta.gui.datapanel.FoxtaRenderer;
import evrilio.foxta.gui.datapanel.SmartCellEditor;
import evrilio.foxta.gui.datapanel.XTable;
import evrilio.foxta.gui.tablemodel.GLProximityableTableModel;

public class GLProximityableWizard extends Wizard{
	
	/**
	 * Read for its proximity flag and, on reset, for the terrain reference cotation.
	 */
	private final GroupieVariant variant;
	private final JCheckBox enabledCheckBox;
	
	private final JPanel mainPanel;
	private final XTable table;
	private final ARMIEButtonsPanel buttons;
	
	/**
	 * The array shared with the table model; reset writes into these objects directly.
	 */
	private final GLProximityable glProximityables[];
	
	public GLProximityableWizard(
            final GroupieVariant variant,
            final GLProximityable[] glProximityables) {
	   // Passing -1 means no explicit choice, which the main constructor turns into selecting the
	   // first row.
	   this(variant, glProximityables, -1);
	}
	
	public GLProximityableWizard(
	         final GroupieVariant variant,
	         final GLProximityable[] glProximityables,
	         final int defaultGLProximityableIndex) {
		
		super(Resource.getLabel("assistant_proximite_tn"));
		
		this.variant = variant;
		this.glProximityables = glProximityables;

		mainPanel = new JPanel(new BorderLayout());
		this.setContentPane(mainPanel);
		
		// Case à cocher d'activation de la proximité du TN
		enabledCheckBox = new JCheckBox(Resource.getLabel("proximite_tn_activee"), variant.isGLProximityEnabled());
		enabledCheckBox.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The listener uses table and buttons, which are assigned further down; this works because
		// it can only fire after the constructor has set them and shown the dialog.
		enabledCheckBox.addActionListener(new ActionListener() {
		    
            @Override public void actionPerformed(final ActionEvent e) {
                // The flag is written into the variant on each click, and closing the dialog does
                // not undo it.
                variant.setGLProximityEnabled(enabledCheckBox.isSelected());
                table.setEnabled(enabledCheckBox.isSelected());
                buttons.setEnabled(enabledCheckBox.isSelected());
            }
        });
		mainPanel.add(enabledCheckBox, BorderLayout.NORTH);
		
		// tableau de saisie des GLProximityable
		final GLProximityableTableModel tableModel = new GLProximityableTableModel(glProximityables); 
		table = new XTable(tableModel);
		table.setEnabled(enabledCheckBox.isSelected());
		// Negative index selects row 0; an index inside the array selects that row; an index at or
		// past the array length, e.g. 3 with two items, leaves no row selected.
		if (defaultGLProximityableIndex>-1) {
		   if (defaultGLProximityableIndex<glProximityables.length) {
		      table.getSelectionModel().setSelectionInterval(defaultGLProximityableIndex, defaultGLProximityableIndex);
		   }
		} else {
		   table.getSelectionModel().setSelectionInterval(0, 0);
		}
		table.setDefaultRenderer(String.class, new FoxtaRenderer(SwingConstants.LEFT));
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tableModel));
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		final JPanel tablePanel = new JPanel(new BorderLayout());
		tablePanel.add(new JScrollPane(table), BorderLayout.CENTER);
		
		// boutons "modifier", etc.
		final JPanel subPanel = new JPanel(new BorderLayout());
		buttons = new ARMIEButtonsPanel(0, false, true, false, false);
		buttons.setEnabled(enabledCheckBox.isSelected());
		buttons.setTable(table, Resource.getLabel("table2"));
		// Only the modify-table action gets a listener here; it opens the advanced editor on this
		// same table.
		buttons.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override public void actionPerformed(final ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), table, null);
            }
		});
		subPanel.add(buttons, BorderLayout.EAST);
		tablePanel.add(subPanel, BorderLayout.SOUTH);
		
		mainPanel.add(tablePanel, BorderLayout.CENTER);
		
		// boutons en bas
		final JPanel buttonPanel = new JPanel();
		mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		final JButton resetButton = new JButton(Resource.getLabel("reinitialiser_valeurs"));
		resetButton.addActionListener(new ActionListener() {
			
			@Override public void actionPerformed(final ActionEvent e) {
				final int result = JOptionPane.showConfirmDialog(
					GLProximityableWizard.this, 
					Resource.getLabel("reinitialiser_sur"), 
					Resource.getLabel("confirmation"),
					JOptionPane.YES_NO_OPTION);
				// Any answer other than yes, including closing the question, leaves the values
				// untouched.
				if (result != JOptionPane.YES_OPTION) {
					return;
				}
				
				// Every item is reset the same way: ternat1 becomes the terrain's reference
				// cotation and ternat2 becomes 0. Repainting then redraws the table with the new
				// values.
				for (GLProximityable glProximityable : glProximityables) {
					glProximityable.setTernat1(GLProximityableWizard.this.variant.getTerrain().getReferenceCotation());
					glProximityable.setTernat2(0);
				}
				table.repaint();
				table.revalidate();
			}
		});
		buttonPanel.add(resetButton);
		
		final JButton closeButton = new JButton(Resource.getLabel("fermer"));
		closeButton.setFont(closeButton.getFont().deriveFont(Font.BOLD));
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				GLProximityableWizard.this.dispose();
			}
		});
		buttonPanel.add(closeButton);
		
		// taille et position de la fenêtre
		setSize(700, 480);
		setLocationRelativeTo(MainFrame.getMainFrame());
		setResizable(false);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setVisible(true);
	}

}
