/*
 * Helpers that lay out plain text in fixed-width columns. Numbers are formatted with a chosen
 * number of decimals, and strings are padded or cut to an exact width on the left, right or
 * center. Every alignment method pads with blanks from repeat, and merge places up to three fields
 * on one line. The number pattern lives in static fields shared by all callers, which is why
 * numberFormat is synchronized.
 */
package br.com.elnonix.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class TextUtil {

	private static String empty = "                                                            ";

	private static String mascara;
	private static int numCasas;
	private static DecimalFormat formatter;

	/**
	 * Builds the pattern for the requested decimals: 3 gives "0.000" and 0 or less gives "0". The
	 * first call seeds the cached "0.00" for two decimals.
	 */
	private static void mascara(int casas) {
		if (mascara == null) {
			mascara = "0.00";
			numCasas = 2;
		}
		if (numCasas != casas) {
			mascara = casas > 0 ? "0." : "0";
			numCasas = casas;
			for (int c = 1; c <= casas; c++) {
				mascara += "0";
			}
		}
	}

	public static synchronized String numberFormat(double valor, int decimals) {
		if (mascara == null || numCasas != decimals)
			mascara(decimals);
		// Locale.US symbols keep the decimal separator as '.' whatever the default locale is. The
		// pattern has no grouping, so 1234.5 with 2 decimals gives "1234.50".
		formatter = new DecimalFormat(mascara, new DecimalFormatSymbols(
				Locale.US));
		return formatter.format(valor);
	}

	/**
	 * The decimal point becomes a space, then the text is left-aligned to size: 12.5 with 2
	 * decimals and size 8 gives "12 50   ".
	 */
	public static String numberNoDecimals(double valor, int decimals, int size) {
		return left(numberFormat(valor, decimals).replace(".", " "), size);
	}

	/**
	 * Empty text throws StringIndexOutOfBoundsException, because the first character is always
	 * taken.
	 */
	public static String capitalize(String text) {
		return text.substring(0, 1).toUpperCase()
				+ text.substring(1).toLowerCase();
	}

	public static String repeat(int size) {
		if (size <= 0) {
			return "";
		} else if (size > empty.length()) {
			return repeat(" ", size);
		} else {
			return empty.substring(0, size);
		}
	}

	public static String repeat(String text, int repeat) {
		if (repeat <= 0)
			return "";
		StringBuilder temp = new StringBuilder(repeat);
		for (int i = 0; i < repeat; i++) {
			temp.append(text);
		}
		return temp.toString();
	}

	/**
	 * Pads with blanks on the right, or cuts off the end, to exactly size characters; null gives
	 * all blanks. "Novo Hamburgo" at 8 gives "Novo Ham".
	 */
	public static String left(String text, int size) {
		if (text == null) {
			return repeat(size);
		} else if (text.length() > size) {
			return text.substring(0, size);
		} else {
			StringBuilder temp = new StringBuilder(size);
			temp.append(text);
			temp.append(repeat(" ", size - text.length()));
			return temp.toString();
		}
	}

	public static String merge(String... vars) {
		StringBuilder temp = new StringBuilder(100 * vars.length);
		for (String part : vars) {
			if (part != null)
				temp.append(part);
		}
		return temp.toString();
	}

	/**
	 * Only non-empty fields are counted, and a lone field fills the whole width with its own
	 * alignment.
	 */
	public static String merge(String left, String center, String right,
			int size) {
		int qtde = 0;
		if (left != null && left.length() > 0) {
			qtde++;
		}
		if (center != null && center.length() > 0) {
			qtde++;
		}
		if (right != null && right.length() > 0) {
			qtde++;
		}
		if (qtde == 1) {
			if (left != null && left.length() > 0)
				return left(left, size);
			if (right != null && right.length() > 0)
				return right(right, size);
			return center(center, size);
		}
		// Each side gets size divided by the field count and the center gets the rest: size 20
		// with three fields gives 6, 8 and 6, and with two fields the center gets 0. When all
		// three fields are null or empty the count is zero and this division throws
		// ArithmeticException.
		int max = size / qtde;
		StringBuilder temp = new StringBuilder(size);
		temp.append(left(left, max));
		temp.append(center(center, size - max - max));
		temp.append(right(right, max));
		return temp.toString();
	}

	public static String center(String text, int size) {
		if (text == null) {
			return repeat(size);
		} else if (text.length() > size) {
			return text.substring(0, size);
		} else {
			StringBuilder temp = new StringBuilder(size);
			// An odd gap puts the extra blank on the right, so "abc" at 8 gets 2 blanks before it
			// and 3 after.
			int sizeLeft = (size - text.length()) / 2;
			int sizeRight = size - text.length() - sizeLeft;
			temp.append(repeat(sizeLeft));
			temp.append(text);
			temp.append(repeat(sizeRight));
			return temp.toString();
		}
	}

	/**
	 * An overlong text still keeps its first characters: "Carlos" at 5 gives "Carlo".
	 */
	public static String right(String text, int size) {
		if (text == null) {
			return repeat(size);
		} else if (text.length() > size) {
			return text.substring(0, size);
		} else {
			StringBuilder temp = new StringBuilder(size);
			temp.append(repeat(size - text.length()));
			temp.append(text);
			return temp.toString();
		}
	}

	// like right(), but keeps the last characters when the text is too long
	public static String right$(String text, int size) {
		if (text == null) {
			return repeat(size);
		} else if (text.length() > size) {
			// Keeps the tail, so "Carlos" at 5 gives "arlos".
			return text.substring(text.length() - size, text.length());
		} else {
			StringBuilder temp = new StringBuilder(size);
			temp.append(repeat(size - text.length()));
			temp.append(text);
			return temp.toString();
		}
	}

	/**
	 * The first word is always capitalized. Each later word is left as given when it is in the
	 * list, so "rio grande do sul" becomes "Rio Grande do Sul".
	 */
	public static String capitalizeAllWords(String text) {
		String remove = ",da,de,do,du,a,e,i,o,u,na,no,é,só,não,";
		StringBuilder temp = new StringBuilder(text.length());
		for (String part : text.split(" ")) {
			if (temp.length() > 0) {
				temp.append(" ");
				// The commas make only whole entries match, and the lookup is case-sensitive, so
				// "Do" is still capitalized.
				if (part.length() < 4 && remove.indexOf("," + part + ",") > -1) {
					temp.append(part);
				} else {
					temp.append(capitalize(part));
				}
			} else {
				temp.append(capitalize(part));
			}
		}
		return temp.toString().trim();
	}

	public static int count(String text, String letter) {
		int count = 0;
		// Only the first character of letter is counted, and an empty letter throws.
		char unique = letter.charAt(0);
		for (int i = 0; i < text.length(); i++) {
			if (text.charAt(i) == unique) {
				count++;
			}
		}
		return count;
	}

	// replaces each "?" in the text with the next given value
	public static String replace(String text, String... var) {
		StringBuilder temp = new StringBuilder(text.length());
		int i = 0;
		// A value is appended after each piece while values remain. A trailing "?" still gets its
		// value even though split drops the empty last piece, and extra values land at the end:
		// "a?b" with "x" and "y" gives "axby".
		for (String part : text.split("\\?")) {
			temp.append(part);
			if (var.length > i) {
				temp.append(var[i++]);
			}
		}
		return temp.toString();
	}

	public static void main(String[] args) {

		System.out.println(TextUtil.replace("teste ? formatacao ? textos",
				"da", "do"));

		System.out.println(TextUtil.count("Carlos Pereira", "a"));
		System.out.println(TextUtil.count("Carlos.Souza.Pereira", ".")); // 2

		System.out.println(capitalize("teste"));

		System.out.println(capitalizeAllWords("novo hamburgo"));
		System.out.println(capitalizeAllWords("são leopoldo"));
		System.out.println(capitalizeAllWords("rio grande do sul"));
		System.out.println(capitalizeAllWords("caxias do sul"));
		System.out.println(capitalizeAllWords("alegrete"));
		System.out.println(capitalizeAllWords("teste da formatação de textos"));
		System.out.println(capitalizeAllWords("na alegria e na alegria"));

		System.out.println(left(capitalizeAllWords("novo hamburgo"), 8));
		System.out.println(right("Carlos", 5));
		System.out.println(right$("Carlos", 5));
		System.out.println(right$(null, 5));
		System.out.println(left(null, 50));
		System.out.println(left(null, 80));
		System.out.println(left(capitalizeAllWords("novo hamburgo"), 50));
		System.out.println(right(capitalizeAllWords("novo hamburgo"), 50));
		System.out.println(center(capitalizeAllWords("novo hamburgo"), 50));
		System.out.println(repeat("0", 50));
	}

}
