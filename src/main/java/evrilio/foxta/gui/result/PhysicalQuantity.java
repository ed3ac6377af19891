/*
 * Lists the result quantities that can be shown over a triangular or rectangular mesh. For each
 * one it gives a display label, a unit and a builder for the function giving the value at a point
 * (x, y) inside one element. Most constants pick a field of a decoded result record and pass it to
 * a wrapper class chosen by decoder: RES02Decoder node results, RES03Decoder or RES06Decoder
 * element results, or RES08Decoder point results. RES04Decoder values are read per element inside
 * lambdas, and a few constants give a zero field. Each constant is one shared instance, so the
 * single mutable value, the provider held by DISTORTION_ANGULAIRE, is seen by every caller.
 */
package evrilio.foxta.gui.result;

import java.util.function.ToDoubleFunction;

import evrilio.common.Resource;
import evrilio.foxta.business.entity.Rectangle;
import evrilio.foxta.business.entity.Triangle;
import evrilio.foxta.business.module.tasplaq.RectangularMesh;
import evrilio.foxta.business.module.tasplaq.TriangularMesh;
import evrilio.foxta.file.DecoderSet;
import evrilio.foxta.file.RES02Decoder;
import evrilio.foxta.file.RES03Decoder;
import evrilio.foxta.file.RES04Decoder;
import evrilio.foxta.file.RES06Decoder;
import evrilio.foxta.file.RES08Decoder;
import evrilio.foxta.gui.result.tasplaq.ContinuousRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.ContinuousTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES02BilinearRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES02BilinearTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES03BilinearRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES03BilinearTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES08BilinearRectangleFunction;
import evrilio.foxta.gui.result.tasplaq.RES08BilinearTriangleFunction;
import evrilio.foxta.gui.result.tasplaq.graph.Unit;
import evrilio.foxta.gui.result.tasplaq.graph.Units;
import evrilio.foxta.gui.resultpanel.isovalue.IsovalueKey;

public enum PhysicalQuantity implements IsovalueKey {
	/**
	 * Both shapes return a lambda that gives 0 at every point. It never reads decoderSet, so NONE
	 * needs no decoded results.
	 */
	NONE {
		@Override
		public String toString() {
			// toString returns the label Resource.getLabel gives for the key, so anything that
			// prints a constant shows that label rather than the constant name.
			return Resource.getLabel("aucune");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public Unit getUnit() {
			return Units.NO_UNIT;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * RES06Decoder element field getAlphaN, wrapped in the continuous function classes and shown
	 * in metres.
	 */
	FLECHE {
		@Override
		public String toString() {
			return Resource.getLabel("fleche");
		}

		// Each constant passes the same accessor for triangles and rectangles, so both mesh kinds
		// show the same quantity. Only the wrapper class differs with the element shape.
		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new ContinuousTriangleFunction(triangle, mesh, decoderSet, RES06Decoder.ElementResult::getAlphaN);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new ContinuousRectangleFunction(rectangle, mesh, decoderSet, RES06Decoder.ElementResult::getAlphaN);
		}

		@Override
		public Unit getUnit() {
			return Units.METER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * RES02Decoder node field getYsol through the bilinear wrappers, in metres. Unlike FLECHE it
	 * reads node results, not element results.
	 */
	TASSEMENT {
		@Override
		public String toString() {
			return Resource.getLabel("tassements");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, RES02Decoder.NodeResult::getYsol);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, RES02Decoder.NodeResult::getYsol);
		}

		@Override
		public Unit getUnit() {
			return Units.METER;
		}


		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * Same RES02 node path as TASSEMENT, but with field getRsol and shown in kilopascals.
	 */
	REACTION {
		@Override
		public String toString() {
			return Resource.getLabel("reactions_sol");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, RES02Decoder.NodeResult::getRsol);

		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, RES02Decoder.NodeResult::getRsol);

		}

		@Override
		public Unit getUnit() {
			return Units.KILOPASCAL;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * RES03Decoder element results through the bilinear wrappers. MOMENT_X, MOMENT_Y and MOMENT_XY
	 * differ only in accessor (getMx, getMy, getMxy) and label, and they share
	 * Units.KILONEWTON_METER_PER_LINEARMETER.
	 */
	MOMENT_X {
		@Override
		public String toString() {
			return Resource.getLabel("moments_mx");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES03BilinearTriangleFunction(triangle, mesh, decoderSet, RES03Decoder.ElementResult::getMx);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES03BilinearRectangleFunction(rectangle, mesh, decoderSet, RES03Decoder.ElementResult::getMx);
		}

		@Override
		public Unit getUnit() {
			return Units.KILONEWTON_METER_PER_LINEARMETER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	MOMENT_Y {
		@Override
		public String toString() {
			return Resource.getLabel("moments_my");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES03BilinearTriangleFunction(triangle, mesh, decoderSet, RES03Decoder.ElementResult::getMy);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES03BilinearRectangleFunction(rectangle, mesh, decoderSet, RES03Decoder.ElementResult::getMy);
		}

		@Override
		public Unit getUnit() {
			return Units.KILONEWTON_METER_PER_LINEARMETER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	MOMENT_XY {
		@Override
		public String toString() {
			return Resource.getLabel("moments_mxy");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES03BilinearTriangleFunction(triangle, mesh, decoderSet, RES03Decoder.ElementResult::getMxy);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES03BilinearRectangleFunction(rectangle, mesh, decoderSet, RES03Decoder.ElementResult::getMxy);
		}

		@Override
		public Unit getUnit() {
			return Units.KILONEWTON_METER_PER_LINEARMETER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * For both shapes, every (x, y) gives the constant 0, while the unit is still reported as
	 * Units.KILONEWTON_METER. MOMENT_T and EFFORT_TRANCHANT follow the same pattern with their own
	 * labels and units.
	 */
	MOMENT_R {
		@Override
		public String toString() {
			return Resource.getLabel("moments_radiaux");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public Unit getUnit() {
			return Units.KILONEWTON_METER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	MOMENT_T {
		@Override
		public String toString() {
			return Resource.getLabel("moments_tangentiels");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public Unit getUnit() {
			return Units.KILONEWTON_METER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	EFFORT_TRANCHANT {
		@Override
		public String toString() {
			return Resource.getLabel("efforts_tranchants");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> 0;
		}

		@Override
		public Unit getUnit() {
			return Units.KILOPASCAL;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * Reads RES04Decoder element results directly instead of through a wrapper class. The lambda
	 * ignores x and y, so each element gets one constant value. For example, if indexOf2 gives 4,
	 * every point of that element gets getTx of element number 5.
	 */
	EFFORT_TRANCHANT_X {
		@Override
		public String toString() {
			return Resource.getLabel("efforts_tranchants_x");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			// element numbers start at 1, mesh indices at 0
			return (x, y) -> decoderSet.getDecoder(RES04Decoder.class).getElementResultWithNumber(mesh.getTriangles().indexOf2(triangle)+1).getTx();
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			// The decoder lookup and the element search run inside the lambda. They repeat on
			// every evaluation and read whatever the DecoderSet holds at that time, not at
			// creation.
			return (x, y) -> decoderSet.getDecoder(RES04Decoder.class).getElementResultWithNumber(mesh.getRectangles().indexOf2(rectangle)+1).getTx();
		}

		@Override
		public Unit getUnit() {
			return Units.KILOPASCAL;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * Same per-element RES04 lookup as EFFORT_TRANCHANT_X, but it reads getTy instead of getTx.
	 */
	EFFORT_TRANCHANT_Y {
		@Override
		public String toString() {
			return Resource.getLabel("efforts_tranchants_y");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> decoderSet.getDecoder(RES04Decoder.class).getElementResultWithNumber(mesh.getTriangles().indexOf2(triangle)+1).getTy();
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return (x, y) -> decoderSet.getDecoder(RES04Decoder.class).getElementResultWithNumber(mesh.getRectangles().indexOf2(rectangle)+1).getTy();
		}

		@Override
		public Unit getUnit() {
			return Units.KILOPASCAL;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * RES02 node field getKs through the bilinear wrappers, shown in kilopascals per metre.
	 */
	COEFFICIENT_REACTION {
		@Override
		public String toString() {
			return Resource.getLabel("coefficient_reaction");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, RES02Decoder.NodeResult::getKs);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, RES02Decoder.NodeResult::getKs);
		}

		@Override
		public Unit getUnit() {
			return Units.KILOPASCAL_PER_METER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * Uses the continuous RES06 wrappers like FLECHE, but with field getKAlphaN and in
	 * kilopascals.
	 */
	REACTION_APPUIS_SURFACIQUES {
		@Override
		public String toString() {
			return Resource.getLabel("reaction_appuis_surfaciques");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new ContinuousTriangleFunction(triangle, mesh, decoderSet, RES06Decoder.ElementResult::getKAlphaN);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new ContinuousRectangleFunction(rectangle, mesh, decoderSet, RES06Decoder.ElementResult::getKAlphaN);
		}

		@Override
		public Unit getUnit() {
			return Units.KILOPASCAL;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * RES02 node fields getThetaX and getThetaY, with no unit. ROTATION_X and ROTATION_Y build the
	 * same functions from the same accessors and differ only in their labels.
	 */
	THETA_X {
		@Override
		public String toString() {
			return Resource.getLabel("theta_x");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaX);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaX);
		}

		@Override
		public Unit getUnit() {
			return Units.NO_UNIT;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	THETA_Y {
		@Override
		public String toString() {
			return Resource.getLabel("theta_y");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaY);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaY);
		}

		@Override
		public Unit getUnit() {
			return Units.NO_UNIT;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * The only constant backed by RES08Decoder point results. It reads field getT, in metres.
	 */
	TASSEMENT_NOEUDS_IMPOSES {
		@Override
		public String toString() {
			return Resource.getLabel("tassements_noeuds_imposes");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES08BilinearTriangleFunction(triangle, mesh, decoderSet, RES08Decoder.PointResult::getT);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES08BilinearRectangleFunction(rectangle, mesh, decoderSet, RES08Decoder.PointResult::getT);
		}

		@Override
		public Unit getUnit() {
			return Units.METER;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {
		}
	},
	/**
	 * The only constant whose source field is set from outside. Callers must call setValueProvider
	 * before getFunction, or the RES02 wrappers receive a null provider.
	 */
	DISTORTION_ANGULAIRE {
		// A single field on the one enum instance, so a provider set by one caller replaces the
		// provider any other caller set.
		private ToDoubleFunction<RES02Decoder.NodeResult> _valueProvider;

		@Override
		public String toString() {
			return Resource.getLabel("distortion_angulaire");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			// The current provider reference is passed in when the wrapper is built, so a later
			// setValueProvider affects only functions created after it.
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, _valueProvider);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, _valueProvider);
		}

		@Override
		public Unit getUnit() {
			return Units.NO_UNIT;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {
			_valueProvider = valueProvider;
		}
	},
	/**
	 * Builds the same getThetaX function as THETA_X under another label.
	 */
	ROTATION_X {
		@Override
		public String toString() {
			return Resource.getLabel("rotation_selon_x");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaX);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaX);
		}

		@Override
		public Unit getUnit() {
			return Units.NO_UNIT;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	},
	/**
	 * Builds the same getThetaY function as THETA_Y under another label.
	 */
	ROTATION_Y {
		@Override
		public String toString() {
			return Resource.getLabel("rotation_selon_y");
		}

		@Override
		public TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearTriangleFunction(triangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaY);
		}

		@Override
		public RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet) {
			return new RES02BilinearRectangleFunction(rectangle, mesh, decoderSet, RES02Decoder.NodeResult::getThetaY);
		}

		@Override
		public Unit getUnit() {
			return Units.NO_UNIT;
		}

		@Override
		public void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider) {

		}
	};

	/**
	 * Returns the constant's declared identifier, such as MOMENT_X, so unlike toString it does not
	 * depend on Resource.getLabel.
	 */
	@Override
	public String getDebugName() {
		return name();
	}
	
	/**
	 * Builds the value field over one triangle of the given mesh. Callers then evaluate it with
	 * value(x, y) or value(Node).
	 */
	public abstract TriangleFunction getFunction(Triangle triangle, TriangularMesh mesh, DecoderSet decoderSet);

	/**
	 * Rectangle counterpart of the triangle builder, using the rectangle wrapper or lambda of the
	 * same constant.
	 */
	public abstract RectangleFunction getFunction(Rectangle rectangle, RectangularMesh mesh, DecoderSet decoderSet);

	/**
	 * Unit paired with the quantity's values. NONE, THETA_X, THETA_Y, ROTATION_X, ROTATION_Y and
	 * DISTORTION_ANGULAIRE report Units.NO_UNIT.
	 */
	public abstract Unit getUnit();

	/**
	 * Only DISTORTION_ANGULAIRE keeps the provider. Every other constant has an empty body, so
	 * calling this on them has no effect.
	 */
	public abstract void setValueProvider(ToDoubleFunction<RES02Decoder.NodeResult> valueProvider);

}
