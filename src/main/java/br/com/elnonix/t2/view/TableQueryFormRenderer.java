/*
 * Builds the HTML for a query form: a form tag that opens a table, rows of label and input cells,
 * and a footer that closes both with a hidden action input, the action buttons and a focus script.
 * renderFormRow walks the form's field usages and puts each in a label cell (the label plus the
 * operator menu from renderQueryOperators) and a field cell (renderField, then renderFields, then
 * one renderDar per input). A new row starts once the summed column spans reach the form's column
 * count. renderFields changes the Field itself, setting its index and value before each renderDar
 * call, so the field keeps the last index and value it was given.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.FieldUsage;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.t2.query.QueryOperator;
import br.com.elnonix.util.HtmlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders a feature's query form as an HTML table.
 */
public class TableQueryFormRenderer extends FeatureRenderer {
    /**
     * Holds the markup renderFormRow is building; it is replaced at the start of every call, so
     * its content lasts only until the next call.
     */
    private StringBuilder buffer;

    @Override
    public String renderFormHeader(AbstractFeature feature) {
        final Form form = feature.getForm();
        // The table is left open here and is closed by renderFormFooter.
        return new StringBuilder("<form name=\"").append(form.getFormName()).append('\"').append(" id=\"")
                .append(form.getElementId()).append('\"').append(" method=\"POST\"")
                .append(" accept-charset=\"").append(form.getCharset()).append('\"')
                .append(" class=\"feature-query").append('\"').append(" action=\"")
                .append(nvl(form.getService(), "")).append("\"")
                .append("><table class=\"form\" cellpadding=\"0\" cellspacing=\"0\">").toString();
    }

    @Override
    public String renderFormRow(AbstractFeature feature) {
        final Form form = feature.getForm();
        int formColumns = form.getColumns();
        int columns = 0;
        buffer = new StringBuilder();

        buffer.append("<tr>");
        for (FieldUsage usage : form.getFieldUsages()) {
            // A field without a style still counts as 2 columns, one for its label and one for its
            // input, but its cells get colspan 0 and so no colspan attribute.
            final Style style = usage.getField().getStyle();

            if (style != null) {
                columns = columns + (style.getLabelColSpan() + style.getFieldColSpan());
            } else {
                columns = columns + 2;
            }

            // This sets read-only on the Field object itself, so it stays set after this render;
            // renderDar then shows the display span and hides the input span.
            if (usage.getUsage().equals("view")) {
                usage.getField().setReadOnly(true);
            }

            buffer.append(renderCell(renderLabel(usage.getField()), (style != null ? style.getLabelColSpan() : 0), "label"))
                    .append(renderCell(renderField(usage.getField()), (style != null ? style.getFieldColSpan() : 0), "field"));

            // The counter resets to 0 and drops any excess, so a field that overshoots ends its
            // row wide. With 3 columns and fields of 2, the row holds 4.
            if (columns >= formColumns) {
                buffer.append("</tr><tr>");
                columns = 0;
            }
        }
        // When the last field closed a row, the trailing "<tr>" opened for a next row is cut off,
        // leaving "</tr>". Otherwise the open row is closed here. With no field usages the result
        // is "<tr></tr>".
        if(buffer.toString().endsWith("</tr><tr>")) {
            buffer.setLength(buffer.length() - "<tr>".length());
        } else {
            buffer.append("</tr>");
        }
        return buffer.toString();
    }

    @Override
    public String renderFormFooter(AbstractFeature feature) {
        Form form = feature.getForm();
        // The action renderer is taken from the factory for the feature's layout.
        final ActionRenderer actionRenderer = RendererFactory.getInstance(feature.getLayout()).getActionRenderer();

        StringBuilder out = new StringBuilder(60);
        out.append("</table>");
        // The hidden Z_ACTION input posts the form's default action.
        out.append(HtmlUtil.inputHidden("Z_ACTION", form.getDefaultAction().getAction()));
        out.append(actionRenderer.render(form));
        out.append("</form>");
        out.append("<script type=\"text/javascript\">").append(
                "$(function () {new Form('").append(form.getElementId()).append("').focusOnFirstElement();});")
                .append("</script>");
        return out.toString();
    }

    /**
     * The menu shows the field's current operator, falling back to the field's default, and lists
     * every operator the field allows. Each item's onclick passes the label (single quotes escaped
     * with a backslash), the operator, its field count and its separator, or an empty string when
     * it has none. The hidden input holds "operator|fields", plus "|separator" when there is one:
     * an operator X with 2 fields and separator S gives "X|2|S".
     */
    public String renderQueryOperators(Field field) {
        QueryOperator op = field.getQueryFilter().getQueryOperator();
        StringBuilder out = new StringBuilder(200);

        if (op == null) {
            op = QueryOperator.getQueryOperator(field.getDefaultQueryOperator());
        }

        out.append("<div class=\"operators\">")
                .append("<span class=\"operator-text\">")
                .append("<a tabindex=\"-1\" href=\"javascript:void(0);\">")
                .append(op.getLabel())
                .append("</a></span>")
                .append("<ul id=\"")
                .append(field.getElementId("op"))
                .append("-1")
                .append("\" tabindex=\"-1\" class=\"query-operation-select\">");

        for (QueryOperator operation : field.getQueryOperators()) {
            out.append("<li>")
                    .append("<a href=\"javascript:void(0);\" onclick=\"jQuery.domain('#")
                    .append(field.getElementId("op"))
                    .append("-1")
                    .append("').makeOperation('")
                    .append(operation.getLabel().replace("'", "\\'"))
                    .append("', '")
                    .append(operation.getOperator())
                    .append("', '")
                    .append(operation.getFields())
                    .append("', '")
                    .append(operation.getSeparatorText() != null ? operation.getSeparatorText() : "")
                    .append("');\">")
                    .append(operation.getLabel())
                    .append("</a>")
                    .append("</li>");
        }
        out.append("</ul></div>")
                .append("<input type=\"hidden\" class=\"query-operation\" value=\"")
                .append(op.getOperator())
                .append("|")
                .append(op.getFields())
                .append(op.getSeparatorText() != null ? "|" + op.getSeparatorText() : "")
                .append("\" />");
        return out.toString();
    }

    /**
     * Classes are the field's class name, "required" when needed, always "domain-area", and
     * "cloned" for every input after the first of a multi-value operator.
     */
    private String getCssClassDar(Field field) {
        final StringBuilder out = new StringBuilder(50);
        out.append(field.getClassName());

        if (field.isRequired()) {
            out.append(" required");
        }
        out.append(" domain-area");
        if (field.getIndex() > 1) {
            out.append(" cloned");
        }
        return out.toString();
    }

    /**
     * Both the display span and the input span are always written; read-only decides which one
     * gets display:none, so the page can switch between them.
     */
    public String renderDar(Field field) {
        StringBuilder out = new StringBuilder(100);
        QueryOperator op = field.getQueryFilter().getQueryOperator();
        if (op == null) {
            op = QueryOperator.getQueryOperator(field.getDefaultQueryOperator());
        }

        out.append("<div id=\"")
                .append(field.getElementId("dar"))
                .append("\" class=\"")
                .append(getCssClassDar(field))
                .append("\">");

        // The separator goes only before the second and later inputs, so two inputs render as "a S
        // b" and never start with S.
        if (op.getSeparatorText() != null && field.getIndex() > 1) {
            out.append("<span class=\"separator\">")
                    .append(op.getSeparatorText())
                    .append("</span>");
        }
        if (field.getPrefix() != null) {
            out.append("<span class=\"prefix\">").append(field.getPrefix()).append("</span>");
        }

        if (field.isReadOnly()) {
            out.append("<span class=\"display\">")
                    .append(field.toHtmlDisplay()).append("</span>");
            out.append("<span style=\"display:none;\" class=\"input\">")
                    .append(field.toHtml()).append("</span>");
        } else {
            out.append("<span style=\"display:none;\" class=\"display\">")
                    .append(field.toHtmlDisplay()).append("</span>");
            out.append("<span class=\"input\">")
                    .append(field.toHtml()).append("</span>");
        }

        if (field.getSuffix() != null) {
            out.append("<span class=\"suffix\">").append(field.getSuffix()).append("</span>");
        }
        out.append("</div>");

        return out.toString();
    }

    /**
     * Called once per field, this writes one input area per value slot the operator needs, filling
     * them in order from the query filter's stored values.
     */
    public String renderFields(Field field) {
        StringBuilder out = new StringBuilder(500);
        QueryOperator op = field.getQueryFilter().getQueryOperator();
        if (op == null) {
            op = QueryOperator.getQueryOperator(field.getDefaultQueryOperator());
        }

        List<String> values = field.getQueryFilter().getValues();
        if (values == null) {
            values = new ArrayList<String>();
        }

        // An operator with 2 fields gives 2 inputs even with no stored values; the missing ones
        // are filled with "".
        int loop = op.getFields();
        // 9 marks an operator taking any number of values: one input per value plus an empty one
        if (op.getFields() == 9) {
            // With values [a, b] this gives 3 inputs: a, b and an empty one.
            loop = values.size() + 1;
        }

        for (int i = 0; i < loop; i++) {
            // Indexes start at 1, and renderDar relies on them: index 1 gets no separator and no
            // "cloned" class.
            field.setIndex(i + 1);

            if (values.size() > i) {
                field.setValue(values.get(i));
            } else {
                field.setValue("");
            }
            out.append(renderDar(field));
        }

        return out.toString();
    }

    protected String renderLabel(Field field) {
        final StringBuilder out = new StringBuilder(100);
        final String htmlLabel = field.toHtmlLabel();

        out.append("<div id=\"").append(field.getElementId("lar")).append("\" class=\"label-area\">").append(htmlLabel);
        out.append(renderQueryOperators(field)).append("</div>");

        return out.toString();
    }

    public String renderField(Field field) {
        final StringBuilder out = new StringBuilder(200);

        out.append("<div id=\"").append(field.getElementId("qar")).append("\" class=\"query-area\">");
        if (field.getHint() != null) {
            out.append("<div class=\"description\">").append(field.getHint()).append("</div>");
        }

        // The hidden Q_ plus field name input carries the whole query value; it is escaped because
        // it sits inside a double-quoted attribute.
        out.append(renderFields(field))
                .append("<input type=\"hidden\" id=\"").append(field.getElementId("qry", false))
                .append("\" value=\"").append(escapeAttribute(field.getQueryValue()))
                .append("\" name=\"Q_").append(field.getName())
                .append("\" />")
                .append("</div>");
        return out.toString();
    }

    /**
     * Returns null for null, which StringBuilder.append then writes as the text "null". Each
     * character is handled once, so nothing is escaped twice: a"b becomes a&quot;b.
     */
    private static String escapeAttribute(String value) {
        if (value == null) {
            return null;
        }
        final StringBuilder out = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            final char c = value.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * A colspan of 0 leaves out the colspan attribute and a null className leaves out the class
     * attribute; text is written as given, without escaping.
     */
    protected String renderCell(String text, int colspan, String className) {
        StringBuilder out = new StringBuilder(100);
        out.append("<td")
                .append(colspan != 0 ? " colspan=\"" + colspan + "\"" : "")
                .append(className != null ? " class=\"" + className + "\">" : ">")
                .append(text).append("</td>");
        return out.toString();
    }

}
