/*
 * Plays sound resources through one MMAPI Player at a time. play turns a name into a resource
 * path, restarts the current player when the path matches the last file played, and otherwise
 * builds a new player and starts it. stop releases the player and forgets the current file, so the
 * next play loads it again.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * 音效播放控制器
 */
public class MessageBox {

	private Player player;
	/**
	 * Path of the last player that started; null after stop, and compared in play to reuse the
	 * player.
	 */
	private String currentFile;
	private Hashtable cache;

	public void play(String uri, int loop) {
		String resFile = toResourcePath(uri);
		if (resFile.equals(currentFile)) {
			startPlayback(loop, resFile);
		} else {
			startPlayer(resFile, loop, true);
		}
	}

	private void startPlayer(String url, int loop, boolean force) {
		//force 時先停下正在播放的音效，改播新的
		if (!force && player != null && player.getState() == Player.STARTED) {
			return;
		}

		if (cache != null) {
			player = (Player) cache.get(url);
			if (player == null) {
				player = createPlayer(url);
			}
		} else {
			// With no cache, the old player is stopped and closed before a new one replaces it.
			stop();
			player = createPlayer(url);
		}
		startPlayback(loop, url);
	}

	private Player createPlayer(String url) {
		Player p = null;
		InputStream is = null;
		try {
			is = getClass().getResourceAsStream(url);
			if (is == null) {
				return null;
			}
			p = Manager.createPlayer(is, getMimeType(url));
			// realize and prefetch get the media ready before start is called.
			p.realize();
			p.prefetch();
		} catch (Exception e) {
			if (p != null) {
				p.close();
			}
			if (is != null) {
				try {
					is.close();
				} catch (Exception ex) {
				}
			}
			p = null;
		}
		return p;
	}

	private void startPlayback(int loop, String url) {
		if (player != null) {
			try {
				//-1 為無限循環
				if (loop >= 1 || loop == -1) {
					player.setLoopCount(loop);
				}
				player.start();
				// Set only after start succeeds.
				currentFile = url;
			} catch (Exception e) {
			}
		}
	}

	public void stop() {
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
			}
			player.close();
			player = null;
		}
		currentFile = null;
	}	
	
	private String toResourcePath(String uri) {
		String res = uri;
		if (!res.startsWith("/")) {
			res = "/" + res;
		}
		//若讀取檔案不包含「.」，補上副檔名midi
		if (res.indexOf(".") == -1) {
			// A name without a dot becomes MIDI; "bgm" becomes "/bgm.mid".
			res = res + ".mid";
		}
		return res;
	}

	private String getMimeType(String file) {
		String mime;
		// Any file not ending in ".wav" is played as MIDI.
		if (file.endsWith(".wav")) {
			mime = "audio/x-wav";
		} else {
			mime = "audio/midi";
		}
		return mime;
	}

}
