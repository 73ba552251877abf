/*
 * A text field of size and width 30 that keeps only digits. setValue drops every other character
 * before storing, and an ON_CHANGE script filters in the browser and strips trailing spaces.
 * isValid always returns true, so this class rejects no value.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomCmc7 extends DomText implements Field {

    public void init() {
        super.init();
        setSize( 30 );
        setWidth( 30 );
        // The script calls get_numbers, which must exist on the page, and then removes trailing
        // spaces one at a time.
        addEvent( "ON_CHANGE", "ctl.value=get_numbers( ctl.value );while (ctl.value.charAt(ctl.value.length-1) == \" \"){ "
                +"    ctl.value = ctl.value.substr(0, ctl.value.length-1); } " );
    }
    
    public DomCmc7() {
    }

    public DomCmc7( String value ) {
        this();
        setValue( value );
    }

    public DomCmc7( BaseRuntime ctx ) {
        super( ctx );
        init();
    }

    public DomCmc7(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }

    public DomCmc7(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }

    public DomCmc7(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
    
    public boolean isValid() {
        return( true );
    }

    public void setValue( String valor ) {
        // Only characters found in "0123456789" are kept, so "1234 5678-90" becomes "1234567890".
        // Upper-casing leaves digits unchanged. A null value goes to the superclass as null.
        if (valor != null) {
            String chars = "0123456789";
            String s = valor.toUpperCase();
            String r = "";
            String charsU = new String( chars );
            String sU = new String( s.toUpperCase() );
            for( int i = 0; i < sU.length(); i++ ) {
               if( charsU.indexOf( sU.charAt( i ) ) >= 0 ) {
                  r = r + s.charAt(i);            
               }
            }      
            super.setValue( r );
        } else {
            super.setValue( valor );
        }
    }
    
    private void toNumbers() {
        setValue( getValue().toUpperCase().trim() );
    }
}
