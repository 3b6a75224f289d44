package com.velrotor.reader.base.network.api;

import com.squareup.moshi.Json;
import com.velrotor.reader.base.model.Teaser;

import java.util.List;

/** The teasers of one issue with their version (a newer version replaces the stored teasers). */
public class TeasersResponse {
    @Json(name = "teaserVersion")
    private int teaserVersion;
    @Json(name = "teasers")
    private List<Teaser> teasers;

    public int getTeaserVersion() {
        return teaserVersion;
    }

    public List<Teaser> getTeasers() {
        return teasers;
    }
}
