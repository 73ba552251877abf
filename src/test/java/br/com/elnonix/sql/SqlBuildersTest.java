/*
 * Exercises the SQL builders against the CUSTOMERS table: entity filters and ordering, the text of
 * Filter and OrderBy, ModelQuery and Query, named binds in BindStatement, and bean mapping in
 * JdbcUtil and JdbcUpdate. Before each test three rows are inserted under a city value unique to
 * that test instance: SQL ANA (active S, credit 10), SQL BIA (N, 20) and SQL CAU (S, 30). Queries
 * filter on that city, so they see only these rows; @After deletes them and closes the runtime's
 * connections.
 */
package br.com.elnonix.sql;

import br.com.elnonix.TestDb;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.RecordNotFoundException;
import br.com.elnonix.example.Customer;
import br.com.elnonix.t2.exception.TooManyRecords;
import br.com.elnonix.util.JdbcExecute;
import br.com.elnonix.util.JdbcUpdate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class SqlBuildersTest {

    private final BaseRuntime ctx = TestDb.runtime();
    /**
     * JUnit makes a new instance per test, so each test gets its own nanoTime-based city and its
     * own rows.
     */
    private final String city = "SQL-" + System.nanoTime();
    private Connection cn;

    /** A bean mapped by column name from its setters. */
    public static class Row {
        private String name;
        private BigDecimal credit;
        private boolean active;

        public void setName(String name) {
            this.name = name;
        }

        public void setCredit(BigDecimal credit) {
            this.credit = credit;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        @Override
        public String toString() {
            // The name/credit/active form is what the mapping assertions compare against.
            return name + "/" + credit + "/" + active;
        }
    }

    @Before
    public void insertOwnRows() throws Exception {
        cn = ctx.getConnection();
        JdbcExecute insert = new JdbcExecute(cn);
        // Ids come from customers_seq; cpf is left out and stays null, which the isNull filter
        // below relies on.
        String sql = "insert into customers(id, name, city, active, credit) values (nextval('customers_seq'), ?, ?, ?, ?)";
        insert.execute(sql, "SQL ANA", city, "S", new BigDecimal("10"));
        insert.execute(sql, "SQL BIA", city, "N", new BigDecimal("20"));
        insert.execute(sql, "SQL CAU", city, "S", new BigDecimal("30"));
    }

    @After
    public void deleteOwnRows() throws Exception {
        new JdbcExecute(cn).execute("delete from customers where city = ?", city);
        ctx.closeConnections();
    }

    @Test
    public void filterAndOrderAnEntityQuery() throws Exception {
        Customer c = new Customer(ctx);
        // City and credit 15..35 keep BIA (20) and CAU (30); cpf is null for both; the OR keeps
        // CAU by LIKE and BIA by IN, and ANA is already out on credit. Descending by name gives
        // CAU, BIA.
        c.filterBy().equal(c.getCity(), city).between(c.getCredit(), 15, 35).isNull(c.getCpf())
                .or(new LikeFilter(c.getName(), "%CAU"), new InFilter(c.getName(), new Object[]{"SQL ANA", "SQL BIA"}));
        c.orderBy().desc(c.getName());
        List<String> names = new ArrayList<>();
        while (c.next()) {
            names.add(c.getName().getValue());
        }
        c.close();
        assertEquals(List.of("SQL CAU", "SQL BIA"), names);
    }

    @Test
    public void filterBranches() {
        Customer c = new Customer(ctx);
        // A null bound drops that side of the range; with both bounds null, or a null value or
        // field, the other filters add nothing and the expression is empty.
        assertEquals("(A.CREDIT <= ?)", new Filter().between(c.getCredit(), null, 15).getWhereExpression());
        assertEquals("(A.CREDIT >= ?)", new Filter().between(c.getCredit(), 15, null).getWhereExpression());
        assertEquals("", new Filter().between(c.getCredit(), null, null).equal(c.getName(), null)
                .like(c.getName(), null).in(c.getId(), null).isNull(null).getWhereExpression());
        // Filter.OR joins the conditions with OR; the default Filter joins them with AND, as the
        // next assertion shows.
        assertEquals("(A.ID <> ?) OR (A.NAME NOT LIKE ?) OR (A.ID NOT IN(?, ?)) OR (A.CPF IS NOT NULL) OR (A.ID > ?)",
                new Filter(Filter.OR).notEqual(c.getId(), 1).notLike(c.getName(), "x%").notIn(c.getId(), new Object[]{1, 2})
                        .isNotNull(c.getCpf()).where("A.ID > ?", 0).getWhereExpression());
        assertEquals("(A.ID < ?) AND ((A.ID <= ?) AND (A.ID >= ?))",
                new Filter().lt(c.getId(), 9).and(new LessOrEqualFilter(c.getId(), 8), new GreatOrEqualFilter(c.getId(), 1)).getWhereExpression());

        assertEquals("order by A.NAME, A.CITY desc", c.orderBy(c.getName()).desc(c.getCity()).toString());
        assertEquals("order by A.NAME desc, A.ID", OrderBy.desc(c.getName()).asc("A.ID").toString());
        // An empty list prints nothing, not even "order by".
        assertEquals("", new OrderByList().toString());
    }

    @Test
    public void modelQueryAndQuery() throws Exception {
        // The join's parameter is given before the where parameters, matching the order of the ?
        // marks in the generated SQL.
        ModelQuery q = new ModelQuery(cn).select("c.active", "flag").select("count(*)").from("customers", "c")
                .innerJoin("customers", "d", "d.id = c.id and d.credit > ?", new BigDecimal("5"))
                .where("c.city = ?", city).and("c.credit < ?", 25).groupBy("c.active").orderBy("c.active");
        assertEquals("SELECT c.active AS flag, count(*) FROM customers c INNER JOIN customers d ON d.id = c.id and d.credit > ?"
                + " WHERE c.city = ? AND c.credit < ? GROUP BY c.active ORDER BY c.active", q.getSql());
        ResultSet rs = q.getResultSet();
        assertTrue(rs.next());
        // Credit below 25 leaves ANA (S) and BIA (N); ordered by active, N comes first with a
        // count of 1.
        assertEquals("N", rs.getString(1));
        assertEquals(1, rs.getInt(2));
        q.close();

        // Ordered by name, the rows are ANA, BIA, CAU; offset 2 with limit 1 leaves CAU.
        q = new ModelQuery(cn).select("name").from("customers", "c").where("city = ?", city).orderBy("name").limit(1).offset(2);
        assertEquals("SQL CAU", q.getUniqueValue());
        try {
            // Without a limit all three rows match, so getUniqueValue throws TooManyRecords.
            new ModelQuery(cn).select("name").from("customers", "c").where("city = ?", city).getUniqueValue();
            fail();
        } catch (TooManyRecords expected) {
        }
        // No test row has credit above 99, so getUniqueValue throws RecordNotFoundException.
        ModelQuery none = new ModelQuery(cn).sql("select name from customers where city = ? and credit > 99");
        none.addParameter(city);
        try {
            none.getUniqueValue();
            fail();
        } catch (RecordNotFoundException expected) {
        }

        Query query = new Query(ctx).select("a1.name").from("customers").where("a1.city = ?", city).and("a1.credit > ?", 15);
        // Query appends the alias a1 to a table given without one.
        assertEquals("select a1.name  from  customers a1 where a1.city = ? and a1.credit > ?", query.getSql());
        assertEquals(List.of("SQL BIA", "SQL CAU"), query.findAll(String.class));
        assertTrue(new Query(ctx).from(Customer.class, "A").getSql().startsWith("select A.ID, A.NAME, A.CPF, A.CITY,"));
        assertEquals(List.of("SQL CAU", "SQL BIA"), new Query(ctx).select("a1.name").from(Customer.class)
                .where("a1.city = ?", city).orderBy("a1.name desc").limit(2).findAll(String.class));
        assertEquals(List.of("SQL BIA"), new Query(ctx).select("a1.name").from(new Customer(ctx), "a1")
                .where("a1.city = ?", city).orderBy("a1.name").offset(1).limit(1).findAll(String.class));
        // Active S covers ANA and CAU, N only BIA; having count(*) > 1 keeps S.
        assertEquals(List.of("S"), new Query(ctx).select("a1.active").from("customers").where("a1.city = ?", city)
                .groupBy("a1.active").having("count(*) > ?", 1).findAll(String.class));
        // Oracle numbers its rows from 1: a page holds rows offset + 1 to offset + limit.
        assertTrue(new br.com.elnonix.sql.oracle.SqlDialect().getPagedSelect("select 1 from dual", 10, 20)
                .endsWith(" where rn9876 between 21 and 30"));
    }

    @Test
    public void namedBindsAndBeanMapping() throws Exception {
        BindStatement bind = new BindStatement(cn,
                "select name from customers where city = :city and (credit >= :MIN or name = ':min' or credit = :min - 10) order by name");
        // Bind names match regardless of case: :city is 1, :MIN is 2 and :min is 3, while ':min'
        // inside quotes is not a bind. setString("City") relies on the same rule.
        assertEquals(List.of(2, 3), bind.getIndexes("min"));
        bind.setString("City", city);
        bind.set("min", new BigDecimal("20"));
        ResultSet rs = bind.executeQuery();
        List<String> names = new ArrayList<>();
        while (rs.next()) {
            names.add(rs.getString(1));
        }
        bind.close();
        // With min 20: ANA matches through credit = 20 - 10, BIA through credit >= 20, CAU through
        // credit 30.
        assertEquals(List.of("SQL ANA", "SQL BIA", "SQL CAU"), names);

        String sql = "select name, credit, active from customers where city = ? order by name";
        assertEquals(List.of("SQL ANA", "SQL BIA", "SQL CAU"), JdbcUtil.getList(String.class, sql, city));
        // Columns map to Row setters by name; active is dropped from the query, so the field keeps
        // its default false. The credit column comes back with two decimals.
        assertEquals("SQL ANA/10.00/false", JdbcUtil.getFirst(Row.class, sql.replace(", active", ""), city).toString());
        // Selecting every column maps each row to a Customer entity; index 1 in name order is BIA.
        assertEquals("SQL BIA", JdbcUtil.getList(Customer.class, sql.replace("name,", "*,"), city).get(1).getName().getValue());
        // A query with no rows gives null, not an exception.
        assertNull(JdbcUtil.getFirst(Row.class, sql, "SQL-none"));

        // The first where string carries its own "where" keyword; and adds the name condition, so
        // only ANA gets credit 99 and active N.
        new JdbcUpdate(cn).table("customers").set("credit", new BigDecimal("99")).set("active", "N")
                .where(" where city = ?", city).and("name = ?", "SQL ANA").execute();
        assertEquals("[SQL ANA/99.00/false, SQL BIA/20.00/false, SQL CAU/30.00/true]",
                br.com.elnonix.util.JdbcUtil.getList(Row.class, sql, city).toString());
        // The S/N flags map to booleans: ANA, now N, and BIA give false, CAU gives true.
        assertEquals(List.of(false, false, true), br.com.elnonix.util.JdbcUtil.getList(Boolean.class, sql.replace("name, credit,", ""), city));
    }
}
