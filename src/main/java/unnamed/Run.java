package unnamed;

/**
 * The type Run: a stretch of text drawn in one direction. The renderers take runs but are always
 * handed none.
 */
public final class Run {
}
