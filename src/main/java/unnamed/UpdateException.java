/*
 * Runtime error carrying a short failure key, which is also its message.
 */
package unnamed;

public final class UpdateException extends RuntimeException {
   public final String key;

   public UpdateException(String key) {
      super(key);
      this.key = key;
   }
}
