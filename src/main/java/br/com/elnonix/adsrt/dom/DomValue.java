package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

/** Class Domain VALUE
 * Representa valores com duas casas decimais
 * É uma representação java do domínio nativo <code>@value</code>
 * @category ADSRTGT
 * @category DOMAIN
 */
public class DomValue extends DomDouble {
  
  /** Inicia o campo com valores padrões */
  @Override
  public void init() {
    super.init();
    setWidth(15);
    setHeight(1);
    setFormat("###,###,###,##0.00");
    setDecimals(2);
    setNullText("");
    setClassName("Adsrt_Value");
  }    

  /** Constroi o domínio value
  * @param value Valor inicial (normalmente já arredondado)
  * @deprecated {Java8} */
  @Deprecated
  public DomValue(double value) {
    this();
    this.setValue(value);
  }

  /** Constroi o domínio value */
  public DomValue() {
    super();
  }

  /** Constroi o domínio value
      * @param ctx Ambiente de presentação a qual o domínio pertence
      * @deprecated {Java8} */
  @Deprecated
  public DomValue(BaseRuntime ctx) {
    super(ctx);
    init();
  }

  /** Constroi o domínio value
    * @param name Nome
    * @param label Descrição
      * @deprecated {Java8} */
  @Deprecated
  public DomValue(String name,String label) {
    this();
    setLabel(label);
    setName(name);
  }
  
  /** Constroi o domínio value
    * @param entity Instância de entidade
    * @param name Nome
    * @param label Descrição
      * @deprecated {Java8} */
  @Deprecated
  public DomValue(Entity entity, String name,String label) {
    this();
    setEntity(entity);    
    setLabel(label);
    setName(name);
  }

  /** Constroi o domínio value
      * @param ctx Ambiente de presentação a qual o domínio pertence
      * @param name Nome
      * @param label Descrição
      * @deprecated {Java8} */
  @Deprecated
  public DomValue(BaseRuntime ctx,String name,String label) {
    this(ctx);
    setLabel(label);
    setName(name);
    setNull(true);
  }  
}
