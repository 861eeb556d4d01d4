/*
 * Starts the JavaFX client. main fixes the default locale and hands off to JavaFX. start builds a
 * Spring context from this class, which also pulls in an XML configuration and supplies a Gson
 * bean. It passes that context to the session client singleton before fetching the authentication
 * view, which then uses the primary stage.
 */
package com.prileria.client.launcher;

import com.prileria.client.alyosoftfx.authentication.AuthenticationView;
import com.prileria.client.ws.session.SessionUserClient;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;

import javafx.application.Application;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.ImportResource;
import org.springframework.stereotype.Component;

@Configuration
@ImportResource("spring/springClient.xml")
@Component
public class Launcher extends Application {

    private static final Logger logger = LogManager.getLogger(Launcher.class);
    private AuthenticationView authenticationView;

    private ApplicationContext ctx;

    /**
     * @param args
     *            the command line arguments
     */
    public static void main(String[] args) {
        logger.debug("Locale utilisée : France");
        // Set before launch, so the locale applies to all code that runs afterwards.
        Locale.setDefault(Locale.FRANCE);
        logger.debug("Classloader initialisé");
        launch(args);
    }

    @Override
    public void start(Stage primaryStage) throws Exception {
        logger.debug("Démarrage de JavaFX");

        // Spring builds its own Launcher instance from this class, separate from the one JavaFX
        // runs.
        ctx = new AnnotationConfigApplicationContext(Launcher.class);
        SessionUserClient.getInstance().setContext(ctx);
        authenticationView = ctx.getBean(AuthenticationView.class);

        authenticationView.start(primaryStage);
    }

    @Bean
    public Gson gson() {
        // X writes the zone offset, for example Z for UTC. Without HTML escaping, characters like
        // < and = stay literal in the JSON.
        return new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSX").disableHtmlEscaping().create();
    }

}
