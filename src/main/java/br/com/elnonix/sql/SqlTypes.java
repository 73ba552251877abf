/*
 * Maps the names of the java.sql.Types constants to their int codes and back, using two tables
 * that are filled by reflection once, when the class loads.
 */
package br.com.elnonix.sql;

import java.lang.reflect.Field;
import java.sql.Types;
import java.util.Hashtable;

/**
 * Class to manage SqlType names and integers
 */
public class SqlTypes {

    public static String getName(int sqlTypeInt) {

        // Returns null for a code that matches no constant.
        return integerToName.get(sqlTypeInt);
    }

    public static Integer getType(String sqlTypeName) {
        // Returns null for an unknown name; Hashtable throws NullPointerException for a null name.
        return nameToInteger.get(sqlTypeName);
    }

    /**
     * Declared above the static block, so both tables exist before the block fills them.
     */
    private static Hashtable<Integer, String> integerToName = new Hashtable<Integer, String>();
    private static Hashtable<String, Integer> nameToInteger = new Hashtable<String, Integer>();

    static {
        Class typesClass = Types.class;

        for (Field field : typesClass.getDeclaredFields()) {
            try {
                integerToName.put(field.getInt(null), field.getName());
                nameToInteger.put(field.getName(), field.getInt(null));
            } catch (Exception ignore) {

            }
        }

    }
}
