/*
 * Abstract entity whose two association id setters do nothing and whose two getters each return a
 * new DomId built from ads.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.adsrt.dom.DomId;

public abstract class AssociativeEntity extends Entity {

	public AssociativeEntity() {
		super();
	}

	public AssociativeEntity(BaseRuntime ads) {
		super();

		initialize(ads);
	}

	public void setAssociationId1(long id) {}
	public void setAssociationId2(long id) {}
	
    public DomId getAssociationId1() { return new DomId(ads); }
    public DomId getAssociationId2() { return new DomId(ads); }

}
