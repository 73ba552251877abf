/*
 * Translates a line-based test script into a sequence of JavaScript calls, one per recognised
 * command; each line is split into at most three words, the first being the command, matched
 * without regard to case.
 */
package br.com.elnonix.adsrt.lib;

public class InterfaceTestScriptLanguage {

	private String script;

	public String getScript() {
		return script;
	}

	public void setScript(String script) {
		this.script = script;
	}

	public String getJavascript() {
		String[] lines = script.split("\\r?\\n");

		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			// The limit of three keeps everything after the second space in the third word, so
			// TYPE text with spaces stays intact.
			String[] words = line.split(" ", 3);

			String cmd = words[0].toUpperCase();
			if (cmd.equals("OPEN")) {
				// Lines with an unknown command, including empty lines, produce no output; "type
				// nome Joao Silva" gives tstType("NOME","Joao Silva");.
				out.append("tstOpen(\"" + AdsGenNames.getJavaClassName(words[1]) + "\");\n");
			} else if (cmd.equals("TYPE")) {
				out.append("tstType(\"" + words[1].toUpperCase() + "\",\"" + remaining(words, 2) + "\");\n");
			} else if (cmd.equals("ROW")) {
				out.append("tstRow(" + words[1] + ");\n");
			} else if (cmd.equals("ACTION")) {
				out.append("tstAction(\"" + words[1].toUpperCase() + "\");\n");
			} else if (cmd.equals("CLICK")) {
				// Everything after the command is rejoined with single spaces, so "click Salvar
				// registro" yields tstClick("Salvar registro");.
				out.append("tstClick(\"" + remaining(words, 1) + "\");\n");
			} else if (cmd.equals("END")) {
				out.append("tstEnd();\n");
			}

		}

		return out.toString();
	}

	private String remaining(String[] words, int index) {
		StringBuilder out = new StringBuilder();
		for (int i = index; i < words.length; i++) {
			out.append((out.length() == 0 ? "" : " ") + words[i]);
		}
		return out.toString();
	}

}
