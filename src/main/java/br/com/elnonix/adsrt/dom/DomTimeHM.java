package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

import java.sql.Time;

/** Class Domain TEXT
 * Versão do @time onde o formato é "HH:mm" como "00:00"
 * É uma representação java do domínio nativo <code>@text</code>
 * @category ADSRTGT
 * @category DOMAIN, HTML   
 */
public class DomTimeHM extends DomText {

  /** Constroi um domínio time
   * @param value Valor inicial ("hh:mm")
   * @deprecated {Java8} */
  @Deprecated
  public DomTimeHM(java.sql.Time value) {    
    this();
    setValue(value);
  }

  /** Inicia o campo com valores padrões */
  @Override
  public void init() {
    super.init();
    setSize(5);
    setWidth(4);
    setHeight(1);
    setFormat("HH:mm");
    setClassName("Adsrt_Time");
  }

  /** Constroi um domínio texto */
  public DomTimeHM() {
    super();
  }

  /** Constroi um domínio horário
   * @param ctx Ambiente de presentação a qual o domínio pertence
     * @deprecated {Java8} */
  @Deprecated
  public DomTimeHM(BaseRuntime ctx) {
    super(ctx);
    init();
  }

  /** Constroi um domínio horário
   * @param name Nomem do campo
   * @param label Descrição
     * @deprecated {Java8} */
  @Deprecated
  public DomTimeHM(String name,String label) {
    this();
    setLabel(label);
    setName(name);
  }

  /**
   * Constroi um domínio horário
   * @param entity Entidade
   * @param name Nomem do campo
   * @param label Descrição
     * @deprecated {Java8}
   */
  @Deprecated
  public DomTimeHM(Entity entity, String name,String label) {
    this();
    setEntity(entity);
    setLabel(label);
    setName(name);
  }

  /** Constroi um domínio dh
   * @param ctx Ambiente de presentação a qual o domínio pertence
   * @param name Nomem do campo
   * @param label Descrição
     * @deprecated {Java8} */
  @Deprecated
  public DomTimeHM(BaseRuntime ctx,String name,String label) {
    this(ctx);
    setLabel(label);
    setName(name);
    setNull(true);
  }

  
  
  /**
   * Compara valores entre dois Horarios
   * @param valor horário a ser comparado
   * @return true se igual, false se diferente
   */
    public boolean equals(DomTimeHM valor) {
        return this.getValue().equals(valor.getValue());
    }

  /** Gera o HTML para um Domínio Horário, com um ícone para preencher o horário atual */
  @Override
  public String toHtmlInput() {      
    return  "<input type=\"text\" name=\""+getInputName()+"\""
          +" class=\""+getCssClass()+"\""
          +" value=\""+HtmlUtil.toHtmlValue(toStringValue())+"\""
          +" id=\""+getElementId("val")+"\""
          +(getSize()>0?" maxlength="+getSize():"")            
          +" onchange=\"$.domain(this).onChange()\""
          +" onblur=\"$.domain(this).onBlur()\""
          +" onfocus=\"$.domain(this).onFocus()\""
          +" onkeyup=\"$.domain(this).onKeyUp()\""          
          +" /><a tabindex=\"-1\" href=\"javascript:void(0);\""
          +" class=\"now tooltip\""
          +" title=\"Agora!\""
          +" id=\""+getElementId("icon")+"\""
          +" onclick=\"$.domain(this).setNowTime()\""
    		  +"></a>";    
  }
}
