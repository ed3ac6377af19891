package evrilio.foxta.gui.datapanel;

import java.awt.Point;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

import evrilio.common.Sequence;
import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CoordinateSystemInfo;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MouseHoverInfo;
import evrilio.foxta.gui.print.printshot.GraphicsPrintShot;

/**
 * Contient des mŽthodes permettant ˆ GraphicalPanel de rŽcupŽrer les valeurs d'un objet
 * graphique (associŽe ˆ un objetFox gŽrŽ par DataPanel) selon le ViewType en cours.
 */
public interface DataPanel<V extends Variant<V>> {

	/** returns the variant */
	V getVariant();

	void clearSelections();

	Sequence<ViewType> getViewTypes();

	ViewType getDefaultViewType();

	CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, VisibilityProvider visibilityProvider);

	LocalTransformSpecification getLocalTransformSpecification(ViewType viewType);

	void notifyInputPanel();

	String getTitle();

	void updateDataPanel();

	boolean isCorrectlyFilled();

	String getErrorTooltip();

	GraphicsPrintShot<V> getGraphicsPrintShot();

	Sequence<FoxtaObjectVisibility> getFoxtaObjectVisibilities(ViewType viewType);

	/**
	 * Revalidates the panel, i.e. if some components have been removed from or added to the panel and the user believes
	 * the panel should layout again.
	 */
	void revalidate();

	MouseHoverInfo getMouseHoverInfo(Point componentPoint, Point2D realPoint, ViewType viewType);

	JPanel getConfigurationPanel(ViewType viewType);

}
