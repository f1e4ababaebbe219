// Stand-in for AnyThink SDK internals (not served by any registry here): a Runnable tagged with its task kind.
package com.anythink.core.common.devicecrypt.task;

public class ScheduledTask implements Runnable {
    private final Tasks type;
    private final Runnable body;

    public ScheduledTask(Tasks type, Runnable body) {
        this.type = type;
        this.body = body;
    }

    public Tasks getType() {
        return type;
    }

    @Override
    public void run() {
        body.run();
    }
}
