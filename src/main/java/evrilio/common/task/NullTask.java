package evrilio.common.task;

/**
 * задача, которая ничего не делает и сразу считается завершённой
 */
public class NullTask extends SimpleTask {

	public NullTask() {
		this(false);
	}
	
	public NullTask(boolean significant) {
		super(significant);
		// The task is created already finished and stopped, so run and updateMessages have nothing
		// to do.
		finished = true;
		stopped.set(true);
	}
	
	@Override
	public void run() {
	}

	@Override
	public void updateMessages() {
	}
	
}
