/*
 * Offers the init parameters of a servlet context as configuration parameters. Unlike the caching
 * handlers, each getParameters call builds a new list from the context, so it reflects the
 * context's init parameters at that moment.
 */
package br.com.elnonix.t2.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * <p>Captures the init parameters of the <code>ServletContext</code>.</p>
 *
 * @see AbstractConfigHandler
 */
public class ServletContextConfigHandler extends AbstractConfigHandler {

    private final ServletContext servletContext;
    
    /**
     * The given context is kept and queried on every getParameters call.
     */
    public ServletContextConfigHandler(ServletContext sc) {
        servletContext = sc;
    }

    @Override
    public Collection<ConfigParameter> getParameters() {
        List<ConfigParameter> parmsList = new ArrayList<>();
        // Each init parameter name becomes one parameter tagged with this handler, in the order
        // the context enumerates them.
        Enumeration<String> en = servletContext.getInitParameterNames();
        while (en.hasMoreElements()) {
            String key = en.nextElement();
            ConfigParameter cp = new ConfigParameter();
            cp.setKey(key);
            cp.setValue(servletContext.getInitParameter(key));
            cp.setHandler(this);
            parmsList.add(cp);
        }
        return parmsList;
    }  
}
