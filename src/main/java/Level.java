/*
 * Runs one side-scrolling stage. It chooses images and an object table from game.level, and keeps
 * scrollX, the offset that turns a table's world x into a screen x. It draws the background,
 * ground tiles, stage objects and HUD, and applies hole landing and a y = 152 floor to the player.
 * loadLevel must run before any drawing or collision, because it sets objects and the stage
 * images. scroll moves scrollX forward and moves game.pickups and game.bullets by the opposite
 * amount. save and load persist only scrollX.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level {
    private GameCanvas game;                    // 游戏主类引用
    private Image backImage;                    // 背景远景图像
    private Image lightOneImage;                // 光源动画1
    private Image lightTwoImage;                // 光源动画2
    private Image backLightImage;               // 背景光照效果
    private Image groundImage;                  // 地面图像
    private Image holeImage;                    // 坑洞图像
    private Image wallImage;                    // 墙壁图像
    private Image numberImage;                  // 数字图像
    private Image scoreImage;                   // 分数标签图像
    private Image titleImage;                   // 血量标签图像
    /**
     * Static, so it is shared by every Level. It is set to 147 by the constructor, and hole
     * drawing and landing both read it.
     */
    public static int groundY;                  // 地面Y坐标
    
    // 关卡对象数组，格式：{x坐标, y坐标, 对象类型}
    // 对象类型：1=坑洞, 2=墙壁, 6=光源（动画）, 7=背景光照效果
    private final int[][] stage1Objects = {
        {182, 102, 2}, {208, 102, 2},
        {338, 102, 2}, {364, 102, 2},
        {806, 102, 2}, {780, 102, 2},
        {832, 102, 2}, {754, 102, 2},
        {1170, 102, 2}, {1144, 102, 2},
        {1378, 102, 2}, {1404, 102, 2},
        {1430, 73, 2}, {1638, 102, 2}, 
        {1664, 73, 2}, {1690, 102, 2},
        {1976, 102, 2}, {2002, 102, 2},
        {2028, 102, 2},
        {108, groundY, 1}, {468, groundY, 1},
        {540, groundY, 1}, {648, groundY, 1},
        {972, groundY, 1}, {1224, groundY, 1},
        {1512, groundY, 1}, {1764, groundY, 1},
        {1908, groundY, 1}, {2124, groundY, 1},
        {2232, groundY, 1}
    };
    
    // 关卡2对象数组
    private final int[][] stage2Objects = {
        {182, 116, 2}, {312, 116, 2}, 
        {338, 116, 2},
        {390, 87, 2}, {416, 87, 2}, 
        {702, 116, 2}, {728, 116, 2}, {936, 116, 2},
        {962, 116, 2}, {1274, 116, 2},
        {1300, 87, 2}, {1326, 87, 2}, 
        {1352, 116, 2},
        {1378, 116, 2}, {1404, 116, 2}, 
        {1690, 116, 2},
        {1716, 116, 2},
        
        {468, 87, 7}, {551, 116, 7}, 
        {832, 116, 7}, {1040, 116, 7},
        {1794, 116, 7}, {1560, 116, 7},
        
        {523, 87, 6}, {601, 116, 6}, 
        {887, 116, 6}, {1095, 116, 6},
        {1849, 116, 6}, {1615, 116, 6},
        
        {180, groundY, 1}, {252, groundY, 1}, 
        {576, groundY, 1}, {792, groundY, 1}, 
        {1044, groundY, 1}, {1224, groundY, 1}, 
        {1476, groundY, 1},
        {1764, groundY, 1}, 
        {2016, groundY, 1}, {2304, groundY, 1}
    };

    // 关卡3对象数组
    private final int[][] stage3Objects = {
        {104, 116, 2}, {130, 116, 2},
        {416, 116, 2}, {442, 116, 2}, 
        {468, 87, 2}, {494, 87, 2},
        {650, 87, 2}, {676, 87, 2},
        {702, 116, 2}, {728, 116, 2},
        {806, 116, 2}, {832, 116, 2},
        {858, 87, 2}, {884, 87, 2},
        {1144, 116, 2}, {1170, 116, 2},
        {1378, 116, 2}, {1404, 116, 2},
        {1430, 116, 2}, {1456, 116, 2},
        {1664, 116, 2}, {1690, 87, 2},
        {1716, 87, 2}, {1742, 116, 2},
        {1924, 116, 2}, {1950, 116, 2},
        {1898, 116, 2},
        {2184, 116, 2}, {2210, 87, 2},
        {2236, 116, 2},
        
        {180, groundY, 1}, {252, groundY, 1}, 
        {324, groundY, 1}, {576, groundY, 1}, 
        {972, groundY, 1}, {1044, groundY, 1},
        {1260, groundY, 1}, {1548, groundY, 1}, 
        {1620, groundY, 1}, 
        {1800, groundY, 1}, {2052, groundY, 1},
        {2304, groundY, 1}
    };
    
    private final int hudTop = 12;                      // HUD顶部位置
    private final int hudCenterX = 120;                 // HUD中心X坐标
    private final int startLives = 2;
    private final int initialStage = 0;
    private final int iconSpacing = 8;
    private final int startScore = 23;
    /**
     * Added to by scroll, reset to 0 by loadLevel and restored by load. The screen x of any table
     * object is its world x minus this value.
     */
    public int scrollX;                                 // 背景滚动偏移
    public int healthScale = 12;                       // 健康值缩放比例
    public int healthBarWidth = 48;                    // 健康条宽度
    /**
     * Points at one of the stage tables, not a copy. Each row is {world x, y, type}. Hole rows' y
     * is never read, because drawing and landing use groundY instead.
     */
    public int[][] objects;                            // 当前关卡对象数组
    /**
     * Goes up once per drawObjects call and wraps at 9. Light objects show lightOneImage when
     * animFrame % 4 is 0 or 1, so across a wrap (8, 0, 1) light one is shown three times in a row.
     */
    private int animFrame = 0;                          // 动画帧计数器
    
    /**
     * 构造函数 - 初始化关卡
     */
    public Level(GameCanvas game) {
        this.game = game;
        // Set here instead of in a field initializer, so it holds 147 from the first Level
        // construction onward.
        groundY = 147;
    }
    
    
    /**
     * 加载关卡资源
     */
    public void loadLevel() {
        // Drops the previous stage's images before the ones for the new stage are loaded.
        groundImage = null;
        backImage = null;
        holeImage = null;
        wallImage = null;
        // 根据关卡加载相应的背景和地面
        if (game.level == 1 || game.level == 3) {
            // Levels 1 and 3 share back1. Any other level loads back2 and the light images that
            // stage 2's type 6 and 7 objects draw with.
            groundImage = GameUtil.loadImage("/images/ground1.png");
            backImage = GameUtil.loadImage("/images/back1.png");
            holeImage = GameUtil.loadImage("/images/hole.png");
            wallImage = GameUtil.loadImage("/images/wall.png");
        } else {
            backLightImage = GameUtil.loadImage("/images/back2_Light.png");
            lightOneImage = GameUtil.loadImage("/images/light1.png");
            lightTwoImage = GameUtil.loadImage("/images/light2.png");
            groundImage = GameUtil.loadImage("/images/ground1.png");
            backImage = GameUtil.loadImage("/images/back2.png");
            holeImage = GameUtil.loadImage("/images/hole.png");
            wallImage = GameUtil.loadImage("/images/wall.png");
        }
        
        // 加载通用图像
        if (numberImage == null)
            numberImage = GameUtil.loadImage("/images/number.png");
        // Each HUD image is loaded only while its field is null, so it is loaded once and kept
        // across stages.
        if (titleImage == null)
            titleImage = GameUtil.loadImage("/images/bloodTitle.png");
        if (scoreImage == null)
            scoreImage = GameUtil.loadImage("/images/score.png");
        
        // Each stage starts with world x 0 at the left screen edge.
        scrollX = 0;
        // 根据关卡设置对象数组
        switch (game.level) {
            // There is no default case, so a level outside 1–3 keeps whatever table objects
            // already held.
            case 1:
                objects = stage1Objects;
                break;
            case 2:
                objects = stage2Objects;
                break;
            case 3:
                objects = stage3Objects;
                break;
        }
    }
    
    /**
     * 绘制背景 - 实现横向滚动效果
     */
    public void drawBackground(Graphics g) {
        // 绘制远景背景，实现无限滚动
        int backOffsetX = scrollX % backImage.getWidth();
        // Three copies sit side by side, starting backOffsetX left of the screen. For a
        // 240-px-wide image and scrollX = 300, the offset is 60 and copies are drawn at -60, 180
        // and 420.
        g.drawImage(backImage, -backOffsetX, 0, 0);
        g.drawImage(backImage, backImage.getWidth() - backOffsetX, 0, 0);
        g.drawImage(backImage, backImage.getWidth() * 2 - backOffsetX, 0, 0);

        // 绘制地面瓦片
        int tileOffsetX = scrollX % 45;
        // The ground repeats every 45 px at y 147. With scrollX = 100 the offset is 10, and tiles
        // are drawn at -10, 35, 80, 125, 170 and 215.
        for (int tileIndex = 0; tileIndex < 6; ++tileIndex) {
            g.drawImage(groundImage, -tileOffsetX + tileIndex * 45, 147, 0);
        }
        
        // 绘制关卡对象
        drawObjects(g);
    }
    
    /**
     * 绘制关卡对象（坑洞、墙壁、光源等）
     */
    private void drawObjects(Graphics g) {
        for (int objIndex = 0; objIndex < this.objects.length; ++objIndex) {
            // Objects with screenX ≤ -26 or ≥ 240 are skipped. The 26 matches the object width
            // that checkLanding uses. For example, world x 300 with scrollX 100 gives 200, which
            // is drawn.
            int screenX = this.objects[objIndex][0] - scrollX;
            // 只绘制屏幕内的对象
            if (screenX <= -26 || screenX >= 240)
                continue;
            
            switch (this.objects[objIndex][2]) {
                case 1: // 坑洞
                    // A hole is always drawn at groundY, whatever y its row holds.
                    g.drawImage(holeImage, objects[objIndex][0] - scrollX, groundY, 0);
                    break;
                case 2: // 墙壁
                    // A wall is drawn 26 px above its stored y.
                    g.drawImage(wallImage, objects[objIndex][0] - scrollX, objects[objIndex][1] - 26, 0);
                    break;
                case 6: // 光源（根据动画帧切换）
                    // animFrame is not advanced here, so every light on screen shows the same
                    // image in a given frame.
                    switch (animFrame % 4) {
                        case 0:
                        case 1:
                            // Lights use a fixed y of 130 (320/2 - 30), not the stored y.
                            g.drawImage(lightOneImage, objects[objIndex][0] - scrollX, 320 / 2 - 30, 0);
                            break;
                        case 2:
                        case 3:
                            g.drawImage(lightTwoImage, objects[objIndex][0] - scrollX, 320 / 2 - 30, 0);
                            break;
                    }
                    break;
                case 7: // 背景光照效果
                    // A back light uses a fixed y of 18 and a 51×142 region of backLightImage. Its
                    // stored y is ignored.
                    GameUtil.drawRegion(g, backLightImage, objects[objIndex][0] - scrollX, 18, 0, 0, 51, 142);
                    break;
            }
        }
        // 更新动画帧
        animFrame++;
        // animFrame stays within 0–8, so it never overflows however long play runs.
        animFrame %= 9;
    }
    
    /**
     * 检查玩家是否在地面上
     * @param playerSprite 玩家精灵
     * @return 是否在地面上
     */
    private boolean checkLanding(Player playerSprite) {
        // Compares the player's x with object screen x (world x minus scrollX), so player x is a
        // screen coordinate. The player is treated as 30 px wide and each object as 26 px. The
        // method returns at the first hole that matches.
        int playerRight, objectRight;
        // 遍历所有对象检测碰撞
        for (int objIndex = 0; objIndex < this.objects.length; ++objIndex) {
            int objectX = objects[objIndex][0] - scrollX;
            // Overlap needs playerRight > objectX and x < objectRight. A player at x = 100
            // overlaps an object at screen x 80 (80–106), but not one at 130.
            playerRight = playerSprite.x + 30;  // 玩家右边界
            objectRight = objectX + 26;         // 对象右边界
            
            // 检查水平重叠
            if (playerRight <= objectX || playerSprite.x >= objectRight)
                continue;
            
            // 根据对象类型（第三项）检查碰撞
            switch (objects[objIndex][2]) {
                case 1:
                    // A snap only happens when groundY - 5 ≤ y < groundY + 10. With groundY 147,
                    // that is y from 142 to 156 inclusive.
                    if (playerSprite.y + 5 < groundY || playerSprite.y - 10 >= groundY)
                        break;
                    // With groundY 147 this is y = 152, the same floor that updatePlayer clamps
                    // to.
                    playerSprite.y = groundY + 5;  // 调整玩家Y位置
                    playerSprite.verticalSpeed = 0; // 停止下落
                    return true;
            }
        }
        return false;
    }
    
    /**
     * 更新玩家状态，处理重力、跳跃等物理效果
     * @param playerSprite 玩家精灵
     */
    public void updatePlayer(Player playerSprite) {
        // Only states 1, 2 and 4 are handled here. The player is left unchanged in any other
        // state.
        switch (playerSprite.state) {
            case 1:
            case 4:
                // In states 1 and 4, the player falls only when checkLanding has not snapped the
                // player, the player is above y=152, and isOffPlatform is true for the current
                // objects.
                if (!checkLanding(playerSprite) && playerSprite.y < 152 && playerSprite.isOffPlatform(this.objects)) {
                    // A fall step can carry y past 152, so the clamp below pulls it back and stops
                    // vertical motion.
                    playerSprite.fall();
                    // 限制在地面高度
                    if (playerSprite.y > 152) {
                        playerSprite.verticalSpeed = 0;
                        playerSprite.y = 152;
                    }
                    break;
                }
                // 地面边界检查
                if (playerSprite.y > 152) {
                    // The non-falling path also enforces the 152 floor, for example after
                    // checkLanding has snapped the player.
                    playerSprite.verticalSpeed = 0;
                    playerSprite.y = 152;
                }
                break;
            // Landing is tested only while verticalSpeed is zero or positive. While it is
            // negative, neither checkLanding's snap nor land() runs.
            case 2:
                // 下落时检测着陆
                if (playerSprite.verticalSpeed >= 0 && checkLanding(playerSprite)) {
                    playerSprite.land();
                }
                break;
        }
    }
    
    /**
     * 绘制HUD（生命值、分数等）
     */
    public void drawHud(Graphics g) {
        // 绘制血量标签
        g.drawImage(titleImage, 0, 2, 0);
        
        // 绘制生命值数字
        drawNumber(g, game.lives, 2, 28, 20);
        
        // 绘制健康条
        g.setColor(0xFF0000);
        // The bar width is energy * 48 / 12 with integer division, so each energy point is 4 px.
        // Energy 6 draws 24 px, and energy 12 fills all 48 px.
        g.fillRect(23, 12, game.player.energy * healthBarWidth / healthScale, 4);
        
        // 绘制分数标签和数字
        g.drawImage(scoreImage, 120, 8, 0);
        // Lives use a 2-digit field and score a 4-digit field. Both are zero-padded by drawNumber.
        drawNumber(g, game.score, 4, 145, 8);
    }
    
    /**
     * 滚动背景和所有对象
     * @param offset 滚动偏移量
     */
    public void scroll(int offset) {
        scrollX += offset;
        // 同步滚动其他元素
        game.pickups.scrollAll(-offset);
        // Pickups and bullets move by -offset, so their screen x stays in step with the background
        // while scrollX grows.
        game.bullets.moveAll(-offset);
    }
    
    /**
     * 检查关卡是否完成
     * @return 是否到达终点
     */
    public boolean isLevelFinished() {
        // The stage ends once scrollX passes 2288 (2548 - 240 - 20). A scrollX of 2289 returns
        // true and 2288 returns false.
        return scrollX > 2548 - 240 - 20;
    }
    
    /**
     * 将世界坐标转换为屏幕坐标
     * @param worldX 世界坐标X
     * @return 屏幕坐标X
     */
    public int toScreenX(int worldX) {
        return worldX - scrollX;
    }
    
    /**
     * 检查精灵是否在当前屏幕范围内
     * @param sprite 精灵
     * @return 是否可见
     */
    public boolean isOnScreen(Sprite sprite) {
        // Treats sprite.x as a world x. The sprite is visible when [x, x + width) overlaps
        // [scrollX, scrollX + 240). Because the inequalities are strict, a sprite that only
        // touches an edge counts as off screen.
        return sprite.x + sprite.width > scrollX && sprite.x < scrollX + 240;
    }
    
    /**
     * 绘制单个数字
     * @param g 图形上下文
     * @param x 屏幕X坐标
     * @param y 屏幕Y坐标  
     * @param digit 要显示的数字 (0-9)
     */
    private void drawDigit(Graphics g, int x, int y, int digit) {
        // number.png is read as a strip of 7×10 glyphs, and digit d starts at source x 7*d.
        GameUtil.drawRegion(g, numberImage, x, y, digit * 7, 0, 7, 10);
    }
    
    /**
     * 绘制数字（生命值和分数）
     * @param g 图形上下文
     * @param value 要显示的数值
     * @param maxDigits 最大位数
     * @param x 屏幕X坐标
     * @param y 屏幕Y坐标
     */
    private void drawNumber(Graphics g, int value, int maxDigits, int x, int y) {
        // Draws a fixed-width, zero-padded number for non-negative values. Only the lowest
        // maxDigits digits are shown, so 12345 in 4 digits appears as 2345, and 0 appears as all
        // zeros.
        int[] digits = new int[maxDigits];
        int v = value;
        int digitCount = 0; 

        // 初始化数字数组为0
        for (int digIndex = digits.length - 1; digIndex >= 0; --digIndex) {
            digits[digIndex] = 0;
        }
        
        // 分解数字到各个位
        while (v != 0 && digitCount < digits.length) {
            // Digits are stored least significant first. For value 47 and 4 digits the array
            // becomes [7, 4, 0, 0].
            int n = v % 10;     // 取最低位
            digits[digitCount++] = n;
            v /= 10;            // 去掉最低位
        }
        
        // 绘制每一位数字
        // 注意：数组索引为0的是最低位，从最高位开始向前遍历
        for (int digIndex = digits.length - 1; digIndex >= 0; digIndex--) {
            // The highest index is drawn leftmost. For [7, 4, 0, 0] at x, glyphs 0, 0, 4 and 7
            // land at x, x+7, x+14 and x+21.
            drawDigit(g, x + 7 * (digits.length - 1 - digIndex), y, digits[digIndex]);
        }
    }

    public void save(DataOutputStream out) {
        try {
            // Only scrollX is written, and load reads back exactly one int. A write error is
            // printed and swallowed, so the caller is not told about it.
            out.writeInt(scrollX);
        } catch (Exception e) {
            e.printStackTrace();
        } 
    }

    

    public void load(DataInputStream in) {
        try {
            // If the read fails, scrollX keeps its previous value and the exception is only
            // printed.
            scrollX = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
