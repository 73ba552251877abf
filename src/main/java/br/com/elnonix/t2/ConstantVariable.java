package br.com.elnonix.t2;

/**
 * Representa uma variavel que nao deve ser alterada
 * 
 * @param <E> the type of the constant variable value 
 */
public class ConstantVariable<E> implements Variable {

    private final E value;

    /**
     * The value is final and set only here, and setValue always throws, so the value never changes
     * after construction.
     */
    public ConstantVariable(E value) {
        super();
        this.value = value;
    }

    /**
     * Para esta variavel este metodo nao efetua nenhum procedimento e apenas
     * lanca {@code UnsupportedOperationException}
     * @param value
     */
    public void setValue(Object value) {
        throw new UnsupportedOperationException("ConstantVariable is readonly! It's value cannot be changed!");
    }

    /**
     * Devolve o valor da variavel
     * @return o valor da variavel
     */
    public E getValue() {
        return this.value;
    }
}
