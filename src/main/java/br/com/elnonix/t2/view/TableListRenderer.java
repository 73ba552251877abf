/*
 * Renders a list of records as an HTML table inside a form, one renderFormRow call per record. The
 * header resets rowNumber and opens the form. The first row call also emits badges for the filled
 * query filters and the opening of the table container, thead and tbody. The footer closes those
 * elements only if a row was rendered, adding a paginator row and the action buttons. rowNumber,
 * form and the cached flags are instance state shared by these calls. An instance therefore serves
 * one list at a time, in the order header, rows, optional summary, footer.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.t2.feature.ListFeature;

public class TableListRenderer extends FeatureRenderer {
    
    /**
     * Reset by the header and incremented per row. A value of 0 makes the next row emit the table
     * header first, and the footer's branch depends on it.
     */
    private int rowNumber;
    /**
     * Set on each row via setForm and read by the flag helpers and renderTableHeader.
     */
    private Form form;
    /**
     * These flags are lazily read from the form's model and cleared by setForm, so each row reads
     * them again for its form.
     */
    private Boolean isLinkEnabled;
    private Boolean isLov;
    
    private StringBuilder buffer = new StringBuilder(2000);

    /**
     * Prepara o cabeçalho do formulário
     * 
     * @param feature
     * @return
     */
    @Override
    public String renderFormHeader(AbstractFeature feature) {
        Form frm = feature.getForm();
        
        rowNumber = 0;
        
        StringBuilder out = new StringBuilder(250);
        
        if(frm.getTitle() != null) {
            out.append("<h2>").append(frm.getTitle()).append("</h2>");
        }
        
        out.append("<form name=\"").append(frm.getFormName()).append("\"") 
               .append(" id=\"").append(frm.getElementId()).append("\"") 
               .append(" method=\"POST\"") 
               .append(" accept-charset=\"").append(frm.getCharset()).append("\"") 
               .append(" action=\"").append(nvl(frm.getService(), "")).append("\">");
        
        return out.toString();
    }
    
    /**
     * Prepara uma linha com o cabeçalho do grid e uma com a linha do registro
     *
     * @param feature
     * @return
     */
    @Override
    public String renderFormRow(AbstractFeature feature) {        
        setForm(feature.getForm());

        StringBuilder out = new StringBuilder(1000);
        
        if(rowNumber == 0) {
            out.append(renderTableHeader(feature));
        }
        
        out.append("<tr>");

        // Only when list links are enabled does the first field get a link cell. That first cell
        // is written even if the field is not visible, and all later fields appear only when
        // visible.
        boolean first = isListLinkEnabled();

        for(Field ffield : form.getFields()) {
            AbstractField field = (AbstractField) ffield;

            if(first) {
                // In list-of-values mode, the link passes the field's escaped string value back to
                // the page.
                if(isLov()) {
                    out.append("<td class=\"").append(field.getCssClass()).append("\">")
                           .append("<a href=\"javascript:passBack('")
                           .append(jsString(field.toString())).append("');\">")
                           .append(field.toHtmlDisplay()).append("</a></td>");                    
                } else if(feature instanceof ListFeature) {
                    out.append("<td class=\"").append(field.getCssClass()).append("\">")
                       .append("<a href=\"javascript:void(0);\" onclick=\"new TableList('")
                       .append(form.getElementId())
                       .append("').goToLink('")
                       .append((feature.getNextFeature() == null ? "" : feature.getNextFeature().getFeatureName()))
                       .append("', '")
                       .append(jsString(form.getModel().getRecord().getId()))
                       .append("');\">")
                       .append(field.toHtmlDisplay()).append("</a></td>");
                } else if(feature.getQueryForm().get(field.getName()) != null) {
                    out.append("<td class=\"").append(field.getCssClass()).append("\">")
                       .append("<a href=\"javascript:void(0);\" onclick=\"new TableList('")
                       .append(form.getElementId())
                       .append("').backToList('")
                       .append(field.getName())
                       .append("', '")
                       .append(jsString(field.getValue()))
                       .append("');\">")
                       .append(field.toHtmlDisplay()).append("</a></td>");
                } else {
                    out.append("<td class=\"").append(field.getCssClass()).append("\">")
                       .append(field.toHtmlDisplay()).append("</td>");
                }
                first = false;
            } else {
                if(field.isVisible()) {
                    out.append("<td class=\"").append(field.getCssClass()).append("\">")
                       .append(field.toHtmlDisplay()).append("</td>");
                }
            }
        }
        out.append("</tr>");

        // Counting rows here keeps the table header from repeating and tells the footer that the
        // table was opened.
        rowNumber++;

        return out.toString();
    }

    @Override
    public String renderRowSummary(AbstractFeature feature) {
        StringBuilder out = new StringBuilder(100);
        Form frm = feature.getForm();
        int i = 0;

        out.append("<tr class=\"totalizer\">");
        for(Field field : frm.getFields()) {
            if(field.isVisible()) {
                if(field.isSummary()) {
                    out.append("<td class=\"summary\">").append(field.toHtmlDisplay()).append("</td>");
                } else if(i++ == 0) {
                    out.append("<td>Total</td>");
                } else {
                    out.append("<td></td>");
                }
            }
        }
        out.append("</tr>");

        return out.toString();
    }

    /**
     * Prepara o rodapé do formulário
     *
     * @param feature
     * @return
     */
    @Override
    public String renderFormFooter(AbstractFeature feature) {
        ActionRenderer actionRenderer = RendererFactory.getInstance(feature.getLayout()).getActionRenderer();

        StringBuilder out = new StringBuilder(60);
        
        Form form = feature.getForm();
        
        // Only when rows were rendered does the footer close the tbody, table and div opened with
        // the first row. The paginator cell spans the visible columns.
        if(rowNumber > 0) {
            int visibleColumns = 0;
            for (Field field : form.getFields()) {
                if (field.isVisible()) {
                    ++visibleColumns;
                }
            }
            out.append("<tr class=\"records\">")
               .append("<td colspan=\"").append(visibleColumns).append("\">")
               .append(feature.getPaginator().toString()).append("</td></tr>")
               .append("</tbody></table></div>")
               .append(actionRenderer.render(form))
               .append("</form>");
            
            // The script that focuses the first link is added only when the model's show-guide
            // flag is set.
            if(form.getModel().isShowGuide()) {
                out.append("<script type=\"text/javascript\">$(function () {new TableList('")
                   .append(form.getElementId())
                   .append("').focusOnTableFirstLink()});</script>");
            }
        } else {
            // Without rows no table was opened, so only the actions are written.
            out.append(actionRenderer.render(form));
        }
        
        return out.toString();
    }

    private boolean isListLinkEnabled() {
        if(isLinkEnabled == null) {
            isLinkEnabled = form.getModel().isListLinkEnabled();
        }
        return isLinkEnabled;
    }

    private boolean isLov() {
        if(isLov == null) {
            isLov = form.getModel().isLov();
        }
        return isLov;
    }
    
    /**
     * Switching forms clears the cached flags so that they are read again from the new form's
     * model.
     */
    private void setForm(Form form) {
        this.form = form;
        this.isLov = null;
        this.isLinkEnabled = null;
    }

    /**
     * Converte um valor para o conteúdo de uma string JavaScript entre aspas
     * simples, dentro de um atributo HTML
     *
     * @param value
     * @return
     */
    private static String jsString(Object value) {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length() + 16);
        for(int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ' ' || c == '.' || c == ',' || c == '-' || c == '_') {
                out.append(c);
            } else {
                out.append(String.format("\\u%04x", (int) c));
            }
        }
        return out.toString();
    }

    /**
     * Renderiza os filtros de consulta preenchidos
     *
     * @param feature
     * @return
     */
    private String renderQueryFilters(AbstractFeature feature) {
        StringBuilder out = new StringBuilder(100);
        
        // Filters are shown only when the feature has a query feature. A badge is added for each
        // non-null field whose value is set and whose query text is non-empty.
        if(feature.getQueryFeature() != null) {
            for(Field f : feature.getQueryForm().getFields()) {
                if(f != null) {
                    if(f.isNotNull()) {
                        String qtext = f.toQueryText();
                        if(!qtext.isEmpty()) {
                            out.append("<span class=\"label default\">").append(qtext).append("</span>");
                        }
                    }
                }
            }
        }
        
        return out.toString();
    }

    /**
     * Renderiza o cabeçalho da tabela com identificação das colunas para ordenação
     *
     * @param feature
     * @return
     */
    private String renderTableHeader(AbstractFeature feature) {
        StringBuilder out = new StringBuilder(600);
        // The model's order-by is split on spaces. "NAME desc" gives column "NAME" and direction
        // "desc", while "NAME" alone gives direction "asc".
        String[] order = form.getModel().getOrderBy().split(" ");
        String orderDirection = order.length <= 1 ? "asc" : order[1];
        
        out.append(renderQueryFilters(feature));
        
        out.append("<div class=\"table-container\"><table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" class=\"list\" id=\"list-table\"><thead><tr>");

        for(Field attr : form.getFields()) {
            AbstractField field = (AbstractField) attr;
            
            if(field.isVisible()) {
                out.append("<th class=\"").append(field.getCssClass())
                   .append(field.isUnbound() ? " unbound" : "")
                   .append("\">");
                // Unbound and SQL-expression columns show only their label, with no sort or group
                // menu.
                if(field.isUnbound() || field.isSqlExpression()) {
                    out.append( field.getLabel());
                } else {
                    // The column whose name matches the first order-by token gets an order-asc or
                    // order-desc class.
                    out.append("<span class=\"title")
                       .append(order != null && order[0].equals(field.getName()) ? " order-" + orderDirection : "")
                       .append("\">").append(field.getLabel()).append("</span>")
                       .append("<div class=\"trigger\"><a href=\"javascript:void(0);\">&nbsp;</a>")
                       .append("<ul class=\"trigger-options\">")
                       .append("<li><a href=\"javascript:void(0);\" onclick=\"$.changeOrderList('")
                       .append(form.getElementId()).append("', '").append(field.getName()).append("', 'asc');\">Ordernar crescente</a></li>")
                       .append("<li><a href=\"javascript:void(0);\" onclick=\"$.changeOrderList('")
                       .append(form.getElementId()).append("', '").append(field.getName()).append("', 'desc');\">Ordernar decrescente</a></li>");
                    // The Agrupar (group by) option is offered only for fields flagged as group
                    // fields.
                    if(field.isGroup()) {
                        out.append("<li class=\"separator\"></li>")
                           .append("<li><a href=\"javascript:void(0);\" onclick=\"new TableList('")
                           .append(form.getElementId()).append("').groupBy('").append(field.getName()).append("');\">Agrupar</a></li>");
                    }
                    out.append("</ul></div>");
                }
                out.append("</th>");
            }
        }

        // The tbody is left open for the data rows, and renderFormFooter closes it together with
        // the table and its container div.
        out.append("</tr></thead><tbody>");
        
        return out.toString();
    }
    
}
