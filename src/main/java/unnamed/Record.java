package unnamed;

/**
 * The type Record: a file of an index archive, its name and the loader of its parts.
 */
final class Record {

    /**
     * The file name.
     */
    final String name;

    /**
     * The loader.
     */
    final ResourceLoader loader;

    /**
     * Instantiates a new Record.
     *
     * @param name   the name
     * @param loader the loader
     */
    Record(String name, ResourceLoader loader) {
        // Both fields are set once here and never change.
        this.name = name;
        this.loader = loader;
    }
}
