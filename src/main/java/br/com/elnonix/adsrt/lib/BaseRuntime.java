package br.com.elnonix.adsrt.lib;

import br.com.elnonix.auth.AdsrtSession;
import br.com.elnonix.auth.AdsrtUser;
import br.com.elnonix.auth.BasicSessionRepository;
import br.com.elnonix.auth.Session;
import br.com.elnonix.auth.User;
import br.com.elnonix.sequence.OracleSequenceManager;
import br.com.elnonix.sequence.PostgresSequenceManager;
import br.com.elnonix.sequence.SequenceManager;
import br.com.elnonix.sequence.TableSequenceManager;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.SqlDialect;
import br.com.elnonix.t2.ConnectionManager;
import br.com.elnonix.t2.Translator;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.exception.ApplicationError;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.log.LogMessage;
import br.com.elnonix.t2.log.Logger;
import br.com.elnonix.util.BasicTranslator;
import br.com.elnonix.util.HtmlSkin;
import br.com.elnonix.util.HtmlUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.dbcp.BasicDataSource;

public class BaseRuntime {
    private static String DEFAULT_SKIN = "skins/t2/";
    /**
     * Variável estática que controla qual é o contexto de execução.
     */
    private static Hashtable<Long, BaseRuntime> threadContexts = new Hashtable<Long, BaseRuntime>();
    protected ArrayList<AdsException> errors;
    protected int worstExceptionSeverity;
    protected Hashtable<String, String> parameters;
    /**
     * Se for maior que zero, significa que está dentro de uma transação.
     */
    protected long transactionId = 0;
    protected boolean needLog;
    protected String successMessage;
    private String skinPath;
    private StringBuilder javascriptCode;
    private StringBuilder pageBody;
    protected Properties initParameters;
    private long testingCurrentTime;
    protected Locale locale;
    protected Session session;
    private Translator i18n;
    private HashMap<String, Connection> connections;
    private Map<String, String> shortcutKeyMap;
    private HtmlSkin skin;
    private Hashtable<String, SqlDialect> sqlDialect;
    // pilha das medições de log em andamento
    private ArrayList<LogMessage> pilhaLogs;
    private LogMessage currentLog;
    private static String nodeName;

    private static Hashtable<String, Object> appProperties;
    // controla as diversas bibliotecas Javascript que serão necessárias para esta página web
    private ArrayList<String> javascriptFileList;
    private List<Closeable> openedEntities;

    private static Class sequenceManagerClass;

    /**
     * initEnvironment() is overridable and runs here, before any subclass field initializers, so
     * an override must not rely on its own fields. The first runtime built on a thread becomes
     * that thread's context. Later ones on the same thread do not replace it until its own close()
     * removes the entry.
     */
    public BaseRuntime() {
        initEnvironment();
        if (getContext() == null) {
            setContext(this);
        }
    }

    /**
     * Retorna o contexto específico desta thread.
     */
    public static BaseRuntime getContext() {
        return threadContexts.get(Thread.currentThread().getId());
    }

    /**
     * Estabelece o contexto correspondente a thread atual.
     */
    public static void setContext(BaseRuntime context) {
        threadContexts.put(Thread.currentThread().getId(), context);
    }

    public HtmlSkin getSkin() {
        if (skin == null) {
            skin = new HtmlSkin(this);
        }
        return skin;
    }

    /**
     * Adiciona o texto e salta uma linha.
     */
    public void println(String text) {
        // p() adds its own newline too, so println("x") appends "x\n\n".
        p(text + "\n");
    }

    /**
     * Estabelece todos os parâmetros de uma vez.
     *
     * @param config as configurações para serem definidas.
     */
    public void setInitParameter(Properties config) {
        for (String key : config.stringPropertyNames()) {
            setInitParameter(key, config.getProperty(key));
        }
    }

    /**
     * Estabelece todos os parâmetros de uma vez.
     *
     * @param config as configurações para serem definidas.
     */
    public void setInitParameters(Map<String, String> config) {
        for (String key : config.keySet()) {
            setInitParameter(key, config.get(key));
        }
    }

    /**
     * Carrega os parâmetros a partir de um arquivo properties.
     */
    public void setInitParametersFromResource(String resourceName) throws IOException {
        Properties config;
        config = new Properties();
        // getSystemResourceAsStream returns null for a missing resource, and Properties.load(null)
        // then fails with NullPointerException rather than IOException.
        try (InputStream in = ClassLoader.getSystemResourceAsStream(resourceName)) {
            config.load(in);
        }
        setInitParameter(config);
    }

    /**
     * Inicia o ambiente para trabalhar com o Run Time, preparando todas as estruturas de dados necessárias.
     */
    protected void initEnvironment() {
        errors = new ArrayList<AdsException>();
        worstExceptionSeverity = 0;
        successMessage = "";
        needLog = true;
        javascriptCode = new StringBuilder();
        pageBody = new StringBuilder();
        pilhaLogs = new ArrayList<LogMessage>();
        currentLog = null;
    }

    /**
     * Pesquisa o parâmetro no arquivo <i>user.home</i>/<i>systemName</i>.cfg. Caso o arquivo ou o parâmetro
     * não exista, retorna o valor defaultValue.
     *
     * @param parameter    o nome do parâmetro de inicialização
     * @param defaultValue o valor padrão, retornado quando não encontrado
     * @param systemName   o nome que será usado para montar o nome do arquivo
     * @return o valor do parâmetro
     */
    public String getInitParameter(String parameter, String defaultValue, String systemName) {
        // The file is read only on the first call, and only if no setInitParameter call has
        // created the Properties first. After that, systemName has no effect. A missing file gives
        // empty parameters silently, and an IO error pushes a severity 4 error and also leaves
        // them empty.
        if (initParameters == null) {
            initParameters = new Properties();
            String fileName = System.getProperty("user.home") + System.getProperty("file.separator") + systemName + ".cfg";
            try {
                //getFileProperties retorna um objeto Properties carregado com os dados que estão na pasta default para app
                initParameters = getFileProperties(fileName);
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
                this.pushError(ex, "ADSRT.BASE_RUNTIME.GET_INIT_PARAMETER.IO_EXCEPTION", 4, "Erro crítico ao ler os parametros de configuração do sistema! - " + ex.toString());
            }
        }
        return initParameters.getProperty(parameter, defaultValue);
    }

    /**
     * Procura um parâmetro específico no arquivo de inicialização.
     *
     * @param parameterName o nome do parâmetro
     * @param defaultValue  o valor padrão
     * @return o valor
     */
    public String getInitParameter(String parameterName, String defaultValue) {
        // The file name comes from the runtime property SYSTEM_NAME, not from an init parameter.
        // Without it, the file is <user.home>/default.cfg.
        return getInitParameter(parameterName, defaultValue, this.getProperty("SYSTEM_NAME", "default"));
    }

    /**
     * Retorna simplesmente o valor do parâmetro sem ter que se preocupar com valores padrão.
     *
     * @param parameterName o nome do parâmetro.
     * @return "" se o parâmetro não existir.
     */
    public String getInitParameter(String parameterName) {
        return getInitParameter(parameterName, "");
    }

    /**
     * Retorna todos os parâmetros de inicialização desta aplicação.
     */
    public Properties getInitParameters() {
        return initParameters;
    }

    /**
     * Altera o valor de qualquer um dos parâmetros de inicialização.
     *
     * @param parameterName  o nome do parâmetro de inicialização
     * @param parameterValue o valor do parâmetro
     */
    public void setInitParameter(String parameterName, String parameterValue) {
        if (initParameters == null) {
            initParameters = new Properties();
        }
        //Coloca o novo valor para o parâmetro
        initParameters.put(parameterName, parameterValue);
    }


    /**
     * Retorna o nome do banco de dados atualmente utilizado.
     */
    public String getDbName() throws AdsException {
        String nome = "";
        try {//vê qual DB eu estou utilizando: Oracle, firebird, etc
            // A SQLException gives "" instead of an error.
            nome = getConnection().getMetaData().getDatabaseProductName();
        } catch (SQLException e) {
        }
        return nome;
    }


    /**
     * Retorna a cláusula de select a partir da tabela dual. Atualmente devolve sempre uma string vazia.
     */
    public String getSelectFromDualClause() {
        return "";
    }

    /**
     * Marca o início de uma transação no banco de dados. Isto significa que o parâmetro autocommit da conexão será
     * definido como <b>false</b>. É necessário chamar <b>endTransaction</b> para que as alterações sejam realizadas na
     * base de dados.
     *
     * @see br.com.elnonix.adsrt.lib.BaseRuntime#endTransaction()
     */
    public void beginTransaction() throws AdsException, SQLException {
        // The transaction id comes from the "pk_sequence" sequence on the default connection, so
        // it needs a working sequence manager. isInTransaction() treats only ids above zero as
        // open, so a sequence that returns 0 would leave the runtime looking idle.
        Connection db = getConnection();
        transactionId = getNextVal("pk_sequence");
        db.setAutoCommit(false);
    }

    /**
     * Retorna o id da transação atual, zero se não estiver dentro de uma transação.
     */
    public long getTransaction() {
        return transactionId;
    }

    /**
     * Verifica se o objeto está dentro de uma transação.
     *
     * @return true se estiver dentro de uma transação.
     */
    public boolean isInTransaction() {
        return getTransaction() > 0;
    }

    /**
     * Finaliza uma transação do banco de dados. Exige que a mesma já tenha sido iniciada.
     *
     * @see br.com.elnonix.adsrt.lib.BaseRuntime#beginTransaction()
     */
    public void endTransaction() throws SQLException, AdsException {
        // This does not check isInTransaction(). If commit throws, transactionId keeps its value
        // and the runtime still reports an open transaction.
        Connection db = getConnection();
        db.commit();
        db.setAutoCommit(true);
        transactionId = 0;
    }

    /**
     * Aborta a transação atual (se houver) e habilita o autocommit.
     */
    public void abortTransaction() throws SQLException {
        // Outside a transaction this does nothing, not even a rollback. A SQLException from
        // rollback leaves transactionId unchanged, because the reset below is skipped.
        if (!isInTransaction()) {
            return;
        }
        try {
            Connection db = getConnection();
            db.rollback();
            db.setAutoCommit(true);
        } catch (AdsException ex) {
            this.pushError(ex);
        }
        transactionId = 0;
    }

    public SqlDialect getSqlDialect(String name) throws AdsException {
        if (this.sqlDialect == null) {
            this.sqlDialect = new Hashtable<String, SqlDialect>();
        }
        // Cached per runtime by the name as passed, so the dialect is detected from the connection
        // once. Unlike connections, the key is not upper-cased.
        SqlDialect out = this.sqlDialect.get(name);
        if (out == null) {
            out = SqlDialect.newInstance(this.getConnection(name));
            this.sqlDialect.put(name, out);
        }
        return out;
    }

    public SqlDialect getSqlDialect() throws AdsException {
        return this.getSqlDialect("default");
    }

    /**
     * Utilitário para tratar valores null de String.
     *
     * @param value        o valor a ser testado, se for null retorna defaultValue
     * @param defaultValue o valor padrão a ser retornado, quando <i>value</i> for null
     * @return o próprio value, se este não for nulo; defaultValue, em outra situação
     */
    public static String nvl(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        } else
            return value;
    }


    /**
     * Mimica o comportamento da função coalesce do SQL mas para qualquer objeto.
     *
     * @param obj todos os objetos a serem verificados
     * @return o primeiro objeto não nulo
     */
    public static Object coalesce(Object... obj) {
        // With no arguments, or all of them null, the result is null.
        for (Object object : obj) {
            if (object != null) {
                return object;
            }
        }
        return null;
    }


    public void pushError(Throwable exception, String errorCode, int severity, String errorMessage) {
        this.pushError(new AdsException(exception, errorCode, severity, errorMessage));
    }

    /**
     * Adiciona um novo erro à pilha, convertendo-o para AdsException quando necessário.
     */
    public void pushError(Throwable expection) {
        // se a exceção for do tipo AdsException - nada de novo deve ser feito
        if (expection instanceof AdsException) {
            this.pushError((AdsException) expection);
        } else if (expection instanceof ApplicationError) {
            ApplicationError err = (ApplicationError) expection;
            this.pushError(new AdsException(expection, err.getCode(), 2, expection.getMessage()));
        } else {
            // um erro desconhecido aconteceu
            this.pushError(new AdsException(expection, "?", 3, expection.toString()));
        }
    }

    /**
     * Quando ocorrer algum erro, a aplicação deve adicionar o mesmo a pilha de erros. Assim no final
     * da função principal, antes de submeter a resposta do serviço, o servidor deve verificar se existe
     * erro na lista. Caso exista, uma resposta - específica para este caso - deve ser montada. Informando
     * para o usuário final, que algo está errado.
     *
     * @param errorCode    um descritor para o erro ( dica: este valor será usado para recuperar a mensagem nos arquivos de internacionalização )
     * @param severity     define a gravidade do erro
     * @param errorMessage descrição do problema que ocorreu
     */
    public void pushError(String errorCode, int severity, String errorMessage) {
        this.pushError(new AdsException(errorCode, severity, errorMessage));
    }

    /**
     * Adiciona um novo erro para a pilha. A gravidade para este caso será 3.
     *
     * @param errorCode    o código do erro
     * @param errorMessage a mensagem
     */
    public void pushError(String errorCode, String errorMessage) {
        this.pushError(new AdsException(errorCode, 3, errorMessage));
    }

    /**
     * Adiciona uma nova exceção a lista de exceções.
     *
     * @param ex         a exceção original
     * @param errorCode  um código que será usado para definir a chave no arquivo mensagens.properties
     * @param severity   a severidade do problema
     * @param parameters todos os parâmetros necessários para gerar a mensagem.
     */
    public void pushI18nError(Throwable ex, String errorCode, int severity, Object[] parameters) {
        // errorCode is both the translation key and the fallback text when no translation exists.
        AdsException e = new AdsException(ex, errorCode, severity, this.getTranslator().message(errorCode, errorCode, parameters));
        pushError(e);
    }

    /**
     * Adiciona uma nova exceção internacionalizada, que não precisa de parâmetros extras.
     *
     * @param ex        a exceção original
     * @param errorCode o código da exceção
     * @param severity  a severidade do problema
     */
    public void pushI18nError(Throwable ex, String errorCode, int severity) {
        AdsException e = new AdsException(ex, errorCode, severity, this.getTranslator().message(errorCode));
        pushError(e);
    }

    /**
     * Adiciona uma exceção a lista de exceções.
     *
     * @param e a própria exceção
     */
    public void pushError(AdsException e) {
        errors.add(e);
        // worstExceptionSeverity only ever rises until clearErrors(), so hasErrors() stays true
        // even if the list is changed through getErrors().
        if (e.getSeverity() > worstExceptionSeverity) {
            worstExceptionSeverity = e.getSeverity();
        }
        // Every pushed error is also logged at once, typed by severity, with the error code passed
        // as the origin.
        this.log(e.toSeverityString() + " EXCEPTION", e.getCode(), e.getMessage());
    }

    /**
     * Retorna a lista de erros.
     */
    public ArrayList<AdsException> getErrors() {
        return errors;
    }

    /**
     * Retorna a exceção com a pior severidade presente na lista de exceções.
     */
    public AdsException getWorstException() {
        // Returns the earliest error that has the worst severity. Returns null when the list is
        // empty.
        for (int i = 0; i < errors.size(); i++) {
            AdsException e = errors.get(i);
            if (e.getSeverity() == worstExceptionSeverity) {
                return e;
            }
        }
        return null;
    }

    /**
     * Verifica se a pilha de exceções contém algum problema.
     */
    public boolean hasErrors() {
        // Severity scale used here: 1 and up counts as a warning, 2 and up as an error.
        // pushError(Throwable) maps ApplicationError to 2 and other exceptions to 3.
        return worstExceptionSeverity >= 2;
    }

    /**
     * Verifica se a pilha de exceções contém algum aviso.
     */
    public boolean hasWarnings() {
        return worstExceptionSeverity >= 1;
    }

    /**
     * Retorna todas mensagens de erros em forma de String.
     */
    public String allErrorMessages() {
        StringBuffer all = new StringBuffer("");
        for (int i = 0; i < errors.size(); i++) {
            AdsException e = errors.get(i);
            all.append(e.getMessage() + "\n");
        }
        return all.toString();
    }

    /**
     * Limpa a pilha de exceções.
     */
    public void clearErrors() {
        errors.clear();
        worstExceptionSeverity = 0;
    }


    /**
     * Escreve o texto da HTML e pula uma linha.
     *
     * @param text o texto a ser adicionado
     */
    public void p(String text) {
        pageBody.append(text).append("\n");
    }


    /**
     * Adiciona uma linha a ser enviada para o servidor web.
     *
     * @param text um pedaço do código fonte da página.
     */
    public void append(String text) {
        // Unlike p(), nothing is added after the text.
        pageBody.append(text);
    }

    /**
     * Recupera todo o conteúdo que deve ser mostrado na página web.
     *
     * @return uma string com todo o conteúdo.
     */
    public String getPageBody() {
        return pageBody.toString();
    }


    /**
     * Retorna a conexão default de acordo com os parâmetros de configuração.
     *
     * @return a conexão default
     */
    public Connection getConnection() throws AdsException {
        return getConnection("default");
    }

    /**
     * Fecha a conexão default.
     */
    public void closeConnection() {
        closeConnection("default");
    }

    /**
     * Fecha qualquer uma das conexões mapeadas.
     *
     * @param name o nome da conexão padrão
     */
    public void closeConnection(String name) {
        // Goes through getConnection(name), so a name that has no connection cached yet opens one
        // just to close it.
        Connection db = getConnection(name);
        if (db != null) {
            this.getConnections().remove(name.toUpperCase());
            try {
                db.close();
            } catch (SQLException ex) {
                throw new RuntimeException("Unable to close connection!", ex);
            }
        }
    }

    /**
     * Retorna a conexão com o banco de dados referenciada pelo nome.
     *
     * @param connName a chave para a conexão desejada.
     * @return uma conexão aberta para o banco de dados.
     */
    public Connection getConnection(String connName) {
        // Connection names are upper-cased before both lookups, so "default" and "DEFAULT" share
        // one data source and one cached connection. A name with no configured data source returns
        // null instead of throwing, so callers must check for null.
        String name = connName.toUpperCase();
        BasicDataSource dataSource = (BasicDataSource) ConnectionManager.getDataSource(name);
        if (dataSource == null) {//se não encontrou nada com a chave que foi passada
            return null;
        }
        //Verifica se já existe uma conexão com os dados do DataSource desejado
        Connection conn = this.getConnections().get(name);
        // One connection per name is cached for this runtime's lifetime and reused by every query
        // until closeConnections() clears the map.
        if (conn == null) {//Não tem nenhuma conexão sendo usado
            try {
                conn = dataSource.getConnection();
                this.setConnection(name, conn);
            } catch (SQLException ex) {
                Config cfg = Config.getInstance().getConfig("CONFIG.DB." + name);
                // The configuration for the failing name is included in the message so the data
                // source settings can be read from the log.
                throw new UnexpectedException("Unable to get connection from datasource due to an SQL Exception: " + ex.getMessage() + "\nConfiguration used: " + cfg.toString(), ex);
            }
        }
        return conn;
    }

    /**
     * Estabelece uma conexão para ser recuperada mais tarde, por meio do nome.
     *
     * @param name o nome para recuperação da conexão
     * @param conn a conexão a ser mapeada
     */
    public void setConnection(String name, Connection conn) {
        // Upper-cased for the same reason as in getConnection(String), so that a later lookup by
        // any casing finds this connection.
        this.getConnections().put(name.toUpperCase(), conn);
    }

    /**
     * Retorna o id do usuário logado ou zero quando nenhum.
     */
    public long getUserId() {
        // Returns 0 for no user, a null id, or an id that does not parse as a long. Callers cannot
        // tell these cases apart.
        User user = this.getSession().getCurrentUser();
        if (user == null || user.getId() == null) {
            // nenhum usuário logado até o momento.
            return 0L;
        }
        try {
            return Long.parseLong(user.getId());
        } catch (Exception ex) {
            return 0L;
        }
    }


    /**
     * Procura a sessão atual. Quando não houver uma sessão ativa, será iniciada a default (AdsrtSession).
     *
     * @return a sessão gerenciada por esse contexto.
     */
    public Session getSession() {
        // Created on demand with a BasicSessionRepository. setSession replaces it, for example
        // with a cookie-backed session.
        if (this.session == null) {
            AdsrtSession s = new AdsrtSession();
            s.setSessionRepository(new BasicSessionRepository());
            this.session = s;
        }
        return this.session;
    }


    /**
     * Troca a sessão que deve ser usada por este runtime. Esta é a forma de controlar se os dados serão armazenados localmente
     * ou por meio de cookies, por exemplo.
     *
     * @param session a própria sessão.
     */
    public void setSession(Session session) {
        this.session = session;
    }


    /**
     * @return o nome do usuário logado.
     */
    public String getUserName() {
        if (this.getSession().getCurrentUser() != null) {
            return this.getSession().getCurrentUser().getLoginName();
        }
        return "";
    }

    /**
     * Por enquanto, o setUserName redireciona a chamada para a sessão. Precisa criar um novo mecanismo para validar
     * as permissões.
     *
     * @param name o nome do usuário logado.
     * @deprecated Já existe uma sessão válida. Por isso, esta função não pode mais ser utilizada, apenas getUserName.
     */
    @Deprecated
    public void setUserName(String name) {
        Session sess = this.getSession();
        User user = sess.getCurrentUser();
        // With nobody logged in, a new AdsrtUser is logged in first, so the name always ends up on
        // a user object.
        if (user == null) {
            // nenhum usuário logado
            user = new AdsrtUser();
            sess.login(user);
        }
        user.setLoginName(name);
    }

    /**
     * Pesquisa um valor para o parâmetro no arquivo de configuração.
     *
     * @param preferenceName o nome da preferência a ser procurada.
     * @return o valor da preferência ou "" se não for localizado.
     */
    public String getPreference(String preferenceName) throws AdsException {
        // The fallback is the init parameter with the same name, or "" when that is absent too.
        // It is not saved into Config.
        return this.getPreference(preferenceName, this.getInitParameter(preferenceName), false);
    }

    /**
     * Pesquisa um valor para o parâmetro no arquivo de configuração.
     *
     * @param preferenceName o nome da preferência a ser procurada.
     * @param defaultValue   retornará este valor caso nenhum seja encontrado.
     * @return o valor da preferência ou defaultValue se não for localizado.
     */
    public String getPreference(String preferenceName, String defaultValue) throws AdsException {
        return this.getPreference(preferenceName, defaultValue, true);
    }

    /**
     * Faz a pesquisa do parâmtro de configuração. Caso não seja localizado o mesmo: devolve o valor padrão, define o valor no
     * arquivo de configuração, chama save e por fim retorna o valor correspondente que está na configuração.
     * Garantindo a sua persistência.
     *
     * @param preferenceName   o nome da preferência a ser procurada.
     * @param defaultValue     retornará este valor caso nenhum seja encontrado.
     * @param createPreference indica se deve ou não incluir o parâmetro caso não seja encontrado.
     */
    public String getPreference(String preferenceName, String defaultValue, boolean createPreference) throws AdsException {
        // When the key is missing and createPreference is true, the default is written into Config
        // and saved to disk, so such a lookup persists its default.
        Config config = Config.getInstance();
        String out = config.getParameter(preferenceName);
        if (out == null && createPreference) {
            out = defaultValue;
            config.setParameter(preferenceName, defaultValue);
            config.save();
        }
        return config.getParameter(preferenceName, defaultValue);
    }

    public String getUserPreference(String preferenceName) throws AdsException {
        return this.getUserPreference(preferenceName, "");
    }

    /**
     * Obtém uma preferência especifica do usuario logado. Desde que exista um usuário logado, é claro!
     *
     * @param preferenceName o nome da preferência
     * @param defaultValue   o valor padrão
     * @return uma preferência específica do usuário logado ou "" se não encontrar.
     */
    public String getUserPreference(String preferenceName, String defaultValue) throws AdsException {
        // With no logged-in user, getUserId() is 0, so the query looks up user 0. Any miss falls
        // back to the global preference, which may persist defaultValue.
        String value = JdbcUtil.getFirst(String.class, "select pu.valor from preferencias_usuarios pu join preferencias p on p.id = pu.preferencia_id where pu.usuario_id = ? and p.preferencia = ?", this.getUserId(), preferenceName);
        if (value == null) {
            return this.getPreference(preferenceName, defaultValue);
        } else {
            return value;
        }
    }

    /**
     * Permite que seja recuperada uma preferência como inteiro.
     *
     * @param preferenceName o nome da preferência
     * @param defaultValue   o valor padrão
     * @return um valor númerico
     * @throws AdsException RT.GET_USER_PREFERENCE_INTEGER.INVALID_NUMBER
     */
    public int getPreferenceInteger(String preferenceName, int defaultValue) throws AdsException {
        // The default is stored as its decimal text. A stored value that is not an int raises
        // severity 4 instead of returning the default.
        String valor = this.getPreference(preferenceName, String.valueOf(defaultValue));
        try {
            return Integer.parseInt(valor);
        } catch (NumberFormatException ex) {
            throw new AdsException(ex, "RT.GET_USER_PREFERENCE_INTEGER.INVALID_NUMBER", 4, "O valor " + valor + " é inválido para a preferencia " + preferenceName + "! (deve ser inteiro)");
        }
    }

    /**
     * Define um novo parâmetro para o arquivo de configuração.
     *
     * @param parameterName  o nome da preferência a ser alterada.
     * @param value          o valor associado a preferência.
     */
    public void setPreference(String parameterName, String value) throws AdsException {
        Config config = Config.getInstance();
        config.setParameter(parameterName, value);
        config.save();
    }

    /**
     * Preferência do usuário: ainda não implementado, não faz nada.
     */
    public void setUserPreference(String parameterName, String parameterValue) throws AdsException{

    }

    /**
     * Salva uma nova chave/valor na estrutura de parâmetros.
     *
     * @param property o nome da chave
     * @param value    o valor a ser associado
     */
    public void setProperty(String property, String value) {
        if (this.parameters == null) {
            parameters = new Hashtable<String, String>();
        }
        this.parameters.put(property, value);
    }

    /**
     * Recupera o valor da propriedade, se não for encontrado nada, devolve uma string vazia.
     */
    public String getProperty(String property) {
        // Reads the same map that setProperty fills and getParameter reads. It is safe before any
        // property is set.
        return getProperty(property, "");
    }

    /**
     * Recupera o valor da propriedade, se não for encontrado nada, devolve o defaultValue.
     */
    public String getProperty(String property, String defaultValue) {
        if (this.parameters == null) {
            return defaultValue;
        }
        String out = this.parameters.get(property);
        if (out == null) {
            return defaultValue;
        } else {
            return out;
        }
    }

    /**
     * Retorna a estrutura com as propriedades.
     *
     * @return as propriedades.
     */
    public Hashtable getProperties() {
        // Null until the first setProperty call.
        return this.parameters;
    }

    /**
     * Se existir um parâmetro com o nome especificado devolve o valor deste parâmetro, caso contrário
     * devolve o valor padrão.
     *
     * @param parameterName o nome do parâmetro a ser pesquisado.
     * @param defaultValue  um valor padrão para ser utilizado quando o parâmetro não existir.
     * @return o valor atualmente transportado pelo parâmetro ou o valor padrão.
     */
    public String getParameter(String parameterName, String defaultValue) {
        // Unlike getProperty, this does not check whether the map exists, so it needs at least one
        // setProperty call beforehand.
        String out = this.parameters.get(parameterName);
        if (out == null) {
            out = defaultValue;
        }
        return out;
    }


    /**
     * Retorna o valor do parâmetro.
     *
     * @param parameterName o nome do parâmetro.
     * @return o valor ou uma string vazia.
     */
    public String getParameter(String parameterName) {
        return getParameter(parameterName, "");
    }

    /**
     * Recupera os nomes de todos os parâmetros deste contexto.
     *
     * @return um vetor com os nomes de todos os parâmetros existentes no contexto.
     */
    public String[] getParameterValues(String parameterName) {
        String[] allParameters = new String[this.parameters.size()];

        Enumeration en = this.parameters.keys();
        int count = 0;
        while (en.hasMoreElements()) {
            allParameters[count++] = (String) en.nextElement();
        }
        return allParameters;
    }

    /**
     * Mesma coisa que o getInitParameters só que carrega parâmetros de um arquivo qualquer.
     *
     * @param fileName o nome do arquivo que deve ser lido.
     * @return uma lista de propriedades com todas as propriedades contidas no arquivo ou vazio.
     */
    public Properties getFileProperties(String fileName) throws FileNotFoundException, IOException {
        Properties props = new Properties();
        FileInputStream file = new FileInputStream(fileName);

        try {
            props.load(file);
        } finally {
            file.close();
        }
        return props;
    }

    /**
     * Se o path não tiver sido definido, será montado um com base nas configurações do sistema.
     */
    public String getSkinPath() {
        if (this.skinPath == null) {
            try {
                Config cfg = Config.getInstance();
                // se o SKIN_PATH não existir como parâmetro usaremos a constante DEFAULT_SKIN
                this.skinPath = cfg.getParameter("RT.CONTEXT_PATH") + "/" + cfg.getParameter("RT.UI.SKIN_PATH", DEFAULT_SKIN);
            } catch (Exception ex) {
                this.skinPath = DEFAULT_SKIN;
            }
        }

        return skinPath;
    }

    /**
     * Altera o path do skin em memória.
     */
    public void setSkinPath(String skin) {
        this.skinPath = skin;
    }

    /**
     * Devolve o resultado de uma expressão SQL ou null quando nada for encontrado.
     *
     * @param sql uma instrução SQL válida.
     * @return o resultado esperado pela instrução ou null.
     */
    public String computeSqlValue(String sql) throws AdsException {
        // The local variable keeps the null typed as String for the two-argument overload.
        String defaultValue=null;
        return computeSqlValue(sql, defaultValue);
    }

    /**
     * Devolve o resultado de uma expressão SQL.
     *
     * @param sql          uma instrução SQL válida.
     * @param defaultValue resultado padrão, quando nada for encontrado.
     * @return o resultado esperado pela instrução ou defaultValue.
     */
    public String computeSqlValue(String sql, String defaultValue) throws AdsException {
        return this.computeSqlString(sql, defaultValue);
    }

    /**
     * Parameters bind to ?-placeholders 1-based in the order given. Only column 1 of the first row
     * is read. No row or a SQL NULL gives defaultValue.
     */
    public String computeSqlString(String sql, String defaultValue, Object... parameters) throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        String result;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if(parameters != null && parameters.length > 0){
                int i =1;
                for(Object parameter : parameters){
                    ps.setObject(i++, parameter);
                }
            }
            rs = ps.executeQuery();
            if(rs.next()){
                result = rs.getString(1);
                if(rs.wasNull()) {
                    result = defaultValue;
                }
            }else{
                result = defaultValue;
            }

        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não \ufffd valida!");
        } finally {
            JdbcUtil.close(ps, rs);
        }
        return result;
    }

    public Double computeSqlDouble(String sql, Double defaultValue, Object... parameters) throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Double result;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if(parameters != null && parameters.length > 0){
                int i =1;
                for(Object parameter : parameters){
                    ps.setObject(i++, parameter);
                }
            }
            rs = ps.executeQuery();
            if(rs.next()){
                // getDouble returns 0 for SQL NULL, so wasNull() is what tells a stored zero from
                // a missing value. The same holds for getLong and getInt below.
                result = rs.getDouble(1);
                if(rs.wasNull()) {
                    result = defaultValue;
                }
            }else{
                result = defaultValue;
            }

        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não \ufffd valida!");
        } finally {
        JdbcUtil.close(ps, rs);
        }
        return result;
    }

    public Date computeSqlDate(String sql, Date defaultValue, Object... parameters) throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Date result;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if(parameters != null && parameters.length > 0){
                int i =1;
                for(Object parameter : parameters){
                    ps.setObject(i++, parameter);
                }
            }
            rs = ps.executeQuery();
            if(rs.next()){
                result = rs.getDate(1);
                if(rs.wasNull()) {
                    result = defaultValue;
                }
            }else{
                result = defaultValue;
            }

        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não \ufffd valida!");
        } finally {
        JdbcUtil.close(ps, rs);
        }
        return result;
    }

    public Timestamp computeSqlTimestamp(String sql, Timestamp defaultValue, Object... parameters) throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Timestamp result;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if(parameters != null && parameters.length > 0){
                int i =1;
                for(Object parameter : parameters){
                    ps.setObject(i++, parameter);
                }
            }
            rs = ps.executeQuery();
            if(rs.next()){
                result = rs.getTimestamp(1);
                if(rs.wasNull()) {
                    result = defaultValue;
                }
            }else{
                result = defaultValue;
            }

        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não \ufffd valida!");
        } finally {
        JdbcUtil.close(ps, rs);
        }
        return result;
    }

    public Long computeSqlLong(String sql, Long defaultValue, Object... parameters) throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Long result;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if(parameters != null && parameters.length > 0){
                int i =1;
                for(Object parameter : parameters){
                    ps.setObject(i++, parameter);
                }
            }
            rs = ps.executeQuery();
            if(rs.next()){
                result = rs.getLong(1);
                if(rs.wasNull()) {
                    result = defaultValue;
                }
            }else{
                result = defaultValue;
            }

        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não \ufffd valida!");
        } finally {
        JdbcUtil.close(ps, rs);
        }
        return result;
    }

    public Integer computeSqlInteger(String sql, Integer defaultValue, Object... parameters) throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        Integer result;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if(parameters != null && parameters.length > 0){
                int i =1;
                for(Object parameter : parameters){
                    ps.setObject(i++, parameter);
                }
            }
            rs = ps.executeQuery();
            if(rs.next()){
                result = rs.getInt(1);
                if(rs.wasNull()) {
                    result = defaultValue;
                }
            }else{
                result = defaultValue;
            }

        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não \ufffd valida!");
        } finally {
        JdbcUtil.close(ps, rs);
        }
        return result;
    }

    /**
     * Transforma uma string normal para uma que é válida em um texto HTML.
     *
     * @param valor o texto a ser transformado.
     */
    public static String toHtmlText(String valor) {
        return HtmlUtil.toHtmlText(valor);
    }

    public static String htmlHidden(String name, String value) {
        return HtmlUtil.inputHidden(name, value);
    }

    /**
     * Transforma uma string em um valor aceitável para valores de inputs.
     */
    public static String toHtmlValue(String valor) {
        return HtmlUtil.toHtmlValue(valor);
    }

    /**
     * Devolve o conteúdo de todo Javascript. Caso exista alguma alteração.
     */
    public String getJavascriptCode() {
        String out = "";
        // Returns "" instead of an empty script element when no code was added.
        if (javascriptCode.length() > 0) {
            out = "<script type=\"text/javascript\">" + javascriptCode + "</script>";
        }
        return out;
    }

    /**
     * Adiciona um código Javascript a lista de processamento do Telescope.
     *
     * @param code a situação javascript que alguém quer realizar no submit.
     */
    public void putJavascriptCode(String code) {
        // Empty code is ignored. A null code throws NullPointerException.
        if (code.length() > 0) {
            javascriptCode.append(code).append("\n");
        }
    }

    /**
     * Retorna o tempo atual. Se o tempo foi forçado para testes, por meio do "setCurrentTime",
     * retornará o tempo alterado.
     *
     * @return o tempo atual.
     */
    public long currentTimeMillis() {
        // Only a value above zero overrides the clock. Setting 0 or a negative value goes back to
        // real time.
        if (testingCurrentTime > 0) {
            return testingCurrentTime;
        } else {
            return System.currentTimeMillis();
        }
    }

    /**
     * Estanbelecer um valor para o tempo atual. A unica finalidade é testar datas.
     *
     * @param t o tempo real a partir de 01/01/1970.
     */
    public void setCurrentTimeMillis(long t) {
        testingCurrentTime = t;
    }

    public void setCurrentTime(String data) throws ParseException {
        SimpleDateFormat df;
        //normalmente não se utiliza este comando para alterar a data/hora,
        //             só se estiver debugando
        df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        this.setCurrentTimeMillis(df.parse(data).getTime());
    }

    /**
     * Inicia uma medição de tempo. Se já houver uma medição em andamento, ela é empilhada e retomada no logFinish.
     *
     * @param tipo      o tipo do log.
     * @param origem    onde passou este evento. <i>Controller</i>, <i>BLL</i>, etc.
     * @param descricao a descrição ou mensagem relacionada com este evento.
     */
    public void logStart(String tipo, String origem, String descricao) {
        // Measurements nest. For logStart(A) followed by logStart(B), A is pushed and B becomes
        // current. The first logFinish() logs B and pops A back, and the second logs A and leaves
        // currentLog null.
        if (currentLog != null) {
            this.pushLogMessage(currentLog);
        }
        // Uses the real clock, not currentTimeMillis(), so a forced test time never changes the
        // measured durations.
        currentLog = new LogMessage(tipo, origem, descricao, System.currentTimeMillis(), 0L);
    }

    public void logStep(String message) {
        if (currentLog != null) {
            currentLog.addTimingStep(message);
        }
    }

    /**
     * Marca o final da medição do tempo e registra o log.
     */
    public void logFinish() {
        if (currentLog != null) {
            this.log(currentLog.getType(), currentLog.getOrigin(), currentLog.getMessage(), System.currentTimeMillis() - currentLog.getStartDate().getTime());
        }
        // Popping an empty stack yields null, so an extra logFinish() only clears the current
        // measurement.
        currentLog = this.popLogMessage();
    }

    /**
     * Marca o final da medição do tempo e registra o log.
     *
     * @param descricao a descrição do que ocorreu durante o intervalo.
     */
    public void logFinish(String descricao) {
        // Must be called inside a measurement. With no logStart() pending, currentLog is null and
        // this throws NullPointerException.
        currentLog.setMessage(descricao);
        logFinish();
    }

    /**
     * Salva uma mensagem no log.
     */
    public void log(LogMessage log) {
        Logger logger = Logger.getLogger();
        log.setEndDate(new java.util.Date());
        logger.log(log);
    }


    public void log(String tipo, String origem, String descricao) {
        this.log(tipo, origem, descricao, -1);
    }

    /**
     * Salva uma mensagem e a quantidade de milesegundos gasta.
     *
     * @param tipo      o tipo de informação.
     * @param origem    o local onde ocorreu o fato.
     * @param descricao o valor a ser registrado.
     * @param tempo     o tempo decorrido em milesegundos.
     */
    public void log(String tipo, String origem, String descricao, long tempo) {
        java.util.Date now = new java.util.Date();
        LogMessage message = new LogMessage().
                type(tipo).
                origin(nvl(origem, "")).
                message(descricao).
                endDate(now).
                startDate(new java.util.Date(now.getTime() - tempo));
        log(message);
    }

    /**
     * Retorna os recursos alocados para o tratamento web. Conexão com banco de dados, streams de leitura e etc.
     */
    public void close() {
        this.closeOpenedEntities();
        try {
            if (this.isInTransaction()) {
                if (this.hasErrors()) {
                    this.abortTransaction();
                } else {
                    this.endTransaction();
                }
            }
        } catch (Exception ex) {
            // A failed commit or rollback is recorded at severity 5, and shutdown goes on to close
            // the connections anyway.
            this.pushError(ex, "RT.SERVLET_RUNTIME.CLOSE.ABORT_TRANSACTION.SQL_EXCEPTION", 5, "Erro não esperado ao abortar a transação - " + ex);
        }
        this.closeConnections();
        //Remove o elemento da estrutura de controle de threads
        if (getContext() == this) {
            threadContexts.remove(Thread.currentThread().getId());
        }
    }

    /**
     * Returna o nome do nó global.
     */
    public String getNodeName() throws AdsException {
        // Static, so the first runtime to ask queries DML_LOGS_CFG and every later runtime reuses
        // that answer. A table with no row caches "" and is never queried again.
        if (nodeName == null) {
            nodeName = this.computeSqlValue("select GLOBAL_NODE_NAME from DML_LOGS_CFG", "");
        }
        return nodeName;
    }

    private void pushLogMessage(LogMessage log) {
        pilhaLogs.add(log);
    }

    private LogMessage popLogMessage() {
        int i = pilhaLogs.size() - 1;
        LogMessage out = null;
        if (i >= 0)
            out = pilhaLogs.remove(i);
        return out;
    }

    /**
     * Indica se existe a necessidade de salvar os logs ou não.
     */
    public boolean isLogActive() {
        return needLog;
    }

    /**
     * Altera o status de log do runtime.
     */
    public void setLogActive(boolean active) {
        needLog = active;
    }

    /**
     * Permite que seja enviado um e-mail para o destinatário.
     *
     * @param destino  uma string no formato 'nome@dominio.com.br', se for vários destinatários deverá ser separados por vírgula.
     * @param from     um e-mail que irá aparecer na mensagem enviada.
     * @param assunto  o assunto da mensagem.
     * @param files    os arquivos para serem enviados como anexos.
     */
    public void sendMail(String destino, String from, String assunto, File[] files) throws AdsException {
        Multipart mp = new MimeMultipart();

        // All files are attached before sending. One bad attachment aborts the whole mail.
        for (File f : files) {
            MimeBodyPart part;
            try {
                part = new MimeBodyPart();
                part.setFileName(f.getName());
                part.setDataHandler(new DataHandler(new FileDataSource(f)));
                mp.addBodyPart(part);
            } catch (MessagingException ex) {
                throw new AdsException(ex);
            }
        }
        this.sendMail(destino, from, assunto, mp, null);
    }

    /**
     * Permite que seja enviado um e-mail para o destinatário.
     *
     * @param to      uma string no formato 'nome@dominio.com.br', se for vários destinatários deverá ser separados por vírgula.
     * @param from    um e-mail que irá aparecer na mensagem enviada.
     * @param subject o assunto da mensagem.
     * @param file    um arquivo para ser enviado como arquivo anexo.
     */
    public void sendMail(String to, String from, String subject, File file) throws AdsException {
        Multipart mp = new MimeMultipart();
        MimeBodyPart part;
        try {
            part = new MimeBodyPart();
            part.setFileName(file.getName());
            part.setDataHandler(new DataHandler(new FileDataSource(file)));
            mp.addBodyPart(part);
        } catch (MessagingException ex) {
            throw new AdsException(ex);
        }

        this.sendMail(to, from, subject, mp, null);
    }

    /**
     * Permite que seja enviado um e-mail para o destinatário.
     *
     * @param to      uma string no formato 'nome@dominio.com.br', se for vários destinatários deverá ser separados por vírgula.
     * @param from    um e-mail que irá aparecer na mensagem enviada.
     * @param subject o assunto da mensagem.
     * @param msgObject   a mensagem a ser enviada.
     */
    public void sendMail(String to, String from, String subject, Object msgObject) throws AdsException {
        this.sendMail(to, from, subject, msgObject, null);
    }

    /**
     * Permite que seja enviado um e-mail para o destinatário.
     *
     * @param to          uma string no formato 'nome@dominio.com.br', se for vários destinatários deverá ser separados por vírgula.
     * @param from        um e-mail que irá aparecer na mensagem enviada.
     * @param subject     o assunto da mensagem.
     * @param htmlMessage a mensagem a ser enviada.
     */
    public void sendHtmlMail(String to, String from, String subject, Object htmlMessage) throws AdsException {
        this.sendMail(to, from, subject, htmlMessage, "text/html");
    }

    /**
     * Permite que seja enviado um e-mail para o destinatário.
     *
     * @param to       uma string no formato 'nome@dominio.com.br', se for vários destinatários deverá ser separados por vírgula.
     * @param from     um e-mail que irá aparecer na mensagem enviada.
     * @param subject  o assunto da mensagem.
     * @param msgObject    a mensagem a ser enviada.
     * @param mimeType defina se o conteúdo será texto simples ou HTML ( text/plain, text/html )
     */
    public void sendMail(String to, String from, String subject, Object msgObject, String mimeType) throws AdsException {
        try {
            // An empty or null sender falls back to the SMTP_DEFAULT_FROM preference.
            if (from == null || from.length() == 0) {
                from = this.getPreference("SMTP_DEFAULT_FROM");
            }

            String smtpHost = this.getPreference("SMTP_HOST");
            String smtpPort = this.getPreference("SMTP_PORT", "25");
            String smtpUser = this.getPreference("SMTP_USER");
            String smtpPassword = this.getPreference("SMTP_PASSWORD");
            // The SSL, NTLM and TLS switches turn on only for the exact value "S". Anything else,
            // including "s", leaves them off.
            boolean useSSL = this.getPreference("SMTP_SSL", "N").equals("S");
            String smtpNTLMDomain = this.getPreference("SMTP_NTLM_DOMAIN");
            boolean useNTLM = this.getPreference("SMTP_NTLM", "N").equals("S");
            boolean useTLS = this.getPreference("SMTP_TLS", "N").equals("S");

            Properties props = new Properties();
            props.put("mail.smtp.host", smtpHost);
            props.put("mail.smtp.port", smtpPort);
            props.put("mail.transport.protocol", "smtp");

            String smtpLocalhost = this.getPreference("SMTP_LOCALHOST");
            if (smtpLocalhost != null && smtpLocalhost.length() > 0) {
                props.put("mail.smtp.localhost", smtpLocalhost);
            }

            // só precisa disto se exigir uma autenticação
            if (smtpUser.length() > 0) {
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.user", smtpUser);
            }

            if (useSSL) {
                props.put("mail.smtp.ssl", "true");
                // se usar o 'mail' o usuário define o smtpHost como ssl://smtp.exemplo.example:465
                // se usar o 'mail.connect' basta definir smtpHost:smtpPort
                props.put("mail.smtp.ssl.enable", "true");
                props.put("mail.smtp.ehlo","true");
            }

            if (useNTLM) {
                props.put("mail.smtp.auth.ntlm.domain", smtpNTLMDomain);
            }

            if (useTLS) {
                props.put("mail.smtp.starttls.enable", "true");
                props.put("mail.smtp.socketFactory.port", smtpPort);
                props.put("mail.smtp.socketFactory.class",
                        "javax.net.ssl.SSLSocketFactory");
                props.put("mail.smtp.socketFactory.fallback", "false");
            }

            MailAuthenticator ma = new MailAuthenticator(smtpUser, smtpPassword);
            javax.mail.Session mySession = javax.mail.Session.getInstance(props, ma);
            mySession.setDebug(false);

            // Define o origem que irá enviar o e-mail
            Message msg = new MimeMessage(mySession);
            msg.setFrom(new InternetAddress(from));
            msg.setRecipients(Message.RecipientType.TO, getInternetAddresses(to));
            msg.setSubject(subject);
            msg.setSentDate(new java.util.Date());

            // A Multipart is used as-is. Any mimeType other than null or text/plain is sent as
            // text/html, whatever type was named. With no mimeType the body is
            // msgObject.toString(), so msgObject must not be null.
            if (msgObject instanceof Multipart) {
                msg.setContent((Multipart) msgObject);
            } else {
                if (mimeType != null && !mimeType.equalsIgnoreCase("text/plain")) {
                    // HTML
                    msg.setContent(msgObject, "text/html");
                } else {
                    // vamos definir que o default será text/plain
                    msg.setText(msgObject.toString());
                }
            }

            if (smtpUser.length() > 0) {
                Transport tr = mySession.getTransport("smtp");
                tr.connect();
                try {
                    // Transport.send calls saveChanges itself, but sendMessage does not, so headers
                    // must be updated by hand before sending on an explicit connection.
                    msg.saveChanges();      // don't forget this
                    tr.sendMessage(msg, msg.getAllRecipients());
                } finally {
                    tr.close();
                }
            } else {
                Transport.send(msg);
            }
        } catch (MessagingException e) {
            // The failure is reported at severity 2 and carries the sender and recipients for the
            // log.
            throw new AdsException(e, "ADSRT.RUNTIME.SEND_MAIL.MESSAGING_EXCEPTION", 2, "Erro não esperado ao tentar enviar e-mail - " + e + " From: " + from + ", To: " + to);
        }
    }

    /**
     * Permite que seja enviado um e-mail para o destinatário.
     *
     * @param to        uma string no formato 'nome@dominio.com.br', se for vários destinatários deverá ser separados por vírgula.
     * @param from      um e-mail que irá aparecer na mensagem enviada.
     * @param subject   o assunto da mensagem.
     * @param mensagem  a mensagem a ser enviada. Este parâmetro pode ficar vazio.
     * @param msgObject mensagens com partes html, imagens, etc.
     * @param mimeType  defina se o conteúdo será texto simples ou HTML ( text/plain, text/html )
     */
    public void sendMail(String to, String from, String subject, String mensagem, Object msgObject, String mimeType) throws AdsException {
        try {
            if (from == null || from.length() == 0) {
                from = this.getPreference("SMTP_DEFAULT_FROM");
            }

            String smtpHost = this.getPreference("SMTP_HOST");
            String smtpPort = this.getPreference("SMTP_PORT", "25");
            String smtpUser = this.getPreference("SMTP_USER");
            String smtpPassword = this.getPreference("SMTP_PASSWORD");
            boolean useSSL = this.getPreference("SMTP_SSL", "N").equals("S");
            String smtpNTLMDomain = this.getPreference("SMTP_NTLM_DOMAIN");
            boolean useNTLM = this.getPreference("SMTP_NTLM", "N").equals("S");
            boolean useTLS = this.getPreference("SMTP_TLS", "N").equals("S");

            Properties props = new Properties();
            props.put("mail.smtp.host", smtpHost);
            props.put("mail.smtp.port", smtpPort);
            props.put("mail.transport.protocol", "smtp");

            String smtpLocalhost = this.getPreference("SMTP_LOCALHOST");
            if (smtpLocalhost != null && smtpLocalhost.length() > 0) {
                props.put("mail.smtp.localhost", smtpLocalhost);
            }

            // só precisa disto se exigir uma autenticação
            if (smtpUser.length() > 0) {
                props.put("mail.smtp.auth", "true");
                props.put("mail.smtp.user", smtpUser);
            }

            if (useSSL) {
                props.put("mail.smtp.ssl", "true");
                props.put("mail.smtp.ssl.enable", "true");
                props.put("mail.smtp.ehlo","true");
            }

            if (useNTLM) {
                props.put("mail.smtp.auth.ntlm.domain", smtpNTLMDomain);
            }

            if (useTLS) {
                props.put("mail.smtp.starttls.enable", "true");
                props.put("mail.smtp.socketFactory.port", smtpPort);
                props.put("mail.smtp.socketFactory.class",
                        "javax.net.ssl.SSLSocketFactory");
                props.put("mail.smtp.socketFactory.fallback", "false");
            }

            MailAuthenticator ma = new MailAuthenticator(smtpUser, smtpPassword);
            javax.mail.Session mySession = javax.mail.Session.getInstance(props, ma);
            mySession.setDebug(false);

            // Define o origem que irá enviar o e-mail
            Message msg = new MimeMessage(mySession);
            msg.setFrom(new InternetAddress(from));
            msg.setRecipients(Message.RecipientType.TO, getInternetAddresses(to));
            msg.setSubject(subject);
            msg.setSentDate(new java.util.Date());

            // MENSAGEM
            if (mensagem.length() > 0) {
                msg.setContent(mensagem, "text/plain");
            }

            // ANEXOS
            if (msgObject != null) {
                javax.mail.Part part = msg;
                if (mensagem.length() > 0) {
                    MimeBodyPart textPart = new MimeBodyPart();
                    textPart.setText(mensagem);
                    MimeBodyPart objPart = new MimeBodyPart();
                    Multipart corpo = new MimeMultipart();
                    corpo.addBodyPart(textPart);
                    corpo.addBodyPart(objPart);
                    msg.setContent(corpo);
                    part = objPart;
                }
                if (msgObject instanceof Multipart) {
                    part.setContent((Multipart) msgObject);
                } else {
                    if (mimeType != null && !mimeType.equalsIgnoreCase("text/plain")) {
                        // HTML
                        part.setContent(msgObject, "text/html");
                    } else {
                        part.setText(msgObject.toString());
                    }
                }
            }

            if (smtpUser.length() > 0) {
                Transport tr = mySession.getTransport("smtp");
                tr.connect();
                try {
                    msg.saveChanges();      // don't forget this
                    tr.sendMessage(msg, msg.getAllRecipients());
                } finally {
                    tr.close();
                }
            } else {
                Transport.send(msg);
            }
        } catch (MessagingException e) {
            throw new AdsException(e, "ADSRT.RUNTIME.SEND_MAIL.MESSAGING_EXCEPTION", 2, "Erro não esperado ao tentar enviar e-mail - " + e + " From: " + from + ", To: " + to);
        }
    }


    /**
     * Recupera a lista de funções do usuário correspondente a esta sessão.
     *
     * @param roleName o nome da função que o usuário deve ter.
     */
    public boolean userHasRole(String roleName) {
        return this.userHasRole(this.getUserId(), roleName);
    }

    /**
     * Recupera a lista de funções do usuário correspondente a esta sessão. Caso não exista conexão com o banco de dados,
     * apenas o usuário -1 será considerado administrador.
     *
     * @param user     o código do usuário a ser pesquisado.
     * @param roleName o nome da função que o usuário deve ter.
     */
    public boolean userHasRole(long user, String roleName) {
        boolean out = false;
        Connection db = null;
        try {
            db = this.getConnection();
        } catch (AdsException ex) {
            this.pushError(ex);
        }
        // Without a configured default connection there is no role table. Only user -1 passes,
        // whatever role is asked for.
        if (db == null) {
            // sem banco de dados não há funções cadastradas; apenas o usuário -1 é considerado supervisor
            if (user == -1L) {
                return true;
            } else {
                return false;
            }
        } else {
            PreparedStatement ps = null;
            ResultSet rs = null;
            try {
                // The left joins let a super user ('S') with no roles at all still match, and the
                // active flag is not checked for super users. Other users need the role and ativo
                // = 'S'.
                String sql
                        = "select 1 "
                        + "from usuarios usua "
                        + " left join funcoes_usuarios fuus on fuus.usuario_id = usua.id "
                        + "left join funcoes_sistemas fusi on fusi.id = fuus.funcao_id "
                        + "where usua.id = ? "
                        + "and (usua.super_usuario='S' "
                        + "     or     (fusi.funcao_sistema = ? and usua.ativo='S'))";

                ps = db.prepareStatement(sql);
                ps.setLong(1, user);
                ps.setString(2, roleName);

                rs = ps.executeQuery();
                out = rs.next();
            } catch (SQLException ex) {
                // A query failure is recorded at severity 3 and the answer is false, so the caller
                // is denied rather than interrupted.
                this.pushError(ex, "ADS_RUNTIME.HAS_ROLE.SQL_EXCEPTION", 3, "Erro não esperado ao verificar se usuário exerce um determinado papel - " + ex);
                return out;
            } finally {
                JdbcUtil.close(ps, rs);
            }
        }

        return out;
    }


    /**
     * Devolve o nome do arquivo de configuração do usuário.
     */
    public String getConfigurationFile() {
        String fs = System.getProperty("file.separator");
        // Unlike getInitParameter(name, default), this reads SYSTEM_NAME from the init parameters
        // themselves and defaults to "TELESCOPE". CONFIG_FOLDER may contain the $USER_HOME token.
        // With no CONFIG_FOLDER the result is <user.home><sep>TELESCOPE.cfg.
        String sistema = getInitParameter("SYSTEM_NAME", "TELESCOPE");

        String folder = getInitParameter("CONFIG_FOLDER", "$USER_HOME");
        folder = folder.replace("$USER_HOME", System.getProperty("user.home"));

        return folder + fs + sistema + ".cfg";
    }

    /**
     * Mostra uma mensagem de sucesso.
     */
    public void showSuccess(String message) {
        this.successMessage = message;
    }

    /**
     * Retorna a mensagem de sucesso para que possa ser mostrada na página de resposta.
     *
     * @return texto.
     */
    public String getSuccessMessage() {
        return this.successMessage;
    }

    /**
     * Possibilita que se use mais de um notificado para uma mensagem.
     *
     * @param commaSeparatedAddresses uma string com vários e-mails separados por ",".
     * @return um vetor com vários e-mails para serem enviados.
     */
    private InternetAddress[] getInternetAddresses(String commaSeparatedAddresses) throws AddressException {
        // Recipients are split on commas only. Each piece must parse as an address, or an
        // AddressException ends up reported as a send failure.
        String[] addrs = commaSeparatedAddresses.split(",");
        ArrayList<InternetAddress> list = new ArrayList<InternetAddress>();
        for (int i = 0; i < addrs.length; i++) {
            list.add(new InternetAddress(addrs[i]));
        }
        return list.toArray(new InternetAddress[0]);
    }

    /**
     * Utilizado dentro do contexto da classe para estabelecer parâmetros que podem ficar a disposição de várias threds ao mesmo tempo.
     *
     * @param key   a chave de procura da propriedade
     * @param value o valor associado a esta chave
     */
    public static void setAppProperty(String key, Object value) {
        // Shared by all runtimes. It is created on first use, and getAppProperty returns null
        // before then.
        if (appProperties == null) {
            appProperties = new Hashtable<String, Object>();
        }
        appProperties.put(key, value);
    }

    /**
     * Pesquisa as propriedades a nivel da aplicação.
     *
     * @param key a chave associada
     * @return o valor a ser estabelecido
     */
    public static Object getAppProperty(String key) {
        if (appProperties == null) {
            return null;
        } else {
            return appProperties.get(key);
        }
    }

    /**
     * Retorna o valor de uma propriedade global da aplicação conforme a chave especificada.
     * @param key a chave correspondente
     * @return uma string com o valor
     */
    public static String getAppStringProperty (String key) {
        // A value stored under this key that is not a String throws ClassCastException.
        return (String)getAppProperty(key);
    }

    /**
     * Procura pelo interpretador de arquivos properties.
     *
     * @return um tradutor.
     */
    public Translator getTranslator() {
        // The locale is taken once, on first use. A later change to locale does not reach this
        // translator.
        if (i18n == null) {
            i18n = new BasicTranslator();
            i18n.setLocale(this.getLocale());
        }

        return i18n;
    }

    public Locale getLocale() {
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return locale;
    }


    /**
     * Adiciona um item a lista de arquivos Javascript necessários para esta página.
     *
     * @param file uma string com o path completo para o arquivo Javascript.
     */
    public void includeJavascriptFile(String file) {
        if (javascriptFileList == null) {
            javascriptFileList = new ArrayList<String>();
        }

        // Duplicates are dropped and first-inclusion order is kept, so each file is referenced
        // once, in the order first requested.
        if (!javascriptFileList.contains(file)) {
            javascriptFileList.add(file);
        }
    }

    /**
     * Retorna a lista de arquivos Javascript necessários para esta página.
     *
     * @return a lista com todos os arquivos.
     */
    public List<String> getJavascriptFileList() {
        // Null until the first includeJavascriptFile call.
        return javascriptFileList;
    }

    /**
     * Adiciona um item a lista de arquivos que podem receber um close e, portanto devem ser fechados.
     * @param entity uma entidade que pode ser fechada
     */
    public void addOpenedEntity(Closeable entity) {
        if (openedEntities == null) {
            // Synchronized, because entities may be added or removed from threads other than the
            // one that closes the runtime.
            openedEntities = Collections.synchronizedList(new ArrayList<Closeable>());
        }
        openedEntities.add(entity);
    }

    /**
     * Retira um item a lista de arquivos que podem receber um close e, portanto devem ser fechados.
     * @param entity uma entidade que pode ser fechada
     */
    public void removeOpenedEntity(Closeable entity) {
        if (openedEntities != null) {
            openedEntities.remove(entity);
        }
    }

    /**
     * Devolve todas as entidades que estão abertas e necessitam ser fechadas para evitar perda de memória.
     *
     * @return todas as entidades.
     */
    public List<Closeable> getOpenedEntities() {
        return openedEntities;
    }

    /**
     * Fecha todas as streams abertas mapeadas para fechamento.
     */
    public void closeOpenedEntities() {
        int count = 0;
        if (openedEntities != null) {
            // The close loop runs over a snapshot array, so an entity whose close() calls
            // removeOpenedEntity does not change the list while it is being iterated. Closed
            // entities are not removed from the list. count includes entities whose close failed.
            Object[] ents = openedEntities.toArray();
            for (int i = 0; i < ents.length; i++) {
                count++;
                try {
                    Closeable ent = (Closeable) ents[i];
                    ent.close();
                } catch (IOException ex) {
                    // An IOException only logs and moves on to the next entity. Any other
                    // exception from close() escapes and stops the loop.
                    this.log("ERR", "RT.CLOSE", "Erro de IO ao executar close de entidade!");
                }
            }
        }
        if (count > 0) {
            this.log("INFO", "RT.CLOSE", "número de entidades que tiveram de ser fechadas: " + count);
        }
    }

    private static Map<String, SequenceManager> sequenceManagers = new Hashtable<String, SequenceManager>();
    private String timeZone;

    /**
     * Retorna um gerenciador de sequências adequado para a conexão, mantendo-o em cache.
     *
     * @param name chave associado a conecção.
     */
    public SequenceManager getSequenceManager(String name) throws AdsException {
        // This cache is static, so one manager instance per name is shared by every runtime and
        // thread. The key is the name exactly as passed, while the config lookup upper-cases it,
        // so "default" and "DEFAULT" can become two cached instances of the same class.
        SequenceManager sequenceManager = sequenceManagers.get(name);
        if (sequenceManager == null) {
            try {
                sequenceManager = (SequenceManager) this.getSequenceManagerClass(name).newInstance();
                sequenceManagers.put(name, sequenceManager);
            } catch (Exception ex) {
                throw new AdsException(ex);
            }
        }


        return sequenceManager;
    }

    public Class getSequenceManagerClass(String connectionName) throws AdsException {
        Config cfg = Config.getInstance();
        String className = cfg.getParameter("CONFIG.DB." + connectionName.toUpperCase() + ".SEQUENCE_MANAGER");

        if (className == null || className.isEmpty()) {
            //se não encontrou nenhum VALUE com o KEY = CONFIG.DB.conn_def.SEQUENCE_MANAGER
            className = cfg.getParameter("RT.SEQUENCE_MANAGER");
        }

        // Resolution order: CONFIG.DB.<NAME>.SEQUENCE_MANAGER, then RT.SEQUENCE_MANAGER, then a
        // guess from the database product name. Oracle and PostgreSQL get their own managers,
        // MySQL gets the table-based one, and any other product is a severity 4 error.
        if (className == null || className.length() == 0) {
            // não existe classe definida, vamos tentar fazer uma descoberta automática
            try {//vê qual DB eu estou utilizando: Oracle, firebird, etc
                String product = this.getConnection(connectionName).getMetaData().getDatabaseProductName().toUpperCase();

                if (product.indexOf("ORACLE") >= 0) {
                    return OracleSequenceManager.class;
                } else if (product.indexOf("POSTGRESQL") >= 0) {
                    return PostgresSequenceManager.class;
                } else if (product.indexOf("MYSQL") >= 0) {
                    return TableSequenceManager.class;
                } else {
                    throw new AdsException("RT.GET_SEQUENCE_MANAGER.NOT_DEFINED", 4,
                            "não existe um gerenciador de sequence configurado para esta aplicação! (product = " + product + ")");
                }
            } catch (SQLException ex) {
                throw new AdsException("RT.GET_SEQUENCE_MANAGER.SQL_EXCEPTION", 3,
                        "Erro ao tentar descobrir qual gerenciador de sequence que deve ser usado! - " + ex);
            }
        }
        try {
            // uma classe foi definida, tentar carregar a informação deste sistema
            return Class.forName(className);
        } catch (Exception ex) {
            throw new AdsException(ex);
        }
    }

    /**
     * Recuperar o nextval para uma seqüência dentro do sistema.
     *
     * @param sequenceName o nome da sequência
     */
    public long getNextVal(String sequenceName) throws AdsException {
        // Always uses the sequence manager registered as "DEFAULT" together with the default
        // connection.
        return this.getSequenceManager("DEFAULT").nextVal(sequenceName, this.getConnection());
    }

    /**
     * Recuperar o nextval para uma seqüência dentro do sistema.
     *
     * @param sequenceName   o nome da sequência
     * @param connectionName o nome da conexão
     */
    public long getNextVal(String sequenceName, String connectionName) throws AdsException {
        return this.getSequenceManager(connectionName).nextVal(sequenceName, this.getConnection(connectionName));
    }

    /**
     * Recupera um objeto gravado na sessão atual.
     * @param name nome associado ao objeto.
     * @return instância associado ao nome.
     */
    public Object getSessionObject(String name){
        return this.getSession().getObject(name);
    }

    /**
     * Grava um novo objeto dentro da sessão atual.
     *
     * @param name nome associado ao objeto.
     * @param value e sua respectiva instância para recuperação futura.
     */
    public void setSessionString(String name, String value){
        this.getSession().setObject(name, value);
    }

    /**
     * Recupera a string gravada na sessão.
     *
     * @param sessionName nome associado ao objeto.
     * @param defaultValue valor padrão caso não exista.
     * @return o objeto associado.
     */
    public String getSessionString(String sessionName, String defaultValue){
        return this.getSession().getString(sessionName, defaultValue);
    }

    /**
     * Mesma coisa que o getSessionString só que retorna uma string vazia quando não houver nada.
     *
     * @param sessionName nome associado ao objeto.
     * @return a string associada ao valor ou uma string vazia quando inexistente.
     */
    public String getSessionString(String sessionName){
        return this.getSession().getString(sessionName);
    }


    public String getTimeZone() {
        return timeZone;
    }


    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public Map<String, Connection> getConnections() {
        if(this.connections == null) {
            this.connections = new HashMap<String, Connection>();
        }
        return this.connections;
    }

    public void closeConnections() {
        int c = 0;
        if (this.connections != null) {
            // Close failures are ignored so that the remaining connections still get closed.
            // Dropping the map makes the next getConnection fetch a fresh one from the data
            // source.
            for(String name : this.connections.keySet()) {
                Connection connection = this.connections.get(name);
                try {
                    connection.close();
                    BasicDataSource dataSource = (BasicDataSource)ConnectionManager.getDataSource(name);
                    c++;
                } catch (SQLException ignore) {
                }
            }
        }
        this.connections = null;
    }

    public Map<String, String> getShortcutKeyMap() {
        return shortcutKeyMap;
    }

    public void setShortcutKeyMap(Map<String, String> shortcutKeyMap) {
        this.shortcutKeyMap = shortcutKeyMap;
    }

    /**
     * Cria um Key, Value para a ShortcutKeyMap
     */
    public void putShortcutKey(String key, String value){
        // Created on first put. getShortcutKeyMap returns null until then.
        if(this.shortcutKeyMap == null) this.shortcutKeyMap = new HashMap<>();
        this.shortcutKeyMap.put(key, value);
    }

    /**
     * Verifica se o usuário possui um recurso cadastrado.
     *
     * @param resourceName Nome do recurso que você deseja saber se o usuário tem permissão.
     * @return true caso o usuário tenha permissão e false em qualquer outro caso.
     */
    @Deprecated
    public boolean userHasAccessTo(String resourceName){
        Session s = this.getSession();
        if(s == null) return false;

        User u = s.getCurrentUser();
        if (u == null) return false;

        return u.hasAccessTo(resourceName);
    }

    /**
     * Recebe o nome complexo de uma classe java e seu método a ser executado.
     * O método a ser executado, não deve receber nenhum parâmetro. Erros são ignorados.
     * @param procedimento nome da classe seguido de "." e do nome do método
     */
    @Deprecated
    public void executeJava(String procedimento) throws AdsException {
        // Splits at the last dot, so "pkg.Cls.run" calls method run on class pkg.Cls. The class
        // must be an Entity with a no-argument constructor. The method must take no parameters and
        // be declared on that class itself, because getDeclaredMethod does not see inherited
        // methods. A name without a dot fails in substring and is swallowed like every other
        // error.
        int p = procedimento.lastIndexOf(".");
        try {
            String className = procedimento.substring(0, p);
            String methodName = procedimento.substring(p + 1);
            Class<Entity> entClass = (Class<Entity>) Class.forName(className);
            Entity ent = entClass.newInstance();
            ent.initialize(this);
            Method method = ent.getClass().getDeclaredMethod(methodName.trim());
            method.invoke(ent);
        } catch (InvocationTargetException ex) {
        } catch (Exception ex) {
        }
    }

    /**
     * Prepara o comando a ser executado de acordo com os parâmetros e executa um DDL, ou seja, não espera nenhum retorno do BD.
     *
     * @param sql Comando a ser executado.
     * @param parameters Parâmetros que deverão ser mudados no comando.
     */
    @Deprecated
    public void executeDdl(String sql, Object... parameters) throws AdsException {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if (parameters != null && parameters.length > 0) {
                int i = 1;
                for (Object parameter : parameters) {
                    ps.setObject(i++, parameter);
                }
            }
            ps.execute();
        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não é válida!");
        } finally {
            JdbcUtil.close(ps, rs);
        }
    }

    /**
     * Executa a consulta e devolve as linhas como uma lista de mapas (coluna, valor).
     * @param ps a consulta preparada a ser executada; é fechada ao final.
     * @return Retorna uma lista de linhas.
     */
    @Deprecated
    public Collection<LinkedHashMap<String, Object>> executeDml(PreparedStatement ps) throws AdsException {
        ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<>();
        ResultSet rs = null;
        try {
            // The caller's statement is closed in finally, so it cannot be executed again after
            // this returns.
            rs = ps.executeQuery();
            ResultSetMetaData meta = rs.getMetaData(); // primeira linha da tabela - nome das colunas
            while (rs.next()) { // abaixo dados
                LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    row.put(meta.getColumnName(i), rs.getObject(i));
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + ps.toString() + ") não é válida!");
        } finally {
            JdbcUtil.close(ps, rs);
        }
        return rows;
    }

    /**
     * Prepara o comando a ser executado de acordo com os parâmetros e executa um DML, ou seja, espera um retorno do BD, retornando uma lista.
     * Comandos iniciados por UPDATE são executados como atualização e retornam null.
     *
     * @param sql Comando a ser executado.
     * @param parameters Parâmetros que deverão ser mudados no comando.
     * @return Uma lista de Maps, cada Map contendo uma linha do commando esxecutado.
     */
    @Deprecated
    public Collection<LinkedHashMap<String, Object>> executeDml(String sql, Object... parameters) throws AdsException {
        ArrayList<LinkedHashMap<String, Object>> rows = new ArrayList<>();
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = this.getConnection().prepareStatement(sql);
            if (parameters != null && parameters.length > 0) {
                int i = 1;
                for (Object parameter : parameters) {
                    // java.sql.Date values are bound with setDate. Everything else goes through
                    // setObject.
                    if(parameter instanceof Date) {
                        ps.setDate(i++, (Date) parameter);
                    }else {
                        ps.setObject(i++, parameter);
                    }
                }
            }
            // Only text that begins with UPDATE, in any case and with no leading blanks or
            // comments, runs as an update and returns null. Every other statement goes through
            // executeQuery, so it has to produce a result set.
            if (sql.toUpperCase().indexOf("UPDATE") == 0) {
                ps.executeUpdate();
                return null;
            } else {
                rs = ps.executeQuery();
                ResultSetMetaData meta = rs.getMetaData(); // primeira linha da tabela - nome das colunas
                while (rs.next()) { // abaixo dados
                    LinkedHashMap<String, Object> row = new LinkedHashMap<String, Object>();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        // Rows keep column order. Two columns with the same name share one key:
                        // the later value wins and the position of the first is kept.
                        row.put(meta.getColumnName(i), rs.getObject(i));
                    }
                    rows.add(row);
                }
            }
        } catch (SQLException e) {
            throw new AdsException(e, "ADSRT.BASE_RUNTIME.COMPUTE_SQL_VALUE.SQL_EXCEPTION", 3, "A expressão SQL (" + sql + ") não é válida!");
        } finally {
            JdbcUtil.close(ps, rs);
        }
        return rows;
    }

}
