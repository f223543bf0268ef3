// Stand-in for the cameras themselves, behind the IOTCAPIs / AVAPIs / RDTAPIs stand-ins: pure Java,
// thread-safe, refusing every call until initialised. Its cameras live in a small table (UID, view
// account and password, name, Wi-Fi, settings, on/off) that a test fills with addCamera(...) or a
// run fills with the system property camera.table="UID:account:password[:name],..." (read when
// IOTC_Initialize2 runs). IO control replies are computed from each camera's state and set
// requests change it; video (H.264) and audio (PCM) flow between the start and stop commands.
package com.tutk.IOTC;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StandInCameras {
    static final int VERSION = 0x01000000;
    static final int LAN_PORT = 32761;
    private static final int FPS = 15;
    private static final int GOP = 15;
    private static final int AUDIO_FRAME_MS = 40;
    private static final int AUDIO_RATE = 8000;
    private static final int DOWNLOAD_CHUNK = 8192;
    private static final int IOTC_ER_NOT_INITIALIZED = -12;
    private static final int IOTC_ER_INVALID_SID = -14;
    private static final int IOTC_ER_UNLICENSE = -15;
    private static final int IOTC_ER_REMOTE_TIMEOUT_DISCONNECT = -23;
    private static final int IOTC_ER_CONNECT_IS_CALLING = AVIOCTRLDEFs.IOTC_CONNECT_CANCEL;

    private static final StandInCameras INSTANCE = new StandInCameras();

    /** One camera of the table and its settings. */
    static final class Cam {
        final String uid;
        String account;
        String password;
        String name;
        boolean on = true;
        String model = "IPCAM-SI";
        String vendor = "StandIn";
        int totalMB = 4096;
        int freeMB = 4096;
        String wifiSsid = "standin-ap";
        String wifiPassword = "";
        byte wifiMode = 1;
        byte wifiEnctype = 4;
        byte wifiSignal = 80;
        byte videoQuality = 3;
        byte videoMode = 0;
        byte environmentMode = 0;
        int motionSensitivity = 0;
        int recordType = 0;
        int debugMode = 0;
        int ledOn = 1;
        int lastSyncTime;
        long talkBytesReceived;
        final List<byte[]> uploads = new ArrayList<>();

        Cam(String uid, String account, String password, String name) {
            this.uid = uid;
            this.account = account;
            this.password = password;
            this.name = name;
        }
    }

    private static final class Session {
        final int sid;
        Cam cam;
        boolean closed;
        boolean cancelled;
        int nextChannel = 1;
        final Set<Integer> talkRequested = new HashSet<>();
        final Set<Integer> servExit = new HashSet<>();
        final Map<Integer, StandInRecordings.Playback> playbacks = new HashMap<>();
        final Map<Integer, byte[]> downloads = new HashMap<>();

        Session(int sid) {
            this.sid = sid;
        }
    }

    private static final class Client {
        final Session session;
        final int channel;
        final LinkedList<Object[]> replies = new LinkedList<>();
        boolean stopped;
        boolean video;
        long videoStart;
        long videoFrames;
        boolean audio;
        long audioStart;
        long audioFrames;
        int downloadSent;

        Client(Session session, int channel) {
            this.session = session;
            this.channel = channel;
        }
    }

    private static final class Rdt {
        final Session session;
        final LinkedList<Byte> toApp = new LinkedList<>();
        boolean aborted;

        Rdt(Session session) {
            this.session = session;
        }
    }

    private final Map<String, Cam> table = new LinkedHashMap<>();
    private final Map<Integer, Session> sessions = new HashMap<>();
    private final Map<Integer, Client> clients = new HashMap<>();
    private final Map<Integer, Session> servs = new HashMap<>();
    private final Map<Integer, Rdt> rdts = new HashMap<>();
    private boolean iotcInit;
    private boolean avInit;
    private boolean rdtInit;
    private int nextSid;
    private int nextIndex;
    private int nextRdt;

    static StandInCameras get() {
        return INSTANCE;
    }

    // ---- table ----

    /** Adds (or replaces) a camera that is on. */
    public static void addCamera(String uid, String account, String password, String name) {
        synchronized (INSTANCE) {
            INSTANCE.table.put(uid, new Cam(uid, account, password, name));
        }
    }

    /** Switches a camera on or off; sessions to a camera that is off fail their check. */
    public static void setCameraOn(String uid, boolean on) {
        synchronized (INSTANCE) {
            Cam cam = INSTANCE.table.get(uid);
            if (cam != null) {
                cam.on = on;
            }
            INSTANCE.notifyAll();
        }
    }

    /** Sets the model name that a camera reports in its device info (IO control 817). */
    public static void setModel(String uid, String model) {
        synchronized (INSTANCE) {
            INSTANCE.table.get(uid).model = model;
        }
    }

    /** Current view password of a camera (it changes with IO control 818), or null. */
    public static String getPassword(String uid) {
        synchronized (INSTANCE) {
            Cam cam = INSTANCE.table.get(uid);
            return cam == null ? null : cam.password;
        }
    }

    /** Empties the table. */
    public static void clearCameras() {
        synchronized (INSTANCE) {
            INSTANCE.table.clear();
        }
    }

    private void readTableProperty() {
        String spec = System.getProperty("camera.table");
        if (spec == null || spec.trim().isEmpty()) {
            return;
        }
        for (String entry : spec.split(",")) {
            String[] f = entry.trim().split(":", -1);
            if (f.length >= 3 && !f[0].isEmpty() && !table.containsKey(f[0])) {
                table.put(f[0], new Cam(f[0], f[1], f[2], f.length > 3 ? f[3] : f[0]));
            }
        }
    }

    // ---- IOTC ----

    synchronized boolean isInitialized() {
        return iotcInit;
    }

    synchronized int initialize() {
        readTableProperty();
        iotcInit = true;
        return 0;
    }

    synchronized int deInitialize() {
        if (!iotcInit) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        iotcInit = false;
        avInit = false;
        rdtInit = false;
        sessions.clear();
        clients.clear();
        servs.clear();
        rdts.clear();
        notifyAll();
        return 0;
    }

    synchronized st_LanSearchInfo[] lanSearch(int[] count, int timeoutMs) {
        if (!iotcInit) {
            count[0] = IOTC_ER_NOT_INITIALIZED;
            return null;
        }
        List<st_LanSearchInfo> found = new ArrayList<>();
        for (Cam cam : table.values()) {
            if (cam.on) {
                st_LanSearchInfo info = new st_LanSearchInfo();
                info.UID = cam.uid.getBytes(StandardCharsets.US_ASCII);
                info.IP = "127.0.0.1".getBytes(StandardCharsets.US_ASCII);
                info.port = LAN_PORT;
                found.add(info);
            }
        }
        count[0] = found.size();
        return found.toArray(new st_LanSearchInfo[0]);
    }

    synchronized int newSessionId() {
        if (!iotcInit) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        int sid = nextSid++;
        sessions.put(sid, new Session(sid));
        return sid;
    }

    /**
     * No network connection is made here: the UID is only looked up in the table, so connecting to
     * an unknown or switched-off camera fails at once. The SDK would instead keep trying until its
     * own timeout.
     */
    synchronized int connect(String uid, int sid) {
        if (!iotcInit) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        Session s = sessions.get(sid);
        if (s == null || s.closed) {
            return IOTC_ER_INVALID_SID;
        }
        if (s.cancelled) {
            return IOTC_ER_CONNECT_IS_CALLING;
        }
        Cam cam = uid == null ? null : table.get(uid);
        if (cam == null) {
            return IOTC_ER_UNLICENSE;
        }
        if (!cam.on) {
            return IOTC_ER_REMOTE_TIMEOUT_DISCONNECT;
        }
        s.cam = cam;
        return sid;
    }

    synchronized void connectStop(int sid) {
        Session s = sessions.get(sid);
        if (s != null && s.cam == null) {
            s.cancelled = true;
        }
    }

    synchronized int sessionCheck(int sid, St_SInfo info) {
        if (!iotcInit) {
            return IOTC_ER_NOT_INITIALIZED;
        }
        Session s = sessions.get(sid);
        if (s == null || s.closed || s.cam == null) {
            return IOTC_ER_INVALID_SID;
        }
        if (!s.cam.on) {
            return IOTC_ER_REMOTE_TIMEOUT_DISCONNECT;
        }
        if (info != null) {
            info.Mode = 2;
            info.NatType = 1;
        }
        return 0;
    }

    synchronized void sessionClose(int sid) {
        Session s = sessions.remove(sid);
        if (s == null) {
            return;
        }
        s.closed = true;
        clients.values().removeIf(c -> c.session == s);
        servs.values().removeIf(v -> v == s);
        rdts.values().removeIf(r -> r.session == s);
        notifyAll();
    }

    synchronized int freeChannel(int sid) {
        Session s = live(sid);
        return s == null ? IOTC_ER_INVALID_SID : s.nextChannel++;
    }

    /**
     * The channel argument is ignored and nothing is released; the only check is that the session
     * is still live.
     */
    synchronized int channelOff(int sid, int channel) {
        return live(sid) == null ? IOTC_ER_INVALID_SID : 0;
    }

    private Session live(int sid) {
        Session s = iotcInit ? sessions.get(sid) : null;
        return s == null || s.closed || s.cam == null ? null : s;
    }

    // ---- AV: clients and IO control ----

    synchronized int avInitialize(int maxChannels) {
        if (!iotcInit) {
            return AVAPIs.AV_ER_NOT_INITIALIZED;
        }
        avInit = true;
        return maxChannels;
    }

    synchronized int avDeInitialize() {
        if (!avInit) {
            return AVAPIs.AV_ER_NOT_INITIALIZED;
        }
        avInit = false;
        clients.clear();
        servs.clear();
        notifyAll();
        return 0;
    }

    /**
     * The timeout is ignored and the call returns at once, whereas the SDK call waits up to that
     * many seconds for the device to accept the login. The service type and resend flag come back
     * as fixed values, not ones negotiated with a device.
     */
    synchronized int avClientStart(int sid, String account, String password, long timeoutSec,
                                   long[] serviceType, int channel, int[] resend) {
        if (!avInit) {
            return AVAPIs.AV_ER_NOT_INITIALIZED;
        }
        Session s = live(sid);
        if (s == null) {
            return AVAPIs.AV_ER_INVALID_SID;
        }
        if (!s.cam.on) {
            return AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT;
        }
        if (!s.cam.account.equals(account) || !s.cam.password.equals(password)) {
            return AVAPIs.AV_ER_WRONG_VIEWACCorPWD;
        }
        int index = nextIndex++;
        clients.put(index, new Client(s, channel));
        if (serviceType != null && serviceType.length > 0) {
            serviceType[0] = 0x1000;
        }
        if (resend != null && resend.length > 0) {
            resend[0] = 1;
        }
        return index;
    }

    /**
     * Both arguments are ignored. The call only wakes threads waiting on this object; it has
     * nothing to cancel, because avClientStart never blocks here.
     */
    synchronized void avClientExit(int sid, int channel) {
        notifyAll();
    }

    synchronized void avClientStop(int index) {
        Client c = clients.remove(index);
        if (c != null) {
            c.stopped = true;
        }
        notifyAll();
    }

    private Client client(int index) {
        Client c = avInit ? clients.get(index) : null;
        return c == null || c.stopped || c.session.closed ? null : c;
    }

    synchronized int sendIOCtrl(int index, int type, byte[] data, int length) {
        if (!avInit) {
            return AVAPIs.AV_ER_NOT_INITIALIZED;
        }
        Client c = client(index);
        if (c == null) {
            return AVAPIs.AV_ER_INVALID_SID;
        }
        if (!c.session.cam.on) {
            return AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT;
        }
        byte[] req = Arrays.copyOf(data == null ? new byte[0] : data, Math.max(length, 0));
        byte[] reply = handle(c, type, req);
        if (reply != null) {
            c.replies.addLast(new Object[]{type + 1, reply});
        }
        notifyAll();
        return 0;
    }

    /**
     * The index is ignored; the call only wakes threads waiting on this object and always returns
     * 0.
     */
    synchronized int sendIOCtrlExit(int index) {
        notifyAll();
        return 0;
    }

    synchronized int recvIOCtrl(int index, int[] type, byte[] buf, int max, int timeoutMs) {
        long end = System.currentTimeMillis() + Math.max(timeoutMs, 0);
        while (true) {
            if (!avInit) {
                return AVAPIs.AV_ER_NOT_INITIALIZED;
            }
            Client c = client(index);
            if (c == null) {
                return AVAPIs.AV_ER_INVALID_SID;
            }
            if (!c.replies.isEmpty()) {
                Object[] r = c.replies.removeFirst();
                byte[] data = (byte[]) r[1];
                int n = Math.min(data.length, Math.min(max, buf.length));
                System.arraycopy(data, 0, buf, 0, n);
                type[0] = (Integer) r[0];
                return n;
            }
            if (!waitUntil(end)) {
                return AVAPIs.AV_ER_TIMEOUT;
            }
        }
    }

    /** Waits on this stand-in until notified or until the end time; false once the time is up. */
    private boolean waitUntil(long end) {
        long left = end - System.currentTimeMillis();
        if (left <= 0) {
            return false;
        }
        try {
            wait(left);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static int intAt(byte[] b, int pos) {
        return b.length >= pos + 4 ? Packet.byteArrayToInt_Little(b, pos) : 0;
    }

    private static String stringAt(byte[] b, int pos, int len) {
        if (b.length < pos) {
            return "";
        }
        int end = pos;
        while (end < Math.min(b.length, pos + len) && b[end] != 0) {
            end++;
        }
        return new String(b, pos, end - pos, StandardCharsets.UTF_8);
    }

    private static byte[] reply(int size, int... ints) {
        byte[] r = new byte[size];
        for (int i = 0; i < ints.length; i++) {
            System.arraycopy(Packet.intToByteArray_Little(ints[i]), 0, r, i * 4, 4);
        }
        return r;
    }

    private static byte[] intAndByte(int value, int b) {
        byte[] r = reply(8, value);
        r[4] = (byte) b;
        return r;
    }

    private static void putString(byte[] dst, int pos, String s, int max) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, dst, pos, Math.min(b.length, max));
    }

    /** The camera's reply to one IO control request (type + 1), or null when it sends none. */
    private byte[] handle(Client c, int type, byte[] req) {
        Cam cam = c.session.cam;
        int ch = intAt(req, 0);
        switch (type) {
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_START:
                c.video = true;
                c.videoStart = System.currentTimeMillis();
                c.videoFrames = 0;
                return null;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_STOP:
                c.video = false;
                return null;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTART:
                c.audio = true;
                c.audioStart = System.currentTimeMillis();
                c.audioFrames = 0;
                return null;
            case AVIOCTRLDEFs.IOTYPE_USER_IPCAM_AUDIOSTOP:
                c.audio = false;
                return null;
            case 848:
                c.session.talkRequested.add(ch);
                c.session.servExit.remove(ch);
                return null;
            case 849:
                c.session.talkRequested.remove(ch);
                return null;
            case 800:
                cam.videoQuality = req.length > 4 ? req[4] : cam.videoQuality;
                return reply(8, 0);
            case 802:
                return intAndByte(ch, cam.videoQuality);
            case 804:
                cam.motionSensitivity = intAt(req, 4);
                return reply(8, 0);
            case 786:
                return reply(8, ch, cam.recordType);
            case 806:
                return reply(8, ch, cam.motionSensitivity);
            case 784:
                cam.recordType = intAt(req, 4);
                return reply(8, 0);
            case 810: {
                byte[] r = reply(16, ch, AVFrame.MEDIA_CODEC_AUDIO_PCM);
                r[8] = 0;
                r[9] = 0;
                r[10] = 1;
                return r;
            }
            case 816: {
                byte[] r = reply(56);
                putString(r, 0, cam.model, 16);
                putString(r, 16, cam.vendor, 16);
                System.arraycopy(reply(16, VERSION, 1, cam.totalMB, cam.freeMB), 0, r, 32, 16);
                return r;
            }
            case 818: {
                if (!stringAt(req, 0, 32).equals(cam.password)) {
                    return reply(8, -1);
                }
                cam.password = stringAt(req, 32, 32);
                return reply(8, 0);
            }
            case 832: {
                byte[] r = reply(4 + 36, 1);
                putString(r, 4, cam.wifiSsid, 32);
                r[36] = cam.wifiMode;
                r[37] = cam.wifiEnctype;
                r[38] = cam.wifiSignal;
                r[39] = 1;
                return r;
            }
            case 834:
                cam.wifiSsid = stringAt(req, 0, 32);
                cam.wifiPassword = stringAt(req, 32, 32);
                if (req.length > 65) {
                    cam.wifiMode = req[64];
                    cam.wifiEnctype = req[65];
                }
                return reply(8, 0);
            case 880:
                cam.videoMode = req.length > 4 ? req[4] : cam.videoMode;
                return intAndByte(ch, 0);
            case 896:
                cam.freeMB = cam.totalMB;
                return intAndByte(ch, 0);
            case 1872:
                // Sync mode 0 turns the infrared light on, 1 turns it off (LiveViewClickListener).
                cam.ledOn = intAt(req, 4) == 0 ? 1 : 0;
                return reply(8, 0);
            case 1874:
                return intAndByte(0, cam.ledOn != 0 ? 0 : 1);
            case 1878:
                cam.environmentMode = (byte) intAt(req, 0);
                return reply(4, 0);
            case 1880:
                cam.debugMode = intAt(req, 4);
                return reply(4, 0);
            case 1876:
                cam.lastSyncTime = intAt(req, req.length >= 12 ? 8 : 0);
                return intAndByte(0, 0);
            case 792: {
                List<byte[]> parts = StandInRecordings.list(cam.uid, req);
                for (int i = 0; i < parts.size() - 1; i++) {
                    c.replies.addLast(new Object[]{793, parts.get(i)});
                }
                return parts.get(parts.size() - 1);
            }
            case 794:
                return playRecord(c.session, intAt(req, 4), Arrays.copyOfRange(req, 12, 20));
            case 828: {
                StandInRecordings.Playback pb = c.session.playbacks.get(playbackChannel(c.session, Arrays.copyOfRange(req, 4, 12)));
                if (pb != null) {
                    pb.offsetSec = Math.max(0, Math.min(intAt(req, 12), pb.event.lengthSec));
                    pb.frameAtOffset = -1;
                }
                return null;
            }
            case 1890: {
                // ch@0, 0 = the clip / 1 = the snapshot @4, event time @8: sent on a channel of its own.
                StandInRecordings.Event e = StandInRecordings.find(cam.uid, Arrays.copyOfRange(req, 8, 16));
                if (e == null) {
                    return reply(12, ch, 0, -1);
                }
                byte[] file = StandInRecordings.file(cam.uid, e, intAt(req, 4) == 1);
                int channel = c.session.nextChannel++;
                c.session.downloads.put(channel, file);
                return reply(12, channel, file.length, 0);
            }
            case 1892:
                return reply(8, StandInRecordings.delete(cam.uid, Arrays.copyOfRange(req, 8, 16)) ? 0 : -1);
            default:
                return null;
        }
    }

    /** Channel on which the event starting at time (STimeDay) plays, or -1. */
    private static int playbackChannel(Session s, byte[] time) {
        long utcMs = new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis();
        for (Map.Entry<Integer, StandInRecordings.Playback> e : s.playbacks.entrySet()) {
            if (e.getValue().event.utcMs == utcMs) {
                return e.getKey();
            }
        }
        return -1;
    }

    /** 795 reply: command @0, result @4 (START: the channel it plays on), length in seconds @8. */
    private static byte[] playRecord(Session s, int command, byte[] time) {
        int channel = playbackChannel(s, time);
        if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_START) {
            if (channel < 0) {
                StandInRecordings.Event e = StandInRecordings.find(s.cam.uid, time);
                if (e == null) {
                    return reply(12, command, -1);
                }
                channel = s.nextChannel++;
                s.playbacks.put(channel, new StandInRecordings.Playback(e));
            }
            StandInRecordings.Playback pb = s.playbacks.get(channel);
            pb.paused = false;
            return reply(12, command, channel, pb.event.lengthSec);
        }
        if (channel < 0) {
            return reply(12, command, -1);
        }
        if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_PAUSE) {
            s.playbacks.get(channel).paused = true;
        } else if (command == AVIOCTRLDEFs.AVIOCTRL_RECORD_PLAY_STOP) {
            s.playbacks.remove(channel);
        }
        return reply(12, command, 0);
    }

    // ---- AV: video and audio ----

    int recvFrame(int index, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize, byte[] frameInfo,
                  int frameInfoSize, int[] outFrameInfoSize, int[] frameNo) {
        long frame;
        long wait;
        int timeStamp;
        synchronized (this) {
            if (!avInit) {
                return AVAPIs.AV_ER_NOT_INITIALIZED;
            }
            Client c = client(index);
            if (c == null) {
                return AVAPIs.AV_ER_INVALID_SID;
            }
            if (!c.session.cam.on) {
                return AVAPIs.AV_ER_REMOTE_TIMEOUT_DISCONNECT;
            }
            byte[] download = c.session.downloads.get(c.channel);
            if (download != null) {
                return c.video ? downloadChunk(c, download, buf, bufSize, outBufSize, outFrameSize, frameInfo, outFrameInfoSize, frameNo)
                        : AVAPIs.AV_ER_DATA_NOREADY;
            }
            StandInRecordings.Playback pb = c.session.playbacks.get(c.channel);
            // Paused, or more than a second behind (the clock jumped): go on from now, no burst.
            if ((pb != null && pb.paused) || c.videoStart + c.videoFrames * 1000 / FPS < System.currentTimeMillis() - 1000) {
                c.videoStart = System.currentTimeMillis() - c.videoFrames * 1000 / FPS;
            }
            wait = c.videoStart + c.videoFrames * 1000 / FPS - System.currentTimeMillis();
            if (!c.video || wait > 0 || (pb != null && pb.paused)) {
                frame = -1;
                timeStamp = 0;
            } else {
                frame = c.videoFrames++;
                timeStamp = (int) (frame * 1000 / FPS);
                if (pb != null) {
                    // A recording's frames carry their time in seconds since 1970.
                    if (pb.frameAtOffset < 0) {
                        pb.frameAtOffset = frame;
                    }
                    long second = pb.offsetSec + (frame - pb.frameAtOffset) / FPS;
                    if (second >= pb.event.lengthSec) {
                        return AVAPIs.AV_ER_DATA_NOREADY;
                    }
                    timeStamp = (int) (pb.event.utcMs / 1000 + second);
                }
            }
        }
        if (frame < 0) {
            sleepQuietly(Math.min(Math.max(wait, 1), 5));
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        byte[] data = StandInH264.frame(frame, GOP, 16 + (int) (frame * 3 % 160));
        if (data.length > Math.min(bufSize, buf.length)) {
            return AVAPIs.AV_ER_LOSED_THIS_FRAME;
        }
        System.arraycopy(data, 0, buf, 0, data.length);
        // The frame-info header the camera sends is 24 bytes: the 16-byte SFrameInfo and 8 reserved.
        byte[] info = Arrays.copyOf(AVIOCTRLDEFs.SFrameInfo.parseContent((short) AVFrame.MEDIA_CODEC_VIDEO_H264,
                (byte) (frame % GOP == 0 ? 1 : 0), (byte) 0, (byte) 1, timeStamp), 24);
        int infoLen = Math.min(info.length, Math.min(frameInfoSize, frameInfo.length));
        System.arraycopy(info, 0, frameInfo, 0, infoLen);
        outBufSize[0] = data.length;
        outFrameSize[0] = data.length;
        outFrameInfoSize[0] = infoLen;
        frameNo[0] = (int) frame;
        return data.length;
    }

    /** Next part of a file served on a channel: info[2] end flag, info[4] percent sent. */
    private static int downloadChunk(Client c, byte[] file, byte[] buf, int bufSize, int[] outBufSize, int[] outFrameSize,
                                     byte[] frameInfo, int[] outFrameInfoSize, int[] frameNo) {
        if (c.downloadSent >= file.length) {
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        int n = Math.min(DOWNLOAD_CHUNK, Math.min(file.length - c.downloadSent, Math.min(bufSize, buf.length)));
        System.arraycopy(file, c.downloadSent, buf, 0, n);
        c.downloadSent += n;
        Arrays.fill(frameInfo, (byte) 0);
        frameInfo[2] = (byte) (c.downloadSent == file.length ? 1 : 0);
        frameInfo[4] = (byte) (c.downloadSent * 100L / file.length);
        outBufSize[0] = n;
        outFrameSize[0] = n;
        outFrameInfoSize[0] = Math.min(16, frameInfo.length);
        frameNo[0] = c.downloadSent / DOWNLOAD_CHUNK;
        return n;
    }

    int recvAudio(int index, byte[] buf, int bufSize, byte[] frameInfo, int frameInfoSize, int[] frameNo) {
        long frame;
        long wait;
        synchronized (this) {
            if (!avInit) {
                return AVAPIs.AV_ER_NOT_INITIALIZED;
            }
            Client c = client(index);
            if (c == null) {
                return AVAPIs.AV_ER_INVALID_SID;
            }
            wait = c.audioStart + c.audioFrames * AUDIO_FRAME_MS - System.currentTimeMillis();
            if (!c.audio || !c.session.cam.on || wait > 0) {
                frame = -1;
            } else {
                frame = c.audioFrames++;
            }
        }
        if (frame < 0) {
            sleepQuietly(Math.min(Math.max(wait, 1), 5));
            return AVAPIs.AV_ER_DATA_NOREADY;
        }
        int samples = AUDIO_RATE * AUDIO_FRAME_MS / 1000;
        int len = Math.min(samples * 2, Math.min(bufSize, buf.length)) & ~1;
        for (int i = 0; i < len / 2; i++) {
            long n = frame * samples + i;
            short v = (short) (Math.sin(2 * Math.PI * 440 * n / AUDIO_RATE) * 8000);
            buf[i * 2] = (byte) v;
            buf[i * 2 + 1] = (byte) (v >> 8);
        }
        byte[] info = AVIOCTRLDEFs.SFrameInfo.parseContent((short) AVFrame.MEDIA_CODEC_AUDIO_PCM,
                (byte) 2, (byte) 0, (byte) 1, (int) (frame * AUDIO_FRAME_MS));
        System.arraycopy(info, 0, frameInfo, 0, Math.min(info.length, Math.min(frameInfoSize, frameInfo.length)));
        frameNo[0] = (int) frame;
        return len;
    }

    synchronized int cleanBuf(int index, boolean video, boolean audio) {
        Client c = client(index);
        if (c == null) {
            return AVAPIs.AV_ER_INVALID_SID;
        }
        long now = System.currentTimeMillis();
        if (video && c.video) {
            // Pending frames are dropped: the stream goes on from now, at the next I-frame.
            c.videoFrames = ((c.videoFrames + GOP - 1) / GOP) * GOP;
            c.videoStart = now - c.videoFrames * 1000 / FPS;
        }
        if (audio && c.audio) {
            c.audioStart = now - c.audioFrames * AUDIO_FRAME_MS;
        }
        return 0;
    }

    private static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---- AV: talk (app to camera audio) ----

    synchronized int servStart(int sid, long timeoutSec, int channel) {
        long end = System.currentTimeMillis() + Math.max(timeoutSec, 0) * 1000;
        while (true) {
            if (!avInit) {
                return AVAPIs.AV_ER_NOT_INITIALIZED;
            }
            Session s = live(sid);
            if (s == null) {
                return AVAPIs.AV_ER_INVALID_SID;
            }
            if (s.servExit.remove(channel)) {
                return AVAPIs.AV_ER_CLIENT_EXIT;
            }
            if (s.talkRequested.contains(channel)) {
                int index = nextIndex++;
                servs.put(index, s);
                return index;
            }
            if (!waitUntil(end)) {
                return AVAPIs.AV_ER_TIMEOUT;
            }
        }
    }

    synchronized int servExit(int sid, int channel) {
        Session s = sessions.get(sid);
        if (s != null) {
            s.servExit.add(channel);
        }
        notifyAll();
        return 0;
    }

    synchronized void servStop(int index) {
        servs.remove(index);
    }

    /**
     * The audio is neither decoded nor played; its length is only added to the camera's running
     * byte count, which tests read through getTalkBytesReceived.
     */
    synchronized int sendAudio(int index, byte[] data, int length) {
        Session s = avInit ? servs.get(index) : null;
        if (s == null || s.closed) {
            return AVAPIs.AV_ER_INVALID_SID;
        }
        s.cam.talkBytesReceived += Math.max(length, 0);
        return 0;
    }

    /** Bytes of talk audio a camera has received from the app. */
    public static long getTalkBytesReceived(String uid) {
        synchronized (INSTANCE) {
            Cam cam = INSTANCE.table.get(uid);
            return cam == null ? 0 : cam.talkBytesReceived;
        }
    }

    // ---- RDT ----

    synchronized int rdtInitialize() {
        if (!iotcInit) {
            return RDTAPIs.RDT_ER_NOT_INITIALIZED;
        }
        rdtInit = true;
        return 1;
    }

    /**
     * The timeout is ignored and the RDT channel is created at once without waiting for a peer.
     * Its whole content is queued up front: the clip offered by a 1890 download on that channel,
     * or else the face-record blob.
     */
    synchronized int rdtCreate(int sid, int timeoutMs, int channel) {
        if (!rdtInit) {
            return RDTAPIs.RDT_ER_NOT_INITIALIZED;
        }
        Session s = live(sid);
        if (s == null) {
            return IOTC_ER_INVALID_SID;
        }
        int id = nextRdt++;
        Rdt rdt = new Rdt(s);
        byte[] clip = s.downloads.remove(channel);
        if (clip != null) {
            // A channel offered by a download request (1890) carries the raw clip.
            for (byte b : clip) {
                rdt.toApp.add(b);
            }
        } else {
            // Otherwise the camera sends its face records: "IOTC", little-endian size, records.
            byte[] blob = faceBlob(s.cam);
            for (byte b : "IOTC".getBytes(StandardCharsets.US_ASCII)) {
                rdt.toApp.add(b);
            }
            for (byte b : Packet.intToByteArray_Little(blob.length)) {
                rdt.toApp.add(b);
            }
            for (byte b : blob) {
                rdt.toApp.add(b);
            }
        }
        rdts.put(id, rdt);
        return id;
    }

    /** Face records the camera holds: familar id, face id, picture size, name[64], picture. */
    private static byte[] faceBlob(Cam cam) {
        int faces = 2;
        int pic = 32;
        byte[] blob = new byte[faces * (76 + pic)];
        for (int i = 0; i < faces; i++) {
            int pos = i * (76 + pic);
            System.arraycopy(reply(12, 1, i + 1, pic), 0, blob, pos, 12);
            putString(blob, pos + 12, cam.uid + "-face" + (i + 1), 64);
            for (int p = 0; p < pic; p++) {
                blob[pos + 76 + p] = (byte) (p * (i + 1));
            }
        }
        return blob;
    }

    synchronized int rdtWrite(int id, byte[] data, int length) {
        Rdt rdt = rdtInit ? rdts.get(id) : null;
        if (rdt == null || rdt.aborted || rdt.session.closed) {
            return RDTAPIs.RDT_ER_INVALID_RDT_ID;
        }
        int n = Math.max(0, Math.min(length, data.length));
        rdt.session.cam.uploads.add(Arrays.copyOf(data, n));
        return n;
    }

    /**
     * The timeout is ignored: an empty queue gives RDT_ER_TIMEOUT at once, whereas the SDK's read
     * waits up to the given time for data to arrive.
     */
    synchronized int rdtRead(int id, byte[] buf, int size, int timeoutMs) {
        Rdt rdt = rdtInit ? rdts.get(id) : null;
        if (rdt == null || rdt.aborted || rdt.session.closed) {
            return RDTAPIs.RDT_ER_INVALID_RDT_ID;
        }
        if (rdt.toApp.isEmpty()) {
            return RDTAPIs.RDT_ER_TIMEOUT;
        }
        int n = Math.min(size, Math.min(buf.length, rdt.toApp.size()));
        for (int i = 0; i < n; i++) {
            buf[i] = rdt.toApp.removeFirst();
        }
        return n;
    }

    /**
     * The session and channel are ignored and nothing is cancelled, because rdtCreate never blocks
     * here; the call only reports whether RDT was initialised.
     */
    synchronized int rdtCreateExit(int sid, int channel) {
        return rdtInit ? 0 : RDTAPIs.RDT_ER_NOT_INITIALIZED;
    }

    /**
     * rdtAbort drops the channel and any bytes still queued for it, but it reports success even
     * for an unknown id as long as RDT is initialised.
     */
    synchronized int rdtAbort(int id) {
        Rdt rdt = rdts.remove(id);
        if (rdt != null) {
            rdt.aborted = true;
        }
        return rdtInit ? 0 : RDTAPIs.RDT_ER_NOT_INITIALIZED;
    }
}
