package ru.pelraro.logic.content;

/**
 * An item of the folder list, of some type; DEFAULT stands for the plain folder type.
 */
public class FolderItem {

    public static final FolderItem DEFAULT = new FolderItem("default");

    private final String type;

    public FolderItem(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
