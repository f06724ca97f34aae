package org.zentenor.mobisolutions.librairies.utils.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Lecture de fichiers locaux (pages enregistrées utilisées en mode bouchon).
 */
public class FileUtils {

	/**
	 * Retourne tout le contenu du fichier, lu en UTF-8.
	 */
	public String readFile(String path) throws IOException {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}
}
