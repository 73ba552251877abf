/*
 * Spells a long in English words. 0 to 20 and the round tens are fixed words. Larger values are
 * built recursively from quotient and remainder: tens, then hundreds, then the thousand, million,
 * billion and trillion bands through faixa. toMoney joins the spelled whole part with the cents
 * written as a two-digit fraction over 100.
 */
package br.com.elnonix.util;

import java.text.DecimalFormat;

public class NumberSpellerEN extends NumberSpeller {

    /**
     * Powers of 1000 that bound the scale bands; QUATRILHAO, 10^15, is the first value that is not
     * spelled.
     */
    public static final long MIL = 1000;
    public static final long MILHAO = MIL * 1000;
    public static final long BILHAO = MILHAO * 1000;
    public static final long TRILHAO = BILHAO * 1000;
    public static final long QUATRILHAO = TRILHAO * 1000;

    public String toString(long num) {

        if (num == 0) {
            return "zero";
        } else if (num == 1) {
            return "one";
        } else if (num == 2) {
            return "two";
        } else if (num == 3) {
            return "three";
        } else if (num == 4) {
            return "four";
        } else if (num == 5) {
            return "five";
        } else if (num == 6) {
            return "six";
        } else if (num == 7) {
            return "seven";
        } else if (num == 8) {
            return "eight";
        } else if (num == 9) {
            return "nine";
        } else if (num == 10) {
            return "ten";
        } else if (num == 11) {
            return "eleven";
        } else if (num == 12) {
            return "twelve";
        } else if (num == 13) {
            return "thirteen";
        } else if (num == 14) {
            return "fourteen";
        } else if (num == 15) {
            return "fifteen";
        } else if (num == 16) {
            return "sixteen";
        } else if (num == 17) {
            return "seventeen";
        } else if (num == 18) {
            return "eighteen";
        } else if (num == 19) {
            return "nineteen";
        } else if (num == 20) {
            return "twenty";
        } else if (num == 30) {
            return "thirty";
        } else if (num == 40) {
            return "forty";
        } else if (num == 50) {
            return "fifty";
        } else if (num == 60) {
            return "sixty";
        } else if (num == 70) {
            return "seventy";
        } else if (num == 80) {
            return "eighty";
        } else if (num == 90) {
            return "ninety";
        }

        // Only tens that are not round reach this point. For example, 47 splits into 40 and 7,
        // giving "forty seven" with a space.
        if (num >= 20 && num < 100) {
// se o numero é dezenas
            long n1 = (num / 10) * 10;
            long n2 = num - n1;
            return toString(n1) + " " + toString(n2);
        }

        // For 305, n1 = 3 and n2 = 5, giving "three hundred five". No "and" is inserted, and a
        // zero remainder adds nothing.
        if (num >= 100 && num < 1000) {
// se o numero são centenas
            long n1 = num / 100;
            long n2 = num - (n1 * 100);

            String s1 = toString(n1) + " hundred";
            if (n2 == 0) {
                return s1;
            } else {
                return s1 + " " + toString(n2);
            }
        }

        // Bands are tried in ascending order, and faixa returns null outside its range, so exactly
        // one band matches any value from 1000 to 10^15 - 1.
        String resultado = null;
        if ((resultado = faixa(num, MIL, MILHAO, "thousand", "thousand")) != null) {
            return resultado;
        }
        if ((resultado = faixa(num, MILHAO, BILHAO, "million", "million")) != null) {
            return resultado;
        }
        if ((resultado = faixa(num, BILHAO, TRILHAO, "billion", "billion")) != null) {
            return resultado;
        }
        if ((resultado = faixa(num, TRILHAO, QUATRILHAO, "trillion", "trillion")) != null) {
            return resultado;
        }

        // Values of 10^15 or more, and negative values, which no earlier test matches, get this
        // text instead of an exception.
        return "Number " + num + " is too long!";
    }

    /**
     * Sets n1 = numero / minimo and n2 = the remainder, spells both recursively and joins them
     * with a comma. For example, 2,005,300 in the million band gives n1 = 2 and n2 = 5300, so "two
     * million, five thousand, three hundred". The English callers pass the same word for singular
     * and plural.
     */
    private String faixa(long numero, long minimo, long maximo, String singular, String plural) {
        String s1;

        if (numero >= minimo && numero < maximo) {
            long n1 = numero / minimo;
            long n2 = numero - (n1 * minimo);

            if (n1 > 1) {
                s1 = toString(n1) + " " + plural;
            } else {
                s1 = toString(n1) + " " + singular;
            }

            if (n2 == 0) {
                return s1;
            } else {
                return s1 + ", " + toString(n2);
            }
        } else {
            return null;
        }
    }

    /**
     * The whole part is truncated toward zero. The cents are the fractional part times 100,
     * printed by DecimalFormat "00" with its default half-even rounding. For example, 12.5 with
     * "dollars" and "cents" gives "twelve dollars and 50/100 cents".
     */
    public String toMoney(Double valor,String moeda,String centavos){
        long dollars = valor.longValue();
        double cents = (valor - Math.floor(valor))*100;
        DecimalFormat df = new DecimalFormat("00");
        return toString(dollars)+" "+moeda+" and "+df.format(cents)+"/100 "+centavos;
    }

}
