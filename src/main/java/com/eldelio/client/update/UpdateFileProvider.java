/*
 * A FileProvider subclass that only adds an int constant equal to 0.
 */
package com.eldelio.client.update;

import androidx.core.content.FileProvider;

public final class UpdateFileProvider extends FileProvider {
    public static final int NO_FLAGS = 0;
}
