package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

/**
 * Area de texto html
 */
public class DomTextHtml extends DomTextLong {
    
    public void init(){
        super.init();     
        setWidth(60);
        setHeight(4);
        setClassName("Adsrt_Text_Html");
    }
    
    /**
     * Construtor
     */
    public DomTextHtml() {
    }

    public String toHtmlDisplay() {
        if( isNull() ){
            return getNullText();
        }
        return getValue();
    }

    /**
     * Construtor
     * @deprecated
     * @param value
     */
    public DomTextHtml(String value) {
    	this();
        setValue(value);
    }

    /**
     * Construtor
     * @param ctx
     * @deprecated
     */
    public DomTextHtml(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    /**
     * Construtor
     * @deprecated
     * @param column
     * @param label
     */
    public DomTextHtml(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }    
    
    /**
     * Construtor
     * @deprecated
     * @param entity
     * @param column
     * @param label
     */
    public DomTextHtml(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }    
    
    /**
     * Construtor
     * @deprecated
     * @param ctx
     * @param column
     * @param label
     */
    public DomTextHtml(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
