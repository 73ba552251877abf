package br.com.elnonix.adsrt.lib;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Classe utilitarios para manipulacao de objetos de dados.
 */
public class AdsUtil {


    /**
     * Devolve a primeira string nao nula dentre as informadas.
     * Em caso de todas as strings forem nulas ou nao houver argumentos, devolve nulo.
     *
     * @param   s   Strings a serem testadas
     * @return  Primeira string nao nula ou nulo
     */
    public static String nvl(String ... s) {
        int i;

        // For example, nvl(null, "a", "b") gives "a". With no arguments the loop never runs and
        // null is returned.
        for (i=0; i<s.length; i++) {
            if (s[i]!=null)
                break;
        }

        if (i<s.length)
            return s[i];
        else
            return null;
    }

    /**
     * Filtra uma string, substituindo os caracteres especiais pelos seus ASCII equivalentes (tais como
     * acentos e cedilhas).
     *
     * @param s String a ser filtrada
     * @return String formatada em ASCII
     */
    public static String toBasicAscii(String s) {
          return translate(s,"çãõáéíóúàèìòùäëïöüâêôûÇÃÕÁÉÍÓÚÀÈÌÒÙÄËÏÖÜÂÊÔÛº",
                              "caoaeiouaeiouaeiouaeouCAOAEIOUAEIOUAEIOUAEOUo");
    }
   
    /**
     * Remove todo caracter que nao seja considerado ascii basico. Aceita apenas
     * letras de A a Z, numeros e _. Espacos sao convertidos para _ e os demais caracteres sao removidos.
     *
     * @param  s  String a ser formatada
     * @return String formatada em ASCII 
     */
    public static String toWithoutSymbols(String s) {
        StringBuffer out = new StringBuffer("");

        for (int i=0; i<s.length(); i++) {
            char c = s.charAt(i);
            // Only ASCII letters, digits and '_' pass. A space becomes '_', and everything else is
            // removed. s must not be null.
            if ((c=='_')||(c>='A'&&c<='Z')||(c>='a'&&c<='z')||(c>='0'&&c<='9'))
                out.append(c);
            else if (c==' ')
                out.append('_');
        }

        return out.toString();
    }

    /**
     * Traduz uma string, substituindo caracteres especiais por outros.
     *
     * @param  str String a ser processada
     * @param  replaceFrom Letras desejadas
     * @param  replaceTo Letras correspondentes
     * @return String processada
     */
    public static String translate(String str, String replaceFrom, String replaceTo) {
        String out = str;

        for (int i=0; i<replaceFrom.length(); i++) {
            // Each character is used as a regular expression, and the pairs are applied in order.
            // The two strings must line up position by position, and replaceTo must be at least as
            // long as replaceFrom.
            out = out.replaceAll(replaceFrom.substring(i,i+1), replaceTo.substring(i,i+1));
        }

        return out.toString();
    }
   
    /** 
     * Extrai de uma string target apenas os caracteres contidos na string chars fornecida. 
     *
     * @param  chars caracteres permitidos
     * @param  target String a ser filtrada
     * @return String filtrada
     */
    public static String getChars(String chars, String target) {
        String out = "";
       
        // The match ignores case, but the character kept comes from the original target.
        // getChars("abc","AxBc") gives "ABc".
        String charsU = new String(chars.toUpperCase());
        String targetU = new String(target.toUpperCase());
       
        for (int i=0; i<targetU.length(); i++)
            if (charsU.indexOf(targetU.charAt(i))>=0)
                out += target.charAt(i);
       
        return out;
    }
   
    /**
     * Extrai de uma dada string, apenas os seus caracteres numericos.
     * Exemplo de uso:
     * <pre>
     * out = AdsUtil.getNumbers("a2b3c5");
     * // out == "235"
     * </pre>
     * @param  target String a ser validada
     * @return Somente a parte numerica da string analisada
     */
    public static String getNumbers(String target) {
          return getChars("0123456789",target);
    }
   
    /**
     * Retorna o valor formatado de acordo com um dado padrao.
     *
     * @param  target String a ser filtrada
     * @param  pattern Mascara de Formatacao. Expressoes "0" sao substituidas por caracteres aparecidos na string alvo.
     * @return String formatada de acordo com o padrao fornecido.
     */
    public static String strFormat(String target, String pattern) {
        String out = "";
        int symbols = 0;
       
        // Each '0' takes the next character of target, and other pattern characters are copied as
        // they are. For example, target "12345678" with pattern "00000-000" gives "12345-678".
        // target needs at least as many characters as the pattern has '0's.
        for (int i=0; i<=pattern.length()-1; i++)
            if (pattern.charAt(i)=='0')
                out += target.charAt(i-symbols);
            else {
                out += pattern.charAt(i);
                symbols++;
            }
           
        return out;
    }

    /**
     * A null def hides the field and clears its label. Otherwise the field shows the value of def
     * as its label.
     */
    public static void ajustarLabelDinamico(Field campo, Field def) {
        if (def.isNull()) {
            campo.setLabel("");
            campo.setHidden(true);
        } else {
            campo.setLabel(def.toString());
            campo.setHidden(false);
        }
    }

    public static String fisicalName(String titulo) {
        // from and to must match position by position. The first three characters (dot, hyphen,
        // space) map to '_'.
        String from = ".- "+
        			  (char)199+
        			  (char)195+
        			  (char)213+
        			  (char)193+
        			  (char)201+
        			  (char)205+
        			  (char)211+
        			  (char)218+
        			  (char)192+
        			  (char)200+
        			  (char)204+
        			  (char)210+
        			  (char)217+
        			  (char)196+
        			  (char)203+
        			  (char)207+
        			  (char)214+
        			  (char)220+
        			  (char)194+
       			  	  (char)202+
        			  (char)212+
        			  (char)219;
        String to   = "___CAOAEIOUAEIOUAEIOUAEOU";
        
        // Upper-casing first means only upper-case forms need to be listed in from.
        titulo = titulo.toUpperCase();
       
        StringBuffer nome = new StringBuffer("");
        for (int i=0; i<titulo.length(); i++) {
            char c = titulo.charAt(i);
            int j = from.indexOf(c);
            if (from.indexOf(c)>=0)
                c = to.charAt(j);
            nome.append(c);
        }
       
        // Connector words are removed only when they have an underscore on both sides, so one at
        // the very start or end stays. "Data de Entrega" becomes "DATA_ENTREGA". Double
        // underscores are collapsed in a single pass.
        return nome
        		.toString()
		        .replaceAll("\\_UM\\_","_")
		        .replaceAll("\\_E\\_","_")
		        .replaceAll("\\_DE\\_","_")
		        .replaceAll("\\_DA\\_","_")
		        .replaceAll("\\_DO\\_","_")
		        .replaceAll("\\_DAS\\_","_")
		        .replaceAll("\\_DOS\\_","_")
	            .replaceAll("\\_EM\\_","_")
		        .replaceAll("\\_POR\\_","_")
		        .replaceAll("\\_PARA\\_","_")
		        .replaceAll("\\_\\_","_");
    }

	/**
	 * Verifica se dois objetos sao iguais, aceitando passagem de nulos.
	 * 
	 * @param first
	 * @param second
	 * @return Devolve true se os objetos sao iguais
	 */
	public static boolean equals(Object first, Object second) {
		if (first==null&&second==null)
			return true;
		else if (first==null&&second!=null)
			return false;
		else if (first!=null&&second==null)
			return false;
		else
			return first.equals(second);
	}
	
	/**
	 * Devolve o indice do inicio da sequencia numerica no final de uma dada string
	 * 
	 * @param	str	String para onde sera gerada a busca
	 * @return	Indice do primeiro caracter da sequencia numerica final, ou -1 se nao houver
	 */
	public static int indexOfLastNumber(String str) {
		int out = -1;
		
		// Scans from the last character back. "abc123" gives 3 and "abc" gives -1. When every
		// character is a digit the loop ends and 0 is returned.
		for (int i=str.length(); i-->0; ) {
			char c = str.charAt(i);
			
			if (c>='0'&&c<='9')
				out = i;
			else
				return out;
		}
		
		return out;
	}

	/**
	 * Reads every row and then closes rs, so the caller cannot use it afterwards. Column indexes
	 * are 1-based as in JDBC, and SQL NULL values print as "null".
	 */
	public static String htmlTable(ResultSet rs) throws SQLException {
		StringBuilder out = new StringBuilder("<table border=1><tr>");

		ResultSetMetaData meta = rs.getMetaData();

		int count = meta.getColumnCount();

		for (int i=1; i<=count; i++)
			out.append("<th>"+ServletInterface.htmlText(String.valueOf(meta.getColumnName(i)))+"</th>");

		out.append("</tr>");

		while (rs.next()) {
			out.append("<tr>");

			for (int i=1; i<=count; i++)
				out.append("<td>"+ServletInterface.htmlText(String.valueOf(rs.getString(i)))+"</td>");

			out.append("</tr>");
		}

		rs.close();

		return out+"</table>";
	}

	public static String [] wrapText(String text, int cols) {
		Vector<String> out = new Vector<String>();

	    String [] linha = text.split("\\n");

		for (int i=0; i<linha.length; i++) {
			String lin = linha[i];
	
		    // Input lines that are empty produce no output line.
		    while (lin.length()>0) {
		    	if (lin.length()<=cols) {
		    		out.add(lin);
		    		lin = "";
		    	} else {
			    	// For example, with cols=10, "aaaa bbbb cccc" breaks at the space at 9, giving
			    	// "aaaa bbbb".
			    	int p = lin.lastIndexOf(" ",cols);
			    	// sem espaco utilizavel: quebra na coluna limite
			    	if (p<=0) p = cols;
			    	out.add(lin.substring(0,p).trim());
			    	lin = lin.substring(p);
		    	}
		    }
		}

		return out.toArray(new String[0]);
	}
	
	public static void updateManyToMany(Entity entity, Field masterColumn, Object masterId,
										Field slaveColumn, String slaveIdsList) throws AdsException {
		String tableName = entity.getTableName();
		// Every id goes through Long.parseLong, so only decimal numbers reach the SQL text.
		String masterIdValue = toIdString(masterId.toString());

		// An empty slaveIdsList splits into one empty id, which fails in toIdString with an
		// AdsException.
		String [] list = slaveIdsList.split(",");
		StringBuilder ids = new StringBuilder();
		for (int i=0; i<list.length; i++) {
			list[i] = toIdString(list[i]);
			if (i>0)
				ids.append(",");
			ids.append(list[i]);
		}
		
		// Remove registros que nao estao mais na lista de navegabilidade
		entity.del("select id from "+tableName+" where "+masterColumn.getName() + " = "+masterIdValue +
			" and "+slaveColumn.getName()+" not in ("+ids+")");

		// Cria os registros que sobraram tomando o cuidado de nao duplicar chaves
		for (String sid : list) {
			entity.find("select id from "+tableName+" where "+masterColumn.getName() + " = "+masterIdValue +
				" and "+slaveColumn.getName()+" = "+sid);
			
			// A row is inserted only when no row exists for this master and slave pair, which
			// keeps the pair unique.
			if (!entity.next()) {
				entity.nullify();
				
				masterColumn.setValue(masterId.toString());
				slaveColumn.setValue(sid);
				
				entity.ins();
			}
		}
	}

	private static String toIdString(String value) throws AdsException {
		try {
			// " 007 " becomes "7". Values that are not numbers, or that fall outside the long
			// range, raise an AdsException with code INVALID_ID.
			return String.valueOf(Long.parseLong(value.trim()));
		} catch (NumberFormatException e) {
			throw new AdsException(e, "RT.ADS_UTIL.UPDATE_MANY_TO_MANY.INVALID_ID", AdsException.ERROR, "Identificador inv\u00e1lido: "+value);
		}
	}


}
