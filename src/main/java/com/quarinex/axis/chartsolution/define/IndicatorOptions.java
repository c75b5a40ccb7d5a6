/*
 * Integer option codes for indicators, grouped into inner classes per option kind. The inner
 * classes hold only compile-time constants, so their values are read as, for example,
 * IndicatorOptions.AxIndicatorCompareLine.AxIndicatorCompareLineOverrayRatio, without creating any
 * instance.
 */
package com.quarinex.axis.chartsolution.define;

public class IndicatorOptions {
	
	
	// COMPARE CHART OPTION
	public class AxIndicatorCompareLine {
		/**
		 * Values 0 to 3 pair overlay or separate display with ratio or price.
		 */
		public static final int AxIndicatorCompareLineOverrayRatio = 0;
		public static final int AxIndicatorCompareLineSeperateRatio = 1;
		public static final int AxIndicatorCompareLineOverrayPrice = 2;
		public static final int AxIndicatorCompareLineSeperatePrice = 3;
	}
	
	// SELLING BAR OPTION 
	public class AxIndicatorSellingBarOption {
        /**
         * Text shown on the selling bar: ratio, volume, both, or none, as 0 to 3.
         */
        public static final int AxIndicatorSellingBarRatioText = 0;
        public static final int AxIndicatorSellingBarVolumeText = 1;
        public static final int AxIndicatorSellingBarAllText = 2;
        public static final int AxIndicatorSellingBarNone = 3;
	}
	
	
	// CANDLE COLOR OPTION
	public class AxIndicatorCandleColorOption {
		/**
		 * The four combinations of positive/negative and up/down, numbered 0 to 3.
		 */
		public static final int AxIndicatorCandlePositiveUpColor = 0;
		public static final int AxIndicatorCandlePositiveDownColor = 1;
		public static final int AxIndicatorCandleNegativeUpColor = 2;
		public static final int AxIndicatorCandleNegativeDownColor = 3;
	}
	
	// CANDLE OPTION 
	public class AxIndicatorCandleOption {
		// 십자 봉 기준
		public static final int AxIndicatorCandleCrossCandleYesterdayColor = 0;
        /**
         * Cross-candle colour codes run 0 to 2.
         */
        public static final int AxIndicatorCandleCrossCandleUpColor = 1;
        public static final int AxIndicatorCandleCrossCandleDownColor = 2;
 
        // 새로운 기준 
        public static final int AxIndicatorCandlePriceStandardTodayClose = 0;
        public static final int AxIndicatorCandlePriceStandardTodayOpen = 10;
	}

	
	
    // VOLUME BAR OPTION 
    public class AxIndicatorVolumeOption {
    	
        public static final int AxIndicatorVolumeOptionNone = 0;
        /**
         * The base options step by ten from 0 to 40.
         */
        public static final int AxIndicatorVolumeOptionYesterdayClose = 10;
        public static final int AxIndicatorVolumeOptionYesterdayHigh = 20;
        public static final int AxIndicatorVolumeOptionYesterdayVolume = 30;
        public static final int AxIndicatorVolumeOptionTodayColor = 40;
        
        // 거래량 막대 분류를 위한 추가 기준 
        public static final int AxIndicatorVolume = 4;
        /**
         * The extra classifiers 4 and 5 fall between the ten-step values and equal none of them.
         */
        public static final int AxIndicatorVolumePrice = 5;
        
    }
    
	
	
}
