/*
 * Keeps three separate string lists for one request (errors, field errors and plain messages),
 * each filled in call order. hasErrors is true when either of the first two lists has an entry, so
 * a request carrying only messages counts as error-free.
 */
package com.telvetro.soa.esb.adaptor.util.exception;

import java.util.ArrayList;
import java.util.List;

/**
 * The action errors, field errors and messages of a request, as ErrorCollectionXMLGenerator
 * marshals them.
 */
public class ErrorCollection {
    private List<String> errors = new ArrayList<String>();
    private List<String> fieldErrors = new ArrayList<String>();
    private List<String> messages = new ArrayList<String>();

    public void addError(String error) {
        errors.add(error);
    }

    public void addFieldError(String fieldError) {
        fieldErrors.add(fieldError);
    }

    /**
     * Adds a single message despite the plural name; messages never change what hasErrors returns.
     */
    public void addMessages(String message) {
        messages.add(message);
    }

    /** Messages alone are no errors. */
    public boolean hasErrors() {
        return !errors.isEmpty() || !fieldErrors.isEmpty();
    }

    public List<String> getErrors() {
        return errors;
    }

    /**
     * The setters replace the list itself rather than copying it, so later adds go into the
     * caller's list.
     */
    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public List<String> getFieldErrors() {
        return fieldErrors;
    }

    public void setFieldErrors(List<String> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }

    public List<String> getMessages() {
        return messages;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
