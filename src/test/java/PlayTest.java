/*
 * Plays through new games in a headless Phone, covering loading, running and scrolling, jumps,
 * shots, damage, deaths, the continue screen and the three levels. Frames are painted one at a
 * time, so counts such as 11 loading frames or 20 dead frames are checked exactly. The helpers
 * quickAdvance and fallInHole are shared with MenuTest: one clears a level through the pop-up's
 * first entry, and the other runs right until a life is lost.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** Jobs 3 to 6: new game, play, death and the levels. */
public class PlayTest {

    @Test
    public void newGameLoadsLevelOneInTenSteps() throws Exception {
        Phone p = Phone.atMainMenu();
        p.press(Phone.FIRE);
        // Ten frames still show state 1, and the eleventh starts play.
        p.frames(10);
        assertEquals("still loading", 1, p.game.state);
        p.frames(1);
        assertEquals(3, p.game.state);
        assertEquals(1, p.game.level);
        assertEquals(2, p.game.lives);
        assertEquals(0, p.game.score);
        assertEquals(12, p.game.player.energy);
        assertTrue(GameEngine.isPopupShown());
    }

    @Test
    public void runningScrollsTheLevelAndReleasingStops() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        // Each held frame scrolls by 6 while the player stays at x 80: 3 frames give 18, then 2
        // frames left take it back to 6.
        p.hold(Phone.RIGHT, 3);
        assertEquals(80, p.game.player.x);
        assertEquals(18, p.game.background.scrollX);
        p.frames(2);
        assertEquals("stops on release", 18, p.game.background.scrollX);
        p.hold(Phone.LEFT, 2);
        assertEquals(6, p.game.background.scrollX);
        assertTrue("HUD", p.shows("bloodTitle") && p.shows("score") && p.shows("number"));
        int[] px = p.pixels();
        int left = 0, right = 0;
        // Counts red text pixels in rows 240 to 263, in the 30 leftmost and 30 rightmost columns,
        // where the two soft-key labels stand.
        for (int y = 240; y < 264; y++) {
            for (int x = 0; x < 30; x++) {
                left += red(px[y * 240 + x]);
                right += red(px[y * 240 + 239 - x]);
            }
        }
        assertTrue("菜单 and 更多 above the bottom band", left > 0 && right > 0);
    }

    @Test
    public void jumpingRightEatsMeatUntilAWallBlocks() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        p.press(Phone.UP);
        // The key is pressed and never released, so the run right continues through all 19 frames.
        p.game.keyPressed(p.game.getKeyCode(Phone.RIGHT));
        p.frames(13);
        assertTrue("meat gives 5 points", p.game.score > 0 && p.game.score % 5 == 0);
        int blocked = p.game.background.scrollX;
        p.frames(6);
        assertEquals("the wall at 182 stops the fall's drift", blocked, p.game.background.scrollX);
    }

    @Test
    public void shotsKillEnemiesAndFireInTheAirAttacks() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        int enemies = p.game.enemies.items.size();
        // Fires on every sixth frame, for at most 100 frames, until one enemy is gone.
        for (int i = 0; i < 100 && p.game.enemies.items.size() == enemies; i++) {
            if (i % 6 == 0) {
                p.press(Phone.FIRE);
            }
            p.frames(1);
        }
        assertEquals("the walker is shot and explodes", enemies - 1, p.game.enemies.items.size());
        p.frames(1);
        assertTrue(p.shows("explode"));

        p.press(Phone.UP);
        p.frames(2);
        // Two frames into a jump, jumpHit is not yet shown; FIRE must be pressed to attack.
        assertFalse(p.shows("jumpHit"));
        p.press(Phone.FIRE);
        p.frames(1);
        assertTrue("attack in the air", p.shows("jumpHit"));
    }

    @Test
    public void enemyShotCostsTwoEnergyFlashesRedAndBlinks() throws Exception {
        Phone p = Phone.newGame();
        quickAdvance(p);
        // The pass image lasts 26 frames and loading 11 more before level 2 plays.
        p.frames(26);
        p.frames(11);
        assertEquals(2, p.game.level);
        p.press(Phone.RIGHT_SOFT);
        // Waits up to 60 frames for the first enemy shot, which takes energy from 12 to 10.
        for (int i = 0; i < 60 && p.game.player.energy == 12; i++) {
            p.frames(1);
        }
        assertEquals(10, p.game.player.energy);
        // The pixel at x 120, y 150 must be pure red on the frame of the hit.
        assertEquals("red flash", 0xFF0000, p.pixels()[150 * 240 + 120] & 0xFFFFFF);
        boolean hidden = false;
        for (int i = 0; i < 3; i++) {
            p.frames(1);
            hidden |= !p.shows("stay");
        }
        assertTrue("the player blinks", hidden);
    }

    @Test
    public void fallingInAHoleCostsALifeAndTheContinueScreenAnswers() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        p.frames(1);
        fallInHole(p);
        // Lives go from 2 to 1; after 20 dead frames the player comes back at x 80 with the scroll
        // at 0.
        assertEquals(1, p.game.lives);
        p.frames(20);
        assertEquals("dead for 20 frames", 7, p.game.state);
        p.frames(1);
        assertEquals(3, p.game.state);
        assertEquals("stands where he last stood", 80, p.game.player.x);
        assertEquals(0, p.game.background.scrollX);

        fallInHole(p);
        // This second death uses the last life, so the continue screen follows.
        p.frames(21);
        assertTrue("continue screen", GameEngine.isOverlayShown());
        p.answer(Phone.FIRE);
        assertEquals(3, p.game.lives);
        assertEquals(3, p.game.state);

        p.press(Phone.RIGHT_SOFT);
        // The three lives won on the continue screen are lost again, which brings the continue
        // screen back; RIGHT_SOFT then declines it.
        for (int lives = 3; lives > 0; lives--) {
            fallInHole(p);
            p.frames(21);
        }
        p.answer(Phone.RIGHT_SOFT);
        assertEquals("main menu", 0, p.game.state);
        assertFalse(GameEngine.isPopupShown());
        p.press(Phone.FIRE);
        assertEquals("its new game entry answers", 1, p.game.state);
    }

    @Test
    public void threeLevelsThenTheWinImageThenTheMainMenu() throws Exception {
        Phone p = Phone.newGame();
        p.frames(1);
        assertTrue(p.shows("back1"));
        int[][] firstMap = p.game.background.objects;
        int firstEnemies = p.game.enemies.items.size();
        quickAdvance(p);
        assertEquals("pass image", 5, p.game.state);
        p.frames(26);
        assertEquals(1, p.game.state);
        p.frames(11);
        assertEquals(2, p.game.level);
        p.frames(1);
        assertNotSame(firstMap, p.game.background.objects);
        assertNotEquals(firstEnemies, p.game.enemies.items.size());
        assertTrue(p.shows("back2") && !p.shows("back1"));
        p.press(Phone.RIGHT_SOFT);
        // Setting the scroll to 500 brings level 2's second enemy type into view.
        p.game.background.scrollX = 500;
        p.frames(1);
        assertTrue("level 2's second enemy type has its own sheet", p.shows("enemy2"));

        quickAdvance(p);
        p.frames(26 + 11);
        assertEquals(3, p.game.level);
        quickAdvance(p);
        // After level 3 the win image is shown by the 27th frame, and 25 more frames lead to the
        // main menu.
        p.frames(27);
        assertTrue(p.shows("win"));
        p.frames(25);
        assertEquals("main menu", 0, p.game.state);
    }

    @Test
    public void theLevelEndsOnlyPast2288() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        // A scroll of 2288 keeps playing, and 2289 ends the level, so the test needs the scroll to
        // pass 2288.
        p.game.background.scrollX = 2288;
        p.frames(1);
        assertEquals(3, p.game.state);
        p.game.background.scrollX = 2289;
        p.frames(1);
        assertEquals(5, p.game.state);
    }

    /** 1 for a pixel of the red soft-key text, drawn smoothed. */
    static int red(int rgb) {
        // Counts a pixel whose red byte is above 150 and whose green and blue bytes are both below
        // 128: 0xFF2010 counts, while 0xFF8000 does not because its green byte is 0x80.
        return (rgb >> 16 & 255) > 150 && (rgb & 0x8080) == 0 ? 1 : 0;
    }

    /** The pop-up's first entry, confirmed on its screen. */
    static void quickAdvance(Phone p) throws Exception {
        // Opens the pop-up first if it is closed, so its cursor starts on the first entry, quick
        // advance, which is GameEngine state 4.
        if (!GameEngine.isPopupShown()) {
            p.press(Phone.RIGHT_SOFT);
        }
        p.press(Phone.FIRE);
        assertEquals(4, GameEngine.state);
        p.answer(Phone.FIRE);
    }

    /** Runs right from where the player stands until he has fallen through the next hole. */
    static void fallInHole(Phone p) {
        int lives = p.game.lives;
        p.game.keyPressed(p.game.getKeyCode(Phone.RIGHT));
        // Holds right for at most 100 frames until lives change, then releases the key so that
        // later steps start with no key down.
        for (int i = 0; i < 100 && p.game.lives == lives; i++) {
            p.frames(1);
        }
        p.game.keyReleased(p.game.getKeyCode(Phone.RIGHT));
        assertEquals(7, p.game.state);
    }
}
