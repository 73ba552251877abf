package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

/** Class Domain TEXT em MAIUSCULAS
 *
 */
public class DomUpper extends DomText {
  
  /** Inicia o campo com valores padrões */
  @Override
  public void init() {
    super.init();
    setClassName("Adsrt_Upper");
  }   
 
  /** Constroi um dominio UPPER (textos em maiusculas) */
  public DomUpper() {
    super();
  }
  
  /**
   * Altera o valor do objeto para maisculas, removendo espaços do começo e fim
   * @param newValue Novo valor
   */
  @Override
  public void setValue(String newValue) {
    if (newValue!=null) {
      newValue=newValue.toUpperCase().trim();
      super.setValue(newValue);
    } else {
      super.setValue(newValue);
    }    
  }

  /**
   * Converte o conteúdo do campo para maiúsculas
   */
  public void toUpperCase() {
      if (getValue()!=null) {
        setValue(getValue().trim().toUpperCase());
      }
  }
  
	//------------------------------------------------------------------------------------
	// Deprecated methods follow!
	//------------------------------------------------------------------------------------  
  /** Constroi um dominio UPPER (textos em maiusculas)
  * @param valor Valor inicial
  * @deprecated {Java8}
  */
  @Deprecated
  public DomUpper(String valor) {
      this();
      setValue(valor);
  }

  /** Constroi um dominio UPPER (textos em maiusculas)
      * @param ctx Ambiente de presentação a qual o domínio pertence
      * @deprecated {Java8} */
  @Deprecated
  public DomUpper(BaseRuntime ctx) {
    super(ctx);
    init();
  }

  /** Constroi um dominio UPPER (textos em maiusculas)
    * @param name Nome
    * @param label Descrição
    * @deprecated {Java8} */
  @Deprecated
  public DomUpper(String name,String label) {
    this();
    setLabel(label);
    setName(name);
  }
  
   /** Constroi um domínio UPPER (textos em maiusculas)
    * @param entity Entidade de uma instância
    * @param name Nome
    * @param label Descrição
   * @deprecated {Java8} */
  @Deprecated
  public DomUpper(Entity entity,String name,String label) {
    this();
    setEntity(entity);
    setLabel(label);
    setName(name);
  }

  /** Constroi um domínio text
    * @param ctx Ambientee de presentação a qual o domínio pertence
    * @param name Nome
    * @param label Descrição
    * @deprecated {Java8} */
  @Deprecated
  public DomUpper(BaseRuntime ctx,String name,String label) {
    this(ctx);
    setLabel(label);
    setName(name);
    setNull(true);
  }
}
