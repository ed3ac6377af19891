/*
 * Describes an FXML dialog: its controller class, FXML resource path and title.
 */
package evrilio.foxta.gui;

public interface ControllerInfo<C extends Controller> {
  public Class<C> getControllerClass();
  public String getFXMLPath();
  public String getTitle();
}
