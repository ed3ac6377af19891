/*
 * Runs optimizeIsovalue on a compiled pack and then reports back to the scheduler through the
 * remover callback. It stops on either the scheduler's global flag or its own flag.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public class OptimizeIsovalueTask<K extends IsovalueKey> implements IsovalueTask<K> {

  private final K key;
  private final IsovaluePack<K> isovaluePack;
  private final AtomicBoolean targettedStopped;
  private final BooleanSupplier stopped;
  private final Consumer<IsovalueTask<K>> submittedTaskRemover;

  public OptimizeIsovalueTask(final K key, final IsovaluePack<K> isovaluePack, final AtomicBoolean globallyStopped, final Consumer<IsovalueTask<K>> submittedTaskRemover) {
    this.key = key;
    this.isovaluePack = isovaluePack;
    this.targettedStopped = new AtomicBoolean(false);
    // Either flag is enough to stop, so one task can be halted without affecting the others.
    this.stopped = () -> globallyStopped.get() || this.targettedStopped.get();
    this.submittedTaskRemover = submittedTaskRemover;
  }

  @Override
  public K getKey() {
    return this.key;
  }

  @Override
  public ColorRange getColorRange() {
    return null;
  }

  @Override
  public boolean isEquivalent(final IsovalueTask<K> isovalueTask) {
    // No optimize task is ever equivalent to another task, including itself.
    return false;
  }

  @Override
  public void stop() {
    this.targettedStopped.set(true);
  }

  @Override
  public IsovaluePack<K> call() {
    try {
      this.isovaluePack.optimizeIsovalue(null, this.stopped);
    } finally {
        // The finally block makes the remover run even when optimization throws, so the pending
        // count still drops.
        this.submittedTaskRemover.accept(this);
    }
    // Always returns null, so no follow-up work is started from the result.
    return null;
  }

}
