/*
 * A named string value for the Parameter interface; values given as Object are stored through
 * their toString.
 */
package br.com.elnonix.t2;

public class StringParameter implements Parameter {

	private String value;
	private String name;
	
	public StringParameter () {};
	public StringParameter (String name, String value) {
		this.setName(name);
		this.setValue(value);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public StringParameter name(String name) {
		this.setName(name);
		return this;
	}
	public String getValue() {
		return value;
	}
	
	/**
	 * A null argument here throws NullPointerException from toString.
	 */
	public void setValue(Object value) {
		setValue(value.toString());
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	public StringParameter value(Object value) {
		this.setValue(value);
		return this;
	}
	
}
