/*
 * Print shot that keeps a rendered 2D image of one data panel and re-renders it whenever the view
 * type, the data panel or an object's visibility changes. The visibilities passed in are wrapped
 * as GraphicsInternalVisibility, so toggling one calls back into redrawImage and setModified. Each
 * redraw replaces the image with a blank one of the same size and type, renders the visible
 * objects through the main frame's graphical panel, and swaps the old thumbnail registration for
 * the new one.
 */
package evrilio.foxta.gui.print.printshot;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.text.DateFormat;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.DefaultVisibilityProvider;
import evrilio.foxta.business.foxtaobject.FoxtaObject;
import evrilio.foxta.business.foxtaobject.FoxtaObjectVisibility;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;
import evrilio.foxta.gui.VariantPanel;
import evrilio.foxta.gui.datapanel.DataPanel;
import evrilio.foxta.gui.print.configuration.ConfigurationDialog;

public abstract class GraphicsPrintShot<V extends Variant<V>> extends AbstractPrintShot<V> {
	
	
	
	protected DivisibleImage image;
	protected Sequence<GraphicsInternalVisibility> visibilities;
	protected ViewType viewType;
	protected DataPanel<V> dataPanel;
	
	
	
	/**
	 * Registers a thumbnail for the initial image before the visibilities are converted.
	 */
	public GraphicsPrintShot(DivisibleImage image, V variant, DataPanel<V> dataPanel, Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities, ViewType viewType) {
		super(variant);
		this.image = image;
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
		this.dataPanel = dataPanel;
		this.visibilities = convertVisibilities(foxtaObjectVisibilities);
		this.viewType = viewType;
	}
	
	
	
	public DivisibleImage getImage() {
		return image;
	}
	
	@Override
	public DivisibleImage getPreviewImage() {
		return getImage();
	}
	
	public DataPanel<V> getDataPanel() {
		return dataPanel;
	}
	
	/**
	 * Panels are compared by reference; switching panels resets the view type to the panel's
	 * default before the visibilities are rebuilt, because the new list is fetched for that view
	 * type.
	 */
	public synchronized void setDataPanel(DataPanel<V> dataPanel) {
		if (this.dataPanel==dataPanel) return;
		this.dataPanel = dataPanel;
		this.viewType = dataPanel.getDefaultViewType();
		updateVisibilities();
	}
	
	/**
	 * Replaces the wrappers with fresh ones from the data panel, so earlier visibility toggles
	 * made on this shot are discarded.
	 */
	public void updateVisibilities() {
		this.visibilities = convertVisibilities(dataPanel.getFoxtaObjectVisibilities(viewType));
		redrawImage();
		setModified();
	}
	
	public ViewType getViewType() {
		return viewType;
	}
	
	public void setViewType(ViewType viewType) {
		if (this.viewType==viewType) return;
		this.viewType = viewType;
		redrawImage();
		setModified();
	}
	
	@Override
	public long getMemoryAmount() {
		// Four bytes per pixel plus a fixed 118: a 100x50 preview gives 118 + 20000 = 20118.
		return 118L + (long)getPreviewImage().getWidth() * (long)getPreviewImage().getHeight() * 4L;
	}
	
	@Override
	public boolean isValid() {
		// Valid only while the data panel is still a tab of the current variant panel, matched by
		// reference, and that tab is enabled.
		VariantPanel variantPanel = MainFrame.getMainFrame().getInputPanel().getCurrentVariantPanel();
		boolean found = false, valid = true;
		for (int i=0; i<variantPanel.getDataPanelCount(); i++) {
			if (variantPanel.getDataPanelAt(i)==dataPanel) {
				found = true;
				if (!variantPanel.isEnabledAt(i)) valid = false;
				break;
			}
		}
		return (found && valid);
	}
	
	@Override
	public String getTitle() {
		return Resource.getLabel("onglet")+" \""+getDataPanel().getTitle()+"\"";
	}
	
	@Override
	public void paint(Graphics2D g2d, boolean selected, ConfigurationDialog configurationDialog) {
		// Disabled shots show a grayscale thumbnail; the time of the last change is drawn only
		// once the modification date differs from the creation date.
		g2d.drawImage((isEnabled() ? getThumbnail():getGrayscaleImage(getThumbnail())), 110, 4, configurationDialog);
		if (!getCreationDate().equals(getModificationDate())) {
			g2d.drawString(Resource.getLabel("modifie_a")+" "+DateFormat.getTimeInstance().format(getModificationDate()), 10, 20);
		}
	}
	
	@Override
	public void updatePreviewImage() {
		redrawImage();
	}
	
	
	
	public Sequence<? extends FoxtaObjectVisibility> getVisibilities() {
		return visibilities;
	}
	
	
	
	protected synchronized void redrawImage() {
		// In the 3D view nothing is redrawn, and the current image and thumbnail stay as they are.
		if (viewType==ViewType._3D_VIEW) return;
		ThumbnailManager.removeThumbnail(image);
		// The replacement has the same width, height and type but no cuts, even if the previous
		// image was divided.
		image = new DivisibleImage(new BufferedImage(image.getBufferedImage().getWidth(), image.getBufferedImage().getHeight(), image.getBufferedImage().getType()));
		Graphics2D g2d = image.getBufferedImage().createGraphics();
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
		// The transform fits the coordinate system of the visible objects to the image size, so it
		// is computed from the same visibilities that are used for rendering.
		AffineTransform affineTransform = MainFrame.getMainFrame().getGraphicalPanel().calculateAffineTransform(
				image.getBufferedImage().getWidth(),
				image.getBufferedImage().getHeight(),
				dataPanel.getCoordinateSystemInfo(viewType, new DefaultVisibilityProvider(visibilities)));
		List2<FoxtaObject> list = new SmartList();
		// Only visible objects are rendered; each first passes through
		// configureFoxtaObjectBeforeRendering, which does nothing here and lets subclasses adjust
		// objects.
		for (GraphicsInternalVisibility visibility : visibilities) {
			if (visibility.isVisible()) {
				FoxtaObject foxtaObject = visibility.getFoxtaObject();
				configureFoxtaObjectBeforeRendering(foxtaObject);
				list.add(foxtaObject);
			}
		}
		MainFrame.getMainFrame().getGraphicalPanel().render2DScene(
				g2d,
				image.getBufferedImage().getWidth(),
				image.getBufferedImage().getHeight(),
				affineTransform,
				dataPanel,
				viewType,
				list,
				new SmartList(0),
				null,
				new DefaultVisibilityProvider(visibilities));
		g2d.dispose();
		// Registered again after drawing, so the thumbnail reflects the new pixels.
		ThumbnailManager.addThumbnail(image, getHighQualityThumbnail(image));
	}
	
	protected void configureFoxtaObjectBeforeRendering(FoxtaObject foxtaObject) {
	}
	
	
	
	/**
	 * Each wrapper copies the object and its current flag, so later changes to the source
	 * visibilities do not reach this shot.
	 */
	private Sequence<GraphicsInternalVisibility> convertVisibilities(Sequence<? extends FoxtaObjectVisibility> foxtaObjectVisibilities) {
		return new SmartList(foxtaObjectVisibilities.stream().map((foxtaObjectVisibility) ->
				new GraphicsInternalVisibility(this, foxtaObjectVisibility)).toArray(GraphicsInternalVisibility[]::new));
	}
	
	
	
}
