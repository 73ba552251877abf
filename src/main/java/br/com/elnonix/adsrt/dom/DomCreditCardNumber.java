package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomCreditCardNumber extends DomUpper implements Field {

	@Override
	public void init() {
		super.init();
	}

	public DomCreditCardNumber() {}

	public DomCreditCardNumber(String value) {

		this();

		setValue(value);
	}

	public DomCreditCardNumber(BaseRuntime ctx) {

		super(ctx);

		init();
	}

	public DomCreditCardNumber(String column, String label) {

		this();

		setLabel(label);
		setName(column);
	}

	public DomCreditCardNumber(Entity entity, String column, String label) {

		this();

		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomCreditCardNumber(BaseRuntime ctx, String column, String label) {

		this(ctx);

		setLabel(label);
		setName(column);
		// Starts empty: a field built from a runtime, column and label holds no number until a
		// value is set.
		setNull(true);
	}

	/**
	 * Always true, so any number is accepted here.
	 */
	@Override
	public boolean isValid() {
		return true;
	}
}
