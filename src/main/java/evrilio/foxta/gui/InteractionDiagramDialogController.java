/*
 * Drives the JavaFX dialog for one Variant's interaction diagram. initialize runs after FXML
 * injection and copies the variant's InteractionDiagramManager state into the controls: the
 * enabled flag, the active parameters and the complete criteria text. Parameter rows show the
 * manager's name for each signature, and the edit and delete buttons follow the list selection.
 * Actions write the enabled flag back, close the dialog, open the criteria-source dialog, or hand
 * the calculation to the Swing main frame on the Swing event thread.
 */
package evrilio.foxta.gui;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.cell.TextFieldListCell;
import javafx.util.Callback;
import javafx.util.StringConverter;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import evrilio.common.LicenseException;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.foxta.business.interactiondiagram.InteractionDiagramManager;
import evrilio.foxta.business.interactiondiagram.ParameterSignature;
import evrilio.foxta.business.module.Variant;

public class InteractionDiagramDialogController extends AbstractController<InteractionDiagramDialogController> {

	/**
	 * Set by initialize; every action handler reads it, so initialize must run before the dialog
	 * is used.
	 */
	private Variant<?> variant;

	@FXML
	private CheckBox enabledCheckBox;
	@FXML
	private TitledPane parameterPane;
	@FXML
	private ListView<ParameterSignature<?>> parameterList;
	@FXML
	private Button addButton;
	@FXML
	private Button editButton;
	@FXML
	private Button deleteButton;
	@FXML
	private Button launchCalculationButton;
	@FXML
	private Button closeButton;
	@FXML
	private TitledPane criteriaPane;
	@FXML
	private Button criteriaSourceButton;
	@FXML
	private Button criteriaButton;
	@FXML
	private TextField completeCriteriaLabel;

	/**
	 * Returns this so it can be chained straight after the controller is built, as
	 * criteriaSourceAction does for its own dialog.
	 */
	public InteractionDiagramDialogController initialize(final Variant<?> variant) {
		this.variant = variant;
		System.out.println("initialize(Variant)");
		enabledCheckBox.selectedProperty().setValue(variant.getInteractionDiagramManager().isEnabled());
		parameterList.itemsProperty().set(
				FXCollections
						.observableArrayList(new SmartList<ParameterSignature<?>>(
								variant.getInteractionDiagramManager().getActiveParameters())));
		// Each cell renders its signature through the manager's getActiveParameterName rather than
		// the signature's toString.
		parameterList.cellFactoryProperty()
				.set(new Callback<ListView<ParameterSignature<?>>, ListCell<ParameterSignature<?>>>() {
					@Override
					public ListCell<ParameterSignature<?>> call(final ListView<ParameterSignature<?>> param) {
						final TextFieldListCell<ParameterSignature<?>> cell = new TextFieldListCell<>(
								new StringConverter<ParameterSignature<?>>() {
									@Override
									public String toString(final ParameterSignature<?> object) {
										// this.variant is read when the cell is rendered, so the
										// displayed name always comes from the current variant's
										// manager.
										return ((InteractionDiagramManager) InteractionDiagramDialogController.this.variant
												.getInteractionDiagramManager()).getActiveParameterName(object);
									}

									@Override
									public ParameterSignature<?> fromString(final String string) {
										return null;
									}
								});
						return cell;
					}
				});
		// Edit and delete are enabled only while a row is selected; clearing the selection
		// disables them again.
		parameterList.getSelectionModel().selectedItemProperty()
				.addListener(new ChangeListener<ParameterSignature<?>>() {
					@Override
					public void changed(final ObservableValue<? extends ParameterSignature<?>> observable,
							final ParameterSignature<?> oldValue, final ParameterSignature<?> newValue) {
						editButton.disableProperty().set(newValue == null);
						deleteButton.disableProperty().set(newValue == null);
					}
				});
		// The listener fires only on changes, so both buttons start disabled to match the
		// initially empty selection.
		editButton.disableProperty().set(true);
		deleteButton.disableProperty().set(true);
		completeCriteriaLabel.textProperty().set(variant.getInteractionDiagramManager().getCompleteCriteriaString());
		return this;
	}

	@FXML
	private void enableAction() {
		variant.getInteractionDiagramManager().setEnabled(enabledCheckBox.selectedProperty().get());
		// Called after the flag changes so the main window title is recomputed from the new state.
		MainFrame.getMainFrame().updateTitle();
	}

	@FXML
	private void addAction() {
	}

	@FXML
	private void editAction() {
	}

	@FXML
	private void deleteAction() {
	}

	@FXML
	private void launchCalculationAction() {
		// The dialog is disposed first, then the calculation is queued with invokeLater so it runs
		// on the Swing event thread rather than the JavaFX thread. A LicenseException becomes a
		// warning box over the main frame.
		closeAction();
		SwingUtilities.invokeLater(() -> {
			try {
				MainFrame.getMainFrame().getInputPanel().calculateAction();
			} catch (final LicenseException ex) {
				JOptionPane.showMessageDialog(MainFrame.getMainFrame(), ex.getMessage(),
						Resource.getLabel("avertissement"), JOptionPane.WARNING_MESSAGE);
			}
		});
	}

	@FXML
	private void closeAction() {
		// dialog is inherited from AbstractController.
		dialog.dispose();
	}

	@FXML
	private void criteriaSourceAction() {
		// Builds the criteria-source dialog from its FXML and title label, then passes it the same
		// variant.
		ControllerUtils
				.buildController(
						ControllerInfoBuilder.builder(CriteriaSourceDialogController.class)
								.setFXMLPath("CriteriaSourceDialog.fxml")
								.setTitle(Resource.getLabel("choix_source_critere")).build())
				.initialize(variant);
	}

	@FXML
	private void criteriaAction() {
	}
}
