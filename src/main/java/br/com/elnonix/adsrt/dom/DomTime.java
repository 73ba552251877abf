package br.com.elnonix.adsrt.dom;

import br.com.elnonix.adsrt.lib.AbstractField;
import br.com.elnonix.adsrt.lib.BaseRuntime;
import br.com.elnonix.adsrt.lib.Entity;
import br.com.elnonix.t2.log.Logger;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.logging.Level;

/** Class Domain TIME
 * Pode ser usada para horas, minutos, segundos, milisegundos e nanosegundos
 * É uma representação java do domínio nativo <code>@time</code>
 * @category ADSRTGT
 * @category DOMAIN
 */
public class DomTime extends AbstractField {

    /** Constroi um domínio time
     * @param entity Entidade de uma instância
     * @param name Nomem do campo
     * @param label Descrição
     */
    public DomTime (Entity entity, String name, String label) {
        super();

        setEntity(entity);
        setName(name);
        setLabel(label);
    }

    /** Constroi um domínio time */
    public DomTime() {
        super();
    }

    /** Constroi um domínio time
     * @param ctx Ambiente de presentação a qual o domínio pertence
     * @deprecated {Java8}
     */
    @Deprecated
    public DomTime (BaseRuntime ctx) {
        super(ctx);
        init();
    }

    /** Constroi um domínio time
     * @param name Nomem do campo
     * @param label Descrição
     * @deprecated {Java8}
     */
    @Deprecated
    public DomTime(String name, String label) {
        this();
        setLabel(label);
        setName(name);
    }

    /** Obtém o valor do objeto
     * @return Valor
     */
    @Override
    public java.sql.Time getValue() {
        return (java.sql.Time)value;
    }

    /** Altera o valor do objeto
     * @param newValue Novo valor
     */
    public void setValue(java.sql.Time newValue) {
        this.setModified(newValue);
        value = newValue;
    }

    /** Altera o valor do domínio usando uma string formatada como um horário Java, ("hh:mm:ss")
     * @param valor Valor
     */
    @Override
    public void setValue(String valor) {
        // Ignora valor ausente
        if (valor == null || valor.trim().isEmpty()) {
            this.nullify();
        } else {
            try {
                this.setValue(java.sql.Time.valueOf(valor));
            } catch (IllegalArgumentException ex) {
                Logger.getLogger().log(Level.WARNING, "Invalid string representating time '"+valor+"' ignored and converted to NULL", ex);
                this.nullify();
            }
        }
    }

    public void readValue(ResultSet rs, int col) throws SQLException {
      setValue(rs.getTime(col));
    }

    @Override
    public void readValue(ResultSet rs, String col) throws SQLException {
      setValue(rs.getTime(col));
    }

    @Override
    public int getPrimitiveType() {
      return java.sql.Types.TIME;
    }

    @Override
    public String toStringValue() {
      return isNull() ? "" : value.toString();
    }

    public void writeValue(PreparedStatement ps, int col) throws SQLException {
      ps.setTime(col, getValue());
    }
}
