/*
 * Types used only by TunUtils.kt: the per-app package modes, the first-element flow search, the
 * channel-buffered flow operator, and the coroutines behind launchCoroutine and runInContext.
 * A scope coroutine records its own final result (a value or a FailedResult) so that runInContext
 * can read it once the dispatch decision says it is available.
 */
@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.internal.ChannelFlow
import kotlinx.coroutines.handleCoroutineException
import java.util.concurrent.CancellationException

/** Which installed apps go through the tunnel. */
sealed class PerAppMode

/** Every app except [packages]. */
data class BlacklistMode(@JvmField val packages: Set<String>) : PerAppMode()

/** Only [packages]. */
data class WhitelistMode(@JvmField val packages: Set<String>) : PerAppMode()

class SharedState

object FlowSymbols {
    @JvmField
    val nullValue = Symbol("NULL", 2)
}

/** Keeps the first emitted value in [holder] and stops the flow. */
class FirstCollector(private val holder: Ref.ObjectRef<Any?>) : Collector {
    override suspend fun emit(value: Any?) {
        holder.element = value
        throw AbortFlowException(this)
    }
}

/** Thrown by a collector that needs no more elements; [owner] is that collector. */
class AbortFlowException(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed")

typealias ValueFlow = StateFlow<*>
typealias UpstreamFlow = Flow<Any?>

/** Collects [flow] in [context] into a channel of the given capacity; overflowMode is 1-based (1 = suspend). */
class FlowOperator(@JvmField val flow: UpstreamFlow, context: CoroutineContext, capacity: Int, overflowMode: Int) :
    ChannelFlow<Any?>(context, capacity, BufferOverflow.entries[overflowMode - 1]) {
    override fun create(context: CoroutineContext, capacity: Int, onBufferOverflow: BufferOverflow): ChannelFlow<Any?> =
        FlowOperator(flow, context, capacity, onBufferOverflow.ordinal + 1)

    override suspend fun collectTo(scope: ProducerScope<Any?>) = flow.collect { scope.send(it) }
}

class ThunkWrapper(@JvmField val block: () -> Unit) : Runnable {
    override fun run() = block()
}

/** A launched coroutine with no result; an uncaught failure goes to the context's exception handler. */
class LaunchedCoroutine(parentContext: CoroutineContext, active: Boolean) :
    AbstractCoroutine<Unit>(parentContext, true, active), ScopeHolder {
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }

    // mode is 1-based: 1 = DEFAULT
    fun start(mode: Int, receiver: ScopeHolder, block: suspend ScopeHolder.() -> Unit) =
        start(CoroutineStart.entries[mode - 1], receiver, block)
}

/** Final state of a coroutine that failed. */
class FailedResult(@JvmField val cause: Throwable)

/** Boxed incomplete state. */
class IncompleteStateBox(@JvmField val state: Any?)

/** Context element marking a context whose coroutine started undispatched. */
object UndispatchedMarker : CoroutineContext.Element, CoroutineContext.Key<UndispatchedMarker> {
    override val key: CoroutineContext.Key<UndispatchedMarker> get() = this
}

/** Runs a block in a new context and resumes the caller's continuation [uCont] with its result. */
open class ContextScopeCoroutine(@JvmField val uCont: Continuation<Any?>, context: CoroutineContext) :
    AbstractCoroutine<Any?>(context, true, true), CoroutineStackFrame, ScopeHolder {
    @Volatile
    private var result: Any? = null
    private var syncReturn = false
    private var completedSync = false

    override val isScopedCoroutine: Boolean get() = true
    final override val callerFrame: CoroutineStackFrame? get() = uCont as? CoroutineStackFrame
    final override fun getStackTraceElement(): StackTraceElement? = null

    fun stateValue(): Any? = result

    override fun onCompleted(value: Any?) {
        result = value
    }

    override fun onCancelled(cause: Throwable, handled: Boolean) {
        result = FailedResult(cause)
    }

    protected fun resultOf(): Result<Any?> = result.let { if (it is FailedResult) Result.failure(it.cause) else Result.success(it) }

    // Completion after waiting for children: the caller suspended, so it is resumed through its dispatcher
    override fun afterCompletion(state: Any?) {
        uCont.intercepted().resumeWith(resultOf())
    }

    override fun afterResume(state: Any?) {
        if (syncReturn) completedSync = true else resumeCaller()
    }

    protected open fun resumeCaller() {
        uCont.resumeWith(resultOf())
    }

    // Takes the value an undispatched block returned: its result, or COROUTINE_SUSPENDED when the
    // block suspended or children are still running
    fun finishUndispatched(value: Any?): Any? {
        if (value === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        syncReturn = true
        resumeWith(if (value is FailedResult) Result.failure(value.cause) else Result.success(value))
        syncReturn = false
        if (!completedSync) return COROUTINE_SUSPENDED
        return resultOf().getOrThrow()
    }
}

/** Same dispatcher as the caller, other context: its thread context may have to be restored on resume. */
class DirectCoroutine(uCont: Continuation<Any?>, context: CoroutineContext) :
    ContextScopeCoroutine(uCont, if (context[UndispatchedMarker] == null) context + UndispatchedMarker else context) {
    private val threadStateToRecover = ThreadLocal<Pair<CoroutineContext, Any?>>()

    fun saveThreadContext(context: CoroutineContext, oldValue: Any?) {
        threadStateToRecover.set(context to oldValue)
    }

    override fun resumeCaller() {
        threadStateToRecover.get()?.let { (context, oldValue) -> UndispatchedSupport.restoreThreadContext(context, oldValue) }
        threadStateToRecover.remove()
        super.resumeCaller()
    }
}

/** Other dispatcher: [decision] is 0 = undecided, 1 = caller suspended, 2 = result ready before the caller suspended. */
class DispatchingCoroutine(uCont: Continuation<Any?>, context: CoroutineContext) : ContextScopeCoroutine(uCont, context) {
    @Volatile
    @JvmField
    var decision = 0

    override fun afterCompletion(state: Any?) = afterResume(state)

    override fun afterResume(state: Any?) {
        val unsafe = UnsafeHolder.UNSAFE
        while (true) {
            when (unsafe.getIntVolatile(this, decisionOffset)) {
                0 -> if (unsafe.compareAndSwapInt(this, decisionOffset, 0, 2)) return
                1 -> break
                else -> error("Already resumed")
            }
        }
        uCont.intercepted().resumeWith(resultOf())
    }

    companion object {
        @JvmField
        val decisionOffset: Long = UnsafeHolder.UNSAFE.objectFieldOffset(DispatchingCoroutine::class.java.getDeclaredField("decision"))
    }
}

object UndispatchedSupport {
    // Runs block in the caller's frame with coroutine as its completion
    @JvmStatic
    fun startUndispatched(coroutine: ContextScopeCoroutine, receiver: ScopeHolder, block: suspend ScopeHolder.() -> Any?): Any? {
        val value = try {
            block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
        } catch (e: Throwable) {
            FailedResult(e)
        }
        return coroutine.finishUndispatched(value)
    }

    @JvmStatic
    fun updateThreadContext(context: CoroutineContext, countOrElement: Any?): Any? = ThreadContextAccess.update(context, countOrElement)

    @JvmStatic
    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) = ThreadContextAccess.restore(context, oldState)
}

object CancellableSupport {
    @JvmStatic
    fun startCancellable(block: suspend ScopeHolder.() -> Any?, receiver: ScopeHolder, completion: Continuation<Any?>) =
        CoroutineStart.DEFAULT.invoke(block, receiver, completion)
}
