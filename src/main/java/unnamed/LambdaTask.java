/*
 * Runs one of three deferred actions, chosen by kind. Kind 0 turns a preference map into JSON and
 * queues it for TunService, taking a slot from the service's static semaphore and storing the
 * request in its pending map under a fresh id before starting the service. Kind 1 runs an action
 * only while the host's active session is still the captured one. Any other kind answers a GDT
 * download confirmation, based on whether the host is active and may request package installs.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.network.gdt.GDTDownloadFirmInfo;
import com.qq.e.comm.compliance.DownloadConfirmCallBack;
import com.eldelio.client.MainActivity;
import com.eldelio.client.TunService;

import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

/**
 * Deferred action whose behaviour is selected by {@code kind}: sending preferences
 * to the tunnel service, running an action for the current session, or answering
 * a download confirmation.
 */
public final class LambdaTask implements Function0 {
   /**
    * 0 selects the preference request, 1 the session-guarded action, and any other value the
    * download confirmation; the meaning of first, second and third depends on it.
    */
   public final byte kind;
   public final Object first;
   public final Object second;
   public final Object third;

   public LambdaTask(Object first, Object second, Object third, byte kind) {
      this.kind = kind;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final Object invoke() {
      byte kind = this.kind;
      UnitValue unit = UnitValue.INSTANCE;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;
      switch(kind) {
      case 0:
         Map preferences = (Map)first;
         MainActivity activity = (MainActivity)second;
         ChannelReply reply = (ChannelReply)third;
         // The JSON payload is built before the destroyed check, so it is built even when nothing
         // is sent.
         String payload = (new JSONObject(preferences)).toString();
         Object result = null;
         // The request is only sent while the activity is not destroyed; otherwise Warnings.fail
         // throws an IllegalStateException.
         if (!activity.destroyed.get()) {
            AtomicReference instance = TunService.instanceRef;
            Context context = activity.getApplicationContext();
            ActivityLambda callback = new ActivityLambda(activity, reply, (byte)1);
            Semaphore slots = TunService.preferenceSlots;
            // tryAcquire does not block, so when every slot is taken the caller gets an error
            // reply at once, and nothing is queued or started.
            if (!slots.tryAcquire()) {
               IllegalStateException error = new IllegalStateException("preference update queue is full");
               ErrorResult failure = new ErrorResult(error);
               MainActivity callbackActivity = (MainActivity)callback.owner;
               ChannelReply callbackReply = (ChannelReply)callback.result;
               Throwable failureCause = Results.exceptionOf(failure);
               if (failureCause != null) {
                  callbackActivity.replyError(callbackReply, failureCause);
               }
            } else {
               // The id comes from a shared counter, so each request gets its own key; the service
               // reads the payload from the pending map using the id it receives in the intent
               // extra.
               long requestId = TunService.preferenceRequestIds.incrementAndGet();
               // The slot is released once the pending request has been answered.
               TunService.pendingPreferenceRequests.put(requestId, new ReplyOnce(payload, callback, new MethodBinding(0, slots, Semaphore.class, "release", "release()V", 0, (byte)7)));
               Object started;
               try {
                  // Any failure from startService is caught and wrapped in an ErrorResult, so it
                  // goes through the same Results.exceptionOf check as the success path.
                  started = context.startService((new Intent(context, TunService.class)).setAction("com.eldelio.SET_PREFERENCES").putExtra("preference_request_id", requestId));
               } catch (Throwable e) {
                  started = new ErrorResult(e);
               }

               Throwable startError = Results.exceptionOf(started);
               if (startError != null) {
                  // The entry is removed before replying, so only one side answers it; if the
                  // service has already taken the entry, remove returns null and no second reply
                  // is sent.
                  ReplyOnce pending = (ReplyOnce)TunService.pendingPreferenceRequests.remove(requestId);
                  if (pending != null) {
                     pending.reply(new ErrorResult(startError));
                  }
               }
            }

            result = unit;
         } else {
            Warnings.fail("Check failed.");
         }

         return result;
      case 1:
         RewardVideoHost owner = (RewardVideoHost)first;
         RewardVideoSession expected = (RewardVideoSession)second;
         Function0 action = (Function0)third;
         // This is a reference comparison, so an action captured for an older session is dropped
         // once another session becomes active.
         if (owner.activeSession == expected) {
            action.invoke();
         }

         return unit;
      default:
         RewardVideoHost host = (RewardVideoHost)first;
         ATNetworkConfirmInfo confirmInfo = (ATNetworkConfirmInfo)second;
         RewardVideoSession session = (RewardVideoSession)third;
         int allowed;
         // Confirmation needs both an active host and install permission; if either is missing,
         // the download is cancelled.
         if (host.isActive() && host.context.getPackageManager().canRequestPackageInstalls()) {
            allowed = 1;
         } else {
            allowed = 0;
         }

         GDTDownloadFirmInfo firmInfo = null;
         // Only GDT confirmation info carries a callback here; for other networks, no callback is
         // invoked.
         if (confirmInfo instanceof GDTDownloadFirmInfo) {
            firmInfo = (GDTDownloadFirmInfo)confirmInfo;
         }

         if (firmInfo != null) {
            DownloadConfirmCallBack callBack = firmInfo.confirmCallBack;
            if (callBack != null) {
               try {
                  if (allowed != 0) {
                     callBack.onConfirm();
                  } else {
                     callBack.onCancel();
                  }
               } catch (Throwable e) {
                  // Failures inside the SDK callback are ignored.
               }
            }
         }

         // The block is reported only while the host is active, so a cancel caused by an inactive
         // host reports nothing.
         if (host.isActive() && allowed == 0) {
            session.reportResult("install_blocked");
         }

         return unit;
      }
   }
}
