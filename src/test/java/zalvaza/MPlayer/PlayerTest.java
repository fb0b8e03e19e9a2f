/*
 * Runs PlayerMidlet in headless MicroEmulator, with file-backed RMS in a temporary home directory.
 * The tests drive the MIDlet through the same key codes, menus and command actions a user would,
 * and read private state by reflection. Each test starts from empty record stores and a fresh
 * MIDlet, and restart is also used to check what a saved state brings back. The media are silent
 * WAV files and a minimal 3GP header written on the fly, so the duration shows which track is
 * playing.
 */
package zalvaza.MPlayer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.media.Player;
import javax.microedition.media.SilentPlayer;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import unnamed.MenuManager;
import unnamed.Settings;

/** The player as PlayerMidlet starts it in MicroEmulator, driven by its keys and menus. */
public class PlayerTest {
    static File home;
    PlayerMidlet midlet;
    PlayerScreen screen;

    @BeforeClass
    public static void home() throws Exception {
        home = Files.createTempDirectory("mplayer").toFile();
        // MicroEmulator keeps its file RMS under user.home, so the record stores land in the
        // temporary directory.
        System.setProperty("user.home", home.getPath());
    }

    @Before
    public void start() throws Exception {
        // Deleting the stored records before each launch gives every test an empty RMS.
        File[] stores = new File(home, ".microemulator/suite-null").listFiles();
        for (int i = 0; stores != null && i < stores.length; i++) {
            stores[i].delete();
        }
        restart();
    }

    @After
    public void stop() {
        if (screen.player != null) {
            screen.player.close();
        }
        // Ends the MIDlet only if the test has not already exited it.
        if (MIDletBridge.getCurrentMIDlet() == midlet) {
            midlet.notifyDestroyed();
        }
    }

    void restart() throws Exception {
        // Headless start with file RMS and the system class loader, so the MIDlet's classes are
        // the same ones the test refers to.
        Headless.main(new String[] {"--rms", "file", "--appclassloader", "system",
            "--device", "org/microemu/device/default/phone.xml", "zalvaza.MPlayer.PlayerMidlet"});
        midlet = (PlayerMidlet) MIDletBridge.getCurrentMIDlet();
        // The player canvas becomes current once startApp has run.
        waitFor(() -> midlet.display.getCurrent() instanceof PlayerScreen);
        screen = (PlayerScreen) midlet.display.getCurrent();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times at 50 ms intervals, about 5 s, then fails if the condition still
        // does not hold.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static String wav(String name, double seconds) throws Exception {
        File file = new File(home, name);
        // 8 kHz, 8-bit mono uses one byte per frame, so 10 s is 80000 zero bytes of silence.
        int frames = (int) (8000 * seconds);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[frames]),
            new AudioFormat(8000, 8, 1, true, false), frames), AudioFileFormat.Type.WAVE, file);
        return "file://" + file.getPath();
    }

    /** A 5 s, 320x240 .3gp: only the ftyp, moov, mvhd, trak and tkhd boxes. */
    static String video() throws Exception {
        // tkhd is 92 bytes; width and height sit at offsets 84 and 88 as 16.16 fixed point, which
        // is why they are shifted by 16.
        ByteBuffer tkhd = ByteBuffer.allocate(92).putInt(92).put("tkhd".getBytes());
        tkhd.putInt(84, 320 << 16).putInt(88, 240 << 16);
        // ftyp is 16 bytes. moov is 136 = 8 + mvhd 28 + trak 100, and trak is 8 + tkhd 92, for 152
        // bytes in all. mvhd gives timescale 1000 and duration 5000, which is 5 s.
        ByteBuffer file = ByteBuffer.allocate(152).putInt(16).put("ftyp3gp4".getBytes()).putInt(0)
            .putInt(136).put("moov".getBytes()).putInt(28).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
            .putInt(1000).putInt(5000).putInt(100).put("trak".getBytes()).put(tkhd.array());
        File v = new File(home, "v.3gp");
        Files.write(v.toPath(), file.array());
        return "file://" + v.getPath();
    }

    static Object get(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException ex) {
            throw new AssertionError(ex);
        }
    }

    void key(int keyCode, long holdMillis) throws Exception {
        screen.keyPressed(keyCode);
        Thread.sleep(holdMillis);
        screen.keyReleased(keyCode);
    }

    /** Opens the soft-key menu and chooses groups[group], then its child (none when child < 0). */
    void choose(int group, int child) throws Exception {
        MenuManager menu = (MenuManager) get(screen, "menu");
        key(-6, 0);
        // -2 moves down. The loop stops after 9 presses, so a missing index ends it instead of
        // hanging.
        for (int i = 0; i < 9 && menu.selected[0] != group; i++) {
            key(-2, 0);
        }
        // -5 enters the group, or chooses the item directly when it is not a group.
        key(-5, 0);
        for (int i = 0; i < 9 && child >= 0 && menu.selected[1] != child; i++) {
            key(-2, 0);
        }
        if (child >= 0) {
            key(-5, 0);
        }
    }

    /** Chooses item of the main menu that the right soft key shows. */
    void mainMenu(int item) throws Exception {
        // -7 with the menu closed sends System.Right, which shows the owner list.
        key(-7, 0);
        waitFor(() -> midlet.display.getCurrent() == screen.owner);
        screen.owner.setSelectedIndex(item, true);
        // Fires the list's select directly rather than through a key.
        screen.owner.commandAction(List.SELECT_COMMAND, screen.owner);
    }

    /** Opens a locator from the main menu and waits until it plays (seconds long). */
    void open(String locator, double seconds) throws Exception {
        mainMenu(1);
        waitFor(() -> midlet.display.getCurrent() == screen.owner.openBox);
        screen.owner.openBox.setString(locator);
        screen.owner.commandAction(screen.owner.okCommand, screen.owner.openBox);
        // Zero seconds is for opens that are expected to fail, where nothing plays.
        if (seconds > 0) {
            waitFor(() -> playing(seconds));
        }
    }

    boolean playing(double seconds) {
        Player p = screen.player;
        // The duration, in microseconds, identifies which file is playing.
        return p != null && p.getDuration() == (long) (seconds * 1000000) && p.getState() == Player.STARTED;
    }

    String message() {
        return (Boolean) get(screen, "messageActive") ? ((Vector) get(screen, "messageLines")).elementAt(0).toString() : null;
    }

    int pixel(int x, int y) {
        // Paints into an offscreen image the size of the screen and reads one pixel without its
        // alpha.
        Image image = Image.createImage(screen.getWidth(), screen.getHeight());
        screen.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    void toEnd() throws Exception {
        // Seeks to 30 ms before the end, so that end-of-media handling runs.
        screen.player.setMediaTime(screen.player.getDuration() - 30000);
    }

    @Test
    public void startPaintsTheSkinAndBringsBackTheSavedState() throws Exception {
        // Default skin colours at two points of the freshly started screen.
        assertEquals(0x203050, pixel(88, 60));
        assertEquals(0x666666, pixel(88, 219));
        open(wav("a.wav", 10), 10);
        open(wav("b.wav", 4), 4);
        // Then sets play mode 3, full screen, volume 55 with one press of 7, and load mode 1, and
        // exits.
        choose(0, 3);
        choose(2, 1);
        key(Canvas.KEY_NUM7, 150);
        mainMenu(3);
        Player old = screen.player;
        mainMenu(4);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Exiting closed the player.
        assertEquals(Player.CLOSED, old.getState());
        restart();
        waitFor(() -> playing(4));
        assertEquals(2, screen.playList.size());
        assertEquals(1, screen.currentIndex);
        // All of these settings come back from the saved records after restart.
        assertEquals(3, screen.mode);
        assertTrue(screen.fullScreen);
        assertEquals(55, screen.volumeControl.getLevel());
        assertEquals(1, screen.loadMode);
    }

    @Test
    public void opensResourcesAndFilesInBothLoadModesAndShowsErrors() throws Exception {
        File classes = new File(PlayerTest.class.getResource("/").toURI());
        // Copies a WAV file to the classpath root so that res:/r.wav resolves as a resource.
        Files.copy(new File(wav("r.wav", 3).substring(7)).toPath(), new File(classes, "r.wav").toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        open("res:/r.wav", 3);
        mainMenu(3);
        assertEquals(1, screen.loadMode);
        open(wav("a.wav", 10), 10);
        open("res:/r.wav", 3);
        // A missing file shows the IO-error message, and an image opened as media shows the
        // media-error message.
        open("file:///nowhere.wav", 0);
        waitFor(() -> "程序:IO异常".equals(message()));
        open("res:/skin/default/Vol.PNG", 0);
        waitFor(() -> "程序:媒体异常".equals(message()));
    }

    @Test
    public void firePausesAndPlaysOnFromWhereItStopped() throws Exception {
        open(wav("a.wav", 10), 10);
        Thread.sleep(300);
        // Fire pauses playback, so the media time stays the same for 200 ms.
        key(-5, 0);
        long at = screen.player.getMediaTime();
        Thread.sleep(200);
        assertEquals(at, screen.player.getMediaTime());
        // Setting the time while paused does not stick: fire resumes within 0.1 s of the pause
        // point.
        screen.player.setMediaTime(0);
        key(-5, 0);
        assertEquals(Player.STARTED, screen.player.getState());
        assertTrue(Math.abs(screen.player.getMediaTime() - at) < 100000);
    }

    @Test
    public void shortLeftAndRightChangeTrackAndWrap() throws Exception {
        open(wav("a.wav", 10), 10);
        open(wav("b.wav", 4), 4);
        // -4 on the last track wraps to the first, and -3 on the first track wraps to the last.
        key(-4, 0);
        waitFor(() -> playing(10));
        assertEquals(0, screen.currentIndex);
        key(-3, 0);
        waitFor(() -> playing(4));
        assertEquals(1, screen.currentIndex);
        key(-3, 0);
        waitFor(() -> playing(10));
        // Each track change saves LastPlay record 1 as count,index.
        assertEquals("2,0", new String(javax.microedition.rms.RecordStore.openRecordStore("LastPlay", false).getRecord(1)));
    }

    @Test
    public void longRightShowsThePreviewAndSeeks() throws Exception {
        open(wav("a.wav", 10), 10);
        // Holding -4 for 800 ms draws a white preview row at seekPreviewY, and the release seeks
        // past 6 s.
        screen.keyPressed(-4);
        Thread.sleep(800);
        assertEquals(0xFFFFFF, pixel(2, screen.seekPreviewY + 1));
        screen.keyReleased(-4);
        assertTrue(screen.player.getMediaTime() > 6000000);
    }

    @Test
    public void sevenAndStarMoveTheVolumeAndReleaseSavesIt() throws Exception {
        open(wav("a.wav", 10), 10);
        key(Canvas.KEY_NUM7, 150);
        // 150 ms is under the 500 ms repeat threshold, so only one step is applied; the stored
        // value is level+1.
        assertEquals(55, screen.volumeControl.getLevel());
        assertEquals(56, Settings.readValue(2, 0, (byte) 0));
        key(Canvas.KEY_STAR, 900);
        // Holding * for 900 ms repeats the step after the first 500 ms.
        assertTrue(screen.volumeControl.getLevel() < 45);
    }

    @Test
    public void playModesDecideWhatFollowsTheEnd() throws Exception {
        open(wav("a.wav", 10), 10);
        open(wav("b.wav", 4), 4);
        // Mode 2 goes from the last track's end back to the first track. Mode 0 goes to the next
        // track and stops after the last one, mode 1 restarts the same track, and mode 3 starts a
        // new player. The mode is saved in byte 1 of record 2.
        choose(0, 2);
        toEnd();
        waitFor(() -> playing(10) && screen.currentIndex == 0);
        choose(0, 0);
        toEnd();
        waitFor(() -> playing(4) && screen.currentIndex == 1);
        toEnd();
        waitFor(() -> screen.player.getState() != Player.STARTED);
        assertEquals(1, screen.currentIndex);
        choose(0, 1);
        // The player stopped at the end in mode 0, so fire starts it again.
        key(-5, 0);
        toEnd();
        Thread.sleep(200);
        waitFor(() -> playing(4) && screen.player.getMediaTime() < 1000000);
        choose(0, 3);
        Player before = screen.player;
        toEnd();
        waitFor(() -> screen.player != before && screen.player.getState() == Player.STARTED);
        assertEquals(3, Settings.readValue(2, 1, (byte) 0));
    }

    @Test
    public void choosingAPlaylistRowPlaysIt() throws Exception {
        open(wav("a.wav", 10), 10);
        open(wav("b.wav", 4), 4);
        // Group 1 is a plain item that shows the playlist.
        choose(1, -1);
        waitFor(() -> midlet.display.getCurrent() == screen.playList);
        screen.playList.setSelectedIndex(0, true);
        screen.commandAction(List.SELECT_COMMAND, screen.playList);
        waitFor(() -> playing(10) && midlet.display.getCurrent() == screen);
        assertEquals(0, screen.currentIndex);
    }

    @Test
    public void keyThreeAndTheMenuLoopFromAToB() throws Exception {
        open(wav("a.wav", 10), 10);
        Thread.sleep(200);
        // Two presses of 3 set the two ends of the loop; playback then stays within 0.1 s past
        // loopEnd.
        key(Canvas.KEY_NUM3, 0);
        Thread.sleep(300);
        key(Canvas.KEY_NUM3, 0);
        assertTrue(screen.loopActive);
        Thread.sleep(300);
        assertTrue(screen.player.getMediaTime() < screen.loopEnd + 100000);
        // Holding 3 for 700 ms clears the loop and resets loopStart.
        key(Canvas.KEY_NUM3, 700);
        assertFalse(screen.loopActive);
        assertEquals(0, screen.loopStart);
        // The menu item goes through the same cycle: two choices turn the loop on, and a third
        // turns it off.
        choose(2, 3);
        choose(2, 3);
        assertTrue(screen.loopActive);
        choose(2, 3);
        assertFalse(screen.loopActive);
    }

    @Test
    public void sleepTimerQuitsWhenDueAndRefusesABadEntry() throws Exception {
        TextBox minutes = (TextBox) get(screen, "minutesBox");
        Command ok = (Command) get(screen, "okCommand");
        choose(2, 2);
        waitFor(() -> midlet.display.getCurrent() == minutes);
        // An empty entry shows an alert; 10 minutes arms the timer, and choosing the item again
        // disarms it.
        minutes.setString("");
        screen.commandAction(ok, minutes);
        waitFor(() -> midlet.display.getCurrent() instanceof Alert);
        minutes.setString("10");
        screen.commandAction(ok, minutes);
        assertTrue(screen.sleepPending);
        choose(2, 2);
        assertFalse(screen.sleepPending);
        open(wav("a.wav", 10), 10);
        choose(2, 2);
        // 0 minutes quits at once, through the path that saves the playlist, as the restart shows.
        minutes.setString("0");
        screen.commandAction(ok, minutes);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        restart();
        assertEquals(1, screen.playList.size());
    }

    @Test
    public void effectsMoveRateAndPitch() throws Exception {
        open(wav("a.wav", 10), 10);
        choose(2, 0);
        waitFor(() -> midlet.display.getCurrent() == screen.owner.effects);
        // Both gauges are listed, because the emulator's player offers rate and pitch controls.
        assertEquals(2, screen.owner.effects.size());
        Gauge rate = (Gauge) screen.owner.effects.get(0);
        rate.setValue(rate.getMaxValue());
        ((Gauge) screen.owner.effects.get(1)).setValue(0);
        // Leaving the form applies the gauges once more: rate at maximum and pitch at minimum
        // reach the emulator's bounds.
        screen.owner.effects.commandAction(null, screen.owner.effects);
        waitFor(() -> midlet.display.getCurrent() == screen);
        assertEquals(250000, screen.controller.rateValue);
        assertEquals(-12000, screen.controller.pitchValue);
        long at = screen.player.getMediaTime();
        Thread.sleep(400);
        // At 2.5 times speed, 400 ms of wall time advances the media by more than 0.8 s.
        assertTrue(screen.player.getMediaTime() - at > 800000);
    }

    @Test
    public void videoFitsTheVideoBoxTogglesAndGoesFullScreen() throws Exception {
        open(video(), 5);
        SilentPlayer v = (SilentPlayer) screen.player;
        // A 320x240 video in the 168x80 box keeps its aspect ratio: height 80 and width
        // 80*320/240=106 after truncation, placed at the box's corner.
        assertArrayEquals(new int[] {4, 20, 106, 80},
            new int[] {v.displayX, v.displayY, v.displayWidth, v.displayHeight});
        assertTrue(v.visible);
        // Key 1 hides and shows the video; opening the soft menu hides it, and closing the menu
        // brings it back.
        key(Canvas.KEY_NUM1, 0);
        assertFalse(v.visible);
        key(Canvas.KEY_NUM1, 0);
        key(-6, 0);
        assertFalse(v.visible);
        key(-6, 0);
        assertTrue(v.visible);
        choose(2, 1);
        // Full screen is saved as byte 2 of record 2, and the skin pixel is then painted black.
        assertTrue(v.fullScreen);
        assertEquals(1, Settings.readValue(2, 2, (byte) 0));
        assertEquals(0, pixel(88, 60));
        toEnd();
        waitFor(() -> v.getState() != Player.STARTED);
        Thread.sleep(100);
        // With only one track, reaching the end leaves the same player in place.
        assertSame(v, screen.player);
    }

    @Test
    public void mainMenuGoesBackAndStops() throws Exception {
        open(wav("a.wav", 10), 10);
        // Row 0 returns to the player, and row 2 stops playback.
        mainMenu(0);
        waitFor(() -> midlet.display.getCurrent() == screen);
        mainMenu(2);
        waitFor(() -> screen.player.getState() != Player.STARTED);
    }

    @Test
    public void menuTakesItsKeysAndMessagesTimeOut() throws Exception {
        open(wav("a.wav", 10), 10);
        open(wav("b.wav", 4), 4);
        key(-6, 0);
        // With the menu open, the menu takes -3, so the track does not change.
        key(-3, 0);
        Thread.sleep(200);
        assertEquals(1, screen.currentIndex);
        // A message shown for 300 ms is gone after 600 ms.
        screen.showMessage("x", 300);
        assertEquals("x", message());
        Thread.sleep(600);
        assertEquals(null, message());
    }

    @Test
    public void skinAndCoordinateRules() throws Exception {
        // On a 176x220 screen, H1 is 176/2+1=89, V2 is 220/2+2=112, R-3 is 176-3=173, B-4 is
        // 220-4=216, and a plain 5 stays 5.
        assertArrayEquals(new int[] {89, 112, 173, 216, 5}, screen.parseCoords("H1,V2,R-3,B-4,5", 5, true));
        assertArrayEquals(new int[] {4, 20, 168, 80}, (int[]) get(screen, "videoBox"));
        assertArrayEquals(new int[] {2, 2, 0, 0xFFFFFF, 20, 0, 0, 0, 0}, (int[]) get(screen, "titleBox"));
        assertEquals(2, ((Object[]) get(screen, "iconBars")).length);
        // A screen with a skin named none still paints without failing.
        PlayerScreen bare = new PlayerScreen(screen.owner);
        bare.loadSkin("none");
        bare.paint(Image.createImage(176, 220).getGraphics());
        Image image = Image.createImage(1, 1);
        IconBar bar = new IconBar(screen, "L1,0,0,12,12,0,1");
        int[] rgb = new int[1];
        // A bar drawn for another group leaves the white pixel unchanged; a bar drawn for its own
        // group draws the icon's first pixel.
        bar.draw(image.getGraphics(), "BG");
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFFFFFF, rgb[0] & 0xFFFFFF);
        bar.draw(image.getGraphics(), "L1");
        image.getRGB(rgb, 0, 1, 0, 0, 1, 1);
        assertEquals(0x339999, rgb[0] & 0xFFFFFF);
        Method format = PlayerScreen.class.getDeclaredMethod("formatTime", long.class);
        format.setAccessible(true);
        // formatTime takes microseconds and gives mm:ss without wrapping the minutes, so 3725 s is
        // 62:05.
        assertEquals("02:05", format.invoke(null, 125000000L));
        assertEquals("62:05", format.invoke(null, 3725000000L));
        assertEquals("00:09", format.invoke(null, 9000000L));
        // Missing split parts are null, and string 309 exists in the resource.
        assertArrayEquals(new String[] {"a", "b", null}, Strings.split("a,b", 3));
        assertEquals("5分钟后", Strings.format("%x%", "5", "%x%分钟后"));
        assertNotEquals("", Strings.get(309));
    }
}
