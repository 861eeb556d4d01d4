/*
 * Bundles a devis with the switches and replacement values used when producing its PDF. Each
 * override pairs a boolean flag with a value field, such as overrideNom with nomOverride and
 * overrideAdresse with adresseOverride. The class does not link the two, so setting a value
 * without its flag, or the flag with a null value, is allowed. All flags are primitive booleans
 * that default to false, so an options object built without setters starts with every flag false.
 */
package com.prileria.server.dto.commercial;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.prileria.server.dto.util.KeyValueDTO;

/**
 * Options de génération du PDF d'un devis.
 */
public class ComDebarrasDevisGenerationOptionDTO {

	private String adresseOverride;
	private String codePostalVilleOverride;
	/**
	 * Starts empty. Entries are KeyValueDTO<String, String> pairs kept in the order added, and
	 * duplicates are kept.
	 */
	private List<KeyValueDTO<String, String>> customLines = new ArrayList<>();
	/**
	 * The totals are nullable BigDecimal values, so a flag can be true while its matching total is
	 * still null.
	 */
	private BigDecimal customTotalHT;
	private BigDecimal customTotalTTC;
	/**
	 * A reference to the devis, not a copy. Changes made through it affect the same
	 * ComDebarrasDevisDTO object the caller holds.
	 */
	private ComDebarrasDevisDTO devis;
	private String nomOverride;
	/**
	 * Primitive boolean, so JavaBeans exposes it through isOverrideAdresse rather than a get
	 * method, and it can never be null.
	 */
	private boolean overrideAdresse;
	private boolean overrideCodePostalVille;
	private boolean overrideNom;
	private boolean overrideTotalHT;
	private boolean overrideTotalTTC;
	/**
	 * Display switches, all false by default. They are independent of each other and of the
	 * override flags.
	 */
	private boolean showColValeurs;
	private boolean showColVolume;
	private boolean showCoutMetreCube;
	private boolean showListing;
	private boolean showRecapLines;
	private boolean showTableCriteres;

	public String getAdresseOverride() {
		return adresseOverride;
	}

	public void setAdresseOverride(String adresseOverride) {
		this.adresseOverride = adresseOverride;
	}

	public String getCodePostalVilleOverride() {
		return codePostalVilleOverride;
	}

	public void setCodePostalVilleOverride(String codePostalVilleOverride) {
		this.codePostalVilleOverride = codePostalVilleOverride;
	}

	public List<KeyValueDTO<String, String>> getCustomLines() {
		return customLines;
	}

	public void setCustomLines(List<KeyValueDTO<String, String>> customLines) {
		this.customLines = customLines;
	}

	public BigDecimal getCustomTotalHT() {
		return customTotalHT;
	}

	public void setCustomTotalHT(BigDecimal customTotalHT) {
		this.customTotalHT = customTotalHT;
	}

	public BigDecimal getCustomTotalTTC() {
		return customTotalTTC;
	}

	public void setCustomTotalTTC(BigDecimal customTotalTTC) {
		this.customTotalTTC = customTotalTTC;
	}

	public ComDebarrasDevisDTO getDevis() {
		return devis;
	}

	public void setDevis(ComDebarrasDevisDTO devis) {
		this.devis = devis;
	}

	public String getNomOverride() {
		return nomOverride;
	}

	public void setNomOverride(String nomOverride) {
		this.nomOverride = nomOverride;
	}

	public boolean isOverrideAdresse() {
		return overrideAdresse;
	}

	public void setOverrideAdresse(boolean overrideAdresse) {
		this.overrideAdresse = overrideAdresse;
	}

	public boolean isOverrideCodePostalVille() {
		return overrideCodePostalVille;
	}

	public void setOverrideCodePostalVille(boolean overrideCodePostalVille) {
		this.overrideCodePostalVille = overrideCodePostalVille;
	}

	public boolean isOverrideNom() {
		return overrideNom;
	}

	public void setOverrideNom(boolean overrideNom) {
		this.overrideNom = overrideNom;
	}

	public boolean isOverrideTotalHT() {
		return overrideTotalHT;
	}

	public void setOverrideTotalHT(boolean overrideTotalHT) {
		this.overrideTotalHT = overrideTotalHT;
	}

	public boolean isOverrideTotalTTC() {
		return overrideTotalTTC;
	}

	public void setOverrideTotalTTC(boolean overrideTotalTTC) {
		this.overrideTotalTTC = overrideTotalTTC;
	}

	public boolean isShowColValeurs() {
		return showColValeurs;
	}

	public void setShowColValeurs(boolean showColValeurs) {
		this.showColValeurs = showColValeurs;
	}

	public boolean isShowColVolume() {
		return showColVolume;
	}

	public void setShowColVolume(boolean showColVolume) {
		this.showColVolume = showColVolume;
	}

	public boolean isShowCoutMetreCube() {
		return showCoutMetreCube;
	}

	public void setShowCoutMetreCube(boolean showCoutMetreCube) {
		this.showCoutMetreCube = showCoutMetreCube;
	}

	public boolean isShowListing() {
		return showListing;
	}

	public void setShowListing(boolean showListing) {
		this.showListing = showListing;
	}

	public boolean isShowRecapLines() {
		return showRecapLines;
	}

	public void setShowRecapLines(boolean showRecapLines) {
		this.showRecapLines = showRecapLines;
	}

	public boolean isShowTableCriteres() {
		return showTableCriteres;
	}

	public void setShowTableCriteres(boolean showTableCriteres) {
		this.showTableCriteres = showTableCriteres;
	}

}
