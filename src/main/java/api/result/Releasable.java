package api.result;

import com.google.firebase.annotations.PublicApi;

 // Interface for objects that hold releasable resources.
@PublicApi
public interface Releasable {
    /**
     * ResultCallbacks calls this after a failed result has been passed to onFailure.
     */
    @PublicApi
    void release();
}
