package br.com.elnonix.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Classe que encapsula PreparedStatement com a implementação de binds nominais
 * ao invés de posicionais
 * <p>
 * Por exemplo:
 * <p>
 * select * from some_table where id > :minimum_id;
 */
public class BindStatement {

    private String sql;
    /**
     * Maps each upper-cased bind name to the list of 1-based "?" positions where it occurs; filled
     * by preparedSql.
     */
    private Hashtable bindMap;
    private PreparedStatement ps;
    private Connection con;
    
    /**
     * Characters allowed in a bind name. The first character outside this set ends the name and is
     * copied to the output.
     */
    public static final String VARIABLE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz0123456789";
    /**
     * Only the single quote opens a literal, so a ':' inside one is left as is; text in double
     * quotes is scanned like ordinary SQL.
     */
    public static final String LITERAL_DELIMITERS = "'";
    public static final char BIND_CHARACTER = ':';

    /**
     * This constructor leaves ps null. The setters and execute methods need the statement built by
     * the two-argument constructor.
     */
    public BindStatement(Connection con) throws SQLException {
        this.con  = con;
    }

    public BindStatement(Connection con, String sql) throws SQLException {
        this(con);
        // preparedSql runs before prepareStatement, so bindMap is filled before any setter looks
        // up positions.
        this.ps = con.prepareStatement(preparedSql(sql));
    }

    /**
     * Every position of the name receives the same value. Names match case-insensitively, and an
     * unknown name makes this loop throw NullPointerException because getIndexes returns null.
     */
    public void setArray(String bindName, java.sql.Array bindValue) throws SQLException {
        for ( int i : getIndexes(bindName) )
            ps.setArray(i,bindValue);
    }

    public void setBigDecimal(String bindName, java.math.BigDecimal bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBigDecimal(i,bindValue);
    }

    public void setBlob(String bindName, java.sql.Blob bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBlob(i,bindValue);
    }

    public void setBoolean(String bindName, boolean bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBoolean(i,bindValue);
    }

    public void setByte(String bindName, byte bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setByte(i,bindValue);
    }

    public void setBytes(String bindName, byte[] bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBytes(i,bindValue);
    }

    public void setClob(String bindName, java.sql.Clob bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setClob(i,bindValue);
    }

    public void setDate(String bindName, java.sql.Date bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setDate(i,bindValue);
    }

    public void setDouble(String bindName, double bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
        	ps.setDouble(i,bindValue);
    }

    public void setFloat(String bindName, float bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
        	ps.setFloat(i,bindValue);
    }

    public void setInt(String bindName, int bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setInt(i,bindValue);
    }

    public void setLong(String bindName, long bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setLong(i,bindValue);
    }

    public void setObject(String bindName, java.lang.Object bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setObject(i,bindValue);
    }

    public void setRef(String bindName, java.sql.Ref bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setRef(i,bindValue);
    }

    public void setShort(String bindName, short bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setShort(i,bindValue);
    }

    public void setString(String bindName, String bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setString(i,bindValue);
    }

    public void setTime(String bindName, java.sql.Time bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setTime(i,bindValue);
    }

    public void setTimestamp(String bindName, java.sql.Timestamp bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setTimestamp(i,bindValue);
    }

    public void setURL(String bindName, java.net.URL bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setURL(i,bindValue);
    }

    /**
     * Alias para setArray()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     * @throws SQLException
     */
    public void set(String bindName, java.sql.Array bindValue) throws SQLException {
    	// These overloads repeat the setXxx(String, ...) methods. Java picks one by the argument's
    	// static type, so a String held in an Object variable goes to set(String, Object).
    	for ( int i : getIndexes(bindName) )
            ps.setArray(i,bindValue);
    }
    
    /**
     * Alias para setBigDecimal()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.math.BigDecimal bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBigDecimal(i,bindValue);
    }

    /**
     * Alias para setBlob()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.sql.Blob bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBlob(i,bindValue);
    }

    /**
     * Alias para setBoolean()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, boolean bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBoolean(i,bindValue);
    }

    /**
     * Alias para setByte()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, byte bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setByte(i,bindValue);
    }

    /**
     * Alias para setBytes()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, byte[] bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setBytes(i,bindValue);
    }

    /**
     * Alias para setClob()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.sql.Clob bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setClob(i,bindValue);
    }

    /**
     * Alias para setDate()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.sql.Date bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setDate(i,bindValue);
    }

    /**
     * Alias para setDouble()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, double bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
        	ps.setDouble(i,bindValue);
    }

    /**
     * Alias para setFloat()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, float bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
        	ps.setFloat(i,bindValue);
    }

    /**
     * Alias para setInt()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, int bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setInt(i,bindValue);
    }

    /**
     * Alias para setLong()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, long bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setLong(i,bindValue);
    }

    /**
     * Alias para setObject()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.lang.Object bindValue) throws SQLException {
    	// Catch-all for types with no typed overload. A bare null literal does not compile here
    	// because several reference overloads match; cast it to choose one.
    	for ( int i : getIndexes(bindName) )
            ps.setObject(i,bindValue);
    }

    /**
     * Alias para setRef()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.sql.Ref bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setRef(i,bindValue);
    }

    /**
     * Alias para setShort()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, short bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setShort(i,bindValue);
    }

    /**
     * Alias para setString()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, String bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setString(i,bindValue);
    }

    /**
     * Alias para setTime()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.sql.Time bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setTime(i,bindValue);
    }

    /**
     * Alias para setTimestamp()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.sql.Timestamp bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setTimestamp(i,bindValue);
    }

    /**
     * Alias para setURL()
     * @param bindName nome do BIND
     * @param bindValue objeto a ser passado
     */
    public void set(String bindName, java.net.URL bindValue) throws SQLException {
    	for ( int i : getIndexes(bindName) )
            ps.setURL(i,bindValue);
    }


    /**
     * Alias para ps.setArray()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     * @throws SQLException
     */
    public void set(int i, java.sql.Array bindValue) throws SQLException {
        // The positional overloads bypass bindMap and write straight to ps. i is the 1-based
        // position in the rewritten SQL, counting bind names from the left.
        ps.setArray(i,bindValue);
    }
    
    /**
     * Alias para setBigDecimal()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.math.BigDecimal bindValue) throws SQLException {
        ps.setBigDecimal(i,bindValue);
    }

    /**
     * Alias para setBlob()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.sql.Blob bindValue) throws SQLException {
        ps.setBlob(i,bindValue);
    }

    /**
     * Alias para setBoolean()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, boolean bindValue) throws SQLException {
        ps.setBoolean(i,bindValue);
    }

    /**
     * Alias para setByte()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, byte bindValue) throws SQLException {
        ps.setByte(i,bindValue);
    }

    /**
     * Alias para setBytes()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, byte[] bindValue) throws SQLException {
        ps.setBytes(i,bindValue);
    }

    /**
     * Alias para setClob()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.sql.Clob bindValue) throws SQLException {
        ps.setClob(i,bindValue);
    }

    /**
     * Alias para setDate()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.sql.Date bindValue) throws SQLException {
        ps.setDate(i,bindValue);
    }

    /**
     * Alias para setDouble()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, double bindValue) throws SQLException {
        ps.setDouble(i,bindValue);
    }

    /**
     * Alias para setFloat()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, float bindValue) throws SQLException { 
        ps.setFloat(i,bindValue);
    }

    /**
     * Alias para setInt()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, int bindValue) throws SQLException { 
        ps.setInt(i,bindValue);
    }

    /**
     * Alias para setLong()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, long bindValue) throws SQLException { 
        ps.setLong(i,bindValue);
    }

    /**
     * Alias para setObject()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.lang.Object bindValue) throws SQLException { 
        ps.setObject(i,bindValue);
    }

    /**
     * Alias para setRef()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.sql.Ref bindValue) throws SQLException { 
        ps.setRef(i,bindValue);
    }

    /**
     * Alias para setShort()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, short bindValue) throws SQLException { 
        ps.setShort(i,bindValue);
    }

    /**
     * Alias para setString()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, String bindValue) throws SQLException { 
        ps.setString(i,bindValue);
    }

    /**
     * Alias para setTime()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.sql.Time bindValue) throws SQLException { 
        ps.setTime(i,bindValue);
    }

    /**
     * Alias para setTimestamp()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.sql.Timestamp bindValue) throws SQLException { 
        ps.setTimestamp(i,bindValue);
    }

    /**
     * Alias para setURL()
     * @param i indice do parâmetro
     * @param bindValue objeto a ser passado para o indice
     */
    public void set(int i, java.net.URL bindValue) throws SQLException { 
        ps.setURL(i,bindValue);
    }


    /**
     * Retorna o SQL com a substituição dos nomes de BIND por ? 
     * @param sql SQL original
     * @return String com a expressão SQL
     */
    public String preparedSql(String sql){
        StringBuilder out = new StringBuilder();	//SQL a ser construido

		// Replaced on every call, so only the names of the most recent SQL can be looked up.
		bindMap = new Hashtable();		//mapa contendo o nome do BIND e o indice ser setado no preparedStatement(poderá existir mais de um param posicional para um nome BIND)
		// The n-th bind name outside a literal gets position n, which matches the n-th "?" written
		// to out.
		int            index               = 0;			//contador de binds encontrados
		// The added space makes sure a name at the very end is followed by a non-name character,
		// so it is still closed and recorded. For example, "id > :min" becomes "id > ? " with MIN
		// at position 1.
		char[]         chars               = (sql + " ").toCharArray();		//bate caractere por caractere de um SQL
		boolean        inBind              = false;	//Flag indicando que o caractere está dentro de um bind
		boolean        inStringLiteral     = false;	//Flag indicando que o caractere está dentro de uma String
		boolean        inEscape            = false;	//Flag que indica que o caractere está dentro de um Escape (\)
		char           stringLiteralSeparator='\0'; //Delimitador da String atual
		StringBuilder  bindName            = null;	//Nome do BIND a ser processado

		for (char chr : chars) {
		    // The character after a backslash inside a literal is copied unchecked, so an escaped
		    // quote does not close the literal.
		    if (inEscape) {
			out.append(chr);
			inEscape = false;
		    } else if (inStringLiteral) {
			out.append(chr);
			if (chr == '\\') {
			    inEscape = true;
			} else if (chr == stringLiteralSeparator) {
			    inStringLiteral = false;
			}
		    } else if (inBind) {
		        // os caracteres do nome do BIND não vão para o SQL
			if (VARIABLE_CHARS.indexOf(chr) < 0) {
			    // The terminating character is kept in the SQL, and the name is stored upper-cased
			    // so lookups ignore case.
			    out.append(chr);
			    if (bindName.length() == 0) {
			        out.setCharAt(out.length() - 2, BIND_CHARACTER);
			    } else {
			        addToBindMap(bindName.toString().toUpperCase(),++index);	//Adiciona o nome do BIND e o indice no Hashtable
			    }
			    inBind = false;
			} else {
			    // Name characters are dropped; the "?" already written stands for the whole name.
			    bindName.append(chr);
			}
		    } else if (chr == BIND_CHARACTER) {		//Caractere mestre detectado
			// The "?" is written as soon as ':' is seen, before the name is read.
			out.append('?');						//substitui pelo indice dos "?"
			bindName = new StringBuilder();		//inica local para receber o nome do BIND
			inBind = true;
		    } else if (LITERAL_DELIMITERS.indexOf(chr) >= 0) {
			// Only the same quote character closes the literal. A doubled quote, as in 'it''s',
			// closes and reopens it, so the state ends up unchanged.
			out.append(chr);
			inStringLiteral = true;
			stringLiteralSeparator = chr;
		    } else {
			out.append(chr);
		    }
	
		}
		return out.toString();
    }

    /**
     * Appends position i to the name's list, creating the list on first use. For example, ":id or
     * :ID" maps ID to [1, 2].
     */
    private void addToBindMap(String bindName,int i){
        Object obj = bindMap.get(bindName);
        if ( obj == null ){
            ArrayList indexes = new ArrayList();
            indexes.add( new Integer(i) );
            bindMap.put(bindName, indexes );
        } else {
            ArrayList indexes = (ArrayList)obj;
            indexes.add( new Integer(i) );
        }
    }

    public ArrayList<Integer> getIndexes(String bindName){
        // Returns the stored list itself. It is null for a name absent from the SQL, and this
        // throws if preparedSql has not run yet.
        return (ArrayList)bindMap.get( bindName.toUpperCase() );
    }

    public Hashtable getBindMap(){
        // The live map; changes to it affect later set calls.
        return bindMap;
    }

    public PreparedStatement getPreparedStatement(){
        // Null when the connection-only constructor was used.
        return ps;
    }

    /**
     * Executa o sql query
     * @return ResultSet que contem os resultados da consulta
     * @throws SQLException
     */
    public ResultSet executeQuery() throws SQLException {
    	return ps.executeQuery();
    }

    /**
     * Executa o sql de atualização
     * @return int quantidade de registros afetados
     * @throws SQLException
     */
    public int executeUpdate() throws SQLException {
    	return ps.executeUpdate();
    }

    /**
     * Fecha o statement
     * @throws SQLException
     */
    public void close() throws SQLException {
        // The null check lets close() run after the connection-only constructor. The connection
        // itself is not closed here.
        if ( ps != null ) ps.close();
    }

}
