/*
 * Adapter for a ListView of volume per price, where each row shows the price, its volume and a bar
 * scaled to the largest volume. Rows live in Prctblst, and trades arrive through AddRTS. Each
 * addition or bulk load recomputes the totals, the percentages and the sort order. Every sort ends
 * in ReCheckData, which merges neighbouring equal-price rows and rebuilds hashMap, the
 * price-to-row index that AddRTS reads.
 */
package com.mirerix.common.control.PriceVolume;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import axis.form.customs.KwPriceVolume;

import com.galsaro.securities.R;
import com.mirerix.common.MyR;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class PriceVolumeAdapter extends BaseAdapter {
    private static final String TAG = "PriceVolumeAdapter";
	private LayoutInflater layoutInflater;
	private Context context;

	public enum CompareMode {
		Price,Percent,Volume
	}
	public String Symbol = null;
	public String Market = null;
	/**
	 * NaN means there is no base price, which leaves price colors untouched in getView.
	 */
	public float BasePrice = Float.NaN;
	
	public KwPriceVolume.RTS pSym = null;
	/**
	 * Maps a price's string form to its row index as text.
	 */
	public HashMap<String,String> hashMap = new HashMap<String, String>();
	public java.util.List<KwPriceVolume.PriceVolumeNode> Prctblst = new ArrayList<KwPriceVolume.PriceVolumeNode>();
	public int TotalVolume = 0;
	public int MaxVolume = 0;
	public int[] colors = new int[]{Color.RED,Color.GREEN,Color.WHITE};
	public int color_text = Color.WHITE;
	
	public NumberFormat nf_price;
	public NumberFormat nf_volume;
	public NumberFormat nf_pct;
	
	public CompareMode CurrCompareMode = CompareMode.Price;
	public boolean SortDec = true;
	
	
	public PriceVolumeAdapter(Context context, int[] color,int color_text) {
		this(context, color, color_text, "", "", Float.NaN, null);
	}
	
	// color: {above base, below base, equal to base} price text colors.
	public PriceVolumeAdapter(Context context, int[] color, int color_text, String symbol, String market, float base, List<KwPriceVolume.PriceVolumeNode> Prctb) {
	    this.context = context;
	    this.layoutInflater = LayoutInflater.from(context);
	    // A shorter color array is ignored, and the red, green and white defaults stay.
	    if( color.length >= 3 ) {
	    	this.colors[0] = color[0];
	    	this.colors[1] = color[1];
	    	this.colors[2] = color[2];
	    }
	    this.color_text = color_text;
	    this.Symbol = symbol;
	    this.Market = market;
	    this.BasePrice = base;
	    if( Prctb != null ) {
		    for( KwPriceVolume.PriceVolumeNode pvn : Prctb ) {
		    	this.Prctblst.add(pvn);
		    }
	    }
		// Prices always show two decimals without grouping, so 1234.5 shows as 1234.50; volumes
		// are whole numbers grouped per the default locale.
		this.nf_price = NumberFormat.getInstance();
		this.nf_price.setMaximumFractionDigits(2);
		this.nf_price.setMinimumFractionDigits(2);
		this.nf_price.setGroupingUsed(false);
		this.nf_volume = NumberFormat.getInstance();
		this.nf_volume.setMaximumFractionDigits(0);
		this.nf_volume.setGroupingUsed(true);
		this.nf_pct = NumberFormat.getInstance();
		this.nf_pct.setMaximumFractionDigits(2);
		this.nf_pct.setGroupingUsed(true);
		UpdateNodes();
	}
	@Override
	public int getCount() {
	    return Prctblst.size();
	}
	@Override
	public Object getItem(int position) {
	    return Prctblst.get(position);
	}
	@Override
	public long getItemId(int position) {
	    return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
	    DetailPriceSet dps = null;
        if (convertView == null) {
			
            dps = new DetailPriceSet();
            // layout and view ids come from the app's R
            MyR.getMyR().getLayout();
            convertView = layoutInflater.inflate(R.layout.price_volume_adapter, null);
            MyR.getMyR().getID();
            dps.tbPrice = (TextView) convertView.findViewById(R.id.tbPrice);
            MyR.getMyR().getID();
            dps.tbVolume = (TextView) convertView.findViewById(R.id.tbVolume);
            MyR.getMyR().getID();
            dps.tbPct = (ProgressBar) convertView.findViewById(R.id.tbPct);
            convertView.setTag(dps);
            
		} else {
            dps = (DetailPriceSet) convertView.getTag();
		}
		
		if( position >= Prctblst.size() ) {
			// out of range: leave the view as it is
		} else {
			
			dps.tbPrice.setText(nf_price.format(Prctblst.get(position).Price));
			dps.tbVolume.setText(nf_volume.format(Prctblst.get(position).Volume));
			dps.tbVolume.setTextColor(color_text);
			// With a NaN base, price color is left as set on the recycled view.
			if( !Float.isNaN(this.BasePrice) ) {
		        // With base 100, a price of 101 uses colors[0], 99 uses colors[1] and 100 uses
		        // colors[2].
		        if( Prctblst.get(position).Price > this.BasePrice ) {
		        	dps.tbPrice.setTextColor(this.colors[0]);	
		        } else if( Prctblst.get(position).Price < this.BasePrice ) {
		            dps.tbPrice.setTextColor(this.colors[1]);	
		        } else {
		            dps.tbPrice.setTextColor(this.colors[2]);
		        }
			}
			// Percent runs from 0 to 100, which matches ProgressBar's default maximum of 100.
			dps.tbPct.setProgress((int) Prctblst.get(position).Percent);
		}
		
	    return convertView;
	}
	public class DetailPriceSet {
	    public TextView tbPrice;
	    public TextView tbVolume;
	    public ProgressBar tbPct;
	}
	
	/**
	 * After the reset, UpdateNodes sorts the empty list, and the sort's notifyDataSetChanged
	 * empties the list view.
	 */
	public void clear() {
	    this.Symbol = "";
	    this.Market = "";
	    this.BasePrice = Float.NaN;
	    this.pSym = null;
	    this.Prctblst.clear();
	    this.hashMap.clear();
	    this.TotalVolume = 0;
	    this.MaxVolume = 0;
	    this.UpdateNodes();
	}
	
	/**
	 * An existing price row grows by rts.Size; otherwise a new row is appended. Either way
	 * MaxVolume, TotalVolume and every Percent are updated, and the list is re-sorted.
	 */
	public int AddRTS(KwPriceVolume.RTS rts) {
		pSym = rts;
		if( hashMap.containsKey(""+pSym.Last) ) {
			int idx = Integer.parseInt(hashMap.get(""+pSym.Last));
			Prctblst.get(idx).Volume += rts.Size;
			if( Prctblst.get(idx).Volume > MaxVolume ) MaxVolume = Prctblst.get(idx).Volume;
			AddTotalVolume(rts.Size);
			UpdatePercent();
			Sort();
			return idx;
		}
		else {
			KwPriceVolume.PriceVolumeNode pvn = new KwPriceVolume.PriceVolumeNode(rts.Last,rts.Size);
			Prctblst.add(pvn);
			if( rts.Size > MaxVolume ) MaxVolume = rts.Size;
			AddTotalVolume(rts.Size);
			UpdatePercent();
			Sort();
			// The lookup works only because Sort ran ReCheckData, which wrote the new price into
			// hashMap; without it parseInt would get null and throw.
			return Integer.parseInt(hashMap.get(""+pSym.Last));
		}
	}
	public void AddTotalVolume(int Volume) {
		TotalVolume += Volume;
	}
	public void SetBasePrice(float BasePrice) {
		this.BasePrice = BasePrice;
	}
	public void GetTotalVolume() {
		TotalVolume = 0;
		for( KwPriceVolume.PriceVolumeNode pvn : Prctblst ) {
			TotalVolume += pvn.Volume;
		}
	}
	/**
	 * Only raises MaxVolume and never lowers it, so callers zero it first, as UpdateNodes does.
	 */
	public void GetMaxVolume() {
		for( KwPriceVolume.PriceVolumeNode pvn : Prctblst ) {
			if( pvn.Volume > MaxVolume ) MaxVolume = pvn.Volume;
		}
	}
	
	/**
	 * Integer share of the largest volume: 30 of 120 gives 3000/120 = 25. With MaxVolume 0 nothing
	 * is divided and the old values stay.
	 */
	public void UpdatePercent() {
		if( Prctblst == null ) return;
		if( this.MaxVolume == 0 ) return;
		
		for( KwPriceVolume.PriceVolumeNode pvn : Prctblst ) {
			pvn.Percent = (pvn.Volume*100/this.MaxVolume);
		}
	}
	public void Sort() {
		ChangeSort(CurrCompareMode,false);
	}
	public void UpdateNodes() {
		this.TotalVolume = 0;
		this.MaxVolume = 0;
		if( Prctblst == null ) return;
		GetTotalVolume();
		GetMaxVolume();
		UpdatePercent();
		Sort();
	}

	/**
	 * Records each price's index and folds a row into the next when the two prices are equal.
	 * Prices 101, 101, 100 with volumes 5, 3, 2 become 101 with 8 and 100 with 2, mapped to rows 0
	 * and 1. Only neighbours are compared.
	 */
	public void ReCheckData() {
		boolean bChange = false;
		// update HashMap & merge neighbouring nodes with the same price
		int idx = 0;
		while( idx < Prctblst.size() ) {
			hashMap.put(""+Prctblst.get(idx).Price, ""+idx);
			
			idx++;
			if( idx >= Prctblst.size() ) break;
			if( Prctblst.get(idx-1).Price == Prctblst.get(idx).Price ) {
				Prctblst.get(idx).Volume = Prctblst.get(idx).Volume+Prctblst.get(idx-1).Volume;
				Prctblst.remove(idx-1);
				bChange = true;
			}
		}
		if(bChange)
			notifyDataSetChanged();
	}
	
	/**
	 * Appends to the existing rows rather than replacing them.
	 */
	public void SetPriceVolume(java.util.List<KwPriceVolume.PriceVolumeNode> Prctb) {
	    if( Prctb != null ) {
		    for( KwPriceVolume.PriceVolumeNode pvn : Prctb ) {
		    	this.Prctblst.add(pvn);
		    }
	    }
	    UpdateNodes();
	} 
	/**
	 * bSwap flips direction only when the mode is unchanged. Choosing Price twice toggles the
	 * order, while switching to Volume keeps the current direction.
	 */
	public void ChangeSort(CompareMode cm, boolean bSwap) {
		if( cm == CurrCompareMode && bSwap ) SortDec = !SortDec;
		CurrCompareMode = cm;
		
		Comparator comp;
		if( CurrCompareMode == CompareMode.Price )
			comp = new ComparatorPrice(SortDec);
		else
			if( CurrCompareMode == CompareMode.Percent )
				comp = new ComparatorPercent(SortDec);
			else
				comp = new ComparatorVolume(SortDec);
		Collections.sort(Prctblst, comp);
		notifyDataSetChanged();
		ReCheckData();
	}

	
/**
 * dec true puts higher prices first. Equal prices compare as 0, so the stable Collections.sort
 * keeps their order.
 */
public class ComparatorPrice implements Comparator {
	public boolean dec = true;
	public ComparatorPrice(boolean dec) {
		this.dec = dec;
	}
	public int compare(Object first, Object second) {
		KwPriceVolume.PriceVolumeNode s1 = (KwPriceVolume.PriceVolumeNode) first;
		KwPriceVolume.PriceVolumeNode s2 = (KwPriceVolume.PriceVolumeNode) second;
		if( dec ) {
			if( s1.Price > s2.Price )
				return -1;
			else if( s1.Price < s2.Price )
				return 1;
			else
				return 0;
		} else {
			if( s1.Price > s2.Price )
				return 1;
			else if( s1.Price < s2.Price )
				return -1;
			else
				return 0;
		}
    }
}
public class ComparatorPercent implements Comparator {
	public boolean dec = true;
	public ComparatorPercent(boolean dec) {
		this.dec = dec;
	}
	public int compare(Object first, Object second) {
		KwPriceVolume.PriceVolumeNode s1 = (KwPriceVolume.PriceVolumeNode) first;
		KwPriceVolume.PriceVolumeNode s2 = (KwPriceVolume.PriceVolumeNode) second;
		if( dec ) {
			if( s1.Percent > s2.Percent )
				return -1;
			else if( s1.Percent < s2.Percent )
				return 1;
			else
				return 0;
		} else {
			if( s1.Percent > s2.Percent )
				return 1;
			else if( s1.Percent < s2.Percent )
				return -1;
			else
				return 0;
		}
    }
}
/**
 * Orders by Volume in the same way.
 */
public class ComparatorVolume implements Comparator {
	public boolean dec = true;
	public ComparatorVolume(boolean dec) {
		this.dec = dec;
	}
	public int compare(Object first, Object second) {
		KwPriceVolume.PriceVolumeNode s1 = (KwPriceVolume.PriceVolumeNode) first;
		KwPriceVolume.PriceVolumeNode s2 = (KwPriceVolume.PriceVolumeNode) second;
		if( dec ) {
			if( s1.Volume > s2.Volume )
				return -1;
			else if( s1.Volume < s2.Volume )
				return 1;
			else
				return 0;
		} else {
			if( s1.Volume > s2.Volume )
				return 1;
			else if( s1.Volume < s2.Volume )
				return -1;
			else
				return 0;
		}
    }
}
}
