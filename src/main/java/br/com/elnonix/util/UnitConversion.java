/*
 * Converts centimeters to units at 72 per inch, dividing by 2.54 centimeters per inch.
 */
package br.com.elnonix.util;

public class UnitConversion {

	public static float cm2pol(float tamanhoCentimetros) {
		return centimetersToPol(tamanhoCentimetros);
	}

	public static float centimetersToPol(float tamanhoCentimetros) {
		return (tamanhoCentimetros / 2.54f) * 72f;
	}

}
