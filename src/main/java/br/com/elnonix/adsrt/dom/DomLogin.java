/*
 * Lower-case text field with a size of 40. It inherits DomLower's setValue, so values arriving
 * through setValue(String) are trimmed and lower-cased; its init() only adds the size on top of
 * DomLower's setup.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;


public class DomLogin extends DomLower {

    @Override
    public void init() {
        super.init();
        // Runs after super.init(), so this size overrides any size set earlier in the parent
        // chain.
        setSize(40);
    }

    public DomLogin() {
    }

    @Deprecated
    public DomLogin(String value) {
        this();
        setValue(value);
    }
    
    @Deprecated
    public DomLogin(BaseRuntime ctx) {
        super(ctx);
        init();
    }
    
    @Deprecated
    public DomLogin(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }
    
    @Deprecated
    public DomLogin(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }
    
    @Deprecated
    public DomLogin(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
