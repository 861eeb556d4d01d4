/*
 * Checks the code generator screen against files on disk. The test first lays out the source tree
 * the generator reads: entity and DTO folders for a fresh module, a module with an entity but no
 * DTO, and persistence.xml, springServer.xml and WSClientFactory.java, each with one existing
 * entry. It then drives the view's combos, fills the field mappings and runs every creation action
 * in turn, answering each alert. Finally it reads the generated or updated files back and checks
 * their content and where each new entry was inserted.
 */
package com.prileria.client.launcher.labs;

import static com.prileria.client.launcher.ClientDeTest.appelerSansAttendre;
import static com.prileria.client.launcher.ClientDeTest.bean;
import static com.prileria.client.launcher.ClientDeTest.champ;
import static com.prileria.client.launcher.ClientDeTest.lancerSurFx;
import static com.prileria.client.launcher.ClientDeTest.repondreAlerte;
import static com.prileria.client.launcher.ClientDeTest.surFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prileria.client.alyosoftfx.labs.codegenerator.LabsCodeGeneratorView;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.launcher.ClientDeTest;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.RadioButton;

import org.junit.jupiter.api.Test;

/**
 * Générateur de code : les fichiers d'une entité générés dans l'arborescence du poste de développement, que le
 * contrôleur écrit à côté du dossier de lancement avec les séparateurs Windows de ses développeurs.
 */
class LabsCodeGeneratorTest {

	/**
	 * Relative paths with backslash separators, joined to the working directory by string
	 * concatenation in chemin.
	 */
	private static final String ENTITES = "Server\\entities\\src\\main\\java\\com\\alyosoft\\server\\entities\\";
	private static final String DTOS = "Server\\dto\\src\\main\\java\\com\\alyosoft\\server\\dto\\";

	/**
	 * The absolute working directory is concatenated with relatif without any separator between
	 * them. With working directory /w, "Server\\a" gives /wServer\a, one name beside /w on a
	 * system where the backslash is not a separator. A leading backslash or a change of letter
	 * case gives another path, so each string is kept exactly as written.
	 */
	private static Path chemin(String relatif) {
		return Paths.get(Paths.get("").toAbsolutePath() + relatif);
	}

	private static String lire(String relatif) throws Exception {
		return Files.readString(chemin(relatif));
	}

	/**
	 * Un source lu par son dossier (liste des entités, des DTO) et par son chemin complet.
	 */
	private static void source(String dossier, String fichier, String contenu) throws Exception {
		// The content is written twice: once inside real directories created from dossier, found
		// by listing that folder, and once under the single path dossier\fichier, found by its
		// full name. Where the backslash is a separator, both are the same file.
		Files.writeString(Files.createDirectories(chemin(dossier)).resolve(fichier), contenu);
		Files.writeString(chemin(dossier + "\\" + fichier), contenu);
	}

	@Test
	@SuppressWarnings("unchecked")
	void leGenerateurEcritLesFichiersDUneEntiteDansLArborescence() throws Exception {
		// currentTimeMillis modulo 1000000 keeps at most six digits, for example labo123456, so
		// runs usually get a module name not used before.
		String module = "labo" + System.currentTimeMillis() % 1000000;
		String sansDto = module + "sansdto";
		Files.createDirectories(chemin(ENTITES).resolve(module));
		Files.createDirectories(chemin(ENTITES).resolve(sansDto));
		// The module without DTO has an entity file but an empty DTO folder, which triggers the
		// no-DTO alert below.
		Files.createFile(Files.createDirectories(chemin(ENTITES + sansDto)).resolve("Article.java"));
		Files.createDirectories(chemin(DTOS + sansDto));
		source(ENTITES + module, "Article.java", "package com.prileria.server.entities." + module + ";\n\npublic class Article {\n\n\tprivate Integer id;\n\tprivate String nom;\n}\n");
		source(ENTITES + module, "Autre.java", "package com.prileria.server.entities." + module + ";\n\npublic class Autre {\n}\n");
		source(DTOS + module, "ArticleDTO.java", "package com.prileria.server.dto." + module + ";\n\npublic class ArticleDTO {\n\n\tprivate static final long serialVersionUID = 1L;\n\tprivate Integer id;\n\tprivate String libelle;\n}\n");
		String classe = "\t\t<class>com.prileria.server.entities." + module;
		// persistence.xml already lists Autre, so the check at the end can show that the Article
		// line is inserted just before it.
		Files.writeString(chemin("Server\\entities\\src\\main\\resources\\META-INF\\persistence.xml"), "<persistence>\n\t<persistence-unit name=\"prileria\">\n" + classe + ".Autre</class>\n\n\t</persistence-unit>\n</persistence>\n");
		String bean = "\t\t\t<ref bean=\"" + module.substring(0, 1).toUpperCase() + module.substring(1);
		// springServer.xml likewise holds one bean reference, which the new Article reference must
		// precede.
		Files.writeString(chemin("\\Server\\wsSrv\\WebContent\\WEB-INF\\springServer.xml"), "<beans>\n\t\t<jaxrs:serviceBeans>\n" + bean + "Autre\" />\n\n\t\t</jaxrs:serviceBeans>\n</beans>\n");
		String fabrique = "Client\\wsCli\\src\\main\\java\\com\\prileria\\client\\ws\\utils\\WSClientFactory.java";
		// The factory holds an import for WSAutre and the delimiter comment; the checks at the end
		// expect the WSArticle import before the existing one and a create call for WSArticle.
		Files.writeString(chemin(fabrique), "package com.prileria.client.ws.utils;\n\nimport com.prileria.endpoints." + module + ".WSAutre;\n\npublic class WSClientFactory {\n\n\t/** Delimiteur pour la generation de code */\n}\n");
		String clients = "\\Client\\WsCli\\src\\main\\java\\com\\alyosoft\\client\\ws\\call\\";
		// The client call folder must exist for RESTClientArticle.java to be written into it.
		Files.createDirectories(chemin(clients + "\\"));

		// The tab is reopened after the tree has been laid out, so the view works on these files.
		ClientDeTest.rouvrir(MenuEvent.LABS_CODE_GENERATOR);
		LabsCodeGeneratorView vue = bean(LabsCodeGeneratorView.class);
		ComboBox<String> cbModule = champ(vue, "cbModule");
		// Avant tout choix, les boutons de création sont grisés
		assertTrue(surFx(() -> ((Button) champ(vue, "btCreateDao")).isDisabled()));
		// Un module sans DTO : le message, une fois par ouverture de l'onglet depuis le démarrage
		lancerSurFx(() -> cbModule.getSelectionModel().select(sansDto));
		// The alert can be shown more than once, so each one is answered and checked until no
		// alert remains.
		do {
			assertEquals("Module " + sansDto + " : Aucun DTO n'existe pour ce module", repondreAlerte(ButtonType.OK));
		} while (null != ClientDeTest.alerteAffichee());
		ComboBox<String> cbEntity = champ(vue, "cbEntity");
		surFx(() -> {
			cbModule.getSelectionModel().select(module);
			cbEntity.getSelectionModel().select("Article");
			((ComboBox<?>) champ(vue, "cbDTO")).getSelectionModel().select(0);
			return null;
		});
		// Une entité déjà en persistance, choisie après une qui n'y est pas : son bouton reste grisé
		assertTrue(surFx(() -> {
			cbEntity.getSelectionModel().select("Autre");
			return ((RadioButton) champ(vue, "rbPersistenceOui")).isSelected() && ((Button) champ(vue, "btInsertionPersistence")).isDisabled();
		}));
		surFx(() -> {
			cbEntity.getSelectionModel().select("Article");
			return null;
		});
		assertNull(ClientDeTest.alerteAffichee());
		// The view's own fields confirm which entity and DTO the generation will use.
		assertEquals("Article/ArticleDTO", champ(vue, "entitySelected") + "/" + champ(vue, "dtoSelected"));
		// Ce que fait le glisser-déposer des champs de l'entité et du DTO sur les lignes du mapping
		surFx(() -> {
			((Map<Integer, String>) champ(vue, "mapEntityFieldsPositions")).putAll(Map.of(0, "id", 1, "nom"));
			((Map<Integer, String>) champ(vue, "mapDtoFieldsPositions")).putAll(Map.of(0, "id", 1, "libelle"));
			return null;
		});
		// The actions run in this order and each ends with an alert. The message must end in
		// terminée or terminé, and the action name is included in the failure text.
		for (String creation : new String[] { "insertInPersistence", "createDao", "createInterfaceMapping", "createImplementationMapping",
				"createInterfaceSubService", "createImplementationSubService", "createInterfaceService", "createImplementationService", "createEndpoint",
				"createWsSrvSpring", "createImplementationWsSrv", "createWsCli" }) {
			appelerSansAttendre(vue, creation);
			String message = repondreAlerte(ButtonType.OK);
			assertTrue(message.endsWith("terminée") || message.endsWith("terminé"), creation + " : " + message);
		}
		// After createWsCli, the view marks the client as existing and disables its button.
		assertTrue(surFx(() -> ((RadioButton) champ(vue, "rbWsCliOui")).isSelected() && ((Button) champ(vue, "btCreateWsCli")).isDisabled()));

		// The new class line is inserted before the existing one and separated from it by \r.
		assertTrue(lire("Server\\entities\\src\\main\\resources\\META-INF\\persistence.xml").contains(classe + ".Article</class>\r" + classe + ".Autre</class>"));
		assertTrue(lire("Server\\dao\\" + module + "\\src\\main\\java\\com\\alyosoft\\server\\dao\\" + module + "\\DaoArticle.java")
				.contains("public interface DaoArticle extends JPARepositoryCustom<Article, Integer> {"));
		String sousServices = "Server\\subservices\\" + module + "\\src\\main\\java\\com\\alyosoft\\server\\subservices\\" + module;
		assertTrue(lire(sousServices + "\\mapper\\ArticleMapping.java").contains("public interface ArticleMapping extends IMapping<Article, ArticleDTO> {"));
		assertTrue(lire(sousServices + "\\mapper\\impl\\ArticleMappingImpl.java").contains("entity.setNom( dto.getLibelle() );"));
		assertTrue(lire(sousServices + "\\SubserviceArticle.java").contains("public interface SubserviceArticle {"));
		assertTrue(lire(sousServices + "\\impl\\SubserviceArticleImpl.java").contains("public class SubserviceArticleImpl implements SubserviceArticle {"));
		String services = "Server\\services\\" + module + "\\src\\main\\java\\com\\alyosoft\\server\\services\\" + module;
		assertTrue(lire(services + "\\ServiceArticle.java").contains("List<ArticleDTO> getListeArticle() throws PrileriaException;"));
		assertTrue(lire(services + "\\impl\\ServiceArticleImpl.java").contains("public class ServiceArticleImpl implements ServiceArticle {"));
		// The doubled backslash in Endpoints\\\\src is part of the path that is read, so it is
		// kept.
		assertTrue(lire("Endpoints\\\\src\\main\\java\\com\\alyosoft\\endpoints\\" + module + "\\WSArticle.java").contains("public interface WSArticle {"));
		assertTrue(lire("\\Server\\wsSrv\\WebContent\\WEB-INF\\springServer.xml").contains("\t\t\t<ref bean=\"Article\" />\r" + bean + "Autre\" />"));
		assertTrue(lire("\\Server\\WsSrv\\src\\main\\java\\com\\alyosoft\\server\\ws\\" + module + "\\WSArticleImpl.java").contains("implements WSArticle {"));
		// In the factory, the new import precedes the existing WSAutre import, again separated by
		// \r.
		assertTrue(lire(fabrique).contains("import com.prileria.endpoints." + module + ".WSArticle;\rimport com.prileria.endpoints." + module + ".WSAutre;"));
		assertTrue(lire(fabrique).contains("return create( WSArticle.class );"));
		assertTrue(lire(clients + "RESTClientArticle.java").contains("public class RESTClientArticle {"));
	}
}
