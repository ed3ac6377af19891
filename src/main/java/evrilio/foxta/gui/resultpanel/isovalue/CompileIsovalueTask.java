/*
 * Callable task that builds one isovalue pack for a key and color range through the factory, then
 * compiles it while watching a stop condition. The stop condition is true once either the shared
 * global flag or this task's own flag is set. The removal callback runs after every run, so the
 * scheduler can clear its record and receive the finished pack.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

public class CompileIsovalueTask<K extends IsovalueKey> implements IsovalueTask<K>
{

	private final K key;

	private final IsovalueResultContainer isovalueResultContainer;

	private final ColorRange colorRange;

	private final IsovaluePackFactory<K> isovaluePackFactory;

	private final AtomicBoolean targettedStopped;

	private final BooleanSupplier stopped;

	private final BiConsumer<IsovalueTask<K>, IsovaluePack<K>> submittedTaskRemover;

	public CompileIsovalueTask(
		K key,
		IsovalueResultContainer isovalueResultContainer,
		ColorRange colorRange,
		IsovaluePackFactory<K> isovaluePackFactory,
		AtomicBoolean globallyStopped,
		BiConsumer<IsovalueTask<K>, IsovaluePack<K>> submittedTaskRemover)
	{
		this.key = key;
		this.isovalueResultContainer = isovalueResultContainer;
		this.colorRange = colorRange;
		this.isovaluePackFactory = isovaluePackFactory;
		this.targettedStopped = new AtomicBoolean(false);
		// Both flags are read each time the condition is checked, so a global stop made after
		// construction still halts compilation.
		this.stopped = () -> globallyStopped.get() || targettedStopped.get();
		this.submittedTaskRemover = submittedTaskRemover;
	}

	@Override
	public K getKey()
	{
		return key;
	}

	@Override
	public ColorRange getColorRange()
	{
		return colorRange;
	}

	@Override
	public boolean isEquivalent(IsovalueTask<K> isovalueTask)
	{
		// Only compile tasks with equal keys and equal color ranges count as duplicates.
		return (isovalueTask instanceof CompileIsovalueTask)
			&& isovalueTask.getKey().equals(key)
			&& isovalueTask.getColorRange().equals(colorRange);
	}

	@Override
	public void stop()
	{
		this.targettedStopped.set(true);
	}

	@Override
	public IsovaluePack<K> call()
	{
		IsovaluePack<K> isovaluePack = null;
		try
		{
			isovaluePack = isovaluePackFactory.createIsovaluePack(isovalueResultContainer, colorRange);
			isovaluePack.compileIsovalue(null, stopped);

			// A stopped task returns null even when compilation reached its end.
			return stopped.getAsBoolean() ? null : isovaluePack;
		}
		finally
		{
			// Runs even when creation or compilation throws. The remover gets null whenever the
			// task was stopped.
			submittedTaskRemover.accept(this, stopped.getAsBoolean() ? null : isovaluePack);
		}
	}
}
