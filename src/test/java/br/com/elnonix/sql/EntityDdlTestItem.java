/*
 * Defines an entity on DDL_TEST_ITEMS whose attribute list is built lazily on the first
 * getAllAttributes call. The id field is assigned there, so getId calls getAllAttributes before
 * returning it. onLoad adds a primary key rule on the id and two key rules that pick their
 * attribute by list position. Those positions therefore depend on the order of the attribute
 * calls. getErrors turns any SQL error message into an AdsException coded DDL_TEST_ITEM.SQL_ERROR.
 */
package br.com.elnonix.sql;

import br.com.elnonix.adsrt.dom.DomDecimal;
import br.com.elnonix.adsrt.dom.DomFlag;
import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.adsrt.dom.DomInteger;
import br.com.elnonix.adsrt.dom.DomTime;
import br.com.elnonix.adsrt.dom.DomUpper;
import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.AuxiliaryKeyRule;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.EntityRule;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.adsrt.lib.PrimaryKeyRule;
import br.com.elnonix.adsrt.lib.UniqueKeyRule;

import java.util.ArrayList;

/**
 * Entity of EntityDdlTest on its own table DDL_TEST_ITEMS: ID (primary key), NAME (unique), QTY
 * (indexed), PRICE, ACTIVE and STARTS_AT.
 */
public class EntityDdlTestItem extends Entity {

    /**
     * Null until getAllAttributes first runs; getId goes through that method for this reason.
     */
    private DomId id;
    private ArrayList<Field> attributes;

    public EntityDdlTestItem() {
    }

    public EntityDdlTestItem(BaseRuntime ctx) {
        super(ctx);
    }

    /**
     * Names the field after its column, ties it to this entity and appends it, so call order
     * decides each field's list index; the attributes list must already exist.
     */
    private <T extends AbstractField> T attribute(T field, String column) {
        field.name(column);
        field.setEntity(this);
        attributes.add(field);
        return field;
    }

    @Override
    public ArrayList<Field> getAllAttributes() {
        if (attributes == null) {
            // Assigned before any attribute call, because attribute appends to this list.
            attributes = new ArrayList<Field>();
            id = attribute(new DomId(), "ID");
            id.setRequired(true);
            attribute(new DomUpper(), "NAME").setSize(40);
            attribute(new DomInteger(), "QTY");
            DomDecimal price = attribute(new DomDecimal(), "PRICE");
            price.size(10).scale(2);
            price.setPrecision(10);
            attribute(new DomFlag(), "ACTIVE");
            attribute(new DomTime(), "STARTS_AT");
        }
        return attributes;
    }

    @Override
    protected void onLoad() {
        addRule(new PrimaryKeyRule(getClass(), "PK_DDL_TEST_ITEMS", getId()));
        // Index 1 is NAME and index 2 is QTY, matching the order of the attribute calls.
        addRule(key(new UniqueKeyRule(), "UK_DDL_TEST_ITEMS_NAME", 1));
        addRule(key(new AuxiliaryKeyRule(), "AK_DDL_TEST_ITEMS_QTY", 2));
    }

    /**
     * Fills in the entity class, rule name and one attribute taken by list position; this builds
     * the attribute list if needed.
     */
    private EntityRule key(EntityRule rule, String name, int attribute) {
        rule.setEntity(getClass());
        rule.setName(name);
        rule.addAttribute((AbstractField) getAllAttributes().get(attribute));
        return rule;
    }

    @Override
    public DomId getId() {
        getAllAttributes();
        return id;
    }

    @Override
    public Long valueOfId() {
        // Converts through the id's text form and gives null when the id is null.
        return getId().isNull() ? null : Long.valueOf(getId().toString());
    }

    @Override
    public AdsException getErrors(String message, int currentTransaction) {
        return new AdsException("DDL_TEST_ITEM.SQL_ERROR", 2, message);
    }

    /**
     * Left empty: this entity keeps no copy of old attribute values.
     */
    @Override
    protected void saveOldAtributes() {
    }

    @Override
    public String getTableName() {
        return "DDL_TEST_ITEMS";
    }

    @Override
    public String getEntityName() {
        return "DDL_TEST_ITEM";
    }
}
