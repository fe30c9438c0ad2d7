/*
 * Robolectric tests of KeepJobService and its scheduling. The first test checks the single pending
 * job that the app's start left in the JobScheduler. It then sets the stored last-active time in
 * UserPreferences, calls onStartJob and counts the "nova_service_active" events logged through
 * FirebaseAnalytics. The second test empties the scheduler and calls onStopJob twice, once with
 * nothing pending and once with 81 extra jobs, to check the reschedule and its limit.
 */
package polaris.downloader.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.BrowserApp;
import polaris.downloader.preference.UserPreferences;

/**
 * The keep-alive job: the app's start schedules it; a run after six idle hours logs the
 * active event and stores the time, a run within six hours logs nothing; when stopped it
 * reschedules itself.
 */
@RunWith(RobolectricTestRunner.class)
public class KeepJobServiceTest {
    /**
     * One hour in milliseconds: 60 × 60 × 1000 = 3,600,000.
     */
    private static final long HOUR = 60L * 60 * 1000;

    /**
     * Counts only events with this exact name, so other events the app logs don't change the
     * difference the test checks.
     */
    private static int activeEvents(BrowserApp app) {
        int n = 0;
        List<Pair<String, Bundle>> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        for (Pair<String, Bundle> event : events) {
            if ("nova_service_active".equals(event.first)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void startSchedulesTheJobAndARunAfterSixIdleHoursLogsOnce() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        List<JobInfo> pending = scheduler.getAllPendingJobs();
        // Exactly one pending job, so the app's start scheduled it once and nothing else was
        // scheduled.
        assertEquals(1, pending.size());
        JobInfo job = pending.get(0);
        assertEquals(KeepJobService.class.getName(), job.getService().getClassName());
        assertTrue(job.isPeriodic());
        assertTrue(job.isPersisted());

        UserPreferences preferences = app.getPreferences();
        // Seven hours ago lies past the six-hour window, so the run below must log.
        long sevenHoursAgo = System.currentTimeMillis() - 7 * HOUR;
        preferences.setLastActiveTime(sevenHoursAgo);
        KeepJobService service = Robolectric.setupService(KeepJobService.class);
        // Counted after setupService, so anything logged while the service was created is not part
        // of the difference.
        int before = activeEvents(app);

        service.onStartJob(null);

        assertEquals(before + 1, activeEvents(app));
        long stored = preferences.getLastActiveTime();
        // The stored time must be later than seven hours ago plus six, that is within the last
        // hour, which shows it was moved to about now.
        assertTrue(stored > sevenHoursAgo + 6 * HOUR);

        // an hour later is within the six hours: nothing is logged and the time stays
        preferences.setLastActiveTime(System.currentTimeMillis() - HOUR);
        // Read back so the comparison below is with the value as the preferences hold it.
        long oneHourAgo = preferences.getLastActiveTime();
        service.onStartJob(null);
        assertEquals(before + 1, activeEvents(app));
        assertEquals(oneHourAgo, preferences.getLastActiveTime());
    }

    @Test
    public void stoppedJobReschedulesItselfUnlessMoreThanEightyArePending() {
        BrowserApp app = (BrowserApp) RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // cancelAll empties the scheduler, so the count after onStopJob is the rescheduled job
        // alone.
        scheduler.cancelAll();
        KeepJobService service = Robolectric.setupService(KeepJobService.class);

        service.onStopJob(null);
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // Ids 100 to 180 add 81 jobs, 82 pending together with the rescheduled one, which is more
        // than eighty. After the next onStopJob the assertion expects no job pending at all.
        for (int id = 100; id < 181; id++) {
            scheduler.schedule(new JobInfo.Builder(id, new android.content.ComponentName(app, KeepJobService.class))
                    .setMinimumLatency(HOUR).build());
        }
        service.onStopJob(null);
        assertEquals(0, scheduler.getAllPendingJobs().size());
    }
}
