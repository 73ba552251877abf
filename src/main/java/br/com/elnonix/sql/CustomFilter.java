package br.com.elnonix.sql;

/**
 * Cria um filtro customizado com um SQL
 * 
 * Pode utilizar campos, literais, números, etc.
 * 
 * new CustomFilter("Conta.codigo > ? and Conta.codigo < 44", 12);
 */
public class CustomFilter extends AbstractFilter {
	
	private String sqlExpression;
	private Object[] values;
	
	/**
	 * Construtor
	 * @param expression Expressão SQL
	 */
	public CustomFilter(String expression){
		// No values are saved, so parameters stays null and nothing is bound; the expression must
		// not contain "?".
		sqlExpression = expression;
	}
	
	/**
	 * Construtor
	 * @param expression Expressão SQL
	 * @param values Valores do Filtro
	 */
	public CustomFilter(String expression, Object... values){
		this.sqlExpression = expression;
		this.values = values;
		// cada valor corresponde a um "?" da expressão
		if (values != null) {
			// Values are saved in the order of the "?" marks. An AbstractField value is skipped
			// and takes no position.
			for (Object value : values) {
				saveParameter(value);
			}
		}
	}
	
	/**
	 * Retorna a expressão para SQL where
	 * @return String com a expressão para o SQL
	 */
	public String getWhereExpression(){
		return sqlExpression;
	}
	
}
