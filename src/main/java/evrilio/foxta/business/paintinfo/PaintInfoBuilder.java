/*
 * Assembles PaintInfo instances through chained setters on a private, mutable implementation. A
 * builder starts either from a zoom factor, with every other field null, zero or false, or from an
 * existing PaintInfo whose values are copied in. Each setter writes straight into the single
 * PaintInfoImpl the builder owns and returns the builder. build hands back that same instance, so
 * the zoom factor is fixed when the builder is created and everything else is set before build is
 * called.
 */
package evrilio.foxta.business.paintinfo;

import com.threed.jpct.World;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;

import evrilio.foxta.business.LocalTransformSpecification;
import evrilio.foxta.business.ViewType;
import evrilio.foxta.business.foxtaobject.CalculationPoint;
import evrilio.foxta.business.foxtaobject.Load;
import evrilio.foxta.business.foxtaobject.Pile;
import evrilio.foxta.business.foxtaobject.VisibilityProvider;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.datapanel.DataPanel;

public class PaintInfoBuilder {

	/**
	 * The one instance that every setter writes into and that build returns. It is final, so a
	 * builder never switches to another PaintInfoImpl.
	 */
	private final PaintInfoImpl paintInfo;

	/**
	 * Private: callers go through builder(double).
	 */
	private PaintInfoBuilder(double zoomFactor) {
		paintInfo = new PaintInfoImpl(zoomFactor);
	}

	/**
	 * The given PaintInfo is copied field by field into a new instance, so setters called on this
	 * builder leave the PaintInfo that was passed in unchanged.
	 */
	private PaintInfoBuilder(PaintInfo paintInfo) {
		// The zoom factor must be passed to the constructor because it is final in PaintInfoImpl
		// and has no setter.
		this.paintInfo = new PaintInfoImpl(paintInfo.getZoomFactor());
		// Values are stored exactly as the source's getters return them, with no cloning. A
		// mutable AffineTransform or Dimension obtained from the source is therefore the same
		// object in the copy.
		this.paintInfo.setTransform(paintInfo.getTransform());
		this.paintInfo.setViewType(paintInfo.getViewType());
		this.paintInfo.setXYRatio(paintInfo.getXYRatio());
		this.paintInfo.setTransparencyLevel(paintInfo.getTransparencyLevel());
		this.paintInfo.setLocalTransformSpecification(paintInfo.getLocalTransformSpecification());
		this.paintInfo.setSymmetry(paintInfo.isSymmetry());
		this.paintInfo.setNoSelection(paintInfo.isNoSelection());
		this.paintInfo.setSelectedLoad(paintInfo.getSelectedLoad());
		this.paintInfo.setSelectedPile(paintInfo.getSelectedPile());
		this.paintInfo.setCurrentModule(paintInfo.getCurrentModule());
		this.paintInfo.setSelectedCalculationPoint(paintInfo.getSelectedCalculationPoint());
		this.paintInfo.setCurrentWorld(paintInfo.getCurrentWorld());
		this.paintInfo.setCurrentDataPanel(paintInfo.getCurrentDataPanel());
		this.paintInfo.setPaintPanelDimensions(paintInfo.getPaintPanelDimensions());
		this.paintInfo.setVisibilityProvider(paintInfo.getVisibilityProvider());
		// The untyped getter is used because the copy stores a Variant<?>.
		this.paintInfo.setCurrentVariant(paintInfo.getCurrentVariant());
	}

	/**
	 * Each setter returns this so calls chain. Each one overwrites the previous value, and a null
	 * argument is stored as given.
	 */
	public PaintInfoBuilder setTransform(AffineTransform transform) {
		paintInfo.setTransform(transform);
		return this;
	}

	public PaintInfoBuilder setViewType(ViewType viewType) {
		paintInfo.setViewType(viewType);
		return this;
	}

	public PaintInfoBuilder setXYRatio(double xyRatio) {
		paintInfo.setXYRatio(xyRatio);
		return this;
	}

	public PaintInfoBuilder setTransparencyLevel(double transparencyLevel) {
		paintInfo.setTransparencyLevel(transparencyLevel);
		return this;
	}

	public PaintInfoBuilder setLocalTransformSpecification(LocalTransformSpecification localTransformSpecification) {
		paintInfo.setLocalTransformSpecification(localTransformSpecification);
		return this;
	}

	public PaintInfoBuilder setSymmetry(boolean symmetry) {
		paintInfo.setSymmetry(symmetry);
		return this;
	}
	/**
	 * noSelection is independent of the selected load, pile and calculation point; setting it does
	 * not clear them.
	 */
	public PaintInfoBuilder setNoSelection(boolean noSelection) {
		paintInfo.setNoSelection(noSelection);
		return this;
	}

	public PaintInfoBuilder setSelectedLoad(Load selectedLoad) {
		paintInfo.setSelectedLoad(selectedLoad);
		return this;
	}

	public PaintInfoBuilder setSelectedPile(Pile selectedPile) {
		paintInfo.setSelectedPile(selectedPile);
		return this;
	}

	public PaintInfoBuilder setCurrentModule(Module<?> currentModule) {
		paintInfo.setCurrentModule(currentModule);
		return this;
	}

	public PaintInfoBuilder setSelectedCalculationPoint(CalculationPoint selectedCalculationPoint) {
		paintInfo.setSelectedCalculationPoint(selectedCalculationPoint);
		return this;
	}

	public PaintInfoBuilder setCurrentWorld(World currentWorld) {
		paintInfo.setCurrentWorld(currentWorld);
		return this;
	}

	public PaintInfoBuilder setCurrentDataPanel(DataPanel<?> currentDataPanel) {
		paintInfo.setCurrentDataPanel(currentDataPanel);
		return this;
	}

	public PaintInfoBuilder setPaintPanelDimensions(Dimension paintPanelDimensions) {
		paintInfo.setPaintPanelDimensions(paintPanelDimensions);
		return this;
	}

	public PaintInfoBuilder setVisibilityProvider(VisibilityProvider visibilityProvider) {
		paintInfo.setVisibilityProvider(visibilityProvider);
		return this;
	}

	public PaintInfoBuilder setCurrentVariant(Variant<?> currentVariant) {
		paintInfo.setCurrentVariant(currentVariant);
		return this;
	}

	/**
	 * Returns the builder's own instance, not a copy. Setters called after build change the
	 * PaintInfo already returned, and a second build returns the same object.
	 */
	public PaintInfo build() {
		return paintInfo;
	}

	/**
	 * Any field not set afterwards reads back as null, 0.0 or false.
	 */
	public static PaintInfoBuilder builder(double zoomFactor) {
		return new PaintInfoBuilder(zoomFactor);
	}

	/**
	 * Derives from an existing PaintInfo. The zoom factor is taken from it and cannot be changed
	 * later, while any other field can be overridden before build.
	 */
	public static PaintInfoBuilder builder(PaintInfo paintInfo) {
		return new PaintInfoBuilder(paintInfo);
	}

	/**
	 * The setters are private, so outside this file the object is reachable only as a PaintInfo.
	 * The enclosing builder can still call them because Java lets an outer class use its nested
	 * class's private members.
	 */
	private static class PaintInfoImpl implements PaintInfo {

		/**
		 * The only final field, fixed at construction.
		 */
		private final double zoomFactor;
		private AffineTransform transform;
		private ViewType viewType;
		private double xyRatio;
		private double transparencyLevel;
		private LocalTransformSpecification localTransformSpecification;
		private boolean symmetry;
		private boolean noSelection;
		private Load selectedLoad;
		private Pile selectedPile;
		private Module<?> currentModule;
		private CalculationPoint selectedCalculationPoint;
		private World currentWorld;
		private DataPanel<?> currentDataPanel;
		private Dimension paintPanelDimensions;
		private VisibilityProvider visibilityProvider;
		private Variant<?> currentVariant;

		/**
		 * These explicit defaults match Java's own field defaults. They spell out the starting
		 * state that builder(double) exposes.
		 */
		private PaintInfoImpl(double zoomFactor) {
			this.zoomFactor = zoomFactor;
			this.transform = null;
			this.viewType = null;
			this.xyRatio = 0.0;
			this.transparencyLevel = 0.0;
			this.localTransformSpecification = null;
			this.symmetry = false;
			this.noSelection = false;
			this.selectedLoad = null;
			this.selectedPile = null;
			this.currentModule = null;
			this.selectedCalculationPoint = null;
			this.currentWorld = null;
			this.currentDataPanel = null;
			this.paintPanelDimensions = null;
			this.visibilityProvider = null;
			this.currentVariant = null;
		}

		@Override
		public double getZoomFactor() {
			return zoomFactor;
		}

		@Override
		public AffineTransform getTransform() {
			return transform;
		}

		private void setTransform(AffineTransform transform) {
			this.transform = transform;
		}

		@Override
		public ViewType getViewType() {
			return viewType;
		}

		private void setViewType(ViewType viewType) {
			this.viewType = viewType;
		}

		@Override
		public double getXYRatio() {
			return xyRatio;
		}

		private void setXYRatio(double xyRatio) {
			this.xyRatio = xyRatio;
		}

		@Override
		public double getTransparencyLevel() {
			return transparencyLevel;
		}

		private void setTransparencyLevel(double transparencyLevel) {
			this.transparencyLevel = transparencyLevel;
		}

		@Override
		public LocalTransformSpecification getLocalTransformSpecification() {
			return localTransformSpecification;
		}

		private void setLocalTransformSpecification(LocalTransformSpecification localTransformSpecification) {
			this.localTransformSpecification = localTransformSpecification;
		}

		@Override
		public boolean isSymmetry() {
			return symmetry;
		}

		private void setSymmetry(boolean symmetry) {
			this.symmetry = symmetry;
		}

		@Override
		public boolean isNoSelection() {
			return noSelection;
		}

		private void setNoSelection(boolean noSelection) {
			this.noSelection = noSelection;
		}

		@Override
		public Load getSelectedLoad() {
			return selectedLoad;
		}

		private void setSelectedLoad(Load selectedLoad) {
			this.selectedLoad = selectedLoad;
		}

		@Override
		public Pile getSelectedPile() {
			return selectedPile;
		}

		private void setSelectedPile(Pile selectedPile) {
			this.selectedPile = selectedPile;
		}

		@Override
		public Module<?> getCurrentModule() {
			return currentModule;
		}

		private void setCurrentModule(Module<?> currentModule) {
			this.currentModule = currentModule;
		}

		@Override
		public CalculationPoint getSelectedCalculationPoint() {
			return selectedCalculationPoint;
		}

		private void setSelectedCalculationPoint(CalculationPoint selectedCalculationPoint) {
			this.selectedCalculationPoint = selectedCalculationPoint;
		}

		@Override
		public World getCurrentWorld() {
			return currentWorld;
		}

		private void setCurrentWorld(World currentWorld) {
			this.currentWorld = currentWorld;
		}

		@Override
		public DataPanel<?> getCurrentDataPanel() {
			return currentDataPanel;
		}

		private void setCurrentDataPanel(DataPanel<?> currentDataPanel) {
			this.currentDataPanel = currentDataPanel;
		}

		@Override
		public Dimension getPaintPanelDimensions() {
			return paintPanelDimensions;
		}

		private void setPaintPanelDimensions(Dimension paintPanelDimensions) {
			this.paintPanelDimensions = paintPanelDimensions;
		}

		@Override
		public VisibilityProvider getVisibilityProvider() {
			return visibilityProvider;
		}

		private void setVisibilityProvider(VisibilityProvider visibilityProvider) {
			this.visibilityProvider = visibilityProvider;
		}

		@Override
		public Variant<?> getCurrentVariant() {
			return currentVariant;
		}

		/**
		 * The class argument serves only to fix V for the caller, and the stored variant is
		 * returned cast to V. Because generic casts are erased, any type check happens where the
		 * caller uses the result.
		 */
		@Override
		public <V extends Variant<V>> V getCurrentVariant(Class<V> variantClass) {
			return (V) currentVariant;
		}


		private void setCurrentVariant(Variant<?> currentVariant) {
			this.currentVariant = currentVariant;
		}

	}

}
