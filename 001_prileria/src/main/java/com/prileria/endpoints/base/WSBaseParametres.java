/*
 * Declares five POST routes under BaseParametres that exchange JSON. Two of them take a String
 * code as the body and differ only in their sub-path.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseParametresDTO;

/**
 * Endpoint pour BaseParametres
 */
@Path( "BaseParametres" )
public interface WSBaseParametres {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseParametres" )
	public Response getListeBaseParametres();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getBaseParametresById" )
	public Response getBaseParametresById( Integer id );

	/**
	 * The BaseParametresDTO is bound from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveBaseParametres" )
	public Response saveBaseParametres( BaseParametresDTO dto );

	/**
	 * The String code is the whole request entity rather than a field of an object.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getIntegerParametreByCode" )
	public Response getIntegerParametreByCode( String code );

	/**
	 * Takes the same String body as getIntegerParametreByCode; only the route differs.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getStringParametreByCode" )
	public Response getStringParametreByCode( String code );
}
