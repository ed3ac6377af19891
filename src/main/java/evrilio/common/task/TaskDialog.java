/*
 * Runs a sequence of tasks in a modal dialog and draws their progress from a single shared drawing
 * list. A background thread starts each task on its own thread, gives it a fresh whiteboard over
 * that list, and polls it every 50 ms to refresh the view. The loop stops at the first task in
 * error or after the stop button is pressed. When it ends, the dialog enables closing and may
 * dispose itself, depending on the end mode. Clicking a drawn box shows that box's panel in the
 * information area. A toggle button keeps the view scrolled to the bottom.
 */
package evrilio.common.task;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import evrilio.common.Common;
import evrilio.common.LoggedDialog;
import evrilio.common.LoggedThread;
import evrilio.common.Resource;

public abstract class TaskDialog extends LoggedDialog
{
  private final Task[] tasks;
  private int currentTaskIndex;
  private boolean stopped;
  private final List mainList;
  private Box lastSelectedBox;
  private final JComponent drawComponent;
  private final JScrollPane drawScrollPane;
  private final JPanel infoPanel;
  private final JButton stopButton;
  private final JButton closeButton;
  private final JToggleButton hookButton;
  private final boolean blockedMode;
  private final EndMode endMode;
  /** Set when a task ended in error. */
  private boolean inError;

  public TaskDialog(JFrame parent, boolean multiTaskMode, boolean blockedMode, Task ... tasks)
  {
    // The blocked flag selects ALWAYS_KEEP_OPENED, so the dialog stays open after the run;
    // otherwise ALWAYS_CLOSE applies.
    this(parent, blockedMode ? EndMode.ALWAYS_KEEP_OPENED : EndMode.ALWAYS_CLOSE, tasks);
  }

  /**
   * The end mode tells whether the dialog closes itself once the tasks are over;
   * ALWAYS_KEEP_OPENED is the blocked mode.
   */
  public TaskDialog(JFrame parent, EndMode endMode, Task ... tasks)
  {
    // The last argument makes the dialog modal, so the setVisible(true) at the end of this
    // constructor does not return until the dialog is disposed.
    super(parent, Resource.getLabel("taches_en_cours") + "...", true);
    this.tasks = tasks;
    // An index of -1 means no task is running; the stop button checks it before stopping the
    // current task.
    currentTaskIndex = -1;
    stopped = false;
    this.endMode = endMode;
    this.blockedMode = endMode == EndMode.ALWAYS_KEEP_OPENED;
    inError = false;
    mainList = new List();
    lastSelectedBox = null;

    JPanel mainPanel = new JPanel(new BorderLayout());
    setContentPane(mainPanel);

    JPanel southPanel = new JPanel(new BorderLayout());
    southPanel.setBorder(null);
      mainPanel.add(southPanel, BorderLayout.SOUTH);
    JPanel subSouthPanel = new JPanel(new BorderLayout());
    subSouthPanel.setBorder(null);
      southPanel.add(subSouthPanel, BorderLayout.CENTER);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
      subSouthPanel.add(buttonPanel, BorderLayout.SOUTH);
    stopButton = new JButton(Resource.getLabel("stopper"));
      buttonPanel.add(stopButton);
    stopButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The task loop reads this flag only after the current task finishes, then exits instead
        // of starting the next task.
        stopped = true;
        if (currentTaskIndex != -1)
          TaskDialog.this.tasks[currentTaskIndex].stop();
        // Outside blocked mode, a stop disposes the dialog at once. The panel currently shown in
        // the information area is disposed first. That area always holds exactly one child, so
        // getComponent(0) is safe here.
        if (!TaskDialog.this.blockedMode)
        {
          ((AbstractBoxSelectionActionAssociatedPanel)infoPanel.getComponent(0)).disposePanel();
          TaskDialog.this.dispose();
        }
      }
    });
    closeButton = new JButton(Resource.getLabel("fermer"));
    // The close button is only placed in blocked mode or CLOSE_IF_NOT_IN_ERROR mode. It stays
    // disabled until the task loop ends.
    if (blockedMode || endMode == EndMode.CLOSE_IF_NOT_IN_ERROR)
      buttonPanel.add(closeButton);
    closeButton.setEnabled(false);
    closeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        ((AbstractBoxSelectionActionAssociatedPanel)infoPanel.getComponent(0)).disposePanel();
        TaskDialog.this.dispose();
      }
    });
    // The toggle starts selected, so the view follows new content from the start. It is hidden
    // until a vertical scrollbar appears.
    hookButton = new JToggleButton(getHookButtonIcon(), true);
    hookButton.setToolTipText(Resource.getLabel("accrocher_fin_liste"));
    hookButton.setVisible(false);
    hookButton.setPreferredSize(new Dimension(25, 25));
    hookButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if (hookButton.isSelected())
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              // The 20x20 rectangle starts 10 px above the bottom edge, so scrolling to it brings
              // the end of the drawing into view.
              drawComponent.scrollRectToVisible(new Rectangle(new Point(0, drawComponent.getHeight() - 10), new Dimension(20, 20)));
            }
          });
        }
      }
    });
    JPanel hookPanel = new JPanel();
    hookPanel.setPreferredSize(new Dimension(30, 40));
    hookPanel.setBorder(null);
    hookPanel.add(hookButton);
      southPanel.add(hookPanel, BorderLayout.EAST);

    drawComponent = new JComponent()
    {
      protected void paintComponent(Graphics g)
      {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        // The list is painted with a 10 px margin.
        mainList.paint(g2d, new Point(10, 10));
      }

      public Dimension getPreferredSize()
      {
        Dimension dimensions = mainList.getDimensions();
        // The extra 20 adds 10 px on each side to match the paint offset. For example, a 200x300
        // list gives a 220x320 preferred size.
        return new Dimension(dimensions.width + 20, dimensions.height + 20);
      }
    };
    drawScrollPane = new JScrollPane(drawComponent)
    {
      @Override
      public void revalidate()
      {
        super.revalidate();
        if (getVerticalScrollBar() != null)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            @Override
            public void run()
            {
              hookButton.setVisible(getVerticalScrollBar().isVisible());
              if (hookButton.isSelected())
              {
                SwingUtilities.invokeLater(new Runnable()
                {
                  @Override
                  public void run()
                  {
                    drawComponent.scrollRectToVisible(new Rectangle(new Point(0, drawComponent.getHeight() - 10), new Dimension(20, 20)));
                  }
                });
              }
              ((JPanel)hookButton.getParent()).revalidate();
            }
          });
        }
      }
    };
    drawScrollPane.getVerticalScrollBar().setUnitIncrement(15);

    // Any wheel move or mouse press on the view turns the hook off, so the user can read earlier
    // content without being pulled back down.
    MouseAdapter mouseAdapter = new MouseAdapter()
    {
      private synchronized void action()
      {
        if (hookButton.isSelected())
        {
          hookButton.setSelected(false);
          hookButton.repaint();
        }
      }

      public void mouseWheelMoved(MouseWheelEvent e)
      {
        action();
      }

      public void mousePressed(MouseEvent e)
      {
        action();
      }

      public synchronized void mouseReleased(MouseEvent e)
      {
        // The listener is also on the scrollbar, but releases there are ignored because the
        // event's component is not the scroll pane.
        if (SwingUtilities.isLeftMouseButton(e) && e.getComponent() instanceof JScrollPane)
        {
          if (lastSelectedBox != null)
            lastSelectedBox.setSelected(false);
          // Viewport coordinates are converted to drawing coordinates by adding the view position.
          // A release at (50, 40) with the view scrolled to y=500 looks up (50, 540).
          lastSelectedBox = mainList.getBoxAt(new Point(e.getX() + drawScrollPane.getViewport().getViewPosition().x, e.getY() + drawScrollPane.getViewport().getViewPosition().y));
          if (lastSelectedBox != null)
          {
            lastSelectedBox.setSelected(true);
            ((AbstractBoxSelectionActionAssociatedPanel)infoPanel.getComponent(0)).disposePanel();
            infoPanel.remove(0);
            // The selected box's own panel replaces the current one, and the old panel is disposed
            // first.
            infoPanel.add(lastSelectedBox.getBoxSelectionAction().getAssociatedPanel());
            infoPanel.revalidate();
            SwingUtilities.invokeLater(new Runnable()
            {
              public void run()
              {
                try
                {
                  // The box action runs later on the event thread, after the panel swap has been
                  // laid out.
                  lastSelectedBox.getBoxSelectionAction().action();
                }
                catch (Exception e)
                {
                }
              }
            });
          }
          else
          {
            ((AbstractBoxSelectionActionAssociatedPanel)infoPanel.getComponent(0)).disposePanel();
            infoPanel.remove(0);
            // A release outside every box clears the selection and brings back the placeholder.
            infoPanel.add(new EmptyPanel());
            infoPanel.revalidate();
          }
          drawComponent.repaint();
        }
      }
    };
    drawScrollPane.addMouseListener(mouseAdapter);
    drawScrollPane.getVerticalScrollBar().addMouseListener(mouseAdapter);
    drawScrollPane.addMouseWheelListener(mouseAdapter);

    JPanel tempPanel = new JPanel(new GridLayout(1, 1));
    tempPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    tempPanel.add(drawScrollPane);
    mainPanel.add(tempPanel, BorderLayout.CENTER);
    // The information panel always holds one child, even when it is not displayed, because the
    // stop, close and selection code all dispose getComponent(0).
    infoPanel = new JPanel(new GridLayout(1, 1));
    infoPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("informations")));
    infoPanel.setPreferredSize(new Dimension(300, 100));
    infoPanel.add(new EmptyPanel());
    if (blockedMode)
      mainPanel.add(infoPanel, BorderLayout.WEST);

    // The extra 300 px of width in blocked mode makes room for the 300 px information panel placed
    // on the west side.
    setSize(blockedMode ? 900 : 600, 600);
    setLocationRelativeTo(getParent());
    setResizable(false);
    // The window cannot be closed while tasks run; the task thread switches this to
    // DISPOSE_ON_CLOSE once the loop ends.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    new LoggedThread(this, "taskThread")
    {
      public void run2()
      {
        try
        {
          currentTaskIndex = 0;
          while (currentTaskIndex < TaskDialog.this.tasks.length)
          {
            drawScrollPane.revalidate();
            repaint();

            // Each task gets a new whiteboard over the shared main list.
            Whiteboard whiteboard = new DefaultWhiteboard(mainList);
            TaskDialog.this.tasks[currentTaskIndex].setWhiteboard(whiteboard);
            TaskDialog.this.tasks[currentTaskIndex].updateMessages();
            // The thread is named after the task's simple class name.
            new Thread(TaskDialog.this.tasks[currentTaskIndex], "thread/" + TaskDialog.this.tasks[currentTaskIndex].getClass().getSimpleName()).start();
            // This thread polls every 50 ms, refreshing the view and the task's messages until the
            // task reports it has finished.
            while (!TaskDialog.this.tasks[currentTaskIndex].isFinished())
            {
              drawScrollPane.revalidate();
              repaint();
              TaskDialog.this.tasks[currentTaskIndex].updateMessages();
              Thread.sleep(50);
            }
            TaskDialog.this.tasks[currentTaskIndex].updateMessages();
            // A final message update comes before the whiteboard is dried, so the last messages
            // are included.
            whiteboard.dryInk();

            // An error ends the loop without running later tasks and is remembered for the
            // end-mode check below.
            if (TaskDialog.this.tasks[currentTaskIndex].isOnError())
            {
              inError = true;
              break;
            }

            if (stopped)
              break;

            currentTaskIndex++;
          }

          // execution termine
          currentTaskIndex = -1;
          // Marks the run as over for the stop button's flag as well.
          stopped = true;
          // Button and close-operation changes run on the event thread, then the subclass hook
          // refreshes the main frame.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              closeButton.setEnabled(true);
              setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
              stopButton.setEnabled(false);
              drawScrollPane.revalidate();
              repaint();
              updateMainFrame();
            }
          });
          mainList.addContent(new Text(Resource.getLabel("toutes_taches_terminees") + ".", Styles.END_STYLE));
          mainList.setConsumed();
          setTitle(Resource.getLabel("taches_terminees"));
          // ALWAYS_CLOSE disposes here, and so does CLOSE_IF_NOT_IN_ERROR after a clean run. In
          // blocked mode, or after an error in CLOSE_IF_NOT_IN_ERROR mode, the dialog stays open
          // with Close enabled.
          if (!TaskDialog.this.blockedMode && !(TaskDialog.this.endMode == EndMode.CLOSE_IF_NOT_IN_ERROR && inError))
          {
            ((AbstractBoxSelectionActionAssociatedPanel)infoPanel.getComponent(0)).disposePanel();
            TaskDialog.this.dispose();
          }
        }
        catch (InterruptedException e)
        {
        }
      }
    }.start();

    setVisible(true);
  }

  public void setVisible(boolean visible)
  {
    try
    {
      // A Throwable raised while showing the dialog is logged here rather than thrown out of the
      // constructor.
      super.setVisible(visible);
    }
    catch (Throwable t)
    {
      Common.getLogger().error(t, this);
    }
  }

  protected abstract Icon getHookButtonIcon();

  /**
   * Called once on the event thread after the task loop ends.
   */
  protected abstract void updateMainFrame();

  /**
   * Placeholder shown in the information area while no box is selected; it has nothing to update.
   */
  private static class EmptyPanel extends AbstractBoxSelectionActionAssociatedPanel
  {
    private EmptyPanel()
    {
      setLayout(new FlowLayout());
      JLabel label = new JLabel(Resource.getLabel("veuillez_selectionner_bulle"));
      label.setFont(label.getFont().deriveFont(Font.ITALIC));
      label.setHorizontalAlignment(SwingConstants.CENTER);
      add(label);
      setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
    }

    public void updatePanel()
    {
    }
  }
}
