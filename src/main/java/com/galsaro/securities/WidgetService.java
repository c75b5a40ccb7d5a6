/*
 * Answers each grid adapter request with a new QuoteWidgetFactory for the app context and intent,
 * kept in factory.
 */
package com.galsaro.securities;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {
    public QuoteWidgetFactory factory;

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return factory = new QuoteWidgetFactory(getApplicationContext(), intent);
    }
}
