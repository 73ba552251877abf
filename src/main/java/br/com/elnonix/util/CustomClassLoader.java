package br.com.elnonix.util;

/**
 * The ClassFinder has to load the classes it inspects.
 * Hence this ClassLoader!
 */
public class CustomClassLoader extends java.lang.ClassLoader {

  /**
   * Just call ClassLoader super constructor with this class' loader as parent!!
   */
  public CustomClassLoader() {
    // Delegates to this class's loader, so the same classpath classes are visible.
    super(CustomClassLoader.class.getClassLoader());
  }
}
