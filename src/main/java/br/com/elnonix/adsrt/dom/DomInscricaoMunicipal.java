/*
 * Text field that differs from DomText only in init(), which sets a size of 14. The constructors
 * chain to the no-arg or context constructor and then set the value, entity, label and column
 * name.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomInscricaoMunicipal extends DomText implements Field {

    @Override
    public void init() {
        super.init();
        // Runs after super.init(), so this size wins over any size set there.
        setSize(14);
    }

    public DomInscricaoMunicipal() {
    }

    public DomInscricaoMunicipal(String value) {
        this();
        setValue(value);
    }

    public DomInscricaoMunicipal(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomInscricaoMunicipal(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomInscricaoMunicipal(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    /**
     * Starts from the context constructor, so init() is called explicitly. It is the only
     * constructor here that ends with setNull(true).
     */
    public DomInscricaoMunicipal(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }

    private void validarInscricao() {
    }
}
