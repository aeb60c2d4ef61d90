// Stand-in for Puzzles Lib's EventResult: PASS goes on, INTERRUPT stops the event.
package fuzs.puzzleslib.api.event.v1.core;

public enum EventResult {
    PASS,
    INTERRUPT
}
