/*
 * Checks rules the other tests depend on, calling game objects directly instead of reaching them
 * through menus: key mapping, the energy lost per hit and the blinking that shields the player,
 * medicine, patrol turns and jump height. Most tests start a new game first, so that the player,
 * the level and the static state that the objects read are set up.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules the jobs rest on: keys, damage, patrols and jumps. */
public class RulesTest {

    @Test
    public void keysMapToActionsDigitsAndSoftKeys() throws Exception {
        GameCanvas c = Phone.start().game;
        // UP, LEFT, RIGHT, DOWN and FIRE map to the Canvas action values 1, 2, 5, 6 and 8, digit
        // and pound keys to their character codes 53 and 35, and soft keys -6 and -7 stay as they
        // are.
        int[][] pairs = {{c.getKeyCode(Canvas.UP), 1}, {c.getKeyCode(Canvas.LEFT), 2},
            {c.getKeyCode(Canvas.RIGHT), 5}, {c.getKeyCode(Canvas.DOWN), 6},
            {c.getKeyCode(Canvas.FIRE), 8}, {Canvas.KEY_NUM5, 53}, {Canvas.KEY_POUND, 35},
            {-6, -6}, {-7, -7}};
        for (int[] pair : pairs) {
            assertEquals(pair[1], GameUtil.mapKey(pair[0], c));
        }
    }

    @Test
    public void eachHitCostsTwoEnergyTheSixthKillsAndBlinkingShields() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        Player player = p.game.player;
        Enemy walker = new Enemy(152, 5, player.x, 0);
        // The player blinks after play starts, so this hit is ignored; 21 frames later the
        // blinking has ended.
        walker.checkHit(player);
        assertEquals("blinking after the start", 12, player.energy);
        p.frames(21);
        walker.checkHit(player);
        assertEquals(10, player.energy);
        walker.checkHit(player);
        assertEquals("blinking after a hit", 10, player.energy);
        // Four more hits take the energy from 10 to 2; the sixth hit in all empties it, and the
        // player dies, losing one of his two lives.
        for (int i = 0; i < 4; i++) {
            player.takeHit();
        }
        assertEquals(2, player.energy);
        assertEquals(3, p.game.state);
        player.takeHit();
        assertEquals(7, p.game.state);
        assertEquals(1, p.game.lives);
    }

    @Test
    public void medicineGivesEnergyWhenTouched() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        p.frames(1);
        Player player = p.game.player;
        player.energy = 6;
        Pickup medicine = new Pickup();
        medicine.y = player.y;
        // The pickup is placed on the player, so painting it gives the touch: 6 energy becomes 9,
        // and the pickup turns inactive.
        medicine.reset(player.x, 1);
        medicine.paint(Image.createImage(240, 320).getGraphics());
        assertEquals(9, player.energy);
        assertFalse(medicine.active);
    }

    @Test
    public void patrolsTurnJustPastTheirBounds() throws Exception {
        Phone.newGame();
        Enemy e = new Enemy(152, 1, 400, 440);
        int min = e.x, max = e.x;
        for (int i = 0; i < 60; i++) {
            e.update();
            min = Math.min(min, e.x);
            max = Math.max(max, e.x);
        }
        // Over 60 updates the walker turns no more than 4 pixels beyond 400 and 440.
        assertTrue(min < 400 && min >= 396);
        assertTrue(max > 440 && max <= 444);
    }

    @Test
    public void jumpsRiseAsHighFacingLeftAsFacingRight() throws Exception {
        Phone p = Phone.newGame();
        p.press(Phone.RIGHT_SOFT);
        p.press(Phone.UP);
        p.frames(18);
        assertEquals("over the first hole's edge the fall lands on the ground line", 4, p.game.player.state);
        assertEquals(80, peak(p));
        p.hold(Phone.LEFT, 1);
        p.frames(1);
        assertEquals(80, peak(p));
    }

    private static int peak(Phone p) {
        p.press(Phone.UP);
        // The top starts at 152, the ground line, and the lowest y over 30 frames is the peak; a
        // peak of 80 means a rise of 72 pixels, facing either way.
        int top = 152;
        for (int i = 0; i < 30; i++) {
            p.frames(1);
            top = Math.min(top, p.game.player.y);
        }
        assertEquals("landed", 152, p.game.player.y);
        return top;
    }
}
