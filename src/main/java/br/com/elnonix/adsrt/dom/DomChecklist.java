/*
 * A long-text field shown as a checklist, in which each line of the value becomes one clickable
 * div with class ok or pending.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.util.HtmlUtil;

public class DomChecklist extends DomTextLong {

    public DomChecklist() {
    }

    public DomChecklist(String value) {
        this();
        setValue(value);
    }

    public DomChecklist(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomChecklist(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomChecklist(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    public DomChecklist(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }

    @Override
    public String itemDisplay() {
        StringBuilder out = new StringBuilder();
        // A line starting with OK in any case is ok and loses those two letters, then a leading
        // dash is dropped. "ok - Paint walls" gives class ok and text "Paint walls", and "- Buy
        // paint" gives pending and "Buy paint". trim also removes a trailing \r from CRLF text,
        // and an empty value yields one empty pending div.
        String[] estagios = getValue().split("\n");
        for(String estagio : estagios) {
            estagio=estagio.trim();
            String status;
            if(estagio.trim().toUpperCase().startsWith("OK")) {
                status = "ok";
                estagio = estagio.substring(2).trim();
            } else {
                status = "pending";
            }
            if(estagio.startsWith("-")) {
                estagio = estagio.substring(1).trim();
            }
            out.append("<div class='" + status + "' onclick='checklistClick(this)'>" + HtmlUtil.inputValue(estagio) + "</div>");
        }
        return "<div class='checklist'>" + out + "</div>";
    }
}
