package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.AdsException;

import java.sql.PreparedStatement;

/**
 * Interface para filtrar uma expressão SQL
 */
public interface FilterExpression {

	/**
	 * Retorna a expressão para o SQL
	 * @return SQL API
	 */
	public String getWhereExpression();
	
	/**
	 * Seta os valores dos parâmetros
	 * @param ps PreparedStatement em construção
	 * @throws AdsException
	 */
	public void setParameters(PreparedStatement ps) throws AdsException;

	/**
	 * Seta os valores dos parâmetros
	 * @param ps PreparedStatement em construção
	 * @param parameterIndex índice inicial para parâmetro (inicia em 1)
	 * @return Próximo índice
	 * @throws AdsException
	 */
	public int setParameters(PreparedStatement ps, int parameterIndex) throws AdsException;
}
