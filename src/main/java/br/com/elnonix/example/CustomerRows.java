package br.com.elnonix.example;

/**
 * Example service: customers entered several at a time and listed by name. It has no delete
 * feature, and its query asks for the name.
 */
public class CustomerRows extends Customers {

    @Override
    public String globalName() {
        return "CUSTOMER_ROWS";
    }

    @Override
    public String getTitle() {
        return "Clientes em lote";
    }

    @Override
    protected void initFeatures() {
        addFeature(new FQuery());
        addFeature(new FList());
        addFeature(new FMultiRowInsert());
    }

    public class FQuery extends Customers.FQuery {
        @Override
        public void initForm() {
            super.initForm();
            getForm().get("NAME").setRequired(true);
        }
    }
}
