/*
 * Text field that stores its string values trimmed and lower-cased. In init() it sets the class
 * name Adsrt_Lower.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

public class DomLower extends DomText {

    @Override
    public void init() {
        super.init();
        setClassName("Adsrt_Lower");
    }

    public DomLower() {
    }

    @Override
    public void setValue(String value) {
        if (value != null) {
            super.setValue(value.trim().toLowerCase());
        } else {
            nullify();
        }
    }

    private void toLower() {
        setValue(getValue().toLowerCase().trim());
    }

    @Deprecated
    public DomLower(String value) {
        this();
        setValue(value);
    }

    @Deprecated
    public DomLower(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    @Deprecated
    public DomLower(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomLower(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomLower(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
