package br.com.elnonix.t2;

/**
 * The status of a feature's execution.
 */
public class ExecutionStatus {
}
