package br.com.elnonix.report;

import br.com.elnonix.adsrt.dom.DomDouble;
import br.com.elnonix.adsrt.dom.DomInteger;
import br.com.elnonix.adsrt.dom.DomText;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.example.Customer;
import br.com.elnonix.t2.config.Config;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

import static org.junit.Assert.assertEquals;

/**
 * A caller's control-break report over the CUSTOMERS rows of this test (names starting I6RM).
 */
public class ReportModelTest {

    private static final String URL = "jdbc:postgresql://localhost/appref";

    @BeforeClass
    public static void insertCustomers() throws Exception {
        try (Connection db = DriverManager.getConnection(URL, "appref", "appref");
             PreparedStatement ps = db.prepareStatement(
                     "insert into CUSTOMERS (ID, NAME, CITY, CREDIT) values (nextval('customers_seq'), ?, ?, ?)")) {
            Object[][] rows = {{"I6RM ANA", "I6RM CAMPINAS", 100.5}, {"I6RM BIA", "I6RM SANTOS", 1000},
                    {"I6RM CAIO", "I6RM CAMPINAS", 200}};
            for (Object[] row : rows) {
                ps.setObject(1, row[0]);
                ps.setObject(2, row[1]);
                ps.setObject(3, row[2]);
                ps.executeUpdate();
            }
        }
        Config config = Config.getInstance();
        config.setParameter("CONFIG.DB.DEFAULT.DRIVER", "org.postgresql.Driver");
        config.setParameter("CONFIG.DB.DEFAULT.URL", URL);
        config.setParameter("CONFIG.DB.DEFAULT.USER", "appref");
        config.setParameter("CONFIG.DB.DEFAULT.PASSWORD", "appref");
    }

    @AfterClass
    public static void deleteCustomers() throws Exception {
        try (Connection db = DriverManager.getConnection(URL, "appref", "appref");
             PreparedStatement ps = db.prepareStatement("delete from CUSTOMERS where NAME like ?")) {
            ps.setString(1, "I6RM %");
            ps.executeUpdate();
        }
    }

    @Test
    public void headingsAndFootingsPerCityWithCountMinAndMax() throws Exception {
        StringBuilder out = new StringBuilder();
        Customer customer = new Customer(new BaseRuntime());
        customer.filterBy().like(customer.getName(), "I6RM %");
        ReportModel report = new ReportModel(customer);
        ReportBreak city = report.breakOn(customer.getCity());
        DomInteger count = city.countOn();
        DomText first = city.minOn(customer.getName());
        DomText last = city.maxOn(customer.getName());
        city.header(new ReportBlock() {
            public void block() {
                out.append(customer.getCity()).append(":");
            }
        });
        city.footer(new ReportBlock() {
            public void block() {
                out.append(" ").append(count).append(" ").append(first).append("..").append(last).append("|");
            }
        });
        report.detail(new DetailLine() {
            public void block() {
                out.append(" ").append(customer.getName());
            }
        });
        report.run();
        assertEquals("I6RM CAMPINAS: I6RM ANA I6RM CAIO 2 I6RM ANA..I6RM CAIO|"
                + "I6RM SANTOS: I6RM BIA 1 I6RM BIA..I6RM BIA|", out.toString());
    }

    @Test
    public void sumsAddEachRowUntilTheirBreakResets() {
        DomDouble credit = new DomDouble();
        ReportBreak city = new ReportBreak();
        DomDouble total = city.sumOn(credit);
        credit.setValue(100.5);
        city.invokeAggregators();
        credit.setValue(200.0);
        city.invokeAggregators();
        assertEquals(300.5, total.getValue(), 0);
        city.resetAggregators();
        credit.setValue(1000.0);
        city.invokeAggregators();
        assertEquals(1000, total.getValue(), 0);
    }
}
