package br.com.elnonix.adsrt.lib;

import java.util.ArrayList;

/**
 * Entidade base para implementacao de uma regra de atributo ou entidade implementada em Java.
 */
public class EntityRule {
    private String name;
    private int ruleType;
    private Class entity;
    /**
     * Event codes run from 1 to 6.
     */
    public final static int PRE_INSERT = 1;
    public final static int POS_INSERT = 2;
    public final static int PRE_UPDATE = 3;
    public final static int POS_UPDATE = 4;
    public final static int PRE_DELETE = 5;
    public final static int POS_DELETE = 6;
    /**
     * Equal to the highest event code, so it must change whenever an event is added.
     */
    public final static int MAX_EVENTS = 6;

    /**
     * Campos de entidade relacionados com a regra.
     */
    private ArrayList<AbstractField> attributes;

    
    /**
     * Devolve a entidade relacionada com a regra.
     * 
     * @return	Classe da entidade
     */
    public Class getEntity() {
        return entity;
    }

    /**
     * Define a entidade relacionada com a regra.
     */
    public void setEntity(Class entity) {
        this.entity = entity;
    }

    /**
     * Devolve o nome da regra.
     * 
     * @return	Nome da regra
     */
    public String getName() {
        return name;
    }

    /**
     * Configura o nome da regra, trocando '-' por '_'.
     * 
     * @param	name	Nome da regra
     */
    public void setName(String name) {
        // name must not be null. For example, "cliente-ativo" is stored as "cliente_ativo".
        this.name = name.replace('-','_');
    }

    /**
     * Tipo do componente que gerou a regra.
     * @param tipoRegra Tipo de regra (AK,UK,FK,etc)
     */
    public void setRuleType(int tipoRegra) {
        this.ruleType = tipoRegra;
    }

    /**
     * Devolve o tipo de componente que gerou a regra.
     * 
     * @return	Tipo de regra
     */
    public int getRuleType() {
        return ruleType;
    }

    /**
     * Executa a regra; a implementacao base nao faz nada.
     */
    public void run(Entity entity, BaseRuntime ads) throws AdsException {
    }

    /**
     * Devolve os campos relacionados com a regra.
     */
    public ArrayList<AbstractField> getAttributes() {
        return attributes;
    }

    /**
     * Define os campos relacionados com a regra.
     */
    public void setAttributes(ArrayList<AbstractField> attributes) {
        this.attributes = attributes;
    }

    public void addAttribute(AbstractField attribute) {
        // The list is created on first use. setAttributes instead installs the caller's list as
        // given.
        if (attributes==null)
            attributes = new ArrayList<AbstractField>();
        attributes.add(attribute);
    }
   
   
    /**
     * Devolve uma instancia da entidade em contexto.
     * 
     * @return	Entidade
     * @throws	AdsException	Em caso de não poder instanciar a entidade.
     */
    public Entity getEntityInstance() throws AdsException {
        try {
            // setEntity must have been called with a class that has an accessible no-argument
            // constructor and that is an Entity. Access and instantiation failures are wrapped as
            // CRITICAL.
            return (Entity) getEntity().newInstance();
        } catch (IllegalAccessException ex) {
            throw new AdsException(ex,"RT.ENTITY_RULE.GET_ENTITY_INSTANCE.ILLEGAL_ACCESS",AdsException.CRITICAL,"Acesso negado ao instanciar um objeto da entidade "+getEntity().toString()+" relacionado com a regra "+getName());
        } catch (InstantiationException ex) {
            throw new AdsException(ex,"RT.ENTITY_RULE.GET_ENTITY_INSTANCE.INSTANTIATION_ERROR",AdsException.CRITICAL,"Erro ao instanciar um objeto da entidade "+getEntity().toString()+" relacionado com a regra "+getName());
        }
    }

}
