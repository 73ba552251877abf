/*
 * Text field for the Brazilian RG identity number, checked both in the browser and on the server.
 * init sets size 14 and registers an ON_CHANGE call to rgValidate, and itemUpdate asks the context
 * to include two script files before writing the editable input. isValid accepts a value only when
 * the result of getNumbers has between one and ten characters and is as long as the value itself.
 * Otherwise it records the reason as the field's error message and, when a context exists, also
 * pushes it to the context.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;

public class DomRg extends DomText implements Field {
	
	@Override
	public void init() {
		super.init();
		setSize(14);
		addEvent("ON_CHANGE","rgValidate(ctl);");
	}

	public DomRg() {
		super();
	}

	public DomRg(String value) {
		this();
		setValue(value);
	}
	
	public DomRg(BaseRuntime ctx) {
		super(ctx);
		init();
	}
	
	public DomRg(String column, String label) {
		this();
		setLabel(label);
		setName(column);
	}
	
	public DomRg(Entity entity, String column, String label) {
		this();
		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomRg(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);
		setName(column);
		setNull(true);
	}

	@Override
	public boolean isValid() {
		boolean valido=false;

		// Comparing the length of this result with the value's own length rejects any value for
		// which getNumbers drops characters.
		String valor = AdsUtil.getNumbers(getValue());
		// An empty result, such as for an empty value, falls through with valido still false and
		// no error message set.
		if (valor.length() > 0) {
			// The length limit is checked first, so a value that is both too long and not all
			// digits reports only the size error.
			if ( valor.length()>10 ) {
				this.setErrorMessage("RG inválido! Quantidade de dígitos incorreta!");
				if ( ctx!=null ) {
					ctx.pushError("ADSRT.RG.IS_VALID.RG_INVALID_SIZE", 2, "RG inválido! Quantidade de dígitos incorreta!" );
				}

			} else {
				if (getValue().length()!=valor.length()){
					this.setErrorMessage("RG inválido! Informe apenas dígitos (números)!");
					if ( ctx!=null ) {
						ctx.pushError("ADSRT.RG.IS_VALID.RG_INVALID_DIGITS", 2, "RG inválido! Informe apenas dígitos (números)!" );
					}
				} else {
					valido=true;
				}
			}
		}
		return valido;
	}
	
	@Override
	public String itemUpdate() {
		StringBuffer out;
		// This method tests the hidden and read-only states rather than height; only the editable
		// branch asks ctx for scripts, and it skips that when ctx is null.
		if ( isHidden() ) {
			out = new StringBuffer(ctx.htmlHidden(getName(),toString()));
		} else if ( isReadOnly() ) {
			out = new StringBuffer(itemDisplay());
		} else {
			if ( ctx != null ) {
				ctx.includeJavascriptFile("lib/lib-streams.js");
				ctx.includeJavascriptFile("lib/documentosBr.js");
			}
			out = new StringBuffer(
					"<input type='text' name='A_" + this.getName() + "'"
					+ " value='" + this.toString() + "' "
					+ "size="+this.getWidth()+" "
					+ this.getAllEventCalls()
					+ ">"
					+ nvl(lovIcon)
					+ suffix
					);
		}
		return  out.toString();
	}
	
	private void validarRg(){
		// Emits a browser function validarRg that forwards to rgValidate and ignores its index and
		// decimals arguments.
		ctx.putJavascriptCode("function validarRg(ctl,index,decimals) { rgValidate(ctl);}");
	}
}
