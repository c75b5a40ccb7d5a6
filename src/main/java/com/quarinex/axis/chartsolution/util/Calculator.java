/*
 * Chart geometry and indicator math over arrays and HHMMSS time strings. One group scales
 * rectangles and sizes candle bars. A second converts times to minutes, seconds and bar indexes.
 * The rest computes moving averages, EMAs, MACD, variance, standard deviation and rolling max/min,
 * where -1e+20 marks an empty value. The averaging methods skip leading empty values, fill each
 * warm-up slot with -1e+20, and return null when too few values remain. MACD builds on CalcEMA,
 * and StandardDeviation builds on Variation, which builds on MoveAverage.
 */
package com.quarinex.axis.chartsolution.util;

import com.quarinex.axis.chartsolution.figure.ChartRect;

// -1e+20 marks an empty value in all data arrays
public class Calculator {
	/**
	 * Scales every rectangle so the largest right edge maps to nWidth and the largest bottom maps
	 * to nHeight. For example, if the largest right edge is 200 and nWidth is 400, the factor is
	 * 2, so left 10 and width 45.3 become 20 and 91. Adding .5 before the int cast rounds
	 * non-negative values half up. An empty array throws on pRect[0].
	 */
	public static ChartRect[] convertRect(int nWidth,int nHeight,ChartRect[] pRect){
		ChartRect[] result=new ChartRect[pRect.length];
		float nMax_Width=nWidth;
		float nMax_Height=nHeight;
		double nMin_Width=-1;
		double nMin_Height=-1;
		nMin_Width=pRect[0].right;
		nMin_Height=pRect[0].bottom;
		
		for(int ii=1;ii<pRect.length;ii++){
			nMin_Width=Math.max(nMin_Width, pRect[ii].right);
			nMin_Height=Math.max(nMin_Height, pRect[ii].bottom);
		}
	
		double dblWidth=nMax_Width/nMin_Width;
		double dblHeight=nMax_Height/nMin_Height;

		for(int ii=0;ii<pRect.length;ii++){
			double nLeft=(pRect[ii].left)*dblWidth;
			double nWidth_=(pRect[ii].width)*dblWidth;
			double nTop=(pRect[ii].top)*dblHeight;
			double nHeight_=(pRect[ii].height)*dblHeight;
			result[ii]=new ChartRect((int)(.5+nLeft), (int)(.5+nTop), (int)(.5+nWidth_), (int)(.5+nHeight_));
		}
		return result;	
	}
	
	public static int getGridWidth(ChartRect pRect,int nCount){
		return pRect==null?0:getGridWidth((int)pRect.width,nCount);
	}
	/**
	 * The bar width is the slot width minus a gap of 2 for slots of at least 10 pixels, otherwise
	 * a gap of 1, and it is never below 1. For example, 400/30 gives 13, which becomes 11, and
	 * 5/10 gives 0, which is raised to 1. A count of zero returns 0, which avoids dividing by
	 * zero.
	 */
	public static int getGridWidth(int nWidth,int nCount){
		int nBongWidth=0;
	
		if(nCount==0){
			nBongWidth=0;
		}else{
			nBongWidth=nWidth/nCount;
			if(nBongWidth>=10)nBongWidth=nBongWidth-2;
			else nBongWidth=nBongWidth-1;
			
			
			if(nBongWidth>(nWidth/nCount)){
				if(nBongWidth>=10)nBongWidth=(nWidth/nCount)-2;
				else nBongWidth=(nWidth/nCount)-1;
			}

			if(nBongWidth<1)nBongWidth=1;
		}
		return nBongWidth;
	}
	/**
	 * Returns the bar times after the start, stepping by nRealTimePeriod minutes, with
	 * |end-start|/period entries. For example, start 090000, end 091500 and period 5 give "90500",
	 * "91000" and "91500", without a leading zero because each is built from an int.
	 */
	public static String[] getExtendCandleInterval(String strStartTime,String strEndTime,int nRealTimePeriod){
		int iTime=0;
		if(strStartTime!=null)iTime=Integer.parseInt(strEndTime);
		
		int hh=iTime/10000;
		int mm=(iTime%10000)/100;
		
		int nEnd=hh*60+mm;
		
		if(strStartTime!=null)iTime=Integer.parseInt(strStartTime);
		hh=iTime/10000;
		mm=(iTime%10000)/100;
		
		int nStart=hh*60+mm;
		
		int nCount=Math.abs(nEnd-nStart)/nRealTimePeriod;
		String[] strResult=new String[nCount];
		
		for(int ii=0;ii<strResult.length;ii++){
			int nTime=nStart+(ii+1)*nRealTimePeriod;
			// iTime now holds the start time, so every entry keeps the start's seconds digits.
			strResult[ii]=""+((nTime/60)*10000+(nTime%60)*100+iTime%100);
			
		}
		return strResult;
	}
	
	/**
	 * The first loop marks leading empty values and stops at the first real one, which becomes
	 * nStart. Only the first window slot holds a plain average. Later slots add the newest point
	 * and drop the oldest. For example, period 3 with [E,1,2,3,4] gives arr[3]=2 and
	 * arr[4]=(6+4-1)/3=3.
	 */
	public static double[] MoveAverage(double[] points,int nPeriod){
		double[] arrFloat=new double[points.length];
		int ii=0,nStart=0;
		double dblSum=0;
		for(ii=0;ii<points.length;ii++){
			arrFloat[ii]=-1e+20;
			if(points[ii]!=-1e+20){
				break;
			}
		}
		nStart=ii;
		if(points.length<(nStart+nPeriod))return null;
		for(ii=nStart;ii<nStart+nPeriod;ii++){
				arrFloat[ii]=-1e+20;
		     dblSum+=points[ii];
		}
		arrFloat[nStart+nPeriod-1]=dblSum/nPeriod;
		for(ii=nStart+nPeriod;ii<points.length;ii++){
		     dblSum+=points[ii];
		     dblSum-=points[ii-nPeriod];
		     arrFloat[ii]=dblSum/nPeriod;
		}
		return arrFloat;	
	}

	/**
	 * Seeded with the window's last point divided by nPeriod. Each later value is prev*2/nPeriod +
	 * point/nPeriod, so for nPeriod 3 it is (2*prev+point)/3.
	 */
	public static double[] TaiwanKCalculate(double[] points,int nPeriod){
		double[] arrFloat=new double[points.length];
		int ii=0,nStart=0;
		
		for(ii=0;ii<points.length;ii++){
			arrFloat[ii]=-1e+20;
			if(points[ii]!=-1e+20){
				break;
			}
		}
		nStart=ii;
		if(points.length<(nStart+nPeriod))return null;
		for(ii=nStart;ii<nStart+nPeriod;ii++){
				arrFloat[ii]=-1e+20;
		}
		arrFloat[nStart+nPeriod-1]=(double) (points[nStart+nPeriod-1]/nPeriod);
		
		for(ii=nStart+nPeriod;ii<points.length;ii++){
			arrFloat[ii]=(double) (arrFloat[ii-1]/nPeriod*2+points[ii]/nPeriod);
		}
		return arrFloat;
		
	}
	
	/**
	 * Ramda is 2/(size+1). The seed at start+size-1 weights the window with Ramda*(1-Ramda)^age,
	 * and the oldest value takes the remaining (1-Ramda)^(size-1), so the weights sum to 1. For
	 * size 3, Ramda is 0.5 and the seed is 0.25*s0+0.25*s1+0.5*s2. Each later value then follows
	 * the usual EMA recursion.
	 */
	public static double[] CalcEMA(double[] source,int size) {
		
		int start = 0;
		int end = source.length;
		double[] dest = new double[source.length];
		
		for(int i = 0; i < source.length; i++){
			dest[i] = -1e+20;
		}
		
		for (start = 0; start < end; start++){
			if(source[start] != -1e+20){
				break;
			}			
		}
			
		if (end - start < size)
		{
			return null;
		}
		
		double Ramda = 2.0/(size + 1);		
		int x = start + size - 1;
			
		double sum = Math.pow(1.0 - Ramda, size-1) * source[start];

		for (int jj = x; jj > x - size + 1; jj--)
		{
			sum += Math.pow(1.0 - Ramda, x - jj) * Ramda * source[jj];
		}

		
		dest[x] = sum;
		x++;
		
		for (; x < end; x++)
		{
			dest[x] = Ramda * source[x] + (1.0 - Ramda) * dest[x - 1];
		}
		
		return dest;
	}
	
	
	/**
	 * A null array gives 0, and an empty array gives NaN from 0f/0.
	 */
	public static float Average(float[] points){
		if(points==null)return 0;
		float fResult=0;
		for (int ii = 0; ii < points.length; ii++) {
			fResult+=points[ii];
		}
		return fResult/points.length;
	}
	
	/**
	 * Gives the short EMA minus the long EMA wherever both exist, otherwise -1e+20. It returns
	 * null if either EMA lacks enough data.
	 */
	public static double[] getMACD(double[] rawData, int longPeriod, int shortPeriod) {
		double [] tempLongData = null;
		double [] tempShortData = null;
		
		tempLongData = CalcEMA(rawData, longPeriod);
		tempShortData = CalcEMA(rawData, shortPeriod);
		
		if(tempLongData == null || tempShortData == null)return null;
		
		double [] tempResultData = new double[rawData.length];
		for (int i = 0 ; i < tempResultData.length ; i++) {
			if(tempLongData[i] != -1e+20 && tempShortData[i] != -1e+20)
		    	tempResultData[i] = tempShortData[i] - tempLongData[i];
			else tempResultData[i] = -1e+20;		
		}
		
		return tempResultData;
	}
	
	/**
	 * Computes the population variance of each window around that window's moving average. For
	 * example, [1,2,3] with period 3 has average 2, squared deviations 1+0+1=2, and a result of
	 * 2/3.
	 */
	public static double[] Variation(double[] points, int nPeriod){
		double[] fAverage=MoveAverage(points, nPeriod);
		if(fAverage==null)return null;
		double[] fResult=new double[fAverage.length];

		int ii=0,jj=0;
		for(ii=0;ii<fResult.length;ii++)fResult[ii]=0;
		
		for(ii=0;ii<points.length;ii++){
			if(ii<nPeriod-1||fAverage[ii]==-1e+20)fResult[ii]=-1e+20;
			else{
			  for(jj=(ii-(nPeriod-1));jj<=ii;jj++){
				  fResult[ii]+=Math.pow((points[jj]-fAverage[ii]),2);
			  }
			}
		}
		
		for(ii=0;ii<fResult.length;ii++){
			if(fResult[ii]!=-1e+20)fResult[ii]/=nPeriod;
		}
		
		return fResult;
	}
	
	public static double[] StandardDeviation(double[] points,int nPeriod){
		if(points==null)return null;
		double[] fResult = Variation(points, nPeriod);
		if(fResult==null)return null;
		for(int ii=0;ii<fResult.length;ii++){
			// Passing through float drops the result to single precision before it is stored back
			// as a double.
			if(fResult[ii]!=-1e+20)fResult[ii] = (float)Math.pow(fResult[ii], 0.5);
		}
		return fResult;
	}
	
	/**
	 * Gives the rolling maximum of each window ending at ii. The first nPeriod-1 slots stay empty.
	 * The running maximum starts at 0, so a window of only negative values yields 0 and the -1e+20
	 * markers never win. For example, the window [3,7,5] gives 7.
	 */
	public static double[] ArrMaxPriceForPeriod(double[] points, int nPeriod){
		if(points.length<nPeriod)return null;
		double[] arrFloat=new double[points.length];
		int ii=0,jj=0;
		
		for(ii=0;ii<nPeriod;ii++){
			arrFloat[ii]=-1e+20;
		}
		
        ii=nPeriod-1;			
        while(ii<points.length){
			double nMaxPrice=0;
			for(jj=ii-nPeriod+1;jj<=ii;jj++)nMaxPrice=Math.max(nMaxPrice, points[jj]);
			arrFloat[ii]=nMaxPrice;
			ii++;	
		}
        
        return arrFloat;
	}
	
	/**
	 * Gives the rolling minimum of each window ending at ii, starting from 1e+20. The first
	 * nPeriod-1 slots stay empty.
	 */
	public static double[] ArrMinPriceForPeriod(double[] points, int nPeriod){
		if(points.length<nPeriod)return null;
		double[] arrFloat=new double[points.length];
		int ii=0,jj=0;
		
		for(ii=0;ii<nPeriod;ii++){
			arrFloat[ii]=-1e+20;
		}
		
        ii=nPeriod-1;
        while(ii<points.length){
			double nMinPrice=1e+20f;
			for(jj=ii-nPeriod+1;jj<=ii;jj++)nMinPrice=Math.min(nMinPrice, points[jj]);
			arrFloat[ii]=nMinPrice;
			ii++;	
		}
        
        return arrFloat;
	}
	
	/**
	 * Weights run linearly from 1 for the oldest value to size for the newest, and the seed
	 * divides by size(size+1)/2.
	 */
	public static double[] WeightMoveAverage(double[] source, int size) {

		int start = 0;
		int counter;
		int R_iCounterSum;
		double R_dSum,R_sSum;
		double dwPrev = 0;
		double[] dest = new double[source.length];

		for (start = 0; (start < source.length && source[start] == -1e+20); start++){}
		
		for(int i = 0; i < dest.length;i++){
			dest[i] = -1e+20;
		}
				
		if ((source.length - start) < size) 
		{
			return null;
		}

		R_dSum = 0;
	    R_iCounterSum = 0;
	    R_sSum = 0;
	    counter = 1;
	    
	    for (int ii = start; ii < start + size; ii++)
	    {
	          R_dSum += (source[ii] * counter);
	          R_sSum += source[ii];
	          R_iCounterSum += counter++;
	    }

	    dest[start + size - 1] = R_dSum / R_iCounterSum;
	    dwPrev = dest[start + size - 1];

	    for (int ii = start + size; ii < dest.length; ii++)
	    {
	          // The update uses prev*S + size*new - (sum of the previous window), then divides by
	          // S. For size 3 over 1,2,3,4, this is (14+12-6)/6=20/6, which matches 2+6+12.
	          dest[ii] = (dwPrev * R_iCounterSum + (source[ii] * size) - R_sSum)
	                / R_iCounterSum;
	          dwPrev = dest[ii];

	          R_sSum += source[ii];
	          R_sSum -= source[ii - size];
	    }

		return dest;
	}	
	
	/**
	 * Unlike CalcEMA, this is seeded with the simple average of the first nPeriod real values, and
	 * then the EMA recursion runs.
	 */
	public static double[] ExpoMoveAverage(double[] points,int nPeriod){
		double[] arrFloat=new double[points.length];
		
		int ii=0,nStart=0;
		double dblSum=0;
		double dblRamda=2.0/(nPeriod+1);
		for(ii=0;ii<arrFloat.length;ii++){
			arrFloat[ii]=-1e+20;
			if(points[ii]!=-1e+20){
				break;
			}
		}
		nStart=ii;
		
		if(points.length<(nStart+nPeriod))return null;
		for(ii=nStart;ii<nStart+nPeriod;ii++){
			arrFloat[ii]=-1e+20;
		     dblSum+=points[ii];
		}
		arrFloat[nStart+nPeriod-1]=dblSum/nPeriod;
		for(ii=nStart+nPeriod;ii<points.length;ii++){
			arrFloat[ii]=
				arrFloat[ii-1]*(1-dblRamda)+
				points[ii]*dblRamda;
		}
		
		return arrFloat;	
	}
	
	/**
	 * Converts HHMMSS to seconds, so "093015" gives 34215. Null or empty input counts as 0.
	 */
	public static int ToSecondTime(String strTime){
		int iTime=0;
		
		if(strTime!=null){
			if(strTime.length()==0)iTime=0;
			else iTime=Integer.parseInt(strTime);
		}
		
		int hh=iTime/10000;
		int mm=(iTime%10000)/100;
		int ss=iTime%100;
		
		return hh*3600+mm*60+ss;
	}
	
	public static String ToHourTime(int iTime){
		int ss;
		int hh=(int)(iTime/3600);
		int mm=(iTime-hh*3600);
		mm=(int)(mm/60);
		ss=iTime%60;
		// Each part is padded with spaces to width 2, and the spaces are then turned into zeros.
		// So 34215 becomes " 93015" and then "093015". Hours above 99 make the string longer.
		String strTime=String.format("%2d%2d%2d", hh,mm,ss);
		strTime=strTime.replace(" ", "0");
		return strTime;
	}
	
	/**
	 * Counts bars from start to end, both ends included. 090000 to 153000 at period 30 gives
	 * 390/30+1=14.
	 */
	public static int getChartDataCountwithStartTimewithEndTime(int nPeriod,String strStart,String strEnd){
		int iTime1=0;
		if(strStart!=null)iTime1= Integer.parseInt(strStart);
		
		// Seconds digits are dropped, and a null time counts as midnight.
		int hh1=iTime1/10000;
		int mm1=(iTime1%10000)/100;
		
		int iTime2=0;
		if(strEnd!=null)iTime2=Integer.parseInt(strEnd);
		

		int hh2=iTime2/10000;
		int mm2=(iTime2%10000)/100;
		
		return ((hh2*60+mm2)-(hh1*60+mm1))/nPeriod+1;
	}
	
	/**
	 * Places strTime proportionally across the session's bar count and rounds up. For example,
	 * with 090000 to 153000 at period 30 there are 14 bars, and 100000 gives ceil(60*14/390)=3.
	 */
	public static int getTickTimeIndex(String strTime,String strStart,String strEnd,int nPeriod){
		int nCount=getChartDataCountwithStartTimewithEndTime(nPeriod, strStart, strEnd);
		
		int iTime1=0;
		if(strStart!=null)iTime1=Integer.parseInt(strStart);
		int hh1=iTime1/10000;
		int mm1=(iTime1%10000)/100;
		int nStart=hh1*60+mm1;
		
		// iTime1 is reused here, so a null end keeps the start's value and a null time keeps the
		// end's value.
		if(strEnd!=null)iTime1=Integer.parseInt(strEnd);
		hh1=iTime1/10000;
		mm1=(iTime1%10000)/100;
		
		int nEnd=hh1*60+mm1;
		if(strTime!=null)iTime1=Integer.parseInt(strTime);
		hh1=iTime1/10000;
		mm1=(iTime1%10000)/100;
		
		int nTime=hh1*60+mm1;
		
		int t_len = (int)Math.ceil((double)((double)((nTime-nStart)*nCount))/(double)(nEnd-nStart));
		
		return t_len;
	}

}
