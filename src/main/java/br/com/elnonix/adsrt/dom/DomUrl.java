package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;
import java.util.Locale;

/** An URL
 * @category DOMAIN
 */
public class DomUrl extends DomText implements Field {
  
  /** Inicia o campo com valores padrões */
  @Override	
  public void init() {
    super.init();
    setHeight(1);
  }   
  
  /** Constroi um dominio URL */
  public DomUrl() {  
    super();
  }
  
  /**
   * Constroi um domínio URL 
   * @param url String com a URL (caminho de hiperligação) 
   */
  public DomUrl(String url) {  
    this();
    setValue(url);
  }

  /** Constroi um dominio URL
      * @param ctx Ambiente de presentação */
  public DomUrl(BaseRuntime ctx) {
    super(ctx);
    init();
  }

  /** Constroi um domínio URL
    * @param name Nome
    * @param label Descrição */
  public DomUrl(String name,String label) {
    this();
    setLabel(label);
    setName(name);
  }

  /**
   * Constroi um domínio URL
   * @param entity Entidade
   * @param name Nome
   * @param label Descrição 
   */
  public DomUrl(Entity entity, String name,String label) {
    this();
    setEntity(entity);    
    setLabel(label);
    setName(name);
  }

  /** Constroi um domínio URL
   * @param ctx Ambiente de presentação a qual o domínio pertence
   * @param name Nome
   * @param label Descrição */
  public DomUrl(BaseRuntime ctx,String name,String label) {
    this(ctx);
    setLabel(label);
    setName(name);
    setNull(true);
  }
	
	/** Este método gera o HTML deste normalmente para ser usado dentro de uma lista
   * @return código HTML
   */	
  @Override
	public String htmlDisplay() {
		String href = isSafeHref(getValue()) ? HtmlUtil.toHtmlValue(getValue()) : "#";
		return "<a href='"+href+"'>"+HtmlUtil.toHtmlValue(getValue())+"</a>";
	}  

  /** Verifica se o esquema do endereço é aceito para uso em hiperligação */
  private static boolean isSafeHref(Object value) {
    if (value == null) return true;
    String s = value.toString().replaceAll("[\\x00-\\x20]", "");
    int colon = s.indexOf(':');
    if (colon < 0) return true;
    String before = s.substring(0, colon);
    if (before.indexOf('/') >= 0 || before.indexOf('?') >= 0 || before.indexOf('#') >= 0) return true;
    String scheme = before.toLowerCase(Locale.ROOT);
    return !(scheme.equals("javascript") || scheme.equals("vbscript") || scheme.equals("data"));
  }
  
  /** 
   * Obtém o código HTML para um campo dentro de uma lista
   * @return código HTML
   */
  @Override
  public String itemDisplay() {
  	return ctx.htmlHidden(getName(),toString())+"<a href='"+(isSafeHref(getValue()) ? ctx.toHtmlValue(getValue()) : "#")+"'>"+ctx.toHtmlText(toString())+"</a> "+nvl(suffix);
  }
}
