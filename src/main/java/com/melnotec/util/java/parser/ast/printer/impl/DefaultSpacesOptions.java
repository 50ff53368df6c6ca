/*
 * Supplies fixed answers to every spacing question as constant booleans, with no state. The
 * getters fall into groups that mostly share one value: before parentheses, within parentheses,
 * around binary operators, after or before unary operators, around the ternary marks, before left
 * braces, and around commas, semicolons and casts. Within a group a single exception is easy to
 * miss, so each group is noted where it starts.
 */
package com.melnotec.util.java.parser.ast.printer.impl;

import com.melnotec.util.java.parser.ast.printer.SpacesOptions;

public class DefaultSpacesOptions implements SpacesOptions {
    
    /**
     * The method declaration and invocation getters return false, and the statement keywords if,
     * while, for, switch and synchronized return true.
     */
    public boolean isBeforeMethDeclParen() {
        return false;
    }

    public boolean isBeforeMethInvoParen() {
        return false;
    }

    public boolean isBeforeIfParen() {
        return true;
    }

    public boolean isBeforeWhileParen() {
        return true;
    }

    public boolean isBeforeForParen() {
        return true;
    }

    public boolean isBeforeSwitchParen() {
        return true;
    }

    /**
     * Catch returns false, unlike the other statement keywords above it.
     */
    public boolean isBeforeCatchParen() {
        return false;
    }

    public boolean isBeforeSynchParen() {
        return true;
    }

    /**
     * Every within-parentheses getter, through isWithinOtherParen, returns false.
     */
    public boolean isWithinMethDeclParen() {
        return false;
    }

    public boolean isWithinMethInvoParen() {
        return false;
    }

    public boolean isWithinIfParen() {
        return false;
    }

    public boolean isWithinWhileParen() {
        return false;
    }

    public boolean isWithinForParen() {
        return false;
    }

    public boolean isWithinSwitchParen() {
        return false;
    }

    public boolean isWithinCatchParen() {
        return false;
    }

    public boolean isWithinSynchParen() {
        return false;
    }

    public boolean isWithinCastParen() {
        return false;
    }

    public boolean isWithinOtherParen() {
        return false;
    }

    /**
     * Every binary operator group, from assignment through relational, returns true.
     */
    public boolean isAroundAssignmentOp() {
        return true;
    }

    public boolean isAroundArithmeticOp() {
        return true;
    }

    public boolean isAroundLogicalOp() {
        return true;
    }

    public boolean isAroundBitwiseOp() {
        return true;
    }

    public boolean isAroundRelationalOp() {
        return true;
    }

    /**
     * Every unary getter, from unary minus through twiddle, returns false.
     */
    public boolean isAfterUnaryMinus() {
        return false;
    }

    public boolean isAfterPreIncrement() {
        return false;
    }

    public boolean isBeforePostIncrement() {
        return false;
    }

    public boolean isAfterPreDecrement() {
        return false;
    }

    public boolean isBeforePostDecrement() {
        return false;
    }

    public boolean isAfterNot() {
        return false;
    }

    public boolean isAfterTwiddle() {
        return false;
    }

    /**
     * Both sides of the question mark and the colon return true.
     */
    public boolean isBeforeQuestionMark() {
        return true;
    }

    public boolean isAfterQuestionMark() {
        return true;
    }

    public boolean isBeforeColon() {
        return true;
    }

    public boolean isAfterColon() {
        return true;
    }

    /**
     * Every before-left-brace getter, through isBeforeSynchLB, returns true.
     */
    public boolean isBeforeTypeDeclLB() {
        return true;
    }

    public boolean isBeforeMethDeclLB() {
        return true;
    }

    public boolean isBeforeIfLB() {
        return true;
    }

    public boolean isBeforeElseLB() {
        return true;
    }

    public boolean isBeforeWhileLB() {
        return true;
    }

    public boolean isBeforeDoLB() {
        return true;
    }

    public boolean isBeforeForLB() {
        return true;
    }

    public boolean isBeforeSwitchLB() {
        return true;
    }

    public boolean isBeforeTryLB() {
        return true;
    }

    public boolean isBeforeCatchLB() {
        return true;
    }

    public boolean isBeforeFinallyLB() {
        return true;
    }

    public boolean isBeforeSynchLB() {
        return true;
    }

    public boolean isBetweenBrackets() {
        return true;
    }

    /**
     * Commas and semicolons get a space after them but not before them.
     */
    public boolean isBeforeComma() {
        return false;
    }

    public boolean isAfterComma() {
        return true;
    }

    public boolean isBeforeSemiColon() {
        return false;
    }

    public boolean isAfterSemiColon() {
        return true;
    }

    /**
     * Returns false, which matches isWithinCastParen.
     */
    public boolean isAfterCast() {
        return false;
    }
}
