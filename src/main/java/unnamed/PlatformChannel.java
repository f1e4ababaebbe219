/*
 * The list of callbacks UpdateChannelHandler registers for the platform side, in order.
 */
package unnamed;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;

public final class PlatformChannel extends ArrayList<Function0> {
}
