package br.com.elnonix.sql;

/**
 * Filtra por igualdade de valores
 * 
 * Ex:
 * 
 * df = new Filter().equal(conta.codigo, 100); 
 * 
 * Resultado: where conta.codigo = 100
 */
public class EqualsFilter extends AbstractFilter {
	
	private Object attr1;
	private Object attr2;
	
	/**
	 * @param attr1 atributo 1
	 * @param attr2 atributo 2
	 */
	public EqualsFilter(Object attr1, Object attr2){
		this.attr1 = attr1;
		this.attr2 = attr2;
		saveParameter(attr1);
		// Saved left then right, the order in which the placeholders appear in the expression.
		saveParameter(attr2);
	}
	
	/**
	 * Retorna a expressão para SQL where
	 * @return String com a expressão para o SQL
	 */
	public String getWhereExpression(){
		// e.g. conta.codigo and 100 give "conta.codigo = ?"; after not() they give "conta.codigo
		// <> ?".
		return this.stringExpression(attr1) + (isNot ? " <> " : " = ") + this.stringExpression(attr2);
	}
}
