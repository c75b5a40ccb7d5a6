package barcode;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;

import barcode.maxicode.MaxiCodeDecoder;

import matrix.BitMatrix;
import matrix.DecoderResult;

import java.util.Map;

import decoding.BinaryBitmap;
import decoding.Reader;
import decoding.Result;
import decoding.ResultPoint;

/**
 * This implementation can detect and decode a MaxiCode in an image.
 */
public final class MaxiCodeReader implements Reader {

    /**
     * Shared empty array: results carry no points, since the grid is sampled from the bounding box
     * alone.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    /**
     * A MaxiCode symbol has 33 rows of 30 modules, and the sampled grid uses exactly that size.
     */
    public static final int MATRIX_WIDTH = 30;
    public static final int MATRIX_HEIGHT = 33;

    public final MaxiCodeDecoder decoder = new MaxiCodeDecoder();

    /**
     * Locates and decodes a MaxiCode in an image. Only pure images are supported, so the
     * {@link DecodeHintType#PURE_BARCODE} hint is required.
     *
     * @return the decoded result
     * @throws NotFoundException if a MaxiCode cannot be found
     * @throws FormatException   if a MaxiCode cannot be decoded
     * @throws ChecksumException if error correction fails
     */
    @Override
    public Result decode(BinaryBitmap image,
                                Map<DecodeHintType, ?> hints)
            throws NotFoundException, ChecksumException, FormatException {
        // Without the pure-barcode hint nothing is attempted; only the key's presence is checked,
        // not its value.
        if (hints == null || !hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            throw NotFoundException.getNotFoundInstance();
        }
        BitMatrix bits = sampleGrid(image.getBlackMatrix());
        DecoderResult decoderResult = decoder.decodeWithHints(bits, hints);
        Result result = new Result(
                decoderResult.getText(),
                decoderResult.getRawBytes(),
                NO_POINTS,
                BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            // The level is stored only when the decoder reports one.
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    /**
     * Decodes without hints. As the pure-barcode hint is then missing, this throws
     * {@link NotFoundException}.
     *
     * @return the decoded result
     * @throws NotFoundException     if no potential barcode is found
     * @throws ChecksumException     if a potential barcode is found but does not pass its checksum
     * @throws FormatException       if a potential barcode is found but format is invalid
     */
    @Override
    public Result decode(BinaryBitmap image)
            throws NotFoundException, ChecksumException, FormatException {
        return decode(image, null);
    }

    @Override
    public void reset() {
        // do nothing
    }

    /**
     * This method detects a code in a "pure" image -- that is, pure monochrome image
     * which contains only an unrotated, unskewed, image of a code, with some white border
     * around it.
     */
    public static BitMatrix sampleGrid(BitMatrix image) throws NotFoundException {
        // Null means no bounding box of set pixels was found.
        int[] enclosingRectangle = image.getEnclosingRectangle();
        if (enclosingRectangle == null) {
            throw NotFoundException.getNotFoundInstance();
        }

        int left = enclosingRectangle[0];
        int top = enclosingRectangle[1];
        int width = enclosingRectangle[2];
        int height = enclosingRectangle[3];

        BitMatrix bits = new BitMatrix(MATRIX_WIDTH, MATRIX_HEIGHT);
        for (int y = 0; y < MATRIX_HEIGHT; y++) {
            // Samples the centre of each row band: with height 66, row 0 reads top + 1 and row 32
            // reads top + 65.
            int iy = top + (y * height + height / 2) / MATRIX_HEIGHT;
            // With width 60, two pixels per module, column 0 reads left + 1 on even rows and left
            // + 2 on odd rows.
            for (int x = 0; x < MATRIX_WIDTH; x++) {
                // odd rows are shifted by half a module
                int ix = left + (x * width + width / 2 + (y & 0x01) * width / 2) / MATRIX_WIDTH;
                if (image.get(ix, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }
}
