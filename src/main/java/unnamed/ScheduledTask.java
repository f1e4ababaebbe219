/*
 * Wraps a Runnable as a we task built from a long value and an xe. run executes the block, and
 * toString describes the block together with the two inherited fields.
 */
package unnamed;

public final class ScheduledTask extends we {
    public final Runnable block;

    public ScheduledTask(Runnable runnable, long j, xe xeVar) {
        super(j, xeVar);
        this.block = runnable;
    }

    @Override
    public final void run() {
        try {
            this.block.run();
        } finally {
            b.getClass();
        }
    }

    @Override
    public final String toString() {
        // Produces Task[Name@tag, a, b], where Name is the block's simple class name and tag is
        // i4.f of the block.
        StringBuilder a = new StringBuilder("Task[");
        a.append(this.block.getClass().getSimpleName());
        a.append('@');
        a.append(i4.f(this.block));
        a.append(", ");
        a.append(this.a);
        a.append(", ");
        a.append(this.b);
        a.append(']');
        return a.toString();
    }
}
