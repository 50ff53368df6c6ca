/*
 * Holds the values of one digest authentication exchange as plain serializable fields with getters
 * and setters, so they travel as one object: user, realm, server nonce, nonce count, client nonce,
 * qop, algorithm, a hash of URI and method, and the client's digest. The setters store values
 * without any check, so any field may be null.
 */
package com.melnotec.services.security.spi;

import java.io.Serializable;

public class DigestAuthenticationData implements Serializable
{
   /**
    * Algorithm names that the algorithm field may be set to; nothing here makes it hold one of
    * them.
    */
   public static final String MD5_SESS_ALGO = "MD5-sess";
   public static final String MD5_ALGO = "MD5";

   private String userName;
   private String realmName;
   private String nonce;
   private String ncValue;
   private String cnonce;
   private String qop;
   /**
    * Holds an already computed hash, not the URI and method themselves; no code here computes or
    * checks it.
    */
   private String uriMethodHash;
   private String digest;
   private String algorithm;

   public String getUserName ()
   {
      return userName;
   }

   public void setUserName ( String userName )
   {
      this.userName = userName;
   }

   public String getRealmName ()
   {
      return realmName;
   }

   public void setRealmName ( String realmName )
   {
      this.realmName = realmName;
   }

   public String getNonce ()
   {
      return nonce;
   }

   public void setNonce ( String nonce )
   {
      this.nonce = nonce;
   }

   public String getNcValue ()
   {
      return ncValue;
   }

   public void setNcValue ( String ncValue )
   {
      this.ncValue = ncValue;
   }

   public String getCnonce ()
   {
      return cnonce;
   }

   public void setCnonce ( String cnonce )
   {
      this.cnonce = cnonce;
   }

   public String getQop ()
   {
      return qop;
   }

   public void setQop ( String qop )
   {
      this.qop = qop;
   }

   public String getAlgorithm ()
   {
      return algorithm;
   }

   public void setAlgorithm ( String algorithm )
   {
      this.algorithm = algorithm;
   }

   public String getUriMethodHash ()
   {
      return uriMethodHash;
   }

   public void setUriMethodHash ( String uriMethodHash )
   {
      this.uriMethodHash = uriMethodHash;
   }

   public String getDigest ()
   {
      return digest;
   }

   public void setDigest ( String digest )
   {
      this.digest = digest;
   }
}
