/*
 * Holds the state that task implementations share: a whiteboard, which stays null until
 * setWhiteboard, plus the finished, stopped and onError flags read by the getters and set by stop.
 */
package evrilio.common.task;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * базовая реализация задачи
 */
public abstract class SimpleTask implements Task {
	
	protected Whiteboard whiteboard;
	protected boolean finished;
	protected final AtomicBoolean stopped;
	protected boolean onError;
	protected final boolean significant;
	
	protected SimpleTask(boolean significant) {
		
		whiteboard = null;
		finished = false;
		stopped = new AtomicBoolean(false);
		onError = false;
		this.significant = significant;
	}
	
	@Override
	public Task setWhiteboard(Whiteboard whiteboard) {
		this.whiteboard = whiteboard;
		return this;
	}

	@Override
	public boolean isFinished() {
		return finished;
	}

	@Override
	public boolean isOnError() {
		return onError;
	}

	@Override
	public void stop() {
		// Stopping also marks the task finished, so isFinished returns true even if run has not
		// returned.
		finished = true;
		stopped.set(true);
	}

}
