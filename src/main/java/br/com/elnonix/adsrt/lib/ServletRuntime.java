/*
 * Adapts the base runtime to a single servlet request and response, and renders the HTML pieces of
 * a page. The three-argument constructor binds the request, response, config and HTTP session. It
 * then sets the request and response charset and, for a multipart body, parses every part into a
 * private parameter map. All parameter lookups check that map before the request itself. Page code
 * writes through output/p and the form, cookie, sound and notification helpers, and errors
 * gathered in the base runtime become notification HTML or a plain-text e-mail report. close()
 * ends the output stream first, then may e-mail the errors, then closes the base runtime and the
 * connections.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.auth.NoAuthSession;
import br.com.elnonix.auth.Session;
import br.com.elnonix.t2.AdsrtControllerManager;
import br.com.elnonix.t2.ServiceUrlManager;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.util.HtmlUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * Appendable is met by sending every append to p, so an instance can be passed wherever a
 * character sink is expected.
 */
public class ServletRuntime extends BaseRuntime implements Appendable {

    public static final String DEFAULT_JAVASCRIPT_PATH = "../js/";
    public static final String EMPTY_STRING = "";
    public static final String NEW_LINE = "\n";
    private HttpSession httpSession;
    private ServletOutputStream output;
    private PrintWriter writer;
    private HttpServletRequest request;
    private HttpServletResponse response;
    /**
     * Gathers key-to-JavaScript bindings from addShortcutKeyToJavascriptCall;
     * getJavascriptKeyCapture turns them into HTML.
     */
    private ShortcutKeyList shortcutKeyList;    
    /**
     * Stylesheets in first-insertion order with no duplicates; only the three-argument constructor
     * creates it.
     */
    private ArrayList<String> cssFileList;
    private ServletConfig servletConfig;
    private ServletContext appConfig;
    /**
     * Written by closeForm as the hidden Z_ACTION field; it stays empty unless
     * setDefaultFormAction or the three-argument openForm sets it.
     */
    private String defaultFormAction = EMPTY_STRING;
    private String formName;
    private String javascriptPath;
    private StringBuilder pageFooter;
    /**
     * Holds parameters parsed from a multipart body or put by setParameter; stays null until the
     * first value is stored, and getParameter/getParameterValues consult it before the request.
     */
    private HashMap<String,String[]> requestParameters;    
    
    /**
     * Sets up only the shortcut list and footer buffer; request, response, HTTP session, config
     * and the CSS list stay null here.
     */
    public ServletRuntime() {
        super();
        initServletSession();
    }
    
    public ServletRuntime(HttpServletRequest req,
                          HttpServletResponse res,
                          ServletConfig cfg) {
        super();
        servletConfig = cfg;
        request  = req;
        response = res;
        // getSession() with no argument creates an HTTP session when the request has none, so
        // httpSession is never null for this constructor.
        httpSession = request.getSession();
        appConfig = servletConfig.getServletContext();
        initServletSession();
        
        // The request encoding must be set before any parameter is read, or the container ignores
        // it. A failure is recorded as a severity 3 error and construction goes on.
        try {
            request.setCharacterEncoding(getCharset());
            response.setCharacterEncoding(getCharset());
        } catch (Exception ex) {
            pushError(ex, "RT.CONSTRUCTOR.SET_CHARACTER_ENCODING.EXCEPTION", 3, 
                "Erro não esperado ao setar o charset da conexão HTTP - " + ex);
            
        }
        // Runs after the encoding is set because form fields in a multipart body are decoded with
        // getCharset().
        processMultiPartParameters();

        cssFileList = new ArrayList<>();
    }
    
    public void setContentType(String contentType) {
        response.setContentType(contentType);
    }
    
    /**
     * Does nothing; the binding happens in the three-argument constructor.
     */
    public void open(HttpServletRequest req,
                     HttpServletResponse res,
                     ServletConfig cfg) {
    }
    
    @Override
    public void close() {
        // The stream is closed before the e-mail step, so the client gets its response without
        // waiting for mail delivery.
        closeOutputStream();
        // Any throwable from the report, including a failed severity preference read, is only
        // logged as a warning, so the base close and connection close still run.
        try {
            if (sendErrorsByEmail)
                reportErrorsToEmail();
        } catch (Throwable ex) {
            log("WARNING","RT.CLOSE","não foi possível enviar erros por e-mail - "+ex);
        }
        super.close();
        closeConnections();
    }
    
    @Override
    public String getParameter(String parameterName, String defaultValue) {
        String value=null;
        
        if (requestParameters != null) {
            String[] values =  requestParameters.get(parameterName);
            if (values != null && values.length > 0)
              value = values[0];
        }
             
        if (value == null)
            value = request.getParameter(parameterName);
        
        if (value == null)
            return defaultValue;
        else
            return value;
    }
    
    @Override
    public String getParameter(String parameterName) {
        // A missing parameter yields an empty string, never null.
        return getParameter(parameterName, EMPTY_STRING);
    } 
    
    /**
     * Replaces any earlier values for the name with a single-element array, creating the map on
     * first use.
     */
    public void setParameter(String parameterName, String paramaterValue) {
        initRequestParameters();
        String[] values = {paramaterValue};
        requestParameters.put(parameterName, values);
    }
    
    /**
     * Index 0 goes through the single-value path, so a missing name gives "". Any other index
     * reads the array directly, so the parameter must exist with at least index+1 values or the
     * array access throws.
     */
    public String getParameter(String parameterName, int index) {
        
        if (index == 0) {
            return getParameter(parameterName);
        }
        
        return getParameterValues(parameterName)[index];
    }
    
    @Override
    public String[] getParameterValues(String parameterName) {
        String[] values=null;
        
        if (requestParameters != null) {
            values =  requestParameters.get(parameterName);
        }
        
        if (values == null) {
              values = request.getParameterValues(parameterName);
        }
        
        return values;
    }
    
    /**
     * Defaults to 99, so the footer's error branch is not taken unless the preference lowers the
     * threshold; a failed preference read gives 3.
     */
    private int captureScreenErrorsSeverity() {
        try {
            return getPreferenceInteger("RT.CAPTURE_SCREEN_ERRORS_SEVERITY",99);
        } catch (AdsException ex) {
            return 3;
        }
    }
        
    /**
     * Only the byte stream is closed here. A failure whose text starts with
     * "ClientAbortException:" is recorded at severity 1, and any other IOException at severity 3.
     */
    private void closeOutputStream() {
        if (output != null) {
            try {
                output.close();
            } catch (IOException ex) {
                if (ex.toString().startsWith("ClientAbortException:")) {
                    pushError(ex, "RT.SERVLET_RUNTIME.CLOSE.CLIENT_ABORT_EXCEPTION", 
                        1, "usuário abortou a requisição HTTP! "+ex);
                } else {
                    pushError(ex, "RT.SERVLET_RUNTIME.CLOSE.IO_EXCEPTION",
                            3, "Erro ao fechar o stream HTTP! - "
                            + "(IOException) " + ex);
                }
            }
        }
    }
    
    /**
     * Builds home/config/<context path without slashes>/<host part>.cfg. Example: a request URL
     * whose third "/" segment is "a.b:8080" under context "/shop" gives
     * ~/config/shop/a-b-8080.cfg, with dots and colons turned into dashes.
     */
    private String getHostConfigurationFile() {
        String host=request.getRequestURL().toString().split("/")[2].replace(".", "-").replace(":", "-");
        String fs=System.getProperty("file.separator");
        String sistema=getServletRequest().getContextPath().replaceAll("/","");
        String home=System.getProperty("user.home");
        
        return home+fs+"config"+fs+sistema+fs+host+".cfg";
    }
    
    /**
     * Reads the user preference ADSRT.MAX_ERRORS; a missing or non-numeric value falls back to 5.
     */
    private int getMaxErrors() {
      try {
        return Integer.parseInt(getUserPreference("ADSRT.MAX_ERRORS","5"));
      } catch (Exception ex) {
          return 5;
      }
    }
    
    private void initRequestParameters() {
        if (requestParameters==null)
               requestParameters = new HashMap<>();
    }
    
    public HttpServletRequest getServletRequest() {
        return request;
    }
    
    @Override
     public String getInitParameter(String parameter, String defaultValue) {
        String value=null;
        
        if (appConfig!=null)
            value=appConfig.getInitParameter(parameter);
        
        return (value==null?defaultValue:value);
    }
    
    public void output(String html) {
        // Only fills in a content type when none has been set, so an earlier setContentType call
        // wins.
        if (response.getContentType() == null)
            response.setContentType("text/html; charset="+getCharset());
        
        // The servlet API refuses the writer once the byte stream has been taken, and the reverse
        // too. So the writer is fetched only when neither exists, and later calls reuse whichever
        // one is present.
        if (writer==null && output==null) {
            try {
                writer = response.getWriter();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }       
        
        if (writer!=null) {
            writer.println(html);
        } else {
            try {
                output.println(html);
            } catch (IOException ex) {
                // Here a client abort is recorded at severity 2, one level above the same case in
                // closeOutputStream.
                if (ex.toString().startsWith("ClientAbortException:")) {
                    pushError(ex, "RT.SERVLET_RUNTIME.OUTPUT.CLIENT_ABORT_EXCEPTION", 
                        2, "usuário abortou a requisição HTTP! "+ex);
                } else {
                    pushError(ex,
                       "RT.SERVLET_RUNTIME.OUTPUT.IO_EXCEPTION", 
                        3, "Erro ao enviar conteúdo para o stream HTTP! "
                        + "(IOException) "+ex);
                }
            }
        }
    }
    
    /**
     * Must be called before output() for binary responses; once it has run, output() writes
     * through this stream instead of taking the writer.
     */
    public ServletOutputStream getOutputStream() {
        if (output==null) {
            try {
                this.output = response.getOutputStream();
            } catch (IOException ex) {
                throw new RuntimeException(ex);
            }
        }
        return output;
    }
    
    public HttpServletResponse getHttpServletResponse() {
        return response;
    }
    
    public String getErrorAlert() {
        StringBuilder out=new StringBuilder();
        
        return out.toString();
    }
    
    public String getPageHeader() {
        // TITULO is placed inside the heading exactly as stored.
        return "<h1>" + getProperty("TITULO") + "</h1>";
    }

    @Override
    public String getSuccessMessage() {
        
        // successMessage comes from the base runtime; when it is empty no notification box is
        // produced.
        if (successMessage.length()>0) {
            return "<div class=\"notification success\">"+
                   "<h4>"+message("RT.MESSAGE.SUCCESS.TITLE","Mensagem de sucesso")+"</h4>" +
                   successMessage+
                   "</div>";
        } else {
            return EMPTY_STRING;
        }
    } 
    
    public void putPageFooter(String html) {
        // pageFooter is created by initServletSession in both constructors, so it is never null
        // here.
        pageFooter.append(html);
    }
    
    public String getPageFooter() {
        
        // Both branches return the accumulated footer text.
        if (worstExceptionSeverity>=captureScreenErrorsSeverity()) {
            StringBuilder out=new StringBuilder();
            
            out.append("");
            out.append(pageFooter);
            return out.toString();
        } else {
            return pageFooter.toString();
        }
    }
    
    public String getToolbar() {
        return EMPTY_STRING;
    }
    

    /**
     * Builds one notification box from errors that are not tied to a record. It passes over the
     * list once per severity from 5 down to 1, so higher severities come first and equal ones keep
     * insertion order. For example, severities 3, 1, 3 are shown as 3, 3, 1. Severities outside
     * 1..5 are never listed.
     */
    public String getGeneralErrorMessages() {

        if (errors.isEmpty()) {
            return EMPTY_STRING;
        }
        
        StringBuilder html = new StringBuilder();
        int maxErrors=getMaxErrors();
        int listedErrors=0;

        // List errors from the most severe down to the most trivial, up to maxErrors
        for (int severity = 5; severity >= 1;
             severity--) {

            for (int i = 0; i < errors.size(); i++) {
                AdsException e = errors.get(i);

                // The stack trace is taken from the cause when there is one, so the details show
                // where the underlying failure happened.
                Throwable te = e;

                if (e.getCause() != null) {
                    te = e.getCause();
                }

                if (e.getSeverity() != severity) {
                    continue;
                }

                // Errors bound to a record are left out here, but they still count toward the
                // omitted total below.
                if (e.getRecord() != 0) {
                    continue;
                }

                // Severity 1 becomes a short warning; severity 2 and above get a close link and a
                // heading, and only severity 3 and above get the hidden stack-trace list.
                if (e.getSeverity() == 1) {
                    html.append("<h4>"+message("RT.MESSAGE.WARNING.TITLE", "Atenção") +"</h4>").append(escapeHtml(e.getMessage()));
                } else {
                    html.append("<a href=\"javascript:void\" class=\"close-notification tooltip\" title=\"Hide Notification\">x</a>");
                    html.append("<h4>"+message("RT.MESSAGE.ERROR.TITLE", "Não foi possível executar a ação")+"</h4>");
                    html.append("<p>");
                    // The text is escaped before newlines become <br />, so the inserted tags are
                    // not escaped themselves.
                    html.append(e.getMessage()==null ? "" : escapeHtml(e.getMessage()).replaceAll("\n","<br />"));
                    html.append("</p>");                    
                    if (e.getSeverity() > 2) {
                        html.append("<a href=\"javascript:void\" class=\"show-notification-details\">+ Show Details</a>");
                        html.append("<ul class=\"notification-details\" style=\"display: none;\">");
                        StackTraceElement[] es = te.getStackTrace();

                        for (int j = 0; j < es.length; j++) {
                          html.append("<li>").append(escapeHtml(es[j].toString())).append("</li>");
                        }
                        html.append("</ul>");
                    }
                }

                listedErrors++;
                
                // This break only leaves the inner loop; the matching check after it stops the
                // severity loop too.
                if (listedErrors >= maxErrors) {
                    break;
                }
            }

            if (listedErrors >= maxErrors) {
                break;
            }
        }

        // The omitted count uses the total number of errors. With 8 errors and maxErrors 5, the
        // argument 3 is passed to the message.
        if (errors.size()>maxErrors) {
          html.append("<br />... ").append(message("RT.MESSAGE.ERROR.MAX_LIMIT","<p1> mensagens de erro foram omitidas",errors.size()-maxErrors));
        }
        

        // The box is styled "error" when hasErrors() is true and "attention" otherwise. The HTML
        // stays empty only if nothing was listed and no omission note was added.
        if (html.length() > 0) {
            String tipo;
            if (hasErrors())
                tipo="error";
            else
                tipo="attention";
            return "<div class=\"notification " + tipo + "\">"+html+"</div>";
        } else {
            return EMPTY_STRING;
        }
    }

    /**
     * Replaces the five HTML-special characters with entities and keeps every other character;
     * null is returned unchanged.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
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

    @Deprecated
    public ArrayList<UserAction> getUserActions() {

        // Always returns null.
        return null;
    }

    /**
     * contains() is a linear scan, so a repeated file keeps its first position.
     */
    public void includeCssFile(String file) {
        if (!cssFileList.contains(file)) {
            cssFileList.add(file);
        }
    }

    /**
     * Returns the internal list itself, so changes by the caller affect later getCssFiles calls.
     */
    public ArrayList<String> getCssFiles() {
        return cssFileList;
    }

    public String getJavascriptPath() {
        // Looked up in Config once per instance, defaulting to "../js/", and cached after that.
        if (javascriptPath==null) {
            javascriptPath = Config.getInstance().getParameter("RT.UI.JAVASCRIPT_PATH", DEFAULT_JAVASCRIPT_PATH);
        }
        return javascriptPath;
    }

    public void openForm(String formName, String servletName) {
        // Stored first because the name attribute is read back through getFormName; the id uses
        // the same argument. accept-charset matches the response charset.
        this.formName=formName;
        StringBuilder out = new StringBuilder(150);

        out.append("<form name=\"")
           .append(getFormName())
           .append("\"")
           .append(" id=\"")
           .append(formName)
           .append("\"")
           .append(" method=\"POST\"")
           .append(" accept-charset=\"")
           .append(getCharset())
           .append("\"")
           .append(" action=\"")
           .append(servletName)
           .append("\">");

        p(out.toString());
    }    
        
    public void openForm(String formName, String servletName, String defaultAction) {
        // The action is only used later by closeForm, which writes it as the Z_ACTION hidden
        // field.
        setDefaultFormAction(defaultAction);
        openForm(formName,servletName);
    }

    public String getFormName() {
        return formName;
    }

    public void closeForm() {
        StringBuilder out = new StringBuilder(200);

        // The builder is printed after the hidden field, so Z_ACTION ends up inside the form,
        // before the closing tag.
        out.append("</form>");
        p(HtmlUtil.inputHidden("Z_ACTION", defaultFormAction));       
        p(out.toString());
    }    
    
    public void addShortcutKeyToJavascriptCall(String key, String javascriptCall) {
        shortcutKeyList.addJavascriptCall(key, javascriptCall);
    }
    
    @Deprecated
    public String getJavascriptActionFunctions() {
        return EMPTY_STRING;
    }
    
    public String getJavascriptKeyCapture() {
        return shortcutKeyList.getHtmlKeyCapture();
    }
    
    public void setInstructions(String texto) {
        setProperty("INSTRUCOES", texto);
    }
   
    
    public Cookie[] getCookies() {
        return request.getCookies();
    }
    
    /**
     * Returns the first cookie whose name matches exactly, case included; a request without
     * cookies gives null.
     */
    public Cookie getCookie(String nome) {
        Cookie out=null;
        Cookie[] cookies=request.getCookies();
        
        if (cookies!=null) {
            int i=0;
            while (i<cookies.length) {
                out=cookies[i++];
                if (out.getName().equals(nome))
                    return out;
            }
        }
        
        return null;
    }   
    
    public String getCookieValue(String nome) {
        Cookie c=getCookie(nome);
        
        // A missing cookie yields an empty string instead of null.
        if (c==null)
            return "";
        else
            return c.getValue();
    }
    
    public void setCookie(Cookie cookie) {
        response.addCookie(cookie);
    }
    
    public void setCookie(String nome, String valor) {
        Cookie c=new Cookie(nome,valor);
        // Integer.MAX_VALUE seconds as max age, with path "/", so the cookie is sent for every
        // path on the host.
        c.setMaxAge(Integer.MAX_VALUE);
        c.setPath("/");
        setCookie(c);
    }
    
    public void delCookie(Cookie cookie) {
        // Max age 0 tells the browser to drop the cookie; the value is cleared as well.
        cookie.setMaxAge(0);
        cookie.setValue("");
        setCookie(cookie);
    }
    
    public void delCookie(String nome) {
        Cookie cookie=getCookie(nome);
        if (cookie!=null)
            delCookie(cookie);
    }    
    
    /**
     * Runs the query on getConnection() and collects column coluna (a 1-based JDBC index) from
     * each row. An empty result gives a zero-length array, and SQL NULL reads as 0 through
     * getLong. Any SQLException is rethrown as a severity 2 AdsException.
     */
    public long[] getLongValues(String sql, int coluna)
            throws AdsException {
        long[] out=null;
        ArrayList<Long> ids=new ArrayList<>();
        PreparedStatement ps=null;
        ResultSet rs=null;

        try {
            ps=getConnection().prepareStatement(sql);
            rs=ps.executeQuery();

            while(rs.next()) {
                ids.add(new Long(rs.getLong(coluna)));
            }

            out=new long[ids.size()];

            for(int i=0;i<ids.size();i++) {
                out[i]=ids.get(i).longValue();
            }
        } catch (SQLException e) { 
            throw new AdsException(e, "ADSRT.ADS_ENTITY.DEL.SQL_EXCEPTION", 
                  2, "não foi possível excluir os registros " +
                  "indicados pela coluna '" + coluna + "' do SQL '" + sql + 
                  "' - " + e.getMessage());
        } finally {
            // The result set is closed before its statement; errors while closing are ignored so
            // the method's outcome stays the same.
            try {
                if (rs != null) rs.close();
                if (ps != null) ps.close();
            } catch (SQLException e) {}
        }
        
        return out;
    } 
    
  public HttpSession getHttpSession() { 
      
    return httpSession; 
  }
  
  /**
   * Stored in the HTTP session, so the value lives across requests of the same session.
   */
  public void setSessionObject(String name, Object object) {
      this.httpSession.setAttribute(name,object);
  }
  
  /**
   * The default is returned both when the attribute is absent and when null is stored under the
   * name.
   */
  public Object getSessionObject(String name,Object defaultObject) {
      Object out = getSessionObject(name);

      if (out == null) {
          out = defaultObject;
      }
      
      return out;
  }
    
  @Override
  public Object getSessionObject(String name) {
      return this.httpSession.getAttribute(name);
  }
  
  @Override
  public void setSessionString(String name, String string) {
    this.httpSession.setAttribute(name,string);
  }
  
  @Override
  public String getSessionString(String name, String defaultString) {
    // Casts the attribute, so a non-String value stored under the name makes this throw
    // ClassCastException.
    return (String)getSessionObject(name,defaultString);
  }
  
  @Override
  public String getSessionString(String name) {
    return getSessionString(name,EMPTY_STRING);
  }
    
  
    public void setDefaultFormAction(String action) {
        defaultFormAction=action;
    }
    
    public String getDefaultFormAction() {
        return defaultFormAction;
    }
    
    public ServletContext getServletContext() {
        return appConfig;
    }
    
    /**
     * Picks the directory in order catalina.home/conf, as.home/conf, then user.home, and names the
     * file after the context path without slashes. Example: catalina.home /opt/t with context
     * "/shop" gives /opt/t/conf/shop.cfg; the root context gives ".cfg".
     */
    @Override
    public String getConfigurationFile() {
        String fs=System.getProperty("file.separator");
        String sistema=getServletRequest().getContextPath().replaceAll("/","");
        String home=null;
        
        if (home==null) {
            String catalinaHome = System.getProperty("catalina.home");
            if (catalinaHome!=null)
                home=catalinaHome+fs+"conf";
        }

        if (home==null) {
            String asHome = System.getProperty("as.home");
            if (asHome!=null)
                home=asHome+fs+"conf";
        }
        
        if (home==null)
            home=System.getProperty("user.home");
        
        return home+fs+sistema+".cfg";
    }
    
    
    String keyActionFormat = null;
    
    private String defaultCharset;
    
    /**
     * Cached after the first successful read of RT.APP.CHARSET, default UTF-8. If the read throws,
     * null is returned and the read is tried again on the next call.
     */
    public String getCharset() {
        if (defaultCharset==null) {
            try {
                defaultCharset=getPreference("RT.APP.CHARSET","UTF-8");
            } catch(Exception ex) { }
        }
        return defaultCharset;
    }
    
    /**
     * index picks one value from fields posted more than once. Example: with three posted values,
     * index 2 takes the third and index 3 sets "". A missing parameter also sets "".
     */
    public void readHtmlAttributes(Form form, int index) {
        for (Field field: form.getFields()) {
            String pName=field.getPostName();
            
            String[] values=getParameterValues(pName);
            if (values!=null && index<values.length) {
                field.setValue(values[index]);
            } else {
                field.setValue("");
            }
        }
    }
    
    private String defaultCharSetIn=null;
    public String getDefaultCharSetIn() throws AdsException {
        // Cached after the first read of the CHAR_SET preference, default ISO-8859-1.
        if (defaultCharSetIn==null) {
          defaultCharSetIn = getPreference("CHAR_SET","ISO-8859-1");
        }
        return defaultCharSetIn;
    }
    
    private String defaultCharSetOut=null;
    public String getDefaultCharSetOut() throws AdsException {
        // Cached after the first read of the CHAR_SET_LOOKUP preference, default UTF-8.
        if (defaultCharSetOut==null) {
          defaultCharSetOut = getPreference("CHAR_SET_LOOKUP","UTF-8");
        }
        return defaultCharSetOut;
    }
            
    public String convertStringCharsets(String in)
       throws AdsException {
       return convertStringCharsets(in,getDefaultCharSetIn(),getDefaultCharSetOut());
    }
    
    /**
     * Encodes with charSetIn and decodes those bytes as charSetOut, so the characters are reread
     * rather than translated. Example: "Ã©" encoded as ISO-8859-1 gives bytes C3 A9, which decode
     * as UTF-8 to "é". An unknown charset name becomes a severity 4 AdsException.
     */
    public String convertStringCharsets(String in, String charSetIn, String charSetOut)
        throws AdsException {
        try {
            return new String(in.getBytes(charSetIn), charSetOut);
        } catch (UnsupportedEncodingException ex) {
            throw new AdsException(ex, "RT.CONVERT_STRING_CHARSETS.UNSOPPORTED_ENCODING", 
                    4, "Impossível converter string " + charSetIn 
                    + " para " + charSetOut);
        }
    }
    
    
    public final String REPORT_ERRORS_SEVERITY = "RT.REPORT_ERRORS_SEVERITY";
    /**
     * Checked by close(); true unless sendErrorsByEmail(false) is called.
     */
    private boolean sendErrorsByEmail=true;
    
    public void sendErrorsByEmail(boolean flag) {
        sendErrorsByEmail=flag;
    }

    
    /**
     * Shared by both constructors so the shortcut list and footer buffer always exist.
     */
    private void initServletSession() {
        shortcutKeyList = new ShortcutKeyList();
        pageFooter=new StringBuilder();
    }
    
    // Replaces the first occurrence of each ${key} with its value
    private String processTemplate(String msgTemplate, Hashtable<String, String> mapa) {
        String out = msgTemplate;

        for (String key : mapa.keySet()) {
            // The skip length adds 3 for "${" and "}": for key "userName" (8 chars) found at i,
            // the rest starts at i+11. Placeholders with no map entry stay as written. Hashtable
            // order is not fixed, so a value that itself holds a placeholder may or may not be
            // replaced.
            int i = out.indexOf("${" + key + "}");

            if (i >= 0) {
                out = out.substring(0, i) + mapa.get(key) + out.substring(i + key.length() + 3);
            }
        }

        return out;
    }
    
    private void reportErrorsToEmail()
      throws AdsException {
      // Sits outside the try, so a failed read of the severity threshold reaches close(), which
      // logs it.
      int reportErrorSeverityInteger=getPreferenceInteger(REPORT_ERRORS_SEVERITY,3);
      
      // With the default threshold 3, only requests whose worst error is severity 3 or higher send
      // mail.
      if (worstExceptionSeverity<reportErrorSeverityInteger) {
          return;
      }
      
      try {
          String to=getPreference("RT.REPORT_ERRORS_TO_EMAIL");
          
          // An empty recipient preference turns the report off.
          if (to.length()>0) {
              String from=getPreference("RT.REPORT_ERRORS_FROM_EMAIL");
              
              String msgTemplate=getPreference("RT.REPORT_ERRORS_MESSAGE_TEMPLATE",
                  "\n*usuário*: ${userName}\n"+
                  "*Erros*: ${errorsReport}\n\n"+
                  "*parâmetros:* ${parameters}\n\n"+
                  "*Log da sessão:* ${sessionLog}\n");
              String subject=AdsException.toSeverityString(worstExceptionSeverity) + " on "+ getProperty("SISTEMA")+" - "+getProperty("NOME_GLOBAL");
              String userName=nvl(getSession().getUserName(), "");
              String errDescr=getErrorsReport();
              String parms=getParametersReport();
              
              Hashtable<String, String> mapa = new Hashtable<>();
              mapa.put("userName", userName);
              mapa.put("errorsReport", errDescr);
              mapa.put("parameters", parms);
              
              String msgText=processTemplate(msgTemplate, mapa);
              
              // The message is printed to standard output before sending, so it is kept even if
              // sendMail fails.
              System.out.println(msgText);
              
              sendMail(to, from, subject, msgText);
          }
      } catch (AdsException ex) {
          // Failures while building or sending are printed, not rethrown, so close() goes on
          // normally.
          ex.printStackTrace();
      }
    }
    
    /**
     * Writes one line per value, with a newline before every line except the first. Example: a=1
     * and b=x,y give "a = 1\nb[0] = x\nb[1] = y". Names flagged by isSecretParameter show "***"
     * instead of the value.
     */
    private String getParametersReport() {
       boolean addCrLf=false;
       String margin="\n";
       StringBuilder out=new StringBuilder();
       
       
       for (Enumeration en=request.getParameterNames();en.hasMoreElements();) {
           String parameterName=(String)en.nextElement();
           String[] parameterValues = request.getParameterValues(parameterName);
           
           if (parameterValues.length==1) {
               if (addCrLf)
                   out.append("\n");
               else
                   addCrLf=true;
               out.append(parameterName)
                  .append(" = ")
                  .append(AdsrtControllerManager.isSecretParameter(parameterName) ? "***" : parameterValues[0]);
           } else {
               for (int i=0;i<parameterValues.length;i++) {
                   if (addCrLf)
                       out.append("\n");
                   else
                       addCrLf=true;
                   out.append(parameterName)
                      .append("[")
                      .append(i)
                      .append("] = ")
                      .append(AdsrtControllerManager.isSecretParameter(parameterName) ? "***" : parameterValues[i]);
               }
           }
       }
       
       return out.toString();
    }
    
    /**
     * Plain-text block per error with code, message, severity and the stack trace of the cause
     * when one exists, used by the e-mail template as errorsReport.
     */
    private String getErrorsReport() {
        StringBuilder out=new StringBuilder();
        
        ArrayList<AdsException> errs=getErrors();
        
        for (AdsException error: errs) {
            out.append("\n\n*Código do erro*: ")
               .append(error.getCode())
               .append("\n*Mensagem*: ")
               .append(error.toString())
               .append("\n*Severidade*: ")
               .append(error.getSeverity())
               .append("\n*Stack trace*:");
            
            Throwable te=error;
            if (error.getCause()!=null)
                te=error.getCause();
            
            StackTraceElement[] es = te.getStackTrace();
            for (int j=0; j<es.length; j++) {
                out.append("\n    ")
                   .append(es[j].toString());
                }        
            

        }
        
        return out.toString();
    }
    
    /**
     * Same content as getErrorsReport, laid out as HTML headings and list items; the fields are
     * not escaped.
     */
    private String getHtmlErrorsReport() {
        StringBuilder out=new StringBuilder();
        
        ArrayList<AdsException> errs=getErrors();
        
        for (AdsException error: errs) {
            out.append("<h2>Error code ")
               .append(error.getCode())
               .append("</h2>")
               .append("Message: ")
               .append(error.toString())
               .append("<br />")
               .append("Severity: ")
               .append(error.getSeverity())
               .append("<br />")
               .append("Stack trace: ")
               .append("<ul>");
            
            Throwable te=error;
            if (error.getCause()!=null)
                te=error.getCause();
            
            StackTraceElement[] es = te.getStackTrace();
            for (int j=0; j<es.length; j++) {
                out.append("<li>")
                   .append(es[j].toString())
                   .append("</li>");
                }
            out.append("</ul>");
        }
        
        return out.toString();
    }    

  
  /**
   * Writes an applet element for the sound's wav file under the skin path and a JavaScript
   * function play<Name>Sound that calls Play() on it. The name comes from
   * AdsGenNames.getJavaClassName. With playNow the function is also called at once.
   */
  public void prepareSound(String soundName, boolean playNow) {
    String soundClass = AdsGenNames.getJavaClassName(soundName);
    p("<applet code='AudioPlay.class' codebase='js/' id='"+soundClass+"Player' width=1 height=1>");
    p(" <param name='image' value='../"+getSkinPath()+"icon/empty.gif'>");
    p(" <param name='audio' value='../"+getSkinPath()+"/sounds/"+soundName.toLowerCase()+".wav'>");
    p("</applet>");    
    p("<script>");
    p("function play"+soundClass+"Sound() {");
    p("    document.getElementById('"+soundClass+"Player').Play();");
    p("}");
    
    if (playNow)
      p("play"+soundClass+"Sound();");
    p("</script>");
  }
  
  /**
   * Only calls the function, so prepareSound must have written it earlier in the same page.
   */
  public void playSound(String soundName) {
    String soundClass = AdsGenNames.getJavaClassName(soundName);
    p("<script>");
    p("play"+soundClass+"Sound();");
    p("</script>");
  }
  

    public Appendable append(CharSequence csq)
    throws IOException
    {
        p(csq.toString());
        return this;
    }
    
    
    public Appendable append(CharSequence csq, int start, int end)
    throws IOException
    {
        // end is exclusive, as in CharSequence.subSequence.
        p(csq.subSequence(start, end).toString());
        return this;
    }
    
    public Appendable append(char c)
    throws IOException
    {
        p(String.valueOf(c));
        return this;
    }

    private Boolean useSessionPool;
    /**
     * Read once from the init parameter and cached; only the exact value "N" turns pooling off, so
     * a missing parameter or "n" leaves it on.
     */
    public boolean useSessionPool() {
        
        if (useSessionPool==null) {
            useSessionPool=!nvl(getInitParameter("USE_SESSION_POOL"),"S").equals("N");
        }
        
        return useSessionPool;
    }

    private boolean closeSessionOnExit=false;
    /**
     * Only stored and returned by this pair of methods.
     */
    public void closeSessionOnExit(boolean closeSessionOnExit) {
        this.closeSessionOnExit=closeSessionOnExit;
    }
    public boolean closeSessionOnExit() {
        return closeSessionOnExit;
    }
    

    @Override
    public void println(String text) {
        // Appends <br/> so each call shows as its own line in the HTML page.
        p(text + "<br/>");
    }

    public ServiceUrlManager getServiceUrlManager() {
        return ServiceUrlManager.getInstance();
    }

    @Override
    public Session getSession() {
        
        if (session == null) {
            Config cfg = Config.getInstance();
            String authSessionClassName = cfg.getParameter("RT.AUTH.SESSION_CLASS",
                    "br.com.elnonix.auth.NoAuthSession");
            try {
                Class authSessionClass = Class.forName(authSessionClassName);
                session = (Session) authSessionClass.newInstance();
            } catch (Exception ex) {
                session = new NoAuthSession();
            }
        }

        return session;
    }
    
    @Override
    public Locale getLocale() {
        
        // Taken from the request's preferred locale on first use and kept for the rest of the
        // request.
        if (locale ==null)
          locale = getServletRequest().getLocale();
        
        return locale;
    }
    
    public static String message(String key, String defaultMessage, Object... arguments) {
        // Static, so it goes through getContext() instead of this instance.
        return getContext().getTranslator().message(key, defaultMessage, arguments);  
    }
    
    public TreeSet<String> getParametersMap() {
        // TreeSet returns the names sorted and with no duplicates.
        TreeSet<String> paramsMap = new TreeSet<String>();

        HttpServletRequest req = getServletRequest();      

        boolean isMultipart = ServletFileUpload.isMultipartContent(req);
        if (isMultipart) {
            // The body was already parsed by the constructor
            if (requestParameters != null) {
                paramsMap.addAll(requestParameters.keySet());
            }
        } else {
            Enumeration<String> params = req.getParameterNames();
            while (params.hasMoreElements()) {
                paramsMap.add(params.nextElement());
            }
        }

        return paramsMap;
    }
    
    /**
     * Runs once, from the constructor. Form fields are decoded with getCharset() and stored
     * through setParameter, so for a repeated name only the last value survives. A parse failure
     * is logged, and the request then has no parsed parameters.
     */
    private void processMultiPartParameters() {

        HttpServletRequest req = getServletRequest();      

        boolean isMultipart = ServletFileUpload.isMultipartContent(req);
        if (isMultipart) {
            try {
                // Threshold -1: every non-empty item is written to disk; an empty one has no stored path.
                FileItemFactory factory = new DiskFileItemFactory(-1, null);
                ServletFileUpload upload = new ServletFileUpload(factory);
                List<FileItem> items = upload.parseRequest(req);
                for (FileItem item : items) {
                    String name=item.getFieldName();

                    if (item.isFormField()) {
                        
                            // An empty part has no stored bytes: get() is null. Read once: get()
                            // reads a stored item's file on each call.
                            byte[] bytes = item.get();
                            String valor = bytes == null ? "" : new String(bytes, Charset.forName(getCharset()));
                            // Removes the stored copy of a form field once its text is read;
                            // uploaded file items are not deleted, so their stored path stays
                            // usable.
                            item.delete();
                            this.setParameter(name,valor);
                        
                    } else {
                        // Uploaded files are exposed as the path of their stored copy
                        DiskFileItem dfi=(DiskFileItem)item;
                        // A file part with no stored location is given an empty string.
                        this.setParameter(name,dfi.getStoreLocation() == null ? "" : dfi.getStoreLocation().getAbsolutePath());
                        
                    }
                }
            } catch (FileUploadException ex) {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, null, ex);
            }
        }

    }    
}
