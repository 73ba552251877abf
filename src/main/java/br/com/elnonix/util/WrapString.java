package br.com.elnonix.util;

import java.util.ArrayList;

public class WrapString {

	private String text;
	private int width;
	private boolean modified;
	private ArrayList<String> lines;

	public final static int ALIGN_LEFT = 0x01;
	public final static int ALIGN_RIGHT = 0x02;
	public final static int ALIGN_CENTER = 0x03;
	public final static int ALIGN_JUSTIFY = 0x04;

	// Construtores //////////////////////////////////////

	public WrapString(String text) {
		setText(text);
	}

	public WrapString(String text, int width) {
		this(text);
		setWidth(width);
	}

	// Inicio - Get/Set //////////////////////////////////////

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
		modified = true;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
		modified = true;
	}

	// Fim - Get/Set //////////////////////////////////////

	public ArrayList<String> getLines() {
		// Lines are recomputed only after setText or setWidth; otherwise the same cached list is
		// returned.
		if (modified) {
			lines = getLines(getText(), getWidth());
		}
		modified = false;
		return lines;
	}

	public int size() {
		return getLines().size();
	}

	// Inicio - Metodos //////////////////////////////////////

	public static ArrayList<String> getLines(String text, int width) {
		ArrayList<String> out = new ArrayList<String>();

		// Each newline-separated segment is wrapped on its own; split drops trailing empty lines.
		if (text.indexOf("\n") >= 0) {
			String[] array = text.split("\\n");
			for (int i = 0; i < array.length; i++) {
				out.addAll(getLines(array[i], width));
			}
		} else {
			// A width of 0, as the text-only constructor leaves it, does not wrap.
			if (width <= 0 || text.length() <= width) {
				out.add(text);
			} else {
				// break after the last space within the width, or cut at the width
				int p = text.lastIndexOf(" ", width) + 1;
				if (p <= 0)
					p = width;
				// The space stays at the end of the line: "aaa bbb" at width 5 gives "aaa " and
				// "bbb".
				out.add(text.substring(0, p));
				out.addAll(getLines(text.substring(p), width));
			}
		}

		return out;
	}
	public static ArrayList<String> getLines(String label, String text, int totalWidth) {
		// The label sits on the first line and later lines get a blank margin of the same width,
		// so the text wraps at totalWidth minus the label length.
		int textWidth = totalWidth - label.length();
		String margin = TextUtil.left("", label.length());
		ArrayList lines = getLines(text, textWidth);
		ArrayList<String> out = new ArrayList<String>();
		for (int i = 0; i < lines.size(); i++){
			if (i==0) {
				out.add(label + lines.get(i));
			} else {
				out.add(margin + lines.get(i));
			}
		}
		return out;
	}

	// Fim - Metodos //////////////////////////////////////

	@Override
	public String toString() {
		StringBuilder out = new StringBuilder();
		for (String line : getLines()) {
			out.append(line + "\n");
		}
		return out.toString();
	}

}
