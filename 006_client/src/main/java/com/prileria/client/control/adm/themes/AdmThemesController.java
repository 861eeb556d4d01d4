package com.prileria.client.control.adm.themes;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.PreferencesEvent;
import com.prileria.client.ws.call.RESTClientPrefThemes;
import com.prileria.client.ws.call.RESTClientPrefThemesProperties;
import com.prileria.client.ws.call.RESTClientPrefThemesSelector;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.dto.base.PrefThemesPropertiesDTO;
import com.prileria.server.dto.base.PrefThemesSelectorDTO;
import com.prileria.server.exceptions.PrileriaException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Controller;

/**
 * Spring controller that caches the theme tree (themes, their selectors, their properties) and
 * patches that tree after each server call. Every change except deleting a theme fires
 * CSS_CHANGED.
 */
@Controller
public class AdmThemesController {
	private static final Logger logger = LogManager.getLogger(AdmThemesController.class);

	private final IEventManager eventManager;
	private final RESTClientPrefThemes restClientPrefThemes;
	private final RESTClientPrefThemesSelector restClientPrefThemesSelector;
	private final RESTClientPrefThemesProperties restClientPrefThemesProperties;

	public AdmThemesController(IEventManager eventManager, RESTClientPrefThemes restClientPrefThemes,
			RESTClientPrefThemesSelector restClientPrefThemesSelector, RESTClientPrefThemesProperties restClientPrefThemesProperties) {
		this.eventManager = eventManager;
		this.restClientPrefThemes = restClientPrefThemes;
		this.restClientPrefThemesSelector = restClientPrefThemesSelector;
		this.restClientPrefThemesProperties = restClientPrefThemesProperties;
	}

	/**
	 * Starts empty rather than null, and getListeThemes reloads whenever the list is empty, so an
	 * empty server result is requested again on every call.
	 */
	private List<PrefThemesDTO> listeThemes = new ArrayList<>();

	public List<PrefThemesDTO> getListeThemes() throws PrileriaException {
		logger.debug("Récupération de la liste des thèmes");
		if (null == listeThemes || listeThemes.isEmpty()) {
			listeThemes = restClientPrefThemes.getListePrefThemes();
		}
		return listeThemes;
	}

	// Gestion des thèmes

	public boolean deleteTheme(PrefThemesDTO themeToDelete) throws PrileriaException {
		logger.debug("Suppression d'un thème");
		// The cached list is touched only when the server reports success; a false result leaves
		// memory unchanged.
		boolean result = restClientPrefThemes.deletePrefThemesById(themeToDelete.getId());

		if (result) {
			PrefThemesDTO themeToRemoveInMemroy = null;
			for (PrefThemesDTO theme : listeThemes) {
				if (theme.getId().equals(themeToDelete.getId())) {
					themeToRemoveInMemroy = theme;
				}
			}
			if (null != themeToRemoveInMemroy) {
				listeThemes.remove(themeToRemoveInMemroy);
			}
		}
		return result;
	}

	public PrefThemesDTO saveTheme(PrefThemesDTO themeToSave) throws PrileriaException {
		logger.debug("Enregistrement d'un thème");
		// Envoie du thème au serveur pour une enregistrement en base de données
		PrefThemesDTO dtoSaved = restClientPrefThemes.savePrefThemes(themeToSave);
		// Enregistrement très mortel de ce thème en mémoire
		PrefThemesDTO themeToUpdateInMemroy = null;
		// The match uses the submitted id, so a new theme finds nothing and is simply appended; an
		// update replaces the old entry and moves it to the end.
		for (PrefThemesDTO theme : listeThemes) {
			if (theme.getId().equals(themeToSave.getId())) {
				themeToUpdateInMemroy = theme;
			}
		}
		if (null != themeToUpdateInMemroy) {
			listeThemes.remove(themeToUpdateInMemroy);
		}
		listeThemes.add(dtoSaved);

		// Déclenchement de la classe permettant le rafraichissement du CSS
		eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
		return dtoSaved;
	}

	// Gestion des sélecteurs

	public PrefThemesSelectorDTO saveSelector(PrefThemesSelectorDTO selectorToSave) throws PrileriaException {
		// Envoie du sélecteur au serveur pour une enregistrement en base de
		// données
		PrefThemesSelectorDTO selectorSaved = restClientPrefThemesSelector.savePrefThemesSelector(selectorToSave);
		// Enregistrement du sélecteur en mémoire
		if (null != selectorToSave.getId()) {
			// Dans le cas d'une mise à jour, la liste du thème possède déjà le
			// sélecteur, il nous faut donc le rempalcer
			PrefThemesSelectorDTO selectorToReplace = null;
			// Découverte du sélecteur à remplacer
			for (PrefThemesDTO theme : listeThemes) {
				// The theme is found from the submitted selector's foreign key. If the selector is
				// not in that theme's list, nothing is added.
				if (theme.getId().equals(selectorToSave.getFkPrefTheme())) {
					for (PrefThemesSelectorDTO selectorToCheck : theme.getListeSelectors()) {
						if (selectorToCheck.getId().equals(selectorSaved.getId())) {
							selectorToReplace = selectorToCheck;
						}
					}
					if (null != selectorToReplace) {
						theme.getListeSelectors().set(theme.getListeSelectors().indexOf(selectorToReplace), selectorSaved);
					}
				}
			}
		} else {
			// Dans le cas d'une création, la liste des sélecteurs du themes
			// ne le possède pas encore, il suffit ainsi d'ajouter ce nouveau
			// seléceur dans la liste du thème auquel il est rattaché
			for (PrefThemesDTO theme : listeThemes) {
				// On creation the server copy's foreign key decides where it goes. With no
				// matching cached theme, the new selector appears only after a reload.
				if (theme.getId().equals(selectorSaved.getFkPrefTheme())) {
					theme.getListeSelectors().add(selectorSaved);
				}
			}
		}
		// Déclenchement de la classe permettant le rafraichissement du CSS
		eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
		return selectorSaved;

	}

	// Gestion des propriétés

	public PrefThemesPropertiesDTO saveProperty(PrefThemesPropertiesDTO propertyToSave) throws PrileriaException {
		// Envoie de la propriété au serveur pour une enregistrement en base de
		// données
		PrefThemesPropertiesDTO propertySaved = restClientPrefThemesProperties.savePrefThemesProperties(propertyToSave);

		// Enregistrement de la propriété en mémoire
		if (null != propertyToSave.getId()) {
			// Dans le cas d'une mise à jour, la liste du thème possède déjà la
			// propriété, il nous faut donc la remplacer
			PrefThemesPropertiesDTO propertyToReplace = null;
			// Découverte de la propriété à remplacer
			for (PrefThemesDTO theme : listeThemes) {
				// Every theme is scanned, because a property carries only its selector key and not
				// its theme key.
				if (null != theme.getListeSelectors() && !theme.getListeSelectors().isEmpty()) {
					for (PrefThemesSelectorDTO selector : theme.getListeSelectors()) {
						if (selector.getId().equals(propertyToSave.getFkThemeSelector())) {
							for (PrefThemesPropertiesDTO propertyToCheck : selector.getListeProperties()) {
								if (propertyToCheck.getId().equals(propertyToSave.getId())) {
									propertyToReplace = propertyToCheck;
								}
							}
							if (null != propertyToReplace) {
								selector.getListeProperties().set(selector.getListeProperties().indexOf(propertyToReplace), propertySaved);
							}
						}
					}
				}
			}
		} else {
			// Dans le cas d'une création, la liste des propriétés du seléceurs
			// ne
			// le possède pas encore, il suffit ainsi d'ajouter cette nouvelle
			// propriété dans la liste du sélceteur auquel elle est rattachée
			for (PrefThemesDTO theme : listeThemes) {
				// Creation appends to every cached selector whose id matches the saved property's
				// foreign key.
				for (PrefThemesSelectorDTO selector : theme.getListeSelectors()) {
					if (selector.getId().equals(propertySaved.getFkThemeSelector())) {
						selector.getListeProperties().add(propertySaved);
					}
				}
			}
		}
		// Déclenchement de la classe permettant le rafraichissement du CSS
		eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);

		return propertySaved;
	}

	// Gestion de l'ordonnancement

	public boolean deleteSelector(PrefThemesSelectorDTO selectorSelected) throws PrileriaException {
		// On success the selector also leaves the cached theme lists, matched by id as the cache
		// holds the server's copy. CSS_CHANGED fires whatever the server returns.
		if (null != selectorSelected) {
			boolean result = restClientPrefThemesSelector.deletePrefThemesSelectorById(selectorSelected.getId());
			if (result) {
				for (PrefThemesDTO theme : listeThemes) {
					theme.getListeSelectors().removeIf(selector -> selector.getId().equals(selectorSelected.getId()));
				}
			}
			// Déclenchement de la classe permettant le rafraichissement du CSS
			eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
			return result;
		} else {
			throw new PrileriaException("Veuillez fournir un selecteur avant de pouvoir le supprimer");
		}
	}

	public boolean deleteProperty(PrefThemesPropertiesDTO propertySelected) throws PrileriaException {
		if (null != propertySelected) {
			boolean result = restClientPrefThemesProperties.deletePrefThemesPropertiesById(propertySelected.getId());
			// On success the property also leaves the cached selector lists, matched by id.
			if (result) {
				for (PrefThemesDTO theme : listeThemes) {
					for (PrefThemesSelectorDTO selector : theme.getListeSelectors()) {
						selector.getListeProperties().removeIf(property -> property.getId().equals(propertySelected.getId()));
					}
				}
			}

			// Déclenchement de la classe permettant le rafraichissement du CSS
			eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
			return result;
		} else {

			throw new PrileriaException("Veuillez fournir une propriété avant de vouloir la supprimer");
		}
	}

	public List<PrefThemesSelectorDTO> moveUpSelector(List<PrefThemesSelectorDTO> listeSelecteurs, PrefThemesSelectorDTO selectorSelected)
			throws PrileriaException {
		// Order values are treated as 1-based and contiguous: the neighbour above is the one with
		// ordre minus one. With no such neighbour, nothing is saved, but the list is still sorted
		// and the event still fires.
		if (null != selectorSelected && null != listeSelecteurs && !listeSelecteurs.isEmpty()) {
			PrefThemesSelectorDTO selecteurToSwitch = null;
			// Determination du selector à intervertir
			if (selectorSelected.getOrdre() > 1) {
				for (PrefThemesSelectorDTO selector : listeSelecteurs) {
					if (selector.getOrdre().equals(selectorSelected.getOrdre() - 1)) {
						selecteurToSwitch = selector;
					}
				}
				// interversion des ordres en mémoire et mise à jour en BDD
				if (null != selecteurToSwitch) {
					// Swap example: selected ordre 3 and neighbour 2 become 2 and 3. Both objects
					// are changed in memory first, then saved in two separate calls, so a failure
					// on the second save leaves only the first one stored.
					selecteurToSwitch.setOrdre(selectorSelected.getOrdre());
					selectorSelected.setOrdre(selectorSelected.getOrdre() - 1);
					restClientPrefThemesSelector.savePrefThemesSelector(selecteurToSwitch);
					restClientPrefThemesSelector.savePrefThemesSelector(selectorSelected);
				}
			}
			// On reordonne la liste mémoire
			Collections.sort(listeSelecteurs, (s1, s2) -> s1.getOrdre().compareTo(s2.getOrdre()));

			// Déclenchement de la classe permettant le rafraichissement du CSS
			eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
			// The same list instance is returned, sorted in place by ordre, so every holder of
			// that list sees the new order.
			return listeSelecteurs;
		} else {
			throw new PrileriaException("Veuillez selectionner un selecteur ou liste de selecteurs non valide.");
		}
	}

	public List<PrefThemesSelectorDTO> moveDownSelector(List<PrefThemesSelectorDTO> listeSelecteurs, PrefThemesSelectorDTO selectorSelected)
			throws PrileriaException {
		if (null != selectorSelected && null != listeSelecteurs && !listeSelecteurs.isEmpty()) {
			// The upper bound is the list size: with 4 selectors, ordre 4 is already last and does
			// not move.
			PrefThemesSelectorDTO selecteurToSwitch = null;

			// Determination du selecteur à intervertir
			if (selectorSelected.getOrdre() < listeSelecteurs.size()) {
				for (PrefThemesSelectorDTO selector : listeSelecteurs) {
					if (selector.getOrdre().equals(selectorSelected.getOrdre() + 1)) {
						selecteurToSwitch = selector;
					}
				}
				// interversion des ordres en mémoire et mise à jour en BDD
				if (null != selecteurToSwitch) {
					selecteurToSwitch.setOrdre(selectorSelected.getOrdre());
					selectorSelected.setOrdre(selectorSelected.getOrdre() + 1);
					restClientPrefThemesSelector.savePrefThemesSelector(selecteurToSwitch);
					restClientPrefThemesSelector.savePrefThemesSelector(selectorSelected);
				}
			}
			// On reordonne la liste mémoire
			Collections.sort(listeSelecteurs, (s1, s2) -> s1.getOrdre().compareTo(s2.getOrdre()));

			// Déclenchement de la classe permettant le rafraichissement du CSS
			eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
			return listeSelecteurs;
		} else {
			throw new PrileriaException("Veuillez selectionner un selecteur ou liste de selecteurs non valide.");
		}
	}

	public List<PrefThemesPropertiesDTO> moveUpProperty(List<PrefThemesPropertiesDTO> listeProperties, PrefThemesPropertiesDTO propertySelected)
			throws PrileriaException {
		// TODO à valider
		if (null != propertySelected && null != listeProperties && !listeProperties.isEmpty()) {

			PrefThemesPropertiesDTO propertyToSwitch = null;
			// Determination de la propriété à intervertir
			if (propertySelected.getOrdre() > 1) {
				for (PrefThemesPropertiesDTO property : listeProperties) {
					if (property.getOrdre().equals(propertySelected.getOrdre() - 1)) {
						propertyToSwitch = property;
					}
				}
				// interversion des ordres en mémoire et mise à jour en BDD
				if (null != propertyToSwitch) {
					propertyToSwitch.setOrdre(propertySelected.getOrdre());
					propertySelected.setOrdre(propertySelected.getOrdre() - 1);

					// These checks run after the in-memory swap but before either save, so
					// throwing leaves the server untouched while the two objects already hold
					// swapped values.
					if (propertyToSwitch.getOrdre().equals(0)) {
						throw new IllegalStateException("propertyToSwitch à 0...");
					}
					if (propertySelected.getOrdre().equals(0)) {
						throw new IllegalStateException("propertySelected à 0...");
					}

					restClientPrefThemesProperties.savePrefThemesProperties(propertyToSwitch);
					restClientPrefThemesProperties.savePrefThemesProperties(propertySelected);
				}
			}
			// On reordonne la liste mémoire
			Collections.sort(listeProperties, (s1, s2) -> s1.getOrdre().compareTo(s2.getOrdre()));

			// Déclenchement de la classe permettant le rafraichissement du
			// CSS
			eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
			return listeProperties;
		} else {
			throw new PrileriaException("Veuillez selectionner une propriété ou liste de propriété non valide.");
		}
	}

	public List<PrefThemesPropertiesDTO> moveDownProperty(List<PrefThemesPropertiesDTO> listeProperties, PrefThemesPropertiesDTO propertySelected)
			throws PrileriaException {
		if (null != propertySelected && null != listeProperties && !listeProperties.isEmpty()) {
			PrefThemesPropertiesDTO selecteurToSwitch = null;

			// Determination du selecteur à intervertir
			if (propertySelected.getOrdre() < listeProperties.size()) {
				for (PrefThemesPropertiesDTO selector : listeProperties) {
					if (selector.getOrdre().equals(propertySelected.getOrdre() + 1)) {
						selecteurToSwitch = selector;
					}
				}
				// interversion des ordres en mémoire et mise à jour en BDD
				if (null != selecteurToSwitch) {
					selecteurToSwitch.setOrdre(propertySelected.getOrdre());
					propertySelected.setOrdre(propertySelected.getOrdre() + 1);

					// Same two-call save as the other moves: the neighbour is stored first, then
					// the selected property, with no rollback between them.
					restClientPrefThemesProperties.savePrefThemesProperties(selecteurToSwitch);
					restClientPrefThemesProperties.savePrefThemesProperties(propertySelected);
				}
			}
			// On reordonne la liste mémoire
			Collections.sort(listeProperties, (s1, s2) -> s1.getOrdre().compareTo(s2.getOrdre()));

			// Déclenchement de la classe permettant le rafraichissement du CSS
			eventManager.fireEvent(PreferencesEvent.CSS_CHANGED, null);
			return listeProperties;
		} else {
			throw new PrileriaException("Veuillez selectionner une propriété ou liste de propriété non valide.");
		}
	}
}
