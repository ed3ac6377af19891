package evrilio.common.task;

import java.awt.Color;

import evrilio.common.List2;

/**
 * Une liste de tâches représente l'exécution séquentielle d'une liste de tâches.
 */
public class TaskList extends TaskGroup
{
  public TaskList(List2<Task> tasks)
  {
    super(tasks);
  }

  public TaskList(Task ... tasks)
  {
    super(tasks);
  }

  /**
   * A null color makes the group draw into a plain list instead of a box.
   */
  public Color getBoxColor()
  {
    return null;
  }

  protected BoxSelectionAction getBoxSelectionAction()
  {
    return null;
  }
}
