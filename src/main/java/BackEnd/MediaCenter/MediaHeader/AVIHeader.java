/*
 * Reads a run of little-endian 32-bit values from a file, starting at byte offset 32, and keeps
 * each one as an int. It then works out a frame rate and a duration from the time per frame and
 * the frame count. All reading happens in the constructor, which opens and closes the stream
 * itself. The getters only return what the constructor stored.
 */
package BackEnd.MediaCenter.MediaHeader;

import java.io.File;
import java.io.FileInputStream;

public class AVIHeader {
    private long duration;
    private double framerate;
    private int microSecPerFrame;
    private int maxBytesPerSec;
    private int flags;
    private int totalFrames;
    private int initialFrames;
    private int streams;
    private int suggestedBufferSize;
    private int width;
    private int height;

    public AVIHeader(File f) throws Exception {
        FileInputStream fs;

        fs = new FileInputStream(f);

        byte b[] = new byte[4];

        fs.skip(32);

        // Obtain the framerate
        fs.read(b);
        // Each 4-byte group is read little-endian as b[0] + 256*b[1] + 65536*b[2] + 16777216*b[3].
        // For example, the bytes 40 9C 00 00 give 40000. A top byte of 128 or more pushes the int
        // sum negative, and Math.abs then flips its sign.
        microSecPerFrame = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // Max bytes per second
        fs.read(b);
        maxBytesPerSec = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // padding
        fs.read(b);

        // flags
        fs.read(b);
        flags = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // total Frames
        fs.read(b);
        totalFrames = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // initial frames
        fs.read(b);
        initialFrames = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // streams
        fs.read(b);
        streams = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // suggested buffer size
        fs.read(b);
        suggestedBufferSize = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // width
        fs.read(b);
        width = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        // height
        fs.read(b);
        height = Math.abs((b[0] & 0xFF) + 256 * (b[1] & 0xFF) + 256 * 256 * (b[2] & 0xFF) + 256 * 256 * 256 * (b[3] & 0xFF));

        fs.close();

        // Frames per second is 1,000,000 divided by the microseconds per frame, rounded to two
        // decimals. For example, 33367 gives 29.9697, which becomes 2997 after multiplying by 100
        // and rounding, so 29.97. A zero divisor throws no exception because the division is
        // floating point.
        framerate = (double) Math.round((1000000.0 / microSecPerFrame) * 100) / 100;
        // Duration in whole seconds is the frame count times seconds per frame, rounded. For
        // example, 1500 frames at 40000 µs gives 1500 * 0.04 = 60.
        duration = Math.round(totalFrames * (microSecPerFrame / 1000000.0));
    }

    /**
     * @return the duration
     */
    public long getDuration() {
        // Whole seconds, as rounded in the constructor.
        return duration;
    }

    /*
     * @return the framerate
     */
    public double getFramerate() {
        // Frames per second to two decimal places, as computed in the constructor.
        return framerate;
    }

    /**
     * @return the microSecPerFrame
     */
    public int getMicroSecPerFrame() {
        return microSecPerFrame;
    }

    /**
     * @return the maxBytesPerSec
     */
    public int getMaxBytesPerSec() {
        return maxBytesPerSec;
    }

    /**
     * @return the flags
     */
    public int getFlags() {
        return flags;
    }

    /**
     * @return the totalFrames
     */
    public int getTotalFrames() {
        return totalFrames;
    }

    /**
     * @return the initialFrames
     */
    public int getInitialFrames() {
        return initialFrames;
    }

    /**
     * @return the streams
     */
    public int getStreams() {
        return streams;
    }

    /**
     * @return the suggestedBufferSize
     */
    public int getSuggestedBufferSize() {
        return suggestedBufferSize;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return height;
    }

}
