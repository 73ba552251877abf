/*
 * Describes a foreign-key rule: the entity or table it points at and the action codes to apply on
 * update and delete, which are stored as plain ints from the constants below.
 */
package br.com.elnonix.adsrt.lib;

public class ForeignKeyRule extends EntityRule {

    public final int NO_ACTION = 0;
    public final int CASCADE = 1;
    public final int SET_NULL = 2;
    public final int SET_DEFAULT = 3;
    public final int RESTRICT = 4;
    private Class associatedEntity;
    private String associatedTableName;
    private int updateRule;
    private int deleteRule;

    public ForeignKeyRule() {
        setRuleType(AdsTipoComponente.REGRA_FK);
    }

    public Class getAssociatedEntity() {
        return associatedEntity;
    }

    public void setAssociatedEntity(Class associatedEntity) {
        this.associatedEntity = associatedEntity;
    }

    /**
     * Used only while no associated entity class is set; once a class is set, the getter ignores
     * this name.
     */
    public void setAssociatedTableName(String tableName) {
        this.associatedTableName = tableName;
    }

    public String getAssociatedTableName() {
        // The table name comes from a fresh instance made through the class's no-argument
        // constructor, so that constructor must be reachable; if instantiation fails, a string of
        // question marks is returned instead.
        if (associatedEntity != null) {
            try {
                return ((Entity) associatedEntity.newInstance()).getTableName();
            } catch (InstantiationException ex) {
            } catch (IllegalAccessException ex) {
            }
            return "??????";
        }
        return associatedTableName;
    }

    public int getUpdateRule() {
        return updateRule;
    }

    public void setUpdateRule(int updateRule) {
        this.updateRule = updateRule;
    }

    public int getDeleteRule() {
        return deleteRule;
    }

    public void setDeleteRule(int deleteRule) {
        this.deleteRule = deleteRule;
    }
}
