import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A sprite: frames cut from one image of the "/1" pack, with the frame
// rectangles that "/0" gives that image, and animation sequences of frames.
public class Table {

    private Image image;

    // x, y, w, h of each frame
    private int[] frames;

    private int[] refX;

    private int[] refY;

    private Vector sequences = new Vector();

    // Takes the image and its frames from firstFrame on; before "/0" is read,
    // or where it gives the image no frames, frame 0 is the whole image.
    public void setImage(Image image, int firstFrame) {
        this.image = image;
        byte[] rects = BaseCanvas.getFrames(image);
        if (rects == null || rects.length < (firstFrame + 1) * 8) {
            frames = new int[] {0, 0, image.getWidth(), image.getHeight()};
        } else {
            frames = new int[rects.length / 2 - firstFrame * 4];
            for (int i = 0; i < frames.length; i++) {
                int pos = firstFrame * 8 + i * 2;
                frames[i] = (rects[pos] & 0xff) | ((rects[pos + 1] & 0xff) << 8);
            }
        }
        refX = new int[frames.length / 4];
        refY = new int[frames.length / 4];
    }

    // Sets the point of frame (-1: every frame) that draw puts at x, y; the
    // game gives it for no transform (0), the only one the last argument takes.
    public void setAnchor(int x, int y, int frame, int transform) {
        for (int i = 0; i < refX.length; i++) {
            if (frame == -1 || frame == i) {
                refX[i] = x;
                refY[i] = y;
            }
        }
    }

    // Adds frame to the end of animation sequence seq.
    public void setFrame(int seq, int frame) {
        while (sequences.size() <= seq) {
            sequences.addElement(new int[0]);
        }
        int[] old = (int[]) sequences.elementAt(seq);
        int[] longer = new int[old.length + 1];
        System.arraycopy(old, 0, longer, 0, old.length);
        longer[old.length] = frame;
        sequences.setElementAt(longer, seq);
    }

    public int getSequenceLength(int seq) {
        return seq < sequences.size() ? ((int[]) sequences.elementAt(seq)).length : 0;
    }

    public int getWidth(int frame) {
        return frames[frame * 4 + 2];
    }

    public int getHeight(int frame) {
        return frames[frame * 4 + 3];
    }

    public void draw(Graphics g, int frame, int x, int y, int transform) {
        g.drawRegion(image, frames[frame * 4], frames[frame * 4 + 1], getWidth(frame), getHeight(frame), transform,
                x - refX[frame], y - refY[frame], Graphics.TOP | Graphics.LEFT);
    }

    // Draws the frame at position index of sequence seq.
    public void draw(Graphics g, int seq, int index, int x, int y, int transform) {
        draw(g, ((int[]) sequences.elementAt(seq))[index], x, y, transform);
    }
}
