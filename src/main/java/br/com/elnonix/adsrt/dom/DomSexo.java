package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

/**
 * Dom sexo (Select com valores F e M)
 */
public class DomSexo extends DomOpcao implements Field {
    /**
     * Construtor sem parametro
     */
    public DomSexo() {

    }  

    public void init(){
        super.init();
        clearOptions();
        addOption("F", "Feminino");
        addOption("M", "Masculino");        
    }
    
    /**
     * Construtor
     * 
     * @param value
     */
    public DomSexo(String value) {
    	this();
        setValue(value);
    }

    /**
     * Construtor
     * 
     * @param ctx
     */
    public DomSexo(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    /**
     * Construtor
     * 
     * @param entity
     * @param column
     * @param label
     */
    public DomSexo(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    /**
     * Construtor
     * 
     * @param ctx
     * @param column
     * @param label
     */
    public DomSexo(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }

    /**
     * Construtor
     * 
     * @param column
     * @param label
     */
    public DomSexo(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }
	
}
