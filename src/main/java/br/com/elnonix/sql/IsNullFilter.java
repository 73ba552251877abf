/*
 * Renders one operand as a SQL null test, or IS NOT NULL when the inherited isNot flag is set.
 */
package br.com.elnonix.sql;

public class IsNullFilter extends AbstractFilter {

	private Object attr;

	public IsNullFilter(Object attr) {
		this.attr = attr;
		saveParameter(attr);
	}

	@Override
	public String getWhereExpression() {
		return stringExpression(attr)
				+ (isNot ? " IS NOT NULL" : " IS NULL");
	}

}
