/*
 * Exposes the process environment variables as configuration parameters. They are copied into the
 * inherited map on the first request, and that cached copy is served until reset clears it.
 */
package br.com.elnonix.t2.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Handler to get the system environment variables.
 *
 * @see AbstractConfigHandler
 */
public class EnvironmentConfigHandler extends AbstractConfigHandler {
    @Override
    public Collection<ConfigParameter> getParameters() {
        // A null map means the variables are not loaded yet or were reset, and reloading rereads
        // the environment.
        if (parameters == null) {
            parameters = new HashMap<>();
            Map<String, String> map = System.getenv();
            for (String key : map.keySet()) {
                ConfigParameter p = new ConfigParameter();
                p.setHandler(this);
                p.setKey(key);
                p.setValue(map.get(key));
                p.initOldValue();
                parameters.put(key, p);
            }
        }
        return parameters.values();
    }
}
