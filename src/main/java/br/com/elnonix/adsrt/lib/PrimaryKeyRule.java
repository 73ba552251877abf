/*
 * Primary-key rule holding exactly one attribute, kept as the single entry of the inherited
 * attribute list.
 */
package br.com.elnonix.adsrt.lib;

import java.util.ArrayList;

public class PrimaryKeyRule extends UniqueKeyRule {

    public PrimaryKeyRule() {
        setRuleType(AdsTipoComponente.REGRA_PK);
    }

    public PrimaryKeyRule(Class entity, String pkName, AbstractField pkColumn) {
        this();
        setEntity(entity);
        setName(pkName);
        setPkAttribute(pkColumn);
    }

    public AbstractField getPkAttribute() {
        return getAttributes().get(0);
    }

    public void setPkAttribute(AbstractField pkAttribute) {
        // Replaces any previous attributes with a one-element list, so getPkAttribute reads index
        // zero.
        ArrayList atrs = new ArrayList();
        atrs.add(pkAttribute);
        setAttributes(atrs);
    }
}
