package br.com.elnonix.adsrt.lib;

/**
 * A field of a form and the usage it was added with ("view", "key", "sum", ...).
 */
public class FieldUsage {

    private final Field field;
    private final String usage;

    public FieldUsage(Field field, String usage) {
        this.field = field;
        this.usage = usage;
    }

    public Field getField() {
        return field;
    }

    public String getUsage() {
        return usage;
    }
}
