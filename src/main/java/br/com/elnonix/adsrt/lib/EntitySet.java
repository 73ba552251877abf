/*
 * Declares a single operation, find, taking a long and able to throw AdsException.
 */
package br.com.elnonix.adsrt.lib;

public interface EntitySet {

	void find(long qtd) throws AdsException;

}
