/*
 * Moves and draws a projectile sprite whose state picks its behaviour, and tests it against
 * enemies or the player. Its images are static and shared, so loadImages must run before any
 * bullet in state 2 or 3 is painted. paint both moves and draws the bullet; checkHits and
 * checkEnemyHit are separate calls that remove it on contact.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Bullet extends Sprite
{
    public static Image bulletImage;
    private static Image sendImage;
    public Bullet()
    {
        super();
        active = true;
    }

    /**
     * Loads each shared image only while it is still null, so calling this again does not reload
     * them.
     */
    public static void loadImages()
    {
        if(bulletImage == null)
        {
            bulletImage = GameUtil.loadImage("/images/eBullet.png");
        }
        if(sendImage == null)
        {
            sendImage = GameUtil.loadImage("/images/send.png");
        }
    }

    public void paint(Graphics g)
    {
        switch (state)
        {
            // State 1 draws nothing: while frameCount is below 1 it calls incrementFrame, and on a
            // later paint it deactivates.
            case 1:
                if(frameCount < 1)
                {
                    incrementFrame();
                }
                else
                {
                    deactivate();
                }
                break;
            case 2:
                moveX(-5);
                // Drawing is anchored at the bottom, so y marks the sprite's lower edge; the frame
                // picks a column in bulletImage.
                GameUtil.drawRegion(g,bulletImage,x,y-height,frameCount* width,0,width,height);
                // Removed once wholly past the left edge; with width 10, x = -11 deactivates but x
                // = -10 does not.
                if(x < -width)
                {
                    deactivate();
                }
                break;
            case 3:
                moveX(-5);
                GameUtil.drawRegion(g,sendImage, x, y-height,0,0,width, height);

                if(x < -width)
                {
                    deactivate();
                }
                break;
            default:
                break;
        }
    }

    private boolean hitTarget(Enemy e)
    {
        if(e.overlaps(this))
        {
            e.health--;
            deactivate();
            return true;
        }
        return false;
    }
    /**
     * Returns after the first active enemy it hits, so one bullet takes at most one health point
     * per call.
     */
    public void checkHits(Vector enemies)
    {
        for(int i = 0; i < enemies.size(); ++i)
        {
            Enemy e = (Enemy)enemies.elementAt(i);
            if(e.active)
            {
                if(hitTarget(e))
                {
                    return;
                }
            }
        }
    }

    public void checkEnemyHit(Player player)
    {
        if(player.blinkTimer<=0 && player.active && player.energy > 0)
        {
            // Both y values are bottom edges; the player's box is narrowed by 5 pixels on its
            // right side.
            if(x < player.x + player.width-5 && x+width > player.x && y > player.y - player.height && y-height < player.y)
            {
                active = false;
                player.takeHit();
            }
        }
    }

}
