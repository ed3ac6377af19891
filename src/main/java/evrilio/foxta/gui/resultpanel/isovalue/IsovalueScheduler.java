/*
 * Runs isovalue work in the background for a panel. Ordinary compile tasks go to a work-stealing
 * pool and are tracked in submittedTasks. One priority compile at a time runs on a single-thread
 * executor. When a compile returns a pack, its callback registers the pack with the panel and
 * queues an OptimizeIsovalueTask on the pool. Each change in the number of pending tasks writes a
 * history line and repaints the main frame.
 */
package evrilio.foxta.gui.resultpanel.isovalue;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import evrilio.common.Resource;
import evrilio.common.Tools;
import evrilio.foxta.gui.MainFrame;

public class IsovalueScheduler<K extends IsovalueKey> {

	private final AbstractIsovaluePanel<?,K> isovaluePanel;
	/**
	 * Shared by every task's stop check, so a single call to stop() halts all work.
	 */
	private final AtomicBoolean globallyStopped;
	private final ExecutorService executorService;
	private final Map<IsovalueTask<K>, Future<IsovaluePack<K>>> submittedTasks;
	private final ExecutorService priorityExecutorService;
	/**
	 * The priority task that is currently running or queued, or null when there is none.
	 */
	private Map.Entry<IsovalueTask<K>, Future<IsovaluePack<K>>> submittedPriorityTask;

	public IsovalueScheduler(final AbstractIsovaluePanel<?,K> isovaluePanel) {
		this.isovaluePanel = isovaluePanel;
		this.globallyStopped = new AtomicBoolean(false);
		// One core is left free; for example, 8 processors give 7 workers, while 1 or 2 processors
		// give 1 worker.
		this.executorService = Executors.newWorkStealingPool(Math.max(1, Runtime.getRuntime().availableProcessors()-1));
		this.submittedTasks = new HashMap<>();
		this.priorityExecutorService = Executors.newSingleThreadExecutor();
		this.submittedPriorityTask = null;
	}


	public void submitTask(final K key, final IsovalueResultContainer isovalueResultContainer, final boolean showCartoucheMessage) {
		System.out.println("    submitTask key="+key.getDebugName());
		System.out.println("    " + Tools.getStringifiedThrowableTrace(new Exception(), 1, 20));
		final IsovalueTask<K> compileIsovalueTask = new CompileIsovalueTask<>(
		  key,
		  isovalueResultContainer,
		  this.isovaluePanel.getDefaultColorRange(key),
		  this.isovaluePanel.createIsovaluePackFactory(key),
		  this.globallyStopped,
		  this::removeSubmittedTask);
		final Future<IsovaluePack<K>> future = this.executorService.submit(compileIsovalueTask);
		synchronized(this.submittedTasks) {
			this.submittedTasks.put(compileIsovalueTask, future);
			if (showCartoucheMessage && !this.globallyStopped.get())
				updateRemainingTaskMessage();
		}
	}

	/**
	 * Callback for a compile task: null means there is no pack, for instance when the task was
	 * stopped, so nothing is registered or optimized.
	 */
	private void removeSubmittedTask(final IsovalueTask<K> isovalueTask, final IsovaluePack<K> isovaluePack) {
		if (isovaluePack != null)
			this.isovaluePanel.registerCalculatedIsovaluePack(isovaluePack);
		synchronized(this.submittedTasks) {
			this.submittedTasks.remove(isovalueTask);
			updateRemainingTaskMessage();
		}
		if (isovaluePack != null) {
			final IsovalueTask<K> optimizeIsovalueTask = new OptimizeIsovalueTask<>(
					isovalueTask.getKey(),
				isovaluePack,
				this.globallyStopped,
				this::removeSubmittedTask);
			// The optimize task gets the single-argument remover, so finishing it only removes its
			// entry and no further task is chained.
			final Future<IsovaluePack<K>> future = this.executorService.submit(optimizeIsovalueTask);
			synchronized(this.submittedTasks) {
				this.submittedTasks.put(optimizeIsovalueTask, future);
				if (!this.globallyStopped.get())
					updateRemainingTaskMessage();
			}
		}
	}

	private void removeSubmittedTask(final IsovalueTask<K> isovalueTask) {
		synchronized(this.submittedTasks) {
			this.submittedTasks.remove(isovalueTask);
			updateRemainingTaskMessage();
		}
	}

	/**
	 * Synchronized so that checking, stopping and replacing the priority task happen as one step.
	 */
	public synchronized void submitPriorityTask(final K key, final IsovalueResultContainer isovalueResultContainer, final ColorRange colorRange) {
		System.out.println("    submitPriorityTask key="+key.getDebugName()+" colorRange="+colorRange.toString());
		System.out.println("    " + Tools.getStringifiedThrowableTrace(new Exception(), 1, 20));
		final IsovalueTask<K> compileIsovalueTask = new CompileIsovalueTask<>(
			key,
			isovalueResultContainer,
			colorRange,
			this.isovaluePanel.createIsovaluePackFactory(key),
			this.globallyStopped,
			this::removeSubmittedPriorityTask);
		var theRunningPriorityTask = submittedPriorityTask;
		// An equivalent request that is already running is kept, and the new task is discarded.
		if (theRunningPriorityTask != null && theRunningPriorityTask.getKey().isEquivalent(compileIsovalueTask))
			return;
		if (theRunningPriorityTask != null) {
			theRunningPriorityTask.getKey().stop();
			// cancel(false) does not interrupt a running task; the stop() call above is what makes
			// the task end at its next stop check.
			theRunningPriorityTask.getValue().cancel(false);
			theRunningPriorityTask = null;
		}
		this.submittedPriorityTask = new AbstractMap.SimpleEntry<>(compileIsovalueTask, this.priorityExecutorService.submit(compileIsovalueTask));

	}

	private void removeSubmittedPriorityTask(final IsovalueTask<K> isovalueTask, final IsovaluePack<K> isovaluePack) {
		var theRunningPriorityTask = submittedPriorityTask;
		// The pack is registered while any priority task is recorded, which may not be the calling
		// one.
		if (theRunningPriorityTask != null && isovaluePack != null)
			this.isovaluePanel.registerCalculatedIsovaluePack(isovaluePack);
		// Cleared only when the calling task is the one still in place.
		synchronized(this) {
			// The identity check keeps a replaced task that finishes late from clearing the entry
			// of its successor.
			if (this.submittedPriorityTask != null && this.submittedPriorityTask.getKey() == isovalueTask)
				this.submittedPriorityTask = null;
		}
		synchronized(this.submittedTasks) {
			updateRemainingTaskMessage();
		}
		if (isovaluePack != null) {
			final IsovalueTask<K> optimizeIsovalueTask = new OptimizeIsovalueTask<>(
				isovalueTask.getKey(),
				isovaluePack,
				this.globallyStopped,
				this::removeSubmittedTask);
			final Future<IsovaluePack<K>> future = this.executorService.submit(optimizeIsovalueTask);
			synchronized(this.submittedTasks) {
				this.submittedTasks.put(optimizeIsovalueTask, future);
				if (!this.globallyStopped.get())
					updateRemainingTaskMessage();
			}
		}
	}

	private void updateRemainingTaskMessage() {
		// The count includes the priority task; for example, 3 queued tasks plus a running
		// priority task show 4 remaining.
		final int count = this.submittedTasks.size() + (this.submittedPriorityTask == null ? 0 : 1);
		if (count == 0)
			MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("isovaleurs_generees"));
		else
			MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("taches_isovaleurs_restantes", new String[] { "%n", "" + count }));
		MainFrame.getMainFrame().repaint();
	}

	/**
	 * Only sets the shared flag. Running tasks end at their next check, and the executors are not
	 * shut down.
	 */
	public void stop() {
		this.globallyStopped.set(true);
	}

}
