package com.prileria.endpoints.seo;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SeoGoogleAds
 */
@Path( "SeoGoogleAds" )
public interface WSSeoGoogleAds {
}
