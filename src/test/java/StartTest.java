/*
 * Covers the launch: a splash for 20 frames, then, on the first launch only, an activation screen
 * whose confirmation creates the start11Sword store. Relaunching on the same emulator keeps the
 * record stores, so a later launch goes straight to the main menu. Also checks the exit paths, the
 * wrap of the six-entry main menu, and taps on the soft-key areas.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** Jobs 1, 2, 14 and 15: start, activation, main menu, exit and touch. */
public class StartTest {

    @Test
    public void splashThenActivationOnlyOnTheFirstLaunch() throws Exception {
        Phone p = Phone.start();
        p.frames(20);
        assertFalse("splash for 20 frames", GameEngine.isOverlayShown());
        p.frames(1);
        // The overlay appears on the 21st frame.
        assertTrue("activation screen", GameEngine.isOverlayShown());
        p.frames(1);
        int[] first = p.pixels();
        p.press(Phone.UP);
        p.frames(1);
        assertFalse("UP shows the other text", Arrays.equals(first, p.pixels()));
        p.press(Phone.DOWN);
        p.frames(1);
        assertArrayEquals("DOWN switches back", first, p.pixels());
        assertFalse(Phone.hasRecordStore("start11Sword"));

        p.answer(Phone.FIRE);
        // The store is created only once the activation is confirmed; declining with RIGHT_SOFT
        // leaves it absent.
        assertTrue(Phone.hasRecordStore("start11Sword"));
        assertFalse(GameEngine.isOverlayShown());
        // UP twice wraps from new game to the fifth entry, exit.
        p.press(Phone.UP);
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        assertTrue("exit from the main menu", p.destroyed());

        Phone again = p.relaunch();
        again.frames(21);
        assertFalse("no activation on a later launch", GameEngine.isOverlayShown());
        again.press(Phone.FIRE);
        assertEquals("main menu starts a new game", 1, again.game.state);
    }

    @Test
    public void rightSoftKeyOnActivationEndsTheProgram() throws Exception {
        Phone p = Phone.start();
        p.frames(21);
        p.answer(Phone.RIGHT_SOFT);
        assertTrue(p.destroyed());
        assertFalse(Phone.hasRecordStore("start11Sword"));
    }

    @Test
    public void mainMenuGoesRoundItsSixEntries() throws Exception {
        Phone p = Phone.atMainMenu();
        // Six DOWNs go round all six entries and land on new game again.
        p.press(Phone.DOWN, 6);
        p.press(Phone.FIRE);
        assertEquals("back on new game", 1, p.game.state);
    }

    @Test
    public void tapsOnTheSoftKeyAreasActAsSoftKeys() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        // A tap 5 pixels from the left edge near the bottom acts as the left soft key, a tap at x
        // 0 does nothing, and a tap at x 235 acts as the right soft key.
        p.game.pointerReleased(0, 315);
        assertEquals("a tap on the button's edge does not count", 3, p.game.state);
        p.game.pointerReleased(5, 315);
        assertEquals("game menu", 0, p.game.state);
        p.press(Phone.FIRE);
        assertEquals("continue", 3, p.game.state);
        p.game.pointerReleased(235, 315);
        assertTrue("pop-up menu", GameEngine.isPopupShown());
    }
}
