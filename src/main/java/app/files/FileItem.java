package app.files;

/**
 * The offline data kept for one trip: its country code, the size in megabytes, and whether the
 * guidebook download finished. name is filled in later from the country names.
 */
public class FileItem {
    public String code;
    public String name;
    public double size;
    public boolean hasGuidebook;

    public FileItem(String code, double size, boolean hasGuidebook) {
        this.code = code;
        this.size = size;
        this.hasGuidebook = hasGuidebook;
    }
}
