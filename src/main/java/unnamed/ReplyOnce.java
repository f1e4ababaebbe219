/*
 * Sends at most one reply for a named call. An AtomicBoolean lets only the first reply through,
 * and later calls return at once. A String payload is decoded through HiddenStrings.decode and
 * MainActivity.decodeReply, and the decoded value or the decode error goes to the ChannelReply held by the
 * ActivityLambda. An ErrorResult payload is reported as an error. Failures during delivery are swallowed,
 * and the callback then runs.
 */
package unnamed;

import com.eldelio.client.MainActivity;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ReplyOnce {
    public final String name;
    public final ActivityLambda context;
    public final MethodBinding callback;
    public final AtomicBoolean replied;

    public ReplyOnce(String name, ActivityLambda context, MethodBinding callback) {
        this.name = name;
        this.context = context;
        this.callback = callback;
        this.replied = new AtomicBoolean();
    }

    public final void reply(Serializable outcome) {
        // compareAndSet lets exactly one caller go on, even across threads; duplicates neither
        // reply nor run the callback.
        if (!this.replied.compareAndSet(false, true)) {
            return;
        }
        try {
            ActivityLambda lambda = this.context;
            MainActivity mainActivity = (MainActivity) lambda.owner;
            ChannelReply result = (ChannelReply) lambda.result;
            if (!(outcome instanceof ErrorResult)) {
                String contentType = (String) outcome;
                Object decoded;
                try {
                    decoded = MainActivity.decodeReply(HiddenStrings.decode(contentType));
                } catch (Throwable e) {
                    decoded = new ErrorResult(e);
                }
                // A successful decode is sent as success; a decode failure is wrapped in ErrorResult so
                // that Results.exceptionOf yields its cause for replyError.
                if (!(decoded instanceof ErrorResult)) {
                    result.success(decoded);
                }
                Throwable decodeError = Results.exceptionOf(decoded);
                if (decodeError != null) {
                    mainActivity.replyError(result, decodeError);
                }
            }
            Throwable error = Results.exceptionOf(outcome);
            if (error != null) {
                mainActivity.replyError(result, error);
            }
        } catch (Throwable th2) {
        }
        // Runs after the first reply even if delivery threw, because the catch above swallows
        // every throwable.
        this.callback.invoke();
    }
}
