package br.com.elnonix.sql;

/**
 * Filtro Maior igual que
 * 
 * Ex:
 * new GreatOrEqualFilter(entity.campoInteger, 'M')
 * Resultado: WHERE table.campoInteger >= 'M'
 */
public class GreatOrEqualFilter extends AbstractFilter {
	
	private Object attr1;
	private Object attr2;
	
	/**
	 * @param attr1 atributo 1
	 * @param attr2 atributo 2
	 */
	public GreatOrEqualFilter(Object attr1, Object attr2){
		this.attr1 = attr1;
		this.attr2 = attr2;
		saveParameter(attr1);
		// Saved left then right, matching the "?" order; a field operand renders as a column and
		// binds nothing.
		saveParameter(attr2);
	}
	
	/**
	 * Retorna a expressão para SQL where
	 * @return String com a expressão para o SQL
	 */
	public String getWhereExpression(){
		// e.g. a field with alias conta and name codigo plus the value 10 give "conta.codigo >=
		// ?".
		return this.stringExpression(attr1) + " >= " + this.stringExpression(attr2);
	}
}
