/*
 * Holds one chart's settings in a SeriesStyle and its records in a UnitDataSet, and folds incoming
 * CategoryNode updates into those records. appendData is the entry point. Below interval 366, an
 * empty series is seeded from the node itself; otherwise each child goes through appendItem.
 * appendItem updates the last record in place for 361 to 363, or runs appendSegment's time-bucket
 * merge. From 366 up, appendBatch groups children by count. segmentCount carries over between
 * appendBatch calls, and clear resets both objects before notifying the listener through
 * fireDataEvent.
 */
package app.chart;

import app.chart.display.SeriesMath;

/**
 * Builds a series of UnitData records from incoming CategoryNode updates. Each record holds six
 * values: open, high, low, close, then running sums of endValue and stepValue.
 * options.realTimePeriod is the interval and picks how updates are merged.
 */
public class Chart {
    public QuoteRecord quote;
   public AxChartDataEventListener listenerData;
   /**
    * When true, appendSegment fills a gap of several spans with flat records; when false it adds
    * at most one record per update. The constructor turns it on.
    */
   public boolean splitEnabled;
   public int dataIndex;
   public SeriesStyle options = new SeriesStyle();
   public UnitDataSet series = new UnitDataSet();
    /**
     * Number of children folded into the last record by appendBatch. It is set to 1 when a series
     * is seeded, and compared with the group size to find how many more children that record can
     * take.
     */
    public int segmentCount;

    public Chart() {
      this.splitEnabled = true;
   }

   /**
    * setLength and setChartKind both write this same options.chartKind.
    */
   public int getChartKind() {
      return this.options.chartKind;
   }

   public void setSeries(UnitDataSet series) {
      this.series = series;
   }

   public QuoteRecord getQuote() {
      return this.quote;
   }

   public UnitDataSet getSeries() {
      return this.series;
   }

   public void setOptions(SeriesStyle options) {
      this.options = options;
   }

   public String getCode() {
      return this.options.code;
   }

   public String getCodeName() {
      return this.options.codeName;
   }

   public void setHasNext(boolean hasNext) {
      this.options.hasNext = hasNext;
      // Clearing replaces the next key with a single space; setting again leaves that space in
      // place.
      if (!this.options.hasNext) {
         this.options.nextKey = " ";
      }
   }

   public int getDataIndex() {
      return this.dataIndex;
   }

   public String getNextKey() {
      return this.options.nextKey;
   }

   public void setNextKey(String nextKey) {
      this.options.nextKey = nextKey;
   }

   public void setOnAxChartDataEventListener(AxChartDataEventListener listener) {
      this.listenerData = listener;
   }

   public void setLength(int length) {
      this.options.chartKind = length;
   }

   public void setQuote(QuoteRecord quote) {
      this.quote = quote;
   }

   /**
    * realTimePeriod picks the merge path. Under 366, updates go through appendItem: 361 to 363
    * update the last record in place, 365 uses 30-second spans, and other values give the span in
    * minutes. 366 and up go to appendBatch.
    */
   public void setInterval(int interval) {
      this.options.realTimePeriod = interval;
   }

   public void setCode(String code) {
      this.options.code = code;
   }

   public void setCodeName(String codeName) {
      this.options.codeName = codeName;
   }

   public void setDataIndex(int dataIndex) {
      this.dataIndex = dataIndex;
   }

   public void setSplitEnabled(boolean splitEnabled) {
      this.splitEnabled = splitEnabled;
   }

    public AxChartDataEventListener getOnAxChartDataEventListener() {
      return this.listenerData;
   }

    public int getInterval() {
      return this.options.realTimePeriod;
   }

    public SeriesStyle getChartOptionsModel() {
      return this.options;
   }

    /**
     * Alias of getChartOptionsModel returning the same SeriesStyle, so changes made through it act
     * on this chart.
     */
    public SeriesStyle getOptions() { return getChartOptionsModel(); }

   /**
    * Shares options.visible with setComplete; fireDataEvent notifies only while it is false.
    */
   public boolean isComplete() {
      return this.options.visible;
   }

    public boolean hasNext() {
      return this.options.hasNext;
   }

   public void setSegmentCount(int segmentCount) {
      this.segmentCount = segmentCount;
   }

    /**
     * Below 366, a null or empty series is seeded with one record built from the node's own
     * values, and its children are ignored on that call. Later calls feed each child, in order, to
     * appendItem. The seed copies endValue and stepValue as given, whereas records made later
     * floor negatives at zero.
     */
    public void appendData(final CategoryNode data) {
      if (this.options.realTimePeriod < 366) {
         if (this.series.getUnits() == null || this.series.getUnits().length == 0) {
            UnitData[] units = new UnitData[1];
            UnitData unit = new UnitData();
            unit.date = data.label;
            unit.time = data.description;
            double[] values = new double[6];
            values[0] = data.startValue;
            values[1] = data.startValue;
            values[2] = data.startValue;
            values[3] = data.startValue;
            values[4] = data.endValue;
            values[5] = data.stepValue;
            unit.values = values;
            units[0] = unit;
            this.series.setUnits(units);
            this.segmentCount = 1;
         } else {
            for(int i = 0; i < data.children.size(); ++i) {
               this.appendItem(data.children.get(i));
            }
         }
      } else {
         this.appendBatch(data);
      }

   }

    // Intervals from 366 upward combine (interval - 365) children into one record
    public final void appendBatch(final CategoryNode data) {
      // A null unit array leaves nothing to merge into, so the call is ignored; an empty one is
      // seeded below.
      UnitData[] units = this.series.getUnits();
      if (units == null) {
         return;
      }

      int length = units.length;
      int index = 0;
      if (length == 0) {
         UnitData[] initial = new UnitData[1];
         UnitData first = new UnitData();
         // Seeding needs at least one child. The first child becomes the seed record and is then
         // removed from the node's own list, so the caller's list shrinks and grouping starts at
         // the next child.
         first.date = data.children.get(0).label;
         first.time = data.children.get(0).description;
         first.values = new double[]{data.children.get(0).startValue, data.children.get(0).startValue, data.children.get(0).startValue, data.children.get(0).startValue, data.children.get(0).endValue, data.children.get(0).stepValue};
         this.segmentCount = 1;
         initial[0] = first;
         this.series.setUnits(initial);
         units = this.series.getUnits();
         data.children.remove(0);
      }

      // Captured before any new record is merged, so it stays the record being topped up and the
      // source of every new record's date.
      UnitData last = units[units.length - 1];
      // Children per record is interval minus 365, e.g. 370 gives 5. remaining is how many more
      // children the current last record can take.
      int groupSize = this.options.realTimePeriod - 366 + 1;
      int size = data.children.size();
      int remaining = groupSize - this.segmentCount;
      if (remaining > 0 && size > 0) {
         double[] lastValues = last.values;
         double endTotal = lastValues[4];
         double stepTotal = lastValues[5];
         double high = lastValues[1];
         double low = lastValues[2];

         // Tops up the last record with as many children as fit, extending high and low and adding
         // both sums without flooring them.
         for(int i = 0; i < Math.min(remaining, size); i++) {
            high = Math.max(data.children.get(index).startValue, high);
            low = Math.min(data.children.get(index).startValue, low);
            endTotal += data.children.get(index).endValue;
            stepTotal += data.children.get(index).stepValue;
            index++;
         }

         // index steps back to the last child folded, so its value becomes the close and its
         // description the record's time. It then steps forward again so grouping resumes after
         // that child.
         if (index != 0) {
            index--;
         }

         double close = data.children.get(index).startValue;
         last.time = data.children.get(index).description;
         double[] updated = last.values;
         updated[1] = high;
         updated[2] = low;
         updated[3] = close;
         updated[4] = endTotal;
         updated[5] = stepTotal;
         this.segmentCount += Math.min(remaining, size);
         size -= Math.min(remaining, size);
         index++;
      } else {
         index = 0;
      }

      // The last record still has room and every child was used, so no new record starts. Example:
      // group size 5, segmentCount 2 and two children: both are folded, segmentCount becomes 4,
      // and 3 - 2 = 1 stays positive. With no children and room left, this also returns with the
      // record unchanged.
      if (remaining - index > 0) {
         return;
      }

      this.segmentCount = 1;
      // The children left form full records of groupSize each, then one partial tail from the
      // leftover count. Example: group size 5 and 12 children give two full records and a tail of
      // 2.
      int groups = size / groupSize;
      int rest = size % groupSize;
      UnitData[] records = new UnitData[groups];

      for(int group = 0; group < groups; group++) {
         UnitData record = new UnitData();
         record.date = last.date;
         double open = data.children.get(index).startValue;
         // High and low start from wide sentinels so the first child's value replaces both.
         double high = -1.0E20D;
         double endTotal = 0.0D;
         double stepTotal = 0.0D;
         double low = 1.0E20D;

         for(int i = 0; i < groupSize; i++) {
            double value = data.children.get(index).startValue;
            high = Math.max(value, high);
            low = Math.min(value, low);
            endTotal += data.children.get(index).endValue;
            stepTotal += data.children.get(index).stepValue;
            index++;
         }

         index--;
         double close = data.children.get(index).startValue;
         record.time = data.children.get(index).description;
         // Sums are floored at zero in new records, unlike the top-up above.
         record.values = new double[]{open, high, low, close, Math.max(endTotal, 0.0D), Math.max(stepTotal, 0.0D)};
         records[group] = record;
         index++;
      }

      this.series.mergeUnits(records, true);
      if (rest > 0) {
         UnitData[] tail = new UnitData[1];
         UnitData record = new UnitData();
         record.date = last.date;
         double open = data.children.get(index).startValue;
         double high = -1.0E20D;
         double low = 1.0E20D;
         double endTotal = 0.0D;
         double stepTotal = 0.0D;

         for(int i = 0; i < rest; i++) {
            high = Math.max(data.children.get(index).startValue, high);
            low = Math.min(data.children.get(index).startValue, low);
            endTotal += data.children.get(index).endValue;
            stepTotal += data.children.get(index).stepValue;
            index++;
         }

         index--;
         double close = data.children.get(index).startValue;
         record.time = data.children.get(index).description;
         record.values = new double[]{open, high, low, close, Math.max(endTotal, 0.0D), Math.max(stepTotal, 0.0D)};
         tail[0] = record;
         rest--;
         this.series.mergeUnits(tail, true);
      } else {
         rest = groupSize - 1;
      }

      // After a tail, rest has been decremented, so a tail of 2 leaves segmentCount 2; with no
      // tail the last record is full and it is groupSize.
      this.segmentCount = rest + 1;
   }

    /**
     * Merges one update into intervals of realTimePeriod minutes, or 30-second spans when
     * realTimePeriod is 365. A null unit array is ignored; at least one record is expected, which
     * appendData ensures by seeding first. An update on a new date always starts a new record.
     */
    public final void appendSegment(final CategoryNode data) {
      UnitData[] series = this.series.getUnits();
      if (series == null) {
         return;
      }

      UnitData last = series[series.length - 1];
      int chartCount = series.length;
      // One record spans realTimePeriod minutes in seconds, e.g. 5 gives 300, or 30 seconds for
      // 365.
      int span;
      if (this.options.realTimePeriod == 365) {
         span = 30;
      } else {
         span = this.options.realTimePeriod * 60;
      }
      if (last.date.equals(data.label)) {
         // startTime becomes the start of the last record's time bucket, worked out from its
         // neighbour.
         String startTime;
         // With a single record there is no neighbour, so the fixed time string 090000 is used.
         if (chartCount < 2) {
            startTime = "090000";
         } else {
            int previousIndex = chartCount - 2;
            // Previous record on the same date: its time marks where the last record began, but
            // never more than one span before the last record's time.
            if (series[previousIndex].date.equals(data.label)) {
               startTime = series[previousIndex].time;
               if ((SeriesMath.timeStringToSeconds(series[chartCount - 1].time) - SeriesMath.timeStringToSeconds(startTime)) > span) {
                  startTime = SeriesMath.secondsToTimeString(SeriesMath.timeStringToSeconds(series[chartCount - 1].time) - span);
               }
            } else {
               // Previous record on another date: back off from the last record's own time, by 60
               // seconds for interval 1, and by one more span if that start is not before the
               // update's time.
               startTime = series[chartCount - 1].time;
               int interval = this.options.realTimePeriod;
               if (interval == 1) {
                  startTime = SeriesMath.secondsToTimeString(SeriesMath.timeStringToSeconds(startTime) - interval * 60);
               }
               if (SeriesMath.timeStringToSeconds(startTime) >= SeriesMath.timeStringToSeconds(data.description)) {
                  startTime = SeriesMath.secondsToTimeString(SeriesMath.timeStringToSeconds(startTime) - span);
               }
            }
         }

         // Seconds from the bucket start to the update; for interval 1 one span is subtracted
         // below before the comparison.
         int segmentSpan = SeriesMath.timeStringToSeconds(data.description) - SeriesMath.timeStringToSeconds(startTime);

         int interval = this.options.realTimePeriod;

         if (interval == 1) {
            segmentSpan -= span;
         }

         int lastIndex = chartCount - 1;
         // Less than one span past the start: the update joins the last record, setting its close,
         // widening high and low and adding non-negative sums. Example: span 300 and an update 120
         // seconds after the start gives 120 < 300.
         if (span > segmentSpan) {
            // The assignment sets the close first, and that same value is then compared with the
            // high.
            if ((this.series.getUnits()[lastIndex].values[3] = data.startValue) > last.values[1]) {
               this.series.getUnits()[lastIndex].values[1] = data.startValue;
            }

            if (data.startValue < last.values[2]) {
               this.series.getUnits()[lastIndex].values[2] = data.startValue;
            }

            if (data.endValue >= 0.0D) {
               this.series.getUnits()[lastIndex].values[4] += data.endValue;
            }

            if (data.stepValue >= 0.0D) {
               this.series.getUnits()[lastIndex].values[5] += data.stepValue;
            }
         } else {
            if (this.splitEnabled) {
               // Fill the gap with flat records carrying the last close
               int gapCount = segmentSpan / span;
               UnitData[] records = new UnitData[gapCount];
               double lastValue = 0.0D;
               for (int i = 0; i < gapCount + 1; ++i) {
                  if (i < gapCount) {
                     records[i] = new UnitData();
                  }

                  // Step i ends span * (i + 1) past the start: step 0 closes the last record,
                  // middle steps are flat fillers, and the final step holds the update.
                  String segmentTime = SeriesMath.secondsToTimeString(SeriesMath.timeStringToSeconds(startTime) + span * (i + 1));
                  if (i == 0) {
                     this.series.getUnits()[lastIndex].time = segmentTime;
                     lastValue = this.series.getUnits()[lastIndex].values[3];
                  } else if (gapCount == i) {
                     records[i - 1].time = segmentTime;
                     records[i - 1].date = this.series.getUnits()[lastIndex].date;
                     double[] unitData = new double[6];
                     unitData[0] = data.startValue;
                     unitData[1] = data.startValue;
                     unitData[2] = data.startValue;
                     unitData[3] = data.startValue;
                     if (data.endValue > 0.0D) {
                        unitData[4] = data.endValue;
                     } else {
                        unitData[4] = 0.0D;
                     }

                     if (data.stepValue > 0.0D) {
                        unitData[5] = data.stepValue;
                     } else {
                        unitData[5] = 0.0D;
                     }

                     records[i - 1].values = unitData;
                  } else {
                     records[i - 1].time = segmentTime;
                     records[i - 1].date = this.series.getUnits()[lastIndex].date;
                     double[] flatValues = new double[]{lastValue, lastValue, lastValue, lastValue, 0.0D, 0.0D};
                     records[i - 1].values = flatValues;
                  }
               }

               this.series.mergeUnits(records, true);
               return;
            }

            // Without splitting, interval 1 first snaps the last record's time down to a multiple
            // of the span.
            if (interval == 1) {
               int lastSeconds = SeriesMath.timeStringToSeconds(this.series.getUnits()[lastIndex].time);
               String alignedTime = SeriesMath.secondsToTimeString(lastSeconds - lastSeconds % span);
               this.series.getUnits()[lastIndex].time = alignedTime;
            }

            int seconds = SeriesMath.timeStringToSeconds(data.description);
            int alignedSeconds = seconds - seconds % span;
            // New records are stamped at the end of their bucket, or at its start for interval 1.
            // Example: span 300 and an update at second 34380 align down to 34200, giving 34500.
            String segmentTime = SeriesMath.secondsToTimeString(this.options.realTimePeriod != 1 ? alignedSeconds + span : alignedSeconds);

            int compareIndex;
            // One-minute intervals measure against the last record, others against the one before
            // it, or the only record when there is one.
            if (this.options.realTimePeriod == 1) {
               compareIndex = lastIndex;
            } else {
               compareIndex = Math.max(chartCount - 2, 0);
            }

            if (!series[compareIndex].date.equals(data.label)) {
               if (this.options.realTimePeriod == 1) {
                  if (SeriesMath.timeStringToSeconds(data.description) - SeriesMath.timeStringToSeconds(series[compareIndex].time) < span) {
                     this.series.getUnits()[lastIndex].values[3] = data.startValue;
                     if (this.series.getUnits()[lastIndex].values[1] < data.startValue) {
                        this.series.getUnits()[lastIndex].values[1] = data.startValue;
                     }

                     if (this.series.getUnits()[lastIndex].values[2] > data.startValue) {
                        this.series.getUnits()[lastIndex].values[2] = data.startValue;
                     }

                     if (data.endValue > 0.0D) {
                        this.series.getUnits()[lastIndex].values[4] += data.endValue;
                     }

                     if (data.stepValue > 0.0D) {
                        this.series.getUnits()[lastIndex].values[5] += data.stepValue;
                     }
                  } else {
                     UnitData[] records = new UnitData[]{new UnitData()};
                     records[0].time = segmentTime;
                     records[0].date = this.series.getUnits()[lastIndex].date;
                     double[] values = new double[6];
                     values[0] = data.startValue;
                     values[1] = data.startValue;
                     values[2] = data.startValue;
                     values[3] = data.startValue;
                     if (data.endValue > 0.0D) {
                        values[4] = data.endValue;
                     } else {
                        values[4] = 0.0D;
                     }

                     if (data.stepValue > 0.0D) {
                        values[5] = data.stepValue;
                     } else {
                        values[5] = 0.0D;
                     }

                     records[0].values = values;
                     this.series.mergeUnits(records, true);
                  }
               } else if (SeriesMath.timeStringToSeconds(data.description) - (SeriesMath.timeStringToSeconds(series[compareIndex + 1].time) - span) < span) {
                  this.series.getUnits()[lastIndex].values[3] = data.startValue;
                  if (this.series.getUnits()[lastIndex].values[1] < data.startValue) {
                     this.series.getUnits()[lastIndex].values[1] = data.startValue;
                  }

                  if (this.series.getUnits()[lastIndex].values[2] > data.startValue) {
                     this.series.getUnits()[lastIndex].values[2] = data.startValue;
                  }

                  if (data.endValue > 0.0D) {
                     this.series.getUnits()[lastIndex].values[4] += data.endValue;
                  }

                  if (data.stepValue > 0.0D) {
                     this.series.getUnits()[lastIndex].values[5] += data.stepValue;
                  }
               } else {
                  UnitData[] records = new UnitData[]{new UnitData()};
                  records[0].time = segmentTime;
                  records[0].date = this.series.getUnits()[lastIndex].date;
                  double[] values = new double[6];
                  values[0] = data.startValue;
                  values[1] = data.startValue;
                  values[2] = data.startValue;
                  values[3] = data.startValue;
                  if (data.endValue > 0.0D) {
                     values[4] = data.endValue;
                  } else {
                     values[4] = 0.0D;
                  }

                  if (data.stepValue > 0.0D) {
                     values[5] = data.stepValue;
                  } else {
                     values[5] = 0.0D;
                  }

                  records[0].values = values;
                  this.series.mergeUnits(records, true);
               }
            } else if (SeriesMath.timeStringToSeconds(data.description) - SeriesMath.timeStringToSeconds(series[compareIndex].time) < span) {
               this.series.getUnits()[lastIndex].values[3] = data.startValue;
               if (this.series.getUnits()[lastIndex].values[1] < data.startValue) {
                  this.series.getUnits()[lastIndex].values[1] = data.startValue;
               }

               if (this.series.getUnits()[lastIndex].values[2] > data.startValue) {
                  this.series.getUnits()[lastIndex].values[2] = data.startValue;
               }

               if (data.endValue > 0.0D) {
                  this.series.getUnits()[lastIndex].values[4] += data.endValue;
               }

               if (data.stepValue > 0.0D) {
                  this.series.getUnits()[lastIndex].values[5] += data.stepValue;
               }
            } else {
               UnitData[] records = new UnitData[]{new UnitData()};
               records[0].time = segmentTime;
               records[0].date = this.series.getUnits()[lastIndex].date;
               double[] values = new double[6];
               values[0] = data.startValue;
               values[1] = data.startValue;
               values[2] = data.startValue;
               values[3] = data.startValue;
               if (data.endValue > 0.0D) {
                  values[4] = data.endValue;
               } else {
                  values[4] = 0.0D;
               }

               if (data.stepValue > 0.0D) {
                  values[5] = data.stepValue;
               } else {
                  values[5] = 0.0D;
               }

               records[0].values = values;
               this.series.mergeUnits(records, true);
            }
         }
      } else {
         // An update on a new date opens a record under that date, stamped at the end of the
         // update's bucket, or at its start for interval 1, with negative sums floored at zero.
         int seconds = SeriesMath.timeStringToSeconds(data.description);
         int timeSegment = seconds - seconds % span;
         String startTime = SeriesMath.secondsToTimeString(this.options.realTimePeriod != 1 ? timeSegment + span : timeSegment);

         UnitData[] records = new UnitData[]{new UnitData()};
         records[0].time = startTime;
         records[0].date = data.label;
         double[] values = new double[6];
         values[0] = data.startValue;
         values[1] = data.startValue;
         values[2] = data.startValue;
         values[3] = data.startValue;
         if (data.endValue > 0.0D) {
            values[4] = data.endValue;
         } else {
            values[4] = 0.0D;
         }

         if (data.stepValue > 0.0D) {
            values[5] = data.stepValue;
         } else {
            values[5] = 0.0D;
         }

         records[0].values = values;
         this.series.mergeUnits(records, true);
      }
   }

    // Intervals 361 to 363 update the last record in place
    public void appendItem(CategoryNode data) {
      switch(this.options.realTimePeriod) {
      case 361:
      case 362:
      case 363:
         this.updateLastSegment(data);
         break;
      // Every other interval below 366, including 365, goes through the time-bucket merge.
      default:
         this.appendSegment(data);
      }

   }

    public void clear() {
      // Records and settings are both reset before fireDataEvent, so any notification sees the
      // emptied chart.
      this.series.reset();
      this.options.reset();
      this.fireDataEvent();
   }

   public void fireDataEvent() {
      // The listener is called only while options.visible is false, and it must have been set by
      // then because it is called without a null check.
      if (!this.options.visible) {
         this.listenerData.onChartDataEvent(this);
      }

   }

    public void onReset() {
   }

    public void onStop() {
   }

    public void setComplete(boolean complete) {
      this.options.visible = complete;
   }

    public void setChartKind(int chartKind) {
      this.options.chartKind = chartKind;
   }

    public final void updateLastSegment(final CategoryNode data) {
      // Requires at least one record; appendData seeds one before any child reaches here. The
      // update's description becomes the record's time and its value the close, and negative sums
      // are skipped.
      UnitData[] units = this.series.getUnits();
      UnitData last = units[units.length - 1];
      last.time = data.description;
      double[] values = last.values;
      double value = data.startValue;
      values[3] = value;
      if (value > values[1]) {
         values[1] = value;
      }

      if (value < values[2]) {
         values[2] = value;
      }

      double endValue = data.endValue;
      if (endValue >= 0.0D) {
         values[4] += endValue;
      }

      double stepValue = data.stepValue;
      if (stepValue >= 0.0D) {
         values[5] += stepValue;
      }
   }

    /**
     * Receives the Chart itself, so the handler can read its series and options.
     */
    public interface AxChartDataEventListener {
       void onChartDataEvent(Chart chart);
   }
}
