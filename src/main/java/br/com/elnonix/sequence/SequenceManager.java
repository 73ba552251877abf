/*
 * Contract for getting sequence values by name on a caller-supplied connection, either one at a
 * time or as a reserved range.
 */
package br.com.elnonix.sequence;

import br.com.elnonix.adsrt.lib.AdsException;

import java.sql.Connection;

public interface SequenceManager {

    long nextVal(String sequenceName, Connection conn) throws AdsException;
    long nextVal(String sequenceName, Connection conn, int range) throws AdsException;

}
