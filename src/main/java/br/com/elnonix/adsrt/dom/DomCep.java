/*
 * A text field that init gives size and width 9, class name Adsrt_Cep and a CepValidator. The
 * deprecated constructors only choose which of value, context, entity, name and label to set.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.validator.CepValidator;

public class DomCep extends DomText {
    
    public void init() {
        super.init();
        setSize( 9 );
        setWidth( 9 );
        setClassName("Adsrt_Cep");
        addValidator( new CepValidator() );
    }
    
    @Deprecated
    public DomCep() {
    }

    @Deprecated
    public DomCep( String value ) {
        this();
        setValue( value );
    }

    @Deprecated
    public DomCep( BaseRuntime ctx ) {
        super( ctx );
        init();
    }

    @Deprecated
    public DomCep(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }

    @Deprecated
    public DomCep(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }
    /**
     * this(ctx) runs init before the name and label are set, and the field is then marked null so
     * it starts empty.
     */
    @Deprecated
    public DomCep(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
}
