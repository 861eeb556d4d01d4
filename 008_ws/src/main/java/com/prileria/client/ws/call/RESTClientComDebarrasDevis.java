/*
 * Wraps the WSComDebarrasDevis endpoint for client code. Each public method logs at debug, calls
 * one endpoint method on a proxy fetched from the injected ObjectFactory, and converts the JAX-RS
 * Response into a DTO, list, String or Boolean through JsonResponseUtil. getFileDevis works
 * differently: it reads the raw body itself, picks a file name from the response headers using the
 * three private helpers below it, and streams the bytes into a new temporary directory. The class
 * holds no mutable state, so calls need no particular order.
 */
package com.prileria.client.ws.call;

import com.prileria.client.ws.utils.JsonResponseUtil;
import com.prileria.endpoints.commercial.WSComDebarrasDevis;
import com.prileria.server.dto.commercial.ComDebarrasConfirmationReceptionDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisGenerationOptionDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisLightDTO;
import com.prileria.server.dto.commercial.ComDebarrasDevisSelectionDTO;
import com.prileria.server.dto.commons.SendSMSDevisDTO;
import com.prileria.server.dto.planning.PlanningDevisOptionnableDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.ws.rs.core.Response;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.ObjectFactory;
import org.springframework.stereotype.Service;

@Service
public class RESTClientComDebarrasDevis {

    private static final Logger logger = LogManager.getLogger(RESTClientComDebarrasDevis.class);

    /**
     * Looked up through ws() on every call instead of being resolved once at construction, so
     * which instance is used depends on how the endpoint bean is scoped.
     */
    private final ObjectFactory<WSComDebarrasDevis> wsFactory;
    private final JsonResponseUtil json;

    public RESTClientComDebarrasDevis(ObjectFactory<WSComDebarrasDevis> wsFactory,
                                      JsonResponseUtil json) {
        this.wsFactory = wsFactory;
        this.json = json;
    }

    private WSComDebarrasDevis ws() {
        return wsFactory.getObject();
    }

    public List<ComDebarrasDevisDTO> getListeComDebarrasDevis() throws PrileriaException {
        logger.debug("Récupération de la liste des devis de débarras");
        Response r = ws().getListeComDebarrasDevis();
        // The anonymous TypeReference subclass keeps the full generic type
        // ArrayList<ComDebarrasDevisDTO> at run time, which a plain Class token cannot carry;
        // every list result below uses the same pattern.
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisDTO>>() { });
    }

    public ComDebarrasDevisDTO getComDebarrasDevisById(Integer id) throws PrileriaException {
        logger.debug("Récupération d'un devis de débarras id={}", id);
        Response r = ws().getComDebarrasDevisById(id);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisDTO>() { });
    }

    public ComDebarrasDevisDTO saveComDebarrasDevis(ComDebarrasDevisDTO dto) throws PrileriaException {
        logger.debug("Enregistrement d'un devis de débarras");
        Response r = ws().saveComDebarrasDevis(dto);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisDTO>() { });
    }

    public Boolean deleteComDebarrasDevisById(Integer id) throws PrileriaException {
        logger.debug("Suppression d'un devis de débarras id={}", id);
        Response r = ws().deleteComDebarrasDevisById(id);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public String generateNumeroDevis(LocalDate date) throws PrileriaException {
        logger.debug("Génération du numéro de devis pour la date {}", date);
        Response r = ws().generateNumeroDevis(date);
        // The date goes to the server unchanged and the number is built there; the text comes back
        // through extractJSONResultString.
        return json.extractJSONResultString(r, String.class);
    }

    public Boolean sendSMSDevisSent(SendSMSDevisDTO smsDto) throws PrileriaException {
        logger.debug("Notification d'envoi de SMS pour un devis");
        Response r = ws().sendSMSDevisSent(smsDto);
        return json.extractJSONResultBoolean(r, Boolean.class);
    }

    public List<ComDebarrasDevisSelectionDTO> getListeComDebarrasDevisAPlannifier() throws PrileriaException {
        logger.debug("Récupération de la liste des devis à planifier");
        Response r = ws().getListeComDebarrasDevisAPlannifier();
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisSelectionDTO>>() { });
    }

    public List<ComDebarrasDevisLightDTO> getListeComDebarrasDevisLight() throws PrileriaException {
        logger.debug("Récupération de la liste des devis (light)");
        Response r = ws().getListeComDebarrasDevisLight();
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisLightDTO>>() { });
    }

    public ComDebarrasDevisLightDTO updateValidationDevis(ComDebarrasDevisLightDTO devis) throws PrileriaException {
        // devis must not be null: this log call reads devis.getId() before any request is made, so
        // a null argument throws NullPointerException rather than PrileriaException.
        logger.debug("Mise à jour de la validation du devis (light) id={}", devis.getId());
        Response r = ws().updateValidationDevis(devis);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisLightDTO>() { });
    }

    public List<PlanningDevisOptionnableDTO> getListePlanningDevisOptionnables() throws PrileriaException {
        logger.debug("Récupération de la liste des devis optionnables (planning)");
        Response r = ws().getListePlanningDevisOptionnables();
        return json.extractJSONResult(r, new TypeReference<ArrayList<PlanningDevisOptionnableDTO>>() { });
    }

    public ComDebarrasDevisLightDTO updateDevisLight(ComDebarrasDevisLightDTO devis) throws PrileriaException {
        logger.debug("Mise à jour d'un devis (light) id={}", devis.getId());
        Response r = ws().updateDevisLight(devis);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisLightDTO>() { });
    }

    public ComDebarrasDevisDTO generateDevis(ComDebarrasDevisDTO devis) throws PrileriaException {
        logger.debug("Génération d'un devis");
        Response r = ws().generateDevis(devis);
        return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisDTO>() { });
    }
    
    public List<ComDebarrasDevisDTO> getListeComDebarrasDevisByPlanningSemaine(java.time.LocalDate date) throws PrileriaException {
        // The message is built by concatenating date.toString(), so a null date throws
        // NullPointerException here, before the endpoint is called.
        logger.debug("Récupération de la liste des devis des débarras de la semaine en date du " + date.toString());
        Response r = ws().getListeComDebarrasDevisByPlanningSemaine(date);
        return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisDTO>>() { });
    }

  /**
   * Downloads the quote document into a new temporary directory and returns that file. Nothing
   * here deletes the file or its directory, so the caller owns both. Any failure other than
   * PrileriaException is wrapped in one.
   */
  public java.io.File getFileDevis(Integer idDevis) throws PrileriaException {
      logger.debug("Téléchargement du fichier devis {}", idDevis);
      Response r = null;
      try {
          r = ws().getFileDevis(idDevis);
          // Only status 200 is accepted, so 204 is rejected too. Any other code becomes a
          // PrileriaException that the first catch rethrows unchanged, and the finally block still
          // closes the response.
          if (r.getStatus() != 200) {
              throw new PrileriaException("Erreur HTTP " + r.getStatus() + " lors du téléchargement du fichier");
          }
          
          // 1. Déterminer le nom et l'extension
          String contentType = r.getHeaderString("Content-Type");
          String contentDisposition = r.getHeaderString("Content-Disposition");
          
          // A name from Content-Disposition wins. Only when it is missing or blank is one built
          // from the id and content type: id 42 with application/pdf gives devis-42.pdf, and a
          // null content type gives devis-42.bin.
          String filename = extractFilename(contentDisposition);
          if (filename == null || filename.isBlank()) {
              String ext = extensionFromContentType(contentType);
              filename = "devis-" + idDevis + ext;
          }
          // Nettoyage simple
          filename = sanitizeFilename(filename);

          // 2. Créer un dossier temporaire
          java.nio.file.Path tmpDir = java.nio.file.Files.createTempDirectory("prileria-");
        
          // The sanitized name is resolved inside a directory that createTempDirectory has just
          // made with the prileria- prefix, so no earlier file can already hold that name.
          java.nio.file.Path tmp = tmpDir.resolve(filename);
          // If the name already exists, createFile throws FileAlreadyExistsException; that and any
          // other IOException from these file steps is wrapped by the generic catch below.
          java.nio.file.Files.createFile(tmp);
          // Nothing has been written yet at this point, so this read and the size logged next see
          // the freshly created file. ISO-8859-1 maps each byte to exactly one character, whatever
          // the bytes are.
          try (java.io.InputStream chk = java.nio.file.Files.newInputStream(tmp)) {
        	    byte[] head = chk.readNBytes(8);
        	    logger.debug("Header bytes: {}",
        	        new String(head, java.nio.charset.StandardCharsets.ISO_8859_1));
        	}
          logger.debug("Downloaded size = {} bytes", java.nio.file.Files.size(tmp));
          // Écriture du flux dans le fichier
          try (java.io.InputStream in = r.readEntity(java.io.InputStream.class);
          	     java.io.OutputStream out = java.nio.file.Files.newOutputStream(tmp)) {
          	    // transferTo copies the whole entity stream. newOutputStream with no options
          	    // truncates the file first, and try-with-resources closes both streams before the
          	    // size is measured again.
          	    in.transferTo(out);
          	}
          logger.debug("TMP path (after) = {}", tmp.toAbsolutePath());
          logger.debug("Size after write = {}", java.nio.file.Files.size(tmp));
          return tmp.toFile();

      } catch (PrileriaException ex) {
          throw ex;
      } catch (Exception ex) {
          // Any other failure, such as an IOException from the file steps or a runtime error from
          // the client, is wrapped once, keeping the original as its cause.
          throw new PrileriaException("Erreur lors du téléchargement du fichier devis", ex);
      } finally {
          // r stays null only if ws() or the endpoint call itself threw, so there is nothing to
          // close in that case.
          if (r != null) r.close();
      }
  }

  /**
   * Scans the semicolon-separated parts and takes the first one whose lowercase form starts with
   * filename=. All double quotes are removed and a blank value counts as absent. For attachment;
   * filename="devis 7.pdf" it returns devis 7.pdf; a part written as filename*=... does not match
   * the prefix and is skipped.
   */
  private static String extractFilename(String contentDisposition) {
      if (contentDisposition == null) return null;
      for (String part : contentDisposition.split(";")) {
          part = part.trim();
          if (part.toLowerCase().startsWith("filename=")) {
              String v = part.substring("filename=".length()).trim();
              v = v.replace("\"", "");
              return v.isBlank() ? null : v;
          }
      }
      return null;
  }

  /**
   * Uses substring matches on the lowercased header, so a type followed by parameters such as a
   * charset still matches. Checks run in this order, and anything unknown, or a null header, gives
   * .bin.
   */
  private static String extensionFromContentType(String contentType) {
      if (contentType == null) return ".bin";
      String ct = contentType.toLowerCase();
      if (ct.contains("application/pdf")) return ".pdf";
      if (ct.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) return ".docx";
      if (ct.contains("application/msword")) return ".doc";
      if (ct.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) return ".xlsx";
      if (ct.contains("application/vnd.openxmlformats-officedocument.presentationml.presentation")) return ".pptx";
      if (ct.contains("text/plain")) return ".txt";
      return ".bin";
  }

  /**
   * Replaces carriage return, line feed, backslash, slash, tab, NUL, form feed, backspace and
   * double quote with an underscore, so a/b.pdf becomes a_b.pdf; every other character, spaces
   * included, passes through.
   */
  private static String sanitizeFilename(String s) {
      // remplace les caractères dangereux par '_'
      return s.replaceAll("[\\r\\n\\\\/\\t\\x00\\f\\x08\"]", "_");
  }
  
  /**
   * Same transport as getListePlanningDevisOptionnables except that the date is sent to the
   * endpoint; the debug text is identical, so the two calls cannot be told apart in logs.
   */
  public List<PlanningDevisOptionnableDTO> getListePlanningDevisOptionnablesByDate(LocalDate date) throws PrileriaException {
      logger.debug("Récupération de la liste des devis optionnables (planning)");
      Response r = ws().getListePlanningDevisOptionnablesByDate(date);
      return json.extractJSONResult(r, new TypeReference<ArrayList<PlanningDevisOptionnableDTO>>() { });
  }

   
  public ComDebarrasDevisGenerationOptionDTO generateDevisOptions(ComDebarrasDevisGenerationOptionDTO devis) throws PrileriaException {
      logger.debug("Génération d'un devis");
      Response r = ws().generateDevisOptions(devis);
      return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisGenerationOptionDTO>() { });
  }

  public List<ComDebarrasDevisLightDTO> getListeComDebarrasDevisLightAfter(LocalDate dateRecherche) throws PrileriaException {
      logger.debug("Récupération de la liste des devis (light)");
      Response r = ws().getListeComDebarrasDevisLightAfter(dateRecherche);
      return json.extractJSONResult(r, new TypeReference<ArrayList<ComDebarrasDevisLightDTO>>() { });
  }
  
  public ComDebarrasDevisLightDTO confirmerReceptionPhysique(ComDebarrasConfirmationReceptionDTO dto)
          throws PrileriaException {

      // dto is dereferenced for this log line before the call, so a null dto throws
      // NullPointerException.
      logger.debug("Confirmation de réception physique du devis id={}", dto.getIdDevis());

      Response r = ws().confirmerReceptionPhysique(dto);
      return json.extractJSONResult(r, new TypeReference<ComDebarrasDevisLightDTO>() { });
  }

}
