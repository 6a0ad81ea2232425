/*
 * Foreground service that starts the embedded server once per process. It reads the port, data
 * directory, password and user from the start intent, checks them, posts an ongoing notification,
 * and then runs ServerStartTask on a worker thread named "openlist-core". The running flag makes
 * later start commands no-ops, and destroying a running service ends the whole process.
 */
package garvifen.xyz.sha1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;

import app.openlist.bridge.ServerStartTask;

import errors.GsonErrors;

import kotlin.text.StringsKt;

import threads.WorkerThread;

public final class OpenListCoreService extends Service {
  public static final int RESERVED = 0;
  private static final String CHANNEL_ID = "little_lucky_openlist_core";
  private static final int NOTIFICATION_ID = 217;
  /**
   * Set only after startForeground succeeds, and cleared in onDestroy just before the process
   * exits.
   */
  public boolean running;

  @Nullable
  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final int onStartCommand(Intent intent, int flags, int startId) {
    // A repeated start while the server runs leaves the existing thread alone.
    if (running) {
      return START_REDELIVER_INTENT;
    }
    int port = intent != null ? intent.getIntExtra("port", 0) : 0;
    String dataDir = intent != null ? intent.getStringExtra("dir") : null;
    if (dataDir == null) {
      dataDir = "";
    }
    String adminPassword = intent != null ? intent.getStringExtra("pass") : null;
    if (adminPassword == null) {
      adminPassword = "";
    }
    String generatedUser = intent != null ? intent.getStringExtra("user") : null;
    if (generatedUser == null) {
      generatedUser = "";
    }
    // A non-positive port or blank directory stops this start id before the service goes to the
    // foreground.
    if (port <= 0 || StringsKt.isBlank(dataDir)) {
      Log.e("OpenListCoreService", "Invalid OpenList start args: port=" + port + " dir=" + dataDir);
      stopSelf(startId);
      return START_NOT_STICKY;
    }
    NotificationManager notificationManager =
        (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    // The channel is created only once, and later starts reuse it.
    if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
      NotificationChannel channel =
          new NotificationChannel(CHANNEL_ID, "OpenList core", NotificationManager.IMPORTANCE_LOW);
      channel.setDescription("Keeps the embedded OpenList core running.");
      channel.setShowBadge(false);
      notificationManager.createNotificationChannel(channel);
    }
    Intent launchIntent = new Intent(this, MainActivity.class);
    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    PendingIntent contentIntent =
        PendingIntent.getActivity(
            this,
            0,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Notification notification =
        new Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_openlist_service)
            .setContentTitle("OpenList core is running")
            .setContentText("Local server on 127.0.0.1:" + port)
            .setContentIntent(contentIntent)
            .setOngoing(true)
            .setShowWhen(false)
            .build();
    startForeground(NOTIFICATION_ID, notification);
    running = true;
    Thread worker =
        new WorkerThread(new ServerStartTask(port, dataDir, adminPassword, generatedUser, this));
    worker.setName("openlist-core");
    worker.start();
    // START_REDELIVER_INTENT asks the system to redeliver the last intent after the process is
    // killed, so the start arguments are available again.
    return START_REDELIVER_INTENT;
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // A service that never started the server is destroyed normally, without ending the process.
    if (!running) {
      return;
    }
    running = false;
    System.exit(0);
    GsonErrors.fail("System.exit returned normally, while it was supposed to halt JVM.");
  }

}
