import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Keeps a fixed pool of five Pickup objects that are recycled instead of reallocated.
 */
public class Enemies {
    private Pickup[] enemies;
    private GameCanvas game;
    private final int spacing = 40;
    
    public Enemies(GameCanvas game) {
        this.game = game;
        this.enemies = new Pickup[5];
        for (int i = 0; i < this.enemies.length; ++i) {
            this.enemies[i] = new Pickup();
        }
        // Pickup.init receives the game reference before any pickup is used.
        Pickup.init(game);
    }

    public final void save(DataOutputStream out) {
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].save(out);
        }
    }

    public final void load(DataInputStream in) {
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].load(in);
        }
    }
    
    public void resetPositions() {
        for (int i = 0; i < this.enemies.length; ++i) {
            if (i == this.enemies.length / 2) {
            }    
             // The initial layout starts at screen centre (120) and spaces entries 40 px apart,
             // with 0 to 20 px of random jitter.
             this.enemies[i].reset(240 / 2 + i * spacing + GameUtil.randomInt(0, 20), 2);
        }
    }
    
    /**
     * The parameter is the scroll delta forwarded from Level.scroll, not an absolute position.
     */
    public void scrollAll(int scrollX) {
        for (int i = 0; i < this.enemies.length; ++i) {
            this.enemies[i].update(scrollX);
        }
    }
    
    public void drawAll(Graphics g) {
        for (int i = 0; i < this.enemies.length; ++i) {
            if (this.enemies[i].active) {
                this.enemies[i].paint(g);
                continue;
            }
            // An inactive pickup is respawned one spacing plus jitter to the right of the
            // rightmost pickup, so the pool keeps feeding in from ahead.
            int maxX = this.findRightmostX();
            this.enemies[i].reset(GameUtil.randomInt(0, 20) + maxX + spacing, 2 + GameUtil.randomInt(0, 4));
        }
    }
    
    private final int findRightmostX() {
        // Starting at 0 means pickups that are all at negative x respawn relative to 0.
        int maxX = 0;
        for (int i = 0; i < this.enemies.length; ++i) {
            if (maxX < this.enemies[i].x) {
                maxX = this.enemies[i].x;
            }
        }
        return maxX;
    }
}
