package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.query.QueryOperator;
import br.com.elnonix.util.HtmlUtil;
import br.com.elnonix.util.WrapString;

import java.util.ArrayList;
import java.util.List;

/** Class Domain TEXT
 * Used For Long Texts (Memos)
 * It is a java representation of <code>@text</code> native domain
 * @category DOMAIN
 */
public class DomTextLong extends DomText {

  /** Operadores de consulta, criados no primeiro uso */
  private static List<QueryOperator> queryOperators;
  
  /** Inicia o campo com valores padrões */
	@Override
	public void init() {
		super.init();
		setWidth(90);
		setHeight(6);
    setClassName("Adsrt_Text_Long");
	}

  /** Initializes an empty long text domain */
  public DomTextLong() {
    super();    
  }
  
  /** Obtém a linhas com determinada largura
   * @param widthColumns Largura da linhas (em colunas)
   * @return Lista de elementos String com as linhas
   */  
  public ArrayList getFixedWidthLines(int widthColumns) {
    WrapString result=new WrapString(getValue(),widthColumns);
    return result.getLines();
  }  

  /**
   * Generates a text version for this element. 
   * @return text for element
   */  
	@Override
	public String toText() {
	    return toStringValue();
	}
    
	/**
	 * Generates HTML for display this value
	 * Null values has a null HTML element specified by getNullText
	 * @return html string that displays the object
	 */
  @Override
  public String toHtmlDisplay() {
    if (isNull()) {
      return getNullText();
    } else {
      return HtmlUtil.toHtmlTextArea(toText());
    }
  }

	/** Gera o HTML para um Domínio Texto */
  @Override
  public String toHtmlInput() {
  	return "<textarea name=\""+getInputName()+"\""
  	   +" class=\""+getCssClass()+" input-control\""
  	   +" id=\""+getElementId("val")+"\""
  	   +(getWidth()>0?" cols=\""+getWidth()+"\"":"")	
  	   +(getHeight()>0?" rows=\""+getHeight()+"\"":"")
  	   +" onchange=\"jQuery.domain(this).onChange()\""
       +" onblur=\"jQuery.domain(this).onBlur()\""
       +" onfocus=\"jQuery.domain(this).onFocus()\""
       +" onclick=\"jQuery.domain(this).onClick()\""
  	   +">"+HtmlUtil.toHtmlValue(toStringValue())+"</textarea>";
  }

  /**
   * O código HTML de input de consulta básico não precisa ser sobrecarregado
   * @return String com código HTML
   */
  @Override
  public String toHtmlQuery() {
      return super.toHtmlInput();
  }
  
  /** Nesta versão do framework, campos DomTextLong são tratados como strings
   * @return Lista de operadores para esse domínio
   */
  @Override
  public List<QueryOperator> getQueryOperators() {
    if (queryOperators==null) {
      queryOperators=new ArrayList<>(QueryOperator.getQueryOperators("s","ns").values());
    }
    return queryOperators;
  }
  
	//------------------------------------------------------------------------------------
	// Deprecated methods follow!
	//------------------------------------------------------------------------------------  
  /** Constrói um domínio text
  * @param value Valor inicial
  * @deprecated {Java8} */
  @Deprecated
  public DomTextLong(String value) {
    this();
    setValue(value);
  }

  /** Constrói um domínio text
  * @param ctx Ambiente de presentação
     * @deprecated {Java8} */
  @Deprecated
  public DomTextLong(BaseRuntime ctx) {
    super(ctx);
    init();
  }

  /** Constroi um domínio text
  * @param name Nome
  * @param label Descrição
     * @deprecated {Java8} */
  @Deprecated
  public DomTextLong(String name,String label) {
    this();
    setLabel(label);
    setName(name);
  }

  /** Constroi um domínio text
  * @param entity Entidade de uma instância
  * @param name Nome
  * @param label Descrição
     * @deprecated {Java8} */
  @Deprecated
  public DomTextLong(Entity entity,String name,String label) {
    this();
    setEntity(entity);    
    setLabel(label);
    setName(name);
  }

  /** Constroi um domínio text
  * @param ctx Ambiente de presentação
  * @param name Nome
  * @param label Descrição
     * @deprecated {Java8} */
  @Deprecated
  public DomTextLong(BaseRuntime ctx,String name,String label) {
    this(ctx);
    setLabel(label);
    setName(name);
    setNull(true);
  }

	/** Este método preparar um text para ser colocado em uma lista HTML
   * @return String Elemento HTML
   * @deprecated {Java8} */
	@Override
	@Deprecated
	public String htmlDisplay() {
	    return HtmlUtil.toHtmlText(toText());
	}
    
  /** Gera o HTML para editar este domínio
   * @return String Elemento HTML
   * @deprecated {Java8} */
  @Override
  @Deprecated
  public String htmlUpdate() {
  	
    String estilos=getHtmlStyles().length()>0?getHtmlStyles():"font-family:arial;";  
    return "<textarea id='"+getElementId("val")+"' name='"+getHtmlElementName()+"'"
        +" class='"+getHtmlElementClass()+"'"
        +(this.getHeight()>0?" rows="+this.getHeight():"")
        +(this.getWidth()>0?" cols="+this.getWidth():"")  
        +" wrap=virtual"
        +" style='"+estilos+"'"
        +" onchange='onChangeDomain(this)'"
        +" onblur='onBlurDomain(this)'"
        +" onfocus='onFocusDomain(this)'"
        +"/>"+HtmlUtil.toHtmlValue(this.getValue())+"</textarea>";
  }
  
  /**
   * Obtém o código HTML para inserção deste campo em um item de lista
   * @return String com o código HTML
   * @deprecated Depreciado {Java8}
   */
  @Override
  @Deprecated
  public String itemDisplay() {
    return nvl(getPrefix(),"")
           +"<div width=100% style=\"\">"+ctx.toHtmlText(toString())+"</div>"
           +ctx.htmlHidden("A_"+getName(), getValue())+" "           
           +nvl(getSuffix(),"");
  }  
  
  /**
   * Gera o HTML para editar este campo em um item de lista
   * @return código HTML
   * @deprecated Depreciado {Java8}
   */
  @Override
  @Deprecated
  public String itemUpdate() {
    StringBuffer out;
    if (isHidden()) {
      out=new StringBuffer(ctx.htmlHidden(getName(),toString()));
    } else if (isReadOnly()) {
      out=new StringBuffer(itemDisplay());
    } else {
      out=new StringBuffer(nvl(getPrefix())
             +"<textarea name='A_"+getName()+"' rows="+getHeight()+" cols="+getWidth()+" wrap=virtual "
             +getAllEventCalls()
             +" style=\"font-family:arial;\">"
             +ctx.toHtmlValue(getValue())
             +"</textarea>");
    }
    return out.toString();
  } 
}
