/*
 * Shows JavaFX FXML screens inside modal Swing dialogs. buildController creates the dialog and a
 * JFXPanel on the calling thread, loads the FXML on the JavaFX thread, then hands display back to
 * the Swing thread. Meanwhile the caller polls a flag until loading finishes. runAndWait runs a
 * task on the JavaFX thread and waits for it, using SpecialRunnable as the completion flag.
 */
package evrilio.foxta.gui;

import java.awt.BorderLayout;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import evrilio.common.LoggedDialog;

public final class ControllerUtils {
  private ControllerUtils() {}
  
  
  public static <C extends Controller<C>> C buildController(ControllerInfo<C> controllerInfo) {
    LoggedDialog dialog = new LoggedDialog(MainFrame.getMainFrame(), controllerInfo.getTitle(), true);
    JPanel mainPanel = new JPanel(new BorderLayout());
    dialog.setContentPane(mainPanel);
    
    // Constructing the JFXPanel starts the JavaFX runtime, which Platform.runLater below needs.
    JFXPanel fXPanel = new JFXPanel();
    AtomicReference<C> controller = new AtomicReference<>();
    AtomicBoolean finished = new AtomicBoolean();
    Platform.runLater(() -> {
      try {
        FXMLLoader loader = new FXMLLoader(controllerInfo.getControllerClass().getResource(controllerInfo.getFXMLPath()));
        Parent root = loader.load();
        Scene scene = new Scene(root);
        fXPanel.setScene(scene);
        controller.set(loader.getController());
        // Only AbstractController subclasses receive the dialog, root and scene; other controllers
        // are returned without them.
        if (controller.get() instanceof AbstractController) ((AbstractController)controller.get()).setDialog(dialog);
        if (controller.get() instanceof AbstractController) ((AbstractController)controller.get()).setRoot(root);
        if (controller.get() instanceof AbstractController) ((AbstractController)controller.get()).setScene(scene);
        // The flag is set before the Swing task is queued, so the caller can return while the
        // dialog is still pending. When the caller is the Swing event thread, that task runs only
        // after the current event ends, so the returned controller can be set up before the modal
        // dialog blocks.
        finished.set(true);
        SwingUtilities.invokeLater(() -> {
          mainPanel.add(fXPanel, BorderLayout.CENTER);
          dialog.pack();
          dialog.setLocationRelativeTo(MainFrame.getMainFrame());
          dialog.setVisible(true);
        });
      }
      catch (Exception e) {
        e.printStackTrace();
        finished.set(true);
      }
    });
    // Polls every 10 ms. Returns null on interrupt, and also when loading failed, since the
    // controller was then never set.
    try {
      while (!finished.get()) Thread.sleep(10);
    }
    catch (InterruptedException e) {
      return null;
    }
    return controller.get();
  }
  
  
  /**
   * On the JavaFX thread the task runs inline, and any exception is wrapped in ExecutionException.
   * From another thread the task is queued and the caller polls every 10 ms until it completes.
   */
  private static void runAndWait(Runnable runnable) throws InterruptedException, ExecutionException {
    if (Platform.isFxApplicationThread()) {
      try {
        runnable.run();
      }
      catch (Exception e) {
        throw new ExecutionException(e);
      }
    }
    else {
      System.out.println("b");
      SpecialRunnable specialRunnable = new SpecialRunnable(runnable);
      System.out.println("c");
      Platform.runLater(specialRunnable);
      System.out.println("d");
      while (!specialRunnable.isFinished()) {
        Thread.sleep(10);
      }
      System.out.println("e");
    }
  }
  
  
  /**
   * Sets its finished flag only after the wrapped task returns normally.
   */
  private static class SpecialRunnable implements Runnable {
    private final Runnable runnable;
    private boolean finished;
    
    
    private SpecialRunnable(Runnable runnable) {
      this.runnable = runnable;
      finished = false;
    }
    
    
    @Override
    public void run() {
      System.out.println("f");
      runnable.run();
      System.out.println("g");
      finished = true;
    }
    
    
    public boolean isFinished() {
      return finished;
    }
  }
}
