/*
 * Static cache of TagSequencers built from DTDs, keyed by the file name string or the URL exactly
 * as passed, so a path and a URL for the same DTD make two separate entries. On a miss it builds
 * the sequencer with DTDSchemaToSequenceConverter and stores it. If building throws, nothing is
 * stored and the next call tries again.
 */
package com.melnotec.util.xml;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.SAXException;

public class TagSequencerCache {

    private static Map instances = new HashMap(3);


   public static TagSequencer getInstance (String dtdFileName) throws IOException, SAXException {
      TagSequencer ts = (TagSequencer) instances.get(dtdFileName);
      if(ts == null) {
         ts = createTagSequencer(dtdFileName);
      }
      return ts;
   }

   public static TagSequencer getInstance (URL url) throws IOException, SAXException {
      TagSequencer ts = (TagSequencer) instances.get(url);
      if(ts == null) {
         ts = createTagSequencer(url);
      }
      return ts;
   }


   private static TagSequencer createTagSequencer(String dtdFileName) throws IOException, SAXException {
      DTDSchemaToSequenceConverter conv = null;
      TagSequencer ts = null;
      conv = new DTDSchemaToSequenceConverter(new File(dtdFileName));

      ts = conv.createTagSequencer();
      instances.put(dtdFileName,ts);
      return ts;
   }

   private static TagSequencer createTagSequencer(URL url) throws IOException, SAXException {
      DTDSchemaToSequenceConverter conv = null;
      TagSequencer ts = null;
      // The URL is opened only on a miss; a hit never reads the file or the network.
      conv = new DTDSchemaToSequenceConverter(url.openStream());

      ts = conv.createTagSequencer();
      instances.put(url,ts);
      return ts;
   }

}
