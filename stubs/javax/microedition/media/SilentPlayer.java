/*
 * Stand-in for a phone's player, made by the stand-in Manager. It plays nothing aloud: it reads the
 * media's length (WAV/AU/AIFF through javax.sound.sampled, MIDI through javax.sound.midi, 3GP from
 * its mvhd and tkhd boxes, with the video's size), keeps the player's state, runs a media clock
 * while started (scaled by the rate) and sends the PlayerListener events. It is its own
 * VolumeControl, RateControl, PitchControl and, for video, VideoControl; the values the
 * VideoControl keeps are public for the tests to read.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.media.control.PitchControl;
import javax.microedition.media.control.RateControl;
import javax.microedition.media.control.VideoControl;
import javax.microedition.media.control.VolumeControl;
import javax.sound.midi.MidiSystem;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public final class SilentPlayer implements Player, VolumeControl, RateControl, PitchControl, VideoControl, Runnable {
    private final String type;
    private final boolean video;
    private final List<PlayerListener> listeners = new ArrayList<>();
    private long duration = -1;
    private int state = UNREALIZED;
    /** Media time at clockStart, in microseconds. */
    private long mediaTime;
    private long clockStart;
    private Thread clock;
    private int level = 50;
    private boolean muted;
    private int rate = 100000;
    private int pitch;

    public int sourceWidth, sourceHeight, displayX, displayY, displayWidth, displayHeight;
    public boolean visible, fullScreen;

    SilentPlayer(byte[] data, String type) throws MediaException {
        this.type = type;
        video = type.equals("video/3gpp");
        try {
            if (video) {
                readBoxes(ByteBuffer.wrap(data));
            } else if (type.equals("audio/midi")) {
                duration = MidiSystem.getSequence(new ByteArrayInputStream(data)).getMicrosecondLength();
            } else if (type.startsWith("audio/")) {
                AudioInputStream in = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
                duration = (long) (in.getFrameLength() * 1000000.0 / in.getFormat().getFrameRate());
            }
        } catch (Exception ex) {
            throw new MediaException("cannot read " + type + ": " + ex.getMessage());
        }
        if (duration < 0 || video && sourceWidth == 0) {
            throw new MediaException("cannot read " + type);
        }
    }

    /** Walks the boxes of a 3GP file: mvhd gives the length, the first tkhd with a width the size. */
    private void readBoxes(ByteBuffer b) {
        while (b.remaining() >= 8) {
            int start = b.position(), size = b.getInt();
            String name = new String(new byte[] {b.get(), b.get(), b.get(), b.get()});
            if (size < 8 || size > b.remaining() + 8) {
                throw new IllegalArgumentException("bad box " + name);
            }
            int version = b.get(b.position());
            if (name.equals("moov") || name.equals("trak")) {
                readBoxes(b.slice().limit(size - 8));
            } else if (name.equals("mvhd")) {
                long scale = b.getInt(b.position() + (version == 1 ? 20 : 12));
                long length = version == 1 ? b.getLong(b.position() + 24) : b.getInt(b.position() + 16) & 0xFFFFFFFFL;
                duration = length * 1000000 / scale;
            } else if (name.equals("tkhd") && sourceWidth == 0) {
                int at = b.position() + (version == 1 ? 88 : 76);
                sourceWidth = b.getInt(at) >>> 16;
                sourceHeight = b.getInt(at + 4) >>> 16;
            }
            b.position(start + size);
        }
    }

    public synchronized void realize() {
        checkOpen();
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public synchronized void prefetch() {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() {
        synchronized (this) {
            prefetch();
            if (state == STARTED) {
                return;
            }
            if (mediaTime >= duration) {
                mediaTime = 0;
            }
            clockStart = System.currentTimeMillis();
            state = STARTED;
            clock = new Thread(this, "SilentPlayer clock");
            clock.setDaemon(true);
            clock.start();
        }
        send(PlayerListener.STARTED, getMediaTime());
    }

    public void stop() {
        synchronized (this) {
            checkOpen();
            if (state != STARTED) {
                return;
            }
            mediaTime = getMediaTime();
            state = PREFETCHED;
            clock = null;
        }
        send(PlayerListener.STOPPED, getMediaTime());
    }

    /** Sends END_OF_MEDIA when the clock reaches the end. */
    public void run() {
        while (true) {
            synchronized (this) {
                if (clock != Thread.currentThread()) {
                    return;
                }
                if (getMediaTime() >= duration) {
                    mediaTime = duration;
                    state = PREFETCHED;
                    clock = null;
                    break;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                return;
            }
        }
        send(PlayerListener.END_OF_MEDIA, duration);
    }

    public void deallocate() {
        stop();
        synchronized (this) {
            if (state == PREFETCHED) {
                state = REALIZED;
            }
        }
    }

    public void close() {
        synchronized (this) {
            if (state == CLOSED) {
                return;
            }
            state = CLOSED;
            clock = null;
        }
        send(PlayerListener.CLOSED, null);
        listeners.clear();
    }

    public synchronized long setMediaTime(long now) {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("unrealized");
        }
        mediaTime = Math.max(0, Math.min(now, duration));
        clockStart = System.currentTimeMillis();
        return mediaTime;
    }

    public synchronized long getMediaTime() {
        if (state != STARTED) {
            return mediaTime;
        }
        return Math.min(duration, mediaTime + (System.currentTimeMillis() - clockStart) * 10 * rate / 1000);
    }

    public synchronized int getState() {
        return state;
    }

    public long getDuration() {
        return duration;
    }

    public String getContentType() {
        return type;
    }

    public void setLoopCount(int count) {
    }

    public synchronized void addPlayerListener(PlayerListener listener) {
        checkOpen();
        listeners.add(listener);
    }

    public synchronized void removePlayerListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    private void send(String event, Object data) {
        PlayerListener[] to;
        synchronized (this) {
            to = listeners.toArray(new PlayerListener[0]);
        }
        for (PlayerListener listener : to) {
            listener.playerUpdate(this, event, data);
        }
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    /** Takes a short name ("VolumeControl") or a full one. */
    public Control getControl(String name) {
        name = name.substring(name.lastIndexOf('.') + 1);
        if (name.equals("VolumeControl") || name.equals("RateControl") || name.equals("PitchControl")
                || video && name.equals("VideoControl")) {
            return this;
        }
        return null;
    }

    public void setMute(boolean mute) {
        muted = mute;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * Only stores the value, as setMute does, and sends no VOLUME_CHANGED event, unlike JSR-135,
     * where changing the level or the mute state posts one to the listeners.
     */
    public int setLevel(int level) {
        return this.level = Math.max(0, Math.min(100, level));
    }

    public int getLevel() {
        return level;
    }

    public synchronized int setRate(int millirate) {
        mediaTime = getMediaTime();
        clockStart = System.currentTimeMillis();
        return rate = Math.max(getMinRate(), Math.min(getMaxRate(), millirate));
    }

    public int getRate() {
        return rate;
    }

    public int getMaxRate() {
        return 250000;
    }

    public int getMinRate() {
        return 50000;
    }

    public int setPitch(int millisemitones) {
        return pitch = Math.max(getMinPitch(), Math.min(getMaxPitch(), millisemitones));
    }

    public int getPitch() {
        return pitch;
    }

    public int getMaxPitch() {
        return 12000;
    }

    public int getMinPitch() {
        return -12000;
    }

    /**
     * Returns null for every mode and records nothing, whereas JSR-135 returns null only for
     * USE_DIRECT_VIDEO, gives a GUI object for USE_GUI_PRIMITIVE and throws IllegalStateException
     * on a second call.
     */
    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    /**
     * Stores the values even when initDisplayMode was never called, where JSR-135 throws
     * IllegalStateException; the display setters below behave the same way.
     */
    public void setDisplayLocation(int x, int y) {
        displayX = x;
        displayY = y;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public void setDisplayFullScreen(boolean fullScreenMode) {
        fullScreen = fullScreenMode;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getSourceWidth() {
        return sourceWidth;
    }

    public int getSourceHeight() {
        return sourceHeight;
    }
}
