/*
 * Stand-in for the discreet app-rate library (not served): what a dismissed prompt does next.
 * NONE shows it no more; EXPONENTIAL waits twice as many launches as the last wait.
 */
package fr.nicolaspomepuy.discreetapprate;

public enum RetryPolicy {
    NONE,
    EXPONENTIAL
}
