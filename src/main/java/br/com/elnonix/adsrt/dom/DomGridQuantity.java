/*
 * Holds quantities per size as text such as "3/34, 2/36", each item being quantity slash size, and
 * renders them as a table or as one input per size. setValue normalizes free input. Before each
 * render processContent rebuilds a size-ordered map from the value, seeded with sizes from the
 * "heading" property. add merges more quantities into the value, and quantidadeTotal sums them,
 * counting some units at half.
 */
package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AdsUtil;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.adsrt.lib.Field;
import br.com.elnonix.util.PropertiesUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeMap;

public class DomGridQuantity extends DomText implements Field {
	/**
	 * US symbols make every number pattern use a dot as the decimal separator.
	 */
	public static final	DecimalFormatSymbols dsf = new DecimalFormatSymbols(Locale.US);	
	/**
	 * Built lazily by format and cleared by setFormat, so a new pattern takes effect on the next
	 * call.
	 */
	private DecimalFormat df;
	protected Properties properties;
	/**
	 * Maps size to quantity in ascending size order; a null quantity marks a heading size with no
	 * value.
	 */
	protected TreeMap<Double,Double> valueMap;

	@Override
	public void init() {
		super.init();
		setWidth(2);
	}

	public DomGridQuantity() {
		super();
	}

	public DomGridQuantity(String value) {
		this();
		setValue(value);
	}

	public DomGridQuantity(BaseRuntime ctx) {
		super(ctx);
		init();
	}

	public DomGridQuantity(String column, String label) {
		this();
		setLabel(label);			
		setName(column);
	}

	public DomGridQuantity(Entity entity, String column, String label) {
		this();
		setEntity(entity);		
		setLabel(label);		
		setName(column);
	}	
	
	public DomGridQuantity(BaseRuntime ctx, String column, String label) {
		this(ctx);
		setLabel(label);		
		setName(column);
		setNull(true);
	}

	public void add(String grade) {
		// Rebuilds the map from the current value first, so quantities for the same size are
		// summed: value "3/34" plus add("2/34,1/36") gives "5/34.0, 1/36.0". Each item must
		// contain a slash.
		processContent();
		for (String g : grade.split(",")) {
			String[] pair = g.split("/");
			Double key = Double.parseDouble(pair[1]);
			Double qty = Double.parseDouble(pair[0]);
			Double act = valueMap.get(key);
			if (act == null) {
				valueMap.put(key, qty);
			} else {
				valueMap.put(key, qty + act);
			}
		}
		StringBuilder out = new StringBuilder();
		for (Double key : valueMap.keySet()) {
			if (valueMap.get(key) == null) {
				continue;
			}
			if (out.length() > 0) {
				out.append(", ");
			}
			out.append(format(valueMap.get(key)) + "/" + key);
		}
		setValue(out.toString());
	}
	
	private String format(double qty) {
		if (df == null) {				
			String fmt = null;
			if (properties != null) {
				fmt = (String) properties.get("format");
			}
			if (fmt == null || fmt.length() == 0) {
				// The default keeps at most one decimal, so 2.0 prints as "2" and 2.5 as "2.5".
				fmt = "########.#";
			}
			df = new DecimalFormat(fmt, dsf);
		}
		return df.format(qty);
	}
	
	
	private double getDouble(String number) {
		if (number == null) {
			return 0;
		}
		// Filters the text to digits and dots before parsing; text with none of them counts as
		// zero.
		String v = AdsUtil.getChars("0123456789.", number);
		if (v.length() == 0) {
			return 0;
		}
		return Double.parseDouble(v);
	}	

	public String getSizes() {
		if (isNull()) {
			return "";
		}
		StringBuilder out = new StringBuilder();
		for (String pair : getValue().split(",")) {
			String[] atoms = pair.split("/");
			// Items without exactly one slash are skipped, and sizes are joined by commas: "3/34,
			// 2/36" gives "34,36".
			if (atoms.length == 2) {
				if (out.length() > 0) {
					out.append(",");
				}
				out.append(atoms[1]);
			}
		}
		return out.toString();
	}

	@Override
	public String htmlDisplay() {
		// Renderiza o conteudo em formato de tabela mesmo que na propriedade conteudo
		// isso não constem!
		StringBuilder out = new StringBuilder();
		processContent();
		// By default the heading row is shown and cells are right-aligned and 30 wide;
		// display-heading=no, text-align and width override these.
		boolean displayHeading = true;
		String textAlign = "align=right";
		String textWidth = "width=30"; 
		if (properties != null) {	
			displayHeading = !("no".equals(properties.getProperty("display-heading")));				
			String x = properties.getProperty("text-align");
			if (x != null && x.length() > 0) {
				textAlign = "align=" + x;
			}
			x = properties.getProperty("width");
			if (x != null && x.length() > 0) {
				textWidth = "width=" + x;
			}
		}
			
		if (displayHeading) {
			out.append("<table border=1>");			
			out.append("<tr>");
			for (Double key : valueMap.keySet()) {				
				out.append("<th>"+key+ "</th>");
			}
			out.append("</tr>");
			out.append("<tr>");
		}
		for (Double key : valueMap.keySet()) {
			Double value = valueMap.get(key);
			out.append("<td "+textAlign+" "+textWidth+">" + (value == null ? "" : format(valueMap.get(key))) + "</td>");				
		}
		if (displayHeading) {
			out.append("</tr></table>");
		}
		return out.toString();
		
	}

	@Override
	public String itemDisplay() {		
		processContent();		
		// The cell width is 12 per width unit, so the default width of 2 gives 24.
		int w = getWidth() * 12;	
		// Each cell begins by closing the caller's open cell, so this output only fits inside an
		// enclosing table cell.
		String s1 = "</td><td width="+w+" align=right>";
		StringBuilder out = new StringBuilder();
		for (Double key : valueMap.keySet()) {
			Double vd = valueMap.get(key);
			out.append(s1 + (vd == null ? "" : format(vd)));			
		}
		return out.toString();
	}
	
	private void processContent() {		
		valueMap = new TreeMap<Double, Double>();
		if (properties != null) {
			String f = (String) properties.get("heading");
			
			// With "auto" or no heading, only the sizes present in the value appear.
			if (f != null && !f.equals("auto")) {
				for (String h : f.split(",")) {
					valueMap.put(Double.parseDouble(h.trim()), null);
				}
			}
		}

		for (String g : (getValue() == null ? "" : getValue()).split(",")) {
			String[] p = g.split("/");
			if (p.length > 1) {
		        valueMap.put(Double.parseDouble(p[1]), Double.parseDouble(p[0].trim()));
			}
		}
	}

	public double quantidadeTotal() {
		String grade = getValue();		
		if (grade == null) {
			return 0.0;
		}
		// Text before a colon is ignored, so "G: 3/34" totals 3.
		int p = grade.indexOf(":");		
		if (p >= 0) {			
			grade = grade.substring(p+1).trim();
		} else {
			grade = grade.trim();
		}
		
		if (grade == null || grade.trim().length() == 0) {
			return 0.0;
		}
		double tot=0;		
		for (String qtdSz : grade.split(",")) {					
			String s[] = qtdSz.split("/");						
			// Each item needs exactly one slash; otherwise the whole value is rejected with an
			// exception.
			if (s.length != 2) throw new RuntimeException("A grade " + grade + " é inválida!");			
			String s1 = s[0];			
			String[] u = s1.split("\\+");
			// In a quantity such as "2+1" the first part counts whole and the second at half, so
			// it adds 2.5; a zero second part, as in "2+0", still adds 0.5.
			if (u.length == 2) {
				tot += getDouble(u[0]);
				double n = getDouble(u[1]) * 0.5;
				if (n == 0) {
					tot += 0.5;
				} else {
					tot += n; 
				}
			} else if (AdsUtil.getChars("EDLR", s1).length() == 0) {
				tot += getDouble(s1);
			} else {
				double n = getDouble(s1) * 0.5;
				if (n == 0) {
					tot += 0.5;
				} else {
					tot += n; 
				}				
			}			
		}		
		return tot ;
	}

	@Override
	public void setFormat(String format) {
		super.setFormat(format);
		// The format holds key=value pairs separated by semicolons, such as
		// "heading=34,36;format=0", which become one property per line.
		properties = PropertiesUtil.stringToProperties(format.replace(";", "\n"));	
		df = null;
	}

	@Override
	public void setValue(String value) {	
		if (value == null) {
		   super.setValue(value);	
		   return;
		}
		try {			
			double last = 0;
			StringBuilder out = new StringBuilder();
			//ajustando os separadores..
			for (String pair: value.replaceAll(",", " ").split(" ")) {				
			   	String[] p = pair.split("/");
			   	if (p.length>0 && p.length < 3 && p[0].length() > 0) {
		        	if (out.length() > 0){ 
		        		out.append(", ");
		        	}
		        	if (p.length == 2) {
		        		out.append(p[0] + "/" + p[1]);
		        		last = Double.parseDouble(p[1]);
		        	} else {		        		
		        		out.append(p[0] + "/" + ++last);		        		
		        	}
			   	}
			}
			super.setValue(out.toString());
		} catch (NumberFormatException ex)  {
			// A non-numeric part leaves the previous value in place and reports an error through
			// the runtime.
			ctx.pushError(ex,"ADSRT.GRID_QUANTITY.SET_VALUE.ERROR",3,"Não foi possível processar o valor da grade \"" + value + "\"");
		}
		
	}

	@Override
	public String toHtmlUpdate() {
		processContent();
		DecimalFormat hf = new DecimalFormat("###.#",dsf);		
		String nameIndex = getName() + "_" + getIndex();		
		int sz = valueMap.size();		
		StringBuilder out = new StringBuilder();
		out.append("<table border=0>");			
		out.append("<tr>");
		int i=0;
		for (Double key : valueMap.keySet()) {				
			out.append("<th id='H"+ i++ +"_"+nameIndex+"'>"+hf.format(key)+ "</th>");
		}
		out.append("</tr>");
		out.append("<tr>");
		i=0;		
		for (Double key : valueMap.keySet()) {				
			Double vd = valueMap.get(key);
			// Headers H0…, inputs V0… and the hidden VAL_ field share nameIndex, and
			// updGridQuantity receives the cell count sz to walk them.
			out.append(
					"<td>" +
					"<input type=text size=" + getWidth() +
					" style='text-align:right;'" +
					" id='V"+i++ + "_" + nameIndex +"'" + 
					" onkeyup=\"updGridQuantity('"+ nameIndex +"'" + "," + sz + ");\"" +
					" value='" +(vd == null ? "" : format(vd))+"'>" +
					"</td>"
					);			
		}
				
		// The hidden field named A_ plus the name carries the grid text back with the form.
		out.append("</tr></table>" +
					"<input type=hidden id='VAL_"+nameIndex+"'"+ 
						" name='A_" + this.getName() + "'" + 
						 " value='"+escapeAttribute(this.getValue())+"'>");
		return out.toString();
	}

	private static String escapeAttribute(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("&", "&amp;").replace("\"", "&quot;").replace("'", "&#39;")
				.replace("<", "&lt;").replace(">", "&gt;");
	}

	@Override
	public String toText() {
		return getValue();
	}

}
