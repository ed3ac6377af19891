package evrilio.foxta.gui.adaptive;

/**
 * Bounds of adaptive shapes. These bounds prevent 'too small' or 'too large' changes.
 */
public enum ZoomBound {
	
	/**
	 * A {@link ZoomBound} that keeps the zoom factor from exceeding the given limit.
	 */
	ZOOM_IN_LIMIT {
		
		// Float and double limits are stored separately; each setValue overload sets only its own,
		// and the other stays 0 until set.
		private float floatValue;
		private double doubleValue;
		
		/**
		 * {@inheritDoc}
		 */
		public ZoomBound setValue(float value) {
			floatValue = value;
			return this;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public ZoomBound setValue(double value) {
			doubleValue = value;
			return this;
		}
		
		/**
		 * {@inheritDoc}
		 */
		protected float applyZoomBound(float value) {
			// Caps the zoom at the limit: with a limit of 2, zoom 3 gives 2 and zoom 1.5 is
			// unchanged.
			if(value > floatValue)
				return floatValue;
			return value;
		}
		
		/**
		 * {@inheritDoc}
		 */
		protected double applyZoomBound(double value) {
			if(value > doubleValue)
				return doubleValue;
			return value;
		}
	},
	
	/**
	 * A {@link ZoomBound} that keeps the zoom factor from going below the given limit.
	 */
	ZOOM_OUT_LIMIT {
		
		private float floatValue;
		private double doubleValue;
		
		/**
		 * {@inheritDoc}
		 */
		public ZoomBound setValue(float value) {
			floatValue = value;
			return this;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public ZoomBound setValue(double value) {
			doubleValue = value;
			return this;
		}
		
		/**
		 * {@inheritDoc}
		 */
		protected float applyZoomBound(float value) {
			// Raises the zoom to the limit: with a limit of 0.5, zoom 0.2 gives 0.5.
			if(value < floatValue)
				return floatValue;
			return value;
		}
		
		/**
		 * {@inheritDoc}
		 */
		protected double applyZoomBound(double value) {
			if(value < doubleValue)
				return doubleValue;
			return value;
		}
	},
	
	/**
	 * A {@link ZoomBound} that always replaces the zoom factor with the given value.
	 */
	ENFORCE_ZOOM {
		
		private float floatValue;
		private double doubleValue;
		
		/**
		 * {@inheritDoc}
		 */
		public ZoomBound setValue(float value) {
			floatValue = value;
			return this;
		}
		
		/**
		 * {@inheritDoc}
		 */
		public ZoomBound setValue(double value) {
			doubleValue = value;
			return this;
		}
		
		/**
		 * {@inheritDoc}
		 */
		protected float applyZoomBound(float value) {
			// Ignores the input and always returns the set value.
			return floatValue;
		}
		
		/**
		 * {@inheritDoc}
		 */
		protected double applyZoomBound(double value) {
			return doubleValue;
		}
	};
	
	
	/**
	 * The value used for {@link #ZOOM_IN_LIMIT}, {@link #ZOOM_OUT_LIMIT} and {@link #ENFORCE_ZOOM}
	 * 
	 * @param value the value
	 * @return the same {@link ZoomBound} instance (this)
	 */
	public abstract ZoomBound setValue(float value);
	
	/**
	 * The value used for {@link #ZOOM_IN_LIMIT}, {@link #ZOOM_OUT_LIMIT} and {@link #ENFORCE_ZOOM}
	 * 
	 * @param value the value
	 * @return the same {@link ZoomBound} instance (this)
	 */
	public abstract ZoomBound setValue(double value);
	
	/**
	 * Get the zoom factor taking into account this bound of the {@link ZoomBound}.
	 * If {@code value} is not in the bounds of this {@link ZoomBound}, the returned zoom factor is shifted to the boundary. 
	 * 
	 * @param value the real zoom factor (given by the {@link PaintInfo})
	 * @return the zoom factor taking into account this bound of the {@link ZoomBound}
	 */
	protected abstract float applyZoomBound(float value);
	
	/**
	 * Get the zoom factor taking into account this bound of the {@link ZoomBound}.
	 * If {@code value} is not in the bounds of this {@link ZoomBound}, the returned zoom factor is shifted to the boundary. 
	 * 
	 * @param value the real zoom factor (given by the {@link PaintInfo})
	 * @return the zoom factor taking into account this bound of the {@link ZoomBound}
	 */
	protected abstract double applyZoomBound(double value);
	
	/**
	 * Get the zoom factor taking into account the {@link ZoomBound}s.
	 * If {@code zoom} is not in the bounds of one {@link ZoomBound}, the returned zoom factor is shifted to the boundary. 
	 * 
	 * @param zoom the real zoom factor (given by the {@link PaintInfo})
	 * @param zoomBounds the {@link ZoomBound}s to take into account.
	 * @return the zoom factor taking into account the {@link ZoomBound}s
	 */
	public static float applyZoomBounds(float zoom, ZoomBound... zoomBounds) {
		// Bounds are applied in order, each receiving the previous result, so a later ENFORCE_ZOOM
		// overrides earlier limits. With no bounds the zoom is returned unchanged.
		for(ZoomBound zoomBound : zoomBounds)
			zoom = zoomBound.applyZoomBound(zoom);
		return zoom;
	}
	
	/**
	 * Get the zoom factor taking into account the {@link ZoomBound}s.
	 * If {@code zoom} is not in the bounds of one {@link ZoomBound}, the returned zoom factor is shifted to the boundary. 
	 * 
	 * @param zoom the real zoom factor (given by the {@link PaintInfo})
	 * @param zoomBounds the {@link ZoomBound}s to take into account.
	 * @return the zoom factor taking into account the {@link ZoomBound}s
	 */
	public static double applyZoomBounds(double zoom, ZoomBound... zoomBounds) {
		for(ZoomBound zoomBound : zoomBounds)
			zoom = zoomBound.applyZoomBound(zoom);
		return zoom;
	}
}
