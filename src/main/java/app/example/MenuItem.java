package app.example;

/**
 * Plain holder for one menu row: its position, label and count.
 */
public class MenuItem {
    public int position;
    public String label;
    public int count;



    public MenuItem(int position, String label, int count) {
        this.position = position;
        this.label = label;
        this.count = count;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }
}
