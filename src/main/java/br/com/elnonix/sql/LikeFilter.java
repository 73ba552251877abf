package br.com.elnonix.sql;

/**
 * Verifies string matching
 *
 */
public class LikeFilter extends AbstractFilter	{

	private Object attr1;
	private Object attr2;

        /**
         * 
         * @param attr1 attribute whose value is being evaluated
         * @param attr2 text pattern to be matched using % as a wildcard
         */
	public LikeFilter(Object attr1, Object attr2) {
		this.attr1 = attr1;
		this.attr2 = attr2;
                saveParameter(attr1);
                saveParameter(attr2);
	}

	@Override
	public String getWhereExpression() {
		// Renders NOT LIKE when the inherited isNot flag is set. The pattern goes through
		// stringExpression like the left operand, so any % must already be part of attr2.
		return stringExpression(attr1) + (isNot? " NOT LIKE "
                        : " LIKE ") + stringExpression(attr2);
	}

}
