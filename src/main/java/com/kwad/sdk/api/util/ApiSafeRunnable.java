/*
 * Task type that ApiExecutorUtils posts to the main looper or submits to its background executor.
 */
package com.kwad.sdk.api.util;

public abstract class ApiSafeRunnable implements Runnable {
}
