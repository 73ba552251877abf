/*
 * A nullable Long field bound to SQL BIGINT columns. Values come in from a ResultSet through
 * readValue, go out through writeValue or as a WHERE parameter, and arrive from forms as strings
 * parsed by setValue(String). The null flag, not the Long, decides null handling: readers copy
 * ResultSet.wasNull into it, and writers and filters check it before touching the value. toText
 * applies an optional DecimalFormat that the first setFormat creates, while toStringValue ignores
 * it. The deprecated constructors and item* methods build older HTML with A_ and Q_ prefixed input
 * names.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DecimalFormat;
import java.util.Objects;

public class DomBigInteger extends AbstractField {

    /**
     * This instance constant serves both as the type passed to setNull in writeValue and as the
     * result of getPrimitiveType.
     */
    public final int  SQLTYPE = Types.BIGINT;
    /**
     * Created lazily by the first setFormat call. While it is null, toText falls back to
     * String.valueOf.
     */
    private DecimalFormat formatter;
   
    public void init() {
        super.init();
        setNullText( "" );
        setSize( 18 );
        setWidth( 5 );
        setHeight( 1 );
        setClassName("Adsrt_Big_Integer");
    }
    
    public DomBigInteger() {
    }

    /**
     * An empty string adds no filter. Otherwise exactly one ? is produced, which
     * setSqlWhereParameters binds under the same null test, so placeholders and bound parameters
     * stay in step.
     */
    @Override
    public String getSqlWhere() {
        if( !isNull() )
            return( getSqlExpression() + " = ?" );
        else
            return( "" );
    }
    
    public void readValue(ResultSet rs, int index) throws SQLException {
        // getLong returns 0 for SQL NULL, so the null flag has to come from wasNull, read right
        // after getLong.
        setValue( rs.getLong( index ) );
        setNull( rs.wasNull() );
    }

    public void readValue(ResultSet rs, String columnName) throws SQLException {
        setValue( rs.getLong( columnName ) );
        setNull( rs.wasNull() );
    }

    /**
     * Returns the next free index, or index unchanged when the field is null. index++ is evaluated
     * before setLong runs, so the index is advanced even if the bind throws. A failure is reported
     * to ctx only when ctx is set.
     */
    public int setSqlWhereParameters( PreparedStatement ps, int index ) {
        try {
            if( isNotNull() )
               ps.setLong( index++, getValue() );
        } catch( SQLException ex ) {
            if( ctx != null )
                ctx.pushError( ex, "ADSRT.BIG_INTEGER.SET_SQL_WHERE_PARAMETERS.SQL_EXCEPTION", 4, "Erro não esperado ao setar os parametros de filtro para BIG_INTEGER - " + ex.toString() );
        }            
        return index;
    }

    public void writeValue( PreparedStatement ps, int index ) throws SQLException {
        // A null field writes a typed SQL NULL and never calls setLong, which would have to unbox
        // the Long.
        if( this.isNull() ) {
            ps.setNull( index, SQLTYPE );
        } else {
            ps.setLong( index, getValue() );
        }
    }
    
    public int getPrimitiveType() {
        return( SQLTYPE );
    }
    
    /**
     * This is an overload, not an override of equals(Object). It compares only the Long values,
     * with Objects.equals treating two nulls as equal. A null argument throws.
     */
    public boolean equals( DomBigInteger value ) {
        return( Objects.equals( this.getValue(), value.getValue() ) );
    }

    public void setFormat( String format ) {
        // An existing formatter is reused by applying the new pattern to it. A pattern that
        // DecimalFormat rejects throws IllegalArgumentException either way.
        if (formatter==null) {
            formatter = new DecimalFormat( format );
        } else {
            formatter.applyPattern( format );
        }
    }

    public Long getValue() {
        return( (Long) this.value );
    }

    public void setValue(Long value) {
        // setModified runs before the assignment, while this.value still holds the old value.
        setModified( value );
        this.value = value;
    }

    public void setValue( String value ) {
        
        // Null or empty input calls nullify. "42" stores 42L. "4x" reports an error to ctx when
        // one is set and then calls nullify. parseLong does not trim, so " 42" is rejected the
        // same way.
        if( value != null && value.length() > 0 ) {
            try {
                setValue( Long.parseLong( value ) );
            } catch( NumberFormatException nf ) {
                if( ctx != null )
                    ctx.pushError( "ADSRT.BIG_INTEGER.SET_VALUE (STRING).INVALID_NUMBER", 2, "O valor digitado para " + getLabel() + " é inválido!" );
                nullify();
            }
        } else
            nullify();
    }

    public String toStringValue() {
        // Gives unformatted text, so 1234567 becomes "1234567". A null field gives the null text,
        // which init sets to "".
        if(this.isNull() )
            return( getNullText() );
        else
            return( String.valueOf(this.value) );
    }
    
    public String toText() {
        if( this.isNull() )
           return( getNullText() );
        // With a pattern such as "#,##0" set, 1234567 is rendered with the default locale's
        // grouping separators.
        if (formatter==null) {
            return( String.valueOf( this.getValue() ) );    
        } else {
            return( formatter.format( this.getValue() ) );
        }
    }
    
    @Deprecated
    public DomBigInteger(long value) {
        this();
        setValue(Long.valueOf(value));
    }
    
    @Deprecated
    public DomBigInteger( BaseRuntime ctx ) {
        super( ctx );
        init();
    }
    
    @Deprecated
    public DomBigInteger(String column, String label) {
        this();
        setLabel( label );
        setName( column );
    }
    
    @Deprecated
    public DomBigInteger(Entity entity, String column, String label) {
        this();
        setEntity( entity );
        setLabel( label );
        setName( column );
    }

    @Deprecated
    public DomBigInteger(BaseRuntime ctx, String column, String label) {
        this( ctx );
        setLabel( label );
        setName( column );
        setNull( true );
    }
  
    @Override
    @Deprecated
    public String itemDisplay() {

        return( "<input type='hidden' name='A_" + getName() + "' value='" + toString() + "' " + ">" +

                             nvl( getPrefix() ) +
                             toString() +
                " " + nvl( getSuffix() ) );
    }
    
    @Override
    @Deprecated
    public String itemQuery() {
        // An invisible field still submits its query value, as a hidden Q_ input.
        if( isVisible() )
            return( "<input type='text' name='Q_" + getName() +
                                  "' value='" + toString() + "' " +
                                  "size= " + getWidth() + " " +  
                                  getAllEventCalls() + ">" +
                                  nvl( getSuffix() ) ); 
        else  
            return( HtmlUtil.inputHidden( "Q_" + getName(), toString() ) );
    }

    @Override
    @Deprecated
    public String itemUpdate() {
        // Height selects the mode. A negative height gives a hidden input, zero gives
        // itemDisplay's read-only text, and a positive height gives a text box whose maxlength is
        // the size, 18 after init.
        if( getHeight() < 0 )
            return( htmlHidden( getName(), toString() ) );
        else
        if( getHeight() == 0 ) 
            return( itemDisplay() );
        else  
            return( "<input type='text' name='A_" + getName() + 
                              "' value='" + toString() + "' " +
                              "size=" + getWidth() + " maxlength=" + getSize() + " " +
                              getAllEventCalls() + ">" +
                              nvl( getSuffix(), "" ) );

    }
}
