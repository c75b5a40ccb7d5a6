package barcode.multi;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;

import java.util.Map;

import y4.b_2;
import y4.k_2;

/**
 * Implementers of this interface can decode multiple barcodes from an image.
 */
public interface MultiBarcodeReader {
    /**
     * Returns every barcode found; NotFoundException when there is none.
     */
    k_2[] decodeMultiple(b_2 image) throws NotFoundException;

    k_2[] decodeMultiple(b_2 image, Map<DecodeHintType, ?> hints) throws NotFoundException;
}
