/*
 * Hands out sequence numbers from a SEQUENCES table, reserving them in blocks so most calls need
 * no database access. nextVal serves values from the in-memory block. When the block cannot fit
 * the request, nextRange reads the row with a lock, advances NEXT_VALUE past a new block and
 * writes it back, or inserts the row if the name is unknown. A MAX_VALUE of zero means no limit;
 * once the limit is passed, the stored next range becomes the active one.
 */
package br.com.elnonix.sequence;

import br.com.elnonix.adsrt.lib.AdsException;
import br.com.elnonix.adsrt.lib.RecordNotFoundException;
import br.com.elnonix.sql.JdbcUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TableSequence {

    private static String table ;

    private Connection connection;
    private String name;
    /**
     * Block size read from the table; each refill reserves this many values.
     */
    private int cache;

    /**
     * currentVal is the next value to hand out and lastVal the last one reserved in memory.
     */
    private long currentVal;
    private long lastVal;
    private long maxValue;
    private long nextVal;
    /**
     * Start and end of the range taken over once MAX_VALUE is passed; both are zero when none is
     * set.
     */
    private long nextRangeMin;
    private long nextRangeMax;


    public TableSequence(Connection connection, String name) throws AdsException {
        this.connection = connection;
        this.name = name.toUpperCase().trim();

        //lastVal força nextVal() a ler o repositório de sequencias
        this.currentVal = 1;
        this.lastVal = 0;
    }

    public String getName() {
        return name;
    }

    public int getCache() {
        return cache;
    }

    public long currentVal() {
        return currentVal;
    }

    public long nextVal() throws AdsException {
        return nextVal(1);
    }

    public long nextVal(int range) throws AdsException {
        // Refill when the block is spent or too short for range. Example: cache 20 and NEXT_VALUE
        // 41 give block 41..60 and store 61. nextVal(50) at 42 then reads 61..80, extends it to
        // 61..110, stores 111 and returns 61, leaving 42..60 unused.
        if (currentVal>lastVal || currentVal + range - 1 > lastVal) {
            nextRange();
            if (currentVal + range - 1 > lastVal) {
                // A request that cannot fit under a set limit fails rather than being cut short,
                // e.g. limit 100, current 95, range 10.
                if (maxValue > 0 && currentVal + range - 1 > maxValue) {
                    throw new AdsException("RT.TABLE_SEQUENCE.NO_SEQUENCE_AVAILABLE", 4,
                            "o range " + range + " excede o limite " + maxValue
                            + " da sequence " + getName());
                }
                lastVal = currentVal + range - 1;
                updateSequence();
            }
        }
        long out = currentVal;
        // The caller receives values out through out+range-1.
        currentVal += range;
        return out;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    private long createIdForSequences() throws SQLException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // max over an empty table yields one row holding NULL, which getLong reads as 0, so
            // the first id is 1.
            ps = connection.prepareStatement("select max(id) from SEQUENCES");
            rs = ps.executeQuery();
            if (!rs.next()) {
                // estamos falando de um id auxiliar
                return 1;
            }
            return rs.getLong(1)+1;
        } finally {
            JdbcUtil.close(ps, rs);
        }
    }

    private void createNew() throws SQLException {
        long id = createIdForSequences();
        // The in-memory block 1..99 matches the NEXT_VALUE of 100 stored below, so no value is
        // handed out twice; cache is 100 and a maxValue of 0 means no limit.
        currentVal = 1;
        maxValue   = 0;
        lastVal = 99;
        PreparedStatement ps = null;
        try {
            ps = connection.prepareStatement("insert into SEQUENCES (id, sequence, next_value, cache) values (?,?,?,?)");
            ps.setLong(1, id);
            ps.setString(2, getName());
            ps.setLong(3, 100);
            ps.setLong(4, 100);
            ps.executeUpdate();
        } finally {
            JdbcUtil.close(ps);
        }
    }

    private void nextRange() throws AdsException
    {
        try {
            try {
                readSequence();
                updateSequence();
            } catch (RecordNotFoundException ex) {
                // A missing row is created instead; updateSequence is skipped because the insert
                // already stores the next free value.
                createNew();
            }
        } catch (SQLException ex) {
            // SQL errors are wrapped here, while an AdsException from readSequence passes through
            // unchanged.
            throw new AdsException(ex);
        }
    }

    /**
     *
     * @throws SQLException
     * @throws RecordNotFoundException
     * @throws AdsException Lançada quando o valor atual já atingiu o máximo e não existe um range para valores máximos
     */
    private void readSequence()
            throws SQLException, RecordNotFoundException, AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            // FOR UPDATE locks the row, so another transaction reading it the same way waits until
            // this one ends, which keeps the read and the following update from interleaving.
            ps = connection.prepareStatement("select NEXT_VALUE "
                    + ", MAX_VALUE "
                    + ", CACHE "
                    + ", NEXT_RANGE_MIN_VALUE "
                    + ", NEXT_RANGE_MAX_VALUE "
                    + "from SEQUENCES "
                    + "where SEQUENCE = ? for UPDATE");

            ps.setString(1, getName());
            rs = ps.executeQuery();
            if (!rs.next()) {
                throw new RecordNotFoundException();
            }
            nextVal = rs.getLong("NEXT_VALUE");
            maxValue = rs.getLong("MAX_VALUE");
            cache = rs.getInt("CACHE");
            nextRangeMin = rs.getLong("NEXT_RANGE_MIN_VALUE");
            nextRangeMax = rs.getLong("NEXT_RANGE_MAX_VALUE");

            if (maxValue > 0 && nextVal > maxValue) {
                // trocando para um novo range
                if (nextRangeMin < maxValue) {
                    throw new AdsException("RT.TABLE_SEQUENCE.NO_SEQUENCE_AVAILABLE", 4,
                            "n\u00e3o existem mais sequencias dispon\ufffdveis para " + getName()
                            + "! (o limite " + maxValue + " foi alcan\ufffdado"
                            + " e o sistema n\u00e3o conseguiu alocar um novo range!");
                }
                // trocando para o novo range
                nextVal = nextRangeMin;
                maxValue = nextRangeMax;
                // Clearing the next-range fields is written by the following updateSequence, so a
                // stored range is taken over only once.
                nextRangeMin = 0;
                nextRangeMax = 0;
            }

            currentVal = nextVal;
            // The block is cache values from NEXT_VALUE, capped at the limit, e.g. next 95, cache
            // 20 and max 100 give 95..100.
            lastVal = currentVal + cache - 1;
            if (lastVal > maxValue && maxValue > 0) {
                lastVal = maxValue;
            }
        } finally {
            JdbcUtil.close(ps, rs);
        }
    }

    private void updateSequence() throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = connection.prepareStatement("update SEQUENCES " +
                    "set NEXT_VALUE = ? " +
                    ", MAX_VALUE = ? " +
                    ", NEXT_RANGE_MIN_VALUE = ? " +
                    ", NEXT_RANGE_MAX_VALUE = ? " +
                    "where SEQUENCE = ?");
            // Stores the first value after the reserved block, so the next reader starts there.
            ps.setLong(1, lastVal + 1);
            ps.setLong(2, maxValue);
            ps.setLong(3, nextRangeMin);
            ps.setLong(4, nextRangeMax);
            ps.setString(5, getName());
            ps.execute();
        } catch (Exception e) {
            throw new AdsException(e, "RT.TABLE_SEQUENCE.NEXT_RANGE",
                    4, "Erro ao instanciar a sequence " + getName() + " - " + e);
        } finally {
            JdbcUtil.close(ps, rs);
        }
    }
}
