/*
 * Report overrides the hooks of its superclass so that it supplies a fixed reward and records
 * which outcome hook was called. Each test calls run() on the test thread and then reads sentBody,
 * error and notFound.
 */
package com.applovin.impl.sdk.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.applovin.impl.sdk.b.c_2;
import com.applovin.impl.sdk.o_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** The pending-reward report through one example subclass. */
@RunWith(RobolectricTestRunner.class)
public class PendingRewardTest {
    /** An example report: the reward it is given, and what came back. */
    static class Report extends z_2 {
        final c_2 reward;
        Integer error;
        boolean notFound;

        Report(c_2 reward) {
            super("PendingRewardTest", new o_2());
            this.reward = reward;
        }

        /**
         * Returns whatever the constructor received, null included; the second test relies on this
         * for the case with no reward.
         */
        @Override protected c_2 b() { return reward; }
        @Override protected void b(JSONObject response) {}
        /**
         * The outcome overrides only record what happened: c() sets notFound, and a(int) keeps the
         * last code in error, which stays null if a(int) is never called.
         */
        @Override protected void c() { notFound = true; }
        @Override protected void a(int errorCode) { error = errorCode; }
    }

    @Test
    public void aPendingRewardIsReportedAndItsErrorComesBack() throws Exception {
        Report report = new Report(new c_2("accepted", Map.of("amount", "5")));
        report.run();
        assertEquals("accepted", report.sentBody.getString("result"));
        assertEquals("5", report.sentBody.getJSONObject("params").getString("amount"));
        // The report is expected to end with ab.NO_NETWORK passed to a(int), and the not-found
        // hook is not expected to run.
        assertEquals(Integer.valueOf(ab.NO_NETWORK), report.error);
        assertFalse(report.notFound);
    }

    @Test
    public void noParamsSendsNoneAndNoRewardSendsNothing() throws Exception {
        Report plain = new Report(new c_2("rejected", null));
        plain.run();
        assertEquals("rejected", plain.sentBody.getString("result"));
        assertFalse(plain.sentBody.has("params"));

        // With a null reward, nothing is expected to be sent: sentBody stays null, error stays
        // null, and only c() runs.
        Report none = new Report(null);
        none.run();
        assertTrue(none.notFound);
        assertNull(none.sentBody);
        assertNull(none.error);
    }
}
