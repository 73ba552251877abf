/*
 * Renders the multi-selection as checkboxes laid out in floating columns, reusing the parent's
 * option list, selection flags and comma-separated value. The width setting serves as the column
 * count. A hidden input named by getInputName carries the stored value. getSqlWhere turns each
 * comma item into a like match, and the matches are joined with or.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

/**
 * Dom caixa checkbox
 */
public class DomSelectionCheck extends DomSelectionBox {
    
    public void init(){
        super.init();
        setWidth(4);
        setClassName("Adsrt_Selection_Check");
    }
    
    /**
     * Construtor
     */
    public DomSelectionCheck() {        
    }

    public String toHtmlInput() {
        if (getOptionValues() == null)
            return "";
        // The column count is clamped to between 1 and the option count, and each column holds the
        // ceiling of options over columns; 10 options at width 4 give 3 per column at 25% width,
        // laid out as 3, 3, 3 and 1.
        int columns = getWidth();
        if( columns > getOptionValues().size() ){
            columns = getOptionValues().size();
        }
        if( columns < 1 ){
            columns = 1;
        }
        int optionsPerColumn = (getOptionValues().size() + columns - 1) / columns;
        int widthPercent = 100 / columns;
        String sep = "";
        StringBuilder vals = new StringBuilder(200);
        StringBuilder out = new StringBuilder();
        out.append("<div style=\"width:").append(widthPercent).append("%;float:left;\">");
        for (int i = 0; i < getOptionValues().size(); i++) {
            String selected;
            if (isOptionSelected(i)) {
                selected = " checked=\"checked\"";
                vals.append(sep).append(getOptionValues().get(i));
                sep = ",";
            } else {
                selected = "";
            }
            out.append("<p class=\"row-check\">");
            out.append("<input type=\"checkbox\" id=\"").append(getElementId("chk" + i)).append("\"");
            out.append(selected);
            out.append(" value=\"").append(getOptionValues().get(i)).append("\"");
            out.append(" onclick=\"$.domain(this).onClick();$.domain(this).onChange();\"");
            out.append(" /><label for=\"").append(getElementId("chk" + i)).append("\">");
            out.append(getOptionMeanings().get(i)).append("</label></p>");
            // After every optionsPerColumn-th option, the current column is closed and a new one
            // is opened. When the count divides evenly, as with 8 options in 4 columns, this opens
            // one last empty column, which the closing tag below ends.
            if( (i+1) % optionsPerColumn == 0){
                out.append("</div>");
                out.append("<div style=\"width:").append(widthPercent).append("%;float:left;\">");
            }
        }        
        out.append("</div>");
        out.append("<input type=\"hidden\" name=\"").append(getInputName()).append("\"");
        out.append(" value=\"").append(HtmlUtil.toHtmlValue(getValue())).append("\"");
        out.append(" id=\"").append(getElementId("val")).append("\" />");
        return out.toString();
    }

    @Deprecated
    public String getSqlWhere() {
        StringBuilder out = new StringBuilder();
        String sep = "";        
        // Each comma item is uppercased, has its quotes doubled and is matched with like '%item%';
        // the matches are joined by or and wrapped in parentheses, so "ab,c" gives "(EXPR like
        // '%AB%' or EXPR like '%C%')", where EXPR is getSqlExpression(). An empty or null value
        // gives "".
        if( ! isNull() && getValue().length() > 0 ){
            String[] palavras = getValue().toUpperCase().split(",");
            for (int i = 0; i < palavras.length; i++) {
                out.append(sep + getSqlExpression() + " like '%" + palavras[i].replace("'", "''") + "%'");
                sep = " or ";
            }            
        }
        if( out.length() > 0){
            return "(" + out + ")"; 
        }
        return "";
    }

    /**
     * Construtor
     * @param value
     */
    public DomSelectionCheck(String value) {
    	this();
        setValue(value);
    }
    
    /**
     * Construtor
     * @param ctx
     * @deprecated
     */
    public DomSelectionCheck(BaseRuntime ctx) {
        super(ctx);
        init();
    }
    
    /**
     * Construtor
     * @deprecated
     * @param column
     * @param label
     */
    public DomSelectionCheck(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }    
    
    /**
     * Construtor
     * @deprecated
     * @param entity
     * @param column
     * @param label
     */
    public DomSelectionCheck(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }    
    
    /**
     * Construtor
     * @deprecated
     * @param ctx
     * @param column
     * @param label
     */
    public DomSelectionCheck(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
