package sv.util;

/**
 * Loads a filter from the bytes of its class file, as they are sent between the clients and
 * the server. The bytes define one class; every other class is taken from the loader of this
 * package, so the filter is a sv.util.Filter there too.
 */
public class FilterClassLoader extends ClassLoader {

  private byte[] classBytes;
  private Class filterClass = null;

  public FilterClassLoader(byte[] classBytes) {
    super(FilterClassLoader.class.getClassLoader());
    this.classBytes = classBytes;
  }

  /**
   * Returns the class the bytes define when asked for its name or its simple name (the
   * clients send "CAddXFilter" for user.CAddXFilter), or null when the bytes are no class.
   * Any other name goes to the parent loader.
   */
  public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
    if (classBytes != null) {
      // the definition asks this loader for the superclass, so the bytes are let go first
      byte[] b = classBytes;
      classBytes = null;
      try {
        filterClass = defineClass(null, b, 0, b.length);
      } catch (LinkageError e) {
        return null;
      }
    }
    if (filterClass != null) {
      String fullName = filterClass.getName();
      if (name.equals(fullName) || name.equals(fullName.substring(fullName.lastIndexOf('.') + 1))) {
        if (resolve)
          resolveClass(filterClass);
        return filterClass;
      }
    }
    return super.loadClass(name, resolve);
  }
}
