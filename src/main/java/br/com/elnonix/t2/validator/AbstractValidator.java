package br.com.elnonix.t2.validator;

import br.com.elnonix.t2.exception.UnsupportedClassException;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractValidator implements Validator {

    private Validator next;
    private List<ValidatorMessage> messages;
    private boolean stopOnFirstError;
    private int worstSeverity;

    /**
     * @param object Object to validate
     * @throws br.com.elnonix.t2.exception.UnsupportedClassException
     */
    public boolean isValid(Object object) throws UnsupportedClassException {

        worstSeverity = 0;
        validate(object);
        // severity 2 marks an error
        boolean valid = worstSeverity < 2;
        if (next != null) {
            if (valid || !stopOnFirstError) {
                next.setMessages(getMessages());
                valid &= next.isValid(object);
            }
        }

        return valid;
    }

    /**
     * @param object Object to validate
     * @throws br.com.elnonix.t2.exception.UnsupportedClassException
     */
    protected abstract void validate(Object object) throws UnsupportedClassException;

    /**
     * @param validator A Validator implementation
     */
    public Validator addValidator(Validator validator) {
        if (this.next == null) {
            this.next = validator;
        } else {
            this.next.addValidator(validator);
        }

        return this;
    }

    /**
     * @param stopOnFirstError Defines whether validation should be stopped in
     * the first error encountered
     */
    public void stopOnFirstError(boolean stopOnFirstError) {
        this.stopOnFirstError = stopOnFirstError;

        if (this.next != null) {
            this.next.stopOnFirstError(stopOnFirstError);
        }
    }

    public List<ValidatorMessage> getMessages() {
        if (messages == null) {
            messages = new ArrayList<ValidatorMessage>();
        }
        return messages;
    }

    public void setMessages(List<ValidatorMessage> messages) {
        this.messages = messages;
    }

    /**
     * @param message Message to be added
     */
    public void addMessage(ValidatorMessage message) {
        this.getMessages().add(message);
        if (message.getSeverity() > worstSeverity) {
            worstSeverity = message.getSeverity();
        }
    }

    /**
     * @param messageId MessageId
     * @param defaultMessage Default Message to be added
     * @param severity Severity to be added
     * @param parameters Parameters to be passed to the message
     */
    public void addMessage(String messageId, String defaultMessage, int severity, String... parameters) {
        addMessage(defaultMessage, severity);
    }

    /**
     * @param message Message to be added
     * @param severity Severity to be added
     */
    public void addMessage(String message, int severity) {
        ValidatorMessage vm = new ValidatorMessage();

        vm.setSeverity(severity);
        vm.setMessage(message);

        addMessage(vm);
    }

    /**
     * @param message Message to be logged as an error
     */
    public void addError(String message) {
        addMessage(message, 2);
    }

    /**
     * Add an ERROR to the message stack.
     *
     * @param defaultMessage Default message
     * @param messageId Message key on resource file
     * @param parameters Parameters to be applied on message
     */
    public void addError(String defaultMessage, String messageId, String... parameters) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    /**
     * @param message Message to be logged as a warning
     */
    public void addWarning(String message) {
        addMessage(message, 1);
    }

    /**
     * @return The current Validator (in case of match), or the next following
     * its removal
     */
    public Validator removeValidator(Validator validator) {
        if (validator == this) {
            return this.next;
        } else {
            if (this.next != null) {
                this.next = this.next.removeValidator(validator);
            }
            return this;
        }
    }

    public List<Validator> getValidators() {
        List<Validator> list = new ArrayList<Validator>();
        addThisValidatorsToList(list);
        return list;
    }

    /**
     * Add itself and each following nested Validator into the list
     */
    private void addThisValidatorsToList(List<Validator> list) {
        list.add(this);

        if (this.next != null) {
            ((AbstractValidator) this.next).addThisValidatorsToList(list);
        }
    }
}
