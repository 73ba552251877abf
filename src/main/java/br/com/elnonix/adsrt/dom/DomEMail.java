package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

/**
 * Dominio para direcciones de correo electrónico.
 */
public class DomEMail extends DomText { 

	/**
	 * Text domain for e-mail addresses, limited to 100 characters.
	 */
	public void init() {
		super.init();
		
		setSize(100);
		setWidth(40);
		setHeight(1);
		setClassName("Adsrt_Email");
	}
	
	public DomEMail() {
	}

	public String toHtmlDisplay() {
		if (isNull()) { 
			return getNullText();
		}
		else {
			// Escaped once and used both in the href and in the visible text. Escaping quotes
			// keeps the address inside the double-quoted attribute.
			String email = escapeHtml(getValue());
			return "<a href=\"mailto:" + email + "\" class=\"email\">" + email + "</a>";
		}
		
	}

	/** Escapa los caracteres especiales de HTML */
	private static String escapeHtml(Object value) {
		// '&' must be replaced first, or the entities added afterwards would be escaped again: a"b
		// gives a&quot;b.
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	/**
	 * @deprecated
	 */
	public DomEMail(String value) {
		this();
		setValue(value);
	}

	/**
	 * @deprecated
	 */
	public DomEMail(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	/**
	 * @deprecated
	 */
	public DomEMail(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}

	/**
	 * @deprecated
	 */
	public DomEMail(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	/**
	 * @deprecated
	 */
	public DomEMail(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}
	
	
}
