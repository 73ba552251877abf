package br.com.elnonix.sequence;

import br.com.elnonix.adsrt.lib.AdsException;

import java.sql.Connection;
import java.util.Hashtable;

public class TableSequenceManager implements SequenceManager {

    /**
     * Static, so all instances share the same in-memory blocks. Keys are the names as passed,
     * before TableSequence upper-cases them, so different spellings get separate instances over
     * the same row.
     */
    private static Hashtable<String, TableSequence> sequences ;
    private static Connection conn;

    public TableSequenceManager() {
        synchronized (TableSequenceManager.class) {
            if (sequences==null) {
                sequences = new Hashtable<String, TableSequence>();
            }
        }
    }

    /**
     * Each call hands the sequence the caller's connection, which reads a new block when needed.
     */
    public long nextVal(String sequenceName, Connection conn, int range) throws AdsException {
        TableSequence sequence;
        synchronized (TableSequenceManager.class) {
            sequence = sequences.get(sequenceName);
            if (sequence==null) {
                sequence = new TableSequence(conn, sequenceName);
                sequences.put(sequenceName, sequence);
            }
        }
        synchronized (sequence) {
            // The connection of an earlier request may be closed by now.
            sequence.setConnection(conn);
            return sequence.nextVal(range);
        }
    }

    public long nextVal(String sequenceName, Connection conn) throws AdsException {
        return nextVal(sequenceName, conn, 1);
    }

}
