import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 遊戲輔助工具
 */
public class GameUtil {
	/**
	 * 小字型
	 */
	public static final Font font = Font.getFont(0, 0, Font.SIZE_SMALL);
	
	/**
	 * 亂數物件
	 */
	private static final Random r = new Random();
	
	/**
	 * 發行商資訊
	 */
	public static final String[] credits = new String[] {
		"发行商：示例公司",
		"www.publisher.example",
		"客服电话:",
		"010－55501234",
		"客服邮箱：",
		"support",
		"@publisher.example"
	}; 
	
	/**
	 * 由虛擬按鍵，轉換為GAME ACTION
	 * @param keyCode 虛擬按鍵
	 * @param canvas 繪圖區域
	 * @return 轉換之後的按鍵
	 */
	public static int mapKey(int keyCode, Canvas canvas) {
		//判斷是否為數字按鍵0~9或「#」
		if (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9
				|| keyCode == Canvas.KEY_POUND) {
			// Digits and # are returned as raw key codes, not game actions.
			return keyCode;
		}

		// -6 and -7 pass through unchanged, so callers compare against those raw codes.
		int key;
		//判斷是否為左右功能鍵
		if (keyCode == -6 || keyCode == -7) {
			//左右功能鍵
			key = keyCode;
		} else {
			//一般GAME ACTION
			key = canvas.getGameAction(keyCode);            
		}
		return key;
	}	
	
	/**
	 * 取得圖檔
	 * @param fileName 檔案名稱
	 * @return 圖檔
	 */
	public static Image loadImage(String fileName) {
		Image image = null;
		if (fileName.indexOf("/images") != -1) {
			fileName = fileName.substring("/images".length());
		}
		try {
			image = Image.createImage(fileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}	
	
	/**
	 * 繪出文字訊息
	 * @param g 繪圖區物件
	 * @param lines 需繪出的文字訊息列表（string陣列）
	 * @param begin 開始繪製的索引值
	 * @param end 結束繪製的索引值
	 * @param y Y座標
	 */
	public static final void drawLines(final Graphics g,
			final String[] lines,
			final int begin,
			final int end,
			final int y) {
		// Layout assumes a 240 px wide screen; uncentered lines share the left edge of the widest
		// one.
		int x = (240 - measureLines(lines, begin, end, font))
				/ 2;
		int h = font.getHeight();
		// Draws from begin up to end, exclusive, stopping at the array's end; y is the first drawn
		// line.
		int index = begin;
		int line = 0;
		g.setColor(0xffffff);
		g.setFont(font);
		//繪製字串
		while ((index < end) && (index < lines.length)) {
			//顯示置中文字
			if (lines[index].indexOf("T") != -1) {
				String text =
						lines[index].substring(1, lines[index].length());
				g.drawString(text,
						(240 - font.stringWidth(text)) / 2,
						y + (h * line), 0);
			} else {
				g.drawString(lines[index], x, y + (h * line), 0);
			}
			index++;
			line++;
		}
	}

	/**
	 * 繪出圖面物件
	 * @param g 繪圖區域
	 * @param image 圖面
	 * @param tx 在繪圖區域的起點X
	 * @param ty 在繪圖區域的起點Y
	 * @param ox 圖面來源的起點X
	 * @param oy 圖面來源的起點Y
	 * @param w 繪圖寬
	 * @param h 繪圖高
	 */
	public static final void drawRegion(final Graphics g,
			final Image image,
			final int tx,
			final int ty,
			final int ox,
			final int oy,
			final int w,
			final int h) {
		g.setClip(tx, ty, w, h);
		// Offset so source point (ox, oy) lands at (tx, ty); the clip cuts out the w by h region,
		// then resets to 240 x 320.
		g.drawImage(image, tx - ox, ty - oy, 0);
		g.setClip(0, 0, 240, 320);
	}

	/**
	 * 繪出圖面
	 * @param g 繪圖區域
	 * @param image 圖面
	 * @param tx 在繪圖區域的起點X
	 * @param ty 在繪圖區域的起點Y
	 * @param ox 圖面來源的起點X
	 * @param oy 圖面來源的起點Y
	 * @param w 繪圖寬
	 * @param h 繪圖高
	 */
	public static final void drawRegionFlipped(final Graphics g,
			final Image image,
			final int tx,
			final int ty,
			final int ox,
			final int oy,
			final int w,
			final int h) {
		// One 1 px column per step; screen column i shows source column ox + w - 1 - i, mirroring
		// horizontally. E.g. w = 4: column 0 shows ox + 3.
		for (int i = 0; i < w; i++) {
			g.setClip(tx + i, ty, 1, h);
			g.drawImage(image,
					tx + i - ox - (w - (i + 1)),
					ty - oy, 0);
		}
		g.setClip(0, 0, 240, 320);
	}
	/**
	 * 產生亂數值
	 * @param min
	 * @param max
	 * @return 亂數結果
	 */
	public static final int randomInt(final int min, final int max) {
		// Result lies in [min, max); e.g. 2 and 5 give 2 to 4. Equal values throw
		// ArithmeticException from the modulo by zero.
		return Math.abs(r.nextInt() % (max - min)) + min;
	}

	/**
	 * 計算字串的總寬度為何
	 * @param lines 文字訊息（字串陣列）
	 * @param begin 開始的索引值
	 * @param end 結束的索引值
	 * @param font 字型
	 * @return 寬度
	 */
	private static final int measureLines(final String[] lines,
			final int begin,
			final int end,
			final Font font) {
		int result = 0;
		for (int i = begin; i < end && i < lines.length; i++) {
			if (lines[i].indexOf("T") == -1
					&& result < font.stringWidth(lines[i])) {
				result = font.stringWidth(lines[i]);
			}
		}
		return result;		
	}
}
