package br.com.elnonix.adsrt.lib;

/**
 * Gerenciamento do codigo Java gerado.
 */
public class AdsCodeBuffer {
	/**
	 * Holds the generated text. Every line added through p ends in "\n" and starts with the
	 * indentation current at the time of the call.
	 */
	private StringBuilder codigo = new StringBuilder("");
	private String identation = "";
	/**
	 * Counts only lines added through p. Text added through append is never counted.
	 */
	private int numeroLinhas = 0;
   
	/**
	 * Adiciona uma string ao codigo acumulado, linha a linha, com a identacao atual.
	 * @param x Objeto a ser adicionado
	 */
	public void p(Object x) {
		if (x!=null) {
			// split drops trailing empty pieces, so "a\n" adds one line, while "" adds one line
			// holding only the indentation.
			String[] linhas = x.toString().split("\n");
			for (int i=0; i<linhas.length; i++) {
				codigo.append(identation + linhas[i] +"\n");               
				numeroLinhas++;
			}
		} else {
			// A null argument adds a blank line without indentation.
			codigo.append("\n");               
			numeroLinhas++;
		}
	}

	/**
	 * Adds the indentation but no line break, and does not touch numeroLinhas. A null string adds
	 * nothing.
	 */
	public void append(String s) {
		if (s!=null)
			codigo.append(identation + s);
		else
			codigo.append("");		
	}

	/**
	 * Adiciona uma string ao codigo acumulado.
	 * @param s String a ser adicionada
	 */
	@Deprecated
	public void print(String s) {
		append(s);
	}
   
	/**
	 * Aumenta um nivel de identacao ao proximo codigo a ser adicionado.
	 */
	public void openIdent() {
		// Each level is four spaces. closeIdent removes exactly four, so the two must stay in
		// step.
		identation += "    ";
	}
   
	/**
	 * Reduz um nivel de identacao ao proximo codigo a ser adicionado.
	 */
	public void closeIdent() {
		// Does nothing at level zero, so extra closes never make the indentation negative.
		if (identation.length() > 3) {
			identation = identation.substring(0,identation.length()-4);
		}
	}
   
	/**
	 * Devolve o tamanho do codigo acumulado.
	 * @return Tamanho do buffer
	 */
	public int length() {
		return codigo.length();
	}
   
	/**
	 * Devolve o numero de linhas acumuladas.
	 * @return Quantidade de linhas
	 */
	public int getNumeroLinhas() {
		return numeroLinhas;
	}
   
	/**
	 * Devolve todo o codigo bufferizado agrupado em uma unica string.
	 * @return Codigo acumulado
	 */
	public String toString() {
		return codigo.toString();
	}
   
	/**
	 * Converte uma string normal em uma string estilo Java String.
	 * @param in	String de entrada
	 * @return String formatada como string Java
	 */
	public static String javaSourceString(String in) {
		// The result is always quoted, and null or "" gives a pair of quotes. For example, "a\nb"
		// becomes "a\n" +, a line break, then "b", so each source line is one literal joined with
		// +. Carriage returns are dropped.
		StringBuffer out = new StringBuffer("\"");

		if (in!=null&&in.length()>0) {
			for (int i=0; i<in.length(); i++) {
				String chr = in.substring(i,i+1);
				if (chr.equals("\\")) // \
					out.append("\\\\");
				else if (chr.equals("\"")) // "
					out.append("\\\"");
				else if (chr.equals("\n")) // new line
					out.append("\\n\" +\n\"");
				else if (!chr.equals("\r")) // carriage return
					out.append(chr);
			}
		}

	    return out+"\"";
	}

	/**
	 * Limpa o buffer.
	 */
	public void clear() {
		codigo.setLength(0);
		identation = "";
		numeroLinhas = 0;
	}
   
	/**
	 * Abre identacao por um numero de vezes
	 * 
	 * @param vezes numero de vezes que a identacao sera aberta
	 */
	public void openIdent(int vezes) {
		for (int i=0; i<vezes; i++)
			openIdent();
	}

	/**
	 * Fecha identacao por um numero de vezes
	 * 
	 * @param vezes numero de vezes que a identacao sera fechada
	 */
	public void closeIdent(int vezes) {
		for (int i=0; i<vezes; i++)
			closeIdent();
	}

	public void comment(Object text) {
		String[] linha = AdsUtil.wrapText(text.toString(),72);
		p("/**");
		for (int i=0; i<linha.length; i++)
			p(" * "+linha[i]);
		p(" */");
	}	

}
