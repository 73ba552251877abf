/*
 * Points the DEFAULT and TABLESEQ data sources at a local PostgreSQL database and checks
 * BaseRuntime.getNextVal. While RT.SEQUENCE_MANAGER is unset, DEFAULT uses PostgresSequenceManager
 * and its values grow. After the parameter names TableSequenceManager, TABLESEQ hands out
 * consecutive values from the sequences table. The finally block deletes that table's
 * TEST_TABLE_SEQ row so the next run starts fresh.
 */
package br.com.elnonix.sequence;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.config.Config;

import org.junit.Test;

import java.sql.Connection;
import java.sql.DriverManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SequenceTest {

    @Test
    public void nextValComesFromPostgresSequenceOrSequencesTable() throws Exception {
        Config cfg = Config.getInstance();
        for (String name : new String[] {"DEFAULT", "TABLESEQ"}) {
            cfg.getConfig("CONFIG.DB." + name).parameter("DRIVER", "org.postgresql.Driver")
                    .parameter("URL", "jdbc:postgresql://localhost/appref").parameter("USER", "appref");
        }
        BaseRuntime rt = new BaseRuntime();
        long first = rt.getNextVal("customers_seq");
        assertTrue(rt.getNextVal("customers_seq") > first);
        // Checked before RT.SEQUENCE_MANAGER is set; TABLESEQ is first used only after that line.
        assertEquals(PostgresSequenceManager.class, rt.getSequenceManager("DEFAULT").getClass());

        cfg.setParameter("RT.SEQUENCE_MANAGER", TableSequenceManager.class.getName());
        try {
            long table = rt.getNextVal("TEST_TABLE_SEQ", "TABLESEQ");
            // Two calls on the same sequence name return consecutive values.
            assertEquals(table + 1, rt.getNextVal("TEST_TABLE_SEQ", "TABLESEQ"));
            // Another spelling is another instance over the same row: it reserves the next block.
            assertTrue(rt.getNextVal("test_table_seq", "TABLESEQ") >= table + 99);
        } finally {
            try (Connection c = DriverManager.getConnection("jdbc:postgresql://localhost/appref", "appref", "")) {
                // The row is deleted through a plain JDBC connection, independent of the runtime.
                c.createStatement().executeUpdate("delete from sequences where sequence = 'TEST_TABLE_SEQ'");
            }
        }
    }
}
