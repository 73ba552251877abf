/*
 * Wires the customers catalog into the service framework: fixed names, the base SELECT, the
 * ordering and the primary key column, then one inner feature class per screen, added in
 * initFeatures. Each feature's initForm declares the fields it shows. addViewFields and
 * addEditFields share the field sets of the read screens and the edit screens. The Customer record
 * is created once per service object and reused by features such as FCredit. runInferenceRules and
 * fillCity reach a form through getFeature by feature name.
 */
package br.com.elnonix.example;

import br.com.elnonix.adsrt.dom.DomCpf;
import br.com.elnonix.adsrt.dom.DomDate;
import br.com.elnonix.adsrt.dom.DomDecimal;
import br.com.elnonix.adsrt.dom.DomDouble;
import br.com.elnonix.adsrt.dom.DomFlag;
import br.com.elnonix.adsrt.dom.DomId;
import br.com.elnonix.adsrt.dom.DomInteger;
import br.com.elnonix.adsrt.dom.DomUpper;
import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.ServiceModel;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.feature.AbstractFeature;
import br.com.elnonix.t2.feature.AjaxFeature;
import br.com.elnonix.t2.feature.CustomFeature;
import br.com.elnonix.t2.feature.DeleteFeature;
import br.com.elnonix.t2.feature.InsertFeature;
import br.com.elnonix.t2.feature.ListFeature;
import br.com.elnonix.t2.feature.LookupFeature;
import br.com.elnonix.t2.feature.MethodFeature;
import br.com.elnonix.t2.feature.MultiRowInsertFeature;
import br.com.elnonix.t2.feature.MultiRowUpdateFeature;
import br.com.elnonix.t2.feature.QueryFeature;
import br.com.elnonix.t2.feature.ReportBreakFeature;
import br.com.elnonix.t2.feature.ReportFeature;
import br.com.elnonix.t2.feature.SheetFeature;
import br.com.elnonix.t2.feature.UpdateFeature;
import br.com.elnonix.t2.feature.ViewFeature;
import br.com.elnonix.util.HtmlUtil;
import br.com.elnonix.util.JdbcUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Example service: the customers catalog, written as the generator writes a service.
 */
public class Customers extends ServiceModel {

    /**
     * Built lazily by getRecord with the service's ctx, then reused on every later call on this
     * object.
     */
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
        // The features below name their fields after these columns: NAME, CITY, CREDIT and the
        // rest.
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
        // CustomerRows overrides this method to add only query, list and multi-row insert, so a
        // lookup such as getFeature("INSERT") finds nothing there.
        addFeature(new FQuery());
        addFeature(new FList());
        addFeature(new FInsert());
        addFeature(new FView());
        addFeature(new FUpdate());
        addFeature(new FDelete());
        addFeature(new FMultiRowUpdate());
        addFeature(new FCredit());
        addFeature(new FReport());
        addFeature(new FReportCity());
        addFeature(new FSheet());
        addFeature(new FPrint());
        addFeature(new FText());
        addFeature(new FLookup());
        addFeature(new FAjax());
    }

    /**
     * Inference rule of the insert form (CustomerRows has none): inactive customers have no credit,
     * so the credit is hidden while ACTIVE is N.
     */
    @Override
    public void runInferenceRules() {
        if (getFeature("INSERT") != null) {
            Form form = getFeature("INSERT").getForm();
            // Calling equals on the constant does not throw when the text is null. Any value other
            // than N, empty included, leaves CREDIT shown.
            form.get("CREDIT").setHidden("N".equals(form.get("ACTIVE").toString()));
        }
    }

    /**
     * Ajax method of the query form: the city of the customer whose name was typed.
     */
    public void fillCity() {
        // The typed NAME is passed as the bound parameter of the query, and the CITY it returns is
        // written into the same QUERY form.
        Form form = getFeature("QUERY").getForm();
        form.get("CITY").setValue(JdbcUtil.getFirst(String.class,
                "select CITY from CUSTOMERS where NAME = ?", form.get("NAME").toString()));
    }

    public class FQuery extends QueryFeature {
        @Override
        public void initForm() {
            // Every customer column except ID can be used as a criterion.
            addField(new DomUpper().name("NAME").label("Nome"));
            addField(new DomCpf().name("CPF").label("CPF"));
            addField(new DomUpper().name("CITY").label("Cidade"));
            addField(new DomFlag().name("ACTIVE").label("Ativo"));
            addField(new DomDecimal().name("CREDIT").label("Crédito"));
            addField(new DomDate().name("CREATED_DATE").label("Data de cadastro"));
            // Autocomplete of the name: the names that start with (or, with FULL set, contain) the text typed.
            getForm().get("NAME").setListOfValuesQuery(new ModelQuery(ctx.getConnection("default"))
                    .select("*").from("(select NAME pesquisar, NAME descricao, NAME valor from CUSTOMERS)", "q"));
        }
    }

    /**
     * The customer's fields as the list and the view show them.
     */
    private void addViewFields(AbstractFeature feature) {
        // Unlike addEditFields, this set includes ID and CREATED_DATE. These are only shown;
        // Customer.fillDefaultValues fills them when they are null.
        feature.addField(new DomId().name("ID").label("Código"));
        feature.addField(new DomUpper().name("NAME").label("Nome"));
        feature.addField(new DomCpf().name("CPF").label("CPF"));
        feature.addField(new DomUpper().name("CITY").label("Cidade"));
        feature.addField(new DomFlag().name("ACTIVE").label("Ativo"));
        feature.addField(new DomDecimal().name("CREDIT").label("Crédito"));
        feature.addField(new DomDate().name("CREATED_DATE").label("Data de cadastro"));
    }

    /**
     * The customer's fields as the insert and the update edit them.
     */
    private void addEditFields(AbstractFeature feature) {
        // Only NAME is required. ID and CREATED_DATE are left out, so they cannot be typed on the
        // edit screens.
        feature.addField(new DomUpper().name("NAME").label("Nome").required());
        feature.addField(new DomCpf().name("CPF").label("CPF"));
        feature.addField(new DomUpper().name("CITY").label("Cidade"));
        feature.addField(new DomFlag().name("ACTIVE").label("Ativo"));
        feature.addField(new DomDecimal().name("CREDIT").label("Crédito"));
    }

    public class FList extends ListFeature {
        @Override
        public void initForm() {
            addViewFields(this);
            // Marks CREDIT for a summary; it is the only list column marked this way.
            getForm().get("CREDIT").setSummary(true);
        }
    }

    public class FInsert extends InsertFeature {
        @Override
        public void initForm() {
            // Insert and update share the same five editable fields, so a change to addEditFields
            // reaches both screens.
            addEditFields(this);
        }
    }

    public class FView extends ViewFeature {
        @Override
        public void initForm() {
            addViewFields(this);
        }
    }

    public class FUpdate extends UpdateFeature {
        @Override
        public void initForm() {
            addEditFields(this);
        }
    }

    public class FDelete extends DeleteFeature {
        /**
         * Declares no fields of its own.
         */
        @Override
        public void initForm() {
        }
    }

    public class FMultiRowInsert extends MultiRowInsertFeature {
        @Override
        public void initForm() {
            // Three entry rows, each taking a name, CPF and city; NAME is required on each row.
            setRows(3);
            addField(new DomUpper().name("NAME").label("Nome").required());
            addField(new DomCpf().name("CPF").label("CPF"));
            addField(new DomUpper().name("CITY").label("Cidade"));
        }
    }

    public class FMultiRowUpdate extends MultiRowUpdateFeature {
        @Override
        public void initForm() {
            // ID is left out, so only name, city and credit change; NAME stays required on every
            // row.
            addField(new DomUpper().name("NAME").label("Nome").required());
            addField(new DomUpper().name("CITY").label("Cidade"));
            addField(new DomDecimal().name("CREDIT").label("Crédito"));
        }
    }

    /**
     * Custom screen: adds the amount given to the credit of the customer with the id given.
     */
    public class FCredit extends CustomFeature {
        /**
         * Kept as fields so that onAction can read the values of the same objects it added to the
         * form.
         */
        private final DomInteger id = new DomInteger();
        private final DomDecimal amount = new DomDecimal();

        @Override
        public void initForm() {
            addField(id.name("ID").label("Código").required());
            // The ID field takes its list of values from the CUSTOMERS service, which is this same
            // service.
            id.setListOfValuesService("CUSTOMERS");
            addField(amount.name("AMOUNT").label("Valor").required());
        }

        @Override
        public List<UserAction> getCustomActions() {
            // The part after the colon, ADD, is what onAction tests with isAction. submit posts
            // the form so its values reach readFormParameters.
            return List.of(new UserAction().label("Creditar").action("CREDIT:ADD").submit(true)
                    .form(getForm()).formName(getFeatureFormName()));
        }

        @Override
        public void onAction() {
            if (isAction("ADD")) {
                // Parameters are read before checkRequired so the check sees the posted values.
                // Any AdsException thrown by the check, by find or by upd skips the remaining
                // steps and is pushed to ctx instead of propagating.
                readFormParameters(getForm());
                try {
                    getForm().checkRequired();
                    Customer customer = (Customer) getRecord();
                    customer.find(id.getValue());
                    // A customer with no credit gets the amount itself; otherwise the amount is
                    // added, so 100.00 plus 25.50 becomes 125.50.
                    customer.getCredit().setValue(customer.getCredit().isNull() ? amount.getValue()
                            : customer.getCredit().getValue().add(amount.getValue()));
                    customer.upd();
                    ctx.showSuccess("Crédito lançado: " + customer.getCredit().toText());
                } catch (AdsException ex) {
                    ctx.pushError(ex);
                }
            }
        }
    }

    public class FReport extends ReportFeature {
        @Override
        public void initForm() {
            addField(new DomUpper().name("NAME").label("Nome"));
            addField(new DomUpper().name("CITY").label("Cidade"));
            addField(new DomDecimal().name("CREDIT").label("Crédito"));
        }
    }

    /**
     * A break of FReport (its name starts with REPORT): a heading per city and the credit footings.
     */
    public class FReportCity extends ReportBreakFeature {
        @Override
        public void initForm() {
            // CITY is the key field, so a heading starts when the city changes. The five CREDIT
            // entries below repeat the same column, one for each kind of footing.
            addField(new DomUpper().name("CITY").label("Cidade"), "key");
            addField(new DomDecimal().name("CREDIT").label("Crédito"), "sum");
            addField(new DomDecimal().name("CREDIT").label("Crédito"), "count");
            addField(new DomDecimal().name("CREDIT").label("Crédito"), "avg");
            addField(new DomDecimal().name("CREDIT").label("Crédito"), "min");
            addField(new DomDecimal().name("CREDIT").label("Crédito"), "max");
        }
    }

    /**
     * The credit is a DomDouble here: the sheet writes only Double values as numbers, which its
     * SUM row adds.
     */
    public class FSheet extends SheetFeature {
        @Override
        public void initForm() {
            addField(new DomUpper().name("NAME").label("Nome"));
            addField(new DomUpper().name("CITY").label("Cidade"));
            // Only CREDIT is marked for the summary row.
            addField(new DomDouble().name("CREDIT").label("Crédito").summary(true));
        }
    }

    /**
     * Prints the JasperReports report reports/customers.jrxml for the names that start with the
     * Q_NAME parameter. The source is compiled into REPORTS_PATH when its .jasper is not there yet.
     */
    public class FPrint extends MethodFeature {
        @Override
        public void run() {
            try {
                // REPORTS_PATH is joined to the file name with no separator, so the preference
                // must end with one: "/tmp/rep/" gives "/tmp/rep/customers.jasper".
                File jasper = new File(ctx.getPreference("REPORTS_PATH") + "customers.jasper");
                if (!jasper.exists()) {
                    // The absolute form has a parent even for a bare relative name, so mkdirs can
                    // create the folder before the compiled file is written.
                    jasper.getAbsoluteFile().getParentFile().mkdirs();
                    // The .jrxml is loaded from the classpath and compiled only when no .jasper
                    // exists; later calls find the file and skip this step. try-with-resources
                    // closes the stream.
                    try (InputStream in = getClass().getResourceAsStream("/reports/customers.jrxml")) {
                        JasperCompileManager.compileReportToFile(JRXmlLoader.load(in), jasper.getPath());
                    }
                }
                // Builds a prefix pattern: a Q_NAME of "ANA" gives "ANA%".
                getReport().putParameter("NAME", ctx.getParameter("Q_NAME") + "%");
                // The content type is set before showReport writes the PDF.
                ctx.setContentType("application/pdf");
                getReport().showReport("customers");
                model.setShown(true);
            } catch (Exception ex) {
                // Any failure in the steps above, checked or unchecked, is rethrown wrapped in
                // UnexpectedException.
                throw new UnexpectedException(ex);
            }
        }
    }

    /**
     * The customers that match the criteria as a text report (the service's SimpleTextReport), 10
     * lines a page, each page numbered by page header and footer listeners.
     */
    public class FText extends MethodFeature {
        @Override
        public void initForm() {
            addField(new DomUpper().name("NAME").label("Nome"));
            addField(new DomUpper().name("CITY").label("Cidade"));
            DomDecimal credit = new DomDecimal();
            credit.setProperty("text-align", "right");
            addField(credit.name("CREDIT").label("Crédito"));
        }

        @Override
        public void run() {
            readQueryParameters(getQueryForm());
            ModelQuery query = getModelQuery();
            try {
                report.setForm(getForm());
                report.setLinesPerPage(10);
                report.setCabecalho(getTextReportHeader(model.getTitle(), getQueryForm()));
                report.setRodape(getTextReportFooter());
                // The listeners run at page breaks. The header prints getNextPage and the footer
                // prints getPage, each into the text it is given.
                report.addOnPageHeaderListener(text -> text.println("Página " + report.getNextPage()));
                report.addOnPageFooterListener(text -> text.println("Fim da página " + report.getPage()));
                // Each report line is escaped with HtmlUtil.toHtmlText and written inside a pre
                // block, which keeps the spacing of the fixed-width columns.
                ctx.p("<pre>");
                for (String line : report.getReport(query.getResultSet())) {
                    ctx.p(HtmlUtil.toHtmlText(line));
                }
                ctx.p("</pre>");
            } catch (Exception ex) {
                throw new UnexpectedException(ex);
            } finally {
                // The query is closed in finally, so it is closed on success and on failure alike.
                query.close();
            }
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
            // Only active customers are offered, with ACTIVE bound to "S" as the parameter. NAME
            // and CITY are filled from the row rather than typed.
            ModelQuery query = ModelQuery.createQuery("select CPF, NAME, CITY from CUSTOMERS where ACTIVE = ?");
            query.addParameter("S");
            return query;
        }
    }

    public class FAjax extends AjaxFeature {
    }
}
