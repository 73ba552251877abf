/*
 * Contract for chained validators; in AbstractValidator, isValid runs each link in turn, passing
 * one shared message list along.
 */
package br.com.elnonix.t2.validator;

import br.com.elnonix.t2.exception.UnsupportedClassException;

import java.util.List;

public interface Validator {

    /**
     * @throws br.com.elnonix.t2.exception.UnsupportedClassException
     */
    boolean isValid(Object object) throws UnsupportedClassException;

    Validator addValidator(Validator validator);

    /**
     * Returns the chain's head after removal, which changes when the head itself is removed.
     */
    Validator removeValidator(Validator validator);

    List<Validator> getValidators();

    void stopOnFirstError(boolean stopOnFirstError);

    List<ValidatorMessage> getMessages();

    void setMessages(List<ValidatorMessage> messages);

    void addMessage(ValidatorMessage message);

    void addMessage(String defaultMessage, int severity);

    void addError(String message);

    void addWarning(String message);
}
