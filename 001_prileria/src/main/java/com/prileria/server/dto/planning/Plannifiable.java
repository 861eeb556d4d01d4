/*
 * Exposes the id and a read-write fkPlanning so planning code can handle items alike.
 */
package com.prileria.server.dto.planning;

/**
 * Élément inscrit dans un planning.
 */
public interface Plannifiable {

	Integer getId();

	Integer getFkPlanning();

	void setFkPlanning(Integer fkPlanning);

}
