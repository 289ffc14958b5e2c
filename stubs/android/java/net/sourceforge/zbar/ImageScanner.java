/*
 * Stand-in for ZBar's Android binding (net.sourceforge.zbar, whose served package holds only
 * Android native code): scans a grey frame for barcodes by handing it on to ZXing
 * (com.google.zxing:core), keeping ZBar's calls and symbology numbers.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageScanner {
    /** ZBar's symbology numbers (SCAN_MODES passes 39 and 128) and the ZXing reader of each. */
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<Integer, BarcodeFormat>();

    static {
        FORMATS.put(8, BarcodeFormat.EAN_8);
        FORMATS.put(9, BarcodeFormat.UPC_E);
        FORMATS.put(12, BarcodeFormat.UPC_A);
        FORMATS.put(13, BarcodeFormat.EAN_13);
        FORMATS.put(25, BarcodeFormat.ITF);
        FORMATS.put(38, BarcodeFormat.CODABAR);
        FORMATS.put(39, BarcodeFormat.CODE_39);
        FORMATS.put(57, BarcodeFormat.PDF_417);
        FORMATS.put(64, BarcodeFormat.QR_CODE);
        FORMATS.put(93, BarcodeFormat.CODE_93);
        FORMATS.put(128, BarcodeFormat.CODE_128);
    }

    private final Set<Integer> enabled = new HashSet<Integer>(FORMATS.keySet());
    private List<Symbol> results = new ArrayList<Symbol>();

    /** ENABLE on symbol NONE applies to every symbology; densities are accepted and ignored. */
    public void setConfig(int symbol, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        Set<Integer> targets = symbol == Symbol.NONE ? FORMATS.keySet() : java.util.Collections.singleton(symbol);
        for (Integer target : new ArrayList<Integer>(targets)) {
            if (value != 0 && FORMATS.containsKey(target)) {
                enabled.add(target);
            } else {
                enabled.remove(target);
            }
        }
    }

    /** Returns the number of barcodes found; getResults() then holds them. */
    public int scanImage(Image image) {
        results = new ArrayList<Symbol>();
        if (enabled.isEmpty() || image.getData() == null
                || image.getData().length < image.getWidth() * image.getHeight()) {
            return 0;
        }
        List<BarcodeFormat> wanted = new ArrayList<BarcodeFormat>();
        for (Integer symbol : enabled) {
            wanted.add(FORMATS.get(symbol));
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, wanted);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            // ZXing decodes the frame instead of ZBar's own scanner, so which codes are found in a
            // frame can differ from ZBar.
            Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
            for (Result result : found) {
                // Only the decoded text is kept; ZBar's Symbol also reports the type, quality and
                // location.
                results.add(new Symbol(result.getText()));
            }
        } catch (NotFoundException e) {
            return 0;
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return new SymbolSet(results);
    }
}
