/*
 * Maps the CUSTOMERS table to typed field objects for the entity runtime. The fields are built
 * lazily by getAllAttributes, which every getter calls first, so a getter never returns a field
 * that has not been built. attribute names each field, links it to this entity and appends it to
 * the shared list in column order. fillDefaultValues fills a missing id, flag and date.
 */
package br.com.elnonix.example;

import br.com.elnonix.adsrt.dom.DomCpf;
import br.com.elnonix.adsrt.dom.DomDate;
import br.com.elnonix.adsrt.dom.DomDecimal;
import br.com.elnonix.adsrt.dom.DomFlag;
import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.adsrt.dom.DomUpper;
import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

import java.util.ArrayList;

/**
 * Example entity: the customers catalog (table CUSTOMERS), written as the generator writes an
 * entity.
 */
public class Customer extends Entity {

    private DomId id;
    private DomUpper name;
    private DomCpf cpf;
    private DomUpper city;
    private DomFlag active;
    private DomDecimal credit;
    private DomDate createdDate;
    /**
     * Stays null until getAllAttributes runs. Its order, ID first and CREATED_DATE last, follows
     * the calls made there.
     */
    private ArrayList<Field> attributes;

    public Customer() {
    }

    public Customer(BaseRuntime ctx) {
        super(ctx);
    }

    /**
     * Must run only inside getAllAttributes, after attributes is created, or add throws
     * NullPointerException. It returns the same field so the caller can go on to set size or
     * precision.
     */
    private <T extends AbstractField> T attribute(T field, String column, String label) {
        field.name(column).label(label);
        field.setEntity(this);
        attributes.add(field);
        return field;
    }

    @Override
    public ArrayList<Field> getAllAttributes() {
        if (attributes == null) {
            attributes = new ArrayList<Field>();
            id = attribute(new DomId(), "ID", "Código");
            name = attribute(new DomUpper(), "NAME", "Nome");
            name.setSize(60);
            name.setRequired(true);
            cpf = attribute(new DomCpf(), "CPF", "CPF");
            city = attribute(new DomUpper(), "CITY", "Cidade");
            city.setSize(40);
            active = attribute(new DomFlag(), "ACTIVE", "Ativo");
            credit = attribute(new DomDecimal(), "CREDIT", "Crédito");
            credit.setSize(12);
            credit.setPrecision(2);
            createdDate = attribute(new DomDate(), "CREATED_DATE", "Data de cadastro");
        }
        return attributes;
    }

    @Override
    public DomId getId() {
        getAllAttributes();
        return id;
    }

    public DomUpper getName() {
        getAllAttributes();
        return name;
    }

    public DomCpf getCpf() {
        getAllAttributes();
        return cpf;
    }

    public DomUpper getCity() {
        getAllAttributes();
        return city;
    }

    public DomFlag getActive() {
        getAllAttributes();
        return active;
    }

    public DomDecimal getCredit() {
        getAllAttributes();
        return credit;
    }

    public DomDate getCreatedDate() {
        getAllAttributes();
        return createdDate;
    }

    @Override
    public Long valueOfId() {
        // The id's text is parsed, so an id of "42" gives 42L and a null id gives null. Text that
        // is not numeric throws NumberFormatException.
        return getId().isNull() ? null : Long.valueOf(getId().toString());
    }

    /**
     * A new customer takes its id from the CUSTOMERS sequence, is active and created today.
     */
    @Override
    public void fillDefaultValues() throws AdsException {
        // Calling getId first builds the fields, so active and createdDate below can be read
        // directly without a null check.
        if (getId().isNull()) {
            id.setValue(ctx.getNextVal("CUSTOMERS_SEQ"));
        }
        if (active.isNull()) {
            active.setValue("S");
        }
        if (createdDate.isNull()) {
            createdDate.setValue("[SYSDATE]");
        }
    }

    @Override
    public AdsException getErrors(String message, int currentTransaction) {
        // The code is the entity name plus a suffix, "CUSTOMER.SQL_ERROR" here, and the database
        // message is kept as the text.
        return new AdsException(getEntityName() + ".SQL_ERROR", 2, message);
    }

    @Override
    protected void saveOldAtributes() {
    }

    @Override
    public String getTableName() {
        return "CUSTOMERS";
    }

    @Override
    public String getEntityName() {
        return "CUSTOMER";
    }
}
