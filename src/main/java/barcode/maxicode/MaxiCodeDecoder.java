package barcode.maxicode;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.common.reedsolomon.ReedSolomonException;

import d5.d_2;

import barcode.maxicode.a_2;
import barcode.maxicode.b_2;

import java.util.Map;

/**
 * <p>MaxiCode decoder.</p>
 *
 */
public final class MaxiCodeDecoder {

  /**
   * These select which codewords correctBlock reads: all of them, or every other one starting at
   * offset 0 (ODD) or at offset 1 (EVEN).
   */
  public static final int MODE_BOTH = 0;
  public static final int MODE_ODD = 1;
  public static final int MODE_EVEN = 2;
  public final f5.c_2 rsDecoder;

  public MaxiCodeDecoder() {
    rsDecoder = new f5.c_2(f5.a_2.o);
  }

  /**
   * <p>Convenience method that can decode a MaxiCode from an {@link d5.b_2} representing
   * an   "almost" bit-perfect detection of the MaxiCode. Note that a 2D matrix built of ones
   * and zeros can't be "almost" perfect, therefore the input matrix should have been
   * sampled from an image.</p>
   *
   * @param bits The input matrix of bits
   * @return {@link d_2} encapsulating results of decoding a MaxiCode
   * @throws ChecksumException if error correction fails
   */
  public d_2 decode(d5.b_2 bits) throws ChecksumException, FormatException {
    return decodeWithHints(bits, null);
  }

  public d_2 decodeWithHints(d5.b_2 bits, Map<DecodeHintType,?> hints) throws FormatException, ChecksumException {

    a_2 parser = new a_2(bits);
    byte[] codewords = parser.a();

    // The primary message, 10 data plus 10 error-correction codewords, is corrected first because
    // the mode below is read from it.
    correctBlock(codewords, 0, 10, 10, MODE_BOTH);
    // The mode is the low four bits of the first codeword, and only values 2 to 5 are accepted.
    int mode = codewords[0] & 0xF;

    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4:
        // The secondary message starts at 20 and is split into two interleaved halves, each
        // corrected on its own. Its 124 codewords give two blocks of 62, each with 20
        // error-correction codewords.
        correctBlock(codewords, 20, 84, 40, MODE_ODD);
        correctBlock(codewords, 20, 84, 40, MODE_EVEN);
        datawords = new byte[94];
        break;
      case 5:
        // Mode 5 uses the same 124 codewords, in halves of 62 with 28 error-correction codewords
        // each.
        correctBlock(codewords, 20, 68, 56, MODE_ODD);
        correctBlock(codewords, 20, 68, 56, MODE_EVEN);
        datawords = new byte[78];
        break;
      default:
        throw FormatException.getFormatInstance();
    }

    // Error-correction codewords 10 to 19 are dropped. For modes 2 to 4 this gives 10 + 84 = 94
    // data bytes.
    System.arraycopy(codewords, 0, datawords, 0, 10);
    System.arraycopy(codewords, 20, datawords, 10, datawords.length - 10);

    return b_2.a(datawords, mode);
  }

  public final void correctBlock(byte[] codewordBytes, int start, int dataCodewords, int ecCodewords, int mode)
      throws ChecksumException {

    int codewords = dataCodewords + ecCodewords;

    // in EVEN or ODD mode only half the codewords
    int divisor = mode == MODE_BOTH ? 1 : 2;

    // First read into an array of ints
    int[] codewordsInts = new int[codewords / divisor];
    // Selected codewords are packed densely. With divisor 2, offsets 0, 2, 4 (ODD) or 1, 3, 5
    // (EVEN) land at 0, 1, 2.
    for (int i = 0; i < codewords; i++) {
      if (mode == MODE_BOTH || i % 2 == (mode - 1)) {
        codewordsInts[i / divisor] = codewordBytes[i + start] & 0xFF;
      }
    }
    // Any decoder failure is reported as a checksum failure of the whole symbol.
    try {
      rsDecoder.a(codewordsInts, ecCodewords / divisor);
    } catch (ReedSolomonException ignored) {
      throw ChecksumException.getChecksumInstance();
    }
    // Copy back into array of bytes -- only need to worry about the bytes that were data
    // We don't care about errors in the error-correction codewords
    for (int i = 0; i < dataCodewords; i++) {
      if (mode == MODE_BOTH || i % 2 == (mode - 1)) {
        codewordBytes[i + start] = (byte) codewordsInts[i / divisor];
      }
    }
  }

}
