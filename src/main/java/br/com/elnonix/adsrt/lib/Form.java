/*
 * Groups the input fields of one screen, keeps each field's usage tag, and runs the same operation
 * over every field in insertion order: reading request parameters or a result row, validating,
 * clearing and rendering text. Fields are added with add, which links each one back to this form
 * and may switch the encoding to multipart. Actions and shortcut keys are kept here too, and
 * hotkeys are checked against the shortcut map of the current BaseRuntime context so a key is
 * bound once per context.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.t2.ServiceModel;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.config.Config;
import br.com.elnonix.util.ASCII;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Form {

    /**
     * Shared by all forms and read from configuration on first use only.
     */
    private static String defaultCharset;
    private ArrayList<Field> fields;
    private ServiceModel model;
    /**
     * Runs parallel to fields when fields are added through add; set replaces only the field list,
     * leaving these usages unchanged.
     */
    private List<FieldUsage> fieldUsages;
    private String formName;
    private String elementId;
    private String charset;
    private String encodingType;
    private String service;
    private List<UserAction> actions;
    private UserAction defaultAction;
    private boolean query = false;
    private String title;
    private int index;
    private String recordPluralName;
    private int columns = 2;

    public Form() {
        this.fields = new ArrayList<Field>();
        this.fieldUsages = new ArrayList<FieldUsage>();
        index = 0;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }

    public List<FieldUsage> getFieldUsages() {
        return fieldUsages;
    }

    public Form set(ArrayList<Field> fields) {
        this.fields = fields;
        return this;
    }

    public Form add(Field field) {
        return add(field, "");
    }

    /**
     * Sets the field's back reference before storing it; an upload field switches the whole form
     * to multipart encoding, which stays in place even if other fields are not uploads.
     */
    public Form add(Field field, String usage) {
        field.setForm(this);
        this.fields.add(field);
        this.fieldUsages.add(new FieldUsage(field, usage));
        if (field.isUpload()) {
            setEncodingType("multipart/form-data");
        }
        return this;
    }

    public Field get(int index) {
        return this.fields.get(index);
    }

    /**
     * Linear search by exact, case-sensitive name; the first match wins and null means no field
     * has that name.
     */
    public Field get(java.lang.String fieldName) {
        for (int i = 0; i < size(); i++) {
            if (this.get(i).getName().equals(fieldName)) {
                return this.get(i);
            }
        }
        return null;
    }

    /**
     * 
     * @param parametersMap mapa contendo os parametros simples vindos da
     * requisicao.
     */
    public void readFrom(Map<String, String[]> parametersMap) {
        for (Field field : getFields()) {
            // Query fields read "Q_" plus the name and the others read "A_" plus the name, so a
            // query field NOME takes parameter Q_NOME; only the first value is used and a missing
            // key leaves the field as it was.
            String key = (field.isQuery() ? "Q_" : "A_") + field.getName();
            String[] values = parametersMap.get(key);
            if (values != null) {
                field.setValue(values[0]);
            }
        }
    }

    public void setQuery() {
        this.query = true;
        for (Field field : getFields()) {
            field.setQuery(true);
        }
    }

    public void setModel(ServiceModel model) {
        this.model = model;
    }

    public ServiceModel getModel() {
        return this.model;
    }

    /**
     * Copies values by field name from another form as text; fields with no same-named counterpart
     * keep their current values.
     */
    public Form setValues(Form form) {
        for (int i = 0; i < size(); i++) {
            Field value = form.get(get(i).getName());
            if (value != null) {
                get(i).setValue(value.toString());
            }
        }
        return this;
    }

    //interage sobre os fields lendo os valores
    public Form readFrom(ResultSet rs) throws AdsException {
        for (Field field : getFields()) {
            // Unbound fields have no column in the row, but those backed by an SQL expression
            // still get a column, so they are read.
            if (field.isUnbound() && !field.isSqlExpression()) {
                continue;
            }
            field.readValue(rs);
        }
        return this;
    }

    public int size() {
        return fields.size();
    }

    //verifica se os fields obrigatorios e visiveis foram preenchidos
    public Form checkRequired() throws AdsException {
        // Only fields that are required, visible and null are collected; each is flagged with an
        // error message, and the label is used when it is non-empty, otherwise the name.
        StringBuilder reqs = new StringBuilder();
        Field item;
        int qtd = 0;
        for (Field field : getFields()) {
            item = field;
            if (item.isRequired() && item.isVisible() && item.isNull()) {
                if (reqs.length() > 0) {
                    reqs.append(", ");
                }
                if (item.getLabel() != null && item.getLabel().length() > 0) {
                    reqs.append(item.getLabel());
                } else {
                    reqs.append(item.getName());
                }
                qtd++;
                item.setErrorMessage("Campo obrigat\u00f3rio");
            }
        }
        // One missing field gives the singular message and two or more the plural one, listing
        // them comma-separated; with none the form is returned unchanged.
        if (qtd == 1) {
            throw new AdsException("RT.FORM.REQUIRED_FIELDS", 2, "O campo " + reqs + " deve ser obrigatoriamente preenchido!");
        } else if (qtd > 1) {
            throw new AdsException("RT.FORM.REQUIRED_FIELDS", 2, "Os campos " + reqs + " devem ser obrigatoriamente preenchidos!");
        }
        return this;
    }

    //verifica se todos os fields estao nulos
    public boolean isNull() {
        // True for a form with no fields as well; a single non-null field makes it false.
        for (Field field : getFields()) {
            if (field.isNotNull()) {
                return false;
            }
        }
        return true;
    }

    //interage sobre os fields validando os valores
    public boolean isValid() {
        for (Field field : getFields()) {
            if (!field.isValid()) {
                return false;
            }
        }
        return true;
    }

    //interage sobre os fields zerando os valores
    public Form nullify() {
        for (Field field : getFields()) {
            field.nullify();
        }
        return this;
    }

    public Form reset() {
        for (Field field : getFields()) {
            field.reset();
        }
        return this;
    }

    public String getElementId() {
        if (elementId == null) {
            // Computed once from the form name with underscores turned into hyphens, so
            // CAD_CLIENTE gives CAD-CLIENTE; a later setFormName does not change the cached id.
            elementId = getFormName().replace("_", "-");
        }
        return elementId;

    }

    public Form setFormName(String formName) {
        this.formName = formName;
        return this;
    }

    public String getFormName() {
        return formName;
    }

    public List<Field> getSummaryFields() {
        ArrayList<Field> list = new ArrayList<Field>();
        for (Field field : getFields()) {
            // Unbound fields are left out even if marked for the summary.
            if (field.isSummary() && field.isBound()) {
                list.add(field);
            }
        }
        return list;
    }

    public Form setIndex(int index) {
        this.index = index;
        // Every field takes the form's index as well, so all fields of one form share it.
        for (int i = 0; i < size(); i++) {
            get(i).setIndex(index);
        }
        return this;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Cria um texto com propriedades destes campos.
     * @param separator separador utilizado para separar os campos.
     * @return o texto criado.
     */
    public String toQueryText(String separator) {
        StringBuilder out = new StringBuilder();
        for (Field field : getFields()) {
            String text = field.toQueryText();
            // Fields with null or empty query text are skipped entirely, and the separator only
            // goes between written entries; labels Nome and Idade with texts Ana and 30 give
            // "Nome: Ana", the separator, then "Idade: 30".
            if (text != null && text.length() > 0) {
                if (out.length() > 0) {
                    out.append(separator);
                }
                String label = field.getLabel();
                if (label != null && label.length() > 0) {
                    out.append(label).append(": ");
                }
                out.append(text);
            }
        }
        return out.toString();
    }

    /**
     * Cria um texto com propriedades destes campos.
     * @return o texto criado.
     */
    public String toQueryText() {
        return toQueryText(ASCII.CRLF);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        for (Field field : getFields()) {
            if (out.length() > 0) {
                out.append("; ");
            }
            out.append(field.getName()).append(": ").append(field.toString());
        }
        return out.toString();
    }

    public List<UserAction> getActions() {
        // Created on first access, so callers always receive a list they can add to.
        if (actions == null) {
            actions = new ArrayList<UserAction>();
        }
        return actions;
    }

    public void setActions(List<UserAction> actions) {
        this.actions = actions;
        // Each action in the given list is stamped with the form name current at this call.
        for (UserAction action : actions) {
            action.setFormName(formName);
        }

    }

    public void addAction(UserAction action) {
        // Hotkey handling runs first, so the action may be stored with its key cleared.
        removeAlreadySetHotkey(action);
        getActions().add(action);
    }

    public void addSubmit(UserAction action) {
        addAction(action.submit(true));
    }

    public void addCancel(UserAction action) {
        addAction(action.submit(false));
    }

    public void delAction(String actionName) {
        // Walks backward so removals do not shift entries still to be visited; every action with
        // that name is removed, not just the first.
        for (int i = getActions().size() - 1; i >= 0; i--) {
            UserAction action = getActions().get(i);
            if (action.getAction().equals(actionName)) {
                getActions().remove(action);
            }
        }
    }

    public String getCharset() {
        if (charset == null) {
            return getDefaultCharset();
        } else {
            return charset;
        }
    }

    private static String getDefaultCharset() {
        if (defaultCharset == null) {
            // Falls back to UTF-8 when the configuration parameter is absent.
            defaultCharset = Config.getInstance().getParameter("APP.DEFAULT_FORM_CHARSET", "UTF-8");
        }
        return defaultCharset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public UserAction getDefaultAction() {
        // Cached on first call: the first action if any exist, otherwise a new blank action, so
        // actions added afterwards do not change it.
        if (defaultAction == null) {
            if (getActions() != null && getActions().size() > 0) {
                defaultAction = getActions().get(0);
            } else {
                defaultAction = new UserAction();
            }
        }
        return defaultAction;
    }

    public void setDefaultAction(UserAction defaultAction) {
        this.defaultAction = defaultAction;
    }

    public boolean isQuery() {
        return this.query;
    }

    public String getIcon() {
        return null;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Recupera o nome como sendo o título do record no plural.
     * @return o nome no plural.
     * @see #getTitle() 
     */
    public String getRecordPluralName() {
        if (recordPluralName == null) {
            recordPluralName = "Records";
        }
        return recordPluralName;
    }

    /**
     * Define o nome como sendo o título do record no plural.
     * @param recordPluralName nome no plural.
     * @see #setTitle(java.lang.String) 
     */
    public void setRecordPluralName(String recordPluralName) {
        this.recordPluralName = recordPluralName;
    }

    @Override
    public Form clone() {
        // Only fields and their usage tags are copied, each field through its own clone and
        // re-added so it links to the new form; name, actions, title, charset and other settings
        // start fresh.
        Form clone = new Form();

        for (FieldUsage fusage : getFieldUsages()) {
            Field clonedField = fusage.getField().clone();
            clone.add(clonedField, fusage.getUsage());
        }
        return clone;
    }

    /**
     * Remove a tecla de atalho da acao se ela ja estiver registrada no contexto;
     * caso contrario, registra a tecla.
     */
    private void removeAlreadySetHotkey(UserAction action) {
        // Actions without a key need no registration.
        if (action.getKey() == null) {
            return;
        }
        BaseRuntime ctx = BaseRuntime.getContext();
        Map<String, String> map = ctx.getShortcutKeyMap();
        // The first action to claim a key in the current context keeps it and is recorded in the
        // map; any later action with the same key loses its key.
        if (map != null && map.containsKey(action.getKey())) {
            System.out.println("removed key " + action.getKey() + " " + Thread.currentThread().getId());
            action.setKey(null);
        } else {
            ctx.putShortcutKey(action.getKey(), action.getAction());
        }
    }

    /**
     * @return the columns
     */
    public int getColumns() {
        return columns;
    }

    /**
     * Define quantas colunas serão exibidas na forma de display da tabela.
     * @param columns o número de colunas
     */
    public void setColumns(int columns) {
        this.columns = columns;
    }

    public String getEncodingType() {
        return encodingType;
    }

    public void setEncodingType(String encodingType) {
        this.encodingType = encodingType;
    }
}
