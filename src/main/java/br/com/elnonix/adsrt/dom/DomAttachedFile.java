/*
 * A text field whose value holds pipe-separated parts. Display shows it as a link, editing uses an
 * empty div plus a hidden input, and queries use DomText's plain input.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

public class DomAttachedFile extends DomText {

    public void init() {
        super.init();
        setClassName("Adsrt_Attached_File");
    }

    public DomAttachedFile() {
    }

    public DomAttachedFile(Entity entity, String column, String label) {
        super(entity, column, label);
    }

    @Override
    public String toHtmlDisplay() {
        // split takes a regex, so the pipe is escaped. For "a|b.pdf", file[1] is "b.pdf". A value
        // with no pipe gives one element and renders as "".
        String[] file = toStringValue().split("\\|");
        if(file.length > 1) {
            return "<a href=\"\" target=\"_blank\">" + HtmlUtil.inputValue( file[1] ) + "</a>";
        }
        return "";
    }

    @Override
    public String toHtmlInput() {
        return "<div id=\"" + getElementId("inp") + "\" class=\"" + getCssClass() + " attached\"></div>" +
            "<input type=\"hidden\"" +
                " id=\"" + getElementId("val") + "\"" +
                " name=\"" + getInputName() + "\"" +
            " />";
    }

    @Override
    public String toHtmlQuery() {
        // This calls DomText's renderer directly, because this class's own toHtmlInput returns the
        // div and hidden-input pair instead.
        return super.toHtmlInput();
    }
}
