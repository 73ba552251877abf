/*
 * Writes a properties file under target, names the file, environment and preferences-table
 * handlers through system properties, and seeds preferencias and preferencias_usuarios with ids
 * 80831 and 80832. One request through AppServer then starts the application, which loads every
 * source. The test checks Config values from each source, that setPreference writes back to the
 * file, that a fresh PropertiesFileConfigHandler saves an added key to the same file, and that a
 * logged-in user's preference overrides the general one. All properties and rows are in place
 * before that request; the seeded rows are deleted before and after.
 */
package br.com.elnonix.t2.config;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.auth.AdsrtUser;
import br.com.elnonix.example.AppServer;
import br.com.elnonix.util.JdbcUtil;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * CONFIG.HANDLER.* keys, given as system properties (read by web.xml's SystemPropertiesConfigHandler),
 * add the properties file, environment and preferences table handlers when FrontController starts.
 */
public class ConfigSourcesTest {

    @Test
    public void eachHandlersValuesReachConfigAndThePreferences() throws Exception {
        Path file = Paths.get("target", "sources-config.properties");
        Files.writeString(file, "SOURCES.FROM_FILE=file\nSOURCES.SAVED=old\n");
        System.setProperty("CONFIG.HANDLER.FILE", PropertiesFileConfigHandler.class.getName());
        // The path uses the ${user.dir} placeholder and names the file written above.
        System.setProperty("CONFIG.PROPERTIES_FILE", "${user.dir}/target/sources-config.properties");
        System.setProperty("CONFIG.HANDLER.ENV", EnvironmentConfigHandler.class.getName());
        System.setProperty("CONFIG.HANDLER.TABLE", PreferencesTableConfigHandler.class.getName());
        System.setProperty("SOURCES.FROM_SYSTEM", "system");
        try (Connection db = DriverManager.getConnection("jdbc:postgresql://localhost/appref", "appref", "appref")) {
            // Clears rows with these ids first so the inserts below do not collide with rows
            // already present.
            JdbcUtil.executeUpdate(db, "delete from preferencias_usuarios where usuario_id = 80831");
            JdbcUtil.executeUpdate(db, "delete from preferencias where id in (80831, 80832)");
            JdbcUtil.executeUpdate(db, "insert into preferencias values (80831, 'SOURCES.FROM_TABLE', 'table'),"
                    + " (80832, 'SOURCES.USER_PREF', 'everyone')");
            // Gives user 80831 its own value 'mine' for preference 80832, SOURCES.USER_PREF.
            JdbcUtil.executeUpdate(db, "insert into preferencias_usuarios values (80831, 80832, 'mine')");

            assertEquals(200, new AppServer().get("/t2/").statusCode());
            Config cfg = Config.getInstance();
            assertEquals("file", cfg.getParameter("SOURCES.FROM_FILE"));
            assertEquals("system", cfg.getParameter("SOURCES.FROM_SYSTEM"));
            // The environment handler exposes variables under their own names, so PATH reads as in
            // the process environment.
            assertEquals(System.getenv("PATH"), cfg.getParameter("PATH"));
            BaseRuntime rt = new BaseRuntime();
            try {
                assertEquals("table", rt.getPreference("SOURCES.FROM_TABLE"));
                rt.setPreference("SOURCES.SAVED", "new");
                // Saving a preference whose key came from the file rewrites the file with the new
                // value.
                assertTrue(Files.readString(file).contains("SOURCES.SAVED=new"));
                // A new handler instance still writes to the file named by CONFIG.PROPERTIES_FILE,
                // as the next assertion checks.
                PropertiesFileConfigHandler handler = new PropertiesFileConfigHandler();
                ConfigParameter added = new ConfigParameter();
                added.setKey("SOURCES.ADDED");
                added.setValue("added");
                handler.addParameter(added);
                handler.save();
                assertTrue(Files.readString(file).contains("SOURCES.ADDED=added"));

                AdsrtUser user = new AdsrtUser();
                user.setId("80831");
                rt.getSession().login(user);
                // While user 80831 is logged in, its own row wins over the general value.
                assertEquals("mine", rt.getUserPreference("SOURCES.USER_PREF"));
                rt.getSession().logout();
                // After logout the general value 'everyone' applies again.
                assertEquals("everyone", rt.getUserPreference("SOURCES.USER_PREF"));
            } finally {
                rt.close();
                JdbcUtil.executeUpdate(db, "delete from preferencias_usuarios where usuario_id = 80831");
                JdbcUtil.executeUpdate(db, "delete from preferencias where id in (80831, 80832)");
            }
        }
    }
}
