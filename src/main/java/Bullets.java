/*
 * Keeps the live explosion effects in one list, draws them each frame and saves or restores them
 * through a data stream. Explosions enter through add or addEntry and stay until drawAll finds one
 * no longer active and removes it. writeTo writes a count and then only the active explosions.
 * readFrom reads that count back and appends that many new explosions.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Bullets {
	/**
	 * Explosion objects in insertion order; finished ones stay here until the next drawAll pass
	 * removes them.
	 */
	private Vector explosions = new Vector();

	/**
	 * 建立爆炸物件容器，並且將圖片載入記憶體
	 */
	public Bullets() {
		Explosion.loadImage();
	}

	/**
	 * 將爆炸物件資料存檔
	 */
	public final void writeTo(DataOutputStream fileWriter) {
		Explosion explosion;
		//只寫入尚未結束的爆炸，數量須與其相符
		int activeCount = 0;
		// The count is taken first because readFrom loads exactly this many records, so it must
		// match what the second loop saves.
		for (int i = 0; i < explosions.size(); i++) {
			if (((Explosion) explosions.elementAt(i)).active) {
				activeCount++;
			}
		}
		try {
			fileWriter.writeInt(activeCount);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		for (int i = 0; i < explosions.size(); i++) {
			explosion = (Explosion) explosions.elementAt(i);
			if (explosion.active) {
				explosion.save(fileWriter);
			}
		}
	}

	/**
	 * 由檔案讀入爆炸物件資料
	 */
	public final void readFrom(DataInputStream fileReader) {
		int size = 0;
		try {
			// If the count cannot be read, size stays 0 and nothing is loaded.
			size = fileReader.readInt();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Explosion explosion;
		for (int i = 0; i < size; i++) {
			explosion = new Explosion();
			explosion.load(fileReader);
			// Loaded explosions are appended, so any already in the list are kept.
			add(explosion);
		}
	}

	/**
	 * 繪出所有爆炸物件
	 */
	public void drawAll(Graphics g) {
		Explosion expl;
		for (int i = 0; i < explosions.size(); i++) {
			expl = (Explosion) explosions.elementAt(i);
			//爆炸尚未結束，繪出
			if (expl.active) {
				expl.render(g);
				explosions.setElementAt(expl, i);
			} else {
				explosions.removeElementAt(i);
				// Step back so the element that shifted into slot i is not skipped; with [A
				// finished, B], removing A moves B to 0 and the loop revisits 0.
				i--;
			}
		}
	}
	
	/**
	 * 清除所有爆炸物件
	 */
	public void clear() {
		explosions.removeAllElements();
	}

	/**
	 * 加入爆炸物件
	 */
	public final void add(Explosion explosion) {
		explosions.addElement(explosion);
	}

	/**
	 * 加入爆炸物件
	 */
	public void addEntry(int x, int y) {
		add(new Explosion(x, y, 1/*爆炸*/));
	}
}
