/*
 * Fills placeholders in a text. The base text builds up through setBaseText, and key/value pairs
 * are stored in a Hashtable. replace scans for start and end delimiters, "[" and "]" by default,
 * and substitutes known keys while leaving unknown ones as written. replace does not change the
 * base buffer, so toString still returns the text without substitutions.
 */
package br.com.elnonix.util;

import java.util.Hashtable;
import java.util.Map;

/*
 *
 * Objetivo: Substituir as opções na string
 *
 */
public class StringReplacer {

    private String delimiterStart;
    private String delimiterEnd;
    private StringBuffer base = new StringBuffer();
    /**
     * This is a Hashtable, so adding a null key or value throws NullPointerException.
     */
    private Map optionList = new Hashtable();

    public StringReplacer(){
        this.setDelimiters("[","]");
    }

    public StringReplacer(String value) {
        this();
        setBaseText(value);
    }

    /**
     * Appends rather than replacing, so repeated calls concatenate the texts.
     */
    public void setBaseText(String value) {
        base.append(value);
    }

    /**
     * replace takes the key starting one character after the start delimiter and resumes one
     * character after the end delimiter, so both delimiters are expected to be single characters.
     */
    public void setDelimiters(String i,String f){
        delimiterStart = i;
        delimiterEnd = f;
    }

    public String toString() {
        return base.toString();
    }

    public void add(String key, String value) {
        optionList.put(key, value);
    }

    public void add(Map list) {
        optionList.putAll(list);
    }

    public String replace() {
        String out = null;
        if (base != null || base.length() > 0) {
            out = base.toString();
            if (optionList != null || optionList.size() > 0) {
                String texto = "";
                int tokenStart = out.indexOf(delimiterStart, 0);
                int tokenEnd = out.indexOf(delimiterEnd, tokenStart);
                // The end delimiter is searched from the start position, and the key between them
                // is looked up; a known key is spliced into the text. Searching resumes one past
                // the old start in the new text, so a value that contains a delimiter is scanned
                // again. For example, "Olá [nome]" with nome=Ana gives "Olá Ana"; an unknown [x]
                // stays as written, and an empty [] is skipped.
                while (tokenStart >= 0) {
                    // delimitador inicial sem o final correspondente
                    if (tokenEnd < 0) {
                        break;
                    }
                    if (tokenEnd - tokenStart > 1) {
                        texto = out.substring(tokenStart + 1, tokenEnd);
                        if (optionList.containsKey(texto)) {
                            out = out.substring(0, tokenStart) + (String) optionList.get(texto) + out.substring(tokenEnd + 1);
                        }
                        tokenStart = out.indexOf(delimiterStart, tokenStart + 1);
                        tokenEnd = out.indexOf(delimiterEnd, tokenStart + 1);
                    } else {
                        tokenStart = out.indexOf(delimiterStart, tokenEnd);
                        tokenEnd = out.indexOf(delimiterEnd, tokenStart + 1);
                    }
                }
            }
        }
        return out;
    }

}
