package app.compat;

import java.lang.reflect.Method;

import kotlin.jvm.internal.Intrinsics;

/**
 * Looks up {@code Throwable.addSuppressed(Throwable)} by reflection; the field is null when the
 * method is not available.
 */
public abstract class SuppressedAccess {

  public static final Method addSuppressedMethod;

  static {
    Method[] methods = Throwable.class.getMethods();
    Method found = null;
    // Matches by name and by a single Throwable parameter. getMethods also includes inherited
    // public methods.
    for (Method method : methods) {
      if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
        Class[] parameterTypes = method.getParameterTypes();
        Object parameterType = null;
        // Zero or several parameters leave the value null, which never equals Throwable.class.
        if (parameterTypes.length == 1) {
          parameterType = parameterTypes[0];
        }
        if (Intrinsics.areEqual(parameterType, Throwable.class)) {
          found = method;
          break;
        }
      }
    }
    // Stays null on runtimes that lack the method, so callers must check it.
    addSuppressedMethod = found;
    // Scans for getSuppressed; the result is not kept
    int i = 0;
    for (; i < methods.length && !Intrinsics.areEqual(methods[i].getName(), "getSuppressed"); i++) {}
  }
}
