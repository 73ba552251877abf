package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.AdsException;

import java.sql.PreparedStatement;
import java.util.ArrayList;

/**
 * Classe para filtrar consultas no banco de dados
 */
public class Filter extends AbstractFilter {
	
	/**
	 * Guarda um ArrayList de FilterExpression
	 */
	private ArrayList<FilterExpression> filters;
	
	/**
	 * Atributo para ligação de condições
	 */
	private String booleanType;
	
	/**
	 * Enumerador que indica a concatenação por "E"
	 */
	public static final int AND = 0;
	
	/**
	 * Enumerador que indica a concatenação por "OU"
	 */
	public static final int OR = 1;
	
	/**
	 * String para concatenação "E" 
	 */
	private static final String AND_STRING = " AND ";
	
	/**
	 * String para concatenação "OU" 
	 */
	private static final String OR_STRING = " OR ";
	
	/**
	 * Construtor
	 * @param operator Se a concatenação de filtro será pr AND ou OR
	 */
	public Filter(int operator){
		// An empty Filter renders as an empty string and binds nothing.
		filters = new ArrayList();
		setOperator(operator);
	}
	
	/**
	 * Construtor com AND
	 */
	public Filter(){
		this(AND);
	}
	
	/**
	 * Adiciona um FilterExpression a lista de filtros
	 * @param f Filtro a ser adicionado
	 * @return this
	 */
	public Filter add(FilterExpression f){
		// Children render and bind in insertion order, which keeps the "?" marks and bound values
		// aligned.
		filters.add(f);
		return this;
	}
	
	/**
	 * Cria um FilterExpression de acordo com a consulta
	 * @param f1 Campo 1
	 * @param f2 Campo 2
	 * @return FilterExpression
	 */
	public Filter equal(Object f1, Object f2){
		// Só realiza o filtro caso os valores sejam válidos
		if (f1!=null && f2 != null){
			// A null argument silently drops the condition, so an optional value simply leaves the
			// WHERE clause unchanged.
			add(new EqualsFilter(f1, f2));
		}
		return this;
	}
	
	/**
	 * Cria um FilterExpression de acordo com a consulta
	 * @param f1 Campo 1
	 * @param f2 Campo 2
	 * @return FilterExpression
	 */
	public Filter notEqual(Object f1, Object f2){
		// Só realiza o filtro caso os valores sejam válidos
		if (f1!=null && f2 != null){
			// not() returns the same EqualsFilter, now rendered with "<>".
			add(new EqualsFilter(f1, f2).not());
		}
		return this;
	}
	
	/**
	 * Cria um FilterExpression de acordo com a consulta
	 * @param field
	 * @param min
	 * @param max
	 * @return this
	 */
	public Filter between(Object field, Object min, Object max){
		// Se o campo ou os dois limites forem nulos ignora
		if ( field != null && (min!=null || max!=null) ) {
			add(range(field, min, max));
		}
		return this;
	}
	
	/**
	 * Cria um FilterExpression de acordo com a consulta
	 * @param field
	 * @param min
	 * @param max
	 * @return this
	 */
	public Filter notBetween(Object field, Object min, Object max){
		// Só realiza o filtro caso os valores sejam válidos
		if ( field != null && (min!=null || max!=null) ) {
			add(new BetweenFilter(field, min, max).not());
		}
		return this;
	}

	/**
	 * Um intervalo com um só limite fica aberto do outro lado
	 */
	private FilterExpression range(Object field, Object min, Object max){
		if (min == null) {
			return new LessOrEqualFilter(field, max);
		}
		return max == null ? new GreatOrEqualFilter(field, min) : new BetweenFilter(field, min, max);
	}
	
	/**
	 * Verifica se um campo se parece com outro
	 * @param f1 campo para verificação
	 * @param f2 campo para verificação
	 * @return this
	 */
	public Filter like( Object f1, Object f2 ){
		// Só realiza o filtro caso os valores sejam válidos
		if (f1!=null && f2 != null){
			add(new LikeFilter(f1, f2));
		}
		return this;
	}
	
	/**
	 * Verifica se um campo não se parece com outro
	 * @param f1 campo para verificação
	 * @param f2 campo para verificação
	 * @return this
	 */
	public Filter notLike( Object f1, Object f2 ){
		// Só realiza o filtro caso os valores sejam válidos
		if (f1!=null && f2 != null){
			add(new LikeFilter(f1, f2).not());
		}
		return this;
	}
	
	/**
	 * Valida se um campo está contido em uma lista de valores
	 * @param f1 campo para verificação
	 * @param values Lista de valores para validação
	 * @return this
	 */
	public Filter in(Object f1, Object[] values){
		// Só realiza o filtro caso os valores sejam válidos
		if (f1!=null && values != null){
			// Each array element becomes its own "?" inside the IN list.
			add(new InFilter(f1, values));
		}
		return this;
	}
	
	/**
	 * Valida se um campo não está contido em uma lista de valores
	 * @param f1 campo para verificação
	 * @param values Lista de valores para validação
	 * @return this
	 */
	public Filter notIn(Object f1, Object[] values){
		// Só realiza o filtro caso os valores sejam válidos
		if (f1!=null && values != null){
			add(new InFilter(f1, values).not());
		}
		return this;
	}
	
	/**
	 * Valida se um campo está vazio
	 * @param f1 Campo a ser verificado
	 * @return this
	 */
	public Filter isNull(Object f1){
		if (f1!=null){
			add(new IsNullFilter(f1));
		}
		return this;
	}
	
	/**
	 * Valida se um campo não está vazio
	 * @param f1 Campo a ser verificado
	 * @return this
	 */
	public Filter isNotNull(Object f1){
		if (f1!=null){
			add(new IsNullFilter(f1).not());
		}
		return this;
	}
	
	/**
	 * Realiza o filtro de um campo com outro por <
	 * @param f1 Campo  
	 * @param f2 Campo
	 * @return this
	 */
	public Filter lt(Object f1, Object f2){
		if (f1!=null && f2!=null){
			add(new LessThanFilter(f1, f2));
		}
		return this;
	}
	
	/**
	 * Realiza o filtro de um campo com outro por <=
	 * @param f1 Campo  
	 * @param f2 Campo
	 * @return this
	 */
	public Filter le(Object f1, Object f2){
		if (f1!=null && f2!=null){
			add(new LessOrEqualFilter(f1, f2));
		}
		return this;
	}
	
	/**
	 * Realiza o filtro de um campo com outro por maior
	 * @param f1 Campo  
	 * @param f2 Campo
	 * @return this
	 */
	public Filter gt(Object f1, Object f2){
		if (f1!=null && f2!=null){
			add(new GreatThanFilter(f1, f2));
		}
		return this;
	}
	
	/**
	 * Realiza o filtro de um campo com outro por maior e igual
	 * @param f1 Campo  
	 * @param f2 Campo
	 * @return this
	 */
	public Filter ge(Object f1, Object f2){
		if (f1!=null && f2!=null){
			add(new GreatOrEqualFilter(f1, f2));
		}
		return this;
	}
	
	/**
	 * Adiciona (AND) os filtros de um vetor
	 * @param filters Vetor de filters que formarão o conjunto E
	 * @return this
	 */
	public Filter and(FilterExpression... filters){
		if (filters!=null){
			// The group becomes one nested Filter, joined to the rest with this filter's own
			// operator. For example, new Filter(OR).add(c).and(a, b) renders "(c) OR ((a) AND
			// (b))".
			Filter andFilter = new Filter();
			for (FilterExpression filter : filters){
				andFilter.add(filter);
			}
			add(andFilter);
		}
		return this;
	}
	
	/**
	 * Adiciona (OR) os filtros de um vetor
	 * @param filters Vetor de filters que formarão o conjunto OU
	 * @return this
	 */
	public Filter or(FilterExpression... filters){
		if (filters!=null){
			Filter orFilter = new Filter();
			// The nested group joins its members with OR. For example, new Filter().add(c).or(a,
			// b) renders "(c) AND ((a) OR (b))".
			orFilter.setOperator(OR);
			for (FilterExpression filter1 : filters){
				orFilter.add(filter1);
			}
			add(orFilter);
		}
		return this;
	}
	
	/**
	 * Adiciona uma condição customizada SQL
	 * @param sqlFilter Sql para integração
	 * @return this
	 */
	public Filter custom(String sqlFilter) {
		if (sqlFilter!=null){
			// The text is inserted as given and binds no values.
			add(new CustomFilter(sqlFilter));
		}
		return this;
	}
	
	/**
	 * Adiciona uma condição customizada SQL
	 * @param sqlFilter Sql para integração
	 * @param parameters Parâmetros para setar nos ?
	 * @return this
	 */
	public Filter custom(String sqlFilter, Object[] parameters) {
		if (sqlFilter!=null){
			add(new CustomFilter(sqlFilter, parameters));
		}
		return this;
	}
	
	/**
	 * Adiciona uma condição customizada SQL
	 * @param whereCondition Sql para integração
	 * @param parameters Parâmetros para setar nos ?
	 * @return this
	 */
	public Filter addWhere(String whereCondition, Object... parameters) {
		return custom(whereCondition, parameters);
	}
	
	/**
	 * Adiciona uma condição customizada SQL
	 * @param whereCondition Sql para integração
	 * @param parameters Parâmetros para setar nos ?
	 * @return this
	 */
	public Filter where(String whereCondition, Object... parameters) {
		return custom(whereCondition, parameters);
	}

	/**
	 * Adiciona uma condição customizada SQL
	 * @param whereCondition Sql para integração
	 * @param parameters Parâmetros para setar nos ?
	 * @return this
	 */
	public Filter and(String whereCondition, Object... parameters) {
		// Despite the name, the custom condition is joined with this filter's operator, which may
		// be OR.
		return custom(whereCondition, parameters);
	}
	
	/**
	 * Retorna a expressão SQL para WHERE
	 * @return SQL API
	 */
	public String getWhereExpression(){
		StringBuilder out = new StringBuilder();
		for ( FilterExpression filter : filters ){
			// The operator goes only between items, so a single item renders as "(x)" with no
			// leading AND or OR.
			if (out.length()>0) out.append(booleanType);
			// Each child is parenthesized so an OR inside it cannot merge with an outer AND.
			out.append("("+filter.getWhereExpression()+")");
		}
		return out.toString();
	}
	
	/**
	 * Seta o operador
	 * @param type Tipo do operador
	 * @return this
	 */
	public Filter setOperator(int type){
		// Any value other than OR selects AND.
		this.booleanType = type==OR ? OR_STRING : AND_STRING;
		return this;
	}
	
	@Override
	public void setParameters(PreparedStatement ps) throws AdsException {
		// Seta o índice inicial (será alterado e retornado pelo setParameters)
		setParameters(ps, 1);
	}

	/**
	 * Seta os parâmetros no PreparedStatement
	 * @param ps PreparedStatement
	 * @param parameterIndex índice inicial (começa em 1)
	 * @return índice final
	 * @throws AdsException Caso algum problema na configuração do BD ocorra
	 */
	@Override
	public int setParameters(PreparedStatement ps, int parameterIndex) throws AdsException {
		// Filter never saves values of its own; each child continues from the index the previous
		// child returned. For example, equal(a, 1) then between(b, 2, 3) binds positions 1, 2 and
		// 3.
		for ( FilterExpression f : filters ){
			parameterIndex = f.setParameters(ps, parameterIndex);
		}
		return parameterIndex;
	}
}
