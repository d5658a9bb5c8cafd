/*
 * Runs on its own thread as a Runnable and serializes one resolved node with the given serializer,
 * then flushes and closes the piped output stream. Saxon and I/O failures are rethrown as an
 * unchecked LorsaTiaError that carries only the original message.
 */
package com.lorsatia.cores9api;

import com.lorsatia.api.LorsaTiaError;

import java.io.IOException;
import java.io.PipedOutputStream;

import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;

final class DPFileLoaderClosure implements Runnable {
   final Serializer serializer;
   final XdmNode resolvedDCP;
   final PipedOutputStream out;

   DPFileLoaderClosure(Serializer serializer, XdmNode resolvedDCP, PipedOutputStream out) {
      this.serializer = serializer;
      this.resolvedDCP = resolvedDCP;
      this.out = out;
   }

   @Override
   public void run() {
      try {
         this.serializer.serializeNode(this.resolvedDCP);
         this.out.flush();
         this.out.close();
      } catch (SaxonApiException e) {
         throw new LorsaTiaError(e.getMessage());
      } catch (IOException e) {
         throw new LorsaTiaError(e.getMessage());
      } finally {
         // The finally block closes the pipe even when serialization fails, so a reader on the
         // connected piped input stream gets end-of-stream instead of waiting.
         try {
            this.out.close();
         } catch (IOException closeException) {
            throw new LorsaTiaError(closeException.getMessage());
         }
      }

   }
}
