package br.com.elnonix.t2;

/**
 * Interface comum para leitura de parâmentros de serviço
 *
 */
public interface Parameter extends Variable {
  String getName();
  void setName(String value);
}
