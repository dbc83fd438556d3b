/*
 * Shows a one-shot explosion whose frames sit side by side in one shared image; loadImage must run
 * before any render. render draws the current frame and advances the animation itself,
 * deactivating the sprite after drawing frame 4. x is used directly as a screen position, not
 * converted through a camera.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Explosion extends Sprite
{
    private static Image explodeImage;

    public Explosion()
    {
    }

    public Explosion(int startX, int startY, int type)
    {
        this.active = true;
        this.x = startX;
        this.y = startY;
        resetFrame();

        this.state = type;
        switch (this.state)
        {
            case 1:
                this.width = 45;
                this.height = 46;
                break;
            case 2:
                this.width = 85;
                this.height = 25;
        }
    }

    public final void save(DataOutputStream out)
    {
        super.save(out);
    }

    public final void load(DataInputStream in)
    {
        super.load(in);
    }

    public static void loadImage()
    {
        if (explodeImage == null)
            explodeImage = GameUtil.loadImage("/images/explode.png");
    }

    public void render(Graphics graphics)
    {
        switch (this.state)
        {
            case 1:
                // The source x is width times frame, so frame 2 of type 1 starts at 2 * 45 = 90.
                GameUtil.drawRegion(graphics, explodeImage, this.x, this.y - this.height, this.width * this.frameCount, 0, this.width, this.height);
                if (this.frameCount >= 4)
                    deactivate();
                else
                    incrementFrame();
        }
    }
}
