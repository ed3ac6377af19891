package evrilio.foxta.gui;

import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;

import evrilio.common.LoggedDialog;

/**
 * This interface is intended to be implemented by the controllers included in the FXML markup language.
 */
public interface Controller<C extends Controller<C>> extends Initializable {
  /**
   * These give access to the Swing dialog, root node and scene that host the controller's FXML
   * view.
   */
  public LoggedDialog getDialog();
  public Parent getRoot();
  public Scene getScene();
}
