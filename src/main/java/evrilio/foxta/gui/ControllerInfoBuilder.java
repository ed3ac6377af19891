/*
 * Fluent builder that collects the FXML path and title for a controller class and returns an
 * immutable ControllerInfo. Start with builder(Class), which rejects a null class, then chain
 * setFXMLPath and setTitle, which reject null. build throws IllegalStateException if either value
 * was never set, so builder(C.class).setFXMLPath(p).build() without setTitle fails at build.
 */
package evrilio.foxta.gui;

public class ControllerInfoBuilder<C extends Controller<C>> {
  private final Class<C> controllerClass;
  private String fxmlPath;
  private String title;
  
  
  private ControllerInfoBuilder(Class<C> controllerClass) {
    this.controllerClass = controllerClass;
    
    fxmlPath = null;
    title = null;
  }
  
  
  public ControllerInfoBuilder<C> setFXMLPath(String fxmlPath) {
    if (fxmlPath == null) throw new IllegalArgumentException("FXML path must be not null");
    this.fxmlPath = fxmlPath;
    return this;
  }
  
  
  public ControllerInfoBuilder<C> setTitle(String title) {
    if (title == null) throw new IllegalArgumentException("Title must be not null");
    this.title = title;
    return this;
  }
  
  
  /**
   * Both values are checked again here because the setters may never have been called.
   */
  public ControllerInfo<C> build() {
    if (fxmlPath == null) throw new IllegalStateException("FXML path must be not null");
    if (title == null) throw new IllegalStateException("Title must be not null");
    
    return new ControllerInfoImpl<>(controllerClass, fxmlPath, title);
  }
  
  
  public static <C extends Controller<C>> ControllerInfoBuilder<C> builder(Class<C> controllerClass) {
    if (controllerClass == null) throw new IllegalArgumentException("Controller class must be not null");
    return new ControllerInfoBuilder<>(controllerClass);
  }
  
  
  /**
   * Fields are final and set once from the builder's values, so later setter calls on the builder
   * do not change an instance already built.
   */
  private static class ControllerInfoImpl<C extends Controller<C>> implements ControllerInfo<C> {
    private final Class<C> controllerClass;
    private final String fxmlPath;
    private final String title;
    
    
    private ControllerInfoImpl(Class<C> controllerClass, String fxmlPath, String title) {
      this.controllerClass = controllerClass;
      this.fxmlPath = fxmlPath;
      this.title = title;
    }
    
    
    @Override
    public Class<C> getControllerClass() {
      return controllerClass;
    }
    
    
    @Override
    public String getFXMLPath() {
      return fxmlPath;
    }
    
    
    @Override
    public String getTitle() {
      return title;
    }
  }
}
