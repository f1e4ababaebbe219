/*
 * Supports in-app updates for MainActivity. It owns a single-thread background executor, copies a
 * package from a content URI into a PackageInstaller session, and manages one broadcast receiver
 * for install results. registerInstallReceiver always unregisters the previous receiver first, so
 * at most one is registered through this object.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import com.eldelio.client.MainActivity;
import com.eldelio.client.update.InstallResultReceiver;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.io.ByteStreamsKt;

public final class UpdateInstaller {
   public final MainActivity activity;
   public final Executor executor;
   public final UpdateConfig listener;
   public InstallResultReceiver installReceiver;
   public volatile boolean stopped;
   public int attempts;
   public long sessionId;

   public UpdateInstaller(MainActivity activity, UpdateConfig config) {
      LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
      // With zero core threads, a maximum of one and an unbounded queue, tasks run one at a time
      // in order. The only thread exits after 30 idle seconds.
      ThreadPoolExecutor pool = new ThreadPoolExecutor(0, 1, 30L, TimeUnit.SECONDS, queue, new WorkerThreadFactory((byte)3));
      this.activity = activity;
      this.listener = config;
      this.executor = pool;
   }

   /** Copies the package behind {@code uri} into the installer session. */
   public final void writePackage(Uri uri, long length, PackageInstaller.Session session) throws IOException {
      ContentResolver resolver = this.activity.getContentResolver();
      InputStream input = resolver.openInputStream(uri);
      String name = "update.apk";
      if (input != null) {
         try {
            // The entry is always named "update.apk" and starts at offset 0; length is passed to
            // the session as the expected size.
            OutputStream output = session.openWrite(name, 0L, length);
            try {
               ByteStreamsKt.copyTo(input, output, 8192);
               // fsync runs before close, so the written bytes are persisted before the session is
               // committed.
               session.fsync(output);
            } catch (Throwable e) {
               // The output is closed with the original error, which is then rethrown; the outer
               // catch also closes the input, so both streams are closed on failure.
               CoroutineUtilsKt.closeQuietly(output, e);
               throw e;
            }

            output.close();
         } catch (Throwable e) {
            CoroutineUtilsKt.closeQuietly(input, e);
            throw e;
         }

         input.close();
      } else {
         // A null stream from the resolver is treated as a failure through Warnings.fail, and
         // nothing is written to the session.
         Warnings.fail("unreadable update package");
      }
   }

   public final void registerInstallReceiver(InstallResultReceiver receiver, String action) {
      this.unregisterInstallReceiver();
      IntentFilter filter = new IntentFilter(action);
      Context context = this.activity;
      // From API 33, dynamically registered receivers must state their export flag.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
         context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
      } else {
         context.registerReceiver(receiver, filter);
      }

      this.installReceiver = receiver;
   }

   public final void unregisterInstallReceiver() {
      InstallResultReceiver receiver = this.installReceiver;
      if (receiver != null) {
         try {
            this.activity.unregisterReceiver(receiver);
         } catch (Throwable e) {
            // The receiver may already be unregistered.
         }
      }

      // Cleared even when unregistering throws, so a failed unregister does not block the next
      // registration.
      this.installReceiver = null;
   }
}
