package br.com.elnonix.adsrt.lib;

/**
 * Usado para garantir que uma determinada coluna (ou combinação de colunas) de uma entidade seja única.
 */
public class UniqueKeyRule extends EntityRule {
    public UniqueKeyRule() {
        super();
        // Every instance gets rule type 39; there is no other way to set it here.
        setRuleType(AdsTipoComponente.REGRA_UK);
    }

}
