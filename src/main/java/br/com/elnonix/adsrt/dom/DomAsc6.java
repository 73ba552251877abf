/*
 * A text field with no behaviour of its own. init only defers to DomText, and the constructors
 * differ only in which of value, context, entity, name and label they set.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomAsc6 extends DomText implements Field {
    
    public void init() {
        super.init();
    }
    
    public DomAsc6() {
    }
    
    public DomAsc6( String value ) {
        this();
        setValue( value );
    }
    
    public DomAsc6( BaseRuntime ctx ) {
        super( ctx );
        init();
    }
    
    public DomAsc6(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }
    
    public DomAsc6(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }

    /**
     * this(ctx) has already run init, so the name and label are set afterwards and the field is
     * marked null, which makes it start empty.
     */
    public DomAsc6(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
}
