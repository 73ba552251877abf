/*
 * Checks classpath scanning, class loading, per-class instance counting and entity discovery. The
 * first test expects a ClassFinder to list names from every root in its path, and to narrow them
 * to a type and its implementors in a fixed order. It then feeds objects to the shared
 * ClassInstanceMonitor and reads the net counts back. The second test expects ApplicationInfo to
 * find two entities and return the same list on each call.
 */
package br.com.elnonix.util;

import br.com.elnonix.t2.ApplicationInfo;
import br.com.elnonix.t2.EntityBean;
import br.com.elnonix.t2.Translator;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class ClassHelpersTest {

    @Test
    public void findLoadAndCountClasses() throws Exception {
        // The two roots are joined with the platform path separator, so the finder scans the
        // compiled main classes and the JUnit jar, located through the code source of Test.
        ClassFinder finder = new ClassFinder("target/classes" + System.getProperty("path.separator")
                + Test.class.getProtectionDomain().getCodeSource().getLocation().getPath());
        assertTrue(finder.getClassNames().contains("br.com.elnonix.example.Customers$FList"));
        assertTrue(finder.getClassNames().contains("org.junit.Assert"));
        assertTrue(new ClassFinder("target/test-classes").getClassNames().contains(ClassHelpersTest.class.getName()));
        // Filtering by Translator is expected to return the implementing class before the
        // interface itself.
        assertEquals(List.of(BasicTranslator.class.getName(), Translator.class.getName()),
                new ClassFinder("target/classes").getClassNames(Translator.class));

        assertSame(TextUtil.class, new CustomClassLoader().loadClass("br.com.elnonix.util.TextUtil"));

        // The monitor is a shared instance, so only classes that this test alone touches are
        // asserted on.
        ClassInstanceMonitor monitor = ClassInstanceMonitor.getInstance();
        StringBuilder a = new StringBuilder();
        monitor.construct(a);
        monitor.construct(new StringBuilder());
        monitor.construct("x");
        // Constructing two StringBuilders and finalizing one leaves a count of 1. Finalizing an
        // Integer that was never constructed must add no Integer key.
        monitor.finalize(a);
        monitor.finalize(1);
        Map<Class, Integer> counts = monitor.getInstancesCount();
        assertEquals(Integer.valueOf(1), counts.get(StringBuilder.class));
        assertEquals(Integer.valueOf(1), counts.get(String.class));
        assertFalse(counts.containsKey(Integer.class));
    }

    @Test
    public void entitiesOfTheClassPath() {
        List<EntityBean> entities = ApplicationInfo.getInstance().getEntities();
        assertEquals(2, entities.size());
        assertTrue(entities.get(0) instanceof EntityBean);
        assertSame(entities, ApplicationInfo.getInstance().getEntities());
    }
}
