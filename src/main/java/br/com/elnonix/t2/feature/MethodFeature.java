package br.com.elnonix.t2.feature;

import br.com.elnonix.t2.AccessPolicy;

/**
 * Base for public features (AccessPolicy.PUBLIC), no form setup and no shortcut key.
 */
public abstract class MethodFeature extends AbstractFeature {

	@Override
	public int getAccessPolicy() {
		return AccessPolicy.PUBLIC;		
	}

	@Override
	public void initForm() {}

	@Override
	public String getShortCutKey() {
		return null;
	}
	

}
