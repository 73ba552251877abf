/*
 * Text field with no behavior of its own: init() only defers to DomText. The constructors chain to
 * the no-arg or context constructor before setting the value, entity, label and column name, and
 * the context-and-column variant also calls setNull(true).
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomLabel extends DomText implements Field {

    @Override
    public void init() {
        super.init();
    }

    public DomLabel() {
    }

    public DomLabel(String value) {
        this();
        setValue(value);
    }

    public DomLabel(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomLabel(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomLabel(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    public DomLabel(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
