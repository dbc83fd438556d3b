/*
 * Abstract base that holds position, size, two state codes, an animation frame counter and an
 * active flag for its subclasses. It provides helpers to move, set the facing code, step or reset
 * frames and toggle activity. save and load handle the same eight fields in the same order: first
 * active, then x, y, width, height, frameCount, state and moveState. A record written by save
 * therefore lines up field for field with load.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public abstract class Sprite {
    public int x;
    public int y;
    public int width;
    public int height;
    public int state;         // 对象状态标识
    public int moveState;     // 对象移动状态标识
    public int frameCount;    // 对象移动序列帧的计数值
    public boolean active;

    public Sprite() {
    }
    
    /**
     * 递增帧计数值
     */
    public void incrementFrame() {
        ++frameCount;
    }
    
    /**
     * 将帧计数值重置为0
     */
    public final void resetFrame() {
        frameCount = 0;
    }

    // 将移动状态设置为2
    public final void faceRight() {
        moveState = 2;
    }
    
    // 将移动状态设置为1
    public final void faceLeft() {
        moveState = 1;
    }
    
    /**
     * 根据指定的最大帧数推进或重置帧计数值
     * @param maxFrame 精灵移动序列的最大帧数
     */
    public final void advanceFrame(int maxFrame) {
        // frameCount steps from 0 up to maxFrame inclusive and then wraps, so maxFrame 3 cycles 0,
        // 1, 2, 3, 0. The step goes through incrementFrame, which subclasses may override, while
        // resetFrame is final.
        if (frameCount >= maxFrame) {
            resetFrame();
        } else {
            incrementFrame();
        }
    }

    /**
     * 精灵在水平方向上的移动
     * @param dx 滚动偏移量
     */
    public void moveX(int dx) {
        // Changes x only, by the given dx, which may be negative.
        x += dx;
    }


    public void moveY(int dy) {
        y += dy;
    }
    
    /**
     * 激活精灵，将其状态设置为活跃状态
     */
    public void activate() {
        active = true;
    }
    
    /**
     * 停用精灵，将其状态设置为非活跃状态
     */
    public void deactivate() {
        active = false;
    }

    public void save(DataOutputStream out) {
        try {
            // One boolean followed by seven ints. Any exception is printed and swallowed, so a
            // failed write can leave a partial record in the stream.
            out.writeBoolean(active);
            out.writeInt(x);
            out.writeInt(y);
            out.writeInt(width);
            out.writeInt(height);
            out.writeInt(frameCount);
            out.writeInt(state);
            out.writeInt(moveState);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(DataInputStream in) {
        try {
            // If a read fails partway, the fields read before the failure hold new values and the
            // rest keep their old ones.
            active = in.readBoolean();
            x = in.readInt();
            y = in.readInt();
            width = in.readInt();
            height = in.readInt();
            frameCount = in.readInt();
            state = in.readInt();
            moveState = in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
