/*
 * Test helper that starts ServeurStandIn, the JavaFX toolkit and the Spring context built from
 * Launcher once per JVM, then lets tests act on screens as a user would. Every access to nodes
 * goes through surFx, which runs on the JavaFX thread and waits, or through lancerSurFx, which
 * does not wait and is used when a handler opens a blocking modal window. attendre polls a
 * condition on that thread up to a shared time limit, and champ, modifierChamp and appeler reach
 * private fields and handlers by reflection. The static ctx and connecte make demarrer and
 * connecter run their work once, so later tests reuse the same logged-in window.
 */
package com.prileria.client.launcher;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.prileria.client.alyosoftfx.authentication.AuthenticationView;
import com.prileria.client.alyosoftfx.container.ContainerView;
import com.prileria.client.alyosoftfx.footer.FooterView;
import com.prileria.client.alyosoftfx.menu.MenuView;
import com.prileria.client.alyosoftfx.toplevel.AbstractFXDialogController;
import com.prileria.client.alyosoftfx.utils.SessionIHM;
import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.MenuEvent;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.constants.Constantes.SYSTEM;
import com.prileria.server.dto.base.BaseModuleDTO;
import com.prileria.stubs.ServeurStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Démarre une seule fois par JVM le serveur de remplacement, JavaFX et le contexte Spring comme le fait
 * {@link Launcher#start}, puis pilote les écrans sur le thread JavaFX comme le ferait un utilisateur.
 */
public final class ClientDeTest {

	/**
	 * These are the credentials connecter logs in with, through the authentication screen.
	 */
	public static final String LOGIN = "admin";
	public static final String MOT_DE_PASSE = "prileria";

	/**
	 * A single limit of 30 seconds applies to every wait: surFx results, attendre polling and the
	 * end of the file choice.
	 */
	private static final long ATTENTE_MS = 30000;

	/**
	 * ctx is set once by demarrer and shared by every test in the JVM. bean reads it without
	 * starting anything, so bean must only be called after demarrer or connecter.
	 */
	private static ApplicationContext ctx;
	/**
	 * connecte becomes true only after the main window is seen showing, and nothing in this class
	 * sets it back to false.
	 */
	private static boolean connecte;

	private ClientDeTest() {
	}

	/**
	 * Serveur de remplacement, JavaFX, contexte Spring et fenêtre d'authentification affichée.
	 */
	public static synchronized ApplicationContext demarrer() throws Exception {
		// The method is synchronized, so concurrent first calls still start everything only once.
		if (null == ctx) {
			ServeurStandIn.demarrer();
			// The French locale is set before the context is built, so screens format text the way
			// they do in the application.
			Locale.setDefault(Locale.FRANCE);
			// Platform.startup may return before the toolkit is ready; the latch makes this thread
			// wait for its startup callback.
			CountDownLatch latch = new CountDownLatch(1);
			Platform.startup(latch::countDown);
			latch.await();
			// Without this, closing the last window would stop the JavaFX runtime, and
			// Platform.startup cannot be called twice in one JVM.
			Platform.setImplicitExit(false);
			// The context is created on the JavaFX thread because its beans build views, and the
			// authentication window is already shown when the context is returned.
			ctx = surFx(() -> {
				ApplicationContext contexte = new AnnotationConfigApplicationContext(Launcher.class);
				SessionUserClient.getInstance().setContext(contexte);
				contexte.getBean(AuthenticationView.class).start(new Stage());
				return contexte;
			});
		}
		return ctx;
	}

	/**
	 * Saisit le système PREPRODUCTION, l'identifiant et le mot de passe dans l'écran d'authentification et
	 * valide.
	 */
	public static void saisirAuthentification(String login, String motDePasse) throws Exception {
		AuthenticationView vue = demarrer().getBean(AuthenticationView.class);
		surFx(() -> {
			// cbSystem, tfUsername and pfPassword are private fields read by reflection, so
			// renaming them in AuthenticationView breaks this helper at run time rather than at
			// compile time.
			ComboBox<SYSTEM> cbSystem = champ(vue, "cbSystem");
			cbSystem.getSelectionModel().select(SYSTEM.PREPRODUCTION);
			((TextField) champ(vue, "tfUsername")).setText(login);
			((TextField) champ(vue, "pfPassword")).setText(motDePasse);
			// login is called directly rather than through a button, and this call returns once
			// login returns, without waiting for the main window.
			vue.login();
			return null;
		});
	}

	/**
	 * Connecte l'administrateur du serveur de remplacement une fois pour toute la JVM ; la fenêtre principale
	 * est alors affichée.
	 */
	public static synchronized ApplicationContext connecter() throws Exception {
		demarrer();
		if (!connecte) {
			// Login success is judged by the main stage showing. connecte is set only after that,
			// so a failed login throws from attendre and the next call tries again.
			saisirAuthentification(LOGIN, MOT_DE_PASSE);
			attendre(() -> null != SessionIHM.getInstance().getMainStage() && SessionIHM.getInstance().getMainStage().isShowing(),
					"la fenêtre principale");
			connecte = true;
		}
		return ctx;
	}

	public static <T> T bean(Class<T> type) {
		return ctx.getBean(type);
	}

	/**
	 * Ouvre l'écran d'un module comme un clic dans le menu et attend son onglet.
	 */
	public static Tab ouvrir(MenuEvent evenement) throws Exception {
		connecter();
		// Runs before the menu event, so the screen opens with no stray modal window in front of
		// it.
		fermerAlertesRestantes();
		// mapModulesInMenu is MenuView's private map. The module is found by matching its event
		// name to the enum constant's name, and a missing entry fails the test with an
		// AssertionError.
		Map<?, BaseModuleDTO> modules = champ(bean(MenuView.class), "mapModulesInMenu");
		BaseModuleDTO module = modules.values().stream().filter(m -> evenement.name().equals(m.getEventName())).findFirst()
				.orElseThrow(() -> new AssertionError("Aucun module du menu pour " + evenement));
		// The event is fired without waiting, since opening a screen may show a modal window; the
		// supplier hands the event the module found above.
		lancerSurFx(() -> bean(IEventManager.class).fireEvent(evenement, () -> module));
		TabPane tabPane = champ(bean(ContainerView.class), "tabPane");
		// The screen counts as open when the selected tab's text equals the module's name.
		attendre(() -> module.getNom().equals(tabPane.getSelectionModel().getSelectedItem().getText()), "l'onglet " + module.getNom());
		return surFx(() -> tabPane.getSelectionModel().getSelectedItem());
	}

	/**
	 * Ferme l'onglet de l'écran s'il est ouvert, comme sa croix, puis le rouvre par le menu (l'écran se
	 * réinitialise).
	 */
	public static Tab rouvrir(MenuEvent evenement) throws Exception {
		connecter();
		Map<?, BaseModuleDTO> modules = champ(bean(MenuView.class), "mapModulesInMenu");
		TabPane tabPane = champ(bean(ContainerView.class), "tabPane");
		surFx(() -> {
			// The loop iterates over a copy because tabs are removed from the live list inside it.
			for (Tab tab : new ArrayList<>(tabPane.getTabs())) {
				if (modules.values().stream().anyMatch(m -> evenement.name().equals(m.getEventName()) && m.getNom().equals(tab.getText()))) {
					// The close-request event runs the tab's own close handlers, as a click on its
					// cross would. The tab is then removed explicitly, because firing the request
					// alone does not remove it.
					javafx.event.Event.fireEvent(tab, new javafx.event.Event(Tab.TAB_CLOSE_REQUEST_EVENT));
					tabPane.getTabs().remove(tab);
				}
			}
			return null;
		});
		// ouvrir then creates the tab again, so the screen starts from its initial state.
		return ouvrir(evenement);
	}

	/**
	 * Appelle un gestionnaire qui ouvre la fenêtre de choix de fichier du système (GTK, modale : le thread JavaFX
	 * attend sa réponse), y colle le chemin du fichier au clavier (java.awt.Robot) puis attend le retour du
	 * gestionnaire. Sous Xvfb sans gestionnaire de fenêtres, le clavier va à la fenêtre sous la souris quand le focus X
	 * est à la racine : à chaque essai, xdotool passe devant les fenêtres sans titre (celle du choix de fichier, que la
	 * fenêtre principale recouvre parfois) et rend le focus à la racine.
	 */
	public static void choisirFichier(Object vue, String methode, java.nio.file.Path fichier) throws Exception {
		// The handler must take no arguments.
		Method m = trouverMethode(vue.getClass(), methode, 0);
		Stage principale = SessionIHM.getInstance().getMainStage();
		// The centre of the main window is read on the JavaFX thread; the mouse is moved there so
		// that keystrokes reach the window under it.
		double[] centre = surFx(() -> new double[] { principale.getX() + principale.getWidth() / 2, principale.getY() + principale.getHeight() / 2 });
		CompletableFuture<Object> fin = new CompletableFuture<>();
		lancerSurFx(() -> {
			// The path goes to the clipboard first, on the JavaFX thread, before the handler
			// blocks that thread with the modal file chooser.
			javafx.scene.input.ClipboardContent chemin = new javafx.scene.input.ClipboardContent();
			chemin.putString(fichier.toAbsolutePath().toString());
			javafx.scene.input.Clipboard.getSystemClipboard().setContent(chemin);
			try {
				// The handler's return value or its failure goes into the future, so the final get
				// below rethrows a failure wrapped in ExecutionException.
				fin.complete(m.invoke(vue));
			} catch (Throwable ex) {
				fin.completeExceptionally(ex);
			}
		});
		java.awt.Robot robot = new java.awt.Robot();
		// A 50 ms pause between synthetic events gives the dialog time to react to each key.
		robot.setAutoDelay(50);
		robot.mouseMove((int) centre[0], (int) centre[1]);
		// At most five tries, stopping as soon as the handler has returned, which means the dialog
		// accepted the path.
		for (int essai = 0; essai < 5 && !fin.isDone(); essai++) {
			// Each try first waits 2 seconds for the dialog to appear.
			Thread.sleep(2000);
			// This blocks until the xdotool command ends, and its exit status is ignored.
			new ProcessBuilder("sh", "-c", "xdotool search --onlyvisible --maxdepth 1 --name '^$' windowraise %@; xdotool search --maxdepth 0 --name '' windowfocus")
					.start().waitFor();
			// Ctrl+L : zone du chemin, Ctrl+V : le chemin copié, Entrée : ouvrir
			touches(robot, java.awt.event.KeyEvent.VK_CONTROL, java.awt.event.KeyEvent.VK_L);
			touches(robot, java.awt.event.KeyEvent.VK_CONTROL, java.awt.event.KeyEvent.VK_V);
			touches(robot, 0, java.awt.event.KeyEvent.VK_ENTER);
			try {
				// Waits up to 3 seconds for the handler after Enter. In the worst case the loop
				// takes about 5 × (2 + 3) = 25 seconds, plus key delays, before the final wait.
				fin.get(3, TimeUnit.SECONDS);
			} catch (java.util.concurrent.TimeoutException ex) {
				// la fenêtre n'était pas encore affichée : nouvel essai
			}
		}
		// The final wait uses the shared 30-second limit and also rethrows any failure of the
		// handler.
		fin.get(ATTENTE_MS, TimeUnit.MILLISECONDS);
		surFx(() -> {
			// Focus goes back to the main window so later key input does not go to a window that
			// has closed.
			principale.requestFocus();
			return null;
		});
	}

	/**
	 * Presses the modifier if there is one, taps the key, then releases the modifier; a modifier
	 * of 0 means none, so touches(robot, 0, VK_ENTER) sends a plain Enter.
	 */
	private static void touches(java.awt.Robot robot, int modificateur, int touche) {
		if (0 != modificateur) {
			robot.keyPress(modificateur);
		}
		robot.keyPress(touche);
		robot.keyRelease(touche);
		if (0 != modificateur) {
			robot.keyRelease(modificateur);
		}
	}

	/**
	 * Saisit les textes dans les champs de la vue : nom du champ, texte, nom du champ, texte...
	 */
	public static void saisir(Object vue, String... champsValeurs) throws Exception {
		surFx(() -> {
			// Arguments come in name and text pairs, and each named field must be a
			// TextInputControl. An odd count throws ArrayIndexOutOfBoundsException on the last
			// name.
			for (int i = 0; i < champsValeurs.length; i += 2) {
				((TextInputControl) champ(vue, champsValeurs[i])).setText(champsValeurs[i + 1]);
			}
			return null;
		});
	}

	/**
	 * Le premier enregistrement du stand-in dont le champ vaut la valeur, ou null.
	 */
	public static ObjectNode enregistre(String entite, String champ, String valeur) {
		// The records come from ServeurStandIn's store. path never returns null, so records that
		// lack the field are compared without error, while valeur itself must be non-null.
		return ServeurStandIn.getMagasin().liste(entite).stream().filter(o -> valeur.equals(o.path(champ).asText())).findFirst().orElse(null);
	}

	/**
	 * Sélectionne la première ligne de la table qui vérifie la condition (attendue) une fois le chargement de
	 * l'écran fini, et recommence tant qu'un rechargement (en tâche de fond) retire la sélection dans la
	 * demi-seconde.
	 */
	public static <T> T selectionner(TableView<T> table, Predicate<T> condition) throws Exception {
		// The loop is bounded only by essai: from the 22nd round, when essai reaches 21, the row
		// is returned even if the selection did not hold. Each round can itself wait up to 30
		// seconds in attendre.
		for (int essai = 0;; essai++) {
			attendre(() -> chargementTermine() && table.getItems().stream().anyMatch(condition), "la ligne dans " + table.getId());
			T ligne = surFx(() -> {
				// get relies on attendre having just seen a matching row.
				T trouvee = table.getItems().stream().filter(condition).findFirst().get();
				table.getSelectionModel().select(trouvee);
				return trouvee;
			});
			// Half a second gives any background reload time to clear the selection before the
			// check.
			Thread.sleep(500);
			// The comparison is by identity, so a reload that replaces the items with new equal
			// objects counts as a lost selection and starts another round.
			if (essai > 20 || surFx(() -> chargementTermine() && ligne == table.getSelectionModel().getSelectedItem())) {
				return ligne;
			}
		}
	}

	/**
	 * Le pied de page n'affiche plus de chargement : les rechargements de l'écran sont finis.
	 */
	private static boolean chargementTermine() {
		// JavaFX marks indeterminate progress with a negative value, so 0 or more means no loading
		// animation is showing.
		return ((ProgressBar) champ(bean(FooterView.class), "progressBar")).getProgress() >= 0;
	}

	/** Attend l'affichage d'une boîte de dialogue de l'application. */
	public static void attendreOuverture(AbstractFXDialogController<?> dialogue) throws Exception {
		attendre(() -> null != dialogue.getStage() && dialogue.getStage().isShowing(), "la fenêtre " + dialogue.getClass().getSimpleName());
	}

	/** Attend la fermeture d'une boîte de dialogue de l'application. */
	public static void attendreFermeture(AbstractFXDialogController<?> dialogue) throws Exception {
		// A null stage counts as closed, so this also returns at once for a dialog that was never
		// opened.
		attendre(() -> null == dialogue.getStage() || !dialogue.getStage().isShowing(), "la fermeture de " + dialogue.getClass().getSimpleName());
	}

	/**
	 * Exécute sur le thread JavaFX et attend le résultat.
	 */
	public static <T> T surFx(Callable<T> action) throws Exception {
		// Already on the JavaFX thread: the action runs directly, because queuing it with runLater
		// and then waiting would block that thread on itself.
		if (Platform.isFxApplicationThread()) {
			return action.call();
		}
		CompletableFuture<T> resultat = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				resultat.complete(action.call());
			} catch (Throwable ex) {
				// Exceptions are carried to the waiting thread, where get rethrows them wrapped in
				// ExecutionException.
				resultat.completeExceptionally(ex);
			}
		});
		// Throws TimeoutException if the action has not finished within ATTENTE_MS.
		return resultat.get(ATTENTE_MS, TimeUnit.MILLISECONDS);
	}

	/**
	 * Lance sur le thread JavaFX sans attendre : pour les gestionnaires qui ouvrent une fenêtre modale.
	 */
	public static void lancerSurFx(Runnable action) {
		Platform.runLater(action);
	}

	/**
	 * Attend qu'une condition lue sur le thread JavaFX devienne vraie.
	 */
	public static void attendre(BooleanSupplier condition, String quoi) throws Exception {
		// The deadline is taken once. The condition is checked at least once, and each check is a
		// full surFx round trip.
		long fin = System.currentTimeMillis() + ATTENTE_MS;
		while (!surFx(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > fin) {
				throw new AssertionError("Attente dépassée : " + quoi);
			}
			// Polling every 50 ms gives at most about 600 checks before the 30-second deadline.
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T champ(Object objet, String nom) {
		try {
			// The cast is unchecked, so a wrong expected type fails with ClassCastException where
			// the value is used, not here.
			return (T) trouverChamp(objet.getClass(), nom).get(objet);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	public static void modifierChamp(Object objet, String nom, Object valeur) {
		try {
			trouverChamp(objet.getClass(), nom).set(objet, valeur);
		} catch (IllegalAccessException ex) {
			throw new IllegalStateException(ex);
		}
	}

	private static Field trouverChamp(Class<?> classe, String nom) {
		// Walks up the class hierarchy so fields declared in a parent class are found; when names
		// repeat, the subclass's field wins.
		for (Class<?> c = classe; null != c; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(nom);
				// setAccessible lets private fields be read and written.
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException ex) {
				// classe parente
			}
		}
		throw new IllegalArgumentException("Champ " + nom + " absent de " + classe.getName());
	}

	/**
	 * Appelle un gestionnaire (@FXML ou non) de la vue sur le thread JavaFX et attend son retour.
	 */
	public static Object appeler(Object vue, String methode, Object... arguments) throws Exception {
		Method m = trouverMethode(vue.getClass(), methode, arguments.length);
		return surFx(() -> {
			try {
				return m.invoke(vue, arguments);
			} catch (InvocationTargetException ex) {
				// Unwraps the handler's own exception so the test sees it directly rather than the
				// reflection wrapper.
				throw (Exception) ex.getCause();
			}
		});
	}

	/**
	 * Appelle un gestionnaire sans attendre son retour : il ouvre une fenêtre modale (dialogue, alerte).
	 */
	public static void appelerSansAttendre(Object vue, String methode, Object... arguments) {
		Method m = trouverMethode(vue.getClass(), methode, arguments.length);
		lancerSurFx(() -> {
			try {
				m.invoke(vue, arguments);
			} catch (ReflectiveOperationException ex) {
				// A failure surfaces on the JavaFX thread, not in the caller, since nothing waits
				// for this call.
				throw new IllegalStateException(ex);
			}
		});
	}

	private static Method trouverMethode(Class<?> classe, String nom, int nbArguments) {
		for (Class<?> c = classe; null != c; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				// Matches on name and argument count only. Subclass methods are searched before
				// parent ones, and among overloads with the same count, the first one
				// getDeclaredMethods returns is used.
				if (m.getName().equals(nom) && m.getParameterCount() == nbArguments) {
					m.setAccessible(true);
					return m;
				}
			}
		}
		throw new IllegalArgumentException("Méthode " + nom + " absente de " + classe.getName());
	}

	/**
	 * Attend une alerte, rend son en-tête et son texte, puis la ferme par le bouton donné (OK, Oui...).
	 */
	public static String repondreAlerte(ButtonType bouton) throws Exception {
		// Waits for any showing window whose root is a DialogPane, not for one particular alert.
		attendre(() -> null != alerteOuverte(), "une alerte");
		return surFx(() -> {
			DialogPane pane = alerteOuverte();
			// The text is read before the button fires, because firing it closes the pane.
			String texte = pane.getHeaderText() + " : " + pane.getContentText();
			((javafx.scene.control.Button) pane.lookupButton(bouton)).fire();
			return texte;
		});
	}

	/**
	 * Ferme les alertes qu'un test précédent a laissées ouvertes, pour que le suivant ne lise pas la sienne.
	 */
	private static void fermerAlertesRestantes() throws Exception {
		// Each leftover alert is printed to standard error so the test that left it can be traced,
		// then its window is hidden; this repeats until none remains.
		while (null != alerteAffichee()) {
			System.err.println("Alerte restée ouverte : " + alerteAffichee());
			surFx(() -> {
				alerteOuverte().getScene().getWindow().hide();
				return null;
			});
		}
	}

	/**
	 * L'en-tête et le texte de l'alerte affichée, ou null.
	 */
	public static String alerteAffichee() throws Exception {
		// alerteOuverte may run up to three times, all in the same JavaFX task, so the window list
		// does not change between the calls.
		return surFx(() -> null == alerteOuverte() ? null : alerteOuverte().getHeaderText() + " : " + alerteOuverte().getContentText());
	}

	private static DialogPane alerteOuverte() {
		// The window list is copied before the scan. The first showing window whose scene root is
		// a DialogPane is taken, so with several alerts open the choice follows the list order.
		for (Window fenetre : new ArrayList<>(Window.getWindows())) {
			if (fenetre.isShowing() && null != fenetre.getScene() && fenetre.getScene().getRoot() instanceof DialogPane pane) {
				return pane;
			}
		}
		return null;
	}

	/**
	 * Les fenêtres affichées, de la plus récente à la plus ancienne.
	 */
	public static List<Window> fenetres() throws Exception {
		return surFx(() -> {
			List<Window> liste = new ArrayList<>(Window.getWindows());
			// The copy is reversed, which relies on getWindows listing windows from oldest to
			// newest.
			java.util.Collections.reverse(liste);
			return liste;
		});
	}
}
