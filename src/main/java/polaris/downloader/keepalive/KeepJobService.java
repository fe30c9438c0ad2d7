/*
 * Keeps a recurring background job alive. onCreate pulls userPreferences from the app component,
 * and onStartJob logs an activity event at most once per six hours using the stored last-active
 * time. onStopJob queues a fresh JobInfo from buildJobInfo under the next id. Every step swallows
 * its exceptions, so a failed injection or scheduling leaves the job quietly doing nothing rather
 * than crashing the process.
 */
package polaris.downloader.keepalive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.component.AppComponent;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.preference.UserPreferences;

public class KeepJobService extends JobService {
	private int jobId = 3;
	/**
	 * Set only by injection in onCreate. It stays null if that fails, and the catch in onStartJob
	 * then absorbs the resulting NullPointerException.
	 */
	public UserPreferences userPreferences;

	@Override
	public boolean onStartJob(JobParameters params) {
		try {
			long lastTime = userPreferences.getLastActiveTime();
			// Six hours is 21,600,000 ms. A gap of five hours logs and updates nothing, while a
			// gap of seven hours logs once and resets the stored time to now.
			if (System.currentTimeMillis() - lastTime > 1000*60*60*6) {
				AnalyticsTracker.getInstance().logEventWithParams("nova_service_active", null);
				userPreferences.setLastActiveTime(System.currentTimeMillis());
			}
		} catch (Exception ignore) {

		}
		// Returning true tells the JobScheduler the work is still running, so the job stays active
		// until the system stops it.
		return true;
	}

	@Override
	public boolean onStopJob(JobParameters params) {
		try {
			JobInfo jobInfo = buildJobInfo(this, jobId ++);
			JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
			if (jobScheduler != null) {
				//待执行的job个数大于80，直接cancelAll
				if (jobScheduler.getAllPendingJobs().size() > 80) {
					jobScheduler.cancelAll();
				} else {
					jobScheduler.schedule(jobInfo);
				}
			}
		} catch (Exception ignore) {

		}
		return true;
	}

	/**
	 * Schedules the job the first time (at app start); from then on it reschedules itself when
	 * stopped. The first job has id 3, as each new instance's first reschedule does.
	 */
	public static void schedule(Context context) {
		JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		if (jobScheduler != null) {
			jobScheduler.schedule(buildJobInfo(context, 3));
		}
	}

	// The caller's id advances on every reschedule, so successive reschedules from one instance
	// use 3, 4, 5 and so on.
	private static JobInfo buildJobInfo(Context context, int id) {
		JobInfo.Builder builder = new JobInfo.Builder(id, new ComponentName(context.getPackageName(), KeepJobService.class.getName()));
		// setPeriodic takes milliseconds: 0xea60 is 60,000, giving 600,000 ms (ten minutes) on
		// Android N and later and 300,000 ms (five minutes) before that.
		builder.setPeriodic(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 0xea60 * 10 : 0xea60 * 5);
		builder.setRequiresDeviceIdle(true);
		builder.setPersisted(true);
		builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
		return builder.build();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppComponent component;
		try {
			component = BrowserApp.requireAppComponent();
		} catch (Exception ignore) {
			return;
		}
		DaggerAppComponent daggerComponent = (DaggerAppComponent) component;
		try {
			daggerComponent.injectKeepJobService(this);
		} catch (Exception ignore) {

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_NOT_STICKY;
	}

}
