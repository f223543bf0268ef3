/*
 * Exercises DeviceCamera and Camera against the cameras registered with StandInCameras. It covers
 * connecting by UID and password, failure states, an ioctrl reply, live video, two-way audio, LAN
 * search and release. Before each test, setup releases any SDK initialisation left by earlier
 * tests, registers two cameras and initialises. Teardown disconnects the camera, and it
 * uninitialises unless the test already did. Reports arrive asynchronously on the Events queues
 * and are read with await, which allows five seconds in all.
 */
package com.tutk.IOTC;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tutk.IOTC.camera.InterfaceCtrl;
import com.tutk.kalay.device.DeviceCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Camera jobs through DeviceCamera/Camera as the app drives them, behind a passed licence check. */
@RunWith(RobolectricTestRunner.class)
public class CameraJobsTest {
    private static final String UID = "STANDINCAM00000001AA";
    private static final String UID_OFF = "STANDINCAM00000002AA";

    /** Records what the camera reports to a registered listener. */
    static class Events extends InterfaceCtrl.SimpleIRegisterIOTCListener {
        /**
         * Each queue keeps one kind of report in arrival order; the blocking queue hands items
         * from the reporting thread to the test thread.
         */
        final BlockingQueue<Integer> session = new LinkedBlockingQueue<>();
        final BlockingQueue<Integer> channel = new LinkedBlockingQueue<>();
        final BlockingQueue<Object[]> ioctrl = new LinkedBlockingQueue<>();
        final BlockingQueue<Object[]> frames = new LinkedBlockingQueue<>();

        @Override
        public void receiveSessionInfo(Camera camera, int state) {
            session.add(state);
        }

        @Override
        public void receiveChannelInfo(Camera camera, int ch, int state) {
            channel.add(state);
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int ch, int type, byte[] data) {
            ioctrl.add(new Object[]{type, data});
        }

        @Override
        public void receiveFrameDataForMediaCodec(Camera camera, int ch, byte[] buf, int size, int frameNo,
                                                  byte[] info, boolean isIFrame, int codecId) {
            // Only the codec id, the I-frame flag and the frame number are kept, which is all the
            // video test checks.
            frames.add(new Object[]{codecId, isIFrame, frameNo});
        }
    }

    private DeviceCamera camera;
    private final Events events = new Events();
    private boolean initialised;

    /** Releases the SDK as often as earlier tests left it initialised. */
    static void releaseLeftovers() {
        // Capped at 100 calls, so an initialisation that never reports released cannot hang the
        // run.
        for (int i = 0; i < 100 && StandInCameras.get().isInitialized(); i++) {
            Camera.uninit();
        }
    }

    @Before
    public void initBehindTheCheck() {
        releaseLeftovers();
        // Cameras from earlier tests are removed, so the LAN search sees only these two.
        StandInCameras.clearCameras();
        StandInCameras.addCamera(UID, "admin", "pass1", "Front");
        StandInCameras.addCamera(UID_OFF, "admin", "pass2", "Yard");
        // The flag is set only after initialisation succeeds, so tearDown never uninitialises
        // something that was not set up.
        assertTrue(Camera.initIOTC() >= 0);
        initialised = true;
    }

    @After
    public void tearDown() {
        if (camera != null) {
            camera.disconnect();
        }
        // A test that uninitialises by itself clears the flag, so the SDK is not released twice.
        if (initialised) {
            Camera.uninit();
        }
    }

    private static <T> T await(BlockingQueue<T> queue, T wanted) throws InterruptedException {
        // The deadline is shared across polls: each unwanted item shortens the next timeout, so
        // after 3 s of other reports the next poll waits at most 2 s.
        long end = System.currentTimeMillis() + 5000;
        T got;
        while ((got = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
            // A null wanted value accepts the first item of any kind; items that don't match are
            // dropped from the queue.
            if (wanted == null || wanted.equals(got)) {
                return got;
            }
        }
        throw new AssertionError("not reported: " + wanted);
    }

    private void connect(String uid, String password) {
        camera = new DeviceCamera("1", uid, "admin", password);
        camera.TK_registerIOTCListener(events);
        // connect opens the session by UID; start then opens the AV channel with the account and
        // password, which is where a wrong password is reported.
        camera.connect(uid);
        camera.start(Camera.DEFAULT_AV_CHANNEL, "admin", password);
    }

    @Test
    public void connectsByUidWithPasswordAndStartsChannelZero() throws Exception {
        connect(UID, "pass1");
        await(events.session, Camera.CONNECTION_STATE_CONNECTED);
        await(events.channel, Camera.CONNECTION_STATE_CONNECTED);
        assertTrue(camera.isSessionConnected());
        assertTrue(camera.isChannelConnected(0));
    }

    @Test
    public void wrongPasswordAndUnknownUidAreReported() throws Exception {
        connect(UID, "wrong");
        // The wrong password appears as a channel state, not as a session state.
        await(events.channel, Camera.CONNECTION_STATE_WRONG_PASSWORD);
        assertFalse(camera.isChannelConnected(0));
        camera.disconnect();

        Events unknown = new Events();
        // connect is given a UID that no registered camera has, so the session must report an
        // unknown device.
        camera = new DeviceCamera("2", null, "admin", "pass1");
        camera.TK_registerIOTCListener(unknown);
        camera.connect("NOSUCHCAMERA0000000Z");
        await(unknown.session, Camera.CONNECTION_STATE_UNKNOWN_DEVICE);
        assertFalse(camera.isSessionConnected());
    }

    @Test
    public void deviceInfoRequestGetsItsReply() throws Exception {
        connect(UID, "pass1");
        await(events.channel, Camera.CONNECTION_STATE_CONNECTED);
        camera.requestDeviceInfo();
        Object[] reply;
        do {
            reply = await(events.ioctrl, null);
        } while ((Integer) reply[0] != 817);
        byte[] data = (byte[]) reply[1];
        // At least 56 bytes, starting with the eight characters IPCAM-SI and followed by a zero
        // byte.
        assertTrue(data.length >= 56);
        assertEquals("IPCAM-SI", new String(data, 0, 8));
        assertEquals(0, data[8]);
    }

    @Test
    public void liveVideoFramesReachTheListenersUntilStopShow() throws Exception {
        connect(UID, "pass1");
        await(events.channel, Camera.CONNECTION_STATE_CONNECTED);
        camera.TK_startShow(0, true, false, false);
        Object[] first = await(events.frames, null);
        // The first frame must be an I-frame with codec id 78; the next three must not be I-frames
        // and must be numbered in sequence, so frame 10 is followed by 11, 12 and 13.
        assertEquals(78, first[0]);
        assertEquals(true, first[1]);
        int frameNo = (Integer) first[2];
        for (int i = 1; i <= 3; i++) {
            Object[] next = await(events.frames, null);
            assertEquals(frameNo + i, next[2]);
            assertEquals(false, next[1]);
        }
        camera.TK_stopShow(0);
        // Frames queued before the stop are thrown away; none may arrive in the next 400 ms.
        events.frames.clear();
        assertNull(events.frames.poll(400, TimeUnit.MILLISECONDS));
    }

    @Test
    public void listenAndTalkCarryAudioBothWays() throws Exception {
        connect(UID, "pass1");
        await(events.channel, Camera.CONNECTION_STATE_CONNECTED);
        BlockingQueue<Integer> pcm = new LinkedBlockingQueue<>();
        camera.TK_registerAudioListener(new InterfaceCtrl.SimpleOnAudioListener() {
            @Override
            public void didRecvAudioOutput(byte[] data, int length, int ch) {
                pcm.add(length);
            }
        });
        camera.TK_startSoundToPhone(0, false);
        // The first audio output delivered to the listener must have a length of 640.
        assertEquals(Integer.valueOf(640), await(pcm, null));
        camera.TK_stopSoundToPhone(0);

        camera.TK_startSoundToDevice(0, false);
        long end = System.currentTimeMillis() + 5000;
        // The talk direction is checked on the camera side, polling every 50 ms for up to five
        // seconds until StandInCameras has counted bytes.
        while (StandInCameras.getTalkBytesReceived(UID) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        camera.TK_stopSoundToDevice(0);
        assertTrue(StandInCameras.getTalkBytesReceived(UID) > 0);
    }

    @Test
    public void lanSearchFindsTheCamerasThatAreOn() {
        // With the second camera switched off, the search must return only the first, at the
        // loopback address.
        StandInCameras.setCameraOn(UID_OFF, false);
        st_LanSearchInfo[] found = Camera.SearchLAN();
        assertNotNull(found);
        assertEquals(1, found.length);
        assertArrayEquals(UID.getBytes(), found[0].UID);
        assertEquals("127.0.0.1", new String(found[0].IP));
    }

    @Test
    public void disconnectClosesTheSessionAndUninitReleasesTheSdk() throws Exception {
        connect(UID, "pass1");
        await(events.channel, Camera.CONNECTION_STATE_CONNECTED);
        camera.disconnect();
        assertFalse(camera.isSessionConnected());
        assertFalse(camera.isChannelConnected(0));
        // Cleared so tearDown does not disconnect a second time.
        camera = null;

        // Setup initialised once, so a single uninit must return 0; after it, SearchLAN returns
        // null.
        assertEquals(0, Camera.uninit());
        initialised = false;
        assertNull(Camera.SearchLAN());
    }
}
