package br.com.elnonix.t2;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.ServletRuntime;
import br.com.elnonix.auth.HttpSessionRepository;
import br.com.elnonix.auth.Session;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.t2.log.LogMessage;
import br.com.elnonix.t2.log.Logger;

import java.util.Locale;
import java.util.TreeSet;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A classe que implementa o proxy que disparará as rotinas de serviço. Ele irá
 * fazer o análise as requisições para saber qual classe deverá processá-la.
 * 
 * @see ControllerManager
 */
public class AdsrtControllerManager implements ControllerManager {

  /**
   * Localiza a classe de serviço utilizando o pedido representado pelo objeto
   * {@link HttpServletRequest}
   * 
   * @param request
   * @return
   * @throws ClassNotFoundException
   */
  public Class getServiceClass(HttpServletRequest request, ServletConfig cfg) throws ClassNotFoundException {
    // 1. Get Service class name
    String pathInfo = request.getPathInfo();
    // With no path info the request names no service, so the home service is used.
    if (pathInfo == null) {
      return getUserHomeServiceClass();
    }
    // Path info starts with "/", so parts[0] is empty and parts[1] is the service name. For
    // example, "/Customers/edit" gives "Customers". Fewer than two parts means no name was given.
    String[] parts = pathInfo.split("/");
    if (parts.length < 2) {
      return getUserHomeServiceClass();
    }
    String cname = parts[1];
    // The class is looked up in the package set by CONFIG.SERVICES_PACKAGE. An unknown name throws
    // ClassNotFoundException, which runService reports as RT.NO_SERVICE.
    String pname = Config.getInstance().getParameter("CONFIG.SERVICES_PACKAGE");
    return Class.forName(pname + "." + cname);
  }

  /**
   * Este método é responsável por desviar o pedido para a classe apropriada.
   */
  public ControllerResponse runService(HttpServletRequest request, HttpServletResponse response, ServletConfig config) {
    // Builds the runtime context and session, then resolves, instantiates and runs the service and
    // logs the request. Any RuntimeException is logged here and rethrown to the servlet.
    Logger logger = Logger.getLogger();
    ServletRuntime ctx = null;
    try {
      LogMessage log = new LogMessage();
      ctx = new ServletRuntime(request, response, config);
      Session session = ctx.getSession();
      // Backs the session with the HTTP session so its state survives between requests.
      session.setSessionRepository(new HttpSessionRepository(request.getSession()));
      session.setHost(request.getRemoteHost());
      session.setId(request.getSession().getId());
      // and make UI
      ControllerResponse result = new ControllerResponse();
      Class intf = null;
      try {
        intf = getServiceClass(request, config);
      } catch (ClassNotFoundException ex) {
        throw new RuntimeException(message("RT.NO_SERVICE", "Nenhum serviço para este pedido!"));
      }
      ServiceModel ui;
      try {
        ui = (ServiceModel) intf.newInstance();
      } catch (InstantiationException ex) {
        throw new RuntimeException(message("RT.UNABLE_INSTANTIATE_SERVICE_CLASS",
            "Incapaz de instanciar a classe de serviço!"), ex);
      } catch (IllegalAccessException ex) {
        throw new RuntimeException(message("RT.ILLEGAL_ACCESS_SERVICE_CLASS", "Acesso ilegal a classe de serviço!"), ex);
      }
      // Collect all non-empty parameters into the request log message
      TreeSet<String> paramsMap = ctx.getParametersMap();
      // Empty values are left out. A multi-valued parameter is logged once per value with its
      // index, e.g. "id[1] = 7".
      StringBuilder logMessage = new StringBuilder(200);
      for (String p : paramsMap) {
        String values[] = ctx.getParameterValues(p);
        if (values.length > 1) {
          for (int i = 0; i < values.length; i++) {
            if (!"".equals(values[i])) {
              logMessage.append(p).append("[" + i + "] = ").
                      append(isSecretParameter(p) ? "***" : values[i]).append("\n");
            }
          }
        } else if (!"".equals(values[0])) {
          logMessage.append(p).append(" = ").append(isSecretParameter(p) ? "***" : values[0]).append("\n");
        }
      }
      // The parameter text is built before the service runs but written only after doRequest
      // returns. A failing request therefore logs its exception instead of a REQUEST entry.
      ui.instantiate(ctx);
      ui.doRequest();
      logger.log(log.type("REQUEST").origin(ui.globalName() + "." +
          ui.getActionName()).message(logMessage));
      AbstractFeature feature = ui.getCurrentFeature();
      result.setCommand(ui.globalName() + "." + (feature == null ? ui.getActionName() : feature.getFeatureName()));
      result.setSuccessful(true);
      return result;
    } catch (RuntimeException re) {
      logger.log(re);
      throw re;
    } finally {
      // Closed whatever happens, so the thread does not keep this request's runtime as its
      // context.
      if (ctx != null) {
        ctx.close();
      }
    }
  }

  /**
   * Falls back to IndexService when the home service name has no registered class.
   */
  private Class getUserHomeServiceClass() {
    String home = getUserHomeService();
    ServiceUrlManager manager = ServiceUrlManager.getInstance();
    try {
      return manager.getClassForService(home);
    } catch (ClassNotFoundException ex) {
      return IndexService.class;
    }

  }

  /**
   * Logged-in users get RT.UI.USER_HOME, falling back to RT.UI.HOME when that parameter is unset.
   */
  private String getUserHomeService() {
    Config cfg = Config.getInstance();
    String home = cfg.getParameter("RT.UI.HOME");
    if (isUserLogged()) {
      return cfg.getParameter("RT.UI.USER_HOME", home);
    } else {
      return home;
    }
  }

  private boolean isUserLogged() {
    return BaseRuntime.getContext().getSession().isUserLogged();
  }

  public static boolean isSecretParameter(String name) {
    String n = name.toLowerCase(Locale.ROOT);
    return n.contains("pass") || n.contains("senha") || n.contains("secret") || n.contains("token");
  }

  /**
   * This method calls the tanslator message passing as a parameter the value
   * from <code>instance.getTranslator();</code>
   * 
   * @see getTranslator()
   * @see Translator
   * @param key
   * @param defaultMessage
   * @param arguments
   * @return
   */
  public static String message(String key, String defaultMessage, Object... arguments) {
    return BaseRuntime.getContext().getTranslator().message(key, defaultMessage, arguments);
  }
}
