package br.com.elnonix.t2.feature;

/**
 * Base for features with access policy 0, no form setup and no shortcut key.
 */
public abstract class MethodFeature extends AbstractFeature {

	@Override
	public int getAccessPolicy() {
		return 0;		
	}

	@Override
	public void initForm() {}

	@Override
	public String getShortCutKey() {
		return null;
	}
	

}
