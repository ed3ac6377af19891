package evrilio.foxta.business;

import evrilio.foxta.business.module.Variant;
import evrilio.foxta.gui.MainFrame;

public abstract class AbstractModifiable implements Modifiable
{
	/**
	 * Shared by every instance, as it is static; only the accessors below read or write it.
	 */
	private static boolean userCurrentlyTheKing = false;

	protected AbstractModifiable()
	{
		// no-op
	}

	@Override
	public void setAsModified(ModificationSource source)
	{
		try
		{
			// The project is marked before the variant is read, so the project is flagged even
			// when no current variant exists and the counter step fails.
			MainFrame.getMainFrame().getProject().setAsModified(source);

			final Variant<?> currentVariant = MainFrame.getMainFrame().getInputPanel().getCurrentVariant();
			// The source decides per variant; every subclass counts unless it overrides
			// shouldIncrementModificationCounter.
			if (source.shouldIncrementModificationCounter(currentVariant))
			{
				currentVariant.incrementModificationCount();
			}
		}
		catch (NullPointerException npe)
		{
			// nothing to mark while the frame, project or variant is not available
		}
	}

	@Override
	public boolean shouldRemoveResultFiles(Variant<?> variant)
	{
		return true;
	}

	@Override
	public boolean shouldIncrementModificationCounter(Variant<?> variant)
	{
		return true;
	}

	/**
	 * @return the current value of the flag
	 */
	public static boolean isUserCurrentlyTheKing()
	{
		return userCurrentlyTheKing;
	}

	/**
	 * @param userCurrentlyTheKing the new value of the flag
	 */
	public static void setUserCurrentlyTheKing(boolean userCurrentlyTheKing)
	{
		AbstractModifiable.userCurrentlyTheKing = userCurrentlyTheKing;
	}
}
