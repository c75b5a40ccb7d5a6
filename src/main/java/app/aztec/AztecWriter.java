/*
 * Encodes a string as an Aztec symbol and renders it into a BitMatrix of a requested size. encode
 * reads charset, error-correction percent and layer count from optional hints, defaulting to
 * ISO-8859-1, 33 and 0. encodeToMatrix checks the format and encodes the string's bytes with
 * Encoder. renderCode then scales the resulting code into the output.
 */
package app.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import b5.AztecCode;
import b5.Encoder;
import d5.BitMatrix;
import y4.Writer;

public final class AztecWriter implements Writer {
   public static BitMatrix encodeToMatrix(String contents, BarcodeFormat format, int width, int height, Charset charset, int eccPercent, int layers) {
      if (format != BarcodeFormat.AZTEC) {
         throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
      } else {
         // The string becomes bytes in the given charset before encoding, so characters the
         // charset cannot represent follow String.getBytes replacement rules.
         return renderCode(Encoder.encode(contents.getBytes(charset), eccPercent, layers), width, height);
      }
   }

   public static BitMatrix renderCode(AztecCode code, int width, int height) {
      BitMatrix input = code.getMatrix();
      // A code with no matrix has nothing to draw, so this throws instead of returning an empty
      // result.
      if (input == null) {
         throw new IllegalStateException();
      } else {
         int inputWidth = input.getWidth();
         int inputHeight = input.getHeight();
         int outputWidth = Math.max(width, inputWidth);
         int outputHeight = Math.max(height, inputHeight);
         // Uses the largest whole scale factor that fits both axes and centres the code; the
         // output is never smaller than the code. Example: a 23x23 code asked for 100x80 gives
         // multiple min(4, 3) = 3, left padding (100 - 69) / 2 = 15 and top padding (80 - 69) / 2
         // = 5. Asking for 0x0 gives the bare 23x23 code with multiple 1.
         int multiple = Math.min(outputWidth / inputWidth, outputHeight / inputHeight);
         int leftPadding = (outputWidth - inputWidth * multiple) / 2;
         int topPadding = (outputHeight - inputHeight * multiple) / 2;
         BitMatrix output = new BitMatrix(outputWidth, outputHeight);

         // Scale every module up to a multiple x multiple block, centred in the output
         for(int inputY = 0, outputY = topPadding; inputY < inputHeight; inputY++, outputY += multiple) {
            for(int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
               if (input.get(inputX, inputY)) {
                  output.setRegion(outputX, outputY, multiple, multiple);
               }
            }
         }

         return output;
      }
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
      return this.encode(contents, format, width, height, null);
   }

   @Override
   public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType,?> hints) {
      Charset charset = StandardCharsets.ISO_8859_1;
      int eccPercent = 33;
      int layers = 0;
      if (hints != null) {
         if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
            // Hint values are read through toString, so either a Charset or its name works; an
            // unknown name makes Charset.forName throw.
            charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
         }

         if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
            // Parsed from the hint's string form; a non-numeric value throws
            // NumberFormatException, as it does for the layer hint below.
            eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
         }

         if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
            layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
         }
      }

      return encodeToMatrix(contents, format, width, height, charset, eccPercent, layers);
   }
}
