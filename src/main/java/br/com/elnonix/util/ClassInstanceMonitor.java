/*
 * Keeps a count of live objects for each class. Callers report objects through construct and
 * finalize on one shared, lazily created instance, and each change can be printed.
 */
package br.com.elnonix.util;

import java.util.Hashtable;
import java.util.Map;

public class ClassInstanceMonitor {

    private static ClassInstanceMonitor instance;
    /**
     * The amount of instances by type
     */
    private Hashtable<Class, Integer> map = new Hashtable<Class, Integer>();
    private boolean debug;

    private ClassInstanceMonitor() {
    }

    public static ClassInstanceMonitor getInstance() {
        if (instance == null) {
            instance = new ClassInstanceMonitor();
        }
        return instance;
    }

    /**
     * Counts by exact runtime class, so a subclass has its own entry. The first report stores 1.
     */
    public void construct(Object object) {
        Class clazz = object.getClass();
        Integer count = map.get(clazz);
        if (count == null) {
            count = new Integer(1);
            map.put(clazz, count);
        } else {
            map.put(clazz, ++count);
        }
        debug("Constructed", clazz, count);
    }

    /**
     * Only decrements an entry that already exists and never removes it, so a count may reach zero
     * or go negative. A class never seen prints a count of null.
     */
    public void finalize(Object object) {
        Class clazz = object.getClass();
        Integer count = map.get(clazz);
        if (count != null) {
            map.put(clazz, --count);
        }
        debug("Removed", clazz, count);
    }

    public Map<Class, Integer> getInstancesCount() {
        // Returns a copy, so later changes do not show in it.
        return new Hashtable<Class, Integer>(map);
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    private void debug(String message, Class clazz, Integer count) {
        if (isDebug()) {
            System.out.println(message + " object for " + clazz.toString() +
                    ". Now have " + count + " instances!");
        }
    }
}
