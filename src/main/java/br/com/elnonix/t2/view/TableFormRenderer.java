/*
 * Renders one record as an HTML form laid out in a table. The header opens the form and table
 * elements, and renderFormRow emits a label cell and a field cell per field usage. A new table row
 * starts once the summed column spans reach the form's column count. The footer closes the table
 * and adds a hidden Z_ACTION input and the layout's action buttons. It then closes the form and
 * adds a script that focuses the first element. Because the footer closes tags that the header
 * opens, the calls must run in the order header, rows, footer.
 */
package br.com.elnonix.t2.view;

import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.FieldUsage;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.t2.feature.InsertFeature;
import br.com.elnonix.util.HtmlUtil;

public class TableFormRenderer extends FeatureRenderer {

    /**
     * Recreated on every renderFormRow call, so output from earlier forms does not carry over.
     */
    private StringBuilder buffer;
    /**
     * Null means not yet read from config. The header sets it to false for insert features, which
     * overrides the config value.
     */
    private Boolean hideNullFields;

    /**
     * Renderiza o cabeçalho do formulário
     * 
     * @param feature
     * @return
     */
    @Override
    public String renderFormHeader(AbstractFeature feature) {
        
        if(feature instanceof InsertFeature) {
            hideNullFields = false;
        }
        
        Form frm = feature.getForm();
        
        return new StringBuilder()
            .append("<form name=\"").append(frm.getFormName()).append("\"")
            .append(" id=\"").append(frm.getElementId()).append("\"")
            .append(" method=\"POST\"")
            .append(frm.getEncodingType() != null ? " enctype=\"" + frm.getEncodingType() + "\"" : "")
            .append(" accept-charset=\"").append(frm.getCharset()).append("\"") 
            .append(" action=\"").append(nvl(frm.getService(), "")).append("\">" )
            .append("<table class=\"form feature-"+feature.getFeatureName().toLowerCase()+"\" cellpadding=\"0\" cellspacing=\"0\">")
            .toString();
    }
    
    /**
     * Renderiza cada linha do registro
     * 
     * @param feature
     * @return
     */
    @Override
    public String renderFormRow(AbstractFeature feature) {
        Form form = feature.getForm();
        int formColumns = form.getColumns();
        int columns = 0;

        buffer = new StringBuilder();

        buffer.append("<tr>");

        for(FieldUsage usage : form.getFieldUsages()) {

            // A styled field uses its label span plus its field span. An unstyled field counts 2,
            // one cell each. With four form columns, two unstyled fields reach 4 and close the
            // row.
            Style style = usage.getField().getStyle();

            if(style != null) {
                columns += style.getLabelColSpan() + style.getFieldColSpan();
            } else {
                columns += 2;
            }
            
            // Read-only is set on the field object itself, so it stays in effect after this
            // render.
            if(usage.getUsage().equals("view")) {
                usage.getField().setReadOnly(true);
            }
            
            // Unstyled fields pass colspan 0, which renderCell turns into a td with no colspan
            // attribute.
            buffer
                .append(renderCell(renderLabel(usage.getField()), (style != null ? style.getLabelColSpan() : 0), "label"))
                .append(renderCell(renderField(usage.getField()), (style != null ? style.getFieldColSpan() : 0), "field"));

            if(columns >= formColumns) {
                buffer.append("</tr><tr>");
                columns = 0;
            }
        }
        
        // When the last field filled its row, the trailing "<tr>" is cut so the output ends with
        // "</tr>". Otherwise the open row is closed. A form with no fields yields "<tr></tr>".
        if(buffer.toString().endsWith("</tr><tr>")) {
            buffer.setLength(buffer.length() - "<tr>".length());
        } else {
            buffer.append("</tr>");
        }

        return buffer.toString();
    }

    /**
     * Renderiza o rodapé do formulário
     * 
     * @param feature
     * @return
     */
    @Override
    public String renderFormFooter(AbstractFeature feature) {
        Form form = feature.getForm();
        // The action renderer is taken from the factory of the feature's own layout.
        ActionRenderer actionRenderer = RendererFactory.getInstance(feature.getLayout()).getActionRenderer();

        StringBuilder out = new StringBuilder(60);
        
        out.append("</table>");

        // The hidden Z_ACTION input carries the form's default action name.
        out.append(HtmlUtil.inputHidden("Z_ACTION", form.getDefaultAction().getAction()));

        out.append(actionRenderer.render(form));

        out.append("</form>");
        out.append("<script type=\"text/javascript\">$(function () {new Form('")
            .append(form.getElementId())
            .append("').focusOnFirstElement();});</script>");
        
        return out.toString();
    }
    
    /**
     * Prepara uma célula com o render do campo
     *
     * @param field
     * @return
     */
    protected String renderField(Field field) {
        StringBuilder out = new StringBuilder(100);

        out.append("<div id=\"").append(field.getElementId("dar")).append("\"")
           .append(" class=\"").append(field.getClassName())
           .append((field.isRequired() ? " required" : "")).append(" domain-area\">");

        // The hint is shown only when the field is editable.
        if(field.getHint() != null && field.isEditable()) {
            out.append("<div class=\"description\">").append(field.getHint()).append("</div>");
        }

        if(field.getPrefix() != null) {
            out.append("<span class=\"prefix\">").append(field.getPrefix()).append("</span>");
        }

        // Both the display span and the input span are always written. Read-only fields show the
        // display and hide the input, and other fields do the reverse, so the page can switch
        // between them.
        if(field.isReadOnly()) {
            out.append("<span class=\"display\">").append(field.toHtmlDisplay()).append("</span>");
            out.append("<span style=\"display:none;\" class=\"input\">").append(field.toHtml()).append("</span>");
        } else {
            out.append("<span style=\"display:none;\" class=\"display\">").append(field.toHtmlDisplay()).append("</span>");
            out.append("<span class=\"input\">").append(field.toHtml()).append("</span>");
        }

        if(field.getErrorMessage() != null) {
            out.append("<div class=\"error-message\">")
               .append(field.getErrorMessage()).append("</div>");
        }
        if(field.getSuffix() != null) {
            out.append("<span class=\"suffix\">").append(field.getSuffix()).append("</span>");
        }

        out.append("</div>");

        // Hidden O_<name> input holding the field's string value as rendered, next to the editable
        // input.
        out.append(HtmlUtil.inputHidden("O_"+field.getName(), field.toStringValue()));

        return out.toString();
    }
    
    /**
     * Prepara uma célula com o render do label do campo
     *
     * @param field
     * @return
     */
    protected String renderLabel(Field field) {
        StringBuilder out = new StringBuilder(100);
        
        String htmlLabel = field.toHtmlLabel();
        
        out.append("<div id=\"").append(field.getElementId("lar")).append("\" class=\"label-area\"><label>")
           .append(htmlLabel);

        // A colon follows the label unless the label is empty or ends with "?". For example,
        // "Nome" becomes "Nome:" while "Ativo?" stays as it is.
        if(!htmlLabel.isEmpty() && !htmlLabel.endsWith("?")){
            out.append(":");
        }
        
        out.append("</label></div>");
        
        return out.toString();
    }
    
    /**
     * A colspan of 0 omits the attribute, and a null className gives a bare "<td>".
     */
    protected String renderCell(String text, int colspan, String className) {
        StringBuilder out = new StringBuilder(100);
        out.append("<td")
           .append((colspan != 0 ? " colspan=\"" + colspan + "\"" : ""))
           .append((className != null ? " class=\"" + className + "\">" : ">"))
           .append(text)
           .append("</td>");
        
        return out.toString();
    }

    protected String renderCell(String text) {
        return renderCell(text, 0, null);
    }

    /**
     * Reads CONFIG.HIDE_NULL_FIELDS once, with "S" as the default. Only "S" gives true, and the
     * result is cached in the field.
     */
    private boolean hideNullFields() {
        if(hideNullFields == null) {
            hideNullFields = Config.getInstance().getParameter("CONFIG.HIDE_NULL_FIELDS", "S").equals("S");
        }
        return hideNullFields;
    }

}
