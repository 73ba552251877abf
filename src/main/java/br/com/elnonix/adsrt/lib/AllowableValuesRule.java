package br.com.elnonix.adsrt.lib;

import java.util.ArrayList;

/**
 * Serve para determinar e validar os valores validos para um atributo da entidade.
 */
public class AllowableValuesRule extends EntityRule {

	private ArrayList<String> allowableValues;

	public AllowableValuesRule() {
        super();
        // Marked as a check rule.
        setRuleType(AdsTipoComponente.REGRA_CK);
        this.allowableValues = new ArrayList<String>();
    }

    public void addAllowableValue(String value) {
        allowableValues.add(value);
    }

    public void addAllowableValues(String [] values) {
    	for (String value : values)
            addAllowableValue(value);
    }

    /**
     * Returns the internal list itself.
     */
    public ArrayList<String> getAllowableValues() {
        return allowableValues;
    }


    /**
     * Devolve o campo que esta sendo checado pela regra
     */
    public AbstractField getCheckAttribute() {
        // Always index 0, which setCheckAttribute fills. Calling this before any attributes are
        // set fails, because the list starts out null.
        return getAttributes().get(0);
    }
	/**
     * Define o campo que esta sendo checado pela regra
     */
    public void setCheckAttribute(AbstractField attribute) {
        // Replaces the whole attribute list with a list of one item.
        ArrayList<AbstractField> atrs = new ArrayList<AbstractField>();
        atrs.add(attribute);
        setAttributes(atrs);
    }

}
