package evrilio.foxta.gui.wizard;

import java.awt.GridBagConstraints;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import evrilio.common.ListenableButtonGroup;
import evrilio.common.Resource;
import evrilio.common.SmartConstraints;
import evrilio.common.result.ResultContainer;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.file.CHGDecoder;
import evrilio.foxta.file.Decoder;

/**
 * A dialog that allows to import all head loads from a <code>.chg</code>
 * file created by the <code>GROUPIE</code> module.
 *
 */

public class MultipleHeadLoadsImportWizard
		extends
			ImportFromFileWizard {

	/** The panel in charge of importing all head loads from the <code>.chg</code> file. */
	private final MultipleHeadLoadsPanel multipleHeadLoadsPanel;
	
	/** The family name the user wants to import multiple head loads for. */
	private final String familyName;

	/**
	 * Builds a new <code>MultipleHeadLoadsImportWizard</code> dialog.
	 * 
	 * @param familyName the family name the user wants to import multiple
	 * 				       head loads for
	 */
	public MultipleHeadLoadsImportWizard(String familyName) {

		super(Resource.getLabel("titre_assistant_cas_charges_multiples"));
		this.familyName = familyName;

		// Geometrical configuration

		multipleHeadLoadsPanel = new MultipleHeadLoadsPanel();
		addWizardContent(multipleHeadLoadsPanel);

		// Fill target-dependant components

		updateWizardFromCurrentResultContainer(getCurrentResultContainer());

		// Shown only after the list is filled, so the dialog opens with the current results files.
		setVisible(true);

	}

	/**
	 * @see evrilio.foxta.gui.wizard.ImportFromFileWizard#getWizardResult()
	 */
	public WizardResult getWizardResult() {

		WizardResult wizardResult = new WizardResult();
		if (multipleHeadLoadsPanel.isValidForImport()) {
			multipleHeadLoadsPanel.fillWizardResult(wizardResult);
		}
		return wizardResult;

	}

	/**
	 * @see evrilio.foxta.gui.wizard.ImportFromFileWizard#updateWizardFromCurrentResultContainer(
	 *      evrilio.common.result.ResultContainer)
	 */
	protected void updateWizardFromCurrentResultContainer(ResultContainer resultContainer) {

		multipleHeadLoadsPanel.updateList(resultContainer);
		repaint();

	}

	/**
	 * Defines the two behaviors available when importing multiple 
	 * head loads. 
	 */
	public enum MultipleHeadLoadsImportAction {
		REPLACE, ADD;
	}
	
	/**
	 * Implementation of a <code>ModulePanel</code> whose module is the
	 * business <code>Groupie.getModule()</code>.
	 *
	 */
	protected class MultipleHeadLoadsPanel
			extends
				ModulePanel<Groupie, CHGDecoder> {

		/** The calculation date user interface text field. */
		private final JTextField groupieCalculationDateTextField;

		/** The <code>JScrollPane</code> containing the head loads list. */
		private final JScrollPane headLoadsListScrollPane;

		/** The head loads user interface list. */
		private final JList headLoadsList;
		
		/** The radio button of the user interface allowing to replace displacements. */
		private final JRadioButton replaceRadioButton;
		
		/** The radio button of the user interface allowing to add displacements. */
		private final JRadioButton addRadioButton;

		/**
		 * Builds a new {@link MultipleHeadLoadsPanel} instance.
		 */
		protected MultipleHeadLoadsPanel() {

			super(MultipleHeadLoadsImportWizard.this, Groupie.getModule(), 
					new GroupieFileAnalyzer(MultipleHeadLoadsImportWizard.this.familyName),
					new GroupieResultFileQualifier());

			// Geometrical configuration
			
			JLabel groupieCalculationDateLabel = new JLabel(Resource.getLabel("date_calcul"));
			getDataPanel().add(groupieCalculationDateLabel, createPanelConstraints(true, 0));

			groupieCalculationDateTextField = new JTextField("", MODULES_TEXT_FIELD_WIDTH);
			groupieCalculationDateTextField.setHorizontalAlignment(JTextField.LEFT);
			groupieCalculationDateTextField.setEnabled(false);
			getDataPanel().add(groupieCalculationDateTextField, createPanelConstraints(false, 0));

			JLabel headLoadsListLabel = new JLabel(Resource.getLabel("valeurs_t_m"));
			getDataPanel().add(headLoadsListLabel,
					new SmartConstraints(0, 1, 3, 1).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));

			headLoadsList = new JList();
			headLoadsList.setEnabled(false);
			headLoadsListScrollPane = new JScrollPane(headLoadsList);
			getDataPanel().add(
					headLoadsListScrollPane,
					new SmartConstraints(0, 2, 3, 1).setWeight(1, 12).setInsets(5).setFill(
							GridBagConstraints.HORIZONTAL));
			
			replaceRadioButton = new JRadioButton(Resource.getLabel("remplacer_deformee"));
			getDataPanel().add(replaceRadioButton,
					new SmartConstraints(0, 3, 3, 1).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
			
			addRadioButton = new JRadioButton(Resource.getLabel("ajouter_deformee"));
			getDataPanel().add(addRadioButton,
					new SmartConstraints(0, 4, 3, 1).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
			
			// Horizontal struts just to maintain general dimension
			
			getDataPanel().add(Box.createHorizontalStrut(90),
					new SmartConstraints(0, 5).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
			
			getDataPanel().add(Box.createHorizontalStrut(210),
					new SmartConstraints(1, 5, 2, 1).setInsets(5).setFill(GridBagConstraints.HORIZONTAL));
			
			// Configure radio buttons
			
			ListenableButtonGroup listenableButtonGroup = new ListenableButtonGroup();
			listenableButtonGroup.add(replaceRadioButton);
			listenableButtonGroup.add(addRadioButton);
			
			// ADD is selected by default, so exactly one action is always chosen.
			addRadioButton.setSelected(true);

		}

		/**
		 * @see evrilio.foxta.gui.wizard.ModulePanel#isValidForImport()
		 */
		protected boolean isValidForImport() {
			// Requires a selection and a wizard that was not cancelled; whether the file decodes
			// is checked separately by the list listener.
			return !isSelectionEmpty() && !isCancelled();
		}

		/**
		 * @see evrilio.foxta.gui.wizard.ModulePanel#fillWizardResult(
		 *      evrilio.foxta.gui.wizard.WizardResult)
		 */
		protected void fillWizardResult(WizardResult wizardResult) {
			// Decodes again at import time rather than reusing the decoder from selection; may put
			// null if the file can no longer be read.
			wizardResult.put(getDecoderFromFileName(getSelectedResultFile().getFileName(), true));
			// The action is stored alongside the decoder so the caller knows whether to replace or
			// add head loads.
			wizardResult.put(getMultipleHeadLoadsImportAction());
		}

		/**
		 * @see evrilio.foxta.gui.wizard.ModulePanel#updateComponents(
		 *      evrilio.foxta.file.Decoder)
		 */
		protected void updateComponents(CHGDecoder decoder) {

			if (decoder == null) {

				headLoadsList.setListData(new Object[0]);
				headLoadsListScrollPane.revalidate();
				groupieCalculationDateTextField.setText("");
				// Keeps OK off whenever there is nothing decoded to show, matching the listener's
				// own decision.
				setOkButtonEnabled(false);
				
			} else {
				
				String[] strings = new String[decoder.getLoadsCount()];
				for(int i = 0; i < strings.length; i++){
					// Each row shows the T and M values of one load as "T / M"; a decoder with 0
					// loads gives an empty list.
					strings[i] = decoder.getT(i) + " / " + decoder.getM(i);
				}
				
				headLoadsList.setListData(strings);
				
				headLoadsListScrollPane.revalidate();
				groupieCalculationDateTextField.setText(Decoder.getPrettyDateFormat(decoder.getCalculationDate()));
				setOkButtonEnabled(true);
				
			}

		}

		/**
		 * @see evrilio.foxta.gui.wizard.ModulePanel#getDecoderFromFileName(java.lang.String, boolean)
		 */
		protected CHGDecoder getDecoderFromFileName(String fileName, boolean silently) {

			try {
				// The stream comes from the wizard's current container, not necessarily the one
				// passed to updateList.
				return new CHGDecoder(
						getCurrentResultContainer().getFileInputStream(fileName));
				
			} catch (IOException e) {

				// Any read failure yields null whatever the silently flag says; callers treat null
				// as "not importable".
				return null;

			}

		}
		
		private MultipleHeadLoadsImportAction getMultipleHeadLoadsImportAction(){
			
			// Anything other than REPLACE, including no selection, counts as ADD; ADD is also the
			// initial selection.
			if(replaceRadioButton.isSelected()){
				return MultipleHeadLoadsImportAction.REPLACE;
			} else {
				return MultipleHeadLoadsImportAction.ADD;
			}
			
		}

	}

	/**
	 * Interprets GROUPIE result file names, which encode the variant number,
	 * the family name and the axis.
	 */
	private static class GroupieFileAnalyzer
			implements
				FileAnalyzer {

		private final String familyName;

		GroupieFileAnalyzer(String familyName) {
			this.familyName = familyName;
		}

		public boolean acceptFileName(String fileName) {
			// Only names starting with the GROUPIE module bigram, ending in ".chg" and naming the
			// wizard's family are listed.
			return fileName.startsWith(Groupie.getModule().getModuleBigram())
					&& fileName.endsWith(".chg")
					&& getFamilyName(fileName).equalsIgnoreCase(familyName);
		}

		public int getVariantNumber(String fileName) {

			try {
				// The variant number is the text between the first '.' and the next '_'; for
				// "XX.12_FAM_x.chg" this gives 12.
				int firstPointIndex = fileName.indexOf(".");
				return Integer.parseInt(fileName.substring(firstPointIndex + 1, fileName.indexOf(
						"_", firstPointIndex + 1)));
			} catch (Exception e) {
				// A name not following that pattern yields -1 instead of an exception.
				return -1;
			}

		}

		public String getFamilyName(String fileName) {

			try {
				// The family is the text between the first and last '_', upper-cased; for
				// "XX.12_fam_x.chg" this gives "FAM".
				return fileName.substring(fileName.indexOf("_") + 1, fileName.lastIndexOf("_"))
						.toUpperCase();
			} catch (Exception e) {
				return "-";
			}

		}

		public String getAxis(String fileName) {

			try {
				int lastPointIndex = fileName.lastIndexOf(".");
				// The axis is the one character just before the last '.'; in "XX.12_FAM_x.chg"
				// that is "x".
				return fileName.substring(lastPointIndex - 1, lastPointIndex);
			} catch (Exception e) {
				return "-";
			}

		}

	}

	private static class GroupieResultFileQualifier
			implements
				ResultFileQualifier {

		public String getQualifyingString(ImportResultFile importResultFile) {

			// The cast holds only while the file's panel was built with a GroupieFileAnalyzer, as
			// MultipleHeadLoadsPanel is.
			FileAnalyzer fileAnalyzer = importResultFile.getModulePanel().getFileAnalyzer();

			// Axes other than "x" or "y", including "-" from an unparsable name, are shown as "?".
			return Resource.getLabel("cas")
					+ " "
					+ importResultFile.getVariantNumber()
					+ " ("
					+ Resource.getLabel("famille")
					+ " "
					+ ((GroupieFileAnalyzer) fileAnalyzer).getFamilyName(importResultFile
							.getFileName())
					+ " "
					+ (((GroupieFileAnalyzer) fileAnalyzer).getAxis(importResultFile.getFileName())
							.equals("x") ? Resource.getLabel("selon_ox") : ((GroupieFileAnalyzer) fileAnalyzer)
							.getAxis(importResultFile.getFileName()).equals("y") ? Resource
							.getLabel("selon_oy") : "?") + ")";

		}

	}

}
