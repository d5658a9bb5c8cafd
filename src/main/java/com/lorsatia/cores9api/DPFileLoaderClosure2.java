/*
 * An error listener that adds each error and fatal error it receives to the list it was given, so
 * the caller can inspect them afterwards. Warnings are dropped.
 */
package com.lorsatia.cores9api;

import java.util.List;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

final class DPFileLoaderClosure2 implements ErrorListener {
    final List exceptions;

    DPFileLoaderClosure2(final List exceptions) {
        this.exceptions = exceptions;
    }

    @Override
    public void warning(final TransformerException exception) throws TransformerException {
    }

    @Override
    public void error(final TransformerException exception) throws TransformerException {
        // Nothing is thrown here, so the error is only recorded and it is the caller's job to
        // check the list.
        this.exceptions.add(exception);
    }

    @Override
    public void fatalError(final TransformerException exception) throws TransformerException {
        this.exceptions.add(exception);
    }
}
