// Stand-in for the recordings on a stand-in camera's SD card, behind StandInCameras. Each camera's
// events (UTC time, type 0 full-time recording or 1 motion, length in seconds) live in a table a
// test fills with addEvent(...). From it the camera answers the event list (792 -> 793), plays a
// recording on a channel of its own (794 -> 795, seek 828), serves an event's file over a channel
// of its own (1890 -> 1891: the clip, or the snapshot as JPEG) and deletes an event (1892 -> 1893).
package com.tutk.IOTC;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class StandInRecordings {
    private static final int RECORDS_PER_PART = 20;
    private static final int GOP = 15;

    static final class Event {
        final long utcMs;
        final int type;
        final int lengthSec;
        boolean deleted;

        Event(long utcMs, int type, int lengthSec) {
            this.utcMs = utcMs;
            this.type = type;
            this.lengthSec = lengthSec;
        }
    }

    /** A recording played on a channel: its position is offsetSec plus the frames sent since. */
    static final class Playback {
        final Event event;
        boolean paused;
        int offsetSec;
        long frameAtOffset;

        Playback(Event event) {
            this.event = event;
        }
    }

    private static final Map<String, List<Event>> EVENTS = new HashMap<>();

    private StandInRecordings() {
    }

    /** Adds an event (type 0 full-time, 1 motion) that starts at utcMs and lasts lengthSec. */
    public static synchronized void addEvent(String uid, long utcMs, int type, int lengthSec) {
        EVENTS.computeIfAbsent(uid, k -> new ArrayList<>()).add(new Event(utcMs / 1000 * 1000, type, lengthSec));
    }

    public static synchronized void clearEvents() {
        EVENTS.clear();
    }

    /** Bytes of an event's file as the camera serves them: the clip, or its snapshot. */
    public static byte[] file(String uid, long utcMs, boolean picture) {
        Event e = find(uid, AVIOCTRLDEFs.STimeDay.parseTime(utcMs));
        return e == null ? null : file(uid, e, picture);
    }

    /** The 793 parts answering a 792 request: ch@0, start time@4, end time@12, type@20. */
    static synchronized List<byte[]> list(String uid, byte[] req) {
        int channel = Packet.byteArrayToInt_Little(req, 0);
        long start = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(req, 4, 12)).getTimeInMillis();
        long end = new AVIOCTRLDEFs.STimeDay(Arrays.copyOfRange(req, 12, 20)).getTimeInMillis();
        List<Event> found = new ArrayList<>();
        for (Event e : EVENTS.getOrDefault(uid, new ArrayList<>())) {
            if (!e.deleted && e.type == req[20] && e.utcMs >= start && e.utcMs <= end) {
                found.add(e);
            }
        }
        List<byte[]> parts = new ArrayList<>();
        int index = 0;
        do {
            int count = Math.min(RECORDS_PER_PART, found.size() - index * RECORDS_PER_PART);
            byte[] part = new byte[12 + count * 12];
            System.arraycopy(Packet.intToByteArray_Little(channel), 0, part, 0, 4);
            System.arraycopy(Packet.intToByteArray_Little(found.size()), 0, part, 4, 4);
            part[8] = (byte) index;
            part[9] = (byte) ((index + 1) * RECORDS_PER_PART >= found.size() ? 1 : 0);
            part[10] = (byte) count;
            for (int i = 0; i < count; i++) {
                Event e = found.get(index * RECORDS_PER_PART + i);
                System.arraycopy(AVIOCTRLDEFs.STimeDay.parseTime(e.utcMs), 0, part, 12 + i * 12, 8);
                part[12 + i * 12 + 8] = (byte) e.type;
            }
            parts.add(part);
            index++;
        } while (parts.get(parts.size() - 1)[9] == 0);
        return parts;
    }

    /** The event starting at the given STimeDay (8 bytes), or null. */
    static synchronized Event find(String uid, byte[] time) {
        long utcMs = new AVIOCTRLDEFs.STimeDay(time).getTimeInMillis();
        for (Event e : EVENTS.getOrDefault(uid, new ArrayList<>())) {
            if (!e.deleted && e.utcMs == utcMs) {
                return e;
            }
        }
        return null;
    }

    static synchronized boolean delete(String uid, byte[] time) {
        Event e = find(uid, time);
        if (e != null) {
            e.deleted = true;
        }
        return e != null;
    }

    static byte[] file(String uid, Event e, boolean picture) {
        if (picture) {
            BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color((int) (e.utcMs / 1000) & 0xffffff));
            g.fillRect(0, 0, 64, 36);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException ex) {
                throw new IllegalStateException(ex);
            }
            return out.toByteArray();
        }
        // The clip: one group of pictures of H.264 per second, its brightness taken from the time.
        ByteArrayOutputStream clip = new ByteArrayOutputStream();
        for (int i = 0; i < e.lengthSec * GOP; i++) {
            byte[] frame = StandInH264.frame(i, GOP, 16 + (int) (e.utcMs / 1000 % 160));
            clip.write(frame, 0, frame.length);
        }
        return clip.toByteArray();
    }
}
