/*
 * Gathers top-level helpers: it turns a JSON object into a per-app package mode, seals a 32-byte
 * secret into a 64-byte framed AES-GCM blob and opens it again, checks UTF-8 length limits, trims
 * stack traces and takes a snapshot of service status. The rest is coroutine plumbing.
 * mergeContexts combines two contexts. launchCoroutine and runInContext build on it to run a block
 * either directly on the caller's thread or through a dispatcher, and updateUndispatchedCompletion
 * finds the direct coroutine whose thread context must be saved. encryptPayload and decryptPayload
 * share magicHeader and must agree on the frame layout: header, IV, then ciphertext with its tag.
 */
@file:JvmName("TunUtils")
@file:OptIn(InternalCoroutinesApi::class)
package unnamed

import com.eldelio.client.TunService
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.CoroutineStackFrame
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import org.json.JSONObject

@JvmField
var enabled = false
val sharedState = SharedState()

fun addSuppressedCompat(e1: Throwable, e2: Throwable) {
    // Passing a throwable to its own addSuppressed throws IllegalArgumentException, so
    // self-suppression is skipped here.
    if (e1 === e2) return
    // Below API 19, addSuppressed is not available, so the call goes through a reflected method if
    // one was found. A null sdkInt falls through to the direct call.
    if (SdkVersion.SDK_INT?.let { it < 19 } == true) {
        ThrowableCompat.addSuppressedMethod?.invoke(e1, e2)
    } else {
        e1.addSuppressed(e2)
    }
}

fun parsePerAppMode(obj: JSONObject, selfPackageName: String): PerAppMode? {
    val mode = obj.getString("android_per_app_mode")
    // "global" returns at once with an empty blacklist. The other two modes only pick which array
    // to read, and any other value is rejected.
    val key = when (mode) {
        "global" -> return BlacklistMode(emptySet())
        "blacklist" -> "android_disallowed_packages"
        "whitelist" -> "android_allowed_packages"
        else -> throw IllegalArgumentException("无效的 Android 分应用模式")
    }
    val packages = obj.getJSONArray(key)
    // LinkedHashSet keeps the JSON order and collapses duplicate names. For example,
    // ["a","b","a",self] becomes {a,b}.
    val set = LinkedHashSet<String>(packages.length())
    for (i in 0 until packages.length()) {
        val packageName = packages.getString(i)
        // The app's own package is never listed
        if (!nullSafeEquals(packageName, selfPackageName)) set.add(packageName)
    }
    // A blacklist may end up empty, which behaves like "global". A whitelist cannot, so one that
    // lists only the app itself is rejected.
    if (mode == "blacklist") return BlacklistMode(set)
    if (set.isEmpty()) throw IllegalArgumentException("白名单模式至少需要一个应用")
    return WhitelistMode(set)
}

@JvmName("areEqual")
fun nullSafeEquals(first: Any?, second: Any?): Boolean {
    return first == second
}

fun equal(first: Any?, second: Any?): Boolean = nullSafeEquals(first, second)

fun reifiedPlaceholder() {
    // Always throws, so any call that reaches it at run time fails.
    throw UnsupportedOperationException("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.")
}

fun throwUninitialized(name: String) {
    val exception = UninitializedPropertyAccessException("lateinit property $name has not been initialized")
    // Cuts this file's frames off the trace, so it starts at the code that read the property.
    trimStackTrace("unnamed.TunUtils", exception)
    throw exception
}

val noneMarker = Symbol("NONE", 2)
val pendingMarker = Symbol("PENDING", 2)

suspend fun findFirst(flow: Flow<*>): Any? {
    val nullMarker = FlowSymbols.nullValue
    // The holder starts at a marker rather than null, so a flow whose first element is null can be
    // told apart from an empty flow.
    val holder = Ref.ObjectRef<Any?>()
    holder.element = nullMarker
    val collector = FirstCollector(holder)
    try {
        flow.collect(collector)
    } catch (e: AbortFlowException) {
        // Only the abort raised by this collector means "first element found". An abort from
        // another collector is rethrown.
        if (e.owner !== collector) throw e
    }
    val result = holder.element
    if (result !== nullMarker) return result
    throw NoSuchElementException("Expected at least one element")
}

fun checkRadix(radix: Int) {
    // Throws IllegalArgumentException for values such as 1 or 37.
    require(radix in 2..36) { "radix $radix was not in valid range ${2..36}" }
}

fun isWithinUtf8Limit(limit: Int, text: String): Boolean {
    if (limit < 0) return false

    // Each UTF-16 char encodes to at most 3 UTF-8 bytes, and a surrogate pair takes 4 bytes for
    // two chars. So when length ≤ limit/3, the text must fit and counting is skipped.
    if (text.length > limit / 3) {
        var remaining = limit
        var i = 0
        while (i < text.length) {
            val ch = text[i]
            val chLen: Int = when {
                // Example: limit 10, "héllo" has length 5 > 3, so bytes are counted 1+2+1+1+1 = 6
                // ≤ 10, which returns true.
                ch <= 0x7F.toChar() -> 1   // ASCII
                ch <= 0x7FF.toChar() -> 2   // 2 bytes
                Character.isHighSurrogate(ch) -> {
                    // Surrogate pair
                    if (i + 1 < text.length && Character.isLowSurrogate(text[i + 1])) {
                        // Skips the low surrogate so that the pair is counted once, as 4 bytes.
                        i++
                        4 // 4 bytes
                    } else {
                        3 // Malformed pair
                    }
                }
                else -> 3 // BMP (3 bytes)
            }
            // Stops as soon as the next char would exceed the limit, rather than summing the whole
            // string.
            if (remaining < chLen) return false
            remaining -= chLen
            i++
        }
    }
    return true
}

fun mergeContexts(left: CoroutineContext, right: CoroutineContext, shouldPreserve: Boolean): CoroutineContext {
    val hasElement: Boolean = left.fold(false, ContextFold.hasCopyable)
    val needsWrap: Boolean = right.fold(false, ContextFold.hasCopyable)
    // When neither side holds a copyable element, plain context addition is enough.
    if (!hasElement && !needsWrap) return left + right

    // Otherwise the left side is folded element by element, and the right side is copied only if
    // it holds copyable elements.
    val combined = left.fold(EmptyContext.instance, ContextFold(2, 5)) + if (needsWrap) {
        right.fold(EmptyContext.instance, ContextFold.copyElements)
    } else {
        right
    }
    return combined
}

// Returns the flow itself when the requested buffering needs no extra operator
fun fuseFlow(flow: ValueFlow, context: CoroutineContext, capacity: Int, overflowMode: Int): Flow<*> {
    if ((capacity in 0..1 || capacity == -2) && overflowMode == 2 || (capacity == 0 || capacity == -3) && overflowMode == 1) {
        return flow
    }
    // The cast throws ClassCastException when the flow is not an UpstreamFlow.
    return FlowOperator(flow as UpstreamFlow, context, capacity, overflowMode)
}

fun asSegment(obj: Any?): Segment? {
    @Suppress("UNCHECKED_CAST")
    return if (obj !== CoroutineUtilsKt.closedToken) obj as Segment else {
        error("Does not contain segment")
    }
}

/**
 * Compares by identity, so only the exact closedToken instance matches.
 */
fun isSentinel(obj: Any?) = obj === CoroutineUtilsKt.closedToken

fun wrapThunk(block: () -> Unit): ThunkWrapper {
    return ThunkWrapper(block)
}


fun launchCoroutine(receiver: ScopeHolder, context: CoroutineContext = EmptyContext.instance, block: suspend ScopeHolder.() -> Unit): LaunchedCoroutine {
    val newContext = mergeContexts(receiver.coroutineContext, context, shouldPreserve = true)
    // Adds Dispatchers.Default only when the merged context has no interceptor of its own.
    val combined =
        if (newContext !== Dispatchers.Default && newContext[ContinuationInterceptor] == null) newContext + Dispatchers.Default else newContext
    val coroutine = LaunchedCoroutine(combined, true)
    coroutine.start(1, coroutine, block)
    return coroutine
}

/**
 * Written as the first 4 bytes of every encrypted frame and checked byte by byte on decryption.
 */
val magicHeader = byteArrayOf(0x54, 0x4E.toByte(), 0x49, 0x01)

fun encryptPayload(payload: ByteArray, key: SecretKeySpec, aad: ByteArray): ByteArray? {
    require(payload.size == 32)
    return Cipher.getInstance("AES/GCM/NoPadding").run {
        // No IV is passed, so the cipher generates its own, which is read back from iv below.
        init(Cipher.ENCRYPT_MODE, key)
        updateAAD(aad)
        // GCM appends a 16-byte tag, so 32 bytes of plaintext give 48 bytes of ciphertext.
        val ciphertext = doFinal(payload)
        require(iv.size == 12)
        require(ciphertext.size == 48)
        val header = magicHeader.copyOf(4 + iv.size).also {
            System.arraycopy(iv, 0, it, 4, iv.size)
        }
        // The frame is 4 header + 12 IV + 48 ciphertext = 64 bytes, which is exactly the size
        // decryptPayload requires.
        header.copyOf(header.size + ciphertext.size).also {
            System.arraycopy(ciphertext, 0, it, header.size, ciphertext.size)
        }
    }
}

fun decryptPayload(payload: ByteArray, key: SecretKeySpec, aad: ByteArray): ByteArray? {
    require(payload.size == 64)
    // Any header mismatch throws IllegalArgumentException before the cipher is set up.
    for (i in 0..3) require(payload[i] == magicHeader[i])
    Cipher.getInstance("AES/GCM/NoPadding").apply {
        // Takes the 12-byte IV from offsets 4..15 of the frame, with a 128-bit tag.
        init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, payload, 4, 12))
        updateAAD(aad)
    }.run {
        // Decrypts bytes 16..63 and checks the tag, which throws if the key, the AAD or the data
        // differ. On success it returns the 32-byte plaintext.
        return doFinal(payload, 16, 48)
    }
}

/**
 * Drops all stack trace elements up to and including the last one of class [className]
 * @param className the name of the class whose frames are trimmed
 */
fun trimStackTrace(className: String, throwable: RuntimeException) {
    val stackTrace = throwable.stackTrace
    // If no frame matches, indexOfLast gives -1, so the range starts at 0 and the trace is kept
    // whole.
    val lastIndex = stackTrace.indexOfLast { it.className == className }
    throwable.stackTrace = stackTrace.copyOfRange(lastIndex + 1, stackTrace.size)
}

@JvmName("getServiceStatus")
fun currentStatus(): TunnelStatus {
    val state = TunService.serviceState
    // Holding the state's lock reads all three fields as one consistent snapshot. A starting
    // service reports STARTING whatever its stored state is.
    synchronized(state) {
        return TunnelStatus(if (state.isStarting) TunnelPhase.STARTING else state.state, state.details, state.errorInfo)
    }
}

// Walks up the caller frames to the nearest DirectCoroutine, stopping at a dispatching one
fun updateUndispatchedCompletion(continuation: Continuation<*>, context: CoroutineContext, oldValue: Any?): DirectCoroutine? {
    var completion: DirectCoroutine? = null
    // Without the undispatched marker in the context, no frame is searched and null is returned.
    if (continuation is CoroutineStackFrame && context[UndispatchedMarker.key] != null) {
        var frame: CoroutineStackFrame = continuation
        while (frame !is DispatchingCoroutine) {
            // The starting continuation itself is never taken. The search begins at its caller and
            // ends with null at the top of the chain.
            frame = frame.callerFrame ?: break
            if (frame is DirectCoroutine) {
                completion = frame
                break
            }
        }
        // Only a found coroutine records the context and old value, so it can restore them later.
        completion?.saveThreadContext(context, oldValue)
        return completion
    }
    return completion
}

suspend fun runInContext(context: CoroutineContext, block: suspend ScopeHolder.() -> Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { continuation ->
        val oldContext = continuation.context
        // With no copyable elements, plain addition gives the new context. Otherwise the elements
        // are merged.
        val newContext = if (!context.fold(false, ContextFold.hasCopyable)) {
            oldContext + context
        } else {
            mergeContexts(oldContext, context, false)
        }
        val job = newContext[Job]
        if (job != null && !job.isActive) {
            throw job.getCancellationException()
        }
        // The context is unchanged, so the block runs right away in the caller's frame.
        if (newContext === oldContext) {
            val coroutine = ContextScopeCoroutine(continuation, newContext)
            return@suspendCoroutineUninterceptedOrReturn UndispatchedSupport.startUndispatched(coroutine, coroutine, block)
        }
        // A different interceptor means the block must be dispatched, so the caller may have to
        // suspend.
        if (!nullSafeEquals(newContext[ContinuationInterceptor], oldContext[ContinuationInterceptor])) {
            val coroutine = DispatchingCoroutine(continuation, newContext)
            CancellableSupport.startCancellable(block, coroutine, coroutine)
            // Decision: 0 = undecided, 1 = suspended, 2 = result already available
            do {
                val unsafe = UnsafeHolder.UNSAFE
                val offset = DispatchingCoroutine.decisionOffset
                when (unsafe.getIntVolatile(coroutine, offset)) {
                    0 -> {}
                    2 -> {
                        val result = coroutine.stateValue()
                        val box = result as? IncompleteStateBox
                        val state = if (box != null) box.state else result
                        if (state is FailedResult) throw state.cause
                        return@suspendCoroutineUninterceptedOrReturn state
                    }
                    else -> error("Already suspended")
                }
            } while (!unsafe.compareAndSwapInt(coroutine, offset, 0, 1))
            return@suspendCoroutineUninterceptedOrReturn COROUTINE_SUSPENDED
        }
        // Same interceptor but other elements: the block runs on this thread with the thread
        // context swapped in.
        val coroutine = DirectCoroutine(continuation, newContext)
        val threadContext = coroutine.context
        val oldValue = UndispatchedSupport.updateThreadContext(threadContext, null)
        try {
            UndispatchedSupport.startUndispatched(coroutine, coroutine, block)
        } finally {
            // Restores the previous thread context even when the block throws.
            UndispatchedSupport.restoreThreadContext(threadContext, oldValue)
        }
    }
