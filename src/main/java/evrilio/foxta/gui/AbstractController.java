package evrilio.foxta.gui;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.scene.Parent;
import javafx.scene.Scene;

import evrilio.common.LoggedDialog;

/**
 * The abstract basic implementation of the controller class, holding the mapped dialog, root and scene
 */
public abstract class AbstractController<C extends AbstractController<C>> implements Controller<C>
{
	/**
	 * The underlying mapped {@link LoggedDialog} instance
	 */
	protected LoggedDialog dialog = null;
	
	/**
	 * The underlying mapped {@link Parent} instance
	 */
	protected Parent root = null;
	
	/**
	 * The underlying mapped {@link Scene} instance
	 */
	protected Scene scene = null;
	
	/**
	 * Constructor
	 */
	protected AbstractController()
	{
	}

	/**
	 * Initializes this controller
	 */
	@SuppressWarnings("unused")
	public void initialize(final URL location,final ResourceBundle resources)
	{
		// default implementation has nothing to do
	}

	/**
	 * @see evrilio.foxta.gui.Controller#getDialog()
	 */
	@Override
	public LoggedDialog getDialog()
	{
		// These accessors return null until a subclass calls the matching setter.
		return dialog;
	}
	
	/**
	 * Sets the dialog
	 * @param dialog the dialog to set
	 */
	protected void setDialog(LoggedDialog dialog)
	{
		this.dialog = dialog;
	}

	/**
	 * @see evrilio.foxta.gui.Controller#getRoot()
	 */
	@Override
	public Parent getRoot()
	{
		return root;
	}
	
	/**
	 * Sets the root
	 * @param root the root to set
	 */
	protected void setRoot(Parent root)
	{
		this.root = root;
	}

	/**
	 * @see evrilio.foxta.gui.Controller#getScene()
	 */
	@Override
	public Scene getScene()
	{
		return scene;
	}
	
	/**
	 * Sets the scene
	 * @param scene the scene to set
	 */
	protected void setScene(Scene scene)
	{
		this.scene = scene;
	}
}
