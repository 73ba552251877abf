package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

/** Class Domain TEXT com os dias da semana (1=Dom, 2=Seg ... 7=Sab)
 * É uma representação java do domínio nativo <code>@text</code>
 */
public class DomWeekDays extends DomText implements Field {  	
  
  /** Inicia o campo com valores padrões */
  @Override
  public void init() {
    super.init();
    setSize(50);
    addEvent("ON_CLICK",
      "var dia=ctl.name.substr(1,1);"
       +"var f=document.getElementById(\"A_\"+ctl.name.substr(3));"
       +"if (ctl.checked) {"
       +"    f.value=trim(f.value)+dia;"
       +"} else {"
       +"    var temp = \"\";"
       +"    for (var i=0; i<f.value.length; i++) {"
       +"        var c=f.value.charAt(i);"
       +"        if (c != dia) { temp=temp+c; }"
       +"    }"
       +"    f.value=trim(temp);"
       +"}"
    );
  }

  /** Constroi o dominio weekdays */
  public DomWeekDays() {
    super();
  }
  
  /**
   * Constroi o dominio weekdays  
   * @param value Valor inicial
   */
  public DomWeekDays(String value) {
    this();
    setValue(value);
  }

  /** Constroi o dominio weekdays
      * @param ctx Ambientee de presentação a qual o domínio pertence */
  public DomWeekDays(BaseRuntime ctx) {
    super(ctx);
    init();
  }

  /** Constroi o dominio weekdays
    * @param name Nome
    * @param label Descrição */
  public DomWeekDays(String name,String label) {
    this();
    setLabel(label);
    setName(name);
  }

  /**
   * Constroi o dominio weekdays
   * @param entity Instância de uma entidade
   * @param name Nome
   * @param label Descrição
   */
  public DomWeekDays(Entity entity, String name,String label) {
    this();
    setEntity(entity);    
    setLabel(label);
    setName(name);
  }

  /** Constroi o dominio weekdays
      * @param ctx Ambiente de presentação a qual o domínio pertence
      * @param name Nome
      * @param label Descrição */
  public DomWeekDays(BaseRuntime ctx,String name,String label) {
    this(ctx);
    setLabel(label);
    setName(name);
    setNull(true);
  }
  
  private void calcularAtributo() {
    ctx.putJavascriptCode(
        "function calcularAtributo(ctl,index,decimals) { "
        + "var dia=ctl.name.substr(1,1);"
        + "var f=document.getElementById(\"A_\"+ctl.name.substr(3));"
        + "if (ctl.checked) {"
        + "    f.value=trim(f.value)+dia;"
        + "} else {"
        + "    var temp = \"\";"
        + "    for (var i=0; i<f.value.length; i++) {"
        + "        var c=f.value.charAt(i);"
        + "        if (c != dia) { temp=temp+c; }"
        + "    }"
        + "    f.value=trim(temp);"
        + "}"
        + "}"
    );
  }
  
  private String diaSemanaUpdate(int numeroDia, String nomeDia) {
      String checked="";
      if (isNotNull() && getValue().indexOf(""+numeroDia)>=0 ) checked="checked";    
      return "<input type='checkbox' name='A"+numeroDia+"_"+getName()+"' "+checked+" "+getAllEventCalls()+">"+nomeDia+" ";
  }
    
  /** Obtém o código HTML para um campo dentro de uma lista
   * @return String com o código HTML
   */
  @Override
  public String itemDisplay() {
  StringBuffer out=new StringBuffer("");
  boolean first=true;
  if (isNotNull()) {
    if (getValue().indexOf("2")>=0) { if (!first) { out.append(", "); } else { first=false; } out.append("Seg"); }
    if (getValue().indexOf("3")>=0) { if (!first) { out.append(", "); } else { first=false; } out.append("Ter"); }
    if (getValue().indexOf("4")>=0) { if (!first) { out.append(", "); } else { first=false; } out.append("Qua"); }
    if (getValue().indexOf("5")>=0) { if (!first) { out.append(", "); } else { first=false; } out.append("Qui"); }
    if (getValue().indexOf("6")>=0) { if (!first) { out.append(", "); } else { first=false; } out.append("Sex"); }
    if (getValue().indexOf("7")>=0) { if (!first) { out.append(", "); } else { first=false; } out.append("Sab"); }
    if (getValue().indexOf("1")>=0) { if (!first) { out.append(", "); } else { first=false; } out.append("Dom"); }
  }                   
  return "<input type='hidden' name='A_"+getName()
    +"' value='"+ctx.toHtmlValue(getValue())+"'>"+out+" "+nvl(suffix);
  }
 
  /** 
   * Obtém o HTML utilizado para editar este elemento em listas
   * @return String com a instrução HTML
   */
  @Override
  public String itemUpdate() {
    StringBuffer out;

    if (getHeight() < 0) {
      out=new StringBuffer(ctx.htmlHidden("A_"+getName(),toString()));
    } else if (getHeight()==0) {
      out=new StringBuffer(itemDisplay());
    } else {
      out=new StringBuffer(diaSemanaUpdate(2,"Seg")+diaSemanaUpdate(3,"Ter")+diaSemanaUpdate(4,"Qua")
          +diaSemanaUpdate(5,"Qui")+diaSemanaUpdate(6,"Sex")+diaSemanaUpdate(7,"Sab")+diaSemanaUpdate(1,"Dom"));
      out.append(ctx.htmlHidden("A_"+getName(),toString()));
    }
    return out.toString();
  }

  @Override
  public String toString() {
    if (isNull()) {
      return "";
    } else {
      return getValue()+"";
    }
  }
}
