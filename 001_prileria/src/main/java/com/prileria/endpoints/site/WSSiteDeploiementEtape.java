package com.prileria.endpoints.site;

import jakarta.ws.rs.Path;

/**
 * Endpoint pour SiteDeploiementEtape
 */
@Path( "SiteDeploiementEtape" )
public interface WSSiteDeploiementEtape {
}
