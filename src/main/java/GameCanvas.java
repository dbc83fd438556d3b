/*
 * Runs the game screen as a state machine driven by repainting: runGameLoop requests a paint about
 * every 100 ms, and paint both draws and advances the current state (title, staged loading,
 * playing, pass, save, death, win, fail). Key and pointer input go first to a GameEngine popup or
 * overlay if one is shown, then are routed by state. Menu choices come back through onMenuEvent
 * and the string commands of changeState. The game objects are created once during the first
 * staged load and only reset on later loads. saveState and loadState stream level, lives, score
 * and then each object in one fixed order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements MenuListener {
    /**
     * Logical screen size; paint, the soft-key rectangles and result-image centering all assume
     * 240x320.
     */
    public final int screenWidth = 240;
    public final int screenHeight = 320;

    public final int barY = 147;
    public final int barHeight = 152;

    /**
     * Byte codes held in state; paint and keyPressed switch on them, so each must stay a distinct
     * constant usable as a case label.
     */
    private final byte stateTitle = 0;
    private final byte stateStart = 1;
    public final byte statePlaying = 3;
    private final byte statePass = 5;
    private final byte stateSave = 6;
    private final byte stateDeath = 7;
    private final byte stateWin = 8;
    private final byte stateFail = 9;
    /**
     * Read each frame by paint and changed by paint's timers, changeState, onMenuEvent,
     * onPlayerDeath and startLoading.
     */
    public byte state;

    public int level;//关卡
    public int lives;//生命
    public int score;//分数
    private boolean soundEnabled;
    public Random random;//随机数
    private MenuScreen menuScreen;//菜单
    private MessageBox2 messageBox;//信息框
    public Player player; //主角
    public Level background;
    public SpriteList bullets;
    public LevelBoard enemies;
    public Bullets explosions;//爆炸
    public Enemies pickups;
    private final Font font = GameUtil.font;//默认字体


    /**
     * Counts paint frames: pass, win and fail end after 26 frames, death after 21, and each resets
     * it to 0 when it ends.
     */
    private int stateTimer; //关卡过渡动画计时器
    /**
     * Loaded lazily by drawResultImage and cleared when a result state ends, so the next result
     * state loads its own image.
     */
    private Image resultImage; //结果图(过关 胜利 失败)

    private MessageBox soundPlayer; //音效
    private boolean loadingSave; //载入进度
    /**
     * Runs 0 to 10 in drawLoading, and the progress bar is loadStep * 160 / 10 pixels wide, e.g.
     * step 5 fills 80 of 160.
     */
    private int loadStep; //资源加载阶段
    /**
     * While true, drawLoading constructs each object; after the first load finishes, later loads
     * only reset the existing objects.
     */
    private boolean firstRun; //第一次生成
    //触屏软键区域
    private int buttonWidth = GameUtil.font.stringWidth("确定") + (4 << 1);
    /**
     * With buttonWidth (label width plus 8 pixels of padding from 4 << 1) this sizes the two
     * soft-key rectangles that pointerReleased hit-tests.
     */
    private int buttonHeight = GameUtil.font.getHeight();
    private int leftButtonX = 0;
    /**
     * The right button sits flush with the right edge, and buttonY puts both buttons on the bottom
     * line of the screen.
     */
    private int rightButtonX = screenWidth - buttonWidth;
    private int buttonY = screenHeight - buttonHeight;

    public int difficulty = 1;
    /**
     * Cleared by the next playing frame that sees it, so the red fill lasts a single frame.
     */
    private boolean flashRed; // 受伤闪红标志
    /**
     * Holds the state that was active when openSaveScreen ran, restored by the 保存进度返回 command.
     */
    private byte previousState; // 保存进度返回用
    /**
     * volatile so that a clear made from another thread is seen by the loop in runGameLoop.
     */
    private volatile boolean running;  // 游戏循环控制

    /**
     * Only the menu and random source are created here; the game objects stay null until the first
     * staged load in drawLoading.
     */
    public GameCanvas() {
        running = true;
        setFullScreenMode(true);
        random = new Random();
        menuScreen = new MenuScreen(this);
        firstRun = true;//第一次生成
        state = stateTitle;
        // Registers this canvas as GameEngine's listener and gives it the full screen size; the
        // size is reduced once play starts.
        GameEngine.setListener(this);
        GameEngine.setScreenSize(screenWidth, screenHeight);
    }

    /**
     * A failed int write is only printed, and the object writes still run in the same fixed order
     * that loadState reads.
     */
    public void saveState(DataOutputStream out) {
        try {
            out.writeInt(level);
            out.writeInt(lives);
            out.writeInt(score);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        player.save(out);
        background.save(out);
        enemies.writeItems(out);
        bullets.save(out);
        explosions.writeTo(out);
        pickups.save(out);
    }

    /**
     * Must read fields in exactly the order saveState writes them: three ints, then player, level,
     * enemies, bullets, explosions and pickups.
     */
    public void loadState(DataInputStream in) {
        try {
            level = in.readInt();
            lives = in.readInt();
            score = in.readInt();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        player.load(in);
        background.load(in);
        enemies.readItems(in);
        bullets.load(in);
        explosions.readFrom(in);
        pickups.load(in);
    }

    /**
     * Creates the sound player on first use and reuses it afterwards.
     */
    private MessageBox getSoundPlayer() {
        return soundPlayer == null ? (soundPlayer = new MessageBox()) : soundPlayer;
    }

    /**
     * soundEnabled mirrors the menu switch only as of the last refreshSoundEnabled call.
     */
    public void playSound(String sound) {
        if (soundEnabled) {
            getSoundPlayer().play(sound, 1);
        }
    }

    private void stopSound() {
        if (soundEnabled) {
            getSoundPlayer().stop();
        }
    }

    /**
     * Called at load step 8 and on 继续游戏, so a sound toggle in the menu takes effect only at those
     * points.
     */
    private void refreshSoundEnabled() {
        soundEnabled = menuScreen.isSoundOn();//音量开关
    }

    public void startLoading(boolean fromSave) {
        // The assignment inside the condition both records fromSave and branches on it: a new game
        // resets lives to 2, score to 0 and level to 1, while a resume keeps them. Entering
        // stateStart makes paint run drawLoading each frame.
        if (!(loadingSave = fromSave)) {
            lives = 2;
            score = 0;
            level = 1;
        }
        state = stateStart;
    }

    //加载
    private void drawLoading(Graphics g, int y) {
        menuScreen.drawBackground(g);
        g.setColor(0xffffff);
        g.fillRect(40, y, 160, 5);
        g.setColor(0xff0000);
        g.fillRect(40, y, loadStep * 160 / 10, 5);
        g.setFont(font);
        String txt = "载入中...";
        g.drawString(txt, (screenWidth - font.stringWidth(txt)) / 2,
                y - font.getHeight(), 0);

        // Each case creates its object only on the first run and resets it on every run, so an
        // object must be created in an earlier or the same step as any step that uses it.
        switch (loadStep) {
            case 0:
                if(firstRun) messageBox = new MessageBox2(this);
                break;
            case 1:
                if (loadingSave) new SaveManager().loadProgress(this);
                break;
            case 2:
                if(firstRun) background = new Level(this); //地图
                background.loadLevel();
                break;
            case 3:
                if(firstRun) player = new Player(this); //主角
                player.reset();
                break;
            case 4:
                if(firstRun) bullets = new SpriteList(this);
                bullets.clear();
                break;
            case 5:
                if(firstRun) enemies = new LevelBoard(this);
                enemies.buildLayout();
                break;
            case 7:
                if(firstRun) explosions = new Bullets(); //爆炸
                explosions.clear();
                break;
            case 8:
                refreshSoundEnabled();
                break;
            case 9:
                if(firstRun) pickups = new Enemies(this);
                pickups.resetPositions();
                break;
            // Setting -1 lets the trailing increment leave loadStep at 0 for the next load. A
            // resume restores the saved game through loadGame only now that every object exists.
            // The smaller GameEngine height (320 - 112 = 208) matches the 56-pixel bands paint
            // blanks at top and bottom.
            case 10:
                loadStep = -1;
                if (loadingSave) {
                    new SaveManager().loadGame(this);
                    loadingSave = false;
                    state = statePlaying;
                } else {
                    state = statePlaying;
                }
                playSound("start");
                firstRun = false;
                GameEngine.setScreenSize(screenWidth, screenHeight - 56 * 2);
                showPauseMenu();
                break;
        }
        loadStep++;
    }
    /**
     * Resets the same objects in the same order as load steps 2 to 9, but without the loading
     * screen, so the objects must already exist.
     */
    private void reloadLevel() {//主角死亡后的资源加载
        player.reset();
        background.loadLevel();
        bullets.clear();
        enemies.buildLayout();
        explosions.clear();
        pickups.resetPositions();
    }

    /**
     * Outside the title and loading states everything is drawn shifted down 56 pixels, and the top
     * and bottom 56-pixel bands are painted black afterwards, leaving a 208-pixel play area. A
     * shown popup or overlay takes over the whole frame and no state advances.
     */
    public void paint(Graphics g) {
        g.setFont(font);
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        int offset = 56; //地图中间位置偏移
        // 开始界面就不需要偏移了
        if (state != stateTitle && state != stateStart)
            g.translate(0, offset);
        // 显示弹出框时，只显示弹出框和地图背景
        if(GameEngine.isPopupShown()) {
            background.drawBackground(g);
            GameEngine.drawPopup(g);
            // 上下两部分盖没了，以保持一致
            if (state != stateTitle && state != stateStart) {
                g.setColor(0x000000);
                // Undoing the translation first lets the bands be filled in screen coordinates:
                // one at the top, one from 264 (320 - 56) to the bottom edge.
                g.translate(0, -offset);
                g.fillRect(0, 0, screenWidth, offset);
                g.fillRect(0, screenHeight - offset, screenWidth, offset);
            }
            return ;
        }

        // 显示覆盖层时，只显示覆盖层
        if(GameEngine.isOverlayShown()) {
            GameEngine.drawOverlay(g);
            if (state != stateTitle && state != stateStart) {
                g.setColor(0x000000);
                g.translate(0, -offset);
                g.fillRect(0, 0, screenWidth, offset);
                g.fillRect(0, screenHeight - offset, screenWidth, offset);
            }
            return ;
        }

        switch (state) {
            case stateTitle:
                menuScreen.paint(g);
                break;
            case stateStart:
                drawLoading(g, screenHeight - 30);
                break;
            // The drawing order sets the layering: background, pickups, enemies, player, bullets,
            // explosions, then the HUD on top. The level update and pass check run after drawing,
            // so a pass shows from the next frame.
            case statePlaying:
                background.drawBackground(g); //地图
                pickups.drawAll(g);
                enemies.drawItems(g);
                player.render(g); //主人公
                bullets.render(g, player);
                explosions.drawAll(g); //爆炸
                background.drawHud(g);
                background.updatePlayer(player);
                checkLevelPass(); //检测过关则切换状态
                if (flashRed) {//受伤时屏幕变红
                    flashRed = false;
                    // checkLevelPass may have just changed state, so the red fill is drawn only if
                    // still playing; the flag is cleared either way.
                    if (statePlaying == state) {
                        g.setColor(0xFF0000);
                        g.fillRect(0, 0, screenWidth, screenHeight);
                    }
                }
                GameEngine.drawMenuBar(g);
                break;
            // After 26 frames, passing level 3 leads to the win screen; a lower level increments
            // level and reruns the staged load, e.g. passing level 1 loads level 2.
            case statePass:
                background.drawBackground(g);
                drawResultImage(g, "pass");
                stateTimer++;
                if (stateTimer > 25) {
                    stateTimer = 0;
                    resultImage = null;
                    if (level == 3) {
                        state = stateWin;
                    } else {
                        level++;
                        state = stateStart;
                    }
                }
                break;
            case stateSave:
                messageBox.render(g);
                break;
            // Keeps drawing the frozen scene for 21 frames. lives was already decremented in
            // onPlayerDeath, so dying with 1 life leaves 0 and shows game over, otherwise the
            // player is restored and play resumes.
            case stateDeath:
                background.drawBackground(g);
                pickups.drawAll(g);
                enemies.drawItems(g);
                player.render(g);
                bullets.render(g, player);
                explosions.drawAll(g);
                background.drawHud(g);

                stateTimer++;
                if (stateTimer > 20) {
                    if (lives < 1) {
                        GameEngine.showGameOver();
                    } else {
                        player.restorePosition();
                        state = statePlaying;
                        playSound("start");
                    }
                    stateTimer = 0;
                }
                break;
            // Leaves through 主菜单, which also records the high score.
            case stateWin:
                background.drawBackground(g);
                drawResultImage(g, "win");
                stateTimer++;
                if (stateTimer > 25) {
                    stateTimer = 0;
                    resultImage = null;
                    changeState("主菜单");
                }
                break;
            case stateFail:
                background.drawBackground(g);
                drawResultImage(g, "fail");
                stateTimer++;
                if (stateTimer > 25) {
                    stateTimer = 0;
                    resultImage = null;
                    changeState("主菜单");
                }
                break;
        }
        // 利用偏移的方式，填充边界
        if (state != stateTitle && state != stateStart) {
            g.setColor(0x000000);
            g.translate(0, -offset);
            g.fillRect(0, 0, screenWidth, offset);
            g.fillRect(0, screenHeight - offset, screenWidth, offset);
        }
    }

    /**
     * Centers horizontally on 240 and vertically in the 208-pixel play area, in the coordinates
     * paint has already shifted. The cached image is reused until the caller clears resultImage,
     * so the suffix matters only on the first call.
     */
    private void drawResultImage(Graphics g, String suffix) {
        if (resultImage == null) {
            resultImage = GameUtil.loadImage("/" + suffix + ".png");
        }
        g.drawImage(resultImage,
                (screenWidth - resultImage.getWidth()) / 2,
                (208 - resultImage.getHeight()) / 2,
                0);
    }

    private void checkLevelPass() {
        if (background.isLevelFinished()) {
            state = statePass;
        }
    }

    /**
     * Only the last slot, index 4, is compared and replaced, so the stored array needs at least
     * five entries. It is rewritten only when the score beats it, e.g. a stored 500 and a score of
     * 800 stores 800.
     */
    private void updateHighScore() {
        ScoreStore store = new ScoreStore();
        int[] scores = store.loadScores();
        if (scores[4] < score) {
            scores[4] = score;
            store.saveScores(scores);
        }
    }

    /**
     * The strict comparisons exclude the edges, so a touch exactly at x == rx does not count.
     */
    private boolean isInside(int px, int py, int rx, int ry, int rw, int rh) {
        return px > rx && px < rx + rw && py > ry && py < ry + rh;
    }


    /**
     * Taps in the bottom-left and bottom-right rectangles are passed to keyPressed as key codes -6
     * and -7.
     */
    public void pointerReleased(int x, int y) {
        // 点中左右按钮区域时，模拟对应的软键
        if(isInside(x, y, leftButtonX, buttonY, buttonWidth, buttonHeight)) {
            keyPressed(-6);
        } else if (isInside(x, y, rightButtonX, buttonY, buttonWidth, buttonHeight)) {
            keyPressed(-7);
        }
    }

    /**
     * Callback from GameEngine. With action 1, pos 3 stores a key and returns to the title, 2
     * restores the player with 3 lives, 4 forces a level pass and 17 grants a random reward. With
     * action 2 or 1001, pos 3 quits and pos 2 returns to the title.
     */
    public void onMenuEvent(int action, byte pos) {
        if (action == 1) {
            if (pos == 3) {
                GameEngine.saveString("start11", "start11");
                changeState("主菜单");
            } else if (pos == 2) {
                player.restorePosition();
                state = statePlaying;
                lives = 3;
            } else if (pos == 4) { // 闯关成功
                state = statePass;
            } else if (pos == 17) {
                // Draws 1 to 6: the switch below handles values 2 to 6, and 1 falls to the default
                // of one extra life.
                int award = GameUtil.randomInt(1, 7);
                String[] s;
                switch(award){
                    case 2: s = new String[]{"T恭喜获奖", "奖励生命数量+2"}; lives = lives+2; break;
                    case 3: s = new String[]{"T恭喜获奖", "奖励生命数量+3"}; lives = lives+3; break;
                    case 4: s = new String[]{"T恭喜获奖", "奖励分数+300"};   score = score+300; break;
                    case 5: s = new String[]{"T恭喜获奖", "奖励分数+500"};   score = score+500; break;
                    case 6: s = new String[]{"T恭喜获奖", "奖励分数+800"};   score = score+800; break;
                    default: s = new String[]{"T恭喜获奖", "奖励生命数量+1"}; lives++; break;
                }
                GameEngine.showMessage(s);
            }
        } else if (action == 2 || action == 1001) {
            if (pos == 3) {
                changeState("退出游戏");
            } else if (pos == 2) {
                changeState("主菜单");
            }
        }
    }



    /**
     * Draws the title splash on the title screen and only the level background in every other
     * state.
     */
    public void draw(Graphics g) {
        if (this.state == stateTitle) {
            this.menuScreen.drawSplash(g);
        } else {
            this.background.drawBackground(g);
        }
    }
    //弹出菜单
    private void showPauseMenu(){
        String[] menu = new String[]{
                "快速进阶",
                "游戏秘籍",
                Labels.SAVE_PROGRESS,
                Labels.EXIT_GAME,
                Labels.moreItem
        };
        GameEngine.openMenu(menu, font, true);
    }

    /**
     * The popup is checked first, then the overlay, then the state; only the first that applies
     * handles the key.
     */
    public void keyPressed(int keyCode) {
        int action = GameUtil.mapKey(keyCode, this);
        if (GameEngine.isPopupShown()) {
            switch (action) {
                // 快速进阶 sets GameEngine state 4 and breaks at once, while the other names are
                // tested in turn. After the switch the key is always forwarded, with -6 and -7
                // remapped to 1000 and 1001.
                case -6:
                case Canvas.FIRE: {
                    String name = GameEngine.getCurrentItem();
                    if(name.equals("快速进阶")) {
                        GameEngine.setState((byte) 4);
                        break;
                    }
                    if(name.equals("游戏秘籍")) {
                        GameEngine.setScreen(Labels.CHEAT_MENU, (byte) 7);
                    }
                    if(name.equals(Labels.SAVE_PROGRESS)) {
                        changeState("保存进度");
                    }
                    if(name.equals(Labels.EXIT_GAME)) {
                        changeState("退出游戏");
                    }
                    break;
                }

                default:
                    break;
            }
            // 派发命令
            if (action == -6)
                GameEngine.handleKey(1000);
            else if (action == -7)
                GameEngine.handleKey(1001);
            else
                GameEngine.handleKey(action);
            return;
        }

        // 显示覆盖层时，按键交给覆盖层处理
        if(GameEngine.isOverlayShown()) {
            if (action == -6)
                GameEngine.handleInput(1000);
            else if (action == -7)
                GameEngine.handleInput(1001);
            else
                GameEngine.handleInput(action);
            return;
        }

        switch (state) {
            case stateTitle:
                menuScreen.keyPressed(action); //主界面菜单
                break;
            case statePlaying:
                // The left soft key goes to the game menu through changeState, and every other key
                // is passed to the player.
                switch (action) {
                    case -7: // 右软键弹出菜单：快速进阶、游戏秘籍、保存进度、退出游戏、更多
                        GameEngine.openMenu(new String[]{
                            "快速进阶",
                            "游戏秘籍",
                            Labels.SAVE_PROGRESS,
                            Labels.EXIT_GAME,
                            Labels.moreItem
                        }, font, false);
                        break;
 
                    case -6: // 游戏菜单
                        changeState("游戏菜单");
                        break;
                    default:
                        player.onKeyPressed(action);
                        break;
                }
                break;
            case stateSave:
                messageBox.advance(action); //信息框
                break;
        }
    }

    /**
     * Key releases reach the player only while playing.
     */
    public void keyReleased(int keyCode) {
        int action = GameUtil.mapKey(keyCode, this);
        if (state == statePlaying) {
            player.onKeyReleased(action);
        }
    }

    /**
     * The parameter shadows the field, hence this.state. Unknown strings do nothing. Both 主菜单 and
     * 游戏菜单 stop sound and return to the title, but only 主菜单 records the high score.
     */
    public void changeState(String state) {
        if (state.equals("主菜单")) {
            stopSound();
            updateHighScore();
            this.state = stateTitle;
            menuScreen.handleCommand("主菜单");
        } else if (state.equals("游戏菜单")) {
            stopSound();
            this.state = stateTitle;
            menuScreen.handleCommand("游戏菜单");
        } else if (state.equals("保存进度")) {
            openSaveScreen();
        } else if (state.equals("保存进度返回")) {
            this.state = previousState;
        } else if (state.equals("新游戏")) {
            startLoading(false);
        } else if (state.equals("继续游戏")) {
            refreshSoundEnabled();
            this.state = statePlaying;
        } else if (state.equals("主角死亡继续")) {
            reloadLevel();
            this.state = statePlaying;
        } else if (state.equals("开始游戏")) {
            this.state = statePlaying;
        } else if (state.equals("载入进度")) {
            startLoading(true);
        } else if (state.equals("游戏结束")) {
            this.state = stateFail;
        } else if (state.equals("退出游戏")) {
            running = false;
        }
    }

    public void triggerFlash() {
        flashRed = true;
    }

    /**
     * lives drops here, before the death state's timer tests lives < 1.
     */
    public void onPlayerDeath() {
        playSound("death");
        state = stateDeath;
        lives--;
    }

    /**
     * Saves at once, then records the current state before switching to stateSave, so 保存进度返回 can
     * return to it.
     */
    private void openSaveScreen() {
        new SaveManager().save(this);
        messageBox.setType((byte) 2);
        previousState = state;
        state = stateSave;
    }

    /**
     * Sleeps for the rest of a 100 ms frame, about ten frames per second; a frame taking 100 ms or
     * more is not delayed. repaint only queues a paint, so the timing covers the request rather
     * than the drawing. Returns false once 退出游戏 clears running.
     */
    public boolean runGameLoop() {
        while (running) {
            long start = System.currentTimeMillis();
            repaint();
            // 限制帧率
            long delta = System.currentTimeMillis() - start;
            if (delta < 100) {
                try {
                    Thread.sleep(100 - delta);
                } catch (Exception e) {
                }
            }
        }
        return false;
    }
}
