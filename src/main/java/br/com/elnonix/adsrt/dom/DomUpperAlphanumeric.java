package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

/** Class Domain TEXT em MAIUSCULAS e SOMENTE LETRAS e NUMEROS
*
*/
public class DomUpperAlphanumeric extends DomUpper implements Field {

	/** Inicia o campo com valores padrões */
	@Override	
	public void init() {
		super.init();
		addEvent("ON_BLUR","ctl.value = ctl.value.toUpperCase();"			
			+"while (ctl.value.charAt(ctl.value.length-1) == \" \")"
			+"{    ctl.value = ctl.value.substr(0, ctl.value.length-1);"
			+"}"
			+"ctl.value = fisicalName(ctl.value);");
	}

    /** Constroi um dominio UPPER (textos em maiusculas) */
	public DomUpperAlphanumeric() {
        super();
    }
    
    /**
    * Constroi um dominio UPPER (textos em maiusculas)
    * @param valor Valor inicial
    */
	public DomUpperAlphanumeric(String valor) {
        this();
        setValue(valor);
    }

    /** Constroi um dominio UPPER (textos em maiusculas)
        * @param ctx Ambiente de presentação a qual o domínio pertence */
	public DomUpperAlphanumeric(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    /** Constroi um dominio UPPER (textos em maiusculas)
      * @param name Nome
      * @param label Descrição */
	public DomUpperAlphanumeric(String name,String label) {
        this();
        setLabel(label);
        setName(name);
    }

     /** Constroi um domínio UPPER (textos em maiusculas)
      * @param entity Entidade de uma instância
      * @param name Nome
      * @param label Descrição
     */
	public DomUpperAlphanumeric(Entity entity,String name,String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(name);
    }

    /** Constroi um domínio text
      * @param ctx Ambientee de presentação a qual o domínio pertence
      * @param name Nome
      * @param label Descrição */
	public DomUpperAlphanumeric(BaseRuntime ctx,String name,String label) {
        this(ctx);
        setLabel(label);
        setName(name);
        setNull(true);
    }
    
    /** Converte o valor atual para maiúsculas em ASCII básico, sem espaços nas pontas */
    public void adjustValue() {
        if (this.getValue() == null) return;
        String valor = AdsUtil.toBasicAscii(this.getValue().toUpperCase().trim());
        this.setValue (valor);
    }

    @Override
    public void setValue(String valor) {
    	// Converte para letras maiúsculas enquanto digita
        if (valor!=null) { // Apenas adjusta se o valor não for null
            valor = AdsUtil.toBasicAscii(valor.toUpperCase());
        }
        super.setValue(valor);
    }
}
