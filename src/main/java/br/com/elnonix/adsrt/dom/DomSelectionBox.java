/*
 * Multi-select field whose value is a comma-separated list of option values, kept in step with a
 * per-option selected flag list. Options come from addOption calls or from a query through
 * addSqlOptions. Each addition appends one flag, and setValue recomputes all flags from the new
 * value. toHtmlInput renders a dual list, unselected on the left and selected on the right, with
 * move buttons handled by client script and a hidden input carrying the selected values.
 * toHtmlDisplay joins the meanings of the selected options.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Dom caixa de selecao multipla
 */
public class DomSelectionBox extends DomText {

    /**
     * Opcoes selecionadas
     */
    private ArrayList optionSelected = new ArrayList();

    public void init() {
        super.init();
        setHeight(10);
        setClassName("Adsrt_Selection_Box");
    }

    /**
     * Construtor sem parametro
     */
    public DomSelectionBox() {
    }

    public void addOption(String value, String meaning) {
        // Wrapping both sides in commas matches whole items only: with value "A,C", option "C"
        // finds ",C," inside ",A,C," and is selected, while a value of "AB" does not select option
        // "A".
        boolean selected = ("," + getValue() + ",").indexOf("," + value + ",") >= 0;
        super.addOption(value, meaning);
        optionSelected.add(new Boolean(selected));
    }

    /**
     * Preencher conjunto de valores possiveis
     *
     * @param value
     * @param meaning
     * @param selected
     */
    public void addOption(String value, String meaning, boolean selected) {
        // The flag is appended before setValue runs, because the overridden setValue walks every
        // option index and sets its flag; appending afterwards would leave the new index missing
        // from the list.
        super.addOption(value, meaning);
        optionSelected.add(new Boolean(selected));
        // A selected option is appended to the comma list, and setValue then re-derives every flag
        // from the whole list; for example, value "A" plus selected option "B" gives "A,B".
        if (selected){ 
            if( isNull()){
                setValue(value);
            } else {
                setValue(getValue() + "," + value);
            }
        }
    }

    /**
     * Each row gives the option value in column 1 and its meaning in column 2. Column 3 is read
     * only to test for SQL NULL, so any non-null third column marks the option selected. Failures
     * are pushed to the runtime's error list rather than thrown, and options added from rows read
     * before a failure stay in place.
     */
    public void addSqlOptions(String sql, BaseRuntime ctx) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = ctx.getConnection().prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                String value = rs.getString(1);
                String meaning = rs.getString(2);
                rs.getString(3);
                addOption(value, meaning, !rs.wasNull());
            }
        } catch (AdsException e) {
            ctx.pushError(e);
        } catch (SQLException e) {
            ctx.pushError("ADS.DOMAIN.ADD_SQL_OPTIONS.SQL_EXCEPTION", 3, "Erro ao inicializar as opções de um domínio a partir de um SQL (" + sql + ") - " + e.getMessage());
        } finally {
            // The result set is closed before the statement, and close errors are swallowed, so
            // any error already pushed remains the only report.
            try {
                if (rs != null)
                    rs.close();
                if (ps != null)
                    ps.close();
            } catch (SQLException e) {
            }
        }
    }

    /**
     * Indica se a opcao esta selecionada
     *
     * @param indice
     * @return
     */
    public boolean isOptionSelected(int indice) {
        // Throws IndexOutOfBoundsException for an index outside the options added so far.
        return ((Boolean) (optionSelected.get(indice))).booleanValue();
    }

    /**
     * Builds the left list from unselected options and the right list from selected ones, both in
     * option order, plus hidden inputs holding each side as a comma list. For example, options A,
     * B and C with B and C selected give L1 showing A, A1_ valued "A", L2 showing B and C, and the
     * getInputName input valued "B,C".
     */
    public String toHtmlInput() {
        StringBuilder out = new StringBuilder(200);
        StringBuilder unselectedValues = new StringBuilder();
        StringBuilder selectedValues = new StringBuilder();
        String sep = "";
        //Listbox da esquerda
        out.append("<span><select multiple=\"multiple\" size=\"10\"");
        out.append(" name=\"L1_").append(getName()).append("\"");
        out.append(" class=\"").append(getCssClass()).append("\"");
        out.append(" id=\"").append(getElementId("lft")).append("\">");
        if (getOptionValues() != null) {
            for (int i = 0; i < getOptionValues().size(); i++) {
                boolean selected = ((Boolean) optionSelected.get(i)).booleanValue();
                if (!selected) {
                    out.append("<option value=\"").append(getOptionValues().get(i)).append("\">");
                    out.append(getOptionMeanings().get(i)).append("</option>");
                    unselectedValues.append(sep).append(getOptionValues().get(i));
                    sep = ",";
                }
            }
        }        
        out.append("</select></span>");
        out.append("<input type=\"hidden\" name=\"A1_").append(getName()).append("\"");
        out.append(" value=\"").append(unselectedValues).append("\">");
        //Botoes
        out.append("<span style=\"display: inline-block\"><input type=\"button\" id=\"");
        out.append(getElementId("moveright")).append("\"");
        out.append(" class=\"button-default\" onclick=\"$.domain(this).moveRight()\" value=\">>\" /><br />");
        out.append("<input type=\"button\" id=\"").append(getElementId("moveleft")).append("\"");
        out.append(" class=\"button-default\" onclick=\"$.domain(this).moveLeft()\" value=\"<<\" /></span>");
        //Listbox da direita
        out.append("<span><select multiple=\"multiple\" size=\"10\"");
        out.append(" name=\"L2_").append(getName()).append("\"");
        out.append(" class=\"").append(getCssClass()).append("\"");
        out.append(" id=\"").append(getElementId("rgt")).append("\">");
        // The separator is reset so the selected list does not begin with the comma left over from
        // the first loop.
        sep = "";
        if (getOptionValues() != null) {
            for (int i = 0; i < getOptionValues().size(); i++) {
                boolean selected = ((Boolean) optionSelected.get(i)).booleanValue();
                if (selected) {
                    out.append("<option value=\"").append(getOptionValues().get(i)).append("\">");
                    out.append(getOptionMeanings().get(i)).append("</option>");
                    selectedValues.append(sep).append(getOptionValues().get(i));
                    sep = ",";
                }
            }
        }
        out.append("</select></span>");
        //Botoes
        out.append("<span style=\"display: inline-block\"><input type=\"button\" id=\"");        
        out.append(getElementId("moveup")).append("\"");
        out.append(" class=\"button-default\" onclick=\"$.domain(this).moveUp()\" value=\"UP\" /><br />");
        out.append("<input type=\"button\" id=\"").append(getElementId("movedown")).append("\"");
        out.append(" class=\"button-default\" onclick=\"$.domain(this).moveDown()\" value=\"DOWN\" /></span>");
        //Campo normal
        out.append("<input type=\"hidden\" name=\"").append(getInputName()).append("\"");
        out.append(" id=\"").append(getElementId("val")).append("\"");
        out.append(" value=\"").append(selectedValues).append("\">");
        return out.toString();
    }

    /**
     * Lists the meanings of the selected options separated by ", "; when there is no option list
     * at all, it falls back to the raw stored value.
     */
    public String toHtmlDisplay() {
        StringBuilder out = new StringBuilder();
        if (getOptionValues() != null) {
            for (int i = 0; i < getOptionMeanings().size(); i++) {
                if (((Boolean) optionSelected.get(i)).booleanValue()) {
                    if (out.length() > 0) {
                        out.append(", ");
                    }
                    out.append(getOptionMeanings().get(i));
                }
            }
        } else {
            out.append(getValue());
        }
        return out.toString();
    }

    /**
     * After storing the value, it splits the value on commas and sets each option's flag by exact
     * match, so "A,C" over options A, B and C gives true, false, true. A null argument skips this
     * resync and leaves the flags as they were.
     */
    public void setValue(String value) {
        super.setValue(value);
        if( optionValues != null && value != null ){
            ArrayList<String> valueOptions = new ArrayList<String>();
            String[] opts = value.split(",");
            for(String opt: opts){
                valueOptions.add(opt);
            }
            for (int i = 0; i < optionValues.size(); i++) {
                optionSelected.set(i, valueOptions.contains(optionValues.get(i)));
            }
        }
    }
    
        
    /**
     * Construtor
     * @deprecated
     * @param value
     */
    public DomSelectionBox(String value) {
    	this();
        setValue(value);
    }

    /**
     * Construtor
     * @param ctx
     * @deprecated
     */
    public DomSelectionBox(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    /**
     * Construtor
     * @deprecated
     * @param column
     * @param label
     */
    public DomSelectionBox(String column, String label) {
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
    public DomSelectionBox(Entity entity, String column, String label) {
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
    public DomSelectionBox(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
