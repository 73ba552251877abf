/*
 * Holds the state for report control breaks and cannot be run directly. Break items are built once
 * from the form's field usages, and keys are the items whose usage is "key". checkBreak reports a
 * break when any key item has broken, and resset resets every item.
 */
package br.com.elnonix.t2.feature;

import br.com.elnonix.adsrt.lib.FieldUsage;

import java.util.ArrayList;
import java.util.List;

public abstract class ReportBreakFeature extends AbstractFeature {

	private List<BreakItem> breakItems;
	private List<BreakItem> keys;
	
	@Override
	public String getDefaultTitle() {
		return null;
	}

	@Override
	public String getShortCutKey() {
		return null;
	}

	@Override
	public void run() {
		throw new UnsupportedOperationException("Report break cannot be directly run!");
	}

	@Override
	public void preDisplay() {
	}

	@Override
	public void posDisplay() {
	}

	public void preRecord() {
	}

	public void posRecord() {
	}

	public void initBreak() {
	}

	public boolean checkBreak(){
		for (BreakItem item: getKeys()) {
			if(item.isBreaked()) {
				return true;
			}
		}
		return false;
	}

	public void resset(){
		for (BreakItem item: getBreakItems()) {
			item.resset();
		}
	}
	
	/**
	 * Built on first call and cached, so later changes to the form's field usages are not picked
	 * up.
	 */
	public List<BreakItem> getBreakItems(){
		if(breakItems==null){
			breakItems = new ArrayList<BreakItem>();
			for(FieldUsage fu: getForm().getFieldUsages()){
				BreakItem bi = new BreakItem();
				bi.setField(fu.getField());
				bi.setUsage(fu.getUsage());
				breakItems.add(bi);
			}
		}
		return breakItems;
	}

	/**
	 * Filtered from the cached break items, so keys and break items share the same objects.
	 */
	public List<BreakItem> getKeys() {
		if(keys==null){
			keys = new ArrayList<BreakItem>();
			for (BreakItem item : getBreakItems()) {
				if("key".equals(item.getUsage())){
					keys.add(item);
				}
			}
		}
		return keys;
	}
	
	

}
