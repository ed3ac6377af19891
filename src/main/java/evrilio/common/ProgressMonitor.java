/*
 * Atomic flags and a percentage describing one operation, written by the worker through chainable
 * setters and read by a watcher. The stop flag can be passed in, so several monitors can share it
 * and be stopped together. Marking stopped also marks finished, and marking finished also sets the
 * percentage to 100 and marks started.
 */
package evrilio.common;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Provides the means of monitoring an operation, getting its progressoin percentage and possibly signaling through 'stopped' the operation to stop.
 *
 */
public class ProgressMonitor {
	private final AtomicBoolean started = new AtomicBoolean(false);
	private final AtomicDouble percentage = new AtomicDouble(0);
	private final AtomicBoolean stopped;
	private final AtomicBoolean finished;

	public ProgressMonitor() {
		stopped = new AtomicBoolean(false);
		finished = new AtomicBoolean(false);
	}
	
	/**
	 * The given flag is kept as is, so setting it elsewhere is seen by isStopped.
	 */
	public ProgressMonitor(AtomicBoolean stopped) {
		this.stopped = stopped;
		finished = new AtomicBoolean(false);
	}

	public boolean isStarted() {
		return started.get();
	}
	
	public ProgressMonitor setStarted() {
		started.set(true);
		return this;
	}
	
	public double getPercentage() {
		return percentage.doubleValue();
	}
	
	public ProgressMonitor setPercentage(double percentage) {
		// Only a positive value marks the operation started; zero or negative leaves started as it
		// was.
		if (percentage>0)
			started.set(true);
		this.percentage.set(percentage);
		return this;
	}
	
	public boolean isStopped() {
		return stopped.get();
	}

	public ProgressMonitor setStopped() {
		this.stopped.set(true);
		this.finished.set(true);
		return this;
	}

	public boolean isFinished() {
		return finished.get();
	}

	public ProgressMonitor setFinished() {
		this.finished.set(true);
		this.percentage.set(100);
		started.set(true);
		return this;
	}
}
