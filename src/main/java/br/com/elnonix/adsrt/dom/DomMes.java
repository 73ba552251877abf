/*
 * Option field whose init() replaces the option list with twelve two-digit codes, "01" to "12",
 * each paired with a month name. DomOpcao then shows each stored code as its paired name.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;


public class DomMes extends DomOpcao implements Field {

    @Override
    public void init() {
        super.init();
        // A size of 2 matches the codes. A value such as "1" matches no code, so DomOpcao shows it
        // unchanged.
        setSize(2);
        // The list is cleared first, so a repeated init() does not append the twelve pairs after
        // earlier entries.
        clearOptions();
        addOption("01", "Janeiro");
        addOption("02", "Fevereiro");
        addOption("03", "Março");
        addOption("04", "Abril");
        addOption("05", "Maio");
        addOption("06", "Junho");
        addOption("07", "Julho");
        addOption("08", "Agosto");
        addOption("09", "Setembro");
        addOption("10", "Outubro");
        addOption("11", "Novembro");
        addOption("12", "Dezembro");
    }

    public DomMes() {
    }

    public DomMes(String value) {
        this();
        setValue(value);
    }

    public DomMes(BaseRuntime ctx) {
        super(ctx);
        init();
    }

    public DomMes(String column, String label) {
        this();
        setLabel(label);
        setName(column);
    }

    public DomMes(Entity entity, String column, String label) {
        this();
        setEntity(entity);
        setLabel(label);
        setName(column);
    }

    public DomMes(BaseRuntime ctx, String column, String label) {
        this(ctx);
        setLabel(label);
        setName(column);
        setNull(true);
    }
}
