/*
 * Builds a dialog that imports settlement results from an existing calculation, with one tab per
 * module (TASPIE, TASSELDO). Each tab is a ModulePanel over the files of the current result
 * container, and its updateComponents receives the decoded selected file, or null, then refreshes
 * its widgets and the OK button. When the container changes,
 * updateWizardFromCurrentResultContainer refreshes both panels' lists. getWizardResult reads only
 * the panel on the selected tab: TASPIE puts its RES02 and RES03 decoders, and TASSELDO puts its
 * TASS decoder and a zero-based calculation point index. The panels are inner classes, so they
 * reach the wizard's OK button, cancel state and result container directly.
 */
package evrilio.foxta.gui.wizard;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.stream.IntStream;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import evrilio.common.GUIFactory;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.SmartList;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoResultManager;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.file.TaspieRes02Decoder;
import evrilio.foxta.file.TaspieRes03Decoder;
import evrilio.foxta.file.TasseldoRESUPOINTDecoder;
import evrilio.foxta.file.TasseldoTASSDecoder;
import evrilio.foxta.gui.NullTabPreviewPainter;

/**
 * This dialog allow to use results from an existing calculation. Modules are displayed 
 * in a tabbed pane.
 * 
 */
public class SettlementImportWizard extends ImportFromFileWizard {

	/**
	 * The tabbed pane containing module panels.
	 */
	private final JTabbedPane moduleTabbedPane;

	private final TaspiePanel taspiePanel;
	private final TasseldoPanel tasseldoPanel;

    /**
     * Constructor.
     */
	public SettlementImportWizard() {
        super(Resource.getLabel("titre_assistant_tassement_impose"));

        // Settlement tabbed panel.
        moduleTabbedPane = new JTabbedPane();
        moduleTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
        // The listener gets this wizard so that a tab switch recomputes the OK button from the
        // newly shown panel.
        moduleTabbedPane.addChangeListener(new TabbedPaneChangeListener(this));
        addWizardContent(moduleTabbedPane);
        
        // Tab TASPIE.
        taspiePanel = new TaspiePanel();
        // Tab order matters: TASPIE is index 0 and TASSELDO index 1, which are the indices
        // getWizardResult tests.
        moduleTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"), taspiePanel);
        
        // Tab TASSELDO.
        tasseldoPanel = new TasseldoPanel();
        moduleTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"), tasseldoPanel);
        
        // This must run after both panels exist, because it dereferences both of them.
        updateWizardFromCurrentResultContainer(getCurrentResultContainer());
        
        setVisible(true);
	}
    
	/** 
	 * {@inheritDoc}
	 */
	@Override
    public WizardResult getWizardResult() {
        // If the selected panel is not valid for import, for example with no file selected or the
        // dialog cancelled, the result stays empty.
        WizardResult wizardResult = new WizardResult();
        
        // The two index checks exclude each other, so at most one panel fills the result.
        if (moduleTabbedPane.getSelectedIndex() == 0 && taspiePanel.isValidForImport()) {
        	taspiePanel.fillWizardResult(wizardResult);
        }
        
        if (moduleTabbedPane.getSelectedIndex() == 1 && tasseldoPanel.isValidForImport()) {
        	tasseldoPanel.fillWizardResult(wizardResult);
        }

        return wizardResult;
    }
    
	/** 
	 * {@inheritDoc}
	 */
    @Override
    protected void updateWizardFromCurrentResultContainer(ResultContainer resultContainer) {
		// Both panels are refreshed, not only the visible tab, so switching tabs never shows a
		// stale file list.
		taspiePanel.updateList(resultContainer);
		tasseldoPanel.updateList(resultContainer);
		
		repaint();
	}

    /**
     * Displays the TASPIE tab.
     */
	protected class TaspiePanel extends ModulePanel<Taspie, TaspieRes02Decoder> {
		private final JScrollPane settlementListScrollPane;
		/**
		 * The list is disabled because it only displays the decoded values and offers no choice.
		 */
		private final JList settlementList;
		
		protected TaspiePanel() {
			// The analyzer accepts only file names that start with the TASPIE bigram and end with
			// the RES02 extension.
			super(SettlementImportWizard.this, Taspie.getModule(), new StandardFileAnalyzer(
					Taspie.getModule().getModuleBigram(), TaspieResultManager.RES02.getExtension()));
            
            // Settlements list.
            JLabel settlementListLabel = new JLabel(Resource.getLabel("valeurs_x_ys"));
            getDataPanel().add(settlementListLabel, new SmartConstraints(0, 0, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            settlementList = new JList();
            settlementList.setEnabled(false);
            settlementListScrollPane = new JScrollPane(settlementList);
            // The vertical weight of 12 gives the list most of the extra height of the panel.
            getDataPanel().add(settlementListScrollPane, new SmartConstraints(0, 1, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(GridBagConstraints.BOTH));
            // The two struts in row 4 set minimum column widths (90, then 210 across two columns),
            // which keeps the grid from collapsing when the list is empty.
            getDataPanel().add(Box.createHorizontalStrut(90), new SmartConstraints(0, 4).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(210), new SmartConstraints(1, 4, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
		}

		/**
		 * Each call reopens and decodes the RES03 file, so validity follows what the container
		 * currently holds.
		 */
		@Override
		protected boolean isValidForImport() {
			// Unlike the TASSELDO panel, no further choice is required: a selected file with a
			// readable matching RES03 file makes the import valid.
			return !isSelectionEmpty() && !SettlementImportWizard.this.isCancelled()
					&& getRes03DecoderFromFileName(getSelectedResultFile().getFileName(), true) != null;
		}

		@Override
		protected void fillWizardResult(WizardResult wizardResult) {
			// Decoders are built again from the container here instead of being cached, RES02
			// first and then RES03.
			wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
			wizardResult.put(getRes03DecoderFromFileName(getSelectedResultFile().getFileName(), true));
		}
		
		/**
		 * Update the panel components such as the settlements list.	
		 */
		@Override
		protected void updateComponents(TaspieRes02Decoder decoder) {
			// RES03 is only looked up once RES02 decoded, and a null from either file takes the
			// clearing branch.
			TaspieRes03Decoder decoder03 = decoder == null ? null : getRes03DecoderFromFileName(getSelectedResultFile().getFileName(), true);
			if (decoder03 == null) {
				settlementList.setListData(new Object[] {});
				settlementListScrollPane.revalidate();
                SettlementImportWizard.this.setOkButtonEnabled(false);
			}
			else {
				List2<Double> x = new SmartList<Double>();
				List2<Double> ys = new SmartList<Double>();
				List2<Double> s = new SmartList<Double>();
				// Results are paired by index, so RES03 must hold at least as many results as
				// RES02 reports.
				for (int i = 0; i < decoder.getResultCount(); i++) {
					x.add(decoder.getResult(i).getZn());
					ys.add(decoder.getResult(i).getYs());
					s.add(decoder03.getResult(i).getSigmaS());
				}
				
				String[] strings = new String[x.size()];
				for (int i = 0; i < strings.length; i++) {
					// Each row is x / ys / sigma, e.g. zn 2.0, ys 0.015 and sigmaS 45.0 give "2.0
					// / 0.015 / 45.0".
					strings[i] = x.get(i) + " / " + ys.get(i) + " / " + s.get(i);
				}
				settlementList.setListData(strings);
				settlementListScrollPane.revalidate();                
				SettlementImportWizard.this.setOkButtonEnabled(true);
			}
			
		}
		
		private TaspieRes03Decoder getRes03DecoderFromFileName(String fileName, boolean silently) {
			try {
				// String.replace swaps every occurrence of the RES02 extension text, so the RES03
				// file is expected under the same base name.
				fileName = fileName.replace(TaspieResultManager.RES02.getExtension(), TaspieResultManager.RES03.getExtension());
                return new TaspieRes03Decoder(getCurrentResultContainer().getFileInputStream(fileName));
			} catch (IOException e) {
				return null;
			}
		}
		
		@Override
		protected TaspieRes02Decoder getDecoderFromFileName(String fileName, boolean silently) {
			try {
                return new TaspieRes02Decoder(getCurrentResultContainer().getFileInputStream(fileName));
			} catch (IOException e) {
				return null;
			}
		}
	}
	
    /**
     * Display the TASSELDO tab.
     */
	protected class TasseldoPanel extends ModulePanel<Tasseldo, TasseldoTASSDecoder> {
	    private final JTextField tasseldoCalculationDateTextField;
	    private final GUIFactory.PJComboBox<String> calculationPointComboBox;
	    private final JScrollPane settlementListScrollPane;
		private final JList settlementList;
		
		protected TasseldoPanel() {
			// The analyzer accepts only file names that start with the TASSELDO bigram and end
			// with the TASS extension.
			super(SettlementImportWizard.this, Tasseldo.getModule(), new StandardFileAnalyzer(
					Tasseldo.getModule().getModuleBigram(), TasseldoResultManager.TASS.getExtension()));
            
            // Calculation date.
            JLabel tasseldoCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
            getDataPanel().add(tasseldoCalculationDateLabel, createPanelConstraints(true, 0));
            tasseldoCalculationDateTextField = new JTextField("", 40);
            tasseldoCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
            tasseldoCalculationDateTextField.setEnabled(false);
            getDataPanel().add(tasseldoCalculationDateTextField, createPanelConstraints(false, 0));
            
            // Calculation point.
            JLabel calculationPointLabel = new JLabel(Resource.getLabel("choix_point_calcul"));
            getDataPanel().add(calculationPointLabel, createPanelConstraints(true, 1));
            // Item 0 is an empty placeholder meaning "no point chosen", so real calculation points
            // start at index 1.
            calculationPointComboBox = GUIFactory.createComboBox(new String[]{""});
            calculationPointComboBox.setEnabled(false);
            ItemListener comboBoxItemListener = new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Swing fires one event for the deselected item and one for the selected item,
                    // so only the selection is handled.
                    if (e.getStateChange() == ItemEvent.DESELECTED) {
                        return;
                    }
                    // The placeholder clears the list instead of decoding.
                    if (calculationPointComboBox.getSelectedIndex() == 0) {
                        settlementList.setListData(new Object[] {});
                    } else {
                        // The file is decoded again on each selection rather than kept from
                        // updateComponents.
                        TasseldoTASSDecoder decoder = getDecoderFromFileName(getSelectedResultFile().getFileName(), true);
                        // Combo index i is used directly as the calculation point index, which
                        // relies on updateComponents writing point i into items[i].
                        double[] zs = decoder.getResultStream()
                                .filter(result -> result.getCalculationPointIndex() == calculationPointComboBox.getSelectedIndex())
                                .mapToDouble(TasseldoTASSDecoder.Result::getCotation).toArray();
                        double[] settlementValues = decoder.getResultStream()
                          .filter(result -> result.getCalculationPointIndex() == calculationPointComboBox.getSelectedIndex())
                          .mapToDouble(n -> n.getVerticalSettlement() / 1000d).toArray();
                        double[] stressValues = decoder.getResultStream()
                          .filter(result -> result.getCalculationPointIndex() == calculationPointComboBox.getSelectedIndex())
                          .mapToDouble(n -> n.getEffectiveConstraint() + n.getConstraintIncrement1D()).toArray();
                        String[] strings = new String[zs.length];
                        for (int i = 0; i < zs.length; i++) {
                            // E.g. cotation -3.0, settlement 0.025 and stress 120.0 give "-3.0 =>
                            // 0.025 / 120.0".
                            strings[i] = zs[i] + " => " + settlementValues[i] + " / " + stressValues[i];
                        }
                        settlementList.setListData(strings);
                    }
                    settlementListScrollPane.revalidate();
                    // OK follows isValidForImport, so going back to the placeholder disables it
                    // again.
                    SettlementImportWizard.this.setOkButtonEnabled(isValidForImport());
                }
            };
            calculationPointComboBox.addItemListener(comboBoxItemListener);
            getDataPanel().add(calculationPointComboBox, createPanelConstraints(false, 1));
    		
            // Settlements list.
            JLabel settlementListLabel = new JLabel(Resource.getLabel("valeurs_tassement"));
            // The list starts at row 3 because rows 0 and 1 hold the date and the point selector.
            getDataPanel().add(settlementListLabel, new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
            settlementList = new JList();
            settlementList.setEnabled(false);
            settlementListScrollPane = new JScrollPane(settlementList);
            getDataPanel().add(settlementListScrollPane, new SmartConstraints(0, 4, 3, 1).setWeight(1.0, 12.0).setInsets(5).setFill(GridBagConstraints.BOTH));
            // The struts in row 7 set minimum column widths of 70 and 230.
            getDataPanel().add(Box.createHorizontalStrut(70), new SmartConstraints(0, 7).setInsets(5).setFill(GridBagConstraints.BOTH));
            getDataPanel().add(Box.createHorizontalStrut(230), new SmartConstraints(1, 7, 2, 1).setInsets(5).setFill(GridBagConstraints.BOTH));
		}
		
		@Override
		protected boolean isValidForImport() {
			// A point beyond the placeholder must be chosen, so index 0 is never imported.
			return !isSelectionEmpty() && !SettlementImportWizard.this.isCancelled() && calculationPointComboBox.getSelectedIndex() > 0;
		}

		@Override
		protected void fillWizardResult(WizardResult wizardResult) {
			wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
			// Subtracting 1 drops the placeholder, e.g. combo index 3 is stored as 2.
			wizardResult.put(new Integer(calculationPointComboBox.getSelectedIndex() - 1));
		}
		
		/**
		 * Update the panel components such as the calculation points and the settlements list.	
		 */
		@Override
		protected void updateComponents(TasseldoTASSDecoder decoder) {
			// A null decoder puts every widget back to its initial empty and disabled state.
			if (decoder == null) {
                calculationPointComboBox.setNewValues(new String[]{""});
                calculationPointComboBox.setEnabled(false);
				settlementList.setListData(new Object[] {});
				settlementListScrollPane.revalidate();
                tasseldoCalculationDateTextField.setText("");
                SettlementImportWizard.this.setOkButtonEnabled(false);
			}
			else {
				// If this decoder is null or lacks a point, the catch below shows "-" for that
				// point's coordinates.
				TasseldoRESUPOINTDecoder decoderresupoint = getResupointDecoderFromFileName(getSelectedResultFile().getFileName(), true);
                // Sized as the distinct point indices plus one placeholder, e.g. indices 1, 2 and
                // 3 give 4 items.
                String[] items = new String[(int)decoder.getResultStream()
                        .mapToInt(TasseldoTASSDecoder.Result::getCalculationPointIndex)
                        .distinct().count() + 1];
                items[0] = "";
                // A second stream is needed because the one used for counting was consumed.
                IntStream calculationPoints = decoder.getResultStream()
                    .mapToInt(TasseldoTASSDecoder.Result::getCalculationPointIndex)
                    .distinct();
                calculationPoints.forEach(i -> {
					String x, y;
					try {
					    // Point i reads RESUPOINT result i - 1, so point indices are 1-based, and
					    // they must run 1..n without gaps to fit items.
					    x = GUIFactory.DECIMAL_FORMATTER_00.valueToString(decoderresupoint.getResult(i - 1).getX());
					    y = GUIFactory.DECIMAL_FORMATTER_00.valueToString(decoderresupoint.getResult(i - 1).getY());
					} catch (Exception e) {
					    x = "-";
					    y = "-";
					}
				    // Each item reads like "<label>2 (X=<x>;Y=<y>)".
				    items[i] = Resource.getLabel("point_calcul_numero") + i + " (X=" + x + ";Y=" + y + ")";
                });
                calculationPointComboBox.setNewValues(items);
                calculationPointComboBox.setEnabled(true);
                // The date shown is the file's modification date in the container, not a date read
                // from the file contents.
                tasseldoCalculationDateTextField.setText(Decoder.getPrettyDateFormat(
                        getCurrentResultContainer().getFileModificationDate(getSelectedResultFile().getFileName())));
                // OK is enabled once the file decodes, but getWizardResult still puts nothing
                // until a point beyond the placeholder is chosen.
                SettlementImportWizard.this.setOkButtonEnabled(true);
			}
		}
		
		private TasseldoRESUPOINTDecoder getResupointDecoderFromFileName(String fileName, boolean silently) {
			try {
				// As for TASPIE, every occurrence of the TASS extension text is replaced to find
				// the matching RESUPOINT file.
				fileName = fileName.replace(TasseldoResultManager.TASS.getExtension(), TasseldoResultManager.RESUPOINT.getExtension());
                return new TasseldoRESUPOINTDecoder(getCurrentResultContainer().getFileInputStream(fileName));
			} catch (IOException e) {
				return null;
			}
		}
		
		@Override
		protected TasseldoTASSDecoder getDecoderFromFileName(String fileName, boolean silently) {
			try {
                return new TasseldoTASSDecoder(getCurrentResultContainer().getFileInputStream(fileName));
			} catch (IOException e) {
				return null;
			}
		}
	}

}
