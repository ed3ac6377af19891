package evrilio.common;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A double that threads may read and write safely (a progress percentage, a value found inside
 * a lambda). The bits of the double are kept in an AtomicLong.
 */
@SuppressWarnings("serial")
public class AtomicDouble extends Number {

	private final AtomicLong bits;

	public AtomicDouble() {
		this(0.0);
	}

	public AtomicDouble(double initialValue) {
		// Raw bits keep the exact double, NaN payloads and -0.0 included, so get returns exactly
		// what was set.
		bits = new AtomicLong(Double.doubleToRawLongBits(initialValue));
	}

	public double get() {
		return Double.longBitsToDouble(bits.get());
	}

	public void set(double value) {
		bits.set(Double.doubleToRawLongBits(value));
	}

	public double getAndSet(double value) {
		// A single atomic exchange, so no set from another thread can fall between the read of the
		// old value and the write.
		return Double.longBitsToDouble(bits.getAndSet(Double.doubleToRawLongBits(value)));
	}

	@Override
	public double doubleValue() {
		return get();
	}

	@Override
	public float floatValue() {
		return (float) get();
	}

	@Override
	public int intValue() {
		// Java's narrowing cast: 2.9 gives 2, -2.9 gives -2, NaN gives 0.
		return (int) get();
	}

	@Override
	public long longValue() {
		return (long) get();
	}

	@Override
	public String toString() {
		return Double.toString(get());
	}
}
