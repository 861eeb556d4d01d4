/*
 * Declares the SiteDomaine routes, all POST with JSON in and out. There are the usual list,
 * get-by-id, save and delete routes, plus a lookup keyed on fkFournisseur. That lookup takes a
 * bare Integer body in the same way as the id-based routes.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteDomaineDTO;

/**
 * Endpoint pour SiteDomaine
 */
@Path( "SiteDomaine" )
public interface WSSiteDomaine {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteDomaine" )
	public Response getListeSiteDomaine();

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getSiteDomaineById" )
	public Response getSiteDomaineById( Integer id );

	/**
	 * The parameter is the only unannotated one, so the SiteDomaineDTO is read from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "saveSiteDomaine" )
	public Response saveSiteDomaine( SiteDomaineDTO dto );

	/**
	 * The id is posted as the bare JSON body, for example 5.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deleteSiteDomaineById" )
	public Response deleteSiteDomaineById( Integer id );

	/**
	 * Recuperation de la liste des SiteDomaineDTO d'un fournisseur
	 *
	 * @return La liste des SiteDomaineDTO du fournisseur
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListeSiteDomaineByFournisseur" )
	public Response getListeSiteDomaineByFournisseur( Integer fkFournisseur );
}
