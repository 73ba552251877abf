/*
 * Gathers settings for a Java applet and renders them as an HTML applet element. The archives are
 * joined into the archive attribute, width and height are written only when set, and parameters
 * become param children in the order they were added. The class name must be passed to the
 * constructor, because the no-argument constructor throws.
 */
package br.com.elnonix.util;

import java.util.ArrayList;

public class WebApplet {

	private StringBuilder parms = new StringBuilder();
	private String archivesPath = "";
	private ArrayList<String> archives = new ArrayList<String>();
	private String code;
	private Integer width;
	private Integer height;

	public WebApplet() {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	public WebApplet(String className) {
		this.code = className;
	}

	public void addArchives(String... archiveNames) {
		for (String archiveName : archiveNames) {
			archives.add(archiveName);
		}
	}

	public void setArchivesPath(String archivesPath) {
		this.archivesPath = archivesPath;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public void setParameter(String key, String value) {
		// Single quotes in the value become &#39; because the attribute itself is quoted with
		// them; the key is written as given.
		parms.append("<param name='" + key + "' value='"
				+ value.replaceAll("'", "&#39;") + "' />");
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public String toHtml() {
		StringBuilder out = new StringBuilder();

		// cabeçalho
		out.append("<applet archive='");
		boolean first = true;
		for (String archive : archives) {
			if (first) {
				first = false;
			} else {
				out.append(", ");
			}
			// Each archive gets the same path prefix and is separated from the previous one by ",
			// ".
			out.append(archivesPath + archive);
		}
		out.append("' code='" + code + "'");
		if (width != null) {
			out.append(" width=" + width);
		}
		if (height != null) {
			out.append(" height=" + height);
		}
		out.append(">");

		// parâmetros
		out.append(parms);

		// rodapé
		out.append("</applet>");

		// retorno do código html
		return out.toString();
	}
}
