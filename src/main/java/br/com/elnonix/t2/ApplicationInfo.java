package br.com.elnonix.t2;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.StaxDriver;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Guarda informações sobre a aplicação
 */
public class ApplicationInfo {

  /**
   * Instancia da aplicacao
   */
  private static ApplicationInfo appinfo;

  /**
   * Entidades cadastradas
   */
  private ArrayList<EntityBean> entities;

  /**
   * Devolve a instancia da informacao da aplicacao
   * 
   * @return instancia
   */
  public static ApplicationInfo getInstance() {
    // Created on first use and reused by every later call.
    if (appinfo == null) {
      appinfo = new ApplicationInfo();
    }
    return appinfo;
  }

  /**
   * Devolve a lista de entidades cadastradas na aplicacao
   * 
   * @return a lista de entidades
   */
  public synchronized List<EntityBean> getEntities() {
    // Loaded only on the first call. Every APP-INF/entities.xml visible to the system class loader
    // is read, and the lists are appended in order. On IOException the list keeps whatever was
    // already added and is not reloaded later.
    if (entities == null) {
      try {
        entities = new ArrayList<EntityBean>();
        Enumeration<URL> en = ClassLoader.getSystemResources("APP-INF/entities.xml");
        while (en.hasMoreElements()) {
          // The alias makes <entity> elements deserialize as EntityBean.
          XStream xstream = new XStream(new StaxDriver());
          xstream.alias("entity", EntityBean.class);
          entities.addAll((List<EntityBean>) xstream.fromXML(en.nextElement()));
        }
      } catch (IOException ex) {
        Logger.getLogger(ApplicationInfo.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
    return entities;
  }
}
