/*
 * A flag field that defaults to "N". It is shown as an ok icon from the context's skin path when
 * its value is "S", and as a non-breaking space otherwise.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomCheck extends DomFlag implements Field {

    public void init() {
        super.init();        
        setDefaultValue( "N" );       
    }
    
    public DomCheck() {
    }

    public DomCheck( String value ) {
        this();
        setValue( value );
    }

    public DomCheck( BaseRuntime ctx ) {
        super( ctx );
        init();
    }

    public DomCheck(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }
    
    public DomCheck(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }

    public DomCheck(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
    
    @Override
    public String htmlDisplay() {
        // This requires a non-null value and, when the value is "S", a non-null ctx to supply the
        // skin path.
        return( getValue().equals("S") ? "<img src='" + ctx.getSkinPath() + "icon/ok.gif' />" : "&nbsp;" );
    }
    
    @Override
    public String itemDisplay() {
        StringBuilder out = new StringBuilder();
        // The hidden A_ input is written even for an invisible field, so the value is still posted
        // with the form. Only the icon or space depends on isVisible.
        out.append( htmlHidden( "A_" + getName(), toString() ) );
        if( isVisible() )
            if( getValue().equals("S") )
                out.append( "<img src='" + ctx.getSkinPath() + "icon/ok.gif'>");
            else
                out.append( "&nbsp;" );
        
        return( out.toString() );
    }
}
