/*
 * Password field whose markup is a visible password box with no name followed by a hidden input
 * that carries the form name, tied together by the element ids for "inp" and "val". Only the
 * hidden input has a name, so only its value is submitted with the form, and both start empty.
 * setValue writes the field directly and keeps the value already held when an empty string
 * arrives.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

public class DomPasswordHash extends DomPassword {

    @Override
    public void init() {
        super.init();
        setClassName("Adsrt_Password_Hash");
    }
	
    public DomPasswordHash() {
        super();
    }

    @Override
    public void setValue(String value) {
        // An empty submission keeps the stored hash
        if ("".equals(value) && this.getValue() != null) {
            // Assigning the field directly bypasses DomPassword.setValue and the inherited
            // setters; null is stored as given, since only the empty string is tested.
            this.value = getValue();
        } else {
            this.value = value;
        }
    }
    
    @Override
    public String toHtmlInput() {
        // The error class is added whenever an error message is set, so a failed validation can be
        // styled on the visible box.
        return "<input type=\"password\" class=\"" + this.getCssClass()
            + (this.getErrorMessage() != null ? " error" : "") + " input-control\""
            + " value=\"\""
            + " id=\"" + this.getElementId("inp") + "\"" 
            + (this.getSize() > 0 ? " maxlength=" + this.getSize() : "")
            + " onchange=\"$.domain(this).onChange();\"" 
            + " onblur=\"$.domain(this).onBlur();\"" 
            + " onfocus=\"$.domain(this).onFocus();\"" 
            + " onkeyup=\"$.domain(this).onKeyUp();\"" 
            + " /><input type=\"hidden\"" 
            + " id=\"" + this.getElementId("val") + "\"" 
            +" name=\"" + this.getInputName() + "\"" 
            + " value=\"\" />";
    }

    @Deprecated
    public DomPasswordHash(String value) {
        super();
        setValue(value);
    }

    @Deprecated
    public DomPasswordHash(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    @Deprecated
    public DomPasswordHash( String column, String label) {
        // There is no explicit this() here; the implicit super() has the same effect, because the
        // no-argument constructor only calls super().
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomPasswordHash( Entity entity, String column, String label) {
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomPasswordHash( BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
