/*
 * Holds the shared state and default behaviour of a data field. The value lives in `value`,
 * alongside display flags (required, read-only, hidden, query), sizing, option lists, client-side
 * event scripts, query filters and a validator. Subclasses supply getValue and setValue(String),
 * and the other value-setting overloads funnel into those. The fluent methods call a setter and
 * return this. When a ModifiedFieldProperties tracker is attached, setters flag the property they
 * touch so getChangeMap can report only those. Database, preference and message helpers go through
 * the BaseRuntime context, which must be set by constructor, setContext or setEntity before they
 * are used.
 */
package br.com.elnonix.adsrt.lib;

import br.com.elnonix.sql.JdbcUtil;
import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.sql.SqlDialect;
import br.com.elnonix.t2.ModifiedFieldProperties;
import br.com.elnonix.t2.Translator;
import br.com.elnonix.t2.UserAction;
import br.com.elnonix.t2.exception.UnexpectedException;
import br.com.elnonix.t2.query.QueryFilter;
import br.com.elnonix.t2.query.QueryOperator;
import br.com.elnonix.t2.validator.Validator;
import br.com.elnonix.t2.view.Style;
import br.com.elnonix.util.BasicTranslator;
import br.com.elnonix.util.HtmlUtil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public abstract class AbstractField implements Field {

    /**
     * Modes for setStringMode that choose what toString returns: the raw value (STRING_VALUE),
     * toText (TEXT) or htmlDisplay (HTML). Any other number behaves like STRING_VALUE.
     */
    public static final int STRING_VALUE = 0;

    public static final int TEXT = 1;

    public static final int HTML = 2;

    /**
     * Joins the parts of element ids and span names, for example "frm", the field name and "val"
     * become "frm-preco-val".
     */
    private static final String HTML_ID_NAME_SEPARATOR = "-";

    private Validator validator;

    private Style style;

    protected String name;

    protected String label;

    /**
     * Two fields match when both are null, or when both are non-null with equal toString output.
     * Because toString follows each field's string mode, a field in TEXT mode can differ from one
     * in STRING_VALUE mode holding the same value.
     */
    public static boolean equals(Field d1, Field d2) {
        return (d1.isNull() && d2.isNull()) || (!d1.isNull() && !d2.isNull() && d1.toString().equals(d2.toString()));
    }

    /**
     * Required is the inverse of this flag, not a separate field, so setRequired and setOptional
     * overwrite each other.
     */
    protected boolean isOptional = true;

    protected boolean isReadOnly = false;

    protected boolean isHidden = false;

    protected boolean isQuery = false;

    protected String suffix;

    protected String prefix;

    /**
     * Row number of the field. Above zero it is appended to element ids, and it is always part of
     * span names and of the arguments in generated event calls.
     */
    protected int index = 0;

    protected int size;

    protected int width;

    protected int height;

    /**
     * Starts at -1 and is passed as the third argument of every generated event call.
     */
    private int decimals = -1;

    private int precision;

    private int scale;

    private String sqlOptions;

    /**
     * optionValues and optionMeanings are parallel lists: position i of each forms one option.
     * Both stay null until the first addOption, and clearOptions resets both to null.
     */
    protected List<String> optionValues;

    protected List<String> optionMeanings;

    /**
     * eventNames and eventActions are parallel, one entry per addEvent call. distinctEventNames
     * keeps each event name once, in first-seen order, and drives the generated calls and
     * functions.
     */
    private List<String> eventNames;

    private List<String> eventActions;

    private List<String> distinctEventNames;

    private List<UserAction> userActions;

    protected String errorMessage;

    protected String lovIcon;

    protected String format;

    protected Map<String, Object> properties;

    private String sqlExpression;

    private boolean modified = false;

    /**
     * Source of the connection, translator, preferences, parameters and error stack. Most database
     * and message methods dereference it without a null check.
     */
    protected BaseRuntime ctx;

    private int toStringMode = STRING_VALUE;

    protected Object value;

    protected String nullText;

    protected String className;

    private boolean summary;

    private boolean group;

    private String usage;

    private boolean control;

    private ModelQuery listOfValuesQuery;

    /**
     * Shared by every instance and built lazily by getQueryOperators. A per-field list in
     * instanceQueryOperators takes precedence over it.
     */
    private static List<QueryOperator> queryOperators;

    protected List<QueryOperator> instanceQueryOperators;

    private QueryFilter queryFilter;

    /**
     * Null means no change tracking: setters skip flagging and getChangeMap returns an empty map.
     */
    protected ModifiedFieldProperties modifiedProperties;

    private Translator translator;

    private String hint;

    private Entity entity;

    private String defaultValue;

    /**
     * Cached by the first getSpanName call. Later changes to the form, name or index are not
     * reflected in span names.
     */
    private String spanBaseName;

    private Form form;

    private String listOfValuesService;

    /**
     * Only stores the context. Unlike the no-argument constructor, it does not run init.
     */
    public AbstractField(BaseRuntime ctx) {
        setContext(ctx);
    }

    public AbstractField() {
        init();
    }

    /**
     * Empty hook for subclasses, run by the no-argument constructor and therefore also by clone.
     */
    public void init() {
    }

    @Deprecated
    public String getSqlWhere() {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public abstract Object getValue();

    public abstract void setValue(String value);

    /**
     * A null argument clears the value directly; anything else is converted with toString and
     * parsed by the subclass's setValue(String). The tracker is flagged on every call, even when
     * the new value equals the old. The modified flag is left alone.
     */
    public void setValue(Object value) {
        if (value == null) {
            this.value = null;
        } else {
            setValue(value.toString());
        }
        if (modifiedProperties != null) {
            modifiedProperties.setValueChanged(true);
        }
    }

    /**
     * getValue returns Object, so this resolves to setValue(Object), and the copy passes through
     * the other field's string form.
     */
    public void setValue(Field value) {
        setValue(value.getValue());
    }

    public AbstractField value(Object value) {
        setValue(value);
        return this;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public AbstractField className(String className) {
        setClassName(className);
        return this;
    }

    public void setNullText(String nullText) {
        this.nullText = nullText;
    }

    public String getNullText() {
        // Never returns null: an unset null text becomes "", which toHtmlDisplay shows for null
        // values.
        return nullText == null ? "" : nullText;
    }

    public AbstractField nullText(String nullText) {
        setNullText(nullText);
        return this;
    }

    public void setContext(BaseRuntime ctx) {
        this.ctx = ctx;
    }

    public BaseRuntime getContext() {
        return ctx;
    }

    public Field context(BaseRuntime ctx) {
        setContext(ctx);
        return this;
    }

    public void setListOfValuesQuery(ModelQuery query) {
        listOfValuesQuery = query;
    }

    public ModelQuery getListOfValuesQuery() {
        return listOfValuesQuery;
    }

    public AbstractField listOfValuesQuery(ModelQuery query) {
        setListOfValuesQuery(query);
        return this;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AbstractField name(String name) {
        setName(name);
        return this;
    }

    @Deprecated
    public AbstractField setNull(boolean isNull) {
        if (isNull) {
            nullify();
        }
        return this;
    }

    public boolean isNull() {
        // Goes through getValue, so a subclass decides what counts as null.
        return getValue() == null;
    }

    public boolean isNotNull() {
        return !isNull();
    }

    /**
     * setModified(null) runs before clearing so it compares null with the current value. For
     * example, a field holding "A" becomes modified and flags a value change, while an
     * already-null field records nothing.
     */
    public Field nullify() {
        setModified(null);
        value = null;
        return this;
    }

    public boolean isTrue() {
        // Compares the toString output, so it depends on the string mode. "true" in any letter
        // case counts; "1" or "yes" do not.
        return toString().equalsIgnoreCase("TRUE");
    }

    public boolean isFalse() {
        return !isTrue();
    }

    public void setOptional(boolean isOptional) {
        this.isOptional = isOptional;
        if (modifiedProperties != null) {
            modifiedProperties.setRequiredChanged(true);
        }
    }

    public boolean isOptional() {
        return isOptional;
    }

    public void setRequired(boolean isRequired) {
        isOptional = !isRequired;
        if (modifiedProperties != null) {
            modifiedProperties.setRequiredChanged(true);
        }
    }

    public boolean isRequired() {
        return !isOptional;
    }

    public Field required() {
        setRequired(true);
        return this;
    }

    /**
     * Pushes a level-2 error only when the field is required, visible and null, so hidden required
     * fields are never reported. With NOME_GLOBAL "APP" and name "cpf", the key is
     * "APP.cpf.REQUIRED". Needs ctx to be set.
     */
    public void checkRequired() {
        if (isRequired() && isVisible() && isNull()) {
            ctx.pushError(ctx.getProperty("NOME_GLOBAL") + "." + getName() + ".REQUIRED", 2, getLabel() + " é um campo que deve ser obrigatoriamente preenchido!");
        }
    }

    /**
     * Define se o domínio pode ser editado ou não
     *
     * @param isReadOnly true se o dominio é somente leitura e false para se o domínio é editável
     */
    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
        // Making a field read-only also unhides it, which flags a visibility change too. Making it
        // editable leaves the hidden flag as it was.
        if (isReadOnly) {
            setHidden(false);
        }
        if (modifiedProperties != null) {
            modifiedProperties.setEditableChanged(true);
        }
    }

    public boolean isReadOnly() {
        return isReadOnly;
    }

    public void setEditable(boolean isEditable) {
        // Editable is stored only as the inverse of read-only.
        setReadOnly(!isEditable);
    }

    public boolean isEditable() {
        return !isReadOnly();
    }

    public Field editable(boolean isEditable) {
        setEditable(isEditable);
        return this;
    }

    public void setHidden(boolean isHidden) {
        this.isHidden = isHidden;
        if (modifiedProperties != null) {
            modifiedProperties.setVisibilityChanged(true);
        }
    }

    public boolean isHidden() {
        return isHidden;
    }

    public void setQuery(boolean isQuery) {
        this.isQuery = isQuery;
    }

    public boolean isQuery() {
        return isQuery;
    }

    public void setVisible(boolean isVisible) {
        // Visible is stored only as the inverse of hidden, so both share the tracker's visibility
        // flag.
        setHidden(!isVisible);
    }

    public boolean isVisible() {
        return !isHidden();
    }

    public Field visible(boolean isVisible) {
        setVisible(isVisible);
        return this;
    }

    /**
     * Retorna quantos caracteres que esse campo pode armazenar.
     *
     * @return inteiro com o número de caracteres
     */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public AbstractField size(int size) {
        setSize(size);
        return this;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public Field scale(int scale) {
        setScale(scale);
        return this;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Field height(int height) {
        setHeight(height);
        return this;
    }

    /**
     * Retorna quantos caracteres de largura o campo vai ocupar ou altura da fonte que o campo terá.
     *
     * @return inteiro com a largura do campo.
     */
    public int getWidth() {
        return width;
    }

    /**
     * Define quantos caracteres de largura o campo vai ocupar ou altura da fonte que o campo terá.
     *
     * @param width inteiro com a largura do campo.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public AbstractField width(int width) {
        setWidth(width);
        return this;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public Field precision(int precision) {
        setPrecision(precision);
        return this;
    }

    /**
     * Define um label para um dado campo
     *
     * @param label String com rotulo do campo.
     */
    public void setLabel(String label) {
        this.label = label;
        if (modifiedProperties != null) {
            modifiedProperties.setLabelChanged(true);
        }
    }

    /**
     * Retorna o label de um dado campo
     *
     * @return String com rotulo do campo.
     */
    public String getLabel() {
        return label;
    }

    public Field label(String label) {
        setLabel(label);
        return this;
    }

    /**
     * Usado para definir um indice para um dado campo.
     *
     * @param index Número do índice.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public Field index(int index) {
        setIndex(index);
        return this;
    }

    /**
     * Retorna um indice de um campo.
     *
     * @return inteiro com o número do índice.
     */
    public int getIndex() {
        return index;
    }

    /**
     * Permite inserir um texto que será mostrado no label do campo em uma janela flutuante, exibida somente quando selecionada
     *
     * @param hint String com hint
     */
    public void setHint(String hint) {
        this.hint = hint;
        if (modifiedProperties != null) {
            modifiedProperties.setHintChanged(true);
        }
    }

    public Field hint(String hint) {
        setHint(hint);
        return this;
    }

    /**
     * Retorna um hint como texto associado ao campo
     *
     * @return String com hint
     */
    public String getHint() {
        return hint;
    }

    /**
     * Define um sufixo para um campo. O sufixo é um texto que será colocado ao lado do domínio, externamente.
     *
     * @param suffix String com sufixo.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
        if (modifiedProperties != null) {
            modifiedProperties.setSuffixChanged(true);
        }
    }

    /**
     * Define um sufixo para um campo. O sufixo é um texto que será colocado ao lado do domínio, externamente (método fluente).
     *
     * @param value String com sufixo.
     */
    public Field suffix(String value) {
        setSuffix(value);
        return this;
    }

    /**
     * Retorna o sufixo associado a um campo.
     *
     * @return String com sufixo.
     */
    public String getSuffix() {
        return suffix;
    }

    public void setPrefix(String text) {
        prefix = text;
        if (modifiedProperties != null) {
            modifiedProperties.setPrefixChanged(true);
        }
    }

    public String getPrefix() {
        return prefix;
    }

    public List<String> getOptionValues() {
        return optionValues;
    }

    public List<String> getOptionMeanings() {
        return optionMeanings;
    }

    public void clearOptions() {
        optionValues = null;
        optionMeanings = null;
    }

    public void addOption(String value, String meaning) {
        // Each value and its meaning are appended together to keep the two lists aligned.
        // Duplicate values are not checked, so the same value can appear twice.
        if (optionValues == null) {
            optionValues = new ArrayList<String>();
        }
        optionValues.add(value);
        if (optionMeanings == null) {
            optionMeanings = new ArrayList<String>();
        }
        optionMeanings.add(meaning);
        if (modifiedProperties != null) {
            modifiedProperties.setOptionValuesChanged(true);
        }
    }

    public Field option(String value, String meaning) {
        addOption(value, meaning);
        return this;
    }

    public String getSqlOptions() {
        return sqlOptions;
    }

    public void setSqlOptions(String sqlOptions) {
        this.sqlOptions = sqlOptions;
    }

    /**
     * Preenche as opções de um domínio a partir de um SQL que deve retornar duas colunas. A primeira coluna deve retornar o valor que deve ser atribuído a um domínio, e a segunda deve retornar o texto correspondente a esse valor.
     *
     * @param sql String contendo o sql que deverá retornar o valor e o texto correspondente ao valor.
     */
    public void addSqlOptions(String sql) {
        // Runs against the field's own ctx.
        addSqlOptions(sql, ctx);
    }

    /**
     * Preenche as opções de um domínio a partir de um SQL que deve retornar duas colunas.
     *
     * @param sql String contendo o sql que deverá retornar o valor e o texto correspondente ao valor.
     * @param ctx ctx
     */
    public void addSqlOptions(String sql, BaseRuntime ctx) {
        // The SQL is kept so populateOptions can run it again. Rows are appended to any options
        // already present; call clearOptions first to replace them.
        setSqlOptions(sql);
        populateOptions();
    }

    /**
     * Does nothing without stored SQL. Each row adds column 1 as the value and column 2 as the
     * meaning. Errors are pushed onto the context rather than thrown, so the caller may be left
     * with a partial list. The statement and result set are closed in every case.
     */
    public void populateOptions() {
        String sql = getSqlOptions();
        if (sql == null) {
            return;
        }

        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = ctx.getConnection().prepareStatement(sql);
            rs = ps.executeQuery();
            while (rs.next()) {
                addOption(rs.getString(1), rs.getString(2));
            }
        } catch (AdsException e) {
            ctx.pushError(e);
        } catch (SQLException e) {
            ctx.pushError("ADS.DOMAIN.ADD_SQL_OPTIONS.SQL_EXCEPTION", 3, "Erro ao inicializar as opções de um domínio a partir de um SQL (" + sql + ") - " + e.getMessage());
        } finally {
            JdbcUtil.close(ps, rs);
        }
    }

    /**
     * Starts from itemText, which is "" for null. When options exist, it returns the meaning of
     * the first option equal to toString(). With options ("M","Male") and ("F","Female"), value
     * "F" yields "Female", while value "X" falls back to "X".
     */
    public String getValueMeaning() {
        String out = itemText();
        if (optionValues == null || isNull()) {
            return out;
        }
        for (int i = 0; i < optionValues.size(); i++) {
            String opt = optionValues.get(i);
            if (opt.equals(toString())) {
                out = optionMeanings.get(i);
                break;
            }
        }
        return out;
    }

    public void addAction(UserAction action) {
        // Actions are keyed by getAction(): the first action registered with a given key wins, and
        // later ones with an equal key are ignored.
        boolean newAction = true;
        if (userActions == null) {
            userActions = new ArrayList<UserAction>();
        } else {
            for (int i = 0; i < userActions.size(); i++) {
                if (action.getAction().equals(userActions.get(i).getAction())) {
                    newAction = false;
                    break;
                }
            }
        }
        if (newAction) {
            userActions.add(action);
        }
    }

    public List<UserAction> getActions() {
        return userActions;
    }

    public String toHtmlLabel() {
        return toHtmlLabel(-1);
    }

    /**
     * A null or empty label gives "", and a single-space label also gives "", which is a way to
     * suppress the label. The asterisk span appears only when the field is required, not
     * read-only, and has a context.
     */
    public String toHtmlLabel(int reqPosition) {
        StringBuilder out = new StringBuilder(100);
        if (getLabel() != null && getLabel().length() > 0) {
            if (getLabel().equals(" ")) {
                return "";
            }
            if (isRequired() && !isReadOnly() && ctx != null) {
                out.append("<span class=\"required\" title=\"Campo obrigatório\">*</span>");
            }
            out.append(getLabel());
        }
        return out.toString();
    }

    public String toHtmlUpdate() {
        return itemUpdate();
    }

    public String toHtmlQuery() {
        return toHtmlInput();
    }

    @Deprecated
    public String itemDisplay() {
        return toText();
    }

    @Deprecated
    public String itemUpdate() {
        return "domínio sem implementação para update em HTML!";
    }

    @Deprecated
    public String itemQuery() {
        return "domínio sem implementação para query em HTML!";
    }

    public void setErrorMessage(String message) {
        errorMessage = message;
    }

    public void clearErrorMessage() {
        setErrorMessage("");
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Both null and "" mean no error, which is why clearErrorMessage stores "".
     */
    public boolean hasError() {
        return errorMessage != null && errorMessage.length() != 0;
    }

    /**
     * A null value is valid only when the field is optional. The validator sees only non-null
     * values, and no validator means valid. A refused value takes the validator's first message
     * as the field's error message.
     */
    public boolean isValid() {

        if (isNull()) {
            return isOptional();
        }

        if (validator == null) {
            return true;
        }

        if (!validator.isValid(getValue())) {
            // Only the first message of the validator is kept. A successful check does not clear
            // an earlier error message.
            setErrorMessage(validator.getMessages().get(0).getMessage());
            return false;
        }
        return true;
    }

    public String showErrorStatus() {
        // The icon appears only while hasError is true; clicking it shows the message in an alert.
        if (hasError()) {
            return "<img src=\"/icon/fielderror.gif\" border=0 onclick='alert(\"" + getErrorMessage() + "\")'/>";
        }
        return "";
    }

    @Deprecated
    public void getHtmlParameter(BaseRuntime ctx) {
        // Reads the "A_" request parameter, the same prefix getHtmlElementName uses for non-query
        // fields.
        String param = "A_" + getName();
        setValue(ctx.getParameter(param));
    }

    @Deprecated
    public void getHtmlParameter(BaseRuntime ctx, int row) {
        String param = "A_" + getName();
        // For repeated parameters, row selects which occurrence to use; a row past the end throws
        // ArrayIndexOutOfBoundsException.
        setValue(ctx.getParameterValues(param)[row]);
    }

    @Deprecated
    public void getHtmlParameter() {
        getHtmlParameter(ctx);
    }

    /**
     * Empty by default, so readValue(sql, col) reads nothing unless a subclass overrides this.
     */
    public void readValue(ResultSet rs, String col) throws SQLException {
    }

    public void readValue(ResultSet rs) throws AdsException {
        try {
            // The column is looked up by the field's name. An SQLException becomes an AdsException
            // whose message uses the label, or the name when the label is empty.
            setValue(rs.getObject(getName()));
        } catch (SQLException ex) {
            throw new AdsException(ex, "ADSRT.DATA_TYPE.READ_VALUE.SQL_EXCEPTION", 2, "Erro não esperado ao ler o atributo " + (getLabel() != null && getLabel().length() > 0 ? getLabel() : getName()) + " de entidade " + this.getClass().getName() + " - " + ex);
        }
    }

    /**
     * Only the first row is read and the rest are ignored. With no rows the value stays unchanged.
     * Failures are pushed onto the context, and errors while closing are ignored.
     */
    public void readValue(String sql, String col) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = ctx.getConnection().prepareStatement(sql);
            rs = ps.executeQuery();
            if (rs.next()) {
                readValue(rs, col);
            }
        } catch (AdsException e) {
            ctx.pushError(e);
        } catch (SQLException e) {
            ctx.pushError(e, "ADS.DOMAIN.READ_VALUE.SQL_EXCEPTION", 3, "não foi possível ler a coluna " + col + " do SQL " + sql + "! - " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ignored) {
            }
        }
    }

    public void readValue(String sql) {
        PreparedStatement ps = null;
        ResultSet rs = null;
        try {
            ps = ctx.getConnection().prepareStatement(sql);
            rs = ps.executeQuery();
            if (rs.next()) {
                // Hands the first column of the first row to readValue(ResultSet, int).
                readValue(rs, 1);
            }
        } catch (AdsException e) {
            ctx.pushError(e);
        } catch (SQLException e) {
            ctx.pushError(e, "ADS.DOMAIN.READ_VALUE.SQL_EXCEPTION", 3, "não foi possível ler o valor do SQL " + sql + "! - " + e.getMessage());
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException ignored) {
            }
        }
    }

    /**
     * Empty hook for writing the value back into an updatable result set.
     */
    public void updateValue(ResultSet rs) throws SQLException {
    }

    public void setSqlExpression(String sqlExpression) {
        this.sqlExpression = sqlExpression;
    }

    public String getSqlExpression() {
        // Falls back to the field name when no expression is set or the expression is empty.
        if (sqlExpression != null && sqlExpression.length() > 0) {
            return sqlExpression;
        } else {
            return getName();
        }
    }

    /**
     * Implementations bind their parameters starting at index and return the next free position.
     * This default binds nothing and returns index unchanged.
     */
    public int setSqlWhereParameters(PreparedStatement ps, int index) {
        return index;
    }

    public Object[] getSqlWhereParameters() {
        // A one-element array holding the current value, which may be null.
        Object[] out = {getValue()};
        return out;
    }

    public int getPrimitiveType() {
        return 0;
    }

    public String getColumnDataType() throws AdsException {
        // The dialect is chosen from ctx's connection, so ctx must be set.
        SqlDialect db = SqlDialect.newInstance(ctx.getConnection());
        return db.getColumnType(this);
    }

    public String getResolvedColumnDataType() throws AdsException {
        // Fills the dialect's placeholders. For "NUMBER(<SIZE>,<SCALE>)" with size 10, scale 2 and
        // a required field, the result is "NUMBER(10,2) NOT NULL "; an optional field gets a
        // trailing space instead.
        return getColumnDataType().replaceAll("<SIZE>", "" + getSize()).replaceAll("<SCALE>", "" + getScale()) +
               (isOptional() ? " " : " NOT NULL ");
    }

    public Entity getEntity() {
        return entity;
    }

    public void setEntity(Entity entity) {
        this.entity = entity;
        // The entity's runtime is adopted only when no context is set yet; an existing ctx is
        // kept.
        if (ctx == null) {
            setContext(entity.getRuntime());
        }
    }

    public void setDefaultValue(String valor) {
        defaultValue = valor;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void reset() {
        // A default value goes through setValue(Object), which flags a value change but not the
        // modified flag. Without a default the field is nullified.
        if (getDefaultValue() != null) {
            setValue(getDefaultValue());
        } else {
            nullify();
        }
    }

    public String toHtml() {
        // In this base class toHtmlQuery also returns toHtmlInput, so both branches give the same
        // markup unless a subclass overrides one of them.
        if (isQuery()) {
            return toHtmlQuery();
        } else {
            return toHtmlInput();
        }
    }

    public Map<String, Object> getProperties() {
        // Created on first access, so every property method works on an empty map before any
        // property is set.
        if (properties == null) {
            properties = new HashMap<String, Object>();
        }
        return properties;
    }

    public void setProperty(String name, Object value) {
        getProperties().put(name, value);
    }

    public Object getPropertyObject(String name) {
        return getProperties().get(name);
    }

    public String getProperty(String name) {
        // The value is cast, so a non-String property throws ClassCastException here; the
        // two-argument form uses toString instead.
        return (String) getPropertyObject(name);
    }

    public String getProperty(String name, String defaultValue) {
        Object out = getPropertyObject(name);
        return out == null ? defaultValue : out.toString();
    }

    public String htmlDisplay() {
        return toText();
    }

    public String htmlUpdate() {
        // Adds size only when width is positive and maxlength only when size is positive. The id
        // comes from getElementId("val") and the name carries the A_ or Q_ prefix.
        return "<input type='text' autocomplete='off' id='" + getElementId("val") + "'" + " name='" + getHtmlElementName() + "'" + " class='" + getHtmlElementClass() + "'" + " value='" + HtmlUtil.inputValue(toText()) + "'" + (getWidth() > 0 ? " size=" + getWidth() : "") + (getSize() > 0 ? " maxlength=" + getSize() : "") + " style='" + getHtmlStyles() + "'" + " onchange='onChangeDomain(this)'" + " onblur='onBlurDomain(this)'" + " onfocus='onFocusDomain(this)'" + ">";
    }

    public String htmlQuery() {
        return "<input type='text' name='Q_" + getName() + "'" + " value='" + HtmlUtil.inputValue(this.toString()) + "'" + ">";
    }

    public String getElementId(String type) {
        return getElementId(type, true);
    }

    //frm-contratoID-ctl-index
    public String getElementId(String type, boolean index) {
        Form frm = getForm();
        StringBuilder out = new StringBuilder(100);
        // With no form, name "Cliente", type "val" and index 3, the id is "frm-cliente-val-3".
        // With index 0, or with the flag false, the suffix is dropped: "frm-cliente-val".
        out.append(frm == null ? "frm" : frm.getElementId()).append(HTML_ID_NAME_SEPARATOR).append(getName().toLowerCase()).append(HTML_ID_NAME_SEPARATOR).append(type);
        if (getIndex() > 0 && index) {
            out.append(HTML_ID_NAME_SEPARATOR).append(getIndex());
        }
        return out.toString();
    }

    public String getHtmlStyles() {
        return "";
    }

    public String getHtmlElementName() {
        // Query fields post as Q_name, all others as A_name.
        return getHtmlElementName(isQuery() ? "Q" : "A");
    }

    public String getHtmlElementName(String type) {
        return type + "_" + getName();
    }

    public String getHtmlElementClass() {
        // Uses the runtime subclass's simple name, so CSS can target each field type.
        return getClass().getSimpleName();
    }

    public String getSpanName(String name) {
        if (spanBaseName == null) {
            Form frm = getForm();
            if (frm != null) {
                // Unlike element ids, this uses the form name and the name in its original letter
                // case, and always includes the index. No form, name "valor", index 0 and span
                // "lbl" give "frm-valor-0-lbl".
                spanBaseName = getForm().getFormName() + HTML_ID_NAME_SEPARATOR + getName() + HTML_ID_NAME_SEPARATOR + getIndex();
            } else {
                spanBaseName = "frm" + HTML_ID_NAME_SEPARATOR + getName() + HTML_ID_NAME_SEPARATOR + getIndex();
            }
        }
        return spanBaseName + HTML_ID_NAME_SEPARATOR + name;
    }

    public Field format(String format) {
        setFormat(format);
        return this;
    }

    public void setFormat(String format) {
        if (format == null) {
            this.format = null;
            //Caso a string de formatação comece com um nome entre colchetes seguido pelo char =
            //deve-se procurar resolvê-lo como uma preferência. Se o nome não for encontrado,
            //deve-se usar o texto depois do char = como padrão
        } else {
            int p = format.indexOf("]");
            if (!format.startsWith("[") || p < 0) {
                this.format = format;
            } else {
                // For "[dateFmt] = dd/MM/yyyy", prefName is "dateFmt" and the default is
                // "dd/MM/yyyy". Without a default, a failed lookup leaves the format as "".
                String prefName = format.substring(1, p);
                String rest = format.substring(p + 1).trim();
                if (rest.startsWith("=")) {
                    String defaultFormat = rest.substring(1).trim();
                    try {
                        this.format = ctx.getPreference(prefName, defaultFormat);
                    } catch (Exception ex) {
                        this.format = defaultFormat;
                    }
                } else {
                    try {
                        this.format = ctx.getPreference(prefName);
                    } catch (AdsException ex) {
                        this.format = "";
                    }
                }
            }
        }
        // The change is flagged even when the format is cleared to null.
        if (modifiedProperties != null) {
            modifiedProperties.setFormatChanged(true);
        }
    }

    public String getFormat() {
        return format;
    }

    public String toText() {
        return toStringValue();
    }

    public String toQueryText() {
        // Returns "" when no query filter has been set.
        if (getQueryFilter() == null) {
            return "";
        }
        return getQueryFilter().toQueryText(this);
    }

    public String itemText() {
        // Returns "" for null so toText is never reached with a null value.
        if (isNull()) {
            return "";
        } else {
            return toText();
        }
    }

    public void parseText(String text) {
        setValue(text);
    }

    public String toStringValue() {
        return value.toString();
    }

    @Override
    public String toString() {
        // TEXT and HTML route to overridable renderers; any other mode returns the raw value's
        // string form.
        if (toStringMode == TEXT) {
            return toText();
        } else if (toStringMode == HTML) {
            return htmlDisplay();
        } else {
            return toStringValue();
        }
    }

    public void setStringMode(int mode) {
        toStringMode = mode;
    }

    public void setForm(Form form) {
        this.form = form;
    }

    public Form getForm() {
        return form;
    }

    public void setListOfValuesService(String service) {
        listOfValuesService = service;
    }

    public String getListOfValuesService() {
        return listOfValuesService;
    }

    public boolean hasListOfValues() {
        // Only the service name counts; a listOfValuesQuery alone does not make this true.
        return listOfValuesService != null;
    }

    public void setModified(Object newValue) {
        // Compares against the stored value field, not getValue, using equals. A String "5"
        // against an Integer 5 counts as a change.
        setModified(!isEqual(newValue, value));
    }

    public void setModified(boolean modified) {
        // The flag is sticky: false does nothing, and only ressetModified clears it.
        if (modified) {
            setModified();
            if (modifiedProperties != null) {
                modifiedProperties.setValueChanged(true);
            }
        }
    }

    public void setModified() {
        modified = true;
    }

    public void ressetModified() {
        modified = false;
    }

    public boolean isModified() {
        return modified;
    }

    public void addEvent(String eventName, String action) {
        if (eventNames == null) {
            eventNames = new ArrayList<String>();
        }
        // Each call appends a name/action pair, so an event registered twice keeps both actions
        // while its name is recorded once.
        eventNames.add(eventName);
        if (eventActions == null) {
            eventActions = new ArrayList<String>();
        }
        eventActions.add(action);
        addDistinctEventName(eventName);
    }

    public List getEventNames() {
        return eventNames;
    }

    public List getEventActions() {
        return eventActions;
    }

    private void addDistinctEventName(String eventName) {
        if (distinctEventNames == null) {
            distinctEventNames = new ArrayList<String>();
        }

        boolean isNew = true;
        for (int i = 0; i < distinctEventNames.size(); i++) {
            String s = distinctEventNames.get(i);
            if (s.equals(eventName)) {
                isNew = false;
            }
        }
        if (isNew) {
            distinctEventNames.add(eventName);
        }
    }

    private int getDistinctEventsCount() {
        if (distinctEventNames == null) {
            return 0;
        }
        return distinctEventNames.size();
    }

    /**
     * Returns one attribute per distinct event, concatenated with no separators beyond each call's
     * trailing space.
     */
    public String getAllEventCalls() {
        if (distinctEventNames == null) {
            return "";
        }

        StringBuffer calls = new StringBuffer("");

        for (int i = 0; i < getDistinctEventsCount(); i++) {
            String event = distinctEventNames.get(i);
            calls.append(eventCall(event));
        }
        return calls.toString();
    }

    public String getEventCall(String event) {
        if (distinctEventNames == null) {
            return "";
        }

        for (int i = 0; i < getDistinctEventsCount(); i++) {
            // Events never registered with addEvent produce "".
            if (event.equals(distinctEventNames.get(i))) {
                return eventCall(event);
            }
        }
        return "";
    }

    private String eventCall(String event) {
        // For event "onchange", field "preco", index 2 and decimals -1, the attribute value is
        // "onchange_preco(this,2,-1)". The attribute name comes from
        // AdsGenNames.getJavaMethodName. The called function name matches the ones built by
        // getEventMethods.
        return AdsGenNames.getJavaMethodName(event) + "=" + "\"" + event + "_" + name + "(this," + index + "," + getDecimals() + ")\" ";
    }

    public String getEventMethods() {
        if (distinctEventNames == null) {
            return "";
        }

        StringBuffer methods = new StringBuffer("");

        for (int i = 0; i < getDistinctEventsCount(); i++) {
            String event = distinctEventNames.get(i);
            // One function per distinct event; its body concatenates every action registered for
            // that event, in registration order. The (ctl,index,decimals) parameters match the
            // arguments eventCall passes.
            methods.append("function " + event + "_" + name + "(ctl,index,decimals) { ");
            for (int j = 0; j < getEventNames().size(); j++) {
                if (event.equals(eventNames.get(j))) {
                    methods.append(eventActions.get(j));
                }
            }
            methods.append("} ");
        }
        return methods.toString();
    }

    public String getEventJsMethods() {
        if (distinctEventNames == null) {
            return "";
        }

        StringBuffer methods = new StringBuffer("");
        for (int i = 0; i < getDistinctEventsCount(); i++) {
            String event = distinctEventNames.get(i);
            // Same bodies as getEventMethods but with only ctl as parameter; JavaScript ignores
            // the extra index and decimals arguments that eventCall supplies.
            methods.append("function " + event + "_" + name + "(ctl) { ");
            for (int j = 0; j < eventNames.size(); j++) {
                if (event.equals(eventNames.get(j))) {
                    methods.append(eventActions.get(j));
                }
            }
            methods.append("} ");
        }

        return methods.toString();
    }

    public static String nvl(String str1, String str2) {
        // Returns str2 only when str1 is null; an empty str1 is returned as is.
        return str1 == null ? str2 : str1;
    }

    public static String nvl(String str1) {
        return nvl(str1, "");
    }

    /**
     * Gera o padrão de separador de decimais usado no sistema. Se um número possui parte fracionária, o separador padrão é por ser chamado decimalSeparator Normalmente é uma vírgula (,) ou um ponto (.), mas pode conter qualquer caracter.
     *
     * return String
     */
    public String getDecimalSeparator() {
        return getTranslator().getDecimalSeparator();
    }

    /**
     * Getter for property groupingSeparator. Normalmente é uma vírgula (,) ou um ponto (.), mas pode conter qualquer caracter.
     * Serve para separar os milhares, milhões e etc de um valor numérico, apenas para melhor leitura.
     */
    public String getGroupingSeparator() {
        return getTranslator().getGroupingSeparator();
    }

    /**
     * Without a context the default is returned. With one, the translator's result for the key,
     * which falls back to the default when the key has no entry.
     */
    public String message(String key, String defaultValue) {
        if (ctx != null) {
            return ctx.getTranslator().message(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Bound is computed from this together with isSqlExpression; see isBound.
     */
    private boolean isUnbound = false;

    private String queryValue;

    public void setUnbound(boolean value) {
        isUnbound = value;
    }

    public boolean isUnbound() {
        return isUnbound;
    }

    public Field unbound(boolean unbound) {
        setUnbound(unbound);
        return this;
    }

    public static AbstractField nvl(AbstractField... fields) {
        // Returns the first field with a non-null value, or null when all are null or none are
        // given.
        for (AbstractField f : fields) {
            if (f.isNotNull()) {
                return f;
            }
        }
        return null;
    }

    public String getInputName() {
        // Query fields get an empty name here, whereas getPostName gives them Q_. Control fields
        // use Z_ and all others A_.
        return isQuery() ? "" : ((isControl()) ? "Z_" : "A_") + getName();
    }

    public String getPostName() {
        return ((isQuery()) ? "Q_" : ((isControl()) ? "Z_" : "A_")) + getName();
    }

    protected String htmlHidden(String name, String value) {
        return HtmlUtil.inputHidden(name, value);
    }

    public static boolean isEqual(Object obj1, Object obj2) {
        // Null-safe equality: (null, null) is true, (null, "x") and ("x", null) are false, and
        // otherwise obj1.equals(obj2) decides.
        return (obj1 == null && obj2 == null) || (obj1 != null && obj1.equals(obj2));
    }

    public String toHtmlInput() {
        StringBuilder output = new StringBuilder();
        // The value attribute is written exactly as HtmlUtil.toHtmlLiteral returns it, with no
        // quotes added here. The name comes from getInputName, so a query field's input has an
        // empty name.
        output.append("<input type=\"text\" name=\"").append(getInputName()).append("\" value=").append(HtmlUtil.toHtmlLiteral(itemText())).append("").append(" id=\"").append(getElementId("val")).append("\"").append(" class=\"adsrt-text\" />");
        return output.toString();
    }

    public String toHtmlDisplay() {
        // Null values show the configured null text, which is "" when unset.
        if (isNull()) {
            return getNullText();
        }
        return toText();
    }

    public void setLovIcon(String lovIcon) {
        this.lovIcon = lovIcon;
    }

    @Deprecated
    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }

    @Deprecated
    public int getDecimals() {
        return this.decimals;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public void resset() {
    }

    public void addValidator(Validator validator) {
        // The first validator becomes the root and later ones are chained onto it, so isValid runs
        // them all through the root.
        if (this.validator == null) {
            this.validator = validator;
        } else {
            this.validator.addValidator(validator);
        }
    }

    public Validator getValidator() {
        return validator;
    }

    public String getCssClass() {
        // "DATA_FIELD" becomes "data-field". The class name must be set, or this throws
        // NullPointerException.
        return getClassName().toLowerCase().replace("_", "-");
    }

    public String getQueryValue() {
        // Never null: returns "" when no query value has been set.
        if (queryValue == null) {
            return "";
        }
        return queryValue;
    }

    public QueryFilter getQueryFilter() {
        return queryFilter;
    }

    public void setQueryFilter(QueryFilter filter) {
        // Order matters: setQueryValue replaces queryFilter with a QueryFilter rebuilt from the
        // query string, so the stored filter is that rebuilt one. The value is then set from the
        // first value of the argument's filter, if any.
        this.queryFilter = filter;
        setQueryValue(filter.getQueryString());
        List<String> values = filter.getValues();
        if (values != null && values.size() > 0) {
            setValue(values.get(0));
        }
    }

    public List<String> getQueryValues() {
        if (queryFilter == null) {
            return null;
        }
        return queryFilter.getValues();
    }

    public void setQueryValue(String queryValue) {
        // The filter is built from the string before the suffix is added. Only a string with no
        // "|" gets "|d" appended, so "abc" is stored as "abc|d" while "abc|x" stays unchanged. A
        // null string stays null.
        this.queryFilter = new QueryFilter(queryValue);
        if (queryValue != null && queryValue.indexOf("|") < 0) {
            queryValue += "|" + "d";
        }
        this.queryValue = queryValue;
    }

    /**
     * Defaults to 2; this class only stores and returns it.
     */
    private int autocompleteLength = 2;

    private boolean isSqlExpression;

    public int getAutocompleteLength() {
        return autocompleteLength;
    }

    public void setAutocompleteLength(int autocompleteLength) {
        this.autocompleteLength = autocompleteLength;
    }

    public boolean isSummary() {
        return summary;
    }

    public void setSummary(boolean summary) {
        this.summary = summary;
    }

    public Field summary(boolean summary) {
        setSummary(summary);
        return this;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public Field group(boolean group) {
        setGroup(group);
        return this;
    }

    public void setQueryOperators(List<QueryOperator> queryOperators) {
        this.instanceQueryOperators = queryOperators;
    }

    public void setQueryOperator(QueryOperator queryOperator) {
        List<QueryOperator> list = new ArrayList<QueryOperator>();
        list.add(queryOperator);
        this.instanceQueryOperators = list;
    }

    public List<QueryOperator> getQueryOperators() {
        // A per-field list always wins. Otherwise every field shares one list copied once from
        // QueryOperator.getAllQueryOperators(), so changing that returned list affects all fields.
        if (instanceQueryOperators != null) {
            return instanceQueryOperators;
        }
        if (queryOperators == null) {
            queryOperators = new ArrayList<QueryOperator>(QueryOperator.getAllQueryOperators().values());
        }
        return queryOperators;
    }

    public String getDefaultQueryOperator() {
        // The first operator in the list is the default; an empty list set through
        // setQueryOperators makes this throw.
        return getQueryOperators().get(0).getOperator();
    }

    public boolean isControl() {
        return control;
    }

    public void setControl(boolean control) {
        this.control = control;
    }

    public Field control(boolean control) {
        setControl(control);
        return this;
    }

    /**
     * Retorna true se o campo for uma expressão SQL que deve ser colocada na cláusula SELECT, false caso contrário.
     */
    public boolean isSqlExpression() {
        return isSqlExpression;
    }

    /**
     * Define se o campo é uma expressão SQL que deve ser colocada na cláusula SELECT.
     *
     * @param isSqlExpr true se o campo é uma expressão SQL
     */
    public void setSqlExpression(boolean isSqlExpr) {
        isSqlExpression = isSqlExpr;
    }

    public Field sqlExpression(boolean isSqlExpr) {
        setSqlExpression(isSqlExpr);
        return this;
    }

    public ModifiedFieldProperties getModifiedProperties() {
        return modifiedProperties;
    }

    public void setModifiedProperties(ModifiedFieldProperties modifiedProperties) {
        this.modifiedProperties = modifiedProperties;
    }

    public void initModifiedProperties() {
        // Starts tracking with a fresh object. Setter calls made before this point are not
        // recorded.
        this.modifiedProperties = new ModifiedFieldProperties();
    }

    public Map<String, Object> getChangeMap() {
        // Only properties flagged on the tracker are included, under fixed keys such as "hidden"
        // and "required". The flags are not reset here, so repeated calls report the same changes.
        HashMap<String, Object> itemmap = new HashMap<String, Object>();
        ModifiedFieldProperties props = getModifiedProperties();
        if (props != null) {
            if (props.isEditableChanged()) {
                itemmap.put("editable", isEditable());
            }
            if (props.isFormatChanged()) {
                itemmap.put("format", getFormat());
            }
            if (props.isHintChanged()) {
                itemmap.put("hint", getHint());
            }
            if (props.isLabelChanged()) {
                itemmap.put("label", getLabel());
            }
            if (props.isOptionValuesChanged()) {
                itemmap.put("options", getOptionValuesMap());
            }
            if (props.isPrefixChanged()) {
                itemmap.put("prefix", getPrefix());
            }
            if (props.isRequiredChanged()) {
                itemmap.put("required", isRequired());
            }
            if (props.isSuffixChanged()) {
                itemmap.put("suffix", getSuffix());
            }
            if (props.isValueChanged()) {
                itemmap.put("value", getValue());
            }
            if (props.isVisibilityChanged()) {
                itemmap.put("hidden", isHidden());
            }
        }
        return itemmap;
    }

    public Map<String, String> getOptionValuesMap() {
        // A HashMap loses option order, and a repeated value keeps the meaning of its last
        // occurrence. With no options the lists are null and this throws NullPointerException.
        HashMap<String, String> valuesMap = new HashMap<String, String>();
        for (int i = 0; i < getOptionValues().size(); i++) {
            valuesMap.put(getOptionValues().get(i), getOptionMeanings().get(i));
        }
        return valuesMap;
    }

    /**
     * Indica se o campo está associado ao banco de dados
     */
    public boolean isBound() {
        // A SQL expression counts as bound even when the field is also marked unbound.
        return isSqlExpression() || !isUnbound();
    }

    public Translator getTranslator() {
        // Cached on first use. Without a context, a BasicTranslator with the JVM default locale is
        // used, and a context set later does not replace it.
        if (translator == null) {
            if (ctx != null) {
                translator = ctx.getTranslator();
            } else {
                translator = new BasicTranslator();
                translator.setLocale(Locale.getDefault());
            }
        }
        return translator;
    }

    @Override
    public Field clone() {
        try {
            // Creates the copy through the subclass's public no-argument constructor, which runs
            // init. It copies name, value (reparsed through setValue), label, context, summary,
            // group, unbound and SQL-expression flags only. Required, hidden, options, validator
            // and format keep the new instance's defaults. Any failure is wrapped in
            // UnexpectedException.
            Field clone = getClass().newInstance().name(name).value(value).label(label).context(ctx).summary(summary).group(group).unbound(isUnbound).sqlExpression(isSqlExpression);
            return clone;
        } catch (Exception ex) {
            throw new UnexpectedException(ex);
        }
    }

    @Override
    public String message(String key, String defaultMessage, Object... arguments) {
        // Unlike message(key, default), this overload and the two below it use ctx without a null
        // check; the single-key forms use the key itself as the default text.
        return ctx.getTranslator().message(key, defaultMessage, arguments);
    }

    @Override
    public String message(String key) {
        return ctx.getTranslator().message(key, key);
    }

    @Override
    public String message(String key, Object[] parameters) {
        return ctx.getTranslator().message(key, key, parameters);
    }

    @Override
    public Style getStyle() {
        return this.style;
    }

    @Override
    public void setStyle(Style style) {
        this.style = style;
    }

    @Override
    public boolean isUpload() {
        // Plain fields report false; upload field types override this.
        return false;
    }

    @Override
    public String getQueryValue(int i) {
        // Returns null without a filter; an index past the filter's values throws
        // IndexOutOfBoundsException.
        QueryFilter qf = getQueryFilter();
        if (qf == null) {
            return null;
        }
        return qf.getValues().get(i);
    }
}
