/*
 * Holds one action offered to a user: its label, form, URL with encoded parameters, icon,
 * confirmation text and flags. Fields are set either through setters or through chained fluent
 * methods that return the same object. Some getters derive their values: the label falls back to
 * the action, the form name to an attached form, and the icon to a name built from the label. Each
 * instance lazily takes a numeric id from a shared static counter that wraps past a configured
 * maximum.
 */
package br.com.elnonix.t2;

import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.adsrt.lib.Form;
import br.com.elnonix.t2.config.Config;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class UserAction {
    private static String EMPTY = "";
    private String label;
    private String formName;
    private String action;
    private String url;
    private String descr;
    private String icon;
    private String key;
    private String conf;
    private String target;
    private Form form;
    private boolean isDefault;
    private boolean primary = true;
    private boolean submit = true;

    private ArrayList<String> paramNames;
    private ArrayList<String> paramValues;

    private Long id;
    private static long nextId = 0;

    private static Long maxId;
    
    /**
     * Every text field starts as an empty string rather than null, so the getters return "" until
     * a value is set. The default flag starts false, while primary and submit start true through
     * their initializers.
     */
    public UserAction() {
        setLabel(EMPTY);
        setFormName(EMPTY);
        setAction(EMPTY);
        setUrl(EMPTY);
        setDescr(EMPTY);
        setIcon(EMPTY);
        setKey(EMPTY);
        setConf(EMPTY);
        setTarget(EMPTY);
        setDefault(false);
        paramNames = new ArrayList();
        paramValues = new ArrayList();
    }
    
    public void setLabel(String label) {
        this.label = label;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }
    

    public void setAction(String action) {
        this.action = action;
    }

    public void setUrl(String url) {
        this.url = url;
    }
       
    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setConf(String conf) {
        this.conf = conf;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }
    
    /**
     * A null or empty label yields the action instead. For example, label "" with action "save"
     * gives "save".
     */
    public String getLabel() {
        if((label != null) && (label.isEmpty()==false))
            return label;
        else
            return getAction();
    }

    public Form getForm() {
        return form;
    }

    /**
     * An attached Form takes precedence: its name is returned and the stored formName is ignored.
     */
    public String getFormName() {
        return form!=null?form.getFormName():formName;
    }
        
    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public String getDescr() {
        return descr;
    }

    public String getKey() {
        return key;
    }

    public String getConfirmationMessage() {
        return conf;
    }

    public String getTarget() {
        return target;
    }

    public ArrayList getParamNames() {
        return this.paramNames;
    }

    public ArrayList getParamValues() {
        return this.paramValues;
    }

    public String getIcon() {
        // With no explicit icon, the raw label field is used, not getLabel, so the action fallback
        // does not apply here. The label is lowercased, passed through the AdsUtil ASCII and
        // symbol helpers, and given a .gif suffix.
        return this.icon.length() > 0 ? this.icon : AdsUtil.toWithoutSymbols(AdsUtil.toBasicAscii(this.label.toLowerCase())) + ".gif";
    }

    public boolean isDefault() {
        return isDefault;
    }

    public UserAction label(String label) {
        this.label = label;
        return this;
    }

    public UserAction form(Form form) {
        this.form = form;
        return this;
    }

    public UserAction formName(String formName) {
        setFormName(formName);
        return this;
    }

    public UserAction action(String action) {
        this.action = action;
        return this;
    }

    public UserAction url(String url) {
        this.url = url;
        return this;
    }

    public UserAction descr(String descr) {
        this.descr = descr;
        return this;
    }

    public UserAction icon(String icon) {
        this.icon = icon;
        return this;
    }

    public UserAction key(String key) {
        this.key = key;
        return this;
    }

    public UserAction conf(String conf) {
        this.conf = conf;
        return this;
    }

    public UserAction target(String target) {
        this.target = target;
        return this;
    }

    public UserAction isDefault(boolean isDefault) {
        this.isDefault = isDefault;
        return this;
    }
    
    /**
     * Names and values go into two parallel lists at the same index, and getUrlParams pairs them
     * by that index. Duplicate names are kept.
     */
    public void addParameter(String parameter, String value) {
        this.paramNames.add(parameter);
        this.paramValues.add(value);
    }

    /**
     * Every pair, the first included, is prefixed with & and has its name and value UTF-8
     * form-encoded. For a="x y" and b="1" the result is &a=x+y&b=1, and with no parameters it is
     * empty.
     */
    public String getUrlParams() throws UnsupportedEncodingException {
        StringBuilder out = new StringBuilder(100);
        String delim = "&";

        for(int i=0;i<this.paramNames.size();i++) {
            out.append(delim);
            out.append(encode(this.paramNames.get(i)));
            out.append("=");
            out.append(encode(this.paramValues.get(i)));
        }

        return out.toString();
    }

    private String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text,"UTF-8");
    }

    public boolean opensNewWindow() {
        // A null target gives false. Any target that merely starts with POP-UP or _blank gives
        // true, so "_blankX" counts too.
        return (this.target != null) && (this.target.startsWith("POP-UP") || this.target.startsWith("_blank"));
    }

    public boolean isPrimary() {
        return primary;
    }

    public void setPrimary(boolean primary) {
        this.primary = primary;
    }

    public UserAction primary(boolean primary) {
        setPrimary(primary);
        return this;
    }

    /**
     * The id is drawn on the first call and then kept for the life of the object.
     */
    public long getId() {
        if( this.id == null)
            this.id = getNextId();
        return this.id;
    }

    // Ids wrap around to zero once the configured maximum is exceeded
    private static synchronized long getNextId() {
        // With the default maximum 99999, ids run from 0 to 99999. When nextId reaches 100000 it
        // resets and the next id is 0 again, so many actions can share an id.
        if(nextId > UserAction.getMaxId()) {
            nextId = 0;
        }
        return nextId++;
    }

    private static long getMaxId() {
      // The maximum is read from Config on first use and cached statically, so later changes to
      // APP.USER_ACTION.MAX_ID are not seen. A missing or non-numeric value gives 99999.
      if( maxId == null) {
        maxId = Config.getInstance().getParameterLong("APP.USER_ACTION.MAX_ID", 99999L);
      }
      return maxId.longValue();
    }

    public boolean isSubmit() {
        return submit;
    }

    public void setSubmit(boolean submit) {
        this.submit = submit;
    }

    public UserAction submit(boolean submit) {
        setSubmit(submit);
        return this;
    }
}
