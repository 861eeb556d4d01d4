package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteImageAltRevision
 */
@Path( "SiteImageAltRevision" )
public interface WSSiteImageAltRevision {
}
