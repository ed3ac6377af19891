/*
 * Gives a variant a serial fixed at construction and a modification count that starts at a given
 * value. The count only rises through incrementModificationCount, which also logs the class name,
 * the variant's position in its module and the new count.
 */
package evrilio.foxta.business.module;

import evrilio.foxta.business.AbstractModifiable;

/**
 * An abstract implementation of the {@link Variant} interface, based on
 * {@link AbstractModifiable}.
 * 
 * @param <V>
 *            the implementation type.
 */
public abstract class AbstractVariant<V extends AbstractVariant<V>> extends AbstractModifiable implements Variant<V> {

	// ---------------------------------------------------------------------------
	// properties
	// ---------------------------------------------------------------------------

	protected final int serial;
	private long modificationCount;

	// ---------------------------------------------------------------------------
	// constructors
	// ---------------------------------------------------------------------------

	protected AbstractVariant(int serial, long modificationCount) {
		this.serial = serial;
		this.modificationCount = modificationCount;
	}

	// ---------------------------------------------------------------------------
	// implementation of the Variant interface
	// ---------------------------------------------------------------------------

	@Override
	public int getSerial() {
		return serial;
	}

	@Override
	public long getModificationCount() {
		return modificationCount;
	}

	@Override
	public void incrementModificationCount() {
		++modificationCount;
		// getVariantIndex2 returns -1 when this variant is not in the module's list; for index 2
		// and count 5 the suffix printed is "-2/5".
		System.out.println("    " + getClass().getSimpleName() + "-" + getEnclosingModule().getVariantIndex2(this) + "/" + modificationCount);
	}

}
