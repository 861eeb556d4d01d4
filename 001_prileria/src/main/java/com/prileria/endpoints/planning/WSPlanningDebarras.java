/*
 * Declares the JAX-RS contract mounted at "PlanningDebarras". Alongside the four usual operations
 * it offers an interval lookup and a second save path taking a PlanningDebarrasSplittedDTO. Every
 * operation is a POST that exchanges JSON.
 */
package com.prileria.endpoints.planning;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.commons.IntervalleLocalDateTimeDTO;
import com.prileria.server.dto.planning.PlanningDebarrasDTO;
import com.prileria.server.dto.planning.PlanningDebarrasSplittedDTO;

/**
 * Endpoint pour PlanningDebarras
 */
@Path( "PlanningDebarras" )
public interface WSPlanningDebarras {

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningDebarras" )
	public Response getListePlanningDebarras();

	/**
	 * Binds the id from the request body, for example 8.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getPlanningDebarrasById" )
	public Response getPlanningDebarrasById( Integer id );

	/**
	 * Takes one PlanningDebarrasDTO from the JSON body.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningDebarras" )
	public Response savePlanningDebarras( PlanningDebarrasDTO dto );

	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "deletePlanningDebarrasById" )
	public Response deletePlanningDebarrasById( Integer id );

	/**
	 * The interval is the whole request body, deserialized into an IntervalleLocalDateTimeDTO.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "getListePlanningDebarrasInIntervalle" )
	public Response getListePlanningDebarrasInIntervalle( IntervalleLocalDateTimeDTO intervalle );

	/**
	 * Takes a PlanningDebarrasSplittedDTO rather than a PlanningDebarrasDTO, so a client must
	 * build the body with that type's fields. Its route is savePlanningDebarrasExploded, which
	 * differs from the method's parameter name.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "savePlanningDebarrasExploded" )
	public Response savePlanningDebarrasExploded( PlanningDebarrasSplittedDTO listeDebarrasSplitted );
}
