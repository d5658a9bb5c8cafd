/*
 * Wraps an already compiled XsltExecutable as a named XSLT pipeline step, loading a transformer
 * from it and setting up parameters with their defaults.
 */
package com.lorsatia.cores9api;

import javax.xml.transform.URIResolver;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XsltExecutable;

/**
 * XsltExecutableStep is an XSLT Step subclass built from an
 * already compiled XsltExecutable.
 */
class XsltExecutableStep extends XsltStep {
  
  XsltExecutableStep (Processor processor, XsltExecutable executable, String stepName, URIResolver uriResolver) throws IllegalArgumentException {
    validateName (stepName);
    this.executable = executable;
    transformer = executable.load ();
    this.uriResolver = uriResolver;
    this.stepName = stepName;
    // The step source is whatever the executable's toString returns, since no file path is given
    // here.
    this.stepSource = executable.toString ();
    this.processor = processor;
    registerGlobalParameters ();
    applyParameterDefaults ();
  }
}
