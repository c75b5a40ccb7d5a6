/*
 * Push parser contract: fill notification fields from a data map or tab-separated report, choose
 * view and tab ids, and handle taps.
 */
package com.mirerix.common.gcm;

import android.os.Bundle;

import java.util.Map;

public interface IGcmParserContext {
    void parser(String msgId, String msgtype, Map<String, String> data);

    void parser(String ticker, String actType);

    void pimorack_findACK(String result);

    String findViewIdwithType(String type);
    String findTabIdwithTicktype(String Tickettype);

    void NotificationClickToGo(Bundle _Bundle);

}
