package br.com.elnonix.t2.config;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Abstract Config Handler with a default implementation.
 *
 */
public abstract class AbstractConfigHandler implements ConfigHandler {

    /**
     * Caching subclasses fill this when it is null. reset sets it back to null so their next
     * getParameters reloads.
     */
    protected Map<String, ConfigParameter> parameters;

    @Override
    public void addParameter(ConfigParameter parameter) {
        // A caching subclass loads its parameters first, so the new one joins them.
        if (this.parameters == null) {
            getParameters();
        }
        if (this.parameters == null) {
            this.parameters = new HashMap<>();
        }
        this.parameters.put(parameter.getKey(), parameter);
    }

    @Override
    public void save() {
        // AbstractConfigHandler does not save anything
    }

    @Override
    public void reset() {
        this.parameters = null;
    }

    /**
     * Convenience method for subclasses. Log output is sent to the Java Logging
     * API.
     *
     * @param level log level.
     * @param msg message
     * @param thrown exception thrown
     */
    public void log(Level level, String msg, Throwable thrown) {
        // The logger is named after the runtime subclass, not this class.
        Logger.getLogger(getClass().getName()).log(level, msg, thrown);
    }
}
