/*
 * Drives the splash and menu screens on a fixed 240x320 screen, with state choosing what paint
 * draws and how keyPressed reacts. State 1 is the splash, 2 the six-row main menu, 3 the two-row
 * sound choice, 4 the paged help text, 5 the five-row game-select menu and 6 the score list. paint
 * itself leaves the splash after 20 frames, while keyPressed moves between the other screens and
 * records previousState so the sound and help screens return to whichever menu opened them.
 * Choices that leave the menus go out as command strings through handleCommand or straight to the
 * GameCanvas listener.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen
{
    /**
     * Highlighted row shared by the main menu (0 to 5) and the game-select menu (0 to 4);
     * handleCommand resets it to 0 when it switches menus.
     */
    private int menuIndex;
    private Image gameSelectImage;
    private Image setSelectImage;
    private Image flagImage;
    private Image backImage;
    private Image menuSelectImage;
    private Image flag2Image;
    private Image splashImage;
    private GameCanvas listener;
    /**
     * Screen selector read by both paint and keyPressed; it starts on the splash.
     */
    private int state = 1;
    /**
     * Menu to return to from the sound or help screen; set just before either is entered from
     * state 2 or 5.
     */
    private int previousState;
    /**
     * Highlighted row on the sound screen: row 0 maps to sound on, row 1 to off.
     */
    private int toggleIndex;
    /**
     * Cursor animation step from 0 to 5, advanced once per drawCursor call.
     */
    private int animFrame = 0;
    /**
     * Used for clipping, clearing, centring and placing the bottom labels.
     */
    private final int screenWidth = 240;
    private final int screenHeight = 320;
    private final Font font = GameUtil.font;
    /**
     * Pages through helpTexts; it is refilled each time help is opened.
     */
    private PagedList scrollList = new PagedList();
    private boolean soundOn = true;
    /**
     * Filled by loadScores, which keyPressed calls before entering state 6, so it is set whenever
     * drawScoreBoard runs.
     */
    private int[] scores;
    /**
     * Lines handed whole to scrollList.setItems whenever help opens from either menu.
     */
    private String[] helpTexts = new String[] { "T\u300a\u6e38\u620f\u5267\u60c5\u300b", "\u5438\u8840\u9b3c\u4f20\u8bf4\u7ecf\u5178\u518d", "\u73b0\uff0c\u5438\u8840\u65cf\u662f\u4e00\u4e2a", "\u53e4\u8001\u800c\u53c8\u795e\u79d8\u7684\u79cd", "\u65cf\u3002\u5728\u4e00\u6b21\u4e0e\u4eba\u7c7b", "\u7684\u6597\u4e89\u4e2d\uff0c\u5438\u8840\u65cf", "\u7b2c\u4e00\u7f8e\u5973\u6708\u5915\u88ab\u4eba", "\u7c7b\u52ab\u8d70\u5173\u5728\u4e00\u7247\u6050", "\u6015\u7684\u8346\u68d8\u68ee\u6797\u4e2d\uff0c", "\u5438\u8840\u9b3c\u7684\u9996\u9886\u84dd\u8fea", "\u4e3a\u4e86\u6551\u51fa\u6708\u5915\uff0c\u62ff", "\u8d77\u4e86\u4f20\u8bf4\u4e2d\u7684\u5438\u8840", "\u65cf\u79d8\u5b9d\u55dc\u8840\u5251\u53ea\u8eab", "\u524d\u5f80\uff0c\u5c31\u6b64\u8c31\u51fa\u4e86", "\u4e00\u4e2a\u60ca\u5929\u5730\u6ce3\u9b3c\u795e", "\u7684\u82f1\u96c4\u4e0e\u7f8e\u5973\u7684\u7231", "\u7684\u4f20\u8bf4\u3002", "T\u300a\u6e38\u620f\u64cd\u4f5c\u300b", "T4/\u5de6\u952e:\u5de6\u8dd1\u52a8", "T6/\u53f3\u952e:\u53f3\u8dd1\u52a8", "T2/\u4e0a\u952e:\u8df3\u8d77", "T5/\u786e\u5b9a\u952e:\u653b\u51fb", "T\u5de6\u8f6f\u952e:\u83dc\u5355", "T\u300a\u5173\u4e8e\u4fe1\u606f\u300b", "T\u5ba2\u670d\u7535\u8bdd:", "T020-55550123" };
    /**
     * Counts splash paints toward the 20-frame limit in paint.
     */
    private int idleCounter = 0;


    /**
     * All menu images are loaded up front; only splashImage is later released.
     */
    public MenuScreen(GameCanvas _listener) {
        this.listener = _listener;
        this.gameSelectImage = GameUtil.loadImage("/images/gameSelect.png");
        this.splashImage = GameUtil.loadImage("/images/splash.png");
        this.setSelectImage = GameUtil.loadImage("/images/setSelect.png");
        this.flagImage = GameUtil.loadImage("/images/flag.png");
        this.backImage = GameUtil.loadImage("/images/back12.png");
        this.menuSelectImage = GameUtil.loadImage("/images/menuSelect.png");
        this.flag2Image = GameUtil.loadImage("/images/flag2.png");
    }

    /**
     * Redraws the background first, so every menu draw starts from it, then places the static flag
     * beside row index and a flag2 frame 9 pixels further left and 5 higher. For index 2 at yPos
     * 107 with rows 21 apart, the flag sits at y 148 and flag2 at y 143. The six steps take source
     * columns 0, 15, 30, 15, 0 and 42, so the animation plays forward, back, then a last frame
     * before wrapping.
     */
    private void drawCursor(final Graphics g, final int xPos, final int yPos, final int nameHeight, final int spaceHeight, final int index) {
        this.drawBackground(g);
        int height = 19;
        g.drawImage(this.flagImage, xPos - 13, yPos + nameHeight * index - 1, 0);
        switch (this.animFrame) {
            case 0: {
                GameUtil.drawRegion(g, this.flag2Image, xPos - 22, yPos + nameHeight * index - 6, 0, 0, 15, height);
                break;
            }
            case 1: {
                GameUtil.drawRegion(g, this.flag2Image, xPos - 22, yPos + nameHeight * index - 6, 15, 0, 15, height);
                break;
            }
            case 2: {
                GameUtil.drawRegion(g, this.flag2Image, xPos - 22, yPos + nameHeight * index - 6, 30, 0, 12, height);
                break;
            }
            case 3: {
                GameUtil.drawRegion(g, this.flag2Image, xPos - 22, yPos + nameHeight * index - 6, 15, 0, 15, height);
                break;
            }
            case 4: {
                GameUtil.drawRegion(g, this.flag2Image, xPos - 22, yPos + nameHeight * index - 6, 0, 0, 15, height);
                break;
            }
            case 5: {
                GameUtil.drawRegion(g, this.flag2Image, xPos - 22, yPos + nameHeight * index - 6, 42, 0, 13, height);
                break;
            }
            default: {
                break;
            }
        }
        // Wraps after step 5 so the switch above always finds a matching case.
        if (this.animFrame == 5) {
            this.animFrame = 0;
        } else {
            ++this.animFrame;
        }
    }
    /**
     * Resets the clip to the full screen before drawing, then places a second copy of backImage
     * starting at the first copy's width.
     */
    public void drawBackground(final Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.drawImage(this.backImage, 0, 0, 0);
        g.drawImage(this.backImage, this.backImage.getWidth(), 0, 0);
    }

    private void drawMainMenu(final Graphics g) {
        // Centres the menu strip; a 120-pixel-wide image gives x = 60.
        final int x = (screenWidth - this.menuSelectImage.getWidth()) / 2;
        int y = 107;
        this.drawCursor(g, x, y, 21, 5, this.menuIndex);
        // Six strips of 18 pixels cut from one image and placed 21 pixels apart, leaving a
        // 3-pixel gap; the count must stay at 6 to match the modulo 6 in keyPressed.
        for (int i = 0; i < 6; ++i) {
            GameUtil.drawRegion(g, this.menuSelectImage, x, y + i * 21, 0, i * 18, this.menuSelectImage.getWidth(), 18);
        }
        g.setColor(0xffffff);
        // With a top-left anchor at one font height above the bottom, the label's last row meets
        // the screen's bottom edge.
        g.drawString("\u786e\u5b9a", 2, screenHeight - this.font.getHeight(), 0);
    }

    /**
     * Same layout as the main menu but with five rows, matching the modulo 5 used for state 5 in
     * keyPressed.
     */
    private void drawGameSelectMenu(final Graphics g) {
        final int x = (screenWidth - this.menuSelectImage.getWidth()) / 2;
        int y = 107;
        this.drawCursor(g, x, y, 21, 5, this.menuIndex);
        for (int i = 0; i < 5; ++i) {
            GameUtil.drawRegion(g, this.gameSelectImage, x, y + i * 21, 0, i * 18, this.gameSelectImage.getWidth(), 18);
        }
        g.setColor(0xffffff);
        g.drawString("\u786e\u5b9a", 2, screenHeight - this.font.getHeight(), 0);
    }

    private void drawSetSelectMenu(final Graphics g) {
        final int x = (screenWidth - this.menuSelectImage.getWidth()) / 2;
        // Starts lower than the main and game menus because only two rows are drawn; toggleIndex is
        // used here instead of menuIndex.
        int y = 139;
        this.drawCursor(g, x, y, 21, 2, this.toggleIndex);
        for (int i = 0; i < 2; ++i) {
            GameUtil.drawRegion(g, this.setSelectImage, x, y + i * 21, 0, i * 18, this.setSelectImage.getWidth(), 18);
        }
        g.setColor(0xffffff);
        g.drawString("\u786e\u5b9a", 2, screenHeight - this.font.getHeight(), 0);
        // Right-aligned label: its right edge lands at x = 238, two pixels in from the screen
        // edge.
        g.drawString("\u8fd4\u56de", 238 - this.font.stringWidth("\u8fd4\u56de"), screenHeight - this.font.getHeight(), 0);
    }

    /**
     * Skips drawBackground: it clears to black, outlines the whole screen in white, then lets
     * scrollList draw the current page.
     */
    private void drawHelpScreen(final Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0xffffff);
        g.drawRect(0, 0, 239, 319);
        this.scrollList.drawPage(g);
        g.setColor(0xffffff);
        g.drawString("\u8fd4\u56de", 238 - this.font.stringWidth("\u8fd4\u56de"), screenHeight - this.font.getHeight(), 0);
    }

    /**
     * Constructing ScoreStore first creates the store with five zero scores if it is missing, so a
     * first visit shows zeros rather than failing.
     */
    private void loadScores() {
        final ScoreStore scoreStore = new ScoreStore();
        this.scores = scoreStore.loadScores();
    }

    /**
     * Splits the height left after equal top and bottom margins into five rows: with top 20, (320
     * - 40) / 5 = 56, so rank i + 1 is drawn at y 20 + 56 * i. Ranks sit at left and each score is
     * right-aligned the same distance from the right edge.
     */
    private void drawScoreBoard(final Graphics g, final int left, final int top, final int nameWidth) {
        drawBackground(g);
        g.setColor(0xffffff);
        final int y = (screenHeight - top * 2) / 5;
        for (int i = 0; i < this.scores.length; ++i) {
            int bwidth = this.font.stringWidth(Integer.toString(this.scores[i]));
            g.drawString(String.valueOf(i + 1) + ".", left, top + y * i, 0);
            g.drawString(Integer.toString(this.scores[i]), screenWidth - left - bwidth, top + y * i, 0);
        }
        g.setColor(0xffffff);
        g.drawString("\u8fd4\u56de", 238 - this.font.stringWidth("\u8fd4\u56de"), screenHeight - this.font.getHeight(), 0);
    }

    /**
     * Called each frame; besides drawing, state 1 counts frames and may change state.
     */
    public void paint(final Graphics g) {
        switch (this.state) {
            case 1: {
                this.drawSplash(g);
                // After 20 splash paints the counter is cleared; when GameEngine.hasSave reports
                // no "start11" entry, showStartMenu is called and state stays 1, otherwise the
                // main menu follows.
                if (this.idleCounter >= 20) {
                    this.idleCounter = 0;
                    if (!GameEngine.hasSave("start11")) {
                        GameEngine.showStartMenu(true);
                        break;
                    }
                    this.state = 2;
                    break;
                }
                else {
                    ++this.idleCounter;
                    break;
                }
            }
            case 2: {
                // keyPressed and handleCommand never set state 1 again, so the splash image is
                // released here.
                this.splashImage = null;
                this.drawMainMenu(g);
                break;
            }
            case 3: {
                this.drawSetSelectMenu(g);
                break;
            }
            case 4: {
                this.drawHelpScreen(g);
                break;
            }
            case 5: {
                this.drawGameSelectMenu(g);
                break;
            }
            case 6: {
                this.drawScoreBoard(g, 25, 20, 30);
                break;
            }
        }
    }

    public void drawSplash(final Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.drawImage(this.splashImage, 0, 0, 0);
    }

    /**
     * Keys: -6 and FIRE confirm, UP and DOWN move, -7 goes back. Nothing reacts during
     * the splash.
     */
    public void keyPressed(final int code) {
        switch (this.state) {
            case 1: {
                break;
            }
            case 2: {
                // Rows 0, 4 and 5 leave through handleCommand, row 1 opens the sound screen, row 2
                // help and row 3 the score list.
                switch (code) {
                    case Canvas.FIRE:
                    case -6: {
                        switch (this.menuIndex) {
                            case 0: {
                                this.handleCommand("新游戏");
                                break;
                            }
                            case 1: {
                                this.previousState = this.state;
                                this.state = 3;
                                break;
                            }
                            case 2: {
                                this.previousState = this.state;
                                this.state = 4;
                                this.scrollList.setItems(this.helpTexts);
                                break;
                            }
                            case 3: {
                                this.loadScores();
                                // previousState is not recorded here, which is why state 6 always
                                // returns to the main menu.
                                this.state = 6;
                                break;
                            }
                            case 4: {
                                this.handleCommand("退出游戏");
                                break;
                            }
                            case 5: {
                                // Level 0 in the record means nothing was saved yet.
                                if (new SaveManager().hasSave()) {
                                    // Without a save the press does nothing and the menu stays
                                    // open.
                                    this.handleCommand("载入进度");
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case Canvas.UP: {
                        // Adding 5 then taking modulo 6 steps back one place without going
                        // negative, e.g. 0 becomes 5.
                        this.menuIndex = (this.menuIndex + 5) % 6;
                        break;
                    }
                    case Canvas.DOWN: {
                        // Wraps from 5 back to 0.
                        this.menuIndex = (this.menuIndex + 1) % 6;
                        break;
                    }
                }
                break;
            }
            case 3: {
                switch (code) {
                    // Back discards the pending choice: toggleIndex is reset to match soundOn, so
                    // the next visit highlights the setting in force.
                    case -7: {
                    	if(soundOn){
                    		toggleIndex = 0;
                    	}else{
                    		toggleIndex = 1;
                    	}
                        this.state = this.previousState;
                        break;
                    }
                    case -6:
                    case Canvas.FIRE: {
                        // Confirm turns the highlighted row into soundOn, then returns to the menu
                        // that opened this screen.
                        if (this.toggleIndex == 0) {
                            this.soundOn = true;
                        } else {
                            this.soundOn = false;
                        }
                        this.state = this.previousState;
                        break;
                    }
                    case Canvas.UP: {
                        // With only two rows, UP and DOWN both flip between 0 and 1.
                        this.toggleIndex = (this.toggleIndex + 1) % 2;
                        break;
                    }
                    case Canvas.DOWN: {
                        this.toggleIndex = (this.toggleIndex + 1) % 2;
                        break;
                    }
                }
                break;
            }
            case 4: {
                if (code == -7) {
                    this.state = this.previousState;
                    this.idleCounter = 0;
                    break;
                }
                // Every key other than back goes to scrollList for paging.
                this.scrollList.turnPage(code);
                break;
            }
            case 5: {
                switch (code) {
                    case Canvas.FIRE:
                    case -6: {
                        // Rows 1 and 2 open the sound and help screens as in the main menu, rows 0
                        // and 4 go through handleCommand, and row 3 calls listener.changeState
                        // directly, so this screen's own menuIndex and state are not reset at that
                        // point.
                        switch (this.menuIndex) {
                            case 0: {
                                this.handleCommand("继续游戏");
                                break;
                            }
                            case 1: {
                                this.previousState = this.state;
                                this.state = 3;
                                break;
                            }
                            case 2: {
                                this.previousState = this.state;
                                this.state = 4;
                                this.scrollList.setItems(this.helpTexts);
                                break;
                            }
                            case 3: {
                                this.listener.changeState("主菜单");
                                break;
                            }
                            case 4: {
                                this.handleCommand("退出游戏");
                                break;
                            }
                        }
                        break;
                    }
                    case Canvas.UP: {
                        // Adding 4 then taking modulo 5 steps back one row without going negative,
                        // e.g. 0 becomes 4.
                        this.menuIndex = (this.menuIndex + 4) % 5;
                        break;
                    }
                    case Canvas.DOWN: {
                        this.menuIndex = (this.menuIndex + 1) % 5;
                        break;
                    }
                }
                break;
            }
            case 6: {
                // Only back reacts here, and it always lands on the main menu.
                if (code == -7) {
                    this.state = 2;
                    break;
                }
                break;
            }
        }
    }

    /**
     * Compares command against fixed strings, so it must not be null: two of them switch this
     * screen's own state with menuIndex reset to 0, five are passed unchanged to
     * listener.changeState, and any other string is ignored.
     */
    public void handleCommand(final String command) {
        if (command.equals("新游戏")) {
            this.listener.changeState("新游戏");
        }
        else if (command.equals("继续游戏")) {
            this.listener.changeState("继续游戏");
        }
        else if (command.equals("主菜单")) {
            this.menuIndex = 0;
            this.state = 2;
        }
        else if (command.equals("游戏菜单")) {
            this.menuIndex = 0;
            this.state = 5;
        }
        else if (command.equals("保存进度")) {
            this.listener.changeState("保存进度");
        }
        else if (command.equals("载入进度")) {
            this.listener.changeState("载入进度");
        }
        else if (command.equals("退出游戏")) {
            this.listener.changeState("退出游戏");
        }
    }

    /**
     * Reflects the last choice confirmed on the sound screen; true until one is made.
     */
    public boolean isSoundOn() {
        return this.soundOn;
    }
}
