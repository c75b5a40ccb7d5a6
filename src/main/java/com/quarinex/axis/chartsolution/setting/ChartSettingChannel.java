/*
 * Keeps chart settings in four maps keyed by a decimal major key, and stores chart nodes as files
 * through the shared AxChartJsonParser. Each map is seeded with an entry under DEFAULT_MAJORKEY
 * when the single instance is built, and entries for other keys are created when first needed.
 * Inner setting values are copied into AxChartNode attributes in two ways: on request by view
 * kind, or after an auto-save file is loaded, where only keys whose info flag is "1" are applied,
 * recursively through child nodes. Manual saves add an entry to a per-chart info list file, and
 * that list's file name is appended once to a shared text file of list names.
 * isCheckSavedFileExist scans every list named in that shared file to reject duplicate chart file
 * names.
 */
package com.quarinex.axis.chartsolution.setting;

import com.quarinex.axis.chartsolution.chart.AxChartChannel;
import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.define.KindIndicator;
import com.quarinex.axis.chartsolution.jsonparser.AxChartJsonParser;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

public class ChartSettingChannel {
    public static final int CHART_INNER_SETTING = 0; // 내부환경저장
    public static final int CHART_OUTER_SETTING = 1; // 외부환경저장
    public static final int CHART_INDEX_SETTING = 2; // 지표설정정보
    public static final int CHART_INFO_SETTING = 3; // 차트정보설정

    // DEFAULT KEY
    public final static int DEFAULT_MAJORKEY = -1;

    // STORAGE AUTO/FORCED
    public static final int STORAGE_AUTO = 1;
    /**
     * makeFileNamewithChartKindwithPeriodKind picks its naming scheme from these two values, and
     * any other value yields an empty file name.
     */
    public static final int STORAGE_FORCED = 2;

    public AxChartChannel m_pChart;

    // 지표설정정보
    private HashMap<String, ChartIndexSetting> m_hashChartIndex = new HashMap<>();

    // 외부환경저장
    private HashMap<String, ChartOuterSetting> m_hashChartOuterSetting = new HashMap<>();

    // 내부환경저장
    private HashMap<String, ChartInnerSetting> m_hashChartInnerSetting = new HashMap<>();

    // 차트정보설정
    private HashMap<String, ChartInfoSetting> m_hashChartInfoSetting = new HashMap<>();

    /**
     * Built on the first getInstance call and reused afterwards, so every caller shares the same
     * four setting maps and what one caller changes is seen by all.
     */
    private static ChartSettingChannel singleton = null;
    public static ChartSettingChannel getInstance() {
        if (singleton == null)
            singleton = new ChartSettingChannel();

        return singleton;
    }

    private ChartSettingChannel() {
        // The default entries are stored under "%d" of -1, which is "-1". "%02d" of -1 is also
        // "-1", because the minus sign fills the width, so getChartInnerSetting(-1) finds this
        // same inner entry.
        m_hashChartIndex.put(String.format("%d", DEFAULT_MAJORKEY), new ChartIndexSetting(DEFAULT_MAJORKEY)); // 지표설정정보
        m_hashChartOuterSetting.put(String.format("%d", DEFAULT_MAJORKEY), new ChartOuterSetting(DEFAULT_MAJORKEY)); // 외부환경저장
        m_hashChartInnerSetting.put(String.format("%d", DEFAULT_MAJORKEY), new ChartInnerSetting(DEFAULT_MAJORKEY)); // 내부환경저장
        m_hashChartInfoSetting.put(String.format("%d", DEFAULT_MAJORKEY), new ChartInfoSetting(DEFAULT_MAJORKEY)); // 차트정보설정
    }

    // 차트정보설정 정보
    public ChartInfoSetting getChartInfoSetting(int majorKey) {
        // Returns null when no entry exists for majorKey yet. The key is the plain decimal form,
        // so 5 looks up "5".
        return m_hashChartInfoSetting.get(String.format("%d", majorKey));
    }

    /** 내부환경저장 설정 정보 */
    public ChartInnerSetting getChartInnerSetting(int majorKey) {
        // "%02d" pads to at least two digits, so 5 looks up "05", 12 looks up "12" and -1 looks up
        // "-1". Entries for non-default keys must be stored with this same format or this lookup
        // returns null.
        return m_hashChartInnerSetting.get(String.format("%02d", majorKey));
    }

    /** 내부환경저장 설정 변경 */
    public void setChartPropertywithKeywithData(int majorKey, String strKey, Object obj)
    {
        // The info entry sits under majorKey's plain decimal key and the inner entry under its
        // two-digit key (for example "-1"). Only the default's are made up front; another key's are
        // made on first use, as getNewChartNodewithViewKindwithId does.
        ChartInfoSetting pInfo = getChartInfoSetting(majorKey);
        if(pInfo == null) {
            pInfo = new ChartInfoSetting(majorKey);

            m_hashChartInfoSetting.put(String.format("%d", majorKey), pInfo);
        }

        ChartInnerSetting pInner = getChartInnerSetting(majorKey);
        if(pInner == null) {
            pInner = new ChartInnerSetting(majorKey);

            m_hashChartInnerSetting.put(String.format("%02d", majorKey), pInner);
        }

        // The value is written only when the info flag for strKey is exactly the string "1". Any
        // other key is ignored without notice. checkKeyKind(strKey) selects which view-kind group
        // inside the inner setting receives the value.
        if(pInfo.getChartInfoSetting(strKey) != null && pInfo.getChartInfoSetting(strKey).equals("1"))
        {
            pInner.setChartInnerSettingwithViewKindwithKeywithData(majorKey,
                    ChartGFunction.checkKeyKind(strKey),
                    strKey,
                    obj);
        }
    }

    /** 내부환경저장 초기화 */
    public AxChartNode getNewChartNodewithViewKindwithId(int majorKey, int viewKind,String strId)
    {
        // A fresh node is built on every call. For a viewKind outside 0, 10, 20, 30, 40 and 50, it
        // ends up holding only the engine_object_kind attribute added after the switch.
        AxChartNode axChartNode = new AxChartNode();

        ChartInnerSetting pChartInnerSetting;

        // 기본설정
        if(majorKey == DEFAULT_MAJORKEY) {
            // The default branch only reads the "-1" entry seeded by the constructor and never
            // creates one.
            switch (viewKind) {
                // Cases 0, 10 and 20 fall through into one block. Every key and value in that view
                // kind's hash is copied into the node as an attribute.
                case 0: // 차트관련
                case 10: // 메인차트관련
                case 20: { // 지표관련
                    pChartInnerSetting = m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY));

                    Iterator<String> itr = pChartInnerSetting.getHash(viewKind).keySet().iterator();

                    while (itr.hasNext()) {
                        String strKey = itr.next();

                        axChartNode.putAttributewithData(strKey, pChartInnerSetting.getHash(viewKind).get(strKey));
                    }
                }
                break;
                // The kind-30 hash maps an id to a nested map. Only the entry whose key equals
                // strId is used, and it becomes the node's attributes; when no key matches, the
                // node stays empty. strId must be non-null whenever this hash has any entries.
                case 30: { // 세부지표관련
                    pChartInnerSetting = m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY));

                    Iterator<String> itr = pChartInnerSetting.getHash(viewKind).keySet().iterator();

                    while (itr.hasNext()) {
                        String strKey = itr.next();

                        if (strId.equals(strKey)) {
                            axChartNode.setAttributes((HashMap<String, Object>) pChartInnerSetting.getHash(viewKind).get(strKey));
                        }
                    }
                }
                break;
                // No settings are read for kind 40; the node only gets estimate_index set to -1.
                case 40: // 지표제한관련
                    axChartNode.putAttributewithData("estimate_index", -1);
                    break;
                // Same id lookup as case 30, but here the matching nested map goes to
                // putAttributes, whereas the non-default case 50 calls setAttributes.
                case 50: {
                    pChartInnerSetting = m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY));

                    HashMap<String, Object> dictionary = pChartInnerSetting.getHash(viewKind);

                    Iterator<String> arrKey = dictionary.keySet().iterator();

                    while (arrKey.hasNext()) {
                        String strKey = arrKey.next();

                        if (strId.equals(strKey)) {
                            axChartNode.putAttributes((HashMap<String, Object>) dictionary.get(strKey));
                        }
                    }
                }
                break;
            }
        } else {
            // For a non-default key, cases 0/10/20, 30 and 50 each create and register an inner
            // setting under the "%02d" key when none exists, so the later getHash call never runs
            // on null. For majorKey 3 the key is "03".
            switch (viewKind) {
                case 0: // 차트관련
                case 10: // 메인차트관련
                case 20: { // 지표관련
                    if(m_hashChartInnerSetting.get(String.format("%02d", majorKey)) == null) {
                        pChartInnerSetting = new ChartInnerSetting(majorKey);

                        m_hashChartInnerSetting.put(String.format("%02d", majorKey), pChartInnerSetting);
                    } else {
                        pChartInnerSetting = m_hashChartInnerSetting.get(String.format("%02d", majorKey));
                    }
                    Iterator<String> itr = pChartInnerSetting.getHash(viewKind).keySet().iterator();

                    while (itr.hasNext()) {
                        String strKey = itr.next();

                        axChartNode.putAttributewithData(strKey, pChartInnerSetting.getHash(viewKind).get(strKey));
                    }
                }
                break;
                case 30: { // 세부지표관련
                    if(m_hashChartInnerSetting.get(String.format("%02d", majorKey)) == null) {
                        pChartInnerSetting = new ChartInnerSetting(majorKey);

                        m_hashChartInnerSetting.put(String.format("%02d", majorKey), pChartInnerSetting);
                    } else {
                        pChartInnerSetting = m_hashChartInnerSetting.get(String.format("%02d", majorKey));
                    }

                    // The iteration runs over a newly created setting's hash as well, so it copies
                    // whatever ChartInnerSetting starts with for that view kind.
                    Iterator<String> itr = pChartInnerSetting.getHash(viewKind).keySet().iterator();

                    while (itr.hasNext()) {
                        String strKey = itr.next();

                        if (strId.equals(strKey)) {
                            axChartNode.setAttributes((HashMap<String, Object>) pChartInnerSetting.getHash(viewKind).get(strKey));
                        }
                    }
                }
                break;
                case 40: // 지표제한관련
                    axChartNode.putAttributewithData("estimate_index", -1);
                    break;
                case 50: {
                    if(m_hashChartInnerSetting.get(String.format("%02d", majorKey)) == null) {
                        pChartInnerSetting = new ChartInnerSetting(majorKey);

                        m_hashChartInnerSetting.put(String.format("%02d", majorKey), pChartInnerSetting);
                    } else {
                        pChartInnerSetting = m_hashChartInnerSetting.get(String.format("%02d", majorKey));
                    }
                    HashMap<String, Object> dictionary = pChartInnerSetting.getHash(viewKind);

                    Iterator<String> arrKey = dictionary.keySet().iterator();

                    while (arrKey.hasNext()) {
                        String strKey = arrKey.next();

                        if (strId.equals(strKey)) {
                            axChartNode.setAttributes((HashMap<String, Object>) dictionary.get(strKey));
                        }
                    }
                }
                break;
            }
        }

        // Added after the switch, so it is present in the result for every viewKind, including
        // unlisted ones.
        axChartNode.putAttributewithData("engine_object_kind", viewKind);

        return axChartNode;
    }

    /**
     * Writes the node to the auto-save name for this chart ID and period. The result is whatever
     * the parser's save call reports.
     */
    public boolean saveChartNodewithChartKindwithPeriodKind(AxChartNode node, int chartKind, int periodKind, int nChartID) {
        return AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(node), makeFileNamewithChartKindwithPeriodKind(STORAGE_AUTO, chartKind, periodKind, nChartID));
    }

    public AxChartNode loadChartNodewithPeriodKind(int chartKind, int periodKind, int nChartID) {
        // If the auto-save file cannot be loaded, the default chart node file is first copied to
        // the auto-save name, so the load below reads that copy. The file is read again after
        // this, not reused.
        if (AxChartJsonParser.getInstance().loadFileToHash(makeFileNamewithChartKindwithPeriodKind(STORAGE_AUTO, chartKind, periodKind, nChartID)) == null)
            AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().loadFileToHash(String.format("%s.%s", ChartInfoDefine.DEFAULT_CHARTNODE, ChartInfoDefine.FILE_EXTENSION)), makeFileNamewithChartKindwithPeriodKind(STORAGE_AUTO, chartKind, periodKind, nChartID));

        AxChartNode pNode = AxChartJsonParser
                .getInstance()
                .convertHashtoChartNode(
                        AxChartJsonParser
                                .getInstance()
                                .loadFileToHash(
                                        makeFileNamewithChartKindwithPeriodKind(
                                                STORAGE_AUTO,
                                                chartKind,
                                                periodKind,
                                                nChartID)));

        // The default (-1) inner and info settings are applied whatever chartKind is passed, and
        // only keys flagged "1" change.
        convertChartNodewithInnerSettingwithInfoSetting(pNode, m_hashChartInnerSetting.get(String.format("%d", DEFAULT_MAJORKEY)), m_hashChartInfoSetting.get(String.format("%d", DEFAULT_MAJORKEY)));

        return pNode;
    }

    /**
     * Walks every attribute of the node and replaces each key whose info flag is "1" with the
     * stored inner value. Kind-30 keys are resolved per indicator, and other keys by their kind
     * and name. It then calls itself on each child, so the whole tree is updated with the same
     * pInner and pInfo.
     */
    public void convertChartNodewithInnerSettingwithInfoSetting(AxChartNode axChartNode, ChartInnerSetting pInner, ChartInfoSetting pInfo) {
        for (final String strKey: axChartNode.getAttributes().keySet()) {
            if (ChartGFunction.checkKeyKind(strKey) == 30) {
                if (pInfo.getChartInfoSetting(strKey) != null && pInfo.getChartInfoSetting(strKey).equals("1")) {
                    // The node must carry indicator_name as a String. It is mapped to its original
                    // key and then to an item id, and that pair selects the detail setting to
                    // copy.
                    String strSubId = (String) axChartNode.getAttribute("indicator_name");

                    String strId = KindIndicator.getInstance().getItem(KindIndicator.getInstance().getOriginalKey(strSubId));

                    axChartNode.putAttributewithData(strKey, pInner.getChartInnerIndicatorDetailSettingwithSubIdwithKey(strId, strSubId, strKey));
                }
            } else {
                if (pInfo.getChartInfoSetting(strKey) != null && pInfo.getChartInfoSetting(strKey).equals("1")) {
                    axChartNode.putAttributewithData(strKey, pInner.getChartInnerSettingwithKey(ChartGFunction.checkKeyKind(strKey), strKey));
                }
            }
        }

        if(axChartNode.getChildCount() != 0) {
            for(int i = 0; i < axChartNode.getChildCount(); i++) {
                convertChartNodewithInnerSettingwithInfoSetting(axChartNode.getChildNode(i), pInner, pInfo);
            }
        }
    }

    //자동저장 파일이름 생성
    public String makeFileNamewithChartKindwithPeriodKind(int nGubn, int chartKind, int periodKind, int nChartID) {
        // Auto-save example: chart ID 2 with periodKind 361 gives
        // "<site>_storage_auto_2_day.<ext>". A periodKind other than 1, 361, 362, 363 or 366
        // leaves the period part empty, as in "<site>_storage_auto_2_.<ext>".
        String strSiteName = ChartInfoDefine.SITE_NAME;
        String strFileName;

        if (nGubn == STORAGE_AUTO) {
            String strChartKind = "";
            String strPeriodKind = "";

            if(periodKind == 1) {
                strPeriodKind = "minute";
            } else if(periodKind == 361) {
                strPeriodKind = "day";
            } else if(periodKind == 362) {
                strPeriodKind = "week";
            } else if(periodKind == 363) {
                strPeriodKind = "month";
            }  else if(periodKind == 366) {
                strPeriodKind = "tick";
            }

            // strChartKind stays empty, so chartKind has no effect on the auto-save name and only
            // nChartID and periodKind tell files apart.
            strFileName = String.format(
                    "%s_storage_auto_%s%d_%s.%s",
                    strSiteName,
                    strChartKind,
                    nChartID,
                    strPeriodKind,
                    ChartInfoDefine.FILE_EXTENSION);
        } else if (nGubn == STORAGE_FORCED) {
            // Forced names differ only by the current date and time from ChartGFunction. Two
            // forced saves with the same date and time strings get the same name, and the manual
            // save then rejects the second one as a duplicate.
            strFileName = String.format("%s_storage_forced_%s_%s.%s", strSiteName, ChartGFunction.getCurrentDate(), ChartGFunction.getCurrentTime(), ChartInfoDefine.FILE_EXTENSION);
        } else {
            strFileName = "";
        }

        return strFileName;
    }

    /**
     * The name is used exactly as given, and no site prefix or extension is added.
     */
    public boolean saveDefaultChartNodewithFileName(AxChartNode node, String fileName) {
        return AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(node), fileName);
    }

    public AxChartNode loadDefaultChartNode(String fileName) {
        AxChartNode node;

        // Missing or unreadable files are first filled from the default chart node file. Both
        // branches then load the file the same way, and unlike loadChartNodewithPeriodKind no
        // inner or info settings are applied.
        if (AxChartJsonParser.getInstance().loadFileToHash(fileName) == null) {
            AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().loadFileToHash(String.format("%s.%s", ChartInfoDefine.DEFAULT_CHARTNODE, ChartInfoDefine.FILE_EXTENSION)), fileName);

            node = AxChartJsonParser.getInstance().convertHashtoChartNode(AxChartJsonParser.getInstance().loadFileToHash(fileName));
        } else {
            node = AxChartJsonParser.getInstance().convertHashtoChartNode(AxChartJsonParser.getInstance().loadFileToHash(fileName));
        }

        return node;
    }

    /**
     * The file is loaded and converted without a null check, then combined with the caller's
     * current node by the parser, which returns the resulting node.
     */
    public AxChartNode loadMultiChartNodewithCurrentChartNode(String strFileName, AxChartNode node) {
        AxChartNode nodeCV;
        HashMap<String, Object> hash;

        hash = AxChartJsonParser.getInstance().loadFileToHash(strFileName);

        nodeCV = AxChartJsonParser.getInstance().convertHashtoChartNode(hash);

        AxChartNode node2 = AxChartJsonParser.getInstance().convertHashtoMultiChartNodewithCurrentChartNode(nodeCV, node);

        return node2;
    }

    /**
     * 차트를 수동저장 한다 - 차트 종류 저장하고 저장 -
     *
     * @param node              : 저장할 차트 노드
     * @param nChartID          : 차트 ID
     * @param strFileName       : 저장할 파일 이름
     * @param strFileDescription: 저장할 파일에 대한 설명
     * @param array             : 저장할 차트의 데이터 - 2차 배열[종목][데이터들] -
     */
    public boolean saveChartNodewithChartTypewithFileNamewithFileDescriptionwithChartDataPropertyDoubleArray(
            AxChartNode node,
            int nChartID,
            String strFileName,
            String strFileDescription,
            ArrayList<ArrayList<AxChartDataProperty>> array) {
        // The forced, time-stamped name is used only when the caller gives a null or empty name.
        String strFinalFileName = makeFileNamewithChartKindwithPeriodKind(STORAGE_FORCED, -1, -1, -1);
        if (strFileName != null && !strFileName.equals(""))
            strFinalFileName = strFileName;

        boolean isSaved;
        // If any registered info list already names this file, nothing is written and false is
        // returned.
        if (isCheckSavedFileExist(strFinalFileName)) {
            isSaved = false;
        } else {
            // info 파일을 저장한다
            String strSavedFileInfoFileName = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartID, ChartInfoDefine.FILE_EXTENSION);
            // Registers this chart's info list file in the shared list before the list is written,
            // so later duplicate checks scan it.
            saveSavedFileInfoFile(strSavedFileInfoFileName);

            Calendar calendar = Calendar.getInstance();

            // Stored dates are a four-digit year, then two-digit month and day, separated by dots.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

            String strDate = dateFormat.format(calendar.getTime());

            SavedFileInfo pInfo = new SavedFileInfo();

            pInfo.fileName = strFinalFileName;
            pInfo.fileDescription = strFileDescription;
            pInfo.savedDate = strDate;
            pInfo.pArray = array;

            // The current list is read from disk, the new entry is appended and the whole list is
            // rewritten.
            ArrayList<SavedFileInfo> pSavedFileInfoList = getSavedFileInfoList(nChartID);

            pSavedFileInfoList.add(pInfo);

            AxChartJsonParser.getInstance().saveArraytoFilewithFileName(
                    AxChartJsonParser.getInstance().convertSavedFileInfoArraytoArray(pSavedFileInfoList), strSavedFileInfoFileName);

            // The list entry is written before the chart file, and the return value reflects only
            // this chart file save.
            isSaved = AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(node), strFinalFileName);
        }

        return isSaved;
    }

    /**
     * Replaces the entry at modifyIndex with the new name and description and today's date,
     * keeping the old data array, then moves the chart file to the new name. An index outside the
     * list throws from get. The new name is not checked with isCheckSavedFileExist.
     */
    public boolean modifySavedFileNamewithFileDescription(int nChartID, int modifyIndex, String strFileName, String strFileDescription) {
        ArrayList<SavedFileInfo> pSavedFileInfoList = getSavedFileInfoList(nChartID);

        SavedFileInfo beforeInfo = pSavedFileInfoList.get(modifyIndex);

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

        String strDate = dateFormat.format(calendar.getTime());

        SavedFileInfo saveInfo = new SavedFileInfo();

        saveInfo.fileName = strFileName;
        saveInfo.fileDescription = strFileDescription;
        saveInfo.savedDate = strDate;
        saveInfo.pArray = beforeInfo.pArray;

        pSavedFileInfoList.remove(modifyIndex);
        pSavedFileInfoList.add(modifyIndex, saveInfo);

        String strSavedFileInfoFileName = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartID, ChartInfoDefine.FILE_EXTENSION);
        AxChartJsonParser.getInstance().saveArraytoFilewithFileName(
                AxChartJsonParser
                        .getInstance()
                        .convertSavedFileInfoArraytoArray(pSavedFileInfoList), strSavedFileInfoFileName);

        // The old file must be read before it is deleted on the next step, otherwise its content
        // would be lost instead of rewritten under strFileName.
        AxChartNode saveNode = AxChartJsonParser.getInstance().convertHashtoChartNode(
                AxChartJsonParser.getInstance().loadFileToHash(beforeInfo.fileName));

        AxChartJsonParser.getInstance().deleteFile(beforeInfo.fileName);

        return AxChartJsonParser.getInstance().saveHashtoFilewithFileName(AxChartJsonParser.getInstance().convertChartNodeToHash(saveNode), strFileName);
    }

    public AxChartNode loadChartNodewithChartType(int nIndex, int nChartID) {
        AxChartNode node;

        // Returns null when this chart has no saved entries. Otherwise nIndex must be a valid list
        // index or get throws.
        if (getSavedFileInfoCount(nChartID) < 1) {
            node = null;
        } else {
            ArrayList<SavedFileInfo> pInfoArrayList = getSavedFileInfoList(nChartID);

            SavedFileInfo pInfo = pInfoArrayList.get(nIndex);

            node = AxChartJsonParser
                    .getInstance()
                    .convertHashtoChartNode(
                            AxChartJsonParser
                                    .getInstance()
                                    .loadFileToHash(pInfo.fileName));
        }

        return node;
    }

    // 같은 파일 이름으로 저장할 수 없다
    public boolean isCheckSavedFileExist(String strFileName) {
        String strFileText = "";

        // The shared list file is read whole, using available() as its size, and decoded as MS949.
        // Each line is the name of one chart's info list file.
        try {
            InputStream is = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + "" + ChartInfoDefine.SAVEDFILE_FILE_LIST + "." + ChartInfoDefine.FILE_EXTENSION);

            int size = is.available();

            byte[] data = new byte[size];

            is.read(data);
            is.close();

            strFileText = new String(data, "MS949");

        } catch (Exception e) {
            // On any read failure the output folder is created if missing and an empty list file
            // is written. strFileText stays "", and errors here are swallowed.
            try {
                File dir = new File(ChartInfoDefine.STORAGE_OUT_PATH, ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + "" + ChartInfoDefine.SAVEDFILE_FILE_LIST + "." + ChartInfoDefine.FILE_EXTENSION);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
                BufferedWriter bw = new BufferedWriter(osw);

                bw.write(strFileText);
                bw.flush();

                bw.close();
                osw.close();
                fos.close();
            } catch (Exception ee) {
            }
        }

        // "".split("\n") yields one empty string, so the loop still runs once. A null load result
        // is treated as an empty list.
        String[] arrFile = strFileText.split("\n");

        for (int i = 0; i < arrFile.length; i++) {
            ArrayList<Object> array = AxChartJsonParser.getInstance().loadFileToArray(arrFile[i]);

            ArrayList<SavedFileInfo> pInfoArray;
            if (array == null) {
                pInfoArray = new ArrayList<>();
            } else {
                pInfoArray = AxChartJsonParser.getInstance().convertArraytoSavedFileInfoArray(array);
            }

            for (int j = 0; j < pInfoArray.size(); j++) {
                // strFileName must be non-null. The first match in any list returns true.
                if (strFileName.equals(pInfoArray.get(j).fileName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public ArrayList<SavedFileInfo> getSavedFileInfoList(int nChartID) {
        ArrayList<SavedFileInfo> pInfoArray;

        // Chart ID 7 gives SAVEDFILE_INFOFILE_NAME_TOTAL followed by "7.<ext>". A missing or
        // unreadable file gives an empty list, never null.
        String strSavedFileInfoFileName = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartID, ChartInfoDefine.FILE_EXTENSION);

        ArrayList<Object> array = AxChartJsonParser.getInstance().loadFileToArray(strSavedFileInfoFileName);

        if (array == null) {
            pInfoArray = new ArrayList<>();
        } else {
            pInfoArray = AxChartJsonParser.getInstance().convertArraytoSavedFileInfoArray(array);
        }

        return pInfoArray;
    }

    public int getSavedFileInfoCount(int nChartID) {
        String strSavedFileInfoFileName = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartID, ChartInfoDefine.FILE_EXTENSION);

        ArrayList<Object> array = AxChartJsonParser.getInstance().loadFileToArray(strSavedFileInfoFileName);

        // Counts the raw loaded entries without converting them, and returns 0 when the file
        // cannot be loaded.
        return array == null ? 0 : array.size();
    }

    public void removeSavedFileInfowithChartType(int nIndex, int nChartID) {
        ArrayList<SavedFileInfo> pSavedFileInfoList = getSavedFileInfoList(nChartID);

        // An out-of-range index is ignored, but the list is still rewritten. If the list is empty
        // afterwards, the info file is deleted. Its name stays in the shared list, and the chart
        // data files are left as they are.
        if (nIndex < pSavedFileInfoList.size())
            pSavedFileInfoList.remove(nIndex);
        String strSavedFileInfoFileName = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartID, ChartInfoDefine.FILE_EXTENSION);
        AxChartJsonParser.getInstance().saveArraytoFilewithFileName(AxChartJsonParser.getInstance().convertSavedFileInfoArraytoArray(pSavedFileInfoList), strSavedFileInfoFileName);

        if (pSavedFileInfoList.size() == 0) {
            this.deleteSavedFileInfoFile(strSavedFileInfoFileName);
        }
    }

    public void removeSavedFileInfoAll(int nChartID) {
        // The list is new and already empty, so writing it leaves an empty info file that is then
        // deleted. Chart data files and the shared list are not touched.
        ArrayList<SavedFileInfo> pSavedFileInfoList = new ArrayList<>();

        pSavedFileInfoList.clear();

        String strSavedFileInfoFileName = String.format("%s%d.%s", ChartInfoDefine.SAVEDFILE_INFOFILE_NAME_TOTAL, nChartID, ChartInfoDefine.FILE_EXTENSION);
        AxChartJsonParser.getInstance().saveArraytoFilewithFileName(AxChartJsonParser.getInstance().convertSavedFileInfoArraytoArray(pSavedFileInfoList), strSavedFileInfoFileName);

        this.deleteSavedFileInfoFile(strSavedFileInfoFileName);
    }

    public void saveSavedFileInfoFile(String strFile) {

        String strFileText = "";

        try {
            // Same read-or-create step as isCheckSavedFileExist, except that failing to create the
            // file returns without adding the name.
            InputStream is = new FileInputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + "" + ChartInfoDefine.SAVEDFILE_FILE_LIST + "." + ChartInfoDefine.FILE_EXTENSION);

            int size = is.available();

            byte[] data = new byte[size];

            is.read(data);
            is.close();

            strFileText = new String(data, "MS949");

        } catch (Exception e) {
            try {
                File dir = new File(ChartInfoDefine.STORAGE_OUT_PATH, ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + "" + ChartInfoDefine.SAVEDFILE_FILE_LIST + "." + ChartInfoDefine.FILE_EXTENSION);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");

                BufferedWriter bw = new BufferedWriter(osw);

                bw.write(strFileText);
                bw.flush();

                bw.close();
                osw.close();
                fos.close();
            } catch (Exception ee) {
                return;
            }
        }

        String[] arrFile = strFileText.split("\n");

        // Exact line comparison keeps each info file name in the shared list at most once.
        for (int i = 0; i < arrFile.length; i++) {
            if (strFile.equals(arrFile[i]))
                return;
        }

        // Each name ends with "\n", so "a\n" plus "b" becomes "a\nb\n" and splits back into the
        // same names.
        strFileText = strFileText + strFile + "\n";

        try {
            // The whole list is rewritten in MS949, and write errors are swallowed.
            FileOutputStream fos = new FileOutputStream(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + "" + ChartInfoDefine.SAVEDFILE_FILE_LIST + "." + ChartInfoDefine.FILE_EXTENSION);
            OutputStreamWriter osw = new OutputStreamWriter(fos, "MS949");
            BufferedWriter bw = new BufferedWriter(osw);

            bw.write(strFileText);
            bw.flush();

            bw.close();
            osw.close();
            fos.close();
        } catch (Exception e) {

        }
    }

    public void deleteSavedFileInfoFile(String strFile) {
        // Only the file is removed. Its name, if registered, stays in the shared list.
        AxChartJsonParser.getInstance().deleteFile(strFile);
    }
}
