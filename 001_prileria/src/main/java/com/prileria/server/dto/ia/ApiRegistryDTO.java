package com.prileria.server.dto.ia;

/**
 * API externe enregistrée.
 */
public class ApiRegistryDTO {

}
