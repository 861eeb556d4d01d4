/*
 * Declares the JAX-RS contract mounted at "Planning". It covers list, fetch, save and delete by
 * id, a date-based export and a lookup over an interval. All operations are POST, take JSON and
 * return a raw Response.
 */
package com.prileria.endpoints.planning;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.time.LocalDate;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDTO;

/**
 * Endpoint pour Planning
 */
@Path( "Planning" )
public interface WSPlanning {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanning" )
	public Response getListePlanning();

	/**
	 * The id is read from the JSON body rather than the URL.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningById" )
	public Response getPlanningById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanning" )
	public Response savePlanning( PlanningDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningById" )
	public Response deletePlanningById( Integer id );

	/**
	 * The LocalDate is bound from the request body, so the date goes in the JSON payload and not
	 * in a query parameter.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "exportPlannings" )
	public Response exportPlannings( LocalDate date );

	/**
	 * The whole IntervalleLocalDateTimeDTO is deserialized from the body. The same DTO type is
	 * used by the interval lookups in WSPlanningDebarras and WSPlanningDevis.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningsInIntervalle" )
	public Response getListePlanningsInIntervalle( IntervalleLocalDateTimeDTO intervalle );
}
