/*
 * Abstract subclass of the list feature with no members of its own.
 */
package br.com.elnonix.t2.feature;

public abstract class MultiRowListFeature extends ListFeature {

}
