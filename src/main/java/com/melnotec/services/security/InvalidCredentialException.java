package com.melnotec.services.security;

/**
 * This exception is thrown when the credentials do not correspond to an account
 * when doing password setting operation
 * 
 **/

public class InvalidCredentialException extends Exception {
}
