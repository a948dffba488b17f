/*
 * Immutable key made of a name and a numeric id.
 */
package ru.pelraro.logic.content;

public class NamedEntityKey {
    private final String name;
    private final long id;

    public NamedEntityKey(String name, long id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public long getId() {
        return id;
    }

    /**
     * Both the id and the name must match, and the name is compared null-safely. Keys with the
     * same id but different names are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NamedEntityKey that = (NamedEntityKey) o;

        if (id != that.id) return false;
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        // Folds the 64-bit id into an int by XOR-ing its high half into its low half, then mixes
        // it into the name hash.
        result = 31 * result + (int) (id ^ (id >>> 32));
        return result;
    }
}
