package br.com.elnonix.adsrt.lib;

/**
 * Classe que define uma exceção da estrutura
 */
@SuppressWarnings({"serial", "SerializableHasSerialVersionUIDField"})
public class AdsException extends Exception {
   
	// Severity levels rise from 1 to 5. Any other value is shown as "UNDEFINED EXCEPTION".
	public static final int WARNING = 1;
	public static final int ERROR = 2;
	public static final int UNKNOWN = 3;
	public static final int CRITICAL = 4;
	public static final int PANIC = 5;

	private String code;
	private int severity;
	private int record;
	// Package-visible, unlike the other fields.
	String origin;

    // Stores the caller's array reference as given.
    private Object [] parameters;

	/**
	 * Construtor default
	 */
	public AdsException() {
	}   

	/**
	 * Constructor principal.
	 *
	 * @param   cause - Objeto originario da excecao 
	 * @param   code - codigo da mensagem de excecao
	 * @param   severity - Severidade da exceção (WARNING, ERROR, etc)
	 * @param   mensagem - Mensagem de excecao
	 */
	public AdsException(Throwable cause, String code, int severity, String mensagem) {
		super(mensagem,cause);
		setCode(code);
		setSeverity(severity);
		// origin and record start as "" and 0 so the getters never return null after this
		// constructor.
		setOrigin("");
		setRecord(0);
	}

	/**
	 * Constructor
	 * <p>
	 * Usa uma nova Exception como causa.
	 * 
	 * @param   code - codigo da mensagem de excecao
	 * @param   severity - Severidade da exceção (WARNING, ERROR, etc)
	 * @param   mensagem - Mensagem de excecao
	 */
	public AdsException(String code, int severity, String mensagem) {  
		// A fresh Exception is used as the cause, so getCause is never null and its stack trace
		// marks where this exception was built.
		this(new Exception(), code, severity, mensagem);
	}

	/**
	 * Constructor
	 * <p>
	 * Instancia de AdsException a partir de um objeto Exception.
	 * 
	 * @param   n - Excecao origem
	 */
	public AdsException(Exception n) {
		// Wraps any exception with code "?" and severity UNKNOWN. n must not be null, because its
		// toString is read.
		this(n, "?", UNKNOWN, "Erro n\u00e3o esperado! - "+n.toString());
	}

	/**
	 * Constructor
	 * <p>
	 * Instancia de AdsException a partir de um objeto Exception.
	 * 
	 * @param   n - Excecao origem
	 * @param   codigo - Codigo de referencia para a mensagem
	 */
	public AdsException(Exception n, String codigo) {
		// Same as the one-argument form, but the caller supplies the code.
		this(n,codigo,UNKNOWN,"Erro n\u00e3o esperado! - "+n.toString());
	}
   
   /**
    * Define a severidade da excecao.
    * Podem ser as predefinidas: 
    * <ul>
	 * <li>AdsException.WARNING</li>
	 * <li>AdsException.ERROR</li>
	 * <li>AdsException.UNKNOWN</li>
	 * <li>AdsException.CRITICAL</li>
	 * <li>AdsException.PANIC</li>
    * </ul>
    * 
    * @param   severity - Severidade da exceção (WARNING, ERROR, etc).
    */
	public void setSeverity(int severity) {
		this.severity = severity;
	}

	/**
	 * Devolve a severidade da excecao.
	 * 
	 * @return	Severidade informada
	 */
	public int getSeverity() {
		return severity;
	}
   
	/**
	 * Devolve descricao da severidade atual da exceção.
	 * 
	 * @return	Descricao do erro atual
	 */
	public String toSeverityString() {
		return toSeverityString(severity);
	}
   
	/**
	 * Devolve descricao da severidade solicitada.
	 * 
	 * @param	severity	Codigo do erro
	 * @return	Descricao do erro
	 */
	public static String toSeverityString(int severity) {
		// Unknown codes fall through to "UNDEFINED EXCEPTION" rather than failing.
		return (severity==WARNING) ? "WARNING" : (severity==ERROR) ? "ERROR" : (severity==UNKNOWN) ?
			   "UNKNOWN EXCEPTION" : (severity==CRITICAL) ?  "CRITICAL EXCEPTION"  : 
			   (severity==PANIC) ? "PANIC EXCEPTION" : "UNDEFINED EXCEPTION";
	}

	/** 
	 * Indica que a excecao deve ser aplicada a um dado numero de linha do arquivo origem.
	 * @param 	record	Linha de aplicacao da excecao.
	 */   
	public void setRecord(int record) {
		this.record = record;
	}

	/**
	 * Devolve a linha de origem definida para a excecao.
	 * @return	Linha da origem
	 */
	public int getRecord() {
		return record;
	}

	/**
	 * Define uma string com indicacao da origem da excecao.
	 * @param 	origin	Origem
	 */
	public void setOrigin(String origin) {
		this.origin = origin;
	}

	/**
	 * Devolve a string de origem da excecao.
	 * @return	Descricao da origem.
	 */
	public String getOrigin() {
		return origin;
	}
   
	/**
	 * Devolve o codigo da excecao.
	 * @return Codigo de erro
	 */
	public String getCode() {
		return this.code;
	}
   
	/**
	 * Define o codigo da excecao.
	 * @param	code	Codigo de erro.
	 */
	public void setCode(String code) {
		this.code = code;
	}

    // Keeps the reference. Later changes to the array show through getParameters.
    public void serParameters(Object[] parameters) {
        this.parameters = parameters;
    }

    public Object[] getParameters() {
        return parameters;
    }

}
