package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteModuleRevision
 */
@Path( "SiteModuleRevision" )
public interface WSSiteModuleRevision {
}
