/*
 * Checks the PostgreSQL SqlDialect against EntityDdlTestItem: createTable builds the table with
 * its named primary key, and the alter statements bring an older, narrower table in line, then
 * come back empty. Before and after each test ddl_test_items is dropped on the runtime's
 * connection, so no test sees a table left behind by another. Config must point DEFAULT at
 * PostgreSQL before BaseRuntime is created and its connection taken.
 */
package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.config.Config;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EntityDdlTest {

    private BaseRuntime rt;
    private Connection conn;

    @Before
    public void dropTable() throws Exception {
        Config.getInstance().getConfig("CONFIG.DB.DEFAULT").parameter("DRIVER", "org.postgresql.Driver")
                .parameter("URL", "jdbc:postgresql://localhost/appref").parameter("USER", "appref");
        rt = new BaseRuntime();
        conn = rt.getConnection();
        conn.createStatement().execute("drop table if exists ddl_test_items");
    }

    @After
    public void dropTableAgain() throws Exception {
        conn.createStatement().execute("drop table if exists ddl_test_items");
        rt.close();
    }

    @Test
    public void createTableCreatesTheTableWithItsPrimaryKey() throws Exception {
        // newInstance picks the dialect from the connection; a PostgreSQL connection gives the
        // postgresql subclass.
        assertEquals(br.com.elnonix.sql.postgresql.SqlDialect.class, SqlDialect.newInstance(conn).getClass());
        EntityDdlTestItem item = new EntityDdlTestItem(rt);
        assertFalse(item.isTableCreated());
        item.createTable();
        assertTrue(item.isTableCreated());
        ResultSet rs = conn.getMetaData().getPrimaryKeys(null, null, "ddl_test_items");
        assertTrue(rs.next());
        assertEquals("pk_ddl_test_items", rs.getString("PK_NAME"));
        assertEquals("id", rs.getString("COLUMN_NAME"));
        conn.createStatement().execute("insert into ddl_test_items (id, name, starts_at) values (1, 'A', '09:30:00')");
        item.find(1);
        // Index 5 is STARTS_AT in the order ID, NAME, QTY, PRICE, ACTIVE, STARTS_AT, so the
        // DomTime reads back the inserted '09:30:00'.
        assertEquals("09:30:00", item.getAllAttributes().get(5).toText());
    }

    @Test
    public void alterStatementsBringAnOlderTableInLineAndThenGiveNothing() throws Exception {
        // The older table lacks QTY, PRICE, ACTIVE and STARTS_AT, has NAME at 20 characters and
        // has no primary key.
        conn.createStatement().execute("create table ddl_test_items (id bigint not null, name varchar(20))");
        EntityDdlTestItem item = new EntityDdlTestItem(rt);
        Vector ddl = alterStatements(item);
        assertTrue(ddl.toString(), ddl.contains("alter table DDL_TEST_ITEMS add column QTY INT4"));
        Statement st = conn.createStatement();
        for (Object statements : ddl) {
            // An altered column comes as two statements in one entry, one a line.
            for (String statement : statements.toString().split("\n")) {
                st.execute(statement);
            }
        }
        // After the statements are applied, a second comparison finds nothing left to change.
        assertEquals(new Vector(), alterStatements(item));
        ResultSet rs = conn.getMetaData().getColumns(null, null, "ddl_test_items", "name");
        rs.next();
        // NAME was widened from 20 to 40, the size EntityDdlTestItem sets on it.
        assertEquals(40, rs.getInt("COLUMN_SIZE"));
    }

    /**
     * Appends column changes, then primary, unique and auxiliary key changes, to the Vector from
     * the first call, so entries come in that order.
     */
    private Vector alterStatements(EntityDdlTestItem item) throws Exception {
        SqlDialect dialect = rt.getSqlDialect();
        Vector ddl = dialect.getAlterTableDDL(item, conn, null);
        ddl.addAll(dialect.getAlterPrimaryKeyConstraintDDL(item, conn, null));
        ddl.addAll(dialect.getAlterUniqueKeyConstraintDDL(item, conn, null));
        ddl.addAll(dialect.getAlterAuxiliaryKeyConstraintDDL(item, conn, null));
        return ddl;
    }
}
