/*
 * Big-integer id field that can also take an entity, using its id, or the token [USER_ID], which
 * is replaced by the current user's id.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;

public class DomId extends DomBigInteger {
	@Override
	public void init() {
		super.init();
		setClassName("Adsrt_Id");
	}

	public DomId() {
		super();
	}

	public void setValue(Entity entity) {
		setValue(entity.valueOfId());
	}
	
	@Override
	public void setValue(String value) {
		toStringValue();
		if (value == null) {
			nullify();
		} else if (value.equals("[USER_ID]")) {
			long user = ctx.getUserId();
			// A user id of 0 is read as no user and leaves the field null.
			if (user == 0) {
				super.nullify();
			} else {
				super.setValue(Long.valueOf(user));
			}
		} else {
			// Any other string is handled by the big-integer base.
			super.setValue(value);
		}
	}
	
	@Deprecated
	public DomId(Long value) {
		this();
		setValue(value);
	}

	@Deprecated
	public DomId(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	@Deprecated
	public DomId(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	@Deprecated
	public DomId(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	@Deprecated
	public DomId(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}	
}
