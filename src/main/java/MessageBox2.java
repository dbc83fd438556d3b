/*
 * Shows a centred message box chosen by a type code and, on a key press, asks the canvas to change
 * state. setType must run before render or advance, since it fills lines and resets index. lines
 * holds pages of text; advance steps through the pages, then calls game.changeState with a state
 * name picked by type. The box is sized from the first line's font width, filled white, and the
 * text is centred on a 240-pixel width.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MessageBox2 {
    private byte type;
    /**
     * Current page in lines; each type sets a single page, so the first advance goes straight to
     * the state change.
     */
    private byte index;
    private String[][] lines;
    /**
     * Copied from GameUtil.font when the box is constructed.
     */
    private Font font = GameUtil.font;
    private GameCanvas game;

    public MessageBox2(GameCanvas canvas) {
        this.game = canvas;
    }

    /**
     * Types not listed leave lines unchanged, so render or advance would use the previous text, or
     * throw if no text was ever set.
     */
    public void setType(byte newType) {
        this.type = newType;
        this.index = 0;
        switch (this.type) {
            case 1:
                this.lines = new String[][]{{"恭喜过关", "按任意键继续"}};
                break;
            case 3:
                this.lines = new String[][]{{"开始游戏", "按任意键继续"}};
                break;
            case 4:
                this.lines = new String[][]{{"敌人占领阵地", "游戏结束"}};
                break;
            case 6:
                this.lines = new String[][]{{"敌人登陆成功", "失去一条生命"}};
                break;
            case 5:
                this.lines = new String[][]{{"成功守住阵地", "援救部队赶到"}};
                break;
            case 2:
                this.lines = new String[][]{{"保存进度成功", "按任意键返回"}};
        }
    }

    public void render(Graphics graphics) {
        switch (this.type) {
            case 2:
            case 1:
                // Centres the first line and makes the box 5 pixels wider on each side: a 60-pixel
                // line gives textX (240 - 60) / 2 = 90 and a box from x 85 to 155.
                int textX = (240 - this.font.stringWidth(this.lines[this.index][0])) / 2;
                int boxWidth = this.font.stringWidth(this.lines[this.index][0]) + 10;
                int textY = 150;
                // The box starts 5 pixels above textY and is 30 pixels plus one font height tall.
                fillBackground(graphics, textX - 5, textY - 5, boxWidth, 30 + this.font.getHeight());
                graphics.setColor(0xff0000);
                graphics.setFont(this.font);
                drawLines(graphics, this.lines[this.index], 0, this.lines[this.index].length, 0, textY);
                break;
            case 3:
                textX = (240 - this.font.stringWidth(this.lines[this.index][0])) / 2;
                boxWidth = this.font.stringWidth(this.lines[this.index][0]) + 10;
                textY = 150;
                fillBackground(graphics, textX - 5, textY - 5, boxWidth, 30 + this.font.getHeight());
                graphics.setColor(0xff0000);
                graphics.setFont(this.font);
                drawLines(graphics, this.lines[this.index], 0, this.lines[this.index].length, 0, textY);
                break;
            case 4:
                System.out.println("fail");
                textX = (240 - this.font.stringWidth(this.lines[this.index][0])) / 2;
                boxWidth = this.font.stringWidth(this.lines[this.index][0]) + 10;
                textY = 150;
                fillBackground(graphics, textX - 5, textY - 5, boxWidth, 30 + this.font.getHeight());
                graphics.setColor(0xff0000);
                graphics.setFont(this.font);
                drawLines(graphics, this.lines[this.index], 0, this.lines[this.index].length, 0, textY);
                break;
            case 5:
                textX = (240 - this.font.stringWidth(this.lines[this.index][0])) / 2;
                boxWidth = this.font.stringWidth(this.lines[this.index][0]) + 10;
                textY = 150;
                fillBackground(graphics, textX - 5, textY - 5, boxWidth, 30 + this.font.getHeight());
                graphics.setColor(0xff0000);
                graphics.setFont(this.font);
                drawLines(graphics, this.lines[this.index], 0, this.lines[this.index].length, 0, textY);
                break;
            case 6:
                textX = (240 - this.font.stringWidth(this.lines[this.index][0])) / 2;
                boxWidth = this.font.stringWidth(this.lines[this.index][0]) + 10;
                textY = 150;
                fillBackground(graphics, textX - 5, textY - 5, boxWidth, 30 + this.font.getHeight());
                drawLines(graphics, this.lines[this.index], 0, this.lines[this.index].length, 0, textY);
                break;
        }
    }

    private void fillBackground(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0xffffff);
        graphics.fillRect(x, y, width, height);
    }

    public void advance(int key) {
        // With one page, index 0 already equals length - 1, so the first call performs the state
        // change.
        if (this.index < this.lines.length - 1) {
            this.index = (byte) (this.index + 1);
        } else {
            switch (this.type) {
                case 3:
                    this.game.changeState("开始游戏");
                    break;
                case 4:
                    this.game.changeState("游戏结束");
                    break;
                case 6:
                    this.game.changeState("主角死亡继续");
                    break;
                case 5:
                    this.game.changeState("主菜单");
                    break;
                case 2:
                    this.game.changeState("保存进度返回");
            }
        }
    }

    /**
     * Lines without a T are drawn at the x that centres text[widthLine]; from and to select a
     * slice, clipped to the array length.
     */
    public final void drawLines(Graphics graphics, String[] text, int from, int to, int widthLine, int top) {
        int lineX = (240 - this.font.stringWidth(text[widthLine])) / 2;
        int lineHeight = this.font.getHeight();
        int row = 0;
        graphics.setColor(0xff0000);
        graphics.setFont(this.font);
        // row counts drawn lines from 0 while line starts at from, so the first drawn line is
        // always at top whatever from is.
        for (int line = from; (line < to) && (line < text.length); row++) {
            // lines containing "T" are drawn centred, without their first character
            if (text[line].indexOf("T") != -1) {
                String str = text[line].substring(1, text[line].length());
                graphics.drawString(str, (240 - this.font.stringWidth(str)) / 2, top + row * lineHeight, 0);
            } else {
                graphics.drawString(text[line], lineX, top + row * lineHeight, 0);
            }
            line++;
        }
    }
}
