package br.com.elnonix.t2;

import br.com.elnonix.adsrt.lib.AdsException;

/**
 * Esta classe representa a raiz de um site. É ela que será chamada quando uma
 * página for solicitada sem nenhum serviço ou funcionalidade
 */
public class IndexService extends ServiceModel {

  /**
   * {@inheritDoc}
   */
  @Override
  public String globalName() {
    return "INDEX";
  }

  /**
   * Exibe uma página contendo informações sobre a aplicação.
   */
  @Override
  public void doRequest() {
    ctx.p("<h1>Index Service</h1>");
    try {
      // AdsException is checked, so it is wrapped in a RuntimeException. The heading has already
      // been written when it is thrown.
      doShowAbout();
      show();
    } catch (AdsException ex) {
      throw new RuntimeException("Unexpected error while rendering page!", ex);
    }
  }
}
