package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteServeurCommande
 */
@Path( "SiteServeurCommande" )
public interface WSSiteServeurCommande {
}
