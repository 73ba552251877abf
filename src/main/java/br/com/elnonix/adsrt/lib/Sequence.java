/*
 * Creates and reads database sequences through the runtime's JDBC connection, choosing the SQL by
 * the product name the driver reports, upper-cased.
 */
package br.com.elnonix.adsrt.lib;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class Sequence {

    private BaseRuntime ads;
    private String nome;
    private int valorInicial;

    public Sequence(BaseRuntime ads, String nome, int valorInicial) {
        this.ads = ads;
        this.nome = nome;
        this.valorInicial = valorInicial;
    }

    /**
     * The product argument is not used; the same DDL is produced for every database.
     */
    public String getCreateSequenceDDL(String tecnologia) {
        return "create sequence " + nome + " start with " + valorInicial;
    }

    public String getSequenceSql(String tecnologia) {
        // Only the ORACLE product name uses the nextval-from-dual form; every other name uses the
        // nextval function call, so a driver reporting Oracle becomes ORACLE and matches.
        if (tecnologia.equals("ORACLE")) {
            return "select " + nome + ".nextval from dual";
        } else {
            return "select nextval('" + nome + "');";
        }
    }

    public void createSequence() throws AdsException {
        Connection con = ads.getConnection();
        // With no connection the method returns quietly and no sequence is created.
        if (con != null) {
            try {
                DatabaseMetaData dbmd = con.getMetaData();
                String tecnologia = dbmd.getDatabaseProductName().toUpperCase();

                Statement st = con.createStatement();
                try {
                    st.execute(getCreateSequenceDDL(tecnologia));
                } finally {
                    st.close();
                }

            } catch (SQLException ex) {
                throw new AdsException(ex, "ADSRT.SEQUENCE.CREATE_SEQUENCE.PRODUCT_ERROR", 4,
                        "n\u00e3o foi poss\ufffdvel identificar o tipo de banco de dados! - " + ex);
            }
        }
    }

    public String getNome() {
        return nome;
    }

    public long getNextVal() throws AdsException {
        // Starts as a question mark so the error message still names something if the failure
        // happens before the product name is read.
        String tecnologia = "?";
        Statement st = null;
        ResultSet rs = null;
        try {
            long nextVal;
            Connection con = ads.getConnection();
            DatabaseMetaData dbmd = con.getMetaData();
            tecnologia = dbmd.getDatabaseProductName().toUpperCase();

            st = con.createStatement();
            rs = st.executeQuery(getSequenceSql(tecnologia));
            // Only the first column of the first row is read.
            rs.next();
            nextVal = rs.getLong(1);

            // Closing here and again in the finally block is harmless, since closing an already
            // closed JDBC resource has no effect; the finally block covers the failure path.
            rs.close();
            st.close();

            return nextVal;
        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.SEQUENCE.GET_NEXT_VAL.SQL_EXCEPTION", 3, "n\u00e3o foi poss\ufffdvel recuperar o valor da sequence " + getNome() + " (tecnologia " + tecnologia + ")" + " Possivelmente ela n\u00e3o foi criada no BD.");
        } finally {
            // Close failures are swallowed so they cannot replace the original exception or the
            // returned value. The connection comes from the runtime and is not closed here.
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
            }
            try {
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
            }
        }
    }
}
