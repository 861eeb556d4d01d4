/*
 * Declares twelve POST routes under BaseMots, all exchanging JSON. Each of three DTO types,
 * BaseMotsGenreDTO, BaseMotsNombreDTO and BaseMotsTypeDTO, gets a save route and a delete route
 * that take the full DTO as the body, while the six list routes take no parameter. Every route
 * uses POST, so only the sub-path tells them apart.
 */
package com.prileria.endpoints.base;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.base.BaseMotsGenreDTO;
import com.prileria.server.dto.base.BaseMotsNombreDTO;
import com.prileria.server.dto.base.BaseMotsTypeDTO;

/**
 * Endpoint pour BaseMots
 */
@Path( "BaseMots" )
public interface WSBaseMots {

	/**
	 * There is no parameter, so nothing is read from the body; the same holds for the other
	 * getListe routes below.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeBaseMots" )
	public Response getListeBaseMots();

	/**
	 * Deletion takes the whole BaseMotsGenreDTO as the JSON entity, not an id; deleteNombre and
	 * deleteType follow the same pattern with their own DTO types.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteGenre" )
	public Response deleteGenre( BaseMotsGenreDTO genreToDelete );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteNombre" )
	public Response deleteNombre( BaseMotsNombreDTO nombreToDelete );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteType" )
	public Response deleteType( BaseMotsTypeDTO typeToDelete );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeGenre" )
	public Response getListeGenre();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeNombre" )
	public Response getListeNombre();

	/**
	 * getListePersonnes and getListeTemps have no matching save or delete route in this interface.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePersonnes" )
	public Response getListePersonnes();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeTemps" )
	public Response getListeTemps();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeType" )
	public Response getListeType();

	/**
	 * The BaseMotsGenreDTO is bound from the JSON body; it is the same type that deleteGenre
	 * accepts.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveGenre" )
	public Response saveGenre( BaseMotsGenreDTO genreToSave );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveNombre" )
	public Response saveNombre( BaseMotsNombreDTO nombreToSave );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveType" )
	public Response saveType( BaseMotsTypeDTO typeToSave );
}
