/*
 * Behaves like VoidTaskTransformer: it casts the input to Map, ignores the contents and returns
 * AsyncResults.forValue(null) through one shared INSTANCE.
 */
package app.certs;

import java.util.Map;

import tasks.AsyncResult;
import tasks.AsyncResults;
import tasks.ResultTransformer;

public final class VoidTaskTransformerAlt implements ResultTransformer {
    public static final VoidTaskTransformerAlt INSTANCE = new VoidTaskTransformerAlt();

    @Override
    public final AsyncResult transform(Object obj) {
        Map results = (Map) obj;
        int i = PlayServicesAvailability.availabilityCode;
        return AsyncResults.forValue(null);
    }
}
