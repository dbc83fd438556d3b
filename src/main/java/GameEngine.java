/*
 * Runs the game's menus and full-screen text screens from static state: a popup list with one
 * level of sub menu, screens chosen by the state code, a scrolling hint line and two-button
 * soft-key labels. Keys go to handleKey while the popup is open and to handleInput while a screen
 * is shown. Drawing goes through drawPopup, drawOverlay and drawMenuBar. A confirm on a screen
 * starts sendRequest on a worker thread, which updates state and reports to the MenuListener.
 * setScreenSize must run before any layout or drawing, and setListener must run before a screen is
 * drawn or cancelled, since both paths use the listener. Small string and int values persist in
 * record stores named with a "Sword" suffix.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameEngine {
	/**
	 * Screen code: drawOverlay maps 2, 3, 4, 7, 8 and 11 to 17 to Labels text, and 20 is the
	 * message screen that any confirm or cancel key dismisses.
	 */
	public static byte               state            = 2;           //目前畫面的狀態
	/**
	 * True while a full-screen screen is shown; cleared by input handling or by the request
	 * thread.
	 */
	private static boolean           visible          = false;
	private static String[]          items;                          //選單項目
	/**
	 * Parent menu items saved when the sub menu opens, restored by the cancel key.
	 */
	private static String[]          savedItems;
	private static boolean           menuOpen         = false;
	private static int               selectedIndex;
	/**
	 * drawOverlay replaces this for the codes it knows; other codes, such as 20, keep what
	 * showMessage set.
	 */
	private static String[]            screenText       = null;     //畫面顯示的文字
	private static int               screenWidth;
	private static int               screenHeight;
	private static Font              font;
	private static boolean           centered;
	private static boolean           savedCentered;
	private static boolean           inSubMenu        = false;
	/**
	 * Current x of the scrolling hint text; drawHint moves it 2 pixels left per call.
	 */
	private static int               hintX;
	private static String             hintText;
	private static String             url              = "http://3g.qq.com/forward.jsp?from=kjavagame&bid=4";
	/**
	 * Count read from the record store in showStartMenu; the start screen sends mode 3 - startNum.
	 */
	private static int               startNum         = 0;
	private static MenuListener      listener;
	public static boolean            result           = false;       //連線的結果：成功或失敗
	/**
	 * While true, handleInput ignores every key; set before the request thread starts and cleared
	 * when it finishes.
	 */
	public static boolean            busy             = false;       //正在忙碌中的狀態（作用是把其它的銷定）
	private static int               subIndex         = 0;           //狀態3的細部選項
	private static int               menuX            = 0;           //Menu X
	private static int               itemHeight;
	private static int               menuY;
	private static int               menuWidth;
	private static int               menuHeight;
	private static boolean           ready;      
	private static boolean           enabled;
	/**
	 * Loaded when the class initialises; loadImage returns null if the resource cannot be read.
	 */
	private static Image             smsIcon          = loadImage("/sms.png");
	private static Image             smsFlagIcon      = loadImage("/smsFlag.png");

	public static void setScreenSize(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		hintX = w - 5;
	}

	public static void openMenu(String[] sItems, Font font, boolean centerX) {
		GameEngine.font = font;
		GameEngine.items = sItems;
		menuOpen = true;
		selectedIndex = 0;
		// 4 extra pixels per row; text is drawn 2 pixels below the row top.
		itemHeight = font.getHeight() + 4;
		centered = centerX;

		menuHeight = itemHeight * GameEngine.items.length;
		if (centered == true) {
			// Centred menus sit one row above the vertical middle; with height 320, rows of 16 and
			// 4 items, menuY = 160 - 16 - 32 = 112.
			menuY = (screenHeight / 2) - itemHeight - (itemHeight * GameEngine.items.length / 2);
			menuWidth = measureWidth(GameEngine.items, font) + 20;
			menuX = (screenWidth - menuWidth) / 2;
		} else {
			// Bottom-right menus end one row above the screen bottom, leaving that row for the
			// soft-key labels; 320 - 16 - 64 = 240.
			menuY = screenHeight - itemHeight - (itemHeight * GameEngine.items.length);
			menuWidth = measureWidth(GameEngine.items, font) + 10;
			menuX = screenWidth - menuWidth;
		}
	}
	
	public static boolean isPopupShown() {
		return menuOpen;
	}

	public static void handleKey(int key) {
		switch (key) {
			case Canvas.FIRE:
			case Canvas.KEY_NUM5:
			case 1000: //確定鍵
				// The parent list and layout are saved before openMenu replaces them, so cancel
				// can bring them back.
				if (getCurrentItem().equals(Labels.moreItem)) {
					savedItems = items;
					savedCentered = centered;
					inSubMenu = true;
					openMenu(Labels.moreItems, font, true);
				} else {
					// The popup closes before the new screen is chosen. Only the final branch
					// clears inSubMenu, so after the six info entries a cancel in the reopened
					// menu still returns to the saved parent.
					menuOpen = false;
					if (getCurrentItem().equals(Labels.p2mItem))
					{
						setState((byte) 11);
					} else if (getCurrentItem().equals(Labels.grandeurItem)) {
						setState((byte) 12);
					} else if (getCurrentItem().equals(Labels.lightningItem)) {
						setState((byte) 13);
					} else if (getCurrentItem().equals(Labels.imprbItem)) {
						setState((byte) 14);
					} else if (getCurrentItem().equals(Labels.chpItem)) {
						setState((byte) 15);
					} else if (getCurrentItem().equals(Labels.senseItem)) {
						setState((byte) 16);
					} else {
						inSubMenu = false;
						if (getCurrentItem().equals(Labels.eppItem)) { 
							setState((byte) 17);
						}
					}
				} 
				break;
			case Canvas.UP:
				// Wraps around; with 3 items, UP from 0 selects 2.
				selectedIndex = (selectedIndex == 0) ? items.length - 1 : (selectedIndex - 1);
				break;
			case Canvas.DOWN:
				selectedIndex = (selectedIndex == (items.length - 1)) ? 0 : (selectedIndex + 1);
				break;
			case 1001: //取消鍵
				menuOpen = false;
				if (inSubMenu) {
					inSubMenu = false;
					// openMenu reopens the parent and resets the selection to its first item.
					openMenu(savedItems, font, savedCentered);
				}
				break;
		}
	}

	public static String getCurrentItem() {
		// Requires openMenu to have run, since items starts null.
		return items[selectedIndex];
	}

	public static void setScreen(String[] labels, byte newState) {
		GameEngine.state = newState;
		GameEngine.screenText = labels;
		visible = true;
		// Once the "playIntro" record exists, state 7 goes straight to the intro message, and
		// showMessage changes state to 20.
		if (GameEngine.state == 7 && hasSave("playIntro")) {
			showMessage(Labels.introMessage);
		}
	}

	public static void setState(byte newState) {
		GameEngine.state = newState;
		visible = true;
	}

	public static void showMessage(String[] message) {
		screenText = message;
		visible = true;
		state = 20; //訊息畫面
	}

	public static void drawHint(Graphics g) {
		if (menuOpen == false && hintText != null) {
			Font font = g.getFont();
			// Reserves the soft-key label width plus 5 pixels at each side of the bottom row.
			int border = font.stringWidth("按键") + 5;
			drawTiledBackground(g, border, screenHeight - font.getHeight(),
				screenWidth - 2 * border, font.getHeight());
			// Restarts at the right border once the text's right end would pass the left border;
			// with width 240, border 30 and text width 100, this happens when hintX drops below
			// -68, and hintX becomes 210.
			if (hintX - 2 + font.stringWidth(hintText) < border) {
				hintX = screenWidth - border;
			} else {
				hintX -= 2;
			}
			g.setColor(0xffffff);
			// Clips to the strip between the borders so the moving text is cut off there; the next
			// call restores the full-screen clip.
			g.setClip(border + 1, screenHeight - font.getHeight(), screenWidth - 2 * border - 2,
				font.getHeight());
			g.drawString(hintText, hintX, screenHeight - font.getHeight() + 1, 0);
			g.setClip(0, 0, screenWidth, screenHeight);
		}
	}

	private GameEngine() {
	}

	public static void showGameOver() {
		state = 2;
		visible = true;
	}

	public static void showStartMenu(boolean init) {
		subIndex = 0;
		state = 3;
		visible = true;

		//從記錄檔中取得記錄的累計次數
		startNum = loadStartNum();
	}

	public static boolean isOverlayShown() {
		return visible;
	}

	private static void saveStartNum(int startNum) {
		//儲存整數類性的記錄
		String recName = "startNum".concat("Sword");
		RecordStore recordStore = null;
		try {
			recordStore = RecordStore.openRecordStore(recName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			out.writeInt(startNum);
			byte[] b = baos.toByteArray();
			if (b != null) {
				if (recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, b, 0, b.length);
				} else {
					recordStore.addRecord(b, 0, b.length);
				}
			}
			recordStore.closeRecordStore();
			out.close();
			baos.close();
		} catch (Exception e) {
		}
	}

	private static int loadStartNum() {
		//取得整數類性的記錄
		String recName = "startNum".concat("Sword");
		RecordStore recordStore = null;
		try {
			// Passing false means a missing store throws, and the catch returns 0.
			recordStore = RecordStore.openRecordStore(recName, false);
			byte[] b = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream in = new DataInputStream(bais);
			int num = in.readInt();
			recordStore.closeRecordStore();
			in.close();
			bais.close();
			return num;
		} catch (Exception e) {
			return 0;
		}
	}

	public static void setListener(MenuListener listener) {
		GameEngine.listener = listener;
	}

	public static void handleInput(int key) {
		if (busy) {
			return;
		}
		// On the message screen, any confirm or cancel key hides it and reopens the popup.
		if (state == 20) {
			if (key == Canvas.FIRE || key == 1000 || key == 1001 || key == Canvas.KEY_NUM5) {
				visible = false;
				busy = false;
				menuOpen = true;
			}
			return;
		}
		// Confirm starts a request; the start screen sends 3 - startNum, so startNum 0 gives mode
		// 3 and startNum 1 gives mode 2. Other screens send 2.
		if (key == Canvas.FIRE || key == 1000 || key == Canvas.KEY_NUM5) {
			busy = true;
			result = false;
			if (state == 3) {
				sendRequest(3 - startNum);
			} else {
				sendRequest(2);
			}
		} else if (key == 1001) {
			// Cancel hides the screen and reports event 2 with the current code; the popup comes
			// back for codes other than 3 and 2.
			visible = false;
			busy = false;
			listener.onMenuEvent(2, state);
			if (state != 3 && state != 2) {
				menuOpen = true;
			}
		} else if ((key == Canvas.UP || key == Canvas.DOWN) && state == 3) {
			// With only two sub options, UP and DOWN both toggle between 0 and 1.
			subIndex = (subIndex + 1) % 2;
		}
	}

	public static void drawPopup(Graphics g) {
		Font f = g.getFont();
		drawPanel(g, menuX, menuY, menuWidth, menuHeight);
		for (int i = 0; i < items.length; i++) {
			if (i == selectedIndex) {
				drawSelection(g, menuX + 1, menuY + itemHeight * i, menuWidth - 2, itemHeight - 2);
			}

			g.setColor(0x183B60);
			if (centered == true) {
				// Centred menus centre each item on the screen on its own, not inside menuX.
				g.drawString(items[i], (screenWidth - f.stringWidth(items[i])) / 2, menuY + 2 + (itemHeight * i), 0);
			} else {
				g.drawString(items[i], menuX + 4, menuY + 2 + (itemHeight * i), 0);
			}

			if (smsFlagIcon != null) {
				// Centres the icon vertically on the selected row, just left of the panel.
				int iy = (itemHeight - smsFlagIcon.getHeight()) / 2;
				g.drawImage(smsFlagIcon, menuX - smsFlagIcon.getWidth(), menuY + itemHeight * selectedIndex + iy, 0);
			}
		}
		g.setColor(0xff0000);
		g.drawString("确定", 2, screenHeight - f.getHeight(), 0);
		g.drawString("取消", screenWidth - 2 - f.stringWidth("更多"), screenHeight - f.getHeight(), 0);
	}

	private static void drawPanel(Graphics g, int px, int py, int w, int h) {
		g.setColor(0xd3f9ff);
		g.fillRect(px, py, w, h);
		g.setColor(0x5B9EC9);
		// drawRect covers w + 1 by h + 1 pixels, so width and height minus 1 keep the outline on
		// the filled area.
		g.drawRect(px, py, w - 1, h - 1);
	}

	private static void drawSelection(Graphics g, int px, int py, int w, int h) {
		g.setColor(0x81C5FA);
		g.fillRect(px, py, w, h);
		g.setColor(0x5B9EC9);
		g.drawRect(px, py, w - 1, h - 1);
	}

	public static void drawOverlay(Graphics g) {
		Font f = g.getFont();
		int h = f.getHeight() + 2;
		if (state == 3) {
			if (subIndex == 0) {
				screenText = Labels.startText;
			} else {
				screenText = Labels.startTextAlt;
			}
		} else if (state == 7) {
			screenText = Labels.introText;
		} else if (state == 2) {
			screenText = Labels.gameOverText;
		} else if (state == 4) {
			screenText = Labels.extraText;
		} else if (state == 8) {
			screenText = Labels.bonusText;
		} else if (state == 11) {
			screenText = Labels.p2mText;
		} else if (state == 12) {
			screenText = Labels.grandeurText;
		} else if (state == 13) {
			screenText = Labels.lightningText;
		} else if (state == 14) {
			screenText = Labels.imprbText;
		} else if (state == 15) {
			screenText = Labels.chpText;
		} else if (state == 16) {
			screenText = Labels.senseText;
		} else if (state == 17) {
			screenText = Labels.eppText;
		}

		// Centres the block vertically; with height 320, line height 16 and 5 lines, y = (320 -
		// 80) / 2 = 120.
		int y = ((screenHeight - h * (screenText.length)) / 2);
		// The listener draws first so the text box and soft keys land on top of its content.
		listener.draw(g);
		drawTextLines(g, screenText, y, h);

		drawTiledBackground(g, 0, screenHeight - f.getHeight(), screenWidth, f.getHeight());
		if (state == 20) {
			g.drawString("确定", 2, screenHeight - f.getHeight(), 0);
			g.drawString("返回", screenWidth - 2 - f.stringWidth("取消"), screenHeight - f.getHeight(), 0);
		} else if (state == 3) {
			g.drawString("确定", 2, screenHeight - f.getHeight(), 0);
			g.drawString("退出", screenWidth - 2 - f.stringWidth("退出"), screenHeight - f.getHeight(), 0);
		} else {
			g.drawString("确定", 2, screenHeight - f.getHeight(), 0);
			g.drawString("取消", screenWidth - 2 - f.stringWidth("取消"), screenHeight - f.getHeight(), 0);
		}
		// The scrolling hint appears only on the start screen.
		if (state == 3) {
			drawHint(g);
		}
	}

	public static void drawMenuBar(Graphics g) {
		Font f = g.getFont();
		g.setColor(0xff0000);
		g.drawString("菜单", 2, screenHeight - f.getHeight(), 0);
		g.drawString("更多", screenWidth - 2 - f.stringWidth("更多"), screenHeight - f.getHeight(), 0);
		drawHint(g);
	}

	/**
	 * Lines without "T" are drawn left-aligned at one x, which centres the widest of them. Lines
	 * containing "T" anywhere lose their first character and are centred one by one.
	 */
	private static void drawTextLines(Graphics g, String[] lines, int y, int lineHeight) {
		Font f = g.getFont();
		int w = measureWidth(lines, f);
		// Adds an 8 pixel margin on each side of the text box.
		w += 8 + 8;
		int x = (screenWidth - measureWidth(lines, f)) / 2;
		drawTiledBackground(g, x - 8, y - 8, w, (lines.length * lineHeight) + 8 + 8);
		g.setColor(0xffffff);
		for (int i = 0; i < lines.length; i++) {
			if (lines[i].indexOf("T") != -1) {
				String text = lines[i].substring(1, lines[i].length());
				g.drawString(text, (screenWidth - f.stringWidth(text)) / 2, y + (lineHeight * i), 0);
			} else {
				g.drawString(lines[i], x, y + (lineHeight * i), 0);
			}
		}
	}

	private static void drawTiledBackground(Graphics g, int x, int y, int w, int h) {
		// Saves only the clip size. The restore assumes the clip started at the origin.
		int cx = g.getClipWidth();
		int cy = g.getClipHeight();
		g.setClip(0, y, cx, h);
		// Draws the tile at every x from x to x + w, one pixel apart; the clip limits it to rows y
		// to y + h.
		for (int i = x; i <= w + x; i++) {
			g.drawImage(smsIcon, i, y, 0);
		}
		g.setClip(0, 0, cx, cy);
	}

	/**
	 * Returns the widest line without "T", or 0 when every line has it or the array is empty.
	 */
	private static int measureWidth(String[] lines, Font f) {
		int w = 0;
		for (int i = 0; i < lines.length; i++) {
			//含「T」的置中行不列入寬度計算
			if (lines[i].indexOf("T") == -1 && w < f.stringWidth(lines[i])) {
				w = f.stringWidth(lines[i]);
			}
		}
		return w;
	}

	/**
	 * Runs on its own thread so drawing and input keep going; busy holds off further keys until
	 * run finishes. The state is read when the thread runs, not when it was started.
	 */
	public static void sendRequest(final int type) {
		Thread t = new Thread() {
				private final int mode = type;

				public void run() {
					String text = Labels.smsText;
					result = checkAccount(Labels.smsAddress, text, mode);
					setVisible(false);
					busy = false;
					// 送出成功
					if (result) {
						// Saving "playIntro" makes later setScreen calls for state 7 show the
						// intro message at once.
						if (state == 7) {
							saveString("playIntro", "gl");
							showMessage(Labels.introMessage);
						} else if (state == 11) {
							showMessage(Labels.p2mResult());
						} else if (state == 12) {
							showMessage(Labels.grandeurResult());
						} else if (state == 14) {
							showMessage(Labels.imprbResult());
						} else if (state == 13) {
							showMessage(Labels.lightningResult());
						} else if (state == 15) {
							showMessage(Labels.chpResult());
						} else if (state == 16) {
							showMessage(Labels.senseResult());
						} else {
							// After success on other screens the popup reopens, except on 3, 4 and
							// 17.
							if (state != 3 && state != 4
								&& state != 17) {
									setMenuOpen(true);
								}
						}
						if (state == 3) {
							setHint(null);
						}

						// Success is always reported as event 1 with the current state code.
						getListener().onMenuEvent(1, state);
					} else {
						// 送出失敗
						if (state != 3 && state != 4) {
							showMessage(new String[] {"发送失败"});
						}
						if (!isReady()) {
							getListener().onMenuEvent(1001, state);
						} else {
							getListener().onMenuEvent(2, state);
						}
					}
				}
			};
		t.start();
	}

	private static boolean verifyAccount(String mid, String num, int stat) {
		return true;
	}

	//determine whether there's a save file with the given name
	public static boolean hasSave(String recordName) {
		// True only when record 1 of recordName + "Sword" exists and reads as a UTF string; any
		// exception gives false.
		String recName = recordName.concat("Sword");
		RecordStore recordStore = null;
		String name = null;
		try {
			recordStore = RecordStore.openRecordStore(recName, false);
			byte[] b = recordStore.getRecord(1);
			ByteArrayInputStream bais = new ByteArrayInputStream(b);
			DataInputStream in = new DataInputStream(bais);
			name = in.readUTF();
			recordStore.closeRecordStore();
			in.close();
			bais.close();
		} catch (Exception e) {
			name = null;
		}
		return name != null;

	}

	//儲存字串類性的記錄，記錄名稱格式為 recordName + "Sword"
	public static void saveString(String recordName, String value) {
		String recName = recordName.concat("Sword");
		RecordStore recordStore = null;
		if (value == null) {
			// A null value is stored as "null", so hasSave reports true afterwards.
			value = "null";
		}
		try {
			recordStore = RecordStore.openRecordStore(recName, true);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(baos);
			out.writeUTF(value);
			byte[] b = baos.toByteArray();
			if (b != null) {
				if (recordStore.getNumRecords() > 0) {
					recordStore.setRecord(1, b, 0, b.length);
				} else {
					recordStore.addRecord(b, 0, b.length);
				}
			}
			recordStore.closeRecordStore();
			out.close();
			baos.close();
		} catch (Exception e) {
		}
	}

	private static Image loadImage(String img) {
		Image image = null;
		if (img.indexOf("/images") != -1) {
			// Removes the first 7 characters, the length of "/images", whenever it appears;
			// "/images/a.png" becomes "/a.png".
			img = img.substring(7);
		}
		try {
			image = Image.createImage(img);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	public static boolean checkAccount(String address, String text, int mode) {
		return verifyAccount(address, text, mode);
	}

	/**
	 * Each setter returns the value it assigned.
	 */
	public static boolean setVisible(boolean _visible) {
		return visible = _visible;
	}

	public static boolean setMenuOpen(boolean _menuOpen) {
		return menuOpen = _menuOpen;
	}

	public static String setHint(String _hintText) {
		return hintText = _hintText;
	}

	public static MenuListener getListener() {
		return listener;
	}

	public static boolean isReady() {
		return ready;
	}
}
