/*
 * Accumulates a comma-separated ORDER BY list, writing each field as its entity alias, a dot and
 * the field name. The constructor and desc accept fields only, while asc also appends raw strings.
 * asc and desc return this, so they can be chained in any mix.
 */
package br.com.elnonix.sql;

import br.com.elnonix.adsrt.lib.AbstractField;

public class OrderByList {

	private StringBuilder expression = new StringBuilder();

	public OrderByList(Object... values) {
		for (Object value : values) {
			// A separator is added only before a field and only when text is already present, so
			// skipped non-field values leave no stray commas.
			if (expression.length() > 0 && value instanceof AbstractField) {
				expression.append(", ");
			}

			if (value instanceof AbstractField) {
				AbstractField atr = (AbstractField)value;
				expression.append(atr.getEntity().getAlias() + "."
						+ atr.getName());
			}
		}
	}
	
	public OrderByList desc(Object... values) {
		for (Object value : values) {
			if (expression.length() > 0 && value instanceof AbstractField) {
				expression.append(", ");
			}

			if (value instanceof AbstractField) {
				AbstractField atr = (AbstractField)value;
				expression.append(atr.getEntity().getAlias() + "."
						+ atr.getName()+ " desc");
			}
		}
		return this;
	}
	
	public OrderByList asc(Object... values) {
		for (Object value : values) {
			// Strings are appended verbatim. For example, asc("x.total desc") after a field a.id
			// gives "a.id, x.total desc".
			if (expression.length() > 0 && (value instanceof AbstractField || value instanceof String)) {
				expression.append(", ");
			}

			if (value instanceof AbstractField) {
				AbstractField atr = (AbstractField)value;
				expression.append(atr.getEntity().getAlias() + "."
						+ atr.getName());
			}
			else if (value instanceof String) {
				expression.append(value);
			}
		}
		return this;
	}
	

	/**
	 * An empty list renders as an empty string, so callers can concatenate the result without
	 * checking it.
	 */
	public String toString() {
		if (expression.length() > 0) {
			return "order by " + expression;
		}
		return "";
	}

}
