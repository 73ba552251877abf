/*
 * Renders a form as a multi-row table with one tr per record and one td per visible field. Calls
 * must run in order: renderFormHeader resets the row counter, the first renderFormRow after it
 * also writes the table head and opens tbody, and renderFormFooter closes the table only if at
 * least one row was written. For a MultiRowUpdateFeature the head gets sort links and the footer
 * adds a paginator row.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.t2.feature.MultiRowUpdateFeature;
import br.com.elnonix.util.HtmlUtil;

/**
 * Renders a feature's form rows as an HTML table, one row per record.
 */
public class TabularRenderer extends TableFormRenderer {
    /**
     * Counts rows written since the last header. At 0 it makes renderFormRow write the table head,
     * and it keeps renderFormFooter from closing a table that was never opened.
     */
    private int rowNumber;

    @Override
    public String renderFormHeader(AbstractFeature feature) {
        final Form form = feature.getForm();
        rowNumber = 0;

        final StringBuilder out = new StringBuilder(250);
        if (form.getTitle() != null) {
            out.append("<h2>").append(form.getTitle()).append("</h2>");
        }
        out.append("<form name=\"").append(form.getFormName()).append("\"")
                .append(" id=\"").append(form.getElementId()).append("\"")
                .append(" method=\"POST\"")
                .append(" accept-charset=\"").append(form.getCharset()).append("\"")
                .append(" action=\"").append(nvl(form.getService(), "")).append("\"")
                .append(">");

        return out.toString();
    }

    @Override
    public String renderFormRow(AbstractFeature feature) {
        final Form form = feature.getForm();
        final StringBuilder out = new StringBuilder(1000);

        if (rowNumber == 0) {
            out.append(renderTableHeader(feature));
        }

        // Each row carries "domain-area" and a "row-N" class taken from the form's index.
        out.append("<tr class=\"domain-area row-").append(form.getIndex()).append("\">");
        for (Field field : form.getFields()) {
            if (field.isVisible()) {
                out.append("<td class=\"").append(field.getCssClass()).append("\">")
                   .append(put(field)).append("</td>");
            }
        }
        out.append("</tr>");
        ++rowNumber;

        return out.toString();
    }

    @Override
    public String renderFormFooter(AbstractFeature feature) {
        final Form form = feature.getForm();
        final ActionRenderer actionRenderer = RendererFactory.getInstance(feature.getLayout()).getActionRenderer();

        StringBuilder out = new StringBuilder(60);

        // With no rows no table was opened, so only the actions and the form close are written.
        if (rowNumber > 0) {
            if (feature instanceof MultiRowUpdateFeature) {
                // The paginator cell spans as many columns as there are visible fields, the same
                // count of cells each row and the head get.
                int visibleColumns = 0;
                for (Field field : form.getFields()) {
                    if (field.isVisible()) {
                        ++visibleColumns;
                    }
                }
                out.append("<tr class=\"records\">").append("<td colspan=\"")
                   .append(visibleColumns).append("\">")
                   .append(feature.getPaginator().toString())
                   .append("</td></tr>");
            }
            out.append("</tbody></table>");
        }

        out.append(actionRenderer.render(form));
        out.append("</form>");
        out.append(new StringBuilder("<script type=\"text/javascript\">").append(
                "$(function () {$.setFormFocus('").append(form.getElementId()).append("');")
                .append("});")
                .append("</script>").toString());

        return out.toString();
    }

    private String renderTableHeader(AbstractFeature feature) {
        final StringBuilder out = new StringBuilder(200);
        final Form form = feature.getForm();
        // The order clause is split on single spaces and the direction is flipped for the next
        // click: "name ASC" gives "desc", "name DESC" or "name" alone gives "asc", and three or
        // more tokens also give "asc".
        final String[] order = form.getModel().getOrderBy().split(" ");
        String orderDirection;

        if (order.length == 2) {
            orderDirection = order[1].toLowerCase().equals("asc") ? "desc" : "asc";
        } else if (order.length == 1) {
            orderDirection = "asc";
        } else {
            orderDirection = "asc";
        }

        out.append("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"multi-row\" id=\"list-table\">")
           .append("<thead><tr>");

        for (Field field : form.getFields()) {
            if (field.isVisible()) {
                // Only the column whose name matches the first order token gets the "order-"
                // class, and it carries the flipped direction, so a column sorted ascending shows
                // "order-desc".
                out.append("<th class=\"").append(field.getCssClass())
                   .append(order != null && feature instanceof MultiRowUpdateFeature && order[0].equals(field.getName()) ? " order-" + orderDirection : "")
                   .append("\">");
                // Unbound and SQL-expression fields get a plain label and no sort link.
                if (!field.isUnbound() && !field.isSqlExpression()) {
                    if (feature instanceof MultiRowUpdateFeature) {
                        out.append("<a href=\"javascript:void(0);\" class=\"change-order\"")
                           .append(" onclick=\"$.changeOrderMultirow('").append(form.getElementId()).append("', '").append(field.getName()).append("', '")
                           .append(orderDirection)
                           .append("');\">").append(field.toHtmlLabel()).append("</a>");
                    } else {
                        out.append(field.toHtmlLabel());
                    }
                } else {
                    out.append(field.toHtmlLabel());
                }
                if (field.getHint() != null) {
                    out.append("<div class=\"description\">").append(field.getHint()).append("</div>");
                }

                out.append("</th>");
            }
        }
        out.append("</tr></thead><tbody>");

        return out.toString();
    }

    /**
     * A null field gives an empty string. Otherwise the input span and the display span are both
     * written, with read-only choosing which one is hidden. They are followed by any error
     * message, the suffix, and a hidden O_ plus field name input holding field.toString().
     */
    public String put(Field field) {
        final StringBuilder out = new StringBuilder();

        if (field != null) {
            out.append(new StringBuilder()
                    .append("<div")
                    .append(" id=\"").append(field.getElementId("dar")).append("\"")
                    .append(" class=\"").append(field.getClassName())
                    .append(field.isRequired() ? " required" : "").append("\"")
                    .append(">")
                    .append(field.getPrefix() != null ? "<span class=\"prefix\">" + field.getPrefix() + "</span>" : "")
                    .append("<span").append(field.isReadOnly() ? " style=\"display:none\"" : "")
                    .append(" class=\"input\">").append(field.toHtml()).append("</span>")
                    .append("<span").append(!field.isReadOnly() ? " style=\"display:none\"" : "")
                    .append(" class=\"display\">").append(field.toHtmlDisplay()).append("</span>")
                    .append(field.getErrorMessage() != null ? "<div class=\"error-message\">" + field.getErrorMessage() + "</div>" : "")
                    .append(field.getSuffix() != null ? "<span class=\"suffix\">" + field.getSuffix() + "</span>" : "")
                    .append("</div>").toString());

            out.append(HtmlUtil.inputHidden("O_" + field.getName(),  field.toString()));
        }

        return out.toString();
    }
}
