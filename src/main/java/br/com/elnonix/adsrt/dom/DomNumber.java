/*
 * Subclass of DomDouble that adds no behavior: init() only calls the parent. The constructors
 * chain to the no-arg or context constructor before setting a double value or the entity, label
 * and column name; the context-and-column variant also calls setNull(true).
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;


public class DomNumber extends DomDouble implements Field {

    @Override
    public void init() {
        super.init();
    }

    public DomNumber() {
    }

    public DomNumber(double value) {
        this();
        setValue(value);
    }

    public DomNumber(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomNumber(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomNumber(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    public DomNumber(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
