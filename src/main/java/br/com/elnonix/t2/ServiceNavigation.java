/*
 * Holds one guide entry of a module's navigation: its id, label, destination service class,
 * feature to run, request parameter name, optional sub-module and owning module. Each setter has a
 * fluent twin that returns this, so an entry can be built in one chain. ServiceModel's module
 * guide reads the feature, parameter name, destination simple name and label to build each link
 * and hidden form, and uses isActive to mark the current entry.
 */
package br.com.elnonix.t2;

public class ServiceNavigation {
	
	private String id;
	private String label;
	private Class<? extends ServiceModel> serviceModel;
	private String feature;
	private String parameterName;
	private ModuleNavigator subModule;
	private ModuleNavigator module;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String title) {
		this.label = title;
	}
	public ServiceNavigation label(String title) {
		setLabel(title);
		return this;
	}
	public Class<? extends ServiceModel> getDestination() {
		return serviceModel;
	}
	public void setDestination(Class<? extends ServiceModel> serviceModel) {
		this.serviceModel = serviceModel;
	}
	public ServiceNavigation destination(Class<? extends ServiceModel> serviceModel) {
		this.setDestination(serviceModel);
		return this;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}
	public ServiceNavigation feature(String feature) {
		setFeature(feature);
		return this;
	}

	public ModuleNavigator getModule() {
		return module;
	}
	public void setModule(ModuleNavigator module) {
		this.module = module;
	}
	/**
	 * The fluent twin of setModule is named serviceNavigator; it sets the owning module that
	 * isActive checks.
	 */
	public ServiceNavigation serviceNavigator(ModuleNavigator module) {
		setModule(module);
		return this;
	}
	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}
	/**
	 * @param id the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}
	
	public ServiceNavigation id(String id) {
		setId(id);
		return this;
	}
	/**
	 * @return the parameter name
	 */
	public String getParameterName() {
		return parameterName;
	}
	/**
	 * @param string the parameter name to set
	 */
	public void setParameterName(String string) {
		this.parameterName = string;
	}
	public ServiceNavigation parameterName(String string) {
		setParameterName(string);
		return this;
	}
	
	public ModuleNavigator getSubModule() {
		return subModule;
	}
	
	public void setSubModule(ModuleNavigator module) {
		this.subModule = module;
	}
	
	public ServiceNavigation subModule(ModuleNavigator module) {
		setSubModule(module);
		return this;
	}
	

	/**
	 * True when this entry's id equals the owning module's active id. Both id and module must be
	 * set first, or the call throws NullPointerException.
	 */
	public boolean isActive() {
		return getId().equals(getModule().getActiveId());
	}
}
