/*
 * Declares one POST route, SiteImageUpload/uploaderEtTraiter, which consumes and produces JSON.
 */
package com.prileria.endpoints.site;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import com.prileria.server.dto.site.SiteImageUploadRequestDTO;

/**
 * Endpoint pour SiteImageUpload
 */
@Path( "SiteImageUpload" )
public interface WSSiteImageUpload {

	/**
	 * The request body is bound to a SiteImageUploadRequestDTO, so the upload is sent as JSON
	 * rather than as multipart form data.
	 */
	@POST
	@Produces( MediaType.APPLICATION_JSON )
	@Consumes( MediaType.APPLICATION_JSON )
	@Path( "uploaderEtTraiter" )
	public Response uploaderEtTraiter( SiteImageUploadRequestDTO requete );
}
