package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteTemplateRevision
 */
@Path( "SiteTemplateRevision" )
public interface WSSiteTemplateRevision {
}
