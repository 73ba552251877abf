package br.com.elnonix.sql;

/**
 * Filtra por um intervalo de valores
 * 
 * Ex:
 * 
 * df = new Filter().between(conta.codigo, 100, 200); 
 * 
 * Resultado: where conta.codigo between 100 and 200
 */
public class BetweenFilter extends AbstractFilter {
	
	/**
	 * Atributo de teste
	 */
	Object field;
	
	/**
	 * Valor menor no filtro
	 */
	Object min;
	
	/**
	 * Valor maior no filtro
	 */
	Object max;
	
	/**
	 * @param field atributo de teste
	 * @param min valor menor
	 * @param max valor maior
	 */
	public BetweenFilter(Object field, Object min, Object max){
		isNot = false;
		this.field = field;
		this.min = min;
		this.max = max;
		// Saved in the order the placeholders appear: field, min, max. Any of them that is a field
		// takes no position.
		saveParameter(field);
		saveParameter(min);
		saveParameter(max);
	}
	
	/**
	 * Retorna a expressão para SQL where
	 * @return String com a expressão para o SQL
	 */
	public String getWhereExpression(){
		// e.g. conta.codigo with 100 and 200 gives "(conta.codigo between ? and ?)", or "not
		// between" after not().
		return "("+this.stringExpression(field) + (isNot ? " not " : "") + " between " + this.stringExpression(min) + " and "+this.stringExpression(max) +")";
	}
}
