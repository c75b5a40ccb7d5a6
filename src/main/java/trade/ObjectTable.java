package trade;

/**
 * Push field codes of an order-report record ('G' push), in the order CommonLib.pushToString
 * writes them as "code\tvalue" text: 990 (report header, ends with CR), 991 (ends with LF), then
 * the 900 block that GcmParserContextFB and NoticeService read, and the codes that
 * TradeOrderTable.handleReply looks records up by and merges (seq, order number, market type,
 * symbol, quantities, deal amount, times). The list ends at the first 0.
 */
public class ObjectTable {
	public static int[] codes = {
		990, 991, 900, 901, 904, 905, 906, 907, 911, 913, 914, 915, 916, 920, 921, 923, 924, 927, 928, 929,
		940, 942, 943, 944, 945, 950, 951, 953, 958, 997, 0
	};
}
