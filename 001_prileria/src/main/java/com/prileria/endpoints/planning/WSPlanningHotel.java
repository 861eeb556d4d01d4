/*
 * Declares the JAX-RS contract for the PlanningHotel resource. It has six POST routes, and each
 * route's URL is the interface path followed by the method's own @Path. Every route consumes and
 * produces JSON and returns an untyped Response. An implementing class that adds no JAX-RS
 * annotations of its own inherits these, so changing a path string here changes the URL that
 * clients must call.
 */
package com.prileria.endpoints.planning;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningHotelDTO;
import com.prileria.server.dto.planning.PlanningHotelSplittedDTO;

/**
 * Endpoint pour PlanningHotel
 */
@Path( "PlanningHotel" )
public interface WSPlanningHotel {

	/**
	 * This route has no parameter, so no request body is read, although the call still has to be a
	 * POST.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningHotel" )
	public Response getListePlanningHotel();

	/**
	 * The Integer is the single unannotated parameter, so JAX-RS binds it from the JSON body, for
	 * example a bare 42, and not from the path or query string.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningHotelById" )
	public Response getPlanningHotelById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningHotel" )
	public Response savePlanningHotel( PlanningHotelDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningHotelById" )
	public Response deletePlanningHotelById( Integer id );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningHotelsInIntervalle" )
	public Response getListePlanningHotelsInIntervalle( IntervalleLocalDateTimeDTO intervalle );

	/**
	 * This route expects a PlanningHotelSplittedDTO, not the PlanningHotelDTO taken by
	 * savePlanningHotel, so clients must post that other JSON shape here.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningHotelExploded" )
	public Response savePlanningHotelExploded( PlanningHotelSplittedDTO listeHotelSplitted );
}
