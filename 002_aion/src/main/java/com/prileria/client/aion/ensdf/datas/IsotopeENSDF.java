/*
 * Holds the parsed records of one ENSDF data set, sorted into one list per record kind and keyed
 * by an identification record. The identification record is the only field that can be replaced.
 * Every list is final and starts empty, and each getter returns the live list, so callers fill and
 * read a data set in place. Gamma, beta, EC/beta-plus, alpha and delayed-particle records can sit
 * either in the unplaced lists here or in a LevelRecordENSDF's own lists. The code that fills the
 * lists decides where each record goes.
 */
package com.prileria.client.aion.ensdf.datas;

import com.prileria.client.aion.gnds.parser.ParserGNDSIndex;

import java.util.ArrayList;
import java.util.List;

public class IsotopeENSDF {
	/**
	 * Set by the constructor and replaceable through setId; neither checks for null, so a data set
	 * can exist without an identification record.
	 */
	private IdentificationRecordENSDF id;
	/**
	 * Each getter below hands out this list object itself rather than a copy, so anything a caller
	 * adds or removes changes this data set.
	 */
	private final List<HistoryRecordENSDF> historyRecords = new ArrayList<HistoryRecordENSDF>();
	private final List<CommentRecordENSDF> generalComments = new ArrayList<CommentRecordENSDF>();
	private final List<QValueRecordENSDF> qValues = new ArrayList<QValueRecordENSDF>();
	private final List<ParentRecordENSDF> parents = new ArrayList<ParentRecordENSDF>();
	private final List<NormalizationRecordENSDF> normalizations = new ArrayList<NormalizationRecordENSDF>();
	private final List<ProductionNormalizationRecordENSDF> productionNormalizations = new ArrayList<ProductionNormalizationRecordENSDF>();
	private final List<CrossReferenceRecordENSDF> crossReferences = new ArrayList<CrossReferenceRecordENSDF>();
	private final List<LevelRecordENSDF> levels = new ArrayList<LevelRecordENSDF>();
	/**
	 * These unplaced lists hold records kept at data-set level; each LevelRecordENSDF carries its
	 * own separate lists of the same five record types.
	 */
	private final List<GammaRecordENSDF> unplacedGammas = new ArrayList<GammaRecordENSDF>();
	private final List<BetaRecordENSDF> unplacedBetas = new ArrayList<BetaRecordENSDF>();
	private final List<EcBetaPlusRecordENSDF> unplacedEcBetas = new ArrayList<EcBetaPlusRecordENSDF>();
	private final List<AlphaRecordENSDF> unplacedAlphas = new ArrayList<AlphaRecordENSDF>();
	private final List<DelayedParticleRecordENSDF> unplacedDelayedParticles = new ArrayList<DelayedParticleRecordENSDF>();
	private final List<ReferenceRecordENSDF> references = new ArrayList<ReferenceRecordENSDF>();
	/**
	 * Kept as a list, so several end records can be stored for one data set.
	 */
	private final List<EndRecordENSDF> endRecords = new ArrayList<EndRecordENSDF>();
	
	/**
	 * Links to entries from ParserGNDSIndex, not to ENSDF records; it starts empty and is filled
	 * only through the list returned by getGndsEntries.
	 */
	private final List<ParserGNDSIndex.GNDSProtareIndexEntry> gndsEntries = new ArrayList<>();

	public IsotopeENSDF(IdentificationRecordENSDF id) {
		this.id = id;
	}

	public IdentificationRecordENSDF getId() {
		return id;
	}

	/**
	 * Replaces only the identification record; every record list keeps its current contents.
	 */
	public void setId(IdentificationRecordENSDF id) {
		this.id = id;
	}

	/**
	 * @return the historyRecords
	 */
	public List<HistoryRecordENSDF> getHistoryRecords() {
		return historyRecords;
	}

	/**
	 * @return the generalComments
	 */
	public List<CommentRecordENSDF> getGeneralComments() {
		return generalComments;
	}

	/**
	 * @return the qValues
	 */
	public List<QValueRecordENSDF> getqValues() {
		return qValues;
	}

	/**
	 * @return the parents
	 */
	public List<ParentRecordENSDF> getParents() {
		return parents;
	}

	/**
	 * @return the normalizations
	 */
	public List<NormalizationRecordENSDF> getNormalizations() {
		return normalizations;
	}

	/**
	 * @return the productionNormalizations
	 */
	public List<ProductionNormalizationRecordENSDF> getProductionNormalizations() {
		return productionNormalizations;
	}

	/**
	 * @return the crossReferences
	 */
	public List<CrossReferenceRecordENSDF> getCrossReferences() {
		return crossReferences;
	}

	/**
	 * @return the levels
	 */
	public List<LevelRecordENSDF> getLevels() {
		return levels;
	}

	/**
	 * @return the unplacedGammas
	 */
	public List<GammaRecordENSDF> getUnplacedGammas() {
		return unplacedGammas;
	}

	/**
	 * @return the unplacedBetas
	 */
	public List<BetaRecordENSDF> getUnplacedBetas() {
		return unplacedBetas;
	}

	/**
	 * @return the unplacedEcBetas
	 */
	public List<EcBetaPlusRecordENSDF> getUnplacedEcBetas() {
		return unplacedEcBetas;
	}

	/**
	 * @return the unplacedAlphas
	 */
	public List<AlphaRecordENSDF> getUnplacedAlphas() {
		return unplacedAlphas;
	}

	/**
	 * @return the unplacedDelayedParticles
	 */
	public List<DelayedParticleRecordENSDF> getUnplacedDelayedParticles() {
		return unplacedDelayedParticles;
	}

	/**
	 * @return the references
	 */
	public List<ReferenceRecordENSDF> getReferences() {
		return references;
	}

	/**
	 * @return the endRecords
	 */
	public List<EndRecordENSDF> getEndRecords() {
		return endRecords;
	}
	/**
	 * Returns the live list, so callers add matching GNDS entries directly to it.
	 */
	public List<ParserGNDSIndex.GNDSProtareIndexEntry> getGndsEntries() {
		return gndsEntries;
	}

}
