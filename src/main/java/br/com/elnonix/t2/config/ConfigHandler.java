package br.com.elnonix.t2.config;

import java.util.Collection;

/**
 * Handler interface that works with {@link Config}. It allows classes to become
 * a getter handler for the application parameters.
 * 
 * @see AbstractConfigHandler
 * @see Config
 */
public interface ConfigHandler {
    /**
     * Returns the configuration parameters provided by the handler.
     * 
     * @return collection parameters
     */
    public Collection<ConfigParameter> getParameters();
    /**
     * Defines a parameter for the handler.
     *
     * @param parameter
     */
    public void addParameter(ConfigParameter parameter);
    /**
     * Saves the handler to a persistent store, if the handler supports it.
     *
     */
    public void save();
    /**
     * Resets the handler, removing all current parameters.
     * The reset method is useful when a parameter has changed, such as the
     * location of the configuration file (CONFIG.PROPERTIES_FILE parameter).
     *
     * @see Config#refresh() 
     */
    public void reset();    
}
