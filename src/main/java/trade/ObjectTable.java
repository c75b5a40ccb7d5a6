package trade;

/**
 * Push field codes of an order-report record ('G' push), in the order CommonLib.pushToString
 * writes them as "code\tvalue" text: 990 (report header, ends with CR), 991 (ends with LF), then
 * the 900 block that GcmParserContextFB and NoticeService read. The list ends at the first 0.
 */
public class ObjectTable {
	public static int[] codes = {
		990, 991, 900, 904, 905, 913, 914, 916, 921, 924, 928, 929, 940, 950, 951, 953, 997, 0
	};
}
