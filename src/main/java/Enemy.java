/*
 * Defines the enemy sprites, whose state field holds the enemy type and selects the movement,
 * firing and drawing rules in update and render. init must run before any enemy updates or
 * renders, because it stores the shared canvas and its background Level and loads the shared
 * images. Each update first tests contact with the player, then moves or animates by type, may
 * queue bullets into game.bullets, and finally deactivates the enemy with an explosion and a sound
 * once health is zero or below. Positions are kept in level coordinates and converted with
 * camera.toScreenX for drawing, screen-edge tests and collisions. save and load append health and
 * the two x limits after the Sprite fields, so both must keep that order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy extends Sprite {
  /**
   * Pixels moved per update by patrolling types 1 and 2 and by type 4; type 5 moves half of it, so
   * -4 / 2 gives a step of -2. It is static, so changing it affects every enemy.
   */
  public static byte moveSpeed = 4;
  private static Image enemy1Image;
  private static Image enemy2Image;
  private static Image enemy3Image;
  private static Image enemy4Image;
  private static Image enemy5Image;
  /**
   * Set by render to the image for the enemy being drawn; being static it only holds the most
   * recent choice.
   */
  private static Image currentImage;
  private static Image sendImage;
  /**
   * game and camera are shared by all enemies and replaced on each init call.
   */
  private static GameCanvas game;
  private static Level camera;
  /**
   * For types 1 and 2 these are the patrol bounds; for types 3, 5, 6 and 33 minX is the fixed x
   * and maxX a flag where 1 raises the enemy 16 pixels, and type 4 starts at minX + 4.
   */
  private int minX;
  private int maxX;
  /**
   * Remaining hits; dieIfNoHealth removes the enemy at the end of any update where this is zero or
   * below.
   */
  public int health;

  public Enemy() {
  }

  /**
   * Builds an enemy of the given type; y is the bottom edge, since render draws from y - height
   * upward.
   */
  public Enemy(int startY, int type, int minX, int maxX) {
    activate();
    this.minX = minX;
    this.maxX = maxX;
    this.y = startY;
    resetFrame();
    // state doubles as the type tag that update and render switch on.
    this.state = type;
    switch (type) {
      case 1:
        // Types 1 and 2 start at a random x inside their patrol range and walk left first.
        this.x = GameUtil.randomInt(minX, maxX);
        this.width = 24;
        this.height = 27;
        this.moveState = 1;
        this.health = 2;
        break;
      case 2:
        this.x = GameUtil.randomInt(minX, maxX);
        this.width = 24;
        this.height = 27;
        this.moveState = 1;
        this.health = 2;
        break;
      case 3:
        this.x = minX;
        // Only a maxX of 1 lifts the enemy 16 pixels; any other value keeps startY.
        switch (maxX) {
          case 1:
            this.y -= 16;
        }
        this.width = 28;
        this.height = 16;
        this.health = 1;
        break;
      case 4:
        this.x = (minX + 4);
        // Types 4 and 5 ignore startY and stand on a line at y 152, so type 4's top is 102 - 30 =
        // 72. Type 4's width is not set here; render sets it per animation frame.
        this.y = (152 - 50);
        this.height = 30;
        this.health = 2;
        break;
      case 5:
        this.x = minX;
        this.y = (152 - 30);
        this.width = 28;
        this.height = 42;
        this.health = 1;
        break;
      case 6:
        this.x = minX;
        switch (maxX) {
          case 1:
            this.y -= 16;
        }
        this.width = 28;
        this.height = 22;
        this.health = 2;
        break;
      case 33:
        this.x = minX;
        switch (maxX) {
          case 1:
            this.y -= 16;
        }
        this.width = 12;
        this.height = 29;
        this.health = 2;
    }
  }

  /**
   * Writes the Sprite fields first, then health, minX and maxX, matching the read order in load. A
   * write failure is printed and the remaining fields are skipped.
   */
  public void save(DataOutputStream out) {
    super.save(out);
    try {
      out.writeInt(this.health);
      out.writeInt(this.minX);
      out.writeInt(this.maxX);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void load(DataInputStream in) {
    super.load(in);
    try {
      this.health = in.readInt();
      this.minX = in.readInt();
      this.maxX = in.readInt();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Images are loaded only while still null, so repeated calls reuse them.
   */
  public static void init(GameCanvas canvas) {
    game = canvas;
    camera = game.background;
    if (enemy1Image == null)
      enemy1Image = GameUtil.loadImage("/images/enemy1.png");
    if (enemy2Image == null)
      enemy2Image = GameUtil.loadImage("/images/enemy2.png");
    if (enemy3Image == null)
      enemy3Image = GameUtil.loadImage("/images/enemy3.png");
    if (enemy4Image == null)
      enemy4Image = GameUtil.loadImage("/images/enemy4.png");
    if (enemy5Image == null)
      enemy5Image = GameUtil.loadImage("/images/enemy5.png");
    if (sendImage == null)
      sendImage = GameUtil.loadImage("/images/send.png");
  }

  public void update() {
    // Contact is tested only while the player has energy left.
    if (game.player.energy > 0)
      checkHit(game.player);
    switch (this.state) {
      // Type 33 counts frames up to 24 and then restarts; render fires its bullet when it draws
      // frame 24.
      case 33:
        if (this.frameCount <= 23)
          incrementFrame();
        else
          resetFrame();
        break;
      case 1:
        patrol();
        advanceFrame(1);
        break;
      case 2:
        patrol();
        advanceFrame(1);
        break;
      case 3:
        // Types 3 and 6 count frames until frameCount reaches 25, then may fire one bullet 6
        // pixels left of the enemy and restart the count.
        if (this.frameCount < 25) {
          incrementFrame();
        } else {
          // Fires only while the enemy's screen x is below 240; type 6 also needs its full width
          // left of 240.
          if (camera.toScreenX(this.x) < 240)
            spawnBullet(camera.toScreenX(this.x) - 6, this.y - 6, 3);
          resetFrame();
        }
        break;
      case 6:
        if (this.frameCount < 25) {
          incrementFrame();
        } else {
          if (camera.toScreenX(this.x) < 240 - this.width)
            spawnBullet(camera.toScreenX(this.x) - 6, this.y - 8, 3);
          resetFrame();
        }
        break;
      case 4:
        // Types 4 and 5 stand still until their screen x is below 270, then walk left and
        // deactivate once fully past the left edge, with screen x below -width.
        if (camera.toScreenX(this.x) < 240 + 30) {
          advanceFrame(2);
          moveX(-moveSpeed);
          if (camera.toScreenX(this.x) < -this.width)
            deactivate();
        }
        break;
      case 5:
        if (camera.toScreenX(this.x) < 240 + 30) {
          advanceFrame(1);
          moveX(-moveSpeed / 2);
          if (camera.toScreenX(this.x) < -this.width)
            deactivate();
        }
        break;
    }
    // Checked last, so the explosion is placed at the position after this update's move.
    dieIfNoHealth();
  }

  /**
   * Bullet type 33 gets state 3 and a 12x29 box; every other type gets state 2 and a 10x6 box.
   * Bullets are added to game.bullets.
   */
  private void spawnBullet(int bulletX, int bulletY, int type) {
    Bullet bullet = new Bullet();
    switch (type) {
      case 33:
        bullet.x = bulletX;
        bullet.y = bulletY;
        bullet.state = 3;
        bullet.width = 12;
        bullet.height = 29;
        break;
      default:
        bullet.x = bulletX;
        bullet.y = bulletY;
        bullet.state = 2;
        bullet.width = 10;
        bullet.height = 6;
    }
    game.bullets.add(bullet);
  }

  /**
   * Walks left in moveState 1 until x drops below minX, then right until x exceeds maxX. A bound
   * can be overshot by one step before turning: x 3 with minX 0 and speed 4 moves to -1, then
   * turns.
   */
  private void patrol() {
    switch (this.moveState) {
      case 1:
        moveX(-moveSpeed);
        if (this.x < this.minX)
          this.moveState = 2;
        break;
      case 2:
        moveX(moveSpeed);
        if (this.x > this.maxX)
          this.moveState = 1;
        break;
    }
  }

  /**
   * Each case draws only when camera.isOnScreen is true, with the sprite's bottom at y and its top
   * at y - height.
   */
  public void render(Graphics graphics) {
    switch (this.state) {
      case 1:
        currentImage = enemy1Image;
        // Frame 0 is the 25-pixel strip at source x 0 and frame 1 the 24-pixel strip at x 25;
        // moveState 2, the rightward walk, draws them flipped.
        switch (this.moveState) {
          case 1:
            if (camera.isOnScreen(this))
              switch (this.frameCount) {
                case 0:
                  GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 0, 0, 25, this.height);
                  break;
                case 1:
                  GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 25, 0, 24, this.height);
                  break;
              }
            break;
          case 2:
            if (camera.isOnScreen(this))
              switch (this.frameCount) {
                case 0:
                  GameUtil.drawRegionFlipped(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 0, 0, 25, this.height);
                  break;
                case 1:
                  GameUtil.drawRegionFlipped(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 25, 0, 24, this.height);
                  break;
              }
            break;
        }
        break;
      case 2:
        currentImage = enemy2Image;
        if (camera.isOnScreen(this))
          switch (this.moveState) {
            case 1:
              switch (this.frameCount) {
                case 0:
                  GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 0, 0, 25, this.height);
                  break;
                case 1:
                  GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 25, 0, 24, this.height);
                  break;
              }
              break;
            case 2:
              switch (this.frameCount) {
                case 0:
                  GameUtil.drawRegionFlipped(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 0, 0, 25, this.height);
                  break;
                case 1:
                  GameUtil.drawRegionFlipped(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 25, 0, 24, this.height);
                  break;
              }
              break;
          }
        break;
      case 3:
        currentImage = enemy3Image;
        if (camera.isOnScreen(this))
          GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 28, 0, this.width, this.height);
        break;
      case 4:
        currentImage = enemy4Image;
        if (camera.isOnScreen(this))
          switch (this.frameCount) {
            // Type 4 frames differ in width (64, 50, 55), so width is reset here before each draw,
            // and that width also becomes the box used by checkHit and overlaps.
            case 0:
              this.width = 64;
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 0, 0, this.width, this.height);
              break;
            case 1:
              this.width = 50;
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 64, 0, this.width, this.height);
              break;
            case 2:
              this.width = 55;
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 119, 0, this.width, this.height);
              break;
          }
        break;
      case 5:
        currentImage = enemy5Image;
        if (camera.isOnScreen(this))
          switch (this.frameCount) {
            case 0:
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 0, 0, this.width, this.height);
              break;
            case 1:
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 64, 0, this.width, this.height);
              break;
          }
        break;
      case 6:
        currentImage = enemy3Image;
        if (camera.isOnScreen(this))
          GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height + 3, 0, 0, this.width, this.height);
        break;
      case 33:
        currentImage = sendImage;
        int frameHeight = 29;
        if (camera.isOnScreen(this)) {
          // Type 33 holds one 18-pixel pose for frames 0 to 15, then narrower and wider poses
          // whose x offsets keep the figure in place.
          switch (this.frameCount % 25) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x), this.y - this.height, 68, 0, 18, frameHeight);
              break;
            case 16:
            case 17:
            case 18:
            case 19:
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x) + 2, this.y - this.height, 52, 0, 16, frameHeight);
              break;
            case 20:
            case 21:
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x) + 3, this.y - this.height, 37, 0, 15, frameHeight);
              break;
            case 22:
            case 23:
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x) - 7, this.y - this.height, 12, 0, 25, frameHeight);
              break;
            case 24:
              GameUtil.drawRegion(graphics, currentImage, camera.toScreenX(this.x) - 7, this.y - this.height, 11, 0, 25, frameHeight);
              // Firing happens in render rather than update, so it needs the enemy on screen and
              // its box ending left of x 240; bullet type 33 selects spawnBullet's 12x29, state 3
              // case.
              if ((camera.toScreenX(this.x) < 240 - this.width) && (this.frameCount > 23))
                spawnBullet(camera.toScreenX(this.x) - 6, this.y - 3, 33);
              break;
          }
        }
        break;
    }
  }

  /**
   * The explosion receives the screen x, since Explosion.render draws its x directly.
   */
  private void dieIfNoHealth() {
    if (this.health <= 0) {
      deactivate();
      game.explosions.addEntry(camera.toScreenX(this.x), this.y);
      game.playSound("explode");
    }
  }

  /**
   * Box test in screen space with both y values as bottom edges; touching edges do not count. For
   * example, an enemy at screen x 100, width 24, overlaps a player at x 120, width 10, because 100
   * < 130 and 124 > 120. Nothing happens while the player is blinking or inactive.
   */
  public void checkHit(Player player) {
    int screenX = camera.toScreenX(this.x);
    if ((player.blinkTimer <= 0) && (player.active) && (screenX < player.x + player.width) && (screenX + this.width > player.x) && (this.y > player.y - player.height) && (this.y - this.height < player.y)) {
      player.takeHit();
      game.playSound("hit");
    }
  }

  /**
   * Same strict box test as checkHit, against a bullet's box, without the blink and active
   * conditions.
   */
  public boolean overlaps(Bullet bullet) {
    int screenX = camera.toScreenX(this.x);
    if ((screenX < bullet.x + bullet.width) && (screenX + this.width > bullet.x) && (this.y > bullet.y - bullet.height) && (this.y - this.height < bullet.y))
      return true;
    return false;
  }
}
