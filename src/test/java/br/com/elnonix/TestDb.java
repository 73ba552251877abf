package br.com.elnonix;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.t2.config.Config;

/**
 * Points the framework's default connection at the test database (as web.xml does for the
 * webapp) and gives a runtime on it.
 */
public class TestDb {

    public static BaseRuntime runtime() {
        Config config = Config.getInstance();
        config.setParameter("CONFIG.DB.DEFAULT.DRIVER", "org.postgresql.Driver");
        config.setParameter("CONFIG.DB.DEFAULT.URL", "jdbc:postgresql://localhost/appref");
        config.setParameter("CONFIG.DB.DEFAULT.USER", "appref");
        config.setParameter("CONFIG.DB.DEFAULT.PASSWORD", "appref");
        return new BaseRuntime();
    }
}
