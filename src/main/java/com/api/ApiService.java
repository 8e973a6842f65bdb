package com.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** The theme service's HTTP API. */
public interface ApiService {
    /** Category 26 lists emoji packs, 29 font packs. Row 0 is the app's built-in pack. */
    @GET("api/themes")
    Call<ThemeResponse> getThemes(@Query("action") String action,
                                  @Query("category") int category,
                                  @Query("paid") String paid);
}
