/*
 * Encodes text as a PDF417 symbol into a bit matrix of a requested size. b rejects any other
 * format, passes hint values (compact, compaction, dimensions, margin, error correction, character
 * set) to a new d_2 encoder, and hands off to encodeWithDimensions. That method picks an
 * orientation and an integer scale for the module grid, and toBitMatrix then adds the margin.
 * rotate90 is used when the requested shape and the grid's shape disagree.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;

import java.nio.charset.Charset;
import java.util.Map;

import d5.b_2;
import q5.c_2;
import q5.d_2;
import y4.n_2;

public final class Pdf417Writer implements n_2 {

    /**
     * Used when no ERROR_CORRECTION hint is given.
     */
    public static final int DEFAULT_ERROR_CORRECTION = 2;
    /**
     * Used when no MARGIN hint is given; it is added on every side.
     */
    public static final int DEFAULT_MARGIN = 30;


    @Override
    public b_2 a(String contents, BarcodeFormat format, int width, int height)
            throws WriterException {
        return b(contents, format, width, height, null);
    }

    @Override
    public b_2 b(String contents,
                 BarcodeFormat format,
                 int width,
                 int height,
                 Map<EncodeHintType,?> hints) throws WriterException {

        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        }

        d_2 encoder = new d_2();
        int margin = DEFAULT_MARGIN;
        int errorCorrection = DEFAULT_ERROR_CORRECTION;

        if (hints != null) {
            if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                // The hint is turned into text first, so Boolean and String values both work; any
                // text other than "true", ignoring case, counts as false.
                encoder.h(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                // Compaction.valueOf throws IllegalArgumentException when the text is not a
                // constant name.
                encoder.i(
                        Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
            }
            if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                // The dimensions hint must be a c_2; its four values are passed in a, c, b, d
                // order.
                c_2 dimensions = (c_2) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                encoder.j(dimensions.a(),
                        dimensions.c(),
                        dimensions.b(),
                        dimensions.d());
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                // Integer.parseInt throws NumberFormatException for non-numeric text.
                margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
            }
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Charset.forName throws for unknown or unsupported names.
                Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
                encoder.k(encoding);
            }
        }

        return encodeWithDimensions(
                encoder,
                contents,
                errorCorrection,
                width,
                height,
                margin);
    }

    /**
     * 带宽高要求以及边距等信息编码
     */
    public static b_2 encodeWithDimensions(d_2 encoder,
                                           String contents,
                                           int errorCorrection,
                                           int width,
                                           int height,
                                           int margin) throws WriterException {
        byte[][] scaledMatrix;
        encoder.e(contents, errorCorrection);
        // The first grid, built with arguments 1 and 4, is used to measure the shape and choose
        // the scale.
        scaledMatrix = encoder.f().c(1, 4);
        boolean rotated = false;
        // Rotation happens when the requested box is taller than wide but the grid is not, or the
        // reverse.
        if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length)) {
            scaledMatrix = rotate90(scaledMatrix);
            rotated = true;
        }

        // With a 400 by 300 box and a 100 by 100 grid, scaleX is 4 and scaleY is 3, so scale is 3.
        int scaleX = width / scaledMatrix[0].length;
        int scaleY = height / scaledMatrix.length;

        int scale;
        if (scaleX < scaleY) {
            scale = scaleX;
        } else {
            scale = scaleY;
        }

        // A scale of 1 or 0 keeps the first grid; a larger scale rebuilds it with (scale, scale *
        // 4) and rotates it again if the first grid was rotated.
        if (scale > 1) {
            scaledMatrix = encoder.f().c(scale, scale * 4);
            if (rotated) {
                scaledMatrix = rotate90(scaledMatrix);
            }
        }
        return toBitMatrix(scaledMatrix, margin);
    }


    // Copies the module matrix into a bit matrix with the given margin, rows written bottom-up
    public static b_2 toBitMatrix(byte[][] input, int margin) {
        // With 100 columns and a margin of 30, the output is 160 wide.
        int width = input[0].length + 2 * margin;
        int height = input.length + 2 * margin;
        b_2 output = new b_2(width, height);
        output.b();
        for (int y = 0, yOutput = output.h() - margin - 1; y < input.length; y++, yOutput--) {
            byte[] inputY = input[y];
            for (int x = 0; x < input[0].length; x++) {
                // Only cells equal to 1 are set; any other byte leaves that position untouched.
                if (inputY[x] == 1) {
                    output.p(x + margin, yOutput);
                }
            }
        }
        return output;
    }

    public static byte[][] rotate90(byte[][] input) {
        // The output's height is the input's width, and its width is the input's height.
        byte[][] output = new byte[input[0].length][input.length];
        for (int y = 0; y < input.length; y++) {
            // Input row y becomes output column rows - 1 - y, so in a 2 by 3 input, row 0 becomes
            // column 1 and row 1 becomes column 0.
            int yOutput = output[0].length - y - 1;
            for (int x = 0; x < input[0].length; x++) {
                output[x][yOutput] = input[y][x];
            }
        }
        return output;
    }

}
