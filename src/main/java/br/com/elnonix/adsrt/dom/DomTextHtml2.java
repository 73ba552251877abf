/*
 * Rich-text HTML field that, when editable, emits a script creating an FCKeditor instance instead
 * of a plain input. itemUpdate asks the runtime to include the editor script first. It then
 * returns a hidden input, the read-only display or the editor script, depending on the field's
 * state.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;

public class DomTextHtml2 extends DomTextHtml implements Field {

    public void init() {
        super.init();
    }

    /**
     * Construtor
     */
    public DomTextHtml2() {
    }

    /**
     * Construtor
     * 
     * @param value
     */
    public DomTextHtml2(String value) {
        this();
        setValue(value);
    }

    /**
     * Construtor
     * 
     * @param ctx
     */
    public DomTextHtml2(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    /**
     * Construtor
     * 
     * @param column
     * @param label
     */
    public DomTextHtml2(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    /**
     * Construtor
     * 
     * @param entity
     * @param column
     * @param label
     */
    public DomTextHtml2(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    /**
     * Construtor
     * 
     * @param ctx
     * @param column
     * @param label
     */
    public DomTextHtml2(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }

    public String itemUpdate() {
        // The editor script is requested on every call, even when the branch below renders a
        // hidden input or the plain display.
        ctx.includeJavascriptFile("fckeditor/fckeditor.js");

        if (isHidden()) {
            return HtmlUtil.inputHidden(getName(), getValue());

        } else if (isReadOnly()) {
            return (itemDisplay());
        } else {
            // The editor is named "A_" plus the field name; the generated script also relies on a
            // page-level javascriptPath variable for the editor's base path.
            String itemName = "A_" + getName();
            // The value is placed inside a single-quoted JavaScript string. Backslashes are
            // doubled first so the ones added next are not doubled again, newlines become \n,
            // carriage returns are dropped and both quote kinds are backslash-escaped. '<' becomes
            // \x3c so a "</script>" in the content cannot end the script element; It's <b> becomes
            // It\'s \x3cb>.
            return new StringBuilder()
                    .append("<script type='text/javascript'>")
                    .append("var oFCKeditor = new FCKeditor('").append(itemName).append("');")
                    .append("oFCKeditor.BasePath = javascriptPath + '/fckeditor/';")
                    .append("oFCKeditor.ToolbarSet = 'Basic';")
                    .append("oFCKeditor.Value='")
                    .append(getValue().replace("\\", "\\\\").replaceAll("\\n", "\\\\n").replaceAll("\\r", "").replaceAll("\"", "\\\\\"").replaceAll("'", "\\\\'").replace("<", "\\x3c"))
                    .append("';").append("oFCKeditor.Create();").append("</script>")
                    .toString();
        }
    }
}
