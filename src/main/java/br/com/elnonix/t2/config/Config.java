package br.com.elnonix.t2.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Manages the settings of the application by delegating to handlers.</p>
 *
 * @see AbstractConfigHandler
 * @see ConfigHandler
 */
public class Config {
    private static Config config;

    /**
     * Keyed by full key, with the root prefix included. Child configs from getConfig share this
     * same map, so a write through a child is visible here.
     */
    private Map<String, ConfigParameter> parameters = new java.util.TreeMap<>();
    
    /**
     * <p>Handlers</p>
     */
    private Map<String, ConfigHandler> handlers;
    /**
     * The handler added while none were registered. refresh re-adds only this one.
     */
    private ConfigHandler firstHandler;
    private String rootKey;

    /**
     * <p>Retrieves the shared configuration instance</p>
     *
     * @return the shared instance
     */
    public static Config getInstance() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    /**
     * <p>The user may set custom parameters by calling this method. If a parameter
     * with that key already exists, then the value is changed.</p>
     *
     * @param key
     * @param value 
     */
    public void setParameter(String key, String value) {
        // For example, root "MAIN." and name "PARAM1 " give "MAIN.PARAM1".
        String k = getKey(key);

        ConfigParameter p = parameters.get(k);

        if (p == null) {
            p = new ConfigParameter();
            p.setKey(k);
            p.setValue(value);
            parameters.put(k, p);
        } else {
            // The stored object is updated in place. It is the same object a handler returned, so
            // that handler's save sees the new value.
            p.setValue(value);
        }
    }

    /**
     * <p>Getting a list of {@link ConfigParameter} instances, which allow
     * user intervention and traceability on the system.</p>
     *
     * @return parameters
     */
    public Collection<ConfigParameter> getParameters() {
        return parameters.values();
    }

    /**
     * <p>Returns a subset of the parameters, which are filtered using the * character.
     * In summary, some of these situations might occur:</p>
     *
     * <blockquote>
     *  <pre><code>
     *  getParameters("VENDA.*")  -  Returns all system parameters which begins with VENDA.
     *  getParameters("*.CAMPO") -  Returns all system parameters that ends with .CAMPO
     *  </code></pre>
     * </blockquote>
     *
     * @param filter
     * @return filtered parameters
     */
    public Collection<ConfigParameter> getParameters(String filter) {
        // Matches against the upper-cased key, so a filter must be upper case to match. The root
        // key is not applied. Without a leading "*", the last character is dropped whatever it is,
        // and the rest is a prefix. The result has no defined order.
        Map<String, ConfigParameter> p = new HashMap<>();
        for (ConfigParameter c : getParameters()) {
            if (filter.startsWith("*")) {
                if (c.getKey().toUpperCase().endsWith(filter.substring(1))) {
                    p.put(c.getKey(), c);
                }
            } else {
                if (c.getKey().toUpperCase().startsWith(filter.substring(0, filter.length() - 1))) {
                    p.put(c.getKey(), c);
                }
            }
        }

        return p.values();
    }

    /**
     * <p>Returns the value of a particular parameter or null if not found</p>
     *
     * @param key
     * @return value of the parameter
     */
    public String getParameter(String key) {
        ConfigParameter parameter = parameters.get(getKey(key));
        // Null means the key is missing. A present parameter may still hold a null value.
        if (parameter == null) {
            return null;
        }
        return parameter.getValue();
    }

    /**
     * <p>Same as getParameter, but instead will return the default value
     * if the parameter do not exist.</p>
     *
     * @param key
     * @param defaultValue
     * @return value of the parameter
     */
    public String getParameter(String key, String defaultValue) {
        String r = getParameter(key);
        return r == null ? defaultValue : r;
    }

    /**
     * <p>Returns a numeric parameter converted into Integer value. If not found
     * or is not a number, then it will return null.</p>
     *
     * @param key
     * @return value of the parameter
     */
    public Integer getParameterInteger(String key) {
        String r = getParameter(key);
        if (r == null) {
            return null;
        }
        try {
            // A value that does not parse, such as "abc", is treated like a missing one, so the
            // overload with a default returns the default.
            return Integer.parseInt(r);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * <p>Returns a numeric parameter converted into Integer value, but will
     * return the default value if the parameter is not found.</p>
     *
     * @param key
     * @param defaultValue
     * @return value of the parameter
     */
    public Integer getParameterInteger(String key, Integer defaultValue) {
        Integer r = getParameterInteger(key);
        return r == null ? defaultValue : r;
    }

    /**
     * <p>Returns a numeric parameter converted into Long (Integer 64-bit) value. If not
     * found or is not a number, then it will return null.</p>
     *
     * @param key
     * @return value of the parameter
     */
    public Long getParameterLong(String key) {
        String r = getParameter(key);
        if (r == null) {
            return null;
        }
        try {
            // As with Integer, a value like "12x" or one beyond the long range gives null.
            return Long.parseLong(r);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    /**
     * <p>Returns a numeric parameter converted into a Long value, or the
     * default value in case it is not found.</p>
     *
     * @param key
     * @param defaultValue
     * @return value of the parameter.
     */
    public Long getParameterLong(String key, Long defaultValue) {
        Long r = getParameterLong(key);
        return r == null ? defaultValue : r;
    }

    /**
     * <p>Checks whether the configuration is completely empty. If this is the 
     * case (the method returns <code>true</code>), then it is possible that no 
     * handler was added.</p>
     *
     * @return <code>true</code> se vazio
     */
    public boolean isEmpty() {
        return parameters.isEmpty();
    }

    /**
     * <p>Returns a view of the configuration parameters under a root key. It will
     * return a new configuration object Config that shares the same parameters
     * list of its parent. For instance:</p>
     *
     * <blockquote><pre>Config cfg = Config.getInstance().getConfig("MAIN");
     * String param1 = cfg.getParameter("PARAM1"); // reads MAIN.PARAM1
     * </pre></blockquote>
     *
     * @param root
     * @return child configuration
     */
    public Config getConfig(String root) {
        Config cfg = new Config();
        // Only the root is upper-cased and each level appends ".". For example, "main" then "sub"
        // gives "MAIN.SUB.".
        cfg.setRootKey(getRootKey() + root.toUpperCase() + ".");
        // The child gets no handlers, so save on a child does nothing.
        cfg.parameters = parameters;
        return cfg;
    }

    /**
     * <p>Returns the initial root key of the parameters</p>
     *
     * @return root key, empty if not set
     */
    public String getRootKey() {
        if (rootKey == null) {
            // Defaults to "" so that joining with a name never produces "null".
            rootKey = "";
        }
        return rootKey;
    }

    /**
     * <p>Sets the current initial root key</p>
     *
     * @param rootKey
     */
    public void setRootKey(String rootKey) {
        this.rootKey = rootKey;
    }

    /**
     * <p>Joins the root key with the parameter name.</p>
     *
     * @param name
     * @return trimmed key
     */
    private String getKey(String name) {
        return (getRootKey() + name).trim();
    }

    /**
     * Adds the {@code handler} and puts its parameters directly, without
     * invoking {@link #setParameter}. A parameter will be added, or replaced,
     * if it already exists. Handlers named by CONFIG.HANDLER.* parameters are
     * added as well.
     *
     * @param handler
     */
    public void addHandler(ConfigHandler handler) {
        if (handlers == null) {
            handlers = new HashMap<>();
        }
        if (handlers.isEmpty()) {
            // Set whenever the map is empty, including after refresh empties it.
            firstHandler = handler;
        }
        List<String> list = new ArrayList<>();
        // Keyed by canonical class name, so a second handler of an already registered class is
        // ignored entirely.
        if (!this.handlers.containsKey(handler.getClass().getCanonicalName())) { // Cada classe de handler só uma vez
            this.handlers.put(handler.getClass().getCanonicalName(), handler);
            for (ConfigParameter parameter : handler.getParameters()) {
                String key = getKey(parameter.getKey());
                // A later handler replaces an earlier handler's parameter with the same key.
                this.parameters.put(key, parameter); // Não invoca o set parameter..
                // The test is on the prefixed key, so it matches only when the root is empty or
                // itself begins this way.
                if (key.startsWith("CONFIG.HANDLER.")) {
                    list.add(parameter.getValue());
                }
            }
        }
        // adiciona os handlers definidos nas chaves CONFIG.HANDLER.*
        for (String handlerName : list) {
            try {
                addHandler((ConfigHandler) Class.forName(handlerName).newInstance());
            } catch (Exception ex) {
                Logger.getLogger(Config.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
    }

    /**
     * <p>Asks to save the parameters of all registered handlers</p>
     *
     */
    public void save() {
        if (handlers != null) {
            // Handlers are saved in no defined order.
            for (ConfigHandler handler : handlers.values()) {
                handler.save();
            }
        }
    }

    /**
     * <p>Adds a group of settings represented as a {@link Map}. The
     * {@link #setParameter} method will be called.</p>
     *
     * @param map
     */
    public void addParameters(Map<String, String> map) {
        for (String key : map.keySet()) {
            // Goes through setParameter, so the root prefix and trimming apply, and a new key gets
            // no handler.
            setParameter(key, map.get(key));
        }
    }

    /**
     * <p>Add a set of properties. The {@link #setParameter} method will be 
     * called so the handlers are not invoked. This method is useful to populate 
     * the system with parameters not based on file, placing it here directly.</p>
     *
     * @param properties
     */
    public void addParameters(Properties properties) {
        for (Object obj : properties.keySet()) {
            String key = obj.toString();
            setParameter(key, properties.getProperty(key));
        }
    }

    /**
     * <p>Removes all the defined properties and handlers, but adds the first
     * handler again.</p>
     *
     */
    public void refresh() {
        // Existing child configs keep the old map. Handlers are not reset, so a caching handler
        // re-supplies its cached parameters, and CONFIG.HANDLER.* entries among them are added
        // again.
        this.parameters = new HashMap<>();
        this.rootKey = null;
        this.handlers = new HashMap<>();
        if (firstHandler != null) {
            addHandler(firstHandler);
        }
    }
    
    /**
     * <p>Sets the {@code key} value. The {@link #setParameter} method will be 
     * called.</p>
     *
     * @param key
     * @param value
     * @return Config
     */
    public Config parameter(String key, String value) {
        setParameter(key,value);
        return this;
    }
}
