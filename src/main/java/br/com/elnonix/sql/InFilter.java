package br.com.elnonix.sql;

/**
 * Filtra por uma lista de valores
 * 
 * Ex:
 * 
 * df = new Filter().in(conta.codigo, new Object[]{100, 200}); 
 * 
 * Resultado: where conta.codigo IN(100, 200)
 */
public class InFilter extends AbstractFilter {
	
	/**
	 * Atributo de teste
	 */
	private Object field;
	
	/**
	 * Lista de valores do filtro
	 */
	private Object[] values;
	
	/**
	 * @param field atributo de teste
	 * @param values lista de valores
	 */
	public InFilter(Object field, Object[] values){
		isNot = false;
		this.field = field;
		this.values = values;
		saveParameter(field);
		// The field is saved first, then each value in array order, matching the placeholders
		// rendered below.
		for ( Object value : this.values ) saveParameter(value);
		
	}
	
	/**
	 * Retorna a expressão para SQL where
	 * @return String com a expressão para o SQL
	 */
	public String getWhereExpression(){
		StringBuilder out = new StringBuilder();
		// e.g. conta.codigo with {100, 200} renders "conta.codigo IN(?, ?)", or "NOT IN(" after
		// not().
		out.append(this.stringExpression(field) + (isNot ? " NOT IN(" : " IN("));
		boolean first = true;
		for (Object value : values){
			// The comma goes only between items, never before the first.
			if (first){
				first = false;
			} else {
				out.append( ", " );
			}
			out.append(this.stringExpression(value));
		}
		return out + ")"; 
	}
}
