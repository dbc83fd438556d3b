import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Test helper: starts GameMIDlet in MicroEmulator headless, as org.microemu.app.Headless does,
 * and is its screen: the host's own repaints are dropped, so that each frame is painted here.
 */
public class Phone {
    public static final int UP = Canvas.UP, DOWN = Canvas.DOWN, LEFT = Canvas.LEFT,
            RIGHT = Canvas.RIGHT, FIRE = Canvas.FIRE, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    public final MIDlet midlet;
    public final GameCanvas game;
    private final Common emulator;
    /**
     * Matches the 240 by 320 resizable device passed to initParams; pixels() and the tap tests
     * rely on this size.
     */
    private final Image screen = Image.createImage(240, 320);

    private Phone(Common emulator) throws Exception {
        this.emulator = emulator;
        emulator.initMIDlet(true);
        // Polls for up to 500 × 10 ms = 5 s while startApp builds and shows the canvas.
        for (int i = 0; i < 500; i++) {
            MIDlet m = MIDletBridge.getCurrentMIDlet();
            if (m instanceof GameMIDlet && Display.getDisplay(m).getCurrent() instanceof GameCanvas) {
                midlet = m;
                game = (GameCanvas) Display.getDisplay(m).getCurrent();
                // A phone runs each MIDlet in a new VM: set back what an earlier run in this JVM
                // left in the statics, before the first frame reads them.
                Level.groundY = 0;
                GameEngine.state = 2;
                GameEngine.busy = false;
                GameEngine.setVisible(false);
                GameEngine.setMenuOpen(false);
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("GameMIDlet did not show its GameCanvas");
    }

    /** A phone with empty record stores, showing the splash. */
    public static Phone start() throws Exception {
        EmulatorContext context = new EmulatorContext() {
            private final DisplayComponent displayComponent = new NoUiDisplayComponent() {
                public void repaintRequest(int x, int y, int w, int h) {
                }
            };
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public java.io.InputStream getResourceAsStream(String name) {
                // Images and data load from the current MIDlet's class.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        Common emulator = new Common(context);
        // In-memory RMS: each start() begins with empty stores, while relaunch() on the same
        // Common keeps them.
        emulator.initParams(new ArrayList(Arrays.asList(new String[] {"--usesystemclassloader",
                "--rms", "memory", "--resizableDevice", "240", "320", "GameMIDlet"})),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        return new Phone(emulator);
    }

    /** Starts the MIDlet again on the same phone, with the records the last run left. */
    public Phone relaunch() throws Exception {
        return new Phone(emulator);
    }

    /** First launch: splash, then confirm on the activation screen. */
    public static Phone atMainMenu() throws Exception {
        Phone p = start();
        // The splash lasts 20 frames; the 21st shows the activation screen.
        p.frames(21);
        // answer waits until the activation request has finished.
        p.answer(FIRE);
        p.frames(1);
        return p;
    }

    /** A new game of level 1, loaded, with the pop-up menu still open. */
    public static Phone newGame() throws Exception {
        Phone p = atMainMenu();
        p.press(FIRE);
        // A new game needs 11 frames to load.
        p.frames(11);
        return p;
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each call paints one frame, and the game advances once per paint.
            game.paint(screen.getGraphics());
        }
    }

    /** Presses and releases the key MicroEmulator sends for a game action or soft key. */
    public void press(int action) {
        int code = code(action);
        // No frame is drawn between press and release; use hold() for movement that needs frames.
        game.keyPressed(code);
        game.keyReleased(code);
    }

    public void press(int action, int times) {
        for (int i = 0; i < times; i++) {
            press(action);
        }
    }

    /** Holds the key down for n frames, then releases it. */
    public void hold(int action, int n) {
        game.keyPressed(code(action));
        frames(n);
        game.keyReleased(code(action));
    }

    /** Presses a key on a GameEngine screen and waits for the request it sends to be answered. */
    public void answer(int action) throws InterruptedException {
        press(action);
        // Joins every thread of a GameEngine inner class, for up to 5 s each, so the answer has
        // landed before the next assert.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getClass().getName().startsWith("GameEngine$")) {
                t.join(5000);
            }
        }
    }

    private int code(int action) {
        // Negative codes are soft keys and pass through; game actions use the canvas's own key
        // code.
        return action < 0 ? action : game.getKeyCode(action);
    }

    public int[] pixels() {
        int[] rgb = new int[240 * 320];
        // Scan length 240 is one screen row.
        screen.getRGB(rgb, 0, 240, 0, 0, 240, 320);
        return rgb;
    }

    /** Whether the last frame shows the placeholder colour of the named image. */
    public boolean shows(String image) throws Exception {
        int[] one = new int[1];
        // The image's top-left pixel gives its colour; alpha is ignored in the compare.
        Image.createImage("/" + image + ".png").getRGB(one, 0, 1, 0, 0, 1, 1);
        for (int c : pixels()) {
            if ((c & 0xFFFFFF) == (one[0] & 0xFFFFFF)) {
                return true;
            }
        }
        return false;
    }

    /** Waits, boundedly, for the MIDlet to be destroyed. */
    public boolean destroyed() throws InterruptedException {
        // Polls for up to 5 s.
        for (int i = 0; i < 500 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(10);
        }
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    public static boolean hasRecordStore(String name) {
        String[] names = RecordStore.listRecordStores();
        // listRecordStores returns null when no store exists.
        return names != null && Arrays.asList(names).contains(name);
    }

    public static byte[] record(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        // The first record added to a store has ID 1.
        byte[] data = rs.getRecord(1);
        rs.closeRecordStore();
        return data;
    }
}
