package br.com.elnonix.adsrt.lib;

import br.com.elnonix.sql.ModelQuery;
import br.com.elnonix.t2.ModifiedFieldProperties;
import br.com.elnonix.t2.Parameter;
import br.com.elnonix.t2.query.QueryFilter;
import br.com.elnonix.t2.query.QueryOperator;
import br.com.elnonix.t2.view.Style;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Contract for a form attribute. Form drives it through setForm, readValue, setValue,
 * checkRequired's flags and clone.
 */
public interface Field extends Parameter{
    public void addEvent(String event, String method);

    public String getDefaultValue();
    
    public Object[] getSqlWhereParameters();
    public boolean isModified();

    /**
     * Form.readFrom(Map) reads the request parameter "Q_" + name when this is true and "A_" + name
     * otherwise.
     */
    public boolean isQuery();
    public boolean isUnbound();
    public Field unbound(boolean unbound);
    public boolean isValid();

    /**
     * Returns this so calls can be chained. Form.nullify calls it on every field.
     */
    public Field nullify(); // return this

    public void populateOptions();
    /**
     * Form.readFrom(ResultSet) calls this for every field except unbound ones that are not SQL
     * expressions.
     */
    public void readValue(ResultSet rs) throws AdsException;
    public int getPrimitiveType();
    public int getPrecision();
    public void reset();
    public void ressetModified();
    /**
     * Form.add sets the owning form before it stores the field.
     */
    public void setForm(Form form);
    /**
     * Form.setIndex pushes its own index to every field, so a value set here is overwritten when
     * the form's index changes.
     */
    public void setIndex(int index);
    public int getIndex();
    public void setModified(boolean modified);
    public void setQuery(boolean query);
    public void setListOfValuesQuery(ModelQuery query);
    public ModelQuery getListOfValuesQuery();
    public void setStringMode(int mode);
    /**
     * Form.readFrom(Map) passes only the first value of a multi-valued parameter and skips the
     * call when the parameter is absent.
     */
    public void setValue(String valor);
    public void setValue(Field field);
    
    public String toHtml();
    public String toString();
    public String toText();
    public String toQueryText();
    public void readValue(ResultSet rs, int columnIndex) throws SQLException;
    public void readValue(ResultSet rs, String columnLabel) throws SQLException;
    public void writeValue(PreparedStatement ps, int parameterIndex) throws SQLException;

    public String toHtmlLabel();

    public String toHtmlDisplay();
    public String toHtmlUpdate();
    public String toHtmlInput();

    public String toHtmlQuery();

    public void setContext(BaseRuntime context);

    public BaseRuntime getContext();

    public Field context(BaseRuntime context);

    public Field name(java.lang.String name); //return this

    public AbstractField setNull(boolean isNull);

    public boolean isNull();
    /**
     * Form.isNull returns false as soon as one field reports true here.
     */
    public boolean isNotNull();

    public void setOptional(boolean optional);

    public boolean isOptional();

    public void setRequired(boolean required);

    /**
     * Form.checkRequired reports a field only when it is required, visible and null at the same
     * time.
     */
    public boolean isRequired();

    public Field required();
    public void setReadOnly(boolean readOnly);

    public boolean isReadOnly();
    public void setHidden(boolean hidden); 
    public boolean isHidden();
    public void setVisible(boolean visible);
    public boolean isVisible();
    public void setLabel(String label);
    public String getLabel();

    public Field label(String label); //return this

    public void setSuffix(String suffix);
    public String getSuffix();

    public void setPrefix(String prefix);

    public String getPrefix();

    public String getEventMethods();

    public void setSize(int size);

    public int getSize();
    public void setHeight(int height);

    public int getHeight();
    public void setWidth(int width);

    public int getWidth();

    public String htmlDisplay();

    public String htmlUpdate();

    public String htmlQuery();

    public void init();
    public String getProperty(String propertyName);
    public String getProperty(String propertyName, String defaultValue);
    public void setUsage(String usage);

    public String getUsage();

    public String getSqlExpression();
    public void setSqlExpression(String value);
    public String getHint();
    public Field hint(java.lang.String hint);
    public void setHint(String hint);

    public String toStringValue();

    public String getElementId(String methodSuffix);
    public String getElementId(String methodSuffix, boolean withUnderscore);
    public String getClassName();

    public int getScale();

    public String getQueryValue();

    public String getQueryValue(int i);

    public String message(String key, String defaultMessage, Object... arguments);

    public String message(String key);

    public String message(String key, Object[] parameters);

    public void setQueryValue(String string);

    /**
     * Defines if the attribute is selected on the summary list or not.
     * @param summary Boolean indicating if the attribute is selected or not
     *           and should appear in the summary list.
     */
    public void setSummary(boolean summary);

    /**
     * Returns if the attribute is selected or not
     * @return boolean indicating if the attribute is selected or not
     *         and should appear in the summary list.
     */
    public boolean isSummary();
    /**
     * Returns this. Form.getSummaryFields keeps only fields that are both summary and bound.
     */
    public Field summary(boolean summary); //return this

    /**
     * Defines if the attribute is selected on the GROUP BY/summary on the GROUP BY.
     * @param group Boolean indicating if the attribute is selected or not
     *           and should appear in the GROUP BY.
     */
    public void setGroup(boolean group);

    /**
     * Returns if the attribute is selected or not
     * @return boolean indicating if the attribute is selected or not
     *         and should appear in the GROUP BY clause.
     */
    public boolean isGroup();
    public Field group(boolean group); //return this

    public List<QueryOperator> getQueryOperators();

    public String getDefaultQueryOperator();

    public boolean isControl();

    public void setControl(boolean control);
    public Field control(boolean control); //return this

    public String getPostName();

    public boolean isSqlExpression();

    public void setSqlExpression(boolean sqlExpression);
    public Field sqlExpression(boolean sqlExpression); //return this
    public Field format(String format); // return this
    public void setFormat(String format);
    public String getFormat();

    public String getErrorMessage();

    /**
     * Form.checkRequired sets a required-field message here on each missing field before it
     * throws.
     */
    public void setErrorMessage(String errorMessage);

    public QueryFilter getQueryFilter();

    public String getCssClass();

    public ModifiedFieldProperties getModifiedProperties();

    public void initModifiedProperties();

    public boolean isEditable();

    public Map<String, Object> getChangeMap();

    public boolean isBound();

    /**
     * Form.clone clones every field and re-adds the copy with its original usage.
     */
    public Field clone();
    AbstractField width(int columns);

    Field height(int rows);
    void setEditable(boolean editable);
    Field editable(boolean editable);
    
    /**
     * Recupera o style desse field.
     */
    public Style getStyle();
    
    public void setStyle(Style style);
    /**
     * When an added field reports true, Form.add switches the form encoding to
     * multipart/form-data.
     */
    public boolean isUpload();

    /**
     * Recupera a clausula where.Definida pelo desenvolvedor
     * @return clausula where. ex.: CAMPO = :VALOR
     */
    @Deprecated
    public String getSqlWhere();
}
