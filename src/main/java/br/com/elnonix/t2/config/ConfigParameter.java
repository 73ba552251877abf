package br.com.elnonix.t2.config;

/**
 * A configuration key and its value, with the handler that supplied it.
 */
public class ConfigParameter {

    private String key;
    private String value;
    private String oldValue;
    private ConfigHandler handler;

    /**
     * Keeps the value as loaded, before any change.
     */
    public void initOldValue() {
        oldValue = value;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ConfigHandler getHandler() {
        return handler;
    }

    public void setHandler(ConfigHandler handler) {
        this.handler = handler;
    }
}
