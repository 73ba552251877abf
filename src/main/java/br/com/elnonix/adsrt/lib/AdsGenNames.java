package br.com.elnonix.adsrt.lib;

/**
 * Utilitario de geracao de nomes.
 */
public class AdsGenNames {
	public final static String EMPTY_STRING = "";
	public final static String UNDERSCORE = "_";
   
	/**
	 * Devolve o nome referente a uma dada tabela de banco de dados, de acordo com a entidade informada.
	 *
	 * @param  entity Nome da entidade para a qual deve ser devolvido o nome da tabela.
	 * @return Nome da tabela.
	 */
	public static String getTableName(String entity) {
		// For example, "Nota Fiscal" becomes "NOTA_FISCAL": spaces turn into underscores and other
		// symbols are dropped.
		return AdsUtil.toWithoutSymbols(entity.toUpperCase());
	}

	/**
	 * Devolve o nome referente a uma dada coluna de uma tabela de banco de dados, de acordo com o campo informado.
	 *
	 * @param  column Campo de entidade para o qual deve ser devolvido o nome da coluna.
	 * @return Nome da coluna.
	 */
	public static String getColumnName(String column) {
		return AdsUtil.toWithoutSymbols(column.toUpperCase());
	}
   
	/**
	 * Devolve o nome da classe que representa uma dada entidade de acordo com o nome informado.
	 *
	 * @param  nomeEntidade Nome da entidade para a qual deve ser devolvido o nome da classe.
	 * @return Nome da classe java.
	 */
	public static String getEntityClassName(String nomeEntidade) {
		// Same result as getEntityName. Both prefix "Ent".
		return "Ent" + getJavaClassName(nomeEntidade);
	}
   
	/**
	 * Devolve o nome da classe que representa uma dada interface de acordo com o nome informado.
	 *
	 * @param  nomeInterface Nome da interface para o qual deve ser devolvido o nome da classe.
	 * @return Nome da classe.
	 */
	public static String getInterfaceClassName(String nomeInterface) {
		return getJavaClassName(nomeInterface);
	}

	/**
	 * Devolve o nome da classe Java que representa um dado dominio.
	 *
	 * @param  nome Nome do dominio para o qual deve ser devolvido o nome da classe.
	 * @return Nome da classe.
	 */
	public static String getDomainName(String nome) {
		return "Dom" + getJavaClassName(nome);
	}

	/**
	 * Devolve o nome da classe Java que representa uma entidade.
	 *
	 * @param  nome Nome da entidade para a qual deve ser devolvido o nome da classe.
	 * @return Nome da classe.
	 */
	public static String getEntityName(String nome) {
		return "Ent" + getJavaClassName(nome);
	}

	/**
	 * Devolve o nome da classe Java que representa um dado artefato.
	 *
	 * @param  nome Nome do artefato para o qual deve ser devolvido o nome da classe.
	 * @return Nome da classe.
	 */
	public static String getJavaClassName(String nome) {
		return getJavaName(nome,true);
	}
   
	/**
	 * Devolve o nome do metodo Java que representa um dado artefato.
	 * 
	 * @param  nome Nome do artefato para o qual deve ser devolvido o nome do metodo.
	 * @return Nome do metodo.
	 */
	public static String getJavaMethodName(String nome) {
		return getJavaName(nome,false);
	}

	/**
	 * Devolve o nome Java que representa um dado artefato.
	 *
	 * @param  nome Nome do artefato para o qual deve ser devolvido o nome.
	 * @param  startWithUppercase Indica se o nome inicia com letra maiuscula.
	 * @return Nome Java.
	 */
	public static String getJavaName(String nome, boolean startWithUppercase) {
		StringBuilder out = new StringBuilder();

		if (nome!=null) {
			// Order matters. The version in parentheses goes first, dots then become underscores,
			// and symbols are stripped last. "pedido.item (2)" becomes "pedido_item".
			String temp = AdsUtil.toWithoutSymbols(toWithoutVersion(nome).replaceAll("\\.","_"));
			boolean upper = startWithUppercase;
			for (int i=0; i<temp.length(); i++) {
				String c = temp.substring(i,i+1);
				// An underscore is never written. It only forces the next letter to upper case,
				// and repeated underscores act like one.
				if (c.equals(UNDERSCORE))
					upper = true;
				else {
					if (upper)
						out.append(c.toUpperCase());
					else
						out.append(c.toLowerCase());
					// After the first letter, everything is lower-cased unless it follows an
					// underscore. "CLIENTE_ATIVO" with true gives "ClienteAtivo", and with false
					// gives "clienteAtivo".
					upper = false;
				}
			}
		}

		return out.toString();
	}

	/**
	 * Remove a versao de um dado nome de artefato, informada entre parenteses.
	 * <p>
	 * A funcao devolve o nome informado sem a versao anexada, ou devolve uma string vazia se o nome informado
	 * for nulo.
	 * 
	 * @param text	Texto a ser desversionado
	 * @return	Texto sem versao
	 */
	public static String toWithoutVersion(String text) {
		if (text==null)
			return "";
		else {
			int p = text.indexOf("(");
			// trim is applied only when a parenthesis is found. Otherwise the text is returned
			// unchanged.
			return (p>=0) ? text.substring(0,p).trim() : text;
		}
	}

	/**
	 * Devolve o nome do pacote Java referente ao nome de uma dada pasta do modelo.
	 *
	 * @param  path nome da pasta do modelo de onde deve ser gerado o nome do pacote.
	 * @return Nome do pacote derivado das pastas.
	 * @throws AdsException Caso o nome da pasta nao possa ser convertido.
	 */
	public static String getJavaPackageName(String path) throws AdsException {
		String out = EMPTY_STRING;

		try {
			// Keeps everything before the last slash: "br/com/app/Tela" becomes "br.com.app". With
			// no slash, lastIndexOf gives -1 and substring throws, which is turned into an ERROR
			// below. A null path is not caught.
			out = path.substring(0,path.lastIndexOf("/")).replaceAll("/",".");
		} catch (StringIndexOutOfBoundsException e) {
			throw new AdsException(e,"ADS.GEN_NAMES.GET_JAVA_PACKAGE_NAME.STRING_INDEX_OUT_OF_BOUNDS",AdsException.ERROR,"A pasta \""+path+"\" n"+(char)227+"o pode ser convertida para um nome de package!");
		}

		return out;
	}

	/**
	 * Devolve uma string que representada como o nome de uma variavel.
	 *
	 * @param  nome Nome original.
	 * @return Nome da variavel.
	 */
	public static String getVariableName(String nome) {
		// Only spaces are replaced. Other symbols and accents are kept.
		return nome.toLowerCase().replace(' ','_');
	}  

	/**
	 * Inverte a ordem das partes de um dado dominio.
	 * @param	domain	Dominio para o qual deve ser gerado o nome reverso
	 * @return	Dominio reverso
	 */
	public static String getReverseDomain(String domain) {
		StringBuilder out = new StringBuilder();
		// For example, "a.b.c" gives "c.b.a". The dot is written before every part except the
		// first one emitted.
		String[] x = domain.split("\\.");

		for (int i=x.length-1; i>=0; i--) {
			if (i<x.length-1)
				out.append(".");
			out.append(x[i]);
		}

		return out.toString();
	}

}
