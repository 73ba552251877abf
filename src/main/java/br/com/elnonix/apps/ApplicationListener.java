package br.com.elnonix.apps;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.FrontController;

import java.lang.reflect.Method;
import java.util.Enumeration;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Verifica a existência de rotinas a serem executas quando a aplicação inicia ou termina.
 *
 */
public class ApplicationListener implements ServletContextListener {

    /* (non-Javadoc)
     * @see javax.servlet.ServletContextListener#contextInitialized(javax.servlet.ServletContextEvent)
     */
    public void contextInitialized(ServletContextEvent event) {
        // The hooks' entities open connections, so the configuration is loaded before they run.
        FrontController.loadConfig(event.getServletContext());
        // Each init parameter starting with ON_START_ names a listener. For example, ON_START_1 =
        // com.x.Setup.init calls init() on a new Setup.
        processListeners("ON_START_", event.getServletContext());
    }

    /* (non-Javadoc)
     * @see javax.servlet.ServletContextListener#contextDestroyed(javax.servlet.ServletContextEvent)
     */
    public void contextDestroyed(ServletContextEvent event) {
        // Same scheme with the ON_STOP_ prefix when the context shuts down.
        processListeners("ON_STOP_", event.getServletContext());
    }

    /**
     * Copia todos os parâmetros dispóniveis no servletContext para o contexto recebe.
     */
    private void copyInitParameters(ServletContext context, BaseRuntime ctx) {
        Enumeration<String> en = context.getInitParameterNames();
        while (en.hasMoreElements()) {
            String parameter = en.nextElement();
            String value = context.getInitParameter(parameter);
            ctx.setInitParameter(parameter, value);
        }
    }

    /**
     * value is "package.Class.method". The class must be an Entity with a no-arg constructor. The
     * method takes no arguments and must be declared in that class itself: getDeclaredMethod
     * ignores inherited methods.
     */
    private void executeListener(String value, ServletContext context) {
        // Identifica o método a ser executado
        int p = value.lastIndexOf(".");
        // No dot means there is no class part.
        if (p < 0 || p > value.length()) {
            System.out.println("Invalid listener '" + value + "' definition!");
        } else {
            try {
                String className = value.substring(0, p);
                String methodName = value.substring(p + 1);

                System.out.println("Running " + methodName + " on class " + className);

                // Cria um contexto
                BaseRuntime ctx = new BaseRuntime();
                copyInitParameters(context, ctx);

                // Instancia uma entidade genérica
                @SuppressWarnings("unchecked")
                Class<Entity> entClass = (Class<Entity>) Class.forName(className);
                Entity ent = entClass.newInstance();
                ent.initialize(ctx);
                Method method = ent.getClass().getDeclaredMethod(methodName);
                method.invoke(ent);
            } catch (Exception ex) {
                System.out.println("Error executing listener " + value + ": " + ex);
                ex.printStackTrace();
            }
        }
    }

    /**
     * Executa as listeners compatíveis com o nome
     */
    private void processListeners(String listenersName, ServletContext context) {
        // Listeners run in the container's enumeration order, which the servlet API does not fix.
        Enumeration<String> en = context.getInitParameterNames();
        while (en.hasMoreElements()) {
            String parameter = en.nextElement();
            if (parameter.startsWith(listenersName)) {
                System.out.println("Processing event " + parameter);
                String value = context.getInitParameter(parameter);
                executeListener(value, context);
            }
        }
    }
}
