/*
 * Receives the status broadcast of an install session for an app update and turns it into a
 * success or failure report through the reporter it was built with. A pending-user-action status
 * launches the platform's confirmation screen and leaves the receiver registered, so the later
 * final status still reaches it. The success status and every final failure status unregister it.
 * When the confirmation cannot be shown, the session is abandoned and the failure reason tells
 * whether the screen was unusable or the launch itself failed.
 */
package com.eldelio.client.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ErrorResult;
import unnamed.FailureReporter;
import unnamed.UpdateInstaller;
import unnamed.Results;
import kotlin.Unit;

public final class InstallResultReceiver extends BroadcastReceiver {
   public final UpdateInstaller installer;
   public final PackageInstaller.Session session;
   public final FailureReporter callback;
   /**
    * Base values for the success report; they are copied into a new map and are not changed here.
    */
   public final Map extras;

   public InstallResultReceiver(UpdateInstaller installer, PackageInstaller.Session session, FailureReporter callback, Map extras) {
      super();
      this.installer = installer;
      this.session = session;
      this.callback = callback;
      this.extras = extras;
   }

   @Override
   public final void onReceive(Context context, Intent intent) {
      // Throws a NullPointerException at once if the platform passes a null context or intent.
      context.getClass();
      intent.getClass();
      // A missing extra gives 1, which PackageInstaller defines as STATUS_FAILURE, so it ends in
      // the generic "install" failure below.
      int status = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
      UpdateInstaller installer = this.installer;
      switch (status) {
         case PackageInstaller.STATUS_PENDING_USER_ACTION:
            // The installer needs user confirmation; only launch it while the screen is still usable.
            if (installer.stopped || installer.activity.isFinishing() || installer.activity.isDestroyed() || !((Boolean)installer.listener.invoke()).booleanValue()) {
               // The reason "background" marks that the screen was no longer usable, not that a
               // launch was tried and failed.
               PackageInstaller.Session pendingSession = this.session;
               installer.getClass();
               try {
                  pendingSession.abandon();
               } catch (Throwable ignored) {
               }

               this.installer.unregisterInstallReceiver();
               this.callback.fail("background");
               return;
            }

            // The confirmation activity arrives as a parcelable Intent extra; without it there is
            // nothing to show, so the session is given up.
            Intent confirmIntent = intent.getParcelableExtra("android.intent.extra.INTENT");
            if (confirmIntent == null) {
               PackageInstaller.Session missingSession = this.session;
               FailureReporter missingReporter = this.callback;
               installer.unregisterInstallReceiver();

               try {
                  missingSession.abandon();
               } catch (Throwable ignored) {
               }

               missingReporter.fail("launch");
               return;
            }

            Object launchResult;
            try {
               installer.activity.startActivity(confirmIntent);
               // launchResult is Unit.INSTANCE when startActivity returns normally and is built from the
               // caught error otherwise; when Results.exceptionOf yields non-null for it, the launch counts as
               // failed.
               launchResult = Unit.INSTANCE;
            } catch (Throwable e) {
               launchResult = new ErrorResult(e);
            }
            UpdateInstaller launchInstaller = this.installer;
            PackageInstaller.Session launchSession = this.session;
            FailureReporter launchReporter = this.callback;
            if (Results.exceptionOf(launchResult) != null) {
               launchInstaller.unregisterInstallReceiver();

               try {
                  launchSession.abandon();
               } catch (Throwable ignored) {
               }

               launchReporter.fail("launch");
               return;
            }
            // After a successful launch the receiver stays registered, because the installer sends
            // another broadcast with the final status once the user answers.
            break;
         case PackageInstaller.STATUS_SUCCESS:
            installer.unregisterInstallReceiver();
            FailureReporter successReporter = this.callback;
            Map baseExtras = this.extras;
            // putAll runs after the copy, so "opened" overrides a base key of the same name,
            // keeping that key's original position in the LinkedHashMap: {opened=x, v=2} becomes
            // {opened=installer, v=2}.
            Map openedExtras = Collections.singletonMap("opened", "installer");
            Map merged = new LinkedHashMap(baseExtras);
            merged.putAll(openedExtras);
            successReporter.success(merged);
            return;
         default:
            installer.unregisterInstallReceiver();
            intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE");
            FailureReporter failureReporter = this.callback;
            String reason;
            // Codes follow PackageInstaller: 3 aborted, 4 invalid, 5 conflict, 6 storage, 7
            // incompatible. Conflict and incompatible share one reason, and 1, 2 or any unknown
            // code fall to "install".
            switch (status) {
               case PackageInstaller.STATUS_FAILURE_ABORTED:
                  reason = "aborted";
                  break;
               case PackageInstaller.STATUS_FAILURE_INVALID:
                  reason = "badPackage";
                  break;
               case PackageInstaller.STATUS_FAILURE_CONFLICT:
                  reason = "incompatible";
                  break;
               case PackageInstaller.STATUS_FAILURE_STORAGE:
                  reason = "storage";
                  break;
               case PackageInstaller.STATUS_FAILURE_INCOMPATIBLE:
                  reason = "incompatible";
                  break;
               default:
                  reason = "install";
            }

            failureReporter.fail(reason);
      }

   }
}
