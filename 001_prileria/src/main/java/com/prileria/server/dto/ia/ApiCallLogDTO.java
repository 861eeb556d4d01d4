package com.prileria.server.dto.ia;

/**
 * Trace d'un appel à une API externe.
 */
public class ApiCallLogDTO {

}
