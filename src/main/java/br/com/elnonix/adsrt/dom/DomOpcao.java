/*
 * Text field restricted to a list of codes, each paired by index with a display meaning.
 * getValueMeaning maps the stored code to its meaning and feeds toText, toQueryText, toHtmlDisplay
 * and itemDisplay. toHtmlInput and the deprecated htmlUpdate, itemQuery and itemUpdate render the
 * same lists as select elements with the current code selected. Subclasses such as DomMes supply
 * the options in init(). The query-operator list is built once per class and shared.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.query.QueryOperator;
import br.com.elnonix.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

public class DomOpcao extends DomText {

    /**
     * Static and separate from DomInteger's list; getQueryOperators fills it lazily for all
     * instances.
     */
    private static List<QueryOperator> queryOperators;

    @Override
    public void init() {
        super.init();
        // Set after the parent's init(), and subclasses such as DomMes may set their own size
        // afterward.
        setSize(30);
        setHeight(1);
        setClassName("Adsrt_Opcao");
    }

    public DomOpcao() {
    }

    @Override
    public String getValueMeaning() {
        // Linear search that relies on the values and meanings lists being parallel: the meaning
        // at the matching index is returned, so code "03" in DomMes yields the third meaning. With
        // no options or no match, the raw value comes back. A null value matches nothing, so null
        // is returned.
        String out = getValue();
        if (getOptionValues() != null) {
            for (int i = 0; i < getOptionValues().size(); i++) {
                String opt = getOptionValues().get(i);
                if (opt.equals(getValue())) {
                    out = getOptionMeanings().get(i);
                    break;
                }
            }
        }
        return out;
    }

    @Override
    public String toQueryText() {
        if (isNull()) {
            // A null value yields the configured null text instead of the raw null.
            return getNullText();
        }
        return getValueMeaning();
    }

    @Override
    public String toText() {
        // Unlike toQueryText and toHtmlDisplay, there is no null check here, so a null value gives
        // null.
        return getValueMeaning();
    }

    @Override
    public String toHtmlDisplay() {
        if (isNull()) {
            return getNullText();
        }
        return getValueMeaning();
    }

    @Override
    public String toHtmlInput() {

        // The options come from toHtmlOptions, and the handlers are the same $.domain(this) calls
        // DomInteger uses.
        return "<select name=\"" + getInputName() + "\""
                + " id=\"" + getElementId("val") + "\""
                + " class=\"" + getCssClass() + " input-control\""
                + " onchange=\"$.domain(this).onChange()\""
                + " onblur=\"$.domain(this).onBlur()\""
                + " onfocus=\"$.domain(this).onFocus()\""
                + " onclick=\"$.domain(this).onClick()\">"
                + toHtmlOptions()
                + "</select>";
    }

    private String toHtmlOptions() {

        StringBuilder out = new StringBuilder(100);
        // Optional fields get a leading empty option. When the value matches no code, no option
        // carries selected, so the browser shows that first empty option.
        if (isOptional()) {
            out.append("<option value=\"\"></option>");
        }
        if (getOptionValues() != null) {
            for (int i = 0; i < getOptionValues().size(); i++) {
                String opt = getOptionValues().get(i);
                // Meanings are escaped with HtmlUtil.toHtmlText, and selected goes on each option
                // whose code equals the value.
                out.append("<option value=\"").append(opt).append("\"")
                        .append(opt.equals(getValue()) ? " selected=\"selected\">" : ">")
                        .append(HtmlUtil.toHtmlText(getOptionMeanings().get(i)))
                        .append("</option>");
            }
        }
        return out.toString();
    }
    
    @Override
    public List<QueryOperator> getQueryOperators() {
        // Has the equality codes plus b, nb, i, ni, n and nn, but none of the ordering operators
        // DomInteger offers.
        if (queryOperators == null) {
            queryOperators = new ArrayList<>(QueryOperator.getQueryOperators("=", "!=",
                    "b", "nb", "i", "ni",
                    "n", "nn").values());
        }
        return queryOperators;
    }
    
    
    @Deprecated
    public DomOpcao(String value) {
        this();
        setValue(value);
    }

    @Deprecated
    public DomOpcao(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    @Deprecated
    public DomOpcao(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomOpcao(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    @Deprecated
    public DomOpcao(BaseRuntime ctx, String column, String label) {
        // Starts from the context constructor, which calls init(). It is the only constructor here
        // that ends with setNull(true).
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }

    @Override
    @Deprecated
    public String htmlQuery() {
        // The query form reuses the update markup unchanged.
        return htmlUpdate();
    }

    @Override
    @Deprecated
    public String htmlUpdate() {
        // Builds the same option list as toHtmlOptions, but with single-quoted attributes and the
        // onChangeDomain-style handlers.
        StringBuilder out = new StringBuilder();

        out.append(new StringBuilder(""
                + "<select "
                + " id='" + getElementId("val") + "'"
                + " name='" + getHtmlElementName() + "'"
                + " class='" + getHtmlElementClass() + "'"
                + " style='" + getHtmlStyles() + "'"
                + " onchange='onChangeDomain(this)'"
                + " onblur='onBlurDomain(this)'"
                + " onfocus='onFocusDomain(this)'"
                + ">").toString());

        if (isOptional()) {
            out.append("<option value=\"\"></option>");
        }
        if (getOptionValues() != null) {
            for (int i = 0; i < getOptionValues().size(); i++) {
                String opt = getOptionValues().get(i);
                out.append(new StringBuilder()
                        .append("<option ")
                        .append("value='").append(opt).append("'")
                        .append(" ")
                        .append(opt.equals(getValue()) ? " selected>" : ">")
                        .append(getOptionMeanings().get(i))
                        .append("</option>").toString());
            }
        }
        out.append("</select>");
        return out.toString();
    }

    @Override
    @Deprecated
    public String itemDisplay() {
        // nvl turns a missing prefix or suffix into "". The code itself rides in a hidden A_ input
        // between the meaning and the suffix, so it travels with the form.
        return nvl(getPrefix(), "") + getValueMeaning()
                + BaseRuntime.htmlHidden("A_" + getName(), getValue()) + " " + nvl(getSuffix(), "");
    }

    @Override
    @Deprecated
    public String itemQuery() {

        // Visible fields get a select named Q_ plus the name, read straight from the optionValues
        // and optionMeanings fields. Invisible ones fall back to a hidden Q_ input holding
        // toString().
        if (isVisible()) {
            StringBuffer out = new StringBuffer("<select name='Q_" + name + "' " + getAllEventCalls() + ">");

            if (isOptional()) {
                out.append("<option value=\"\"></option>");
            }
            if (optionValues != null) {
                for (int i = 0; i < optionValues.size(); i++) {
                    String opt = optionValues.get(i);
                    String sel;
                    if (opt.equals(getValue())) {
                        sel = " selected ";
                    } else {
                        sel = "";
                    }
                    out.append("<option value='" + opt + "' " + sel + ">" + optionMeanings.get(i) + "</option>");
                }
            }
            return out + "</select>";
        } else
        {
            return BaseRuntime.htmlHidden("Q_" + name, this.toString());
        }
    }

    @Override
    @Deprecated
    public String itemUpdate() {
        StringBuffer out;

        // The cases are checked in order: hidden wins over read-only and keeps the value in a
        // hidden A_ input, and read-only reuses itemDisplay. Only editable fields get a select,
        // with the prefix in front of it.
        if (isHidden()) {
            out = new StringBuffer(HtmlUtil.inputHidden("A_" + name, getValue()));
        } else {
            if (isReadOnly()) {
                out = new StringBuffer(itemDisplay());
            } else {
                out = new StringBuffer(nvl(getPrefix()) + "<select name='A_" + name + "' " + getAllEventCalls() + ">");

                if (isOptional()) {
                    out.append("<option value=\"\"></option>");
                }
                if (optionValues != null) {
                    for (int i = 0; i < optionValues.size(); i++) {
                        String opt = optionValues.get(i);
                        String sel;
                        if (opt.equals(getValue())) {
                            sel = " selected ";
                        } else {
                            sel = "";
                        }
                        out.append("<option value='" + opt + "' " + sel + ">" + optionMeanings.get(i) + "</option>");
                    }
                }
                out.append("</select>");
            }
        }
        return out.toString();
    }
}
