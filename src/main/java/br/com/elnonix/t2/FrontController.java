package br.com.elnonix.t2;

import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.config.ServletContextConfigHandler;
import br.com.elnonix.t2.exception.ConfigurationException;
import br.com.elnonix.t2.log.LogMessage;
import br.com.elnonix.t2.log.Logger;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A classe FrontController é o controlador principal de qualquer aplicação. Ele
 * é responsável por disparar os serviços.
 */
public class FrontController extends HttpServlet {

  /**
   * Responsável por encontrar o serviço e disparar suas ações
   */
  private ControllerManager controllerFinder;

  /**
   * Método chamado pelo servlet container
   */
  @Override
  public void init() {
    loadConfig(getServletContext());
  }

  /**
   * Loads the context parameters into Config. Also called by the application listener, which runs
   * before this servlet is initialized.
   */
  public static void loadConfig(ServletContext sc) {
    // The servlet context handler is added only while Config is still empty. Configuration already
    // loaded into the shared instance is kept, and RT.CONTEXT_PATH is set only in that same case.
    Config config = Config.getInstance();
    if (config.isEmpty()) {
      config.addHandler(new ServletContextConfigHandler(sc));
      config.setParameter("RT.CONTEXT_PATH", sc.getContextPath());
    }
  }

  /**
   * Returns a short description of the servlet.
   */
  @Override
  public String getServletInfo() {
    return "Telescope Controller";
  }

  /**
   * Processa a requisição utilizando o controllerFinder que é uma instância de
   * ControllerManager. Esta implementação chama o método
   * {@link ControllerManager.runService} que efetuará o processamento do
   * serviço.
   * 
   * @param request
   * @param response
   * @throws ServletException
   */
  public void doRequest(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    LogMessage logMessage = new LogMessage();
    ControllerManager manager = getControllerManagerInstance();
    // runService either returns or throws. An exception leaves this servlet before the INFO entry
    // below is written.
    ControllerResponse result = manager.runService(request, response, getServletConfig());
    // Logs the path and the result, e.g. "/Customers > CUSTOMERS.list - success=true". A null path
    // info prints as "null".
    Logger.getLogger().log(
            logMessage.message(request.getPathInfo() + " > " + result.toString())
            .type("INFO").origin(this));
  }

  /**
   * Processes request GET calling {@link doRequest} method
   * @param request servlet request
   * @param response servlet response
   * @throws ServletException 
   */
  @Override
  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    // GET and POST go through the same doRequest path.
    doRequest(request, response);
  }

  /**
   * Processes request POST calling {@link doRequest} method
   * @param request servlet request
   * @param response servlet response
   * @throws ServletException 
   */
  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    doRequest(request, response);
  }

  /**
   * Creates an instance of {@link ControllerManager} for parsing requests
   * @return an instance of {@link ControllerManager}
   */
  private ControllerManager getControllerManagerInstance() {
    // Created once per servlet instance. Without the controller-finder-class init parameter the
    // default AdsrtControllerManager is used. Failure to load, instantiate or cast the named class
    // becomes a ConfigurationException.
    if (controllerFinder == null) {
      String className = getServletConfig().getInitParameter("controller-finder-class");
      if (className == null) {
        controllerFinder = new AdsrtControllerManager();
      } else {
        try {
          Class cfClass = Class.forName(className);
          controllerFinder = (ControllerManager) cfClass.newInstance();
        } catch (Exception ex) {
          throw new ConfigurationException(
                  "We got an exception while getting the controller finder for this context. The paramater controller-finder-class  set in web.xml was: "
                  + className, ex);
        }
      }
    }
    return controllerFinder;
  }
}
