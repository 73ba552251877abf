/*
 * Converts Properties to and from the text format used by Properties.store and load. A null string
 * yields an empty Properties, and an IOException becomes an UnsupportedOperationException.
 */
package br.com.elnonix.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

public class PropertiesUtil {


    public static String propertiesToString(Properties prop){
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try{
            // store escapes characters outside ISO 8859-1 and writes a date comment line even when
            // the comment is null; toString decodes the bytes with the platform charset.
            prop.store(out,null);
        }catch(IOException ex){
            throw new UnsupportedOperationException();
        }
        return out.toString();
    }
    
    public static Properties stringToProperties(String text){
        Properties out = new Properties();
        if (text != null){
            StringReader ins = new StringReader(text);
            try{
                out.load(ins);
            }catch(IOException ex){
                throw new UnsupportedOperationException();
            }
        }
        return out;
    }
    
}
