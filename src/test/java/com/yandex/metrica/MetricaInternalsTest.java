/*
 * Exercises two parts of the metrica package under Robolectric. FragmentLifecycleSubscriber must
 * report a fragment attach once per subscribed activity, however often subscribe is called, and
 * nothing after unsubscribe. The exception and data reporters must write what they are given to
 * the "AppMetrica" log, and must accept a null bundle without throwing.
 */
package com.yandex.metrica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.yandex.metrica.p.a.RtmDataReporter;
import com.yandex.metrica.p.a.RtmExceptionReporter;
import com.yandex.metrica.q.FragmentLifecycleSubscriber;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MetricaInternalsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void subscribedActivityReportsAttachedFragments() {
        List<Activity> attached = new ArrayList<>();
        // Each reported activity is appended, so the list size counts callbacks.
        FragmentLifecycleSubscriber subscriber = new FragmentLifecycleSubscriber(attached::add);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        subscriber.subscribe(activity);
        // A repeated subscribe must not register a second callback; the count of one below proves
        // it.
        subscriber.subscribe(activity);

        // commitNow attaches the fragment synchronously, so the callback has already run when the
        // list is checked.
        activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "tag").commitNow();
        assertEquals("one callback, registered once", 1, attached.size());
        assertSame(activity, attached.get(0));

        subscriber.unsubscribe(activity);
        // After unsubscribe, a new fragment attach must leave the list unchanged.
        activity.getSupportFragmentManager().beginTransaction().add(new Fragment(), "other").commitNow();
        assertEquals(1, attached.size());
    }

    @Test
    public void reportsReachTheirProcessorAndNeverThrow() {
        // Both reporters get null as their first argument, yet the calls must complete and log.
        new RtmExceptionReporter(null, context).reportException("crash-id", new IllegalStateException("boom"));
        Bundle data = new Bundle();
        data.putString("event", "opened");
        // Runnable::run executes the report on the calling thread, so the log is complete when it
        // is read below.
        new RtmDataReporter(null, context, Runnable::run, null).reportData(data);

        String log = ShadowLog.getLogsForTag("AppMetrica").toString();
        assertTrue(log, log.contains("crash-id") && log.contains("boom"));
        assertTrue(log, log.contains("opened"));
        // A null bundle must be accepted: the test fails if this line throws.
        new RtmDataReporter(null, context, Runnable::run, null).reportData(null);
    }
}
