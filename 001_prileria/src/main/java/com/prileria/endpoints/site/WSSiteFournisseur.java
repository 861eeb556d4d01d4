/*
 * Declares the four JSON-over-POST routes of SiteFournisseur. The ids are Integer bodies, the save
 * route takes a SiteFournisseurDTO, and the list route reads no body.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteFournisseurDTO;

/**
 * Endpoint pour SiteFournisseur
 */
@Path( "SiteFournisseur" )
public interface WSSiteFournisseur {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteFournisseur" )
	public Response getListeSiteFournisseur();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteFournisseurById" )
	public Response getSiteFournisseurById( Integer id );

	/**
	 * The full SiteFournisseurDTO is bound from the request body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteFournisseur" )
	public Response saveSiteFournisseur( SiteFournisseurDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteFournisseurById" )
	public Response deleteSiteFournisseurById( Integer id );
}
