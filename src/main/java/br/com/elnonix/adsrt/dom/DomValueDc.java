package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

/** Class Domain VALUE
 * Representa valores com duas casas decimais
 * É uma representação java do domínio nativo <code>@value</code>
 */
public class DomValueDc extends DomValue implements Field {
  
  /** Inicia o campo com valores padrões */
  @Override
  public void init() {
    super.init();
  }

  /** Constroi o domínio value
  * @param value Valor inicial (normalmente já arredondado)
  */
  public DomValueDc(double value) {    
    this();
    this.setValue(value);
  }

  /** Constroi o domínio value */
  public DomValueDc() {
    super();
  }

  /** Constroi o domínio value
      * @param ctx Ambiente de presentação a qual o domínio pertence */
  public DomValueDc(BaseRuntime ctx) {
    super(ctx);
    init();
  }

  /** Constroi o domínio value
    * @param name Nome
    * @param label Descrição */
  public DomValueDc(String name,String label) {
    this();
    setLabel(label);
    setName(name);
  }
  
  /** Constroi o domínio value
    * @param entity Instância de entidade
    * @param name Nome
    * @param label Descrição */
  public DomValueDc(Entity entity, String name,String label) {
    this();
    setEntity(entity);
    setLabel(label);
    setName(name);
  }

  /** Constroi o domínio value
      * @param ctx Ambiente de presentação a qual o domínio pertence
      * @param name Nome
      * @param label Descrição */
  public DomValueDc(BaseRuntime ctx,String name,String label) {
    this(ctx);
    setLabel(label);
    setName(name);
    setNull(true);
  }  
  
  @Override
  public String itemDisplay() {
    String classeCss, value;
    if (this.isNull()) {
      classeCss="";
      value="";
    } else if (getValue() < 0) {
      classeCss="DebitValue";
      value=toText()+" D";
    } else {
      classeCss="CreditValue";
      value=toText()+" C";
    }
    return nvl(getPrefix())
               +"<input type='hidden' name='A_"+getName()+"' value='"+toString()+"' "
               +">"				
               +"<span class='"+classeCss+"'>"+value+"</span> "
               +nvl(getSuffix());
  }
}
