/*
 * A text field that init gives size 14, an input format, a CpfValidator and class Adsrt_Cpf. The
 * constructors, all but the no-argument one deprecated, only choose which of value, context,
 * entity, name and label to set.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.validator.CpfValidator;

public class DomCpf extends DomText {    
  
    public void init() {
        super.init();
        setSize( 14 ); 
        setFormat("999.999.999-99");
        addValidator( new CpfValidator() );
        setClassName("Adsrt_Cpf");
    }
    
    public DomCpf() {
    }

    @Deprecated
    public DomCpf(String value) {
        this();
        setValue( value );
    }

    @Deprecated
    public DomCpf(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    @Deprecated
    public DomCpf(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }

    @Deprecated
    public DomCpf(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }
    
    @Deprecated
    public DomCpf(BaseRuntime ctx, String column, String label) {
        // this(ctx) runs init before the name and label are set and the field is marked null.
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
}
