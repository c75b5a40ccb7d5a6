package barcode.multi;

import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import y4.b_2;
import y4.j_2;
import y4.k_2;
import y4.l_2;

/**
 * Finds several barcodes by decoding a region, then recursing into the strips left of, above,
 * right of and below the one found.
 */
public final class MultiBarcodeScanner implements MultiBarcodeReader {

  public final j_2 delegate;
  /**
   * Strips of 100 pixels or less on that axis are not scanned.
   */
  public static final int MIN_SEGMENT_SIZE = 100;
  /**
   * Depths 0 to 4 are scanned, so there are at most five levels below the full image.
   */
  public static final int MAX_DEPTH = 4;

  public MultiBarcodeScanner(j_2 delegate) {
    this.delegate = delegate;
  }

  /**
   * Utility method to translate decoded barcodes from a sub-region back to the original region.
   */
  public static k_2 translateResult(k_2 result, int offsetX, int offsetY) {
    // With no points the same result is returned. Otherwise a new array is built: null entries
    // stay null and the input array is not changed.
    l_2[] points = result.f();
    if (points == null) {
      return result;
    }

    l_2[] translatedPoints = new l_2[points.length];
    for (int i = 0; i < points.length; i++) {
      l_2 point = points[i];
      if (point != null) {
        translatedPoints[i] = new l_2(point.c() + offsetX, point.d() + offsetY);
      }
    }

    k_2 translatedResult = new k_2(
        result.g(),
        result.d(),
        result.c(),
        translatedPoints,
        result.b(),
        result.h()
    );

    // Carry over the metadata of the original result
    translatedResult.i(result.e());

    return translatedResult;
  }

  /**
   * Recursive method to scan regions of the image.
   */
  public final void scanRegion(b_2 image, Map<DecodeHintType, ?> hints,
      List<k_2> results, int x, int y, int depth) {

    // Stop recursion if we hit the safety limit
    if (depth > MAX_DEPTH) {
      return;
    }

    k_2 result;
    try {
      // Attempt to decode the current region
      result = delegate.a(image, hints);
    } catch (ReaderException e) {
      // If decoding fails, stop drilling down this branch
      return;
    }

    // 1. De-duplication: Check if we already found this barcode text
    boolean alreadyFound = false;
    // Duplicates are matched only on g(), so equal content found in two places is kept once, the
    // first time it is found.
    for (k_2 r : results) {
      if (r.g().equals(result.g())) {
        alreadyFound = true;
        break;
      }
    }
    if (!alreadyFound) {
      // Stored translated by x,y so the points refer to the full image.
      results.add(translateResult(result, x, y));
    }

    // 2. Drill Down: Analyze resultant points to find empty space
    l_2[] points = result.f();
    if (points == null || points.length == 0) {
      return;
    }

    int width = image.e();
    int height = image.d();

    // Prepare for finding the bounding box excluding nulls
    float minX = width;
    float minY = height;
    float maxX = 0.0f;
    float maxY = 0.0f;

    for (l_2 point : points) {
      if (point == null) {
        continue;
      }
      float px = point.c();
      float py = point.d();

      if (px < minX)
        minX = px;
      if (py < minY)
        minY = py;
      if (px > maxX)
        maxX = px;
      if (py > maxY)
        maxY = py;
    }

    // Check the area left of the barcode
    if (minX > MIN_SEGMENT_SIZE) {
      // Region: 0,0 to minX,height
      b_2 topLeft = image.a(0, 0, (int) minX, height);
      scanRegion(topLeft, hints, results, x + 0, y + 0, depth + 1);
    }

    // Check the area above the barcode
    if (minY > MIN_SEGMENT_SIZE) {
      // Region: 0,0 to width,minY
      b_2 topRight = image.a(0, 0, width, (int) minY);
      scanRegion(topRight, hints, results, x + 0, y + 0, depth + 1);
    }

    // Check the area right of the barcode
    if (maxX < width - MIN_SEGMENT_SIZE) {
      // Region: maxX,0 to width,height
      int newWidth = width - (int) maxX;
      // For example, width 1000 and maxX 600 give a 400-wide strip at offset x+600. The casts
      // truncate the float bounds.
      b_2 bottomLeft = image.a((int) maxX, 0, newWidth, height);
      // New Offset
      scanRegion(bottomLeft, hints, results, x + (int) maxX, y + 0, depth + 1);
    }

    // Check the area below the barcode
    if (maxY < height - MIN_SEGMENT_SIZE) {
      // Region: 0,maxY to width,height
      int newHeight = height - (int) maxY;
      b_2 bottomRight = image.a(0, (int) maxY, width, newHeight);
      // Same x position, moved down by the stripped-off top part (maxY)
      scanRegion(bottomRight, hints, results, x + 0, y + (int) maxY, depth + 1);
    }
  }

  @Override
  public k_2[] decodeMultiple(b_2 image, Map<DecodeHintType, ?> hints) throws NotFoundException {
    // One list is shared by the whole recursion.
    List<k_2> results = new ArrayList<>();
    // Start scanning from top-left (0,0)
    scanRegion(image, hints, results, 0, 0, 0);

    // Thrown only when no level decoded anything.
    if (results.isEmpty()) {
      throw NotFoundException.getNotFoundInstance();
    }

    return results.toArray(new k_2[results.size()]);
  }

  @Override
  public k_2[] decodeMultiple(b_2 image) throws NotFoundException {
    return decodeMultiple(image, null);
  }
}
