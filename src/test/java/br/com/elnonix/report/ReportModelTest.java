/*
 * Inserts customer rows whose names start with "RMOD " before the class and deletes them after it,
 * then checks ReportModel's control-break output and ReportBreak's sum aggregator. In the first
 * test the header, footer and detail blocks all append to one StringBuilder, so the expected
 * string records the call order for each city group: header, then detail lines, then footer. The
 * second test drives a bare ReportBreak by hand, calling invokeAggregators once per row and
 * resetAggregators at a break.
 */
package br.com.elnonix.report;

import br.com.elnonix.TestDb;
import br.com.elnonix.adsrt.dom.DomDouble;
import br.com.elnonix.adsrt.dom.DomInteger;
import br.com.elnonix.adsrt.dom.DomText;
import br.com.elnonix.example.Customer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;


import static org.junit.Assert.assertEquals;

/**
 * A caller's control-break report over the CUSTOMERS rows of this test (names starting RMOD).
 */
public class ReportModelTest {

    @BeforeClass
    public static void insertCustomers() throws Exception {
        TestDb.reportCustomers("RMOD ");
    }

    @AfterClass
    public static void deleteCustomers() throws Exception {
        // The pattern matches only names starting "RMOD ", the prefix passed to reportCustomers.
        TestDb.sql("delete from CUSTOMERS where NAME like ?", "RMOD %");
    }

    @Test
    public void headingsAndFootingsPerCityWithCountMinAndMax() throws Exception {
        StringBuilder out = new StringBuilder();
        Customer customer = new Customer(TestDb.runtime());
        customer.filterBy().like(customer.getName(), "RMOD %");
        ReportModel report = new ReportModel(customer);
        // The count, min and max fields belong to the city break and are read inside its footer,
        // after the group's rows have been aggregated.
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
        // CAMPINAS holds ANA and CAIO, so count 2, min RMOD ANA and max RMOD CAIO; SANTOS holds
        // only BIA, so count 1 and min equals max.
        assertEquals("RMOD CAMPINAS: RMOD ANA RMOD CAIO 2 RMOD ANA..RMOD CAIO|"
                + "RMOD SANTOS: RMOD BIA 1 RMOD BIA..RMOD BIA|", out.toString());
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
        // Two rows give 100.5 + 200.0 = 300.5.
        assertEquals(300.5, total.getValue(), 0);
        city.resetAggregators();
        credit.setValue(1000.0);
        city.invokeAggregators();
        // After the reset the sum starts again from zero, so one row of 1000 gives 1000, not
        // 1300.5.
        assertEquals(1000, total.getValue(), 0);
    }
}
