/*
 * Text field whose only setup beyond DomText is a width of 10 in init(). The constructors chain to
 * the no-arg or context constructor and then set the value, entity, label and column name, with
 * setNull(true) only in the context-and-column variant.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomNcm extends DomText implements Field {

    @Override
    public void init() {
        super.init();
        setWidth(10);
    }

    public DomNcm() {
    }

    public DomNcm(String value) {
        this();

        setValue(value);
    }

    public DomNcm(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomNcm(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomNcm(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    public DomNcm(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
