/*
 * Keeps the game's bullets in a Vector; each render draws the active bullets, runs their hit tests
 * and removes inactive ones. save writes a count followed by each active bullet, and load reads
 * that count and appends new bullets, so load adds to any bullets already held unless clear runs
 * first. moveAll shifts every bullet's x, inactive ones included.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class SpriteList {
    private Vector items;
    private GameCanvas game;

    public SpriteList(GameCanvas canvas) {
        this.game = canvas;
        this.items = new Vector();
        // Bullet images are loaded whenever a list is constructed.
        Bullet.loadImages();
    }

    public final void save(DataOutputStream out) {
        // only active bullets are written, so the stored count must match them
        int activeCount = 0;
        for (int i = 0; i < this.items.size(); i++) {
            if (((Bullet) this.items.elementAt(i)).active)
                activeCount++;
        }
        try {
            out.writeInt(activeCount);
        } catch (Exception e) {
        }
        for (int i = 0; i < this.items.size(); i++) {
            Bullet bullet = (Bullet) this.items.elementAt(i);
            if (bullet.active)
                bullet.save(out);
        }
    }

    /**
     * dx is added to x, so a negative value moves bullets left.
     */
    public final void moveAll(int dx) {
        for (int i = 0; i < this.items.size(); i++) {
            Bullet bullet = (Bullet) this.items.elementAt(i);
            bullet.x += dx;
        }
    }

    public final void load(DataInputStream in) {
        int count = 0;
        try {
            // If the count cannot be read it stays 0 and no bullets are loaded.
            count = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (int j = 0; j < count; j++) {
            Bullet bullet = new Bullet();
            bullet.load(in);
            add(bullet);
        }
    }

    public void add(Bullet bullet) {
        this.items.addElement(bullet);
    }

    public void render(Graphics graphics, Player player) {
        // i advances only when a bullet is kept; after removeElementAt the next bullet shifts into
        // slot i, so none is skipped.
        for (int i = 0; i < this.items.size(); ) {
            Bullet bullet = (Bullet) this.items.elementAt(i);
            if (bullet.active) {
                bullet.paint(graphics);
                switch (bullet.state) {
                    case 1:
                        // State 1 bullets test against enemies.items; states 2 and 3 test against
                        // the player.
                        bullet.checkHits(this.game.enemies.items);
                        break;
                    case 2:
                    case 3:
                        bullet.checkEnemyHit(this.game.player);
                }
                this.items.setElementAt(bullet, i);
                i++;
            } else {
                this.items.removeElementAt(i);
            }
        }
    }

    public void clear() {
        this.items.removeAllElements();
    }
}
