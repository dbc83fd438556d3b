/*
 * Drives the pop-up menu, saving, loading, the game menu, sound, help, high scores and the "more"
 * submenu through a headless Phone, pressing keys and painting frames by hand. Each test starts
 * from Phone.newGame or Phone.atMainMenu, then checks GameCanvas.state, the separate static
 * GameEngine.state, record stores and screen pixels. Phone.answer waits for the GameEngine threads
 * that answer a confirmation, so a check that follows it sees the finished reply. The key presses
 * show the main menu order: new game, sound, help, scores, exit, then load, with UP from the first
 * entry wrapping to the last.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 7 to 13 and 16: the pop-up, save, load, the game menu, sound, help, scores and more. */
public class MenuTest {

    @Test
    public void cheatScreenShowsTheTipsThenShowsThemStraightAway() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        assertEquals(7, GameEngine.state);
        // FIRE on the question screen starts a GameEngine request, and answer waits for it to
        // finish before the state is read.
        p.answer(Phone.FIRE);
        assertEquals("tips", 20, GameEngine.state);
        // The playIntroSword store records that the tips were seen once; with it present, choosing
        // the same entry again goes straight to state 20.
        assertTrue(Phone.hasRecordStore("playIntroSword"));
        p.press(Phone.FIRE);
        assertTrue(GameEngine.isPopupShown());
        // The pop-up keeps its cursor on the tips entry, so this FIRE chooses that entry again.
        p.press(Phone.FIRE);
        assertEquals("tips without asking", 20, GameEngine.state);
    }

    @Test
    public void saveThenLoadFromTheMainMenuRestoresTheGame() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        p.hold(Phone.RIGHT, 2);
        int enemies = p.game.enemies.items.size();
        // Fires once per frame, for up to 100 frames, until one enemy has left the list.
        for (int i = 0; i < 100 && p.game.enemies.items.size() == enemies; i++) {
            p.press(Phone.FIRE);
            p.frames(1);
        }
        p.frames(3); // the explosion has just ended and is still listed
        // DOWN twice from the pop-up's first entry reaches its third entry, save.
        p.press(Phone.RIGHT_SOFT);
        p.press(Phone.DOWN);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        assertEquals(6, p.game.state);
        p.frames(1);
        // The success box is the only white expected on screen after one frame.
        assertTrue("the 保存进度成功 box", Arrays.stream(p.pixels()).anyMatch(c -> (c & 0xFFFFFF) == 0xFFFFFF));
        // Record 1 of HDYX_Info is kept so that the save made after loading can be compared byte
        // for byte.
        byte[] saved = Phone.record("HDYX_Info");
        int[] state = visible(p.game);
        p.press(Phone.LEFT);
        assertEquals("any key returns to play", 3, p.game.state);

        p.press(Phone.LEFT_SOFT);
        // The fourth game-menu entry goes back to the main menu.
        p.press(Phone.DOWN, 3);
        p.press(Phone.FIRE);
        assertEquals(0, p.game.state);
        // UP wraps from new game to the last main-menu entry, load, and loading takes the same 11
        // frames as a new game.
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        p.frames(11);
        assertEquals(3, p.game.state);
        assertTrue(GameEngine.isPopupShown());
        // visible compares the eight values element by element, so a mismatch in level, lives,
        // score, scroll, position, energy or enemy count fails.
        assertArrayEquals(state, visible(p.game));
        p.press(Phone.DOWN);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        assertArrayEquals("what was loaded saves the same", saved, Phone.record("HDYX_Info"));
    }

    @Test
    public void loadWithNoSaveLeavesTheMainMenu() throws Exception {
        Phone p = Phone.atMainMenu();
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        p.frames(11);
        assertEquals("main menu", 0, p.game.state);
        assertTrue(p.shows("menuSelect"));
        // The failed load leaves the cursor on load, so DOWN wraps to new game.
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        p.frames(11);
        assertEquals("a new game", 3, p.game.state);
        assertEquals(1, p.game.level);
    }

    /** Level, lives, score, scroll, the player's place and energy, and the enemies left. */
    static int[] visible(GameCanvas g) {
        // The enemy count is taken after the kill in the save test, so a load that brought the
        // enemy back would differ here.
        return new int[] {g.level, g.lives, g.score, g.background.scrollX, g.player.x, g.player.y,
            g.player.energy, g.enemies.items.size()};
    }

    @Test
    public void exitFromThePopupEndsTheProgram() throws Exception {
        Phone p = Phone.newGame();
        // The pop-up's fourth entry is exit, and destroyed waits up to about five seconds for the
        // MIDlet to go.
        p.press(Phone.DOWN, 3);
        p.press(Phone.FIRE);
        assertTrue(p.destroyed());
    }

    @Test
    public void gameMenuContinuesRecordsTheScoreOnMainMenuAndExits() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        p.press(Phone.UP);
        // Jumping, then running right for 13 frames, eats meat, as in PlayTest, so the score is
        // above zero.
        p.hold(Phone.RIGHT, 13);
        int score = p.game.score;
        assertTrue(score > 0);
        p.press(Phone.LEFT_SOFT);
        assertEquals("game menu", 0, p.game.state);
        p.press(Phone.FIRE);
        assertEquals("continue", 3, p.game.state);
        p.press(Phone.LEFT_SOFT);
        p.press(Phone.DOWN, 3);
        // Going to the main menu stores the score; the table starts empty, so it lands first.
        p.press(Phone.FIRE);
        assertEquals(score, new ScoreStore().loadScores()[0]);

        p.press(Phone.FIRE);
        p.frames(11);
        p.press(Phone.RIGHT_SOFT);
        // In the game menu, UP wraps from continue to the last entry, exit.
        p.press(Phone.LEFT_SOFT);
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        assertTrue("exit from the game menu", p.destroyed());
    }

    @Test
    public void soundScreenSwitchesTheEffects() throws Exception {
        Phone p = Phone.atMainMenu();
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        p.press(Phone.DOWN);
        p.press(Phone.RIGHT_SOFT); // leaves sound on
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        List before = players();
        p.frames(11);
        // Starting the game opens a new media player, so the snapshot differs.
        assertNotEquals("start plays", before, players());
        p.press(Phone.RIGHT_SOFT);
        p.frames(1);
        before = players();
        PlayTest.fallInHole(p);
        assertNotEquals("death plays while start still does", before, players());
        // Death lasts 20 frames and play resumes on the 21st, so the next steps begin in play.
        p.frames(21);

        p.press(Phone.LEFT_SOFT);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE); // off
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        assertEquals(3, p.game.state);
        before = players();
        PlayTest.fallInHole(p);
        // With sound off, dying opens no player, so the list is unchanged.
        assertEquals("death is silent", before, players());
    }

    /** The media players open on the phone. */
    static List players() throws Exception {
        // Reads the private static players list of MIDletBridge through reflection, and copies it
        // so that later comparisons see a snapshot rather than the live list.
        Field f = MIDletBridge.class.getDeclaredField("players");
        f.setAccessible(true);
        return new ArrayList((List) f.get(null));
    }

    @Test
    public void helpTurnsItsPagesAndGoesBack() throws Exception {
        Phone p = Phone.atMainMenu();
        p.press(Phone.DOWN);
        p.press(Phone.DOWN);
        p.press(Phone.FIRE);
        p.frames(1);
        // Help has two pages: UP on the first and DOWN on the second leave the picture unchanged.
        int[] first = p.pixels();
        p.press(Phone.UP);
        p.frames(1);
        assertArrayEquals("no page before the first", first, p.pixels());
        p.press(Phone.DOWN);
        p.frames(1);
        int[] second = p.pixels();
        assertFalse(Arrays.equals(first, second));
        p.press(Phone.DOWN);
        p.frames(1);
        assertArrayEquals("no page after the last", second, p.pixels());
        p.press(Phone.UP);
        p.frames(1);
        assertArrayEquals(first, p.pixels());
        p.press(Phone.RIGHT_SOFT);
        p.frames(1);
        assertTrue("main menu", p.shows("menuSelect"));
    }

    @Test
    public void highScoresTakeAScoreAboveTheFifth() throws Exception {
        Phone p = Phone.atMainMenu();
        p.press(Phone.DOWN, 3);
        p.press(Phone.FIRE);
        p.frames(1);
        int[] zeros = p.pixels();
        p.press(Phone.RIGHT_SOFT);

        // Traced: {50, 40, 30, 20, 10} with a score of 35 puts 35 third and drops 10; a score of
        // 20 only ties the fifth, so the table stays as it was.
        new ScoreStore().saveScores(new int[] {50, 40, 30, 20, 10});
        p.game.score = 35;
        p.game.changeState("主菜单");
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, new ScoreStore().loadScores());
        p.game.score = 20;
        p.game.changeState("主菜单");
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, new ScoreStore().loadScores());

        p.press(Phone.DOWN, 3);
        p.press(Phone.FIRE);
        p.frames(1);
        assertFalse("the board shows them", Arrays.equals(zeros, p.pixels()));
    }

    @Test
    public void moreSubMenuShowsEachScreenAndTheLuckyDrawAwards() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        assertEquals(Labels.p2mItem, GameEngine.getCurrentItem());
        // Walks the first six entries of the submenu; each confirmation shows its result in state
        // 20, and FIRE there returns to the pop-up, where DOWN moves to the next entry.
        for (int i = 0; i < 6; i++) {
            p.press(Phone.FIRE);
            assertEquals(11 + i, GameEngine.state);
            p.answer(Phone.FIRE);
            assertEquals("its result", 20, GameEngine.state);
            p.press(Phone.FIRE);
            assertTrue(GameEngine.isPopupShown());
            p.press(Phone.DOWN);
        }
        p.press(Phone.RIGHT_SOFT);
        assertEquals("steps back to the pop-up", "快速进阶", GameEngine.getCurrentItem());

        // UP wraps from the first submenu entry to the last, the lucky draw in state 17.
        p.press(Phone.UP);
        p.press(Phone.FIRE);
        p.press(Phone.UP);
        boolean livesWon = false, scoreWon = false;
        for (int i = 0; i < 20; i++) {
            int lives = p.game.lives, score = p.game.score;
            p.press(Phone.FIRE);
            assertEquals(17, GameEngine.state);
            p.answer(Phone.FIRE);
            assertEquals("恭喜获奖", 20, GameEngine.state);
            livesWon |= p.game.lives > lives;
            scoreWon |= p.game.score > score;
            // The exclusive or requires each draw to raise exactly one of lives and score; twenty
            // draws are expected to show both kinds.
            assertTrue(p.game.lives > lives ^ p.game.score > score);
            p.press(Phone.FIRE);
        }
        assertTrue("the draw awards lives or score", livesWon && scoreWon);
        p.press(Phone.RIGHT_SOFT);
        assertFalse(GameEngine.isPopupShown());
        assertEquals(3, p.game.state);
    }
}
