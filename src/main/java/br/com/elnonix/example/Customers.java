package br.com.elnonix.example;

import br.com.elnonix.adsrt.dom.DomCpf;
import br.com.elnonix.adsrt.dom.DomDate;
import br.com.elnonix.adsrt.dom.DomDecimal;
import br.com.elnonix.adsrt.dom.DomFlag;
import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.adsrt.dom.DomUpper;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.ServiceModel;
import br.com.elnonix.t2.feature.AjaxFeature;
import br.com.elnonix.t2.feature.ListFeature;
import br.com.elnonix.t2.feature.LookupFeature;
import br.com.elnonix.t2.feature.QueryFeature;
import br.com.elnonix.util.JdbcUtil;

/**
 * Example service: the customers catalog, written as the generator writes a service.
 */
public class Customers extends ServiceModel {

    private Customer record;

    @Override
    public String globalName() {
        return "CUSTOMERS";
    }

    @Override
    public String getTitle() {
        return "Clientes";
    }

    @Override
    public String getBaseSql() {
        return "select ID, NAME, CPF, CITY, ACTIVE, CREDIT, CREATED_DATE from CUSTOMERS";
    }

    @Override
    public String getDefaultOrderBy() {
        return "NAME";
    }

    @Override
    public String getQueryPkColumn() {
        return "ID";
    }

    @Override
    public Entity getRecord() {
        if (record == null) {
            record = new Customer(ctx);
        }
        return record;
    }

    @Override
    protected void initFeatures() {
        addFeature(new FQuery());
        addFeature(new FList());
        addFeature(new FLookup());
        addFeature(new FAjax());
    }

    /**
     * Inference rule of the query form: inactive customers have no credit, so the credit is hidden
     * while ACTIVE is N.
     */
    @Override
    public void runInferenceRules() {
        Form form = getFeature("QUERY").getForm();
        form.get("CREDIT").setHidden("N".equals(form.get("ACTIVE").toString()));
    }

    /**
     * Ajax method of the query form: the city of the customer whose name was typed.
     */
    public void fillCity() {
        Form form = getFeature("QUERY").getForm();
        form.get("CITY").setValue(JdbcUtil.getFirst(String.class,
                "select CITY from CUSTOMERS where NAME = ?", form.get("NAME").toString()));
    }

    public class FQuery extends QueryFeature {
        @Override
        public void initForm() {
            addField(new DomUpper().name("NAME").label("Nome"));
            addField(new DomCpf().name("CPF").label("CPF"));
            addField(new DomUpper().name("CITY").label("Cidade"));
            addField(new DomFlag().name("ACTIVE").label("Ativo"));
            addField(new DomDecimal().name("CREDIT").label("Crédito"));
            addField(new DomDate().name("CREATED_DATE").label("Data de cadastro"));
            // Autocomplete of the name: the names that start with (or, with FULL set, contain) the text typed.
            getForm().get("NAME").setListOfValuesQuery(new ModelQuery(ctx.getConnection("default"))
                    .select("*").from("(select NAME pesquisar, NAME descricao, ID valor from CUSTOMERS)", "q"));
        }
    }

    public class FList extends ListFeature {
        @Override
        public void initForm() {
            addField(new DomId().name("ID").label("Código"));
            addField(new DomUpper().name("NAME").label("Nome"));
            addField(new DomCpf().name("CPF").label("CPF"));
            addField(new DomUpper().name("CITY").label("Cidade"));
            addField(new DomFlag().name("ACTIVE").label("Ativo"));
            addField(new DomDecimal().name("CREDIT").label("Crédito").summary(true));
            addField(new DomDate().name("CREATED_DATE").label("Data de cadastro"));
        }
    }

    /**
     * Lookup of an active customer by CPF: fills its name and city.
     */
    public class FLookup extends LookupFeature {
        @Override
        public void initForm() {
            addField(new DomCpf().name("CPF").label("CPF"));
            addField(new DomUpper().name("NAME").label("Nome").editable(false));
            addField(new DomUpper().name("CITY").label("Cidade").editable(false));
        }

        @Override
        public ModelQuery getLookupQuery() {
            ModelQuery query = ModelQuery.createQuery("select CPF, NAME, CITY from CUSTOMERS where ACTIVE = ?");
            query.addParameter("S");
            return query;
        }
    }

    public class FAjax extends AjaxFeature {
    }
}
