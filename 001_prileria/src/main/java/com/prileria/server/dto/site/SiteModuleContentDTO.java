/*
 * Holds one revision of a module's content: the text, the module key, a revision number and its
 * date.
 */
package com.prileria.server.dto.site;

import java.time.LocalDateTime;

/**
 * Révision du contenu d'un module.
 */
public class SiteModuleContentDTO {

	private String content;
	private LocalDateTime dateRevision;
	private Integer fkModule;
	private Integer id;
	/**
	 * The revision number is set from outside. Nothing here increments it or checks that it is
	 * unique per module, so two records can carry the same number.
	 */
	private Integer revision;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public LocalDateTime getDateRevision() {
		return dateRevision;
	}

	public void setDateRevision(LocalDateTime dateRevision) {
		this.dateRevision = dateRevision;
	}

	public Integer getFkModule() {
		return fkModule;
	}

	public void setFkModule(Integer fkModule) {
		this.fkModule = fkModule;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getRevision() {
		return revision;
	}

	public void setRevision(Integer revision) {
		this.revision = revision;
	}

}
