/*
 * Declares a single JAX-RS operation at AgentApi/executer, which takes an AgentApiDemandeDTO as
 * its JSON body and returns a raw Response.
 */
package com.prileria.endpoints.ia;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.ia.AgentApiDemandeDTO;

/**
 * Endpoint pour AgentApi
 */
@Path( "AgentApi" )
public interface WSAgentApi {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "executer" )
	public Response executer( AgentApiDemandeDTO demande );
}
