/*
 * Finds the folder holding the running jar or class directory, then chooses a log folder. A "logs"
 * folder beside that install folder is used if a probe file can be written and deleted there.
 * Otherwise the code uses a logs folder under PROGRAMDATA, or under the user's home when that
 * variable is unset. The result of getInstallDir is meant to be passed to pickLogDir.
 */
package com.prileria.client.alyosoftfx.utils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PathsBootstrap {

    public static Path getInstallDir(Class<?> anchor) {
        // Dossier contenant le jar (ou le dossier des classes)
        try {
            // For a jar, getParent gives the folder containing it; for a class directory it gives
            // that directory's parent. Any failure, including a null code source, falls back to
            // the working directory.
            return Paths.get(anchor.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getParent();
        } catch (Exception e) {
            // fallback: dossier courant
            return Paths.get(System.getProperty("user.dir"));
        }
    }

    public static Path pickLogDir(Path installDir) {
        // 1) essaie à côté de l'installation
        Path candidate = installDir.resolve("logs");
        try {
            Files.createDirectories(candidate);
            // test write
            Path test = candidate.resolve(".write_test");
            // This probe proves the folder is writable, since createDirectories also succeeds on
            // an existing read-only folder.
            Files.writeString(test, "ok");
            Files.deleteIfExists(test);
            return candidate;
        } catch (Exception e) {
            // 2) fallback ProgramData si dispo, sinon dossier utilisateur
            String pd = System.getenv("PROGRAMDATA");
            Path fallback = (pd != null)
                    ? Paths.get(pd, "PrileriaFX", "logs")
                    : Paths.get(System.getProperty("user.home"), "PrileriaFX", "logs");
            try {
                Files.createDirectories(fallback);
            } catch (Exception ignored) {}
            // The fallback is returned even if creating it failed, so later writes there can still
            // fail.
            return fallback;
        }
    }
}
