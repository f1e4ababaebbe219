/*
 * At class initialisation, finds the public Throwable method addSuppressed taking exactly one
 * Throwable by scanning getMethods, and keeps it in a static field. The field is null when no such
 * method exists, so callers must check it before invoking.
 */
package unnamed;

import java.lang.reflect.Method;

public abstract class ThrowableCompat {
   /**
    * Null when Throwable has no single-argument addSuppressed(Throwable) method.
    */
   public static final Method addSuppressedMethod;

   static {
      Method[] methods = Throwable.class.getMethods();
      int length = methods.length;
      int index = 0;

      Method found;
      while(true) {
         if (index >= length) {
            found = null;
            break;
         }

         Method method = methods[index];
         if (TunUtils.equal(method.getName(), "addSuppressed")) {
            Class[] parameterTypes = method.getParameterTypes();
            // This stays null unless the method has exactly one parameter, so overloads with other
            // arities never match.
            Class parameterType = null;
            if (parameterTypes.length == 1) {
               parameterType = parameterTypes[0];
            }

            if (TunUtils.equal(parameterType, Throwable.class)) {
               found = method;
               break;
            }
         }

         index++;
      }

      addSuppressedMethod = found;
      length = methods.length;

      // getSuppressed is looked up as well, but the result is not kept.
      for(index = 0; index < length; ++index) {
         Method method = methods[index];
         if (TunUtils.equal(method.getName(), "getSuppressed")) {
            break;
         }
      }

   }
}
