package com.prileria.client.ws.proxies;

import com.prileria.client.ws.call.RESTClientAdmMots;
import com.prileria.client.ws.utils.CacheUtil;
import com.prileria.server.dto.base.BaseMotsDTO;
import com.prileria.server.exceptions.PrileriaException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class ProxyWSClientAdmBase {
    private static final Logger logger = LogManager.getLogger(ProxyWSClientAdmBase.class);
    private final RESTClientAdmMots restClientAdmMots;
    private final CacheUtil cacheUtil;
    private final Gson gson;

    public ProxyWSClientAdmBase(RESTClientAdmMots restClientAdmMots,
                                CacheUtil cacheUtil,
                                Gson gson) {
        this.restClientAdmMots = restClientAdmMots;
        this.cacheUtil = cacheUtil;
        this.gson = gson;
    }


    /**
     * Returns the word list from a version-checked local cache. The server version is queried on
     * every call, so even a cache hit costs one server request.
     */
    public List<BaseMotsDTO> getListeBaseMots() throws PrileriaException {
        try {
            // 1) Version réellement présente sur le serveur
            Integer versionInDb = cacheUtil.getVersionOnServer("BASE_MOTS_VERSION");

            // 2) Version actuellement en cache
            Integer versionInCache = cacheUtil.getVersionInCache("BASE_MOTS_VERSION");

            // 3) Si aucune version en cache ou si la version a changé, on va chercher côté serveur
            if ((versionInCache == null) || !versionInDb.equals(versionInCache)) {
                logger.debug("Cache absent ou version différente, récupération depuis le serveur.");

                // Récupération auprès du serveur
                List<BaseMotsDTO> listeMots = restClientAdmMots.getListeBaseMots();

                // Mise à jour du cache
                cacheUtil.pushInCache(
                        "BASE_MOTS_VERSION",
                        versionInDb,
                        gson.toJson(listeMots, new TypeToken<ArrayList<BaseMotsDTO>>() {}.getType())
                );

                return listeMots;
            }

            // 4) Sinon on travaille avec la version déjà présente en cache
            else {
                logger.debug("Version identique, récupération depuis le cache.");
                // Reads the same key and decodes with the same ArrayList type used when storing,
                // so both formats always match.
                String cachedString = cacheUtil.readFromCache("BASE_MOTS_VERSION");

                // On reconvertit le JSON en List<BaseMotsDTO>
                return gson.fromJson(
                        cachedString,
                        new TypeToken<ArrayList<BaseMotsDTO>>() {}.getType()
                );
            }
        } catch (Exception ex) {
            // Every failure, cache and JSON parsing included, becomes an PrileriaException; there
            // is no fallback to stale cached data.
            logger.error("Erreur lors de la récupération des mots.", ex);
            throw new PrileriaException("Erreur lors de la récupération des mots", ex);
        }
    }

}
