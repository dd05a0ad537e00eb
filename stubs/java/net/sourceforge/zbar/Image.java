/*
 * Stand-in for zbar's Java binding (net.sourceforge.zbar.Image, native library not available):
 * a camera frame in a given pixel format, with the crop area that is scanned.
 */
package net.sourceforge.zbar;

public class Image {
    final int width;
    final int height;
    final String format;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        setCrop(0, 0, width, height);
    }

    /** The area to scan; as zbar does, it is clipped to the image. */
    public void setCrop(int x, int y, int w, int h) {
        cropX = Math.max(0, Math.min(x, width));
        cropY = Math.max(0, Math.min(y, height));
        cropWidth = Math.max(0, Math.min(w, width - cropX));
        cropHeight = Math.max(0, Math.min(h, height - cropY));
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void destroy() {
        data = null;
    }
}
