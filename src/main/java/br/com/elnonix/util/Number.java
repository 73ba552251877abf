/*
 * Rounds a double to a given number of decimal places with half-even rounding; the one-argument
 * form rounds to two places.
 */
package br.com.elnonix.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Number {

  public static double round(double value, int scale){
    BigDecimal v = new BigDecimal(value);
    return v.setScale(scale,RoundingMode.HALF_EVEN).doubleValue();
  }

  public static double round(double value){
    return round(value,2);
  }

}
