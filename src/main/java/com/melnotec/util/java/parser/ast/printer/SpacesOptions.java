/*
 * Boolean switches, one per syntactic position, that a formatter can query for whether to put a
 * space there.
 */
package com.melnotec.util.java.parser.ast.printer;

/**
 * Supplies blank space options for formatted code.
 */

public interface SpacesOptions {
    /**
     * Space before the opening parenthesis, one option per construct, from method declarations to
     * synchronized blocks.
     */
    boolean isBeforeMethDeclParen();

    boolean isBeforeMethInvoParen();

    boolean isBeforeIfParen();

    boolean isBeforeWhileParen();

    boolean isBeforeForParen();

    boolean isBeforeSwitchParen();

    boolean isBeforeCatchParen();

    boolean isBeforeSynchParen();

    /**
     * Space just inside parentheses, with separate options for casts and a catch-all for other
     * parentheses.
     */
    boolean isWithinMethDeclParen();

    boolean isWithinMethInvoParen();

    boolean isWithinIfParen();

    boolean isWithinWhileParen();

    boolean isWithinForParen();

    boolean isWithinSwitchParen();

    boolean isWithinCatchParen();

    boolean isWithinSynchParen();

    boolean isWithinCastParen();

    boolean isWithinOtherParen();



    /**
     * Space around binary operators, by operator family.
     */
    boolean isAroundAssignmentOp();

    boolean isAroundArithmeticOp();

    boolean isAroundLogicalOp();

    boolean isAroundBitwiseOp();

    boolean isAroundRelationalOp();

    /**
     * Unary operators: the pre forms, minus, not and twiddle take a space after, and the post
     * forms take one before.
     */
    boolean isAfterUnaryMinus();

    boolean isAfterPreIncrement();

    boolean isBeforePostIncrement();

    boolean isAfterPreDecrement();

    boolean isBeforePostDecrement();

    boolean isAfterNot();

    boolean isAfterTwiddle();

    boolean isBeforeQuestionMark();

    boolean isAfterQuestionMark();

    boolean isBeforeColon();

    boolean isAfterColon();
    
    
    /**
     * The LB options, one per construct, from type declarations to synchronized blocks.
     */
    boolean isBeforeTypeDeclLB();

    boolean isBeforeMethDeclLB();

    boolean isBeforeIfLB();

    boolean isBeforeElseLB();

    boolean isBeforeWhileLB();

    boolean isBeforeDoLB();

    boolean isBeforeForLB();

    boolean isBeforeSwitchLB();

    boolean isBeforeTryLB();

    boolean isBeforeCatchLB();

    boolean isBeforeFinallyLB();

    boolean isBeforeSynchLB();

    boolean isBetweenBrackets();



    /**
     * Space around commas and semicolons.
     */
    boolean isBeforeComma();

    boolean isAfterComma();

    boolean isBeforeSemiColon();

    boolean isAfterSemiColon();



    boolean isAfterCast();

}
