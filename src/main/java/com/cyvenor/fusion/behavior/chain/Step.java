/*
 * One chain step: true continues the chain, false stops it until resumeAfter.
 */
package com.cyvenor.fusion.behavior.chain;

public interface Step {
    boolean execute(final TaskChain tc) throws Exception;
}
