package photo.util;

/**
 * One image of the photo picker: its path (local file or uploaded url), whether it is selected,
 * and whether it has already been uploaded.
 */
public class ImageItem {
    /**
     * Null until setImagePath is called.
     */
    private String imagePath;
    private boolean selected = false;
    /**
     * Starts false, so a new item counts as not yet uploaded until setUpdate(true) is called.
     */
    private boolean update = false;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
