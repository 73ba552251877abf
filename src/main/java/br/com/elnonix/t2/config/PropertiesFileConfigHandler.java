/*
 * Reads configuration parameters from a properties file and writes them back on save. The file
 * path comes from the CONFIG.PROPERTIES_FILE entry of the shared Config, so that entry must be
 * present there before this handler's parameters are first requested. Parameters are loaded once
 * into the inherited map and cached until reset. On save, their values are copied into the loaded
 * Properties and the whole file is rewritten.
 */
package br.com.elnonix.t2.config;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

/**
 * <p>Config Handler that manipulates a <code>Properties</code> file.</p>
 *
 * @see AbstractConfigHandler
 */
public class PropertiesFileConfigHandler extends AbstractConfigHandler {

    public static final String CFG_NAME = "CONFIG.PROPERTIES_FILE";
    private Properties properties;
    private String fileName;

    @Override
    public Collection<ConfigParameter> getParameters() {
        // Loading happens once. A missing file name, a missing file or a read error each leaves
        // the map empty and only logs, without throwing.
        if (parameters == null) {
            parameters = new HashMap<>();

            fileName = getFileName();
            if (fileName == null) {
                log(Level.WARNING, "Configuration parameter " + CFG_NAME + " not defined! Properties File will be ignored!", null);
            } else {
                // The Properties object is created before reading, so even when the file is not
                // found, a later save still creates the file.
                properties = new Properties();
                try {
                    try (FileReader reader = new FileReader(fileName)) {
                        properties.load(reader);
                    }
                    for (String key : properties.stringPropertyNames()) {
                        ConfigParameter p = new ConfigParameter();
                        p.setHandler(this);
                        p.setKey(key);
                        p.setValue(properties.getProperty(key));
                        p.initOldValue();
                        parameters.put(key, p);
                    }
                } catch (FileNotFoundException ex) {
                    log(Level.WARNING, "Unable to find the configuration file " + fileName + ". Configuration ignored!", ex);
                } catch (IOException ex) {
                    log(Level.SEVERE, "Unable to read configuration file " + fileName + "!", ex);
                }
            }
        }
        return parameters.values();
    }

    @Override
    public void save() {
        // Nothing is written unless an earlier getParameters call resolved a file name.
        if (fileName == null) {
            return;
        }
        // Properties can only store string values
        for (Map.Entry<String, ConfigParameter> entry : parameters.entrySet()) {
            // Keys already in the file but no longer in the map stay in the Properties and are
            // written again. A null value leaves the stored value unchanged.
            if (entry.getValue().getValue() != null) {
                properties.setProperty(entry.getKey(), entry.getValue().getValue());
            }
        }
        try {
            try (FileWriter writer = new FileWriter(fileName)) {
                properties.store(writer, null);
            }
        } catch (IOException ex) {
            log(Level.SEVERE, "Unable to save configuration file ", ex);
        }
    }

    /**
     * <p>Retrieves the file name, based on the main configuration, using for
     * that matter, the CONFIG.PROPERTIES_FILE key. The ${user.dir} and
     * ${user.home} placeholders are replaced by the corresponding system
     * properties.</p>
     *
     * @return file name, or null if not configured
     */
    private String getFileName() {
        // For "${user.home}/app.properties" with user.home set to /home/u, the result is
        // /home/u/app.properties. A name without placeholders is returned as it is.
        String fn = Config.getInstance().getParameter(CFG_NAME);
        if (fn != null) {
            fn = fn.replace("${user.dir}", System.getProperty("user.dir"))
                    .replace("${user.home}", System.getProperty("user.home"));
        }
        return fn;
    }
}
