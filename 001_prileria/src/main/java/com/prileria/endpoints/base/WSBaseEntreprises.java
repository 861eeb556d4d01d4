/*
 * Declares four JSON-over-POST routes under BaseEntreprises. Every operation, retrievals included,
 * uses POST, so the HTTP method never tells them apart and only the sub-path does.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseEntreprisesDTO;

/**
 * Endpoint pour BaseEntreprises
 */
@Path( "BaseEntreprises" )
public interface WSBaseEntreprises {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseEntreprises" )
	public Response getListeBaseEntreprises();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseEntreprisesById" )
	public Response getBaseEntreprisesById( Integer id );

	/**
	 * The BaseEntreprisesDTO is bound from the JSON request body because it carries no parameter
	 * annotation.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseEntreprises" )
	public Response saveBaseEntreprises( BaseEntreprisesDTO dto );

	/**
	 * As in getBaseEntreprisesById, the Integer is the entire entity.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteBaseEntreprisesById" )
	public Response deleteBaseEntreprisesById( Integer id );
}
