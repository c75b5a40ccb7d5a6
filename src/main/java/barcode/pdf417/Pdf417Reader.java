/*
 * Reads PDF417 symbols from an image. decodeRows passes the image and hints to p5.a_2.c, hands
 * each returned point array to i_2.i, and wraps each decoded result in a k_2 tagged as PDF_417
 * with metadata attached. The single-result entry points keep only the first entry and raise
 * NotFoundException when there is none. The multiple-result entry points return every entry and
 * report format and checksum errors as NotFoundException. No fields are held, so calls share no
 * state.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.pdf417.decoder.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import y4.j_2;
import y4.k_2;
import y4.l_2;

public final class Pdf417Reader implements j_2, k5.c_2 {

    @Override
    public k_2 b(y4.b_2 image) throws NotFoundException, FormatException, ChecksumException {
        // Delegates with no hints.
        return a(image, null);
    }

    @Override
    public k_2 a(y4.b_2 image, Map<DecodeHintType,?> hints)
            throws NotFoundException, FormatException, ChecksumException {
        // multiple is false, so only the first entry is used.
        k_2[] result = decodeRows(image, hints, false);
        if (result == null || result.length == 0 || result[0] == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        return result[0];
    }

    @Override
    public void e() {
        // nothing needs to be reset
    }

    @Override
    public k_2[] d(y4.b_2 image) throws NotFoundException {
        return c(image, null);
    }

    @Override
    public k_2[] c(y4.b_2 image, Map<DecodeHintType,?> hints) throws NotFoundException {
        try {
            return decodeRows(image, hints, true);
        } catch (FormatException|ChecksumException ignored) {
            throw NotFoundException.getNotFoundInstance();
        }
    }

    public static k_2[] decodeRows(y4.b_2 image, Map<DecodeHintType,?> hints, boolean multiple) throws NotFoundException, FormatException, ChecksumException {
        List<k_2> results = new ArrayList<>();
        p5.b_2 detectorResult = p5.a_2.c(image, hints, multiple);
        // An exception for any one symbol aborts the whole loop, so no partial array is returned.
        for (l_2[] points: detectorResult.b()) {
            // Each point array must hold at least eight entries; entries 4 to 7 go to the decoder
            // along with the width bounds.
            d5.d_2 decoderResult = i_2.i(
                    detectorResult.a(),
                    points[4],
                    points[5],
                    points[6],
                    points[7],
                    minCodewordWidth(points),
                    maxCodewordWidth(points));
            k_2 result = new k_2(
                    decoderResult.j(),
                    decoderResult.g(),
                    points,
                    BarcodeFormat.PDF_417);
            result.j(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.b());
            // The cast expects f() to return a Pdf417ResultMetadata or null; only a non-null value
            // is attached.
            Pdf417ResultMetadata pdf417ResultMetadata = (Pdf417ResultMetadata) decoderResult.f();
            if (pdf417ResultMetadata != null) {
                result.j(ResultMetadataType.PDF417_EXTRA_METADATA, pdf417ResultMetadata);
            }
            results.add(result);
        }
        return results.toArray(new k_2[results.size()]);
    }

    /**
     * A missing point contributes 0 and never raises the maximum. The (6,2) and (7,3) distances
     * are scaled by 17/18 in integer arithmetic, so 36 becomes 34.
     */
    public static int maxCodewordWidth(l_2[] p) {
        return Math.max(
                Math.max(
                        codewordDistance(p[0], p[4]),
                        codewordDistance(p[6], p[2]) * 17 / 18),
                Math.max(
                        codewordDistance(p[1], p[5]),
                        codewordDistance(p[7], p[3]) * 17 / 18));
    }

    public static int codewordDistance(l_2 a, l_2 b) {
        // Absolute difference of the two c() values, truncated to int; for example 10 and 46 give
        // 36.
        return a == null || b == null ? 0 : (int) Math.abs(a.c() - b.c());
    }

    public static int minCodewordWidth(l_2[] p) {
        return Math.min(
                Math.min(
                        codewordDistanceOrMax(p[0], p[4]),
                        codewordDistanceOrMax(p[6], p[2]) * 17 / 18),
                Math.min(
                        codewordDistanceOrMax(p[1], p[5]),
                        codewordDistanceOrMax(p[7], p[3]) * 17 / 18));
    }

    public static int codewordDistanceOrMax(l_2 a, l_2 b) {
        // Returns Integer.MAX_VALUE when either point is null, otherwise the same distance as
        // codewordDistance.
        return a == null || b == null ? Integer.MAX_VALUE : (int) Math.abs(a.c() - b.c());
    }

}
