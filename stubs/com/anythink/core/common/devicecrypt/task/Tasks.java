// Stand-in for AnyThink SDK internals (not served by any registry here): kinds of scheduled SDK work.
package com.anythink.core.common.devicecrypt.task;

public enum Tasks {
    DEFAULT
}
