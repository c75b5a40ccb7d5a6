/*
 * Detector output for an Aztec symbol: the sampled bit matrix and corner points from
 * DetectorResult, plus whether the symbol is compact and its data block and layer counts, readable
 * directly or through getters.
 */
package app.aztec;

import d5.BitMatrix;

import d5.DetectorResult;

import y4.ResultPoint;

public final class AztecResult extends DetectorResult {
   public final boolean compact;
   public final int dataBlocks;
   public final int layers;

   public AztecResult(BitMatrix bits, ResultPoint[] points, boolean compact, int dataBlocks, int layers) {
      super(bits, points);
      this.compact = compact;
      this.dataBlocks = dataBlocks;
      this.layers = layers;
   }

   public int getDataBlocks() {
      return this.dataBlocks;
   }

   public int getLayers() {
      return this.layers;
   }

   public boolean isCompact() {
      return this.compact;
   }
}
