package oracle.oaam.common.init;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

/**
 * This servlet is referenced in a web.xml for an application and is used to 
 * invoke initialization for the application. 
 * 
 * Initialization class name should be passed to this servlet using the
 * init param named as "init_class_name"
 * 
 * The initialization class must implement {@link AppInitIntf}. 
 */
public class AppInitServlet extends HttpServlet {
  private String initClassName = null;

  @Override
  public void init(ServletConfig config) throws ServletException {
    super.init(config);
    // Without the init_class_name parameter nothing is initialized, and destroy then shuts down
    // only if another servlet initialized.
    initClassName = config.getInitParameter("init_class_name");
    if (initClassName != null) {
      AppInitializer.initialize(initClassName);
    }
  }

  @Override
  public void destroy() {
    super.destroy();
    // Shutdown is shared process-wide through the static AppInitializer, not per servlet.
    AppInitializer.shutdown();
  }
}
