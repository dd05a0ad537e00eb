/*
 * Stand-in for zbar's Java binding (net.sourceforge.zbar.ImageScanner, native library not
 * available): scans the crop area of a greyscale frame ("Y800"/"GREY", or the luminance plane of
 * an NV21 preview frame) for a QR code. The decoding is done by ZXing.
 */
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    /**
     * A decoder setting. The app sets only the scan densities; ZXing chooses its own sampling, so
     * they change nothing here.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Scans image and returns the number of codes found (0 or 1); getResults holds them. */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<>();
        if (image.data != null && image.cropWidth > 0 && image.cropHeight > 0
                && image.data.length >= image.width * image.height) {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width,
                    image.height, image.cropX, image.cropY, image.cropWidth, image.cropHeight, false);
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            try {
                Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
                found.add(new Symbol(result.getText()));
            } catch (NotFoundException e) {
                // no code in this frame
            } catch (ReaderException e) {
                // a code was seen but could not be read
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
