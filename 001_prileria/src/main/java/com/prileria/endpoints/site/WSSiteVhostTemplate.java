package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteVhostTemplate
 */
@Path( "SiteVhostTemplate" )
public interface WSSiteVhostTemplate {
}
