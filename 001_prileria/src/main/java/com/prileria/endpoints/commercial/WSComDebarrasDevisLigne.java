/*
 * Declares the JAX-RS contract mounted at "ComDebarrasDevisLigne": the four usual POST operations
 * plus a lookup by idDevis and a bulk save. Every operation exchanges JSON and returns a raw
 * Response whose status and entity are set by the implementing class.
 */
package com.prileria.endpoints.commercial;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.List;

import com.prileria.server.dto.commercial.ComDebarrasDevisLigneDTO;

/**
 * Endpoint pour ComDebarrasDevisLigne
 */
@Path( "ComDebarrasDevisLigne" )
public interface WSComDebarrasDevisLigne {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisLigne" )
	public Response getListeComDebarrasDevisLigne();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getComDebarrasDevisLigneById" )
	public Response getComDebarrasDevisLigneById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveComDebarrasDevisLigne" )
	public Response saveComDebarrasDevisLigne( ComDebarrasDevisLigneDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteComDebarrasDevisLigneById" )
	public Response deleteComDebarrasDevisLigneById( Integer id );

	/**
	 * Takes idDevis as the bare JSON body, for example 7. It differs from
	 * getComDebarrasDevisLigneById only in which key the body carries.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeComDebarrasDevisLigneByIdDevis" )
	public Response getListeComDebarrasDevisLigneByIdDevis( Integer idDevis );

	/**
	 * The body must be a JSON array. Each element is bound to a ComDebarrasDevisLigneDTO, so
	 * [{...},{...}] arrives as a two-element list and is stored in a single request instead of one
	 * save call per line.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveListeComDebarrasDevisLigne" )
	public Response saveListeComDebarrasDevisLigne( List<ComDebarrasDevisLigneDTO> liste );
}
