package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteServeurIp
 */
@Path( "SiteServeurIp" )
public interface WSSiteServeurIp {
}
