/*
 * Runs a guide download as a foreground service and shows its progress in a notification; clients
 * bind through DownloadBinder to reach the instance. A client must call configure before starting
 * the service, because onStartCommand reads the downloader, guide ID, language, name and listener
 * stored there. A start intent with action "STOP" disposes the running subscription, clears guides
 * and reports onCancel. Any other start posts a foreground notification and subscribes to the
 * downloader's result stream. Each notification uses ID 1, so progress, completion and error
 * messages replace one another.
 */
package com.welvono.pinyourtrip.application;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.data.models.State;

import app.guide.TripInteractor;

import util.Pair;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.functions.Consumer;

public class DownloadGuidesService extends Service {
	/**
	 * Gates progress updates: after a stop or finish, progress events that arrive late no longer
	 * redraw the notification.
	 */
	public boolean running;
	private final IBinder binder = new DownloadBinder();
	private String guideName;
	private String guideId;
	private TripInteractor downloader;
	private String language;
	private DownloadListener listener;
	private Disposable subscription;

	public void configure(TripInteractor downloader, String pinId, String language, String guideName, DownloadGuidesService.DownloadListener listener) {
		this.downloader = downloader;
		this.language = language;
		this.guideId = pinId;
		this.guideName = guideName;
		this.listener = listener;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		running = true;
		// The notification's Stop button resends an intent with this action to the same service,
		// so cancelling takes this path.
		if (intent.getAction() != null && intent.getAction().equals("STOP")) {
			if (subscription != null) {
				subscription.dispose();
			}
			downloader.clearGuides();
			running = false;
			listener.onCancel();
			// Passing true removes the ongoing notification, because a cancelled download has no
			// result to show.
			stopForeground(true);
			stopSelf();
			return START_NOT_STICKY;
		}
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Notification channels exist only from Android O, and builders that name the "default"
		// channel need it created first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationChannel channel = new NotificationChannel("default", "Channel name", NotificationManager.IMPORTANCE_LOW);
			channel.setDescription("Channel description");
			notificationManager.createNotificationChannel(channel);
		}
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(), 0);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "default");
		Intent stopIntent = new Intent(this, DownloadGuidesService.class);
		stopIntent.setAction("STOP");
		// The builder is set to an indeterminate bar (0 of 100, indeterminate true) until the
		// first progress event gives real numbers.
		builder.setContentTitle(getString(R.string.download_guides_title, guideName))
				.setSmallIcon(R.drawable.ic_download_notification)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground))
				.setContentIntent(contentIntent)
				.setProgress(0, 100, true)
				.addAction(R.drawable.ic_delete, "Stop", PendingIntent.getService(this, 0, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT))
				.build();

		// Promotes the service to the foreground under ID 1; later notify calls with ID 1 update
		// this same notification.
		startForeground(1, builder.build());
		// The stream's State code picks the branch: 1 is progress and 2 is final. The result pair
		// holds a status code and a message.
		subscription = downloader.searchGuides(guideId, language).subscribe(new Consumer<State<Pair<Integer, String>>>() {
			@Override
			public void accept(State<Pair<Integer, String>> result) {
				// 1: progress update, 2: download finished
				switch (result.getState()) {
					case 1:
						if (running) {
							// The bar becomes determinate, e.g. loadingMax 20 and progress 5 draw
							// a quarter-filled bar.
							builder.setProgress(result.getLoadingMax(), result.getProgress(), false);
							notificationManager.notify(1, builder.build());
						}
						break;
					case 2: {
						NotificationCompat.Builder builderDone = new NotificationCompat.Builder(DownloadGuidesService.this, "default");
						builderDone.setContentTitle(getString(R.string.download_guides_title, guideName))
								.setSmallIcon(R.drawable.ic_download_notification)
								.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground))
								.setContentIntent(contentIntent);
						// A first value of 0 means success; any other code, say 3 with message
						// "timeout", is formatted into the failed text with both values.
						if (result.getResult().first == 0) {
							builderDone.setContentText(getString(R.string.download_guides_finished, guideName));
						} else {
							builderDone.setContentText(getString(R.string.download_guides_failed, result.getResult().first, result.getResult().second));
						}
						notificationManager.notify(1, builderDone.build());
						listener.onComplete();
						running = false;
						// Passing false keeps the finished or failed message on screen after the
						// service leaves the foreground.
						stopForeground(false);
						stopSelf();
						subscription.dispose();
						break;
					}
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(Throwable e) {
				// Errors replace the notification with the exception message and are reported to
				// the listener as a cancel, not a completion.
				NotificationCompat.Builder builderError = new NotificationCompat.Builder(DownloadGuidesService.this, "default");
				builderError.setContentTitle(getString(R.string.download_guides_title, guideName))
						.setSmallIcon(R.drawable.ic_download_notification)
						.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_foreground))
						.setContentIntent(contentIntent)
						.setContentText(e.getMessage());
				notificationManager.notify(1, builderError.build());
				listener.onCancel();
				running = false;
				stopForeground(false);
				subscription.dispose();
				stopSelf();
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public interface DownloadListener {
		void onComplete();

		void onCancel();
	}

	/**
	 * Returns the outer service so a bound client can call configure and read running directly.
	 */
	public class DownloadBinder extends Binder {
		public DownloadGuidesService getService() {
			return DownloadGuidesService.this;
		}
	}
}
