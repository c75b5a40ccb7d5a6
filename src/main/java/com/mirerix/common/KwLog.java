/*
 * Logging helpers that take a tag, the calling object and a message. Each builds a text prefixed
 * with the caller's class and, for KwControl callers, the control name. i, d and toast act only
 * when MyAppEnv.DEVELOP is set and the caller is not null, while e checks only the caller.
 */
package com.mirerix.common;

import android.widget.Toast;

import com.mirerix.activity.BaseMyApp;
import com.mirerix.common.control.KwControl;

public class KwLog {

    public static void i(final String tag,final Object thiz,final String msg){
        if(thiz != null){
            if(MyAppEnv.DEVELOP){
                // Example: "[class com.a.Foo]:ctrlName:btn\tmsg", since Class.toString() adds the
                // "class " prefix.
                String text = (thiz instanceof KwControl? "[" + thiz.getClass().toString() + "]:ctrlName:"+((KwControl)thiz).getCtrlName()+"\t"+msg:"[" + thiz.getClass().toString() + "]:"+ msg);
            }
        }
    }

    public static void d(final String tag,final Object thiz,final String msg){
        if(thiz != null && MyAppEnv.DEVELOP){
            String text = "[" + thiz.getClass().toString() + "]:" + msg;

        }
    }

    public static void e(final String tag,final Object thiz,final String msg){
        if(thiz != null){
            String text = (thiz instanceof KwControl? "[" + thiz.getClass().toString() + "]:ctrlName:"+((KwControl)thiz).getCtrlName()+"\t"+msg:"[" + thiz.getClass().toString() + "]:"+ msg);
        }
    }

    public static void toast(final String tag, final Object thiz,final String msg) {
        if(thiz != null && MyAppEnv.DEVELOP){
            try{

                // A Toast must be shown on the UI thread, so the work is posted to the current
                // activity. Errors while posting, such as a missing activity, are caught here;
                // errors thrown later inside run() are not.
                BaseMyApp.getInstance().getCurrentActivity().runOnUiThread(
                        new Runnable(){
                            @Override
                            public void run(){
                                KwLog.e(tag, thiz, msg);
                                Toast.makeText(BaseMyApp.getInstance().getCurrentActivity(), "[" + thiz.getClass().toString() + "]:" + msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                );
            }catch(Exception ex){
                "".concat("@toast ex:").concat(ex.toString());
            }

        }
    }


}
