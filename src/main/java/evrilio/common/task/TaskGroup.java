/*
 * Runs a group of subtasks one after another as a single task. Each subtask gets its own thread
 * and a whiteboard over a sub-container added to the group's whiteboard. The sub-container is a
 * plain List when getBoxColor returns null, or a colored selectable Box otherwise. The group stops
 * at the first subtask error, which it reports as its own error, or when stopped. setWhiteboard
 * must be called before run.
 */
package evrilio.common.task;

import java.awt.Color;
import java.util.concurrent.atomic.AtomicBoolean;

import evrilio.common.List2;

public abstract class TaskGroup implements Task
{
  private final Task[] tasks;
  private int currentTaskIndex;
  protected Whiteboard whiteboard;
  protected boolean finished;
  protected final AtomicBoolean stopped;
  protected boolean onError;

  public TaskGroup(List2<Task> tasks)
  {
    this(tasks.toArray(new Task[tasks.size()]));
  }

  public TaskGroup(Task ... tasks)
  {
    this.tasks = tasks;
    currentTaskIndex = 0;
    whiteboard = null;
    finished = false;
    stopped = new AtomicBoolean(false);
    onError = false;
  }

  protected Task[] getTasks()
  {
    return tasks;
  }

  public abstract Color getBoxColor();

  public Task setWhiteboard(Whiteboard whiteboard)
  {
    this.whiteboard = whiteboard;
    return this;
  }

  public boolean isFinished()
  {
    return finished;
  }

  public boolean isOnError()
  {
    return onError;
  }

  protected abstract BoxSelectionAction getBoxSelectionAction();

  public void stop()
  {
    // Marks the group finished at once and forwards stop to every subtask, including ones not yet
    // started.
    finished = true;
    stopped.set(true);

    // sous-taches
    for (Task task : tasks)
      task.stop();
  }

  public void run()
  {
    try
    {
      Color boxColor = getBoxColor();
      Container subContainer;
      if (boxColor == null)
        subContainer = new List();
      else
        subContainer = new Box(boxColor, getBoxSelectionAction());
      whiteboard.addContent(subContainer);

      // sous-taches
      currentTaskIndex = 0;
      while (currentTaskIndex < tasks.length)
      {
        Whiteboard subwhiteboard = new DefaultWhiteboard(subContainer);
        tasks[currentTaskIndex].setWhiteboard(subwhiteboard);
        new Thread(tasks[currentTaskIndex], "thread/" + tasks[currentTaskIndex].getClass().getSimpleName()).start();
        // Polls every 50 ms until the subtask reports it has finished.
        while (!tasks[currentTaskIndex].isFinished())
          Thread.sleep(50);
        tasks[currentTaskIndex].updateMessages();
        subwhiteboard.dryInk();

        if (tasks[currentTaskIndex].isOnError())
        {
          onError = true;
          break;
        }

        // recoit la commande d'arret de l'exterieur
        if (stopped.get())
          break;

        currentTaskIndex++;
      }
      subContainer.setConsumed();
      currentTaskIndex = -1;
      stopped.set(true);
    }
    catch (InterruptedException e)
    {
    }
    // Set even after an interrupt, so a polling parent always sees the group finish.
    finished = true;
  }

  public void updateMessages()
  {
    // Does nothing until a whiteboard has been assigned.
    if (whiteboard == null)
      return;

    // sous-taches
    for (Task task : tasks)
      task.updateMessages();
  }
}
