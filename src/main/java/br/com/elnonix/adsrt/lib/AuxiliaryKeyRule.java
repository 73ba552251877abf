package br.com.elnonix.adsrt.lib;

/**
 * Regra de chave auxiliar de uma entidade.
 */
public class AuxiliaryKeyRule extends EntityRule {

    /**
     * Only sets the type to REGRA_AK. run is inherited and does nothing.
     */
    public AuxiliaryKeyRule() {
        super();
        setRuleType(AdsTipoComponente.REGRA_AK);
    }
}
