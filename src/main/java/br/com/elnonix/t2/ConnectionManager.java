/*
 * Creates one DBCP BasicDataSource per database name on first request and caches it, reading
 * settings from the CONFIG.DB.<NAME> section of Config. clear closes every cached source and
 * starts an empty cache, so the next request for a name builds a new pool.
 */
package br.com.elnonix.t2;

import br.com.elnonix.t2.config.Config;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.dbcp.BasicDataSource;

public class ConnectionManager {

    private static Map<String,BasicDataSource> dataSources = new Hashtable<String,BasicDataSource>();

    public static synchronized DataSource getDataSource(String name) {
        // The upper-cased name is both the cache key and the config suffix, so "main" and "MAIN"
        // share the pool read from CONFIG.DB.MAIN.
        String configName=name.toUpperCase();
        BasicDataSource ds = dataSources.get(configName);
        if (ds == null) {
            ds = new BasicDataSource();
            Config config = Config.getInstance();
            Config cfg = config.getConfig("CONFIG.DB." + configName);
            ds.setDriverClassName(cfg.getParameter("DRIVER"));
            ds.setUrl(cfg.getParameter("URL"));
            ds.setUsername(cfg.getParameter("USER"));
            ds.setPassword(cfg.getParameter("PASSWORD"));
            // Falls back to at most 40 active connections when MAX_CONNECTIONS is not set.
            ds.setMaxActive(cfg.getParameterInteger("MAX_CONNECTIONS", 40));
            ds.setValidationQuery(cfg.getParameter("VALIDATION_QUERY", getValidationQuery(cfg.getParameter("DRIVER"))));
            // Each connection is checked with the validation query when it is borrowed, but not
            // when it is returned or while it is idle.
            ds.setTestOnBorrow(true);
            ds.setTestOnReturn(false);
            ds.setTestWhileIdle(false);
            dataSources.put(configName, ds);
        }
        return ds;
    }

  /**
   * This method closes all data sources created so far and starts a new,
   * empty collection of data sources.
   *
   * @throws SQLException
   */
  public static synchronized void clear() throws SQLException {
        if (dataSources != null) {
          for (BasicDataSource ds : dataSources.values()) {
            ds.close();
          }
          // The map is replaced, not emptied, so a map already obtained from getDataSources still
          // holds the closed sources.
          dataSources = new Hashtable<String,BasicDataSource>();
        }
    }

  /**
   * Collection of data sources
   * @return data sources map 
   */
    public static Map<String,BasicDataSource> getDataSources() {
            // Returns the cache itself, not a copy.
            return dataSources;
    }

    private static String getValidationQuery(String driver) {
            if ("oracle.jdbc.driver.OracleDriver".equals(driver)) {
                    return "SELECT 1 FROM DUAL";
            } else {
                    return "SELECT 1";
            }
    }
}
