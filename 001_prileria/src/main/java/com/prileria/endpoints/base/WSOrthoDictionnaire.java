/*
 * Declares four POST routes under OrthoDictionnaire, each consuming and producing JSON and told
 * apart only by its sub-path.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.OrthoDictionnaireDTO;

/**
 * Endpoint pour OrthoDictionnaire
 */
@Path( "OrthoDictionnaire" )
public interface WSOrthoDictionnaire {

	/**
	 * There is no entity parameter, so the request body is not read.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeOrthoDictionnaire" )
	public Response getListeOrthoDictionnaire();

	/**
	 * The Integer id is the entire request entity.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getOrthoDictionnaireById" )
	public Response getOrthoDictionnaireById( Integer id );

	/**
	 * The OrthoDictionnaireDTO is deserialized from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveOrthoDictionnaire" )
	public Response saveOrthoDictionnaire( OrthoDictionnaireDTO dto );

	/**
	 * Delete takes the id the same way as getOrthoDictionnaireById.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteOrthoDictionnaireById" )
	public Response deleteOrthoDictionnaireById( Integer id );
}
