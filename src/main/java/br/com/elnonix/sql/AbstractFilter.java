package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.AdsException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Classe abstrata para ser usada na construção de filter em consulta no
 * banco de dados
 */
public abstract class AbstractFilter implements FilterExpression {
	
	/**
	 * Guarda os parâmetros do filtro
	 */
	protected ArrayList parameters;
	
	/**
	 * Indica se a condição é not
	 */
	protected boolean isNot;
	
	/**
	 * Retorna a expressão SQL do objeto: o nome da coluna, um filtro entre parênteses ou "?"
	 * @param field Objeto do registro para o filtro
	 * @return String com a expressão
	 */
	protected String stringExpression(Object field){
		// Caso seja um filtro será processado o filtro
		if ( field instanceof Filter ){
			// A nested Filter is wrapped in parentheses so its own AND/OR joins keep their
			// grouping inside the enclosing expression.
			Filter filter = (Filter) field;
			return "(" + filter.getWhereExpression() + ")";
		}
		// Caso seja um campo vindo de um objeto
		else if ( field instanceof AbstractField ){
			AbstractField abstractField = (AbstractField) field;
			// Fields render as alias.column and never as "?"; saveParameter skips them too, so
			// placeholders and stored values stay in step.
			return abstractField.getEntity().getAlias()+"."+abstractField.getName();
		}
		// Caso seja a string ou qualquer objeto parametrizado será utilizado o "?"
		else if (field instanceof String){
			// The value is not written into the SQL; setParameters binds it later at the position
			// of this "?".
			return "?";
		}
		else {
			return "?";
		}
	}
	
	/**
	 * Seta os parâmetros no preparedstatement
	 * @param ps PreparedStatement que receberá os parâmetros
	 * @throws AdsException Caso algum erro de banco de dados ocorra
	 */
	public void setParameters(PreparedStatement ps) throws AdsException{
		setParameters(ps, 1);
	}
	
	/**
	 * Seta os parâmetros no preparedstatement
	 * @param ps PreparedStatement que receberá os parâmetros
	 * @param parameterIndex índice do parâmetro (inicia a partir de 1)
	 * @return Próximo índice
	 * @throws AdsException Caso algum erro de banco de dados ocorra
	 */
	public int setParameters(PreparedStatement ps, int parameterIndex) throws AdsException{
		// Se houver parâmetros
		if ( parameters != null ){
			// Considera cada parâmetro
			for ( Object parameter : parameters ){
				try {
					// Caso seja um FilterExpression
					if (parameter instanceof FilterExpression){
						FilterExpression expression = (FilterExpression)parameter;
						// A nested expression binds its own values and returns the next free
						// index, so numbering continues across the whole tree.
						parameterIndex = expression.setParameters(ps, parameterIndex);
					}
					// Caso seja um campo abstrato que esteja no filtro será ignorado 
					else if (parameter instanceof AbstractField){
						// Ignora
					} else {
						// Strings go through setString; every other value goes through setObject,
						// which leaves the type mapping to the driver.
						if ( parameter instanceof String ) {
							ps.setString(parameterIndex++, parameter.toString());
						}
						else {
							ps.setObject(parameterIndex++, parameter);
						}
					}
				} catch (SQLException ex) {
					// The index was already incremented when the setter was called, so
					// parameterIndex-1 is the position that failed.
					throw new AdsException(ex, "RT.ABSTRACT_FILTER.SET_PARAMETERS.SQL_EXCEPTION", 3, "Erro ao setar parâmetros na montagem de uma consulta dinâmica. parâmetro: "+(parameterIndex-1)+", expressão: "+getWhereExpression()+", Objeto: "+parameter.toString()+", Mensagem: "+ex.toString());
				}
			}
		}
		// With no parameters the starting index comes back unchanged.
		return parameterIndex;
	}
	
	/**
	 * Guarda o valor na lista de parâmetros (campos são ignorados)
	 * @param field Campo para salvar
	 */
	protected void saveParameter(Object field){
		// Created on first save, so a null list means nothing was ever saved and setParameters
		// binds nothing.
		if (parameters==null){
			parameters = new ArrayList();
		}
		if (! (field instanceof AbstractField) ){
			parameters.add(field);
		}
	}
	/**
	 * Seta a condição para not
	 * @return FilterExpression
	 */
	public FilterExpression not(){
		// Changes this same object and returns it, so it can be chained right after the
		// constructor; each subclass decides how isNot is rendered.
		isNot = true;
		return this;
	}

}
