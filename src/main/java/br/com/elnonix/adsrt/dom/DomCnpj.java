/*
 * A text field of size and width 18 that init gives an input format, a CnpjValidator and class
 * Adsrt_Cnpj. setValue normalizes input: null or blank input is stored as "", and input that
 * passes isValid is reduced to its digits and rewritten with a fixed mask.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.validator.CnpjValidator;

public class DomCnpj extends DomText {
    
    public void init() {
        super.init();
        setSize( 18 );
        setWidth( 18 );
        setFormat( "99.999.999/9999-99" );
        addValidator( new CnpjValidator() );
        setClassName("Adsrt_Cnpj");
    }
    
    public DomCnpj() {
    }
    
    public void setValue( String value ) {        
        // The raw value is stored first so that isValid checks what was typed. Only if it passes
        // is it replaced by getNumbers' digits formatted with the 00.000.000/0000-00 mask. Input
        // that fails stays as typed.
        if( value == null || value.trim().length() == 0 )
            super.setValue( "" );
        else {
            super.setValue( value );
            if( isValid() )
                super.setValue( AdsUtil.strFormat( AdsUtil.getNumbers( value ), "00.000.000/0000-00" ) );
        }      
    }

    @Deprecated
    public DomCnpj(String value) {
        this();
        setValue( value );
    }

    @Deprecated
    public DomCnpj(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    @Deprecated
    public DomCnpj(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }

    @Deprecated
    public DomCnpj(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }
    @Deprecated
    public DomCnpj(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
}
