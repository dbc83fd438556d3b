/*
 * Callback through which GameEngine reports menu events and draws under its screens.
 */
import javax.microedition.lcdui.Graphics;

public interface MenuListener {

	void onMenuEvent(int eventId, byte menuId);
	void draw(Graphics g);
}
