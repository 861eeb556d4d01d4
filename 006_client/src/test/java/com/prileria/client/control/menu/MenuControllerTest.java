/*
 * Checks how MenuController.getMenus filters the menu tree for the user held in SessionUserClient.
 * Each test builds a controller over anonymous REST clients that return the fixed groups and menus
 * from init, sets the session user, and reads the result. The session's administrator flag is
 * false in every test, so the admin user differs from the others only by membership of the
 * Administrateurs group.
 */
package com.prileria.client.control.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prileria.client.ws.call.RESTClientAdmModules;
import com.prileria.client.ws.call.RESTClientBaseGroupe;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.dto.base.BaseGroupeDTO;
import com.prileria.server.dto.base.BaseGroupeModuleDTO;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Filtrage du menu : un administrateur voit tout, un utilisateur ne voit que les modules accordés
 * à ses groupes ou à lui-même.
 */
class MenuControllerTest {

	private final BaseUtilisateurSafeDTO admin = user(1);
	private final BaseUtilisateurSafeDTO commercial = user(2);
	private List<BaseGroupeDTO> groupes;
	private List<BaseGroupeModuleDTO> menus;

	@BeforeEach
	void init() {
		// The session is a shared singleton, so the flag is reset before each test to keep state
		// from leaking between tests.
		SessionUserClient.getInstance().setAdministrateur(false);
		BaseGroupeDTO administrateurs = groupe(10, "Administrateurs", admin);
		BaseGroupeDTO commerciaux = groupe(20, "Commerciaux", commercial);
		BaseGroupeDTO autres = groupe(30, "Autres");
		groupes = List.of(administrateurs, commerciaux, autres);
		// Clients is granted to a group, Devis directly to the commercial user, and Livre de
		// police to a group with no members, so the commercial user must see exactly the first
		// two.
		menus = List.of(
				menu("Commercial", module("Clients", List.of(commerciaux), List.of()),
						module("Devis", List.of(), List.of(commercial)),
						module("Livre de police", List.of(autres), List.of())),
				menu("Administration", module("Paramètres", List.of(administrateurs), List.of())));
	}

	@Test
	void administrateurVoitTousLesModules() throws Exception {
		List<BaseGroupeModuleDTO> resultat = menuDe(admin);
		assertEquals(List.of("Commercial", "Administration"), resultat.stream().map(BaseGroupeModuleDTO::getNom).toList());
		// The admin keeps all three Commercial modules, including Livre de police, which no grant
		// to the admin's group covers.
		assertEquals(3, resultat.get(0).getListeModules().size());
	}

	@Test
	void utilisateurVoitLesModulesDeSesGroupesEtLesSiens() throws Exception {
		List<BaseGroupeModuleDTO> resultat = menuDe(commercial);
		// Administration is gone entirely because its only module is granted to a group the
		// commercial user is not in, which shows that menus left empty are dropped.
		assertEquals(List.of("Commercial"), resultat.stream().map(BaseGroupeModuleDTO::getNom).toList());
		assertEquals(List.of("Clients", "Devis"), resultat.get(0).getListeModules().stream().map(BaseModuleDTO::getNom).toList());
	}

	private List<BaseGroupeModuleDTO> menuDe(BaseUtilisateurSafeDTO utilisateur) throws Exception {
		// The user must be put in the session before getMenus, which reads it from there.
		SessionUserClient.getInstance().setUser(utilisateur);
		// A new controller is built for each call. The clients get null constructor arguments
		// because only their overridden list methods are used.
		MenuController controller = new MenuController(new RESTClientBaseGroupe(null, null) {
			@Override
			public List<BaseGroupeDTO> getListeBaseGroupe() {
				return groupes;
			}
		}, new RESTClientAdmModules(null, null) {
			@Override
			public List<BaseGroupeModuleDTO> getListeGroupesModules() {
				return menus;
			}
		});
		return controller.getMenus();
	}

	private static BaseUtilisateurSafeDTO user(int id) {
		BaseUtilisateurSafeDTO user = new BaseUtilisateurSafeDTO();
		user.setId(id);
		return user;
	}

	private static BaseGroupeDTO groupe(int id, String nom, BaseUtilisateurSafeDTO... membres) {
		BaseGroupeDTO groupe = new BaseGroupeDTO();
		groupe.setId(id);
		groupe.setNom(nom);
		groupe.setListeUsers(List.of(membres));
		return groupe;
	}

	private static BaseModuleDTO module(String nom, List<BaseGroupeDTO> groupesAutorises, List<BaseUtilisateurSafeDTO> utilisateursAutorises) {
		BaseModuleDTO module = new BaseModuleDTO();
		module.setNom(nom);
		module.setListeGroupesAutorises(groupesAutorises);
		module.setListeUtilisateursAutorises(utilisateursAutorises);
		return module;
	}

	private static BaseGroupeModuleDTO menu(String nom, BaseModuleDTO... modules) {
		BaseGroupeModuleDTO menu = new BaseGroupeModuleDTO();
		menu.setNom(nom);
		// The modules are wrapped in a mutable ArrayList instead of the immutable List.of result,
		// and menus are rebuilt before each test, so changes one getMenus call makes in place do
		// not carry over.
		menu.setListeModules(new ArrayList<>(List.of(modules)));
		return menu;
	}
}
