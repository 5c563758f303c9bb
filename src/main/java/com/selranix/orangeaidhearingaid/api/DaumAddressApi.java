package com.selranix.orangeaidhearingaid.api;

import com.selranix.orangeaidhearingaid.model.DaumAddressModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Daum local API: turns WGS84 coordinates into an address, answered as JSON with fullName.
 */
public interface DaumAddressApi {
    /**
     * Longitude first, then latitude.
     */
    @GET("local/geo/coord2addr?inputCoordSystem=WGS84&output=json")
    Call<DaumAddressModel> requestName(@Query("longitude") String longitude,
                                       @Query("latitude") String latitude);
}
