/*
 * Decodes an Aztec symbol from a binary bitmap into a Result. One detector is built on the
 * bitmap's black matrix and asked to detect up to twice: first with false, then with true only if
 * the first pass produced no decoded data. Each pass hands its detector result to a fresh Decoder.
 * Once decoding succeeds, the corner points go to an optional callback hint. The text, raw bytes,
 * bit count and points then become a Result tagged AZTEC, with byte segments and error-correction
 * level added as metadata when present.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.aztec.decoder.Decoder;

import d5.DecoderResult;

import java.util.List;
import java.util.Map;

import a5.Detector;
import y4.BinaryBitmap;
import y4.Reader;
import y4.Result;
import y4.ResultPoint;
import y4.ResultPointCallback;

public final class AztecReader implements Reader {
   @Override
   public Result decode(BinaryBitmap image) throws NotFoundException, FormatException {
      return this.decode(image, null);
   }

   @Override
   public Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) throws NotFoundException, FormatException {
      Detector detector = new Detector(image.getBlackMatrix());
      DecoderResult decoderResult = null;
      ResultPoint[] points = null;
      // Each pass records at most one of these two errors; both stay null after a successful first
      // pass.
      FormatException formatException;
      NotFoundException notFoundException;
      try {
         AztecResult detectorResult = detector.detect(false);
         points = detectorResult.getPoints();
         decoderResult = new Decoder().decode(detectorResult);
         formatException = null;
         notFoundException = null;
      } catch (NotFoundException e) {
         notFoundException = e;
         formatException = null;
      } catch (FormatException e) {
         formatException = e;
         notFoundException = null;
      }

      // Second detection attempt; if it fails too, the first attempt's error is reported
      if (decoderResult == null) {
         try {
            AztecResult detectorResult = detector.detect(true);
            points = detectorResult.getPoints();
            decoderResult = new Decoder().decode(detectorResult);
         } catch (NotFoundException | FormatException e) {
            if (notFoundException != null) {
               throw notFoundException;
            }

            if (formatException != null) {
               throw formatException;
            }

            // Reached only when the first pass recorded no error, so the second pass's own
            // exception is rethrown.
            throw e;
         }
      }

      if (hints != null) {
         ResultPointCallback callback = (ResultPointCallback)hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
         if (callback != null) {
            // points is non-null here because it is assigned in the same try block that produced
            // the decoder result.
            for(ResultPoint point : points) {
               callback.foundPossibleResultPoint(point);
            }
         }
      }

      Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), decoderResult.getNumBits(), points, BarcodeFormat.AZTEC, System.currentTimeMillis());
      List byteSegments = decoderResult.getByteSegments();
      if (byteSegments != null) {
         result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
      }

      String ecLevel = decoderResult.getECLevel();
      if (ecLevel != null) {
         result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
      }

      return result;
   }

   @Override
   public void reset() {
   }
}
