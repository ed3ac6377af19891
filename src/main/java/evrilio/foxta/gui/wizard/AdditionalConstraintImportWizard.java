/*
 * A wizard for importing imposed values from the result files of two modules, with one tab per
 * module. Each tab lists matching files from the current result container. A tab decodes the
 * chosen file and previews its coordinate and value pairs. The tab is cleared when
 * updateComponents receives null. The OK button is enabled or disabled to follow each preview.
 * getWizardResult reads only the tab that is selected. When the result container changes, the
 * lists in both tabs are rebuilt.
 */
package evrilio.foxta.gui.wizard;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;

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
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.tasseldo.Tasseldo;
import evrilio.foxta.business.module.tasseldo.TasseldoResultManager;
import evrilio.foxta.file.A01Decoder;
import evrilio.foxta.file.A03Decoder;
import evrilio.foxta.file.B06Decoder;
import evrilio.foxta.file.ComboDecoder;
import evrilio.foxta.file.Decoder;
import evrilio.foxta.gui.NullTabPreviewPainter;

public class AdditionalConstraintImportWizard extends ImportFromFileWizard {
	private final JTabbedPane modulesTabbedPane=new JTabbedPane();
	private final TaspiePanel taspiePanel;
	private final TasseldoPanel tasseldoPanel;

	public AdditionalConstraintImportWizard() {
		super(Resource.getLabel("titre_assistant_tassement_impose"));
		modulesTabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter",new NullTabPreviewPainter());
		modulesTabbedPane.addChangeListener(new TabbedPaneChangeListener(this));
		addWizardContent(modulesTabbedPane);
		taspiePanel=new TaspiePanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_taspie"),taspiePanel);
		tasseldoPanel=new TasseldoPanel();
		modulesTabbedPane.addTab(Resource.getLabel("importer_depuis_tasseldo"),tasseldoPanel);
		// Both lists are filled before the dialog is shown, so the first display already reflects
		// the current result container.
		updateWizardFromCurrentResultContainer(getCurrentResultContainer());
		setVisible(true);
	}

	/**
	 * Tab index 0 is the first module and index 1 is the second. If the selected tab is not valid
	 * for import, the returned result is empty.
	 */
	public WizardResult getWizardResult() {
		WizardResult wizardResult=new WizardResult();
		if (modulesTabbedPane.getSelectedIndex()==0 && taspiePanel.isValidForImport()) {
			taspiePanel.fillWizardResult(wizardResult);
		}
		if (modulesTabbedPane.getSelectedIndex()==1 && tasseldoPanel.isValidForImport()) {
			tasseldoPanel.fillWizardResult(wizardResult);
		}
		return wizardResult;
	}

	protected void updateWizardFromCurrentResultContainer(ResultContainer resultContainer) {
		taspiePanel.updateList(resultContainer);
		tasseldoPanel.updateList(resultContainer);
		repaint();
	}

	/**
	 * Previews a B06 file. The date field and the list are disabled, so they only display values
	 * and cannot be edited.
	 */
	protected class TaspiePanel extends ModulePanel<Taspie,B06Decoder> {
		private final JTextField taspieCalculationDateTextField;
		private final JScrollPane additionalConstraintListScrollPane;
		private final JList additionalConstraintList;

		protected TaspiePanel() {
			super(AdditionalConstraintImportWizard.this,Taspie.getModule(),new StandardFileAnalyzer(Taspie.getModule().getModuleBigram(),TaspieResultManager.RES02.getExtension()));
			JLabel taspieCalculationDateLabel=new JLabel(Resource.getLabel("date_calcul"));
			getDataPanel().add(taspieCalculationDateLabel,createPanelConstraints(true,0));
			taspieCalculationDateTextField=new JTextField("",40);
			taspieCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
			taspieCalculationDateTextField.setEnabled(false);
			getDataPanel().add(taspieCalculationDateTextField,createPanelConstraints(false,0));
			JLabel additionalConstraintListLabel=new JLabel(Resource.getLabel("valeurs_x_sigma"));
			getDataPanel().add(additionalConstraintListLabel,new SmartConstraints(0,1,3,1).setInsets(5).setFill(1));
			additionalConstraintList=new JList();
			additionalConstraintList.setEnabled(false);
			additionalConstraintListScrollPane=new JScrollPane(additionalConstraintList);
			getDataPanel().add(additionalConstraintListScrollPane,new SmartConstraints(0,2,3,1).setWeight(1.0,12.0).setInsets(5).setFill(1));
			// Invisible struts of 90 and 210 pixels sit in a row below the list and keep the
			// layout from shrinking narrower than those widths.
			getDataPanel().add(Box.createHorizontalStrut(90),new SmartConstraints(0,5).setInsets(5).setFill(1));
			getDataPanel().add(Box.createHorizontalStrut(210),new SmartConstraints(1,5,2,1).setInsets(5).setFill(1));
		}

		protected boolean isValidForImport() {
			return !isSelectionEmpty() && !AdditionalConstraintImportWizard.this.isCancelled();
		}
		protected void fillWizardResult(WizardResult wizardResult) {
			// The file is decoded again instead of reusing the preview's decoder. If the read
			// fails, null is put into the result.
			wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(),true));
		}
		/**
		 * Pairs the two arrays by index. For example, x [1.0, 2.0] with sigma [10.0, 20.0] gives
		 * "1.0 / 10.0" and "2.0 / 20.0". The size comes from x, so sigma needs at least as many
		 * entries.
		 */
		protected void updateComponents(B06Decoder decoder) {
			if (decoder==null) {
				additionalConstraintList.setListData(new Object[0]);
				additionalConstraintListScrollPane.revalidate();
				taspieCalculationDateTextField.setText("");
				AdditionalConstraintImportWizard.this.setOkButtonEnabled(false);
			} else {
				List2<Double> x=decoder.get(B06Decoder.Codes.CODE_COTATIONS);
				List2<Double> sigma=decoder.get(B06Decoder.Codes.CODE_SIGMA_0);
				String[] strings=new String[x.size()];
				for (int i=0;i<strings.length;i++) strings[i]=x.get(i)+" / "+sigma.get(i);
				additionalConstraintList.setListData(strings);
				additionalConstraintListScrollPane.revalidate();
				taspieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
				AdditionalConstraintImportWizard.this.setOkButtonEnabled(true);
			}
		}
		/**
		 * Opens the named file from the current result container and decodes it as B06. Any
		 * IOException gives null.
		 */
		protected B06Decoder getDecoderFromFileName(String fileName,boolean silently) {
			try {
				return new B06Decoder(AdditionalConstraintImportWizard.this.getCurrentResultContainer().getFileInputStream(fileName));
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Previews a file from the second module. A combo box selects one calculation point, and its
	 * leading blank item means that no point is chosen.
	 */
	protected class TasseldoPanel extends ModulePanel<Tasseldo,A01A03Decoder> {
		private final JTextField tasseldoCalculationDateTextField;
		private final GUIFactory.PJComboBox<String> calculationPointComboBox;
		private final JScrollPane additionalConstraintListScrollPane;
		private final JList additionalConstraintList;

		protected TasseldoPanel() {
			super(AdditionalConstraintImportWizard.this,Tasseldo.getModule(),new StandardFileAnalyzer(Tasseldo.getModule().getModuleBigram(),TasseldoResultManager.RESU.getExtension()));
			JLabel tasseldoCalculationDateLabel=new JLabel(Resource.getLabel("date_calcul"));
			getDataPanel().add(tasseldoCalculationDateLabel,createPanelConstraints(true,0));
			tasseldoCalculationDateTextField=new JTextField("",40);
			tasseldoCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
			tasseldoCalculationDateTextField.setEnabled(false);
			getDataPanel().add(tasseldoCalculationDateTextField,createPanelConstraints(false,0));
			JLabel calculationPointLabel=new JLabel(Resource.getLabel("choix_point_calcul"));
			getDataPanel().add(calculationPointLabel,createPanelConstraints(true,1));
			// The combo box starts with only the blank item and stays disabled until a file has
			// been decoded.
			calculationPointComboBox=GUIFactory.createComboBox(new String[] {""});
			calculationPointComboBox.setEnabled(false);
			ItemListener comboBoxItemListener=new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					// A selection change fires a DESELECTED event and then a SELECTED event.
					// Ignoring the first one rebuilds the list only once.
					if (e.getStateChange()==ItemEvent.DESELECTED) return;
					if (calculationPointComboBox.getSelectedIndex()==0) {
						additionalConstraintList.setListData(new Object[0]);
					} else {
						// Combo items are offset by the blank entry, so item 3 reads calculation
						// point result 2. The file is decoded again on every selection.
						A01A03Decoder decoder=getDecoderFromFileName(getSelectedResultFile().getFileName(),true);
						double[] zs=decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex()-1).getZCotations();
						double[] additionalConstraintValues=decoder.getPrimaryDecoder().getCalculationPointResult(calculationPointComboBox.getSelectedIndex()-1).getSigZ();
						String[] strings=new String[zs.length];
						for (int i=0;i<zs.length;i++) {
							// Each line pairs a z coordinate with the value at the same index, for
							// example "12.5 => 0.8". The loop length comes from zs.
							strings[i]=zs[i]+" => "+additionalConstraintValues[i];
						}
						additionalConstraintList.setListData(strings);
					}
					additionalConstraintListScrollPane.revalidate();
					// OK stays enabled only when a real point is selected, not the blank item.
					AdditionalConstraintImportWizard.this.setOkButtonEnabled(isValidForImport());
				}
			};
			calculationPointComboBox.addItemListener(comboBoxItemListener);
			getDataPanel().add(calculationPointComboBox,createPanelConstraints(false,1));
			JLabel settlementListLabel=new JLabel(Resource.getLabel("valeurs_x_sigma"));
			getDataPanel().add(settlementListLabel,new SmartConstraints(0,2,3,1).setInsets(5).setFill(1));
			additionalConstraintList=new JList();
			additionalConstraintList.setEnabled(false);
			additionalConstraintListScrollPane=new JScrollPane(additionalConstraintList);
			getDataPanel().add(additionalConstraintListScrollPane,new SmartConstraints(0,3,3,1).setWeight(1.0,12.0).setInsets(5).setFill(1));
			getDataPanel().add(Box.createHorizontalStrut(70),new SmartConstraints(0,6).setInsets(5).setFill(1));
			getDataPanel().add(Box.createHorizontalStrut(230),new SmartConstraints(1,6,2,1).setInsets(5).setFill(1));
		}

		protected boolean isValidForImport() {
			// On top of the common checks, a calculation point other than the blank item must be
			// chosen.
			return !isSelectionEmpty() && !AdditionalConstraintImportWizard.this.isCancelled() && calculationPointComboBox.getSelectedIndex()>0;
		}
		protected void fillWizardResult(WizardResult wizardResult) {
			wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(),true).getPrimaryDecoder());
			// The zero-based point index is stored after the decoded file, so the combo offset is
			// removed here.
			wizardResult.put(new Integer(calculationPointComboBox.getSelectedIndex()-1));
		}
		protected void updateComponents(A01A03Decoder decoder) {
			if (decoder==null) {
				calculationPointComboBox.setNewValues(new String[] {""});
				calculationPointComboBox.setEnabled(false);
				additionalConstraintList.setListData(new Object[0]);
				additionalConstraintListScrollPane.revalidate();
				tasseldoCalculationDateTextField.setText("");
				AdditionalConstraintImportWizard.this.setOkButtonEnabled(false);
			} else {
				// There is one slot more than the number of point results, for the blank item.
				// With 3 results, items 1 to 3 map to points 0 to 2. Each label is taken from the
				// secondary decoder's point at the same index.
				String[] items=new String[decoder.getPrimaryDecoder().getCalculationPointResultsCount()+1];
				items[0]="";
				for (int i=0;i<decoder.getPrimaryDecoder().getCalculationPointResultsCount();i++) {
					items[i+1]=Resource.getLabel("point_calcul_numero")+decoder.getSecondaryDecoder().getCalculationPoint(i).getNumber()+" ("+decoder.getSecondaryDecoder().getCalculationPoint(i).getX()+";"+decoder.getSecondaryDecoder().getCalculationPoint(i).getY()+";"+decoder.getSecondaryDecoder().getCalculationPoint(i).getZ()+")";
				}
				calculationPointComboBox.setNewValues(items);
				calculationPointComboBox.setEnabled(true);
				tasseldoCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getPrimaryDecoder().getCalculationDate()));
				AdditionalConstraintImportWizard.this.setOkButtonEnabled(true);
			}
		}
		protected A01A03Decoder getDecoderFromFileName(String fileName,boolean silently) {
			try {
				return new A01A03Decoder(fileName);
			} catch (IOException e) {
				return null;
			}
		}
	}

	/**
	 * Combines a primary A01 decoder with an A03 decoder built from a related file name. The A03
	 * decoder is built first because the A01 constructor takes it as an argument.
	 */
	public class A01A03Decoder extends Decoder implements ComboDecoder<A01Decoder,A03Decoder> {
		private final A01Decoder a01Decoder;
		private final A03Decoder a03Decoder;
		public A01A03Decoder(String fileName) throws IOException {
			// The last n characters of the name are replaced by the RESU extension, where n is
			// that extension's length. A name already ending in it therefore stays the same. A
			// name shorter than the extension makes substring throw
			// StringIndexOutOfBoundsException, which this IOException handling does not catch.
			a03Decoder=new A03Decoder(AdditionalConstraintImportWizard.this.getCurrentResultContainer().getFileInputStream(fileName.substring(0,fileName.length()-TasseldoResultManager.RESU.getExtension().length())+TasseldoResultManager.RESU.getExtension()));
			// The A01 decoder receives the stream, the original file size reported by the result
			// container, the A03 decoder, and null as its last argument.
			a01Decoder=new A01Decoder(AdditionalConstraintImportWizard.this.getCurrentResultContainer().getFileInputStream(fileName),AdditionalConstraintImportWizard.this.getCurrentResultContainer().getOriginalFileSize(fileName),a03Decoder,null);
		}
		public A01Decoder getPrimaryDecoder() {
			return a01Decoder;
		}
		public A03Decoder getSecondaryDecoder() {
			return a03Decoder;
		}
	}
}
