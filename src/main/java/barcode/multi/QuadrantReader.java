/*
 * QuadrantReader implements j_2 by calling the wrapped j_2's a on regions obtained from image.a.
 * It tries top-left, top-right, bottom-left and bottom-right halves, then a centered region,
 * returning the first result. For each region after the first, the points from the result's f()
 * are offset by that region's left and top values.
 */
package barcode.multi;

import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import java.util.Map;

import y4.b_2;
import y4.j_2;
import y4.k_2;
import y4.l_2;

/**
 * Decodes a barcode by scanning subsets of the image instead of the whole image:
 * first the four quadrants, then the center 'quadrant'.
 */
public final class QuadrantReader implements j_2 {

  public final j_2 delegate;

  public QuadrantReader(j_2 delegate) {
    this.delegate = delegate;
  }

  @Override
  public k_2 a(b_2 image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    int width = image.e();
    int height = image.d();
    // Integer halves. For example, an 801 by 600 image gives 400 and 300, so the quadrant offsets
    // and sizes add up to 800 across.
    int halfWidth = width / 2;
    int halfHeight = height / 2;

    try {
      b_2 topLeft = image.a(0, 0, halfWidth, halfHeight);
      // Only NotFoundException moves on to the next region; a ChecksumException or FormatException
      // from any attempt ends the call at once.
      return delegate.a(topLeft, hints);
    } catch (NotFoundException re) {
      // continue
    }

    try {
      b_2 topRight = image.a(halfWidth, 0, halfWidth, halfHeight);
      k_2 result = delegate.a(topRight, hints);
      // The top-left attempt needs no offset; the others shift by the region's left and top so the
      // points refer to the whole image.
      shiftPoints(result.f(), halfWidth, 0);
      return result;
    } catch (NotFoundException re) {
      // continue
    }

    try {
      b_2 bottomLeft = image.a(0, halfHeight, halfWidth, halfHeight);
      k_2 result = delegate.a(bottomLeft, hints);
      shiftPoints(result.f(), 0, halfHeight);
      return result;
    } catch (NotFoundException re) {
      // continue
    }

    try {
      b_2 bottomRight = image.a(halfWidth, halfHeight, halfWidth, halfHeight);
      k_2 result = delegate.a(bottomRight, hints);
      shiftPoints(result.f(), halfWidth, halfHeight);
      return result;
    } catch (NotFoundException re) {
      // continue
    }

    // The centered region starts a quarter in. For example, 400 and 300 halves give offsets 200
    // and 150 with size 400 by 300.
    int quarterWidth = halfWidth / 2;
    int quarterHeight = halfHeight / 2;
    b_2 center = image.a(quarterWidth, quarterHeight, halfWidth, halfHeight);
    // This last attempt is not guarded, so its NotFoundException reaches the caller.
    k_2 result = delegate.a(center, hints);
    shiftPoints(result.f(), quarterWidth, quarterHeight);
    return result;
  }

  @Override
  public k_2 b(b_2 image) throws NotFoundException, ChecksumException, FormatException {
    return a(image, null);
  }

  @Override
  public void e() {
    // Forwarded unchanged to the wrapped j_2.
    delegate.e();
  }

  /**
   * Replaces each non-null entry in place, offset by x and y. A null array is left as is.
   */
  public static void shiftPoints(l_2[] points, int x, int y) {
    if (points != null) {
      for (int i = 0; i < points.length; i++) {
        l_2 point = points[i];
        if (point != null) {
          // Each entry is replaced by a new l_2 built from c() + x and d() + y, so the array
          // passed in is changed in place.
          points[i] = new l_2(point.c() + x, point.d() + y);
        }
      }
    }
  }

}
