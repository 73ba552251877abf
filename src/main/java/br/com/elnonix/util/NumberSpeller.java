/*
 * Abstract speller for numbers and money amounts in words. getInstance builds the class name from
 * "NumberSpeller" plus the upper-cased language code, so Locale "pt" loads NumberSpellerPT, and
 * creates it reflectively. An unknown language or a failed creation throws AdsException.
 */
package br.com.elnonix.util;

import br.com.elnonix.adsrt.lib.AdsException;

import java.util.Locale;

/**
 ** Classe que converte números escritos para extenso
 **/

public abstract class NumberSpeller {

    public abstract String toString(long numero);
    public abstract String toMoney(Double valor,String moeda,String centavos);

    public static NumberSpeller getInstance(Locale locale) throws AdsException{
        String className = "br.com.elnonix.util.NumberSpeller"+locale.getLanguage().toUpperCase();
        try{
            Class numberSpellerClass = Class.forName(className);
            return (NumberSpeller)numberSpellerClass.newInstance();
        }catch(InstantiationException ex){
            throw new AdsException(ex);
        }catch(IllegalAccessException ex){
            throw new AdsException(ex);
        }catch(ClassNotFoundException ex){
            throw new AdsException(ex);
        }
    }

    /**
     * Uses the JVM's default locale.
     */
    public static NumberSpeller getInstance() throws AdsException{
        return getInstance(Locale.getDefault());
    }


}
