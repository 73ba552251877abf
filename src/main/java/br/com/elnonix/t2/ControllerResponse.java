package br.com.elnonix.t2;

/**
 * A classe <code>ControllerResponse</code> define o que duas variáveis:
 * 
 * <code>successful</code> indica se o procesamento foi feito com sucesso ou
 * não.
 * 
 * <code>command</code> indica qual foi o comando disparado.
 * 
 */
public class ControllerResponse {

  /**
   * Starts false until a setter marks the processing as successful.
   */
  private boolean successful;

  private String command;

  @Override
  public String toString() {
    // For example "INDEX.list - success=true"; an unset command prints as "null".
    return getCommand() + " - success=" + isSuccessful();
  }

  /**
   * Indica se o procesamento foi bem sucedido ou não.
   * 
   * @return
   */
  public boolean isSuccessful() {
    return successful;
  }

  /**
   * Define se o procesamento foi bem sucedido.
   * 
   * @param successful
   */
  public void setSuccessful(boolean successful) {
    this.successful = successful;
  }

  /**
   * Devolve o comando utilizado para processar a solicitação,
   * 
   * @return
   */
  public String getCommand() {
    return command;
  }

  /**
   * Define o comando que foi interpretado e processado pelo servlet.
   * 
   * @param command
   */
  public void setCommand(String command) {
    this.command = command;
  }

  /**
   * Informa se o procesamento foi bem sucedido ou não
   * 
   * @param successful
   *          <code>true</code> para sucesso.
   * @return defines if the process is successful or not
   */
  public ControllerResponse successful(boolean successful) {
    // These fluent setters return this so calls can chain, e.g. new
    // ControllerResponse().successful(true).command("X").
    setSuccessful(successful);
    return this;
  }

  /**
   * Define o comando interpretado
   * 
   * @param command
   * @return
   */
  public ControllerResponse command(String command) {
    setCommand(command);
    return this;
  }
}
