/*
 * An upper-case text field whose init limits it to size 6. The constructors only pass through to
 * DomUpper and set value, context, entity, name or label.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomColor extends DomUpper implements Field {
    
    public void init() {
        super.init();
        setSize(6);
    }
    
    public DomColor() {
    }

    public DomColor( String value ) {
        this();
        setValue( value );
    }
    
    public DomColor( BaseRuntime ctx ) {
        super( ctx );
        init();
    }

    public DomColor(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }
    
    public DomColor(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }

    /**
     * this(ctx) has already run init, then the name and label are set and the field is marked null
     * so it starts empty.
     */
    public DomColor(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
}
