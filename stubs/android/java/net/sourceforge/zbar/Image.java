/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar): a camera frame. Only the "Y800"
 * (8-bit grey) format is read, as ScannerActivity gives it: the first width*height bytes.
 */
package net.sourceforge.zbar;

public class Image {
    private final int width;
    private final int height;
    private byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    int getWidth() {
        return width;
    }

    int getHeight() {
        return height;
    }

    byte[] getData() {
        return data;
    }
}
