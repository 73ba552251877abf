package br.com.elnonix.t2;

/**
 * Define as políticas de acesso a features de servicos
 * PUBLIC    = livre acesso
 * USER      = requer um usuario logado
 * RESTRICTED = requer um usuario logado e permissoes de acesso a pagina.
 * 
 */
public class AccessPolicy {
  /**
   * Requer um usuario logado e permissoes de acesso a pagina.
   */
  public final static int RESTRICTED=2;
  /**
   * Requer um usuario logado
   */
  public final static int USER=1;
  /**
   * Livre acesso a este servico
   */
  public final static int PUBLIC=0;
  /**
   * Default access policy is RESTRICTED
   */
  public final static int DEFAULT=RESTRICTED;
}
