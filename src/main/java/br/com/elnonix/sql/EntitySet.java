/*
 * Package-private interface with one id-taking method that may throw AdsException.
 */
package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.AdsException;

interface EntitySet {

	void findById(Object id) throws AdsException;
	
}
