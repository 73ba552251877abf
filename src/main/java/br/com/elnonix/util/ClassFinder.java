/*
 * Collects fully qualified class names from a class path split on the platform path separator.
 * Directories are walked recursively and the entry names of any jar found are read. The results
 * can be filtered to names whose class, superclasses or interfaces include a given type. The
 * constructor does the whole scan, and root holds the canonical path of the entry being walked so
 * directory files are named relative to it. Filtering loads each name through a fresh
 * CustomClassLoader without initializing the class.
 */
package br.com.elnonix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ClassFinder {

    private String pathSeparator = System.getProperty("path.separator");
    private List<String> classNames = new ArrayList<String>();
    private String root;

    public ClassFinder(String classPath) throws IOException {
        for (String entry : classPath.split(pathSeparator)) {
            // Reset for each classpath entry before its walk, because processEntries cuts this
            // prefix from every directory class file it finds.
            root = new File(entry).getCanonicalPath();
            processEntries(new File(entry));
        }
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public List<String> getClassNames(Class searchClass) {
        CustomClassLoader loader = new CustomClassLoader();
        ArrayList out = new ArrayList();
        for (String name : getClassNames()) {
            try {
                // Passing false skips static initializers. Any class that fails to load or link is
                // skipped silently, but OutOfMemoryError is rethrown.
                Class clazz = Class.forName(name, false, loader);
                if (getImplementations(clazz).contains(searchClass)) {
                    out.add(name);
                }
            } catch (OutOfMemoryError ex) {
                throw ex;
            } catch (Throwable ex) {
            }
        }
        loader.clearAssertionStatus();
        return out;
    }

    /**
     * Walks clazz, its superclass chain and all its interfaces depth first, clazz itself included,
     * so a class also matches a search for itself. The contains check stops repeats of interfaces
     * reached by more than one path, and null ends the chain above Object or an interface.
     */
    private static void addImplementations(List<Class> list, Class clazz) {
        if (clazz == null) {
            return;
        }
        if (list.contains(clazz)) {
            return;
        }
        list.add(clazz);
        addImplementations(list, clazz.getSuperclass());
        for (Class i : clazz.getInterfaces()) {
            addImplementations(list, i);
        }
    }

    public static List<Class> getImplementations(Class clazz) {
        ArrayList<Class> list = new ArrayList<Class>();
        addImplementations(list, clazz);
        return list;
    }

    private String getClassName(String str) {
        // The single-character replacements keep the length of str, so cutting 6 characters
        // removes ".class": "a/b/C.class" becomes "a.b.C".
        return str.replace("\\", ".").replace("/", ".").substring(0, str.length() - 6);
    }

    private void processEntries(File file) throws IOException {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                processEntries(f);
            }
        } else if (file.getName().toLowerCase().endsWith(".jar")) {
            processJarEntries(file);
        } else {
            // The canonical form matches root, so with root "/app/classes" the file
            // "/app/classes/a/B.class" leaves "a/B.class" below.
            String str = file.getCanonicalPath();
            // Verify classes packaging and get relative class name
            if (str.endsWith(".class")) {
                // Directory class files are named relative to the classpath entry that holds them.
                classNames.add(getClassName(str.substring(root.length() + 1)));
            }
        }
    }

    private void processJarEntries(File file) throws IOException {
        ZipInputStream in = new ZipInputStream(new FileInputStream(file));
        try {
            ZipEntry entry = null;
            while ((entry = in.getNextEntry()) != null) {
                String str = entry.getName();
                if (str.endsWith(".class")) {
                    classNames.add(getClassName(str));
                }
            }
        } finally {
            in.close();
        }
    }
}
