package chart.constants;

/**
 * 차트 시스템에서 사용되는 문자열 키 상수를 정의한 클래스입니다.
 */
public class ChartViewKeys {
	
	// 시간 그리드 라인 설정 키
	public static final String TIME_GRID_LINE_KEY = "view_manager_time_grid_line";
	
	// 보조선 키
	public static final String ASSISTANCE_KEY = "assistance";
	
	// 정보판 라인 설정 키
	public static final String INFORMATION_BOARD_LINE_KEY = "view_manager_information_board_line";
	
	// 일중 차트 상단 시작 색상 설정 키
	public static final String DAY_CHART_UPPER_START_COLOR_KEY = "day_chart_upper_start_color";
	
	// 정보판 채움 색상 설정 키
	public static final String INFORMATION_BOARD_FILL_COLOR_KEY = "view_manager_information_board_fill_color";
	
	// 일중 차트 상단 끝 색상 설정 키
	public static final String DAY_CHART_UPPER_END_COLOR_KEY = "day_chart_upper_end_color";
	
	// 정보판 폰트 설정 키
	public static final String INFORMATION_BOARD_FONT_KEY = "view_manager_information_board_font";
	
	// 일중 차트 하단 시작 색상 설정 키
	public static final String DAY_CHART_LOWER_START_COLOR_KEY = "day_chart_lower_start_color";
	
	// 정보판 십자선 설정 키
	public static final String INFORMATION_BOARD_CROSS_LINE_KEY = "view_manager_information_board_cross_line";
	
	// 일중 차트 하단 끝 색상 설정 키
	public static final String DAY_CHART_LOWER_END_COLOR_KEY = "day_chart_lower_end_color";
	
	// 추정 목록 항목 설정 키
	public static final String ESTIMATE_LIST_ITEM_KEY = "view_manager_estimate_list_item";
	
	// 객체 종류 설정 키
	public static final String ENGINE_OBJECT_KIND_KEY = "engine_object_kind";
	
	// 뷰 관리자 배열 설정 키
	public static final String VIEW_MANAGER_ARRAY_KEY = "view_manager_array";
	
	// 차트 영역 라인 설정 키
	public static final String CHART_REGION_LINE_KEY = "chart_region_line";
	
	// 차트 영역 상단 설정 키
	public static final String CHART_REGION_TOP_KEY = "chart_region_top";
	
	// 차트 영역 높이 설정 키
	public static final String CHART_REGION_HEIGHT_KEY = "chart_region_height";
	
	// 차트 영역 크기 조정 높이 설정 키
	public static final String CHART_REGION_RESIZE_HEIGHT_KEY = "chart_region_resize_height";
	
	// 차트 영역 크기 조정 색상 설정 키
	public static final String CHART_REGION_RESIZE_COLOR_KEY = "chart_region_resize_color";
	
	// 차트 영역 현재 가격 설정 키
	public static final String CHART_REGION_CURRENT_PRICE_KEY = "chart_region_current_price";
	
	// 차트 영역 ID 설정 키
	public static final String CHART_REGION_ID_KEY = "chart_region_id";
	
	// 차트 영역 배열 설정 키
	public static final String CHART_REGION_ARRAY_KEY = "chart_region_array";
	
	// 차트 영역 추가 설정 키
	public static final String CHART_REGION_ADDED_KEY = "chart_region_added";
	
	// 지표 ID 설정 키
	public static final String INDICATOR_ID_KEY = "indicator_id";
	
	// 지표 이름 설정 키
	public static final String INDICATOR_NAME_KEY = "indicator_name";
	
	// 지표 레이블 설정 키
	public static final String INDICATOR_LABEL_KEY = "indicator_label";
	
	// 지표 레이블 색상 설정 키
	public static final String INDICATOR_LABEL_COLOR_KEY = "indicator_label_color";
	
	// 지표 인덱스 설정 키
	public static final String INDICATOR_INDEX_KEY_2 = "indicator_index";
	
	// 지표 색상 설정 키
	public static final String INDICATOR_COLOR_KEY = "indicator_color";
	
	// 지표 사용자 정의 색상 설정 키
	public static final String INDICATOR_CUSTOM_COLOR_KEY = "indicator_custom_color";
	
	// 지표 채움 색상 옵션 설정 키
	public static final String INDICATOR_COLOR_FILL_OPTION_KEY = "indicator_color_fill_option";
	
	// 지표 선 굵기 설정 키
	public static final String INDICATOR_LINE_WIDTH_KEY = "indicator_line_width";
	
	// 지표 옵션 설정 키
	public static final String INDICATOR_OPTION_KEY = "indicator_option";
	
	// ChartView 정보판 모드 설정 키
	public static final String CHARTVIEW_INFORMATION_BOARD_MODE_KEY = "chartview_information_board_mode";
	
	// 지표 표시 여부 설정 키
	public static final String INDICATOR_VISIBLE_KEY = "indicator_visible";
	
	// ChartView 로그 설정 키
	public static final String CHARTVIEW_LOG_KEY = "chartview_log";
	
	// 지표 선 대시 옵션 설정 키
	public static final String INDICATOR_LINE_DASH_OPTION_KEY = "indicator_line_dash_option";
	
	// ChartView 추정선 설정 키
	public static final String CHARTVIEW_ESTIMATE_LINE_KEY = "chartview_estimate_line";
	
	// 지표 배열 설정 키
	public static final String INDICATOR_ARRAY_KEY = "indicator_array";
	
	// ChartView 배열 설정 키
	public static final String CHARTVIEW_ARRAY_KEY = "chartview_array";
	
	// 지표 목록 배열 설정 키
	public static final String INDICATOR_LIST_ARRAY_KEY = "indicator_list_array";
	
	// ChartView 지표 설정 창 모드 설정 키
	public static final String CHARTVIEW_INDICATOR_SETTING_WINDOW_MODE_KEY = "chartview_indicator_setting_window_mode";
	
	// 지표 데이터 인덱스 설정 키
	public static final String INDICATOR_DATA_INDEX_KEY = "indicataor_data_index";
	
	// 뷰 관리자 사각형 설정 키
	public static final String VIEW_MANAGER_RECT_KEY = "view_manager_rect";
	
	// 지표 데이터 종류 설정 키
	public static final String INDICATOR_DATA_KIND_KEY = "indicator_data_kind";
	
	// 뷰 관리자 가시 개수 설정 키
	public static final String VIEW_MANAGER_VIEWING_COUNT_KEY = "view_manager_viewing_count";
	
	// 지표 가중 이동평균 설정 키
	public static final String INDICATOR_WEIGHTED_MA_KEY = "indicator_weighted_ma";
	
	// 뷰 관리자 범례 폰트 크기 설정 키
	public static final String VIEW_MANAGER_LEGEND_FONT_SIZE_KEY = "view_manager_legend_font_size";
	
	// 지표 넷바이어스 설정 키
	public static final String INDICATOR_NETBIAS_KEY = "indicator_netbias";
	
	// 뷰 관리자 코드 설정 키
	public static final String VIEW_MANAGER_CODE_KEY = "view_manager_code";
	
	// 추정 ID 설정 키
	public static final String ESTIMATE_ID_KEY = "estimate_id";
	
	// 뷰 관리자 코드 이름 설정 키
	public static final String VIEW_MANAGER_CODE_NAME_KEY = "view_manager_code_name";
	
	// 추정 데이터 설정 키
	public static final String ESTIMATE_DATA_KEY = "estimate_data";
	
	// 뷰 관리자 실시간 설정 키
	public static final String VIEW_MANAGER_REALTIME_KEY = "view_manager_realimte_key";
	
	// 추정 선 설정 키
	public static final String ESTIMATE_LINE_KEY = "estimate_line";
	
	// 뷰 관리자 다음 설정 키
	public static final String VIEW_MANAGER_NEXT_KEY = "view_manager_next_key";
	
	// 추정 인덱스 설정 키
	public static final String ESTIMATE_INDEX_KEY = "estimate_index";
	
	// 뷰 관리자 수정 가격 설정 키
	public static final String VIEW_MANAGER_MODIFIED_PRICE_KEY = "view_manager_modified_price";
	
	// 추정 목록 배열 설정 키
	public static final String ESTIMATE_LIST_ARRAY_KEY = "estimate_list_array";
	
	// 뷰 관리자 경계 선 설정 키
	public static final String VIEW_MANAGER_BOUNDARY_STROKE_LINE_KEY = "view_manager_boundary_stroke_line";
	
	// 보조선 ID 설정 키
	public static final String ASSISTANCE_ID_KEY = "assistance_id";
	
	// 뷰 관리자 선택 경계 선 설정 키
	public static final String VIEW_MANAGER_SELECT_BOUNDARY_STROKE_LINE_KEY = "view_manager_select_boundary_stroke_line";
	
	// 보조선 색상 설정 키
	public static final String ASSISTANCE_COLOR_KEY = "assistance_color";
	
	// 뷰 관리자 경계 채움 색상 설정 키
	public static final String VIEW_MANAGER_BOUNDARY_FILL_COLOR_KEY = "view_manager_boundary_fill_color";
	
	// 보조선 사용자 정의 색상 설정 키
	public static final String ASSISTANCE_CUSTOM_COLOR_KEY = "assistance_custom_color";
	
	// 뷰 관리자 오른쪽 가격 눈금 너비 설정 키
	public static final String VIEW_MANAGER_RIGHT_PRICE_TICK_WIDTH_KEY = "view_manager_right_price_tick_width";
	
	// 보조선 레이블 설정 키
	public static final String ASSISTANCE_LABEL_KEY = "assistance_label";
	
	// 뷰 관리자 왼쪽 가격 눈금 너비 설정 키
	public static final String VIEW_MANAGER_LEFT_PRICE_TICK_WIDTH_KEY = "view_manager_left_price_tick_width";
	
	// 보조선 선 굵기 설정 키
	public static final String ASSISTANCE_LINE_WIDTH_KEY = "assistance_line_width";
	
	// 뷰 관리자 가격 눈금 선 설정 키
	public static final String VIEW_MANAGER_PRICE_TICK_LINE_KEY = "view_manager_price_tick_line";
	
	// 보조선 선 대시 옵션 설정 키
	public static final String ASSISTANCE_LINE_DASH_OPTION_KEY = "assistance_line_dash_option";
	
	// 뷰 관리자 가격 눈금 채움 색상 설정 키
	public static final String VIEW_MANAGER_PRICE_TICK_FILL_COLOR_KEY = "view_manager_price_tick_fill_color";
	
	// 보조선 폰트 크기 설정 키
	public static final String ASSISTANCE_FONT_SIZE_KEY = "assistance_font_size";
	
	// 뷰 관리자 가격 눈금 폰트 설정 키
	public static final String VIEW_MANAGER_PRICE_TICK_FONT_KEY = "view_manager_price_tick_font";
	
	// 보조선 목록 배열 설정 키
	public static final String ASSISTANCE_LIST_ARRAY_KEY = "assistance_list_array";
	
	// 뷰 관리자 가격 눈금 그리드 선 설정 키
	public static final String VIEW_MANAGER_PRICE_TICK_GRID_LINE_KEY = "view_manager_price_tick_grid_line";
	
	// CHARTVIEW 키
	public static final String CHARTVIEW_KEY = "chartview";

	// VIEW_MANAGER 키
	public static final String VIEW_MANAGER_KEY = "view_manager";

	// CHART_REGION 키
	public static final String CHART_REGION_KEY = "chart_region";

	// VIEW_MANAGER 추가 상수들
	public static final String VIEW_MANAGER_BOTTOM_TICK_HEIGHT_KEY = "view_manager_bottom_tick_height";
	/**
	 * The bottom tick keys share the "view_manager_bottom_tick_" prefix and mirror the price tick
	 * group: height, stroke line, fill color and font. Each constant's value, not its name, is the
	 * key string used for lookup. A constant can be renamed without effect, but changing its
	 * string means the new key no longer matches the old one. Some constant names in this class
	 * also appear in other constant classes with different string values. For example,
	 * ESTIMATE_LINE_KEY here is "estimate_line", while the one in EstimateNames is
	 * "ESTIMATE_LINE". Neither can stand in for the other.
	 */
	public static final String VIEW_MANAGER_BOTTOM_TICK_STROKE_LINE_KEY = "view_manager_bottom_tick_stroke_line";
	public static final String VIEW_MANAGER_BOTTOM_TICK_FILL_COLOR_KEY = "view_manager_bottom_tick_fill_color";
	public static final String VIEW_MANAGER_BOTTOM_TICK_FONT_KEY = "view_manager_bottom_tick_font";

	// INDICATOR 키
	public static final String INDICATOR_KEY = "indicator";

	// ESTIMATE 키
	public static final String ESTIMATE_KEY = "estimate";
}
