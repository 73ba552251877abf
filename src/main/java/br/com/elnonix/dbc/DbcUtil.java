/*
 * Empty class in the dbc package; it declares no members.
 */
package br.com.elnonix.dbc;

public class DbcUtil {
}
