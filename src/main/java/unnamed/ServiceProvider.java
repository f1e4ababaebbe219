/*
 * Service provider entry listed by Services.
 */
package unnamed;

public final class ServiceProvider {
}
