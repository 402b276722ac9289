package unnamed;

/**
 * The interface Timed view: content that is told when its time runs out.
 */
public interface TimedView {

    /**
     * The time ran out.
     */
    void onTimeout();
}
