/*
 * Holds the shared constants for chart files and stored settings: the resource and asset paths for
 * tab files, the storage key names built from appName, older alias names for the same values,
 * chart limits, and a table of recoverable files that each carry a type and a version. Every field
 * outside the enums gets its value from a static initializer that runs once, in textual order,
 * when the class is first used. The path fields call BaseMyApp.getInstance() at that moment, so
 * the app instance and its resource info must already exist.
 */
package com.quarinex.axis.chartsolution.charttrparser.define;

import com.mirerix.activity.BaseMyApp;

import java.io.File;

public class ChartInfoDefine {	
	public static String appPrefixTab = "charttab";
	public static String appName = "quarinex";
	
	public static final int defaultTimeoutMillis = 5000;

	/**
	 * Read once at class load. chartTabFullPath below makes its own call instead of reusing this
	 * field, so each holds the path the resource info returned during initialization.
	 */
	public static String resourceRoot = BaseMyApp.getInstance().getResourceInfo().getResourceFullPath();
	/**
	 * Built with the platform separator on both sides, which is "/charttab/" on Android. Appending
	 * it to the root therefore gives root + "/charttab/" with no extra separator needed.
	 */
	public static String chartTabFolder = File.separator + appPrefixTab + File.separator;	
	public static String chartTabFullPath = BaseMyApp.getInstance().getResourceInfo().getResourceFullPath() + chartTabFolder;
	/**
	 * Asset paths always use a forward slash, unlike chartTabFolder, because asset names are not
	 * file system paths.
	 */
	public static String chartTabAssetPath = appPrefixTab + "/";
	public static String chartTabAssetDir = appPrefixTab + "/";
	public static String tabFileExtension = "tab";
	/**
	 * Every storage key starts with appName, so changing appName changes all keys built from it,
	 * such as "quarinex_savedfile_list".
	 */
	public static String savedFileInfoTotalKey = appName + "_savedfile_info_total";
	public static String savedFileListKey = appName + "_savedfile_list";
	public static String innerChartViewKey = appName + "_innersetting_chartview";
	public static String innerViewManagerKey = appName + "_innersetting_viewmanager";
	public static String innerChartRegionKey = appName + "_innersetting_chartregion";
	public static String innerIndicatorKey = appName + "_innersetting_indicator";
	public static String innerAssistanceKey = appName + "_innersetting_assistance";
	public static String infoSettingKey = appName + "_infosetting";
	public static String defaultChartNodeKey = appName + "_default_chartnode";
	public static String defaultTotalChartNodeKey = appName + "_default_totalchartnode";
	public static String defaultTotalChartNodeBackupKey = appName + "_default_totalchartnode_backup";
	public static String defaultMultiChartNodeKey = appName + "_default_multichartnode";
	public static String defaultCompareChartNodeKey = appName + "_default_comparechartnode";
	public static String colorTableKey = appName + "_color_table";

	// Names the older callers use for the fields above.
	public static String SITE_NAME = appName;
	/**
	 * Each alias copies the value its source field had at class load. Assigning a new value to
	 * either one later does not change the other.
	 */
	public static String STORAGE_OUT_PATH = resourceRoot;
	public static String STORAGE_OUT_FOLDER_NAME = chartTabFolder;
	public static String STORAGE_OUT_PATH_TOTAL = chartTabFullPath;
	public static String FILE_EXTENSION = tabFileExtension;
	public static String CHART_FILE_EXTENSION = tabFileExtension;
	public static String SAVEDFILE_INFOFILE_NAME_TOTAL = savedFileInfoTotalKey;
	public static String SAVEDFILE_FILE_LIST = savedFileListKey;
	public static String INNERSETTING_CHARTVIEW_FILE_NAME = innerChartViewKey;
	public static String INNERSETTING_VIEWMANAGER_FILE_NAME = innerViewManagerKey;
	public static String INNERSETTING_CHARTREGION_FILE_NAME = innerChartRegionKey;
	public static String INNERSETTING_INDICATOR_FILE_NAME = innerIndicatorKey;
	public static String INNERSETTING_ASSISTANCE_FILE_NAME = innerAssistanceKey;
	public static String INFOSETTING_FILE_NAME = infoSettingKey;
	public static String DEFAULT_CHARTNODE = defaultChartNodeKey;
	public static String DEFAULT_CHART_FILE_PREFIX = defaultTotalChartNodeKey;
	public static String TYPE1_CHART_FILE_PREFIX = defaultMultiChartNodeKey;
	public static String TYPE2_CHART_FILE_PREFIX = defaultCompareChartNodeKey;
	// Names the live chart (ViewManager) uses: per-chart layout files and the single chart's backup.
	public static String MULTI_CHART_PREFIX = defaultMultiChartNodeKey;
	public static String COMPARE_CHART_PREFIX = defaultCompareChartNodeKey;
	public static String SINGLE_CHART_PREFIX = defaultTotalChartNodeKey;
	public static String DEFAULT_CHART_PREFIX = defaultChartNodeKey;
	public static String SAVED_CHART_PREFIX = defaultTotalChartNodeBackupKey;
	/** The most overlays the main region and the most sub-indicator regions a chart holds. */
	public static final int MAX_OVERLAY_COUNT = 5;
	public static final int MAX_SUB_INDICATOR_COUNT = 4;

	public static int currentRecoverVersion = 3;
	public static int latestRecoverVersion = 5;

	public enum RECOVER_TYPE{
		D, R, C;
	}

	/**
	 * Each constant's name matches its file name without the extension. getFileName, getType and
	 * getVersion return the three values passed to its constructor, unchecked.
	 */
	public enum RECOVER_FILE{
		quarinex_default_chartnode("quarinex_default_chartnode.tab", RECOVER_TYPE.R, 0),
		quarinex_default_totalchartnode400("quarinex_default_totalchartnode400.tab", RECOVER_TYPE.D, 0),
		quarinex_innersetting_indicator("quarinex_innersetting_indicator.tab", RECOVER_TYPE.R, 2),
		quarinex_chartsetting_text("quarinex_chartsetting_text.json", RECOVER_TYPE.R, 2),

		quarinex_chartboard_text("quarinex_chartboard_text.json", RECOVER_TYPE.R, 2),
		/**
		 * The lone semicolon ends the constant list, so any further constants go above it.
		 */
		;

		private String m_FileName = null;
		private RECOVER_TYPE m_TYPE = null;
		private int m_Version = -1;


		/**
		 * The field defaults of null and -1 are always replaced here, because every constant
		 * passes all three values.
		 */
		RECOVER_FILE(String name, RECOVER_TYPE t, int v){
			m_FileName = name;
			m_TYPE = t;
			m_Version = v;
		}

		public String getFileName() {
			return m_FileName;
		}

		public RECOVER_TYPE getType() {
			return m_TYPE;
		}

		public int getVersion(){
			return m_Version;
		}
	}
}
