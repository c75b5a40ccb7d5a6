/*
 * Declares four lifecycle callbacks, onCreate, onPause, onResume and onRelease, for implementing
 * managers to provide.
 */
package com.mirerix.common.manager;

public interface IMyAppManager {

    void onCreate();

    void onPause();

    void onResume();

    void onRelease();

}
