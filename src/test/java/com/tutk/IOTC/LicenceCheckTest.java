/*
 * Checks that Camera.TK_initIOTC given an unrecognised licence key ends in the failure callback
 * with code -10000. It also checks that IOTC is left uninitialised. The listener releases a latch
 * on success or on failure, so the test waits up to ten seconds for either one.
 */
package com.tutk.IOTC;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tutk.utils.TK_Listener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The licence path: without a valid key the licence server refuses and the SDK stays down. */
@RunWith(RobolectricTestRunner.class)
public class LicenceCheckTest {

    @Test
    public void licenceKeyCheckEndsInFailure() throws Exception {
        CameraJobsTest.releaseLeftovers();
        CountDownLatch done = new CountDownLatch(1);
        // Starts at 1, so a success callback, which does not set it, fails the -10000 check.
        AtomicInteger code = new AtomicInteger(1);
        Camera.TK_initIOTC(RuntimeEnvironment.getApplication(), "no-such-key", new TK_Listener() {
            @Override
            public void doInBackground() {
            }

            @Override
            public void success() {
                done.countDown();
            }

            @Override
            public void failure(int c) {
                code.set(c);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(-10000, code.get());
        // A session-id query that answers not-initialised shows the refused check brought nothing
        // up.
        assertEquals(IOTCAPIs.IOTC_ER_NOT_INITIALIZED, IOTCAPIs.IOTC_Get_SessionID());
    }
}
