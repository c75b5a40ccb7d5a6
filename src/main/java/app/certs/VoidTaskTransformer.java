/*
 * Casts its input to Map and returns AsyncResults.forValue(null) through a shared INSTANCE. A
 * non-null input that is not a Map throws ClassCastException.
 */
package app.certs;

import java.util.Map;

import tasks.AsyncResult;
import tasks.AsyncResults;
import tasks.ResultTransformer;

public final class VoidTaskTransformer implements ResultTransformer {
    public static final VoidTaskTransformer INSTANCE = new VoidTaskTransformer();

    @Override
    public final AsyncResult transform(Object obj) {
        Map results = (Map) obj;
        int i = PlayServicesAvailability.availabilityCode;
        return AsyncResults.forValue(null);
    }
}
