/*
 * Single-instance local server launcher. demarrer builds the instance once and starts four
 * servers. A CXF JAX-RS server exposes every method-bearing interface found under
 * com/prileria/endpoints, in a jar or a directory, through dynamic proxies handled by Traitements,
 * with Jackson and Chiffrement as providers. A second CXF server serves a plain HTML login form
 * and its reply. A WebSocket relay forwards each text message to all other connections, and lancer
 * waits up to ten seconds for it to start. GreenMail runs SMTP and IMAP from the resources_email
 * bundle. If lancer fails, fermer stops whatever had started before the exception is rethrown.
 * arreter also calls fermer and clears the instance, so demarrer can run again.
 */
package com.prileria.stubs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarEntry;
import java.util.stream.Stream;

import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.apache.cxf.jaxrs.lifecycle.SingletonResourceProvider;
import org.apache.cxf.transport.http_jetty.JettyHTTPServerEngineFactory;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.cfg.JsonNodeFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;
import com.fasterxml.jackson.jakarta.rs.json.JacksonJsonProvider;
import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.prileria.endpoints.base.WSBaseAuthentication;

import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.FormParam;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;

/**
 * Stand-in du serveur métier (qui ne fait pas partie du projet), lancé sur le poste local :
 * <ul>
 * <li>CXF JAX-RS sur {@value #URL_SERVEUR}, qui sert toutes les interfaces com.prileria.endpoints
 * (données en mémoire : {@link Magasin}, traitements : {@link Traitements}) ;</li>
 * <li>la page de connexion de l'écran LABS_AUTODUC sur {@value #URL_AUTODUC} ;</li>
 * <li>un WebSocket sur ws://localhost:8095/PrileriaWebSocket qui relaie chaque message texte aux
 * autres connexions ;</li>
 * <li>GreenMail SMTP et IMAP (ports et compte de resources_email.properties).</li>
 * </ul>
 * Les tests du client le démarrent dans leur JVM : {@link #demarrer()} ne démarre qu'une fois,
 * {@link #arreter()} libère les ports.
 */
public class ServeurStandIn {

	private static final Logger logger = LogManager.getLogger(ServeurStandIn.class);

	public static final int PORT_HTTP = 8080;
	public static final int PORT_WEBSOCKET = 8095;
	public static final String URL_SERVEUR = "http://localhost:8080/prileriaWs/";
	public static final String URL_AUTODUC = "http://localhost:8080/autoduc/login.html";

	private static ServeurStandIn instance;

	private final ObjectMapper mapper = new ObjectMapper().registerModule(new JavaTimeModule())
			.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS).disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES)
			.configure(JsonNodeFeature.STRIP_TRAILING_BIGDECIMAL_ZEROES, false).enable(JsonParser.Feature.ALLOW_COMMENTS);
	private final Magasin magasin = new Magasin(mapper);
	private final List<Server> serveurs = new ArrayList<>();
	private WebSocketServer relais;
	private GreenMail greenMail;

	private ServeurStandIn() {
	}

	public static void main(String[] args) throws Exception {
		Configurator.setRootLevel(Level.INFO);
		demarrer();
	}

	/**
	 * Démarrer le stand-in (sans effet s'il tourne déjà)
	 * @return le stand-in
	 */
	public static synchronized ServeurStandIn demarrer() throws Exception {
		if (null == instance) {
			ServeurStandIn serveur = new ServeurStandIn();
			try {
				serveur.lancer();
			} catch (Exception ex) {
				serveur.fermer();
				throw ex;
			}
			instance = serveur;
		}
		return instance;
	}

	/**
	 * Arrêter le stand-in et libérer ses ports (sans effet s'il ne tourne pas)
	 */
	public static synchronized void arreter() throws Exception {
		if (null != instance) {
			instance.fermer();
			instance = null;
		}
	}

	/**
	 * @return le magasin de données du stand-in démarré
	 */
	public static Magasin getMagasin() {
		return instance.magasin;
	}

	/**
	 * @return le serveur de courrier du stand-in démarré
	 */
	public static GreenMail getGreenMail() {
		return instance.greenMail;
	}

	private void lancer() throws Exception {
		Chiffrement chiffrement = new Chiffrement();
		Traitements traitements = new Traitements(mapper, magasin, chiffrement);
		JAXRSServerFactoryBean sf = new JAXRSServerFactoryBean();
		sf.setAddress(URL_SERVEUR);
		List<Class<?>> interfaces = interfacesEndpoints();
		sf.setResourceClasses(interfaces);
		for (Class<?> i : interfaces) {
			sf.setResourceProvider(i, new SingletonResourceProvider(Proxy.newProxyInstance(i.getClassLoader(), new Class<?>[] { i }, traitements)));
		}
		sf.setProviders(List.of(new JacksonJsonProvider(mapper), chiffrement));
		serveurs.add(sf.create());
		JAXRSServerFactoryBean page = new JAXRSServerFactoryBean();
		page.setAddress(URL_AUTODUC.substring(0, URL_AUTODUC.lastIndexOf('/')));
		page.setServiceBean(new PageAutoduc());
		serveurs.add(page.create());
		logger.info("Services du stand-in sur " + URL_SERVEUR + " (" + interfaces.size() + " interfaces), page AUTODUC sur " + URL_AUTODUC);

		CountDownLatch demarre = new CountDownLatch(1);
		relais = new WebSocketServer(new InetSocketAddress("localhost", PORT_WEBSOCKET)) {
			@Override
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				logger.info("Connexion WebSocket " + conn.getRemoteSocketAddress());
			}

			@Override
			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
				logger.info("Fermeture WebSocket " + conn.getRemoteSocketAddress());
			}

			@Override
			public void onMessage(WebSocket conn, String message) {
				List<WebSocket> autres = new ArrayList<>(getConnections());
				autres.remove(conn);
				broadcast(message, autres);
			}

			@Override
			public void onError(WebSocket conn, Exception ex) {
				logger.error("Erreur WebSocket", ex);
			}

			@Override
			public void onStart() {
				demarre.countDown();
			}
		};
		relais.setReuseAddr(true);
		relais.start();
		if (!demarre.await(10, TimeUnit.SECONDS)) {
			throw new IllegalStateException("Le WebSocket du stand-in ne démarre pas sur le port " + PORT_WEBSOCKET);
		}
		logger.info("WebSocket du stand-in sur ws://localhost:" + PORT_WEBSOCKET + "/PrileriaWebSocket");

		ResourceBundle mail = ResourceBundle.getBundle("resources_email");
		String hote = mail.getString("mail.smtp.host");
		greenMail = new GreenMail(new ServerSetup[] { new ServerSetup(Integer.parseInt(mail.getString("mail.port")), hote, "smtp"),
				new ServerSetup(Integer.parseInt(mail.getString("mail.port.imap")), hote, "imap") });
		greenMail.start();
		String compte = mail.getString("mail.smtp.user");
		GreenMailUser utilisateur = greenMail.setUser(compte, compte, TraitementsMetier.parametre(traitements, "EMAIL_ACC"));
		greenMail.getManagers().getImapHostManager().createMailbox(utilisateur, "Sent");
		logger.info("Courrier du stand-in : SMTP " + mail.getString("mail.port") + ", IMAP " + mail.getString("mail.port.imap") + ", compte " + compte);
	}

	private void fermer() throws Exception {
		for (Server serveur : serveurs) {
			serveur.destroy();
		}
		serveurs.clear();
		JettyHTTPServerEngineFactory.destroyForPort(PORT_HTTP);
		if (null != relais) {
			relais.stop(1000);
		}
		if (null != greenMail) {
			greenMail.stop();
		}
		logger.info("Stand-in arrêté");
	}

	/**
	 * Les interfaces du paquet com.prileria.endpoints (répertoire ou jar) qui ont des méthodes
	 */
	private static List<Class<?>> interfacesEndpoints() throws Exception {
		String paquet = "com/prileria/endpoints/";
		URL url = WSBaseAuthentication.class.getResource("/" + paquet);
		List<String> noms = new ArrayList<>();
		if ("jar".equals(url.getProtocol())) {
			Enumeration<JarEntry> entrees = ((JarURLConnection) url.openConnection()).getJarFile().entries();
			while (entrees.hasMoreElements()) {
				noms.add(entrees.nextElement().getName());
			}
		} else {
			java.nio.file.Path racine = new File(url.toURI()).toPath();
			try (Stream<java.nio.file.Path> fichiers = Files.walk(racine)) {
				fichiers.forEach(f -> noms.add(paquet + racine.relativize(f).toString().replace(File.separatorChar, '/')));
			}
		}
		List<Class<?>> interfaces = new ArrayList<>();
		for (String nom : noms) {
			if (nom.startsWith(paquet) && nom.endsWith(".class") && !nom.contains("$")) {
				Class<?> i = Class.forName(nom.replace('/', '.').replace(".class", ""));
				if (i.getMethods().length > 0) {
					interfaces.add(i);
				}
			}
		}
		return interfaces;
	}

	/**
	 * Page de connexion de l'écran LABS_AUTODUC : un formulaire login_form (champs email et pass),
	 * et la page de réponse à son envoi.
	 */
	@Path("/")
	public static class PageAutoduc {

		@GET
		@Path("login.html")
		@Produces(MediaType.TEXT_HTML + ";charset=UTF-8")
		public String formulaire() {
			return "<html><head><title>Connexion</title></head><body><form id=\"login_form\" method=\"post\" action=\"login.html\">"
					+ "<input type=\"text\" id=\"email\" name=\"email\"/><input type=\"password\" id=\"pass\" name=\"pass\"/>"
					+ "<input type=\"submit\" value=\"Connexion\"/></form></body></html>";
		}

		@POST
		@Path("login.html")
		@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
		@Produces(MediaType.TEXT_HTML + ";charset=UTF-8")
		public String connexion(@FormParam("email") String email, @FormParam("pass") String pass) {
			logger.info("Connexion AUTODUC de " + email);
			return "<html><body><p id=\"connecte\">Connecté : " + String.valueOf(email).replace("<", "&lt;") + "</p></body></html>";
		}
	}
}
