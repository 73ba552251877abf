package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

import java.util.ArrayList;

/** Class Domain TEXTLONG 
 * Representação de um campo WIKI. Permite armazenar dados em texto simples com informações adicionais
 * sobre o campo, normalmente opcionais.
 * Este campo serve também para armazenar e exibir textos em formato HTML.
 * @category ADSRTGT
 * @category HTML
 * @category DOMAIN
 */
public class DomWiki extends DomTextLong {

  private ArrayList registeredNames;
  private ArrayList registeredUrls;
  private ArrayList registeredSqls;

  /** Inicia o campo com valores padrões */
  @Override
  public void init() {
    super.init();
    setClassName("Adsrt_Wiki");
  }    

  /** Constroi um dominio wiki	*/
  public DomWiki() {
    super();
  }

  /**
   * Registra um vínculo (nome, URL e SQL associados)
   * @param name Nome do vínculo
   * @param url URL do vínculo
   * @param sql SQL associado
   */
  public void registerLink(String name,String url,String sql) {
    if (registeredNames==null) {
      registeredNames=new ArrayList<>();
      registeredUrls=new ArrayList<>();
      registeredSqls=new ArrayList<>();
    }
    registeredNames.add(name);
    registeredUrls.add(url);
    registeredSqls.add(sql);
  }

//-----------------deprecated------------------

	/** Builds a Twiki object
	* @param value Initial value
     * @deprecated {Java8} */
	@Deprecated
	public DomWiki(String value) {
			this();
			setValue(value);
	}

	/** Builds a Twiki object
	  * @param ctx Presentation engine
      * @deprecated {Java8} */
  @Deprecated
	public DomWiki(BaseRuntime ctx) {
			super(ctx);
			init();
	}

	/** Builds a Twiki object
	* @param name Field name
	* @param label Short description
      * @deprecated {Java8} */
  @Deprecated
	public DomWiki(String name,String label) {
			this();
			setLabel(label);
			setName(name);
	}	

	/**
	 * Constroi um domínio Tiwki 
	 * @param entity Instância de entidade
	 * @param name Nome
	 * @param label Descrição
         * @deprecated {Java8}
	 */
  @Deprecated
	public DomWiki(Entity entity, String name,String label) {
			this();
			setEntity(entity);						
			setLabel(label);
			setName(name);
	}	
	
	/** Builds a Twiki object
	* @param ctx Presentation engine
	* @param name Nome
	* @param label Descrição
      * @deprecated {Java8} */
  @Deprecated
	public DomWiki(BaseRuntime ctx,String name,String label) {
			this(ctx);
			setLabel(label);
			setName(name);
			setNull(true);
	}


}
