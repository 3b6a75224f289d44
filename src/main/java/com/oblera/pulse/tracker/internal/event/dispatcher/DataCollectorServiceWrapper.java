/*
 * Sends a batch synchronously through DataCollectorService, blocking the calling thread. It
 * reduces the outcome to an int: the HTTP status code of any response received, including error
 * codes, or NO_INTERNET when execution fails.
 */
package com.oblera.pulse.tracker.internal.event.dispatcher;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

class DataCollectorServiceWrapper {

    //region Constants
    public static final int NO_INTERNET = -1;

    public static final int SUCCESS = 200;

    public static final int BAD_REQUEST = 400;
    //endregion

    private final DataCollectorService service;

    DataCollectorServiceWrapper(DataCollectorService service) {
        this.service = service;
    }

    private Response<ResponseBody> obtainResponse(Call<ResponseBody> call) {
        try {
            return call.execute();
        } catch (Exception e) {
            // Every exception from execute, not only lost connectivity, ends up as null and
            // therefore as NO_INTERNET.
            return null;
        }
    }

    private Call<ResponseBody> prepareCall(Batch batch) {
       return service.dispatch(batch);
    }

    public int dispatchEvents(Batch listOfParams) {
        Response<ResponseBody> response = obtainResponse(prepareCall(listOfParams));
        return response == null ? NO_INTERNET :response.code();
    }
}
