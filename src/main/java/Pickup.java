/*
 * Item sprite that scrolls with the level and is collected when its box overlaps the player. State
 * 1 shows one of two yaoImage frames and raises player energy through gainEnergy; states 2 to 6
 * draw meatImage and add 5 to host.score. init must run before any reset or paint, since it
 * supplies the shared images and the host whose random, player and playSound are used. Both update
 * and paint remove the item once it leaves the screen.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Pickup extends Sprite
{
    private static Image yaoImage,meatImage;
    private static GameCanvas host;
    private static int frameCounter = 0;
    public static void init(GameCanvas _host)
    {
        host = _host;
        yaoImage = GameUtil.loadImage("/images/yao.png");
        meatImage = GameUtil.loadImage("/images/meat.png");

    }

    /**
     * Adds nothing to Sprite's format; being final, a subclass cannot change what is saved or
     * loaded.
     */
    public final void save(DataOutputStream out)
    {
        super.save(out);
    }

    public final void load(DataInputStream in)
    {
        super.load(in);
    }

    /**
     * Reuses this sprite: state 1 keeps its y and takes height 64 with frame 0 or 1, while states
     * 2 to 6 get a 17x14 box at y 90 minus GameUtil.randomInt(0, 20), e.g. 5 gives 85, and frame 0
     * to 5. Other states set nothing beyond x and state.
     */
    public void reset(int _x, int _state)
    {
        activate();
        x = _x;
        state  = _state;
        switch(state)
        {
            case 1:
                height = 64;
                frameCount = Math.abs(host.random.nextInt() % 2);
                break;
            case 2://meat
            case 3:
            case 4:
            case 5:
            case 6:
                y = 152-32-30- GameUtil.randomInt(0, 20);
                width = 17;
                height = 14;
                frameCount = Math.abs(host.random.nextInt() % 6);
                break;
        }
        resetFrame();
    }

    public void paint(Graphics g)
    {
        switch(state)
        {
            case 1:
                // The two frames sit side by side in yaoImage, 13 and 15 pixels wide, starting at
                // columns 0 and 14.
                switch(frameCount)
                {
                    case 0:
                        width = 13;
                        GameUtil.drawRegion(g,yaoImage,x,y- height,0,0, width, height);
                        break;
                    case 1:
						width = 15;
                        GameUtil.drawRegion(g,yaoImage,x,y- height, 14,0, width, height);
                        break;
                }
                // Checked once the frame has set the width.
                checkCollision(host.player);
                checkOffscreen();
                break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // frameCount becomes state mod 5, e.g. state 5 gives 0 and state 6 gives 1, yet
                // drawing uses the whole meatImage.
                frameCount = state % 5;
                checkCollision(host.player);
                frameCounter++;
                frameCounter %= 7;
                g.drawImage(meatImage, x, y-height,0);
				advanceFrame(1);
                checkOffscreen();
                break;
            default:break;
        }
    }

    private final void checkCollision(Player player)
    {
        // y is the bottom edge of both boxes; the item deactivates on first contact, so its effect
        // applies once.
        if(player.active && player.energy > 0)
        {
            if(x < player.x + player.width)
            {
                if( x + width > player.x)
                {
                    if(y -height < player.y)
                    {
                        if(y > player.y - player.height)
                        {
                            switch(state)
                            {
                                case 1:
                                    player.gainEnergy();
                                    deactivate();
                                    host.playSound("getGood");
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    host.score+=5;
                                    deactivate();
                                    host.playSound("hit");
                                    break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shifts the item by move through moveX and removes it if it has left the screen.
     */
    public void update(int move)
    {
        moveX(move);
        checkOffscreen();
    }

    private final void checkOffscreen()
    {
        // Gone once wholly past the left edge or below y 320, the screen height.
        if(x < -width || y > 320)
        {
            deactivate();
        }
    }
}
