// Stand-in for the game's ResourceLocation: a namespace:path id with the game's allowed characters.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {

    /** Null when the id holds a character that is not allowed; no namespace means "minecraft". */
    public static ResourceLocation tryParse(String id) {
        int colon = id.indexOf(':');
        String namespace = colon < 1 ? "minecraft" : id.substring(0, colon);
        String path = id.substring(colon + 1);
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]*")) {
            return null;
        }
        return new ResourceLocation(namespace, path);
    }

    public String getPath() {
        return path;
    }

    public ResourceLocation withPath(String newPath) {
        return new ResourceLocation(namespace, newPath);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
