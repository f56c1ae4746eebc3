package com.drabevik.max.security.pro;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Retrofit interface for the APC file query endpoint.
 */
public interface ApcService {

    /**
     * Queries the backend for the file hashes in the request
     * @param apiKey API key
     * @param requestBody query request
     * @return response body containing the query results
     */
    @Headers({"Content-Type: application/json"})
    @POST("/files/v1/query")
    Call<ApcRequest> queryFiles(
            @Header("X-BRARILIA-APIKEY") String apiKey,
            @Body ApcRequest requestBody
    );
}
