package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.HtmlUtil;

/**
 * Time of day held as "HH:mm" text, hence size 5.
 */
public class DomDayTime extends DomText implements Field {

	@Override
	public void init() {

		super.init();

		setSize(5);

		setWidth(5);
		setHeight(1);
	}

	public DomDayTime() {}

	public DomDayTime(String value) {

		this();

		setValue(value);
	}

	public DomDayTime(BaseRuntime ctx) {

		super(ctx);

		init();
	}

	public DomDayTime(String column, String label) {

		this();

		setLabel(label);
		setName(column);
	}

	public DomDayTime(Entity entity, String column, String label) {

		this();

		setEntity(entity);
		setLabel(label);
		setName(column);
	}

	public DomDayTime(BaseRuntime ctx, String column, String label) {

		this(ctx);

		setLabel(label);
		setName(column);
		setNull(true);
	}

	/**
	 * Requires the "HH:mm" form. For example, "14:30" gives (14*60+30)*60000 = 52200000 ms. A null
	 * field gives 0.
	 */
	public long getTime() {

		if(isNull())
			return 0;

		String[] t = getValue().split(":");

		return ((Long.parseLong(t[0]) * 60L) + Long.parseLong(t[1])) * 60000L;
	}

	@Override
	public void setValue(String value) {

		// Normalizes digits-only input: "9" becomes "09:00", "14" becomes "14:00", "930" becomes
		// "09:30" and "1430" becomes "14:30". Other lengths, including a 5-char value that already
		// has a colon, pass through unchanged. Null becomes "".
		String str = nvl(value, "");

		if (str.length() == 1) {
			str = ("0" + str + ":00");
		} else if (str.length() == 2) {
			str += ":00";
		} else if(str.length() == 3) {
			str = ("0" + str.substring(0, 1) + ":" + str.substring(1));
		} else if (str.length() == 4 && str.charAt(1) == ':') {
			str = "0" + str;
		} else if (str.length() == 4) {
			str = str.substring(0, 2) + ":" + str.substring(2);
		}

		super.setValue(str);
	}

	private boolean validate(int field) {
		return true;
	}

	@Override
	public String htmlUpdate() {

		return new StringBuilder(300).append("<input type='text' autocomplete='off' id='")
				.append(getElementId("val")).append("'").append(" name='")
				.append(getHtmlElementName()).append("'").append(" class='")
				.append(getHtmlElementClass()).append("'").append(" value='")
				.append(HtmlUtil.inputValue(toText())).append("'")
				.append(getWidth() > 0 ? " size=" + getWidth() : "")
				.append(getSize() > 0 ? " maxlength=" + getSize() : "")
				.append(" style='").append(getHtmlStyles()).append("'")
				.append(" onchange='onChangeDayTime(this); onChangeDomain(this)'")
				.append(" onblur='onBlurDomain(this)'")
				.append(" onfocus='onFocusDomain(this)'").append("/>")
				.append(" <a href='javascript:setNowDayTime(")
				.append("document.getElementById(\"").append(getElementId("val"))
				.append("\",").append("\"").append(getFormat()).append("\"));'>")
				.append("<img src='").append(ctx.getSkinPath())
				.append("icon/now.gif' border=0></a>")
				.toString();
	}
}
