/*
 * Keeps a fixed pool of five Pickup objects, built once in the constructor before
 * Pickup.init(game) is called, and forwards each lifecycle call to every pickup in index order.
 * save and load stream the pickups in that same order, so the pool size must match between the two
 * calls. scrollAll passes the horizontal delta to each pickup. drawAll paints active pickups and
 * respawns each inactive one to the right of the current rightmost pickup.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class Enemies {
    private Pickup[] pickups;
    private GameCanvas game;
    /**
     * Gap used between consecutive pickups on reset and ahead of the rightmost pickup on respawn.
     */
    private final int spacing = 40;
    
    public Enemies(GameCanvas game) {
        this.game = game;
        this.pickups = new Pickup[5];
        for (int i = 0; i < this.pickups.length; ++i) {
            this.pickups[i] = new Pickup();
        }
        Pickup.init(game);
    }

    public final void save(DataOutputStream out) {
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].save(out);
        }
    }

    public final void load(DataInputStream in) {
        for (int i = 0; i < pickups.length; i++) {
            pickups[i].load(in);
        }
    }
    
    public void resetPositions() {
        for (int i = 0; i < this.pickups.length; ++i) {
             // Pickup i gets a first argument of 120 + 40*i plus random jitter, so i = 2 starts
             // near 200.
             this.pickups[i].reset(240 / 2 + i * spacing + GameUtil.randomInt(0, 20), 2);
        }
    }
    
    /**
     * Moves every pickup by the scroll delta forwarded from Level.scroll.
     */
    public void scrollAll(int dx) {
        for (int i = 0; i < this.pickups.length; ++i) {
            this.pickups[i].update(dx);
        }
    }
    
    public void drawAll(Graphics g) {
        for (int i = 0; i < this.pickups.length; ++i) {
            if (this.pickups[i].active) {
                this.pickups[i].paint(g);
                continue;
            }
            // The rightmost x is recomputed for each inactive pickup, so one respawned earlier in
            // this loop counts. Two inactive pickups in one frame are chained, each at least
            // spacing past the previous. A respawned pickup is not painted until a later frame.
            int maxX = this.findRightmostX();
            this.pickups[i].reset(GameUtil.randomInt(0, 20) + maxX + spacing, 2 + GameUtil.randomInt(0, 4));
        }
    }
    
    private final int findRightmostX() {
        // Starting from 0 means that if every x is zero or negative, respawns are measured from 0.
        int maxX = 0;
        for (int i = 0; i < this.pickups.length; ++i) {
            if (maxX < this.pickups[i].x) {
                maxX = this.pickups[i].x;
            }
        }
        return maxX;
    }
}
