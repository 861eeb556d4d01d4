/*
 * Base controller for Spring-managed JavaFX views. Once Spring has injected the fields,
 * afterPropertiesSet loads the FXML at fxmlFilePath with this object as the FXML controller and
 * keeps the root Region in view. The dialog helpers build undecorated, styled alerts owned by the
 * view's window and run them through runOnFxThread, so a caller on any thread waits until the
 * alert closes; the error variants first try to mail a report. Every startService overload funnels
 * into start, which wraps the work in a JavaFX Service and, around the task's lifecycle, fires
 * footer events and toggles the cursor, disabled nodes and an optional overlay.
 */
package com.prileria.client.alyosoftfx.toplevel;

import com.prileria.client.eventmanager.IEventManager;
import com.prileria.client.eventmanager.events.FooterEvent;
import com.prileria.client.ws.session.SessionUserClient;
import com.prileria.server.exceptions.PrileriaException;
import com.prileria.server.mail.MailUtil;
import com.prileria.server.utils.PrileriaUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.concurrent.Service;
import javafx.concurrent.Task;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * T is the type of the bean injected into controller; this instance, not that bean, is the one
 * registered as the FXML controller.
 */
public abstract class AbstractFXController<T> implements InitializingBean {

	private static final Logger logger = LogManager.getLogger(AbstractFXController.class);

	/**
	 * Receives the footer LOADING, READY and ERROR events fired in start, so it must be injected
	 * before any service starts.
	 */
	@Autowired
	private IEventManager eventManager;

	/**
	 * Not assigned in this class; start only reads it to switch the WAIT and DEFAULT cursors, and
	 * it skips that step while the stage or its scene is null.
	 */
	protected Stage stage;

	/**
	 * Root of the loaded FXML and the anchor of every alert: initOwner reads
	 * view.getScene().getWindow(), so dialogs need the view attached to a scene in a window.
	 */
	protected Region view;

	/**
	 * Replaced by a new FXMLLoader on each loadFXML call and kept afterwards.
	 */
	protected FXMLLoader loader;

	/**
	 * Resolved with getClass().getResourceAsStream, so a path without a leading slash is relative
	 * to the concrete subclass's package.
	 */
	protected String fxmlFilePath;

	protected String titre;

	/**
	 * Spring-injected bean of type T, exposed to subclasses.
	 */
	@Autowired
	protected T controller;

	/**
	 * Charge le fichier FXML après l'initialisation par Spring.
	 * 
	 * @throws Exception en cas d'erreur de chargement du FXML
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		// Runs after injection, so fxmlFilePath must already be set or loading has no path to
		// read.
		loadFXML();
	}

	/**
	 * Subclasses supply the FXML path here; it has to be set before Spring calls
	 * afterPropertiesSet.
	 */
	public abstract void setFxmlFilePath(String file);

	/**
	 * setController(this) binds fx:id fields and handlers to this instance, so the FXML itself
	 * should not also declare fx:controller.
	 */
	private final void loadFXML() throws IOException {
		logger.debug("Chargement du fichier FXML " + this.fxmlFilePath);
		// try-with-resources closes the stream once the view is built, whether or not loading
		// fails.
		try (InputStream fxmlStream = this.getClass().getResourceAsStream(this.fxmlFilePath)) {
			this.loader = new FXMLLoader();
			loader.setController(this);
			view = loader.load(fxmlStream);
		}
	}

	public Region getView() {
		return this.view;
	}

	/**
	 * Donne accès aux différentes propriétés de taille (initiales, taille min,
	 * maximum)
	 * 
	 * @return Donne la propriété JavaFX associée à la propriété min (respectivement
	 *         initiale) en hauteur (respectivement largeur)
	 */
	
	public DoubleProperty minHeightProperty() {
		// The six size accessors delegate to view and therefore only work after loadFXML has run.
		return view.minHeightProperty();
	}
	
	public DoubleProperty minWidthProperty() {
		return view.minWidthProperty();
	}
	
	public DoubleProperty prefHeightProperty() {
		return view.prefHeightProperty();
	}
	
	public DoubleProperty prefWidthProperty() {
		return view.prefWidthProperty();
	}
	
	public DoubleProperty maxHeightProperty() {
		return view.maxHeightProperty();
	}
	
	public DoubleProperty maxWidthProperty() {
		return view.maxWidthProperty();
	}
	
	
	
	/**
	 * Returns true only when the user presses OK; Cancel or closing the dialog returns false, and
	 * a background caller blocks until the answer arrives.
	 */
	public boolean showMessageConfirmation(String titre, String header, String message) {
		 return runOnFxThread(() -> {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
		alert.setTitle(titre);
		alert.setHeaderText(header);
		alert.setContentText(message);
		alert.initStyle(StageStyle.UNDECORATED);
		// Owning the alert by the view's window keeps it in front of that window and needs the
		// view to be shown in a scene.
		alert.initOwner(this.view.getScene().getWindow());	
		DialogPane dialogPane = alert.getDialogPane();
		// The alert has its own scene, which does not inherit the view's stylesheets, so the
		// application CSS is added to the dialog pane.
		dialogPane.getStylesheets().add(this.getClass().getResource("/css/prileria.css").toExternalForm());
		Optional<ButtonType> result = alert.showAndWait();
		return result.get() == ButtonType.OK;
		 });
	}

	/**
	 * Returns null only because runOnFxThread always expects a value.
	 */
	public void showMessage(String titre, String header, String message) {
		runOnFxThread(() -> {
		Alert alert = new Alert(Alert.AlertType.INFORMATION);
		alert.setTitle(titre);
		alert.setHeaderText(header);
		alert.setContentText(message);
		alert.initStyle(StageStyle.UNDECORATED);
		alert.initOwner(this.view.getScene().getWindow());	
		DialogPane dialogPane = alert.getDialogPane();
		dialogPane.getStylesheets().add(this.getClass().getResource("/css/prileria.css").toExternalForm());
		alert.showAndWait();
		return null;
		});
	}
	
	public void showMessageWarning(String titre, String header, String message) {
		// A null detail means no expandable area is added.
		showMessageWarning(titre, header, message, null);
	}

	/**
	 * Avertissement sans envoi de rapport. Le détail, s'il est donné, se déplie sous le message.
	 */
	public void showMessageWarning(String titre, String header, String message, String detail) {
		runOnFxThread(() -> {
		Alert alert = new Alert(Alert.AlertType.WARNING);
		alert.setTitle(titre);
		alert.setHeaderText(header);
		alert.setContentText(message);
		// The detail goes into a read-only, wrapping TextArea set as expandable content, hidden
		// until the user expands it.
		if (null != detail) {
			TextArea textArea = new TextArea(detail);
			textArea.setEditable(false);
			textArea.setWrapText(true);
			alert.getDialogPane().setExpandableContent(textArea);
		}
		alert.initStyle(StageStyle.UNDECORATED);
		alert.initOwner(this.view.getScene().getWindow());	
		DialogPane dialogPane = alert.getDialogPane();
		dialogPane.getStylesheets().add(this.getClass().getResource("/css/prileria.css").toExternalForm());
		alert.showAndWait();
		return null;
		});
	}
	
	/**
	 * The mail is sent on the calling thread before the dialog appears; if sending fails, the
	 * error is logged and the warning is still shown.
	 */
	public void showMessageErreur(String titre, String header, String message) {
		try {
			String user = "Anonymous";
			// The identity comes from the session's salarie when one is present; otherwise the
			// report is signed "Anonymous".
			if(null != SessionUserClient.getInstance().getSalarie()) {
				user = PrileriaUtil.extractIdentiteFromSalarie(SessionUserClient.getInstance().getSalarie());
			}	
			MailUtil.sendMessage(SessionUserClient.getInstance().getEmailPassword(),"noreply@mail.example", "support@bugs.example", "Bug PrileriaFX", user + " : " + message);
		} catch (Exception exMail) {
			logger.error("Meme l'exception ne veut pas s'envoyer....", exMail);
			exMail.printStackTrace();
		}
		runOnFxThread(() -> {
			Alert alert = new Alert(Alert.AlertType.WARNING);
			alert.setTitle(titre);
			alert.setHeaderText(header);
			alert.setContentText(message);
			alert.initStyle(StageStyle.UNDECORATED);
			alert.initOwner(this.view.getScene().getWindow());	
			DialogPane dialogPane = alert.getDialogPane();
			dialogPane.getStylesheets().add(this.getClass().getResource("/css/prileria.css").toExternalForm());
			alert.showAndWait();
			return null;
		});
	}
	
	public void showMessageErreur(String titre, String header, String message, Throwable ex) {
		try {
			String user = "Anonymous";
			if(null != SessionUserClient.getInstance().getSalarie()) {
				user = PrileriaUtil.extractIdentiteFromSalarie(SessionUserClient.getInstance().getSalarie());
			}
			// Unlike the three-argument variant, the body appends a CRLF and the full stack trace
			// of ex after "user : message".
			MailUtil.sendMessage(SessionUserClient.getInstance().getEmailPassword(), "noreply@mail.example", "support@bugs.example", "Bug PrileriaFX", user + " : " + message + "\r\n" +getStackTrace(ex));
		} catch (Exception exMail) {
			logger.error("Meme l'exception ne veut pas s'envoyer....", exMail);
			exMail.printStackTrace();
		}
		runOnFxThread(()-> {
			Alert alert = new Alert(Alert.AlertType.WARNING);
			alert.setTitle(titre);
			alert.setHeaderText(header);
			alert.setContentText(message);
			alert.initStyle(StageStyle.UNDECORATED);
			alert.initOwner(this.view.getScene().getWindow());	
			DialogPane dialogPane = alert.getDialogPane();
			dialogPane.getStylesheets().add(this.getClass().getResource("/css/prileria.css").toExternalForm());
			alert.showAndWait();
			return null;
		});
	}
	
	/**
	 * The stack-trace content is built on the calling thread, then mailed without the user
	 * identity, and only then shown in an ERROR alert on the FX thread.
	 */
	public void showException(String header, Throwable ex) {
		String stackTrace = getStackTrace(ex);
		VBox dialogPaneContent = new VBox();
		Label label = new Label("Stack Trace:");
		TextArea textArea = new TextArea();
		textArea.setText(stackTrace);
		dialogPaneContent.getChildren().addAll(label, textArea);
        try {
        	MailUtil.sendMessage(SessionUserClient.getInstance().getEmailPassword(), "noreply@mail.example", "support@bugs.example", "Bug AlysosoftFX", getStackTrace(ex));
        } catch (Exception exMail) {
        	logger.error("Meme l'exception ne veut pas s'envoyer....", exMail);
        	exMail.printStackTrace();
        }
        runOnFxThread(() -> {
				Alert alert = new Alert(Alert.AlertType.ERROR);
				alert.setTitle("Exception");
				alert.setHeaderText(header);
				alert.getDialogPane().setContent(dialogPaneContent);
				alert.initStyle(StageStyle.UNDECORATED);
				alert.initOwner(this.view.getScene().getWindow());	
				DialogPane dialogPane = alert.getDialogPane();
				dialogPane.getStylesheets().add(this.getClass().getResource("/css/prileria.css").toExternalForm());
				alert.showAndWait();
				return null;
			    
			});
	}
	
	 /**
	  * printStackTrace writes the full trace, including its cause chain, into the in-memory
	  * writer, which is then returned as one string.
	  */
	 private String getStackTrace(Throwable e) {
	        StringWriter sw = new StringWriter();
	        PrintWriter pw = new PrintWriter(sw);
	        e.printStackTrace(pw);
	        String s = sw.toString();
	        return s;
	 }
	
	/**
	 * Like Supplier, but get may throw checked exceptions, which runOnFxThread then rethrows
	 * wrapped.
	 */
	@FunctionalInterface
	protected interface FxSupplier<T> {
	    T get() throws Exception;
	}

	/** Exécute sur le thread JavaFX (et renvoie la valeur si nécessaire). */
	protected <R> R runOnFxThread(FxSupplier<R> action) {
	    // On the FX thread the action runs directly: queuing it with runLater and then joining
	    // would deadlock, because the queued runnable could never run while this thread waits.
	    if (Platform.isFxApplicationThread()) {
	        try { 
	        	return action.get(); 
	        } catch (Exception ex) { 
	        	// Checked exceptions from the action come back wrapped in a RuntimeException.
	        	throw new RuntimeException(ex); 
	        }
	    }
	    CompletableFuture<R> future = new CompletableFuture<>();
	    Platform.runLater(() -> {
	        try { 
	        	future.complete(action.get()); 
	        } catch (Exception ex) { 
	        	future.completeExceptionally(ex); 
	        }
	    });
	    // join blocks the background caller until the FX thread has run the action; a failure
	    // surfaces as a CompletionException wrapping the original exception.
	    return future.join();
	}
	
  // ================== API PUBLIQUE ==================
	  /**
     * Démarre un service BLOQUANT :
     * - curseur WAIT pendant l'exécution
     */
    public Service<Void> startServiceBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx) {
        // The Void result v is ignored, and runSafe lets onSuccessFx be null.
        return start(message, true, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), null, null);
    }

    /**
     * Démarre un service NON BLOQUANT (cycle de vie uniquement).
     */
    public Service<Void> startServiceNonBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx) {
        // Non-blocking mode still fires footer events and handles the overlay but leaves the
        // cursor and nodes alone.
        return start(message, false, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), null, null);
    }

    /**
     * Variante bloquante + désactivation de la liste de nodes passée en paramètre.
     */
    public Service<Void> startServiceBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx,
            List<Node> nodesToDisable) {
        return start(message, true, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), nodesToDisable, null);
    }

    /**
     * Variante non bloquante : la liste de nodes n'est désactivée qu'en mode bloquant.
     */
    public Service<Void> startServiceNonBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx,
            List<Node> nodesToDisable) {
        // nodesToDisable is passed through but has no effect, because start only disables nodes
        // when blocking is true.
        return start(message, false, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), nodesToDisable, null);
    }
    
    /**
     * Démarre un service BLOQUANT :
     * - curseur WAIT pendant l'exécution
     * - affiche l'overlay de blocage passé en paramètre
     */
    public Service<Void> startServiceBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx,
            Pane overlayPane) {
        return start(message, true, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), null, overlayPane);
    }
    
    /**
     * Démarre un service NON BLOQUANT :
     * - affiche l'overlay de blocage passé en paramètre
     */
    public Service<Void> startServiceNonBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx,
            Pane overlayPane) {
        // The overlay is still shown here, since start shows and hides it whatever the blocking
        // flag.
        return start(message, false, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), null, overlayPane);
    }
    
    /**
     * Démarre un service BLOQUANT :
     * - curseur WAIT pendant l'exécution
     * - désactive uniquement la liste de nodes passée
     * - affiche l'overlay de blocage passé en paramètre
     */
    public Service<Void> startServiceBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx,
            List<Node> nodesToDisable,
            Pane overlayPane) {
        return start(message, true, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), nodesToDisable, overlayPane);
    }
    
    /**
     * Démarre un service NON BLOQUANT :
     * - affiche l'overlay de blocage passé en paramètre
     */
    public Service<Void> startServiceNonBloquant(
            String message,
            ThrowingRunnable work,
            Consumer<Throwable> onFailFx,
            Runnable onSuccessFx,
            List<Node> nodesToDisable,
            Pane overlayPane) {
        return start(message, false, toCallable(work), onFailFx, v -> runSafe(onSuccessFx), nodesToDisable, overlayPane);
    }

    // ================== CŒUR ==================
    private <R> Service<R> start(
            String message,
            boolean blocking,
            Callable<R> work,
            Consumer<Throwable> onFailFx,
            Consumer<R> onSuccessFx,
            List<Node> nodesToDisable,
            Pane overlayPane  // overlay par service
    ) {
        // Null work is rejected before any UI state changes, so the overlay is never left visible.
        Objects.requireNonNull(work, "work ne doit pas être null");
        
     // Préparer l'overlay AVANT le démarrage
        if(null != overlayPane) {
        	// The overlay is shown right away on the calling thread rather than on RUNNING, which
        	// blocks input even before the task is scheduled.
        	overlayPane.setVisible(true);
        	overlayPane.setManaged(true);
        	overlayPane.setMouseTransparent(false); // Bloque les interactions
        }
        

        // Service must be started from the FX Application Thread, so start as a whole is meant to
        // be called there; createTask wraps work in a new Task on each start.
        Service<R> service = new Service<R>() {
            @Override
            protected Task<R> createTask() {
                return new Task<R>() {
                    @Override
                    protected R call() throws Exception {
                        return work.call();
                    }
                };
            }
        };

        // Runs on RUNNING: the LOADING footer event is fired only for a non-null, non-blank
        // message, and the cursor and nodes change only in blocking mode.
        Runnable uiStart = () -> {
            if (message != null && !message.isBlank()) {
            	eventManager.fireEvent(FooterEvent.LOADING,() -> message);
            }
            if (blocking) {
                if (stage != null && stage.getScene() != null) {
                    stage.getScene().setCursor(Cursor.WAIT);
                }
                if (nodesToDisable != null && !nodesToDisable.isEmpty()) {
                    for (Node n : nodesToDisable) {
                        n.setDisable(true);
                    }
                }
            }
        };

        // Undoes uiStart after success; the cursor goes to DEFAULT rather than to its earlier
        // value, and every listed node is re-enabled, including any that were disabled before the
        // call.
        Runnable uiStopSuccess = () -> {
        	eventManager.fireEvent(FooterEvent.READY, null);
        	if(null != overlayPane) {
        		overlayPane.setVisible(false);
        		overlayPane.setManaged(false);
        		overlayPane.setMouseTransparent(true);
        	}
            if (blocking) {
                if (stage != null && stage.getScene() != null) {
                    stage.getScene().setCursor(Cursor.DEFAULT);
                }
                if (nodesToDisable != null && !nodesToDisable.isEmpty()) {
                    for (Node n : nodesToDisable) {
                        n.setDisable(false);
                    }
                }
            }
        };

        // Same restoring as on success but fires ERROR; it serves both the failed and the
        // cancelled states.
        Runnable uiStopFail = () -> {
        	eventManager.fireEvent(FooterEvent.ERROR, () -> "Erreur");
        	if(null != overlayPane) {
        		overlayPane.setVisible(false);
        		overlayPane.setManaged(false);
        		overlayPane.setMouseTransparent(true);
        	}
            if (blocking) {
                if (stage != null && stage.getScene() != null) {
                    stage.getScene().setCursor(Cursor.DEFAULT);
                }
                if (nodesToDisable != null && !nodesToDisable.isEmpty()) {
                    for (Node n : nodesToDisable) {
                        n.setDisable(false);
                    }
                }
            }
        };

        service.setOnRunning(e -> runFx(uiStart));
        service.setOnSucceeded(e -> runFx(() -> {
            uiStopSuccess.run();
            // The success callback runs after the UI is restored and receives service.getValue(),
            // which is null for the Void overloads.
            if (onSuccessFx != null) onSuccessFx.accept(service.getValue());
        }));
        service.setOnFailed(e -> runFx(() -> {
            uiStopFail.run();
            Throwable ex = service.getException();
            if (onFailFx != null) {
                onFailFx.accept(ex);
            } else {
            	logger.error("ServiceWorker: erreur non gérée", ex);
            }
            // The error dialog and mail report follow even when onFailFx handled the failure, with
            // the service message as the header.
            showMessageErreur("Erreur", message, ex.getMessage(), ex);
        }));
        // Cancellation restores the UI and fires ERROR, but it calls no callback and shows no
        // dialog.
        service.setOnCancelled(e -> runFx(uiStopFail));

        // The started service is returned so the caller can watch or cancel it.
        service.start();
        return service;
    }

    // ================== Helpers ==================
    /** Convertit un ThrowingRunnable en Callable<Void>. */
    private static Callable<Void> toCallable(ThrowingRunnable work) {
        // Checked when wrapping; otherwise a null work would only fail once the task ran on the
        // worker thread.
        Objects.requireNonNull(work, "work ne doit pas être null");
        return () -> {
            work.run();
            // Void callables must return null.
            return null;
        };
    }

    /**
     * Lets the public overloads accept a null onSuccessFx.
     */
    private static void runSafe(Runnable r) {
        if (r != null) r.run();
    }

    /**
     * A null runnable shows an exception dialog instead of running anything; otherwise r runs
     * inline on the FX thread or is queued with runLater from any other thread.
     */
    private void runFx(Runnable r) {
    	if(r == null) {
    		 showException("Erreur", new PrileriaException("Aucune tâche en attente"));
    		 return;
    	}
        if (Platform.isFxApplicationThread()) {
            r.run();
        } else {
            Platform.runLater(r);
        }
    }
}
