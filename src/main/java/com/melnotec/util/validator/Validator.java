package com.melnotec.util.validator;

/**
 * Validates applications of one type; a Deployer hands out the validator for its type of
 * application.
 */
public interface Validator {
}
