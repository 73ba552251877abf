/*
 * Marker subtype of AdsException with no added state or explicit constructors.
 */
package br.com.elnonix.t2.exception;

import br.com.elnonix.adsrt.lib.AdsException;

public class TooManyRecords extends AdsException {}
