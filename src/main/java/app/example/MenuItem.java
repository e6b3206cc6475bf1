package app.example;

/**
 * Plain holder for one menu row: its id, label and icon.
 */
public class MenuItem {
    public int id;
    public String label;
    public int icon;



    public MenuItem(int id, String label, int icon) {
        this.id = id;
        this.label = label;
        this.icon = icon;
    }

    public String getLabel() {
        return label;
    }

    public int getIcon() {
        return icon;
    }
}
