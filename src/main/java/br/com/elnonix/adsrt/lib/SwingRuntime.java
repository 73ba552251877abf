/*
 * Builds a runtime for desktop applications from a properties file. The file's entries go into the
 * shared Config and into initParameters, and the rows of the PREFERENCIAS table are then set on
 * Config after them. Init parameter lookups read initParameters and fall back to a default when a
 * value is absent or empty. Database connections are cached by upper-cased name and opened on
 * first request from the CONFIG.DB.<name> group of Config.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.config.ConfigParameter;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.util.JdbcUtil;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * Esta versão do contexto é usada quando a aplicaçao é do tipo Swing.
 */
@SuppressWarnings("serial")
public class SwingRuntime extends BaseRuntime {
    /**
     * The path given to the constructor, returned unchanged by getConfigurationFile.
     */
    private String propertiesFile;

    public SwingRuntime(String propertiesFile) {
        this.propertiesFile = propertiesFile;

        Properties props = new Properties();
        Config config = Config.getInstance();
        // Carga e passagem de parâmetros
        try {
            // The try-with-resources block closes the reader even when load fails. A missing or
            // unreadable file is only printed, and construction goes on with whatever was loaded.
            try (FileReader reader = new FileReader(propertiesFile)) {
                props.load(reader);
            }
            config.addParameters(props);

            // The same file is read again here into initParameters, apart from the Config copy
            // above.
            this.initParameters = getFileProperties(propertiesFile);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // Busca parâmetros na base de dados
        List<ConfigParameter> list = JdbcUtil.getList(ConfigParameter.class,
                "select PREFERENCIA as key, VALOR as value from PREFERENCIAS");
        // This runs after the file block, so these values are set on Config after the file's
        // entries, even when the file could not be read.
        for (ConfigParameter pair : list) {
            config.setParameter(pair.getKey(), pair.getValue());
        }

        // Covers a failed read above, so the lookups below have a Properties object to query.
        if (initParameters == null) {
            initParameters = new Properties();
        }

        // Pega o endereço de rede
        try {
            Enumeration nis = NetworkInterface.getNetworkInterfaces();
            if (nis.hasMoreElements()) {
                NetworkInterface ni = (NetworkInterface) nis.nextElement();
                Enumeration ias = ni.getInetAddresses();
                if (ias.hasMoreElements()) {
                    InetAddress ia = (InetAddress) ias.nextElement();
                }
            }
        } catch (SocketException ex) {
            pushError(ex, "RT.SWING_RUNTIME.CONSTRUCTOR.GET_NETWORK_ADDRESS",
                    4,
                    "não foi poss\ufffdvel descobrir o endere\ufffdo de rede da m\ufffdquina" + ex);
        }
    }

    @Override
    public String getInitParameter(String parameter) {
        // The default is the empty string, so a missing parameter yields "" rather than null.
        return getInitParameter(parameter, "");
    }

    @Override
    public String getInitParameter(String parameter, String defaultValue) {
        String result = initParameters.getProperty(parameter);
        // An empty value counts as absent: for a file line "x=", getInitParameter("x", "a")
        // returns "a".
        if (result == null || result.length() == 0) {
            result = defaultValue;
        }
        return result;
    }

    /**
     * Retorna o ponteiro para todos os parâmetros contidos no arquivo de configurações
     * da aplicação.
     *
     * De preferência acessar todos os parâmetros através da classe
     * Config
     *
     * @see br.com.elnonix.t2.config.Config
     */
    @Override
    public Properties getInitParameters() {
        return initParameters;
    }

    @Override
    public String getConfigurationFile() {
        return propertiesFile;
    }

    @Override
    public Connection getConnection(String connName) {
        // Upper-casing makes "main" and "MAIN" share one cached connection and the CONFIG.DB.MAIN
        // settings.
        String name = connName.toUpperCase();
        Connection conn = getConnections().get(name);
        if (conn == null) {
            // Esta conexão não existe - vamos abri-la

            // Recupera os dados de configuração
            Config cfg = Config.getInstance().getConfig("CONFIG.DB." + name);
            String dbDriver = cfg.getParameter("DRIVER");
            String dbUrl = cfg.getParameter("URL");
            String dbUser = cfg.getParameter("USER");
            String dbPwd = cfg.getParameter("PASSWORD");

            // With no DRIVER configured, nothing is opened, and conn stays null when it is stored
            // and returned.
            try {
                // Mensagens de erro identificáveis em caso de problemas com conexão
                if (dbDriver != null && dbDriver.length() > 0) {
                    // Carrega o driver da base de dados
                    try {
                        Class.forName(dbDriver);

                        conn = DriverManager.getConnection(dbUrl, dbUser, dbPwd);
                    } catch (ClassNotFoundException e) {
                        throw new AdsException(e, "ADSRT.RUNTIME.CREATE_NEW_CONNECTION.CLASS_NOT_FOUND_EXCEPTION", 4, "Não foi possível encontrar o driver JDBC "
                                + dbDriver + ". A aplicação não está devidamente configurada!");
                    } catch (java.sql.SQLException e) {
                        throw new AdsException(e, "ADSRT.RUNTIME.CREATE_NEW_CONNECTION.SQL_EXCEPTION", 4, "Ocorreu um erro ao tentar estabelecer a conexão com " + dbUrl
                                + ". A aplicação não está devidamente configurada! - " + e.getMessage());
                    }
                }
                // Adiciona ao vetor de conexões
                setConnection(name, conn);
            } catch (AdsException ex) {
                // Both failure paths are rethrown as UnexpectedException, which this method does
                // not declare. The message carries the driver, URL, user and the inner message.
                throw new UnexpectedException("Unable to get connection for driver " + dbDriver + ", url " + dbUrl + ", user " + dbUser + ". Error = "
                        + ex.getMessage(), ex);
            }
        }
        // Retorna a conexão
        return conn;
    }
}
