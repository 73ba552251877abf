/*
 * Maps service classes to URIs by their simple class name, and maps back by prefixing the package
 * named in the CONFIG.SERVICES_PACKAGE configuration parameter. Global names are turned into class
 * names from their last dot-separated segment.
 */
package br.com.elnonix.t2;

import br.com.elnonix.adsrt.lib.AdsGenNames;
import br.com.elnonix.t2.config.Config;

import java.util.ServiceConfigurationError;

public class SimpleServiceUrlManager extends ServiceUrlManager {

	public static String SERVICES_PACKAGE = "CONFIG.SERVICES_PACKAGE";
	private String servicePackage;
	
	@Override
	public String getUriForClass(Class<ServiceModel> service) {
		return service.getSimpleName();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<ServiceModel> getServiceForUri(String uri) throws ClassNotFoundException {
		String className = getServicePackage() + "." + uri;
		return (Class<ServiceModel>) Class.forName(className);
	}

	@Override
	public String getUriForService(String globalName) {
		if(globalName == null){
			return null;
		}
		// Only the text after the last dot is converted; with no dot, lastIndexOf returns -1, so
		// the whole name is used.
		return AdsGenNames.getJavaClassName(globalName.substring(globalName.lastIndexOf(".") + 1));
	}

	private String getServicePackage(){
		// The package is read once and cached; while the parameter is missing, every lookup throws
		// ServiceConfigurationError.
		if(servicePackage == null){
			servicePackage = Config.getInstance().getParameter(SERVICES_PACKAGE);
			if(servicePackage == null){
				throw new ServiceConfigurationError(
						"Application is trying to use " + this.getClass().getCanonicalName() + " but configuration parameter " 
						+ SERVICES_PACKAGE 
						+ " is not set! This parameter must define the services package name!"
					);
			}
		}
		return servicePackage;
	}
	@SuppressWarnings("unchecked")
	@Override
	public Class<ServiceModel> getClassForService(String globalName) throws ClassNotFoundException {
		String className = getServicePackage() + "." + getUriForService(globalName);
		return (Class<ServiceModel>) Class.forName(className);
	}
}
