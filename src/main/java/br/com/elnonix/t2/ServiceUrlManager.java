package br.com.elnonix.t2;

import br.com.elnonix.t2.config.Config;

public abstract class ServiceUrlManager {
	
	private static ServiceUrlManager serviceUrlManager;
	private String baseUrl;
	
	/**
	 * Returns the singleton ServiceUrlManager instance.
	 */
	public static synchronized ServiceUrlManager getInstance(){
		if(serviceUrlManager == null){
			Config cfg = Config.getInstance();
			String className = cfg.getParameter("CONFIG.SERVICE_URL_MANAGER_CLASS", "br.com.elnonix.t2.SimpleServiceUrlManager");
			
			try {
				serviceUrlManager = (ServiceUrlManager)(Class.forName(className).newInstance());
			} catch (Exception ex) {
				System.err.println("Could not instantiate service url manager " + className + ", using default: " + ex);
				serviceUrlManager = new SimpleServiceUrlManager();
			}
			
			serviceUrlManager.setBaseUrl(cfg.getParameter("RT.CONTEXT_PATH"));
		}
		return serviceUrlManager;
	}
	

	/**
	 * This is application specific. You must override this function to return the url relative to your application
	 * for a given service.
	 * @param service Service that will be accessed
	 * @return Relative url for given service.
	 */
	public abstract String getUriForClass(Class<ServiceModel> service);
	

	/**
	 * This is application specific. Returns the class of the destination service for the given url.
	 */
	public abstract Class<ServiceModel> getServiceForUri(String uri) throws ClassNotFoundException;
	
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl + (baseUrl.endsWith("/") ? "" : "/");
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	/**
	 * Returns absolute url for a given class: the base url followed by getUriForClass.
	 * @param service Service that will be accessed
	 * @return Absolute url for given service.
	 */
	public String getUrlForClass(Class<ServiceModel> service) {
		return this.getBaseUrl() + this.getUriForClass(service);
	}


	/**
	 * Returns the URI of the ServiceModel subclass with given global name.
	 */
	public abstract String getUriForService(String globalName);

	/**
	 * Returns the ServiceModel Class instance from the Given string globalName.
	 */
	public abstract Class<ServiceModel> getClassForService(String globalName) throws ClassNotFoundException;
	
	
}
