/*
 * Collects shortcut key entries, each built from a key plus a form action, a URL or a JavaScript
 * call. It then concatenates the JavaScript that every entry generates, in insertion order, into
 * one script block for an HTML page.
 */
package br.com.elnonix.adsrt.lib;

import java.util.ArrayList;

public class ShortcutKeyList {
	private ArrayList<ShortcutKey> list;
	
	public ShortcutKeyList(){
		this.list = new ArrayList<ShortcutKey>();
	}
	
	public void add(ShortcutKey sck){
		list.add(sck);
	}
	
	public void addFormAction(String key, String form, String action){
		add(new ShortcutKey(key, form, action));		
	}
	
	public void addUrl(String key, String url){
		add(new ShortcutKey(key, url));
	}

	public void addJavascriptCall(String key, String javascriptCall){
		ShortcutKey k = new ShortcutKey(key);
		k.setJavascriptCall(javascriptCall);
		add(k);
	}
	
	private ShortcutKey get(int i){
		return list.get(i);
	}
	
	/**
	 * Matching entries are not removed; each one gets a null key instead. Every match is cleared,
	 * and the list keeps its size and order.
	 */
	public void del(String key){
		for(ShortcutKey k : list){
			// Teclas já removidas ficam com a chave nula
			if(k.getKey() != null && k.getKey().equals(key)){
				k.setKey(null);
			}
		}
	}
	
	public String getJavascriptKeyCapture(){
		StringBuffer out = new StringBuffer();
		for(ShortcutKey k : list){
			out.append(k.getJavascriptTestAndExecute());
		}
		return out.toString(); 
	}

	public String getHtmlKeyCapture(){
		return "<script type=\"text/javascript\">" + getJavascriptKeyCapture() + "</script>";
	}
	
}
