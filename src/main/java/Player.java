/*
 * Drives the player character of a side-scrolling level. Each call to render draws the current
 * animation frame and also runs one frame of movement and state logic, so gravity, landing,
 * scrolling and the blink and fire timers all advance at the frame rate. state selects running
 * (1), jumping (2), firing on the ground (3), standing (4) or falling (6). moveState selects left
 * (1, mirrored sprites) or right (2). The key handlers only switch between these states. render
 * then moves the player, tests collisions against the background's object table and adds bullets
 * to the canvas. Energy, speed and timers can be written to and read back from a data stream in a
 * fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Sprite {

    private Image runImage;
    private Image stayImage;
    private Image jumpImage;
    private Image jumpHitImage;
    private Image fireImage;
    /**
     * Owning canvas. The player reads its background objects and scroll offset, and adds bullets,
     * explosions, the screen flash and death notices to it.
     */
    private GameCanvas game;
    private Image stayLightImage;
    private Image jumpLightImage;
    /**
     * Set to 12 by reset. Each takeHit removes 2 and gainEnergy adds 3.
     */
    public int energy;
    /**
     * Pixels moved down per frame, negative while rising. The jump and fall steps cap it at 10.
     */
    public int verticalSpeed;
    /**
     * Counts down once per render. While it is positive, running and standing frames are skipped
     * whenever it is a multiple of 3, so the sprite blinks.
     */
    public int blinkTimer;

    /**
     * Set to 3 when a shot starts and counted down in render. A new shot needs it back at 0.
     */
    private int fireCooldown;
    private int stored;
    /**
     * Set by a direction key during a jump. While it is set the player drifts sideways, and on
     * landing goes straight to running instead of standing.
     */
    private boolean jumpQueued;
    /**
     * True while the mid-air attack animation plays; its frame 3 clears it.
     */
    private boolean attacking;
    /**
     * Position and scroll recorded on every standing frame and put back by restorePosition.
     */
    private int savedX;
    private int savedY;
    private int savedScrollX;
	
    /**
     * Loads the seven sprite sheets but leaves position, state, energy and active at their field
     * defaults. render draws nothing until reset sets active.
     */
    public Player(GameCanvas game) {	
        fireCooldown=0;
        this.game = game;
        if (this.runImage == null)
            this.runImage = GameUtil.loadImage("/images/run.png");
        if (this.fireImage == null)
            this.fireImage = GameUtil.loadImage("/images/fire.png");
        if (this.jumpImage == null)
            this.jumpImage = GameUtil.loadImage("/images/jump.png");
        if (this.stayImage == null)
            this.stayImage = GameUtil.loadImage("/images/stay.png");
        if (this.jumpHitImage == null)
            this.jumpHitImage = GameUtil.loadImage("/images/jumpHit.png");
        if (this.stayLightImage == null)
            this.stayLightImage = GameUtil.loadImage("/images/stayLight.png");
        if (this.jumpLightImage == null)
            this.jumpLightImage = GameUtil.loadImage("/images/jumpLight.png");
    }

    /**
     * Writes the Sprite fields first, then energy, verticalSpeed, blinkTimer and stored as four
     * ints, so load must read them in that order. An I/O failure is printed and the remaining
     * fields are not written.
     */
    public void save(DataOutputStream stream) {
        super.save(stream);
        try {
            stream.writeInt(this.energy);
            stream.writeInt(this.verticalSpeed);
            stream.writeInt(this.blinkTimer);
            stream.writeInt(this.stored);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The limit is checked before adding, so energy can end above 12: 10 becomes 13.
     */
    public void gainEnergy() {
        if (this.energy < 12) {
            this.energy += 3;
        }
    }

    /**
     * Mirror of save. If the stream runs short, the fields not yet read keep their current values.
     */
    public void load(DataInputStream stream) {
        super.load(stream);
        try {
            this.energy = stream.readInt();
            this.verticalSpeed = stream.readInt();
            this.blinkTimer = stream.readInt();
            this.stored = stream.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        initState();
    }
	
    /**
     * Places the player standing on the ground line (y 152) at x 80, a third of the 240 px width,
     * facing right, with full energy and a 20-frame blink.
     */
    private void initState() {
        this.blinkTimer = 20;
        this.verticalSpeed = 0;
        this.attacking = false;
        this.jumpQueued = false;
        this.active = true;
        this.state = 4;
        this.x = 240 / 3;
        this.y = 152;
        this.energy = 12;
        this.moveState = 2;
    }
	
    /**
     * Called once per frame. Each state branch draws a frame and then applies that state's
     * movement and transitions; the timers at the end tick only while the player is active.
     */
    public void render(Graphics graphics) {
        if (this.active) {
            switch (this.state) {
            case 1:
                this.width = 25;
                this.height = 35;
                switch (this.moveState) {
                case 1:
                    // Draws only when blinkTimer is not a multiple of 3 or has run out. At 20 it
                    // draws (20 % 3 = 2); at 18 it skips.
                    if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0) {
                        switch (this.frameCount) {
                        case 0:
                            // Run frames are cut at columns 0, 25, 57 and 84 with widths 25, 32,
                            // 27 and 34. The x shifts of 2 or 3 px apply to the wider frames.
                            GameUtil.drawRegionFlipped(graphics, this.runImage, this.x, this.y - this.height, 0, 0, 25, this.height);
                            break;
                        case 1:
                            GameUtil.drawRegionFlipped(graphics, this.runImage, this.x - 3, this.y - this.height, 25, 0, 32, this.height);
                            break;
                        case 2:
                            GameUtil.drawRegionFlipped(graphics, this.runImage, this.x - 2, this.y - this.height, 57, 0, 27, this.height);
                            break;
                        case 3:
                            GameUtil.drawRegionFlipped(graphics, this.runImage, this.x - 3, this.y - this.height, 84, 0, 34, this.height);
                        }
                    }
                    advanceFrame(3);
                    break;
                case 2:
                    if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0) {
                        switch (this.frameCount) {
                        case 0:
                            GameUtil.drawRegion(graphics, this.runImage, this.x, this.y - this.height, 0, 0, 25, this.height);
                            break;
                        case 1:
                            GameUtil.drawRegion(graphics, this.runImage, this.x - 3, this.y - this.height, 25, 0, 32, this.height);
                            break;
                        case 2:
                            GameUtil.drawRegion(graphics, this.runImage, this.x - 2, this.y - this.height, 57, 0, 27, this.height);
                            break;
                        case 3:
                            GameUtil.drawRegion(graphics, this.runImage, this.x - 3, this.y - this.height, 84, 0, 34, this.height);
                        }
                    }
                    advanceFrame(3);
                    break;
                default:
                    break;
                }
                // Moves only when no object blocks the facing side. The fall checks below still
                // run when the player is blocked.
                if (isFrontClear(this.game.background.objects))
                    moveHorizontal();
                // Above the ground line, the player starts falling (state 6) as soon as no
                // platform is underfoot. On the ground, running over a hole also switches to
                // falling.
                if (this.y < 152) {
                    if (isOffPlatform(this.game.background.objects)) {
                        this.state = 6;
                    }
                }else if(isOverHole(this.game.background.objects))
                    this.state = 6;
                break;
            case 2:
                switch (this.moveState) {
                case 1:
                    // When the head meets a platform above, the upward speed is replaced by 5, so
                    // after the +2 the player moves down 7 px this frame.
                    if (!isPathClear(this.game.background.objects))
                        this.verticalSpeed = 5;
                    // Starting from the jump speed of -18, the player moves up 16, 14 … 2 px, then
                    // 0, then falls at up to 10 px per frame.
                    this.verticalSpeed += 2;
                    if (this.verticalSpeed >= 10)
                        this.verticalSpeed = 10;
                    moveY(this.verticalSpeed);

                    // A platform underfoot, or the ground line, ends the jump. If a direction key
                    // is still held (jumpQueued), the jump becomes running; otherwise the player
                    // stands.
                    if (!isOffPlatform(this.game.background.objects)) {
                        if (!this.jumpQueued)
                            land();
                        else {
                            this.jumpQueued = false;
                            this.state = 1;
                            resetFrame();
                        }
                    } else if (this.y >= 152) {
                    	 // Clamping to 152 keeps a 10 px step from leaving the feet below the
                    	 // ground line.
                    	 this.verticalSpeed = 0;
                        this.y = 152;
                        if (!this.jumpQueued)
                            land();
                        else {
                            this.jumpQueued = false;
                            this.state = 1;
                            resetFrame();
                        }
                    }
                    // Sideways drift during a jump happens only while a direction key is queued.
                    if ((this.jumpQueued) && (isFrontClear(this.game.background.objects)))
                        moveHorizontal();
                   
                       // In the attack, frame 1 spawns the bullet and frames 1 and 2 draw the
                       // flash; frame 3 ends it. The break skips the plain jump frames below.
                       if (this.attacking) {
                        this.height = 44;
                        int lightHeight = 53;
                        switch (this.frameCount) {
                        case 0:
                            GameUtil.drawRegionFlipped(graphics, this.jumpHitImage, this.x, this.y - this.height, 0, 0, 28, this.height);
                            break;
                        case 1:
                            // The flash and the bullet share one origin, 5 px left of the body and
                            // 24 px above its top (height minus 8 plus 32), so the bullet's 120x53
                            // box lines up with the flash.
                            GameUtil.drawRegionFlipped(graphics, this.jumpLightImage, this.x - 5, this.y - this.height + 8 - 32, 0, 0, 66, lightHeight);
                            GameUtil.drawRegionFlipped(graphics, this.jumpHitImage, this.x, this.y - this.height, 28, 0, 28, this.height);
                            spawnBullet(this.x - 5, this.y - this.height - 24);
                            break;
                        case 2:
                            GameUtil.drawRegionFlipped(graphics, this.jumpLightImage, this.x - 5, this.y - this.height + 8 - 32, 66, 0, 56, lightHeight);
                            GameUtil.drawRegionFlipped(graphics, this.jumpHitImage, this.x, this.y - this.height, 56, 0, 36, this.height);
                            break;
                        case 3:
                            GameUtil.drawRegionFlipped(graphics, this.jumpHitImage, this.x, this.y - this.height, 56, 0, 36, this.height);
                            this.attacking = false;
                        }
                        advanceFrame(3);
                        break;
                    }
                    // While rising (negative speed) one fixed pose is shown. Only the falling part
                    // cycles frames 0–7, with frames 3–7 holding the last pose.
                    this.height = 51;
                    if (this.verticalSpeed < 0) {
                        GameUtil.drawRegionFlipped(graphics, this.jumpImage, this.x, this.y - this.height, 85, 0, 29, this.height);
                        break;
                    }
                    switch (this.frameCount) {
                    case 0:
                        GameUtil.drawRegionFlipped(graphics, this.jumpImage, this.x, this.y - this.height, 0, 0, 29, this.height);
                        break;
                    case 1:
                        GameUtil.drawRegionFlipped(graphics, this.jumpImage, this.x, this.y - this.height, 29, 0, 27, this.height);
                        break;
                    case 2:
                        GameUtil.drawRegionFlipped(graphics, this.jumpImage, this.x, this.y - this.height, 56, 0, 29, this.height);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        GameUtil.drawRegionFlipped(graphics, this.jumpImage, this.x, this.y - this.height, 85, 0, 29, this.height);
                    }
                    advanceFrame(7);
                    break;
                case 2:
                    // Facing right, head contact resets the speed to 2 rather than 5, so the
                    // player moves down 4 px this frame.
                    if (!isPathClear(this.game.background.objects))
                        this.verticalSpeed = 2;
                    this.verticalSpeed += 2;
                    if (this.verticalSpeed >= 10)
                        this.verticalSpeed = 10;
                    moveY(this.verticalSpeed);
                    if (!isOffPlatform(this.game.background.objects)) {
                        if (!this.jumpQueued)
                            land();
                        else {
                            this.jumpQueued = false;
                            this.state = 1;
                            resetFrame();
                        }
                    } else if (this.y >= 152) {
                    	this.verticalSpeed = 0;
                        this.y = 152;
                        if (!this.jumpQueued)
                            land();
                        else {
                            this.jumpQueued = false;
                            this.state = 1;
                            resetFrame();
                        }
                    }
                    if ((this.jumpQueued) && (isFrontClear(this.game.background.objects)))
                        moveHorizontal();
                    this.width = 27;
                    if (this.attacking) {
                        this.height = 43;
                        int lightHeight = 53;
                        switch (this.frameCount) {
                        case 0:
                            GameUtil.drawRegion(graphics, this.jumpHitImage, this.x, this.y - this.height, 0, 0, 28, this.height);
                            break;
                        case 1:
                            GameUtil.drawRegion(graphics, this.jumpLightImage, this.x - 5, this.y - this.height + 8 - 32, 0, 0, 66, lightHeight);
                            GameUtil.drawRegion(graphics, this.jumpHitImage, this.x, this.y - this.height, 28, 0, 28, this.height);
                            spawnBullet(this.x - 5, this.y - this.height - 24);
                            break;
                        case 2:
                            GameUtil.drawRegion(graphics, this.jumpLightImage, this.x - 5, this.y - this.height + 8 - 32, 66, 0, 56, lightHeight);
                            GameUtil.drawRegion(graphics, this.jumpHitImage, this.x, this.y - this.height, 56, 0, 36, this.height);
                            break;
                        case 3:
                            GameUtil.drawRegion(graphics, this.jumpHitImage, this.x, this.y - this.height, 56, 0, 36, this.height);
                            this.attacking = false;
                        }
                        advanceFrame(3);
                        break;
                    }
                    this.height = 51;
                    if (this.verticalSpeed < 0) {
                        // The rising pose is column 0 facing right but column 85 facing left.
                        GameUtil.drawRegion(graphics, this.jumpImage, this.x, this.y - this.height, 0, 0, 29, this.height);
                        break;
                    }
                    switch (this.frameCount) {
                    case 0:
                        GameUtil.drawRegion(graphics, this.jumpImage, this.x, this.y - this.height, 0, 0, 29, this.height);
                        break;
                    case 1:
                        GameUtil.drawRegion(graphics, this.jumpImage, this.x, this.y - this.height, 29, 0, 27, this.height);
                        break;
                    case 2:
                        GameUtil.drawRegion(graphics, this.jumpImage, this.x, this.y - this.height, 56, 0, 29, this.height);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        GameUtil.drawRegion(graphics, this.jumpImage, this.x, this.y - this.height, 85, 0, 29, this.height);
                    }
                    advanceFrame(7);
                    break;
                default:
                    break;
                }
            break;
            case 3:
                 this.width = 32;
                 this.height = 40;
                 int lightHeight = 69;
                 // The ground shot plays frames 0–4 once rather than looping: frame 1 spawns the
                 // bullet and frames 1–3 draw the flash.
                 switch (this.moveState) {
                 case 1:
                     switch (this.frameCount) {
                     case 0:
                         GameUtil.drawRegionFlipped(graphics, this.fireImage, this.x, this.y - this.height, 0, 0, 35, this.height);
                         break;
                     case 1:
                         GameUtil.drawRegionFlipped(graphics, this.fireImage, this.x, this.y - this.height, 35, 0, 33, this.height);
                         // The y offset places the flash, lightHeight tall, relative to the 40 px
                         // body.
                         GameUtil.drawRegionFlipped(graphics, this.stayLightImage, this.x - 24, this.y - this.height + 28 - lightHeight + 11, 0, 0, 35, lightHeight);
                         // The left shot starts at the flash's x and at foot level. spawnBullet
                         // gives it a 30x60 box because state is 3.
                         spawnBullet(this.x - 24, this.y);
                         break;
                     case 2:
                         GameUtil.drawRegionFlipped(graphics, this.fireImage, this.x, this.y - this.height, 68, 0, 33, this.height);
                         GameUtil.drawRegionFlipped(graphics, this.stayLightImage, this.x - 24, this.y - this.height + 28 - lightHeight + 13, 35, 0, 35, lightHeight);
                         break;
                     case 3:
                         GameUtil.drawRegionFlipped(graphics, this.fireImage, this.x, this.y - this.height, 68, 0, 33, this.height);
                         GameUtil.drawRegionFlipped(graphics, this.stayLightImage, this.x - 6 - 6, this.y - this.height + 28, 70, 59, 14, 11);
                         break;
                     case 4:
                    	 GameUtil.drawRegionFlipped(graphics, this.fireImage, this.x, this.y - this.height, 68, 0, 33, this.height);
                     }
                     
                     // After frame 4, land() returns to standing, so a shot lasts five frames.
                     if (this.frameCount < 4)
                        incrementFrame();
                     else {
                        land();
                     }
                     break;
                 case 2:
                     switch (this.frameCount) {
                     case 0:
                        GameUtil.drawRegion(graphics, this.fireImage, this.x, this.y - this.height, 0, 0, 35, this.height);
                        break;
                     case 1:
                        GameUtil.drawRegion(graphics, this.fireImage, this.x, this.y - this.height, 35, 0, 33, this.height);
                        // Facing right, the flash is drawn at x + 29 and the bullet starts at x +
                        // 30, both past the body.
                        GameUtil.drawRegion(graphics, this.stayLightImage, this.x + 35 - 6, this.y - this.height + 28 - lightHeight + 11, 0, 0, 35, lightHeight);
                        spawnBullet(this.x + 30, this.y);
                        break;
                     case 2:
                        GameUtil.drawRegion(graphics, this.fireImage, this.x, this.y - this.height, 68, 0, 33, this.height);
                        GameUtil.drawRegion(graphics, this.stayLightImage, this.x + 33 - 3, this.y - this.height + 28 - lightHeight + 13, 35, 0, 35, lightHeight);
                        break;
                     case 3:
                        GameUtil.drawRegion(graphics, this.fireImage, this.x, this.y - this.height, 68, 0, 33, this.height);
                        GameUtil.drawRegion(graphics, this.stayLightImage, this.x + 33 - 3, this.y - this.height + 28, 70, 59, 14, 11);
                        break;
                    case 4:
                        GameUtil.drawRegion(graphics, this.fireImage, this.x, this.y - this.height, 68, 0, 33, this.height);
                        break;
                    }
                     	
                    if (this.frameCount < 4)
                        incrementFrame();
                    else {
                        land();
                    }
                    break;
                 default:
                    break;
                 }
            break;
            case 4:
                this.width = 25;
                this.height = 48;

                // Records the last standing position and scroll for restorePosition.
                this.savedX = this.x;
                this.savedY = this.y;
                this.savedScrollX = this.game.background.scrollX;
                switch (this.moveState) {
                case 1:
                    if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0) {
                        switch (this.frameCount) {
                        case 0:
                        case 1:
                        case 2:
                            // Frames 0–2 draw the first pose 2 px lower than frames 3–4 draw the
                            // second.
                            GameUtil.drawRegionFlipped(graphics, this.stayImage, this.x, this.y - this.height + 2, 0, 0, 28, this.height);
                            
                            break;
                        case 3:
                        case 4:
                            GameUtil.drawRegionFlipped(graphics, this.stayImage, this.x, this.y - this.height, 28, 0, 26, this.height);
                            
                        }
                    }
                    advanceFrame(4);
                    break;
                case 2:
                    if (this.blinkTimer % 3 > 0 || this.blinkTimer <= 0) {
                        switch (this.frameCount) {
                        case 0:
                        case 1:
                        case 2:
                            GameUtil.drawRegion(graphics, this.stayImage, this.x, this.y - this.height + 2, 0, 0, 28, this.height);
                            break;
                        case 3:
                        case 4:
                            GameUtil.drawRegion(graphics, this.stayImage, this.x, this.y - this.height, 28, 0, 26, this.height);
                        }
                    }
                    advanceFrame(4);
                    break;
                default:
                    break;
                }
                break;
            case 6:
                this.width = 30;
                this.height = 51;
                switch (this.moveState) {
                case 1:
                    GameUtil.drawRegionFlipped(graphics, this.jumpImage, this.x, this.y - this.height, 85, 0, 29, this.height);
                    break;
                case 2:
                    GameUtil.drawRegion(graphics, this.jumpImage, this.x, this.y - this.height, 85, 0, 29, this.height);
                }

                fall();
                // Landing is accepted within 20 px below the ground line, so a 10 px step cannot
                // skip past it. Over a hole the player keeps falling.
                if ((this.y >= 152) && (this.y <= 152 + 20)) {
                    if (!isOverHole(this.game.background.objects)) {
                        this.y = 152;
                        land();
                    }
                } else if (this.y >= 320 + this.height) {
                    this.game.onPlayerDeath();
                    deactivate();
                }
                break;
            }

            // Timers tick after the state logic. A fire press sets the cooldown to 3, and three
            // renders bring it back to 0.
            if (this.blinkTimer > 0)
                this.blinkTimer -= 1;
            if (this.fireCooldown > 0)
                this.fireCooldown -= 1;
        }
    }
    /**
     * Resets like reset (full energy, 20-frame blink, standing), then moves the player and the
     * background scroll back to the values saved on the last standing frame.
     */
    public void restorePosition() {
        initState();
        this.x = this.savedX;
        this.y = this.savedY;
        this.game.background.scrollX = this.savedScrollX; 
    }

    /**
     * Moves 6 px per call. Facing left, it scrolls the level back while scrollX stays at or above
     * 0, and otherwise moves the player while x stays at or above 0. Facing right, it moves the
     * player until x reaches 80, then pins x at 80 and scrolls the level instead. From x 78 the
     * player steps to 84, and on the next call is set back to 80 with a 6 px scroll.
     */
    private void moveHorizontal(){
        int offset = 6; 
         switch (this.moveState) {
         case 1:
             if (this.game.background.scrollX - offset >= 0) {
                this.game.background.scroll(-offset);
            } else if (this.x - offset >= 0) {
                this.x -= offset;
            }
            break;
         case 2:
                if (this.x < 240/3)
                    this.x += offset;
                else {
                    this.x = (240/3);
                    this.game.background.scroll(offset);
                }
                break;
            default:
                break;
        }
    }
	
    /**
     * Used while jumping to detect the head hitting a platform. Returns false once the body's
     * middle reaches the screen top. Also returns false when a type-2 object's box, 26 wide and 29
     * tall from its stored y minus 26, overlaps the player with its top above the player's head.
     */
    private boolean isPathClear(int[][] objects){
        if (this.y - this.height / 2 <= 0)
            return false;
        int x;	
        int y; 
        for (int i = 0; i < objects.length; i++)
            switch (objects[i][2]) {
            case 2:
                // Object x is in level coordinates; subtracting scrollX gives the screen x that is
                // compared with this.x.
                x = objects[i][0] - this.game.background.scrollX;
                y = objects[i][1] - 26;
                if ((y + 29 >= this.y - this.height) && (this.y >= y) && (x + 26 >= this.x) && (this.x + this.width >= x)) {
                    if (y < this.y - this.height)
                        return false;
                }
                break;
            }
        return true;
    }
	
    /**
     * Only type-1 objects (holes) on the level ground line count, and only a narrow overlap: player
     * x between hole x - 8 and hole x + 15.
     */
    private boolean isOverHole(int[][] objects){
        int x;
        int y;
        for (int hole=0; hole<objects.length; hole++) {
            x = objects[hole][0] - game.background.scrollX;
            y = Level.groundY;
            if (objects[hole][2] == 1 && (y + 29 >= this.y - this.height) && (this.y >= y) && (x + 26 >= this.x) && (this.x + 20 >= x))
                if ((this.x + 8 >= x) && (this.x <= x + 15))
                    return true;
        }
        return false;
    }
	
    // Returns false and snaps the player onto the platform when one is underfoot.
    public boolean isOffPlatform(int[][] objects){
        int x;	
        int y; 
        for (int platform = 0; platform<objects.length; platform++){
            x = objects[platform][0] - this.game.background.scrollX;
            // The platform top is the stored y minus 29. Feet from 5 px above to 10 px below that
            // top count as on it and are set to top + 5. For stored y 120 the top is 91, so feet
            // at 86–101 snap to 96.
            y = objects[platform][1] - 29;
            if(objects[platform][2] == 2 && this.y <= y + 10 && this.y >= y - 5 && x + 26 >= this.x  && this.x + this.width >= x){
                this.y = y + 5;
                return false;
            }
        }
         return true;
    }
	
    /**
     * Tests every on-screen object of any type (screen x between -26 and 240) against the side the
     * player faces. An object blocks only when the feet are more than 10 px below its top and the
     * head is not below its bottom. A player standing on a platform has feet 5 px below its top
     * (see isOffPlatform), so that platform does not block.
     */
    public boolean isFrontClear(int[][] objects) {
         int x;
         int y;
         for (int obj=0; obj<objects.length; obj++){
             x = objects[obj][0] - this.game.background.scrollX;
             y = objects[obj][1] - 29;
            if (x > -26 && x < 240)
                switch (this.moveState) {
                case 1:
                    // Facing left, the player is blocked when this.x lies strictly inside the
                    // object's 26 px span. Facing right, it is blocked when the object's left edge
                    // lies strictly inside the player's width.
                    if (this.y - 10 <= y || this.y - this.height > y + 29 || this.x >= x + 26 || this.x <= x)
                        break;
                    return false;
                case 2:
                    if (this.y - 10 <= y || this.y - this.height > y + 29 || this.x + this.width <= x || this.x >= x)
                        break;
                    return false;
                }
            }
        return true;
    }
	
    /**
     * Ignored while inactive. Each hit flashes the screen and costs 2 energy, so from 12 the sixth
     * hit reaches 0. At 0 the canvas is told, the player is deactivated and an explosion is added
     * at its feet; otherwise a 25-frame blink starts.
     */
    public void takeHit() {
        if (this.active) {
            this.game.triggerFlash();
            this.energy -= 2;
            if (this.energy <= 0) {
                this.game.onPlayerDeath();
                deactivate();
                this.game.explosions.addEntry(this.x, this.y);
            }else{
                this.blinkTimer = 25;
            }
        }
    }
	
    /**
     * The hitbox depends on the current state: 120x53 for the jump attack (2) and 30x60 for the
     * ground shot (3). The bullet is added to the canvas's bullet list.
     */
    private void spawnBullet(int bulletX, int bulletY){
        Bullet bullet = new Bullet();
        bullet.x = bulletX;
        bullet.y = bulletY;
        bullet.state = 1;
        switch (this.state) {
        case 2:
            bullet.width = 120;
            bullet.height = 53;
            break;
        case 3:
            bullet.width = 30;
            bullet.height = 60;
            break;
        }
        this.game.bullets.add(bullet);
    }
	
    /**
     * Falling gravity is 3 per frame, against 2 while jumping, with the same 10 px cap. From 0 the
     * steps are 3, 6, 9, 10.
     */
    public void fall(){
       this.verticalSpeed += 3;
       if (this.verticalSpeed >= 10)
                this.verticalSpeed = 10;
       moveY(this.verticalSpeed);
    }

    /**
     * Standing is state 4. Zeroing verticalSpeed also lets the ground fire key pass its speed
     * check.
     */
    public void land(){
        this.verticalSpeed = 0;
        this.state = 4;
        resetFrame();
    }

    /**
     * Keys act only while jumping (2) or standing (4). Presses while running, firing or falling
     * are ignored.
     */
    public void onKeyPressed(int key){
        if (!this.active)
            return;
        switch (this.state) {
        case 2:
            switch (key) {
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                faceLeft();
                this.jumpQueued = true;
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                faceRight();
                this.jumpQueued = true;
                break;
            case Canvas.KEY_NUM5:
            case Canvas.FIRE:
                // Mid-air fire only starts the attack animation; the state stays 2.
                if (this.fireCooldown == 0) {
                    this.fireCooldown = 3;
                    this.attacking = true;
                }
                break;
            }

            break;
        case 4:
            switch (key) {
            case Canvas.LEFT:
            case Canvas.KEY_NUM4:
                faceLeft();
                this.state = 1;
                resetFrame();
                break;
            case Canvas.RIGHT:
            case Canvas.KEY_NUM6:
                faceRight();
                this.state = 1;
                resetFrame();
                break;
            // Clears any leftover attack so the jump starts with the plain frames.
            case Canvas.UP:
            case Canvas.KEY_NUM2:
                this.attacking = false;
                startJump();
                break;
            case Canvas.KEY_NUM5:
            case Canvas.FIRE:
                // Ground fire switches to state 3 for its five-frame animation.
                if (this.fireCooldown == 0 && this.verticalSpeed == 0) {
                    this.fireCooldown = 3;
                    this.state = 3;
                    resetFrame();
                }
                break;
            default:
                break;
            }
        }
    }
	
    /**
     * Gives an initial upward speed of 18. jumpQueued is cleared, so the jump ends standing unless
     * a direction key is pressed during it.
     */
    private void startJump() {
        this.jumpQueued = false;
        this.state = 2;
        this.verticalSpeed = -18;
        resetFrame();
    }
	
    /**
     * Releasing a key while running brings the player to a stand. During a jump it ends the
     * sideways drift, so the player lands standing.
     */
    public void onKeyReleased(int key){
        	if (!this.active)
        		return;
    	
        	switch(this.state){
        	case 1:
        		land();
        		break;
        	case 2:
        	    this.jumpQueued = false;
        	}
       }
}
