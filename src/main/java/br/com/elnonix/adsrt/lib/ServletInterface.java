/*
 * Base class for the servlet screens of a runtime. It binds to a ServletRuntime and takes its
 * database connection, registers the stylesheets and scripts that every page loads, and reads the
 * navigation parameters (modules, contexts, guides, paging, pass-back field).
 * repassContextParameters echoes those parameters back as hidden form fields. Subclasses fill
 * hooks such as init, putJavascriptFunctions, getBaseSql and doRequest, and instantiate must run
 * before getContextParameters because both read from ctx. The class also builds a diagnostic
 * "About" page, turns exceptions into coded AdsExceptions named from the stack trace, reloads a
 * record by key to detect concurrent edits, and keeps a session-backed test mode that appends a
 * script panel to the page footer.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.apps.SimpleTextReport;
import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.t2.AdsrtControllerManager;
import br.com.elnonix.t2.ConnectionManager;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.t2.config.ConfigParameter;
import br.com.elnonix.util.ClassInstanceMonitor;
import br.com.elnonix.util.HtmlUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TimeZone;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.dbcp.BasicDataSource;

public abstract class ServletInterface {

  /**
   * Both ads and ctx are pointed at the same runtime by setRuntime; doShowAbout reads the servlet
   * context through both.
   */
  protected ServletRuntime  ads;
  protected ServletRuntime  ctx;
  /**
   * Connection taken from the runtime in setRuntime and used by readUpdateRecord; it keeps its
   * previous value (null on a fresh instance) when the runtime fails to supply one.
   */
  protected Connection      db;
  protected String          prefix;
  protected SimpleTextReport report;

  /**
   * Parallel arrays from Z_MODS, Z_CTXS, Z_CTXN and Z_GIDS; repassContextParameters walks them
   * with the index of zModules, so the other three must be at least as long.
   */
  protected String[] zModules;
  protected String[] zContexts;
  protected String[] zContextNames;
  protected String[] zGuides;

  /**
   * Set at the end of instantiate and again by getContextParameters from Z_ACTION.
   */
  protected String zAction;
  protected String zOrder;
  protected String zModule;
  protected String zGuide;
  protected String zContext;
  protected String zGroupBy;
  protected String zLogin;
  protected String zPassBackField;
  protected String zPassBackJsDom;

  protected String zSqlSelect;
  protected String zSqlFrom;
  protected String zSqlOrder;
  protected String zSql;
  private String   zContextName; //Nome do contexto para um nivel de cadastro namespace

  private boolean isShown; //Se a interface foi visualizada
  private boolean isLov; //Indica que a interface está sendo mostrada por causa de uma LOV

  /**
   * Paging values echoed as Z_OFFSET, Z_TOTAL_ROWS and Z_PAGE_ROWS hidden fields.
   */
  private int     zOffset;
  private int     zTotalRows;
  private int     zPageRows;
  private int     zDefaultPageRows = 100;

  /**
   * Test-mode state filled by getTestParameters; zTestLine is only assigned while isTesting is
   * true.
   */
  private String  zTestId;
  private String  zTestManagerUrl;
  private Integer zTestLine;
  private boolean isTesting;

  private int displayColumn;

  /**
   * Leaves ctx null, so instantiate (or setRuntime) has to be called before any method that reads
   * the runtime.
   */
  public ServletInterface() {

  }

  public ServletInterface(ServletRuntime ctx) {
    instantiate(ctx);
  }

  /**
   * Obtém o contexto de execução da requisição.
   */
  public ServletRuntime getContext() {
    return ctx;
  }

  /**
   * Atualiza a instância do runtime para esta interface.
   */
  public void setRuntime(ServletRuntime ctx) {
    // The runtime is stored before the connection is requested so that a failure can be reported
    // through ctx.pushError instead of being thrown to the caller.
    this.ctx = ctx;
    ads = ctx;
    try {
      db = ctx.getConnection();
    } catch (AdsException ex) {
      ctx.pushError(ex);
    }
  }

  /**
   * Imprime um campo de formulário do tipo hidden.
   */
  public String htmlHidden(String name, String value){
    return HtmlUtil.inputHidden(name, value);
  }

  /**
   * The steps run in a fixed order: the runtime and connection are bound first because
   * SimpleTextReport is built from ctx, then page resources are registered, then the subclass
   * JavaScript hook runs, then the defaults are set, and only then do init and the Z_ACTION read
   * happen.
   */
  public void instantiate(ServletRuntime ctx) {
    setRuntime(ctx);
    report = new SimpleTextReport(ctx);
    
    ctx.includeCssFile("css/style.css");
    ctx.includeCssFile("css/ui.css");
    ctx.includeCssFile("css/sourcecode.css");
    ctx.includeCssFile("css/markitup.css");

    //se ele existe pega o arquivo referente ao locale
    if (new File(Config.getInstance().getParameter("JS_PATH")+"i18n/"+ctx.getLocale().toString()+".js").exists())
    	ctx.includeJavascriptFile("i18n/"+ctx.getLocale().toString()+".js");
    else
    	ctx.includeJavascriptFile("i18n/pt_BR.js");
    // The locale script above is picked by probing the disk under the JS_PATH setting; for
    // example, locale en_US looks for i18n/en_US.js and loads i18n/pt_BR.js when that file is
    // absent. The shared libraries follow it.
    ctx.includeJavascriptFile("jquery.js");
    ctx.includeJavascriptFile("sha1.js");
    ctx.includeJavascriptFile("t2.js");
    ctx.includeJavascriptFile("fileuploader.js");
    
    //Novo source code
    ctx.includeJavascriptFile("sourcecode/codemirror.js");
    ctx.includeJavascriptFile("sourcecode/overlay.js");
    ctx.includeJavascriptFile("sourcecode/languages.js");

    ctx.includeJavascriptFile("adsrt/jquery.mask.js");
    ctx.includeJavascriptFile("adsrt/jquery.hotkeys.js");
    ctx.includeJavascriptFile("adsrt/jquery.elastic.js");
    ctx.includeJavascriptFile("adsrt/jquery.markitup.js");
    ctx.includeJavascriptFile("adsrt/jquery.colresize.js");
    ctx.includeJavascriptFile("adsrt/jquery.thead.js");
    ctx.includeJavascriptFile("adsrt/jquery.ui.js");
    ctx.includeJavascriptFile("adsrt/domains.js");
    // Emits the current time in milliseconds as a page-level JavaScript variable, so its value
    // differs on each instantiation.
    ctx.putJavascriptCode("var zSerial = " + new Date().getTime()+";");
    try {
      // A failing subclass hook is pushed as an error, so instantiation still goes on to set
      // defaults and call init.
      putJavascriptFunctions();
    } catch (AdsException e) {
      ctx.pushError(e);
    }
    // getDefaultOrderBy returns null here, so zOrder stays null until getContextParameters reads
    // Z_ORDER.
    zOrder = getDefaultOrderBy();
    zGroupBy = "";
    setShown(false);
    // init runs after the defaults, so a subclass may replace zOrder or zGroupBy. It runs before
    // Z_ACTION is read, so zAction still holds its earlier value inside init (null on a fresh
    // instance).
    init();
    zAction = ctx.getParameter("Z_ACTION");
  }

  /**
   * Hook called from instantiate; empty here.
   */
  protected void init(){
  }

  protected void initAttributes(){
  }

  protected void initParameters(){
  }

  /**
   * Subclasses return extra hidden fields to carry between requests; nothing by default.
   */
  protected String repassParameters(){
    return "";
  }

  protected void initQueryAtributes(){
  }

  /**
   * Base SELECT used by readUpdateRecord, which appends the where-clause joiner, the key column
   * and a placeholder.
   */
  public String getBaseSql(){
    return "";
  }

  /**
   * Returns the joiner placed between getBaseSql and the key condition, so the base SQL is
   * expected to end in a WHERE clause already. For example, "select * from T where 1=1" becomes
   * "select * from T where 1=1  and ID = ?".
   */
  public String getBaseSqlWhereClause(){
    return " and ";
  }

  /**
   * Single entry point for requests; doGet and doPost both delegate here, so a subclass overrides
   * only this method.
   */
  public void doRequest(HttpServletRequest req, HttpServletResponse res) throws ServletException {
  }

  protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    doRequest(request, response);
  }

  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException {
    doRequest(request, response);
  }

  public void setShown(boolean isShown) {
    this.isShown = isShown;
  }

  public boolean isShown() {
    return isShown;
  }

  public void putJavascriptFunctions() throws AdsException {
  }

  /**
   * Copies the navigation state of the request into fields; Z_ORDER replaces the default order set
   * in instantiate.
   */
  public void getContextParameters() throws AdsException {
    zAction = ctx.getParameter("Z_ACTION");
    zOrder = ctx.getParameter("Z_ORDER");
    zModules = ctx.getParameterValues("Z_MODS");
    zContexts = ctx.getParameterValues("Z_CTXS");
    zContextNames = ctx.getParameterValues("Z_CTXN");
    zGuides = ctx.getParameterValues("Z_GIDS");
    zModule = ctx.getParameter("Z_MODULE");
    zContext = ctx.getParameter("Z_CONTEXT");
    zGuide = ctx.getParameter("Z_GUIDE");
    zPassBackField = ctx.getParameter("Z_PASS_BACK_FIELD");
    zPassBackJsDom = ctx.getParameter("Z_PASS_BACK_JSDOM");
    //se está sendo mostrada por causa de uma LOV
    isLov = ((zPassBackField.length() > 0) || (zPassBackJsDom.length() > 0));
    // The context name and the test parameters are read last; getTestParameters may write session
    // values and page-footer markup.
    setCurrentContextName(ctx.getParameter("Z_CONTEXT_NAME"));
    
    getTestParameters();
  }

  /**
   * The module block is written only when zModule is non-empty; the paging fields and the
   * pass-back field are always written; the test fields are written only in test mode.
   */
  public String repassContextParameters() {
    StringBuilder out = new StringBuilder("");
    if (zModules != null) {
      for (int i = 0; i < zModules.length; i++) {
        out.append(htmlHidden("Z_MODS", zModules[i]));
        out.append(htmlHidden("Z_CTXS", zContexts[i]));
        out.append(htmlHidden("Z_CTXN", zContextNames[i]));
        out.append(htmlHidden("Z_GIDS", zGuides[i]));
      }
    }


    if ((zModule != null) && (zModule.length() > 0)) {
      out.append(htmlHidden("Z_MODULE", zModule));
      out.append(htmlHidden("Z_CONTEXT", zContext));
      out.append(htmlHidden("Z_GUIDE", zGuide));
      out.append(htmlHidden("Z_CONTEXT_NAME", zContextName));
    }

    // The int fields are written as decimal text, so an unset offset goes out as "0".
    out.append(htmlHidden("Z_TOTAL_ROWS", String.valueOf(zTotalRows)));
    out.append(htmlHidden("Z_OFFSET", String.valueOf(zOffset)));
    out.append(htmlHidden("Z_PAGE_ROWS", String.valueOf(zPageRows)));
    out.append(htmlHidden("Z_PASS_BACK_FIELD", zPassBackField));

    if (isTesting) {
      out.append(htmlHidden("Z_TEST_MANAGER_URL", zTestManagerUrl));
      out.append(htmlHidden("Z_TEST_ID", zTestId));
      // zTestLine is non-null here because getTestParameters assigns it whenever isTesting is set.
      out.append(htmlHidden("Z_TEST_LINE", zTestLine.toString()));
    }

    return out.toString();
  }

  public String[] getModules() {
    return zModules;
  }

  public String[] getContexts() {
    return zContexts;
  }

  public String[] getContextNames() {
    return zContextNames;
  }

  public String[] getGuides() {
    return zGuides;
  }

  public String getPassBackField() {
    return zPassBackField;
  }

  public String getCurrentGuide() {
    return zGuide;
  }

  public void setCurrentGuide(String guide) {
    zGuide = guide;
  }

  public String getCurrentModule() {
    return zModule;
  }

  public void setCurrentContextName(String contextName) {
    zContextName = contextName;
  }

  public String getCurrentContextName() {
    return zContextName;
  }

  //<!-- Prepara ambiênte para links para um nível de cadastro (interface).
  protected boolean isListLinkEnabled = true;
  // Fim da preparação do ambiênte -->

  /**
   * @return Indica se a interface é uma LOV
   */
  public boolean isLov() {
    return (isLov);
  }

  /**
   * Builds a passBack function for a popup list: it focuses and fills the domain control named by
   * the pass-back field in the opener window, then closes the popup. The field name goes through
   * jsString, so for example "CITY" yields opener.$.domain('#CITY').
   */
  public String passBackJs() {
    String field = jsString(zPassBackField);
    return "function passBack(value) {"
           + "opener.$.domain('#" + field + "').getInputControl().focus(); "
           + "opener.$.domain('#" + field + "').setValue(value); "
           + "window.close();"
           + "}";
  }

  /**
   * Imprime informações sobre o ambiente e o runtime.
   *
   * @throws AdsException
   */
  public void doShowAbout() throws AdsException {
    // index and content are rebuilt on each call; showAboutHeader, info and showAboutClose append
    // to them, and the last line writes both out in one piece.
    index = new StringBuilder();
    content = new StringBuilder();
    showAboutHeader("Propriedades do runtime");
    Runtime rt = Runtime.getRuntime();
    info("Available processors", rt.availableProcessors());
    // Integer division twice by 1024 turns bytes into whole megabytes, dropping the remainder; for
    // example, 268435456 bytes gives 256 MB.
    info("Total memory", (rt.totalMemory() / 1024 / 1024) + " MB");
    info("Free memory", (rt.freeMemory() / 1024 / 1024) + " MB");
    info("Max memory", (rt.maxMemory() / 1024 / 1024) + " MB");
    info("TimeZone default", TimeZone.getDefault());
    info("Locale", Locale.getDefault());
    info("Current date/time", new Date());
    info("Sequence manager", ctx.getSequenceManager("DEFAULT").getClass().getName());
    info("Timezone", ctx.getTimeZone() + " - " + ctx.getSessionString("TIME_ZONE"));
    showAboutClose();
    
    // DataSource
    Map<String, BasicDataSource> dataSources = ConnectionManager.getDataSources();
    // Adds one section per registered data source; beanInfo lists its getters but skips the
    // password and connection getters.
    if (dataSources != null) {
      for (String name : dataSources.keySet()) {
        showAboutHeader("Data source " + name);
        BasicDataSource ds = dataSources.get(name);
        beanInfo(ds);
        showAboutClose();
      }
    }

    // Configure
    showAboutHeader("Configura\u00e7\u00f5es", "Handler");
    // Three-column section; the third column shows the simple class name of the parameter's
    // handler, or is empty when there is none.
    for (ConfigParameter parameter : Config.getInstance().getParameters()) {
      String className = parameter.getHandler()==null?"":parameter.getHandler().getClass().getSimpleName();
      info(parameter.getKey(), parameter.getValue(), className);
    }
    showAboutClose();
    
    // Class Instance
    showAboutHeader("Instancias de classes controladas");
    ClassInstanceMonitor monitor = ClassInstanceMonitor.getInstance();
    Map<Class, Integer> map = monitor.getInstancesCount();
    // Rows come from the monitor's per-class instance counts, keyed by canonical class name.
    for (Class c : map.keySet()) {
      info(c.getCanonicalName(), map.get(c));
    }
    showAboutClose();

    showAboutHeader("Propriedades da aplica\u00e7\u00e3o (ctx.properties)");
    Hashtable props = ctx.getProperties();
    if (props != null) {
      // Each key of the application properties is cast to String for the row label.
      for (Enumeration en = props.keys(); en.hasMoreElements(); ) {
        String key = (String)en.nextElement();
        info(key, props.get(key));
      }
    }
    showAboutClose();

    showAboutHeader("Servlet Request Header");
    for (Enumeration en = ctx.getServletRequest().getHeaderNames(); en.hasMoreElements(); ) {
      String key = (String)en.nextElement();
      info(key, ctx.getServletRequest().getHeader(key));
    }
    showAboutClose();

    // Reading the system properties can raise AccessControlException under a security manager; in
    // that case a denial text is appended instead of the rows.
    try {
      showAboutHeader("Propriedades do ambiente (System.properties)");
      Properties props1 = System.getProperties();
      for (Enumeration en = props1.keys(); en.hasMoreElements(); ) {
        String key = (String)en.nextElement();
        info(key, props1.get(key));
      }
      showAboutClose();
    } catch (AccessControlException e) {
      content.append("Acesso negado!");
    }

    showAboutHeader("Propriedades da requisi\u00e7\u00e3o (Servlet Request)");
    HttpServletRequest r = ctx.getServletRequest();
    beanInfo(r);
    showAboutClose();

    // DataBase MetaData
    
    try {
      // JDBC metadata section; an AdsException from the runtime is pushed as an error and an
      // SQLException is printed to the error stream.
      Connection con = ctx.getConnection();
      DatabaseMetaData meta = con.getMetaData();

      showAboutHeader("Propriedades do Banco de Dados (JDBC)");
      info("Database Product Name", meta.getDatabaseProductName());
      info("Database Product Version", meta.getDatabaseProductVersion());
      info("Driver Name", meta.getDriverName());
      info("Driver Version", meta.getDriverVersion());
      info("Extra Name Characters", meta.getExtraNameCharacters());
      info("Identifier Quote String", meta.getIdentifierQuoteString());
      info("JDBC Major Version", "" + meta.getJDBCMajorVersion());
      info("JDBC Minor Version", "" + meta.getJDBCMinorVersion());
      info("Max Binary Literal Length", "" + meta.getMaxBinaryLiteralLength());
      info("Max Catalog Name Length", "" + meta.getMaxCatalogNameLength());
      info("Max Char Literal Length", "" + meta.getMaxCharLiteralLength());
      info("Max Column Name Length", "" + meta.getMaxColumnNameLength());
      info("Max Columns In Group By", "" + meta.getMaxColumnsInGroupBy());
      info("Max Columns In Index", meta.getMaxColumnsInIndex() + "");
      info("Max Columns In Order By", meta.getMaxColumnsInOrderBy() + "");
      info("Max Columns In Select", meta.getMaxColumnsInSelect() + "");
      info("Max Columns In Table", meta.getMaxColumnsInTable() + "");
      info("Max Index Length", meta.getMaxIndexLength() + "");
      info("Max Row Size", meta.getMaxRowSize() + "");
      info("Max Tables In Select", meta.getMaxTablesInSelect() + "");
      info("Max Table Name Length", meta.getMaxTableNameLength() + "");
      info("Numeric Functions", meta.getNumericFunctions());
      // Commas in the keyword list are re-spaced so the cell can wrap; for example, "ABS,ACOS"
      // becomes "ABS, ACOS".
      info("SQL Keywords", meta.getSQLKeywords().replaceAll(",", ", "));
      info("Search String Escape", meta.getSearchStringEscape());
      info("String Functions", meta.getStringFunctions());
      info("Time Date Functions", meta.getTimeDateFunctions());
      showAboutClose();
    } catch (AdsException e) {
      ctx.pushError(e);
    } catch (SQLException ex) {
      ex.printStackTrace();
    }

    // Any Throwable raised while reading the client info, including errors from the driver, turns
    // into an inline "Error:" text instead of stopping the page.
    try {
      Connection con = ctx.getConnection();
      Properties prop = con.getClientInfo();
      if (prop != null) {
        Enumeration en = prop.propertyNames();
        showAboutHeader("JDBC Client Info");
        while (en.hasMoreElements()) {
          String key = (String)en.nextElement();
          info(key, prop.get(key));
        }
        showAboutClose();
      }
    } catch (Throwable ex) {
      content.append("Error: " + ex.toString());
    }

    // Servlet Context
    try {
      // Reads the servlet context through ads, which holds the same runtime as ctx.
      ServletContext servletCtx = ads.getServletContext();
      showAboutHeader("Propriedades do Servlet (Servlet Context)");
      info("Real Path", servletCtx.getRealPath(""));
      info("Server Info", servletCtx.getServerInfo());
      info("Mime Type", servletCtx.getMimeType(""));
      info("Major Version", servletCtx.getMajorVersion() + "");
      info("Minor Version", servletCtx.getMinorVersion() + "");
      info("Servlet Context Name", servletCtx.getServletContextName());
      showAboutClose();
    } catch(Exception ex ) {
      ctx.p("DEU ERRO! "+ex);
    }

    // Servlet Context Attributes
    try {
      ServletContext servletCtx = ctx.getServletContext();
      Enumeration en = servletCtx.getAttributeNames();
      showAboutHeader("Atributos do Contexto (Servlet Context Attributes)");
      while (en.hasMoreElements()) {
        String key = (String)en.nextElement();
        Object obj = servletCtx.getAttribute(key);
        // Each attribute is shown with its runtime class name before its text, for example
        // "(java.lang.String) value".
        info(key, "(" + obj.getClass().getName() + ") " + obj.toString());
      }
      showAboutClose();
    } catch(Exception ex ) {
      ctx.p("DEU ERRO! "+ex);
    }

    // JNDI
    try { // context JNDI
      // Lists the initial JNDI environment, then the java:comp/env environment; a NamingException
      // at any point skips the rest of both sections.
      Context initCtx = new InitialContext();
      Hashtable env = initCtx.getEnvironment();
      Enumeration en = env.keys();
      showAboutHeader("Propriedades do JNDI");
      while (en.hasMoreElements()) {
        String key = (String)en.nextElement();
        info(key, env.get(key));
      }
      showAboutClose();
      
      // ambiente JNDI
      Context envCtx = (Context)initCtx.lookup("java:comp/env"); 
      Hashtable env1 = envCtx.getEnvironment();
      Enumeration en2 = env1.keys();
      showAboutHeader("Propriedades do java:comp/env");
      while (en2.hasMoreElements()) {
        String key = (String)en2.nextElement();
        info(key, env1.get(key));
      }
      showAboutClose();
      
    } catch (NamingException ex) {
      ex.printStackTrace();
    }

    // The index holds one list item per section, and each item links to the anchor written by
    // showAboutHeader.
    ctx.p("<h1>About</h1><h2>Index</h2><ul>" + index + "</ul>" + content);
  }

  /**
   * Only the last dot-separated segment is converted: "mod.CLIENTES" passes "CLIENTES" to
   * AdsGenNames.getJavaClassName, and a name without dots is passed whole. openInterface redirects
   * to the result.
   */
  public String getInterfaceNameUrl(String interfaceName) {
    String[] nomes = interfaceName.split("\\.");
    return AdsGenNames.getJavaClassName(nomes[nomes.length - 1]);
  }

  /**
   * Appends a two-cell row to the About content; both values go in by string concatenation, so
   * null shows as "null".
   */
  private void info(Object key, Object value) {
    content.append("<tr><td>" + key + "</td>"
                   + "<td>" + value + "</td>"
                   + "</tr>");
  }

  /**
   * Three-cell variant, used by the configuration section for the handler column.
   */
  private void info(Object key, Object value, Object value2) {
    content.append("<tr><td>" + key + "</td>"
                   + "<td>" + value + "</td>"
                   + "<td>" + value2 + "</td>"
                   + "</tr>");
  }

  /**
   * Wraps the runtime's SQLException in an AdsException with severity 4.
   */
  public void beginTransaction() throws AdsException {
    try {
      ctx.beginTransaction();
    } catch (SQLException ex) {
      throw new AdsException(ex, "RT.SERVLET.BEGIN_TRANSACTION.SQL_EXCEPTION", 4,
                             "Erro cr\u221a\u2260tico ao tentar iniciar uma transa\u221a\u00df\u221a\u00a3o de banco! -" + ex.toString());
    }
  }

  /**
   * Commit failures are wrapped with severity 2.
   */
  public void endTransaction() throws AdsException {
    try {
      ctx.endTransaction();
    } catch (SQLException ex) {
      throw new AdsException(ex, "RT.SERVLET.END_TRANSACTION.SQL_EXCEPTION", 2,
                             "Erro n\u221a\u00a3o esperado ao efetivar uma transa\u221a\u00df\u221a\u00a3o de banco! -" + ex.toString());
    }
  }

  /**
   * Rollback failures are also wrapped with severity 2.
   */
  public void abortTransaction() throws AdsException {
    try {
      ctx.abortTransaction();
    } catch (SQLException ex) {
      throw new AdsException(ex, "RT.SERVLET.END_TRANSACTION.SQL_EXCEPTION", 2,
                             "Erro n\u221a\u00a3o esperado ao abortar uma transa\u221a\u00df\u221a\u00a3o de banco! -" + ex.toString());
    }
  }

  protected void loadQueryAtributes(){
  }

  /**
   * The test ID and manager URL come from the request or, when the request lacks them, from the
   * session. Test mode is on when the URL is non-empty and not "."; the Stop button sends "." and
   * getSessionParameter stores it, so later requests stay out of test mode.
   */
  private void getTestParameters() throws AdsException {
    zTestId = getSessionParameter("Z_TEST_ID");
    zTestManagerUrl = getSessionParameter("Z_TEST_MANAGER_URL");
    isTesting = (zTestManagerUrl.length() > 0) && !zTestManagerUrl.equals(".");
    if (isTesting) {
      String line = ctx.getParameter("Z_TEST_LINE");
      // Z_TEST_LINE in the request wins, then the session value, then 1. A non-numeric request
      // value makes the Integer constructor throw NumberFormatException.
      if (line.length() > 0) {
        zTestLine = new Integer(line);
      } else {
        Object obj = ctx.getSessionObject("Z_TEST_LINE");
        if (obj==null){
          zTestLine = new Integer(1);
        } else {
          zTestLine = (Integer)obj;
        }
      }
      // Adds a visible status panel whose manager and ID values are escaped with htmlText before
      // they reach the markup.
      ctx.putPageFooter("<div class='test-mode-frame'><b>Interface em modo de testes</b>:"
              + "<br/>Manager: " + htmlText(zTestManagerUrl)
              + "<br/>ID: " + htmlText(zTestId)
              + "<br/>Linha: <span id='zTestLineDisplay'>" + zTestLine + "</span>"
              + "<br/>" +
              "<button onclick='tst_run=0;'>Pause</button> " +
              " <button onclick='tst_run=1;tstRun();'>Resume</button>" +
              " <button onclick='location.href=\"?Z_TEST_MANAGER_URL=.\";'>Stop</button>" +
              "</div>");
      // The test script from the session is placed in a hidden textarea, escaped, so the page
      // script can read it as text.
      ctx.putPageFooter("<TEXTAREA rows=20 cols=40 id=testScript style='display:none'>");
      ctx.putPageFooter(htmlText(ctx.getSessionString("Z_TEST_SCRIPT")));
      ctx.putPageFooter("</TEXTAREA>");
      // An ID made of digits with an optional minus sign is emitted as a number, otherwise as a
      // quoted string: "42" gives zTestId=42, and "abc" gives zTestId='abc'.
      ctx.putPageFooter("<SCRIPT>" +
              "var zTestId=" + (zTestId.matches("-?\\d+") ? zTestId : "'" + jsString(zTestId) + "'") + ";\n" +
              "var zTestManagerUrl='" + jsString(zTestManagerUrl) + "';\n" +
              "var zTestLine=" + zTestLine + ";\n");
      // The LIBRARY_SCRIPT_TESTE preference text is inserted as-is inside the script element
      // opened above.
      ctx.putPageFooter(ctx.getPreference("LIBRARY_SCRIPT_TESTE"));
      ctx.putPageFooter("</SCRIPT>");
      ctx.setSessionObject("Z_TEST_LINE", zTestLine = (zTestLine.intValue() + 1));
    }
  }

  /**
   * Null gives "". The five markup-significant characters become entities, so "a<b" becomes
   * "a&lt;b".
   */
  static String htmlText(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder out = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  public static String jsString(String s) {
    if (s == null) {
      return "";
    }
    StringBuilder out = new StringBuilder(s.length());
    for (char c : s.toCharArray()) {
      if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
          || c < 0x20 || c == '\u2028' || c == '\u2029') {
        out.append(String.format("\\u%04x", (int) c));
      } else {
        out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * A non-empty request value wins and is saved to the session; otherwise the saved session value
   * is returned. A value therefore sticks across requests until a new non-empty one arrives.
   */
  private String getSessionParameter(String name) {
    String variable = ctx.getParameter(name);
    if (variable.length() > 0) {
      ctx.setSessionString(name, variable);
    } else {
      variable = ctx.getSessionString(name);
    }
    return variable;
  }

  /**
   * Placeholder name checked by exception, which falls back to the simple class name when
   * interfaceGlobalName returns it.
   */
  public String interfaceName(){
    return "UNKNOWN!";
  }

  public String interfaceGlobalName(){
    return getClass().getSimpleName();
  }

  /**
   * Returns null here; subclasses supply the statement for their query.
   */
  public PreparedStatement getQueryPreparedStatement(String sql) throws AdsException {
    return null;
  }

  public ArrayList getTextReportHeader(String titulo) throws AdsException {
    return getTextReportHeader(titulo, null);
  }

  /**
   * Builds the header lines in this order: the RT.DEFAULT_REPORT_HEADER preference (its bracketed
   * key when unset), the title, the query form's text when a form is given, and a blank line.
   */
  public ArrayList getTextReportHeader(String titulo, Form queryForm) throws AdsException {
    ArrayList<String> header = new ArrayList<String>();
    header.add(ctx.getPreference("RT.DEFAULT_REPORT_HEADER", "[RT.DEFAULT_REPORT_HEADER]"));
    header.add(titulo);
    if (queryForm != null) {
      header.add(queryForm.toQueryText());
    }
    header.add("");
    return header;
  }

  /**
   * Footer made of a single blank line.
   */
  public ArrayList getTextReportFooter() {
    ArrayList<String> footer = new ArrayList<String>();
    footer.add("");
    return footer;
  }

  /**
   * Gera o html do cabeçalho de uma coluna na listagem retornada
   * pela interface
   */
  public String listTableColumnHeader(AbstractField attr, boolean isGroup){
    // An invisible field gives an empty string, so no header cell is produced; the group icon is
    // added only when isGroup is true.
    return attr.isVisible()?
      "<th>" + attr.getLabel() + (isGroup ? listTableColumnHeaderGroupIcon(attr) : "") + "</th>":"";
  }

  public String listTableColumnHeader(AbstractField attr){
    return listTableColumnHeader(attr, false);
  }

  /**
   * Clicking the icon calls the page function groupTableBy with the field name.
   */
  public String listTableColumnHeaderGroupIcon(AbstractField attr){
    return " <img src='" + ctx.getSkinPath() + "icon/group_list.gif'" +
           " border=0" +
           " onclick='javascript:groupTableBy(\"" + attr.getName() + "\");'/>";
  }
  
  // Interface Audit ------------------------------------------------

  /**
   * Obtém uma string com a descrição da ação que está sendo executada pela interface.
   * Pode ser sobrecarregada para imprimir o texto de maneira customizada.
   */
  public String getInterfaceLogDescription() throws AdsException {
    // Collects the request parameters other than the Z_ runtime ones, skips empty values, shortens
    // long values, and masks those that AdsrtControllerManager reports as secret.
    StringBuilder out = new StringBuilder("Action: " + zAction);
    
    // Obtém a lista de todos os parâmetros passados para a interface:
    HttpServletRequest req = ctx.getServletRequest();
    for (Enumeration<String> names = req.getParameterNames(); names.hasMoreElements(); ) {
      String name = names.nextElement();
      if (!name.startsWith("Z_")) {
        String value = req.getParameter(name);
        if (value.length() > 0) {
          // Imprime apenas uma parte da string:
          int sz = value.length();
          // With the default limit of 80, a 200-character value becomes its first 80 characters,
          // trimmed, followed by "... (200 chars)".
          if (sz > getMaxLogParameterValueSize()) {
            value = value.substring(0, getMaxLogParameterValueSize()).trim() + "... (" + sz + " chars)";
          }
          out.append("\n" + name + " = " + (AdsrtControllerManager.isSecretParameter(name) ? "***" : value));
        }
      }
    }
    
    return out.toString();
  }

  private int getMaxLogParameterValueSize() {
    // Zero means not loaded yet. A preference error returns 80 without caching it, so the
    // preference is read again on the next call.
    if (maxLogParameterValueSize <= 0) {
      try {
        maxLogParameterValueSize = ctx.getPreferenceInteger("RT.MAX_LOG_PARAMETER_VALUE_SIZE", 80);
      } catch (AdsException ex) {
        return 80;
      }
    }
    return maxLogParameterValueSize;
  }
  
  private int maxLogParameterValueSize = 0;
  /**
   * Buffers used only during doShowAbout; they are replaced at its start.
   */
  private StringBuilder index;
  private StringBuilder content;

  /**
   * Returns 0 here; subclasses may report their own value.
   */
  public long getGeneratedTimeMillis() {
    return 0;
  }
  
  /**
   * The anchor is the current length of the index, which grows with every header, so each section
   * gets a distinct number; the first section is anchor 0.
   */
  private void showAboutHeader(String string) {
    int i = index.length();
    index.append("<li><a href='#"+i+"'>" + string + "</a>");
    content.append("<a name='"+i+"' />"
      +"<h2>" + string + "</h2>"
      +"<table class=\"list\"><thead><tr>"
      +"<th>Propriedade</th>"
      +"<th>Valor</th>"
      +"</tr></thead>");
  }
  
  /**
   * Same as the two-column header, with an extra titled column.
   */
  private void showAboutHeader(String string, String header3) {
    int i = index.length();
    index.append("<li><a href='#"+i+"'>" + string + "</a>");
    content.append("<a name='"+i+"' />"
      +"<h2>" + string + "</h2>"
      +"<table class=\"list\"><thead><tr>"
      +"<th>Propriedade</th>"
      +"<th>Valor</th>"
      +"<th>" + header3 + "</th>"
      +"</tr></thead>");
  }
  
  private void showAboutClose() {
    content.append("</table>");
  }

  /**
   * Rejects a null field with RT.PARAMETER_NOT_FOUND at severity 4.
   */
  protected void checkParameter(AbstractField p) throws AdsException {
    if (p.isNull()){
      throw new AdsException("RT.PARAMETER_NOT_FOUND", 4, "par\u00e2metro requerido " + p.getName() + " n\u00e3o informado!");
    }
  }

  /**
   * The helpers map to severities as follows: error is 2, unknownException is 3, critical is 4 and
   * panic is 5. All of them go through exception, which always throws.
   */
  public void error(Exception ex, String message) throws AdsException {
    exception(ex, 2, message);
  }

  public void critical(Exception ex, String message) throws AdsException {
    exception(ex, 4, message);
  }

  public void panic(Exception ex, String message) throws AdsException {
    exception(ex, 5, message);
  }

  public void unknownException(Exception ex) throws AdsException {
    exception(ex, 3, null);
  }

  /**
   * Gera uma AdsException contendo uma mensagem padrão de exceção não esperada.
   * O código da exceção é montado a partir do nome da interface e do método
   * desta classe onde a exceção ocorreu.
   * 
   * @param ex Exception ocorrida
   * @param severity Severidade da exceção
   * @param message Texto livre para mensagem, pode ser null
   * @throws AdsException
   */
  public void exception(Exception ex, int severity, String message) throws AdsException {
    // Monta o nome da AdsException:
    String intfName = interfaceGlobalName();
    if (intfName.equals("UNKNOWN!")) {
      intfName = getClass().getSimpleName();
    }
    // The method name comes from the first stack frame whose class name equals the runtime class;
    // frames of methods declared in a superclass do not match. With no match, "Foo" plus null
    // gives "Foo.null", which telescopeName turns into "FOO.NULL".
    String className = getClass().getName();
    String methodName = null;
    for (StackTraceElement st : ex.getStackTrace()) {
      if (st.getClassName().equals(className)) {
        methodName = st.getMethodName();
        break;
      }
    }
    
    String code = telescopeName(intfName + "." + methodName);
    // Cria a exceção padrão:
    AdsException out = new AdsException(ex,
            code,
            severity,
            message!=null?message:("Erro n\u221a\u00a3o esperado em " + code + ": " + ex.toString()));
    // Always throws, so none of the helper methods return normally.
    throw out;
    
  }

  /**
   * Converte um nome em camel case para o padrão do Telescope: letras
   * maiúsculas, com as palavras separadas por '_'.
   *
   * @param name String base para adaptar
   * @return String no padrão do Telescope
   */
  public static String telescopeName(String name) {
    // An uppercase letter gets a leading underscore unless it starts the name or follows a dot,
    // and every other character is uppercased. For example, "ClienteForm.doSave" becomes
    // "CLIENTE_FORM.DO_SAVE", and "ABC" becomes "A_B_C".
    StringBuilder out = new StringBuilder();
    boolean first = true;
    for (char chr : name.toCharArray()) {
      if (chr>='A' && chr<='Z') {
        if (!first) {
          out.append("_" + chr);
        } else {
          out.append(chr);
        }
        first = false;
      } else {
        out.append(Character.toUpperCase(chr));
        if (chr=='.') {
          first = true;
        } else {
          first = false;
        }
      }
    }
    return out.toString();
  }

  /**
   * Loads one row by key into the form: the id is bound to the placeholder, and each bound field
   * reads the column named after it. SQL errors are wrapped together with the query text, and the
   * statement and result set are closed in the finally block.
   */
  public void readUpdateRecord(Form f, long id, String pk) throws AdsException {
    PreparedStatement ps = null;
    ResultSet rs = null;
    String sql = null;
    try {
      sql = getBaseSql() + " " + getBaseSqlWhereClause() + pk + " = ?";
      ps = db.prepareStatement(sql);
      ps.setLong(1, id);
      rs = ps.executeQuery();
      rs.next();
      for (Field a : f.getFields()) {
        if (!a.isUnbound()){
          a.readValue(rs,a.getName());
        }
      }
    } catch (SQLException ex) {
      throw new AdsException(ex, "RT.INTERFACE_SQL_EXCEPTION", 3,
                             "Ocorreu o erro " + ex.toString() + " ao executar a seguinte consulta ao banco de dados: " + sql + "");
    } finally {
      JdbcUtil.close(ps, rs);
    }
  }

  /**
   * Reloads the stored row, then compares each field's text with the O_<name> request parameter;
   * the first difference throws RT.OUTDATED_VALUES. Unbound fields are not reloaded, so they are
   * compared with their current value.
   */
  protected void checkConcurrency(Form form, long id, String pk) throws AdsException {
    readUpdateRecord(form, id, pk);
    for (Field a :form.getFields()) {
      String old = ctx.getParameter("O_" + a.getName());
      if (!old.equals(a.toString())) {
        throw new AdsException("RT.OUTDATED_VALUES", 2, "Os valores deste registro foram alterados por outro usu\u221a\u00b0rio! Por favor, consulte o registro novamente!");
      }
    }
  }

  /**
   * Redirects to the class name derived from the interface name. An IllegalStateException, which
   * sendRedirect raises when the response is already committed, is ignored; an IOException is
   * wrapped.
   */
  protected void openInterface(String interfaceName) throws AdsException {
    String url = getInterfaceNameUrl(interfaceName);
    try {
      ctx.getHttpServletResponse().sendRedirect(url);
    } catch (IllegalStateException ignore) {
    } catch (IOException ex) {
      throw new AdsException(ex);
    }
  }

  private String getDefaultOrderBy() {
    return null;
  }

  // Utilidades --------------------------------------------------
  
  /**
   * Imprime métodos get de um objeto que obedece a convenção JavaBean.
   */
  private void beanInfo(Object ds) {
    // Lists every public getter that takes no arguments by calling it through reflection and
    // dropping "get" from the label, so getUrl shows as "Url" and getClass as "Class". A getter
    // that throws shows its exception as the value.
    for (Method method : ds.getClass().getMethods()) {
      String name = method.getName();
      if (name.startsWith("get") && method.getParameterTypes().length == 0) {
        try {
          // não mostra senha nem abre conexões
          if (!name.equals("getPassword") && !name.equals("getConnection")) {
            Object result = method.invoke(ds);
            info(name.substring(3), result);
          }
        } catch (Exception ex) {
          info(name.substring(3), ex);
        }
      }
    }
  }

  /**
   * Obtem uma mensagem internacionalizada.
   *
   * @param key chave da mensagem no arquivo de properties
   * @param defaultMessage mensagem padrão
   * @param arguments parâmetros informados na mensagem
   * @return a String containing the value of the message with the key specified
   */
  public String message(String key, String defaultMessage, Object... arguments){
    // Delegates to the runtime translator, which fills the arguments into the message.
    return ctx.getTranslator().message(key, defaultMessage, arguments);
  }

  public String message(String key){
    // Uses the key itself as the default text when no translation exists.
    return ctx.getTranslator().message(key, key);
  }

  /**
   * Obtem uma mensagem internacionalizada.
   *
   * @param key chave da mensagem no arquivo de properties.
   * @param parameters parâmetros informados na mensagem.
   * @return a String containing the value of the message with the key specified
   */
  public String message(String key, Object[] parameters){
    // Same as above, with positional parameters for the message.
    return ctx.getTranslator().message(key, key, parameters);
  }
}
