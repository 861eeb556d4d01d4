package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteDatabaseUser
 */
@Path( "SiteDatabaseUser" )
public interface WSSiteDatabaseUser {
}
