package br.com.elnonix.t2;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Provides FrontController with logic to guess service class by
 * HttpServletRequest{ } or PathInfo.
 * 
 */
public interface ControllerManager {

  /**
   * Provides FrontController with logic to guess service class by
   * HttpServletRequest{ } or PathInfo.
   * 
   * @param request
   * @return
   * @throws ClassNotFoundException
   */
  Class getServiceClass(HttpServletRequest request, ServletConfig cfg) throws ClassNotFoundException;

  /**
   * Processes all request for an application.
   * 
   * @param request
   *          servlet request
   * @param response
   *          servlet response
   * @param config
   *          servlet configuration
   * @return a description of processing result
   * @see FrontController
   */
  ControllerResponse runService(HttpServletRequest request, HttpServletResponse response, ServletConfig config);
}
