/*
 * Holds the enemies of the current level in one shared vector, items, which every other method
 * reads or rebuilds. buildLayout fills it from a fixed table chosen by the game's level, and
 * readItems instead fills it from a stream written by writeItems. drawItems runs each frame,
 * updating and drawing active enemies and dropping inactive ones. Enemy's static init runs in the
 * constructor, before any enemy is made here.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class LevelBoard
{

	public Vector items;
	private GameCanvas game;
	private int layout[][];
	/**
	 * Added to the third value of the rows whose second value is 33, e.g. 156 + 10 gives 166.
	 */
	private int marginX = 10;
	/**
	 * Subtracted from the first value of those same rows, e.g. 113 - 8 gives 105.
	 */
	private int insetY = 8;

	public LevelBoard(GameCanvas game)
	{
		this.game = game;
		this.items = new Vector();
		Enemy.init(game);
	}

	/**
	 * Writes the count first and then lets each enemy write itself, the same order readItems
	 * expects when it reads them back.
	 */
	public void writeItems(DataOutputStream dos)
	{

		try
		{
			// If this write fails the error is only printed, and the enemies are still written
			// after it.
			dos.writeInt(this.items.size());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < this.items.size(); i++)
		{
			((Enemy)this.items.elementAt(i)).save(dos);
		}
	}


	public void readItems(DataInputStream dis)
	{
		// Clearing first makes a load replace the current enemies rather than add to them.
		clearItems();
		int numItems = 0;
		try
		{
			// If this read fails, numItems stays 0, so no enemies are created and the list stays
			// empty.
			numItems = dis.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		for (int i = 0; i < numItems; i++)
		{
			Enemy b = new Enemy();
			b.load(dis);
			this.items.addElement(b);
		}
	}

	public final void clearItems()
	{
		this.items.removeAllElements();
	}

	public void buildLayout()
	{
		// Without this clear, building a level a second time would keep the old enemies alongside
		// the new ones.
		this.clearItems();

		switch (game.level)
		{
			// each row holds the four values passed to the Enemy constructor
			case 1:
				layout = new int[][]
						{
								{113 - insetY, 33, 156 + marginX, 0},
								{113 - insetY, 33, 1118 + marginX, 0},
								{113 - insetY, 33, 1612 + marginX, 0},
								{113 - insetY, 33, 1950 + marginX, 0},
								{152, 1, 144, 263},
								{152, 1, 324, 443},
								{152, 1, 576, 623},
								{152, 1, 684, 803},
								{77, 1, 754, 833},
								{152, 1, 1008, 1199},
								{152, 1, 1260, 1415},
								{152, 1, 1548, 1595},
								{152, 1, 1692, 1739},
								{152, 1, 1800, 1883},
								{152, 1, 1944, 2099},
								{152, 1, 2160, 2207},
								{152, 3, 504, 0},
								{152, 3, 900, 0},
								{152, 3, 1476, 0},
								{152, 3, 1656, 0},
								{152, 3, 2016, 0},
								{152, 5, 260, 0},
								{152, 5, 520, 0},
								{152, 5, 780, 0},
								{152, 5, 1040, 0},
								{152, 5, 1300, 0},
								{152, 5, 1690, 0},
								{152, 4, 390, 0},
								{152, 4, 650, 0},
								{152, 4, 910, 0},
								{152, 4, 1170, 0},
								{152, 4, 1430, 0},
								{152, 4, 1560, 0},
						};
				break;

			case 2:
				layout = new int[][]
						{
								{152, 6, 338, 0},
								{152, 6, 494, 0},
								{152, 6, 1008, 0},
								{152, 6, 1404, 0},
								{152, 1, 396, 536},
								{152, 1, 720, 752},
								{152, 1, 864, 932},
								{152, 1, 1260, 1364},
								{152, 1, 1620, 1724},
								{152, 1, 2052, 2120},
								{152, 2, 612, 695},
								{152, 2, 1116, 1199},
								{152, 2, 1800, 1991},
								{152, 2, 2160, 2279},
								{152, 3, 106, 0},
								{152, 3, 608, 0},
								{152, 3, 1144, 0},
								{126 - insetY, 33, 156 + marginX, 0},
								{126 - insetY, 33, 676 + marginX, 0},
								{126 - insetY, 33, 1664 + marginX, 0},
								{152, 5, 260, 0},
								{152, 5, 520, 0},
								{152, 5, 780, 0},
								{152, 5, 1040, 0},
								{152, 5, 1300, 0},
								{152, 5, 1690, 0},
								{152, 4, 390, 0},
								{152, 4, 650, 0},
								{152, 4, 910, 0},
								{152, 4, 1170, 0},
								{152, 4, 1430, 0},
								{152, 4, 1560, 0},
						};
				break;


			case 3:
				layout = new int[][]
						{
								{152, 6, 104, 0},
								{152, 6, 468, 0},
								{152, 6, 832, 0},
								{152, 6, 1118, 0},
								{152, 6, 1378, 0},
								{152, 6, 1456, 0},
								{152, 6, 1716, 0},
								{152, 6, 1950, 0},
								{152, 6, 2236, 0},
								{152, 1, 396, 536},
								{152, 1, 612, 716},
								{152, 1, 1080, 1220},
								{152, 1, 1656, 1760},
								{152, 2, 756, 947},
								{152, 2, 1296, 1415},
								{152, 2, 1836, 2027},
								{152, 2, 2088, 2279},
								{152, 3, 146, 0},
								{152, 3, 290, 0},
								{152, 3, 542, 0},
								{152, 3, 1010, 0},
								{152, 3, 1478, 0},
								{152, 3, 1766, 0},
								{152, 3, 2270, 0},
								{152, 5, 208, 0},
								{152, 5, 468, 0},
								{152, 5, 650, 0},
								{152, 5, 936, 0},
								{152, 5, 1118, 0},
								{152, 5, 1352, 0},
								{152, 5, 1664, 0},
								{152, 5, 1976, 0},
								{152, 5, 2236, 0},
								{152, 5, 2470, 0},
						};
				break;

			default:
				break;
		}

		// Each row becomes one enemy, and its four values go to the constructor in column order.
		for (int i = 0; i < layout.length; i++)
		{
			Enemy b = new Enemy(layout[i][0], layout[i][1], layout[i][2], layout[i][3]);
			this.items.addElement(b);
		}

	}

	public void drawItems(Graphics g)
	{
		// The index moves on only when an enemy is kept, because removing one shifts the next into
		// slot i.
		for (int i = 0; i < this.items.size(); )
		{
			Enemy b = (Enemy)this.items.elementAt(i);
			if (b.active)
			{
				b.update();
				b.render(g);
				i++;
			}
			else
			{
				this.items.removeElementAt(i);
			}
		}
	}

}
