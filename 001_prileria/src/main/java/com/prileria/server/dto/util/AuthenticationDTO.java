/*
 * Groups everything returned for one authenticated user into a single object: the user and its
 * Google profile, the operating company, the linked employee, the theme and the user's parameter
 * list. It also holds two string fields, emailPass and userTokenCrypted. It only stores
 * references: setters keep the given objects, getters return them unchanged, and nothing is
 * computed or validated.
 */
package com.prileria.server.dto.util;

import com.prileria.server.dto.base.BaseEntreprisesDTO;
import com.prileria.server.dto.base.BaseUtilisateurGoogleDTO;
import com.prileria.server.dto.base.BaseUtilisateurSafeDTO;
import com.prileria.server.dto.base.BaseUtilisateursParametresDTO;
import com.prileria.server.dto.base.PrefThemesDTO;
import com.prileria.server.dto.rh.RHSalariesDTO;
import java.util.ArrayList;
import java.util.List;

/**
 * Réponse du serveur à l'authentification d'un utilisateur.
 */
public class AuthenticationDTO {

	/**
	 * A plain string kept as set; nothing in this class reads or checks it.
	 */
	private String emailPass;
	private BaseEntreprisesDTO entrepriseExploitation;
	/**
	 * The only field with a starting value. Because it begins as an empty list,
	 * getListeUserParametres never returns null unless the setter is given null.
	 */
	private List<BaseUtilisateursParametresDTO> listeUserParametres = new ArrayList<>();
	private RHSalariesDTO salarie;
	private PrefThemesDTO theme;
	private BaseUtilisateurSafeDTO user;
	private BaseUtilisateurGoogleDTO userGoogle;
	/**
	 * Held as the string it is given; this class neither encrypts nor decrypts it.
	 */
	private String userTokenCrypted;

	public String getEmailPass() {
		return emailPass;
	}

	public void setEmailPass(String emailPass) {
		this.emailPass = emailPass;
	}

	public BaseEntreprisesDTO getEntrepriseExploitation() {
		return entrepriseExploitation;
	}

	public void setEntrepriseExploitation(BaseEntreprisesDTO entrepriseExploitation) {
		this.entrepriseExploitation = entrepriseExploitation;
	}

	public List<BaseUtilisateursParametresDTO> getListeUserParametres() {
		return listeUserParametres;
	}

	public void setListeUserParametres(List<BaseUtilisateursParametresDTO> listeUserParametres) {
		this.listeUserParametres = listeUserParametres;
	}

	public RHSalariesDTO getSalarie() {
		return salarie;
	}

	public void setSalarie(RHSalariesDTO salarie) {
		this.salarie = salarie;
	}

	public PrefThemesDTO getTheme() {
		return theme;
	}

	public void setTheme(PrefThemesDTO theme) {
		this.theme = theme;
	}

	public BaseUtilisateurSafeDTO getUser() {
		return user;
	}

	public void setUser(BaseUtilisateurSafeDTO user) {
		this.user = user;
	}

	public BaseUtilisateurGoogleDTO getUserGoogle() {
		return userGoogle;
	}

	public void setUserGoogle(BaseUtilisateurGoogleDTO userGoogle) {
		this.userGoogle = userGoogle;
	}

	public String getUserTokenCrypted() {
		return userTokenCrypted;
	}

	public void setUserTokenCrypted(String userTokenCrypted) {
		this.userTokenCrypted = userTokenCrypted;
	}

}
