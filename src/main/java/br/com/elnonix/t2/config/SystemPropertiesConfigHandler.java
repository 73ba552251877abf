/*
 * Exposes Java system properties as configuration parameters. A snapshot is taken into the
 * inherited map on the first request and returned until reset clears it.
 */
package br.com.elnonix.t2.config;

import java.util.Collection;
import java.util.HashMap;
import java.util.Properties;

/**
 * {@link ConfigHandler} that implements access for Java's system properties.
 *
 * @see AbstractConfigHandler
 */
public class SystemPropertiesConfigHandler extends AbstractConfigHandler {

    @Override
    public Collection<ConfigParameter> getParameters() {
        if (parameters == null) {
            parameters = new HashMap<>();
            Properties properties = System.getProperties();
            // stringPropertyNames includes only entries whose key and value are both strings,
            // defaults included. Properties set after the snapshot appear only after a reset.
            for (String key : properties.stringPropertyNames()) {
                ConfigParameter p = new ConfigParameter();
                p.setHandler(this);
                p.setKey(key);
                p.setValue(properties.getProperty(key));
                p.initOldValue();
                parameters.put(key, p);
            }
        }
        return parameters.values();
    }
}
