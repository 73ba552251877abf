package br.com.elnonix.sql;

/**
 * Filtro Maior que
 * 
 * Utilização:
 * 
 * new GreatThanFilter(entity.campoInteger, 4)
 * Resultado: WHERE table.campoInteger > 4
 */
public class GreatThanFilter extends AbstractFilter {
	
	private Object attr1;
	private Object attr2;
	
	/**
	 * @param attr1 atributo 1
	 * @param attr2 atributo 2
	 */
	public GreatThanFilter(Object attr1, Object attr2){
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
		// e.g. a field with alias conta and name codigo plus the value 4 give "conta.codigo > ?".
		return this.stringExpression(attr1) + " > " + this.stringExpression(attr2);
	}
}
