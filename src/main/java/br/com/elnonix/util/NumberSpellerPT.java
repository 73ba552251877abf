/*
 * Spells a long in Portuguese words using the same band scheme as the English speller. Round
 * hundreds and 1000 also have fixed words, parts are joined with "e", and million and above have
 * plural forms. toMoney spells the whole part and, when it is nonzero, the rounded cents as a
 * second spelled number.
 */
package br.com.elnonix.util;

public class NumberSpellerPT extends NumberSpeller {

    public static final long MIL = 1000;
    public static final long MILHAO = MIL * 1000;
    public static final long BILHAO = MILHAO * 1000;
    public static final long TRILHAO = BILHAO * 1000;
    public static final long QUATRILHAO = TRILHAO * 1000;

    public String toString(long numero) {

        if (numero == 0) {
            return "zero";
        } else if (numero == 1) {
            return "um";
        } else if (numero == 2) {
            return "dois";
        } else if (numero == 3) {
            return "três";
        } else if (numero == 4) {
            return "quatro";
        } else if (numero == 5) {
            return "cinco";
        } else if (numero == 6) {
            return "seis";
        } else if (numero == 7) {
            return "sete";
        } else if (numero == 8) {
            return "oito";
        } else if (numero == 9) {
            return "nove";
        } else if (numero == 10) {
            return "dez";
        } else if (numero == 11) {
            return "onze";
        } else if (numero == 12) {
            return "doze";
        } else if (numero == 13) {
            return "treze";
        } else if (numero == 14) {
            return "quatorze";
        } else if (numero == 15) {
            return "quinze";
        } else if (numero == 16) {
            return "dezesseis";
        } else if (numero == 17) {
            return "dezessete";
        } else if (numero == 18) {
            return "dezoito";
        } else if (numero == 19) {
            return "dezenove";
        } else if (numero == 20) {
            return "vinte";
        } else if (numero == 30) {
            return "trinta";
        } else if (numero == 40) {
            return "quarenta";
        } else if (numero == 50) {
            return "cinquenta";
        } else if (numero == 60) {
            return "sessenta";
        } else if (numero == 70) {
            return "setenta";
        } else if (numero == 80) {
            return "oitenta";
        } else if (numero == 90) {
            return "noventa";
        } else if (numero == 100) {
            return "cem";
        } else if (numero == 200) {
            return "duzentos";
        } else if (numero == 300) {
            return "trezentos";
        } else if (numero == 400) {
            return "quatrocentos";
        } else if (numero == 500) {
            return "quinhentos";
        } else if (numero == 600) {
            return "seiscentos";
        } else if (numero == 700) {
            return "setecentos";
        } else if (numero == 800) {
            return "oitocentos";
        } else if (numero == 900) {
            return "novecentos";
        } else if (numero == 1000) {
            return "mil";
        }

        // Teens and round tens are returned above, so only compound tens reach this point. For
        // example, 47 gives "quarenta e sete".
        if (numero > 10 && numero < 100) {
// se o numero é dezenas
            long n = (numero / 10) * 10;
            return toString(n) + " e " + toString(numero - n);
        }

        // 100 alone is "cem", but 101 to 199 use "cento": 150 gives "cento e cinquenta".
        if (numero > 100 && numero < 200) {
            long n = numero - 100;
            return "cento e " + toString(n);
        }

        // The hundreds part comes from the fixed words above. For example, 345 gives "trezentos e
        // quarenta e cinco".
        if (numero > 100 && numero < 1000) {
// se o numero são centenas
            long n = (numero / 100) * 100;
            return toString(n) + " e " + toString(numero - n);
        }

        String resultado = null;
        // "mil" has a single form, so 2500 gives "dois mil, e quinhentos". 1000 itself is already
        // returned above as "mil".
        if ((resultado = faixa(numero, MIL, MILHAO, "mil", "mil")) != null) {
            return resultado;
        }
        if ((resultado = faixa(numero, MILHAO, BILHAO, "milhão", "milhões")) != null) {
            return resultado;
        }
        if ((resultado = faixa(numero, BILHAO, TRILHAO, "bilhão", "bilhões")) != null) {
            return resultado;
        }
        if ((resultado = faixa(numero, TRILHAO, QUATRILHAO, "trilhão", "trilhões")) != null) {
            return resultado;
        }

        // Reached for 10^15 or more and for negative values.
        return "maior que 1 QUATRILHÃO!";
    }

    /**
     * n1 counts units of minimo and n2 is the remainder; more than one unit takes the plural. The
     * joiner depends on the remainder's own text: if it already contains a comma, because it spans
     * a lower band, only ", " is used; otherwise ", e " is used. For example, 3,000,007 gives
     * "três milhões, e sete", and 2,001,500 gives "dois milhões, um mil, e quinhentos".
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
                String s2 = toString(n2);
                return s1 + (s2.indexOf(",")>=0 ? ", " : ", e ") + s2;
            }
        } else {
            return null;
        }
    }

    /**
     * The whole part is truncated toward zero and followed by the currency word. Cents are spelled
     * only when they are positive. For example, 10.29 with "reais" and "centavos" has a fraction
     * stored just below 0.29, which rounds to 29, giving "dez reais e vinte e nove centavos"; 10.0
     * gives "dez reais".
     */
    public String toMoney(Double valor,String moeda,String cents){
        long reais = valor.longValue();
        // arredonda para evitar perda de centavos por imprecisão de ponto flutuante
        long c = Math.round((valor - Math.floor(valor))*100);
        if (c>0){
            return toString(reais)+" "+moeda+" e "+toString(c)+" "+cents;
        }else{
            return toString(reais)+" "+moeda;
        }
    }

}
